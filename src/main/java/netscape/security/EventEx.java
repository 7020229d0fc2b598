package netscape.security;

import java.awt.Event;

/*
 * EventEx.java
 * Define extended event IDs here.
 */

class EventEx extends Event { 

// Define new extended events here
   static final int CNTR_PANEL_RESIZED = -1;

   /**
    * Event subclass used to carry extended IDs such as CNTR_PANEL_RESIZED, which is negative so it
    * stays apart from the standard AWT IDs.
    */
   EventEx(Object target, int a, Object o) {
        super(target, a, o);
   }
}
