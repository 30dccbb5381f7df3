package settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import core.Xmls;

/**
 * Lets the user choose the sample rate that the audio engine asks for.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // With a non-null rootKey only that nested screen is shown; null shows the whole file.
        setPreferencesFromResource(Xmls.settings, rootKey);
    }

}
