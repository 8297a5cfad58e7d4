/*
 * Builds the right-click menu for the favorites tree, with group actions when a group is given and
 * sort-order choices in every case. Each menu item routes to actionPerformed, which prompts the
 * user where needed and then calls the favorite manager. The manager's sorting method uses 2 for
 * first name, 1 for last name and 0 for custom order, and the check marks are set from that value
 * when the menu is built. Adding a favorite opens FavAddDialog with a selector that stores the
 * chosen contact in this menu's group.
 */
package evralio.vsl.ui.mini.minifavbar;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.ui.components.CustomMenu;
import evralio.vsl.ui.contacts.IContactSelector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTree;

/**
 * Contextmenu for Group Item
 * <p>
 */

public class FavGroupMenu extends CustomMenu implements ActionListener {

	private JMenuItem menuAddFavGroup;
	private JMenuItem menuRenameFavGroup;
	private JMenuItem menuRemoveFavGroup;

	private JMenuItem menuAddFav;

	private JCheckBoxMenuItem menuSortFirstName;
	private JCheckBoxMenuItem menuSortLastName;
	private JCheckBoxMenuItem menuSortCustomized;

	/**
	 * The group the menu was opened on. Null means the click was not on a group, so only add-group
	 * and the sort items are shown.
	 */
	private FavoriteGroup group;

	private JTree tree;

	public FavGroupMenu(JTree tree, FavoriteGroup group) {
		super();
		this.tree = tree;
		this.group = group;
		menuAddFavGroup = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("add_group"));
		menuRenameFavGroup = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_rename_title"));
		menuRemoveFavGroup = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_remove_group_title"));

		menuAddFav = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("add_favorite"));
		menuSortFirstName = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("sort_by_first"));
		menuSortLastName = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("sort_by_last"));
		menuSortCustomized = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("sort_by_user"));
		menuAddFavGroup.addActionListener(this);
		menuRenameFavGroup.addActionListener(this);
		menuRemoveFavGroup.addActionListener(this);
		menuAddFav.addActionListener(this);
		menuSortFirstName.addActionListener(this);
		menuSortLastName.addActionListener(this);
		menuSortCustomized.addActionListener(this);

		if (this.group != null) {

			this.add(menuAddFavGroup);
			this.add(menuRenameFavGroup);
			this.add(menuRemoveFavGroup);
			this.add(new JSeparator());
			this.add(menuAddFav);

		} else {
			this.add(menuAddFavGroup);
		}
		this.add(menuSortFirstName);
		this.add(menuSortLastName);
		this.add(menuSortCustomized);
		// If reading the sorting method throws, the value stays 0 and the custom-order item is
		// checked. A value other than 0, 1 or 2 leaves all three unchecked.
		int sorting = 0;
		try {
			sorting = Controller.getInstance().getFavoriteManager().getSortingMethod();
		} catch (Exception ex) {

		}
		if (sorting == 2) {
			menuSortFirstName.setSelected(true);
			menuSortLastName.setSelected(false);
			menuSortCustomized.setSelected(false);
		} else if (sorting == 1) {
			menuSortFirstName.setSelected(false);
			menuSortLastName.setSelected(true);
			menuSortCustomized.setSelected(false);
		} else if (sorting == 0) {
			menuSortFirstName.setSelected(false);
			menuSortLastName.setSelected(false);
			menuSortCustomized.setSelected(true);
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == menuAddFavGroup) {
			String name = JOptionPane.showInputDialog(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_rename_label"));
			// A null name means the input dialog was cancelled; an empty name is also ignored
			// below.
			if (name == null) {
				return;
			}
			if (name.length() > 0) {
				FavoriteGroup gp = new FavoriteGroup();
				gp.setName(name);
				// New groups get id -1 and the index after the last group in the list. For
				// example, a last index of 4 gives 5, and an empty list gives 0.
				gp.setId(-1);
				Vector<FavoriteGroup> groups = Controller.getInstance().getFavoriteManager().getGroups();
				if (groups.size() > 0) {
					gp.setGroupIndex(groups.get(groups.size() - 1).getGroupIndex() + 1);
				} else {
					gp.setGroupIndex(0);
				}
				Controller.getInstance().getFavoriteManager().addGroup(gp);
			}

		} else if (e.getSource() == menuRenameFavGroup) {
			String name = JOptionPane.showInputDialog(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_rename_label"), group.getName());
			if (name == null) {
				return;
			}
			if (name.length() > 0) {
				Controller.getInstance().getFavoriteManager().renameGroup(name, group);
			}
		} else if (e.getSource() == menuRemoveFavGroup) {
			// The group is removed only after a yes answer.
			int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
			                Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_remove_group"),
			                Controller.getInstance().getDictionary().getPhrase("right_context_menu_remove_favorite"), JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				Controller.getInstance().getFavoriteManager().removeGroup(group);

			}

	} else if (e.getSource() == menuAddFav) {
		// Call addFavorite Dialog to choose user.
			IContactSelector selector = new IContactSelector() {

				@Override
				public void contactsSelected(boolean fromSearch, ContactItem contact) {
					// Contacts from search are added directly. A manually entered contact is first
					// written to the database; if that throws, the error is logged and nothing is
					// added.
					if (fromSearch) {
						Controller.getInstance().getFavoriteManager().addFavoriteItem(group, contact);
					} else {
						try {
							contact.writeToDatabase();
							Controller.getInstance().getFavoriteManager().addFavoriteItem(group, contact);
                        } catch (Exception ex) {
                        	Controller.getInstance().getLogger().LogException(ex);
                        }
					}
				}

			};
			FavAddDialog dlg = new FavAddDialog(selector);
			dlg.setVisible(true);

		} else if (e.getSource() == menuSortFirstName) {
			// Each sort choice first sets the tree selection to the -1..-1 interval, then stores
			// the new method code.
			tree.setSelectionInterval(-1, -1);
			Controller.getInstance().getFavoriteManager().setSortingMethod(2);
		} else if (e.getSource() == menuSortLastName) {
			tree.setSelectionInterval(-1, -1);
			Controller.getInstance().getFavoriteManager().setSortingMethod(1);
		} else if (e.getSource() == menuSortCustomized) {
			tree.setSelectionInterval(-1, -1);
			Controller.getInstance().getFavoriteManager().setSortingMethod(0);
		}

	}
}
