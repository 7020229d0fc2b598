package netscape.secfile;

/**
 * Secure File Exception
 * 
 */

public class SecureFileException extends RuntimeException {

  /**
   * Exception with no detail message
   */

  public SecureFileException() {
    super();
  }

  /**
   * Exception with detail message
   *
   * @param msg
   *		detail message
   */

  public SecureFileException(String msg) {
    // Unchecked, so constructors and File overrides throw it without declaring it.
    super(msg);
  }
}
