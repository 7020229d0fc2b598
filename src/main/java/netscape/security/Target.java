package netscape.security;

import java.util.Hashtable;

/**
 * A privilege that code enables before it does something guarded, with
 * the line that tells a user what it allows.
 */

public class Target {

  /**
   * The constructor fills this; the static block below registers the fixed set when the class
   * loads.
   */
  private static Hashtable targets = new Hashtable();

  static {
    // Each description is the line the user dialog shows.
    new Target("LimitedFileAccess",
               "Reading and writing files in the applet's own directory");
    new Target("UniversalFileRead", "Reading any file on your computer");
    new Target("UniversalFileWrite",
               "Creating and changing any file on your computer");
    new Target("UniversalFileDelete", "Deleting any file on your computer");
    new Target("UniversalFileAccess",
               "Reading, changing and deleting any file on your computer");
    new Target("UniversalFdRead", "Reading from open file descriptors");
    new Target("UniversalFdWrite", "Writing to open file descriptors");
    new Target("UniversalPropertyRead",
               "Reading the system properties of your computer");
  }

  private String name;
  private String description;

  /**
   * Private, so only the targets above exist; a repeated name would replace the earlier one.
   */
  private Target(String name, String description) {
    this.name = name;
    this.description = description;
    targets.put(name, this);
  }

  /**
   * Returns the target of that name, or null if there is none.
   */

  static Target findTarget(String name) {
    // Names match exactly, case included.
    return (Target)targets.get(name);
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }
}
