/*
 * Dialog fragment for choosing the app language. A checked radio button passes its two-letter
 * language code to we1.a, recreates the host activity and records a recreate flag in the default
 * shared preferences before the dialog closes.
 */
package app.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import c.b.b.b.g.a.we1;

import com.rail.hyderabad.R;

import java.util.Objects;

public class LanguageDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

    public SharedPreferences preferences;

    public RadioGroup languageGroup;

    /**
     * preferences is assigned in onCreateDialog, so this must only run after that, as it does from
     * the radio listener.
     */
    public final void setLanguage(String lang){
        we1.a(getContext(), lang);

        if (getActivity() != null)
            getActivity().recreate();

        // The flag is written with apply, which updates memory at once and saves to disk in the
        // background.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("recreate", true); // Storing boolean - true/false
        editor.apply();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Loaded here, before the radio listener that needs it is attached.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialoglanguage, null);

        languageGroup = dialogView.findViewById(R.id.RadioGLang);

        ((TextView) dialogView.findViewById(R.id.cancel)).setOnClickListener(e -> {

            if(getDialog() != null)
                getDialog().dismiss();});

        languageGroup.setOnCheckedChangeListener(this);
        builder.setView(dialogView);
        return builder.create();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Codes are ISO 639-1 and match, in order, the named values of app.model.Language: b1
        // English through b8 Telugu.
        switch (checkedId) {
            case R.id.b1:
                setLanguage("en");
                dismiss();
                break;
            case R.id.b2:
                setLanguage("hi");
                dismiss();
                break;
            case R.id.b3:
                setLanguage("kn");
                dismiss();
                break;
            case R.id.b4:
                setLanguage("ta");
                dismiss();
                break;
            case R.id.b5:
                setLanguage("bn");
                dismiss();
                break;
            case R.id.b6:
                setLanguage("mr");
                dismiss();
                break;
            case R.id.b7:
                setLanguage("ml");
                dismiss();
                break;
            case R.id.b8:
                setLanguage("te");
                dismiss();
                break;
        }
    }
}
