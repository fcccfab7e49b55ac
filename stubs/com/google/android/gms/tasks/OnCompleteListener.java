package com.google.android.gms.tasks;

/**
 * Stand-in for the Tasks library's OnCompleteListener: onComplete(task) is called once the task is
 * complete.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
