/*
 * Replaces the look-and-feel check box graphic with a custom-painted gradient box and check mark,
 * leaving the text to JCheckBox. init takes the colors from UIManager keys when present and sets a
 * left inset for the box. It also adds mouse and focus listeners that record state and repaint,
 * and paintComponent reads the focus state to color the outer outline.
 */
package evralio.vsl.ui.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

public class ColoredCheckBox extends JCheckBox {


    private Color bgColor = new Color(20, 150, 160);
    private Color focusColor = new Color(20, 150, 160);
    
    private int rd = 10;
    private Color colorText = Color.white;

    
    protected boolean mouseIn = false;
    protected boolean mouseDown = false;
    protected boolean focused = false;


	public ColoredCheckBox() {
		init();
	}

	public ColoredCheckBox(String txt) {
		super(txt);
		init();
	}

    private void init() {
        setOpaque(false);
        // The 20 px left inset pushes JCheckBox's own content right, clear of the custom box.
        setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 0));
        if(UIManager.getColor("CheckBoxBgColor")!=null)
            bgColor = UIManager.getColor("CheckBoxBgColor");
        if(UIManager.getColor("CheckBoxFocusColor")!=null)
            focusColor = UIManager.getColor("CheckBoxFocusColor");
        if(UIManager.getColor("CheckBoxTextColor")!=null)
            colorText = UIManager.getColor("CheckBoxTextColor");
        setForeground(colorText);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                mouseIn = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                mouseIn = false;
                repaint();
            }

            @Override
            public void mousePressed(MouseEvent e) {
                mouseDown = true;
                repaint();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                mouseDown = false;
                repaint();
            }
        });
        addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                focused = true;
                repaint();
            }

            public void focusLost(FocusEvent e) {
                focused = false;
                repaint();
            }
        });
    }


	@Override
	protected void paintComponent(Graphics g) 
	{
		// The box is square, at most 25 px, at x = 5 and centered vertically; e.g. height 40 gives
		// size 25 with its top at 20 - 12 = 8, and height 20 gives size 20 with its top at 0.
		int size = (getHeight() > 25)?25:getHeight();
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(bgColor);
		// A vertical gradient runs from opaque bgColor at the box top to alpha 150 at its bottom.
		GradientPaint p1 = new GradientPaint(5, getHeight() / 2 - size / 2, 
				new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), 255), 
				5, getHeight() / 2 + size / 2, 
				new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), 150));
		g2d.setPaint(p1);
		g2d.fillRoundRect(5, getHeight()/2 - size/2, size, size, rd, rd);		
		g2d.setColor(new Color(64,64,64));
		g2d.drawRoundRect(6, getHeight()/2 - size/2+1, size-3, size-3, rd, rd);
		
		// The outer outline shows focus: light gray normally, focusColor while focused.
		if(!focused) 
			g2d.setColor(new Color(192,192,192));
		else
			g2d.setColor(focusColor);
		g2d.drawRoundRect(5, getHeight() / 2 - size / 2, size - 1, size - 1, rd, rd);
		g2d.setStroke(new BasicStroke(3));
		if (isSelected()) 
		{
			// The check is drawn twice with a 3 px stroke: a black copy about 1 px lower and to
			// the right as a shadow, then the white mark on top.
			g2d.setColor(Color.black);
			g2d.drawLine(11, getHeight() / 2 + 1, 5+size / 3+1, getHeight() / 2 + size / 2 - 6+1);
			g2d.drawLine(5+size / 3+1, getHeight() / 2 + size / 2 - 5, 5+size - 6, getHeight() / 2 - size / 2 + 8);
			g2d.setColor(Color.white);
			g2d.drawLine(10, getHeight() / 2, 5+size / 3, getHeight() / 2 + size / 2 - 6);
			g2d.drawLine(5+size / 3, getHeight() / 2 + size / 2 - 6, 5+size - 7, getHeight() / 2 - size / 2 + 7);
		}
		// Clipping to x of 35 and up lets JCheckBox paint its text while the default box it would
		// draw at the left is cut off; the custom box ends by x = 30.
		g2d.setClip(new Rectangle(35, 0, getWidth()-35, getHeight()));
		super.paintComponent(g2d);
	}	
}
