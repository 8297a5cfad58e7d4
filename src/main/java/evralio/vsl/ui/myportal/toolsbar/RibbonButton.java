/*
 * Label drawn as a ribbon-style toolbar button. It listens to its own mouse events, keeps hover
 * and pressed flags, and repaints whenever one of them changes. paintComponent uses those flags to
 * draw a layered rounded background, adds a small arrow for drop-down buttons, and then lets
 * JLabel paint the icon and text on top. It raises no action of its own, since mouseClicked is
 * empty, so click handling has to come from listeners added by the code that uses it.
 */
package evralio.vsl.ui.myportal.toolsbar;

import com.evralio.lookandfeel.tools.GradiantPainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class RibbonButton
    extends JLabel
    implements MouseListener, MouseMotionListener {

    public static final int MODE_VERTICAL = 0;
    public static final int MODE_HORIZONTAL = 1;

    private boolean focused = false;
    private boolean pressed = false;
    private boolean dropDown= false;

    /**
     * mode picks the layout: MODE_VERTICAL centers the icon with the text below it, and any other
     * value puts the text to the right of a left-aligned icon. dropDown adds the corner arrow.
     */
    public RibbonButton(int mode, String strText, ImageIcon icon, boolean dropDown) {
        super(strText);
        setIcon(icon);
        this.dropDown = dropDown;

        // Keeps the inherited font family and style but fixes the size at 10 points.
        setFont(new Font(getFont().getFamily(), getFont().getStyle(), 10));

        if (mode == MODE_VERTICAL){
            setHorizontalAlignment(JLabel.CENTER);
            setHorizontalTextPosition(JLabel.CENTER);
            setVerticalTextPosition(JLabel.BOTTOM);

        }else {
            setHorizontalAlignment(JLabel.LEFT);
            setHorizontalTextPosition(JLabel.RIGHT);
            setVerticalTextPosition(JLabel.CENTER);

        }

        addMouseMotionListener(this);
        addMouseListener(this);

        // Not opaque, so in the idle state the container's background shows through and only the
        // icon and text are drawn.
        setOpaque(false);
        setFocusable(true);
    }

    public void mouseClicked(MouseEvent evt) {

    }

    public void mouseEntered(MouseEvent evt) {
        focused = true;
        repaint();
    }

    public void mouseExited(MouseEvent evt) {
        focused = false;
        repaint();
    }

    public void mouseDragged(MouseEvent evt) {

    }

    /**
     * Marks hover if the pointer moves inside without a prior enter event, and repaints only on
     * that change.
     */
    public void mouseMoved(MouseEvent evt) {
        if (!focused) {
            focused = true;
            repaint();
        }
    }

    public void mousePressed(MouseEvent evt) {
        pressed = true;
        repaint();
    }

    /**
     * Release clears pressed even when the pointer has left, and exit has already cleared hover,
     * so the idle look returns.
     */
    public void mouseReleased(MouseEvent evt) {
        pressed = false;
        repaint();
    }

    /**
     * Pressed takes priority over hover. Each state draws three gradients through successively
     * smaller rounded clips; because clip intersects with the current clip, the 1- and 2-pixel
     * insets each leave a one-pixel ring of the previous colors as a border. The old clip is
     * restored afterwards so the arrow and the label content are not cut off.
     */
    protected void paintComponent(Graphics g) {

        Graphics2D g2d = (Graphics2D) g;
        Shape oldClip = g2d.getClip();

        if (pressed) { //pressed
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            RoundRectangle2D rc = new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 3, 3);
            g2d.clip(rc);

            GradiantPainter.paintVerticalGradient2D(g2d, 0, 0, getWidth(), getHeight(), 0.5f, 0f, new Color(194, 121, 44), new Color(194, 136, 56), new Color(194, 155, 69), null);

            rc = new RoundRectangle2D.Double(1, 1, getWidth() - 2, getHeight() - 2, 3, 3);
            g2d.clip(rc);

            GradiantPainter.paintVerticalGradient2D(g2d, 0, 0, getWidth(), getHeight(), 0.5f, 0f, new Color(243, 196, 98), new Color(248, 209, 114), new Color(246, 204, 108), null);

            rc = new RoundRectangle2D.Double(2, 2, getWidth() - 4, getHeight() - 4, 3, 3);
            g2d.clip(rc);

            GradiantPainter.paintVerticalGradient2D(g2d, 0, 0, getWidth(), getHeight(), 0.5f, 0f, new Color(251, 214, 120), new Color(255, 228, 138), new Color(250, 215, 122), null);

            g2d.setClip(oldClip);

        } else if (focused) { //focused
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            RoundRectangle2D rc = new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 3, 3);
            g2d.clip(rc);

            GradiantPainter.paintVerticalGradient2D(g2d, 0, 0, getWidth(), getHeight(), 0.5f, 0f, new Color(245, 203, 87), new Color(243, 208, 82), new Color(243, 213, 76), null);

            rc = new RoundRectangle2D.Double(1, 1, getWidth() - 2, getHeight() - 2, 3, 3);
            g2d.clip(rc);

            GradiantPainter.paintVerticalGradient2D(g2d, 0, 0, getWidth(), getHeight(), 0.5f, 0f, new Color(253, 228, 229), new Color(253, 244, 216), new Color(253, 250, 238), null);

            rc = new RoundRectangle2D.Double(2, 2, getWidth() - 4, getHeight() - 4, 3, 3);
            g2d.clip(rc);

            GradiantPainter.paintVerticalGradient2D(g2d, 0, 0, getWidth(), getHeight(), 0.5f, 0f, new Color(253, 238, 179), new Color(252, 227, 138), new Color(252, 247, 222), null);

            g2d.setClip(oldClip);

        }

        if (dropDown ){
            // small arrow in the lower right corner marks a drop-down button
            g2d.setClip(oldClip);
            // Downward triangle 5 pixels wide and 3 tall, set 6 to 11 pixels in from the right
            // edge and 5 to 8 up from the bottom.
            Polygon p = new Polygon();
            p.addPoint(getWidth()-11, getHeight()-8);
            p.addPoint(getWidth()-6, getHeight()-8);
            p.addPoint(getWidth()-9, getHeight()-5);

            g2d.setColor(new Color(110, 106, 88));
            g2d.fillPolygon(p);


        }
        // Called last so the icon and text sit over the background and the arrow.
        super.paintComponent(g);
    }

}
