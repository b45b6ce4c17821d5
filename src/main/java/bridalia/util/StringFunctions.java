package bridalia.util;

/**
 * String helpers for the renderer.
 */
public final class StringFunctions {

  private StringFunctions() {
  }

  /**
   * True for null or the empty string.
   */
  public static boolean isEmpty(String value) {
    // A whitespace-only string is not empty.
    return value == null || value.length() == 0;
  }

  /**
   * Returns the replacement where the value is empty, else the value.
   */
  public static String replaceIfEmpty(String value, String replacement) {
    // A null replacement is returned as is.
    return isEmpty(value) ? replacement : value;
  }
}
