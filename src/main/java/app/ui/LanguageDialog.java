package app.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import b.b.k.k;
import b.r.j;

import c.b.b.b.g.a.we1;

import com.rail.hyderabad.R;

import java.util.Objects;

public class LanguageDialog extends b.l.a.c_2 implements RadioGroup.OnCheckedChangeListener {

    public SharedPreferences preferences;

    public RadioGroup languageGroup;

    /**
     * Applies the language, recreates the host if one exists, then stores recreate=true.
     * preferences must already be set by f, or this throws NullPointerException.
     */
    public final void setLanguage(String lang){
        we1.a(k(), lang);

        // recreate is requested before the preference write. apply() persists asynchronously.
        if (g() != null)
            g().recreate();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("recreate", true); // Storing boolean - true/false
        editor.apply();
    }

    @Override
    public Dialog f(Bundle savedInstanceState) {

        // preferences is assigned only here, so setLanguage depends on this having run.
        preferences = j.a(k());

        k.a_2 builder = new k.a_2(Objects.requireNonNull(g()));

        View dialogView = LayoutInflater.from(g()).inflate(R.layout.dialoglanguage, null);

        languageGroup = dialogView.findViewById(R.id.RadioGLang);

        ((TextView) dialogView.findViewById(R.id.cancel)).setOnClickListener(e -> {

            // e0 may be null at click time; then the click does nothing.
            if(e0 != null)
                e0.dismiss();});

        languageGroup.setOnCheckedChangeListener(this);
        builder.a.u = dialogView;
        builder.a.t = 0;
        builder.a.v = false;
        return builder.a();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Codes are ISO 639-1 and follow the Language enum order, with UNKNOWN having no button.
        switch (checkedId) {
            case R.id.b1:
                setLanguage("en");
                a(false, false);
                break;
            case R.id.b2:
                setLanguage("hi");
                a(false, false);
                break;
            case R.id.b3:
                setLanguage("kn");
                a(false, false);
                break;
            case R.id.b4:
                setLanguage("ta");
                a(false, false);
                break;
            case R.id.b5:
                setLanguage("bn");
                a(false, false);
                break;
            case R.id.b6:
                setLanguage("mr");
                a(false, false);
                break;
            case R.id.b7:
                setLanguage("ml");
                a(false, false);
                break;
            case R.id.b8:
                setLanguage("te");
                a(false, false);
                break;
        }
    }
}
