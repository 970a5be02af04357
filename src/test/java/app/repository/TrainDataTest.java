/*
 * Robolectric tests of the autocomplete adapters and the repository, run against a fresh copy of
 * the bundled database on a bare FragmentActivity. The adapters' subscriptions go into one
 * CompositeDisposable, which is disposed after each test. The suggestion tests first trigger a
 * lookup that fills the adapter's full list later, wait for that list, then filter it with a
 * longer prefix and read the published row count. The other tests check a train's stops in route
 * order and the removal of duplicate station codes, ignoring case.
 */
package app.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.TestData;
import app.entity.Station;
import app.entity.Train;
import app.melbetor.StationAutoCompleteAdapter;
import app.melbetor.TrainSearchAdapter;
import app.model.TrainRecord;

import com.rail.hyderabad.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainDataTest {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        TestData.installDatabase(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        disposables.dispose();
    }

    private static List<String> codes(List<Station> stations) {
        List<String> codes = new ArrayList<>();
        for (Station station : stations) {
            codes.add(station.code);
        }
        return codes;
    }

    /** Filters as typing does and waits for the published count. */
    private static int type(Filter filter, String text) throws InterruptedException {
        // A one-element array lets the filter listener, which runs later on the main looper, write
        // the count. -1 means nothing has been published yet, since a real count is never
        // negative.
        int[] count = {-1};
        filter.filter(text, published -> count[0] = published);
        TestData.await(() -> count[0] >= 0);
        return count[0];
    }

    @Test
    public void stationSuggestionsComeFromTheDatabase() throws Exception {
        TrainSearchAdapter adapter = new TrainSearchAdapter(activity, R.layout.custom_dropdown, new ArrayList<>(), disposables);
        // the first pass only starts the lookup, with nothing yet to filter
        adapter.searchFilter.performFiltering("Sec");
        // The lookup's result reaches allItems only later, so the test waits for it before
        // filtering.
        TestData.await(() -> adapter.allItems != null && !adapter.allItems.isEmpty());
        // "secu" narrows the loaded list to Secunderabad Jn alone, although the lookup was started
        // with "Sec" in another case.
        assertEquals(1, type(adapter.getFilter(), "secu"));
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("SC", ((TextView) row.findViewById(R.id.custom_textView_code)).getText().toString());
        assertEquals("Secunderabad Jn", ((TextView) row.findViewById(R.id.custom_textView_name)).getText().toString());

        // three letters run the wider code and name lookup, merged
        type(adapter.getFilter(), "KZJ");
        // Filtering by "KZJ" also starts the wider lookup, and its merged results arrive later, so
        // the test waits until KZJ appears in allItems.
        TestData.await(() -> codes(adapter.allItems).contains("KZJ"));
        // A lowercase query still matches the code KZJ.
        assertEquals(1, type(adapter.getFilter(), "kzj"));
        assertEquals("KZJ", adapter.getItem(0).code);

        // An empty query publishes no rows and also empties allItems.
        assertEquals(0, type(adapter.getFilter(), ""));
        assertEquals(0, adapter.allItems.size());
    }

    @Test
    public void trainSuggestionsMatchNumberOrName() throws Exception {
        StationAutoCompleteAdapter adapter = new StationAutoCompleteAdapter(activity, R.layout.dropdown_train_name_no, new ArrayList<>(), disposables);
        adapter.stationFilter.performFiltering("127");
        // The lookup started with "127" loads exactly two trains, and "1276" then keeps only one
        // of them.
        TestData.await(() -> adapter.allStations != null && adapter.allStations.size() == 2);
        assertEquals(1, type(adapter.getFilter(), "1276"));
        assertEquals("Charminar Express", adapter.getItem(0).getName());

        assertEquals(0, type(adapter.getFilter(), ""));
        assertEquals(0, adapter.allStations.size());

        StationAutoCompleteAdapter byName = new StationAutoCompleteAdapter(activity, R.layout.dropdown_train_name_no, new ArrayList<>(), disposables);
        // The new adapter has no loaded list yet, so typing "Gol" through its public filter starts
        // the lookup, which yields one train.
        type(byName.getFilter(), "Gol");
        TestData.await(() -> byName.allStations != null && byName.allStations.size() == 1);
        // "golc" in lowercase still keeps that train, whose number is 17201.
        assertEquals(1, type(byName.getFilter(), "golc"));
        assertEquals("17201", byName.getItem(0).trainNumber);
    }

    @Test
    public void trainStopsComeInRouteOrder() throws Exception {
        Train train = new Train();
        train.trainNumber = "12760";
        // test() subscribes at once, but the query result arrives later, so the observer is polled
        // until it holds one list.
        TestObserver<List<TrainRecord>> observer = TrainRepository.getInstance(activity).getTrains(train).test();
        TestData.await(() -> observer.valueCount() == 1);
        List<TrainRecord> stops = observer.values().get(0);
        assertEquals(5, stops.size());
        // In a route stop, trainNumber carries the station code and trainName the station name. SC
        // is the second of the five stops.
        TrainRecord sc = stops.get(1);
        assertEquals("SC", sc.trainNumber);
        assertEquals("Secunderabad Jn", sc.trainName);
        assertEquals("సికింద్రాబాద్ జం.", sc.nameEighthLanguage);
        assertEquals("21:05", sc.departureTime);
        assertEquals("21:10", sc.arrivalTime);
        // The expected values are boxed to match the fields' Integer type, so assertEquals
        // compares objects.
        assertEquals(Integer.valueOf(5), sc.delayMinutes);
        assertEquals("28", sc.status);
        assertEquals(Integer.valueOf(0), sc.distance);
        assertEquals("WL", stops.get(3).trainNumber);
        assertEquals(Integer.valueOf(1), stops.get(3).distance);
        assertEquals("BZA", stops.get(4).trainNumber);
    }

    private static Station station(String code, String name) {
        Station station = new Station();
        station.code = code;
        station.name = name;
        return station;
    }

    @Test
    public void classesAreAddedOncePerCodeIgnoringCase() throws Exception {
        TrainRepository repository = new TrainRepository();
        Station first = station("SC", "first");
        List<Station> list = new ArrayList<>(Arrays.asList(first));
        List<Station> result = repository.addClassesIfAbsent(list,
                Arrays.asList(station("sc", "second"), station("KZJ", "a"), station("kzj", "b")));
        // addClassesIfAbsent adds to the given list and returns that same list. "sc" is skipped
        // because "SC" is already present, and of the new "KZJ" and "kzj" only the first is kept.
        assertSame(list, result);
        assertEquals(Arrays.asList("SC", "KZJ"), codes(result));
        assertSame(first, result.get(0));
        assertEquals("a", result.get(1).name);
        // mergeClassesIfAbsent applies the same rule in place: WL is appended and "Sc" is dropped
        // as a duplicate of SC.
        repository.mergeClassesIfAbsent(result, Arrays.asList(station("WL", "w"), station("Sc", "third")));
        assertEquals(Arrays.asList("SC", "KZJ", "WL"), codes(result));
    }
}
