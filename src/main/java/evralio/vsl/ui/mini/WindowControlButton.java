/*
 * A small glossy button that draws one of six window-control glyphs, chosen by an int type code.
 * The constructor sets shared grey border and shading factors, picks a GlossyButton style for each
 * type, and gives the close type reddish background colours. paintComponent lets the superclass
 * paint the glossy face, then draws the glyph in white with a black outline at 80% opacity.
 * setType changes the code after construction and calls updateUI.
 */
package evralio.vsl.ui.mini;

import evralio.vsl.ui.components.glossybutton.GlossyButton;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

public class WindowControlButton extends GlossyButton
    {

    /**
     * Type codes accepted by the constructor and by setType; any other value gets neither a style
     * nor a glyph from this class.
     */
    public static final int TYPE_MIN = 0;
    public static final int TYPE_MAX = 1;
    public static final int TYPE_MAXED = 2;
    public static final int TYPE_CLOSE = 3;
    public static final int TYPE_MENU = 4;
    public static final int TYPE_MINI = 5;

    private int type;

    public WindowControlButton(int type)
        {
        super(5, 5, new Color(190, 190, 190), 0);
        this.type = type;

        Color borderColor = new Color(180, 180, 180);
        Color lightBorderColor = new Color(120, 120, 120);
        double light = 0.2;
        double dark = 0.1;
        double sDark = 0.2;

        setBorderColor(borderColor);
        setLightBorderColor(lightBorderColor);
        setLightFact(light);
        setDarkerFact(dark);
        setSuperDarkFact(sDark);

        // TYPE_MENU and TYPE_MINI share style 12 and differ only in the glyph they draw.
        if(type == TYPE_MIN)
            setStyle(8);
        if(type == TYPE_MAX || type == TYPE_MAXED)
            setStyle(0);
        // Only the close type overrides the background colour and the pressed colour.
        if(type == TYPE_CLOSE)
            {
            setStyle(4);
            setBgColor(new Color(240, 150, 150));
            setMouseDownColor(new Color(200, 100, 100));
            }
        if(type == TYPE_MENU)
            setStyle(12);
        if(type == TYPE_MINI)
            setStyle(12);
        }

    protected void paintComponent(Graphics g)
        {
        Graphics2D g2 = ((Graphics2D) g);
            
        super.paintComponent(g2);

        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

        // Glyphs are blended at 0.8 alpha over the glossy face, so the face shows slightly through
        // the white fill.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) 0.8));

        if(type == TYPE_MIN)
            {
            g2.setColor(Color.white);
            // A bar centred on the button; for a 40x20 button the fill spans x 12 to 28 and y 8 to
            // 12.
            g2.fillRect(getWidth() / 2 - 8, getHeight() / 2 - 2, 16, 4);
            g2.setColor(Color.black);
            g2.drawRect(getWidth() / 2 - 8, getHeight() / 2 - 2, 16, 4);
            }
        else if(type == TYPE_MAX)
            {
            // A 16x10 frame built from four 2-pixel strips, then outlined in black on its outer
            // edge and around the opening.
            g2.setColor(Color.white);
            g2.fillRect(getWidth() / 2 - 8, getHeight() / 2 - 5, 16, 2);
            g2.fillRect(getWidth() / 2 - 8, getHeight() / 2 + 3, 16, 2);
            g2.fillRect(getWidth() / 2 - 8, getHeight() / 2 - 5, 2, 10);
            g2.fillRect(getWidth() / 2 + 6, getHeight() / 2 - 5, 2, 10);
            g2.setColor(Color.black);
            g2.drawRect(getWidth() / 2 - 8, getHeight() / 2 - 5, 16, 10);
            g2.drawRect(getWidth() / 2 - 5, getHeight() / 2 - 3, 10, 6);
            }
        else if(type == TYPE_MAXED)
            {
            // Two overlapping 14x8 windows: the back one is drawn first, then the front one,
            // offset 2 pixels left and 2 down, covers part of it.
            g2.setColor(Color.white);
            g2.fillRect(getWidth() / 2 - 7, getHeight() / 2 - 5, 14, 8);
            g2.setColor(Color.black);
            g2.drawRect(getWidth() / 2 - 7, getHeight() / 2 - 5, 14, 8);
            g2.setColor(Color.white);
            g2.fillRect(getWidth() / 2 - 9, getHeight() / 2 - 3, 14, 8);
            g2.setColor(Color.black);
            g2.drawRect(getWidth() / 2 - 9, getHeight() / 2 - 3, 14, 8);
            }
        else if(type == TYPE_CLOSE)
            {
            
            // The cross uses fixed coordinates rather than the button size, spanning x 14 to 26
            // and y 4 to 14.
            GeneralPath p = new GeneralPath();
            p.moveTo(14, 4);
            p.lineTo(18, 4);
            p.lineTo(20, 8);
            p.lineTo(22, 4);
            p.lineTo(26, 4);
            p.lineTo(22, 9);
            p.lineTo(26, 14);
            p.lineTo(22, 14);
            p.lineTo(20, 10);
            p.lineTo(18, 14);
            p.lineTo(14, 14);
            p.lineTo(18, 9);
            p.lineTo(14, 4);
            p.closePath();

            g2.setColor(Color.white);
            g2.fill(p);
            g2.setColor(Color.black);
            g2.draw(p);

            }
        else if(type == TYPE_MENU)
            {

            GeneralPath p = new GeneralPath();
            // A downward triangle centred on the button, 10 pixels wide and 6 tall.
            p.moveTo(getWidth()/2-5, getHeight()/2-2);
            p.lineTo(getWidth()/2+5, getHeight()/2-2);
            p.lineTo(getWidth()/2, getHeight()/2+4);
            p.lineTo(getWidth()/2-5, getHeight()/2-2);
            p.closePath();

            g2.setColor(Color.white);
            g2.fill(p);
            g2.setColor(Color.black);
            g2.draw(p);

            }
        else if(type == TYPE_MINI)
            {

            g2.setColor(Color.white);
            // A 5-pixel square at the fixed position 18,8, whatever the button size.
            g2.fillRect(18, 8, 5, 5);
            g2.setColor(Color.black);
            g2.drawRect(18, 8, 5, 5);

            }

        }

    public void setType(int type)
        {
        this.type = type;
        updateUI();
        }
    }
