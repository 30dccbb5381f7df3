/*
 * Hosts a fragment stack in one container, starting with MainFragment under tag "m", and enables
 * the action bar's up button only while the back stack holds more than one entry. Back or up on
 * the last entry finishes the activity, which also calls clear on the main fragment. Each resume
 * tries to show the app-open ad cached by App; if none is cached, it parks a retry in
 * App.pendingTask until onPause clears it. native-lib is loaded when the class is initialized,
 * before onCreate creates MainFragment, whose engine methods are native.
 */
package com.dornenix.usbspeaker;

import a1.k_2;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dornenix.usbspeaker.fragment.MainFragment;

import core.Ids;
import core.Layouts;

public class MainActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    private ActionBar actionBar;
    private FragmentManager fragmentManager;
    private MainFragment mainFragment;

    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Example: with only the main fragment the count is 1, so up is hidden; after SettingsFragment
     * is pushed the count is 2 and up is shown.
     */
    private void updateHomeButton(int stackCount) {
        boolean isChild = stackCount > 1;
        actionBar.setDisplayHomeAsUpEnabled(isChild);
        actionBar.setHomeButtonEnabled(isChild);
    }

    /**
     * Shows the cached app-open ad, or registers itself as App.pendingTask so it reruns when the
     * ad finishes loading while this activity is resumed.
     */
    private void showAppOpenAd() {
        ads.LoadedAd ad = (ads.LoadedAd) cache.AdHolder.getInstance().get();
        App app = (App)getApplication();

        if (ad == null) {
            // The lambda calls this method again, so when App runs it after a load, the new ad is
            // read from AdHolder.
            app.pendingTask = () -> showAppOpenAd();
            return;
        }

        // Cleared before showing, so a later load does not run this method and show a second ad.
        app.pendingTask = null;

        final c1.a_2 appOpenAd = ad.getAd();
        if (appOpenAd != null) {
            appOpenAd.d(
                    new k_2() {
                        @Override
                        public void e() {
                            ad.setTime(
                                    System.currentTimeMillis());
                        }
                    });
            appOpenAd.e(this);
        }
    }

    private void ensureMainFragment() {
        // After recreation the manager restores the fragment under tag "m", and reusing it avoids
        // adding a second copy.
        if ((mainFragment = (MainFragment)fragmentManager.findFragmentByTag("m")) == null) {
            addFragment(mainFragment = new MainFragment(), "m");
        }
    }

    public void addFragment(Fragment fragment, String name) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(Ids.fragmentContainer, fragment, name);
        // Every fragment goes on the back stack, including the first, which is why onBackPressed
        // finishes at a count of 1 instead of popping to an empty container.
        transaction.addToBackStack(name);
        transaction.commit();
    }

    @Override
    public void finish() {
        super.finish();
        // ensureMainFragment always assigns mainFragment in onCreate, so it is non-null here.
        mainFragment.clear();
    }

    @Override
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        updateHomeButton(fragmentManager.getBackStackEntryCount());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activityMain);
        (fragmentManager = getSupportFragmentManager()).addOnBackStackChangedListener(this);
        actionBar = getSupportActionBar();
        ensureMainFragment();
        updateHomeButton(fragmentManager.getBackStackEntryCount());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up uses the same path as back, so pressing it on the last entry finishes the
            // activity.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A paused activity takes no ad; onResume registers the task again.
        ((App)getApplication()).pendingTask = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAppOpenAd();
    }

}
