package bridalia.util;

import java.util.logging.Level;

/**
 * Class-named logger that hands on to java.util.logging.
 */
public class Logger {
  private final java.util.logging.Logger logger;

  private Logger(java.util.logging.Logger logger) {
    this.logger = logger;
  }

  public static Logger getLogger(Class type) {
    // A new wrapper on every call; java.util.logging returns the same underlying logger for the
    // same class name.
    return new Logger(java.util.logging.Logger.getLogger(type.getName()));
  }

  /**
   * Logs the message at the FINE level.
   */
  public void debug(String message) {
    // Dropped unless the logger and its handlers allow FINE; the default console level is INFO.
    logger.log(Level.FINE, message);
  }
}
