/*
 * A JButton that paints itself: each paint renders a gradient-filled shape, two outlines and the
 * centered text and/or icon into an offscreen ARGB image, then copies the inner area onto the real
 * Graphics. When the button is hovered it adds fading rings around the shape, and when it is
 * disabled it draws a translucent gray version instead. Mouse and focus listeners set the mouseIn,
 * mouseDown and focused flags that paintComponent reads. Colors come from UIManager keys at
 * construction when those are set. The UIManager boolean "ButtonDrawShadow" controls both corner
 * rounding (rd becomes 0 when it is false) and several color choices, while the style bit mask
 * decides which corners getBorder curves.
 */
package com.evralio.lookandfeel.controls;

import com.evralio.lookandfeel.tools.Utilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ColorBorderButton extends JButton {
	/**
	 * Bit flags meant to be OR-ed together; for example TOPLEFT|TOPRIGHT = 3 curves only the top
	 * corners, and the other two corners stay square.
	 */
	public static final int TOPLEFT = 1 << 0;
	public static final int TOPRIGHT = 1 << 1;
	public static final int BOTTOMRIGHT = 1 << 2;
	public static final int BOTTOMLEFT = 1 << 3;

	protected int style = TOPLEFT | TOPRIGHT | BOTTOMRIGHT | BOTTOMLEFT;
	/**
	 * The inset on every side between the component bounds and the drawn shape. It leaves room for
	 * the hover rings, which spread outward by up to 5 pixels, so with 6 the outermost ring sits
	 * at x = 1.
	 */
	public static final int padding = 6;
	/**
	 * Corner size passed to getBorder. It is forced to 0, giving square corners, whenever
	 * ButtonDrawShadow is false.
	 */
	private int rd = 10;
	private Color textColor = new Color(255, 255, 255);

	private Color focusColor = new Color(20, 150, 160);
	/**
	 * Alpha of the innermost hover ring. Each further ring drops by 250/6 = 41, giving alphas 250,
	 * 209, 168, 127, 86 and 45.
	 */
	private int focusHighLight = 250;
	private Color btnBgLighter = new Color(86, 96, 102);

	private Color btnBgDarker = new Color(30, 45, 50);
	private Color borderLight = new Color(192, 192, 192);
	private Color borderDarker = new Color(64, 64, 64);

	private boolean mouseIn = false;
	private boolean mouseDown = false;
	private boolean focused = false;

	public ColorBorderButton() {
		this(10);
	}

	public ColorBorderButton(String text) {
		this(10, text);
	}

	public ColorBorderButton(int rd) {
		init(rd);
	}

	/**
	 * The tooltip starts equal to the text, and setText keeps it that way afterwards.
	 */
	public ColorBorderButton(int rd, String text) {
		super(text);
		setToolTipText(text);
		init(rd);
	}

	public void setStyle(int style) {
		this.style = style;
		repaint();
	}

	public void setBgColor(Color col1, Color col2) {
		if (col1 != null) {
			this.btnBgLighter = col1;
		}
		if (col2 != null) {
			this.btnBgDarker = col2;
		}
		repaint();
	}

	/**
	 * Null arguments keep the current colors. The new colors show at the next repaint.
	 */
	public void setBorderColor(Color col1, Color col2) {
		if (col1 != null) {
			this.borderLight = col1;
		}
		if (col2 != null) {
			this.borderDarker = col2;
		}
	}

	private void init(int rd) {
		this.rd = rd;
		// UIManager.getBoolean returns false for a missing key, so corners are square unless
		// ButtonDrawShadow is explicitly true.
		if (!UIManager.getBoolean("ButtonDrawShadow")) {
			this.rd = 0;
		}

		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder());

		// Load Colors
		if (UIManager.getColor("ButtonFocusColor") != null) {
			focusColor = UIManager.getColor("ButtonFocusColor");
		}
		if (UIManager.getColor("ButtonBgLighter") != null) {
			btnBgLighter = UIManager.getColor("ButtonBgLighter");
		}
		if (UIManager.getColor("ButtonBgDarker") != null) {
			btnBgDarker = UIManager.getColor("ButtonBgDarker");
		}
		if (UIManager.getColor("ButtonBorderLighter") != null) {
			borderLight = UIManager.getColor("ButtonBorderLighter");
		}
		if (UIManager.getColor("ButtonBorderDarker") != null) {
			borderDarker = UIManager.getColor("ButtonBorderDarker");
		}
		if (UIManager.getColor("ButtonTextColor") != null) {
			textColor = UIManager.getColor("ButtonTextColor");
		}

		// Each handler updates its flag even while disabled, so the state is correct once the
		// button is re-enabled. It repaints only when the flag actually changed and the button is
		// enabled.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent evt) {
				boolean oldStatus = mouseIn;
				mouseIn = true;
				if (isEnabled() && oldStatus != mouseIn) {
					repaint();
				}
			}

			@Override
			public void mouseExited(MouseEvent evt) {
				boolean oldStatus = mouseIn;
				mouseIn = false;
				if (isEnabled() && oldStatus != mouseIn) {
					repaint();
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				boolean oldStatus = mouseDown;
				mouseDown = true;
				if (isEnabled() && oldStatus != mouseDown) {
					repaint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				boolean oldStatus = mouseDown;
				mouseDown = false;
				if (isEnabled() && oldStatus != mouseDown) {
					repaint();
				}
			}
		});

		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				focused = true;
				if (isEnabled()) {
					repaint();
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				focused = false;
				if (isEnabled()) {
					repaint();
				}
			}
		});

	}

	/**
	 * Keeps the tooltip equal to the text, matching the text constructor.
	 */
	@Override
	public void setText(String text) {
		super.setText(text);
		super.setToolTipText(text);
	}

	@Override
	protected void paintComponent(Graphics g) {
		BufferedImage biButton = new BufferedImage(getWidth(), getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D gButton = (Graphics2D) biButton.getGraphics();
		gButton.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// Draw Border
		GeneralPath border = getBorder(padding, padding, getWidth() - 2
				* padding, getHeight() - 2 * padding, rd);
		// Clipping to the shape means the rectangular fillRect calls below color only the inside
		// of the rounded corners. For example, a 100x30 button gets a shape at (6,6) that is
		// 88x18.
		gButton.setClip(border);
		// With shadows on, the gradient is the same whether or not the mouse is over the button,
		// because hover is shown by the rings instead. With shadows off, hover lightens both
		// gradient ends by 0.1 through Utilities.lighter.
		if (UIManager.getBoolean("ButtonDrawShadow")) {
			gButton.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			GradientPaint p1 = new GradientPaint(padding, padding,
					btnBgLighter, padding, getHeight() - padding, btnBgDarker);
			gButton.setPaint(p1);
			gButton.fillRect(padding, padding, getWidth() - 2 * padding,
					getHeight() - 2 * padding);
		} else if (mouseIn && isEnabled()) {
			gButton.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			GradientPaint p1 = new GradientPaint(padding, padding, Utilities
					.lighter(btnBgLighter, 0.1), padding, getHeight() - padding,
					Utilities.lighter(btnBgDarker, 0.1));
			gButton.setPaint(p1);
			gButton.fillRect(padding, padding, getWidth() - 2 * padding,
					getHeight() - 2 * padding);
		} else {
			gButton.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			GradientPaint p1 = new GradientPaint(padding, padding,
					btnBgLighter, padding, getHeight() - padding, btnBgDarker);
			gButton.setPaint(p1);
			gButton.fillRect(padding, padding, getWidth() - 2 * padding,
					getHeight() - 2 * padding);
		}
		// Draw line
		GeneralPath rBorder = getBorder(padding + 1, padding + 1, getWidth()
				- 2 * padding - 3, getHeight() - 2 * padding - 3, rd);
		// This inner line is drawn with the gradient paint still set, because no color has been
		// chosen yet, and it is inset by 1 pixel from the fill.
		gButton.draw(rBorder);

		if (focused) {
			if (!UIManager.getBoolean("ButtonDrawShadow")) {
				gButton.setColor(borderLight);
			} else {
				gButton.setColor(focusColor);
			}
		} else {
			gButton.setColor(borderLight);
		}
		rBorder = getBorder(padding, padding,
				getWidth() - 2 * padding - 1, getHeight() - 2 * padding - 1,
				rd);
		
		// With shadows on, the outer outline is always borderDarker. With shadows off, focus is
		// shown by drawing this outline in red.
		if (UIManager.getBoolean("ButtonDrawShadow")) {
			gButton.setColor(borderDarker);
		}else{
			if (focused) {
				gButton.setColor(Color.red);
			} else {
				gButton.setColor(borderDarker);
			}
		}
		gButton.draw(rBorder);

		// Draw Text
		gButton.setFont(getFont());

		// The text is measured with the button's own font so it can be centered. For example,
		// 40-pixel-wide text in a 100-pixel button starts at x = 50 - 20 = 30.
		int width = SwingUtilities.computeStringWidth(gButton
				.getFontMetrics(), getText());
		int height = (int) gButton.getFontMetrics().getStringBounds(getText(),
				gButton).getHeight();

		// There are three layouts: text only when there is no icon, icon beside text when both are
		// present, and icon alone when the text is empty.
		if (getIcon() == null) {
			if (isEnabled()) {
				if (mouseDown) {
					gButton.setColor(focusColor);
				} else {
					gButton.setColor(Color.black);
				}
			} else {
				gButton.setColor(UIManager.getColor("Button.disabledText"));
			}

			if (isEnabled()) {
				gButton.setColor(textColor);
				// The baseline is the vertical center plus half the string height minus the
				// descent. For example, height 30, string height 16 and descent 4 give 15 + 8 - 4
				// = 19.
				gButton.drawString(getText(), getWidth() / 2 - width / 2,
						getHeight() / 2 + height / 2
								- gButton.getFontMetrics().getDescent());
			} else {
				// Disabled text is drawn in gray and shifted 1 pixel to the right.
				gButton.setColor(Color.gray);
				gButton.drawString(getText(), getWidth() / 2 - width / 2 + 1,
						getHeight() / 2 + height / 2
								- gButton.getFontMetrics().getDescent());
			}
		} else if (getText().length() > 0) {
			if (isEnabled()) {
				if (mouseDown) {
					gButton.setColor(focusColor);
				} else {
					gButton.setColor(Color.black);
				}
			} else {
				gButton.setColor(UIManager.getColor("Button.disabledText"));
			}

			// center is the left edge of the combined icon and text block. For example, width 120,
			// text 40 and icon 16 give 60 - 28 = 32, so the icon starts at 32 and the text at 48.
			int center = getWidth() / 2 - (width + getIcon().getIconWidth())
					/ 2;
			// The cast requires the icon to be an ImageIcon; any other Icon type throws
			// ClassCastException here.
			gButton.drawImage(((ImageIcon) getIcon()).getImage(), center,
					getHeight() / 2 - (getIcon()).getIconHeight() / 2, this);
			if (isEnabled()) {
				gButton.setColor(textColor);
				gButton.drawString(getText(),
						center + (getIcon()).getIconWidth(), getHeight() / 2
								+ height / 2 - 2);
			} else {
				gButton.setColor(Color.gray);
				gButton.drawString(getText(), center + 1
						+ (getIcon()).getIconWidth(), getHeight() / 2 + height
						/ 2 - 1);
			}
		} else {
			gButton.drawImage(((ImageIcon) getIcon()).getImage(), getWidth()
					/ 2 - (getIcon()).getIconWidth() / 2, getHeight() / 2
					- (getIcon()).getIconHeight() / 2, this);
		}

		// The rings are drawn straight onto the component's Graphics, outside the offscreen image.
		// They can therefore reach into the padding band, which the image copy below leaves out.
		Graphics2D gBg = (Graphics2D) g;
		// Ring i is grown by i pixels on every side, so the six rings step outward from the shape
		// edge while their alpha fades.
		if (mouseIn && isEnabled() && UIManager.getBoolean("ButtonDrawShadow")) {
			Color[] colArr = new Color[3 * 2];
			for (int i = 0; i < colArr.length; i++) {
				colArr[i] = new Color(focusColor.getRed(), focusColor.getGreen(), focusColor
						.getBlue(), focusHighLight - i * (focusHighLight / 6));
				gBg.setColor(colArr[i]);
				GeneralPath borderT = getBorder(padding - i, padding - i,
						getWidth() - 2 * padding + i * 2, getHeight() - 2
								* padding + i * 2, rd);
				gBg.draw(borderT);
			}
		}

		// A disabled button is converted to gray through Utilities.transformGrayJ2D and composited
		// at 40% opacity.
		if (!isEnabled()) {
			Composite alpha = AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.4f);
			gBg.setComposite(alpha);
			biButton.flush();
			biButton = Utilities.transformGrayJ2D(biButton, gButton
					.getRenderingHints());
			// The source and destination rectangles are the same, so only the area inside the
			// padding is copied, pixel for pixel.
			gBg.drawImage(biButton, padding, padding, getWidth() - padding,
					getHeight() - padding, padding, padding, getWidth()
							- padding, getHeight() - padding, this);
		} else {
			gBg.drawImage(biButton, padding, padding, getWidth() - padding,
					getHeight() - padding, padding, padding, getWidth()
							- padding, getHeight() - padding, this);
		}
		biButton.flush();
		biButton = null;
		gButton.dispose();
		gButton = null;
	}

	/**
	 * Traces the outline clockwise from the left edge. A curved corner uses a cubic curve whose
	 * second control point is the corner itself; a square corner goes through the corner point.
	 * Every call in this class passes the field rd, so the rd parameter and this.rd always agree.
	 */
	private GeneralPath getBorder(int x, int y, int width, int height, int rd) {
		GeneralPath borderPath = new GeneralPath();
		borderPath.moveTo(x, y + rd);
		// y+rd--> xy
		if ((style & TOPLEFT) == TOPLEFT) {
			borderPath.curveTo(x, y + this.rd, x, y, x + this.rd, y);
		} else {
			borderPath.lineTo(x, y);
			borderPath.lineTo(x + rd, y);
		}
		// x+rd,y
		borderPath.lineTo(x + width - 1 - rd, y);// x+width-1-rd,y

		if ((style & TOPRIGHT) == TOPRIGHT) {
			borderPath.curveTo(x + width - 1 - rd, y, x + width - 1, y, x
					+ width - 1, y + rd);
		} else {
			borderPath.lineTo(x + width - 1, y);// x+width-1,y
			borderPath.lineTo(x + width - 1, y + rd);// x+width-1,y+rd
		}
		// (x+width-1),y+rd
		borderPath.lineTo(x + width - 1, y + height - 1 - rd);
		if ((style & BOTTOMRIGHT) == BOTTOMRIGHT) {
			borderPath.curveTo(x + width - 1, y + height - 1 - rd, x + width
					- 1, y + height - 1, x + width - rd - 1, y + height - 1);
		} else {
			borderPath.lineTo(x + width - 1, y + height - 1);
			borderPath.lineTo(x + width - rd - 1, y + height - 1);
		}
		// y+height-1,x+rd
		borderPath.lineTo(x + rd, y + height - 1);
		if ((style & BOTTOMLEFT) == BOTTOMLEFT) {
			borderPath.curveTo(x + rd, y + height - 1, x, y + height - 1, x, y
					+ height - rd - 1);
		} else {
			borderPath.lineTo(x, y + height - 1);// y+height-1,x
			borderPath.lineTo(x, y + height - rd - 1); // x,y+height-1-rd
		}
		borderPath.lineTo(x, y + this.rd);

		borderPath.closePath();
		return borderPath;
	}

	/**
	 * This follows the same shadow rule as init, but it does not repaint; the new size appears at
	 * the next paint.
	 */
	public void setRd(int rd) {
		this.rd = rd;
		if (!UIManager.getBoolean("ButtonDrawShadow")) {
			this.rd = 0;
		}
	}

	/**
	 * updateUI reinstalls the UI delegate from UIManager, which also triggers a repaint that
	 * reflects the new flag.
	 */
	public void setMouseIn(boolean in) {
		this.mouseIn = in;
		this.updateUI();
	}

	public boolean getMouseIn() {
		return mouseIn;
	}

	public void setMouseDown(boolean down) {
		this.mouseDown = down;
		this.updateUI();
	}

	public boolean getMouseDown() {
		return mouseDown;
	}
}
