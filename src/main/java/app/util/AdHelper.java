package app.util;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import c.b.b.b.a.d_2;
import c.b.b.b.a.e_2;
import c.b.b.b.a.g_2;
import c.b.b.b.a.u.c_2;
import c.b.b.b.g.a.kb2;

public class AdHelper {

    public static boolean initialized = false;

    /**
     * Returns without adding a view while initialized is false. initializeAds itself leaves the
     * flag unchanged.
     */
    public static void loadBannerAd(Context context, LinearLayout holder, String id) {

        if(!initialized) {
            Log.e("AppLog","INitialization required");
            return;
        }

        d_2.a_2 builder = new d_2.a_2();

        d_2 adRequest = new d_2(builder, null);

        g_2 adView = new g_2(context);

        adView.setAdSize(e_2.f);
        adView.setAdUnitId(id);

        holder.addView(adView);

        adView.a(adRequest);
    }

    public static void initializeAds(Context context) {
        // Setup repeats on every call until initialized becomes true.
        if (!initialized) {
            kb2.a().a(context, null, new c_2() {
            });
        }
    }
}
