package netscape.secfile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Hashtable;
import java.util.Vector;

import netscape.security.Principal;
import netscape.security.PrivilegeManager;

/**
 * A pathname confined to a directory that belongs to a principal.
 * Every SecureFile is associated with a principal, either given
 * explicitly or taken from the calling class.  The pathname is
 * resolved relative to a directory with a random name, created for
 * that principal within a parent directory called "secfile" in the
 * current user's user.home directory.  The mapping from principal
 * names to directory names is kept in the file index.txt in the
 * secfile directory.  The canonical path of a SecureFile must stay
 * within its principal's directory.
 * Securefile overrides the File accessor methods (such as exists(),
 * canRead(), delete(), etc.) with methods that require the
 * LimitedFileAccess privilege.
 *
 * @see netscape.security.Principal
 * @see netscape.security.PrivilegeManager
 * 
 */

public class SecureFile extends File {

  private static volatile String indexDir = null;    // $user.home/secfile
  private static String indexDirSep;        // $user.home/secfile/
  private static Hashtable prinToReldirHashtable = new Hashtable();

  private String prepend;                   // $user.home/secfile/xyz
  private Principal prin;                   // original principal
  private String path;                      // original path, without prepend
  private String canonicalPath;             // original cpath, without prepend

  public static final String separator = File.separator;
  public static final char separatorChar = File.separatorChar;
  public static final String pathSeparator = File.pathSeparator;
  public static final char pathSeparatorChar = File.pathSeparatorChar;

  // Returns a 32-bit pseudo-random value, to randomize file directory name

  private static long random() {
    PrivilegeManager.enableTarget("UniversalPropertyRead");
    PrivilegeManager.enableTarget("UniversalFileRead");

    File homeDir = new File(System.getProperty("user.home"));

    long filesizes = 0;

    if (homeDir.list() != null) {
      for (int i = 0; i < homeDir.list().length; i++)
        filesizes +=
          (new File(System.getProperty("user.home") + separator +
                    homeDir.list()[i])).length();
    }
    
    // Low 16 bits of the summed file sizes form the high half, and low 16 bits of the clock form
    // the low half. For example, sizes 0x12345 and time 0x1F00ABCD give 0x2345ABCD. The result
    // always lies in 0..0xFFFFFFFF.
    return (0xFFFFL & filesizes) << 16 | (0xFFFFL & System.currentTimeMillis());
  }

  // Get the $user.home/secfile directory & set up two vars:
  // indexDir = $user.home/secfile
  // indexDirSep = $user.home/secfile/

  private synchronized static void getIndexDir() {
    // Runs until it succeeds. The method is synchronized, so only one thread builds the paths and
    // creates the directory, and indexDir is set last, once the directory exists.
    if (indexDir == null) {
      PrivilegeManager.enableTarget("UniversalPropertyRead");

      // Canonical, as checkCanonicalPath compares canonical paths with it, so a home reached
      // through a symbolic link still works
      String dir;

      try {
        dir = new File(System.getProperty("user.home") + separator + "secfile")
          .getCanonicalPath();
      } catch (IOException e) {
        throw new SecureFileException("Unable to verify canonical path");
      }

      indexDirSep = dir + separator;

      File indexFile = new File(dir);

      PrivilegeManager.enableTarget("UniversalFileRead");

      // mkdir creates only the last level, so user.home itself must already exist or this throws.
      if (!indexFile.exists()) {
        PrivilegeManager.enableTarget("UniversalFileWrite");

        if (!indexFile.mkdir())
          throw new SecureFileException("Error creating secfile directory");
      }

      indexDir = dir;
    }
  }

  // Read in the index.txt file (a file listing of random subdirectory names
  // versus principal names) and fill the hashtable that maps principal
  // name into random directory name

