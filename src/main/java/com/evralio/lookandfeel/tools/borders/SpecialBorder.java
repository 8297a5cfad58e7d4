/*
 * Base for borders whose rounded sides are chosen by a style code, and which can produce a
 * white-filled ARGB mask of their outline. Style codes are compared by equality, not as bit flags:
 * BOTH is 4, not LEFT plus RIGHT. getMask reads the package field _style here, so a subclass that
 * keeps its own style field must override it, as SpecialButtonBorder does.
 */
package com.evralio.lookandfeel.tools.borders;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.border.AbstractBorder;

public abstract class SpecialBorder extends AbstractBorder
{
    public final static int NONE  = 0;
    public final static int LEFT  = 1;
    public final static int RIGHT = 2;
    public final static int BOTH  = 4;

    int _style = NONE;

    abstract public int getStyle();

    public BufferedImage getMask(int x, int y, int width, int height)
    {
        BufferedImage bi = new BufferedImage(width + x, height + y, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bi.createGraphics();
        // The corner diameter is capped at 20 pixels, or at the full height for shorter borders.
        int size = height < 20 ? height: 20;

        g2d.setColor(Color.WHITE);

        if (_style == LEFT || _style == BOTH)
        {
            g2d.fillArc(x, y, size, size, 90, 90);
            g2d.fillArc(x, y + height -1 - size, size, size, 180, 90);
        }else
        {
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
        g2d.fillRect(x, y + size /2, width, height  - size);
        g2d.fillRect(x + size /2, y, width - size, height);
        g2d.dispose();
        return bi;
    }

}
