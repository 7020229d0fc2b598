package netscape.secfile;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import netscape.security.Principal;
import netscape.security.PrivilegeManager;

/**
 * A stream from which to read bytes from a file in a principal's
 * SecureFile directory.  The pathname is resolved relative to the
 * principal's directory under $user.home/secfile, and its canonical
 * path must stay within that directory.
 *
 * @see netscape.security.Principal
 * 
 */

public class SecureFileInputStream extends FileInputStream {

  private String prepend;                   // $user.home/secfile/xyz
  private Principal prin;                   // original principal
  
  /**
   * Creates an input file stream to read from the specified pathname, 
   * using the current principal to perform subdirectory verification.
   *
   * @param pathName
   *          The file pathName
   * @exception FileNotFoundException
   *          If the file does not exist
   */

  public SecureFileInputStream (String pathName) 
    throws FileNotFoundException 
  {
    this(pathName, SecureFile.getClassPrincipal(1), 1);
  }

  /**
   * Creates an input file stream to read from the specified SecureFile 
   * object, using its principal to perform subdirectory verification.
   *
   * @param file
   *          The SecureFile to open for reading
   * @exception FileNotFoundException
   *          If the file does not exist
   */

  public SecureFileInputStream (SecureFile file) 
       throws FileNotFoundException 
  {
    this(file.getPath(), file.getPrincipal(), 1);
  }

  /**
   * Creates an input file stream to read from the specified file descriptor.
   *
   * @param fdObj
   *          The file descriptor
   */

  public SecureFileInputStream (FileDescriptor fdObj) {
    // The privilege check and enable run during argument evaluation, before super(fd). The
    // returned value is only a marker.
    this(fdObj, PrivilegeManager.enableTarget(
           SecureRandomAccessFile.CheckLimitedFileAccess("UniversalFdRead")));
    // A descriptor stream has no principal.
    prin = null;
  }

  /**
   * Opens through the no-finalize stream, so collecting that temporary object never closes the
   * returned descriptor.
   */
  private static FileDescriptor rethrow(String prependedName, String name)
    throws FileNotFoundException {

    PrivilegeManager.enableTarget(SecureRandomAccessFile.CheckLimitedFileAccess("UniversalFileRead"
                                                          ));

    FileInputStream fis;

    try {
      fis = new FileInputStreamNoFinalize(prependedName);
    } catch (FileNotFoundException e) {
      // The message carries only the caller's path, never the real location under secfile.
      throw new FileNotFoundException(name);
    }

    try {                           
      return fis.getFD();           
    } catch (IOException e) {       // can't happen
      throw new SecureFileException("Internal error");
    }
  }

  /**
   * Creates an input file stream to read from the specified pathname, 
   * using the specified principal to perform subdirectory verification.
   *
   * @param pathName
   *          The file pathName
   * @param principal
   *          Principal of the pathname's file
   * @exception FileNotFoundException
   *          If the file does not exist
   */

  public SecureFileInputStream (String pathName, Principal principal) 
       throws FileNotFoundException 
  {
    this(pathName, principal, 1);
  }

  SecureFileInputStream (String pathName, Principal prin, 
                         int callerCallDepth)
    throws FileNotFoundException {

    // The path is confined before it is opened, then checked again below once fields can be set.
    this(rethrow(confinedPath(SecureFile.getPrepend(prin,
                                            callerCallDepth + 1), pathName), 
                 pathName), 
         PrivilegeManager.enableTarget(
           SecureRandomAccessFile.CheckLimitedFileAccess("UniversalFdRead")));

    // Recomputed because nothing may be stored before this(...) returns.
    prepend = SecureFile.getPrepend(prin, callerCallDepth + 1);

    // Make sure that the canonical path is in our subdirectory.

    SecureFile.checkCanonicalPath(pathName, prepend);

    this.prin = prin;
  }

  // Verifies that the path stays within the prepend before returning
  // the prepended path to be opened.

  private static String confinedPath(String prepend, String pathName) {
    // A null name skips the check, and getPrependedPath then returns the prepend itself.
    if (pathName != null)
      SecureFile.checkCanonicalPath(pathName, prepend);

    return SecureFile.getPrependedPath(prepend, pathName);
  }

  /**
   * marker only selects this constructor and is ignored.
   */
  private SecureFileInputStream (FileDescriptor fd, Object marker) {
    super(fd);
    return;
  }

  /**
   * Returns the pathname's associated principal
   *
   * @return Principal
   */

  public Principal getPrincipal () {
    return prin;
  }
}
