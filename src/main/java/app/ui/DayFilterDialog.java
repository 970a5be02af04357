/*
 * Dialog fragment for picking one of four relative days, day before yesterday through tomorrow, or
 * all dates; the chosen label string is sent to the host activity through DaySelectListener and
 * the dialog closes.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rail.hyderabad.R;

import java.util.Objects;

public class DayFilterDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Labels come from string resources, so the host receives text in the current locale
        // rather than an id or a Date.
        switch (checkedId) {

            case R.id.dby:
                notifyDaySelected(getResources().getString(R.string.day_before_yesterday));
                dismiss();
                break;
            case R.id.yestday:
                notifyDaySelected(getResources().getString(R.string.yesterday_1));
                dismiss();
                break;
            case R.id.today:
                notifyDaySelected(getResources().getString(R.string.today));
                dismiss();
                break;
            case R.id.tmrw:
                notifyDaySelected(getResources().getString(R.string.tomorrow));
                dismiss();
                break;
            case R.id.all:
                notifyDaySelected(getResources().getString(R.string.all_dates));
                dismiss();
        }
    }

    /**
     * The host activity must implement DaySelectListener; a detached fragment fails in
     * requireNonNull.
     */
    public final void notifyDaySelected(String day) {
        ((DaySelectListener) Objects.requireNonNull(getActivity())).onDaySelected(day);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));

        // Uses the livedate layout, whose radio group also has the id RadioGDate; cancel closes
        // without notifying.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.livedate, null);

        RadioGroup radioGroup = dialogView.findViewById(R.id.RadioGDate);

        ((TextView) dialogView.findViewById(R.id.cancel)).setOnClickListener(e -> getDialog().dismiss());

        radioGroup.setOnCheckedChangeListener(this);
        builder.setView(dialogView);
        return builder.create();
    }
}
