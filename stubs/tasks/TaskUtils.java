package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Stand-in for the Tasks library's Tasks: a task that runs a Callable on an executor, and tasks
 * that are already complete.
 */
public class TaskUtils {
    public static <T> PendingTask<T> call(Executor executor, Callable<T> callable) {
        PendingTask<T> task = new PendingTask<>();
        executor.execute(() -> {
            try {
                task.setResult(callable.call());
            } catch (Exception e) {
                task.setException(e);
            }
        });
        return task;
    }

    public static <T> PendingTask<T> forResult(T result) {
        PendingTask<T> task = new PendingTask<>();
        task.setResult(result);
        return task;
    }

    public static <T> PendingTask<T> forException(Exception error) {
        PendingTask<T> task = new PendingTask<>();
        task.setException(error);
        return task;
    }
}
