package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import b.b.k.k;

import com.rail.hyderabad.R;

import java.util.Objects;

/**
 * Reports a day label to the object returned by g(), which must implement DaySelectListener.
 */
public class DayFilterDialog extends b.l.a.c_2 implements RadioGroup.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the localized label string is sent; unmatched ids do nothing. The last case lacks a
        // break but ends the switch anyway.
        switch (checkedId) {

            case R.id.dby:
                notifyDaySelected(q().getString(R.string.day_before_yesterday));
                a(false, false);
                break;
            case R.id.yestday:
                notifyDaySelected(q().getString(R.string.yesterday_1));
                a(false, false);
                break;
            case R.id.today:
                notifyDaySelected(q().getString(R.string.today));
                a(false, false);
                break;
            case R.id.tmrw:
                notifyDaySelected(q().getString(R.string.tomorrow));
                a(false, false);
                break;
            case R.id.all:
                notifyDaySelected(q().getString(R.string.all_dates));
                a(false, false);
        }
    }

    /**
     * g() must return a non-null DaySelectListener, or this throws.
     */
    public final void notifyDaySelected(String day) {
        ((DaySelectListener) Objects.requireNonNull(g())).onDaySelected(day);
    }

    @Override
    public void b(Bundle bundle) {
        super.b(bundle);
    }

    @Override
    public Dialog f(Bundle savedInstanceState) {

        k.a_2 builder = new k.a_2(Objects.requireNonNull(g()));

        // The radio group id RadioGDate is looked up in the livedate layout here.
        View dialogView = LayoutInflater.from(g()).inflate(R.layout.livedate, null);

        RadioGroup radioGroup = dialogView.findViewById(R.id.RadioGDate);

        ((TextView) dialogView.findViewById(R.id.cancel)).setOnClickListener(e -> e0.dismiss());

        radioGroup.setOnCheckedChangeListener(this);
        builder.a.u = dialogView;
        builder.a.t = 0;
        builder.a.v = false;
        return builder.a();
    }
}
