package app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import app.model.TrainRecord;
import app.model.TravelClassPair;

import java.io.Serializable;
import java.util.List;

/**
 * A row of train_table. A search between two stations also fills in the fields below the running
 * days: the route, the station pair it was found for, its classes and fares, and its list
 * position.
 */
@Entity(tableName = "train_table")
public class Train implements Parcelable, Serializable, Comparable<Train> {

    @PrimaryKey
    @ColumnInfo(name = "_id")
    public int id;

    @ColumnInfo(name = "trainNo")
    public String trainNumber;

    @ColumnInfo(name = "trainName")
    public String name;

    @ColumnInfo(name = "trtype")
    public int trainType;

    public boolean sunday;
    public boolean monday;
    public boolean tuesday;
    public boolean wednesday;
    public boolean thursday;
    public boolean friday;
    public boolean saturday;

    /** Route rows, as ScheduleDaoImpl.getTrainRecords gives them. */
    @Ignore
    public List<TrainRecord> stops;
    @Ignore
    public TravelClassPair travelClassPair;
    /** [0] fare keys, [1] class codes, in the same order. */
    @Ignore
    public String[][] fareClasses;
    /** One fare per entry of fareClasses[0]. */
    @Ignore
    public Float[] fares;
    /** Departure from the source station of travelClassPair. */
    @Ignore
    public String departureTime;
    @Ignore
    public int position;

    public Train() {
    }

    @Ignore
    protected Train(Parcel in) {
        id = in.readInt();
        trainNumber = in.readString();
        name = in.readString();
        trainType = in.readInt();
        boolean[] days = new boolean[7];
        in.readBooleanArray(days);
        sunday = days[0];
        monday = days[1];
        tuesday = days[2];
        wednesday = days[3];
        thursday = days[4];
        friday = days[5];
        saturday = days[6];
        departureTime = in.readString();
    }

    public String getName() {
        return name;
    }

    /** Earlier departures first; a train without a departure time goes last. */
    @Override
    public int compareTo(Train other) {
        if (departureTime == null || other.departureTime == null) {
            return departureTime == null ? (other.departureTime == null ? 0 : 1) : -1;
        }
        return departureTime.compareTo(other.departureTime);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(trainNumber);
        dest.writeString(name);
        dest.writeInt(trainType);
        dest.writeBooleanArray(new boolean[]{sunday, monday, tuesday, wednesday, thursday, friday, saturday});
        dest.writeString(departureTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Train> CREATOR = new Creator<Train>() {
        @Override
        public Train createFromParcel(Parcel in) {
            return new Train(in);
        }

        @Override
        public Train[] newArray(int size) {
            return new Train[size];
        }
    };
}
