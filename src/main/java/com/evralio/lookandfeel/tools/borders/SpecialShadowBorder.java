package com.evralio.lookandfeel.tools.borders;

import java.awt.BasicStroke;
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
public class SpecialShadowBorder extends SpecialBorder implements UIResource {
	/**
	 * The default insets are used as given. Only the four-argument constructor adds the shadow
	 * strip to its insets.
	 */
	private Insets insets = new Insets(5, 15, 8, 18);
	/**
	 * The shadow takes 3 pixels to the right of and below the painted outline. Every coordinate in
	 * paintBorder and getMask keeps this strip free of the outline.
	 */
	private Insets _shadowInsets = new Insets(0, 0, 3, 3);
	/**
	 * Style 1 or 4 rounds the left corners, and 2 or 4 rounds the right corners and their shadow.
	 * Any other value, including 3, paints square corners.
	 */
	private int _style = NONE;
	/**
	 * This holds a Color or a Color[] with indexes 0 top, 1 left, 2 right and 3 bottom. When it is
	 * null, the borderColor key under the component's UIManager prefix is used.
	 */
	private Object _color = null;
	/**
	 * This holds a Color or a Color[] with at least 3 shades, index 0 nearest the outline. When it
	 * is null, the borderShadowColor key from UIManager is used.
	 */
	private Object _shadow = null;

	/**
	 * Default constructor.
	 */
	public SpecialShadowBorder() {
		super();
	}

	/**
	 * Constructor, that takes the color to use for the border arary and the color to use for the shadow array (can be Color or Color[]).
	 * @param color the colour used for the border
	 * @param shadow the shadow color
	 */
	public SpecialShadowBorder(Object color, Object shadow) {
		super();
		_color = color;
		_shadow = shadow;
	}

	/**
	 * Constructor, that takes the color to use for the border arary and the color to use for the shadow array (can be Color or Color[]) with a
	 * style for the corners (can be 0 for standard, 1 for rounded borders 2 for rounded shadow and 4 for rounded both.
	 * @param color the colour used for the border
	 * @param shadow the shadow color
	 * @param style the border style (rounded, rounded shadow, shadow)
	 */
	public SpecialShadowBorder(Object color, Object shadow, int style) {
		super();
		_color = color;
		_shadow = shadow;
		_style = style;
	}

