/*
 * Builds a seat-availability search form with source and destination station fields that
 * autocomplete, class and quota spinners, a journey date row, and a find button that opens
 * OfficialRailActivity with the two Station objects. The chosen stations are kept in two places.
 * They go as JSON into the mypref shared preferences, written in onPause and read in onResume, and
 * into the instance-state bundle, written in onSaveInstanceState and read in onActivityCreated.
 * sourceName and destName act as the filled-field flags that gate searching and swapping, while
 * sourceStation and destStation carry the data. Every station display uses one spannable format
 * that highlights the station code.
 */
package app.ui;

import android.app.DatePickerDialog;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import app.entity.Station;
import app.melbetor.SpinnerItemAdapter;
import app.melbetor.SpinnerItemAdapterCopy;
import app.melbetor.TrainSearchAdapter;
import app.util.AdHelper;

import com.ralnodex.railapps.view.OfficialRailActivity;
import com.ralnodex.railapps.view.mAutocompleteTV;
import com.rail.hyderabad.R;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class SeatAvailFragment extends Fragment implements
    AdapterView.OnItemSelectedListener, View.OnClickListener {

  public mAutocompleteTV fromStation, toStation;
  public Button fromClearButton, toClearButton;

  /**
   * Stations sent to the next screen; set by suggestion picks, swaps, stored preferences and the
   * saved bundle.
   */
  public Station sourceStation, destStation;
  public SpinnerItemAdapter classAdapter;
  public SpinnerItemAdapterCopy quotaAdapter;
  public TextView journeyDateText, journeyDayText, journeyMonthText,
      tomorrowText;
  /**
   * A non-null value means the field counts as filled. The text watchers clear it when an edit
   * inserts nothing, and the search and swap handlers check it.
   */
  public String sourceName, destName;
  public TrainSearchAdapter stationAdapter;
  /**
   * Journey day of month and zero-based month (0 is January), the form setJourneyDate needs to
   * index its months array.
   */
  public int day, month;
  /**
   * Handed to the station adapter in onCreate and disposed in onDestroy.
   */
  public CompositeDisposable adHelper;
  public String weekday;
  public LinearLayout adContainer;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    adHelper = new CompositeDisposable();
    View view =
        inflater.inflate(R.layout.fragment_seatsavail, container, false);
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    adHelper = new CompositeDisposable();
    AdHelper.initializeAds(getContext());
    super.onCreate(savedInstanceState);

    // The suggestion list starts empty and is handed to the adapter together with the disposable
    // container.
    ArrayList<Station> data = new ArrayList<>();
    String[] quotas = new String[]{"SL Sleeper", "3A AC 3-Tier",
        "2A AC 2-Tier", "1A First Class AC", "CC AC Chair Car",
        "EC Executive Chair Car",
        "2S Second Sitting", "3E Third AC Economy", "FC First Class"};

    String[] quota = new String[]{"GN General Quota ", "TQ Tatkal",
        "PT Premium Tatkal", "SS Lower Berth", "LD Ladies",
        "HP Physically Handicapped", "DP Duty Pass", "DF Defence Quota"};

    // Adapters are built here, before the view exists, so onViewCreated can attach them; one
    // adapter instance serves both the source and the destination field.
    stationAdapter = new TrainSearchAdapter(getActivity(),
        R.layout.custom_dropdown, data, adHelper);

    classAdapter = new SpinnerItemAdapter(getContext(), quotas);

    quotaAdapter = new SpinnerItemAdapterCopy(getContext(), quota);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    // These keys must match the ones read back in onActivityCreated.
    savedInstanceState.putString("sourcestn",sourceName);
    savedInstanceState.putString("Destnstn",destName);
    savedInstanceState.putParcelable("srcobj",sourceStation);
    savedInstanceState.putParcelable("destobj",destStation);
    savedInstanceState.putInt("Day",day);
    savedInstanceState.putInt("Month",month);
    savedInstanceState.putString("weekday",weekday);
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  public void onClick(View cleartext) {

    if (cleartext.getId() == R.id.avail_autocomplete_from_clear)
      fromStation.getText().clear();
    if (cleartext.getId() == R.id.avail_autocomplete_to_clear)
      toStation.getText().clear();
  }

  @Override
  public void onDestroy() {
    // Disposed before super.onDestroy, so anything registered in the container ends before the
    // fragment is torn down.
    adHelper.dispose();
    super.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();

    SharedPreferences preference =
        Objects.requireNonNull(getContext())
            .getSharedPreferences("mypref", 0);
    Gson gson = new Gson();
    // A missing entry reads as the empty string, which is mapped to null; Gson returns null for
    // null input, so the station stays null.
    String src = preference.getString("srckey", "");

    sourceStation = gson.fromJson(src = src.isEmpty() ? null : src, Station.class);
    // sourceName receives the raw JSON or null, so a stored station also marks the field as
    // filled. onResume runs after onActivityCreated, so these values replace any that were
    // restored from the saved bundle.
    sourceName = src;
    String dsn = preference.getString("destkey", "");
    destStation = gson.fromJson(dsn = dsn.isEmpty() ? null : dsn, Station.class);
    destName = dsn;

    // The fields are filled only when both stations were stored.
    if (sourceStation != null && destStation != null) {
      showStation(fromStation, sourceStation);
      showStation(toStation, destStation);
    }
  }

  @Override
  public void onPause() {
    SharedPreferences.Editor editor =
        Objects.requireNonNull(getContext())
            .getSharedPreferences("mypref", 0).edit();
    Gson gson = new Gson();
    // A null station writes a null string, which SharedPreferences treats as removing the key, so
    // onResume later reads back the default empty string.
    String str_src = sourceStation == null ? null : gson.toJson(sourceStation);
    String str_dest = destStation == null ? null : gson.toJson(destStation);
    editor.putString("srckey", str_src);
    editor.putString("destkey", str_dest);
    editor.apply();
    super.onPause();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    fromStation = view.findViewById(R.id.avail_autocomplete_from);
    fromClearButton = view.findViewById(
        R.id.avail_autocomplete_from_clear);
    toStation = view.findViewById(R.id.avail_autocomplete_to);
    toClearButton = view.findViewById(R.id.avail_autocomplete_to_clear);
    ImageView swapIcon = view.findViewById(R.id.swapIcon);
    FrameLayout findSeats = view.findViewById(R.id.findSeatsFL);
    RelativeLayout journeyDateRow = view.findViewById(
        R.id.seat_search_date_row);
    journeyDateText = view.findViewById(R.id.journeyDateText);
    journeyDayText = view.findViewById(R.id.journeyDayText);
    journeyMonthText = view.findViewById(R.id.journeyMonthText);
    tomorrowText = view.findViewById(R.id.tomorrowText);
    Spinner classSpinner = view.findViewById(R.id.class_spinner);
    Spinner quotaSpinner = view.findViewById(R.id.quota_spinner);
    classSpinner.setAdapter(classAdapter);
    quotaSpinner.setAdapter(quotaAdapter);
    classSpinner.setOnItemSelectedListener(this);
    quotaSpinner.setOnItemSelectedListener(this);

    // Default journey date is tomorrow; only the end of February and of December roll over
    Calendar c = Calendar.getInstance();
    int mYear = c.get(Calendar.YEAR);
    month = c.get(Calendar.MONTH);
    day = c.get(Calendar.DAY_OF_MONTH) + 1;
    // Worked cases: on 28 February of a year not divisible by 4, day becomes 29, and the second
    // check moves it to day 1 of month 2, which is March. In a year divisible by 4, the 29th stays
    // and only the 30th rolls over. On 31 December, day 32 of month 11 becomes day 1 of month 0.
    if (mYear % 4 == 0 && month == 1 && day == 30) {
      day = 1;
      month = 2;
    }
    if (mYear % 4 != 0 && month == 1 && day == 29) {
      day = 1;
      month = 2;
    }
    if (day == 32 && month == 11) {
      day = 1;
      month = 0;
    }

    // weekday starts as the tomorrow string, and the dialog callback below passes it on unchanged.
    weekday = getResources().getString(R.string.tomorrow);
    DatePickerDialog mDatePicker =
        new DatePickerDialog(
            Objects.requireNonNull(getActivity()),
            (datePicker, year, month, day) -> {
              SeatAvailFragment.this.setJourneyDate(weekday, day, month);
            }, mYear, month, day);

    // Shows the computed default date before the user opens any picker.
    setJourneyDate(weekday, day, month);
    mDatePicker.hide();
    fromStation.setAdapter(stationAdapter);
    toStation.setAdapter(stationAdapter);

    // 700 marks the source field, 300 the destination field
    fromStation.setOnItemClickListener(
        (parent, view1, position, id) ->
            onSuggestionPicked(
                fromStation, parent, position, 700));

    toStation.setOnItemClickListener(
        (parent, view1, position, id) ->
            onSuggestionPicked(
                toStation, parent, position, 300));

    fromStation.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An edit that inserts nothing, such as a deletion or a clear, resets sourceName, so find
        // and swap treat the field as empty until a suggestion is picked again.
        if (count == 0 || s.length() == 0) {
          sourceName = null;
          fromClearButton.setVisibility(View.GONE);
        } else
          fromClearButton.setVisibility(View.VISIBLE);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    toStation.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count == 0 || s.length() == 0) {
          destName = null;
          toClearButton.setVisibility(View.GONE);
        } else
          toClearButton.setVisibility(View.VISIBLE);

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    // Seat Search Date Row Listener
    journeyDateRow.setOnClickListener(
        seatSearchRow -> {
          // The picker opens on tomorrow each time rather than on the date already chosen; the
          // picked date goes to TravelDateListener, which gets this fragment and the computed day.
          Calendar today = Calendar.getInstance();
          int mYear1 = today.get(Calendar.YEAR);
          int month = today.get(Calendar.MONTH);
          int day = today.get(Calendar.DAY_OF_MONTH) + 1;
          DatePickerDialog mDatePicker1 =
              new DatePickerDialog(
                  Objects.requireNonNull(getActivity()),
                  new TravelDateListener(SeatAvailFragment.this, day),
                  mYear1,
                  month,
                  day);

          // One second before now, so today stays selectable while earlier days are blocked.
          mDatePicker1.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

          mDatePicker1.show();
        });

    findSeats.setOnClickListener(
        findSeatsClick -> {
          // Gated on the names, not the Station objects, so a field whose name is set passes even
          // if its station is null.
          if (sourceName != null && destName != null) {
            Intent intent = new Intent(getActivity(), OfficialRailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("Stationsrcobj", sourceStation);
            bundle.putParcelable("Stationdestobj", destStation);
            intent.putExtras(bundle);
            startActivity(intent);
          } else
            Toast.makeText(getContext(),
                "Please fill both the fields", Toast.LENGTH_SHORT).show();
        });

    swapIcon.setOnClickListener(
        swapClick -> {
          // Swapping needs both names set; the station objects are swapped, then both fields are
          // redrawn and both names rebuilt.
          if (sourceName != null && destName != null) {
            Animation myAnim =
                AnimationUtils.loadAnimation(getActivity(),
                    R.anim.swapanim);
            swapIcon.startAnimation(myAnim);
            Station temp = sourceStation;
            sourceStation = destStation;
            destStation = temp;
            // 100 and 200 make applyStation store the station in the matching field, which here
            // rewrites the values just swapped.
            applyStation(fromStation, sourceStation, 100);
            applyStation(toStation, destStation, 200);
            // The rebuilt names use one space between code and name, while the field text uses
            // two.
            sourceName = " " + sourceStation.code + " " + sourceStation.getName();
            destName = " " + destStation.code + " " + destStation.getName();
          }

        });

    fromClearButton.setOnClickListener(this);
    toClearButton.setOnClickListener(this);

    adContainer = view.findViewById(R.id.ad);
    AdHelper.loadBannerAd(getContext(), adContainer,
        "YOUR_SEAT_AD_UNIT_ID");
  }

  /**
   * code 100 stores the station as the source and 200 as the destination; any other value only
   * updates the text.
   */
  public final void applyStation(mAutocompleteTV autoTextView, Station station, int code) {
    if (code == 100)
      sourceStation = station;
    if (code == 200)
      destStation = station;

    autoTextView.getText().clear();
    String temp_string = " " + station.code + "  " + station.getName();
    SpannableString fromSpanText = new SpannableString(temp_string);
    // The span covers the leading space, the code and one following space; for code HYB the text
    // is " HYB  " plus the name, and characters 0 to 4 (end 5, exclusive) are highlighted.
    fromSpanText.setSpan(
        new BackgroundColorSpan(Color.rgb(164, 212, 174)),
        0,
        station.code
            .length()
            + 2,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    autoTextView.setText(fromSpanText, TextView.BufferType
        .SPANNABLE);
    autoTextView.setTextColor(getResources().getColor(R.color.black));

    return;
  }

  /**
   * month must be 0 to 11, or the array lookup throws. The day number goes to journeyDateText, the
   * month name to journeyDayText, and the weekday label to both journeyMonthText and tomorrowText.
   */
  public final void setJourneyDate(String weekday, int day, int month) {

    String[] months = new String[]{"Jan", "Feb", "March", "April",
        "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
    String month_name = months[month];

    String dayString = "";
    dayString = dayString + day;

    journeyDateText.setText(dayString);
    journeyDayText.setText(month_name);
    journeyMonthText.setText(weekday);
    tomorrowText.setText(weekday);
  }

  /**
   * id is not the adapter's row id: the item-click lambdas pass 700 for the source field and 300
   * for the destination.
   */
  public final void onSuggestionPicked(mAutocompleteTV autoTextView,
      AdapterView<?> parent, int position, long id) {
    Station station =
        (Station) parent.getItemAtPosition(position);
    String temp_string =
        " " + station.code + "  " + station.getName();
    SpannableString fromSpanText =
        new SpannableString(temp_string);
    fromSpanText.setSpan(
        new BackgroundColorSpan(Color.rgb(164, 212, 174)),
        0,
        station.code.length()
            + 2,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    autoTextView.setText(
        fromSpanText, TextView.BufferType.SPANNABLE);
    autoTextView.setTextColor(
        getResources().getColor(R.color.black));
    InputMethodManager imm = null;
    if (getContext() != null)
      imm =
          (InputMethodManager)
              getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null)
      imm.hideSoftInputFromWindow(autoTextView.getWindowToken(), 0);
    // An existing name is kept, so only the first pick after the field was emptied records the
    // display text, while the Station is replaced on every pick.
    if (id == 700) {
      if (sourceName == null)
        sourceName = autoTextView.getText().toString();
      sourceStation = station;
    }
    if (id == 300) {
      if (destName == null)
        destName = autoTextView.getText().toString();
      destStation = station;
    }

    return;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  /**
   * Same display format as applyStation but leaves the stored stations untouched; onResume uses it
   * to redraw stations loaded from preferences.
   */
  public final void showStation(mAutocompleteTV autoTextView, Station station) {
    String temp_string =
        " " + station.code + "  " + station.getName();
    SpannableString fromSpanText = new SpannableString(temp_string);
    fromSpanText.setSpan(
        new BackgroundColorSpan(Color.rgb(164, 212, 174)),
        0,
        station.code
            .length()
            + 2,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    autoTextView.setText(
        fromSpanText, TextView.BufferType.SPANNABLE);
    autoTextView.setTextColor(getResources().getColor(R.color.black));
    return;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The views already exist here because onViewCreated has run. onResume follows and overwrites
    // the stations and names with the preference values.
    if(savedInstanceState!=null)
    {
      sourceName = savedInstanceState.getString("sourcestn");
      destName = savedInstanceState.getString("Destnstn");
      sourceStation = (Station)savedInstanceState.getParcelable("srcobj");
      destStation = (Station)savedInstanceState.getParcelable("destobj");
      day = savedInstanceState.getInt("Day");
      month = savedInstanceState.getInt("Month");
      weekday = savedInstanceState.getString("weekday");
      fromStation.setText(sourceName);
      toStation.setText(destName);
      setJourneyDate(weekday, day, month);
    }
  }

}
