/*
 * Builds the settings screen from R.xml.preferences and wires three entries: language opens a
 * LanguageDialog, license starts LicensePolicyPage, and ringtone launches the system
 * notification-tone picker. The picker's answer arrives in onActivityResult and only updates the
 * ringtone field. onStart loads that field from the private "mypref" file and onStop writes it
 * back, so a new choice reaches storage when the fragment stops.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;

import androidx.preference.PreferenceFragmentCompat;

import com.ralnodex.railapps.view.LicensePolicyPage;
import com.rail.hyderabad.R;

import java.util.Objects;

/**
 * Preference screen; keeps the chosen ringtone in the "mypref" preferences.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    public String ringtone;

    public SharedPreferences preferences;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        findPreference("language").setOnPreferenceClickListener(this::showLanguageDialog);
        findPreference("license").setOnPreferenceClickListener(this::openLicensePolicy);
        findPreference("ringtone").setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            // Request code 5 must match the check in onActivityResult, or the picked tone is
            // ignored.
            startActivityForResult(intent, 5);
            return true;
        });
    }

    /**
     * Reads the saved ringtone and registers this fragment with the preference manager.
     */
    @Override
    public void onStart() {
        SharedPreferences preferences = Objects.requireNonNull(getContext()).getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // An empty string means no tone has been saved yet.
        ringtone = preferences.getString("ringtonekey", "");
        super.onStart();
    }

    @Override
    public void onStop() {
        SharedPreferences preferences = Objects.requireNonNull(getContext()).getSharedPreferences("mypref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A null ringtone makes putString act like remove, so the next onStart reads the empty
        // default.
        editor.putString("ringtonekey", ringtone);
        editor.apply();

        super.onStop();
    }

    public boolean showLanguageDialog(Preference preference) {
        LanguageDialog langDialog = new LanguageDialog ();
        langDialog.show(getParentFragmentManager(), "Language");
        return true;
    }

    public boolean openLicensePolicy(Preference preference) {
        Intent intent = new Intent(getActivity(), LicensePolicyPage.class);
        startActivity(intent);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        // Cancelled picks and other request codes leave the field as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            Uri ringtone = i.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (ringtone != null) {
                this.ringtone = ringtone.toString();
            } else {
                // The picker returns no URI for its silent choice, so that choice stores null.
                this.ringtone = null;
            }
        }
    }
}