	/**
	 * Constructor, that takes the color to use for the border arary and the color to use for the shadow array (can be Color or Color[]), with a
	 * style for the corners (can be 0 for standard, 1 for rounded borders 2 for rounded shadow and 4 for rounded both), and the number of pixels
	 * needed for the border.
	 * @param color the colour used for the border
	 * @param shadow the shadow color
	 * @param style the border style (rounded, rounded shadow, shadow)
	 * @param insets the border insets
	 */
	public SpecialShadowBorder(Object color, Object shadow, int style,
			Insets insets) {
		super();
		_color = color;
		_shadow = shadow;
		_style = style;
		// The passed Insets object is kept and modified in place, not copied: new Insets(4, 4, 4,
		// 4) becomes (4, 4, 7, 7) once the 3-pixel shadow strip is added.
		this.insets = insets;
		this.insets.right += _shadowInsets.right;
		this.insets.bottom += _shadowInsets.bottom;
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
		// Any exception here, such as no color being found or an array shorter than four entries,
		// is printed, and the rest of the border is left unpainted.
		try {
			// Only toggle buttons are checked for isBorderPainted here. Other components always
			// get the border.
			if (c instanceof JToggleButton) {
				if (!((JToggleButton) c).isBorderPainted())
					return;
			}
			Graphics2D g2 = (Graphics2D) g;
			// Components that are not toggle buttons read the Button.* defaults.
			String prefix = "Button.";
			if (c instanceof JToggleButton)
				prefix = "ToggleButton.";
			else if (c instanceof JButton)
				prefix = "Button.";
			Color colors[] = null;
			Color shadows[] = null;
			// Arrays are cloned before darkening, so the array held here or in UIManager is never
			// altered. Disabled components get each side one step darker.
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
			// Shadow arrays are only read, so they are used without copying. A single color
			// expands to three shades, from nearest to farthest.
			if (_shadow instanceof Color[]) {
				shadows = (Color[]) _shadow;
			} else if (_shadow instanceof Color) {
				Color shadow = (Color) _shadow;
				shadows = new Color[] { shadow, shadow.brighter(),
						shadow.brighter().brighter() };
			} else if (UIManager.get(prefix + "borderShadowColor") instanceof Color[]) {
				shadows = (Color[]) UIManager.get(prefix + "borderShadowColor");
			} else if (UIManager.get(prefix + "borderShadowColor") instanceof Color) {
				Color shadow = (Color) UIManager.get(prefix
						+ "borderShadowColor");
				shadows = new Color[] { shadow, shadow.brighter(),
						shadow.brighter().brighter() };
			}

			// This is the diameter of the corner arcs, capped at 20: height 30 gives 20, height 12
			// gives 12.
			int size = height < 20 ? height : 20;
			// For rounded left corners, quarter arcs are joined by edges starting size / 2 in.
			// Otherwise the top, left and bottom lines run square from the origin.
			if (_style == LEFT || _style == BOTH) {
				g2.setColor(colors[0]);
				g2.drawArc(x, y, size, size, 90, 90);
				g2.drawLine(x + size / 2, y, x + width
						- _shadowInsets.right - size / 2, y);
				g2.setColor(colors[1]);
				g2.drawArc(x, y + height - _shadowInsets.bottom - size - 1,
						size, size, 180, 90);
				g2.drawLine(x, y + size / 2, x, y + height
						- _shadowInsets.bottom - size / 2);
			} else {
				g2.setColor(colors[0]);
				g2.drawLine(x, y, x + width - _shadowInsets.right - 1
						- size / 2, y);
				g2.setColor(colors[1]);
				g2.drawLine(x, y, x, y + height - _shadowInsets.bottom - 1);
				g2.setColor(colors[3]);
				g2.drawLine(x, y + height - _shadowInsets.bottom - 1, x + width
						- _shadowInsets.right - 1 - size / 2, y + height
						- _shadowInsets.bottom - 1);
			}
			// The shadow is drawn before the right and bottom edges, so the outline ends up on top
			// of it.
			if (_style == RIGHT || _style == BOTH) {
				int offset = 2;
				// With rounded left corners the shadow line starts past the arc: size 20 gives an
				// offset of 12 instead of 2.
				if (_style == BOTH)
					offset = size / 2 + 2;
				// The three shadow arcs are 2 pixels wide and shifted by 1, 2 and 3 pixels, so
				// they overlap. The stroke goes back to 1 for the straight lines and edges.
				g2.setStroke(new BasicStroke(2));
				// The farthest shade comes first, 3 pixels out, then the one at 2, then the
				// nearest at 1. This matches the order of the straight shadow lines below.
				g2
						.setColor(shadows[2]);
				g2.drawArc(x + width - _shadowInsets.right - 1 + 3 - size, y
						+ height - _shadowInsets.bottom - size - 1 + 3, size,
						size, 270, 90);
				g2
						.setColor(shadows[1]);
				g2.drawArc(x + width - _shadowInsets.right - 1 + 2 - size, y
						+ height - _shadowInsets.bottom - size - 1 + 2, size,
						size, 270, 90);
				g2
						.setColor(shadows[0]);
				g2.drawArc(x + width - _shadowInsets.right - 1 + 1 - size, y
						+ height - _shadowInsets.bottom - size - 1 + 1, size,
						size, 270, 90);
				g2.setStroke(new BasicStroke(1));
				g2
						.setColor(shadows[2]);
				g2.drawLine(x + offset + 4, y + height - _shadowInsets.bottom
						- 1 + 3, x + width - size / 2 - _shadowInsets.right, y
						+ height - _shadowInsets.bottom - 1 + 3);
				g2.drawLine(x + width - _shadowInsets.right - 1 + 3, y + size
						/ 2 + 4, x + width - _shadowInsets.right - 1 + 3, y
						+ height - _shadowInsets.bottom - size / 2);
				g2
						.setColor(shadows[1]);
				g2.drawLine(x + offset + 2, y + height - _shadowInsets.bottom
						- 1 + 2, x + width - size / 2 - _shadowInsets.right
						- 1, y + height - _shadowInsets.bottom - 1 + 2);
				g2.drawLine(x + width - _shadowInsets.right - 1 + 2, y + size
						/ 2 + 2, x + width - _shadowInsets.right - 1 + 2, y
						+ height - _shadowInsets.bottom - 1 - size / 2);
				g2
						.setColor(shadows[0]);
				g2.drawLine(x + offset, y + height - _shadowInsets.bottom - 1
						+ 1, x + width - size / 2 - _shadowInsets.right - 1, y
						+ height - _shadowInsets.bottom - 1 + 1);
				g2.drawLine(x + width - _shadowInsets.right - 1 + 1, y + size
						/ 2, x + width - _shadowInsets.right - 1 + 1, y
						+ height - _shadowInsets.bottom - 1 - size / 2);
				// The right and bottom edges use colors[2] and colors[3] and stay inside the
				// shadow strip.
				g2.setColor(colors[2]);
				g2.drawArc(x + width - _shadowInsets.right - 1 - size, y, size,
						size, 0, 90);
				g2.drawLine(x + width - _shadowInsets.right - 1, y + size / 2, x
						+ width - _shadowInsets.right - 1, y + height
						- _shadowInsets.bottom - 1 - size / 2);
				g2.setColor(colors[3]);
				g2.drawArc(x + width - _shadowInsets.right - 1 - size, y
						+ height - _shadowInsets.bottom - size - 1, size, size,
						270, 90);
				g2.drawLine(x + size / 2, y + height - _shadowInsets.bottom - 1,
						x + width - _shadowInsets.right - 1 - size / 2, y
								+ height - _shadowInsets.bottom - 1);
			} else {
				int offset = 2;
				// Here the offset grows when only the left corners are rounded (style 1), again so
				// the shadow clears the left arc.
				if (_style == LEFT)
					offset = size / 2 + 2;
				g2.setStroke(new BasicStroke(1));
				g2
						.setColor(shadows[2]);
				g2.drawLine(x + offset + 4, y + height - _shadowInsets.bottom
						- 1 + 3, x + width - _shadowInsets.right + 1, y
						+ height - _shadowInsets.bottom - 1 + 3);
				g2.drawLine(x + width - _shadowInsets.right - 1 + 3, y + 4, x
						+ width - _shadowInsets.right - 1 + 3, y + height
						- _shadowInsets.bottom - 1 + 3);
				g2
						.setColor(shadows[1]);
				g2.drawLine(x + offset + 2, y + height - _shadowInsets.bottom
						- 1 + 2, x + width - _shadowInsets.right, y + height
						- _shadowInsets.bottom - 1 + 2);
				g2.drawLine(x + width - _shadowInsets.right - 1 + 2, y + 2, x
						+ width - _shadowInsets.right - 1 + 2, y + height
						- _shadowInsets.bottom - 1 + 2);
				g2
						.setColor(shadows[0]);
				g2.drawLine(x + offset, y + height - _shadowInsets.bottom - 1
						+ 1, x + width - _shadowInsets.right, y + height
						- _shadowInsets.bottom - 1 + 1);
				g2.drawLine(x + width - _shadowInsets.right - 1 + 1, y, x
						+ width - _shadowInsets.right - 1 + 1, y + height
						- _shadowInsets.bottom - 1 + 1);
				g2.setColor(colors[0]);
				g2.drawLine(x + size / 2, y, x + width - _shadowInsets.right - 1,
						y);
				g2.setColor(colors[2]);
				g2.drawLine(x + width - _shadowInsets.right - 1, y, x + width
						- _shadowInsets.right - 1, y + height
						- _shadowInsets.bottom - 1);
				g2.setColor(colors[3]);
				g2.drawLine(x + size / 2, y + height - _shadowInsets.bottom - 1,
						x + width - _shadowInsets.right - 1, y + height
								- _shadowInsets.bottom - 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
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
		// The image is sized width + x by height + y so the shape fits at its offset. Pixels that
		// are never filled keep the transparent start value of an ARGB image.
		BufferedImage bi = new BufferedImage(width + x, height + y,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = bi.createGraphics();

		int size = height < 20 ? height : 20;
		// The mask body leaves out the shadow strip on the right and bottom.
		g2d.setColor(Color.WHITE);
		if (_style == LEFT || _style == BOTH) {
			// Left Top Rounded Corner
			g2d.fillArc(x, y, size, size, 90, 90);
			// Left Down Rounded Corner
			g2d.fillArc(x, y + height - _shadowInsets.bottom - 1 - size, size,
					size, 180, 90);
		} else
			g2d.fillRect(x, y, size / 2, height - _shadowInsets.bottom - 1);
		if (_style == RIGHT || _style == BOTH) {
			// Right Top Rounded Corner
			g2d.fillArc(x + width - _shadowInsets.right - size, y, size, size,
					0, 90);
			// Right Down Rounded Corner
			g2d.fillArc(x + width - _shadowInsets.right - 1 - size, y + height
					- _shadowInsets.bottom - 1 - size, size, size, 270, 90);
		} else
			g2d.fillRect(x + width - _shadowInsets.right - 1 - size / 2, y,
					size / 2, height - _shadowInsets.bottom - 1);
		// Two overlapping rectangles form a cross that fills everything except the four size / 2
		// corner squares, which the arcs or side strips above cover.
		g2d.fillRect(x, y + size / 2, width - _shadowInsets.right, height
				- _shadowInsets.bottom - size);
		g2d.fillRect(x + size / 2, y, width - 1 - size, height
				- _shadowInsets.bottom);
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
