/*
 * Paints Swing toggle buttons from UIManager defaults read under the delegate's property prefix.
 * update fills the content area, using a vertical gradient from GradiantPainter when the
 * "background" default is a Color array or a single Color and a flat fill otherwise, then calls
 * paint. The basic paint routine then calls paintButtonPressed for pressed or selected buttons,
 * and paintText. One shared instance serves every button, and the color getters reload UIManager
 * on each call and keep the last value in fields. Buttons whose grandparent is a JFileChooser use
 * the basic painting instead.
 */
package com.evralio.lookandfeel.customui;

import com.evralio.lookandfeel.tools.GradiantPainter;
import com.evralio.lookandfeel.tools.Utilities;
import com.evralio.lookandfeel.tools.borders.SpecialBorder;

import java.awt.Color;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class BetaToggleButtonUI extends BasicToggleButtonUI {
	/**
	 * Single delegate returned for every component, so the color fields below hold whatever any
	 * button's last getter call read.
	 */
	private final static BetaToggleButtonUI siemensToggleButtonUI = new BetaToggleButtonUI();
	protected Color focusColor;
	protected Color selectColor;
	protected Color disabledTextColor;

	// ==============================================
	// Method for UI object.
	// ==============================================
	public static ComponentUI createUI(JComponent c) {
		// The argument is ignored; all toggle buttons share this one delegate.
		return siemensToggleButtonUI;
	}

	// ==============================================
	// Methods of install, uninstall UI
	// ==============================================
	public void installDefaults(AbstractButton b) {
		super.installDefaults(b);
	}

	public void uninstallDefaults(AbstractButton b) {
		super.uninstallDefaults(b);
	}

	protected BasicButtonListener createButtonListener(AbstractButton b) {
		return super.createButtonListener(b);
	}

	protected Color getSelectColor() {
		// Looked up on every call rather than cached. The value is null when the key is absent,
		// and the field is overwritten either way.
		selectColor = UIManager.getColor(getPropertyPrefix() + "select");
		return selectColor;
	}

	protected Color getDisabledTextColor() {
		disabledTextColor = UIManager.getColor(getPropertyPrefix() + "disabledText");
		return disabledTextColor;
	}

	protected Color getFocusColor() {
		focusColor = UIManager.getColor(getPropertyPrefix() + "focus");
		return focusColor;
	}

	public void update(Graphics g, JComponent c) {
		// Catches buttons nested one container deep inside a file chooser, for example button,
		// then panel, then JFileChooser; those keep the basic look and skip the custom fill.
		if (c != null && c.getParent() != null && c.getParent().getParent() != null && c.getParent().getParent() instanceof JFileChooser) {
			super.update(g, c);
			return;
		}
		AbstractButton button = (AbstractButton) c;
		if (button.isContentAreaFilled()) {
			ButtonModel model = button.getModel();
			BufferedImage mask = null;
			// The mask follows the special border's shape so the gradient stays inside it. It
			// stays null for other borders or style NONE.
			if (c.getBorder() instanceof SpecialBorder && ((SpecialBorder) c.getBorder()).getStyle() != SpecialBorder.NONE)
				mask = ((SpecialBorder) c.getBorder()).getMask(0, 0, c.getWidth(), c.getHeight());

			// An array default must hold at least three colors, since indexes 0 to 2 are read.
			// Disabled buttons get each stop darkened once and rollover gets each brightened once.
			if (UIManager.get(getPropertyPrefix() + "background") instanceof Color[]) {
				Color colors[] = (Color[]) UIManager.get(getPropertyPrefix() + "background");
				if (!button.isEnabled()) {
					GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, c.getWidth(), c.getHeight(), 0.5f, 0.1f, colors[0].darker(), colors[1].darker(), colors[2].darker(),
							mask);
				} else if (model.isRollover())
					GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, c.getWidth(), c.getHeight(), 0.5f, 0.1f, colors[0].brighter(), colors[1].brighter(),
							colors[2].brighter(), mask);
				else
					GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, c.getWidth(), c.getHeight(), 0.5f, 0.1f, colors[0], colors[1], colors[2], mask);
				// Marks the button non-opaque so Swing repaints the parent beneath it, which
				// matters where the mask leaves pixels unpainted.
				button.setOpaque(false);
			} else if (UIManager.get(getPropertyPrefix() + "background") instanceof Color) {
				Color color = UIManager.getColor(getPropertyPrefix() + "background");
				// Repeating one color lets the same gradient call produce a uniform fill with the
				// same mask and state handling.
				Color colors[] = { color, color, color };
				if (!button.isEnabled()) {
					GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, c.getWidth(), c.getHeight(), 0.5f, 0.1f, colors[0].darker(), colors[1].darker(), colors[2].darker(),
							mask);
				} else if (model.isRollover())
					GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, c.getWidth(), c.getHeight(), 0.5f, 0.1f, colors[0].brighter(), colors[1].brighter(),
							colors[2].brighter(), mask);
				else
					GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, c.getWidth(), c.getHeight(), 0.5f, 0.1f, colors[0], colors[1], colors[2], mask);
				button.setOpaque(false);
			} else {
				// Flat fallback. Three darker() steps scale each channel by 0.7 three times, so
				// 200 becomes 140, then 98, then 68. Three brighter() steps move the other way,
				// capped at 255.
				if (!button.isEnabled())
					g.setColor(c.getBackground().darker().darker().darker());
				else if (model.isRollover())
					g.setColor(c.getBackground().brighter().brighter().brighter());
				else
					g.setColor(c.getBackground());
				g.fillRect(0, 0, c.getWidth(), c.getHeight());
			}
		}

		// Runs after the background so the pressed fill, text and icon land on top of it.
		paint(g, c);
	}

	/**
	 * Overpaints the fill from update for pressed or selected buttons. The checks run in order: a
	 * selectionBackground array, then a background array, then single colors, then the component's
	 * own background.
	 */
	protected void paintButtonPressed(Graphics g, AbstractButton b) {
		if (b.isContentAreaFilled()) {
			BufferedImage mask = null;
			if (b.getBorder() instanceof SpecialBorder && ((SpecialBorder) b.getBorder()).getStyle() != SpecialBorder.NONE)
				mask = ((SpecialBorder) b.getBorder()).getMask(0, 0, b.getWidth(), b.getHeight());

			if (UIManager.get(getPropertyPrefix() + "selectionBackground") instanceof Color[]) {
				Color colors[] = (Color[]) UIManager.get(getPropertyPrefix() + "selectionBackground");
				GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, b.getWidth(), b.getHeight(), 0.5f, 0.1f, colors[0], colors[1], colors[2], mask);
			} else if (UIManager.get(getPropertyPrefix() + "background") instanceof Color[]) {
				Color colors[] = (Color[]) UIManager.get(getPropertyPrefix() + "background");

				// Reuses the normal gradient with the last stop first and the middle stop
				// repeated, so the selected state reads as an inverted version of the idle one.
				GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, b.getWidth(), b.getHeight(), 0.5f, 0.1f, colors[2], colors[1], colors[1], mask);
			} else if (UIManager.get(getPropertyPrefix() + "selectionBackground") instanceof Color) {
				Color color = UIManager.getColor(getPropertyPrefix() + "selectionBackground");
				// Single-color defaults are darkened once so the pressed state differs from the
				// idle fill.
				g.setColor(color.darker());
				g.fillRect(0, 0, b.getWidth(), b.getHeight());
			} else if (UIManager.get(getPropertyPrefix() + "background") instanceof Color) {
				Color color = UIManager.getColor(getPropertyPrefix() + "background");
				g.setColor(color.darker());
				g.fillRect(0, 0, b.getWidth(), b.getHeight());
			} else {
				g.setColor(b.getBackground().darker());
				g.fillRect(0, 0, b.getWidth(), b.getHeight());
			}
		}
	}

	// focus is not painted
	protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
	}

	/**
	 * Text is drawn at the baseline, which is the rectangle top plus the font ascent, and the
	 * mnemonic character is underlined.
	 */
	protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		FontMetrics fm = Utilities.getFontMetrics(c, g);
		int mnemIndex = b.getDisplayedMnemonicIndex();
		if (model.isEnabled()) {
			g.setColor(b.getForeground());
			// The instanceof test only passes for a non-null lookup, so selected text keeps the
			// foreground color unless the key exists.
			if (model.isSelected() && UIManager.getColor(getPropertyPrefix() + "selectionForeground") instanceof Color)
				g.setColor(UIManager.getColor(getPropertyPrefix() + "selectionForeground"));
			Utilities.drawStringUnderlineCharAt(c, g, text, mnemIndex, textRect.x, textRect.y + fm.getAscent());
		} else {
			// Disabled text is drawn twice, and the second pass is shifted one pixel up and left
			// to give an engraved look. With an array, colors[1] goes underneath and colors[0] on
			// top.
			if (UIManager.get(getPropertyPrefix() + "disabledText") instanceof Color[]) {
				Color colors[] = (Color[]) UIManager.get(getPropertyPrefix() + "disabledText");
				g.setColor(colors[1]);
				Utilities.drawStringUnderlineCharAt(c, g, text, mnemIndex, textRect.x, textRect.y + fm.getAscent());
				g.setColor(colors[0]);
				Utilities.drawStringUnderlineCharAt(c, g, text, mnemIndex, textRect.x - 1, textRect.y + fm.getAscent() - 1);
			} else if (UIManager.get(getPropertyPrefix() + "disabledText") instanceof Color) {
				Color color = UIManager.getColor(getPropertyPrefix() + "disabledText");
				// With a single color, a lighter copy goes below and a darker copy is offset above
				// it.
				g.setColor(color.brighter().brighter());
				Utilities.drawStringUnderlineCharAt(c, g, text, mnemIndex, textRect.x, textRect.y + fm.getAscent());
				g.setColor(color.darker().darker());
				Utilities.drawStringUnderlineCharAt(c, g, text, mnemIndex, textRect.x - 1, textRect.y + fm.getAscent() - 1);
			} else {
				Color color = UIManager.getColor(getPropertyPrefix() + "foreground");
				g.setColor(color.brighter().brighter());
				Utilities.drawStringUnderlineCharAt(c, g, text, mnemIndex, textRect.x, textRect.y + fm.getAscent());
				g.setColor(color.darker().darker());
				Utilities.drawStringUnderlineCharAt(c, g, text, mnemIndex, textRect.x - 1, textRect.y + fm.getAscent() - 1);
			}
		}
	}

	protected boolean isToolBarButton(AbstractButton b) {
		Container parent = b.getParent();
		// Counts a button as a toolbar button when its parent or its grandparent is a JToolBar.
		if (parent != null && (parent instanceof JToolBar || parent.getParent() instanceof JToolBar))
			return true;
		else
			return false;
	}

}
