/*
 * Tests settings pages and plain settings for one user through the server that CoreFixture starts,
 * reading stored values back with SQL or through the user settings cache. The text helper builds
 * free-standing text items to stand in for the mobile and e-mail fields that the notification
 * pages check against. The row helper replaces one stored setting and reloads the settings before
 * an item loads it. The picture test drives the real Select button and file chooser from the test
 * thread by polling for the chooser window.
 */
package evralio.vsl.ui.settings.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The fax notification page of clara (who has no mobile number): a ticked e-mail notification
 * is saved and read back after a new login's settings load; ticking SMS without a mobile
 * number is refused with its warning. Plain settings of the same user are saved on the same
 * server: an inverted check box changed twice, a text with an apostrophe and the missed-call
 * e-mail bit beside other stored bits. Other pages of the same user: a new picture, the external
 * callers' list with an empty stored row, and the voicemail notification's retry fields.
 */
public class FaxNotificationConfigItemTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("attset_settings_test").as("clara", "1470", 0);

	/**
	 * The source is OTHER, so the value exists only in the item's text field.
	 */
	private static ConfigItem text(String name, String value) {
		ConfigItem item = new ConfigItem(name, name, ConfigItem.ConfigSource.OTHER, name, ConfigItem.UIType.TEXT);
		item.getTextField().setText(value);
		return item;
	}

	/**
	 * Each call builds a new page with load already done, so a page built after a settings reload
	 * shows what was read back.
	 */
	private static FaxNotificationConfigItem page(ConfigItem mobile) {
		FaxNotificationConfigItem item = new FaxNotificationConfigItem(new JTree(), "faxnotification", mobile,
				text("email", "clara@example.com"));
		item.load();
		return item;
	}

	/**
	 * The table is the view of the scroll pane that is component 0 of the page's panel.
	 */
	private static JTable table(FaxNotificationConfigItem item) {
		return (JTable) ((javax.swing.JScrollPane) ((javax.swing.JPanel) item.getComponent(null, false)).getComponent(0))
				.getViewport().getView();
	}

	@Test
	public void emailNotificationIsSavedAndReadBack() throws Exception {
		FaxNotificationConfigItem item = page(text("mobile", ""));
		table(item).getModel().setValueAt(Boolean.TRUE, 0, 2); // e-mail while in a meeting
		assertTrue(item.checkValid());
		item.save();
		// The ticked box is stored as "1" under this user's row.
		assertEquals("1", fixture.sql("SELECT uc_value FROM tbluserconfig WHERE uc_user_id=3 AND uc_entry_type=34007"));

		// Reloading the settings from the database before building a second page shows that the
		// value comes back from storage and not from the first page.
		Controller.getInstance().getUserManager().getUserSettings().loadFromDB("clara");
		FaxNotificationConfigItem again = page(text("mobile", ""));
		assertEquals(Boolean.TRUE, table(again).getModel().getValueAt(0, 2));
		// Column 1 of the same row stays unticked.
		assertEquals(Boolean.FALSE, table(again).getModel().getValueAt(0, 1));
	}

	@Test
	public void smsWithoutMobileNumberIsRefused() throws Exception {
		FaxNotificationConfigItem item = page(text("mobile", ""));
		// Ticks row 1, column 1. The mobile field is empty, so checkValid fails and reports its
		// first error as a warning.
		table(item).getModel().setValueAt(Boolean.TRUE, 1, 1);
		assertFalse(item.checkValid());
		assertEquals(SetupError.TYPE_WARNING, item.getSetupErrors().get(0).getType());
	}

	/**
	 * Deletes any rows of this type for user 3, inserts one with the given value, and reloads the
	 * settings so that an item's load sees it.
	 */
	private static void row(int type, String value) throws Exception {
		fixture.execute("DELETE FROM tbluserconfig WHERE uc_user_id=3 AND uc_entry_type=" + type);
		fixture.execute("INSERT INTO tbluserconfig (uc_user_id, uc_entry_type, uc_value) VALUES (3, " + type + ", '" + value + "')");
		Controller.getInstance().getUserManager().getUserSettings().loadFromDB("clara");
	}

	@Test
	public void invertedCheckBoxIsSavedEachTime() throws Exception {
		row(150, "0");
		// With "!150" as the key, unchecking stores "1" and checking stores "0". The test saves
		// both ways to show that each change is written.
		ConfigItem item = new ConfigItem("livesearch", "live", ConfigItem.ConfigSource.TBLUSERCONFIG, "!150", ConfigItem.UIType.CHECKBOX);
		item.load();
		item.chkbox.setSelected(false);
		item.save();
		assertEquals("1", fixture.sql("SELECT uc_value FROM tbluserconfig WHERE uc_user_id=3 AND uc_entry_type=150"));
		item.chkbox.setSelected(true);
		item.save();
		assertEquals("0", fixture.sql("SELECT uc_value FROM tbluserconfig WHERE uc_user_id=3 AND uc_entry_type=150"));
	}

	@Test
	public void textWithApostropheIsKeptAsTyped() throws Exception {
		row(152, "");
		ConfigItem item = new ConfigItem("answermsg", "answer", ConfigItem.ConfigSource.TBLUSERCONFIG, "152", ConfigItem.UIType.TEXT);
		item.load();
		item.getTextField().setText("I'm out");
		item.save();
		// The apostrophe must come back unchanged through the settings cache.
		assertEquals("I'm out", Controller.getInstance().getUserManager().getUserSettings().getUserData(152));
	}

	@Test
	public void missedCallEmailKeepsOtherBits() throws Exception {
		// The stored value 3 has its two lowest bits set. Turning off the first e-mail entry must
		// clear only the lowest bit, which leaves 2.
		row(34015, "3");
		MissCallNotificationTableModel model = new MissCallNotificationTableModel(null);
		model.load();
		model.emailArray[0] = false;
		model.save();
		assertEquals("2", fixture.sql("SELECT uc_value FROM tbluserconfig WHERE uc_user_id=3 AND uc_entry_type=34015"));
	}

	/** Picks the file in the chooser that the Select button opens, as the user does. */
	private static void pick(final AbstractButton select, final File file) throws Exception {
		// The click is queued with invokeLater so that this thread stays free to look for the
		// chooser dialog while the click is being handled.
		SwingUtilities.invokeLater(select::doClick);
		final JFileChooser[] chooser = new JFileChooser[1];
		// Polls the showing windows until one is a JDialog whose first content component is a
		// JFileChooser.
		assertTrue(CoreFixture.await(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
					chooser[0] = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
			return chooser[0] != null;
		}));
		SwingUtilities.invokeAndWait(() -> {
			chooser[0].setSelectedFile(file);
			chooser[0].approveSelection();
		});
		// Waits for the event thread to handle what approveSelection queued before the test reads
		// the result.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The sizes of the pictures one stored file holds, e.g. "[200x150]". */
	private static String pictures(File file) throws Exception {
		// Reads the stored file with the first matching image reader and lists each image's size
		// in brackets, so a file that holds two images shows two entries.
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			String sizes = "";
			for (int i = 0; i < reader.getNumImages(true); i++)
				sizes += "[" + reader.getWidth(i) + "x" + reader.getHeight(i) + "]";
			return sizes;
		}
	}

	@Test
	public void newPictureStoresPreviewAndFullPictureInFilesOfTheirOwn() throws Exception {
		File picture = File.createTempFile("picture", ".jpg");
		// An 800 by 600 source, so a preview of 200 by 150 keeps the 4 to 3 ratio.
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpeg", picture);
		ImageConfigItem item = new ImageConfigItem("image");
		// Component 1 of the picture page's panel is the Select button.
		pick((AbstractButton) ((JPanel) item.getComponent(null, false)).getComponent(1), picture);
		item.save();
		assertEquals("profile.jpg", fixture.sql("SELECT user_profile_image FROM tblusers WHERE user_id=3"));
		// The preview file and the full-size file must each hold exactly one image of the expected
		// size.
		assertEquals("[200x150]", pictures(fixture.getServer().file(4, 3, "profile.jpg")));
		assertEquals("[800x600]", pictures(fixture.getServer().file(4, 3, "profile_full.jpg")));
	}

	@Test
	public void externalListLoadsTheRowsAfterAnEmptyRowAndSavesThemAll() throws Exception {
		fixture.execute("DELETE FROM tbluserconfig WHERE uc_user_id=3 AND uc_entry_type=33005");
		// The NULL row sits between the two numbers, so loading has to go past it to reach the
		// third row.
		fixture.execute("INSERT INTO tbluserconfig (uc_user_id, uc_entry_type, uc_value) VALUES (3, 33005, '0301'), (3, 33005, NULL), (3, 33005, '0302')");
		ExternalListConfigItem item = new ExternalListConfigItem("external");
		item.load();
		item.save();
		// string_agg skips NULL values, so the check is that both numbers come back in their
		// priority order.
		assertEquals("0301,0302", fixture.sql("SELECT string_agg(uc_value, ',' ORDER BY uc_priority_id) FROM tbluserconfig WHERE uc_user_id=3 AND uc_entry_type=33005"));
	}

	@Test
	public void emptyRetryFieldIsReportedBeforeSaving() throws Exception {
		VMNofiticationConfigItem item = new VMNofiticationConfigItem(new JTree(), "vmnotification", text("mobile", ""),
				text("email", "clara@example.com"));
		item.load();
		assertTrue(item.checkValid());
		JTextField max = null;
		// Only components whose class is exactly JTextField count, not subclasses.
		for (Component c : ((JPanel) item.getComponent(null, false)).getComponents())
			if (c.getClass() == JTextField.class)
				max = (JTextField) c; // the last one is the maximum
		max.setText("");
		// An empty maximum field makes checkValid fail, and its first error must be a warning.
		assertFalse(item.checkValid());
		assertEquals(SetupError.TYPE_WARNING, item.getSetupErrors().get(0).getType());
	}
}
