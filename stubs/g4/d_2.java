package g4;

/**
 * Stand-in for the Play services tasks OnCompleteListener (g4.d_2 in the app's build):
 * h(task) is called once the task is complete.
 */
public interface d_2<T> {
    void h(i_2<T> task);
}
