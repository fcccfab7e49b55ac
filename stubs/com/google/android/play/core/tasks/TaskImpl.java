/*
 * Keeps a one-time result and runs listeners queued before completion once it arrives, or at once
 * on the calling thread if already complete.
 */
package com.google.android.play.core.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for Play Core's internal task implementation. setResult(result) completes it;
 * listeners added before completion are called when it completes, those added after are called at
 * once.
 */
public class TaskImpl<ResultT> extends Task<ResultT> {
    public boolean complete = false;
    public ResultT result;
    /**
     * Nothing in this stub sets an error, so failure listeners never run; Play Core tasks can
     * fail.
     */
    public Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    public TaskImpl() {
    }

    public void setResult(ResultT value) {
        finish(value, null);
    }

    private void finish(ResultT value, Exception error) {
        List<Runnable> listeners;
        synchronized (this) {
            if (complete)
                throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = error;
            listeners = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : listeners)
            r.run();
    }

    private void whenComplete(Runnable r) {
        synchronized (this) {
            if (!complete) {
                pending.add(r);
                return;
            }
        }
        r.run();
    }

    // Failure listener, called on the executor
    @Override
    public Task<ResultT> addOnFailureListener(final Executor executor, final OnFailureListener listener) {
        whenComplete(() -> {
            if (exception != null)
                executor.execute(() -> listener.onFailure(exception));
        });
        return this;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    @Override
    public boolean isSuccessful() {
        return complete && exception == null;
    }

    @Override
    public ResultT getResult() {
        if (!complete)
            throw new IllegalStateException("Task is not yet complete");
        if (exception != null)
            throw new RuntimeException(exception);
        return result;
    }
}
