package u5;

/**
 * Stand-in for Play Core's internal task failure listener (obfuscated u5.b_2).
 */
public interface b_2 {
    void d(Exception error);
}
