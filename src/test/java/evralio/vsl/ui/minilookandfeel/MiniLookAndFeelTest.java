package evralio.vsl.ui.minilookandfeel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import evralio.vsl.application.ClientSettings;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * The skin code the settings page saves comes back at the next start as the mini skin, with its
 * colours, the branding's icon pack, and panes that let the painted background show.
 */
public class MiniLookAndFeelTest {

	@Test
	public void skinChosenInTheSettingsGivesTheMiniLookAndItsIconPack() throws Exception {
		File ini = new File(Files.createTempDirectory("ini").toFile(), "myPortal.ini");
		new ClientSettings(ini).setClientSkin("5");
		ClientSettings next = new ClientSettings(ini);
		next.load();

		LookAndFeel before = UIManager.getLookAndFeel();
		try {
			MiniLookAndFeel laf = new MiniLookAndFeel(9);
			laf.init();
			laf.setSkin(next.getClientSkin());
			UIManager.setLookAndFeel(laf.getLookAndFeel());
			assertEquals(new Color(30, 30, 30), UIManager.getColor("ButtonTextColor"));
			assertTrue(((ImageIcon) UIManager.getIcon("Skin.smallalert")).getDescription()
					.endsWith("etellicomlookandfeel/resources/black/exclamation12x12.png"));
			assertFalse(new JScrollPane().isOpaque());
			assertFalse(new JOptionPane("?").isOpaque());
		} finally {
			UIManager.setLookAndFeel(before);
		}
	}
}
