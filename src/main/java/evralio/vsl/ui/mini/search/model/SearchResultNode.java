package evralio.vsl.ui.mini.search.model;

import evralio.vsl.backend.contacts.ContactItem;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One contact found by a search: a leaf directly under the result root.
 */
public class SearchResultNode extends DefaultMutableTreeNode {

	public SearchResultNode(SearchResultRootNode root, ContactItem item) {
		super(item, false);
		setParent(root);
	}

	public ContactItem getItem() {
		return (ContactItem) getUserObject();
	}

	/**
	 * The trees repaint a row with valueForPathChanged(path, node), which passes the node itself:
	 * only an item of the node's own type replaces the item.
	 */
	public void setUserObject(Object object) {
		if (object instanceof ContactItem) {
			super.setUserObject(object);
		}
	}

	public String toString() {
		return getItem().getContactFullName();
	}
}
