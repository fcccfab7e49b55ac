package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's task completion listener: called once the task has a result or failed.
 */
public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
