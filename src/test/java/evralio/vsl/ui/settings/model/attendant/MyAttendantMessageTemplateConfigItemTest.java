package evralio.vsl.ui.settings.model.attendant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The attendant's message presets page of the settings window, and its direct-dial numbers page.
 */
public class MyAttendantMessageTemplateConfigItemTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("attset_msg_test").as("clara", "1470", 3);

	@BeforeClass
	public static void start() throws Exception {
		GraphicsTools.setSkin("Blue", Dictionary.getLanguageByDisplayName("English (United States)"), 0);
	}

	@Test
	public void pageLaidOutAfterLoadingShowsAndSavesTheStoredPresets() throws Exception {
		MyAttendantMessageTemplateConfigItem item = new MyAttendantMessageTemplateConfigItem("templateItem");
		LayoutInfo layout = new LayoutInfo(650, 400, 40, 60);
		// the settings window lays the page out, loads its items, then lays it out again
		item.getComponent(layout, false);
		item.load();
		item.getComponent(layout, false);
		item.save();
		IResultSet rs = Controller.getInstance().getDatabase().getRS("SELECT mp_value FROM tblattendantmessagepresets ORDER BY mp_index");
		StringBuilder values = new StringBuilder();
		while (rs.next())
			values.append(rs.getString("mp_value")).append(';');
		assertEquals("Please call back;In a meeting until noon;Visitor at reception;", values.toString());
	}

	@Test
	public void directDialNumberThatCannotBeStoredFailsTheSave() throws Exception {
		MyAttendantDIDConfigItem item = new MyAttendantDIDConfigItem("DIDItem");
		item.load();
		JScrollPane table = (JScrollPane) ((JPanel) item.getComponent(null, false)).getComponent(0);
		MyAttendantDIDModel model = (MyAttendantDIDModel) ((JTable) table.getViewport().getView()).getModel();
		DIDModel did = new DIDModel();
		did.setName("Sales");
		did.setDid("012345678901234567890123456789012"); // longer than the column's 32 characters
		model.addDid(did);
		try {
			item.save();
			fail("the save reported no failure");
		} catch (RuntimeException expected) {
			// the settings window stays open, with the entries still in the page
		}
	}
}
