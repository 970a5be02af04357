/*
 * Drives the TrainLiveStatus screen under Robolectric against a local RailServer. setUp seeds the
 * server with a four-stop schedule for train 12713 and reports for today and yesterday, then
 * points the app's api_base_url preference at it. Each test opens the screen, polls with
 * TestData.await until the network answer reaches the adapter, and then checks the rendered cards,
 * the bottom sheet, menus, dialogs and the intents started. tearDown destroys the activity before
 * stopping the server and resets any RxJava error handler a test installed.
 */
package com.ralnodex.railapps.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.TestData;
import app.entity.Train;
import app.event.DownloadNotifier;
import app.melbetor.MelbeTorAdapter;
import app.rail.core.geo.GeofenceItem;
import app.ui.DayFilterDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ralnodex.railapps.location.LocationService;
import com.rail.hyderabad.R;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import railapps.stub.RailServer;

@RunWith(RobolectricTestRunner.class)
public class TrainLiveStatusTest {

    private RailServer server;
    private ActivityController<TrainLiveStatus> controller;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives the yyyyMMdd date shifted by daysFromToday, with %1$ reusing the one Calendar for
     * year, month and day; date(-1) is yesterday. It must match the date part of the trainNo + "/"
     * + date key that RailServer.report files reports under.
     */
    static String date(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        return String.format("%1$tY%1$tm%1$td", day);
    }

    @Before
    public void setUp() throws Exception {
        TestData.installDatabase(app);
        // Port 0 lets the system pick a free port, which server.port() reads back for the
        // preference below.
        server = new RailServer(0).start();
        server.schedule("12713", Arrays.asList(
                new String[]{"SC", "Secunderabad Jn", "15:00", "15:00"},
                new String[]{"KZJ", "Kazipet Jn", "17:08", "17:10"},
                new String[]{"WL", "Warangal", "17:33", "17:35"},
                new String[]{"BZA", "Vijayawada Jn", "21:00", "21:00"}));
        // Traced through liveStatus for today: SC leaves at 15:04 against 15:00, a 4-minute delay.
        // KZJ arrives at 17:25 against 17:08, a 17-minute delay, so Warangal is expected at 17:33
        // + 17 = 17:50, and KZJ, the last stop reported, is current.
        server.report("12713", date(0), "SC", "", "15:04");
        server.report("12713", date(0), "KZJ", "17:25", "");
        // Only yesterday's run has reached BZA, so the day-choice test can tell which date was
        // fetched.
        server.report("12713", date(-1), "BZA", "21:30", "");
        // commit() writes at once, so the activity built later already reads the stub's address.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("api_base_url", "http://localhost:" + server.port() + "/").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Null when a test failed before any activity was built.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        // Drops the error handler set by aTrainWithoutStopsInTheDatabaseStillTakesItsLiveStatus so
        // it cannot reach later tests.
        RxJavaPlugins.reset();
    }

    private TrainLiveStatus open(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume; the wait then holds until
        // all four scheduled stops are in the adapter, so callers can index positions 0 to 3.
        controller = Robolectric.buildActivity(TrainLiveStatus.class, intent).setup();
        TrainLiveStatus activity = controller.get();
        TestData.await(() -> activity.adapter.stops.size() == 4);
        return activity;
    }

    private static Intent extras() {
        return new Intent(RuntimeEnvironment.getApplication(), TrainLiveStatus.class)
                .putExtra("trainNo", "12713").putExtra("tname", "Satavahana Express")
                .putExtra("sourcestn", "Secunderabad Jn").putExtra("deststn", "Vijayawada Jn")
                .putExtra("srcCode", "SC").putExtra("dstCode", "BZA");
    }

    private static void awaitCurrent(TrainLiveStatus activity, String code) throws InterruptedException {
        // Checks for null first, since there is no current station until a live answer has been
        // applied.
        TestData.await(() -> activity.adapter.trainLocation.getCurrentStation() != null
                && code.equals(activity.adapter.trainLocation.getCurrentStation().getStationCode()));
    }

