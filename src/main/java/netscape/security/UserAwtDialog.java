package netscape.security;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;

/**
* This is the user dialog of the privilege checks.
* It shows the principal that asks and what the target allows, and
* waits until the user presses Grant or Deny.
**/

class UserAwtDialog extends Frame implements DialogInterface {

   Label        lbPrincipal         ;
   Label        lbTarget            ;
   Button       btnGrant            ;
   Button       btnDeny             ;
   Button       btnCert             ;

   private boolean answered;
   private boolean granted;


   /**
    * Shows the question, waits for the user's answer and hides again.
    * One question is asked at a time.
    * @param principal   name of the principal that asks
    * @param description what the target allows
    *
    * @return boolean  true if the user granted it
    **/
   synchronized boolean ask(String principal, String description) {
        // Synchronized, so a second ask waits until the first returns. wait releases the monitor
        // so that answer can run.
        this.lbPrincipal.setText(principal);
        this.lbTarget.setText(description);
        // Reset before showing, so an earlier answer is never reused.
        this.answered = false;
        show();

        // The loop covers spurious wakeups. Interrupts are ignored, so only a button press ends
        // the wait.
        while (!this.answered)
            try {
                wait();
            } catch (InterruptedException e) {
            }

        // The frame is only hidden and is reused for the next question.
        hide();
        return this.granted;
   }


   // Records the answer and wakes the question that waits for it
   private synchronized void answer(boolean grant) {
        // Both fields change under the lock that ask waits on.
        this.granted = grant;
        this.answered = true;
        notifyAll();
   }


     /**
      * Buttons are handled on the AWT event thread. If ask ran on that thread, its wait would
      * block the events that answer it.
      */
     public boolean handleEvent(Event evt) {

        if (evt.target == this.btnGrant &&
            evt.id == Event.ACTION_EVENT) {
            answer(true);
            return true;
        }

        if (evt.target == this.btnDeny &&
            evt.id == Event.ACTION_EVENT) {
            answer(false);
            return true;
        }

        if (evt.target == this.btnCert &&
            evt.id == Event.ACTION_EVENT) {
            // Each press opens a new certificate frame.
            new FrmCert(this).show();
            return true;
        }

        return super.handleEvent(evt);
     }


     /**
      * Events of the certificate frame: when it is closed, this dialog
      * comes back to the front.  The certificate frame still hides itself.
      **/
     public boolean handleEvent(Frame f, Event evt) {

        if (evt.id == Event.WINDOW_DESTROY ||
            (evt.target == ((FrmCert)f).btnCertClose &&
             evt.id == Event.ACTION_EVENT))
            toFront();

        // False lets the certificate frame handle the event too.
        return false;
     }


    UserAwtDialog() {

        setLayout(null);
        // Creates the peer so that insets() has the real borders before sizing.
        addNotify();
        // A 520 by 170 client area inside the frame's borders.
        resize(insets().left + insets().right  + 520,
                        insets().top + insets().bottom + 170);
        setBackground(new Color(0xc0c0c0));

        Label lbFrom = new Label("The code from");
        lbFrom.reshape(insets().left + 12, insets().top + 10, 496, 20);
        add(lbFrom);

        this.lbPrincipal = new Label("");
        this.lbPrincipal.reshape(insets().left + 12, insets().top + 32, 496, 20);
        this.lbPrincipal.setFont(new Font("TimesRoman", Font.BOLD, 14));
        add(this.lbPrincipal);

        Label lbAsks = new Label("asks for this privilege:");
        lbAsks.reshape(insets().left + 12, insets().top + 60, 496, 20);
        add(lbAsks);

        this.lbTarget = new Label("");
        this.lbTarget.reshape(insets().left + 12, insets().top + 82, 496, 20);
        this.lbTarget.setFont(new Font("TimesRoman", Font.BOLD, 14));
        add(this.lbTarget);

        this.btnGrant = new Button("Grant");
        this.btnGrant.reshape(insets().left + 12, insets().top + 132, 90, 26);
        add(this.btnGrant);

        this.btnDeny = new Button("Deny");
        this.btnDeny.reshape(insets().left + 112, insets().top + 132, 90, 26);
        add(this.btnDeny);

        this.btnCert = new Button("Certificate");
        this.btnCert.reshape(insets().left + 398, insets().top + 132, 110, 26);
        add(this.btnCert);

        setTitle("Java Security");

        return;
    }

}
