/*
 * Shows the trains running between two stations, with a computed fare for each class. onCreate
 * reads the chosen source and destination and widens each to its station cluster. It waits for
 * both cluster lookups and for the fare-charge table to be cached, then queries trains for every
 * from/to pair through one concatenated, replayed stream. One subscriber groups the trains into
 * routeGroups and numbers their adapter positions; the other runs loadPrices on each train and
 * writes the prices back into the row at that position. Menu items open dialogs or settings or
 * share a screenshot, and a download notifier can restart the activity.
 */
package com.ralnodex.railapps.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import c.b.b.b.g.a.we1;
import com.google.gson.Gson;

import com.ralnodex.railapps.database.dao.FareChargesCallable;
import com.ralnodex.railapps.database.dao.FareChargesDaoImpl;
import com.ralnodex.railapps.database.dao.FaresCallable;
import com.ralnodex.railapps.database.dao.FaresDaoImpl;
import com.ralnodex.railapps.database.dao.TrainClassesCallable;
import com.ralnodex.railapps.database.dao.TrainDaoImpl;
import com.ralnodex.railapps.database.dao.TrainsBetweenCallable;
import app.entity.FareInfo;
import app.entity.Station;
import app.entity.Train;
import com.ralnodex.railapps.database.entity.TrainClassInfo;
import com.ralnodex.railapps.database.model.ClassFare;
import app.model.TrainSearchResult;
import app.model.TrainRecord;
import com.ralnodex.railapps.database.model.StationClusters;
import app.model.TravelClassPair;
import app.model.TrainDetail;
import app.event.DownloadNotifier;
import app.util.FareChargesCache;
import com.ralnodex.railapps.util.TrainClass;
import com.ralnodex.railapps.view.adapter.TrainListAdapter;
import app.viewmodel.TrainViewModel;
import app.ui.ClassFilterDialog;
import app.ui.ClassSelectListener;
import app.ui.DateSelectDialog;
import app.ui.DateSelectListener;
import app.ui.LanguageDialog;
import com.rail.hyderabad.R;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Observer;

/**
 * Acts as click listener for the toolbar action views, as receiver of the date and class dialogs'
 * choices, and as a java.util.Observer of DownloadNotifier, which is registered in onCreate and
 * removed in onDestroy.
 */
public class TrainListActivity extends AppCompatActivity implements View.OnClickListener, ClassSelectListener, DateSelectListener, Observer {

    public TrainViewModel viewModel;
    
    /**
     * Holds every subscription started in onCreate so that onDestroy can cancel the whole search
     * and price pipeline at once.
     */
    public CompositeDisposable disposables;
    public TextView sourceText;
    public TextView destText;
    public RecyclerView recyclerView;
    public Gson gson;
    public TrainListAdapter adapter;
    public SharedPreferences preferences;
    public FragmentManager fragmentManager;
    /**
     * One deferred train search per from/to station pair, in nested loop order, concatenated later
     * into routeObservable.
     */
    public List<Observable<List<Train>>> sourceList;
    /**
     * The selected source station first, then any stations of its cluster that the lookup
     * returned; toStations is built the same way for the destination.
     */
    public List<Station> fromStations;
    public List<Station> toStations;
    /**
     * Accumulates the results of every station pair: the pair itself, its non-empty train list as
     * a group, and a flat list of all trains used to skip duplicates.
     */
    public TrainSearchResult routeGroups;
    public LinearLayoutManager layoutManager;
    public Menu optionsMenu;
    /**
     * Set by cacheFares to the shared cache instance; the price code itself reads the static
     * charges map.
     */
    public FareChargesCache fareCache;
    /**
     * Replayed concatenation of the per-pair searches, so both subscribers see every emitted list
     * and the searches run only once.
     */
    public ConnectableObservable<List<Train>> routeObservable;
    /** Complete once the cluster stations of the source, and of the destination, are added. */
    public final CompletableSubject sourceStationsLoaded = CompletableSubject.create();
    /**
     * Subscribed by the destination cluster lookup; it errors instead if that lookup fails, which
     * also fails the fare load chained on it.
     */
    public final CompletableSubject destStationsLoaded = CompletableSubject.create();

