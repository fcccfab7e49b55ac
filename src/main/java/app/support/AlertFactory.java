/*
 * Creates alert builders that share one dialog style and icon, so every caller gets the same look.
 */
package app.support;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import es.garlelor.verbes.R;

/**
 * Creates alert builders with the app's dialog theme and icon.
 */
public class AlertFactory {
    public static AlertDialog.Builder create(Context context, String title){
        // Wrapping the context in the MyAlertDialog theme is what applies the style to the dialog.
        AlertDialog.Builder result = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialog));
        result.setIcon(R.drawable.verbs_icon);
        // A null title leaves the builder untitled.
        if(title!=null) result.setTitle(title);
        return result;
    }
}
