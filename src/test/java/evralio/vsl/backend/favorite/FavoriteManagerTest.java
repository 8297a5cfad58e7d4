/*
 * Checks the favourites manager of a logged-in session against a prepared database, comparing the
 * in-memory groups with the rows in tblfavoritegroups and tblfavoriteitems. The helper fm takes
 * the manager from the Controller singleton. The helper group finds a loaded group by exact name.
 * The helper order renders a group's stored items as source:object pairs in group-index order, so
 * one string comparison checks both content and ordering. All tests share one fixture, so the
 * tests that add rows remove them again and the sample group keeps its two items.
 */
package evralio.vsl.backend.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import evralio.vsl.application.Application;
import evralio.vsl.application.ClientSettings;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.myportal.favorite.FavoriteItemMenu;
import evralio.vsl.ui.myportal.favorite.model.FavItemNode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Favourites of anna on the stand-in: the sample group "Team" holds Ben Wolf (user 2, index 0)
 * and Karl Huber (company 1, index 1).
 */
public class FavoriteManagerTest {

	/**
	 * A class rule runs once for the whole class, so every test sees what earlier tests left in
	 * the database and in the Controller.
	 */
	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("dirs_favorites_test").as("anna", "2580", 0);

	private static FavoriteManager fm() {
		return Controller.getInstance().getFavoriteManager();
	}

	/**
	 * A linear scan of the loaded groups; it returns null when no name matches exactly, and
	 * callers dereference that at once.
	 */
	private static FavoriteGroup group(String name) {
		for (FavoriteGroup gp : fm().getGroups())
			if (gp.getName().equals(name))
				return gp;
		return null;
	}

	private static String order(FavoriteGroup gp) throws Exception {
		// string_agg joins the rows in fi_group_index order, so moving an item changes the string.
		// A group with no rows yields SQL NULL, which the assertion after removeGroup expects as
		// null.
		return fixture.sql("SELECT string_agg(fi_reference_source_id || ':' || fi_reference_object_id, ',' ORDER BY fi_group_index) "
				+ "FROM tblfavoriteitems WHERE fi_reference_group_id=" + gp.getId());
	}

