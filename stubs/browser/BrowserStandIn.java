package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * A plain stand-in for the browser that hosts applets, which is not rebuilt here.
 * It gives an applet its code base and document base, and is its AppletContext:
 * showDocument prints on stdout the page that the browser would open.  The other
 * members are as plain as the interfaces allow.
 */
public class BrowserStandIn implements AppletStub, AppletContext {

  private URL codeBase;

  public BrowserStandIn(URL codeBase) {
    this.codeBase = codeBase;
  }

  public void showDocument(URL url, String target) {
    System.out.println("showDocument " + url + " " + target);
  }

  public URL getCodeBase() {
    return codeBase;
  }

  public URL getDocumentBase() {
    return codeBase;
  }

  public AppletContext getAppletContext() {
    return this;
  }

  public boolean isActive() {
    return true;
  }

  public String getParameter(String name) {
    return null;
  }

  public void appletResize(int width, int height) {
  }

  public void showDocument(URL url) {
  }

  public void showStatus(String status) {
  }

  public AudioClip getAudioClip(URL url) {
    return null;
  }

  public Image getImage(URL url) {
    return null;
  }

  public Applet getApplet(String name) {
    return null;
  }

  public Enumeration<Applet> getApplets() {
    return new Vector<Applet>().elements();
  }

  public void setStream(String key, InputStream stream) {
  }

  public InputStream getStream(String key) {
    return null;
  }

  public Iterator<String> getStreamKeys() {
    return Collections.emptyIterator();
  }
}
