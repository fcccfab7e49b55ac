package d7;

/**
 * Stand-in for Samsung IAP's OnPaymentListener (obfuscated d7.c_2): hears a payment's end
 * (purchase null when nothing was paid).
 */
public interface c_2 {
    void a(f7.a_2 error, f7.d_2 purchase);
}
