package u5;

/**
 * Stand-in for Play Core's internal task completion listener (obfuscated u5.a_2).
 */
public interface a_2<ResultT> {
    void a(k_2<ResultT> task);
}
