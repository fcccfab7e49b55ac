package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for the Tasks library's Task (play-services-tasks), as Remote Config and Google Sign-In
 * use it: a result or an error that comes later. Work chained on it runs when it completes (at
 * once, on the calling thread, if it already has).
 */
public class Task<TResult> {
    private static final Executor DIRECT = Runnable::run;

    private boolean complete = false;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    public void setResult(TResult value) {
        finish(value, null);
    }

    public void setException(Exception error) {
        finish(null, error);
    }

    private void finish(TResult value, Exception error) {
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

    private void whenComplete(Executor executor, Runnable r) {
        synchronized (this) {
            if (!complete) {
                pending.add(() -> executor.execute(r));
                return;
            }
        }
        executor.execute(r);
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (!complete)
            throw new IllegalStateException("Task is not yet complete");
        if (exception != null)
            throw new RuntimeException(exception);
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    // Runs the continuation on the executor whether this task succeeded or failed
    public <R> Task<R> continueWithTask(Executor executor, Continuation<TResult, Task<R>> continuation) {
        Task<R> next = new Task<>();
        whenComplete(executor, () -> {
            try {
                Task<R> task = continuation.then(this);
                task.whenComplete(DIRECT, () -> {
                    if (task.exception != null) next.setException(task.exception);
                    else next.setResult(task.result);
                });
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }

    // Runs the continuation on the executor only if this task succeeded; a failure is passed on
    public <R> Task<R> onSuccessTask(Executor executor, SuccessContinuation<TResult, R> continuation) {
        return continueWithTask(executor, task -> {
            if (task.exception != null)
                return Tasks.forException(task.exception);
            return continuation.then(task.result);
        });
    }

    public <R> Task<R> onSuccessTask(SuccessContinuation<TResult, R> continuation) {
        // Runs without an executor hop; the library's executor-less form uses the main thread.
        return onSuccessTask(DIRECT, continuation);
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        // Runs on the completing thread, or at once; the library's executor-less listener runs on
        // the main thread.
        whenComplete(DIRECT, () -> listener.onComplete(this));
        return this;
    }
}
