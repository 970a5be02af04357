/*
 * Runs the main screen: a toolbar with a navigation drawer, a tab pager of fragments, and menu
 * actions for language, settings, sharing, rating and fetching a newer train database. onCreate
 * first makes sure a database file named trainDb.db exists. It does this by promoting a waiting
 * trainDb_temp.db or by copying a bundled asset. It then stores the current database date and
 * version in shared preferences and asks for location permission. The latestdb drawer item chains
 * the view model's database info, a server update check and a DownloadManager enqueue, then
 * registers a broadcast receiver and subscribes this activity to DownloadNotifier. When
 * DownloadNotifier later reports id 67422 while the activity is started, update rebuilds the Room
 * database, reassigns the repository's six DAO fields and restarts the activity.
 */
package com.ralnodex.railapps.view;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import c.b.b.b.g.a.we1;
import app.database.DatabaseHolder;
import app.download.DownloadCompleteReceiver;
import app.event.DownloadNotifier;
import app.melbetor.TrainListAdapter;
import app.model.DbInfo;
import app.repository.TrainRepository;
import app.ui.LanguageDialog;
import app.ui.TabsPagerAdapter;
import app.ui.TrainSearchFragment;
import app.util.AppSession;
import app.viewmodel.TrainViewModel;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ralnodex.railapps.location.LocationService;
import com.ralnodex.railapps.model.db.TrainDatabase;
import com.ralnodex.railapps.network.dbapi.DbApiClient;
import com.ralnodex.railapps.network.dbapi.DbApiService;
import com.ralnodex.railapps.network.dbapi.model.DbServerResponse;
import com.rail.hyderabad.R;

