package netscape.secfile;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

import netscape.security.Principal;

/**
 * This class wraps a SecureFileInputStream, providing a convenient
 * character-based interface.  The default character set is used to
 * convert the bytes into characters.
 *
 * @see netscape.security.Principal
 * 
 */

public class SecureFileReader extends InputStreamReader {

  /**
   * Creates InputStreamReader that uses the default character set
   *
   * @param pathName
   *          File pathName
   * @exception FileNotFoundException
   *          If the file could not be opened for reading
   */

  public SecureFileReader(String pathName) throws FileNotFoundException {
    // getClassPrincipal(1) runs in this constructor, so the principal is that of the class calling
    // it. The stream then repeats the caller check.
    super(new SecureFileInputStream(pathName, SecureFile.getClassPrincipal(1), 1));
  }

  /**
   * Creates InputStreamReader that uses the default character set
   *
   * @param file
   *          File object
   * @exception FileNotFoundException
   *          If the underlying SecureFile could not be opened for reading
   */

  public SecureFileReader(SecureFile file) throws FileNotFoundException {
    // Reopens by relative path under the file's principal, so the caller must still be that
    // principal or "Common".
    super(new SecureFileInputStream(file.getPath(), file.getPrincipal(), 1));
  }

  /**
   * Creates InputStreamReader that uses the default character set
   *
   * @param fdObj
   *          Object file descriptor
   */

  public SecureFileReader(FileDescriptor fdObj) {
    // A descriptor reader has no principal and needs only LimitedFileAccess plus UniversalFdRead.
    super(new SecureFileInputStream(fdObj));
  }

  /**
   * Creates InputStreamReader that uses the default character set
   *
   * @param pathName
   *          File pathName
   * @param principal
   *          principal to associate with this file object
   * @exception FileNotFoundException
   *          If the file could not be opened for reading
   */

  public SecureFileReader(String pathName, Principal principal) throws FileNotFoundException {
    super(new SecureFileInputStream(pathName, principal, 1));
  }
}
