/*
 * A text field that paints itself as a rounded box on an offscreen ARGB image, drawing the
 * background, top and bottom shading bands, an italic grey hint while empty, a two-tone border and
 * then the normal text on top. Colours start from fixed defaults, are replaced by any matching
 * UIManager colours, and then by entries in the optional styles table passed to init. A focus
 * listener flips the shared focused flag and repaints, which switches the outer border colour. An
 * optional PlainDocument subclass caps the text length and can upper-case input.
 */
package com.evralio.lookandfeel.controls;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class WMTextField extends JTextField {

    /**
     * Height in pixels of each shading band at the top and bottom edges.
     */
    private int padding = 10;
    /**
     * Arc width and height of the rounded corners, used for the clip mask and both borders.
     */
    private int rd = 10;
    private Color focusColor = new Color(20, 150, 160);
    private Color bgPaddingDark = new Color(160, 160, 160);
    private Color borderLighter = new Color(128, 128, 128);
    private Color borderDarker = new Color(64, 64, 64);
    /**
     * Alpha (0 to 255) at the dark edge of the shading bands.
     */
    private int focusHighLight = 250;
    /**
     * Document that rejects any insert that would make the text longer than limit, optionally
     * upper-casing what it accepts.
     */
    public class JTextFieldLimit extends PlainDocument {

        private int limit;
        private boolean toUppercase = false;

        JTextFieldLimit(int limit) {
            super();
            this.limit = limit;
        }

        JTextFieldLimit(int limit, boolean upper) {
            super();
            this.limit = limit;
            toUppercase = upper;
        }

        @Override
        public void insertString(int offset, String str, AttributeSet attr)
                throws BadLocationException {
            if (str == null) {
                return;
            }

            // The whole insert is dropped, not truncated: with limit 5 and 3 characters present,
            // pasting "abc" gives 6 > 5, so nothing is inserted.
            if ((getLength() + str.length()) <= limit) {
                if (toUppercase) {
                    str = str.toUpperCase();
                }
                super.insertString(offset, str, attr);
            }
        }
    }
    private String hint = "";
    /**
     * Written by the focus listener and read by paintComponent to choose the outer border colour.
     */
    protected boolean focused = false;

    public WMTextField() {
        super();
        init(null);
    }

    public WMTextField(Hashtable<String, Object> styles) {
        super();
        init(styles);
    }

    public WMTextField(int iLimit) {
        super();
        init(null);
        // Replaces the document installed by super(), so the limit applies from the first
        // keystroke.
        setDocument(new JTextFieldLimit(iLimit));
    }

    public WMTextField(String hint) {
        super();
        // Set before init so the hint is in place before any painting.
        this.hint = hint;
        init(null);
    }

    /**
     * UIManager colours are applied first so that style entries override them. Numeric styles are
     * parsed from toString(), so Integer or String values both work. Colour styles are cast, so
     * they must be Color instances.
     */
    public void init(Hashtable<String, Object> styles) {
        // Not opaque, so Swing paints no rectangular background outside the rounded shape.
        setOpaque(false);
        if (UIManager.getColor("TextBoxFocusColor") != null) {
            focusColor = UIManager.getColor("TextBoxFocusColor");
        }
        if (UIManager.getColor("TextBoxShadowColor") != null) {
            bgPaddingDark = UIManager.getColor("TextBoxShadowColor");
        }
        if (UIManager.getColor("TextBoxBorderLighter") != null) {
            borderLighter = UIManager.getColor("TextBoxBorderLighter");
        }
        if (UIManager.getColor("TextBoxBorderDarker") != null) {
            borderDarker = UIManager.getColor("TextBoxBorderDarker");
        }
        if (styles != null) {
            if (styles.containsKey("padding")) {
                padding = Integer.parseInt(styles.get("padding").toString());
            }

            if (styles.containsKey("rd")) {
                rd = Integer.parseInt(styles.get("rd").toString());
            }

            if (styles.containsKey("focusColor")) {
                focusColor = (Color)styles.get("focusColor");
            }

            if (styles.containsKey("bgPaddingDark")) {
                bgPaddingDark = (Color)styles.get("bgPaddingDark");
            }

            if (styles.containsKey("borderLighter")) {
                borderLighter = (Color)styles.get("borderLighter");
            }

            if (styles.containsKey("borderDarker")) {
                borderDarker = (Color)styles.get("borderDarker");
            }

            if (styles.containsKey("focusHighLight")) {
                focusHighLight = Integer.parseInt(styles.get("focusHighLight").toString());
            }
        }
        // The 5 px left inset matches the x position of the hint, so hint and typed text start at
        // the same place.
        setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 3));
        addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent evt) {
                focused = true;
                repaint();
            }

            @Override
            public void focusLost(FocusEvent evt) {
                focused = false;
                repaint();
            }
        });
    }

    public void setHint(String hint) {
        this.hint = hint;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {

        BufferedImage biBg = new BufferedImage(
            getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = (Graphics2D)biBg.getGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The clip also limits the later super.paintComponent call, so text and caret are cut to
        // the rounded corners.
        RoundRectangle2D.Float mask = new RoundRectangle2D.Float(0, 0, getWidth(), getHeight(), rd, rd);
        g2d.setColor(getBackground());
        g2d.setClip(mask);
        g2d.fill(mask);

        // Vertical gradient from the shadow colour at alpha focusHighLight at y=0 to fully
        // transparent at y=padding. With the defaults it fades from alpha 250 to 0 over 10 px.
        GradientPaint p1 = new GradientPaint(0, 0, new Color(bgPaddingDark.getRed(), bgPaddingDark.getGreen(), bgPaddingDark.getBlue(), focusHighLight), 0, padding, new Color(bgPaddingDark.getRed(), bgPaddingDark.getGreen(), bgPaddingDark.getBlue(), 0));
        g2d.setPaint(p1);
        g2d.fillRect(0, 0, getWidth(), padding);

        // Mirror of the top band, darkest at the bottom edge and fading upwards.
        p1 = new GradientPaint(0, getHeight(), new Color(bgPaddingDark.getRed(), bgPaddingDark.getGreen(), bgPaddingDark.getBlue(), focusHighLight), 0, getHeight() - padding, new Color(bgPaddingDark.getRed(), bgPaddingDark.getGreen(), bgPaddingDark.getBlue(), 0));
        g2d.setPaint(p1);
        g2d.fillRect(0, getHeight() - padding, getWidth(), getHeight());

        if (getText().length() == 0 && hint.length() > 0) {
            g2d.setFont(g2d.getFont().deriveFont(Font.ITALIC));
            g2d.setColor(Color.gray);
            // Baseline is the vertical centre plus half the string height, minus 2. For a 30 px
            // field and a 16 px string: 15 + 8 - 2 = 21.
            int height = (int)g2d.getFontMetrics().getStringBounds(hint, g2d).getHeight();
            g2d.drawString(hint, 5, getHeight() / 2 + height / 2 - 2);
        }

        if (focused == true) {
            g2d.setColor(focusColor);
        } else {
            g2d.setColor(borderLighter);
        }
        // The outer border fills the full bounds, minus one pixel so the stroke stays inside the
        // image.
        g2d.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, rd, rd);
        g2d.setColor(borderDarker);
        // Inner border inset by one pixel, giving the two-tone edge.
        g2d.drawRoundRect(1, 1, getWidth() - 3, getHeight() - 3, rd, rd);
        // Painted after the background and borders so the text and caret appear on top of them.
        super.paintComponent(g2d);
        g2d.dispose();
        // The composed image is copied onto the real graphics in one step.
        g.drawImage(biBg, 0, 0, this);

    }
}
