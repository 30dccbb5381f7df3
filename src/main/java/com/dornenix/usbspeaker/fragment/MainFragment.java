/*
 * Drives a native audio engine from a screen with a play button, a status line and a radio group
 * of options. On resume a DeviceValidator either shows an error or registers a StatusMonitor. When
 * the monitor reports discoverable, the engine is configured with the device's output buffer size
 * and rate, the saved sample rate, and the names of the @Callback methods, each of which posts its
 * UI change through a Handler. Picking the discoverable option requests Bluetooth discoverability,
 * and a granted request goes back into the same status path.
 */
package com.dornenix.usbspeaker.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.dornenix.usbspeaker.MainActivity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;

import core.Callback;
import core.DeviceValidator;
import core.Drawables;
import core.Ids;
import core.Integers;
import core.Layouts;
import core.Menus;
import core.StatusMonitor;
import core.Strings;

import settings.SettingsFragment;

public class MainFragment extends Fragment implements View.OnClickListener {

    private SharedPreferences preferences;

    private MainActivity activity;
    private ImageView playButton;
    private TextView statusText;
    private RadioGroup optionGroup;
    private BluetoothAdapter bluetoothAdapter;
    private StatusMonitor statusListener;
    /**
     * Created with no Looper, so it binds to the looper of the thread that constructs the
     * fragment; every callback posts UI work through it.
     */
    private Handler handler = new Handler();

