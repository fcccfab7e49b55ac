package app.ads;

// ---------------------------------------------------------------------------------------------
// Interstitial
// ---------------------------------------------------------------------------------------------
public class InterstitialListener extends q2.b_2 {

    // ---------------------------------------------------------------------------------------------
    // Vars
    // ---------------------------------------------------------------------------------------------
    public final AdManager.Interstitial interstitial;

    // ---------------------------------------------------------------------------------------------
    // Objects
    // ---------------------------------------------------------------------------------------------
    public InterstitialListener(AdManager.Interstitial interstitial) {
        // The listener writes its load result back into this interstitial.
        this.interstitial = interstitial;
    }

    // ---------------------------------------------------------------------------------------------
    // Callbacks
    // ---------------------------------------------------------------------------------------------
    @Override
    public void a(j2.k_2 adError) {
        // A failure clears loaded but keeps any earlier ad object.
        String error = "AdMob interbanner failed: " + adError.toString();
        interstitial.logInterstitial(error);

        // Remember, that the Ad was NOT loaded
        interstitial.loaded = false;
    }

    @Override
    public void b(q2.a_2 ad) {
        interstitial.logInterstitial("AdMob interbanner rcvd");
        // ad is assigned before loaded becomes true, so a reader that sees loaded also sees the
        // ad.
        interstitial.ad = ad;
        interstitial.loaded = true;
    }

} // ...interstitial event