  private static void putIndexfileIntoHashtable() {
    // Same lock as addNewPrincipal, so loading the index and appending to it never interleave.
    synchronized (prinToReldirHashtable) {
      // Another thread may have filled the hashtable in the meantime

      if (prinToReldirHashtable.size() == 0) {
        // Read in index.txt

        File indexfile = new File(indexDirSep + "index.txt");

        PrivilegeManager.enableTarget("UniversalFileRead");

        if (indexfile.exists()) {
          try (BufferedReader in = 
               new BufferedReader(new FileReader(indexDirSep + "index.txt"))) {

            String s;

            while ((s = in.readLine()) != null) {
              // Each line is "<dir> <principal>". Only the first space splits, so principal names
              // may contain spaces. For example, "1a2b3c4d Common" maps Common to 1a2b3c4d.
              int i = s.indexOf(" ");
              
              // An empty line, a leading space or a trailing space with no name is a syntax error.
              if (i <= 0 || i >= s.length() - 1) {
                in.close();
                
                // The bad file is moved aside as index.bad, so it is no longer read as index.txt.
                indexfile.renameTo(new File(indexDirSep + "index.bad"));
                
                throw new SecureFileException("Syntax error in index file");
              }
              
              // Map principal name into random dir

              prinToReldirHashtable.put(s.substring(i + 1), 
                                        s.substring(0, i));
            }
          } catch (IOException e) {
            indexfile.renameTo(new File(indexDirSep + "index.bad"));
            throw new SecureFileException("Error reading index file" + e);
          }
        }
      }
    }
  }

  // Add a principal to the index.txt hashtable & file.  If this is a new 
  // principal, get one unique random directory name for each principal.

  private static void addNewPrincipal(String prinname) {
    synchronized (prinToReldirHashtable) {
      // Checked again under the lock because getPrepend tests the table without it.
      if (prinToReldirHashtable.get(prinname) == null) {
        // This principal isn't in the directory list.  Look for an
        // available random directory name

        String rdir;
        String rdirsep;

        PrivilegeManager.enableTarget("UniversalFileRead");
        
        // Picks a name not already on disk, so two principals never share a directory.
        do {
          // The random value, in hex, is the directory name

          rdir = Long.toString(random(), 16);
          rdirsep = indexDirSep + rdir;
        } while (new File(rdirsep).exists());

        PrivilegeManager.enableTarget("UniversalFileWrite");

        // The directory is created before the index line is written. If the write fails, the
        // directory stays on disk but maps to no principal.
        if (!(new File(rdirsep)).mkdir())
          throw new SecureFileException("Error creating directory for " +
                                        prinname);

        // When making the directory, append the information into the 
        // index.txt file

        try {
          BufferedWriter bw = 
            new BufferedWriter(new FileWriter(indexDirSep + "index.txt", 
                                              true));
          
          // Must match the format parsed in putIndexfileIntoHashtable. The hex name has no spaces,
          // so the first space always ends it.
          bw.write(rdir + ' ' + prinname);
          
          bw.newLine();
          bw.close();
        } catch (IOException e) {
          throw new SecureFileException("Error writing index file");
        }

        // The table is updated only after the line is appended, so a failed write leaves the
        // principal unmapped.
        prinToReldirHashtable.put(prinname, rdir);
      }
    }
  }

  // Returns the Securefile prepend -- e.g.,  $user.home/secfile/abcd

  static String getPrepend(Principal prin, int callerCallDepth) {
    // The principal check comes first, so no directory or index entry is created for a refused
    // principal.
    String prinname = prin.toString();

    if (!checkPrincipal(prin, callerCallDepth + 1))
      throw new SecureFileException("Unauthorized principal:" + prinname);

    if (indexDir == null)
      getIndexDir();

    if (prinToReldirHashtable.size() == 0)
      // Read in the index.txt file
      putIndexfileIntoHashtable();

    if (prinToReldirHashtable.get(prinname) == null)
      // If the principal is not already in the index.txt file, add it to
      // the hashtable & the index.txt file.

      addNewPrincipal(prinname);

    // No trailing separator, e.g. $user.home/secfile/1a2b3c4d.
    return indexDirSep + prinToReldirHashtable.get(prinname);
  }
      
  // Returns the path starting at the prepend and going down
  // a level, e.g., path = "/" returns $user.home/secfile/zzzz/

  static String getPrependedPath(String prepend, String path) {
    // A null path yields the prepend itself. With prepend P, "/a" and "a" both yield P/a.
    return (((path == null) || (path == "")) ? prepend :
            path.startsWith(separator) ? prepend + path :
            prepend + separator + path); 
  }

