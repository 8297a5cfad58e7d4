package evralio.vsl.ui.tools;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Round icons rendered for the favourites and pop-ups.
 */
public class RenderedIconStoreTest {

	@Test
	public void theSameIconAskedAtTwoSizesComesBackAtEachSize() {
		UIManager.put("Test.roundIcon", new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
		RenderedIconStore store = RenderedIconStore.getInst();
		assertEquals(16, store.getRoundIcon("Test.roundIcon", Color.WHITE, Color.BLUE, 16, null).getIconWidth());
		assertEquals(32, store.getRoundIcon("Test.roundIcon", Color.WHITE, Color.BLUE, 32, null).getIconWidth());
	}
}
