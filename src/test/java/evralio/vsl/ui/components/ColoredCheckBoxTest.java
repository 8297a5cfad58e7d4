/*
 * Puts a colour under UIManager's CheckBoxTextColor key and expects a new ColoredCheckBox to use
 * it as its foreground. The finally block puts null, which removes the key, so later tests see no
 * skin colour.
 */
package evralio.vsl.ui.components;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import javax.swing.UIManager;

import org.junit.Test;

/**
 * A skin's check box text colour reaches the label.
 */
public class ColoredCheckBoxTest {

	@Test
	public void labelTakesTheSkinTextColour() {
		Color skin = new Color(30, 30, 30);
		UIManager.put("CheckBoxTextColor", skin);
		try {
			assertEquals(skin, new ColoredCheckBox("Save password").getForeground());
		} finally {
			UIManager.put("CheckBoxTextColor", null);
		}
	}
}
