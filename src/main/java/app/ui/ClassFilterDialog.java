/*
 * Dialog fragment offering travel classes as radio buttons. When a button is checked, its label
 * string resource is sent to the host activity through ClassSelectListener and the dialog closes;
 * the cancel text closes it without sending anything.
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

public class ClassFilterDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case maps one radio id to one class label resource, from b11 for all classes to b99
        // for first class; an id with no case does nothing and leaves the dialog open.
        switch (checkedId) {
            case R.id.b11:
                notifyClassSelected(getResources().getString(R.string.all_class));
                dismiss();
                break;
            case R.id.b22:
                notifyClassSelected(getResources().getString(R.string.gn_unreserved));
                dismiss();
                break;
            case R.id.b33:
                notifyClassSelected(getResources().getString(R.string._3a_ac_3_tier));
                dismiss();
                break;
            case R.id.b44:
                notifyClassSelected(getResources().getString(R.string._2a_ac_2_tier));
                dismiss();
                break;
            case R.id.b55:
                notifyClassSelected(getResources().getString(R.string._1a_first_class_ac));
                dismiss();
                break;
            case R.id.b66:
                notifyClassSelected(getResources().getString(R.string.cc_ac_chair_car));
                dismiss();
                break;
            case R.id.b77:
                notifyClassSelected(getResources().getString(R.string.ec_executive_chair_car));
                dismiss();
                break;
            case R.id.b88:
                notifyClassSelected(getResources().getString(R.string._2s_second_sitting));
                dismiss();
                break;
            case R.id.b99:
                notifyClassSelected(getResources().getString(R.string.fc_first_class));
                dismiss();
                break;

        }
    }

    /**
     * The host activity must implement ClassSelectListener, or the cast throws ClassCastException;
     * a detached fragment fails in requireNonNull.
     */
    public final void notifyClassSelected(String classCode) {
        ((ClassSelectListener) Objects.requireNonNull(getActivity())).onClassSelected(classCode);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));

        // Inflated with a null parent because the AlertDialog hosts the view through setView.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogclass, null);

        RadioGroup radioGroup = dialogView.findViewById(R.id.RadioGClass);

        ((TextView) dialogView.findViewById(R.id.cancel)).setOnClickListener(e -> getDialog().dismiss());

        // Registering this fragment routes every checked change in RadioGClass to onCheckedChanged
        // above.
        radioGroup.setOnCheckedChangeListener(this);
        builder.setView(dialogView);
        return builder.create();
    }
}