	@Test
	public void loadedGroupsResolveTheirContacts() {
		FavoriteGroup team = group("Team");
		assertEquals(2, team.getChildren().size());
		assertEquals("Ben Wolf", team.getChildren().get(0).getCi().getContactFullName());
		assertEquals("Huber Bau GmbH", team.getChildren().get(1).getCi().getContactCompany());
		// The two sample items sit at indexes 0 and 1, so the highest index is 1.
		assertEquals(1, team.getMaxChildIndex());
		assertTrue(team.contacinsContact(Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, "2")));
	}

	@Test
	public void groupsAndItemsAreAddedRenamedAndRemoved() throws Exception {
		// Callbacks are recorded in call order, so the final assertion checks which events fire
		// and also their sequence.
		final List<String> events = new ArrayList<String>();
		IFavoriteListener li = new IFavoriteListener() {
			public void favoriteGroupAdded(FavoriteGroup group) {
				events.add("group+" + group.getName());
			}

			public void favoriteGroupUpdted(FavoriteGroup group) {
				events.add("group~" + group.getName());
			}

			public void favoriteGroupRemoved(FavoriteGroup group) {
				events.add("group-" + group.getName());
			}

			public void favoriteItemAdded(FavoriteItem item) {
				events.add("item+" + item.getCi().getContactFullName());
			}

			public void favoriteItemRemoved(FavoriteItem item) {
				events.add("item-" + item.getCi().getContactFullName());
			}

			public void favoriteItemStatusChanged(FavoriteItem item) {
			}

			public void favoriteItemNameChanged(FavoriteItem item) {
			}

			public void favoriteSortingChanged(int sortingMethod) {
			}
		};
		// The listener is removed in the finally block, so a failed assertion does not leave it
		// registered for the later tests.
		fm().addListener(li);
		try {
			FavoriteGroup gp = newGroup("Customers");
			fm().addGroup(gp);
			// A second group with the same name must not add a row. The expected event list also
			// holds only one group+ entry.
			fm().addGroup(newGroup("Customers"));
			assertEquals("one row despite the second add", "1",
					fixture.sql("SELECT count(*) FROM tblfavoritegroups WHERE fg_user_id=1 AND fg_group_name='Customers'"));

			ContactItem eva = Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_EXTERNAL, "2");
			fm().addFavoriteItem(gp, eva);
			// The group's one item has source 2 and object id 2, giving "2:2".
			assertEquals("2:2", order(gp));
			fm().renameGroup("Clients", gp);
			assertEquals("Clients", fixture.sql("SELECT fg_group_name FROM tblfavoritegroups WHERE fg_group_id=" + gp.getId()));

			fm().removeGroup(gp);
			assertNull(fixture.sql("SELECT fg_group_name FROM tblfavoritegroups WHERE fg_group_id=" + gp.getId()));
			// removeGroup also deletes the group's items, so the aggregate runs over no rows and
			// returns null.
			assertNull(order(gp));
			// Removal fires item- for the member before group-, and the rename is reported with
			// the new name.
			assertEquals("[group+Customers, item+Eva Lang, group~Clients, item-Eva Lang, group-Clients]", events.toString());
		} finally {
			fm().removeListener(li);
		}
	}

	private static FavoriteGroup newGroup(String name) {
		FavoriteGroup gp = new FavoriteGroup();
		gp.setName(name);
		return gp;
	}

	@Test
	public void movingAnItemShiftsTheOthers() throws Exception {
		FavoriteGroup team = group("Team");
		ContactItem clara = Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, "3");
		fm().addFavoriteItem(team, clara);
		// The new item is the last child. The sample items hold indexes 0 and 1, so it gets 2.
		FavoriteItem claraItem = team.getChildren().get(team.getChildren().size() - 1);
		assertEquals(2, claraItem.getGroupIndex());
		assertEquals("0:2,2:1,0:3", order(team));

		// Moving from position 2 to 0 shifts the two others down by one, so "0:2,2:1,0:3" becomes
		// "0:3,0:2,2:1". Moving from 0 to 1 then swaps it with the next item.
		fm().moveItemToPos(claraItem, 2, 0);
		assertEquals("0:3,0:2,2:1", order(team));
		fm().moveItemToPos(claraItem, 0, 1);
		assertEquals("0:2,0:3,2:1", order(team));

		// Removing the item restores the starting order of the two sample items.
		fm().removeFavoriteItem(claraItem);
		assertEquals("0:2,2:1", order(team));
	}

	@Test
	public void theMenuOfAFavoriteWhoseUserIsGoneOpens() throws Exception {
		// the menu reads the running Application's settings
		Application a = new Application();
		// The private settings field is set by reflection, so the menu reads a ClientSettings
		// backed by an ini file in a fresh temporary directory.
		Field settings = Application.class.getDeclaredField("settings");
		settings.setAccessible(true);
		settings.set(a, new ClientSettings(new File(Files.createTempDirectory("ini").toFile(), "myPortal.ini")));
		CoreFixture.setApplication(a);
		try {
			// Entry id 999 matches no loaded internal user. The test passes if building the menu
			// for this contact throws nothing.
			ContactItem gone = CoreFixture.newContact();
			gone.setContactSource(ContactItem.ContactSources.SOURCE_INTERNAL);
			gone.setEntryID("999");
			FavoriteItem item = new FavoriteItem(group("Team"));
			item.setCi(gone);
			new FavoriteItemMenu(new FavItemNode(null, item));
		} finally {
			// The application is reset to null in finally, so later tests do not see this
			// instance.
			CoreFixture.setApplication(null);
		}
	}
}
