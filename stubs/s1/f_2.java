package s1;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/**
 * Stand-in for Play Billing's BillingFlowParams (obfuscated s1.f_2): a = has package name,
 * b = account id, c = old purchase token, d = profile id, e = proration mode, f = products,
 * g = vr flag.
 */
public class f_2 {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public int e;
    public ArrayList<SkuDetails> f;
    public boolean g;
}
