/*
 * Opens a file for writing or appending with an empty finalize; SecureFileOutputStream keeps only
 * this stream's descriptor and drops the stream itself.
 */
package netscape.secfile;

import java.io.FileOutputStream;
import java.io.IOException;

class FileOutputStreamNoFinalize extends FileOutputStream {
  public FileOutputStreamNoFinalize(String name, boolean append)
    throws IOException {
    super(name, append);
  }

  protected void finalize() {}
}
