package netscape.security;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * A layout that keeps components where they were put, and moves and
 * grows each hinted one by its RszHints times the container's change of
 * size.
 */

class XYLayout implements LayoutManager {

   /**
    * The base for every change, which is never measured from the previous layout.
    */
   private Dimension size_g;                  // the container's size at first
   private Hashtable bounds_g = new Hashtable();  // Component -> Rectangle
   private Hashtable hints_g = new Hashtable();   // Component -> RszHints

   /**
    * @param r  the container's bounds at this moment
    */
   XYLayout(Rectangle r) {
        this.size_g = new Dimension(r.width, r.height);
   }

   /**
    * Remembers the component's bounds at this moment, with its hints.
    */
   void setHints(Component c, RszHints h) {
        // Takes the bounds at call time, so call this after the component is placed.
        this.bounds_g.put(c, c.bounds());
        this.hints_g.put(c, h);
   }

   public void layoutContainer(Container parent) {
        // Negative when the container has shrunk.
        int dw = parent.size().width - this.size_g.width;
        int dh = parent.size().height - this.size_g.height;
        Component comps[] = parent.getComponents();

        for (int i = 0; i < comps.length; i++) {
            RszHints h = (RszHints)this.hints_g.get(comps[i]);

            // A component without hints keeps its bounds
            if (h == null)
                continue;

            Rectangle r = (Rectangle)this.bounds_g.get(comps[i]);
            // Each term is rounded on its own. With dw 100 and hints x 0.5, w 0.5, the component
            // moves 50 right and grows 50 wider.
            comps[i].reshape(r.x + (int)Math.round(h.x * dw),
                             r.y + (int)Math.round(h.y * dh),
                             r.width + (int)Math.round(h.w * dw),
                             r.height + (int)Math.round(h.h * dh));

            // Nested containers are told of their resize, which ImgPanel uses to fit its
            // scrollbar.
            if (comps[i] instanceof Container)
                comps[i].postEvent(new EventEx(comps[i],
                                               EventEx.CNTR_PANEL_RESIZED, null));
        }
   }

   public Dimension preferredLayoutSize(Container parent) {
        // Preferred and minimum are always the base size.
        return new Dimension(this.size_g);
   }

   public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(this.size_g);
   }

   /**
    * Components are registered through setHints only.
    */
   public void addLayoutComponent(String name, Component comp) {
   }

   public void removeLayoutComponent(Component comp) {
   }
}
