package netscape.security;

import java.awt.Component;

/**
 * Resize hints for XYLayout: the fractions of a change in the
 * container's width and height by which a component moves (x, y) and
 * grows (w, h).
 */

class RszHints {

   /**
    * Fractions of the change. With w 1.0 a component grows by the full change in width; with x 0.5
    * it moves by half of it.
    */
   double x, y, w, h;

   RszHints(double x, double y, double w, double h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
   }

   /**
    * The four fractions that XYLayout uses, then four more fractions and
    * four components that it does not use.
    */
   RszHints(double x, double y, double w, double h,
            double x2, double y2, double w2, double h2,
            Component c1, Component c2, Component c3, Component c4) {
        // The extra arguments are dropped.
        this(x, y, w, h);
   }
}
