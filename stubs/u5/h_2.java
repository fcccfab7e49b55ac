package u5;

/**
 * Stand-in for Play Core's task completion source (obfuscated u5.h_2): a is the task it completes.
 */
public class h_2<ResultT> {
    public final k_2<ResultT> a = new k_2<>();
}
