/*
 * Maps a station_table row, with code and name stored in the stationCode and stationName columns,
 * and lets a station travel between components as a Parcelable.
 */
package app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A row of station_table. Passed between screens as a Parcelable and kept in preferences as JSON.
 */
@Entity(tableName = "station_table")
public class Station implements Parcelable {

    @PrimaryKey
    @ColumnInfo(name = "_id")
    public int id;

    @ColumnInfo(name = "stationCode")
    public String code;

    @ColumnInfo(name = "stationName")
    public String name;

    public double latitude;

    public double longitude;

    public Station() {
    }

    /**
     * Room ignores this constructor and uses the empty one. The reads must follow the exact order
     * that writeToParcel writes, id, code, name, latitude, longitude, or values land in the wrong
     * fields.
     */
    @Ignore
    protected Station(Parcel in) {
        id = in.readInt();
        code = in.readString();
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls CREATOR to rebuild Station objects and arrays from a Parcel.
     */
    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };
}
