/*
 * Opens TrainListActivity with a source and destination Station in its Intent. It checks the
 * grouped train rows and fares, the class filter, greying by a picked date, the no-trains dialog,
 * and how tapped trains are saved as recent searches. setUp installs the test database. open
 * builds the activity and keeps its controller for tearDown. openWithFares waits for five rows
 * whose trains all have fares, since fares arrive after setup.
 */
package com.ralnodex.railapps.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.TestData;
import app.entity.Station;
import app.entity.Train;
import app.ui.ClassFilterDialog;
import app.ui.DateSelectDialog;

import com.rail.hyderabad.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TrainListActivityTest {

    /**
     * Set only by open; tearDown uses it without a null check, so every test must call open.
     */
    private ActivityController<TrainListActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestData.installDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Only code and name are filled; that is all the tests pass in the Station extras.
     */
    private static Station station(String code, String name) {
        Station station = new Station();
        station.code = code;
        station.name = name;
        return station;
    }

    private TrainListActivity open(String from, String fromName, String to, String toName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainListActivity.class)
                .putExtra("Stationsrcobj", station(from, fromName)).putExtra("Stationdestobj", station(to, toName));
        controller = Robolectric.buildActivity(TrainListActivity.class, intent).setup();
        return controller.get();
    }

    /** Opens Secunderabad to Kazipet and waits for its trains and their fares. */
    private TrainListActivity openWithFares() throws InterruptedException {
        TrainListActivity activity = open("SC", "Secunderabad Jn", "KZJ", "Kazipet Jn");
        // False while the row count differs from five or any train still has null fares, so rows
        // are read only once fares are in.
        TestData.await(() -> {
            if (activity.adapter.getItemCount() != 5) {
                return false;
            }
            for (Train train : activity.routeGroups.trains) {
                if (train.fares == null) {
                    return false;
                }
            }
            return true;
        });
        // Lets updates posted after the data arrives rebind the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static View row(TrainListActivity activity, int position) {
        RecyclerView list = activity.recyclerView;
        // A 4000-pixel height lays out all five rows at once, so no scrolling is needed to find a
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pairListsItsTrainsGroupedWithTheirFares() throws Exception {
        TrainListActivity activity = openWithFares();
        // Secunderabad to Kazipet, sorted by departure, then Kacheguda (same cluster) to Kazipet
        View golconda = row(activity, 0);
        assertEquals("17201", text(golconda, R.id.display_number));
        assertEquals("06:25", text(golconda, R.id.departureTime));
        assertEquals("09:02", text(golconda, R.id.arrival_time));
        // Default fares: GN 60 on row 0, SL 135 on row 2, 25 on row 4.
        assertEquals("GN", text(golconda, R.id.fare_class));
        assertEquals("60", text(golconda, R.id.fare));
        View satavahana = row(activity, 1);
        assertEquals("12713", text(satavahana, R.id.display_number));
        assertEquals("RUNS DAILY", text(satavahana, R.id.text_daily));
        View charminar = row(activity, 2);
        assertEquals("SL", text(charminar, R.id.fare_class));
        assertEquals("135", text(charminar, R.id.fare));
        // Row 3 comes from a different starting station, Kacheguda, listed after the Secunderabad
        // trains.
        assertEquals("Kacheguda-->>Kazipet Jn", text(row(activity, 3), R.id.display_train_path));
        View passenger = row(activity, 4);
        assertEquals("57136", text(passenger, R.id.display_number));
        assertEquals("25", text(passenger, R.id.fare));

        // The class filter is the action view of a menu item; clicking it shows ClassFilterDialog
        // under the tag "SearchTag".
        View classClick = activity.optionsMenu.findItem(R.id.menuitem_class).getActionView();
        classClick.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClassFilterDialog dialog = (ClassFilterDialog) activity.getSupportFragmentManager().findFragmentByTag("SearchTag");
        ((RadioButton) dialog.getDialog().findViewById(R.id.b33)).setChecked(true);
        assertEquals("3A:AC 3 Tier", text(classClick, R.id.classinput));
        // reserved: (reservation + base) with GST, rounded up to 5; superfast adds its charge
        assertEquals("265", text(row(activity, 0), R.id.fare));
        assertEquals("3A", text(row(activity, 0), R.id.fare_class));
        assertEquals("310", text(row(activity, 2), R.id.fare));
        assertEquals("GN", text(row(activity, 1), R.id.fare_class));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.ratting);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).clickMenuItem(R.id.language);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Language"));
    }

    @Test
    @Config(qualifiers = "de")
    public void whereCommasMarkDecimalsTheListStillShows() throws Exception {
        TrainListActivity activity = openWithFares();
        assertEquals("17201", text(row(activity, 0), R.id.display_number));
    }

    @Test
    public void aPickedDateGreysTheTrainsThatDoNotRunThatDay() throws Exception {
        TrainListActivity activity = openWithFares();
        // The date menu item opens DateSelectDialog tagged "SearchTag"; checking b4 brings up a
        // DatePickerDialog.
        View dateClick = activity.optionsMenu.findItem(R.id.menuitem_date).getActionView();
        dateClick.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DateSelectDialog dialog = (DateSelectDialog) activity.getSupportFragmentManager().findFragmentByTag("SearchTag");
        ((RadioButton) dialog.getDialog().findViewById(R.id.b4)).setChecked(true);
        Calendar sunday = Calendar.getInstance();
        // Starts two days ahead, then moves to the next Sunday. If today is Saturday, +2 gives
        // Monday and the loop adds six more, eight days in all.
        sunday.add(Calendar.DATE, 2);
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            sunday.add(Calendar.DATE, 1);
        }
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        picker.updateDate(sunday.get(Calendar.YEAR), sunday.get(Calendar.MONTH), sunday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date view begins with the day of month and a space.
        assertTrue(text(dateClick, R.id.dateinput).startsWith(sunday.get(Calendar.DAY_OF_MONTH) + " "));
        // View type 3 marks trains that do not run on the picked day and 2 a daily train, per the
        // notes beside each check.
        assertEquals(3, activity.adapter.getItemViewType(0)); // Mon, Wed, Fri
        assertEquals(2, activity.adapter.getItemViewType(1)); // daily
        assertEquals(3, activity.adapter.getItemViewType(2)); // Tue, Thu, Sat
        assertEquals(3, activity.adapter.getItemViewType(4)); // not on Sundays
    }

    @Test
    public void aPairWithoutTrainsSaysSoAndOkCloses() throws Exception {
        TrainListActivity activity = open("BZA", "Vijayawada Jn", "SC", "Secunderabad Jn");
        // The no-trains dialog appears after loading, so the test waits for any dialog before
        // casting it.
        TestData.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_train_available), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button closes the dialog and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapOpensLiveStatusAndKeepsTheTrainAmongRecentSearches() throws Exception {
        TrainListActivity activity = openWithFares();
        row(activity, 0).performClick();
        // A tap opens TrainLiveStatus with the train number and both station codes, and saves the
        // train under item1 with its number as "source".
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainLiveStatus.class.getName(), live.getComponent().getClassName());
        assertEquals("17201", live.getStringExtra("trainNo"));
        assertEquals("SC", live.getStringExtra("srcCode"));
        assertEquals("KZJ", live.getStringExtra("dstCode"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getString("item1", "").contains("\"source\":\"17201\""));

        // Tapping row 0 again and then row 1 leaves 12713 in item2 and item3 empty, so the
        // repeated 17201 takes no new slot.
        row(activity, 0).performClick();
        row(activity, 1).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getString("item2", "").contains("\"source\":\"12713\""));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("item3", ""));
    }
}
