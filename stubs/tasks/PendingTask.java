package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for the Tasks library's Task as Remote Config uses it: a result or an error that comes
 * later. Work chained on it runs when it completes (at once if it already has).
 */
public class PendingTask<T> {
    private static final Executor DIRECT = Runnable::run;

    public boolean complete = false;
    public T result;
    public Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    public void setResult(T value) {
        finish(value, null);
    }

    public void setException(Exception error) {
        finish(null, error);
    }

    private void finish(T value, Exception error) {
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

    // Runs the continuation on the executor whether this task succeeded or failed
    public <R> PendingTask<R> continueTaskOn(Executor executor, Continuation<T, R> continuation) {
        PendingTask<R> next = new PendingTask<>();
        whenComplete(executor, () -> {
            try {
                PendingTask<R> task = continuation.then(this);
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
    public <R> PendingTask<R> thenTaskOn(Executor executor, Continuation<T, R> continuation) {
        return continueTaskOn(executor, task -> {
            if (task.exception != null)
                return TaskUtils.forException(task.exception);
            return continuation.then(task);
        });
    }

    public <R> PendingTask<R> thenTask(Continuation<T, R> continuation) {
        return thenTaskOn(DIRECT, continuation);
    }

    public PendingTask<T> addCompleteListener(CompleteListener<T> listener) {
        whenComplete(DIRECT, () -> listener.onComplete(this));
        return this;
    }
}
