/*
 * Robolectric tests of MainActivity's database update: a request from the navigation drawer, a
 * DownloadManager download from the local RailServer, and the swap after a restart. setUp installs
 * the bundled database and writes into a temporary folder a copy marked as version 6 with one
 * train renamed. It then deletes trainDb.db, serves the folder, and points the base URL at the
 * server. startMain waits until "dbVer" is stored, and the tests play the download manager's part
 * by fetching the file and broadcasting completion. Success must leave trainDb_temp.db and restart
 * the screens. Failure must leave no temp file and keep the activity running, and a server with
 * nothing newer must get no request.
 */
package com.ralnodex.railapps.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.TestData;
import app.entity.Train;
import app.repository.TrainRepository;

import com.google.android.material.navigation.NavigationView;
import com.ralnodex.railapps.database.dao.TrainDaoImpl;
import com.rail.hyderabad.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import railapps.stub.RailServer;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RailServer server;
    private File databases;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestData.installDatabase(app);
        databases = Files.createTempDirectory("databases").toFile();
        // the server's newer database: the bundled one as version 6, with a renamed train
        File newer = new File(databases, "secundDb_v6.db");
        // The copy is taken from the freshly installed bundled database, so the newer file differs
        // only in the two updates below.
        Files.copy(app.getDatabasePath("trainDb.db").toPath(), newer.toPath());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(newer.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE dbinfo_table SET version = 6");
        db.execSQL("UPDATE train_table SET trainName = 'Satavahana SF Express' WHERE trainNo = '12713'");
        db.close();
        // The first start then begins without a database file in place.
        app.getDatabasePath("trainDb.db").delete();
        // The server serves the temporary folder on any free port.
        server = new RailServer(0, databases).start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("api_base_url", "http://localhost:" + server.port() + "/").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Only tests that started MainActivity have a controller. Ending it before the server
        // stops keeps the shutdown in order.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private MainActivity startMain(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // A stored "dbVer" is the sign that start-up has finished its database work.
        TestData.await(() -> PreferenceManager.getDefaultSharedPreferences(app).getString("dbVer", null) != null);
        return controller.get();
    }

    private static void latestDatabase(MainActivity activity) {
        // Calls the drawer listener directly with the latestdb menu item, as a tap would.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.latestdb));
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Asks for the latest database and returns the id of the download it enqueues. */
    private long downloadStarted(MainActivity activity) throws InterruptedException {
        latestDatabase(activity);
        // Waits for both a recorded request and the registered receiver, because the completion
        // broadcast sent later reaches only a registered receiver.
        TestData.await(() -> downloads().getRequestCount() == 1 && activity.downloadReceiver != null);
        // The download id is not known to the test, so ids are scanned upward from 0. The await
        // above ensures that a request exists.
        long id = 0;
        while (downloads().getRequest(id) == null) {
            id++;
        }
        return id;
    }

    @Test
    public void aNewerDatabaseIsDownloadedAndServedAfterTheRestart() throws Exception {
        MainActivity activity = startMain(null);
        // The bundled database is version 5, one below the served file.
        assertEquals("5", PreferenceManager.getDefaultSharedPreferences(app).getString("dbVer", null));
        // A TrainListActivity is opened as well, to show that the update also finishes and
        // restarts other open screens.
        Intent stations = new Intent(app, TrainListActivity.class)
                .putExtra("Stationsrcobj", new app.entity.Station()).putExtra("Stationdestobj", new app.entity.Station());
        TrainListActivity trainList = Robolectric.buildActivity(TrainListActivity.class, stations).create().get();

        long id = downloadStarted(activity);
        DownloadManager.Request request = downloads().getRequest(id);
        // The request must point at the server's files path, with the versioned file name.
        String address = "http://localhost:" + server.port() + "/files/secundDb_v6.db";
        assertEquals(address, shadowOf(request).getUri().toString());

        // what DownloadManager does: fetch the file into the app's external files folder, then broadcast
        try (InputStream in = new URL(address).openStream()) {
            Files.copy(in, new File(app.getExternalFilesDir(null), "secundDb_v6.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The status is set before the broadcast, so the receiver's status query sees a success.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        // After success, the new file sits beside the live one as trainDb_temp.db, and both
        // activities finish.
        assertTrue(app.getDatabasePath("trainDb_temp.db").exists());
        assertTrue(activity.isFinishing());
        assertTrue(trainList.isFinishing());
        // MainActivity restarts itself, then 67411 restarts the other screens
        assertEquals(TrainListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // Removing "dbVer" makes startMain wait for the restarted activity to store the version
        // afresh, instead of passing at once on the old value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("dbVer").commit();
        startMain(restart);
        assertEquals("6", PreferenceManager.getDefaultSharedPreferences(app).getString("dbVer", null));
        // By the time version 6 is stored, the temp file is gone.
        assertTrue(!app.getDatabasePath("trainDb_temp.db").exists());
        // Queries through the DAO of the repository instance now in use. The renamed train proves
        // that the served file is the one open.
        List<Train> trains = ((TrainDaoImpl) TrainRepository.instance.trainDao).searchTrains("12713", 1).blockingFirst();
        assertEquals("Satavahana SF Express", trains.get(0).getName());
    }

    @Test
    public void aFailedDownloadInstallsNothing() throws Exception {
        MainActivity activity = startMain(null);
        long id = downloadStarted(activity);
        // The same broadcast with a failed status must install nothing and restart nothing.
        shadowOf(downloads().getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.getDatabasePath("trainDb_temp.db").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withNoNewerDatabaseNothingIsEnqueued() throws Exception {
        // Renaming the served file to version 5 makes it match the installed version, so nothing
        // newer is on offer.
        new File(databases, "secundDb_v6.db").renameTo(new File(databases, "secundDb_v5.db"));
        MainActivity activity = startMain(null);
        latestDatabase(activity);
        // The test waits for the "Error while downloading DB" log under RailLog as the sign that
        // the check ended, then finds no request.
        TestData.await(() -> ShadowLog.getLogsForTag("RailLog").stream()
                .anyMatch(log -> "Error while downloading DB".equals(log.msg)));
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
