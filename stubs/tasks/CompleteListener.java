package tasks;

/**
 * Stand-in for the Tasks library's OnCompleteListener.
 */
public interface CompleteListener<T> {
    void onComplete(PendingTask<T> task);
}
