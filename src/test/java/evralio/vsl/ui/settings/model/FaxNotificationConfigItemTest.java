package evralio.vsl.ui.settings.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;

import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The fax notification page of clara (who has no mobile number): a ticked e-mail notification
 * is saved and read back after a new login's settings load; ticking SMS without a mobile
 * number is refused with its warning.
 */
public class FaxNotificationConfigItemTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("attset_settings_test").as("clara", "1470", 0);

	private static ConfigItem text(String name, String value) {
		ConfigItem item = new ConfigItem(name, name, ConfigItem.ConfigSource.OTHER, name, ConfigItem.UIType.TEXT);
		item.getTextField().setText(value);
		return item;
	}

	private static FaxNotificationConfigItem page(ConfigItem mobile) {
		FaxNotificationConfigItem item = new FaxNotificationConfigItem(new JTree(), "faxnotification", mobile,
				text("email", "clara@example.com"));
		item.load();
		return item;
	}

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
		assertEquals("1", fixture.sql("SELECT uc_value FROM tbluserconfig WHERE uc_user_id=3 AND uc_entry_type=34007"));

		Controller.getInstance().getUserManager().getUserSettings().loadFromDB("clara");
		FaxNotificationConfigItem again = page(text("mobile", ""));
		assertEquals(Boolean.TRUE, table(again).getModel().getValueAt(0, 2));
		assertEquals(Boolean.FALSE, table(again).getModel().getValueAt(0, 1));
	}

	@Test
	public void smsWithoutMobileNumberIsRefused() throws Exception {
		FaxNotificationConfigItem item = page(text("mobile", ""));
		table(item).getModel().setValueAt(Boolean.TRUE, 1, 1);
		assertFalse(item.checkValid());
		assertEquals(SetupError.TYPE_WARNING, item.getSetupErrors().get(0).getType());
	}
}
