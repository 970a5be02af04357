/*
 * Search screen with four autocomplete fields, for the from station, the to station, a train and a
 * live-status station, each paired with a clear button. Picking a suggestion shows a highlighted
 * code and records both a name string and the Station or Train. Text watchers reset the name to
 * null when a field empties, and onClick reads those names to decide whether to open
 * TrainListActivity, TrainLiveStation or TrainLiveStatus, or to show a Snackbar. Source and
 * destination survive restarts as Gson JSON in "mypref", written in onStop and read in onStart,
 * while onResume lists up to three saved searches.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.gson.Gson;

import androidx.preference.PreferenceManager;
import app.entity.Station;
import app.entity.Train;
import app.melbetor.StationAutoCompleteAdapter;
import app.melbetor.TrainListAdapter;
import app.melbetor.TrainSearchAdapter;
import app.util.AdHelper;
import app.util.SearchCriteria;

import com.google.android.material.snackbar.Snackbar;
import com.ralnodex.railapps.view.TrainListActivity;
import com.ralnodex.railapps.view.TrainLiveStation;
import com.ralnodex.railapps.view.TrainLiveStatus;
import com.ralnodex.railapps.view.mAutocompleteTV;
import com.rail.hyderabad.R;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Objects;

public class TrainSearchFragment extends Fragment implements View.OnClickListener,
        TrainListAdapter.ItemSelectionListener {

    /**
     * Supplies Station suggestions to the from, to and live-station fields. It is built in
     * onCreate, so it exists before onViewCreated attaches it.
     */
    public TrainSearchAdapter stationAdapter;
    /**
     * Feeds the train field, whose item clicks cast each pick to Train.
     */
    public StationAutoCompleteAdapter trainAdapter;
    public mAutocompleteTV fromField;
    public mAutocompleteTV toField;
    public mAutocompleteTV trainField;
    public mAutocompleteTV liveStationField;
    /**
     * A non-null name means the field holds a usable pick. Text watchers null it when the field
     * empties, and onClick checks it before starting another screen.
     */
    public String sourceName, destName, liveStationName, trainName;
    /**
     * These objects are handed to the next screens; onSuggestionPicked, showSelection and onStart
     * set them.
     */
    public Station sourceStation;
    public Station destStation;
    public Train selectedTrain;
    public Button clearFromButton;
    public Button clearToButton;
    public Button clearTrainButton, clearLiveButton;

    /**
     * Created at the end of onViewCreated; onResume relies on that having run first, which the
     * fragment lifecycle ensures.
     */
    public Gson gson;
    public LinearLayout adContainer;
    public TrainListAdapter trainListAdapter;
    public RecyclerView trainList;
    public SharedPreferences preferences;

    /**
     * Passed to both suggestion adapters in onCreate.
     */
    public CompositeDisposable adHelper;

    @Override
    public void onResume() {
        super.onResume();
        // The default preferences are reread on every resume.
        preferences = PreferenceManager.getDefaultSharedPreferences(Objects.requireNonNull(getActivity()));
        // Each of the keys item1 to item3 holds one Gson-serialized SearchCriteria or is empty.
        // For example, if only item2 is saved, the list gets one entry.
        ArrayList<SearchCriteria> criteria = new ArrayList<>();
        String serializedObj1 = preferences.getString("item1", "");
        String serializedObj2 = preferences.getString("item2", "");
        String serializedObj3 = preferences.getString("item3", "");
        if (!Objects.equals(serializedObj1, "")) {
            criteria.add(gson.fromJson(serializedObj1, SearchCriteria.class));
        }
        if (!Objects.equals(serializedObj2, "")) {
            criteria.add(gson.fromJson(serializedObj2, SearchCriteria.class));
        }
        if (!Objects.equals(serializedObj3, "")) {
            criteria.add(gson.fromJson(serializedObj3, SearchCriteria.class));
        }
        // The list view is only given an adapter when at least one slot held data; with all three
        // empty it is left as it was.
        if (!Objects.equals(serializedObj1, "") || !Objects.equals(serializedObj2, "") || !Objects.equals(serializedObj3, "")) {
            // This fragment receives item selections through
            // TrainListAdapter.ItemSelectionListener.
            trainListAdapter = new TrainListAdapter(criteria, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            trainList.setLayoutManager(layoutManager);
            trainList.setItemAnimator(new DefaultItemAnimator());
            trainList.setAdapter(trainListAdapter);
        }
    }

    /**
     * Restores the saved source and destination stations.
     */
    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences preferences = Objects.requireNonNull(getContext()).getSharedPreferences("mypref", Context.MODE_PRIVATE);

        Gson gson = new Gson();
        // With nothing saved the default is null, and Gson returns null for null input, so the
        // station stays null.
        String json = preferences.getString("srckey", null);
        sourceStation = gson.fromJson(json, Station.class);
        // The name fields take the raw JSON, so any saved station counts as picked for onClick's
        // checks.
        sourceName = json;
        json = preferences.getString("destkey", null);
        destStation = gson.fromJson(json, Station.class);
        destName = json;
        // Both stations must be present. Setting the text fires the watchers, which show the clear
        // buttons.
        if ((sourceStation != null) && (destStation != null)) {
            showSelection(fromField, sourceStation);
            showSelection(toField, destStation);
        }
    }

    /**
     * Saves the selected source and destination stations.
     */
    @Override
    public void onStop() {
        SharedPreferences preferences = Objects.requireNonNull(getContext()).getSharedPreferences("mypref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // A null string makes putString act like remove, so the next onStart gets the null
        // default.
        String json1 = sourceStation == null ? null : gson.toJson(sourceStation);
        String json2 = destStation == null ? null : gson.toJson(destStation);
        editor.putString("srckey", json1);
        editor.putString("destkey", json2);
        editor.apply();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adHelper = new CompositeDisposable();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_spot, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fromField = (mAutocompleteTV) view.findViewById(R.id.spot_autocompleteFrom);
        clearFromButton = (Button) view.findViewById(R.id.clear_text__button_from);
        clearToButton = view.findViewById(R.id.clear_text__button_to);
        clearTrainButton = (Button) view.findViewById(R.id.autocompleteTrain_clear);
        clearLiveButton = view.findViewById(R.id.autocompleteLiveStation_clear);
        ImageView swapstn = (ImageView) view.findViewById(R.id.swapIcon);
        toField = (mAutocompleteTV) view.findViewById(R.id.spot_autocomplete_to);
        trainField = (mAutocompleteTV) view.findViewById(R.id.autocompleteTrain);
        liveStationField = view.findViewById(R.id.autocompleteLiveStation);
        ImageView live_station_search_btn = view.findViewById(R.id.live_station_search_btn);
        FrameLayout findTrainButton = view.findViewById(R.id.findTrainsFl);
        FrameLayout spotTrainButton = view.findViewById(R.id.spotSearchFl);
        trainList = (RecyclerView) view.findViewById(R.id.train_scroll);
        // The three station fields share one adapter.
        fromField.setAdapter(stationAdapter);
        toField.setAdapter(stationAdapter);
        liveStationField.setAdapter(stationAdapter);
        trainField.setAdapter(trainAdapter);
        // Works only when both fields hold a pick. Local copies are taken because showSelection
        // overwrites sourceStation and destStation.
        swapstn.setOnClickListener(view1 -> {
            if ((sourceName != null) && (destName != null)) {
                Animation swapAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.swapanim);
                swapstn.startAnimation(swapAnimation);
                Station source = sourceStation;
                Station dest = destStation;
                // Codes 100 and 200 make dest the new source and source the new destination. Each
                // call first clears the field, and the watcher then nulls sourceName or destName,
                // which is why both names are rebuilt below.
                showSelection(fromField, dest, 100);
                showSelection(toField, source, 200);
                sourceName = " " + dest.code + " " + dest.getName();
                destName = " " + source.code + " " + source.getName();
            }
        });
        // set up the listener so we will hear if the user selects one entry from the
        // drop-down list
        fromField.setOnItemClickListener((adapterView, view12, position, l) -> onSuggestionPicked(fromField, adapterView, position, 700));
        // Focus ids tell onSuggestionPicked which field fired: 700 for source, 300 for
        // destination, 100 for live station.
        toField.setOnItemClickListener((adapterView, view13, position, l) -> onSuggestionPicked(toField, adapterView, position, 300));
        trainField.setOnItemClickListener((adapterView, view14, position, l) -> {
            mAutocompleteTV trainField = TrainSearchFragment.this.trainField;
            Train train = (Train) adapterView.getItemAtPosition(position);
            String displayName = " " + train.trainNumber + "  " + train.getName();
            SpannableString spannable = new SpannableString(displayName);
            // The highlight covers the leading space, the number and one separator space. For
            // number 12345 the text is " 12345  Name" and the span runs from 0 to 7.
            spannable.setSpan(new BackgroundColorSpan(Color.rgb(164, 212, 174)), 0, train.trainNumber.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            trainField.setText(spannable, TextView.BufferType.SPANNABLE);
            trainField.setTextColor(TrainSearchFragment.this.getResources().getColor(R.color.black));
            hideKeyboard(trainField);
            // Only a null name is replaced. onClick needs just a non-null name here and sends
            // selectedTrain, which every pick updates.
            if (trainName == null) {
                trainName = trainField.getText().toString();
            }
            selectedTrain = train;
        });
        liveStationField.setOnItemClickListener((adapterView, view15, position, l) -> onSuggestionPicked(liveStationField, adapterView, position, 100));
        // This fragment's onClick handles all seven buttons, branching on view id.
        findTrainButton.setOnClickListener(this);
        spotTrainButton.setOnClickListener(this);
        clearFromButton.setOnClickListener(this);
        clearToButton.setOnClickListener(this);
        clearTrainButton.setOnClickListener(this);
        clearLiveButton.setOnClickListener(this);
        live_station_search_btn.setOnClickListener(this);

        fromField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // GONE also frees the button's space. Nulling sourceName makes the find button
                // refuse until the next pick.
                if ((count == 0) || (s.length() == 0)) {
                    clearFromButton.setVisibility(View.GONE);
                    sourceName = null;
                } else {
                    clearFromButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        toField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the destination: emptying the field drops destName.
                if ((count == 0) || (s.length() == 0)) {
                    clearToButton.setVisibility(View.GONE);
                    destName = null;
                }
                else {
                    clearToButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        trainField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the train field drops trainName, so the live-status button asks for a
                // train again.
                if ((count == 0) || (s.length() == 0)) {
                    clearTrainButton.setVisibility(View.GONE);
                    trainName = null;
                }
                else {
                    clearTrainButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        liveStationField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying this field drops liveStationName, which the live-station search button
                // requires.
                if ((count == 0) || (s.length() == 0)) {
                    clearLiveButton.setVisibility(View.GONE);
                    liveStationName = null;
                }
                else {
                    clearLiveButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Must exist before onResume parses the saved searches.
        gson = new Gson();

        // Load the banner ad
        adContainer = view.findViewById(R.id.ad);
        AdHelper.loadBannerAd(getContext(),adContainer, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onViewCreated and before onStart, which then reassigns the station names and
        // objects from preferences.
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            sourceName = savedInstanceState.getString("sourcestn");
            destName = savedInstanceState.getString("Destnstn");
            sourceStation = savedInstanceState.getParcelable("srcobj");
            destStation = savedInstanceState.getParcelable("destobj");
            selectedTrain = (Train) savedInstanceState.getSerializable("trainobj");
            trainName = savedInstanceState.getString("trainName");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        adHelper = new CompositeDisposable();
        // Ads are initialized here, before onViewCreated loads the banner.
        AdHelper.initializeAds(getContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(Objects.requireNonNull(getActivity()));
        super.onCreate(bundle);
        // Both adapters receive this same empty list instance.
        ArrayList<Station> stationList = new ArrayList<Station>();
        stationAdapter = new TrainSearchAdapter(getActivity(), R.layout.custom_dropdown, stationList, adHelper);
        trainAdapter = new StationAutoCompleteAdapter(getActivity(), R.layout.dropdown_train_name_no, stationList, adHelper);
    }

    @Override
    public void onDestroy() {
        // Disposing ends any work still added to this container.
        adHelper.dispose();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys used here must match those read in onActivityCreated.
        outState.putString("sourcestn", sourceName);
        outState.putString("Destnstn", destName);
        outState.putString("trainName", trainName);
        outState.putParcelable("srcobj", sourceStation);
        outState.putParcelable("destobj", destStation);
        outState.putParcelable("trainobj", selectedTrain);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.findTrainsFl) {

            // Exactly one of the four name combinations applies per click. Only the case with both
            // names present starts TrainListActivity, with the two Station objects as extras;
            // every other case shows the same Snackbar.
            if ((sourceName == null) && (destName == null)) {
                Snackbar sk = Snackbar.make(view, getResources().getString(R.string.enter_source_dest_text), Snackbar.LENGTH_SHORT);
                View sbv = sk.getView();
                sbv.setBackgroundColor(getResources().getColor(R.color.ownaccent));
                sk.show();
            } else if ((sourceName != null) && (destName != null)) {
                Intent intent = new Intent(getActivity(), TrainListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("Stationsrcobj", sourceStation);
                bundle.putParcelable("Stationdestobj", destStation);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if ((sourceName == null) && (destName != null)) {
                Snackbar sk = Snackbar.make(view, getResources().getString(R.string.enter_source_dest_text), Snackbar.LENGTH_SHORT);
                View sbv = sk.getView();
                sbv.setBackgroundColor(getResources().getColor(R.color.ownaccent));
                sk.show();
            }
            if ((sourceName != null) && (destName == null)) {
                Snackbar sk = Snackbar.make(view, getResources().getString(R.string.enter_source_dest_text), Snackbar.LENGTH_SHORT);
                View sbv = sk.getView();
                sbv.setBackgroundColor(getResources().getColor(R.color.ownaccent));
                sk.show();
            }
        }
        if (view.getId() == R.id.live_station_search_btn) {
            // Picking a source also fills liveStationName, so a source pick alone enables this
            // search.
            if (liveStationName != null) {
                Intent intent = new Intent(getActivity(), TrainLiveStation.class);
                intent.putExtra("stnName", liveStationName);
                startActivity(intent);
            } else {
                Snackbar sk = Snackbar.make(view, getResources().getString(R.string.enter_stn_name_text), Snackbar.LENGTH_SHORT);
                View sbv = sk.getView();
                sbv.setBackgroundColor(getResources().getColor(R.color.ownaccent));
                sk.show();
            }
        }
        if (view.getId() == R.id.spotSearchFl) {
            // The name only gates the request; the next screen gets selectedTrain.
            if (trainName != null) {
                Intent intent = new Intent(getActivity(), TrainLiveStatus.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("Trainobj", selectedTrain);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Snackbar sk = Snackbar.make(view, getResources().getString(R.string.enter_train_name_no_text), Snackbar.LENGTH_SHORT);
                View sbv = sk.getView();
                sbv.setBackgroundColor(getResources().getColor(R.color.ownaccent));
                sk.show();
            }
        }
        // Clearing fires the field's watcher, which hides this button and nulls the stored name.
        if (view.getId() == R.id.clear_text__button_from) {
            clearText(fromField);
        }
        if (view.getId() == R.id.clear_text__button_to) {
            clearText(toField);
        }
        if (view.getId() == R.id.autocompleteTrain_clear) {
            clearText(trainField);
        }
        if (view.getId() == R.id.autocompleteLiveStation_clear) {
            clearText(liveStationField);
        }
    }

    public final void clearText(mAutocompleteTV field) {
        field.getText().clear();
    }

    /**
     * Shows the picked Station with its code highlighted and hides the keyboard, then updates
     * state by focusId: 100 for live station, 700 for source, 300 for destination. Other values
     * only change the text.
     */
    public final void onSuggestionPicked(mAutocompleteTV field, AdapterView<?> adapterView, int position, long focusId) {
        Station station = (Station) adapterView.getItemAtPosition(position);
        String displayName = " " + station.code + "  " + station.getName();
        SpannableString spannable = new SpannableString(displayName);
        // For code ABC the text is " ABC  Name", and the span from 0 to 5 covers the leading
        // space, the code and one space. A null code throws here.
        spannable.setSpan(new BackgroundColorSpan(Color.rgb(164, 212, 174)), 0, station.code.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        field.setText(spannable, TextView.BufferType.SPANNABLE);
        field.setTextColor(getResources().getColor(R.color.black));
        hideKeyboard(field);
        //user selected the live station field
        if (focusId == 100) {
            liveStationName = field.getText().toString();
        } //user selected source field
        if (focusId == 700) {
            // Only a null name is replaced; the stored station always follows the newest pick.
            if (sourceName == null) {
                sourceName = field.getText().toString();
            }
            // The source also becomes the live-station query.
            liveStationName = sourceName;
            sourceStation = station;
        }
        if (focusId == 300) {
            if (destName == null) {
                destName = field.getText().toString();
            }
            destStation = station;
        }
    }

    /**Shows the station in the field; 100 also makes it the source station,
     * 200 the destination station. Does nothing for a null station.
     **/
    public final void showSelection(mAutocompleteTV autocompleteView, Station station, int num) {
        if (station == null) {
            return;
        }

        if (num == 100) {
            sourceStation = station;
        }
        //destination
        if (num == 200) {
            destStation = station;
        }
        // Clearing first fires the watcher, which nulls the field's stored name; the swap handler
        // rebuilds those names afterwards.
        autocompleteView.getText().clear();
        String displayName = " " + station.code + "  " + station.getName();
        SpannableString spannable = new SpannableString(displayName);
        // Unlike the two-argument overload, this line does not guard against a null code, which
        // would throw.
        spannable.setSpan(new BackgroundColorSpan(Color.rgb(164, 212, 174)), 0, station.code.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        autocompleteView.setText(spannable, TextView.BufferType.SPANNABLE);
        autocompleteView.setTextColor(getResources().getColor(R.color.black));
    }

    /**Shows the station in the field, highlighting its code when there is one.
     **/
    public final void showSelection(mAutocompleteTV autocompleteView, Station station) {
        // There is no null check on station, so callers must pass one; onStart does this by
        // testing both stations first. A null code prints as "null" and skips the highlight.
        String displayName = " " + station.code + "  " + station.getName();
        SpannableString spannable = new SpannableString(displayName);
        if (station.code != null) {
            spannable.setSpan(new BackgroundColorSpan(Color.rgb(164, 212, 174)), 0, station.code.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        autocompleteView.setText(spannable, TextView.BufferType.SPANNABLE);
        autocompleteView.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Helps to hide keyboard after selection from list
     */
    public final void hideKeyboard(mAutocompleteTV OutTextV) {
        // Does nothing when the fragment has no context or the service lookup yields null.
        InputMethodManager inputMethodManager = null;
        if (getContext() != null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(OutTextV.getWindowToken(), 0);
        }
    }
}
