package netscape.security;

import java.applet.Applet;

/**
 * What the host hands to the dialogs: the applet, whose code base and
 * AppletContext the certificate frame's Help uses, and whether frames
 * may be resized.
 */

public class GlobalCtxt {

   /**
    * Read by the dialogs; true lets their frames be resized.
    */
   static boolean rszFnSz_g = true;

   private static Applet applet_g;

   static Applet getApplet() {
        return applet_g;
   }

   /**
    * Must be set before a dialog's Help needs the code base.
    */
   public static void setApplet(Applet applet) {
        applet_g = applet;
   }
}
