/*
 * Builds an on-screen keyboard for word puzzles inside FlexboxLayouts. Each key is a styled
 * TextView whose tag holds its text; letter keys ask the PuzzleListener before appending a smaller
 * copy of themselves to the target layout, the arrow key removes the last copy, and the enter key
 * passes the tags of all children after the target's first one to onEnter.
 */
package es.garlelor.verbes;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import app.support.AppUtils;

// Helper class to layout characters and accent marks on the keyboard
// for word puzzles.

public class PuzzleLayout {

  public interface PuzzleListener {
    boolean onCharacter(char c, String rawValue, View v);  // a character key was pressed; true adds it
    boolean onBeforeRemove(char viewTag, View v);          // the arrow key was pressed; true removes
    void onEnter(String enteredValue);                     // the enter key was pressed
  }

  public static String arrowKey =
      Character.toString("\u2190".toCharArray()[0]);
  /**
   * Sends the entered word.
   */
  public static String enterKey = "\u21b5";
  /**
   * Ten keys: a space key, seven accented letters, enter and the arrow.
   */
  public static String bottomRowKeys = "_áéíóúüñ" + enterKey + arrowKey;

  public Context context;
  public int elementWidth;

  public FlexboxLayout wordLayout;

  public PuzzleLayout(Context context, Display display, FlexboxLayout layout) {

    this.context = context;
    this.wordLayout = layout;

    // Eleven key widths per screen width: a 1080-pixel display gives 98-pixel keys.
    elementWidth = display.getWidth() / 11;

    AppUtils.logDebug("Puzzle: " + String.format("Display width is %s, element width would be %s",
        display.getWidth(), elementWidth));
  }

  public static class PuzzleKey {
    public Context context;
    public String text;

    public FlexboxLayout container;
    public FlexboxLayout target;
    public PuzzleListener listener;

    public PuzzleKey(Context context, String text, FlexboxLayout container,
                      FlexboxLayout target, PuzzleListener listener) {
      // Text and tag become a space, so onCharacter gets " " for this key.
      if (text.equals("_")) text = " ";
      this.text      = text;
      this.context   = context;
      this.container = container;
      this.target    = target;
      this.listener  = listener;
    }

    public TextView buildView(final int width, int style) {
      LinearLayout.LayoutParams lparam;
      // Copies shown in the entered word have no container and take their natural size; keyboard
      // keys get the fixed width and a 3-pixel margin.
      if (container == null) {
        lparam =
          new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
      }
      else {
        lparam = new LinearLayout.LayoutParams(width,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        lparam.setMargins(3,3,3,3);
      }

      TextView output = new TextView(new ContextThemeWrapper(context, style));
      output.setText(text);
      // The tag is what the click handler and the enter key read back, so it must match the key's
      // text.
      output.setTag(text);
      output.setGravity(Gravity.CENTER);
      output.setLayoutParams(lparam);

      output.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // do not allow erasure of the first character within the flex
          if (v.getTag().toString().equals(arrowKey)) {
            // With fewer than two children only the first child is left, so nothing is removed.
            if (target.getChildCount() < 2) return;
            View last = target.getChildAt(target.getChildCount() - 1);
            // The listener gets the first character of the last copy's tag and decides whether it
            // goes.
            if (listener.onBeforeRemove(last.getTag().toString().charAt(0), last))
              target.removeViewAt(target.getChildCount() - 1);
            return;
          }

          if (v.getTag().toString().equals(enterKey)) {
            // the first child of the target is the placeholder, the letters follow it
            StringBuilder entered = new StringBuilder();
            for (int i = 1; i < target.getChildCount(); i++)
              entered.append(target.getChildAt(i).getTag());
            listener.onEnter(entered.toString());
            return;
          }

          // Entered copies end here, so tapping a letter inside the word does nothing.
          if (container == null) return; // display only

          if (!listener.onCharacter(text.charAt(0), v.getTag().toString(), v)) return;

          // The copy has no container and is built at two thirds of the width, 98 pixels becoming
          // 65.
          PuzzleKey ek = new PuzzleKey(context, text, null, target, listener);
          container.addView(ek.buildView((int)(width/1.5),
              R.style.EnteredKeyIndex));

        }
      });

      return output;
    }
  }

  public final void addKeyRow(FlexboxLayout container, String chars,
        FlexboxLayout target, PuzzleListener listener) {
    // Each key gets the target as both its container and target, so pressed letters are appended
    // to the target while the keys themselves go into the given container.
    for (int i = 0; i < chars.length(); i ++)
      container.addView(new PuzzleKey(context, chars.substring(i, i+1), target,
          target, listener).buildView(elementWidth, R.style.KeyIndex));
  }

}
