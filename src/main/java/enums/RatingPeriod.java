package enums;

/**
 * Rating periods as the quiz screens pass them: 1 = this week, 2 = this month, 3 = lifetime.
 */
public class RatingPeriod
{
    /**
     * Position of the period: 0 for the week, 1 for the month, 2 for lifetime.
     */
    public static int ordinal(int period)
    {
        // No range check: period 0 gives -1, and 4 gives 3.
        return period - 1;
    }
}
