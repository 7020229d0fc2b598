/*
 * Builds a fixed certificate viewer window and routes its events. The constructor places every
 * component twice: first at absolute pixel positions under a null layout, then under an XYLayout
 * whose per-child RszHints fractions are built from running offsets. Events go first to an
 * optional DialogInterface callback, then to the Close and Help buttons, and finally to the Frame
 * default. Help opens a page named by a hidden label, resolved against the applet's code base, in
 * a new browser window through the applet context.
 */
package netscape.security;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Scrollbar;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/** 
* This is the Dialog box to view a certificate.
* Implements certificate view.
**/

class FrmCert extends Frame {

   /**
    * Set by the field initializer before the constructor body runs, so GlobalCtxt must already
    * hold the applet when the dialog is created; btnHelp_Clicked depends on it being non-null.
    */
   Applet applet = GlobalCtxt.getApplet();
   Vector lbVec_g;
   /**
    * Optional callback given to the constructor. handleEvent offers it every event before the
    * buttons, so returning true there overrides Close and Help.
    */
   DialogInterface dlgi_g;

    /**
     * Reused for several layouts during construction. After the constructor it refers to the
     * layout of imgPnlCert, the last one assigned to it.
     */
    XYLayout hXYL ;

   Label lbHelpUrl;
   ImgPanel     imgPanelRoot        ;
   Button       btnCertHelp         ;
   Button       btnCertClose        ;
   ImgPanel     imgPnlTop           ;
   Label        lbCertHead          ;
   ImgPanel     imgPnlCert          ;
   Label        lbCertExpire        ;
   Label        lbCertImgUrl        ;
   Label        lbCertSerNum        ;
   Label        lbCertImgBottom     ;
   Label        lbCertImgTop        ;
   Label        lbCertImgLeft       ;
   Label        lbCertImgRight      ;
   Label        lbCertImgBotLeft    ;
   Label        lbCertImgTopLeft    ;
   Label        lbCertImgBotRight   ;
   Label        lbCertImgTopRight   ;
   Label        lbCertNATitle       ;
   Label        lbCertIBTitle       ;
   Label        lbCertFPrint        ;
   ImgPanel     imgPnlNAddr         ;
        Scrollbar sbCertNAddr    ;
        Label        lbCertNAddr        ;
   ImgPanel     imgPnlCertIssuer    ;
        Scrollbar sbCertIssuer    ;
        Label        lbCertIssuer    ;




   /**
    * Only hides the frame, so the same instance and its components can be shown again later.
    */
   void btnClose_Clicked(Event evt) {
        hide();
   }


   void btnHelp_Clicked(Event evt) {
      try{

         // Without a code base the bare label text is used. It has no protocol, so new URL throws
         // and the catch makes the click do nothing.
         String url_g = this.lbHelpUrl.getText();

         // The code base string is joined directly with "help.html", so the page is expected next
         // to the applet code.
         if(applet.getCodeBase() != null) 
           url_g = applet.getCodeBase().toString() + this.lbHelpUrl.getText();

           this.applet.getAppletContext().showDocument
                                                  (new URL(url_g), "_blank");
         }
         catch(MalformedURLException me) {
         // A bad URL is dropped without any message to the user.
         return;
         }
   }

     /**
      * Repositions to screen point 50,50 on every show, so a user's earlier move is not kept.
      */
     public synchronized void show(){
        move(50,50);
        super.show();

     }

     public boolean handleEvent(Event evt) {

        // Window close request hides the dialog
        if(evt.id == Event.WINDOW_DESTROY)
            this.hide();

        // The callback sees every event first, including the window-close event the lines above
        // have already handled by hiding.
        if (FrmCert.this.dlgi_g != null) {
            if (FrmCert.this.dlgi_g.handleEvent(this, evt)) {
                return true;
            }
        }

        // Only ACTION_EVENTs from the buttons are consumed here. Other events from them fall
        // through to the Frame default.
        if (evt.target == this.btnCertClose &&
            evt.id == Event.ACTION_EVENT) {
            FrmCert.this.btnClose_Clicked(evt);
            return true;
        }


        if (evt.target == this.btnCertHelp &&
            evt.id == Event.ACTION_EVENT) {
            FrmCert.this.btnHelp_Clicked(evt);
            return true;
        }


        // Any event not consumed above, including the window close request, is passed on to the
        // Frame default handler.
        return super.handleEvent(evt);
     }


