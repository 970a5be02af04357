/*
 * Drives MainActivity under Robolectric through start-up, the navigation drawer, its three tabs
 * and the location-permission prompt. It checks which Intents the activity starts and what it
 * writes to default shared preferences. Each test calls start, which builds, sets up and idles the
 * activity, and tearDown winds the same controller down afterwards. The pick helper fills a
 * station autocomplete field and fires its item-click listener. nextStarted reads the activity
 * that was launched. OfficialRailActivity is also built from a captured Intent so that its WebView
 * URL and form scripts can be checked.
 */
package com.ralnodex.railapps.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import app.TestData;
import app.entity.Station;
import app.entity.Train;
import app.melbetor.TrainSearchAdapter;
import app.ui.PnrFragment;
import app.ui.SeatAvailFragment;
import app.ui.TrainSearchFragment;

import com.google.android.material.tabs.TabLayout;
import com.rail.hyderabad.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric's application: permissions and preferences are set on it before start reads
     * them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until start runs, so tearDown only winds down an activity that was actually
     * created.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestData.installDatabase(app);
        // The freshly installed trainDb.db is removed again, so any database file present after
        // start was put there by MainActivity, as the first test asserts.
        app.getDatabasePath("trainDb.db").delete();
        // With both location permissions granted, start goes straight on without the rationale
        // dialog; the last test denies them again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Lifecycle order matters: pause before stop before destroy, as the framework would
            // call them.
            controller.pause().stop().destroy();
        }
    }

    private void start() throws InterruptedException {
        // setup runs create, start and resume and makes the window visible, so views and fragments
        // exist when it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs main-looper work posted or delayed up to 100 ms, letting tab and fragment setup
        // finish before the test looks at them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Switches the pager without smooth scrolling and idles so the page's fragment is attached. It
     * then returns the first attached fragment of the asked type. Throws AssertionError if none is
     * found.
     */
    private <T extends Fragment> T tab(int index, Class<T> type) {
        ((ViewPager) activity.findViewById(R.id.vpager)).setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Scans every fragment of the activity, not only the current page, so the first one of
        // that class wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Types the first letters into field, then picks the suggestion with this code. */
    private static void pick(TextView field, TrainSearchAdapter adapter, String typed, String code) throws InterruptedException {
        // typed needs at least three characters or substring throws; for "Secunderabad" this sets
        // "Sec", which fills allItems before the full name narrows the list.
        field.setText(typed.substring(0, 3));
        // Waits until the prefix search has loaded the wanted code into the full item list.
        TestData.await(() -> codes(adapter.allItems).contains(code));
        field.setText(typed);
        // After the full text is typed, the code must also survive filtering into displayedItems;
        // this is what makes the indexOf below non-negative.
        TestData.await(() -> codes(adapter.displayedItems).contains(code));
        // A bare ListView holding the adapter is handed to the listener as the parent, as the
        // dropdown would do. The position is the code's index in displayedItems.
        ListView suggestions = new ListView(field.getContext());
        suggestions.setAdapter(adapter);
        ((android.widget.AutoCompleteTextView) field).getOnItemClickListener()
                .onItemClick(suggestions, null, codes(adapter.displayedItems).indexOf(code), 0);
    }

    /**
     * Returns the station codes in list order; a null list gives an empty list, so await
     * conditions stay false instead of throwing.
     */
    private static List<String> codes(List<Station> stations) {
        List<String> codes = new ArrayList<>();
        if (stations != null) {
            for (Station station : stations) {
                codes.add(station.code);
            }
        }
        return codes;
    }

    private Intent nextStarted() {
        // Takes the next queued started Intent off the shadow, or null if nothing was started, so
        // consecutive calls see successive launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startInstallsTheDatabaseAndShowsThreeTabsAndTheDrawer() throws Exception {
        start();
        // The file exists again even though setUp deleted it, so start copied the database itself.
        assertTrue(app.getDatabasePath("trainDb.db").exists());
        // dbVer is written some time after start, hence the wait; dbdate is read only after dbVer
        // shows up.
        TestData.await(() -> "5".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("dbVer", null)));
        assertEquals("2026-12-01", PreferenceManager.getDefaultSharedPreferences(app).getString("dbdate", null));
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Trains", tabs.getTabAt(0).getText().toString());
        assertEquals("Seats", tabs.getTabAt(1).getText().toString());
        assertEquals("PNR", tabs.getTabAt(2).getText().toString());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back should close it rather than finish the activity, which the
        // two asserts below check.
        activity.onBackPressed();
        // Sixty 16 ms frames (about 960 ms) with computeScroll each time let the close animation
        // run to its end.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.onNavigationItemSelected(menuItem(R.id.nav_settings));
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The options item adds a fragment tagged "Language", visible only after idle lets the
        // transaction commit.
        shadowOf(activity).clickMenuItem(R.id.language);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Language"));
    }

    @Test
    public void aWaitingDatabaseReplacesTheInstalledOneAndRecreateHappensOnce() throws Exception {
        File installed = app.getDatabasePath("trainDb.db");
        // Creates the databases directory so the write below does not fail.
        installed.getParentFile().mkdirs();
        java.nio.file.Files.write(installed.toPath(), new byte[]{1});
        TestData.installDatabase(app);
        // Whatever installDatabase left at trainDb.db becomes the waiting trainDb_temp.db, and a
        // new one-byte file takes the installed name.
        java.nio.file.Files.move(installed.toPath(), app.getDatabasePath("trainDb_temp.db").toPath());
        java.nio.file.Files.write(installed.toPath(), new byte[]{1});
        // commit writes synchronously, so start sees recreate as true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("recreate", true).commit();
        start();
        assertFalse(app.getDatabasePath("trainDb_temp.db").exists());
        // A length above 1 shows the one-byte file was replaced by the moved database.
        assertTrue(installed.length() > 1);
        // The default passed is true, so false proves start stored recreate as false rather than
        // just removing it.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("recreate", true));
    }

    @Test
    public void drawerSharesOnlyToAppsThatCanTakeIt() throws Exception {
        start();
        // Before any activity can take ACTION_SEND text/plain in that package, the item starts
        // nothing.
        activity.onNavigationItemSelected(menuItem(R.id.nav_whatsapp));
        assertNull(nextStarted());
        // Registers an activity with a SEND text/plain DEFAULT filter so the shadow package
        // manager can resolve the share Intent.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.whatsapp", "com.whatsapp.Share"));
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.whatsapp", "com.whatsapp.Share"), send);
        activity.onNavigationItemSelected(menuItem(R.id.nav_whatsapp));
        Intent whatsapp = nextStarted();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The shared text carries the app's store id, "id=com.rail.hyderabad".
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.rail.hyderabad"));

        activity.onNavigationItemSelected(menuItem(R.id.nav_share));
        // The general share item wraps its Intent in a chooser instead of targeting one package.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    private android.view.MenuItem menuItem(int id) {
        return ((com.google.android.material.navigation.NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    @Test
    public void trainSearchFindsTrainsLiveStatusAndLiveStation() throws Exception {
        start();
        TrainSearchFragment search = activity.searchFragment;
        // a restart with no stations chosen keeps them unchosen
        controller.pause().stop();
        // Restarting with no stations chosen must not invent a choice, so the click below starts
        // nothing.
        controller.restart().resume();
        search.getView().findViewById(R.id.findTrainsFl).performClick();
        assertNull(nextStarted());
        // Only the destination is picked; the click then shows the enter-source-and-destination
        // message, found among the decor view's texts after idle.
        pick(search.toField, search.stationAdapter, "Kazipet", "KZJ");
        search.getView().findViewById(R.id.findTrainsFl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestData.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.enter_source_dest_text)));
        pick(search.fromField, search.stationAdapter, "Secunderabad", "SC");
        // A picked station is shown as a leading space, the code, two spaces and the name.
        assertEquals(" SC  Secunderabad Jn", search.fromField.getText().toString());
        search.getView().findViewById(R.id.findTrainsFl).performClick();
        Intent trains = nextStarted();
        assertEquals(TrainListActivity.class.getName(), trains.getComponent().getClassName());
        // The chosen stations travel as Station parcels under Stationsrcobj and Stationdestobj.
        assertEquals("SC", ((Station) trains.getParcelableExtra("Stationsrcobj")).code);
        assertEquals("KZJ", ((Station) trains.getParcelableExtra("Stationdestobj")).code);

        // the live station takes the source station's name
        activity.findViewById(R.id.live_station_search_btn).performClick();
        // The live station screen receives the source field's displayed text as stnName.
        assertEquals(" SC  Secunderabad Jn", nextStarted().getStringExtra("stnName"));

        search.trainField.setText("127");
        // "127" loads two trains into allStations; "1271" then narrows the filtered count to one,
        // which position 0 picks.
        TestData.await(() -> search.trainAdapter.allStations != null && search.trainAdapter.allStations.size() == 2);
        search.trainField.setText("1271");
        TestData.await(() -> search.trainAdapter.getCount() == 1);
        ListView suggestions = new ListView(activity);
        suggestions.setAdapter(search.trainAdapter);
        search.trainField.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        activity.findViewById(R.id.spotSearchFl).performClick();
        Intent live = nextStarted();
        assertEquals(TrainLiveStatus.class.getName(), live.getComponent().getClassName());
        // The picked suggestion is passed on as the Train parcel Trainobj, here train 12713.
        assertEquals("12713", ((Train) live.getParcelableExtra("Trainobj")).trainNumber);

        // the chosen stations come back after a restart
        controller.pause().stop();
        controller.restart().resume();
        // After pause, stop, restart and resume both fields show the stations picked earlier.
        assertEquals(" SC  Secunderabad Jn", search.fromField.getText().toString());
        assertEquals(" KZJ  Kazipet Jn", search.toField.getText().toString());
    }

    @Test
    public void recentSearchesShowAndClear() throws Exception {
        // Two saved recent searches in JSON: "source" holds the train number and "destination" its
        // name. Only item1 carries a classPair with station codes and names.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("item1", "{\"source\":\"17201\",\"destination\":\"Golconda Express\",\"classPair\":"
                        + "{\"fromClass\":{\"code\":\"SC\",\"name\":\"Secunderabad Jn\"},\"toClass\":{\"code\":\"KZJ\",\"name\":\"Kazipet Jn\"}}}")
                .putString("item2", "{\"source\":\"12713\",\"destination\":\"Satavahana Express\"}")
                .commit();
        start();
        TrainSearchFragment search = activity.searchFragment;
        assertEquals(2, search.trainListAdapter.getItemCount());
        // RecyclerView binds rows only after a measure and layout pass; an exact 480×800 pass
        // makes the first two rows exist.
        search.trainList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        search.trainList.layout(0, 0, 480, 800);
        View row = search.trainList.getChildAt(0);
        // A saved station pair is shown as the two codes joined by a hyphen.
        assertEquals("SC-KZJ", ((TextView) row.findViewById(R.id.fieldStn)).getText().toString());
        row.performClick();
        Intent live = nextStarted();
        assertEquals("17201", live.getStringExtra("trainNo"));
        // The saved destination code is passed as dstCode along with the train number.
        assertEquals("KZJ", live.getStringExtra("dstCode"));
        // a search saved without its stations opens the train alone
        search.trainList.getChildAt(1).performClick();
        assertEquals("12713", nextStarted().getStringExtra("trainNo"));

        shadowOf(activity).clickMenuItem(R.id.clear_search);
        assertEquals(0, search.trainListAdapter.getItemCount());
        // The default is "", so the check passes whether item1 was removed or emptied.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("item1", ""));
    }

    @Test
    public void seatSearchOpensTheOfficialPageWithTheStations() throws Exception {
        start();
        SeatAvailFragment seats = tab(1, SeatAvailFragment.class);
        // The seat tab starts with the date set to tomorrow.
        assertEquals(activity.getString(R.string.tomorrow), seats.tomorrowText.getText().toString());
        seats.getView().findViewById(R.id.findSeatsFL).performClick();
        // With both fields empty the search shows a toast and starts nothing.
        assertEquals("Please fill both the fields", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        pick(seats.fromStation, seats.stationAdapter, "Secunderabad", "SC");
        pick(seats.toStation, seats.stationAdapter, "Warangal", "WL");
        seats.getView().findViewById(R.id.findSeatsFL).performClick();
        Intent official = nextStarted();
        assertEquals(OfficialRailActivity.class.getName(), official.getComponent().getClassName());
        // Built from the captured Intent so its WebView and the scripts it prepared can be
        // inspected.
        OfficialRailActivity page = Robolectric.buildActivity(OfficialRailActivity.class, official).setup().get();
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().contains("TrainBetweenImportantStations"));
        // Form values are written as the upper-case name, " - ", and the code, e.g. "SECUNDERABAD
        // JN - SC".
        assertTrue(page.sourceScript.contains("'sourceStation').value=\"SECUNDERABAD JN - SC\""));
        assertTrue(page.destScript.contains("'destinationStation').value=\"WARANGAL - WL\""));
    }

    @Test
    public void pnrNeedsTenCharactersTypedOrSpoken() throws Exception {
        start();
        PnrFragment pnr = tab(2, PnrFragment.class);
        // Nine characters are refused with a snackbar message and no launch; ten are accepted
        // below.
        pnr.pnrInput.setText("123456789");
        pnr.getView().findViewById(R.id.pnrSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestData.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.pnr_snackbar_error)));
        assertNull(nextStarted());

        pnr.pnrInput.setText("1234567890");
        pnr.getView().findViewById(R.id.pnrSubmit).performClick();
        Intent official = nextStarted();
        OfficialRailActivity page = Robolectric.buildActivity(OfficialRailActivity.class, official).setup().get();
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().contains("PnrEnquiry"));
        // The script ends by setting the PNR field to the ten digits typed.
        assertTrue(page.pnrScript.endsWith("'inputPnrNo').value=\"1234567890\""));

        pnr.getView().findViewById(R.id.speakButton).performClick();
        // The speak button asks for a speech result; the reply below offers two candidates, and
        // the first, "4321098765", is the one passed on as pnrNum.
        org.robolectric.shadows.ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("4321098765", "x"))));
        assertEquals("4321098765", nextStarted().getStringExtra("pnrNum"));
    }

    @Test
    public void withoutLocationPermissionItAsksWithARationaleFirst() throws Exception {
        // Both permissions are denied and marked as needing a rationale, so start shows the
        // explanation dialog instead of asking at once.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        start();
        androidx.appcompat.app.AlertDialog rationale = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_needed),
                ((TextView) rationale.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Accepting the rationale, then idling, leads to one request naming fine and then coarse
        // location, in that order.
        rationale.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

}
