/*
 * Binds a train's stops to a RecyclerView as a vertical timeline, one card per TrainRecord in
 * stops, using separate layouts for the first, middle and last cards. Each card's height grows
 * with the distance to the next stop, and the card shows a localized name, the distance and times.
 * When trainLocation has a route, the times come from the route entry whose station code matches
 * the stop; otherwise the stop's own times are used. The card whose code equals
 * mappedStation.trainName also shows a train icon, placed in proportion to how far along its
 * segment the train is. Binding reads stops, trainLocation and mappedStation fresh on every call,
 * so they must be set before the list is refreshed.
 */
package app.melbetor;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import c.b.b.b.g.a.we1;
import app.model.StationEventType;
import app.model.TrainSummary;
import app.model.TrainRecord;

import com.ralnodex.railapps.network.railappsapi.model.RAppsCurrentStn;
import com.ralnodex.railapps.network.railappsapi.model.RAppsTrainLocation;
import com.ralnodex.railapps.network.railappsapi.model.RAppsTrainRoute;
import com.rail.hyderabad.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MelbeTorAdapter extends RecyclerView.Adapter {

    /**
     * Supplies resources for strings, colors and dp conversion, so it must be non-null before any
     * bind.
     */
    public Context context;
    /**
     * Each record's status is parsed as a number and shown with " km", so it is read as a
     * cumulative distance, and the last record's value is the route total. The list starts empty,
     * so no cards appear until it is filled.
     */
    public List<TrainRecord> stops = new ArrayList<>();
    /**
     * Live position data; when it is null or has no route, cards fall back to the times in their
     * own TrainRecord.
     */
    public RAppsTrainLocation trainLocation;
    /**
     * Stays null until assigned, and while it is null no card is marked. Its trainName is matched
     * against a stop's code, and its rating gives the distance travelled into that stop's segment.
     */
    public TrainSummary mappedStation;

    public MelbeTorAdapter(RAppsTrainLocation location, Context context) {
        this.trainLocation = location;
        this.context = context;
        this.mappedStation = null;
        selectedDay = 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the first card, 1 a middle card and 2 the last card, as chosen by
        // getItemViewType.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        if (viewType == 0) {
            itemView = inflater.inflate(R.layout.livetraincardstart, parent, false);
        } else if (viewType == 1) {
            itemView = inflater.inflate(R.layout.livetraincard, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.livetraincardend, parent, false);
        }

        return new TrainStopViewHolder(itemView);
    }

    public RecyclerView recyclerView;

    public int selectedDay = 0;
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public int counter = 10;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrainStopViewHolder mholder = (TrainStopViewHolder) holder;
        //Decide upon the height for this card.
        if (stops != null) {
            // Both the total and the segment are read from status, for example total 100 with this
            // stop at 20 and the next at 40 gives a segment of 20.
            Double totalDistance = Double.valueOf(stops.get(stops.size() - 1).status);
            Double segmentDistance = 0.0;
            if (position < stops.size() - 1) {
                segmentDistance = Double.valueOf(stops.get(position + 1).status) - Double.valueOf(stops.get(position).status);
            }
            // Holders are recycled, so the icon is hidden on every bind and shown again only on
            // the marked card.
            mholder.icon.setVisibility(View.INVISIBLE);
            // Middle and first cards get 105 dp plus their share of stops.size()*60 dp. For
            // example, 5 stops with a segment of 20 out of 100 gives 105 + 0.2*300 = 165 dp. The
            // last card has no next segment and stays at 105 dp.
            int height = stops.size() - 1 != position ? (int) (105.0 + (segmentDistance / totalDistance) * (stops.size()*  60)) : 105;
            counter += 10;
            // Fresh params replace whatever height a recycled holder had from its previous
            // position.
            mholder.itemLayout.setLayoutParams(new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(context, height)
            ));
            // Schedule times are filled from the record itself only when there is no live route to
            // take them from.
            boolean showTime = trainLocation == null || trainLocation.getTrainRoute() == null || trainLocation.getTrainRoute().size() <= 0;
            int totalStops = stops.size();
            TrainRecord trainRecord = stops.get(position);
            TextView stationName = mholder.stationName;
            Locale.getDefault().getDisplayLanguage();
            // Pick the station name for the selected language.
            String localizedName;
            // Ordinals 0 and 8 both use trainName, ordinals 1 to 7 use the matching extra-language
            // field, and any other ordinal leaves the name empty.
            switch (we1.c().ordinal()) {
                case 0:
                    localizedName = trainRecord.trainName;
                    break;
                case 1:
                    localizedName = trainRecord.nameSecondLanguage;
                    break;
                case 2:
                    localizedName = trainRecord.nameThirdLanguage;
                    break;
                case 3:
                    localizedName = trainRecord.nameFourthLanguage;
                    break;
                case 4:
                    localizedName = trainRecord.nameFifthLanguage;
                    break;
                case 5:
                    localizedName = trainRecord.nameSixthLanguage;
                    break;
                case 6:
                    localizedName = trainRecord.nameSeventhLanguage;
                    break;
                case 7:
                    localizedName = trainRecord.nameEighthLanguage;
                    break;
                case 8:
                    localizedName = trainRecord.trainName;
                    break;
                default:
                    localizedName = "";
                    break;
            }
            // A missing translation shows as an empty name rather than the text "null".
            stationName.setText(localizedName == null ? "" : localizedName);
            mholder.kilometers.setText(trainRecord.status + " km");
            if (showTime) {
                // The scheduled arrival is taken from the record's departureTime field, and the
                // scheduled departure from formatDepartureTime().
                mholder.scheduledArrival.setText(formatTime(trainRecord.departureTime, position, totalStops, StationEventType.ARRIVAL));
                mholder.scheduledDeparture.setText(formatTime(trainRecord.formatDepartureTime(), position, totalStops, StationEventType.DEPARTURE));
            }
            // With a live route, both scheduled columns are overwritten below and the actual
            // columns are filled as well.
            if (trainLocation != null && trainLocation.getTrainRoute() != null) {
                int totalStops1 = stops.size();
                List<RAppsTrainRoute> trainRoutes = trainLocation.getTrainRoute();
                //Find the route entry for this station, trying the same position first.
                RAppsTrainRoute mroute = null;
                // A quick check at the same index avoids the scan when the route and stops line
                // up. Otherwise the first route entry with a matching station code wins, and
                // mroute stays null when none matches.
                if(trainRoutes.size()> position && trainRoutes.get(position).getStationCode().contentEquals(stops.get(position).trainNumber)){
                    //Well  correct assumption about fixed order.
                    mroute = trainRoutes.get(position) ;
                } else // blindly check all of them.
                {
                    for (RAppsTrainRoute route : trainRoutes) {
                        if(route.getStationCode().contentEquals(stops.get(position).trainNumber)){
                            mroute = route;
                            break;
                        }
                    }
                }
                if (mroute != null) {
                    // A delay above 10 turns the actual time red; anything else, including an
                    // unparsable delay, uses the on-time color.
                    if (isDelayed(mroute.getDelayInArrival())) {
                        mholder.actualArrival.setTextColor(Color.RED);
                    } else {
                        mholder.actualArrival.setTextColor(ContextCompat.getColor(context, R.color.color_ontime));
                    }
                    mholder.actualArrival.setText(formatTime(mroute.getActualArrival(), position, totalStops1, StationEventType.ACT_ARRIVAL));
                    mholder.scheduledArrival.setText(formatTime(mroute.getScheduleArrival(), position, totalStops1, StationEventType.ARRIVAL));
                    if (isDelayed(mroute.getDelayInDeparture())) {
                        mholder.actualDeparture.setTextColor(Color.RED);
                    } else {
                        mholder.actualDeparture.setTextColor(ContextCompat.getColor(context, R.color.color_ontime));
                    }
                    mholder.actualDeparture.setText(formatTime(mroute.getActualDeparture(), position, totalStops1, StationEventType.ACT_DEPARTURE));
                    mholder.scheduledDeparture.setText(formatTime(mroute.getScheduleDeparture(), position, totalStops1, StationEventType.DEPARTURE));
                } else {
                    //This station is not found for some reason
                    TrainRecord stop = stops.get(position);
                    mholder.actualArrival.setText(formatTime(stop.departureTime, position, totalStops1, StationEventType.ACT_ARRIVAL));
                    mholder.actualDeparture.setText(formatTime(stop.formatDepartureTime(), position, totalStops1, StationEventType.ACT_DEPARTURE));
                }
                //Mark the active card for current active card
                RAppsCurrentStn current = trainLocation.getCurrentStation();
                boolean onBoard = false;
                String station = stops.get(position).trainNumber;
                // Marking needs both a live current station and a mapped station, but only the
                // mapped station's trainName is compared with this stop's code.
                if (current != null && mappedStation != null) {
                    Log.e("railinfo", "" + current.getStationCode() + " mapped " + mappedStation.trainName);
                    if (station.equals(mappedStation.trainName)) {
                        onBoard = true;
                    }
                } else {
                    Log.e("railinfo", "Live current stn not mapped ");
                }

                if (onBoard) {
                    mholder.icon.setVisibility(View.VISIBLE);
                    Float stopLocation = 0f;
                    Float totalStopLength;
                    // If any status fails to parse, the total falls back to 10 per stop. The
                    // segment keeps whatever was computed before the failure, which is 0 if the
                    // failure came first.
                    try {
                        totalStopLength = Float.valueOf(stops.get(stops.size() - 1).status);
                        if (position + 1 < stops.size()) {
                            Float currentStopLocation = Float.valueOf(stops.get(position).status);
                            Float nextStopLocation = Float.valueOf(stops.get(position + 1).status);
                            stopLocation = nextStopLocation - currentStopLocation;
                        }
                    } catch (NumberFormatException e) {
                        totalStopLength = stops.size() * 10.0f;
                    }
                    int multiplierHeight = (stops.size() * 60);
                    // This repeats the card-height formula in floating point, so y is this card's
                    // height in dp.
                    Float y = 105 + ((stopLocation) / (totalStopLength)) * multiplierHeight;
                    //Place the train icon within the card in proportion to the mapped position along the segment.
                    float ys = (mappedStation.rating / stopLocation) * y;
                    if (position < stops.size() - 1) {
                        // The 64 dp icon is lifted by its own height and clamped at the top. For
                        // example, rating 10 on a 20 km segment of a 165 dp card gives ys = 82.5,
                        // so finalY is 18 dp.
                        int finalY = (int) ys - 64;
                        finalY = finalY < 0 ? 0 : finalY;
                        Log.e("railinfo", "Height->" + finalY);
                        // The icon is pinned between the two barriers with its top on the line
                        // view, so the top margin alone sets its position.
                        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(dpToPx(context, 64), dpToPx(context, 64));
                        params.setMargins(dpToPx(context, 0), dpToPx(context, finalY), 0, 0);
                        params.startToEnd = R.id.barrier1;
                        params.endToStart = R.id.barrier2;
                        params.topToTop = R.id.line;
                        mholder.icon.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * The last character of the delay is dropped and the rest is read as an integer. For example,
     * "15m" gives 15 and is late, "10m" is not late, and non-numeric text counts as on time.
     */
    public final boolean isDelayed(String delay) {

        try {
            // The delay is a number followed by a one-character unit; more than 10 counts as late.
            return Integer.valueOf(delay.substring(0, delay.length() - 1)) > 10;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The first card shows the start label in place of its scheduled arrival and nothing for its
     * actual arrival. The last card shows the end label for its scheduled departure and nothing
     * for its actual departure. With a single stop, the arrival checks match first.
     */
    public final String formatTime(String time, int position, int totalStations, StationEventType stationAvatar) {
        // At the first and last stations, show start or end respectively instead of the time.
        if (position == 0 && stationAvatar == StationEventType.ARRIVAL) {
            return context.getResources().getString(R.string.start);
        } else if (position == 0 && stationAvatar == StationEventType.ACT_ARRIVAL) {
            return "";
        } else if (position == totalStations - 1 && stationAvatar == StationEventType.DEPARTURE) {
            return context.getResources().getString(R.string.end);
        } else if (position == totalStations - 1 && stationAvatar == StationEventType.ACT_DEPARTURE) {
            return "";
        }
        // Data formatting
        return time.substring(0, 5);
    }


    @Override
    public int getItemCount() {
        return stops.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A one-item list gets type 0, because the first-position check runs before the
        // last-position one.
        if (position == 0) {
            return 0;
        } else if (position == stops.size() - 1) {
            return 2;
        }
        return 1;
    }


    public final int dpToPx(Context context, int sizeInDp) {
        // The cast truncates, for example 64 dp at density 1.5 gives 96 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, context.getResources().getDisplayMetrics());
        return px;
    }

    /**
     * Caches the views of one card; all three card layouts must contain these IDs.
     */
    public class TrainStopViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout itemLayout;
        public TextView stationName, kilometers;
        public TextView actualArrival, actualDeparture, scheduledArrival, scheduledDeparture;
        public ImageView icon;

        public TrainStopViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.trainlocation);
            // The inflated root itself must be a ConstraintLayout, because bind replaces its
            // layout params with ConstraintLayout ones.
            itemLayout = (ConstraintLayout) itemView;
            stationName = itemView.findViewById(R.id.textViewStationName);
            kilometers = itemView.findViewById(R.id.textViewKilometer);
            actualArrival = itemView.findViewById(R.id.textViewActualArrival);
            scheduledArrival = itemView.findViewById(R.id.textViewExpArrival);
            actualDeparture = itemView.findViewById(R.id.textViewDepActual);
            scheduledDeparture = itemView.findViewById(R.id.textViewDepTime);
        }
    }

    /**
     * Returns 0 for the last stop, for a segment shorter than 10, for a status that cannot be
     * parsed, and for a time that cannot be parsed.
     */
    public final Float getProgress(int position, RAppsCurrentStn current) {
        if (position < stops.size() - 1) {
            Float stopLocation = 0f;
            try {
                stopLocation = Float.valueOf(stops.get(position).status);
                Float nextStopLocation = Float.valueOf(stops.get(position + 1).status);
                stopLocation = nextStopLocation - stopLocation;
            } catch (NumberFormatException e) {
                stopLocation = 0f;
            }
            if (stopLocation < 10)
                return 0f;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
                Date date1 = sdf.parse(stops.get(position).departureTime);
                Date date2 = sdf.parse(current.getScheduleArrival());
                // The millisecond difference is divided as a long, so it is whole minutes. For
                // example, a departure of 10:00 and a current arrival of 10:07 give 7.
                Float diffMinutes = (float) ((date2.getTime() - date1.getTime()) / (60 * 1000));
                // A difference below the segment length, including a negative one, is returned as
                // is; otherwise half the segment is returned, for example 10 for a 20 km segment.
                if (diffMinutes < stopLocation) {
                    return diffMinutes;
                }
                return stopLocation / 2;
            } catch (ParseException e) {
                return 0f;
            }
        }

        return 0f;
    }
}
