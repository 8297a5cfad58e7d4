package com.evralio.lookandfeel.controls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.Test;

/**
 * The status bars disable their image buttons for a selection they do not apply to and drop clicks
 * on a button that is not enabled.
 */
public class ImageButtonTest {

	@Test
	public void disabledButtonReportsItselfDisabled() {
		ImageButton button = new ImageButton(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
		button.setEnabled(false);
		assertFalse(button.isEnabled());
		button.setEnabled(true);
		assertTrue(button.isEnabled());
	}
}