import androidx.room.Room;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, Observer {
    /**
     * Mirrors the "agreed" preference; onCreate sets that preference to true on the first run, and
     * nothing else here reads this field.
     */
    public boolean agreed;
    /**
     * Collects the Rx subscriptions made in onCreate and in the latestdb flow, and is also handed
     * to TabsPagerAdapter; onDestroy disposes all of them at once.
     */
    public CompositeDisposable disposables;
    /**
     * Set in onAttachFragment and used only by the clear_search menu item; it stays null until a
     * TrainSearchFragment has attached.
     */
    public TrainSearchFragment searchFragment;
    public FragmentManager fragmentManager;
    public SharedPreferences prefs;
    /**
     * True only between onStart and onStop; update checks it, so a download report that arrives
     * while the activity is in the background does nothing.
     */
    public boolean started =false;

    public TrainViewModel viewModel;
    /**
     * At most one receiver is registered per activity instance, because registerDownloadReceiver
     * creates one only while this is null; onDestroy unregisters it and resets it to null.
     */
    public DownloadCompleteReceiver downloadReceiver = null;
    /**
     * Copy of the "recreate" preference, read in onCreate and again in onPostResume.
     */
    public boolean recreate;
    public DbApiService dbApiService;
    /**
     * Text after the last slash of the new database path from the server; it is set in
     * startDbDownload before the enqueue and passed to DownloadCompleteReceiver.
     */
    public String dbFileName;


    /**
     * Every resource and service lookup made through this activity goes through the context
     * returned by we1.b for the original base context.
     */
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(we1.b(context));
    }

    /**
     * Back first closes an open drawer, otherwise it does the default back action; in both cases
     * it then pops one fragment back-stack entry if one exists.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

        FragmentManager sfm = getSupportFragmentManager();
        boolean pop = false;
        if (sfm.getBackStackEntryCount() > 0) {
            sfm.popBackStack();
            pop = true;
        }

        // The title is reset to "railapps" only when nothing was popped; requireNonNull would
        // throw if no action bar were set, and onCreate sets the toolbar as action bar.
        if (pop)
            ;
        else {
            Objects.requireNonNull(getSupportActionBar()).setTitle("railapps");
        }
    }

    /**
     * The database file is prepared before super.onCreate and setContentView, so the file is in
     * place before the layout and the pager adapter are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        downloadReceiver = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        agreed = prefs.getBoolean("agreed", false);
        recreate = prefs.getBoolean("recreate", false);
        disposables = new CompositeDisposable();
        // Clearing the flag here keeps onPostResume of this new instance from reading true and
        // calling recreate() again in a loop.
        if (recreate) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("recreate", false);
            editor.apply();
        }
        new ArrayList<>();
        viewModel = ViewModelProviders.of(this).get(TrainViewModel.class);
        Context context = getApplicationContext();
        {
            // Creates the AppSession singleton only the first time; later activity instances reuse
            // it.
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession();
            }

            // A waiting trainDb_temp.db takes priority: the old trainDb.db is deleted and the temp
            // file renamed to it. An existing trainDb.db alone is kept. With neither file present,
            // the bundled asset is copied.
            File oldFile = context.getDatabasePath("trainDb.db");
            File newFile = context.getDatabasePath("trainDb_temp.db");
            if ( (newFile).exists() ){
                Log.e ("RailLog","New file exists and trying to rename." );
                if ( (oldFile).exists() ){
                    oldFile.delete();
                }
                newFile.renameTo( oldFile);
                context.getDatabasePath("trainDb_temp.db").delete();
            }else if ((oldFile).exists() ) {
                Log.e ("RailLog","File exists so nothing doing");

            } else {
                Log.e ("RailLog","Copying file from assets folder" );
                // The app's database directory may not exist yet on a fresh install, before any
                // database has been opened, so it is created before the copy.
                oldFile.getParentFile().mkdirs();
                try {
                    InputStream          is = context.getAssets().open("secundDb1.db");
                    OutputStream myOutput = new FileOutputStream(oldFile);

                    //transfer bytes from the inputfile to the outputfile
                    byte[] buffer = new byte[1024];
                    int length;
                    // Copies at most 1024 bytes per read and stops when read returns -1 at end of
                    // stream; a 2500-byte asset is written as 1024, 1024 and 452 bytes.
                    while ((length = is.read(buffer, 0, 1024)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }

                    //Close the streams
                    myOutput.flush();
                    myOutput.close();
                    is.close();

                } catch( IOException e){
                    e.printStackTrace();
                    Log.e ("RailLog","Db writing issues" );
                    // A partly copied file must not be taken for the database at the next start.
                    oldFile.delete();
                }
            }
        }

        // Only the first run writes the preference; later runs read true and skip this.
        if (!agreed) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("agreed", true);
            editor.apply();
        }

        // Database info is loaded on an io thread and handed to saveDbInfo on the main thread,
        // which saveDbInfo needs because it uses the prefs field; the subscription has no error
        // handler of its own.
        disposables.add (viewModel.getDbInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::saveDbInfo, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION));

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        fragmentManager = getSupportFragmentManager();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // A null tint list shows the drawer menu icons in their own colors instead of a single
        // tint.
        navigationView.setItemIconTintList(null);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
           R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // register the toggle as drawer listener and sync its indicator with the drawer state
        drawer.addDrawerListener(toggle);
        // Puts the arrow fully at the open (1.0) or closed (0.0) position to match the drawer, as
        // syncState would.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            toggle.onDrawerSlide(drawer, 1.0F);
        } else {
            toggle.onDrawerSlide(drawer, 0.0F);
        }
        if (toggle.isDrawerIndicatorEnabled()) {
            DrawerArrowDrawable arrowDrawable = toggle.getDrawerArrowDrawable();
            // The description names the action a tap will perform, so an open drawer gets the
            // "close" text.
            int contentDescription = drawer.isDrawerOpen(GravityCompat.START) ? R.string.navigation_drawer_close : R.string.navigation_drawer_open;
            if (getSupportActionBar() == null) {
                Log.w("ActionBarDrawerToggle",
                        "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            }
            toolbar.setNavigationIcon(arrowDrawable);
            toolbar.setNavigationContentDescription(contentDescription);
        }

        navigationView.setNavigationItemSelectedListener(this);
        final TabLayout tabLayout = findViewById(R.id.tabLayout);
        final ViewPager viewPager = findViewById(R.id.vpager);
        // The pager adapter gets the same CompositeDisposable, which onDestroy disposes.
        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(
                getSupportFragmentManager(), this, disposables);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Both fine and coarse location must already be granted; otherwise both are requested with
        // code 10, which onRequestPermissionsResult handles.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            // Permission has already been granted
            Log.e("RailLog", "App running with permission");
        } else {
            // Permission is missing and must be requested.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Display a dialog with rationale.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String perm_neded = getResources().getString(R.string.permission_needed);
                builder.setTitle(perm_neded);
                String permiss_mess = getResources().getString(R.string.permissin_message);
                builder.setMessage(permiss_mess);
                String ok_ = getResources().getString(R.string.ok_);
                builder.setPositiveButton(ok_, (dialog, id) ->
                        ActivityCompat.requestPermissions (MainActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, 10));
                DialogInterface.OnClickListener onClickListener =(dialog, id) -> dialog.dismiss();
                builder.setNegativeButton("cancel", onClickListener);
                builder.create().show();
            } else {
                // location permission has not been granted yet.
                ActivityCompat.requestPermissions (this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
            }
        }
    }

    /**
     * Returning true makes the inflated menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    /**
     * Stops LocationService, disposes all subscriptions, and unregisters the download receiver if
     * one exists. It also removes this activity from DownloadNotifier so update is not called on a
     * destroyed instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, LocationService.class));
        disposables.dispose();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        DownloadNotifier.instance.deleteObserver(this);
    }

    /**
     * Language and settings consume the event. clear_search removes the three stored recent-search
     * keys, then falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.language) {
            LanguageDialog languageDialog = new LanguageDialog();
            languageDialog.show(fragmentManager, "Language");
            return true;
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;

        }

        if (id == R.id.clear_search)
        {
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove("item1");
            edit.remove("item2");
            edit.remove("item3");
            edit.apply();
            // The list is emptied and the toast shown only when the fragment has attached and its
            // adapter holds at least one train.
            if (searchFragment!=null) {
                TrainListAdapter adapter=searchFragment.trainListAdapter;
                if (adapter!=null&&adapter.trains.size()!=0){
                    adapter.trains.clear();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(this, "Recent Searches Cleared", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When another screen has set the "recreate" preference, the activity is rebuilt here. The new
     * instance's onCreate then clears the flag.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        recreate = prefs.getBoolean("recreate", false);

        if (recreate) {
            recreate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only request code 10, the location request, is handled, and only the first result, the
        // fine-location permission, is checked.
        if (requestCode == 10) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("RailLog", "App running with permission");
            } else {
                // Permission was denied.
                boolean showRat = shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION) &&
                        shouldShowRequestPermissionRationale(
                                Manifest.permission.ACCESS_COARSE_LOCATION);
                // The settings dialog appears only when the system would not show a rationale for
                // both permissions. Its positive button opens this app's details settings with
                // request code 101.
                if (!showRat) {
                    // setting open.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    String permGranted = getResources().getString(R.string.requires_permission);
                    builder.setTitle(permGranted);
                    String permiss_setting = getResources().getString(R.string.setting_perm_message);
                    builder.setMessage(permiss_setting);
                    String takeSet = getResources().getString(R.string.take_me_to_settings);
                    builder.setPositiveButton(takeSet, (di, id) -> {
                        di.cancel();
                        Intent appSettingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        appSettingIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(appSettingIntent, 101);
                    });
                    String cancl = getResources().getString(R.string.calcel_);
                    builder.setNegativeButton(cancl, (di, id) -> {
                        di.cancel();
                        // User cancelled the dialog
                    });
                    builder.show();
                }
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        started=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started=false;
    }

    /**
     * The argument is cast to int, so any non-Integer notification argument throws here.
     */
    @Override
    public void update(Observable o, Object arg) {
        int id = (int)arg;
        Intent i;
        // On id 67422 while started, the open Room database is closed and a new one is built on
        // trainDb.db. The closing happens first so two instances are not left open on the same
        // file.
        if (id==67422 && started) {
            i = getIntent();
            DatabaseHolder databaseHolder = DatabaseHolder.instance;
            if (databaseHolder != null) {
                if (databaseHolder.database == null) {
                    databaseHolder.database = Room.databaseBuilder(
                            MainActivity.this, TrainDatabase.class, "trainDb.db").build();
                }
                // close the currently open database before reopening it
                TrainDatabase databasetemp = DatabaseHolder.instance.database;
                if (databasetemp.isOpen()) {
                    databasetemp.close();
                }
                DatabaseHolder.instance.database = Room.databaseBuilder(
                        MainActivity.this, TrainDatabase.class, "trainDb.db").build();
            }
            TrainRepository traindbrepo = TrainRepository.instance;
            // The repository's database and all six DAOs are taken from the new database. The DAOs
            // held before belong to the closed instance.
            TrainDatabase tDb =
                    DatabaseHolder.getInstance(MainActivity.this).database;
            traindbrepo.database = tDb;
            TrainRepository trainrepo = TrainRepository.instance;
            trainrepo.trainDao = trainrepo.database.trainDao();
            trainrepo = TrainRepository.instance;
            trainrepo.stationDao = trainrepo.database.stationDao();
            trainrepo = TrainRepository.instance;
            trainrepo.scheduleDao = trainrepo.database.scheduleDao();
            trainrepo = TrainRepository.instance;
            trainrepo.fareDao = trainrepo.database.fareDao();
            trainrepo = TrainRepository.instance;
            trainrepo.classDao = trainrepo.database.classDao();
            trainrepo = TrainRepository.instance;
            trainrepo.quotaDao = trainrepo.database.quotaDao();
            // Finishing and starting the same intent replaces this activity with a fresh instance;
            // 67411 is then sent to the remaining DownloadNotifier observers.
            finish();
            startActivity(i);
            DownloadNotifier.instance.notifyDownload(67411);
        }

    }

    /**
     * Remembers the TrainSearchFragment for clear_search; other fragments are ignored, and a later
     * search fragment replaces the earlier one.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof TrainSearchFragment) {
            searchFragment = (TrainSearchFragment) fragment;
        }
    }

    /**
     * Items that return early leave the drawer open. latestdb and unmatched ids fall through to
     * closing the drawer at the end.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_language) {
            LanguageDialog languageDialog = new LanguageDialog();
            languageDialog.show(fragmentManager, "Language");
            return true;
        }

        if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        // The shared text is the playStore_link string, then the two_empty_break string, then the
        // store page URL.
        if (id == R.id.nav_share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String playStoreLink = getResources().getString(R.string.playStore_link);
            String forward_space = getResources().getString(R.string.two_empty_break);
            String play_Store_url ="https://play.google.com/store/apps/details?id=com.rail.hyderabad";
            String shareString =  playStoreLink + forward_space + play_Store_url;

            String title = getResources().getString(R.string.app_name);

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);

            String share_using = getResources().getString(R.string.share_using);
            startActivity(Intent.createChooser(shareIntent, share_using));
            return true;
        }

        if (id == R.id.nav_rating) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.rail.hyderabad");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
            return true;
        }

        // The intent is limited to one package; isIntentResolvable prevents an
        // ActivityNotFoundException when that app is missing, and the tap then does nothing.
        if (id == R.id.nav_whatsapp) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            String playStoreLink = getResources().getString(R.string.playStore_link);
            String forward_space = getResources().getString(R.string.two_empty_break);
            String play_Store_url ="https://play.google.com/store/apps/details?id=com.rail.hyderabad";
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    playStoreLink + forward_space + play_Store_url);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            if (isIntentResolvable(sendIntent)){
                startActivity(sendIntent);
            }
            return true;
        }
        if (id == R.id.nav_facebook) {
            Uri uri = Uri.parse("https://www.facebook.com/examplepage/");
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, uri);
            facebookIntent.setPackage("com.facebook");
            if (isIntentResolvable(facebookIntent)){
                startActivity(facebookIntent);
            }
            return true;
        }
        if (id == R.id.nav_twitter){
            Uri uri = Uri.parse("https://twitter.com/spotifyindia");
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, uri);
            twitterIntent.setPackage("com.twitter");
            if (isIntentResolvable(twitterIntent)){
                startActivity(twitterIntent);
            }
            return true;
        }
        // Chain: database info is read on io, and its first entry's date and version are stored in
        // preferences. They are sent with the device id from we1.a and the "HYDSUB" tag to the
        // update check. The server response goes to startDbDownload, and the resulting download id
        // goes to registerDownloadReceiver.
        if (id == R.id.latestdb){
            Log.e ("RailLog", "downloadDbIfNewAvailable");
            dbApiService = DbApiClient.getClient(getApplicationContext()).create(DbApiService.class);
            disposables.add ((
                    (viewModel.getDbInfo().subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()).flatMap(db_list -> {
                        DbApiService apiService = dbApiService;
                        Log.e ("RailLog" ,"Check if DB available");
                        // Only a non-empty list leads to the server check.
                        if (db_list!=null && db_list.size() > 0){
                            final String device_id = we1.a(MainActivity.this);
                            String str = db_list.get(0).version.toString();
                            prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("dbdate", db_list.get(0).date);
                            editor.putString("dbVer", db_list.get(0).version.toString());
                            editor.apply();

                            Log.e ("RailLog", device_id+" "+ str +" HYDSUB");
                            Log.e ("RailLog", "checkIfDbUpdatesAvailable");
                            Log.e ("RailLog", device_id+" "+ str +" HYDSUB");
                            return apiService.checkIfDbUpdateAvailble(device_id, str,
                                    "YOUR_API_PASSWORD", "HYDSUB")
                                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
                        }
                        return null;
                    })).toSingle()
                    .flatMap(new Function<DbServerResponse,Single<Long>>() {
                        @Override
                        public Single<Long> apply(DbServerResponse dbServerResponse) {
                                return startDbDownload(dbServerResponse);
                        }
                    }))
                    .subscribe(downloadId -> registerDownloadReceiver((Long) downloadId), newerror -> {
                        Log.e ("RailLog" , "Error while downloading DB");
                        Log.e ("RailLog", ((Throwable) newerror).getMessage());
                    }));
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }
    /**
     * A null response returns null, and so does any response code other than "3". Code "3" returns
     * a Single that enqueues the new file with DownloadManager on an io thread and emits its
     * download id.
     */
    public final Single<Long> startDbDownload (DbServerResponse response) {
        Log.e ("RailLog", "Download DB if available");
        if (response==null)
            return null;
        Uri dwnld_Uri = Uri.parse(response.getNewdbpath());
        // Set before the response code is checked, so it is updated even when no download follows.
        dbFileName = dwnld_Uri.getLastPathSegment();
        if (response.getResponseCode().contentEquals("3")){
            Log.e ("RailLog", response.getNewdbpath());
            return Single.fromCallable ((Callable<Long>)
                    () -> {
                        String tempdburl = response.getNewdbpath();
                        Long downloadId = null;
                        Uri uri = Uri.parse(tempdburl);
                        if (uri != null) {
                            DownloadManager downloadManager =
                                    (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                                    | DownloadManager.Request.NETWORK_MOBILE);
                            request.setTitle("Train database download");
                            request.setDescription("Updates for train data.");
                            request.setNotificationVisibility(
                                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setVisibleInDownloadsUi(false);
                            // The file is saved in the root of the app's external files directory
                            // under the URL's last path segment, the same name stored in
                            // dbFileName.
                            request.setDestinationInExternalFilesDir(MainActivity.this, null,
                                    uri.getLastPathSegment());
                            request.setMimeType("*/*");
                            long enqueue = downloadManager.enqueue(request);
                            Log.e ("RailLog", "File downloader ID " + enqueue);
                            downloadId = enqueue;
                        }
                        return downloadId;
                    }
            ).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io()) ;
        } else {
            Log.e ("RailLog", "API response code for DB information "+
                    response.getResponseCode());
            return null;
        }
    }
    /**
     * java.util.Observable ignores a second addObserver for the same object. The receiver is
     * created only once, so a later call keeps the first receiver and its first download id.
     */
    public final void registerDownloadReceiver (Long downloadId) {
        DownloadNotifier.instance.addObserver(this);
        IntentFilter localIntentFilter = new IntentFilter(
                "android.intent.action.DOWNLOAD_COMPLETE");
        if (downloadReceiver==null) {
            downloadReceiver = new DownloadCompleteReceiver(downloadId, dbFileName);
            registerReceiver(downloadReceiver, localIntentFilter);
        }
    }
    /**
     * True when at least one installed activity can handle the intent.
     */
    public final boolean isIntentResolvable(Intent i) {
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(i, 0);
        return activities.size() > 0;
    }

    /**
     * Each entry overwrites the same two keys, so the last entry's date and version remain; with
     * two entries the second wins, and an empty list writes nothing.
     */
    public final void saveDbInfo (List<DbInfo> dbInfos ) {
        for (DbInfo info : dbInfos) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("dbdate", info.date);
            editor.putString("dbVer", info.version.toString());
            editor.apply();
        }
    }

}
