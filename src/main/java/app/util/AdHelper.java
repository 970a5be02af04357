/*
 * Static banner-ad helper: initializeAds starts the MobileAds SDK, and loadBannerAd builds a
 * BANNER AdView with the given unit id, adds it to the holder layout and requests an ad.
 */
package app.util;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdHelper {

    public static boolean initialized = false;

    public static void loadBannerAd(Context context, LinearLayout holder, String id) {

        // Returns without adding any view while the initialized flag is false.
        if(!initialized) {
            Log.e("AppLog","INitialization required");
            return;
        }

        AdRequest.Builder builder = new AdRequest.Builder();

        AdRequest adRequest = builder.build();

        AdView adView = new AdView(context);

        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(id);

        // The view joins the layout before the request, so it is in place when an ad loads.
        holder.addView(adView);

        adView.loadAd(adRequest);
    }

    public static void initializeAds(Context context) {
        if (!initialized) {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                }
            });
        }
    }
}
