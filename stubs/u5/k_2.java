package u5;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for Play Core's task implementation (obfuscated u5.k_2). f(result) completes it;
 * listeners added before completion are called when it completes, those added after are called at
 * once.
 */
public class k_2<ResultT> extends Task<ResultT> {
    public boolean complete = false;
    public ResultT result;
    public Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    public k_2() {
    }

    public void f(ResultT value) {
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

    // Complete listener in Play Core's internal form
    public k_2<ResultT> a(final a_2<ResultT> listener) {
        whenComplete(() -> listener.a(this));
        return this;
    }

    // Failure listener, called on the executor
    public k_2<ResultT> b(final Executor executor, final b_2 listener) {
        whenComplete(() -> {
            if (exception != null)
                executor.execute(() -> listener.d(exception));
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
