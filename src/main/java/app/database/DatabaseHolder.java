/*
 * Opens the Room train database stored as trainDb.db once, on the first getInstance call, and then
 * returns that same holder and database to every caller.
 */
package app.database;

import android.content.Context;

import androidx.room.Room;

import com.ralnodex.railapps.model.db.TrainDatabase;

/**
 * Holds the one open train database.
 */
public class DatabaseHolder {

    public static DatabaseHolder instance;

    public TrainDatabase database;

    /**
     * Synchronized, so two threads calling first still build only one database.
     */
    public static synchronized DatabaseHolder getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHolder();
            instance.database = Room.databaseBuilder(context.getApplicationContext(),
                    TrainDatabase.class, "trainDb.db").build();
        }
        return instance;
    }
}
