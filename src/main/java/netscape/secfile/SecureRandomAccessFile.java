package netscape.secfile;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import sun.misc.Unsafe;

import netscape.security.Principal;
import netscape.security.PrivilegeManager;

/**
 * A RandomAccessFile whose pathname is confined to a principal's
 * SecureFile directory in the same way as for SecureFileInputStream
 * and SecureFileOutputStream.
 * 
 * See RandomAccessFile for more information on the functionality
 * of the RandomAccessFile calls, and see SecureFile for more
 * information about how pathnames are resolved.
 *
 *
 * @see netscape.security.Principal
 * 
 */

public class 
SecureRandomAccessFile 
    extends RandomAccessFile 
{
  private String  prepend;    // $user.home/secfile/xyz
  private Principal prin;      // original principal

  /**
   * Returns its argument unchanged, so the check can be nested in argument expressions that run
   * before super() or this().
   */
  static String CheckLimitedFileAccess(String str) {
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    return str;
  }

  /**
   * Creates a secure random access file stream to read from, and optionally to
   * write to, a file with the specified name, using the current
   * principal for subdirectory verification.
   * 
   * @param pathName
   *          The file pathName
   * @param mode
   *          The access mode, as for RandomAccessFile
   * @exception IOException
   *          If the file could not be opened
   */

  public SecureRandomAccessFile(String pathName, 
                                String mode) 
    throws IOException  
  {
    this(pathName, mode, SecureFile.getClassPrincipal(1), 1);
  }
  
  /**
   * Creates a secure random access file stream to read from, and optionally to
   * write to, the given SecureFile object.
   *
   * @param file
   *          The file for read or read/write access
   * @param mode
   *          The access mode, as for RandomAccessFile
   * @exception IOException
   *          if the file could not be opened
   */

  public SecureRandomAccessFile(SecureFile file, 
                                String mode) 
    throws IOException  
  {
    this(file.getPath(), mode, file.getPrincipal(), 1);
  }

  /**
   * Creates a secure random access file stream to read from, and optionally 
   * to write to, the file specified to the given file descriptor.  
   * 
   * @param fdObj
   *          the file descriptor
   * @param mode
   *          The access mode, as for RandomAccessFile
   * @exception FileNotFoundException
   *          If the descriptor's file could not be opened anew
   */

  public 
  SecureRandomAccessFile(FileDescriptor fdObj, 
                         String mode) 
    throws FileNotFoundException
  {
    // Both read and write targets are enabled whatever the mode is.
    this(fdObj, mode, 
         PrivilegeManager.enableTarget(CheckLimitedFileAccess("UniversalFdRead")),
         PrivilegeManager.enableTarget(CheckLimitedFileAccess("UniversalFdWrite"))
         );
    // A descriptor file has no principal.
    prin = null;
  }

  private static FileDescriptor rethrow(String prependedName, String name, 
                                        String mode)
    throws IOException {

    // Opening by name needs UniversalFileAccess, while the descriptor constructors need the Fd
    // targets.
    PrivilegeManager.enableTarget(CheckLimitedFileAccess("UniversalFileAccess"
                                                          ));

    RandomAccessFile raf;

    try {
      raf = new RandomAccessFile(prependedName, mode);
    } catch (IOException e) {
      // The message carries only the caller's path, hiding the real location. The original cause
      // is dropped.
      throw new IOException(name);
    }

    try {                           
      return raf.getFD();       
    } catch (IOException e) {       // can't happen     
      throw new SecureFileException("Internal error");  
    }
  }

  /**
   * Creates a secure random access file stream to read from, and optionally to
   * write to, the specified pathname relative to the specified 
   * principal's prepend.
   * 
   * @param pathName
   *          The file pathName
   * @param mode
   *          The access mode, as for RandomAccessFile
   * @param principal 
   *          principal to associate with this pathname
   * @exception IOException
   *          If the file could not be opened
   */

  public SecureRandomAccessFile(String pathName, String mode, 
                                Principal principal) 
    throws IOException  
  {
    this(pathName, mode, principal, 1);
  }

  private SecureRandomAccessFile(String pathName, 
                                 String mode, 
                                 Principal prin, 
                                 int callerCallDepth
                                 ) 
    throws IOException  
  {
    // The path is confined before the open, which may create the file in "rw" mode, then checked
    // again below.
    this(rethrow(confinedPath(SecureFile.getPrepend(prin,
                                            callerCallDepth + 1), pathName), 
                 pathName, mode), 
         mode,
         PrivilegeManager.enableTarget(CheckLimitedFileAccess("UniversalFdRead")), 
         PrivilegeManager.enableTarget(CheckLimitedFileAccess("UniversalFdWrite"))
         );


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
   * The two Object parameters only force the privilege enables and select this constructor. They
   * are ignored.
   */
  private SecureRandomAccessFile(FileDescriptor fdObj, 
                                 String mode,
                                 Object secReadConstructor, 
                                 Object secWriteConstructor
                                 ) 
    throws FileNotFoundException
  {
    // Opens the descriptor's file anew, by its name under /proc
    super("/proc/self/fd/" + getFdNumber(fdObj), mode);
    return;
  }

  // Returns the number of the descriptor, FileDescriptor's private field fd

  private static int getFdNumber(FileDescriptor fdObj) {
    try {
      Field f = Unsafe.class.getDeclaredField("theUnsafe");
      f.setAccessible(true);
      Unsafe unsafe = (Unsafe)f.get(null);

      return unsafe.getInt(fdObj, unsafe.objectFieldOffset(
                             FileDescriptor.class.getDeclaredField("fd")));
    } catch (ReflectiveOperationException e) {   // can't happen
      throw new SecureFileException("Internal error");
    }
  }

  /**
   * Returns the file's associated principal
   *
   * @return Principal
   */

  public Principal getPrincipal () {
    return prin;
  }
}