    private static MelbeTorAdapter.TrainStopViewHolder card(TrainLiveStatus activity, int position) {
        RecyclerView list = activity.recyclerView;
        // Measuring and laying out at 480 x 4000 px leaves room for all four cards, so
        // findViewHolderForAdapterPosition returns a bound holder for each position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return (MelbeTorAdapter.TrainStopViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void liveStatusMarksTheCurrentStationAndLateStops() throws Exception {
        TrainLiveStatus activity = open(extras());
        // the first answer may come before the stops; the refresh button asks again
        activity.findViewById(R.id.fab).performClick();
        // Waits for the refresh answer; the test then expects the code KZJ and 1, Kazipet's index
        // in the route.
        TestData.await(() -> activity.adapter.mappedStation != null);
        assertEquals("KZJ", activity.adapter.mappedStation.trainName);
        assertEquals(1, activity.adapter.mappedStation.trainId);

        MelbeTorAdapter.TrainStopViewHolder start = card(activity, 0);
        assertEquals("Secunderabad Jn", start.stationName.getText().toString());
        assertEquals("start", start.scheduledArrival.getText().toString());
        assertEquals("15:04", start.actualDeparture.getText().toString());
        // A 4-minute late departure is still expected in the on-time colour, while Kazipet's 17
        // minutes below shows red.
        assertEquals(ContextCompat.getColor(activity, R.color.color_ontime), start.actualDeparture.getCurrentTextColor());
        MelbeTorAdapter.TrainStopViewHolder kazipet = card(activity, 1);
        assertEquals("132 km", kazipet.kilometers.getText().toString());
        assertEquals("17:08", kazipet.scheduledArrival.getText().toString());
        assertEquals("17:25", kazipet.actualArrival.getText().toString());
        assertEquals(Color.RED, kazipet.actualArrival.getCurrentTextColor());
        assertEquals(View.VISIBLE, kazipet.icon.getVisibility());
        assertEquals(View.INVISIBLE, card(activity, 2).icon.getVisibility());
        // 17:50 is Warangal's 17:33 plus the 17 minutes last reported at Kazipet.
        assertEquals("17:50", card(activity, 2).actualArrival.getText().toString());
        assertEquals("end", card(activity, 3).scheduledDeparture.getText().toString());

        assertEquals("Kazipet Jn", ((TextView) activity.findViewById(R.id.currentStation)).getText().toString());
        assertEquals("Vijayawada Jn", ((TextView) activity.findViewById(R.id.destinationStnName)).getText().toString());
        activity.bottomSliderView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheetBehavior.getState());
        // A touch at (1, 1), outside the expanded sheet, is expected to collapse it.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheetBehavior.getState());

