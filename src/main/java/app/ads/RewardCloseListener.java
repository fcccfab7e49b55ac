/*
 * Attached by RewardLoadListener to each loaded rewarded ad; only a() acts, clearing the
 * Rewarded's ad through the load listener's reference, while c() and b() do nothing.
 */
package app.ads;

// ---------------------------------------------------------------------------------------------
// Reward
// ---------------------------------------------------------------------------------------------
public class RewardCloseListener extends j2.j_2 {

    // ---------------------------------------------------------------------------------------------
    // Vars
    // ---------------------------------------------------------------------------------------------
    public final RewardLoadListener reward;

    // ---------------------------------------------------------------------------------------------
    // Objects
    // ---------------------------------------------------------------------------------------------
    public RewardCloseListener(RewardLoadListener reward) {
        this.reward = reward;
    }

    // ---------------------------------------------------------------------------------------------
    // Callbacks
    // ---------------------------------------------------------------------------------------------
    @Override
    public void c() {
    }

    @Override
    public void a() {
        // reward.reward is the Rewarded the load listener was built for; afterwards Rewarded.ad is
        // null, just as after a failed load.
        reward.reward.ad = null;
    }

    @Override
    public void b(j2.a_2 adEr) {
    }

} // ...reward callback
