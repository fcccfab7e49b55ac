/*
 * Tells which store installed the app from the installer package name, as a code and as a short
 * tag.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageManager;

public class InstallSourceUtil {

    public static int getInstallerCode(Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            String installer = pm.getInstallerPackageName(pm.getApplicationInfo(context.getPackageName(), 0).packageName);
            // Returns 2 for a Samsung store installer and 1 for the Play Store. A null installer
            // name makes contains throw, and that exception or any other is caught, so the result
            // falls through to 3.
            if (installer.contains("samsungapps")){
                return 2;
            }
            if (installer.contains("android.vending")){
                return 1;
            }
        }
        catch(Exception ex){
            //did not work
        }
        return 3;
    }


    public static String getInstallerTag(Context context){
        // getInstallerCode can be called up to twice here: once for code 1 and again for code 2.
        if(getInstallerCode(context) == 1){
            return "[G]";
        }
        else if (getInstallerCode(context) == 2){
            return "[S]";
        }
        else {
            return "[O]";
        }
    }
}
