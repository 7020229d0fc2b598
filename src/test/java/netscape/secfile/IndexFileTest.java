/*
 * Tests how SecureFile reads its index under the user's home: an index line with no principal
 * makes construction fail and moves index.txt aside to index.bad. After that, a valid line that
 * maps a directory to this test's code base is used, and the file's path is reported under the
 * home with the symbolic link resolved.
 */
package netscape.secfile;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class IndexFileTest {

  @Test
  void aBrokenIndexIsMovedAsideAndALaterRunReadsItsDirectoryFromTheIndexThroughALinkedHome() throws IOException {
    // A home of this test's own, reached through a symbolic link, read by SecureFile on its first
    // use in this JVM
    Path home = Paths.get(System.getProperty("user.home"), "index-test");
    Path secfile = Files.createDirectories(home.resolve("secfile"));
    Path link = home.resolveSibling("index-test-link");
    Files.deleteIfExists(link);
    System.setProperty("user.home", Files.createSymbolicLink(link, home).toString());

    // The line holds only a directory name, with no code base after it.
    Files.writeString(secfile.resolve("index.txt"), "1a2b3c4d\n");
    assertThrows(SecureFileException.class, () -> new SecureFile("a"));
    assertTrue(Files.exists(secfile.resolve("index.bad")));
    assertFalse(Files.exists(secfile.resolve("index.txt")));

    String me = getClass().getProtectionDomain().getCodeSource().getLocation().toString();
    Files.writeString(secfile.resolve("index.txt"), "1a2b3c4d " + me + "\n");
    // toRealPath is needed because user.home now points through the link, while the expected path
    // resolves it.
    assertEquals(secfile.toRealPath().resolve("1a2b3c4d/a"), new SecureFile("a").toPath());
  }
}
