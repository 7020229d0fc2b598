/*
 * Tests that a SecureFile is confined to one directory per principal under home/secfile. The
 * index.txt file there maps each directory to a code base, one "<dir> <codebase>" line each. Also
 * checks file queries, changes and naming. @BeforeAll enables LimitedFileAccess once, and the
 * tests rely on that for their own calls.
 */
package netscape.secfile;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import netscape.security.AppletSecurityException;
import netscape.security.Principal;
import netscape.security.PrivilegeManager;
import netscape.security.TestUser;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SecureFileTest {

  /**
   * An exact principal named "Common"; its directory is checked to be a sibling of the caller's
   * under secfile.
   */
  static final Principal COMMON = new Principal(Principal.CODEBASE_EXACT, "Common");

  @BeforeAll
  static void grantLimitedFileAccess() {
    // Set before enableTarget, because enableTarget asks the user dialog for any caller that is
    // not the library's own code.
    TestUser.presses("Grant");
    PrivilegeManager.enableTarget("LimitedFileAccess");
  }

  @Test
  void confinesPathsToThePrincipalsDirectoryNamedInTheIndex() throws IOException {
    Path secfile = Paths.get(System.getProperty("user.home"), "secfile");
    SecureFile f = new SecureFile("a.txt");
    String me = getClass().getProtectionDomain().getCodeSource().getLocation().toString();
    // If more than one line ends in this code base, the last one read wins.
    String dir = null;
    for (String line : Files.readAllLines(secfile.resolve("index.txt")))
      if (line.endsWith(" " + me))
        dir = line.substring(0, line.indexOf(' '));

    assertTrue(dir.matches("[0-9a-f]+"), dir);
    assertEquals(secfile.resolve(dir).resolve("a.txt"), f.toPath());
    // The name normalizes to "../x", above the principal's directory, so it is refused.
    assertThrows(SecureFileException.class, () -> new SecureFile("b/../../x"));
    assertThrows(SecureFileException.class,
                 () -> new SecureFile("x", new Principal(Principal.CODEBASE_EXACT, "file:/other/")));
    // The regexp type is refused even with the same name that is accepted as an exact principal
    // below.
    assertThrows(SecureFileException.class,
                 () -> new SecureFile("x", new Principal(Principal.CODEBASE_REGEXP, "Common")));
    Path common = new SecureFile("x", COMMON).toPath().getParent();
    assertEquals(secfile, common.getParent());
    assertNotEquals(f.toPath().getParent(), common);
  }

  @Test
  void answersAboutAFileOnlyWithLimitedFileAccess() throws Exception {
    SecureFile f = new SecureFile("status.txt");
    new SecureFileOutputStream(f).close();

    // An enabled target holds only for the thread that enabled it, so on a fresh thread exists()
    // gives an AppletSecurityException back.
    assertInstanceOf(AppletSecurityException.class, TestUser.onNewThread(f::exists));
    assertTrue(f.exists() && f.canRead() && f.canWrite() && f.isFile());
    assertFalse(f.isDirectory());
    assertEquals(0, f.length());
    assertTrue(f.lastModified() > 0 && f.lastAccessed() > 0 && f.lastStatusChange() > 0);
    assertFalse(f.isLink());
    // The nanoTime suffix gives a new name each run, since files stay on disk between runs.
    SecureFile link = new SecureFile("link" + System.nanoTime());
    Files.createSymbolicLink(link.toPath(), f.toPath());
    assertTrue(link.isLink());
    // For a file that does not exist, lastAccessed and lastStatusChange are 0.
    SecureFile missing = new SecureFile("missing");
    assertEquals(0L, missing.lastAccessed());
    assertEquals(0L, missing.lastStatusChange());
  }

  @Test
  void changesFilesInItsDirectory() throws IOException {
    String top = "j3-" + System.nanoTime();
    SecureFile dir = new SecureFile(top);
    assertTrue(dir.mkdir());
    SecureFile deep = new SecureFile(top + "/a/b/c");
    assertTrue(deep.mkdirs());
    assertTrue(deep.isDirectory());
    // Returns false once the whole chain already exists.
    assertFalse(deep.mkdirs());

    SecureFile x = new SecureFile(dir, "x.txt");
    new SecureFileOutputStream(x).close();
    assertArrayEquals(new String[] {"x.txt"}, dir.list((d, name) -> name.endsWith(".txt")));
    // Two entries: x.txt and the subdirectory a.
    assertEquals(2, dir.list().length);

    SecureFile y = new SecureFile(top + "/y.txt");
    assertTrue(x.renameTo(y));
    assertFalse(x.exists());
    assertTrue(y.delete());
    assertFalse(y.exists());
  }

  @Test
  void namesAreRelativeToThePrincipalsDirectory() throws IOException {
    SecureFile f = new SecureFile("d/../e/f.txt");
    // getPath and toString keep the name as given; "/" in the absolute path is the principal's
    // directory, and only the canonical path resolves "..".
    assertEquals("d/../e/f.txt", f.getPath());
    assertEquals("d/../e/f.txt", f.toString());
    assertEquals("/d/../e/f.txt", f.getAbsolutePath());
    assertEquals("/e/f.txt", f.getCanonicalPath());
    assertEquals("d/../e", f.getParent());
    assertEquals("/", new SecureFile("/f").getParent());
    assertNull(new SecureFile("f").getParent());
    assertEquals("d/g", new SecureFile(new SecureFile("d"), "g").getPath());

    SecureFile common = new SecureFile("d/../e/f.txt", COMMON);
    // Equal even though the principals differ, with the same hash.
    assertEquals(f, common);
    assertEquals(f.hashCode(), common.hashCode());
    // Both names resolve to /e/f.txt, but they are not equal, so equality goes by the path as
    // given.
    assertNotEquals(f, new SecureFile("e/f.txt"));
  }
}
