/*
 * Tests the secure streams over SecureFile names: output streams and writers that overwrite or
 * append, input streams and readers, random access, and constructors on existing file descriptors.
 * LimitedFileAccess is enabled once before all tests, and a nanoTime suffix keeps each file name
 * new.
 */
package netscape.secfile;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import netscape.security.PrivilegeManager;
import netscape.security.TestUser;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SecureStreamsTest {

  @BeforeAll
  static void grantLimitedFileAccess() {
    TestUser.presses("Grant");
    PrivilegeManager.enableTarget("LimitedFileAccess");
  }

  @Test
  void writesAndAppends() throws IOException {
    String name = "w-" + System.nanoTime();
    SecureFileOutputStream out = new SecureFileOutputStream(name);
    out.write("ab".getBytes());
    out.close();
    // With append true the earlier "ab" is kept, giving "abcd" and then "abcdef".
    out = new SecureFileOutputStream(name, true);
    out.write("cd".getBytes());
    out.close();
    SecureFileWriter w = new SecureFileWriter(name, true);
    w.write("ef");
    w.close();
    assertEquals("abcdef", Files.readString(new SecureFile(name).toPath()));

    // The SecureFile constructor with no append flag truncates, so only "gh" remains.
    w = new SecureFileWriter(new SecureFile(name));
    w.write("gh");
    w.close();
    assertEquals("gh", Files.readString(new SecureFile(name).toPath()));

    // The path is confined before the file is opened
    assertThrows(SecureFileException.class, () -> new SecureFileOutputStream("../escaped"));
    // SecureFile("").toPath() is the principal's directory, so its parent is where "../escaped"
    // would have landed.
    assertFalse(new File(new SecureFile("").toPath().getParent().toFile(), "escaped").exists());
  }

  @Test
  void reads() throws IOException {
    SecureFile f = new SecureFile("r-" + System.nanoTime());
    Files.writeString(f.toPath(), "line one\nline two\n");

    SecureFileInputStream in = new SecureFileInputStream(f.getPath());
    assertEquals("line one\nline two\n", new String(in.readAllBytes()));
    in.close();
    BufferedReader r = new BufferedReader(new SecureFileReader(f));
    assertEquals("line one", r.readLine());
    r.close();

    // The message names the path as the caller gave it, not where it lies
    FileNotFoundException e =
        assertThrows(FileNotFoundException.class, () -> new SecureFileInputStream("missing"));
    assertEquals("missing", e.getMessage());
  }

  @Test
  void accessesAtRandom() throws IOException {
    SecureFile f = new SecureFile("ra-" + System.nanoTime());
    SecureRandomAccessFile raf = new SecureRandomAccessFile(f.getPath(), "rw");
    raf.writeBytes("hello");
    raf.seek(1);
    // Overwrites the 'e' at offset 1, turning "hello" into "hallo", so reading from offset 1 gives
    // "allo" and the length stays 5.
    raf.writeBytes("a");
    raf.close();

    raf = new SecureRandomAccessFile(f, "r");
    raf.seek(1);
    assertEquals("allo", raf.readLine());
    assertEquals(5, raf.length());
    raf.close();
  }

  @Test
  void opensDescriptors() throws IOException {
    // A plain file in the home, outside secfile, opened by ordinary streams, whose descriptors are
    // then wrapped.
    File f = File.createTempFile("descriptor", ".txt", new File(System.getProperty("user.home")));
    FileOutputStream fos = new FileOutputStream(f);
    // The stream and the writer share the descriptor's position, so "two" follows "one ".
    new SecureFileOutputStream(fos.getFD()).write("one ".getBytes());
    SecureFileWriter w = new SecureFileWriter(fos.getFD());
    w.write("two");
    // The flush puts "two" in the file before the random access file reads it back.
    w.flush();
    SecureRandomAccessFile raf = new SecureRandomAccessFile(fos.getFD(), "rw");
    // Offset 4 is the start of "two", which "TWO" replaces.
    raf.seek(4);
    raf.writeBytes("TWO");
    raf.seek(0);
    assertEquals("one TWO", raf.readLine());
    raf.close();
    fos.close();

    FileInputStream fis = new FileInputStream(f);
    // Both wrappers read through one descriptor, so the reader continues after the byte the stream
    // took: 'o' and then 'n'.
    assertEquals('o', new SecureFileInputStream(fis.getFD()).read());
    assertEquals('n', new SecureFileReader(fis.getFD()).read());
    fis.close();
  }
}
