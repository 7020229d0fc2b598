package netscape.security;

/**
 * The identity that code runs as: the code base that it was loaded
 * from.  SecureFile keeps one directory for each principal, named by
 * the principal's name.
 */

public class Principal {

  public static final int CODEBASE_EXACT = 10;
  public static final int CODEBASE_REGEXP = 11;

  private int type;
  private String name;

  /**
   * Creates a principal of the given type.
   *
   * @param type
   *          CODEBASE_EXACT or CODEBASE_REGEXP
   * @param name
   *          The code base
   */

  public Principal(int type, String name) {
    this.type = type;
    this.name = name;
  }

  /**
   * Tests whether the name is one exact code base.
   */

  public boolean isCodebaseExact() {
    return type == CODEBASE_EXACT;
  }

  /**
   * Both type and name must match, so one code base as exact and as regexp makes two principals.
   */
  public boolean equals(Object obj) {
    return (obj instanceof Principal) &&
      type == ((Principal)obj).type && name.equals(((Principal)obj).name);
  }

  public int hashCode() {
    return name.hashCode() ^ type;
  }

  /**
   * Returns the principal's name.
   */

  public String toString() {
    // This name is shown in the dialog and used in the grant key.
    return name;
  }
}