  // Returns true if the given Principal is the exact "Common" codebase
  // or is the principal of the caller at the given call depth

  private static boolean checkPrincipal(Principal p, int callerCallDepth) {

    // The exact "Common" codebase principal is accepted for any caller, so every caller may share
    // its directory.
    if (p.isCodebaseExact() && p.toString().equals("Common")) {
      return true;
    }

    PrivilegeManager privman = PrivilegeManager.getPrivilegeManager();

    // Without a privilege manager, only "Common" is accepted.
    if (privman == null) {
      return false;
    } else {
      // The extra 1 accounts for this method's own frame.
      return privman.isCalledByPrincipal(p, callerCallDepth + 1);
    }
  }

  // Checks canonical path of the given path, verifying that
  // the canonical path is within the prepend.  Returns a
  // canonical path with prepend stripped off.

  static String checkCanonicalPath(String path, String prepend) {
    String cp;

    PrivilegeManager.enableTarget("UniversalFileRead");

    try {
      // Joins the path the same way getPrependedPath does, so the check resolves the same file
      // that is opened.
      if (path.startsWith(separator))
        cp = new File(prepend + path).getCanonicalPath();
      else
        cp = new File(prepend + separator + path).getCanonicalPath();
    } catch (IOException e) {
      throw new SecureFileException("Unable to verify canonical path");
    }

    // Compared without case, so a canonical path that differs from the prepend only in letter case
    // still passes.
    String lowerCp = cp.toLowerCase();
    String lowerPrepend = prepend.toLowerCase();

    // The path must be the prepend itself or lie below it, not in a
    // sibling directory whose name merely starts with the same characters
    if (!lowerCp.equals(lowerPrepend) &&
        !lowerCp.startsWith(lowerPrepend + separator))
      throw new SecureFileException("Canonical path is outside of " +
                                    "principal's subdirectory");

    // Strips the prepend and keeps the leading separator. With prepend P, P/x/../y gives "/y", and
    // P itself gives "".
    return cp.substring(prepend.length());
  }

  // Returns the class's principal

  static Principal getClassPrincipal(int callerCallDepth) {
    PrivilegeManager pm = PrivilegeManager.getPrivilegeManager();

    if (pm == null) {
      return null;
    } else {
      // Takes the first principal of the class at that stack depth. The extra 1 skips this frame.
      return pm.getClassPrincipalsFromStack(callerCallDepth + 1)[0];
    }
  }

  /**
   * Creates a SecureFile instance using the current principal for 
   * the pathname that you specify.
   *
   * @param path
   *          Pathname of the secure file 
   */

  public SecureFile(String path) {
    // getClassPrincipal(1) runs in this constructor, so the principal is that of the class calling
    // it.
    this(path, getClassPrincipal(1), 1);
  }

  /**
   * Creates a SecureFile instance using the current principal for 
   * the pathname that you specify.
   *
   * @param parent
   *          Pathname of the parent of the secure file 
   * @param name
   *          Name of the secure file in its parent directory
   */

  public SecureFile(String parent, String name) {
    // getClassPrincipal(1) runs in this constructor, so the principal is that of the class calling
    // it.
    this(parent, name, getClassPrincipal(1), 1);
  }

  /**
   * Creates a SecureFile instance using the principal of the parent
   * SecureFile object, for the specified name in the directory
   * specified by the parent.
   *
   * @param parent 
   *          Normal SecureFile pathname of the parent directory
   * @param name 
   *          Name of the secure file in its parent directory
   */

  public SecureFile(SecureFile parent, String name) {
    // The new path is built from the parent's relative path, not its real location, and keeps the
    // parent's principal.
    this(parent.getPath(), name, parent.getPrincipal(), 1);
  }

  /**
   * Creates a SecureFile instance using the specified principal 
   * for the pathname that you specify.
   *
   * @param path
   *          File path
   * @param principal 
   *          principal to associate with this pathname
   */

  public SecureFile(String path, Principal principal) {
    this(path, principal, 1);
  }

