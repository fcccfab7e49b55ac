package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's OnFailureListener: called when the task has failed.
 */
public interface OnFailureListener {
    void onFailure(Exception error);
}
