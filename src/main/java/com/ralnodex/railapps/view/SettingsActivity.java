package com.ralnodex.railapps.view;

import android.content.Context;
import android.os.Bundle;

import app.ui.SettingsFragment;

import b.b.k.l;
import b.l.a.j;
import b.l.a.k;
import b.l.a.s;

import c.b.b.b.g.a.we1;

import com.rail.hyderabad.R;

public class SettingsActivity extends l {
    public j fragmentManager;


    @Override
    public void attachBaseContext(Context base) {
        Context context = we1.b(base);
        super.attachBaseContext(context);
    }


    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        fragmentManager = g();
        // The fragment is added only when the layout has the container, and only on first
        // creation; after recreation the restored fragment is already present, and adding it again
        // would stack a second copy.
        if (findViewById(R.id.fragmentcontainer) != null) {
            if (savedInstanceState != null) {
                return;
            }
            k fragmentManager = (k)this.fragmentManager;
            s transaction = new b.l.a.a_2(fragmentManager);
            transaction.a(R.id.fragmentcontainer, new SettingsFragment());
            transaction.a();
        }


    }

}
