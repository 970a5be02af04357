/*
 * An immutable station code with its coordinates that can go into an Intent as a Parcelable;
 * LocationService reads a list of these from its GeoList extra.
 */
package app.rail.core.geo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A station on a train's route and where it is, for the station alerts of LocationService.
 */
public class GeofenceItem implements Parcelable {

    public final String stationCode;
    public final double latitude;
    public final double longitude;

    public GeofenceItem(String stationCode, double latitude, double longitude) {
        this.stationCode = stationCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads in the same order that writeToParcel writes, code then latitude then longitude. Java
     * evaluates the delegated constructor's arguments left to right, which keeps that order.
     */
    protected GeofenceItem(Parcel in) {
        this(in.readString(), in.readDouble(), in.readDouble());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stationCode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GeofenceItem> CREATOR = new Creator<GeofenceItem>() {
        @Override
        public GeofenceItem createFromParcel(Parcel in) {
            return new GeofenceItem(in);
        }

        @Override
        public GeofenceItem[] newArray(int size) {
            return new GeofenceItem[size];
        }
    };
}
