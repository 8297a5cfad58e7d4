package com.evralio.lookandfeel.tools.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * Flat one-pixel border whose top, left, right and bottom edges can each have their own colour,
 * plus a dark-gray frame while the component has focus. As a UIResource, Swing replaces it on a
 * look-and-feel change.
 */
public class ButtonBorder extends AbstractBorder implements UIResource
{
    /**
     * Default padding is 5 pixels on each side. Constructors taking insets keep the caller's
     * object.
     */
    private Insets insets = new Insets(5, 5, 5, 5);
    /**
     * Holds a Color, a Color[] or null. Null makes painting fall back to UIManager keys.
     */
    private Object _color        = null;

    // ---------------------- Construction ---------------------

    public ButtonBorder()
    {
    }

    public ButtonBorder(Color[] color)
    {
        _color = color;
    }
    public ButtonBorder(Color color)
    {
        _color = color;
    }

    public ButtonBorder(Color[] color, Insets insets)
    {
        _color = color;
        this.insets = insets;
    }

    public ButtonBorder(Color color, Insets insets)
    {
        _color = color;
        this.insets = insets;
    }

    // --------------------- Painting ---------------------
    /**
     * Paints the border for the specified component
     * with the specified position and size.
     *
     * @param c The component for which this border is being painted
     * @param g The paint graphics
     * @param x The x position of the painted border
     * @param y The y position of the painted border
     * @param width The width of the painted border
     * @param height The height of the painted border
     */
    public void paintBorder(Component c,Graphics g,int x,int y ,int width ,int height)
    {
        // Only the borderPainted flag of a JButton is checked. Toggle buttons and other components
        // always get the border.
        if((c instanceof JButton && !((JButton)c).isBorderPainted()))
        {
            return;
        }
        String prefix = "Button.";
        // JToggleButton and JButton are separate AbstractButton subclasses, so the order of these
        // tests does not matter. Any other component keeps the Button. prefix.
        if(c instanceof JToggleButton)
        {
            prefix = "ToggleButton.";
        }else if(c instanceof JButton)
        {
            prefix = "Button.";
        }
        // Colours are taken from the first source that matches: a held Color[], a held Color, then
        // prefix + "borderColor" as a Color[] or a Color. Array entries are top, left, right and
        // bottom, and at least four are needed. If no source matches, colors stays null.
        Color[] colors = null;
        if(_color instanceof Color[])
        {
            // The array is cloned so that darkening for a disabled component does not alter the
            // stored array used by later paints.
            colors = ((Color[])_color).clone();
            if(!c.isEnabled())
            {
                // darker() scales each channel by 0.7 and truncates, so midGray 195 becomes 136.
                colors[0] = colors[0].darker();
                colors[1] = colors[1].darker();
                colors[2] = colors[2].darker();
                colors[3] = colors[3].darker();
            }
        }else if(_color instanceof Color)
        {
            Color color = (Color)_color;
            if(!c.isEnabled())
            {
                color = color.darker();
            }
            colors = new Color[]{color,color,color,color};
        }else if(UIManager.get(prefix + "borderColor") instanceof Color[])
        {
            colors = ((Color[])UIManager.get(prefix + "borderColor")).clone();
            if(!c.isEnabled())
            {
                colors[0] = colors[0].darker();
                colors[1] = colors[1].darker();
                colors[2] = colors[2].darker();
                colors[3] = colors[3].darker();
            }
        }else if(UIManager.get(prefix + "borderColor") instanceof Color)
        {
            Color color = (Color)UIManager.get(prefix + "borderColor");
            if(!c.isEnabled())
            {
                color = color.darker();
            }
            colors = new Color[]{color,color,color,color};
        };
        g.setColor(colors[0]);
        g.drawLine(x,y,x + width - 1,y);

        g.setColor(colors[1]);
        g.drawLine(x,y,x,y + height - 1);

        g.setColor(colors[2]);
        // Starts one pixel down so the top-right corner keeps the top colour.
        g.drawLine(x + width - 1,y+1,x + width- 1,y + height - 1);

        g.setColor(colors[3]);
        // Stops at width - 2 so the bottom-right corner keeps the right colour. The bottom-left
        // corner takes the bottom colour because this line is drawn after the left one.
        g.drawLine(x,y + height - 1,x + width - 2,y + height - 1);

        if(c.isFocusOwner())
        {
            g.setColor(Color.darkGray);
            // Drawn from x,y, over all four edges.
            g.drawRect(x,y,width - 1,height - 1);
        }
    }

    //--------------------- Border implementation ---------------------
    /**
     * Returns this Border's current Insets.
     *
     * @param c the component for which this border insets value applies
     */
    public Insets getBorderInsets(Component c)
    {
        // Returns the held object, so a caller that changes it changes this border's insets.
        return insets;
    }

    /**
     * Reinitialize the insets parameter with this Border's current Insets.
     *
     * @param c the component for which this border insets value applies
     * @param newInsets the object to be reinitialized
     */
    public Insets getBorderInsets(Component c,Insets newInsets)
    {
        newInsets.top    = insets.top;
        newInsets.left   = insets.left;
        newInsets.bottom = insets.bottom;
        newInsets.right  = insets.right;
        return newInsets;
    }

    /**
     * Returns null; this border uses no mask.
     */
    public BufferedImage getMask(int x, int y, int width, int height)
    {
        return null;
    }

    /**
     * An instance taken from UIDefaults is shared by every component installed with that key, so
     * the new colour shows on all of them at their next paint.
     */
    public void setColor(Color color)
    {
        _color = color;
    }
    public void setColor(Color[] color)
    {
        _color = color;
    }
    /**
     * Values other than a Color or Color[] act like null when painting.
     */
    public void setColor(Object color)
    {
        _color = color;
    }
    public Object getColor()
    {
        return _color;
    }

}
