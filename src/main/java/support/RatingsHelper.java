package support;

/**
 * Created with the ratings screen; holds nothing yet.
 */
public class RatingsHelper
{
}
