package tasks;

/**
 * Stand-in for the Tasks library's continuation: the work chained on a task, given that task.
 */
public interface Continuation<T, R> {
    PendingTask<R> then(PendingTask<T> task) throws Exception;
}
