/*
 * Opens a file for reading with an empty finalize, so finalizing the dropped stream leaves the
 * descriptor passed to SecureFileInputStream open.
 */
package netscape.secfile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

class FileInputStreamNoFinalize extends FileInputStream {
  public FileInputStreamNoFinalize(String name) throws FileNotFoundException {
    super(name);
  }

  protected void finalize() {}
}