        // the route's stations go to the location service for the station alerts
        Intent geofences = null;
        // Drains every started service and keeps the last one carrying ACTION_START_GEOFENCES.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (LocationService.ACTION_START_GEOFENCES.equals(started.getAction())) {
                geofences = started;
            }
        }
        assertNotNull(geofences);
        ArrayList<GeofenceItem> stations = geofences.getParcelableArrayListExtra("GeoList");
        assertEquals(4, stations.size());
        assertEquals("KZJ", stations.get(1).stationCode);
        assertEquals(17.9784, stations.get(1).latitude, 1e-6);
    }

    @Test
    public void aDayChoiceFetchesThatDate() throws Exception {
        TrainLiveStatus activity = open(extras());
        awaitCurrent(activity, "KZJ");
        // Lets pending main-looper work run before the menu's action view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View dateClick = activity.menu.findItem(R.id.dateselect).getActionView();
        dateClick.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DayFilterDialog dialog = (DayFilterDialog) activity.getSupportFragmentManager().findFragmentByTag("date");
        ((RadioButton) dialog.getDialog().findViewById(R.id.yestday)).setChecked(true);
        // BZA can only become current from yesterday's report, so this proves the refetch used
        // date(-1).
        awaitCurrent(activity, "BZA");
        assertEquals(1, activity.adapter.selectedDay);
        assertEquals("Yesterday", ((TextView) dateClick.findViewById(R.id.livedateinput)).getText().toString());
    }

    @Test
    public void aTrainPickedBeforeARotationOpensWithItsStopsAndOffersSeatsAndShare() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        app.ui.TrainSearchFragment search = main.get().searchFragment;
        // "127" is expected to match two trains in the installed database, and "1271" narrows it
        // to one.
        search.trainField.setText("127");
        TestData.await(() -> search.trainAdapter.allStations != null && search.trainAdapter.allStations.size() == 2);
        search.trainField.setText("1271");
        TestData.await(() -> search.trainAdapter.getCount() == 1);
        // A throwaway ListView serves as the AdapterView argument the item-click listener takes.
        android.widget.ListView suggestions = new android.widget.ListView(app);
        suggestions.setAdapter(search.trainAdapter);
        search.trainField.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        // Recreating the activity stands for a rotation; the picked train must survive it for the
        // search click to start the screen.
        main.recreate();
        main.get().findViewById(R.id.spotSearchFl).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // MainActivity is torn down so that only the live-status activity runs from here on.
        main.pause().stop().destroy();
        Train train = intent.getParcelableExtra("Trainobj");
        TrainLiveStatus activity = open(intent);
        assertEquals("12713\nSatavahana Express", ((TextView) activity.findViewById(R.id.bottom_title)).getText().toString());
        assertEquals("BZA", activity.adapter.stops.get(3).trainNumber);

        shadowOf(activity).clickMenuItem(R.id.seat);
        Intent seats = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeatRackActivity.class.getName(), seats.getComponent().getClassName());
        assertEquals("12713", seats.getStringExtra("TrainNo"));

        // Storage permissions are granted only before sharing, as the screenshot is written to a
        // file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.sharelive);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri shot = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.rail.hyderabad.fileprovider", shot.getAuthority());
        // read() returns -1 at end of stream, so a value of 0 or more shows the shared file has at
        // least one byte.
        assertTrue(app.getContentResolver().openInputStream(shot).read() >= 0);

        // The notification is expected to finish this screen and start it again for the same
        // train.
        DownloadNotifier.instance.notifyDownload(67411);
        assertTrue(activity.isFinishing());
        assertEquals(train.trainNumber, ((Train) shadowOf(activity).getNextStartedActivity().getParcelableExtra("Trainobj")).trainNumber);
    }

    @Test
    public void aTrainWithoutStopsInTheDatabaseStillTakesItsLiveStatus() throws Exception {
        // A one-stop train; open() is not used because it waits for four stops.
        server.schedule("22222", Arrays.<String[]>asList(new String[]{"SC", "Secunderabad Jn", "15:00", "15:00"}));
        server.report("22222", date(0), "SC", "", "15:04");
        List<Throwable> failures = new ArrayList<>();
        // RxJava errors are collected rather than thrown, and the list must stay empty.
        RxJavaPlugins.setErrorHandler(failures::add);
        controller = Robolectric.buildActivity(TrainLiveStatus.class,
                new Intent(app, TrainLiveStatus.class).putExtra("trainNo", "22222")).setup();
        TrainLiveStatus activity = controller.get();
        TestData.await(() -> activity.stations != null);
        activity.findViewById(R.id.fab).performClick();
        // Two "UpdateUIFromNetwork" entries under the "angelapps" tag are expected: one for the
        // first fetch and one for the refresh click.
        TestData.await(() -> ShadowLog.getLogsForTag("angelapps").stream().filter(log -> "UpdateUIFromNetwork".equals(log.msg)).count() == 2);
        assertEquals("Secunderabad Jn", ((TextView) activity.findViewById(R.id.currentStation)).getText().toString());
        assertEquals(new ArrayList<>(), failures);
    }

    @Test
    public void withoutNetworkASnackbarSaysSo() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the network info for both mobile and Wi-Fi leaves the device without a
        // connection.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        TrainLiveStatus activity = open(extras());
        shadowOf(Looper.getMainLooper()).idle();
        // TestData.texts gathers the texts under the decor view, where the snackbar's message
        // should appear.
        assertTrue(TestData.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.enable_internet)));
    }

}
