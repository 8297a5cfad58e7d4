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

/**
 * This class is a custom rounded border for the button in the new Look and
 * feel. Each corner (top left, bottom left, top right, bottom right) can be
 * round or not. For eache side (top, the left side, the bottom side or the
 * right side) the color to use can be one color or an array of colors that will
 * be used for the beveled effect for all the borders of the compoenent.
 *
 */

public class SpecialSmallBorder extends SpecialBorder implements
		UIResource {
	/**
	 * The insets are used as given; this border reserves no shadow strip.
	 */
	private Insets insets = new Insets(5, 5, 5, 5);
	/**
	 * Style 1 or 4 rounds the left corners, and 2 or 4 rounds the right ones. Other values,
	 * including 3, give square corners.
	 */
	private int _style = NONE;
	/**
	 * This holds a Color or a Color[] of four entries: 0 top, 1 left, 2 right, 3 bottom. When it
	 * is null, the UIManager borderColor key is used.
	 */
	private Object _color = null;

	/**
	 * Default constructor.
	 */
	public SpecialSmallBorder() {
		super();
	}

	/**
	 * Constructor that sets the colors to paint with.
	 * @param colors
	 *            the colors array (4)
	 */
	public SpecialSmallBorder(Color[] colors) {
		super();
		_color = colors;
	}

	/**
	 * Constructor that takes one color to use as the border color.
	 * @param color
	 *            the one border color to use
	 */
	public SpecialSmallBorder(Color color) {
		super();
		_color = color;
	}

	/**
	 * Constructor that takes the color of the border and the style to use for
	 * the corners.
	 * @param color
	 *            the one border color to use
	 * @param style
	 *            the border style (rounded, rounded shadow, shadow)
	 */
	public SpecialSmallBorder(Object color, int style) {
		super();
		_color = color;
		_style = style;
	}

	/**
	 * Constructor that takes the color of the border, the style to use for
	 * the corners and the border insets.
	 * @param color
	 *            the one border color to use
	 * @param style
	 *            the border style (rounded, rounded shadow, shadow)
	 * @param insets
	 *            the border insets
	 */
	public SpecialSmallBorder(Object color, int style, Insets insets) {
		super();
		_color = color;
		_style = style;
		// The passed Insets object is kept, not copied. getBorderInsets(Component) returns that
		// same object, so changes to either are shared.
		this.insets = insets;
	}

	/**
	 * Paint the border (rounded and shadow).
	 * @param c
	 *            - the component on which paint the border
	 * @param g
	 *            - the graphic object to paint with
	 * @param x
	 *            - the horizontal position of the border
	 * @param y
	 *            - the vertical position of the border
	 * @param width
	 *            - the width of the border
	 * @param height
	 *            - the height of the border
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		// Only toggle buttons are checked for isBorderPainted. Other components always get the
		// border.
		if (c instanceof JToggleButton) {
			if (!((JToggleButton) c).isBorderPainted())
				return;
		}
		String prefix = "Button.";
		if (c instanceof JToggleButton)
			prefix = "ToggleButton.";
		else if (c instanceof JButton)
			prefix = "Button.";
		// If neither the field nor UIManager supplies a Color or Color[], colors stays null, and
		// the first setColor below throws a NullPointerException that is not caught in this
		// method.
		Color colors[] = null;
		// Arrays are cloned before darkening, so the array held here or in UIManager is never
		// altered.
		if (_color instanceof Color[]) {
			colors = ((Color[]) _color).clone();
			if (!c.isEnabled()) {
				colors[0] = colors[0].darker();
				colors[1] = colors[1].darker();
				colors[2] = colors[2].darker();
				colors[3] = colors[3].darker();
			}
		} else if (_color instanceof Color) {
			Color color = (Color) _color;
			if (!c.isEnabled())
				color = color.darker();
			colors = new Color[] { color, color, color, color };
		} else if (UIManager.get(prefix + "borderColor") instanceof Color[]) {
			colors = ((Color[]) UIManager.get(prefix + "borderColor")).clone();
			if (!c.isEnabled()) {
				colors[0] = colors[0].darker();
				colors[1] = colors[1].darker();
				colors[2] = colors[2].darker();
				colors[3] = colors[3].darker();
			}
		} else if (UIManager.get(prefix + "borderColor") instanceof Color) {
			Color color = (Color) UIManager.get(prefix + "borderColor");
			if (!c.isEnabled())
				color = color.darker();
			colors = new Color[] { color, color, color, color };
		}

		// The corner diameter is capped at 8: height 20 gives 8, height 6 gives 6.
		int size = height < 8 ? height : 8;
		if (_style == LEFT || _style == BOTH) {
			g.setColor(colors[0]);
			g.drawArc(x, y, size, size, 90, 90);
			g.drawLine(x + size / 2, y, x + width - size / 2, y);
			g.setColor(colors[1]);
			g.drawArc(x, y + height - size - 1, size, size, 180, 90);
			g.drawLine(x, y + size / 2, x, y + height - size / 2);
		} else {
			g.setColor(colors[0]);
			g.drawLine(x, y, x + width - size / 2, y);
			g.setColor(colors[1]);
			g.drawLine(x, y, x, y + height);
			g.setColor(colors[3]);
			g.drawLine(x, y + height - 1, x + width - size / 2, y + height - 1);
		}

		// With square right corners, the else branch redraws the top and bottom lines from size /
		// 2 out to the full width, so they reach the right edge.
		if (_style == RIGHT || _style == BOTH) {
			g.setColor(colors[2]);
			g.drawArc(x + width - 1 - size, y, size, size, 0, 90);
			g.drawLine(x + width - 1, y + size / 2, x + width - 1, y + height
					- 1 - size / 2);
			g.setColor(colors[3]);
			g.drawArc(x + width - 1 - size, y + height - size - 1, size, size,
					270, 90);
			g.drawLine(x + size / 2, y + height - 1, x + width - size / 2, y
					+ height - 1);
		} else {
			g.setColor(colors[0]);
			g.drawLine(x + size / 2, y, x + width, y);
			g.setColor(colors[2]);
			g.drawLine(x + width - 1, y, x + width - 1, y + height);
			g.setColor(colors[3]);
			g.drawLine(x + size / 2, y + height - 1, x + width, y + height - 1);
		}
	}

	/**
	 * Get a new insets object of the border.
	 * @param c
	 *            - the component to get its border
	 * @return - the insets object of the border
	 */
	public Insets getBorderInsets(Component c) {
		return insets;
	}

	/**
	 * Get the insets object of the border and return it in the passed in
	 * insets.
	 * @param c
	 *            - the component to get its border
	 * @param newInsets
	 *            - the new insets to set its parameters
	 * @return - the insets of the border
	 */
	public Insets getBorderInsets(Component c, Insets newInsets) {
		newInsets.top = insets.top;
		newInsets.left = insets.left;
		newInsets.bottom = insets.bottom;
		newInsets.right = insets.right;
		return newInsets;
	}

	/**
	 * Set the style to paint the border.
	 * @param style
	 *            - the style to set to
	 */
	public void setStyle(int style) {
		_style = style;
	}

	/**
	 * Get the border style.
	 */
	public int getStyle() {
		return _style;
	}

	/**
	 * Get the border color.
	 */
	public Object getColor() {
		return _color;
	}

	/**
	 * This method retrieves the mask of the border. The mask is used to round
	 * the button shape.
	 * @param x
	 *            - the horizontal position of the border
	 * @param y
	 *            - the vertical position of the border
	 * @param width
	 *            - the width of the border
	 * @param height
	 *            - the height of the border
	 * @return the new mask
	 */
	public BufferedImage getMask(int x, int y, int width, int height) {
		// The image is sized width + x by height + y so the shape fits at its offset. Untouched
		// pixels keep the transparent start value of an ARGB image.
		BufferedImage bi = new BufferedImage(width + x, height + y,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = bi.createGraphics();

		int size = height < 8 ? height : 8;
		g2d.setColor(Color.RED);
		if (_style == LEFT || _style == BOTH) {
			// Left Top Rounded Corner
			g2d.fillArc(x, y, size, size, 90, 90);
			// Left Down Rounded Corner
			g2d.fillArc(x, y + height - 1 - size, size, size, 180, 90);
		} else
			g2d.fillRect(x, y, size / 2, height - 1);
		if (_style == RIGHT || _style == BOTH) {
			// Right Top Rounded Corner
			g2d.fillArc(x + width - 1 - size, y, size, size, 0, 90);
			// Right Down Rounded Corner
			g2d.fillArc(x + width - 1 - size, y + height - 1 - size, size, size,
					270, 90);
		} else
			g2d.fillRect(x + width - 1 - size / 2, y, size / 2, height - 1);
		// Two overlapping rectangles leave only the size / 2 corner squares to the arcs or side
		// strips above.
		g2d.fillRect(x, y + size / 2, width, height - size);
		g2d.fillRect(x + size / 2, y, width - size, height);
		g2d.dispose();
		return bi;
	}

	/**
	 * Set the border color.
	 * @param color
	 *            - the color to set
	 */
	public void setColor(Color color) {
		_color = color;
	}

	/**
	 * Set the border colors.
	 * @param color
	 *            - the colors to set
	 */
	public void setColor(Color[] color) {
		_color = color;
	}

	/**
	 * Set the border color (Color or Color[]).
	 * @param color
	 *            - the color to set
	 */
	public void setColor(Object color) {
		_color = color;
	}
}
