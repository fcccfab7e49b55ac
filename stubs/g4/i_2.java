package g4;

/**
 * Stand-in for the Play services Task (g4.i_2 in the app's build). The sign-in stand-in's tasks
 * are complete when they are handed out, so a listener added here is called at once.
 */
public class i_2<T> {
    public i_2<T> addOnCompleteListener(d_2<T> listener) {
        listener.h(this);
        return this;
    }
}
