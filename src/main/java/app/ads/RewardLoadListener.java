/*
 * Receives the outcome of the rewarded load started in the Rewarded constructor and keeps the
 * Rewarded's ad field in step: b stores the ad and attaches a RewardCloseListener, a logs the
 * error and clears the field.
 */
package app.ads;

// ---------------------------------------------------------------------------------------------
// Reward
// ---------------------------------------------------------------------------------------------
public class RewardLoadListener extends w2.b_2 {

    // ---------------------------------------------------------------------------------------------
    // Vars
    // ---------------------------------------------------------------------------------------------
    public final AdManager.Rewarded reward;

    // ---------------------------------------------------------------------------------------------
    // Objects
    // ---------------------------------------------------------------------------------------------
    public RewardLoadListener(AdManager.Rewarded reward) {
        this.reward = reward;
    }

    // ---------------------------------------------------------------------------------------------
    // Callbacks
    // ---------------------------------------------------------------------------------------------
    @Override
    public void b(w2.a_2 rewardedAd) {

        reward.log(String.format("Reward: RewardedAd was loaded"));

        // The ad is stored before the RewardCloseListener is attached, and that listener reaches
        // this same Rewarded through this object.
        reward.ad = rewardedAd;
        reward.ad.a(new RewardCloseListener(this));
    }

    @Override
    public void a(j2.k_2 error) {
        reward.log("Reward: RewardedAd failed to load: " + error.b);
        // Clearing here also drops any ad kept from an earlier successful load.
        reward.ad = null;
    }

} // ...reward callback
