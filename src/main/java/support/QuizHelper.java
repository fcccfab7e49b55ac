package support;

/**
 * Created with the quiz menu; holds nothing yet.
 */
public class QuizHelper
{
}
