import java.applet.Applet;
import java.io.BufferedReader;
import java.io.File;

import browser.BrowserStandIn;
import netscape.secfile.SecureFile;
import netscape.secfile.SecureFileReader;
import netscape.secfile.SecureFileWriter;
import netscape.security.GlobalCtxt;
import netscape.security.PrivilegeManager;

/**
 * An applet that keeps a note in its own directory: it writes the text given on
 * the command line, appends a line, reads the note back and lists its folder.
 */
public class NotesApplet extends Applet {

  /**
   * Set by main from the command line; when init runs without main it is empty, and the note holds
   * only a newline.
   */
  static String text = "";

  public void init() {
    try {
      // The user dialog asks for the privilege
      PrivilegeManager.enableTarget("LimitedFileAccess");

      // Follows enableTarget, because SecureFile names lie in the principal's own directory and
      // need LimitedFileAccess on this thread.
      SecureFile folder = new SecureFile("notes/today");
      System.out.println("mkdirs " + folder + ": " + folder.mkdirs());

      SecureFile note = new SecureFile(folder, "note.txt");
      SecureFileWriter out = new SecureFileWriter(note);
      out.write(text + "\n");
      out.close();
      System.out.println("wrote " + note + ": " + text);

      // The second argument true appends, so the line written above stays.
      out = new SecureFileWriter(note.getPath(), true);
      out.write("(appended)\n");
      out.close();
      System.out.println("appended to " + note + ": (appended)");

      BufferedReader in = new BufferedReader(new SecureFileReader(note));
      for (String line; (line = in.readLine()) != null; )
        System.out.println("read: " + line);
      in.close();

      String[] names = folder.list();
      for (int i = 0; i < names.length; i++)
        System.out.println("list " + folder + ": " + names[i]);
    } catch (Exception e) {
      // Any failure, including the user pressing Deny, ends init with this one line.
      System.out.println("failed: " + e);
    }
  }

  // The browser's part: the applet's stub and context, then init()
  public static void main(String[] args) throws Exception {
    // Joins the arguments with single spaces; no arguments give an empty note line.
    text = String.join(" ", args);
    NotesApplet applet = new NotesApplet();
    applet.setStub(new BrowserStandIn(new File(".").getCanonicalFile().toURI().toURL()));
    // Set before init, since the dialogs get the applet from GlobalCtxt.
    GlobalCtxt.setApplet(applet);
    applet.init();
    System.exit(0);
  }
}
