package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's Task: the result of an asynchronous call (u5.k_2 is the implementation).
 */
public abstract class Task<ResultT> {
    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);

    public abstract boolean isSuccessful();

    public abstract ResultT getResult();
}
