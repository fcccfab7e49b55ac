package d7;

import java.util.ArrayList;

/**
 * Stand-in for Samsung IAP's OnGetProductsDetailsListener (obfuscated d7.b_2).
 */
public interface b_2 {
    void a(f7.a_2 error, ArrayList<f7.c_2> products);
}