    private RadioGroup.OnCheckedChangeListener createOptionListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // restoreSelectedOption checks a radio button, and that fires this listener.
                // Restoring the first option does nothing, but restoring the discoverable option
                // calls requestDiscoverable as soon as the view is built.
                if (checkedId == Ids.firstOption) {
                    // nothing to do for this option
                } else if (checkedId == Ids.discoverableOption) {
                    requestDiscoverable();
                }
            }
        };
    }

    private void createStatusListener() {
        statusListener = new StatusMonitor() {
            @Override
            public void onStatusChanged(boolean isDiscoverable) {
                updateStatusText(isDiscoverable);
                // The engine starts first, and then its native state picks the text in order:
                // different rates, then connecting, then connected. Only connected enables play;
                // if none holds, the text stays empty from updateStatusText.
                if (isDiscoverable) {
                    startAudioEngine();
                    if (isDifferentRates()) {
                        statusText.setText(Strings.differentRates);
                    } else if (isConnecting()) {
                        statusText.setText(Strings.connecting);
                    } else if (isConnected()) {
                        playButton.setEnabled(true);
                        statusText.setText(Strings.ready);
                    }
                } else {
                    // Not discoverable: the engine is cleared and the icon refreshed, while the
                    // status keeps the idle text set above.
                    clear();
                    updatePlayIcon();
                }
            }
        };
    }

    private void restoreSelectedOption() {
        if (optionGroup.getVisibility() == View.VISIBLE) {
            // The default index 0 is the first radio child, and it is the same child index that
            // saveSelectedOption writes.
            int index = preferences.getInt(getString(Strings.prefSelectedOption), 0);
            ((RadioButton)optionGroup.getChildAt(index)).setChecked(true);
        }
    }

    private void updateStatusText(boolean isDiscoverable) {
        if (isDiscoverable) {
            statusText.setText(null);
        } else {
            statusText.setText(Strings.idle);
        }
    }

    private void requestDiscoverable() {
        // Already discoverable, so the system prompt is skipped and the status path is entered
        // directly.
        if (bluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            onDiscoverableDone();
        } else {
            // A granted request returns the discoverable duration as its result code, so
            // onActivityResult checks against RESULT_CANCELED rather than RESULT_OK.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE), 1);
        }
    }

    // Names of the @Callback methods, placed at their index, for the native engine.
    private String[] getAnnotatedMethodNames() {
        // Only methods with exactly one annotation count, and the array is sized by how many there
        // are, so indices must run from 0 to n-1 with no gaps or repeats. Example: the ten
        // callbacks here use indices 0 to 9, which gives names[4] = "onRetryDelayed".
        ArrayList<Method> annotatedMethods = new ArrayList<Method>();

        for (Method method : this.getClass().getDeclaredMethods()) {
            Annotation[] annotations = method.getAnnotations();
            if (annotations.length == 1 && annotations[0] instanceof Callback) {
                annotatedMethods.add(method);
            }
        }

        String[] names = new String[annotatedMethods.size()];
        for (Method method : annotatedMethods) {
            Callback callback = (Callback)method.getAnnotations()[0];
            names[callback.index()] = method.getName();
        }

        return names;
    }

    private void onDiscoverableDone() {
        statusListener.onStatusChanged(true);
    }

    private int getSavedRate() {
        int defaultRate = getResources().getInteger(Integers.defaultSampleRate);
        String saved = preferences.getString(getString(Strings.prefSampleRate), null);
        // The preference is stored as a string and parsed here; a missing key falls back to the
        // integer resource, and a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        return saved != null ? Integer.valueOf(saved) : defaultRate;
    }

    private void saveSelectedOption() {
        if (optionGroup.getVisibility() == View.VISIBLE) {
            int selectedId = optionGroup.getCheckedRadioButtonId();
            // The child index is stored rather than the view id, so it matches getChildAt in
            // restoreSelectedOption.
            int selectedIndex = optionGroup.indexOfChild(optionGroup.findViewById(selectedId));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(getString(Strings.prefSelectedOption), selectedIndex);
            editor.apply();
        }
    }

    private void startAudioEngine() {
        int sampleRate = getSavedRate();
        AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        String framesPerBuffer = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        String deviceSampleRate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        // AudioManager returns both properties as strings. The callback names are rebuilt by
        // reflection on every call, including each delayed retry.
        setAudioEngineParameters(Integer.parseInt(framesPerBuffer), Integer.parseInt(deviceSampleRate), sampleRate, getAnnotatedMethodNames());
    }

    private void updateOptionGroupVisibility() {
        if (bluetoothAdapter == null) {
            // getDefaultAdapter returns null on devices without Bluetooth. Hiding the group also
            // turns restoreSelectedOption and saveSelectedOption into no-ops.
            optionGroup.setVisibility(View.GONE);
        } else {
            optionGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item opens settings. A null name still adds a back-stack entry, so the
        // activity enables its up button.
        activity.addFragment(new SettingsFragment(), null);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending retry so it does not restart the engine after teardown.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume; that register is skipped when validation fails, so this
        // unregister may run without a matching register.
        statusListener.unregister(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Play stays disabled after every resume until the status path or a callback enables it
        // again.
        playButton.setEnabled(false);
        String error = new DeviceValidator(activity).getError();
        if (error != null) {
            statusText.setText(error);
        } else {
            statusListener.register(activity);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so it runs after layout, when the status text and its parent have real sizes for
        // SquareResizer to read.
        statusText.post(new SquareResizer(playButton, statusText));
    }

    /**
     * The index is this method's slot in the names array given to setAudioEngineParameters.
     */
    @Callback(index = 0)
    public void onReady() {
        // Posting runs the UI change on the handler's looper, whatever thread calls this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(Strings.ready);
                playButton.setEnabled(true);
                // The selected option is saved only once the engine reports ready.
                saveSelectedOption();
            }
        });
    }

    @Callback(index = 9)
    public void onRatesChecked() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isDifferentRates()) {
                    playButton.setEnabled(false);
                    statusText.setText(Strings.differentRates);
                } else {
                    playButton.setEnabled(true);
                    statusText.setText(Strings.ready);
                }
            }
        });
    }

    @Callback(index = 5)
    public void onStopped() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(Strings.stopped);
                playButton.setEnabled(false);
            }
        });
    }

    @Callback(index = 7)
    public void onWarning() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(Strings.warning);
            }
        });
    }

    @Callback(index = 2)
    public void onFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(Strings.failed);
                playButton.setEnabled(false);
            }
        });
    }

    @Callback(index = 3)
    public void onBusy() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(Strings.busy);
            }
        });
    }

    @Callback(index = 6)
    public void onNotice() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(Strings.notice);
            }
        });
    }

    @Callback(index = 1)
    public void onConnecting() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(Strings.connecting);
            }
        });
    }

    @Callback(index = 4)
    public void onRetryDelayed() {
        // After 2000 ms the engine is cleared and restarted with fresh parameters; onDestroy drops
        // the retry if it is still waiting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clear();
                startAudioEngine();
                updatePlayIcon();
            }
        }, 2000);
    }

    @Callback(index = 8)
    public void updatePlayIcon() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // isPlaying is read when the runnable runs, not when it is posted, so a call right
                // after play shows the new state.
                if (isPlaying()) {
                    playButton.setImageResource(Drawables.iconPlaying);
                } else {
                    playButton.setImageResource(Drawables.iconStopped);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The state is read before toggling. Stopping clears the status text, while starting
        // leaves it unchanged.
        boolean playing = isPlaying();
        play(!playing);
        updatePlayIcon();
        if (playing) {
            statusText.setText(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED) {
            onDiscoverableDone();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity and preferences are set here, before onCreateView and every later method uses
        // them.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity = (MainActivity)getActivity());

        createStatusListener();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(Menus.main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.fragmentMain, container, false);

        playButton = view.findViewById(Ids.playButton);
        playButton.setOnClickListener(this);

        statusText = view.findViewById(Ids.statusText);

        RadioButton anyOption = view.findViewById(Ids.firstOption);
        // The group is reached through the first option's parent rather than by its own id.
        optionGroup = (RadioGroup)anyOption.getParent();
        optionGroup.setOnCheckedChangeListener(createOptionListener());

        updatePlayIcon();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // This must run before restoreSelectedOption, which checks the visibility it sets.
        updateOptionGroupVisibility();

        restoreSelectedOption();
        return view;
    }

    /**
     * Implemented in native code; MainActivity loads native-lib in its static initializer before
     * this fragment exists.
     */
    public native void clear();
    public native void play(boolean play);
    public native boolean isPlaying();
    public native boolean isConnected();
    public native boolean isConnecting();
    public native boolean isDifferentRates();
    public native void setAudioEngineParameters(int framesPerBuffer, int deviceSampleRate, int sampleRate, String[] callbacks);

}
