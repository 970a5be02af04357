package app.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import b.b.k.k;

import com.rail.hyderabad.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * Reports a label and a Date to the object returned by g(), which must implement
 * DateSelectListener.
 */
public class DateFilterDialog extends b.l.a.c_2 implements RadioGroup.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        Date date = new Date();
        switch (checkedId) {

            case R.id.b1:
                // The year argument is offset from 1900, so this is 1 Jan 1900 in local time.
                date = new Date(0, 0, 1);
                notifyDateSelected(q().getString(R.string.all_dates), date);
                a(false, false);
                break;
            case R.id.b2:
                // Uses the current instant, so the Date keeps hours and minutes, unlike the picker
                // path, which gives midnight.
                date.setTime(Calendar.getInstance().getTimeInMillis());
                notifyDateSelected(q().getString(R.string.today), date);
                a(false, false);
                break;
            case R.id.b3:
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 1);
                date.setTime(calendar.getTimeInMillis());
                notifyDateSelected(q().getString(R.string.tomorrow), date);

                a(false, false);
                break;
            case R.id.b4:
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(g()), (view, year1, monthOfYear, dayOfMonth1) -> {

                    // Tomorrow is decided by day-of-month only; month and year are not compared.
                    boolean isTomorrow = dayOfMonth1 == dayOfMonth + 1;

                    // monthOfYear is 0-based and indexes the names directly; for example, 4 gives
                    // May.
                    String formattedText = isTomorrow ? q().getString(R.string.tomorrow) :dayOfMonth1+" "+(( new String[]{"Jan","Feb","March","April","May","June","July","Aug","Sept","Oct","Nov","Dec"})[monthOfYear]);

                    if(!isTomorrow && (dayOfMonth == 30 && dayOfMonth1 == 1))
                        formattedText = q().getString(R.string.tomorrow);
                    if(!isTomorrow && (dayOfMonth == 31 && dayOfMonth1 == 1))
                        formattedText = q().getString(R.string.tomorrow);

                    if(!formattedText.equals(q().getString(R.string.tomorrow))) {
                        Date currentDate = new Date(Calendar.getInstance().getTimeInMillis());

                        // Date.getYear counts from 1900, hence year1-1900. A year other than the
                        // current one appends year1 % 100, which drops leading zeros.
                        if(currentDate.getYear() != year1-1900) {
                            formattedText = formattedText+" "+year1%100;
                        }
                    }

                    // Local midnight of the picked day.
                    notifyDateSelected(formattedText, new Date(year1 -1900, monthOfYear, dayOfMonth1));

                    a(false, false);

                }, year, month, dayOfMonth);
                // The result arrives later through the callback, and this dialog stays open until
                // then.
                datePickerDialog.show();

                break;
        }
    }

    public final void notifyDateSelected(String formattedText, Date date) {
        ((DateSelectListener) Objects.requireNonNull(g())).onDateSelected(formattedText, date);
    }

    @Override
    public void b(Bundle bundle) {
        super.b(bundle);
    }

    @Override
    public Dialog f(Bundle savedInstanceState) {

        k.a_2 builder = new k.a_2(Objects.requireNonNull(g()));

        View dialogView = LayoutInflater.from(g()).inflate(R.layout.dialogdate, null);

        RadioGroup radioGroup = dialogView.findViewById(R.id.RadioGDate);

        ((TextView) dialogView.findViewById(R.id.cancel)).setOnClickListener(e -> e0.dismiss());

        radioGroup.setOnCheckedChangeListener(this);
        builder.a.u = dialogView;
        builder.a.t = 0;
        builder.a.v = false;
        return builder.a();
    }
}