    /**
     * Rebuilds the static charges map from the fare rows, keyed by classType, and hands back the
     * shared instance. A later row with a duplicate classType replaces the earlier one, and an
     * empty list leaves the map empty, so every later price lookup would find nothing.
     */
    public final Single<FareChargesCache> cacheFares(List<FareInfo> fares) {
        if (FareChargesCache.instance == null) {
            FareChargesCache.instance = new FareChargesCache();
        }
        // A fresh map on each call, so entries from an earlier activity instance do not survive.
        FareChargesCache.charges = new HashMap<>();
        for (FareInfo fare : fares) {
            FareChargesCache.charges.put(fare.classType, fare);
        }
        fareCache = FareChargesCache.instance;
        return Single.just(fareCache);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(we1.b(newBase));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Renders the whole window into a bitmap, writes it as a PNG under the app's private files
     * directory and passes the file to shareImage. The full view is drawn after the background, so
     * the background only shows where the view leaves pixels uncovered.
     */
    public final void shareScreenshot() {
        Log.e("railsearch", "Taking sharing action");
        View v1 = getWindow().getDecorView().getRootView();
        // The bitmap takes the root view's current size; if the view has not been laid out yet the
        // width or height is zero and createBitmap throws.
        Bitmap b1 = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b1);
        Drawable bgDrawable = v1.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        v1.draw(canvas);

        File storageDir = new File(getFilesDir() + "/DirName");
        Log.e("railsearch", "Storage path is " + storageDir.getAbsolutePath());
        // The directory is created on first use; after that only the file inside it is replaced.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File imgFile = new File(storageDir.getAbsolutePath() + "/someimage.png");
        // The image name is fixed, so each share overwrites the previous screenshot instead of
        // piling up files.
        if (imgFile.exists()) {
            imgFile.delete();
        }
        // Any failure in writing the file is only printed, and shareImage is then not reached, so
        // nothing is offered for sharing.
        try {
            FileOutputStream outputStream = new FileOutputStream(imgFile);
            b1.compress(Bitmap.CompressFormat.PNG, 70, outputStream);
            outputStream.flush();
            outputStream.close();
            Log.e("railsearch", "Bitmap saved done");
            shareImage(imgFile);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.e("railsearch", "Saving Bitmap file");
    }//End of share screen shot

    @Override
    public void onClick(View v1) {
        // Both ids are checked independently; a view with neither id does nothing.
        if (v1.getId() == R.id.DateClick) {
            showDatesDialog();
        }
        if (v1.getId() == R.id.ClassClick) {
            showClassDialog();
        }
    }//End of onClick method

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the default preferences are already loaded when the rest
        // of creation runs.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        this.fromStations = new ArrayList<>();
        this.toStations = new ArrayList<>();
        setContentView(R.layout.trainlist_activity);
        fragmentManager = getSupportFragmentManager();
        Toolbar toolbar = findViewById(R.id.toolbar);
        sourceText = findViewById(R.id.sourcestnID);
        destText = findViewById(R.id.destnID);
        recyclerView = findViewById(R.id.rv);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The caller must supply both stations as parcelables under these keys; requireNonNull
        // turns a missing extra or station into an immediate crash instead of a later null
        // failure.
        Bundle extras = getIntent().getExtras();
        Station sourceStation = Objects.requireNonNull(extras).getParcelable("Stationsrcobj");
        Station destStation = extras.getParcelable("Stationdestobj");
        sourceText.setText(Objects.requireNonNull(sourceStation).getName());
        destText.setText(Objects.requireNonNull(destStation).getName());

        viewModel = ViewModelProviders.of(this).get(TrainViewModel.class);

        adapter = new TrainListAdapter(this, this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        disposables = new CompositeDisposable();
        routeGroups = new TrainSearchResult();
        gson = new Gson();

        // Local alias of the field, used by the method references in the lookups below.
        CompositeDisposable disposables = this.disposables;

        // Each station's cluster is fetched and its own code removed, so the lookups return only
        // the other members. For example, a cluster [A, B, C] for source A leaves fromStations as
        // [A] and looks up [B, C].
        final List<String> sourceStationCodes = StationClusters.getCluster(sourceStation.code);
        final List<String> destStationCodes = StationClusters.getCluster(destStation.code);
        fromStations.add(sourceStation);
        toStations.add(destStation);
        sourceStationCodes.remove(sourceStation.code);
        destStationCodes.remove(destStation.code);

        // Each lookup completes its subject once it has added its cluster stations; the fare load
        // below, and with it the train search, waits for both.
        viewModel.getStations(sourceStationCodes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(stations -> {
                    for (String stationCode : sourceStationCodes) {
                        for (Station fromStation : stations) {
                            if (stationCode.equals(fromStation.code)) {
                                this.fromStations.add(fromStation);
                            }
                        }
                    }
                    return Single.just(stations);
                }).doOnSubscribe(disposables::add).ignoreElement().subscribe(sourceStationsLoaded);

        viewModel.getStations(destStationCodes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(stations -> {
                    for (String stationCode : destStationCodes) {
                        for (Station toStation : stations) {
                            if (stationCode.equals(toStation.code)) {
                                this.toStations.add(toStation);
                            }
                        }
                    }
                    return Single.just(stations);
                }).doOnSubscribe(disposables::add).ignoreElement().subscribe(destStationsLoaded);

        // Load the fares and cache them
        FareChargesDaoImpl fareChargesDao = (FareChargesDaoImpl) this.viewModel.repository.classDao;
        RoomSQLiteQuery faresQuery = RoomSQLiteQuery.acquire("SELECT * FROM fare_charges_table", 0);
        // andThen makes the fare query wait until the source subject and then the destination
        // subject complete. The query runs on the io thread, and cacheFares runs on the main
        // thread. If either lookup fails, the fare chain fails, logError is called and no trains
        // are searched.
        Single<FareChargesCache> maybeFares_1 = sourceStationsLoaded.andThen(destStationsLoaded).andThen(Single.fromCallable(new FareChargesCallable(fareChargesDao, faresQuery)).subscribeOn(Schedulers.io()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::cacheFares);


        sourceList = new ArrayList<>();
        Observable<FareChargesCache> fare1 = maybeFares_1.toObservable();

        // The train search starts only once the fare cache is filled, because loadPrices reads
        // FareChargesCache.charges for every train.
        disposables.add(fare1.subscribe(loadedCache -> {
            // New design work flow
            // Load a pair of trains between the source and destination
            // Then for each of these trains, load the prices
            // Then fill in the price for this train
            // Then fill in the RecycleView
            for (Station fromStation : this.fromStations) {
                for (Station toStation : this.toStations) {
                    TrainDaoImpl trainDao = (TrainDaoImpl) this.viewModel.repository.trainDao;
                    String fromCode = fromStation.code;
                    String toCode = toStation.code;
                    // Joins the route table twice on the same train. R2._id > R1._id keeps only
                    // trains whose destination stop comes after the source stop in route order,
                    // and the third parameter caps the rows.
                    RoomSQLiteQuery routeQuery = RoomSQLiteQuery.acquire("SELECT * FROM train_table T INNER JOIN route_table R1 ON T._id = R1.trainId INNER JOIN route_table R2 ON R2.trainId = R1.trainId INNER JOIN station_table S1 ON R1.stationId = S1._id INNER JOIN station_table S2 ON R2.stationId = S2._id WHERE S1.stationCode = ? AND S2.stationCode = ? AND R2._id > R1._id LIMIT ? ",
                            3);
                    if (fromCode == null) {
                        routeQuery.bindNull(1);
                    } else {
                        routeQuery.bindString(1, fromCode);
                    }
                    if (toCode == null) {
                        routeQuery.bindNull(2);
                    } else {
                        routeQuery.bindString(2, toCode);
                    }
                    // At most one hundred candidate trains are read for each station pair.
                    routeQuery.bindLong(3, 100);
                    // fromCallable defers the query until subscription. Because concat subscribes
                    // to a pair only after the previous pair finishes, routeGroups.trains already
                    // holds the earlier pairs' trains when this filter runs, so a train found for
                    // an earlier pair is dropped here.
                    final Single<List<Train>> routesSource = Single.fromCallable(new TrainsBetweenCallable(trainDao, routeQuery))
                            .flatMap(samplesList -> Observable.fromIterable(samplesList)
                                    // Skip trains that were already found for another station pair
                                    .filter(sample -> {
                                        for (Train known : routeGroups.trains) {
                                            if (known.trainNumber.equals(sample.trainNumber)) {
                                                return false;
                                            }
                                        }
                                        return true;
                                    })
                                    .flatMapSingle(sample -> this.viewModel.repository
                                            .getTrains(sample)
                                            .map(routeStations -> attachRoute(fromStation, sample, toStation, routeStations)))
                                    .toList());
                    // A null list becomes an empty Maybe in sortFares; otherwise the list is
                    // sorted in place before being grouped.
                    Maybe<List<Train>> b2 = routesSource
                            .toMaybe()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(this::sortFares);
                    // Assume to be attaching the routes only if they are valid
                    b2 = b2.flatMap((routesList) -> {
                        return this.addRoutes(routesList, fromStation, toStation);
                    });

                    final Observable<List<Train>> trainRouteStationListSearch = b2.toObservable();
                    this.sourceList.add(trainRouteStationListSearch);
                }
            }

            // Share the loaded trains between the list and the price lookups
            routeObservable = Observable.concat(this.sourceList).replay();
            // Runs once per non-empty pair result. It hands the accumulated groups to the adapter
            // and renumbers every train, so later groups do not disturb earlier positions.
            this.disposables.add(routeObservable.subscribe((trains) -> {
                int i4 = 0;
                Log.e("railsearch", "train mila " + trains.size());

                adapter.schedule = routeGroups;
                // Positions run across groups with one index skipped after each group. Groups of
                // sizes 2 and 3 get positions 0 and 1, then 3, 4 and 5, leaving 2 and 6 unused by
                // trains.
                for (List<Train> subList : routeGroups.groupedTrains) {
                    for (Train rsi : subList) {
                        rsi.position = i4;
                        i4++;
                    }
                    i4++;
                }
                // The first group always has at least one train, because addRoutes rejects empty
                // lists and this handler runs only after a list was added.
                sourceText.setText(routeGroups.groupedTrains.get(0).get(0).travelClassPair.fromClass.getName());
                destText.setText(routeGroups.groupedTrains.get(0).get(0).travelClassPair.toClass.getName());
                adapter.notifyDataSetChanged();
            }, t -> {
                Log.e("railsearch", "Exception happened to get trains from SRC " + "to DST" + t.getMessage());
            }, () -> {
                // Check for empty result set
                if (routeGroups.groupedTrains.size() == 0) {
                    TrainListAdapter emptyAdapter = adapter;
                    emptyAdapter.notifyDataSetChanged();
                    if (emptyAdapter.getItemCount() == 0) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(emptyAdapter.context);
                        dialogBuilder.setTitle(emptyAdapter.context.getResources().getString(R.string.no_train_available));
                        dialogBuilder.setMessage(emptyAdapter.context.getResources().getString(R.string.no_direct_train));
                        dialogBuilder.setNegativeButton(emptyAdapter.context.getResources().getString(R.string.ok_),
                                (dialog, which) -> emptyAdapter.dismissAndFinish(dialog, which));
                        dialogBuilder.create().show();
                    }
                }
            }));

            // Second consumer of the same replayed lists. Each train is priced independently, and
            // results arrive in any order, so the position stored on the train finds its row.
            this.disposables.add(routeObservable.flatMap(trains -> Observable.fromIterable(trains))
                    .flatMapSingle(this::loadPrices)
                    .subscribe((rsi) -> {
                        int position = rsi.position;
                        TrainListAdapter priceAdapter = adapter;
                        // Assumes the position was assigned by the first subscriber, which the
                        // replay delivers before this one for the same list; a position the
                        // adapter cannot resolve is only logged.
                        Train shown = priceAdapter.getTrainAt(position);
                        if (shown != null) {
                            shown.fares = rsi.fares;
                            shown.fareClasses = rsi.fareClasses;
                            priceAdapter.notifyItemChanged(position);
                        } else {
                            Log.e("railsearch", "Incorrect position passed " + position);
                        }
                    }, t -> {
                        Log.e("railsearch", "Exception happened to get price");
                        t.printStackTrace();
                    }));

            // Starts the concatenated searches; from here each pair's result flows to both
            // subscribers above.
            routeObservable.connect();

        }, this::logError));

        // Registered after the pipeline is set up; update is then called for every notification
        // until onDestroy removes it.
        DownloadNotifier.instance.addObserver(this);
    }//End of oncreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that onDateSelected and onClassSelected can reach the action views later; those
        // callbacks need this menu to exist already.
        optionsMenu = menu;
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.munuitems, menu);
        // Both the date and the class items use custom action views, and clicks on those views are
        // routed to onClick, which tells them apart by view id.
        for (int i1 = 0; i1 < menu.size(); i1++) {
            MenuItem item = menu.getItem(i1);
            if (item.getItemId() == R.id.menuitem_date) {
                // Get the action view used in your toolbar
                View v1 = item.getActionView();
                if (v1 != null) {
                    v1.setOnClickListener(this);
                }
            }
            if (item.getItemId() == R.id.menuitem_class) {
                // Get the action view used in your toolbar
                View v1 = item.getActionView();
                if (v1 != null) {
                    v1.setOnClickListener(this);
                }
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the station lookups, the fare load, both train subscribers and the running price
        // queries; the field is then cleared.
        disposables.dispose();
        disposables = null;
        // Unregisters from the notifier so it no longer holds or restarts this finished activity.
        DownloadNotifier.instance.deleteObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.ratting) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.rail.hyderabad");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return true;
        }    else if (id == R.id.language) {
            LanguageDialog fragment = new LanguageDialog();
            fragment.show(fragmentManager, "Language");
            return true;

        }
        else if (id == R.id.shareid) {
            // Shares only when both storage permissions are already granted. Otherwise it shows an
            // explanation first if the system asks for one for both permissions, and in either
            // case it requests them with code 10, which onRequestPermissionsResult handles.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                shareScreenshot();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setTitle(getResources().getString(R.string.permission_needed));
                    dialogBuilder.setMessage(getResources().getString(R.string.permission_storage_text));
                    dialogBuilder.setPositiveButton(getResources().getString(R.string.ok_), (dialog, which) ->
                        ActivityCompat.requestPermissions(TrainListActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10));
                        dialogBuilder.setNegativeButton(getResources().getString(R.string.calcel_), (dialog, which) -> dialog.dismiss());
                        dialogBuilder.create().show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(final int REQUEST_CODE, String[] permissions, int[] grandResults) {
        // Only request code 10 is handled; other results are ignored here.
        if (REQUEST_CODE == 10) { //With this you know what kind of request code was issued
            // Either granted case for user
            if (grandResults.length > 0 && grandResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareScreenshot();
            } else {// User rejected the permission request
                // Lets check if the user clicked on the "Never Ask Again Checkbox"
                boolean showRationale = (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                // If to see the never ask again is clicked, whether showRation is true or false
                if (!showRationale) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setTitle(getResources().getString(R.string.required_permission));
                    dialogBuilder.setMessage(getResources().getString(R.string.permission_storage_text));
                    dialogBuilder.setPositiveButton(getResources().getString(R.string.take_me_to_settings), (dialog, which) -> {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 101);
                    });
                        dialogBuilder.setNegativeButton(getResources().getString(R.string.calcel_), (dialog, which) -> dialog.cancel());
                        dialogBuilder.show();
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void update(java.util.Observable o, Object arg) {
        // The argument must be an Integer; any other type throws ClassCastException here.
        int message = (Integer) arg;
        // On this one value the activity relaunches itself with the intent it was started with, so
        // onCreate runs a fresh search.
        if (message == 67411) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * Returns an empty Maybe for null so the pair is dropped, and otherwise sorts the list in
     * place by the trains' natural order.
     */
    public final Maybe<List<Train>> sortFares(List<Train> fareDetails) {
        Maybe<List<Train>> b2;
        if (fareDetails == null) {
            b2 = Maybe.empty();
        } else {
            // Sort the list
            Collections.sort(fareDetails);
            b2 = Maybe.just(fareDetails);
        }
        return b2;
    }

    private void showDatesDialog() {
        DateSelectDialog fragment = new DateSelectDialog();
        fragment.show(fragmentManager, "SearchTag");
    }

    private void showClassDialog(){
        ClassFilterDialog fragment = new ClassFilterDialog();
        fragment.show(fragmentManager, "SearchTag");
    }
    @Override
    public void onDateSelected(String selectedDate, Date newDate) {
        for (int i1 = 0; i1 < optionsMenu.size(); i1++) {
            MenuItem item = optionsMenu.getItem(i1);
            if (item.getItemId() == R.id.menuitem_date) {
                TextView dateInput = item.getActionView().findViewById(R.id.dateinput);
                dateInput.setText(selectedDate);
                adapter.date = newDate;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClassSelected(String selectedClass) {
        for (int i1 = 0; i1 < optionsMenu.size(); i1++) {
            MenuItem item = optionsMenu.getItem(i1);
            if (item.getItemId() == R.id.menuitem_class) {
                TextView classInput = item.getActionView().findViewById(R.id.classinput);
                classInput.setText(selectedClass);
                adapter.stationCode = this.getClassCode(selectedClass);
                adapter.notifyDataSetChanged();


            }
        }
    }

    /**
     * Maps a displayed class label to its short code by exact text match. "All Class" and any
     * unknown label both give "GN", and the second-sitting label gives "SS" rather than "2S".
     */
    private String getClassCode(String trainClass) {
        String classCode;
        if ("All Class".contentEquals(trainClass) || "GN:Unreserved".contentEquals(trainClass)) {
            classCode = "GN";
        } else if ("SL:Sleeper Class".contentEquals(trainClass)) {
            classCode = "SL";
        } else if ("3A:AC 3 Tier".contentEquals(trainClass)) {
            classCode = "3A";
        } else if ("2A:AC 2 Tier".contentEquals(trainClass)) {
            classCode = "2A";
        } else if ("1A:First Class AC".contentEquals(trainClass)) {
            classCode = "1A";
        } else if ("CC:AC Chair Car".contentEquals(trainClass)) {
            classCode = "CC";
        } else if ("2S:Second Sitting".contentEquals(trainClass)) {
            classCode = "SS";
        } else if ("FC:First Class".contentEquals(trainClass)) {
            classCode = "FC";
        } else if ("EC:Executive Chair Car".contentEquals(trainClass)) {
            classCode = "EC";
        } else {
            classCode = "GN";
        }
        return classCode;
    }

    /**
     * Prices one train. The distance is taken from the numeric status of its source and
     * destination stop records, the train's class labels come from queryTrainClasses, and each
     * label's base fare is read from the fare row for that distance. Charges, tax and rounding are
     * then applied, and the prices are stored on the same Train object.
     */
    public final Single<Train> loadPrices(Train result) {
        String source_avl = "";
        String dest_avl = "";
        List<TrainRecord> availabilities = result.stops;
        TravelClassPair rts = result.travelClassPair;
        Float distance;
        String sourceCode = rts.fromClass.code;
        String destCode = rts.toClass.code;
        // Stops are matched by comparing each record's trainNumber field with the pair's station
        // codes. A source and destination with the same code fill only the source value.
        for (TrainRecord stAvail : availabilities) {
            if (stAvail.trainNumber.equals(sourceCode)) {
                source_avl = stAvail.status;
            } else if (stAvail.trainNumber.equals(destCode)) {
                dest_avl = stAvail.status;
            }
        }
        Float srcAvl = 0f;
        Float dstAvl = 0f;
        // Both statuses are parsed in one try. If the source parse fails, both stay 0 and the
        // distance is 0. If only the destination fails, the distance is minus the source value.
        // Statuses "12.5" and "40" give a distance of 27.5.
        try {
            srcAvl = Float.valueOf(source_avl);
            dstAvl = Float.valueOf(dest_avl);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        distance = dstAvl - srcAvl;

        String trainCode = result.trainNumber;
        TrainDaoImpl trainDao = (TrainDaoImpl) this.viewModel.repository.trainDao;
        // Reads the train's class string, its fare type and its unreserved flag through the
        // train-type table, matched by train number.
        RoomSQLiteQuery classesQuery = RoomSQLiteQuery.acquire("SELECT tr.trclasses,ty.final_type, ty.UNRESERVED FROM train_table tr, trtypes_table ty where tr.trainNo = ?  and tr.trtype=ty._id",
                1);
        if (trainCode == null) {
            classesQuery.bindNull(1);
        } else {
            classesQuery.bindString(1, trainCode);
        }
        return Single.fromCallable(new TrainClassesCallable(trainDao, classesQuery))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::queryTrainClasses)
                .flatMap((baseFares) -> {
                    // Row 0 of the classes array holds the fare labels, for example "type3_SL";
                    // row 1 holds the matching short class codes.
                    String[] allClasses = baseFares.classes[0];
                    // Get base fare for each class
                    return Observable.fromArray(allClasses)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMapSingle((trainClass) -> {
                                FaresDaoImpl faresDao = (FaresDaoImpl) this.viewModel.repository.fareDao;
                                // The same distance is bound to both placeholders, selecting the
                                // fare rows whose range covers that distance.
                                RoomSQLiteQuery fareQuery = RoomSQLiteQuery.acquire("SELECT * FROM fares_table WHERE (range1-1)< ? and range2>= + ?", 2);
                                if (distance == null) {
                                    fareQuery.bindNull(1);
                                } else {
                                    fareQuery.bindDouble(1, distance.floatValue());
                                }
                                if (distance == null) {
                                    fareQuery.bindNull(2);
                                } else {
                                    fareQuery.bindDouble(2, distance.floatValue());
                                }
                                return Single.fromCallable(new FaresCallable(faresDao, fareQuery))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(BaseFare -> {
                                            int actualBaseFare;
                                            if (trainClass.equals("type1_GN")) {
                                                actualBaseFare = BaseFare.type1Gn;
                                            } else if (trainClass.equals("type1_FC")) {
                                                actualBaseFare = BaseFare.type1Fc;
                                            } else if (trainClass.equals("type2_2S")) {
                                                actualBaseFare = BaseFare.type2Ss;
                                            } else if (trainClass.equals("type2_SL")) {
                                                actualBaseFare = BaseFare.type2Sl;
                                            } else if (trainClass.equals("type2_FC")) {
                                                actualBaseFare = BaseFare.type2Fc;
                                            } else if (trainClass.equals("type3_2S")) {
                                                actualBaseFare = BaseFare.type3Ss;
                                            } else if (trainClass.equals("type3_SL")) {
                                                actualBaseFare = BaseFare.type3Sl;
                                            } else if (trainClass.equals("type3_FC")) {
                                                actualBaseFare = BaseFare.type3Fc;
                                            } else if (trainClass.equals("type3_CC")) {
                                                actualBaseFare = BaseFare.type3Cc;
                                            } else if (trainClass.equals("type3_3A")) {
                                                actualBaseFare = BaseFare.type3Ac3;
                                            } else if (trainClass.equals("type3_2A_Lean")) {
                                                actualBaseFare = BaseFare.type3Ac2Lean;
                                            } else if (trainClass.equals("type3_2A_Peak")) {
                                                actualBaseFare = BaseFare.type3Ac2Peak;
                                            } else if (trainClass.equals("type3_3E")) {
                                                actualBaseFare = BaseFare.type3Ac3e;
                                            } else if (trainClass.equals("type3_1A_Lean")) {
                                                actualBaseFare = BaseFare.type3Ac1Lean;
                                            } else if (trainClass.equals("type3_1A_Peak")) {
                                                actualBaseFare = BaseFare.type3Ac1Peak;
                                            } else if (trainClass.equals("type5_CC")) {
                                                actualBaseFare = BaseFare.type5Cc;
                                            } else if (trainClass.equals("type5_3A")) {
                                                actualBaseFare = BaseFare.type5Ac3;
                                            } else if (trainClass.equals("type6_3A")) {
                                                actualBaseFare = BaseFare.type6Ac3;
                                            } else if (trainClass.equals("type6_2A")) {
                                                actualBaseFare = BaseFare.type6Ac2;
                                            } else if (trainClass.equals("type6_1A")) {
                                                actualBaseFare = BaseFare.type6Ac1;
                                            } else if (trainClass.equals("type7_CC")) {
                                                actualBaseFare = BaseFare.type7Cc;
                                            } else if (trainClass.equals("type7_1A")) {
                                                actualBaseFare = BaseFare.type7Ac1;
                                            } else if (trainClass.equals("type8_2S")) {
                                                actualBaseFare = BaseFare.type8Ss;
                                            } else if (trainClass.equals("type8_CC")) {
                                                actualBaseFare = BaseFare.type8Cc;
                                            } else if (trainClass.equals("type9_non_youth")) {
                                                actualBaseFare = BaseFare.type9NonYouth;
                                            } else if (trainClass.equals("type9_youth")) {
                                                actualBaseFare = BaseFare.type9Youth;
                                            } else {
                                                Log.e("railsearch", "Dont expect to come here to get BaseFare " +
                                                        trainClass);
                                                return new ClassFare(9999, "Unknown");
                                            }
                                            ClassFare jts11 = new ClassFare(actualBaseFare, trainClass);
                                            return jts11;
                                        });
                            })
                            .toList()
                            .map(fares -> collectBaseFares(baseFares, distance, result, fares));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(baseFares -> {
                    String[][] classTypes = baseFares.classes;
                    List<Integer> bfs = baseFares.baseFares;
                    Boolean isSF = baseFares.superfast;
                    Float[] values = new Float[classTypes[0].length];
                    // Stops at the shorter of the label and base-fare lists, so a label without a
                    // base fare leaves a null price at its index.
                    for (int i1 = 0; i1 < classTypes[0].length && i1 < bfs.size(); i1++) {
                        float baseFare = bfs.get(i1).intValue();
                        String trainClass = classTypes[0][i1];
                        String classCode = classTypes[1][i1];
                        boolean superfast = isSF;
                        float totalPrice;
                        // Unreserved prices add the class's superfast charge, except for type2
                        // labels, and then round down to a multiple of 5. A base of 47 plus a
                        // charge of 0 gives 45.
                        if (classCode.equalsIgnoreCase("GN")) {
                            if (!trainClass.startsWith("type2")) {
                                // Every label priced here must have an entry in the charges map,
                                // or requireNonNull throws and this train's price fails.
                                baseFare += (float) Objects.requireNonNull(FareChargesCache.charges.get(trainClass)).superfastCharge.intValue();
                            }
                            totalPrice = ((int) (baseFare / 5.0)) * 5;
                        } else {
                            FareInfo fc = FareChargesCache.charges.get(trainClass);
                            // Reserved prices add the reservation and superfast charges and then
                            // apply tax. A type3 label on a non-superfast train drops the
                            // superfast charge. The result is rounded up to a multiple of 5:
                            // reservation 20, base 300, superfast 30 and tax 5 give 367.5, which
                            // becomes 370.
                            totalPrice = (Objects.requireNonNull(fc).reservationCharge.intValue() + baseFare + fc.superfastCharge.intValue())
                                    * (fc.gstPercent.intValue() + 100) / 100.0F;
                            if (trainClass.startsWith("type3") && !superfast){
                                // Proceed with bare minimum calculation
                                totalPrice = (fc.reservationCharge.intValue() + baseFare) * (fc.gstPercent.intValue() + 100) / 100.0F;
                            }
                            double temp = totalPrice / 5.0;
                            int temp2 = (int) temp;
                            // Rounds up only when there is a remainder, so an exact multiple such
                            // as 365 stays 365.
                            if (temp > temp2) {
                                temp2++;
                            }
                            totalPrice = temp2 * 5;
                        }
                        values[i1] = totalPrice;
                    }
                    return values;
                })
                .map(prices -> withPrices(result, prices));
    }

    /**
     * Builds the base-fare list in the order of the labels in row 0, adding the fare of every
     * returned fare whose label matches. Fares whose label matches none, such as the "Unknown"
     * placeholder for an unrecognised label, add nothing, so the list can be shorter than the
     * labels. It also stores the classes array on the train for the adapter.
     */
    public TrainDetail collectBaseFares(TrainDetail baseFares, Float distance, Train result, List<ClassFare> fares) throws Exception {
        String[][] classTypes = baseFares.classes;
        ArrayList<Integer> baseFareList = new ArrayList<>();
        for (int i1 = 0; i1 < classTypes[0].length; i1++) {
            for (ClassFare jts11 : fares) {
                if (classTypes[0][i1].equals(jts11.label)) {
                    baseFareList.add(jts11.id);
                }
            }
        }
        baseFares.baseFares = baseFareList;
        result.fareClasses = baseFares.classes;
        return baseFares;
    }

    /**
     * Turns the stored class string into two parallel arrays: fare labels and class codes. An
     * unreserved entry is placed first where the train type and its unreserved flag call for one,
     * and superfast trains are marked by the fare type's prefix.
     */
    public final SingleSource<TrainDetail> queryTrainClasses(TrainClassInfo rts9) {

        // Missing type or class text becomes empty, so the parsing below yields no classes rather
        // than failing.
        if (rts9.finalType == null) {
            rts9.finalType = "";
        }
        if (rts9.trainClasses == null) {
            rts9.trainClasses = "";
        }
        ArrayList<TrainClass> listTrainClasses = new ArrayList<>();
        String trainType = rts9.finalType;
        String classes = rts9.trainClasses;
        // The class string is read in two-character codes, each prefixed with the train type:
        // "SL3A" with type "type3" gives "type3_SL" and "type3_3A". A trailing odd character is
        // ignored.
        for (int i1 = 0; (i1 + 2) <= classes.length(); i1 = i1 + 2) {
            TrainClass jcd = new TrainClass(trainType + "_" + classes.substring(i1, i1 + 2),
                    classes.substring(i1, i1 + 2));
            listTrainClasses.add(jcd);
        }
        Collections.sort(listTrainClasses);

        String[] trainTypeWithClass = {
                rts9.finalType,
                rts9.trainClasses,
                rts9.unreserved
        };
        // Populate the train class array
        // Add unreserved class when needed
        String unReservedClass = null;
        // The unreserved flag is read only for type2, type3 and SF. type5 to type8 never get an
        // unreserved class, and an unlisted type gets none.
        if (trainTypeWithClass[0].equalsIgnoreCase("type1")) {
            unReservedClass = trainTypeWithClass[0] + "_GN";
        } else if (trainTypeWithClass[0].equalsIgnoreCase("type2")) {
            if (trainTypeWithClass[2].equalsIgnoreCase("Y")) {
                unReservedClass = trainTypeWithClass[0] + "_2S";
            } else if (trainTypeWithClass[2].equalsIgnoreCase("C") &&
                    trainTypeWithClass[1].length() == 0) {
                unReservedClass = trainTypeWithClass[0] + "_2S";
            }
        } else if (trainTypeWithClass[0].equalsIgnoreCase("type3")) {
            if (trainTypeWithClass[2].equalsIgnoreCase("Y")) {
                unReservedClass = trainTypeWithClass[0] + "_2S";
            }
        } else if (trainTypeWithClass[0].equalsIgnoreCase("type5")) {
            unReservedClass = null;
        } else if (trainTypeWithClass[0].equalsIgnoreCase("type6")) {
            unReservedClass = null;
        } else if (trainTypeWithClass[0].equalsIgnoreCase("type7")) {
            unReservedClass = null;
        } else if (trainTypeWithClass[0].equalsIgnoreCase("type8")) {
            unReservedClass = null;
        } else if (trainTypeWithClass[0].equalsIgnoreCase("SF")) {
            if (trainTypeWithClass[2].equalsIgnoreCase("Y")) {
                unReservedClass = "type3_2S";
            }
        }
        if (unReservedClass != null) {
            // The unreserved class goes at index 0 with code "GN", ahead of the sorted reserved
            // classes; the price step selects its rule by that code.
            listTrainClasses.add(0, new TrainClass(unReservedClass, "GN"));
        }
        String[][] returnedClasses = new String[2][];

        String[] baseFareInCode = new String[listTrainClasses.size()];
        int count = 0;
        for (TrainClass jcd : listTrainClasses) {
            String trClass = jcd.label;
            // SF labels are priced with type3 columns. replace changes every "SF" in the label,
            // not only the prefix.
            if (trClass.startsWith("SF")){
                trClass = trClass.replace("SF","type3");
            }
            // The type3 AC 2-tier and first-class labels get a season suffix based on today's
            // date. From 1 August up to 31 August the suffix is Lean, and later in the year it is
            // Peak. From 1 February up to 31 March it is Lean, and through the rest of spring and
            // summer it is Peak. January is always Peak, so 15 March gives Lean and 15 May gives
            // Peak.
            if (trClass.equalsIgnoreCase("type3_2A") || trClass.equalsIgnoreCase("type3_1A")) {
                // Append the season code
                Calendar today = Calendar.getInstance();
                Calendar feb = Calendar.getInstance();
                feb.set(Calendar.DAY_OF_MONTH, 1);
                feb.set(Calendar.MONTH, Calendar.FEBRUARY);
                feb.set(Calendar.HOUR_OF_DAY, 0);
                feb.set(Calendar.MINUTE, 0);
                feb.set(Calendar.SECOND, 0);
                feb.set(Calendar.MILLISECOND, 0);

                Calendar aug = Calendar.getInstance();
                aug.set(Calendar.DAY_OF_MONTH, 1);
                aug.set(Calendar.MONTH, Calendar.AUGUST);
                aug.set(Calendar.HOUR_OF_DAY, 0);
                aug.set(Calendar.MINUTE, 0);
                aug.set(Calendar.SECOND, 0);
                aug.set(Calendar.MILLISECOND, 0);

                if (today.after(aug)) {
                    aug.set(Calendar.MONTH, Calendar.AUGUST);
                    aug.set(Calendar.DAY_OF_MONTH, 31);
                    if (today.before(aug)) {
                        trClass = trClass + "_Lean";
                    } else {
                        trClass = trClass + "_Peak";
                    }
                } else if (today.after(feb)) {
                    feb.set(Calendar.MONTH, Calendar.MARCH);
                    feb.set(Calendar.DAY_OF_MONTH, 31);
                    if (today.before(feb)) {
                        trClass = trClass + "_Lean";
                    } else {
                        trClass = trClass + "_Peak";
                    }
                } else {
                    trClass = trClass + "_Peak";
                }
            }
            baseFareInCode[count++] = trClass;
        }
        returnedClasses[0] = baseFareInCode;
        // Row 1 keeps the codes in the same order as the labels, so an index into either row
        // refers to the same class.
        String[] classesCodes = new String[listTrainClasses.size()];
        count = 0;
        for (TrainClass jcd : listTrainClasses) {
            classesCodes[count++] = jcd.classCode;
        }
        returnedClasses[1] = classesCodes;
        TrainDetail jbf = new TrainDetail(rts9, returnedClasses);

        // The superfast flag comes from the raw fare type before any SF relabelling, so it also
        // covers the labels rewritten to type3 above.
        if (rts9.finalType.startsWith("SF")){
            // This is Superfast Train
            jbf.superfast=true;
        } else {
            jbf.superfast=false;
        }

        return Single.just(jbf);
    }

    public final void logError(Throwable t) {
        // Log refuses a null message, so a throwable without one is logged by its name.
        if (t.getMessage() == null) {
            Log.e("railsearch", t.toString());
            return;
        }
        Log.e("railsearch", t.getMessage());
    }

    /**
     * Stores the prices on the train itself, so the subscriber copies them from the same object
     * into the adapter row.
     */
    public static Train withPrices(Train result, Float[] v) throws Exception {
        result.fares = v;
        return result;
    }

    /**
     * Synchronized because it mutates shared routeGroups. An empty list adds nothing and emits
     * nothing; otherwise the pair, the group and the individual trains are recorded, and the
     * trains list is what later pairs filter against.
     */
    public final synchronized Maybe<List<Train>> addRoutes(List<Train> routes, Station fromStation, Station toStation) {

        if (routes.isEmpty()) {
           return Maybe.empty();
        }
        this.routeGroups.classPairs.add(new TravelClassPair(fromStation, toStation));
        this.routeGroups.groupedTrains.add(routes);
        this.routeGroups.trains.addAll(routes);
        return Maybe.just(routes);
    }

    /**
     * Gives the train the departure time of the stop whose trainNumber field equals the source
     * station code, then attaches all the stop records and the station pair. With no matching
     * stop, the departure time stays unchanged.
     */
    public static Train attachRoute(Station fromStation, Train result, Station toStation, List<TrainRecord> stationAvailability) throws Exception {
        for (TrainRecord stAvail : stationAvailability) {
            if (stAvail.trainNumber.equals(fromStation.code)) {
                result.departureTime = stAvail.departureTime;
            }
        }
        result.stops = stationAvailability;
        result.travelClassPair = new TravelClassPair(fromStation, toStation);
        return result;
    }

    /**
     * Offers the screenshot to other apps through a content URI. The authority is the package name
     * plus ".fileprovider", and the read and write grants let the chosen app open the file.
     */
    public final void shareImage(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String destinationUri = getPackageName() + ".fileprovider";
        // getUriForFile runs before the try, so a missing provider for this authority or a file
        // outside its paths throws out of this method.
        Uri photoURI = FileProvider.getUriForFile(this, destinationUri, file);
        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        try {
            Log.e("railsearch", "starting send intent");
            // Installs an empty VM policy, which replaces any VM checks that were set up before
            // this share.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivity(Intent.createChooser(intent, "Send mail..."));
            Log.e("railsearch", "launching sendinfg intent");
        } catch (Exception ex) {
            Log.e("railsearch", "Error occured " + ex.getMessage());
        }

    }
}
