/*
 * Checks the attendant manager's button groups: placing buttons at given positions, sorting,
 * deleting, reloading, building groups from departments, and backup and restore. Helpers take the
 * manager from the Controller, fetch internal contacts by id, find a loaded group by name, and
 * render a group's stored buttons as index:entry pairs ordered by index. Each assertion reads back
 * tblattendantbuttons or tblattendantgroups, so the stored state is checked alongside the
 * in-memory models.
 */
package evralio.vsl.backend.myattendant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.contacts.ContactItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The operator clara's button groups on the stand-in: groups and buttons are stored, sorted and
 * read back; groups made automatically from the departments; a layout backup restores what was removed.
 */
public class MyAttendantManagerTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("attset_attendant_test").as("clara", "1470", 0);

	private static MyAttendantManager am() {
		return Controller.getInstance().getMyAttendantManager();
	}

	private static ContactItem user(int id) {
		return Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, Integer.toString(id));
	}

	private static String buttons(MyAttendantGroupModel g) throws Exception {
		// string_agg joins the buttons in ab_index order.
		return fixture.sql("SELECT string_agg(ab_index || ':' || ab_entry_id, ',' ORDER BY ab_index) "
				+ "FROM tblattendantbuttons WHERE ab_group_id=" + g.getGroupID());
	}

	@Test
	public void groupButtonsAreStoredSortedAndReadBack() throws Exception {
		MyAttendantGroupModel desk = am().addNewGroup("Front desk");
		am().addAttendantButton(desk.getButton(5), user(2)); // Ben Wolf
		am().addAttendantButton(desk.getButton(2), user(4)); // Dave Kern
		am().addAttendantButton(desk.getButton(7), user(1)); // Anna Berger
		// Buttons keep the positions they were given: index 2 holds user 4, index 5 user 2, and
		// index 7 user 1.
		assertEquals("2:4,5:2,7:1", buttons(desk));

		am().sortGroup(desk, 1);
		// sortGroup with 1 packs the three buttons into indexes 0 to 2, in the order user 1, user
		// 4, user 2.
		assertEquals("0:1,1:4,2:2", buttons(desk));

		// Deleting the button at index 1 leaves an empty slot. After the reload, index 1 has no
		// contact while indexes 0 and 2 keep theirs, so the deletion shifts nothing.
		am().deleteAttendantButton(desk.getButton(1));
		am().load();
		MyAttendantGroupModel read = am().getGroup(desk.getGroupID());
		assertEquals("Front desk", read.getGroupName());
		assertEquals("Berger", read.getButton(0).getContact().getContactSurname());
		assertNull(read.getButton(1).getContact());
		assertEquals("Wolf", read.getButton(2).getContact().getContactSurname());
		am().removeGroup(desk.getGroupID());
	}

	private static MyAttendantGroupModel group(String name) {
		for (MyAttendantGroupModel g : am().getAttendantGroup())
			if (g.getGroupName().equals(name))
				return g;
		return null;
	}

	@Test
	public void autoPopulateMakesAGroupPerDepartmentInNameOrder() throws Exception {
		// The department is written straight to the database, so both users are reloaded for the
		// manager to see it.
		Controller.getInstance().getDatabase().execute("UPDATE tblusers SET user_department_name=? WHERE user_id=2 OR user_id=4", "Support");
		Controller.getInstance().getUserManager().reloadUser(2);
		Controller.getInstance().getUserManager().reloadUser(4);
		// as the auto-populate dialog: recreate, based on the department, sorted by first name
		am().populatedGroup(2, 1, 2);
		// Users without a department land in a group named by this dictionary phrase, so the name
		// is looked up rather than written out.
		String other = Controller.getInstance().getDictionary().getPhrase("toolbar_status_other");
		assertEquals(2, am().getAttendantGroup().size());
		assertEquals("0:2,1:4", buttons(group("Support")));
		// Users 1 and 3, who have no department set, fill the other group.
		assertEquals("0:1,1:3", buttons(group(other)));
		// adding to the groups there are leaves out the users they hold
		am().populatedGroup(1, 1, 2);
		assertEquals(2, am().getAttendantGroup().size());
		assertEquals("0:2,1:4", buttons(group("Support")));
	}

	@Test
	public void backupRestoresTheLayoutAndRefusesOtherFiles() throws Exception {
		MyAttendantGroupModel sales = am().addNewGroup("Sales");
		am().addAttendantButton(sales.getButton(3), user(2));
		int clara = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// The backup captures the layout while Sales still exists.
		new MyAttendantBackup().Backup(saved, clara, -1, "");

		am().removeGroup(sales.getGroupID());
		assertNull(am().getGroup(sales.getGroupID()));
		try {
			// Bytes that are no layout must raise IOException before any group is written, which
			// the count query then confirms.
			new MyAttendantBackup().Restore(new ByteArrayInputStream("not a layout".getBytes(StandardCharsets.UTF_8)), clara);
			fail("a file that is no layout must be refused");
		} catch (java.io.IOException expected) {
		}
		assertEquals("0", fixture.sql("SELECT count(*) FROM tblattendantgroups WHERE group_name='Sales'"));

		// Restoring the saved bytes recreates Sales with user 2 at index 3. back stays null if no
		// Sales group comes back.
		new MyAttendantBackup().Restore(new ByteArrayInputStream(saved.toByteArray()), clara);
		MyAttendantGroupModel back = null;
		for (MyAttendantGroupModel g : am().getAttendantGroup())
			if (g.getGroupName().equals("Sales"))
				back = g;
		assertEquals("3:2", buttons(back));
		assertEquals("Wolf", back.getButton(3).getContact().getContactSurname());
	}
}
