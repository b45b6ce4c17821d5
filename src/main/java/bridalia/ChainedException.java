/*
 * Checked exception that keeps an optional cause in its own field. When its stack trace is printed
 * to a stream or writer, it prints its own trace first, then a "Caused by:" line and the cause's
 * trace.
 */
package bridalia;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception that also prints the stack trace of its cause.
 */
public class ChainedException extends Exception {
  /**
   * Stored apart from the superclass cause; the two printStackTrace overrides are the only
   * readers, and null means no cause section is printed.
   */
  private final Throwable cause;

  public ChainedException() {
    this(null, null);
  }

  public ChainedException(String message) {
    this(message, null);
  }

  public ChainedException(String message, Throwable cause) {
    super(message);
    this.cause = cause;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Throwable#printStackTrace(java.io.PrintStream)
   */
  public void printStackTrace(PrintStream stream) {
    super.printStackTrace(stream);
    if (cause != null) {
      stream.println("Caused by:");
      cause.printStackTrace(stream);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Throwable#printStackTrace(java.io.PrintWriter)
   */
  public void printStackTrace(PrintWriter writer) {
    super.printStackTrace(writer);
    if (cause != null) {
      writer.println("Caused by:");
      cause.printStackTrace(writer);
    }
  }
}
