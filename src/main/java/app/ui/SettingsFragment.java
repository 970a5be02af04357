package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.preference.Preference;

import b.r.f_2;

import com.ralnodex.railapps.view.LicensePolicyPage;

import java.util.Objects;

/**
 * Preference screen; keeps the chosen ringtone in the "mypref" preferences.
 */
public class SettingsFragment extends f_2 {

    public String ringtone;

    public SharedPreferences preferences;

    /**
     * Reads the saved ringtone and registers this fragment with the preference manager.
     */
    @Override
    public void B() {
        // An unset ringtone reads back as the empty string. C() clears Y.i and Y.j again, so these
        // assignments only hold between B() and C().
        SharedPreferences preferences = Objects.requireNonNull(k()).getSharedPreferences("mypref", 0);
        ringtone = preferences.getString("ringtonekey", "");
        F = true;
        Y.i = this;
        Y.j = this;
    }

    @Override
    public void C() {
        SharedPreferences preferences = Objects.requireNonNull(k()).getSharedPreferences("mypref", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // A null ringtone removes the key, so the next B() reads the empty default.
        editor.putString("ringtonekey", ringtone);
        editor.apply();

        F = true;
        Y.i = null;
        Y.j = null;
    }

    public boolean showLanguageDialog(Preference preference) {
        LanguageDialog langDialog = new LanguageDialog ();
        langDialog.a(j(), "Language");
        return true;
    }

    public boolean openLicensePolicy(Preference preference) {
        Intent intent = new Intent(g(), LicensePolicyPage.class);
        a(intent);
        return true;
    }

    @Override
    public void a(int requestCode, int resultCode, Intent i) {
        // Only request code 5 with RESULT_OK changes the ringtone, and a null picked URI sets it
        // to null. The value is saved only when C() runs.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            Uri ringtone = i.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (ringtone != null) {
                this.ringtone = ringtone.toString();
            } else {
                this.ringtone = null;
            }
        }
    }
}
