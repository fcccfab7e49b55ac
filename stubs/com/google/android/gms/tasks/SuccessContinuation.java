package com.google.android.gms.tasks;

/**
 * Stand-in for the Tasks library's SuccessContinuation: the work chained on a task that succeeded,
 * given its result.
 */
public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
