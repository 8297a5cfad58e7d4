package com.evralio.lookandfeel.tools;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/** Drawing helpers shared by the look and feel's UI classes. */
public class Utilities {

	/** Moves each channel the given fraction of the way towards white. */
	public static Color lighter(Color c, double fraction) {
		int r = c.getRed() + (int) ((255 - c.getRed()) * fraction);
		int g = c.getGreen() + (int) ((255 - c.getGreen()) * fraction);
		int b = c.getBlue() + (int) ((255 - c.getBlue()) * fraction);
		return new Color(Math.min(r, 255), Math.min(g, 255), Math.min(b, 255), c.getAlpha());
	}

	/** A gray copy of the image, keeping its alpha. */
	public static BufferedImage transformGrayJ2D(BufferedImage image, RenderingHints hints) {
		BufferedImage gray = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), hints).filter(image, gray);
		return gray;
	}

	public static FontMetrics getFontMetrics(JComponent c, Graphics g) {
		return c != null ? c.getFontMetrics(g.getFont()) : g.getFontMetrics();
	}

	/** Draws the text with the character at the index underlined (none when the index is -1). */
	public static void drawStringUnderlineCharAt(JComponent c, Graphics g, String text, int underlinedIndex, int x, int y) {
		BasicGraphicsUtils.drawStringUnderlineCharAt(c, (Graphics2D) g, text, underlinedIndex, x, y);
	}
}
