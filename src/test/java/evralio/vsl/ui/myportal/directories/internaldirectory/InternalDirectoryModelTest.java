/*
 * Checks that an internal directory model built before a change keeps up with the user manager
 * when a colleague's account is deleted, added, or added while the connection was down. Each
 * change is made with SQL on the fixture's server and then pushed through the user manager, either
 * reloadUser for one user or load for all. The model is then asked whether it contains the user
 * manager's item. Two further tests cover how a colleague's return time is shown and how
 * CustomTableModel behaves once it is emptied.
 */
package evralio.vsl.ui.myportal.directories.internaldirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.components.table.CustomTableModel;

import org.junit.ClassRule;
import org.junit.Test;

/** anna's internal directory while a colleague's account is deleted or added on the server. */
public class InternalDirectoryModelTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("internal_dir_test").as("anna", "2580", 0);

	@Test
	public void aDeletedUserLeavesTheDirectory() throws Exception {
		// The model exists before the change, so it can only learn of the change from the user
		// manager.
		InternalDirectoryModel model = new InternalDirectoryModel();
		UserItem ben = Controller.getInstance().getUserManager().getUser(2);
		assertTrue(model.getDataVector().contains(ben));
		// RETURNING 1 gives fixture.sql a row to read back.
		fixture.sql("DELETE FROM tblusers WHERE user_id=2 RETURNING 1");
		// Reloading the deleted user's ID makes the user manager drop the user, and the model has
		// to follow.
		Controller.getInstance().getUserManager().reloadUser(2);
		assertFalse(model.getDataVector().contains(ben));
	}

	@Test
	public void aNewUserJoinsTheDirectory() throws Exception {
		InternalDirectoryModel model = new InternalDirectoryModel();
		fixture.sql("INSERT INTO tblusers (user_id, user_login, user_extension, user_firstname, user_surname) "
				+ "VALUES (7, 'eva', '107', 'Eva', 'Lang') RETURNING 1");
		Controller.getInstance().getUserManager().reloadUser(7);
		// The new user is looked up again after the reload, so the assertion uses the item the
		// user manager now holds.
		assertTrue(model.getDataVector().contains(Controller.getInstance().getUserManager().getUser(7)));
		// a user added while the connection was down comes with the load after the reconnect
		fixture.sql("INSERT INTO tblusers (user_id, user_login, user_extension, user_firstname, user_surname) "
				+ "VALUES (8, 'finn', '108', 'Finn', 'Roth') RETURNING 1");
		// A full load, as after a reconnect, rather than a reload of one ID, must also bring the
		// second new user into the model.
		Controller.getInstance().getUserManager().load("anna", -1);
		assertTrue(model.getDataVector().contains(Controller.getInstance().getUserManager().getUser(8)));
	}

	@Test
	public void aColleagueAwayWithoutAReturnTimeShowsNone() throws Exception {
		// the return time column formats with the language's date and time formats
		Controller.getInstance().getDictionary().load(Dictionary.getLanguageByDisplayName("English (United States)"));
		InternalDirectoryModel model = new InternalDirectoryModel();
		// The stored office status is 1 with empty status data, so the colleague has no return
		// time.
		fixture.sql("UPDATE tblusers SET user_office_status=1, user_office_status_data='' WHERE user_id=3 RETURNING 1");
		Controller.getInstance().getUserManager().reloadUser(3);
		UserItem clara = Controller.getInstance().getUserManager().getUser(3);
		// Column 1 of the colleague's row must be the empty string.
		assertEquals("", model.getValueAt(model.getDataVector().indexOf(clara), 1));
	}

	@Test
	public void anEmptiedTableFindsNoUserAndTellsItsView() {
		// Works on a plain two-column model with one row whose id is "2".
		CustomTableModel model = new CustomTableModel(new Object[] { "id", "extension" }, 0);
		model.addRow(new Object[] { "2", "101" });
		int[] events = new int[1];
		// The listener is added after the row, so it counts only the events fired by the removal.
		model.addTableModelListener(e -> events[0]++);
		model.removeAllRow();
		// findIndex(2) must return -1 once the rows are gone, and removeAllRow must fire exactly
		// one event.
		assertEquals(-1, model.findIndex(2));
		assertEquals(1, events[0]);
	}
}
