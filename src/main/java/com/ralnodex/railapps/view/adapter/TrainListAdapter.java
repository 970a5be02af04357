/*
 * Shows a train search result as a RecyclerView list of train cards, with header cards between
 * groups of trains. getItemCount, getTrainAt and getItemViewType all walk schedule.groupedTrains
 * in the same flat order. In that order every train takes one slot and one header slot follows
 * each group. getItemViewType picks a green-day "running" card or a grey card from the travel date
 * in date and the stop offset. onBindViewHolder fills the card's fare, day letters and times, and
 * adds a click handler. The handler opens the live-status screen and records the train among three
 * recent searches kept in shared preferences.
 */
package com.ralnodex.railapps.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.entity.Station;
import app.entity.Train;
import app.model.TrainRecord;
import app.model.TrainSearchResult;
import app.model.TravelClassPair;
import app.util.DateFormats;
import app.util.SearchCriteria;

import com.ralnodex.railapps.view.TrainListActivity;
import com.ralnodex.railapps.view.TrainLiveStatus;
import com.rail.hyderabad.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Reads schedule, date and stationCode from its public fields at bind time, so callers set these
 * before the list is drawn or refreshed.
 */
public class TrainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public Activity activity;

    /**
     * Must be non-null before getTrainAt or onBindViewHolder run; getItemCount alone guards
     * against null and returns 0.
     */
    public TrainSearchResult schedule;
    /**
     * Travel date; getItemViewType only checks running days when it is not before the parsed
     * boundary date.
     */
    public Date date;
    /**
     * Matched against the entries of each train's fareClasses[1] to pick which fare to show.
     */
    public String stationCode;

    public TrainListAdapter(Context c, Activity context) {
        this.context = c;
        this.activity = context;
        // The deprecated Date constructor counts years from 1900 and months from 0, so this
        // default is 1 January 1900.
        date = new Date(0,0,1);
    }

    /**
     * Types 2 and 3 differ only in layout and share TrainViewHolder; every other type, in practice
     * 1, gets a header card. Each layout's root must be a CardView for the casts to hold.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {        // CREATE VIEW HOLDER AND INFLATING ITS XML LAYOUT
        // define layout for item
        if (viewType == 2) {
            CardView v = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.train_list_itemsa, parent, false);
            return new TrainViewHolder(v);
        } else if(viewType == 3) {
            CardView v = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.train_list_items_grey, parent, false);
            return new TrainViewHolder(v);
        }else {
            CardView v = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.train_list_headers, parent, false);
            return new HeaderViewHolder(v);
        }
    }

    // returns 1 for a header, 2 for a train running on the chosen date, 3 for one that does not
    @Override
    public int getItemViewType(int position) {
        // getTrainAt returns null for a header slot, so no running-day check is made for headers.
        Train selected = getTrainAt(position);
        if (selected == null)
            return 1;
        // which is selected station
        // what is boarding date
        // is it in running days
        Boolean isRunning = true;
        Date myDate = this.date;
        Date boundary = null;
        try {
            boundary = DateFormats.DATE_FORMAT.parse("02/01/1900");
        } catch (ParseException e) {
            Log.e("railinfo", "Date parse issue..");
        }
        // A null boundary, from a failed parse, is treated the same as no date chosen.
        if(boundary == null || boundary.after(myDate)) {
            // No travel date chosen, so every train counts as running
        } else {
            List<Boolean> validity = new ArrayList<>();
            validity.add(selected.sunday);
            validity.add(selected.monday);
            validity.add(selected.tuesday);
            validity.add(selected.wednesday);
            validity.add(selected.thursday);
            validity.add(selected.friday);
            validity.add(selected.saturday);
            // shift is the distance of the last stop whose trainNumber equals fromClass.code, and
            // 0 if none matches. Each rotation moves Saturday to the front. Example: a train
            // running only on Friday with shift 2 gives [F,Sa,Su,M,T,W,Th], so a Sunday travel
            // date reads index 0 and counts as running.
            int shift = 0;
            for(TrainRecord station : selected.stops) {
                if(station.trainNumber.equals(selected.travelClassPair.fromClass.code)) {
                    shift = station.distance;
                }
            }
            // 0 : validity.Sunday
            // Right shift everything by 'shift'
            for (int index = 0; index < shift; index++)
                validity.add(0, validity.remove(6));
            // Date.getDay returns 0 for Sunday through 6 for Saturday, matching the list order
            // built above.
            if (myDate.getDay() <= validity.size())
                isRunning = validity.get(myDate.getDay());
        }
        if(isRunning)
            return 2;
        else
            return 3;
    }

    /**
     * Walks the groups in display order, adding one to count per train and one more after each
     * group for its header slot. Example: groups of sizes 2 and 1 give trains at 0 and 1, a header
     * at 2, and the next train at 3. A slot with no train, header or past the end, returns null.
     */
    public final Train getTrainAt(int position) {
        int count = 0;
        for (List<Train> it : schedule.groupedTrains) {
            for (Train item : it) {
                if(count == position)
                    return item;
                count++;
            }
            // This extra step after the last group lands past getItemCount, so it never maps to a
            // visible row.
            count++;
        }
        return null;
    }
    
    @Override   // USE POSITION PARAMETER TO RETRIEVE DATA AND CONNECT THAT DATA TO VIEW HOLDER
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        Train tmp = getTrainAt(position);
        int viewType = getItemViewType(position);

        // Both train layouts bind the same way; only the card's look differs.
        if ((viewType == 2) || getItemViewType(position) == 3) {
            TrainViewHolder holder = ((TrainViewHolder) _holder);
            if (tmp != null) {

                holder.nameText.setText(tmp.getName());
                holder.numberText.setText(tmp.trainNumber);
                // The colour is set on every bind because holders are reused between positions.
                holder.fareText.setTextColor(Color.BLACK);
                // Fare class and fare display
                if (tmp.fareClasses != null && tmp.fares != null) {
                    // index ends at the length of fareClasses[1] when no entry matches. Example:
                    // classes {"SL","3A"} with stationCode "3A" stop at index 1 and show fares[1].
                    // With stationCode "2A" the index reaches 2 and the next branch shows the
                    // first class.
                    int index = 0;
                    String parseClass = this.stationCode;
                    for (String entry : tmp.fareClasses[1]) {
                        if (entry.equals(parseClass)) {
                            break;
                        }
                        index++;
                    }
                    if (tmp.fareClasses[1].length > index && tmp.fares.length > index) {
                        holder.fareClassText.setText(tmp.fareClasses[1][index]);
                        // "%.0f" rounds to whole units, so 455.6 shows as 456.
                        holder.fareText.setText(String.format(Locale.ENGLISH, "%.0f", tmp.fares[index]));
                    } else if (tmp.fareClasses[1].length >= 1) {
                        holder.fareClassText.setText(tmp.fareClasses[1][0]);
                        holder.fareText.setText(String.format(Locale.ENGLISH, "%.0f", tmp.fares[0]));
                    }
                }

                // Find out now which stn -- this is available in tmp.travelClassPair
                int shift = 0;
                // Same source-stop offset as in getItemViewType, so the green days match the card
                // type chosen there.
                for (TrainRecord station : tmp.stops) {
                    if (station.trainNumber.equals(tmp.travelClassPair.fromClass.code)) {
                        shift = station.distance;
                    }
                }

                // A recycled card keeps its old day letters and colours, so all of them are
                // cleared to black and blank before this train's days are drawn.
                holder.dailyText.setText("");
                holder.sunText.setText("");
                holder.monText.setText("");
                holder.tueText.setText("");
                holder.wedText.setText("");
                holder.thuText.setText("");
                holder.friText.setText("");
                holder.satText.setText("");

                holder.sunText.setTextColor(Color.rgb(0, 0, 0));
                holder.monText.setTextColor(Color.rgb(0, 0, 0));
                holder.tueText.setTextColor(Color.rgb(0, 0, 0));
                holder.wedText.setTextColor(Color.rgb(0, 0, 0));
                holder.thuText.setTextColor(Color.rgb(0, 0, 0));
                holder.friText.setTextColor(Color.rgb(0, 0, 0));
                holder.satText.setTextColor(Color.rgb(0, 0, 0));

                // A train that runs every day shows only the daily text and leaves the seven
                // letters blank.
                if (tmp.sunday && tmp.monday && tmp.tuesday
                            && tmp.wednesday && tmp.thursday && tmp.friday && tmp.saturday) {
                    holder.dailyText.setText(R.string.RUNSDAILY);
                } else {
                    holder.sunText.setText("S");
                    holder.monText.setText("M");
                    holder.tueText.setText("T");
                    holder.wedText.setText("W");
                    holder.thuText.setText("T");
                    holder.friText.setText("F");
                    holder.satText.setText("S");

                    // Running days move later by the shift at the source station
                    if (shift == 0) {
                        if (tmp.sunday) { holder.sunText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.monday) { holder.monText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.tuesday) { holder.tueText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.wednesday) { holder.wedText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.thursday) { holder.thuText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.friday) { holder.friText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.saturday) { holder.satText.setTextColor(Color.rgb(0, 128, 0)); }
                    } else if (shift == 1) {
                        if (tmp.sunday) { holder.monText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.monday) { holder.tueText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.tuesday) { holder.wedText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.wednesday) { holder.thuText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.thursday) { holder.friText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.friday) { holder.satText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.saturday) { holder.sunText.setTextColor(Color.rgb(0, 128, 0)); }
                    } else if (shift == 2) {
                        if (tmp.sunday) { holder.tueText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.monday) { holder.wedText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.tuesday) { holder.thuText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.wednesday) { holder.friText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.thursday) { holder.satText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.friday) { holder.sunText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.saturday) { holder.monText.setTextColor(Color.rgb(0, 128, 0)); }
                    } else if (shift > 3) {
                        // Further days in, each running day moves later by shift, as getItemViewType rotates them
                        boolean[] runs = {tmp.sunday, tmp.monday, tmp.tuesday, tmp.wednesday, tmp.thursday, tmp.friday, tmp.saturday};
                        TextView[] days = {holder.sunText, holder.monText, holder.tueText, holder.wedText, holder.thuText, holder.friText, holder.satText};
                        // Example with shift 4: a Saturday run (index 6) lights (6 + 4) % 7 = 3,
                        // Wednesday.
                        for (int day = 0; day < 7; day++) {
                            if (runs[day]) { days[(day + shift) % 7].setTextColor(Color.rgb(0, 128, 0)); }
                        }
                    } else {
                        // This branch takes the shift values the checks above leave out: exactly
                        // 3, or a negative one. It moves each day three later, so Sunday lights
                        // Wednesday.
                        if (tmp.sunday) { holder.wedText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.monday) { holder.thuText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.tuesday) { holder.friText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.wednesday) { holder.satText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.thursday) { holder.sunText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.friday) { holder.monText.setTextColor(Color.rgb(0, 128, 0)); }
                        if (tmp.saturday) { holder.tueText.setTextColor(Color.rgb(0, 128, 0)); }
                    }
                }

                // A stop can match both ends only if the two codes are equal. Both times come from
                // the stop's departureTime plus its delayMinutes.
                for(TrainRecord station : tmp.stops) {
                    if(station.trainNumber.equals(tmp.travelClassPair.fromClass.code)) {
                        showTimeOffset(station.departureTime, station.delayMinutes, holder.departureText);
                    }
                    if(station.trainNumber.equals(tmp.travelClassPair.toClass.code)) {
                        showTimeOffset(station.departureTime, station.delayMinutes, holder.arrivalText);
                    }
                }
            }
        } else {
            HeaderViewHolder holder = ((HeaderViewHolder) _holder);
            String pathText = "";
            int count = 0;
            // A header names the route of the train right after it, at position + 1, which is the
            // first train of the next group. Both walks below count exactly as getTrainAt does.
            Station srcStation = null, destStation = null;
            // Get the source
            mainfrom:
            for (List<Train> it : schedule.groupedTrains) {
                for (Train item : it) {
                    if(count == position + 1) {
                        srcStation = item.travelClassPair.fromClass;
                        break mainfrom;
                    }
                    count++;
                }
                count++;
            }
            // Throws if no train follows this header, so a header is bound only where a next group
            // exists.
            pathText = pathText + Objects.requireNonNull(srcStation).getName() + "-->>";

            // Get the dest
            count = 0;
            mainto:
            for (List<Train> it : schedule.groupedTrains) {
                for (Train item : it) {
                    if(count == position + 1) {
                        destStation = item.travelClassPair.toClass;
                        break mainto;
                    }
                    count++;
                }
                count++;
            }
            pathText = pathText + Objects.requireNonNull(destStation).getName();

            holder.pathText.setText(pathText);
        }
        // The listener captures this bind's train; header cards capture null and do nothing when
        // clicked.
        _holder.itemView.setOnClickListener(v -> {      // ATTACH CLICK LISTENER TO CARD VIEW
            Train selectedTrain = tmp;
            // Acts only while the card still sits at the position stored in the train, and only
            // when the context is a TrainListActivity.
            if (selectedTrain != null && _holder.getAdapterPosition() == selectedTrain.position) {
                if (context instanceof TrainListActivity) {
                    TrainListActivity context = (TrainListActivity) this.context;
                    String trainNumber = selectedTrain.trainNumber;
                    String trainName = selectedTrain.getName();
                    TravelClassPair travelClassPair = selectedTrain.travelClassPair;
                    // The receiving screen reads these extras by key, so renaming a key here needs
                    // the same change there.
                    Intent intent = new Intent(context, TrainLiveStatus.class);
                    intent.putExtra("tname", trainName);
                    intent.putExtra("trainNo", trainNumber);
                    intent.putExtra("sourcestn", travelClassPair.fromClass.getName());
                    intent.putExtra("srcCode", travelClassPair.fromClass.code);
                    intent.putExtra("dstCode", travelClassPair.toClass.code);
                    intent.putExtra("deststn", travelClassPair.toClass.getName());
                    Log.e("railinfo", "Our train Num is " + trainNumber);
                    Log.e("railinfo", "Going to start TRain live Status");
                    Log.e("railinfo", "my source is " + travelClassPair.fromClass.getName());
                    context.startActivity(intent);
                    Log.e("railinfo", "TRain live Status started");
                    if (context instanceof  TrainListActivity) {
                        TrainListActivity cntx = (TrainListActivity) context;
                        boolean pleasestore = true;
                        // A train already among the three stored searches is not stored again
                        Log.e("railinfo", "CheckExistence called");
                        // Replaces the activity's preferences with the default shared preferences
                        // before reading the three stored slots.
                        cntx.preferences = PreferenceManager.getDefaultSharedPreferences(Objects.requireNonNull(cntx.getBaseContext()));
                        String item1 = cntx.preferences.getString("item1", "");
                        String item2 = cntx.preferences.getString("item2", "");
                        String item3 = cntx.preferences.getString("item3", "");
                        // Each non-empty slot is JSON for a SearchCriteria. A slot whose source
                        // equals this train number blocks storing, and the loop stops at the first
                        // such match.
                        for (String stored : new String[]{item1, item2, item3}) {
                            if (!Objects.equals(stored, "")) {
                                SearchCriteria existing = cntx.gson.fromJson(stored, SearchCriteria.class);
                                if (existing.source != null && trainNumber.compareTo(existing.source) == 0) {
                                    Log.e("railinfo", "train num " + existing.source + "==" + trainNumber);
                                    pleasestore = false;
                                    break;
                                }
                            }
                        }
                        if (pleasestore) {
                            SearchCriteria searchCriteria = new SearchCriteria(selectedTrain.trainNumber, selectedTrain.getName(), selectedTrain.travelClassPair);
                            SharedPreferences.Editor editor = cntx.preferences.edit();
                            // The slots are read again just before writing, and the new entry
                            // fills the first empty one in order item1, item2, item3.
                            item1 = cntx.preferences.getString("item1", "");
                            item2 = cntx.preferences.getString("item2", "");
                            item3 = cntx.preferences.getString("item3", "");
                            // Keep the three latest searches, newest in item1
                            if (Objects.requireNonNull(item1).equals("")) {
                                Log.e("railinfo", "item1 putstring called");
                                editor.putString("item1", cntx.gson.toJson(searchCriteria));
                            } else if (Objects.requireNonNull(item2).equals("")) {
                                Log.e("railinfo", "item2 putstring called");
                                editor.putString("item2", cntx.gson.toJson(searchCriteria));
                            } else if (Objects.requireNonNull(item3).equals("")) {
                                Log.e("railinfo", "item3 putstring called");
                                editor.putString("item3", cntx.gson.toJson(searchCriteria));
                            } else {
                                Log.e("railinfo", "All 3 present putstring called");
                                // When all three are full, the list shifts down: the new entry
                                // becomes item1, the old item1 moves to item2, the old item2 moves
                                // to item3, and the old item3 is dropped. The removals are applied
                                // first, then the new values are applied by the later apply.
                                editor.remove("item1");
                                editor.remove("item2");
                                editor.remove("item3");
                                editor.apply();
                                editor.putString("item1", cntx.gson.toJson(searchCriteria));
                                editor.putString("item2", item1);
                                editor.putString("item3", item2);
                            }
                            editor.apply();
                        Log.e("railinfo", "Store pref called");
                    }
                    }
                }
            }

        });
    }

    // Reads an HH:mm time as a decimal number and adds offset minutes to it
    public final void showTimeOffset(String _time, int offset, TextView target) {
        // The time is read as a decimal, so "09:05" becomes 9.05, and offset / 100 is added to that
        // number before it is turned back into text.
        double timeoffset = (double) offset / 100;
        // Example: "09:05" with offset 10 gives 9.05 + 0.10 = 9.15, then "9:15". With offset 60 it
        // gives 9.65, then "9:65", which setTimeText turns into a real time.
        String time = _time.replace(':', '.');
        try {
            // Both the parse and the "#.00" format use the default locale's number symbols.
            NumberFormat df = DecimalFormat.getNumberInstance();
            double trainTime = df.parse(time).doubleValue();
            trainTime += timeoffset;
            // "#.00" drops a zero hour, so 0.30 becomes ".30" and then ":30"; setTimeText handles
            // that leading colon.
            DecimalFormat dff = new DecimalFormat("#.00");
            String date = dff.format(trainTime).replace('.', ':');
            setTimeText(target, date);
        } catch (ParseException e) {
            // On a parse failure, target is left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Parses the text as HH:mm and rewrites it as a two-digit time.
     */
    public final void setTimeText(TextView target, String _t) {
        String MY_FORMAT = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(MY_FORMAT, Locale.ENGLISH);
        Date giventime = null;
        String time = _t;
        try {
            if (time.charAt(0) != ':')
                giventime = sdf.parse(time);
            else {
                // Prefixes the missing hour, so ":30" is read as "0:30" and shown as "00:30".
                time = "0" + time;
                giventime = sdf.parse(time);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A time that does not read as hours and minutes is shown as it came.
        if (giventime == null) {
            target.setText(_t);
            return;
        }

        // SimpleDateFormat is lenient by default, so overflowing minutes carry into the hour:
        // "9:65" is shown as "10:05".
        target.setText(sdf.format(giventime));
    }

    /**
     * Counts every train plus one header between each pair of groups; no header follows the last
     * group. Example: groups of 3 and 2 trains give 3 + 2 + 1 = 6.
     */
    @Override
    public int getItemCount() {
        if(this.schedule != null) {
            int result = 0;
            boolean repeat = false;
            for (List<Train> inner : this.schedule.groupedTrains) {
                result = result + inner.size();
                // one header between consecutive groups
                if(!repeat) {
                    repeat = true;
                } else {
                    result++;
                }
            }
            return result;
        }
        return 0;
    }  // RETURN NUMBER OF ITEMS

    /**
     * Its parameters match DialogInterface.OnClickListener.onClick, so it can be passed as a
     * method reference. It closes the dialog and then finishes the stored activity.
     */
    public void dismissAndFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }

    /**
     * Looks up each child view once per card, so binding only sets text and colours. The layout
     * must contain every id used here.
     */
    public class TrainViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView sunText;
        public TextView monText;
        public TextView tueText;
        public TextView wedText;
        public TextView thuText;
        public TextView friText;
        public TextView satText;

        public TextView nameText;
        public TextView numberText;
        public TextView departureText;
        public TextView arrivalText;
        public TextView dailyText;
        public TextView fareClassText;
        public TextView fareText;

        public TrainViewHolder(CardView v) {
            super(v);
            cardView = v;
            this.sunText = (TextView) v.findViewById(R.id.sun_text);
            this.monText = (TextView) v.findViewById(R.id.mon_text);
            this.tueText = (TextView) v.findViewById(R.id.tue_text);
            this.wedText = (TextView) v.findViewById(R.id.wed_text);
            this.thuText = (TextView) v.findViewById(R.id.thu_text);
            this.friText = (TextView) v.findViewById(R.id.fri_text);
            this.satText = (TextView) v.findViewById(R.id.sat_text);

            this.nameText = (TextView) v.findViewById(R.id.display_name);
            this.numberText = (TextView) v.findViewById(R.id.display_number);
            this.departureText = (TextView) v.findViewById(R.id.departureTime);
            this.arrivalText = (TextView) v.findViewById(R.id.arrival_time);
            this.dailyText = (TextView) v.findViewById(R.id.text_daily);
            this.fareClassText = (TextView) v.findViewById(R.id.fare_class);
            this.fareText = (TextView) v.findViewById(R.id.fare);
        }
    }

    /**
     * Holds the single text view that shows the "source-->>destination" route of the group that
     * follows it.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView pathText;

        public HeaderViewHolder(CardView v) {
            super(v);
            this.cardView = v;
            pathText = (TextView) v.findViewById(R.id.display_train_path);
        }
    }
}
