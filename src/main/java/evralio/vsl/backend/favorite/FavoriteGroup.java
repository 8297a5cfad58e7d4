package evralio.vsl.backend.favorite;

import evralio.vsl.backend.contacts.ContactItem;

import java.util.Vector;

/**
 * One favourite group of the local user (a row of tblfavoritegroups) with its items, in the order
 * of their group index.
 */
public class FavoriteGroup {

	private int id;
	private String name = "";
	private int groupIndex;
	private final Vector<FavoriteItem> children = new Vector<FavoriteItem>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	/**
	 * The live list: the FavoriteManager adds and removes items here.
	 */
	public Vector<FavoriteItem> getChildren() {
		return children;
	}

	/**
	 * The highest group index of the items, 0 for an empty group; a new item goes after it.
	 */
	public int getMaxChildIndex() {
		int max = 0;
		synchronized (children) {
			for (FavoriteItem item : children) {
				if (item.getGroupIndex() > max)
					max = item.getGroupIndex();
			}
		}
		return max;
	}

	/**
	 * Whether an item of this group refers to this contact (same source and entry id).
	 */
	public boolean contacinsContact(ContactItem ci) {
		synchronized (children) {
			for (FavoriteItem item : children) {
				if (item.getSourceID() == ci.getContactSource() && item.getObjID() != null && item.getObjID().equals(ci.getEntryID()))
					return true;
			}
		}
		return false;
	}

	/**
	 * The name, as group choosers show it.
	 */
	public String toString() {
		return name;
	}
}
