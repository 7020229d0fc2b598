package netscape.security;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;

import browser.BrowserStandIn;
import org.junit.jupiter.api.Test;

class CertificateFrameTest {

  /**
   * Builds the ACTION_EVENT that a click on the given button produces.
   */
  static Event click(Object button) {
    return new Event(button, Event.ACTION_EVENT, null);
  }

  @Test
  void closeAndTheWindowsCloseHideIt() {
    FrmCert f = new FrmCert(null);
    f.show();
    assertTrue(f.handleEvent(click(f.btnCertClose)));
    assertFalse(f.isVisible());
    f.show();
    // WINDOW_DESTROY, sent by the window's close box, hides the frame as well.
    f.handleEvent(new Event(f, Event.WINDOW_DESTROY, null));
    assertFalse(f.isVisible());
  }

  @Test
  void helpAsksTheBrowserForTheHelpPageOfTheCodeBase() throws Exception {
    Applet applet = new Applet();
    applet.setStub(new BrowserStandIn(new URL("file:/applets/")));
    // The frame takes its help page from this applet's code base, so file:/applets/ plus help.html
    // gives the expected URL.
    GlobalCtxt.setApplet(applet);
    FrmCert f = new FrmCert(null);
    PrintStream out = System.out;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    // BrowserStandIn.showDocument prints to stdout, so stdout is captured around the help click
    // and restored in the finally block.
    System.setOut(new PrintStream(captured, true));
    try {
      assertTrue(f.handleEvent(click(f.btnCertHelp)));
    } finally {
      System.setOut(out);
    }
    assertEquals("showDocument file:/applets/help.html _blank", captured.toString().trim());
  }

  @Test
  void aDialogInterfaceThatAnswersTrueGetsTheEventFirst() {
    // The lambda is the frame's dialog interface. Because it returns true, it claims the event,
    // and close no longer hides the frame.
    FrmCert f = new FrmCert((frame, evt) -> true);
    f.show();
    assertTrue(f.handleEvent(click(f.btnCertClose)));
    assertTrue(f.isVisible());
    // The frame is hidden here because the last test looks for the visible FrmCert among all
    // frames.
    f.hide();
  }

  @Test
  void panelsAndButtonsMoveAndGrowByTheirHints() {
    FrmCert f = new FrmCert(null);
    Rectangle top = f.imgPnlTop.bounds();
    Rectangle cert = f.imgPnlCert.bounds();
    Rectangle close = f.btnCertClose.bounds();
    // Growing the frame by 100 wide and 50 high gives the top panel all the extra width and 10 of
    // the height. The cert panel shifts down 10 and takes the other 40. The close button keeps its
    // size, moving 50 across (half the width) and the full 50 down.
    f.resize(f.size().width + 100, f.size().height + 50);
    f.validate();

    assertEquals(new Rectangle(top.x, top.y, top.width + 100, top.height + 10), f.imgPnlTop.bounds());
    assertEquals(new Rectangle(cert.x, cert.y + 10, cert.width + 100, cert.height + 40),
                 f.imgPnlCert.bounds());
    assertEquals(new Rectangle(close.x + 50, close.y + 50, close.width, close.height),
                 f.btnCertClose.bounds());
  }

  @Test
  void textThatNoLongerFitsWrapsAndTheScrollbarFollows() {
    FrmCert f = new FrmCert(null);
    Scrollbar sb = f.sbCertIssuer;
    // The issuer's text fits at first
    assertEquals(sb.getVisibleAmount(), sb.getMaximum());

    // Narrowing the frame by 300 makes the issuer text wrap past the label. The visible amount
    // becomes the label's height, and the maximum grows beyond it.
    f.resize(f.size().width - 300, f.size().height);
    f.validate();
    assertEquals(f.lbCertIssuer.size().height, sb.getVisibleAmount());
    assertTrue(sb.getMaximum() > sb.getVisibleAmount());
  }

  @Test
  void theUserDialogsCertificateButtonShowsTheFrame() {
    // The user dialog is obtained through DialogCreator, the same way PrivilegeManagerTest gets it
    // from two threads.
    new DialogCreator();
    DialogCreator.createAwtDialogsInSeparateThread();
    UserAwtDialog dialog = DialogCreator.getUserAwtDialog();
    assertTrue(dialog.handleEvent(click(dialog.btnCert)));

    FrmCert shown = null;
    // Frame.getFrames lists every frame made so far, and earlier tests hid theirs, so the visible
    // FrmCert is the one that the certificate button opened.
    for (Frame f : Frame.getFrames())
      if (f instanceof FrmCert && f.isVisible())
        shown = (FrmCert) f;
    // The shown frame's dlgi_g is the dialog that opened it.
    assertSame(dialog, shown.dlgi_g);
    shown.handleEvent(click(shown.btnCertClose));
    assertFalse(shown.isVisible());
  }
}
