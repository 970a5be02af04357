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
 * Radio dialog that reports the chosen class to the object returned by g(), which must implement
 * ClassSelectListener.
 */
public class ClassFilterDialog extends b.l.a.c_2 implements RadioGroup.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each option sends its localized label text, not a class code, despite the listener's
        // parameter name. Ids outside the listed cases do nothing.
        switch (checkedId) {
            case R.id.b11:
                notifyClassSelected(q().getString(R.string.all_class));
                a(false, false);
                break;
            case R.id.b22:
                notifyClassSelected(q().getString(R.string.gn_unreserved));
                a(false, false);
                break;
            case R.id.b33:
                notifyClassSelected(q().getString(R.string._3a_ac_3_tier));
                a(false, false);
                break;
            case R.id.b44:
                notifyClassSelected(q().getString(R.string._2a_ac_2_tier));
                a(false, false);
                break;
            case R.id.b55:
                notifyClassSelected(q().getString(R.string._1a_first_class_ac));
                a(false, false);
                break;
            case R.id.b66:
                notifyClassSelected(q().getString(R.string.cc_ac_chair_car));
                a(false, false);
                break;
            case R.id.b77:
                notifyClassSelected(q().getString(R.string.ec_executive_chair_car));
                a(false, false);
                break;
            case R.id.b88:
                notifyClassSelected(q().getString(R.string._2s_second_sitting));
                a(false, false);
                break;
            case R.id.b99:
                notifyClassSelected(q().getString(R.string.fc_first_class));
                a(false, false);
                break;

        }
    }

    /**
     * g() must return a non-null ClassSelectListener, or this throws NullPointerException or
     * ClassCastException.
     */
    public final void notifyClassSelected(String classCode) {
        ((ClassSelectListener) Objects.requireNonNull(g())).onClassSelected(classCode);
    }

    @Override
    public void b(Bundle bundle) {
        super.b(bundle);
    }

    @Override
    public Dialog f(Bundle savedInstanceState) {

        k.a_2 builder = new k.a_2(Objects.requireNonNull(g()));

        View dialogView = LayoutInflater.from(g()).inflate(R.layout.dialogclass, null);

        RadioGroup radioGroup = dialogView.findViewById(R.id.RadioGClass);

        ((TextView) dialogView.findViewById(R.id.cancel)).setOnClickListener(e -> e0.dismiss());

        // Selection changes arrive in onCheckedChanged above. Re-tapping the already checked
        // button fires no change.
        radioGroup.setOnCheckedChangeListener(this);
        builder.a.u = dialogView;
        builder.a.t = 0;
        builder.a.v = false;
        return builder.a();
    }
}
