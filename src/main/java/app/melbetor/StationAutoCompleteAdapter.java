/*
 * Feeds an autocomplete view with Train entries held in filteredStations, which drives the counts,
 * items and rows instead of the list given to the superclass. StationFilter fills allStations from
 * StationRepository.search subscriptions and then keeps the entries whose name or trainNumber
 * starts with the typed text, ignoring case. publishResults stores that list and refreshes the
 * view, or invalidates it when nothing matched. A search result replaces allStations only when its
 * subscription emits, so it may take effect on a later keystroke than the one that started it.
 */
package app.melbetor;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.entity.Station;
import app.entity.Train;
import app.viewmodel.StationRepository;

import com.rail.hyderabad.R;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

//Autocomplete adapter for stations, filtered by name or code prefix.
public class StationAutoCompleteAdapter extends ArrayAdapter {
    public int layoutResId;
    /**
     * Candidate pool for prefix matching, replaced wholesale by each search result and reset to
     * empty when the text is cleared.
     */
    public List<Train> allStations;
    /**
     * Set only by publishResults; until the first filter pass it is null, so the list is empty.
     */
    public List<Train> filteredStations;
    /**
     * Owned by the caller; every search subscription is added here so the caller can dispose of
     * them.
     */
    public CompositeDisposable disposables;
    public StationRepository repository;
    public StationFilter stationFilter;


    public StationAutoCompleteAdapter(Context context, int layoutResId, List<Station> stations, CompositeDisposable disposables) {
        super(context, layoutResId, stations);
        this.layoutResId = layoutResId;
        this.stationFilter = new StationFilter();
        this.disposables = disposables;
        // The context must be a FragmentActivity, because the repository is a ViewModel scoped to
        // it.
        this.repository = ViewModelProviders.of((FragmentActivity) context).get(StationRepository.class);
    }

    @Override
    public int getCount() {
        if (filteredStations != null) {
            return filteredStations.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return stationFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }

        TextView textViewCode = convertView.findViewById(R.id.custom_textView_code);
        // getItem returns null past the end of filteredStations, so requireNonNull throws for a
        // position the current results do not cover.
        textViewCode.setText(Objects.requireNonNull(getItem(position)).trainNumber);
        TextView textViewName = convertView.findViewById(R.id.custom_textView_name);
        textViewName.setText(Objects.requireNonNull(getItem(position)).getName());

        return convertView;
    }

    @Override
    public Train getItem(int position) {
        if (filteredStations != null && filteredStations.size() > position) {
            return filteredStations.get(position);
        }
        return null;
    }

    public class StationFilter extends Filter {

        public final Object lock = new Object();

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // With no candidates yet, any non-null text starts a search for up to 20 entries.
            if (allStations == null || allStations.size() <= 0) {
                if (constraint != null) {
                    synchronized (lock) {
                        Log.e("railinfo", "Inside first null");
                        disposables.add(repository.search(constraint.toString(), 20)
                                .subscribe(searched -> allStations = searched, throwable -> {
                                    Log.e("railinfo", "Exception" + throwable.getMessage());
                                }, () -> {
                                    Log.e("railinfo", "Complete");
                                }));
                    }
                }
            }

            if (constraint != null && constraint.length() != 0) {
                // Each time the text is exactly three characters long, a wider search for up to
                // 100 entries replaces the pool.
                if (constraint.length() == 3) {
                    disposables.add(repository.search(constraint.toString(), 100)
                            .subscribe(searched -> {
                                allStations = searched;
                            }, throwable -> {
                                Log.e("railinfo", "Exception" + throwable.getMessage());
                            }, () -> {
                                Log.e("railinfo", "Complete");
                            }));
                }
                String constraintToLower = constraint.toString().toLowerCase();
                ArrayList<Train> filterList = new ArrayList<>();
                // Until the first fetch lands there is nothing to filter.
                if (allStations == null) {
                    // Returning with null values and count 0 makes publishResults clear
                    // filteredStations.
                    return results;
                }
                for (Train station : allStations) {
                    //Use the station name and station code both to do prefix match
                    if (station.name.toLowerCase().startsWith(constraintToLower)) {
                        filterList.add(station);
                    } else if (station.trainNumber.toLowerCase().startsWith(constraintToLower)) {
                        filterList.add(station);
                    }
                }
                results.values = filterList;
                results.count = filterList.size();
            } else {
                // Null or empty text clears the pool, so the next non-empty text starts a fresh
                // 20-entry search.
                synchronized (lock) {
                    Log.e("railinfo", "Inside second porefix check");
                    allStations = new ArrayList<>();
                    results.values = allStations;
                    results.count = allStations.size();
                }
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering on a worker thread and this method on the UI thread, so
            // filteredStations is only replaced here.
            if (results.values != null) {
                filteredStations = (ArrayList<Train>) results.values;
            } else {
                filteredStations = null;
            }
            // An empty result invalidates the view rather than just notifying it of a change,
            // which lets the dropdown close.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
