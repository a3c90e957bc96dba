/*
 * Parses a long, returning 0 and logging a warning when parsing fails.
 */
package app.log;

public final class LongParsing
{
  public static final long parseLongOrZero(String value)
  {
    try
    {
      return Long.parseLong(value);
    }
    catch (Exception e)
    {
      Log2.logWarning(e);
    }
    return 0L;
  }
}
