/*
 * Toggles a TrainLiveStation screen's fromStationClear control as the watched field changes. It is
 * hidden when an edit inserts no characters or empties the text, and visible otherwise; the other
 * two callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ralnodex.railapps.view.TrainLiveStation;

public class StationInputWatcher implements TextWatcher {
    public final TrainLiveStation station;

    public StationInputWatcher(TrainLiveStation station) {
        this.station = station;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ((count == 0) || (s.length() == 0)) {
            // INVISIBLE keeps its layout space, so neighbouring views do not shift.
            station.fromStationClear.setVisibility(View.INVISIBLE);
        } else {
            station.fromStationClear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
