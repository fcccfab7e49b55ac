package d7;

import java.util.ArrayList;

/**
 * Stand-in for Samsung IAP's OnGetOwnedListListener (obfuscated d7.a_2).
 */
public interface a_2 {
    void a(f7.a_2 error, ArrayList<f7.b_2> ownedList);
}
