package netscape.secfile;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

import netscape.security.Principal;
import netscape.security.PrivilegeManager;

/**
 * A secure file output stream that writes bytes to a file in a principal's
 * SecureFile directory.  The pathname is resolved relative to the
 * principal's directory under $user.home/secfile, and its canonical
 * path must stay within that directory.
 *
 * @see netscape.security.Principal
 * 
 */

public class SecureFileOutputStream extends FileOutputStream {

  private String prepend;                   // $user.home/secfile/xyz
  private Principal prin;                   // original principal

  /**
   * Creates an output file stream to write to the file of the 
   * specified name. If the file already exists, the existing file will
   * be overwritten;  the new data will be written beginning at the
   * beginning of the file.
   *
   * @param pathName
   *          The file pathName
   * @exception IOException
   *          If the file could not be opened for writing
   */

  public SecureFileOutputStream (String pathName) 
       throws IOException 
  {
    // Overwrites, and the principal comes from the class calling this constructor.
    this(pathName, false, SecureFile.getClassPrincipal(1), 1);
  }

  /**
   * Creates an output file stream to write to the file of the specified name.
   * If the second argument is true, the data will be appended to the
   * end of the existing file, if present; if the second argument is false,
   * the existing file, if present, will be overwritten.
   *
   * @param pathName
   *          The file pathName
   * @param append
   *          If true, data will be appended to end of file;
   *          if false, existing file will be overwritten.
   * @exception IOException
   *          If the file could not be opened for writing
   */

  public SecureFileOutputStream (String pathName, boolean append) 
       throws IOException 
  {
    this(pathName, append, SecureFile.getClassPrincipal(1), 1);
  }

  /**
   * Creates an output file stream to write to the SecureFile. If the file
   * already exists, it will be overwritten;  the new data will be written 
   * beginning at the beginning of the file.
   *
   * @param file
   *          The file to open for writing
   * @exception IOException
   *          If the file could not be opened for writing
   */

  public SecureFileOutputStream (SecureFile file) 
       throws IOException 
  {
    this(file.getPath(), false, file.getPrincipal(), 1);
  }

  /**
   * Creates an output file stream to write to the specified file descriptor.
   *
   * @param fdObj
   *          The file descriptor
   */

  public SecureFileOutputStream (FileDescriptor fdObj) {
    // The privilege check and enable run during argument evaluation, before super(fd). The
    // returned value is only a marker.
    this(fdObj, PrivilegeManager.enableTarget(
           SecureRandomAccessFile.CheckLimitedFileAccess("UniversalFdWrite")));
    // A descriptor stream has no principal.
    prin = null;
  }

  /**
   * Opens through the no-finalize stream, so collecting that temporary object never closes the
   * returned descriptor.
   */
  private static FileDescriptor rethrow(String prependedName, 
                                        String name, 
                                        boolean append)
    throws IOException {

    PrivilegeManager.enableTarget(SecureRandomAccessFile.CheckLimitedFileAccess("UniversalFileWrite"));

    FileOutputStream fos;

    try {
      // Without append, the file is truncated at open. This comes only after confinedPath has
      // checked the path.
      fos = new FileOutputStreamNoFinalize(prependedName, append);
    } catch (IOException e) {
      // The message carries only the caller's path, hiding the real location under secfile. The
      // original cause is dropped.
      throw new IOException(name);
    }

    try {                           
      return fos.getFD();               
    } catch (IOException e) {       // can't happen                     
      throw new SecureFileException("Internal error");  
    }
  }

  /**
   * Creates an output file stream to write to the file of the specified name.
   * If the file already exists, the existing file will
   * be overwritten;  the new data will be written beginning at the
   * beginning of the file.
   *
   * @param pathName
   *          The file pathName
   * @param principal
   *          Principal of the pathname's file
   * @exception IOException
   *          If the file could not be opened for writing
   */

  public SecureFileOutputStream (String pathName, Principal principal) 
       throws IOException 
  {
    this(pathName, false, principal, 1);
  }

  /**
   * Creates an output file stream to write to the file of the specified name
   * relative to the specified principal's prepend.  If the second argument is true, 
   * the data will be appended to the
   * end of the existing file, if present; if the second argument is false,
   * the existing file, if present, will be overwritten.
   *
   * @param pathName
   *          The file pathName
   * @param append
   *          If true, data will be appended to end of file;
   *          if false, existing file will be overwritten.
   * @param principal
   *          Principal of the pathname's file
   * @exception IOException
   *          If the file could not be opened for writing
   */

  public SecureFileOutputStream (String pathName, boolean append, 
                                 Principal principal) 
       throws IOException 
  {
    this(pathName, append, principal, 1);
  }

  SecureFileOutputStream (String pathName, boolean append, Principal prin,
                          int callerCallDepth)
    throws IOException {

    // The path is confined before the open, which may create or truncate the file, then checked
    // again below.
    this(rethrow(confinedPath(SecureFile.getPrepend(prin,
                                            callerCallDepth + 1), pathName), 
                 pathName, append), 
         PrivilegeManager.enableTarget(
           SecureRandomAccessFile.CheckLimitedFileAccess("UniversalFdWrite")));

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
  private SecureFileOutputStream (FileDescriptor fd, Object marker) {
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
