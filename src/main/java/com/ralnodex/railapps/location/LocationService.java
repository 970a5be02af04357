/*
 * Keeps a route list and a train number from start intents and registers for GPS updates at most
 * once per instance. On each fix it measures the distance to every listed station, and it notifies
 * each station within the radius whose code is not yet in alerted. The station list, the alerted
 * set and the following flag are shared by onStartCommand, onLocationChanged and onDestroy.
 * START_NOT_STICKY means that if the process is killed, alerts stop until a new start command
 * arrives.
 */
package com.ralnodex.railapps.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.rail.core.geo.GeofenceItem;

import com.rail.hyderabad.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Follows the device's location while a train's live status is open and, once the device comes
 * within RADIUS_METERS of a station of the train's route (ACTION_START_GEOFENCES, extra "GeoList"),
 * posts one notification naming that station, sounded with the ringtone kept in the settings. A new
 * route list starts the alerts afresh.
 */
public class LocationService extends Service implements LocationListener {

    public static final String ACTION_START_LOCATION = "RAILAPPS.LOCATION.ACTION_START_LOCATION";
    public static final String ACTION_START_GEOFENCES = "RAILAPPS.LOCATION.ACTION_START_GEOFENCES";
    public static final float RADIUS_METERS = 2000f;
    private static final String CHANNEL = "station_alerts";

    /**
     * Replaced as a whole by each non-null GeoList. onLocationChanged reads it on the main looper,
     * the same thread that runs onStartCommand.
     */
    public List<GeofenceItem> stations = new ArrayList<>();
    /**
     * Holds the station codes already notified. A code stays here until a new route list clears
     * it, so each station alerts once per list even if the device leaves its radius and comes
     * back.
     */
    public final Set<String> alerted = new HashSet<>();
    public String trainNo;
    /**
     * Keeps followLocation from registering the listener twice; onDestroy resets it.
     */
    private boolean following;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A start intent without trainNo keeps the earlier number, so an intent carrying only
            // a GeoList still names the train in its notifications.
            if (intent.getStringExtra("trainNo") != null) {
                trainNo = intent.getStringExtra("trainNo");
            }
            if (ACTION_START_GEOFENCES.equals(intent.getAction())) {
                // A missing extra leaves the current stations and the alerted set as they are.
                ArrayList<GeofenceItem> list = intent.getParcelableArrayListExtra("GeoList");
                if (list != null) {
                    stations = list;
                    alerted.clear();
                }
            }
            // Runs for every non-null intent, whatever its action, so location is followed even
            // before any route list arrives.
            followLocation();
        }
        return START_NOT_STICKY;
    }

    private void followLocation() {
        // Without fine location permission nothing is registered and following stays false, so a
        // later start command tries again.
        if (following || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Asks for GPS fixes no more often than about every 10 seconds and only after at least 50
        // metres of movement, delivered on the main thread.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10_000L, 50f, this, Looper.getMainLooper());
        following = true;
    }

    @Override
    public void onLocationChanged(Location location) {
        for (GeofenceItem station : stations) {
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    station.latitude, station.longitude, distance);
            // alerted.add returns false for a code already present, so this tests and marks in one
            // step. A station 1,500 m away alerts on the first fix and is skipped on later ones,
            // and exactly 2,000 m still counts.
            if (distance[0] <= RADIUS_METERS && alerted.add(station.stationCode)) {
                notifyStation(station);
            }
        }
    }

    private void notifyStation(GeofenceItem station) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty stored ringtone gives a null sound, so both the channel and the notification
        // are silent.
        String ringtone = getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("ringtonekey", "");
        Uri sound = ringtone == null || ringtone.isEmpty() ? null : Uri.parse(ringtone);
        // A channel keeps the sound it was made with, so each ringtone gets its own channel.
        String channelId = CHANNEL + "_" + Integer.toHexString(String.valueOf(ringtone).hashCode());
        // Channels exist only from Android O; older versions take the sound from the builder's
        // setSound alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Deletes every earlier station-alert channel whose id differs from the current one,
            // so only the channel for the current ringtone remains.
            for (NotificationChannel old : manager.getNotificationChannels()) {
                if (old.getId().startsWith(CHANNEL) && !old.getId().equals(channelId)) {
                    manager.deleteNotificationChannel(old.getId());
                }
            }
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.station_alerts), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.train_marker)
                .setContentTitle(getString(R.string.station_alert_title, station.stationCode))
                .setContentText(getString(R.string.station_alert_text, trainNo, station.stationCode))
                .setSound(sound)
                .setAutoCancel(true);
        // The notification id comes from the station code's hash, so a repeat for the same code
        // replaces the earlier notification instead of adding another.
        manager.notify(station.stationCode.hashCode(), builder.build());
    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        following = false;
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service refuses binds and is used only through start commands.
        return null;
    }
}
