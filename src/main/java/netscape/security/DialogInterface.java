package netscape.security;

import java.awt.Event;
import java.awt.Frame;

/**
 * Callback that lets the owner of a frame handle its events before the frame's own handling.
 */
interface DialogInterface  {
   /**
    * Handles events
    * @param f     source Frame
    * @param evt   Event
    *
    * @return boolean  true if event handled, else false
    **/
       boolean handleEvent(Frame f, Event evt);
}