    FrmCert(DialogInterface dlgi) {

        this.dlgi_g = dlgi;
        setLayout(null);
        // The peer is created before insets() is read, because AWT reports zero insets until a
        // peer exists. Calling resize after this keeps the content area at 570 by 417.
        addNotify();
        resize(insets().left + insets().right  + 570,
                        insets().top + insets().bottom + 417);
        setBackground(new Color(0xc0c0c0));


/*
         Deal with Help proc
*/
        this.lbHelpUrl = new Label("help.html");
        // The label exists only to carry the help file name read in btnHelp_Clicked. It is hidden
        // but stays a child of the frame.
        this.lbHelpUrl.hide();
        this.lbHelpUrl.reshape(insets().left + 348,
                   insets().top + 348, 65, 18);
        add(this.lbHelpUrl);




      this.imgPanelRoot        = new ImgPanel();
        this.imgPanelRoot.setLayout(null);
        // Inset by 3 and 2 pixels inside the 570 by 417 content area, so the root panel leaves a
        // thin margin on each side.
        this.imgPanelRoot.reshape(insets().left + 3, insets().top + 2, 564, 411);
        add(this.imgPanelRoot);

        this.btnCertHelp         = new Button("Help");
        // The pixel positions of the two buttons differ by one pixel vertically. Their later
        // RszHints both start from 0.5 and 1.0.
        this.btnCertHelp.reshape(296, 382, 70, 24);
        this.btnCertHelp.setFont(new Font("TimesRoman", Font.PLAIN, 12));
        this.imgPanelRoot.add(this.btnCertHelp);

        this.btnCertClose        = new Button("Close this dialog");
        this.btnCertClose.reshape(200, 381, 70, 24);
        this.btnCertClose.setFont(new Font("TimesRoman", Font.PLAIN, 12));
        this.imgPanelRoot.add(this.btnCertClose);

        this.imgPnlTop           = new ImgPanel();
        this.imgPnlTop.setLayout(null);
        this.imgPnlTop.reshape(12, 5, 535, 60);
        this.imgPanelRoot.add(this.imgPnlTop);

        // Like the other text labels, this one is hidden right after creation and added to its
        // panel, so its tagged text never appears as a plain label.
        this.lbCertHead          = new Label("<b> The java </b> <i> applet </i>  was <33> digitally </33>  <12> signed </12>"
                                        + "with the following certificate. The certificate <i> proves </i> who the "
                                        + "applet is  from. <b> (Testing  multi-font wrapped text) </b>");
        this.lbCertHead.hide();
        this.lbCertHead.reshape(12, 0, 513, 60);
        this.lbCertHead.setFont(new Font("TimesRoman", Font.PLAIN, 16));
        this.imgPnlTop.add(this.lbCertHead);

        this.imgPnlCert          = new ImgPanel();
        this.imgPnlCert.setLayout(null);
        this.imgPnlCert.reshape(12, 70, 535, 306);
        this.imgPnlCert.setBackground(new Color(0xffffcc));
        this.imgPanelRoot.add(this.imgPnlCert);

        this.lbCertExpire        = new Label("<b> This Certificate expires October 1998 </b>");
        this.lbCertExpire.hide();
        this.lbCertExpire.reshape(117, 246, 375, 33);
        this.lbCertExpire.setFont(new Font("TimesRoman", Font.BOLD, 18));
        this.imgPnlCert.add(this.lbCertExpire);

        this.lbCertImgUrl        = new Label("<img> <tile> cert.gif");
        this.lbCertImgUrl .hide();
        this.lbCertImgUrl .reshape(440, 266, 88, 23);
        this.imgPnlCert.add(this.lbCertImgUrl);
        // The tile label is also disabled, unlike the other hidden labels.
        this.lbCertImgUrl.disable();

        this.lbCertSerNum        = new Label("<b> Serial Number </b> :02:78:00:03:6B:00:01:02:03:04:05:06");
        this.lbCertSerNum.hide();
        this.lbCertSerNum.reshape(33, 186, 467, 34);
        this.lbCertSerNum.setFont(new Font("TimesRoman", Font.PLAIN, 16));
        this.imgPnlCert.add(this.lbCertSerNum);

        this.lbCertImgBottom     = new Label("<img> <trows=1> bottom.gif");
        this.lbCertImgBottom.hide();
        this.lbCertImgBottom.reshape(33, 273, 466, 30);
        this.imgPnlCert.add(this.lbCertImgBottom);

        this.lbCertImgTop        = new Label("<img> <trows=1> top.gif");
        this.lbCertImgTop.hide();
        this.lbCertImgTop.reshape(33, 3, 466, 30);
        this.imgPnlCert.add(this.lbCertImgTop);

        this.lbCertImgLeft       = new Label("<img> <tcols=1> left.gif");
        this.lbCertImgLeft.hide();
        this.lbCertImgLeft.reshape(3, 31, 30, 242);
        this.imgPnlCert.add(this.lbCertImgLeft);

        this.lbCertImgRight      = new Label("<img> <tcols=1> right.gif");
        this.lbCertImgRight.hide();
        this.lbCertImgRight.reshape(499, 31, 30, 242);
        this.imgPnlCert.add(this.lbCertImgRight);

        this.lbCertImgBotLeft    = new Label("<img> bottomleft.gif");
        this.lbCertImgBotLeft.hide();
        this.lbCertImgBotLeft.reshape(3, 273, 30, 30);
        this.imgPnlCert.add(this.lbCertImgBotLeft);

        this.lbCertImgTopLeft    = new Label("<img> topleft.gif");
        this.lbCertImgTopLeft.hide();
        this.lbCertImgTopLeft.reshape(3, 3, 30, 30);
        this.imgPnlCert.add(this.lbCertImgTopLeft);

        this.lbCertImgBotRight   = new Label("<img> bottomright.gif");
        this.lbCertImgBotRight.hide();
        this.lbCertImgBotRight.reshape(499, 273, 30, 30);
        this.imgPnlCert.add(this.lbCertImgBotRight);

        this.lbCertImgTopRight   = new Label("<img> topright.gif");
        this.lbCertImgTopRight.hide();
        this.lbCertImgTopRight.reshape(499, 3, 30, 30);
        this.imgPnlCert.add(this.lbCertImgTopRight);

        this.lbCertNATitle       = new Label("<b> This Certificate belongs to:  </b>");
        this.lbCertNATitle.hide();
        this.lbCertNATitle.reshape(33, 39, 233, 24);
        this.lbCertNATitle.setFont(new Font("TimesRoman", Font.PLAIN, 16));
        this.lbCertNATitle.setBackground(new Color(0xffffcc));
        this.imgPnlCert.add(this.lbCertNATitle);

        this.lbCertIBTitle       = new Label("<b> This Certificate was issued by: </b>");
        this.lbCertIBTitle.hide();
        this.lbCertIBTitle.reshape(266, 38, 233, 24);
        this.lbCertIBTitle.setFont(new Font("TimesRoman", Font.PLAIN, 16));
        this.imgPnlCert.add(this.lbCertIBTitle);

        this.lbCertFPrint        = new Label("<b> Certificate fingerprint: </b> 71:E380:12:F8::70:A8:30:24:2F:E6:DE-12:A9:0F");
        this.lbCertFPrint.hide();
        this.lbCertFPrint.reshape(33, 217, 467, 36);
        this.lbCertFPrint.setFont(new Font("TimesRoman", Font.PLAIN, 16));
        this.imgPnlCert.add(this.lbCertFPrint);

        this.imgPnlNAddr         = new ImgPanel();
        this.imgPnlNAddr.setLayout(null);
        this.imgPnlNAddr.reshape(33, 68, 232, 112);
        this.imgPnlCert.add(this.imgPnlNAddr);

        // The name-and-address panel and the issuer panel have the same structure: a 212-pixel
        // label with a 14-pixel scrollbar beside it.
        this.sbCertNAddr         = new Scrollbar(Scrollbar.VERTICAL);
        this.sbCertNAddr.reshape(216, 3, 14, 105);
        this.sbCertNAddr.setBackground(new Color(0xc0c0c0));
        this.imgPnlNAddr.add(this.sbCertNAddr);

        this.lbCertNAddr         = new Label("<BW> XYZ Inc, <BR> XYZ <BR> Software New York, <BR> New York, USA <BR> This is a very long <BR>  string to <BR> test how <BR> much the <BR>  box can take. If you see <BR>  ");
        this.lbCertNAddr.hide();
        this.lbCertNAddr.reshape(3, 3, 212, 105);
        this.lbCertNAddr.setFont(new Font("TimesRoman", Font.PLAIN, 16));
        this.lbCertNAddr.setForeground(new Color(0x000000));
        this.imgPnlNAddr.add(this.lbCertNAddr);

        this.imgPnlCertIssuer    = new ImgPanel();
        this.imgPnlCertIssuer.setLayout(null);
        this.imgPnlCertIssuer.reshape(266, 68, 232, 112);
        this.imgPnlCert.add(this.imgPnlCertIssuer);

        this.sbCertIssuer        = new Scrollbar(Scrollbar.VERTICAL);
        this.sbCertIssuer.reshape(216, 3, 14, 105);
        this.sbCertIssuer.setBackground(new Color(0xc0c0c0));
        this.imgPnlCertIssuer.add(this.sbCertIssuer);

        this.lbCertIssuer        = new Label("<BW> Secure Server Certification Authority RSA Data Security, Inc. US.");
        this.lbCertIssuer.hide();                                                   
        this.lbCertIssuer.reshape(3, 3, 212, 105);                                 
        this.lbCertIssuer.setFont(new Font("TimesRoman", Font.PLAIN, 16));


        this.imgPnlCertIssuer.add(this.lbCertIssuer);
        setTitle("Netscape [Certificate for ]");

        // The max values are never changed below, so each "1.0 - nMaxX_g" or "0.8 - nMaxY_g"
        // equals its first term.
        double nMinX_g = 0, nMinY_g = 0, nMaxX_g = 0, nMaxY_g = 0;

        // Built from bounds() after the resize, so the layout starts from the final frame size.
        // The frame then switches from the null layout to it.
        this.hXYL = new XYLayout(this.bounds());
        setLayout(this.hXYL);

        this.hXYL.setHints(this.imgPanelRoot,
                 new RszHints(nMinX_g, nMinY_g, 1.0 - nMaxX_g, 1.0 - nMaxY_g));

        // The variable is pointed at the root panel's layout, so the hints that follow apply to
        // the root panel's children. The cast needs that layout to be an XYLayout.
        this.hXYL = (XYLayout)this.imgPanelRoot.getLayout();

        this.hXYL.setHints(this.imgPnlTop,
                 new RszHints(nMinX_g, nMinY_g, 1.0 - nMaxX_g, 0.2 - nMaxY_g));
        // The top panel took hints 0, 0, 1.0, 0.2, so the running Y becomes 0.2 and the
        // certificate panel gets 0, 0.2, 1.0, 0.8.
        nMinY_g += 0.2;
        this.hXYL.setHints(this.imgPnlCert,
                 new RszHints(nMinX_g, nMinY_g, 1.0 - nMaxX_g, 0.8 - nMaxY_g));


        // At this point nMinY_g is 0.2, so both buttons get 0.5 and 1.0 as their first two values.
        // They differ only in which later slot holds 1.0: the fifth for Close and the seventh for
        // Help.
        this.hXYL.setHints(this.btnCertClose,
                 new RszHints(0.5, nMinY_g + 0.8, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, null, null, null, null));
        this.hXYL.setHints(this.btnCertHelp,
                 new RszHints(0.5, nMinY_g + 0.8, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, null, null, null, null));


        this.hXYL = (XYLayout)this.imgPnlTop.getLayout();
        this.hXYL.setHints(this.lbCertHead,
                 new RszHints(0.0, 0.0, 1.0, 0.30000000000000004));


        this.hXYL = (XYLayout)this.imgPnlCert.getLayout();

        this.hXYL.setHints(this.lbCertNATitle,
                 new RszHints(0.0, 0.0, 0.5, 0.1));

        this.hXYL.setHints(this.lbCertIBTitle,
                 new RszHints(0.5, 0.0, 1.0 - 0.5, 0.1));

        // The running origin is reset for the certificate panel's children. Y starts at 0.1, just
        // below the two title labels whose hints end at 0.1.
        nMinX_g = 0.0;
        nMinY_g = 0.1;
        this.hXYL.setHints(this.imgPnlNAddr,
                 new RszHints(nMinX_g, nMinY_g, 0.5 - nMaxX_g, 0.6000000000000001));

        XYLayout xyLayout = (XYLayout)this.imgPnlNAddr.getLayout();

        xyLayout.setHints(this.lbCertNAddr,
              new RszHints(0.0, 0.0, 1.0, 1.0));


        // The scrollbar hint starts at X 1.0 with a third value of 0.0, while the label spans 1.0
        // by 1.0 from 0. The same pair is repeated for the issuer panel.
        xyLayout.setHints(this.sbCertNAddr,
              new RszHints(1.0, 0.0, 0.0, 1.0));


        // The issuer panel reuses nMinY_g of 0.1 and starts at X 0.5, giving 0.5, 0.1, 0.5, about
        // 0.6. This mirrors the name panel on the right.
        nMinX_g = 0.5;
        this.hXYL.setHints(this.imgPnlCertIssuer,
                 new RszHints(nMinX_g, nMinY_g, 1.0 - nMinX_g, 0.6000000000000001));

        xyLayout = (XYLayout)this.imgPnlCertIssuer.getLayout();
        xyLayout.setHints(this.lbCertIssuer,
                 new RszHints(0.0, 0.0, 1.0, 1.0));

        xyLayout.setHints(this.sbCertIssuer,
              new RszHints(1.0, 0.0, 0.0, 1.0));

        
        nMinX_g = 0.0; 
        // Y goes from 0.1 to about 0.7, the bottom of the two 0.6-tall panels. It then steps by
        // 0.1 for each label: serial number at about 0.7, fingerprint at about 0.8, expiry at
        // about 0.9.
        nMinY_g += 0.6000000000000001;
        this.hXYL.setHints(this.lbCertSerNum,
              new RszHints(nMinX_g, nMinY_g, 1.0, 0.1));

        nMinY_g += 0.1;
        this.hXYL.setHints(this.lbCertFPrint,
              new RszHints(nMinX_g, nMinY_g, 1.0, 0.1));

        nMinY_g += 0.1;

        this.hXYL.setHints(this.lbCertExpire,
              new RszHints(nMinX_g, nMinY_g, 1.0, 0.1));

        // The border image labels follow their pixel placement. The top and bottom edges get 1.0
        // as the third value, the left and right edges get 1.0 as the fourth, and the corners get
        // zero for both, with 0 or 1.0 origins.
        this.hXYL.setHints(this.lbCertImgTop,
              new RszHints(0.0, 0.0, 1.0, 0.0));
        this.hXYL.setHints(this.lbCertImgBottom,
              new RszHints(0.0, 1.0, 1.0, 0.0));

        this.hXYL.setHints(this.lbCertImgLeft,
              new RszHints(0.0, 0.0, 0.0, 1.0));
        this.hXYL.setHints(this.lbCertImgRight,
              new RszHints(1.0, 0.0, 0.0, 1.0));

        this.hXYL.setHints(this.lbCertImgTopLeft,
              new RszHints(0.0, 0.0, 0.0, 0.0));

        this.hXYL.setHints(this.lbCertImgTopRight,
              new RszHints(1.0, 0.0, 0.0, 0.0));

        this.hXYL.setHints(this.lbCertImgBotLeft,
              new RszHints(0.0, 1.0, 0.0, 0.0));

        this.hXYL.setHints(this.lbCertImgBotRight,
              new RszHints(1.0, 1.0, 0.0, 0.0));


        // A global flag decides for all dialogs whether this one can be resized. The hints above
        // only matter when it can.
        if ( GlobalCtxt.rszFnSz_g) {
            this.setResizable(true);
        } else {
            this.setResizable(false);
        }

        // Applies the XYLayout set above to the whole component tree before the frame is first
        // shown.
        this.validate();

        return;
    } // CERT DIALOG constructor

}  // Cert  Dialog Frame
