/*
 * Hosts the settings screen: the base context is passed through we1.b before the superclass
 * receives it, and onCreate then places a SettingsFragment in the fragmentcontainer view once.
 */
package com.ralnodex.railapps.view;

import android.content.Context;
import android.os.Bundle;

import app.ui.SettingsFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import c.b.b.b.g.a.we1;

import com.rail.hyderabad.R;

public class SettingsActivity extends AppCompatActivity {
    public FragmentManager fragmentManager;


    @Override
    public void attachBaseContext(Context base) {
        Context context = we1.b(base);
        super.attachBaseContext(context);
    }


    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        fragmentManager = getSupportFragmentManager();
        // If the layout has no such container, no fragment is added.
        if (findViewById(R.id.fragmentcontainer) != null) {
            // On recreation the fragment manager restores the earlier SettingsFragment, so adding
            // another would stack a duplicate.
            if (savedInstanceState != null) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragmentcontainer, new SettingsFragment());
            transaction.commit();
        }


    }

}
