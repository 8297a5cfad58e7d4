/*
 * Draws a button outline whose left end, right end or both can be rounded, and supplies a mask
 * image of the same shape. Edge colors come from the _color field, as one Color or as an array
 * ordered top, left, right, bottom. Without one, they come from the UIManager key borderColor
 * under a Button or ToggleButton prefix, and every color is darkened for a disabled component.
 * Style, colors and insets are set through constructors or setters and read on each paint.
 * paintBorder and getMask share the same corner size of at most 20 pixels.
 */
package com.evralio.lookandfeel.tools.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

public class SpecialButtonBorder extends SpecialBorder implements UIResource
{
    /**
     * Default padding is 5 at top and bottom and 15 at left and right; getBorderInsets returns
     * this very object, so a caller that changes it alters this border's insets.
     */
    private Insets insets = new Insets(5, 15, 5, 15);
    /**
     * Hides the _style field inherited from SpecialBorder; the constructors and setStyle change
     * only this one, and this class's own getMask reads it.
     */
    private int _style    = NONE;
    /**
     * Holds a Color, a Color[] or null; null makes paintBorder fall back to the UIManager
     * borderColor key.
     */
    private Object _color = null;


    // ---------------------- Construction ---------------------

    public SpecialButtonBorder()
    {
    }
    public SpecialButtonBorder(Color[] color)
    {
        _color = color;
    }
    public SpecialButtonBorder(Color color)
    {
        _color = color;
    }
    /**
     * Takes Object so that either a Color or a Color[] can be passed; any other type is treated
     * like null at paint time.
     */
    public SpecialButtonBorder(Object color, int style)
    {
        _color = color;
        _style = style;
    }
    public SpecialButtonBorder(Object color, int style, Insets insets)
    {
        _color = color;
        _style = style;
        this.insets = insets;
    }

    // --------------------- Painting ---------------------

    public void paintBorder(Component c,Graphics g,int x,int y ,int width ,int height)
    {
        // Skips painting when a toggle button has border painting turned off.
        if((c instanceof JToggleButton && !((JToggleButton)c).isBorderPainted()))
        {
            return;
        }
        // The prefix selects the fallback UIManager key: ToggleButton.borderColor for toggle
        // buttons, including JCheckBox and JRadioButton, which extend JToggleButton, and
        // Button.borderColor otherwise.
        String prefix = "Button.";
        if(c instanceof JToggleButton)
        {
            prefix = "ToggleButton.";
        }else if(c instanceof JButton)
        {
            prefix = "Button.";
        }
        Color[] colors = null;
        if(_color instanceof Color[])
        {
            // Cloned so that darkening a disabled component's colors leaves the array held by this
            // border unchanged; an array here needs at least four entries, one per edge.
            colors = ((Color[])_color).clone();
            if(!c.isEnabled())
            {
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
            // One color is spread over all four edges.
            colors = new Color[]{color,color,color,color};
        }else if(UIManager.get(prefix + "borderColor") instanceof Color[])
        {
            // Cloned for the same reason, so the array stored in UIManager is never darkened in
            // place.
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
        // Corner diameter: 20, or the height when shorter. For x=0, y=0, width 80, height 30 and
        // style BOTH, the arcs are 20 across at (0,0), (0,9), (59,0) and (59,9), and the top line
        // runs from 10 to 70.
        int size = height < 20 ? height : 20;
        // Left rounded: a top-left quarter arc (90 to 180 degrees) in the top color and a
        // bottom-left arc (180 to 270) in the left color, with the top and left lines starting
        // half a corner in.
        if (_style == LEFT || _style == BOTH)
        {
            g.setColor(colors[0]);
            g.drawArc(x, y ,size, size, 90, 90);
            g.drawLine(x + size/2, y, x + width - size/2, y);
            g.setColor(colors[1]);
            g.drawArc(x, y + height -1 - size, size, size, 180, 90);
            g.drawLine(x, y + size/2, x, y + height - size/2);
        }else
        {
           // Square left end: a full-height left line, plus top and bottom lines that stop half a
           // corner short of the right edge, where the right-hand branch carries on.
           g.setColor(colors[0]);
           g.drawLine(x, y, x + width - (size/2) , y);
           g.setColor(colors[1]);
           g.drawLine(x, y, x , y + height);
           g.setColor(colors[3]);
           g.drawLine(x, y + height-1, x + width - (size/2), y + height-1);
        }
        // Right rounded: a top-right arc (0 to 90) in the right color and a bottom-right arc (270
        // to 360) in the bottom color, with the right and bottom lines between them.
        if (_style == RIGHT || _style == BOTH)
        {
            g.setColor(colors[2]);
            g.drawArc(x + width -1 - size, y, size, size, 0, 90);
            g.drawLine(x + width -1, y + size/2, x + width -1, y + height -1 - size/2);
            g.setColor(colors[3]);
            g.drawArc(x + width -1 - size, y + height -1 - size, size, size, 270, 90);
            g.drawLine(x + size/2, y + height -1, x + width - size/2, y + height -1);
        }else
        {
           // Square right end: top and bottom lines from half a corner in to the right edge,
           // overlapping the left branch's lines, and a full-height right line one pixel inside
           // the width.
           g.setColor(colors[0]);
           g.drawLine(x + size/2, y, x + width, y);
           g.setColor(colors[2]);
           g.drawLine(x + width-1, y, x + width-1, y + height);
           g.setColor(colors[3]);
           g.drawLine(x + size/2, y + height-1, x + width, y + height-1);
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
        // Returns the stored object itself, not a copy.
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

    // ---------------------- Properties -------------------------------

    public void setStyle(int style)
    {
       _style = style;
    }

    public int getStyle()
    {
        return _style;
    }

    /**
     * Same shape logic as SpecialBorder.getMask, but reads this class's own _style. The image is
     * width+x by height+y, so a shape drawn at x,y fits inside it.
     */
    public BufferedImage getMask(int x, int y, int width, int height)
    {
        BufferedImage bi = new BufferedImage(width + x, height + y, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bi.createGraphics();
        int size = height < 20 ? height: 20;

        g2d.setColor(Color.WHITE);

        if (_style == LEFT || _style == BOTH)
        {
            g2d.fillArc(x, y, size, size, 90, 90);
            g2d.fillArc(x, y + height -1 - size, size, size, 180, 90);
        }else
        {
            // A square end gets a strip half a corner wide, so the mask reaches that edge where no
            // arc is drawn.
            g2d.fillRect(x, y, size/2, height-1);
        }
        if (_style == RIGHT || _style == BOTH)
        {
            g2d.fillArc(x + width -1 - size, y, size, size, 0, 90);
            g2d.fillArc(x + width -1 - size, y + height -1 - size, size, size, 270, 90);
        }else
        {
            g2d.fillRect(x + width -1 - size/2, y, size/2, height-1);
        }
        // Two overlapping rectangles fill the middle: one full-width band between the top and
        // bottom corner rows, and one full-height band between the side corner columns. For x=0,
        // y=0, width 80 and height 30, these are (0,10,80,10) and (10,0,60,30).
        g2d.fillRect(x, y + size /2, width, height  - size);
        g2d.fillRect(x + size /2, y, width - size, height);
        g2d.dispose();
        return bi;
    }

    public void setColor(Color color)
    {
        _color = color;
    }
    public void setColor(Color[] color)
    {
        _color = color;
    }
    /**
     * Accepts any object; paintBorder acts only on a Color or a Color[] and otherwise falls back
     * to UIManager.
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
