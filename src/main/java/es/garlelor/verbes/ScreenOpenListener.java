/*
 * When performed, this hint action opens main-activity screen 1 through the static starter.
 */
package es.garlelor.verbes;

public class ScreenOpenListener implements ActivityMain.HintAction {
    public final ActivityMain act;

    public ScreenOpenListener(ActivityMain act) {
        this.act = act;
    }

    @Override
    public void perform() {
        ActivityMain.startScreen(act, 1);
    }
}
