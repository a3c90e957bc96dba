/*
 * Writes prefixed log lines to a shared PrintStream, standard output by default. Warnings always
 * print, with a stack trace, while plain messages print only when enabled is true.
 */
package app.log;

import java.io.PrintStream;

public final class Log2
{
  public static Log2 instance = new Log2();
  public static boolean enabled = false;
  private PrintStream out = System.out;

  private synchronized PrintStream getOut()
  {
    return this.out;
  }

  public static final void logWarning(Exception e)
  {
    String message = e.getMessage();
    // Both lines go through getOut, so the message and the stack trace use the same stream.
    instance.getOut().println("CyberGarage warning : " + message);
    e.printStackTrace(instance.getOut());
  }

  public static final void logMessage(String message)
  {
    if (enabled)
      instance.getOut().println("CyberGarage message : " + message);
  }
}
