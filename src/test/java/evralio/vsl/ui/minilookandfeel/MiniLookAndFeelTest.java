/*
 * Holds two look-and-feel checks. The first saves a skin code to a settings file, reads it back
 * through a fresh ClientSettings and installs the mini look from it. It then checks a colour, the
 * alert icon's resource path and that new panes are not opaque. The second paints a left-side
 * tabbed pane into an image and checks that the tab is not filled with the content background
 * colour. Both change the process-wide UIManager and restore it in finally.
 */
package evralio.vsl.ui.minilookandfeel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evralio.lookandfeel.customui.BaseTabbedPaneUI;

import evralio.vsl.application.ClientSettings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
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
		// One ClientSettings writes and a second one on the same file loads, so the value must
		// travel through the file, not memory.
		new ClientSettings(ini).setClientSkin("5");
		ClientSettings next = new ClientSettings(ini);
		next.load();

		LookAndFeel before = UIManager.getLookAndFeel();
		try {
			MiniLookAndFeel laf = new MiniLookAndFeel(9);
			laf.init();
			// The skin applied is the one read back from the file.
			laf.setSkin(next.getClientSkin());
			UIManager.setLookAndFeel(laf.getLookAndFeel());
			assertEquals(new Color(30, 30, 30), UIManager.getColor("ButtonTextColor"));
			// Only the tail of the icon's description is compared, so the check does not depend on
			// where the resources are located.
			assertTrue(((ImageIcon) UIManager.getIcon("Skin.smallalert")).getDescription()
					.endsWith("etellicomlookandfeel/resources/black/exclamation12x12.png"));
			// Panes created after the look is installed must be non-opaque so the painted
			// background shows through.
			assertFalse(new JScrollPane().isOpaque());
			assertFalse(new JOptionPane("?").isOpaque());
		} finally {
			UIManager.setLookAndFeel(before);
		}
	}

	@Test
	public void sideTabsStayVisibleOverTheSkinsContentBackground() {
		Object before = UIManager.get("TabbedPane.contentAreaBackground");
		// Red serves as a marker: a red pixel inside the tab would mean the content background
		// covered it.
		UIManager.put("TabbedPane.contentAreaBackground", Color.RED);
		try {
			JTabbedPane tabs = new JTabbedPane(JTabbedPane.LEFT);
			tabs.setUI(new BaseTabbedPaneUI());
			tabs.addTab("Team", new JPanel());
			tabs.setSize(300, 200);
			// doLayout computes the tab bounds; without it getBoundsAt could return an empty
			// rectangle.
			tabs.doLayout();
			BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			tabs.paint(g);
			g.dispose();
			Rectangle tab = tabs.getBoundsAt(0);
			// Samples the pixel 2 px inside the tab's left edge at half its height, which must not
			// be red.
			assertNotEquals(Color.RED.getRGB(), image.getRGB(tab.x + 2, tab.y + tab.height / 2));
		} finally {
			UIManager.put("TabbedPane.contentAreaBackground", before);
		}
	}
}
