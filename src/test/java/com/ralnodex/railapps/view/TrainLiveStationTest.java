/*
 * Opens TrainLiveStation with stnName " SC  Secunderabad Jn", in the same format as the station
 * fields. Tests cover the destination field's suggestions and clear buttons, the results
 * fragment's filter tabs across a recreate, and the settings menu. A database-update notice is
 * shown to restart the screen. setUp installs the test database and builds the activity; tearDown
 * destroys it.
 */
package com.ralnodex.railapps.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ListView;

import app.TestData;
import app.event.DownloadNotifier;
import app.ui.LiveStationFragment;

import com.rail.hyderabad.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrainLiveStationTest {

    private ActivityController<TrainLiveStation> controller;
    private TrainLiveStation activity;

    @Before
    public void setUp() throws Exception {
        TestData.installDatabase(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainLiveStation.class)
                .putExtra("stnName", " SC  Secunderabad Jn");
        controller = Robolectric.buildActivity(TrainLiveStation.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void toFieldSuggestsStationsAndShowsThePick() throws Exception {
        assertEquals(" SC  Secunderabad Jn", activity.fromStationInput.getText().toString());
        // Any display option set on the action bar makes this non-zero.
        assertTrue(activity.getSupportActionBar().getDisplayOptions() != 0);

        activity.toStationInput.setText("Kaz");
        // Typing shows the clear button straight away.
        assertEquals(View.VISIBLE, activity.toStationClear.getVisibility());
        // "Kaz" loads the full item list; "Kazi" then narrows the shown suggestions to one.
        TestData.await(() -> activity.stationAdapter.allItems != null && !activity.stationAdapter.allItems.isEmpty());
        activity.toStationInput.setText("Kazi");
        TestData.await(() -> activity.stationAdapter.getCount() == 1);

        ListView suggestions = new ListView(activity);
        suggestions.setAdapter(activity.stationAdapter);
        activity.toStationInput.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        CharSequence shown = activity.toStationInput.getText();
        assertEquals(" KZJ  Kazipet Jn", shown.toString());
        BackgroundColorSpan span = ((Spanned) shown).getSpans(0, shown.length(), BackgroundColorSpan.class)[0];
        // The span ends at index 5, just after " KZJ " (space, three letters, space).
        assertEquals(5, ((Spanned) shown).getSpanEnd(span));

        activity.toStationClear.performClick();
        assertEquals("", activity.toStationInput.getText().toString());
        // Clearing empties the field and hides the button as INVISIBLE, which keeps its layout
        // space.
        assertEquals(View.INVISIBLE, activity.toStationClear.getVisibility());
        activity.fromStationClear.performClick();
        assertEquals("", activity.fromStationInput.getText().toString());
        assertEquals(View.INVISIBLE, activity.fromStationClear.getVisibility());
    }

    @Test
    public void filterTabClickSelectsThatTabOnly() {
        // a rotation keeps the one results fragment
        controller.recreate();
        activity = controller.get();
        // After recreate the activity holds exactly one fragment, the results fragment at
        // root_layout.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        LiveStationFragment fragment = (LiveStationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        int selected = activity.getResources().getColor(R.color.white);
        int unselected = activity.getResources().getColor(R.color.live_stn_Text_color);

        // The clicked filter turns white and the others take live_stn_Text_color, so only one tab
        // reads as selected at a time.
        fragment.filterLocal.performClick();
        assertEquals(selected, fragment.filterLocal.getCurrentTextColor());
        assertEquals(unselected, fragment.filterAll.getCurrentTextColor());
        assertEquals(unselected, fragment.filterNonLocal.getCurrentTextColor());

        fragment.filterNonLocal.performClick();
        assertEquals(unselected, fragment.filterLocal.getCurrentTextColor());
        assertEquals(selected, fragment.filterNonLocal.getCurrentTextColor());

        fragment.filterAll.performClick();
        assertEquals(selected, fragment.filterAll.getCurrentTextColor());
        assertEquals(unselected, fragment.filterNonLocal.getCurrentTextColor());
    }

    @Test
    public void menuOpensSettingsAndADatabaseUpdateRestartsTheScreen() {
        shadowOf(activity).clickMenuItem(R.id.live_stn_setting);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A download notice on the shared DownloadNotifier finishes this screen and starts it
        // again with the same stnName.
        DownloadNotifier.instance.notifyDownload(67411);
        assertTrue(activity.isFinishing());
        Intent restarted = shadowOf(activity).getNextStartedActivity();
        assertEquals(" SC  Secunderabad Jn", restarted.getStringExtra("stnName"));
    }
}
