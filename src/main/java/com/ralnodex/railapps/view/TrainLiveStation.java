/*
 * Runs the live station screen, where a LiveStationFragment fills the root layout below two
 * autocomplete station inputs. Both inputs share one TrainSearchAdapter, and picking a suggestion
 * writes a highlighted code and name into the field. The starting station arrives as the stnName
 * intent extra and is prefilled into the from field with its cursor hidden until its clear icon is
 * pressed. The activity observes DownloadNotifier.instance and restarts itself on one specific
 * notification value. In onDestroy both the observer registration and the adapter's
 * CompositeDisposable are released.
 */
package com.ralnodex.railapps.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.event.DownloadNotifier;
import app.melbetor.TrainSearchAdapter;
import app.ui.LiveStationFragment;
import app.ui.StationClearWatcher;
import app.ui.StationInputWatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.entity.Station;
import io.reactivex.disposables.CompositeDisposable;

import com.rail.hyderabad.R;

import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

public class TrainLiveStation extends AppCompatActivity implements View.OnClickListener, Observer {

    public mAutocompleteTV fromStationInput;
    public mAutocompleteTV toStationInput;
    public TrainSearchAdapter stationAdapter;
    public ImageView fromStationClear;
    public ImageView toStationClear;

    /**
     * Passed to the search adapter and disposed in onDestroy, so subscriptions collected in it end
     * with the activity.
     */
    public CompositeDisposable searchHelper;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.from_station_clear) {
            fromStationInput.getText().clear();
            // onCreate hides the cursor after prefilling the station name; clearing the field
            // makes it visible again for typing.
            fromStationInput.setCursorVisible(true);
        }
        if (view.getId() == R.id.to_station_clear) {
            toStationInput.getText().clear();
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchHelper = new CompositeDisposable();

        setContentView(R.layout.activity_live_station_with_fragments);

        Toolbar toolbar = findViewById(R.id.toolbar);
        fromStationInput = findViewById(R.id.stationTxt);
        toStationInput = findViewById(R.id.live_autocomplete_to);
        fromStationClear = findViewById(R.id.from_station_clear);
        toStationClear = findViewById(R.id.to_station_clear);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        String stnName = getIntent().getStringExtra("stnName");
        fromStationInput.setText(stnName);
        fromStationInput.setCursorVisible(false);

        // The same adapter instance backs both inputs, and it starts with no data list.
        stationAdapter = new TrainSearchAdapter(this, R.layout.custom_dropdown, null, searchHelper);


        LiveStationFragment fragment = new LiveStationFragment();
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.root_layout, fragment);
            transaction.commit();
        }
        // Logged at error level on every create, whether or not the fragment was added.
        Log.e("LiveStation", "added fragment");

        fromStationInput.setAdapter(stationAdapter);
        fromStationInput.setOnItemClickListener((parent, view, position, id) ->
        {
            selectStation(fromStationInput, parent, position);
        });
        toStationInput.setAdapter(stationAdapter);
        toStationInput.setOnItemClickListener((parent, view, position, id) ->
                selectStation(toStationInput, parent, position));
        fromStationInput.addTextChangedListener(new StationInputWatcher(this));
        // The two fields get different watcher classes, and each is given this activity.
        toStationInput.addTextChangedListener(new StationClearWatcher(this));
        fromStationClear.setOnClickListener(this);
        toStationClear.setOnClickListener(this);

        // Paired with deleteObserver in onDestroy so the notifier stops calling into this activity
        // once it is destroyed.
        DownloadNotifier.instance.addObserver(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.tlsmenu, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadNotifier.instance.deleteObserver(this);
        searchHelper.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.live_stn_setting:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            default:
                // Any other item goes to the default handling.
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only the value 67411 triggers a restart: the activity finishes and relaunches with its
        // own intent, which keeps the stnName extra.
        if ((Integer) arg == 67411) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    public final void selectStation(mAutocompleteTV stationInput, AdapterView<?> parent, int position) {
        Station item = (Station) parent.getItemAtPosition(position);
        // For code ABC and name X this builds " ABC  X": one leading space, the code, then two
        // spaces before the name.
        String itemName = new StringBuilder(" ")
                .append(item.code).append("  ")
                .append(item.getName()).toString();
        SpannableString ss1 = new SpannableString(itemName);
        // The span runs from 0 to the code length plus 2, covering the leading space, the code and
        // the first of the two spaces; for ABC that is indices 0 to 4.
        ss1.setSpan(new BackgroundColorSpan(Color.rgb(102, 217, 255)), 0, item.code.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stationInput.setText(ss1, TextView.BufferType.SPANNABLE);
        //hide keyboard
        InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The input method service may come back null, and then the keyboard is left as it is.
        if (in != null) in.hideSoftInputFromWindow(stationInput.getWindowToken(), 0);
    }


}
