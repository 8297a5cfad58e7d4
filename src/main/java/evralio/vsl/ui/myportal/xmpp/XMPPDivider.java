/*
 * Draws a narrow clickable strip. Column by column it paints a gradient band from white to the
 * panel background, and the band narrows from left to right. Hovering shows a small outlined
 * triangle whose direction follows the expanded flag. Each mouse press flips that flag and reports
 * the new state to the single registered DividerListener.
 */
package evralio.vsl.ui.myportal.xmpp;

import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.GeneralPath;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class XMPPDivider extends JPanel implements MouseListener {
    private static final double maxPercentage = 0.9D;
    private static final double minPercentage = 0.3D;
    private boolean showT = false;
    private boolean expaned = true;
    private DividerListener listener;

    public XMPPDivider() {
        addMouseListener(this);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        Graphics2D g2d = (Graphics2D) g;
        Color mainColor = Color.white;
        // Panel.background may be a Color array under some looks, in which case its first entry is
        // used; white is the fallback.
        if (UIManager.get("Panel.background") instanceof Color[])
            mainColor = ((Color[]) UIManager.get("Panel.background"))[0];
        else if (UIManager.get("Panel.background") instanceof Color) {
            mainColor = (Color) UIManager.get("Panel.background");
        }
        for (int i = 0; i < getWidth(); i++) {
            // Example: height 100, width 10 gives baseY 5. At column 5, dy is 5 + (int)(0.5 * 0.6
            // * 0.9 * 100) = 32. The upper gradient runs from y 37 to 50 and the lower from 50 to
            // 63.
            int baseY = (int)((1.0D - maxPercentage) / 2.0D * getHeight());
            int dy = baseY + (int)(i * 1.0D / getWidth() * (maxPercentage - minPercentage) * maxPercentage * 100.0D);
           
            Color c = GraphicsTools.lighter(mainColor, i * 1.0D / getWidth());
            GradientPaint p = new GradientPaint(i, baseY + dy, Color.white, i, getHeight() / 2, c);	
    		g2d.setPaint(p);	
    		g2d.drawLine(i, baseY + dy, i, getHeight() / 2);
            p = new GradientPaint(i, getHeight() / 2,c, i, getHeight() - baseY - dy, Color.white);
    		g2d.setPaint(p);        
    		g2d.drawLine(i, getHeight() / 2, i, getHeight() - baseY - dy);
        }
        if (showT) {
            GeneralPath tPath = new GeneralPath();
            // Expanded draws the triangle pointing left, with its tip at x 1; collapsed points it
            // right.
            if (expaned) {
                tPath.moveTo(1.0F, getHeight() / 2);
                tPath.lineTo(getWidth() - 2, getHeight() / 2 - 5);
                tPath.lineTo(getWidth() - 2, getHeight() / 2 + 5);
                tPath.lineTo(1.0F, getHeight() / 2);
            }
            else {
                tPath.moveTo(1.0F, getHeight() / 2 - 5);
                tPath.lineTo(getWidth() - 2, getHeight() / 2);
                tPath.lineTo(1.0F, getHeight() / 2 + 5);
                tPath.lineTo(1.0F, getHeight() / 2 - 5);
            }
            tPath.closePath();
            g2d.setColor(GraphicsTools.darker(UIManager.getColor("TabbedPane.tabsColor"), 0.2D));
            g2d.draw(tPath);
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
        this.showT = true;
        updateUI();
    }

    public void mouseExited(MouseEvent e) {
        this.showT = false;
        updateUI();
    }

    /**
     * The state flips on press, not click. The triangle stays hidden until the mouse enters again.
     */
    public void mousePressed(MouseEvent e) {
        this.expaned = (!this.expaned);
        this.showT = false;
        updateUI();
        if (this.listener != null)
            this.listener.DividerClicked(this.expaned);
    }

    public void mouseReleased(MouseEvent e) {
    }

    public DividerListener getListener() {
        return this.listener;
    }

    public void setListener(DividerListener listener) {
        this.listener = listener;
    }

    public boolean isExpaned() {
        return this.expaned;
    }

    /**
     * Only sets the flag; it neither repaints nor notifies the listener.
     */
    public void setExpaned(boolean expaned) {
        this.expaned = expaned;
    }

    public static abstract interface DividerListener {
        public abstract void DividerClicked(boolean expanded);
    }
}
