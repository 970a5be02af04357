package com.ralnodex.railapps.view;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import c.b.b.b.g.a.we1;

import com.rail.hyderabad.R;

/**
 * Shows the licence and privacy policy text; opened from the settings screen.
 */
public class LicensePolicyPage extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(we1.b(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_policy);
    }
}
