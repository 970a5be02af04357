/*
 * Shows the live running position of one train by joining three sources: the train's stop list
 * from the local database, its current location from a network API, and station coordinates that
 * are sent to a location service for geofencing. onCreate takes the train from a parcelled Train
 * extra, or else a plain train-number extra. It then starts two independent paths: a stop query
 * that ends in startGeofencing, and fetchMelbeTorStatus, which ends in updateUiFromNetwork. Both
 * paths write shared fields on the same MelbeTorAdapter, so the current stop is only marked once
 * the stops have arrived. The refresh button, the day picker and a download notification all
 * refetch; every Rx subscription goes into one CompositeDisposable that onDestroy disposes.
 */
package com.ralnodex.railapps.view;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;

import c.b.b.b.g.a.we1;
import app.dao.ScheduleDaoImpl;
import app.dao.StationDao;
import app.entity.Station;
import app.entity.Train;
import app.rail.core.geo.GeofenceItem;
import app.rail.core.data.dao.StationQuery;
import app.model.TrainRecord;
import app.model.TrainSummary;
import app.event.DownloadNotifier;
import app.ui.DayFilterDialog;
import app.ui.DaySelectListener;
import app.melbetor.MelbeTorAdapter;
import app.viewmodel.TrainViewModel;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ralnodex.railapps.location.LocationService;
import com.ralnodex.railapps.network.railappsapi.RailAppsApiClient;
import com.ralnodex.railapps.network.railappsapi.RailAppsApiService;
import com.ralnodex.railapps.network.railappsapi.model.RAppsCurrentStn;
import com.ralnodex.railapps.network.railappsapi.model.RAppsTrainLocation;
import com.rail.hyderabad.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

/**
 * onClick serves the date menu action view, onDaySelected is the DaySelectListener callback that
 * receives the chosen day label, and update is the java.util.Observer hook registered with
 * DownloadNotifier for the life of the activity.
 */
public class TrainLiveStatus extends AppCompatActivity implements View.OnClickListener, DaySelectListener, Observer {

    public LinearLayout bottomSliderView;
    public TextView currentStationView, destinationStationView;
    /**
     * Resolved from the slider's CoordinatorLayout params in onCreate; dispatchTouchEvent and the
     * slider click handler dereference it, so it must be set before any touch arrives.
     */
    public BottomSheetBehavior bottomSheetBehavior;

