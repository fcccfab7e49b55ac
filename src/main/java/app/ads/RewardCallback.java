/*
 * Lowers the stored QUIZZED_PLAYED counter by one whenever a() is called, using the preferences of
 * the Rewarded object's activity, and logs the grant through that Rewarded.
 */
package app.ads;

import app.support.AppUtils;

// ---------------------------------------------------------------------------------------------
// Reward
// ---------------------------------------------------------------------------------------------
public class RewardCallback implements j2.n_2 {

    // ---------------------------------------------------------------------------------------------
    // Vars
    // ---------------------------------------------------------------------------------------------
    public final AdManager.Rewarded reward;

    // ---------------------------------------------------------------------------------------------
    // Objects
    // ---------------------------------------------------------------------------------------------
    public RewardCallback(AdManager.Rewarded reward) {
        this.reward = reward;
    }

    // ---------------------------------------------------------------------------------------------
    // Callbacks
    // ---------------------------------------------------------------------------------------------
    // The watched video gives back one free quiz: ActivityQuiz allows a quiz while QUIZZED_PLAYED <= 4
    @Override
    public void a() {
        PrefsStore prefs = AppUtils.getPreferences(reward.activity);
        // Read then write of the same key: 5 becomes 4; with no stored value and no registered
        // default getInt gives 0, so the counter becomes -1.
        prefs.putInt2("QUIZZED_PLAYED", prefs.getInt("QUIZZED_PLAYED") - 1);
        reward.log("Reward: one more quiz granted");
    }

} // ...reward callback
