/*
 * Test helpers that copy the bundled asset database into the app's database path, run the
 * Robolectric main looper until a condition holds, and gather the texts under a view.
 * installDatabase clears both holder instances before overwriting the file, so no open connection
 * is left on the replaced copy. await is used after starting work whose results are posted back to
 * the main thread.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.database.DatabaseHolder;
import app.repository.TrainRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Puts the bundled database in place as MainActivity does, and waits for background work. */
public final class TestData {

    private TestData() {
    }

    /**
     * Any open database is closed before the file is overwritten, and the parent folder is created
     * first because a fresh test app may not have one.
     */
    public static void installDatabase(Context context) throws Exception {
        if (DatabaseHolder.instance != null) {
            DatabaseHolder.instance.database.close();
        }
        DatabaseHolder.instance = null;
        TrainRepository.instance = null;
        File db = context.getDatabasePath("trainDb.db");
        db.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("secundDb1.db");
             OutputStream out = new FileOutputStream(db)) {
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks and stops as soon as read returns no bytes or -1 at the
            // end of the stream.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    /** Runs the main looper until condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, and the condition is checked before each idle, so a
        // condition that already holds returns after only the final idle.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the tasks posted to the main thread, and the short sleep gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after success runs any tasks posted together with the final result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of view and of every view inside it. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Depth first: a view's own text comes before its children's, and children are visited in
        // index order. Empty texts are kept.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
