/*
 * Builds a menu for one contact that lists every favorite group not yet holding that contact,
 * followed by an item that creates a new group. Picking an existing group adds the contact to it.
 * Picking the last item asks for a name, creates a group with that name, and adds the contact to
 * the new group.
 */
package evralio.vsl.ui.mini.search;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.ui.components.CustomMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

public class FavoriteGroupSelectionMenu extends CustomMenu implements
		ActionListener {
	/**
	 * This list runs parallel to groups: entry i belongs to groups entry i, and the list always
	 * ends with the extra new-group item.
	 */
	private Vector<JMenuItem> menuItems = new Vector<JMenuItem>();
	private Vector<FavoriteGroup> groups = new Vector<FavoriteGroup>();
	private ContactItem ci;

	public FavoriteGroupSelectionMenu(ContactItem ci) {
		super();
		this.ci = ci;
		Vector<FavoriteGroup> fvGroups = Controller.getInstance()
				.getFavoriteManager().getGroups();
		for (int i = 0; i < fvGroups.size(); i++) {
			if (!fvGroups.get(i).contacinsContact(ci)) {
				JMenuItem menu = new JMenuItem(fvGroups.get(i).getName());
				groups.add(fvGroups.get(i));
				menuItems.add(menu);
				menu.addActionListener(this);
				add(menu);
			}
		}
		// The separator appears only when at least one group entry comes before the new-group
		// item.
		if (menuItems.size() > 0) {
			add(new JSeparator());
		}

		JMenuItem addGroup = new JMenuItem(Controller.getInstance()
				.getDictionary().getPhrase("add_to_new_added_group"));
		menuItems.add(addGroup);

		addGroup.addActionListener(this);
		add(addGroup);
	}

	public void actionPerformed(ActionEvent e) {
		// The new-group item is recognised by its position, since it is always the last menu item.
		if (e.getSource() == menuItems.get(menuItems.size() - 1)) {
			String name = JOptionPane.showInputDialog(Controller.getInstance()
					.getDictionary().getPhrase("favorites_messagebox_rename_label"));
			// Cancelling the dialog returns null, and an empty name also stops here, so no group
			// is created in either case.
			if (name == null || name.length() <= 0)
				return;
			// This counts every group in the manager. If there are none, the new group gets
			// index 1.
			if (Controller.getInstance().getFavoriteManager().getGroups().size() == 0) {
				FavoriteGroup gp = new FavoriteGroup();
				gp.setName(name);
				gp.setId(-1);
				gp.setGroupIndex(1);
				Controller.getInstance().getFavoriteManager().addGroup(gp);
				Controller.getInstance().getFavoriteManager()
						.addFavoriteItem(gp, ci);

			} else {
				FavoriteGroup gp = new FavoriteGroup();
				gp.setName(name);
				gp.setId(-1);

				Vector<FavoriteGroup> groups = Controller.getInstance()
						.getFavoriteManager().getGroups();
				// The new index is the last listed group's index plus one; if the last group has
				// index 4, the new group gets 5.
				gp.setGroupIndex(groups.get(groups.size() - 1).getGroupIndex()
						+ 1);
				Controller.getInstance().getFavoriteManager().addGroup(gp);
				Controller.getInstance().getFavoriteManager()
						.addFavoriteItem(gp, ci);
			}

		} else {
			// This loop runs only to the size of groups, so the trailing new-group item can never
			// match here. The local groups variable above belongs to the other branch and is not
			// used in this one.
			for (int i = 0; i < this.groups.size(); i++) {
				if (e.getSource() == menuItems.get(i)) {
					Controller.getInstance().getFavoriteManager()
							.addFavoriteItem(groups.get(i), ci);
					return;
				}

			}
		}
	}

}
