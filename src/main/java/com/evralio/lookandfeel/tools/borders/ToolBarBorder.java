package com.evralio.lookandfeel.tools.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * Swing Look and Feel Toolbar border class.
 *
 */

public class ToolBarBorder extends AbstractBorder implements UIResource
{
    
    private Color _handleColor = null;
    /**
     * Each ToolBarBorder has its own insets. The left inset of 20 leaves room for
     * the 15-pixel handle plus 5.
     */
    private Insets insets = new Insets(5, 20, 5, 5);
    
    private static final int _handleWidth = 15;
    
    public ToolBarBorder(Color handleColor) {
	_handleColor = handleColor;
	// A border without a handle color needs no room for the handle, so its own left inset is 5.
	if (_handleColor == null)
	    insets.left = 5;
    }
    
    /**
	 * Paint the border
	 *
	 * @param c
	 * - the component on which paint the border
	 * @param g
	 * - the graphic object to paint with
	 * @param x
	 * - the horizontal position of the border
	 * @param y
	 * - the vertical position of the border
	 * @param width
	 * - the width of the border
	 * @param height
	 * - the height of the border
	 */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
	// Shrink by one so the right and bottom lines land on the last pixel inside the bounds.
	width--; height--;
	// The array order is top, left, right, bottom. Disabled toolbars darken each side twice.
	if (UIManager.get("ToolBar.border.color") instanceof Color[]) {
	    Color colors[] = ((Color[])UIManager.get("ToolBar.border.color")).clone();
	    if (!c.isEnabled()) {
		colors[0] = colors[0].darker().darker();
		colors[1] = colors[1].darker().darker();
		colors[2] = colors[2].darker().darker();
		colors[3] = colors[3].darker().darker();
	    }
	    // Top line.
	    g.setColor(colors[0]);
	    g.drawLine(x, y, x + width, y);
	    
	    // Left line.
	    g.setColor(colors[1]);
	    g.drawLine(x,y,x,y+height);
	    
	    // Right line.
	    g.setColor(colors[2]);
	    g.drawLine(x+width,y,x+width,y+height);
	    
	    // Bottom line.
	    g.setColor(colors[3]);
	    g.drawLine(x,y+height,x+width,y+height);
	    if (_handleColor != null)
		paintHandleSingle(g, _handleColor, x + 1, y + 1, x + _handleWidth, y + height - 1);
	} else if (UIManager.get("ToolBar.border.color") instanceof Color) {
	    Color color = (Color)UIManager.get("ToolBar.border.color");
	    if (!c.isEnabled())
		color = color.darker().darker();
	    g.setColor(color);
	    g.drawLine(x, y, x + width, y);
	    g.drawLine(x,y,x,y+height);
	    g.drawLine(x+width,y,x+width,y+height);
	    g.drawLine(x, y + height, x + width, y + height);
	    if (_handleColor != null)
		paintHandleSingle(g, _handleColor, x + 1, y + 1, x + _handleWidth, y + height - 1);
	} else if (_handleColor != null) {
	    g.setColor(_handleColor);
	    g.drawLine(x, y, x + width, y);
	    g.drawLine(x,y,x,y+height);
	    g.drawLine(x+width,y,x+width,y+height);
	    g.drawLine(x,y+height,x+width,y+height);
	    paintHandleSingle(g, _handleColor, x + 1, y + 1, x + _handleWidth, y + height - 1);
	}
    }
    
    /**
     * Get a new insets object of the border.
	 * @param c - the component to get its border
	 *
     * @return - the insets object of the border
     */
    public Insets getBorderInsets(Component c)
    {
	return insets;
    }
    
    /**
     * Get the insets object of the border and return it in the passed in insets.
	 * @param c - the component to get its border
     * @param newInsets - the new insets to set its parameters
     * @return - the insets of the border
     */
    public Insets getBorderInsets(Component c, Insets newInsets)
    {
	newInsets.top = insets.top;
	newInsets.left = insets.left;
	newInsets.bottom = insets.bottom;
	newInsets.right = insets.right;
	return newInsets;
    }
    
    private void paintHandleSingle(Graphics g, Color color, int x, int y, int width, int height) {
	// A null color keeps the current graphics color, so paintBumps always gets a non-null color.
	if (color == null) {
	    color = g.getColor();
	} else {
	    g.setColor(color);
	}
	g.fillRect(x, y, width - x + 1, height - y + 1);
	// For example, x 1 and width 16 give an xShift of 9.
	int xShift = (width / 2) + x;
	int yShift = (height / 2) + y;
	
	// Bumps spread from the middle of the handle upwards and downwards.
	int counter = 0;
	// The loop stops once the lower bump would come within 3 pixels of the bottom. For example, y
	// 1 and height 28 give yShift 15 and bumps at rows 5, 10, 15, 20 and 25; counter 0 draws the
	// middle bump twice.
	while (counter + yShift < y + height - 3) {
	    paintBumps(g, color, xShift, yShift - counter, false);
	    paintBumps(g, color, xShift, yShift + counter, false);
	    counter += 5;
	}
    }
    
    /**
	 * This border does not support a mask.
	 *
	 * @param x
	 * - the horizontal position of the border
	 * @param y
	 * - the vertical position of the border
	 * @param width
	 * - the width of the border
	 * @param height
	 * - the height of the border
	 * @return always null
	 */
    public java.awt.image.BufferedImage getMask(int x, int y, int width, int height) {
	return null;
    }
    
    /**
     * Does nothing; the border colors come from the UI defaults.
	 * @param color - ignored
     */
     public void setColor(Color color) {
     }
     /**
     * Does nothing; the border colors come from the UI defaults.
	 * @param color - ignored
     */
     public void setColor(Color[] color) {
     }
     /**
     * Does nothing; the border colors come from the UI defaults.
	 * @param color - ignored
     */
     public void setColor(Object color) {
     }
     
     /**
     * Get the color of the border; always null.
     */
     public Object getColor() {
	 return null;
     }
     /**
      * This draws one 3 by 3 bump. When dimples is false it is raised: light upper left, dark
      * lower right, brightest centre. When dimples is true it is sunken, with the shades swapped.
      */
     private void paintBumps(Graphics g, Color color, int x, int y, boolean dimples) {
	if (dimples) {
	    g.setColor(color.darker());
	    g.drawLine(x - 1, y + 1, x - 1, y + 1);
	    g.setColor(color.darker().darker());
	    g.drawLine(x - 1, y , x - 1, y - 1);
	    g.drawLine(x - 1, y - 1, x, y - 1);
	    g.setColor(color.brighter().brighter());
	    g.drawLine(x, y + 1, x + 1, y + 1);
	    g.drawLine(x + 1, y + 1, x + 1, y);
	    g.setColor(color.brighter());
	    g.drawLine(x + 1, y - 1, x + 1, y - 1);
	    g.setColor(color.darker().darker().darker().darker());
	    g.drawLine(x, y, x, y);
	} else {
	    g.setColor(color.brighter());
	    g.drawLine(x - 1, y + 1, x - 1, y + 1);
	    g.setColor(color.brighter().brighter());
	    g.drawLine(x - 1, y , x - 1, y - 1);
	    g.drawLine(x - 1, y - 1, x, y - 1);
	    g.setColor(color.darker().darker());
	    g.drawLine(x, y + 1, x + 1, y + 1);
	    g.drawLine(x + 1, y + 1, x + 1, y);
	    g.setColor(color.darker());
	    g.drawLine(x + 1, y - 1, x + 1, y - 1);
	    g.setColor(color.brighter().brighter().brighter().brighter());
	    g.drawLine(x, y, x, y);
	}
    }
    
}
