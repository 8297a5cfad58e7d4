package com.evralio.lookandfeel.tools;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Paints the vertical gradients of the look and feel. The middle colour sits at the fraction
 * <code>middle</code> of the height; <code>gloss</code> lightens the upper part by that fraction.
 * With a mask, only the pixels the mask covers (its alpha) are painted.
 */
public class GradiantPainter {

	public static void paintVerticalGradient2D(Graphics2D g, int x, int y, int width, int height, float middle, float gloss,
			Color top, Color center, Color bottom, BufferedImage mask) {
		paintVerticalGradient2D(g, x, y, width, height, middle, gloss, top, center, center, bottom, mask);
	}

	/**
	 * Four colours: the upper part runs from the first to the second colour, the lower part from
	 * the third to the fourth, split at <code>middle</code>.
	 */
	public static void paintVerticalGradient2D(Graphics2D g, int x, int y, int width, int height, float middle, float gloss,
			Color top, Color upperMiddle, Color lowerMiddle, Color bottom, BufferedImage mask) {
		if (width <= 0 || height <= 0) {
			return;
		}
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D ig = img.createGraphics();
		int split = Math.round(height * middle);
		ig.setPaint(new GradientPaint(0, 0, Utilities.lighter(top, gloss), 0, Math.max(split, 1), Utilities.lighter(upperMiddle, gloss)));
		ig.fillRect(0, 0, width, split);
		ig.setPaint(new GradientPaint(0, split, lowerMiddle, 0, height, bottom));
		ig.fillRect(0, split, width, height - split);
		if (mask != null) {
			ig.setComposite(AlphaComposite.DstIn);
			ig.drawImage(mask, 0, 0, width, height, null);
		}
		ig.dispose();
		g.drawImage(img, x, y, null);
	}
}