    public TrainViewModel viewModel;
    /**
     * sourceCode and destinationCode come straight from intent extras and are forwarded unchanged
     * to the location service in both startLocationService and startGeofencing.
     */
    public String destinationStation,destinationCode, sourceCode;
    /**
     * Starts as an empty object so the adapter has something to bind before the first network
     * result replaces adapter.trainLocation.
     */
    public RAppsTrainLocation trainLocation;
    /**
     * date holds today as a yyyyMMdd string set once in onCreate; onDaySelected fetches other days
     * with a local value and never changes this field.
     */
    public String trainNo, date;
    public Train trainObject;
    /**
     * Size of the stop list from startGeofencing; updateUiFromNetwork uses it to reach the last
     * stop as a destination fallback.
     */
    public int stationCount;
    public List<TrainRecord> stations; //read all the stations that a specified train stops
    public MelbeTorAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Collects the database, network and geofence subscriptions so that one dispose call in
     * onDestroy cancels all of them.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public RailAppsApiService apiService;
    /**
     * Fallback train number used whenever no Train object was passed in the extras.
     */
    public String intentTrainNo;
    /**
     * Captured in onCreateOptionsMenu; onDaySelected walks it, so it is null until the options
     * menu has been created.
     */
    public Menu menu;
    public FragmentManager fragmentManager;

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(we1.b(context));
    }
    /**
     * Collapses an expanded bottom sheet when a touch starts outside the slider's visible
     * rectangle, comparing raw touch coordinates with that rectangle. The event is always passed
     * on, so the tap still reaches whatever view lies under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect outRect = new Rect();
                bottomSliderView.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY()))
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        return super.dispatchTouchEvent( ev );
    }
    @Override
    public boolean onSupportNavigateUp () {
        onBackPressed();
        return true;
    }
    /**
     * Sends the start action together with the train number and both end-station codes. onCreate
     * calls this only after trainNo has been resolved, either directly or after the location
     * permission is granted.
     */
    public final void startLocationService(){
        Intent intent = new Intent(this, LocationService.class);
        intent.setAction("RAILAPPS.LOCATION.ACTION_START_LOCATION");
        intent.putExtra("trainNo", trainNo);
        intent.putExtra("srcCode", sourceCode);
        intent.putExtra("dstCode", destinationCode);
        startService(intent);
        Log.e("angelapps","Location service started");
    }
    /**
     * Renders the whole window into an ARGB bitmap the size of the root view, then writes it as a
     * PNG to one fixed file under the app's private files directory and hands that file to
     * shareImage.
     */
    public final void shareScreenshot(){
        Log.e("angelapps","Starting action");
        View v1 = getWindow().getDecorView().getRootView();

        Bitmap bmp = Bitmap.createBitmap(v1.getWidth(),
                v1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Drawable bgDrawable = v1.getBackground();
        // The background is painted first, and white is used when there is none, so that areas the
        // views leave transparent come out white in the PNG instead of transparent.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        v1.draw(canvas);

        File file = new File(getFilesDir() + "/"+ "DirName");
        if(!file.exists()){
            file.mkdirs();
        }
        File fileWithinMyDir = new File(file.getAbsolutePath()+"/someimage.png"); //Getting a file within the dir.
        // The same path is reused for every share, so an earlier screenshot is deleted and then
        // overwritten.
        if(fileWithinMyDir.exists()){
            fileWithinMyDir.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(fileWithinMyDir);
            // PNG is lossless, so the quality value 70 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 70, out);
            out.flush();
            out.close();
            Log.e("angelapps","Bitmap saved done");
            shareImage(fileWithinMyDir);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Builds a yyyyMMdd string by zero-padding month and day below 10; Calendar.MONTH counts from
     * zero, hence the +1. For example, month 3 and day 15 give the year followed by "03" and "15".
     * The leading "" makes the + operators join strings instead of adding the integers.
     */
    public final String getTodayDate(){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DATE);
        if(month < 10 && day >= 10) {
            return "" + year +"0"+ month + day;
        }else if(day < 10 && month >= 10) {
            return "" + year + month + "0" + day;
        } else if(day < 10) {
            return "" + year + "0" + month + "0" + day;
        } else {
            return "" + year + month + day;
        }
    }

    /**
     * Reports online only when the mobile or Wi-Fi network is in the CONNECTED state; any other
     * transport counts as offline.
     */
    public final boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Either network type may be missing on the device
        NetworkInfo mobile = cm.getNetworkInfo(0);
        NetworkInfo wifi = cm.getNetworkInfo(1);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * The date menu item's action view is wired to this listener; only a view whose id is
     * DateClick opens the DayFilterDialog, whose choice comes back through onDaySelected.
     */
    @Override public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.DateClick) {
            DayFilterDialog dialog = new DayFilterDialog();
            dialog.show(fragmentManager, "date");
        }
    }

    /**
     * The order of steps matters: views and the bottom sheet behaviour are resolved first, then
     * the adapter, the view model and the API client, and only then do the database and network
     * requests start. Those requests call back into the adapter and apiService.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_status);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        trainLocation = new RAppsTrainLocation();

        recyclerView = findViewById( R.id.rv );
        FloatingActionButton  fab = findViewById(R.id.fab);
        bottomSliderView = findViewById( R.id.sliderViewBottom );
        TextView bottomSliderTitle = findViewById( R.id.bottom_title );
        TextView src = findViewById(R.id.sourceStation);
        TextView dst = findViewById(R.id.destinationStation);
        currentStationView = (TextView) findViewById(R.id.currentStation);
        destinationStationView = (TextView) findViewById(R.id.destinationStnName);

        ViewGroup.LayoutParams layoutParams = bottomSliderView.getLayoutParams();

        // Fails fast if the layout is changed so that the slider is no longer a CoordinatorLayout
        // child with a BottomSheetBehavior, because the touch and click handlers depend on that
        // behaviour.
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layoutParams;

        CoordinatorLayout.Behavior behavior_ = params.getBehavior();

        if (!(behavior_ instanceof BottomSheetBehavior)){
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        bottomSheetBehavior = (BottomSheetBehavior) behavior_;

        // The adapter starts with the empty location object; stops and the real location are put
        // into it later by startGeofencing and updateUiFromNetwork.
        adapter = new MelbeTorAdapter(trainLocation, this);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        date = getTodayDate();

        viewModel = ViewModelProviders.of(this).get(TrainViewModel.class);


        setSupportActionBar(toolbar);
        fragmentManager = getSupportFragmentManager();
        // Throws if no action bar was installed, which cannot happen after the setSupportActionBar
        // call above.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Must be set before the fetchMelbeTorStatus calls below, which read apiService.
        apiService = RailAppsApiClient.getClient(getApplicationContext()).create(RailAppsApiService.class);
        Bundle bundle = getIntent().getExtras();
        intentTrainNo = this.getIntent().getStringExtra("trainNo");
        String trname = this.getIntent().getStringExtra("tname");
        String source = this.getIntent().getStringExtra("sourcestn");
        sourceCode = this.getIntent().getStringExtra("srcCode");
        destinationCode = this.getIntent().getStringExtra("dstCode");
        destinationStation = this.getIntent().getStringExtra("deststn");

        if(source != null && destinationStation != null) {
            Log.e("angelapps", "Source is "+source+" Dest is "+ destinationStation);
            src.setText(source);
            dst.setText(destinationStation);
        }

        // requireNonNull means that starting this screen with no extras at all throws, even when a
        // train number could have been supplied another way.
        trainObject = Objects.requireNonNull(bundle).getParcelable("Trainobj");

        // A parcelled Train wins over the plain trainNo extra for both the number and the display
        // name; the name shown falls back to the tname extra.
        if(trainObject != null){
            trname = trainObject.getName();
            trainNo = trainObject.trainNumber;
        } else {
            trainNo = intentTrainNo;
        }
        bottomSliderTitle.setText(trainNo+"\n"+trname);
        if (trainObject != null) {
            trainNo = trainObject.trainNumber;
            Log.e("angelapps", trainNo+" 1");

            Log.e("angelapps", "getSchedule time " + trainObject.trainNumber);
            // With a Train object the stops come from the repository's getTrains query; the list
            // is delivered on the main thread to startGeofencing, and failures are only logged.
            disposables.add(viewModel.repository.getTrains(trainObject)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result-> {
                                startGeofencing(result, trainObject);
                            },
                            exception-> {
                                Log.e("angelapps","Exception happened to get schedule time");
                                exception.printStackTrace();
                            }));

            // The live request is skipped while offline and a snackbar is shown instead; the stop
            // query above still runs, because it reads the local database.
            if(isNetworkConnected()) {
                fetchMelbeTorStatus(Objects.requireNonNull(trainObject).trainNumber, date);
            } else {
                showNoInternetSnackbar();
            }
        } else {
            trainNo = intentTrainNo;
            Log.e("angelapps", trainNo+" 2");

            Log.e("angelapps", "getSchedule time " + intentTrainNo);
            // Without a Train object the stops are looked up by number, through a cast that
            // requires the repository's scheduleDao to be a ScheduleDaoImpl.
            disposables.add(((ScheduleDaoImpl) viewModel.repository.scheduleDao).getTrainRecords(intentTrainNo)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())

                            .subscribe(
                                    result-> {
                                        startGeofencing(result, trainObject);
                                    },
                                    exception-> {
                                        Log.e("angelapps","Exception happened to get stations iterated");
                                        exception.printStackTrace();
                                    }));

            if(isNetworkConnected()) {
                fetchMelbeTorStatus(Objects.requireNonNull(intentTrainNo), date);
            } else {
                showNoInternetSnackbar();
            }
        }

        // Tapping the slider expands it only from the collapsed state; every other state,
        // including dragging or settling, collapses it.
        bottomSliderView.setOnClickListener(view -> {
            if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED){
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }else{
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        // The refresh button always passes the date field, which onCreate set to today, so it
        // refetches today's status whichever day was last picked.
        fab.setOnClickListener(view -> {
            if(isNetworkConnected()) {
                if (trainObject != null) {
                    Log.e("angelapps", trainObject.trainNumber + " 3");
                    fetchMelbeTorStatus(Objects.requireNonNull(trainObject).trainNumber, date);
                } else
                    fetchMelbeTorStatus(Objects.requireNonNull(intentTrainNo), date);
            } else {
                showNoInternetSnackbar();
            }
        });

        /* Set download notifier to live */
        DownloadNotifier.instance.addObserver(this);

        // Location tracking starts at once only when both fine and coarse permission are granted.
        // If a rationale should be shown for both, a dialog explains first. Otherwise the
        // permissions are requested directly, and the answer returns to onRequestPermissionsResult
        // under request code 100.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationService();
        } else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.permission_needed));
            builder.setMessage(getResources().getString(R.string.permissin_message));
            builder.setPositiveButton(
                    getResources().getString(R.string.ok_),
                    (dialog, which) -> ActivityCompat.requestPermissions(
                            TrainLiveStatus.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            100
                    ));
            // Cancelling only dismisses the dialog, so the location service is not started in that
            // case.
            DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.dismiss();
            builder.setNegativeButton("cancel", cancelListener);
            builder.create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        }
    }
    /**
     * Keeps the menu for onDaySelected and wires this activity as the click listener of the date
     * item's action view. Items without an action view are skipped.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tlivemenus, menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if(menuItem.getItemId() == R.id.dateselect) {
                View v = menuItem.getActionView();
                if(v != null) {
                    v.setOnClickListener(this);
                }
            }
        }
        return true;
    }

    /**
     * Disposing stops pending callbacks from touching the views of a destroyed activity. Removing
     * the observer stops the DownloadNotifier singleton from holding this activity and restarting
     * it later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        DownloadNotifier.instance.deleteObserver(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Screenshot sharing uses the same three-way permission flow as location in onCreate, but
        // with request code 10 and the two storage permissions.
        if (id == R.id.sharelive) {
            Log.e("angelapps","Clicked share live");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.e("angelapps","Already permission granted");
                shareScreenshot();
            } else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.permission_needed));
                builder.setMessage(getResources().getString(R.string.permission_storage_text));
                builder.setPositiveButton(
                        getResources().getString(R.string.ok_),
                        (dialog, which) -> ActivityCompat.requestPermissions(
                                TrainLiveStatus.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                10
                        ));
                builder.setNegativeButton(getResources().getString(R.string.calcel_), (dialog, which) -> dialog.dismiss());
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
            }
            return true;
        } else if(id == R.id.seat) {
            Intent i = new Intent(this, SeatRackActivity.class);
            if(trainObject != null) {
                i.putExtra("TrainNo", trainObject.trainNumber);
            } else {
                i.putExtra("TrainNo", intentTrainNo);
            }
             this.startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the first grant result is checked, which is write storage for code 10 and fine location
     * for code 100. On denial, the settings dialog appears unless both permissions still allow a
     * rationale, which covers the case where the user chose not to be asked again.
     */
    @Override public void onRequestPermissionsResult(int requestCode,
                                                     String permissions[], int[] grantResults) {
        if(requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("angelapps", "permission First time granted");
                shareScreenshot();
                } else {
                    if (!(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                            && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                        showSettingsPermissionDialog();
                    }
                }
            }
            if(requestCode == 100) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationService();
                } else {
                    if (!(shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                            && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION))) {
                        showSettingsPermissionDialog();
                    }
                }
            }
        }

    /**
     * Offers a shortcut to this app's system details page, where permissions can be granted by
     * hand; cancelling just closes the dialog.
     */
    public final void showSettingsPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.required_permission));
        builder.setMessage(getResources().getString(R.string.permission_storage_text));
        builder.setPositiveButton(getResources().getString(R.string.take_me_to_settings),
                        (dialog, which) -> {
                            dialog.cancel();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 101);
                        });
        builder.setNegativeButton(getResources().getString(R.string.calcel_), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Duration 0 is Snackbar.LENGTH_LONG. The snackbar is anchored to the content view and tinted
     * with the app's accent colour.
     */
    public final void showNoInternetSnackbar() {
        Snackbar snackbar = Snackbar.make(Objects.requireNonNull(getWindow().getDecorView().findViewById(android.R.id.content)),
                getResources().getString(R.string.enable_internet), 0);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.ownaccent));
        snackbar.show();
    }
    /**
     * obj must be a non-null Integer. On the value 67411 the activity finishes and relaunches
     * itself with its own intent, so onCreate runs again with the same extras and reloads
     * everything.
     */
    @Override
    public void update(Observable observable, Object obj) {
            if ( (Integer) obj == 67411) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
        }
    }
    /**
     * requireNonNull throws before fetchMelbeTorStatus can return quietly on a null number.
     */
    public final void fetchLiveStatusForDate(String date) {
        // The Train object's number is preferred, which matches the choice made in onCreate and by
        // the refresh button.
        if(trainObject != null) {
            Log.e("angelapps", trainObject.trainNumber + " 4");
            fetchMelbeTorStatus(Objects.requireNonNull(trainObject).trainNumber, date);
        } else
            fetchMelbeTorStatus(Objects.requireNonNull(intentTrainNo), date);
    }
    /**
     * The request carries the train number, the yyyyMMdd run date and the current time. The result
     * is applied on the main thread by updateUiFromNetwork, while errors are only logged and leave
     * the previous display in place. Each call adds a new subscription, so repeated taps can
     * overlap, and the last response to arrive is the one shown.
     */
    public final void fetchMelbeTorStatus(String trainnumber, String date) {
        if(trainnumber == null)
            return;
        RailAppsApiService service = apiService;
        // The time is formatted with a numeric zone offset, such as +0530, in the device's default
        // time zone; the UK locale keeps the digits ASCII.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK);
        String nowAsISO = df.format(new Date());
        Log.e("angelapps", "RApps-getMelbeTorStatus " + trainnumber + " " + date);
        disposables.add(service.getMelbeTor(trainnumber, date, nowAsISO, "YOUR_API_KEY")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    result-> {
                        updateUiFromNetwork(result);
                    },
                    exception-> {
                        Log.e("angelapps","Exception happened to get live train status");
                        exception.printStackTrace();
                    }));
    }

    /**
     * Puts the new location into the adapter and finds the stop row the train is at or just past,
     * stored as adapter.mappedStation. It then scrolls to that row and fills the current and
     * destination station labels. A null result changes nothing.
     */
    public final void updateUiFromNetwork(RAppsTrainLocation result) {
        Log.e("angelapps", "UpdateUIFromNetwork");
        if(result!= null) {
            if (result.getResponseCode() != null) {
                if (result.getResponseCode().equals("200")) {
                }
            }
            adapter.trainLocation = result;
            // Mapping needs the stop list from startGeofencing; if the network answer arrives
            // first, the previous mappedStation is kept and only the location is refreshed.
            if (adapter.stops != null) {
                RAppsCurrentStn currentStn = result.getCurrentStation();
                if (currentStn != null) {
                    TrainSummary currentPosition = null;
                    boolean found = false;
                    int index = 0;
                    // Look for the current station among the stops of the route
                    for (TrainRecord record : adapter.stops) {
                        if (record.trainNumber.contentEquals(currentStn.getStationCode())) {
                            String code = record.trainNumber;
                            Float progress = adapter.getProgress(index, currentStn);
                            currentPosition = new TrainSummary();
                            currentPosition.trainName = code;
                            currentPosition.trainId = index;
                            currentPosition.rating = progress;
                            found = true;
                            break;
                        }
                        index++;
                    }
                    if (!found) {
                        // Otherwise take the last stop before the first one scheduled after the current station
                        int previousIndex = -1;
                        int position = 0;
                        TrainRecord previous = null;
                        for (TrainRecord record : adapter.stops) {
                            int day = record.distance;
                            if (adapter.selectedDay == day
                                    && currentStn.getScheduleArrival().compareTo(record.departureTime) < 0) {
                                if (previous == null) {
                                    previous = record;
                                }
                                // previousIndex starts at -1 and grows for every row, whatever its
                                // day, so at row k it equals k-1. For stops A, B, C with the match
                                // at C, position becomes 1 and previous is B. A match on row 0
                                // leaves position at 0 and uses that stop itself.
                                if (previousIndex >= 0) {
                                    position = previousIndex;
                                }
                                Log.e("angelapps", currentStn.getScheduleArrival() + "->" + record.departureTime
                                        + " pos " + position);
                                String code = previous.trainNumber;
                                Float progress = adapter.getProgress(position, currentStn);
                                currentPosition = new TrainSummary();
                                currentPosition.trainName = code;
                                currentPosition.trainId = position;
                                currentPosition.rating = progress;
                                break;
                            }
                            previousIndex++;
                            previous = record;
                        }
                    }
                    // Stays null when neither search finds a row, which clears any earlier
                    // highlight.
                    adapter.mappedStation = currentPosition;
                } else {
                    adapter.mappedStation = null;
                }
            }
            TrainSummary currentPosition = adapter.mappedStation;
            if (currentPosition != null) {
                // trainId holds the row index from the mapping above, so the list scrolls to the
                // marked stop.
                adapter.recyclerView.scrollToPosition(currentPosition.trainId);
            }
            if (result.getCurrentStation() != null) {
                String currentStation = result.getCurrentStation().getStationName();
                // The view is looked up again each time instead of relying on the field set in
                // onCreate.
                currentStationView = findViewById(R.id.currentStation);
                currentStationView.setText(currentStation != null ? currentStation : "");

                if (stations != null) {
                    // The destination extra wins; otherwise the last stop's trainName is shown.
                    // The stationCount check prevents reading index -1 when the stop list is empty
                    // and there is no extra.
                    if (destinationStation != null || stationCount > 0)
                    destinationStationView.setText(destinationStation != null ? destinationStation :
                            stations.get(stationCount - 1).trainName + "");
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
	
    /**
     * Runs on the main thread once the stop list arrives. It gives the stops to the adapter and
     * looks up their stations with one IN query, with a placeholder for each stop code and
     * bindings counted from 1. It then sorts the rows back into route order, turns them into
     * geofence items and sends them, with the train details, to the location service. The
     * trainObject parameter hides the field and is null on the number-only path, so the train type
     * defaults to 1.
     */
    public final void startGeofencing(List<TrainRecord> trainRecordArray, Train trainObject) {
        stationCount = trainRecordArray.size();
        stations = trainRecordArray;
        adapter.stops = trainRecordArray;
        adapter.notifyDataSetChanged();
        List<String> stationCodes = new ArrayList<>();
        for(TrainRecord item : trainRecordArray) {
            stationCodes.add(item.trainNumber);
        }
        Log.e("angelapps", "getGeoLocationsOfStations " + stationCodes.size() + stationCodes.toString());
        StationDao stationDao = (StationDao) viewModel.repository.stationDao;
        StringBuilder sql = new StringBuilder("SELECT * FROM station_table WHERE stationCode IN (");
        int size = stationCodes.size();
        StringUtil.appendPlaceholders(sql, size);
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql.append(")").toString(), size);
        int argIndex = 1;
        for (String code : stationCodes) {
            if (code == null) {
                query.bindNull(argIndex);
            } else {
                query.bindString(argIndex, code);
            }
            argIndex++;
        }
        // The query, both map steps and the subscriber all run on an io thread, and startService
        // is called from there. A failure is only logged, and then no geofences are sent.
        disposables.add(Single.fromCallable(new StationQuery(stationDao, query))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map(result -> reorderStations(result, stationCodes))
            .map(this::toGeofenceItems)
            .subscribe(
                result-> {
                    Intent intent = new Intent(this, LocationService.class);
                    intent.setAction("RAILAPPS.LOCATION.ACTION_START_GEOFENCES");

                    // The cast holds because toGeofenceItems builds an ArrayList.
                    ArrayList<GeofenceItem> geofenceItems = (ArrayList<GeofenceItem>) result;
                    intent.putParcelableArrayListExtra("GeoList", geofenceItems);
                    intent.putExtra("trainNo", trainNo);
                    intent.putExtra("srcCode", sourceCode);
                    intent.putExtra("dstCode", destinationCode);
                    intent.putExtra("date", date);
                    if(trainObject != null) {
                        intent.putExtra("trType", trainObject.trainType);
                    } else {
                        intent.putExtra("trType", 1);
                    }
                    startService(intent);
                },
                exception-> {
                    Log.e("angelapps","Error geo fencing");
                }));
    }
    /**
     * An IN query gives no particular row order, so the rows are put back into the order of the
     * route's codes. A station whose code appears twice in the route is added twice, and a code
     * with no database row is dropped.
     */
    private List<Station> reorderStations(List<Station> input, List<String> stationCodes) {
        ArrayList<Station> output = new ArrayList<Station>();

        for (String item: stationCodes) {
            for (Station stn: input) {
                if (item.contentEquals(stn.code)) {
                    output.add(stn);
                }
            }
        }

        Log.e("angelapps", "After reodering the stations as per route");
        for (Station stn: output) {
            Log.e("angelapps", stn.code);
        }
        return output;
    }

	/**
	 * Creates one item per station from its code, latitude and longitude, keeping the input order,
	 * so the geofences follow the route.
	 */
	public final List<GeofenceItem> toGeofenceItems(List<Station> stations) {
        ArrayList<GeofenceItem> geofenceItems = new ArrayList<>();
        for(Station station : stations) {
            GeofenceItem item = new GeofenceItem(station.code, station.latitude, station.longitude);
            geofenceItems.add(item);
        }
        return geofenceItems;
    }

    /**
     * The content URI authority is the package name plus .fileprovider, which must match the app's
     * declared FileProvider, or getUriForFile throws before the try block. The grant flags let the
     * chosen app read the private file.
     */
    public final void shareImage(File file){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);


        try {
            // A VmPolicy built from an empty Builder replaces any VM policy already set, so no VM
            // checks are active when the chooser starts.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // If no app can take the chooser, the exception is only logged.
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_mail)));
        } catch (Exception e)  {

            Log.e("angelapps","Error occured "+ e.getMessage());
        }
    }

	/**
	 * menu must already be set by onCreateOptionsMenu. The chosen label is shown in the date item
	 * and mapped to a run date and adapter.selectedDay. Today and All Dates give today with 0,
	 * Yesterday gives one day back with 1, and Tomorrow gives one day ahead with 0. Any other
	 * label gives two days back with 2. The fetch returns on the main thread only after this
	 * method ends, so the mapping sees the new selectedDay.
	 */
	@Override
    public void onDaySelected(String daySelected) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if(menuItem.getItemId() == R.id.dateselect) {
                TextView txtview = menuItem.getActionView().findViewById(R.id.livedateinput);
                txtview.setText(daySelected);

                if(daySelected.compareTo("Today") == 0 || daySelected.compareTo("All Dates") == 0) {
                    String adate = getTodayDate();
                    fetchLiveStatusForDate(adate);
                    Log.e("angelapps", " we got from date format Today/All dates :" + adate);
                    adapter.selectedDay = 0;
                } else if(daySelected.compareTo("Yesterday") == 0) {
                    Calendar c = Calendar.getInstance();
                    // Calendar.add handles month and year rollover, so stepping back from the
                    // first of a month gives the last day of the month before.
                    c.add(Calendar.DATE, -1);
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH) + 1;
                    int day = c.get(Calendar.DATE);
                    String adate = formatDate(year, month, day);
                    Log.e("angelapps", " we got from date format Yesterday :" + adate);
                    fetchLiveStatusForDate(adate);
                    adapter.selectedDay = 1;
                } else if(daySelected.compareTo("Tomorrow") == 0) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, 1);
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH) + 1;
                    int day = c.get(Calendar.DATE);
                    String adate = formatDate(year, month, day);
                    Log.e("angelapps", " we got from date format Tomorrow :" + adate);
                    fetchLiveStatusForDate(adate);
                    adapter.selectedDay = 0;
                } else {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, -2);
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH) + 1;
                    int day = c.get(Calendar.DATE);
                    String adate = formatDate(year, month, day);
                    Log.e("angelapps", " we got from date format day before yesterday :" + adate);
                    fetchLiveStatusForDate(adate);
                    adapter.selectedDay = 2;
                }
            }
        }
    }

    /**
     * Gives the same yyyyMMdd padding as getTodayDate; month 11 and day 5 give the year followed
     * by "11" and "05". The "" in the last branch is needed because year + month + day alone would
     * add the integers instead of joining them.
     */
    public final String formatDate(int year, int month, int day) {
        if (month < 10 && day >= 10) {
            return year + "0" + month + day;
        } else if (day < 10 && month >= 10) {
            return "" + year + month + "0" + day;
        } else if (day < 10) {
            return year + "0" + month + "0" + day;
        } else {
            return year + "" + month + day;
        }
    }
}
