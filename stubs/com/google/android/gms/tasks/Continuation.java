package com.google.android.gms.tasks;

/**
 * Stand-in for the Tasks library's Continuation: the work chained on a task, given that task.
 */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
