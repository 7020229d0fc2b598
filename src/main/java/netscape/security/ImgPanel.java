package netscape.security;

import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* A panel that draws its hidden labels, in child order.
* A label's text is an image, from a resource beside this class:
*     <img> [<tile> | <trows=N> | <tcols=N>] name
* or rich text, wrapped at word breaks to the label's width, with the
* tags <b> </b>, <i> </i>, <N> </N> (point size N) and <BR>.
* A scrollbar in the panel scrolls the text that runs past the label's
* bottom.
**/

class ImgPanel extends Panel {

   /**
    * Each resource is loaded once per panel and reused on every paint.
    */
   private Hashtable images_g = new Hashtable();    // name -> Image


   /**
    * A panel whose layout was set to null gets an XYLayout of its bounds
    * at the moment it is first asked for one.
    **/
   public LayoutManager getLayout() {
        // Created once, on first request; the bounds at that moment become XYLayout's base size,
        // and every later resize is measured from them.
        if (super.getLayout() == null)
            setLayout(new XYLayout(bounds()));
        return super.getLayout();
   }


   public void paint(Graphics g) {
        Component comps[] = getComponents();
        Scrollbar sb = getScrollbar();

        for (int i = 0; i < comps.length; i++) {
            if (!isDrawn(comps[i]))
                continue;

            Label lb = (Label)comps[i];
            Rectangle r = lb.bounds();

            if (isImage(lb)) {
                drawImage(g, lb, r);
            } else {
                // The clipped graphics put the label's top left at 0,0 and cut off text that runs
                // past its edges.
                Graphics tg = g.create(r.x, r.y, r.width, r.height);
                tg.setColor(lb.getBackground());
                tg.fillRect(0, 0, r.width, r.height);
                tg.setColor(lb.getForeground());
                // The scrollbar's value lifts the text, so value 30 starts it at y = -30.
                drawText(tg, lb, (sb == null) ? 0 : -sb.getValue());
                tg.dispose();
            }
        }
   }


   public boolean handleEvent(Event evt) {

        // Resized by its container's layout: lay out the children in the
        // new size, then fit the scrollbar to the text
        if (evt.id == EventEx.CNTR_PANEL_RESIZED) {
            validate();
            // After validate, so the labels already have their new sizes when the text is
            // measured.
            setScrollRange();
            return true;
        }

        // The offset is read from the scrollbar in paint, so a repaint is all a scroll needs.
        if (evt.target instanceof Scrollbar &&
            evt.id >= Event.SCROLL_LINE_UP && evt.id <= Event.SCROLL_END) {
            repaint();
            return true;
        }

        return super.handleEvent(evt);
   }


   // Hidden labels serve as data holders; a disabled one is not drawn
   private boolean isDrawn(Component c) {
        // Only hidden labels are drawn, by the panel itself.
        return (c instanceof Label) && !c.isVisible() && c.isEnabled();
   }


   private boolean isImage(Label lb) {
        // Leading blanks are ignored, so " <img> x" is an image.
        return lb.getText().trim().startsWith("<img>");
   }


   private Scrollbar getScrollbar() {
        Component comps[] = getComponents();

        for (int i = 0; i < comps.length; i++)
            if (comps[i] instanceof Scrollbar)
                return (Scrollbar)comps[i];

        return null;
   }


   // Sets the scrollbar's range from the height of the wrapped text
   private void setScrollRange() {
        Scrollbar sb = getScrollbar();
        Component comps[] = getComponents();

        // Every text label sets the same scrollbar, so with several the last one wins.
        for (int i = 0; sb != null && i < comps.length; i++) {
            if (isDrawn(comps[i]) && !isImage((Label)comps[i])) {
                Label lb = (Label)comps[i];
                int visible = lb.size().height;

                // The maximum is at least the label's height. A 100-high label with 250 of text
                // scrolls 0 to 150; text shorter than the label gives no room to scroll.
                sb.setValues(sb.getValue(), visible, 0,
                             Math.max(visible, drawText(null, lb, 0)));
                // One line step is the label font's point size.
                sb.setLineIncrement(lb.getFont().getSize());
            }
        }
   }


   // Draws the image of "<img> [mode] name" within the label's bounds
   private void drawImage(Graphics g, Label lb, Rectangle r) {
        StringTokenizer st = new StringTokenizer(lb.getText());
        st.nextToken();
        // With no mode, this token is the name, and the next line uses it as such. A bare "<img>"
        // throws NoSuchElementException.
        String mode = st.nextToken();
        Image img = getImage(st.hasMoreTokens() ? st.nextToken() : mode);
        int w = img.getWidth(this);
        int h = img.getHeight(this);

        // Not loaded yet: the panel is repainted when it is
        if (w <= 0 || h <= 0)
            return;

        // <tile> fills the whole panel from its origin, not just the label.
        if (mode.equals("<tile>"))
            tile(g, img, 0, 0, size().width, size().height, w, h);
        else if (mode.startsWith("<trows="))
            tile(g, img, r.x, r.y, r.width, r.height, w,
                 r.height / Integer.parseInt(mode.substring(7, mode.length() - 1)));
        else if (mode.startsWith("<tcols="))
            tile(g, img, r.x, r.y, r.width, r.height,
                 r.width / Integer.parseInt(mode.substring(7, mode.length() - 1)), h);
        else
            g.drawImage(img, r.x, r.y, r.width, r.height, this);
   }


