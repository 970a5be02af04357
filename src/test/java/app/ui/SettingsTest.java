/*
 * Robolectric tests of the settings screen: the language dialog and the locale it puts on later
 * activities, and the license and ringtone items. The language test opens the dialog by clicking
 * the "language" preference and finds it by the tag "Language". It cancels once, then checks a
 * radio button and builds new activities to see the chosen locale applied. The ringtone test reads
 * the intents recorded by the shadow activity, feeds a picked URI back as a result, and checks
 * that it is stored once the activity stops. The JVM default locale is set back to English after
 * each test, so a language left by one test does not reach the next.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.preference.PreferenceManager;

import app.model.Language;

import c.b.b.b.g.a.we1;

import com.ralnodex.railapps.view.LicensePolicyPage;
import com.ralnodex.railapps.view.SettingsActivity;
import com.rail.hyderabad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void resetLocale() {
        Locale.setDefault(Locale.ENGLISH);
    }

    private static SettingsFragment fragment(SettingsActivity activity) {
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer);
    }

    private static LanguageDialog openLanguageDialog(SettingsActivity activity) {
        // Clicking the preference commits the dialog fragment asynchronously, so the looper is
        // idled before the fragment manager can find it by tag.
        fragment(activity).findPreference("language").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (LanguageDialog) fragment(activity).getParentFragmentManager().findFragmentByTag("Language");
    }

    private static String locale(Context context) {
        // The first locale of the context's configuration tells which language that activity's
        // resources use.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void languageChoiceStartsTheNextScreenInItAndSurvivesARestart() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With no choice made yet, the activity starts in English.
        assertEquals("en", locale(activity));

        LanguageDialog dialog = openLanguageDialog(activity);
        // Cancel closes the dialog without a choice. getDialog may be null after dismissal, hence
        // the null check below.
        dialog.getDialog().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());

        dialog = openLanguageDialog(activity);
        ((RadioButton) dialog.getDialog().findViewById(R.id.b8)).setChecked(true);
        // Checking the radio button is enough to apply the choice once the looper runs, and the
        // "recreate" flag is then set in default preferences.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("recreate", false));
        assertEquals(Language.TELUGU, we1.c());

        SettingsActivity next = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // An activity built after the choice comes up in Telugu.
        assertEquals("te", locale(next));

        // a new process starts in the device language until the kept one is applied
        Locale.setDefault(Locale.ENGLISH);
        LicensePolicyPage restarted = Robolectric.buildActivity(LicensePolicyPage.class).setup().get();
        // Although the JVM default is English again, this freshly built screen still shows Telugu,
        // so the kept choice decides its language.
        assertEquals("te", locale(restarted));
        assertEquals(Language.TELUGU, we1.c());
    }

    @Test
    public void settingsItemsOpenThePolicyAndThePickerAndKeepTheRingtone() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        fragment(activity).findPreference("license").performClick();
        Intent policy = shadow.getNextStartedActivity();
        // The license item starts LicensePolicyPage through an explicit component.
        assertEquals(LicensePolicyPage.class.getName(), policy.getComponent().getClassName());

        fragment(activity).findPreference("ringtone").performClick();
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // The mask keeps the low 16 bits, the part that holds the caller's own request code when a
        // fragment starts an activity for a result through its activity.
        assertEquals(5, picker.requestCode & 0xffff);

        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Returns the tone as RESULT_OK, as the system picker would.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // The activity is paused and stopped before "mypref" is read, and the tone is expected to
        // be written by then.
        controller.pause().stop();
        assertEquals(tone.toString(), activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("ringtonekey", ""));
    }
}
