/*
 * Boots MainActivity against a local RailServer whose address is stored in default preferences,
 * then draws its decor view into a bitmap and checks the labels shown. Native graphics mode and a
 * fixed 411x731dp screen give real drawing at a set size.
 */
package com.ralnodex.railapps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;

import app.TestData;

import com.ralnodex.railapps.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import railapps.stub.RailServer;

/**
 * Starts the app as a user does (its launcher, MainActivity, with the stand-in server), writes a
 * picture of the first screen to target/first-screen.png and lists the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class AppStart {

    @Test
    public void startTheApp() throws Exception {
        // Port 0 lets the server take any free port, which port() reports for the base URL.
        RailServer server = new RailServer(0).start();
        try {
            // commit writes synchronously, so the URL is in place before the activity starts.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("api_base_url", "http://localhost:" + server.port() + "/").commit();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs 500 ms of looper time, so delayed start-up tasks run before the screen is
            // drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View screen = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File file = new File("target/first-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> texts = TestData.texts(screen);
            // Empty TextViews are dropped, so the printed list holds only visible labels.
            texts.removeIf(String::isEmpty);
            System.out.println("First screen (" + file.getAbsolutePath() + ") shows: " + texts);
            // containsAll ignores both order and any extra labels.
            assertTrue(texts.containsAll(List.of("Trains", "Seats", "PNR", "FIND TRAINS")));
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            server.stop();
        }
    }
}
