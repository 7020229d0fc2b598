package netscape.secfile;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class IndexFileTest {

  @Test
  void aBrokenIndexIsMovedAsideAndALaterRunReadsItsDirectoryFromTheIndex() throws IOException {
    // A home of this test's own, read by SecureFile on its first use in this JVM
    Path home = Paths.get(System.getProperty("user.home"), "index-test");
    Path secfile = Files.createDirectories(home.resolve("secfile"));
    System.setProperty("user.home", home.toString());

    Files.writeString(secfile.resolve("index.txt"), "1a2b3c4d\n");
    assertThrows(SecureFileException.class, () -> new SecureFile("a"));
    assertTrue(Files.exists(secfile.resolve("index.bad")));
    assertFalse(Files.exists(secfile.resolve("index.txt")));

    String me = getClass().getProtectionDomain().getCodeSource().getLocation().toString();
    Files.writeString(secfile.resolve("index.txt"), "1a2b3c4d " + me + "\n");
    assertEquals(secfile.resolve("1a2b3c4d/a"), new SecureFile("a").toPath());
  }
}
