/*
 * Robolectric test of LocationService posting a proximity alert for a train's route. The service
 * is started with ACTION_START_GEOFENCES, a train number and a list of station points, then fed
 * GPS fixes through the shadow LocationManager. Notifications are counted on the shadow
 * NotificationManager. The test also checks that the alert channel's sound is the ringtone stored
 * in "mypref" at start, that a later start command for another train alerts again with the newer
 * ringtone, and that no alert follows destroy.
 */
package com.ralnodex.railapps.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import app.rail.core.geo.GeofenceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void moveTo(double latitude, double longitude) {
        // Each move first advances the looper clock by 11 seconds, then injects a fix, then idles
        // so that the service handles it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Both timestamps are set so the fix carries a current time, and Android may refuse a
        // location that lacks them.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nearingARouteStationPostsOneAlertNamingIt() {
        // The fine location permission is granted before the service starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putString("ringtonekey", "content://media/internal/audio/media/7").commit();
        Intent intent = new Intent(app, LocationService.class).setAction(LocationService.ACTION_START_GEOFENCES)
                .putExtra("trainNo", "12713")
                .putParcelableArrayListExtra("GeoList", new ArrayList<>(Arrays.asList(
                        new GeofenceItem("SC", 17.4337, 78.5016), new GeofenceItem("KZJ", 17.9784, 79.5302))));
        // create followed by startCommand delivers the intent as a first start, with start id 1.
        ServiceController<LocationService> controller = Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A point between the two stations, far from both, posts nothing.
        moveTo(17.70, 79.00);
        assertEquals(0, shadowOf(notifications).size());
        // Two fixes in a row near KZJ give a single notification, not two.
        moveTo(17.9800, 79.5350);
        moveTo(17.9790, 79.5320);
        assertEquals(1, shadowOf(notifications).size());
        Notification alert = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(alert.extras.getString(Notification.EXTRA_TITLE).contains("KZJ"));
        assertTrue(alert.extras.getString(Notification.EXTRA_TEXT).contains("12713"));
        // The channel's sound is the ringtone saved before the start.
        assertEquals("content://media/internal/audio/media/7", notifications.getNotificationChannel(alert.getChannelId()).getSound().toString());

        // the next train's route alerts afresh, with the ringtone chosen since
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putString("ringtonekey", "content://media/internal/audio/media/9").commit();
        // A second start command on the same service, for train 17201, after a newer ringtone has
        // been saved.
        controller.withIntent(new Intent(intent).putExtra("trainNo", "17201")).startCommand(0, 2);
        moveTo(17.9795, 79.5310);
        // The KZJ alert appears again for the new train, even though it was already posted for
        // 12713.
        alert = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(alert.extras.getString(Notification.EXTRA_TEXT).contains("17201"));
        assertEquals("content://media/internal/audio/media/9", notifications.getNotificationChannel(alert.getChannelId()).getSound().toString());

        controller.destroy();
        // After destroy, a fix right at SC leaves the count at one.
        moveTo(17.4337, 78.5016);
        assertEquals(1, shadowOf(notifications).size());
    }
}
