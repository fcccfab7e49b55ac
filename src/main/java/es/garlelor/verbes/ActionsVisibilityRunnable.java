/*
 * Applies a stored visibility to a layout; ActionsVisibilityTask posts it to run on the UI thread.
 */
package es.garlelor.verbes;

public class ActionsVisibilityRunnable implements Runnable {

    public final ActionsVisibilityTask task;

    public ActionsVisibilityRunnable(ActionsVisibilityTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.layout.setVisibility(task.visibility);
    }
}
