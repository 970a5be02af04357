/*
 * Dialog fragment for choosing a travel date. Each radio choice builds a display label and a Date,
 * hands both to the host activity through DateSelectListener and closes; the last choice opens a
 * DatePickerDialog first and reports only after a day is picked.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rail.hyderabad.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class DateSelectDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Starts as now; each case replaces or resets it before reporting.
        Date date = new Date();
        switch (checkedId) {

            case R.id.b1:
                // This deprecated constructor counts years from 1900, so the all-dates choice
                // reports 1 January 1900.
                date = new Date(0, 0, 1);
                notifyDateSelected(getResources().getString(R.string.all_dates), date);
                dismiss();
                break;
            case R.id.b2:
                date.setTime(Calendar.getInstance().getTimeInMillis());
                notifyDateSelected(getResources().getString(R.string.today), date);
                dismiss();
                break;
            case R.id.b3:
                // Current time plus one calendar day, rolling over month and year ends as Calendar
                // does.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 1);
                date.setTime(calendar.getTimeInMillis());
                notifyDateSelected(getResources().getString(R.string.tomorrow), date);

                dismiss();
                break;
            case R.id.b4:
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

                // The picker opens on today's date; its month argument is zero-based, matching the
                // index into the month-name array.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), (view, year1, monthOfYear, dayOfMonth1) -> {

                    // Only day numbers are compared, so with today the 14th, picking the 15th
                    // gives the tomorrow label.
                    boolean isTomorrow = dayOfMonth1 == dayOfMonth + 1;

                    String formattedText = isTomorrow ? getResources().getString(R.string.tomorrow) :dayOfMonth1+" "+(( new String[]{"Jan","Feb","March","April","May","June","July","Aug","Sept","Oct","Nov","Dec"})[monthOfYear]);

                    // Month-end rule: if today is the 30th or 31st and the picked day is the 1st,
                    // the label is also tomorrow.
                    if(!isTomorrow && (dayOfMonth == 30 && dayOfMonth1 == 1))
                        formattedText = getResources().getString(R.string.tomorrow);
                    if(!isTomorrow && (dayOfMonth == 31 && dayOfMonth1 == 1))
                        formattedText = getResources().getString(R.string.tomorrow);

                    // Other labels get year1 % 100 appended when the picked year differs from the
                    // current one, with no leading zero, so a year ending in 05 adds 5.
                    if(!formattedText.equals(getResources().getString(R.string.tomorrow))) {
                        Date currentDate = new Date(Calendar.getInstance().getTimeInMillis());

                        if(currentDate.getYear() != year1-1900) {
                            formattedText = formattedText+" "+year1%100;
                        }
                    }

                    // Date again takes its year as an offset from 1900.
                    notifyDateSelected(formattedText, new Date(year1 -1900, monthOfYear, dayOfMonth1));

                    dismiss();

                }, year, month, dayOfMonth);
                datePickerDialog.show();

                break;
        }
    }

    /**
     * The host activity must implement DateSelectListener, or the cast throws.
     */
    public final void notifyDateSelected(String formattedText, Date date) {
        ((DateSelectListener) Objects.requireNonNull(getActivity())).onDateSelected(formattedText, date);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogdate, null);

        RadioGroup radioGroup = dialogView.findViewById(R.id.RadioGDate);

        ((TextView) dialogView.findViewById(R.id.cancel)).setOnClickListener(e -> getDialog().dismiss());

        radioGroup.setOnCheckedChangeListener(this);
        builder.setView(dialogView);
        return builder.create();
    }
}
