package evralio.vsl.ui.chat;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * A panel painted as a filled circle (rounded square of the given diameter) in its colour; the
 * avatars of the chat. Children are placed by bounds (no layout manager).
 */
public class RoundedPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private int diameter;
	private Color bgColor;

	public RoundedPanel(int diameter, Color bgColor) {
		super(null);
		this.diameter = diameter;
		this.bgColor = bgColor;
	}

	public void setBgColor(Color bgColor) {
		this.bgColor = bgColor;
	}

	public Color getBgColor() {
		return bgColor;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(bgColor != null ? bgColor : Color.GRAY);
		int size = Math.min(diameter, Math.min(getWidth(), getHeight()));
		g2.fillRoundRect(0, 0, size - 1, size - 1, size, size);
		g2.dispose();
	}
}
