/*
 * Loads three kinds of AdMob ads for an activity: a rewarded ad requested as soon as Rewarded is
 * built, an interstitial requested in the Interstitial constructor, and a banner requested by
 * Banner.loadBanner. Interstitial and Banner copy their unit id, logger and gate from an AdConfig.
 * The base class supplies the gate check and logging shared by all three. Results come back
 * through separate listener classes that write into these objects: the load listeners fill ad and
 * loaded, and BannerListener puts the AdView into the container that loadBanner found. No ad is
 * shown from here; the objects only hold what was loaded.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.ads.l1_2;

import app.support.AdPolicy;

import java.util.Date;

import app.split.x0_2;

import q3.c10;
import q3.gn;
import q3.hn;
import q3.kk;
import q3.l10;

public class AdManager {

    // ---------------------------------------------------------------------------------------------
    // FIELDS
    // ---------------------------------------------------------------------------------------------
    public AdsGate gate;
    /**
     * Either field may be null: with no logger, log() drops messages, and with no gate,
     * adsAllowed() reports true.
     */
    public Logger logger;

    // ---------------------------------------------------------------------------------------------
    // CONSTS
    // ---------------------------------------------------------------------------------------------
    private static final String logTag = "BeneAdMob";

    // ---------------------------------------------------------------------------------------------
    // INNER CLASSES, INTERFACES
    // ---------------------------------------------------------------------------------------------
    // Implemented by AdPolicy, which decides whether ads may be shown
    public interface AdsGate {
        boolean adsAllowed();
    }

    /**
     * Bundles the values Interstitial and Banner copy into themselves; Banner also keeps the whole
     * object so loadBanner can read adUnitId when it runs.
     */
    public static class AdConfig {

        public Logger      logger;
        public AdsGate     gate;
        public String      adUnitId;

        public AdConfig(Logger logger, AdsGate gate, String adUnitId) {
            this.logger     = logger;
            this.gate       = gate;
            this.adUnitId   = adUnitId;
        }
    }

    /**
     * Has no methods; SnackbarOffer casts Interstitial.closer to ActivityMain.MenuHost, so any
     * closer set there must be of that type.
     */
    public interface Closer {}

    public interface AdCallback {}

    // =============================================================================================
    // Rewarded
    // =============================================================================================
    public static class Rewarded extends AdManager
    {
        // ---------------------------------------------------------------------------------------------
        // Vars
        // ---------------------------------------------------------------------------------------------
        public Activity activity;
        /**
         * Null until a load succeeds: RewardLoadListener sets it on success and clears it on
         * failure, and RewardCloseListener.a clears it again.
         */
        public w2.a_2 ad;
        public String adUnitId;
        public AdCallback callback;

        // ---------------------------------------------------------------------------------------------
        // Objects
        // ---------------------------------------------------------------------------------------------
        public Rewarded(Activity activity, String unitId, Logger log, AdCallback callback)
        {
            this.activity   = activity;
            this.adUnitId   = unitId;
            this.logger     = log;
            this.callback   = callback;

            gn builder = new gn();
            builder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
            hn adRequest = new hn(builder);

            log(String.format("Reward: RewardedAd loading..."));

            // The load starts inside the constructor, and this listener keeps a reference to the
            // object so the loaded ad can be stored on it later.
            RewardLoadListener listener = new RewardLoadListener(this);
            com.google.android.gms.common.internal.d_2.i(this.activity, "Context cannot be null.");
            com.google.android.gms.common.internal.d_2.i(adUnitId, "AdUnitId cannot be null.");

            l1_2 c = new l1_2(
                    this.activity,
                    adUnitId);

            try {
                c10 service = c.a;
                // When c.a is null no request is made and nothing is logged, so ad simply stays
                // null.
                if (service != null) {
                    service.R2(kk.a.a(c.b, adRequest), new l10(listener, c));
                }
            } catch (RemoteException e) {
                // A RemoteException is passed to x0_2.o instead of being thrown, so the
                // constructor still returns normally and nothing here sets ad.
                x0_2.o("#007 Could not call remote method.", e);
            }
        }
    }


    // =============================================================================================
    // Inter
    // =============================================================================================
    public static class Interstitial extends AdManager {

        // ---------------------------------------------------------------------------------------------
        // Vars
        // ---------------------------------------------------------------------------------------------
        public InterstitialAd ad;
        /**
         * Read by SnackbarOffer.a; while it is null no remove-ads offer is made.
         */
        public Closer closer;
        /**
         * Written by InterstitialListener, true on success and false on failure; it stays false if
         * the constructor returned early.
         */
        public boolean   loaded         = false;
        public String adUnitId;
        public Activity activity;

        /**
         * Set when this object is built, not when the load callback arrives.
         */
        public Date loadedAt           = new Date();
        public Date lastShown;

        public Interstitial(Activity activity, AdConfig config) {

            // Init
            adUnitId        = config.adUnitId;
            logger          = config.logger;
            gate            = config.gate;
            this.activity   = activity;

            // Fields are filled first so logging works on the early return; the gate must be an
            // AdPolicy, since it is cast before the call.
            if (!((AdPolicy) config.gate).adsAllowed()) {
                logInterstitial("Not loading InterAd because showing of ads is prohibited.");
                return;
            }

            // Create new Request.
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = new AdRequest(builder);

            // The load runs asynchronously; its outcome reaches this object only through
            // InterstitialListener.
            InterstitialAd.load(
                    this.activity,
                    adUnitId,
                    adRequest,
                    new InterstitialListener(this));
        }

        public final void logInterstitial(String message) {
            log(String.format("Inter: %s", message));
        }

    } // ...interstitial

    public static class Banner extends AdManager {

        public final AdConfig config;
        public final Activity activity;
        /**
         * Set by loadBanner and read by BannerListener.onAdLoaded when a banner arrives; a later
         * loadBanner call with another id redirects every listener that has not fired yet.
         */
        public RelativeLayout container;

        public Banner(Activity activity, AdConfig config) {
            this.activity   = activity;
            this.logger     = config.logger;
            this.gate       = config.gate;
            this.config     = config;

            // Only logs; loadBanner repeats the check itself, so no banner loads while the gate
            // refuses.
            if (!adsAllowed()) {
                log("Ads free operation enabled - not loading banners");
            }
        }

        /**
         * @param containerId id of the RelativeLayout that receives the banner
         */
        public void loadBanner(int containerId) {

            // The gate, the container and the unit id are checked in that order, and each failure
            // logs and returns before any AdView is made.
            if (!adsAllowed()) {
                log("Showing of ads is prohibited");
                return;
            }

            // A view that is not a RelativeLayout makes the cast throw ClassCastException, which
            // this catch turns into a logged return; an unknown id gives null instead, handled
            // below.
            try {
                container = (RelativeLayout) activity.findViewById(containerId);
            }
            catch (Exception e) {
                log("Failed finding ad container " + containerId);
                return;
            }

            if (container == null) {
                log("Can't find layout container id " + containerId);
                return;
            }

            if (config.adUnitId == null) {
                log("AdMob is disabled because of NULL value.");
                return;
            }

            // Vars
            AdView adView;

            // Create Ad
            adView = new AdView(activity);

            // Screen width in dp
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;

            // Width in dp, truncated: 1080 px at density 2.625 gives 411.43, so w = 411.
            float sw =  adWidthPixels / density;
            int w = (int) sw;

            AdSize adSize = AdSize.BANNER;

            Context context = activity; {

                // Screen height in dp, -1 if it can't be read
                Resources r = context != null ? (context.getApplicationContext() != null ? context.getApplicationContext() : context).getResources() : null;
                // The height comes from the app's resources, not from the Display used for the
                // width, and is rounded: 2340 px at 2.625 gives 891.43, so h = 891; INVALID is
                // used only when resources, metrics or configuration are missing.
                DisplayMetrics metrics = r != null ? r.getDisplayMetrics() : null;
                Configuration conf = r != null ? r.getConfiguration() : null;
                int h = (metrics != null && conf != null) ?
                        Math.round(metrics.heightPixels / metrics.density) : -1;
                if (h == -1)
                    adSize = AdSize.INVALID;
                else
                {
                    // Banner height: at most 15% of the screen height (max 90), at least 50
                    int maxHeight = Math.min(90, Math.round(h * 0.15f));
                    int bandHeight = 50;

                    // With w = 411 and h = 891, maxHeight = min(90, 134) = 90 and the phone branch
                    // gives round(411 / 320 * 50) = 64, so the size is 411 x 64; in landscape, w =
                    // 891 and h = 411, maxHeight = min(90, 62) = 62, and the leaderboard branch
                    // gives 110, capped to 62.
                    if (w > 655) {
                        // leaderboard 728x90
                        bandHeight = Math.round((w / 728f) * 90f);
                    }
                    else if (w > 632) {
                        bandHeight = 81;
                    }
                    else if (w > 526) {
                        bandHeight = Math.round((w / 468f) * 60f);
                    }
                    else if (w > 432) {
                        bandHeight = 68;
                    }
                    else
                    {
                        // phone 320x50
                        bandHeight = Math.round((w / 320f) * 50f);
                    }

                    int computedHeight = Math.min(bandHeight, maxHeight);
                    // The floor of 50 is applied after the cap, so it wins: h = 300 gives
                    // maxHeight 45, yet the height becomes 50.
                    int sizeHeight = Math.max(computedHeight, 50);

                    adSize = new AdSize(w, sizeHeight);
                }
            }

            // Set after either branch, so it applies to the fallback size INVALID as well as to the
            // computed one.
            adSize.adaptive = true;
            adView.setAdSize(adSize);

            adView.setAdUnitId(config.adUnitId);
            // The listener gets both this Banner and the AdView, so on load it places exactly this
            // view into container.
            adView.setAdListener(new BannerListener(this, adView));

            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = new AdRequest(builder);
            // loadAd returns at once; the view enters the layout only in
            // BannerListener.onAdLoaded.
            adView.loadAd(adRequest);
        }
    }

    // =============================================================================================
    // Public objects
    // =============================================================================================
    public boolean adsAllowed() {
        // Otherwise the gate must be an AdPolicy instance, or the cast throws ClassCastException.
        return gate != null ? ((AdPolicy) gate).adsAllowed() : true;
    }

    public void log(String msg) {
        // Messages get the 'BeneAdMob: ' prefix, e.g. an Interstitial message becomes 'BeneAdMob:
        // Inter: AdMob interbanner rcvd'.
        if (logger != null)
            logger.log(logTag + ": " + msg);
    }

} // class