  private SecureFile(String path, Principal prin, int callerCallDepth) {
    // getPrepend is called twice because nothing may run before super(). The second call finds the
    // mapping already in the table but repeats the principal check.
    super(getPrependedPath(getPrepend(prin, callerCallDepth + 1), path));

    prepend = getPrepend(prin, callerCallDepth + 1);

    // A null path is stored as "", so getPath and the other string methods never see null.
    if (path != null)
      this.path = path;
    else
      this.path = "";

    this.prin = prin;

    // Throws SecureFileException when the path resolves outside the principal's directory, so the
    // constructor does not complete.
    canonicalPath = checkCanonicalPath(this.path, prepend);
  }

  /**
   * Creates a SecureFile instance using the specified principal
   * for the pathname that you specify, where the pathname is in a 
   * directory specified by the parent pathname.
   *
   * @param parent 
   *          Pathname of the parent of the secure file 
   * @param name
   *          Name of the secure file in its parent directory
   * @param principal
   *          principal to associate with this pathname
   */

  public SecureFile(String parent, String name, Principal principal) {
    this(parent, name, principal, 1);
  }

  private SecureFile(String parent, String name, Principal prin, 
                     int callerCallDepth) {
    // Parent is resolved under the prepend, then File appends name to it.
    super(getPrependedPath(getPrepend(prin, callerCallDepth + 1), parent),
          name);
    
    prepend = getPrepend(prin, callerCallDepth + 1);

    // Records parent and name joined by exactly one separator. A null parent leaves the name
    // alone.
    if (parent != null) {
      if (parent.endsWith(separator))
        this.path = parent + name;
      else 
        this.path = parent + separator + name;
    } else
      this.path = name;

    this.prin = prin;

    canonicalPath = checkCanonicalPath(this.path, prepend);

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

  /**
   * Returns the path (relative to the parent secure directory) name
   * of this SecureFile. 
   */

  public String getPath() {
    return path;
  }

  /**
   * Returns the absolute path name of this SecureFile object.
   * Note that, in contrast to File.getAbsolutePath(), the path 
   * returned is not actually absolute.  It is the SecureFile path.
   */

  public String getAbsolutePath() {
    // Absolute only within the principal's directory, e.g. "a/b" becomes "/a/b".
    return path.startsWith(separator) ? path : separator + path;
  }

  /**
   * Returns the canonical pathname of this SecureFile object.
   */

  public String getCanonicalPath() throws IOException {
    // Computed once at construction and not refreshed if the file system changes later.
    return canonicalPath;
  }

  /**
   * Returns the path of the parent directory of this SecureFile.
   * Returns null if this SecureFile has no parent directory.
   */

  public String getParent() {
    // "a/b" gives "a", "/a" gives "/", while "a" and "/" give null.
    int i = path.lastIndexOf(separatorChar);

    if (i < 0) return null;
    if (i > 0) return path.substring(0, i);
    if (path.length() > 1) return path.substring(0, 1);
    return null;
  }

  /**
   * Tests whether or not this file exists.
   */

  public boolean exists () {
    // The caller must hold LimitedFileAccess before the wider UniversalFileRead target is enabled
    // for the call.
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    PrivilegeManager.enableTarget("UniversalFileRead");

    return super.exists();
  }

  /**
   * Tests whether or not this file is writable.
   */

  public boolean canWrite () {
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    PrivilegeManager.enableTarget("UniversalFileWrite");

    return super.canWrite();
  }

  /**
   * Tests whether or not this file is readable.
   */

  public boolean canRead () {
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    PrivilegeManager.enableTarget("UniversalFileRead");

    return super.canRead();
  }

  /**
   * Tests whether or not this is a normal file.
   */

  public boolean isFile () {
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    PrivilegeManager.enableTarget("UniversalFileRead");

    return super.isFile();
  }

  /**
   * Tests whether or not this file is a directory.
   */

  public boolean isDirectory () {
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    PrivilegeManager.enableTarget("UniversalFileRead");

    return super.isDirectory();
  }

  /**
   * Returns the time this file was last modified expressed in ms since
   * 1970.
   */

  public long lastModified () {
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    PrivilegeManager.enableTarget("UniversalFileRead");

    return super.lastModified();
  }

  /**
   * Returns the length of this file.
   */

  public long length () {
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    PrivilegeManager.enableTarget("UniversalFileRead");

    return super.length();
  }

  /**
   * Creates the directory named by this SecureFile object.
   */

  public boolean mkdir() {
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    PrivilegeManager.enableTarget("UniversalFileWrite");

    return super.mkdir();
  }

  /**
   * Renames this file.
   */

  public boolean renameTo(SecureFile dest) {
    // dest is resolved in its own principal's directory. getPrepend there refuses the rename
    // unless the caller is that principal or "Common".
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    PrivilegeManager.enableTarget("UniversalFileWrite");

    // The destination is resolved within the directory of dest's principal

    return super.renameTo(new 
                          File(getPrepend(dest.getPrincipal(), 1) + 
                               dest.getAbsolutePath()));
  }

  /**
   * Creates the directory named by this SecureFile object, including any
   * parent directories that must be created to create this SecureFile.
   */

  public boolean mkdirs() {
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    PrivilegeManager.enableTarget("UniversalFileWrite");

    // Works like File.mkdirs(), but creates a new SecureFile object
    // for the parent directories.

    if (exists()) return false;
    if (mkdir()) return true;

    // Recursion ends when getParent returns null. Each level is a new SecureFile, so each level is
    // confined again.
    String p = getParent();

    if (p != null) {
      if ((new SecureFile(p, prin, 1).mkdirs()) && (mkdir()))
        return true;
    }

    return false;
  }

  /**
   * Returns the names of the files in the directory pathname.
   */

  public String[] list() {
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    PrivilegeManager.enableTarget("UniversalFileRead");

    return super.list();
  }

  /**
   * Returns the names of the files in the directory pathname that
   * satisfy the specified FilenameFilter.
   */

  public String[] list(FilenameFilter filter) {
    // Goes through list(), so the LimitedFileAccess check applies here too.
    String[] names = list();

    if (names == null) return null;

    Vector v = new Vector();

    for (int i = 0 ; i < names.length ; i++) {
      // A null filter keeps every name.
      if ((filter == null) || (filter.accept(this, names[i])))
        v.addElement(names[i]);
    }

    String[] namearray = new String[v.size()];

    v.copyInto(namearray);
    return namearray;
  }

  /**
   * Deletes this SecureFile.
   */

  public boolean delete() {
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    // Deletion needs its own UniversalFileDelete target, not the write target.
    PrivilegeManager.enableTarget("UniversalFileDelete");
  
    return super.delete();
  }

  /**
   * Returns a hash code for this SecureFile.
   */

  public int hashCode() {
    // Uses path only, matching equals.
    return path.hashCode() ^ 1234321;
  }

  /**
   * Tests this SecureFile for equality with other
   */

  public boolean equals(Object obj) {
    // Equality compares only the relative path. Files of different principals with the same path
    // are equal.
    return ((obj != null) && (obj instanceof SecureFile)) ?
       path.equals(((SecureFile)obj).getPath()) : false;
  }

  /**
   * Converts pathname to a String.
   */

  public String toString() {
    // Returns the relative path, never the real location under secfile.
    return getPath();
  }

  // ****** file status methods

  /**
   * Returns the time that the file denoted by this file was last accessed.
   */

  public long lastAccessed () {
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    PrivilegeManager.enableTarget("UniversalFileRead");

    try {
      return Files.readAttributes(toPath(), BasicFileAttributes.class)
        .lastAccessTime().toMillis();
    } catch (IOException e) {
      return 0L;
    }
  }

  /**
   * Returns the time that the file status was last changed.
   */

  public long lastStatusChange () {
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    PrivilegeManager.enableTarget("UniversalFileRead");

    try {
      return ((FileTime)Files.getAttribute(toPath(), "unix:ctime")).toMillis();
    } catch (IOException e) {
      return 0L;
    }
  }

  /**
   * Tests whether or not this file refers to a symbolic link.
   */

  public boolean isLink () {
    PrivilegeManager.checkPrivilegeEnabled("LimitedFileAccess");
    PrivilegeManager.enableTarget("UniversalFileRead");

    return Files.isSymbolicLink(toPath());
  }
}
