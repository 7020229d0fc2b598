package netscape.secfile;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStreamWriter;

import netscape.security.Principal;

/**
 * This class wraps a SecureFileOutputStream, providing a convenient
 * character-based interface.  The default character set is used to
 * convert the characters into bytes.
 *
 * @see netscape.security.Principal
 * 
 */

public class SecureFileWriter extends OutputStreamWriter {

  /**
   * Creates a SecureFileWriter that uses the default character set
   *
   * @param pathName
   *          File pathName
   * @exception IOException
   *          If the file could not be opened for writing
   */

  public SecureFileWriter(String pathName) throws IOException {
    // Overwrites the file. getClassPrincipal(1) runs here, so the principal is that of the class
    // calling this constructor.
    super(new SecureFileOutputStream(pathName, false, SecureFile.getClassPrincipal(1), 1));
  }

  /**
   * Creates a SecureFileWriter that uses the default character set
   *
   * @param pathName
   *          File pathName
   * @param append
   *          If true, data will be appended to end of file;
   *          if false, existing file will be overwritten.
   * @exception IOException
   *          If the file could not be opened for writing
   */

  public SecureFileWriter(String pathName, boolean append) 
    throws IOException {
    // getClassPrincipal(1) runs here, so the principal is that of the class calling this
    // constructor.
    super(new SecureFileOutputStream(pathName, append, SecureFile.getClassPrincipal(1), 1));
  }

  /**
   * Creates a SecureFileWriter that uses the default character set
   *
   * @param file
   *          File object
   * @exception IOException
   *          If the file could not be opened for writing
   */

  public SecureFileWriter(SecureFile file) throws IOException {
    // Reopens by relative path under the file's principal and overwrites it. The caller must still
    // be that principal or "Common".
    super(new SecureFileOutputStream(file.getPath(), false, file.getPrincipal(), 1));
  }

  /**
   * Creates a SecureFileWriter that uses the default character set
   *
   * @param fdObj
   *          Object file descriptor
   */

  public SecureFileWriter(FileDescriptor fdObj) {
    // A descriptor writer has no principal and needs only LimitedFileAccess plus UniversalFdWrite.
    super(new SecureFileOutputStream(fdObj));
  }

  /**
   * Creates a SecureFileWriter that uses the default character set
   *
   * @param pathName
   *          File pathName
   * @param principal
   *          principal to associate with this file object
   * @exception IOException
   *          If the file could not be opened for writing
   */

  public SecureFileWriter(String pathName, Principal principal) 
    throws IOException {
    // Overwrites the file. The caller must be this principal or "Common", or getPrepend throws.
    super(new SecureFileOutputStream(pathName, false, principal, 1));
  }

  /**
   * Creates a SecureFileWriter that uses the default character set
   *
   * @param pathName
   *          File pathName
   * @param append
   *          If true, data will be appended to end of file;
   *          if false, existing file will be overwritten.
   * @param principal
   *          principal to associate with this file object
   * @exception IOException
   *          If the file could not be opened for writing
   */

  public SecureFileWriter(String pathName, boolean append, Principal principal) 
    throws IOException {
    super(new SecureFileOutputStream(pathName, append, principal, 1));
  }
}
