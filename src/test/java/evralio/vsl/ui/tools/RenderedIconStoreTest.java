/*
 * Tests two UI helpers. The shared RenderedIconStore is asked twice for the same UIManager icon
 * key and colours at sizes 16 and 32, and must not hand back the first rendering for the second
 * request. TreeToolTipManager.showTooltip, given a tree renderer panel and its button, must add an
 * empty-text label in front of the button in z-order.
 */
package evralio.vsl.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Round icons rendered for the favourites and pop-ups, and the tooltip label laid over a favourite's
 * button.
 */
public class RenderedIconStoreTest {

	@Test
	public void theSameIconAskedAtTwoSizesComesBackAtEachSize() {
		// A blank 16-pixel image is enough, since only the widths of the returned icons are
		// checked.
		UIManager.put("Test.roundIcon", new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
		RenderedIconStore store = RenderedIconStore.getInst();
		assertEquals(16, store.getRoundIcon("Test.roundIcon", Color.WHITE, Color.BLUE, 16, null).getIconWidth());
		assertEquals(32, store.getRoundIcon("Test.roundIcon", Color.WHITE, Color.BLUE, 32, null).getIconWidth());
	}

	@Test
	public void aFavouriteButtonsTooltipIsPaintedAboveTheButton() {
		JPanel renderer = new JPanel(null);
		JButton call = new JButton();
		renderer.add(new JLabel("Ben Wolf"));
		renderer.add(new JLabel("101"));
		renderer.add(call);
		TreeToolTipManager.showTooltip(new JTree(), renderer, call);
		Component tooltip = null;
		for (Component c : renderer.getComponents()) {
			// The two name labels have text, so an empty label can only be one that showTooltip
			// added.
			if (c instanceof JLabel && ((JLabel) c).getText().isEmpty()) {
				tooltip = c;
			}
		}
		// the child painted last, on top, is the one at index 0
		assertTrue(renderer.getComponentZOrder(tooltip) < renderer.getComponentZOrder(call));
	}
}
