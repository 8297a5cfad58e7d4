/*
 * Paints a panel background as a vertical gradient header, a solid middle and a mirrored gradient
 * footer, all derived from the look-and-feel's panel background colour.
 */
package evralio.vsl.ui.myportal.xmpp;

import com.evralio.lookandfeel.tools.GradiantPainter;

import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class TransColorPanel extends JPanel {
	private static final int HEADER_HEIGHT = 60;

	private static final int FOOTER_HEIGHT = 20;

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Color bgColor1 = Color.white;
		// Panel.background may hold a colour array, whose first entry is used, or a single colour;
		// otherwise white is kept.
		if (UIManager.get("Panel.background") instanceof Color[]) {
			bgColor1 = ((Color[]) UIManager.get("Panel.background"))[0];
		} else if (UIManager.get("Panel.background") instanceof Color) {
			bgColor1 = (Color) UIManager.get("Panel.background");
		}
		Color bgColor2 = GraphicsTools.lighter(bgColor1, 0.5);
		Color bgColor3 = GraphicsTools.lighter(bgColor1, 1.0);
		GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, getWidth(), HEADER_HEIGHT, 0.5f, 0f, bgColor1, bgColor2, bgColor3,
				null);
		// Example: at height 200 the header covers 0 to 60, this fill covers 60 to 180, and the
		// footer covers 180 to 200.
		g.fillRect(0, HEADER_HEIGHT, getWidth(), getHeight() - HEADER_HEIGHT - FOOTER_HEIGHT);
		GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, getHeight() - FOOTER_HEIGHT, getWidth(), FOOTER_HEIGHT, 0.5f, 0f, bgColor3, bgColor2,
				bgColor1, null);
	}

}
