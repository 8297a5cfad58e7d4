/*
 * Presents one favorite group as a Swing tree node that sits under a FavRootNode and holds one
 * FavItemNode per item in the group. The constructor builds the child list from the group's items,
 * and the insert, remove and sort methods then change only that list. Sorting reorders the
 * children with one of three shared comparators: the stored group index, the first name, or the
 * surname. For both name comparators, entries with equal names are ordered by phone number.
 */
package evralio.vsl.ui.mini.minifavbar.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.backend.favorite.FavoriteItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class FavGroupNode implements MutableTreeNode {
	/**
	 * Orders items by their stored group index, ascending; for indices 3 and 1 the result is
	 * positive, so index 1 sorts first.
	 */
	static public class CustomComparator implements Comparator<FavItemNode> {
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */

		public int compare(FavItemNode i1, FavItemNode i2) {
			// Using Integer.compareTo instead of subtracting the two indices cannot overflow, even
			// for extreme values.
			Integer n1 = new Integer(
					i1.getItem().getGroupIndex());
			Integer n2 = new Integer(
					i2.getItem().getGroupIndex());
			return n1.compareTo(n2);
		}
	}

	/**
	 * Compares first names after trimming and lowercasing them, so "Anna " and "anna" tie; ties
	 * then fall back to the phone number.
	 */
	static public class FirstNameComparator implements Comparator<FavItemNode> {
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */

		public int compare(FavItemNode i1, FavItemNode i2) {
			try {
				ContactItem ci1 = i1.getItem().getCi();
				ContactItem ci2 = i2.getItem().getCi();
				// A null first name becomes the empty string, so it sorts before every non-empty
				// name.
				String s1 = ci1.getContactFirstname() == null ? "" : ci1.getContactFirstname().trim().toLowerCase();
				String s2 = ci2.getContactFirstname() == null ? "" : ci2.getContactFirstname().trim().toLowerCase();
				if (s1 == null || s1.length() == 0)
					s1 = "";
				if (s2 == null || s2.length() == 0)
					s2 = "";

				if (s1.compareTo(s2) == 0) {
					PhoneNumber p1 = ci1.getPhoneNumByIndex(i1.getItem()
							.getPrefredPhoneIndex());
					PhoneNumber p2 = ci2.getPhoneNumByIndex(i2.getItem()
							.getPrefredPhoneIndex());
					String ss1 = "";
					// The preferred phone counts only if it exists and its display text is
					// non-empty; otherwise the contact's first available phone is used, and
					// failing that the empty string.
					if(p1 != null && p1.getDisplayNumber().length() != 0)
						ss1 = p1.getDisplayNumber();
					else
					if(ci1.getFirstAvailablePhone() != null)
						ss1 = ci1.getFirstAvailablePhone().getDisplayNumber();

					String ss2 = "";
					if(p2 != null && p2.getDisplayNumber().length() != 0)
						ss2 = p2.getDisplayNumber();
					else
					if(ci2.getFirstAvailablePhone() != null)
						ss2 = ci2.getFirstAvailablePhone().getDisplayNumber();
					
					// Display numbers compare as text, not as numbers, so "10" sorts before "9".
					return ss1.compareTo(ss2);

				}
				return s1.compareTo(s2);
			} catch (Exception ex) {
				// Any exception, such as a contact that is missing, is logged here, and the pair
				// is then reported as equal.
				Controller.getInstance().getLogger().LogException(ex);
			}
			return 0;
		}
	}

	/**
	 * Works like FirstNameComparator but uses the surname, with the same phone-number tie-break
	 * and the same exception handling.
	 */
	static public class LastNameComparator implements Comparator<FavItemNode> {
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */

		public int compare(FavItemNode i1, FavItemNode i2) {
			try {
				ContactItem ci1 = i1.getItem().getCi();
				ContactItem ci2 = i2.getItem().getCi();
				String s1 = ci1.getContactSurname() == null ? "" : ci1.getContactSurname().trim().toLowerCase();
				String s2 = ci2.getContactSurname() == null ? "" : ci2.getContactSurname().trim().toLowerCase();
				if (s1 == null || s1.length() == 0)
					s1 = "";
				if (s2 == null || s2.length() == 0)
					s2 = "";

				if (s1.compareTo(s2) == 0) {
					PhoneNumber p1 = ci1.getPhoneNumByIndex(i1.getItem()
							.getPrefredPhoneIndex());
					PhoneNumber p2 = ci2.getPhoneNumByIndex(i2.getItem()
							.getPrefredPhoneIndex());
					String ss1 = "";
					if(p1 != null && p1.getDisplayNumber().length() != 0)
						ss1 = p1.getDisplayNumber();
					else
					if(ci1.getFirstAvailablePhone() != null)
						ss1 = ci1.getFirstAvailablePhone().getDisplayNumber();

					String ss2 = "";
					if(p2 != null && p2.getDisplayNumber().length() != 0)
						ss2 = p2.getDisplayNumber();
					else
					if(ci2.getFirstAvailablePhone() != null)
						ss2 = ci2.getFirstAvailablePhone().getDisplayNumber();
					
					return ss1.compareTo(ss2);
				}
				return s1.compareTo(s2);
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
			return 0;

		}
	}

	/**
	 * The order of this vector is the order in which the tree shows the items; sort rearranges it
	 * in place.
	 */
	private Vector<FavItemNode> children = new Vector<FavItemNode>();
	private FavoriteGroup item;
	/**
	 * All group nodes share these comparator instances, since the comparators keep no state of
	 * their own.
	 */
	private static FirstNameComparator firstNameComparator = new FirstNameComparator();
	private static LastNameComparator lastNameComparator = new LastNameComparator();
	private static CustomComparator customNameComparator = new CustomComparator();
	/**
	 * This node always reports this reference as its parent, and setParent does not change it.
	 */
	private FavRootNode root;
	public FavGroupNode(FavRootNode root, FavoriteGroup item) {
		super();
		this.root = root;
		this.item = item;
		// Builds one child node per group item, in the group's own order.
		for (int i = 0; i < item.getChildren().size(); i++) {
			FavItemNode child = new FavItemNode(this, item
					.getChildren().get(i));
			children.add(child);
		}
	}

	/**
	 * Returns the live vector, so any change a caller makes shows up in the tree directly.
	 */
	public Vector<FavItemNode> getChildren() {
		return children;
	}
	public Enumeration<FavItemNode> children() {
		return children.elements();
	}

	public boolean getAllowsChildren() {

		return true;
	}

	public TreeNode getChildAt(int ch) {
		return children.get(ch);
	}

	public int getChildCount() {
		return children.size();
	}

	public int getIndex(TreeNode n) {
		return children.indexOf(n);
	}

	public TreeNode getParent() {

		return root;
	}

	public boolean isLeaf() {

		return false;
	}

	public FavoriteGroup getItem() {
		return item;
	}

	/**
	 * A child that is not a FavItemNode is ignored. The index must lie between 0 and the child
	 * count, or the Vector throws.
	 */
	public void insert(MutableTreeNode child, int index) {
		if (child instanceof FavItemNode) {
			FavItemNode node = (FavItemNode) child;
			children.insertElementAt(node, index);

		}

	}

	public void remove(int index) {
		children.remove(index);
	}

	public void remove(MutableTreeNode child) {
		if (child instanceof FavItemNode) {
			FavItemNode node = (FavItemNode) child;
			children.remove(node);
		}
	}

	/**
	 * Does nothing unless the parent is a FavRootNode, which includes the case of a null root.
	 */
	public void removeFromParent() {
		if (getParent() instanceof FavRootNode) {
			FavRootNode root = (FavRootNode) getParent();
			root.remove(this);

		}
	}

	public void setParent(MutableTreeNode newParent) {
	}

	public void setUserObject(Object object) {
	}

	/**
	 * Matches by object identity rather than by equals, and returns null when no child wraps the
	 * given item.
	 */
	public FavItemNode getItem(FavoriteItem child) {
		for (FavItemNode node : children) {
			if (node.getItem() == child)
				return node;
		}
		return null;
	}

	// sort types: 2 = first name, 1 = last name, 0 = custom order
	public void sort(int sortType) {
		// Any other sortType leaves the order unchanged. Collections.sort is stable, so entries
		// that compare equal keep their current relative order.
		if (sortType == 2)
			Collections.sort(children, firstNameComparator);
		else if (sortType == 1)
			Collections.sort(children, lastNameComparator);
		else if (sortType == 0)
			Collections.sort(children, customNameComparator);
	}

	/**
	 * Unlike sort, an unknown sortType falls back to the first-name comparator here.
	 */
	public static Comparator<FavItemNode> getComparator(int sortType) {
		if (sortType == 2)
			return firstNameComparator;
		else if (sortType == 1)
			return lastNameComparator;
		else if (sortType == 0)
			return customNameComparator;
		else
			return firstNameComparator;
	}
}
