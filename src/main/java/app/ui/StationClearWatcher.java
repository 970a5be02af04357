/*
 * Keeps a TrainLiveStation screen's toStationClear control in step with a text field.
 * onTextChanged hides it when the edit inserted nothing or left the text empty, and shows it
 * otherwise.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ralnodex.railapps.view.TrainLiveStation;

public class StationClearWatcher implements TextWatcher {
    public final TrainLiveStation station;

    public StationClearWatcher(TrainLiveStation station) {
        this.station = station;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ((count == 0) || (s.length() == 0)) {
            // INVISIBLE keeps the button's space, so neighbouring views do not shift.
            station.toStationClear.setVisibility(View.INVISIBLE);
        } else {
            station.toStationClear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