   private Image getImage(String name) {
        Image img = (Image)this.images_g.get(name);

        if (img == null) {
            // The name resolves against this class's package.
            img = getToolkit().getImage(ImgPanel.class.getResource(name));
            this.images_g.put(name, img);
        }
        return img;
   }


   // Tiles the rectangle with the image, tw by th a tile
   private void tile(Graphics g, Image img, int x, int y, int w, int h,
                     int tw, int th) {
        Graphics tg = g.create(x, y, w, h);

        // A tile of zero size draws nothing. <trows=N> with N above the height gives th 0, and
        // without this check the loop would never end.
        for (int ty = 0; tw > 0 && th > 0 && ty < h; ty += th)
            for (int tx = 0; tx < w; tx += tw)
                tg.drawImage(img, tx, ty, tw, th, this);

        tg.dispose();
   }


   /**
    * Draws the label's rich text from y down, wrapped at word breaks to
    * the label's width.  With g null it only measures.
    *
    * @return int  the height of the text
    **/
   int drawText(Graphics g, Label lb, int y) {
        Font font = lb.getFont();
        int style = font.getStyle();
        int size = font.getSize();
        int width = lb.size().width;
        int top = y;
        int x = 0;
        boolean space = false;
        Vector line = new Vector();         // {word, Font, x} on this line
        // Delimiters come back as tokens, so tags and blanks can be told apart.
        StringTokenizer st = new StringTokenizer(lb.getText(), " \t\n<>", true);

        while (st.hasMoreTokens()) {
            String tok = st.nextToken();
            // Rebuilt for each token, so each word keeps the style and size in force when it was
            // read.
            Font f = new Font(font.getName(), style, size);

            if (tok.equals("<") && st.hasMoreTokens()) {
                String tag = st.nextToken();

                // A tag cut off at the end of the text has no ">" to skip.
                if (st.hasMoreTokens())
                    st.nextToken();         // the closing >

                // Other tags are skipped
                if (tag.equalsIgnoreCase("BR")) {
                    // A <BR> on an empty line still moves down one line of the current font.
                    y = drawLine(g, line, f, y);
                    x = 0;
                } else if (tag.equals("b"))
                    style |= Font.BOLD;
                else if (tag.equals("/b"))
                    style &= ~Font.BOLD;
                else if (tag.equals("i"))
                    style |= Font.ITALIC;
                else if (tag.equals("/i"))
                    style &= ~Font.ITALIC;
                else if (tag.matches("\\d+"))
                    size = Integer.parseInt(tag);
                else if (tag.matches("/\\d+"))
                    size = font.getSize();
            } else if (tok.trim().length() == 0 || tok.equals(">")) {
                // A stray ">" counts as a blank.
                space = true;
            } else {
                FontMetrics fm = getFontMetrics(f);
                // A blank adds width only between words, never at the start of a line.
                int sp = (space && x > 0) ? fm.charWidth(' ') : 0;

                // x > 0 puts a word wider than the label alone on its line instead of breaking it.
                if (x > 0 && x + sp + fm.stringWidth(tok) > width) {
                    y = drawLine(g, line, f, y);
                    x = sp = 0;
                }

                line.addElement(new Object[] { tok, f, Integer.valueOf(x + sp) });
                x += sp + fm.stringWidth(tok);
                space = false;
            }
        }

        if (!line.isEmpty())
            y = drawLine(g, line, font, y);

        // Measured from the starting y, so the scroll offset does not change the height.
        return y - top;
   }


   // Draws a line of words on one baseline below y, and empties it; an
   // empty line takes the height of font f.  Returns the next line's y.
   private int drawLine(Graphics g, Vector line, Font f, int y) {
        FontMetrics fm = getFontMetrics(f);
        // An empty line takes font f; otherwise the largest word sets the baseline and the line's
        // depth.
        int ascent = line.isEmpty() ? fm.getAscent() : 0;
        int descent = line.isEmpty() ? fm.getDescent() + fm.getLeading() : 0;

        for (int i = 0; i < line.size(); i++) {
            fm = getFontMetrics((Font)((Object[])line.elementAt(i))[1]);
            ascent = Math.max(ascent, fm.getAscent());
            descent = Math.max(descent, fm.getDescent() + fm.getLeading());
        }

        for (int i = 0; g != null && i < line.size(); i++) {
            Object word[] = (Object[])line.elementAt(i);
            g.setFont((Font)word[1]);
            g.drawString((String)word[0], ((Integer)word[2]).intValue(), y + ascent);
        }

        // Emptied even when only measuring, so the caller's vector starts each line empty.
        line.removeAllElements();
        return y + ascent + descent;
   }
}
