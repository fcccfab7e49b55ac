package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's internal task completion source: task is the task it completes.
 */
public class TaskCompletionSource<ResultT> {
    public final TaskImpl<ResultT> task = new TaskImpl<>();
}
