package j2;

/**
 * Stand-in for the ads SDK's reward listener (obfuscated j2.n_2): a() is called when the user has
 * watched a rewarded ad to the end and earned its reward.
 */
public interface n_2 {
    void a();
}
