/*
 * Feeds an autocomplete list of stations. Its filter fetches station lists, either through the
 * activity's StationRepository or straight from its DAO, and the subscription callbacks store them
 * in allItems. The filter then matches allItems by name or code prefix and publishes the matches
 * into displayedItems, which alone drives getCount, getItem and getView. Because fetched lists
 * land only through callbacks, a pass filters whatever allItems held when it reached the matching
 * loop. Subscriptions go into the CompositeDisposable supplied by the caller.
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

import app.dao.StationDao;
import app.entity.Station;
import app.repository.StationDataSource;
import app.viewmodel.StationRepository;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.rail.hyderabad.R;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TrainSearchAdapter extends ArrayAdapter
{
    public List<Station> displayedItems;
    /**
     * Latest fetched stations; callbacks replace it, and an empty constraint resets it to an empty
     * list.
     */
    public List<Station> allItems;

    public SearchFilter searchFilter = new SearchFilter();
    public int layoutResId;
    public CompositeDisposable disposables;
    public StationRepository searchService;

    public TrainSearchAdapter(Context context, int layoutResId, List<Station> values, CompositeDisposable disposables)
    {
        super(context, layoutResId, values);
        this.layoutResId = layoutResId;
        this.disposables = disposables;
        // The context must be a FragmentActivity or this cast throws; the view model is scoped to
        // that activity.
        this.searchService = ViewModelProviders.of((FragmentActivity)context).get(StationRepository.class);
    }

    @Override
    public int getCount()
    {
        // Counts displayedItems, not the list given to the constructor, so nothing shows before
        // the first published filter.
        if (displayedItems != null)
        {
            return displayedItems.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter()
    {
        return searchFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reuses convertView when given. getItem returns null for positions past displayedItems,
        // and the requireNonNull calls below then throw instead of binding blank text.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(layoutResId, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.custom_textView_code)).setText(Objects.requireNonNull(getItem(position)).code);
        ((TextView) convertView.findViewById(R.id.custom_textView_name)).setText(Objects.requireNonNull(getItem(position)).getName());
        return convertView;
    }

    @Override
    public Station getItem(int p1)
    {
        if (displayedItems != null && displayedItems.size() > p1)
        {
            return displayedItems.get(p1);
        }
        return null;
    }

    public class SearchFilter extends Filter
    {
        /**
         * Serialises the blocks below that start the first fetch or reset allItems.
         */
        public final Object lock = new Object();
        @Override
        public FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults results = new FilterResults();

            // With no stations cached and a constraint given, starts a repository search with a
            // limit argument of 20; its result reaches allItems through the callback.
            if (allItems == null || allItems.size() <= 0)
            {
                if (constraint != null)
                {
                    synchronized (lock)
                    {
                        Log.e("railinfo", "Inside first null");
                        disposables.add(searchService.searchStations(constraint.toString(), 20)
                                          .subscribe(
                                              (Consumer<? super List<Station>>)(stations -> {
                                                  allItems = stations;
                                              }),
                                              (Consumer<? super Throwable>)(error -> {
                                                  Log.e("railinfo","Exception" + error.getMessage());
                                              }),
                                              () -> {
                                                  Log.e("railinfo", "Complete");
                                              }));
                    }
                }
            }

            // An empty constraint clears the cache, so the next typed text triggers the first
            // fetch again; it also publishes zero results.
            if (constraint == null || constraint.length() == 0)
            {
                synchronized (lock)
                {
                    allItems = new ArrayList<Station>();
                    results.values = allItems;
                    results.count = allItems.size();
                }
            }
            else
            {
                // Only a constraint of exactly three characters queries the DAO; longer text
                // filters the list that query fetched.
                if(constraint.length() == 3)
                {
                    String query = constraint.toString();
                    StationDataSource dataSource = searchService.dataSource;
                    Integer limit = 100;
                    ArrayList emptyList = new ArrayList<>();
                    Flowable flowable;
                    if (limit.intValue() <= 0)
                    {
                        flowable = Flowable.just(emptyList);
                    }
                    else
                    {
                        // split the limit between the two queries and combine their results
                        int firstLimit;
                        if (limit.intValue() > 2)
                        {
                            // (int)(100 * 0.7) gives a firstLimit of 70.
                            firstLimit = (int) (limit.intValue() * 0.7);
                        }
                        else
                        {
                            firstLimit = 1;
                        }
                        // 100 exceeds 70, so secondLimit is also (int)(100 * 0.7), which is 70.
                        int secondLimit = limit.intValue() > firstLimit ? (int) (limit.intValue() * 0.7) : 0;
                        String pattern = "%" + query + "%";
                        // For the query "abc", the primary search gets "%abc%%" and the secondary
                        // search gets "%abc%".
                        String widePattern = pattern + "%";
                        // combineLatest emits once both queries have emitted, and again whenever
                        // either does, each time merging the two latest lists through
                        // mergeResults.
                        flowable = Flowable.combineLatest(((StationDao) dataSource.dao).searchPrimary(widePattern, firstLimit),
                                             ((StationDao) dataSource.dao).searchSecondary(pattern, secondLimit),
                                             (first, second) -> dataSource.mergeResults(first, second));
                    }
                    disposables.add(flowable.subscribe(
                                      (Consumer<List>)(stations -> {
                                          allItems = stations;
                                      }),
                                      (Consumer<Throwable>)(error -> {
                                          Log.e("railinfo","Exception" + error.getMessage());
                                      }),
                                      () -> {
                                          Log.e("railinfo", "Complete");
                                      }));

                }
                // Both sides are lowercased, so matching ignores case; "se" matches a name
                // starting with "Se" or a code starting with "SE".
                String prefixString = constraint.toString().toLowerCase();
                final ArrayList<Station> matchValues = new ArrayList<Station>();
                // Until the first fetch lands there is nothing to filter.
                if (allItems == null)
                {
                    // values stays null and count stays 0, so publishResults clears
                    // displayedItems.
                    return results;
                }
                for (final Station value : allItems)
                {
                    // A station is tested by name first and by code only if the name fails, so
                    // each station is added at most once.
                    if (value.getName().toLowerCase().startsWith(prefixString))
                    {
                            matchValues.add(value);
                    }
                    else if (value.code.toLowerCase().startsWith(prefixString))
                    {
                            matchValues.add(value);
                    }
                }
                results.values = matchValues;
                results.count = matchValues.size();
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results)
        {
            // Null values set displayedItems to null, which getCount reports as zero rows.
            if (results.values != null)
            {
                // A non-null values is always an ArrayList: either matchValues or the list created
                // for an empty constraint.
                displayedItems = (ArrayList<Station>) results.values;
            }
            else
            {
                displayedItems = null;
            }

            // A non-empty result refreshes the list; an empty result reports the data as invalid
            // to the adapter's observers.
            if (results.count > 0)
            {
                notifyDataSetChanged();
            }
            else
            {
                notifyDataSetInvalidated();
            }
        }
    }
}
