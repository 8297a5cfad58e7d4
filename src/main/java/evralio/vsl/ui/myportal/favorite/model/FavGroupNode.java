/*
 * Swing tree node for one favorite group: it wraps a FavoriteGroup and shows its items as
 * FavItemNode children under a FavRootNode parent. The constructor copies the group's item list
 * into its own vector once, so later inserts and removals change only that vector and not the
 * group's list. This applies both to the methods here and to FavRootNode editing the vector
 * through getChildren. Three static comparators order the items, and sort reorders the vector in
 * place with one of them, skipping the localized recent contacts group.
 */
package evralio.vsl.ui.myportal.favorite.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.backend.favorite.FavoriteItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class FavGroupNode implements javax.swing.tree.MutableTreeNode {

	private FavRootNode root;
	private FavoriteGroup item;

        /**
         * Orders items by group index, smallest first. Indexes 3 and 1 give a positive result, so
         * the item at index 1 comes first.
         */
        public static class CustomComparator implements Comparator<FavItemNode> {

            @Override
            public int compare(FavItemNode item1, FavItemNode item2) {
               return (new Integer(item1.getItem().getGroupIndex())).compareTo(item2.getItem().getGroupIndex());
        }
    }

        /**
         * Orders items by trimmed, lowercased first name followed by surname, so Ann Lee becomes
         * annlee. Equal keys fall back to the display number of the preferred phone, or to the
         * first available phone when the preferred one is null or empty.
         */
        public static class FirstNameComparator implements Comparator<FavItemNode> {

        @Override
        public int compare(FavItemNode item1, FavItemNode item2) {
             try {
                ContactItem contact1 = item1.getItem().getCi();
                ContactItem contact2 = item2.getItem().getCi();
                String firstName1 = contact1.getContactFirstname().trim().toLowerCase() + contact1.getContactSurname().trim().toLowerCase();
                String firstName2 = contact2.getContactFirstname().trim().toLowerCase() + contact2.getContactSurname().trim().toLowerCase();
                if (firstName1 == null || firstName1.length() == 0) {
                    firstName1 = "";
                }
                if (firstName2 == null || firstName2.length() == 0) {
                    firstName2 = "";
                }
                if (firstName1.compareTo(firstName2) == 0) {
                    PhoneNumber num1 = contact1.getPhoneNumByIndex(item1.getItem().getPrefredPhoneIndex());
                    PhoneNumber num2 = contact2.getPhoneNumByIndex(item2.getItem().getPrefredPhoneIndex());
                    String sNum1 = "";
                    if (num1 != null && num1.getDisplayNumber().length() != 0) {
                        sNum1 = num1.getDisplayNumber();
                    } else {
                        sNum1 = contact1.getFirstAvailablePhone().getDisplayNumber();
                    }
                    String sNum2 = "";
                    if (num2 != null && num2.getDisplayNumber().length() != 0) {
                        sNum2 = num2.getDisplayNumber();
                    } else {
                        sNum2 = contact2.getFirstAvailablePhone().getDisplayNumber();
                    }
                    return sNum1.compareTo(sNum2);
                } else {
                    return firstName1.compareTo(firstName2);
                }
            } catch (Exception ex) {
                // Any exception in the comparison makes the pair count as equal, and
                // Collections.sort is stable, so such items keep their current relative order.
                return 0;
            }
        }
    }

        /**
         * Same key as FirstNameComparator but with surname first, so Ann Lee gives leeann, and
         * ties again fall back to phone display numbers. There is no catch here, so an exception
         * from a contact, name or phone propagates out of sort.
         */
        public static class LastNameComparator implements Comparator<FavItemNode> {

        @Override
        public int compare(FavItemNode item1, FavItemNode item2) {
             ContactItem contact1 = item1.getItem().getCi();
                ContactItem contact2 = item2.getItem().getCi();

                String lastName1 = contact1.getContactSurname().trim().toLowerCase() + contact1.getContactFirstname().trim().toLowerCase();
                String lastName2 = contact2.getContactSurname().trim().toLowerCase() + contact2.getContactFirstname().trim().toLowerCase();
                if (lastName1 == null || lastName1.length() == 0) {
                    lastName1 = "";
                }
                if (lastName2 == null || lastName2.length() == 0) {
                    lastName2 = "";
                }
                if (lastName1.compareTo(lastName2) == 0) {
                    PhoneNumber num1 = contact1.getPhoneNumByIndex(item1.getItem().getPrefredPhoneIndex());
                    PhoneNumber num2 = contact2.getPhoneNumByIndex(item2.getItem().getPrefredPhoneIndex());
                    String sNum1 = "";
                    if (num1 != null && num1.getDisplayNumber().length() != 0) {
                        sNum1 = num1.getDisplayNumber();
                    } else {
                        sNum1 = contact1.getFirstAvailablePhone().getDisplayNumber();
                    }
                    String sNum2 = "";
                    if (num2 != null && num2.getDisplayNumber().length() != 0) {
                        sNum2 = num2.getDisplayNumber();
                    } else {
                        sNum2 = contact2.getFirstAvailablePhone().getDisplayNumber();
                    }
                    return sNum1.compareTo(sNum2);
                }
                return lastName1.compareTo(lastName2);
        }
    }

	/**
	 * Display order of the item nodes; getChildAt and getIndex work on positions in this vector.
	 */
	private java.util.Vector<FavItemNode> children = new Vector<FavItemNode>();
        /**
         * The comparators hold no state, so one shared instance of each serves every group and is
         * also returned by getComparator.
         */
        private static FirstNameComparator firstNameComparator = new FirstNameComparator();
        private static LastNameComparator lastNameComparator = new LastNameComparator();
        private static CustomComparator customNameComparator = new CustomComparator();

	/**
	 * Builds one FavItemNode per item of the group, in the group's order and with this node as
	 * parent.
	 */
	public FavGroupNode(FavRootNode root, FavoriteGroup group) {
		super();
		this.root = root;
		item = group;
		for (int i = 0; i < group.getChildren().size(); i++) {
			FavItemNode childNode = new FavItemNode(this, group.getChildren().get(i));
			children.add(childNode);
		}
	}

	/**
	 * Returns the live vector; FavRootNode clears and refills it directly when it rebuilds the
	 * recent contacts group.
	 */
	public java.util.Vector<FavItemNode> getChildren() {
		return children;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.tree.TreeNode#children()
	 */
	@Override
	public Enumeration<FavItemNode> children() {
		return children.elements();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.tree.TreeNode#getAllowsChildren()
	 */
	@Override
	public boolean getAllowsChildren() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.tree.TreeNode#getChildAt(int)
	 */
	@Override
	public TreeNode getChildAt(int childIndex) {
		return children.get(childIndex);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.tree.TreeNode#getChildCount()
	 */
	@Override
	public int getChildCount() {
		return children.size();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
	 */
	@Override
	public int getIndex(TreeNode node) {
		return children.indexOf(node);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.tree.TreeNode#getParent()
	 */
	@Override
	public TreeNode getParent() {
		return root;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.tree.TreeNode#isLeaf()
	 */
	@Override
	public boolean isLeaf() {
		return false;
	}

	public FavoriteGroup getItem() {
		return item;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.tree.MutableTreeNode#insert(javax.swing.tree.MutableTreeNode,
	 * int)
	 */
	@Override
	public void insert(MutableTreeNode child, int index) {
		// Nodes that are not FavItemNode are silently ignored. The index must lie from 0 to the
		// child count, or insertElementAt throws.
		if (child instanceof FavItemNode) {
			FavItemNode node = (FavItemNode) child;
			children.insertElementAt(node, index);
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.tree.MutableTreeNode#remove(int)
	 */
	@Override
	public void remove(int index) {
		children.remove(index);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * javax.swing.tree.MutableTreeNode#remove(javax.swing.tree.MutableTreeNode)
	 */
	@Override
	public void remove(MutableTreeNode child) {
		if (child instanceof FavItemNode) {
			FavItemNode node = (FavItemNode) child;
			children.remove(node);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.tree.MutableTreeNode#removeFromParent()
	 */
	@Override
	public void removeFromParent() {
		// Drops this group only from the root's vector and fires no tree model event, so a visible
		// tree must be refreshed by the caller.
		if (getParent() instanceof FavRootNode) {
			FavRootNode root = (FavRootNode) getParent();
			root.remove(this);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * javax.swing.tree.MutableTreeNode#setParent(javax.swing.tree.MutableTreeNode
	 * )
	 */
	@Override
	public void setParent(MutableTreeNode newParent) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * javax.swing.tree.MutableTreeNode#setUserObject(java.lang.Object)
	 */
	@Override
	public void setUserObject(Object object) {
	}

	/**
	 * Linear search by object identity rather than equals. It returns the node whose item is the
	 * very same FavoriteItem, or null when none matches or there are no children.
	 */
	public FavItemNode getItem(FavoriteItem child) {
		Iterator iterator = children.iterator();
		FavItemNode node;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			node = (FavItemNode) iterator.next();
		} while (node.getItem() != child);
		return node;
	}

	// method: 2 = by first name, 1 = by last name, 0 = custom order
	public void sort(int method) {
            // The recent contacts group is recognized only by its name matching the localized
            // phrase that FavRootNode gives it. Its items keep call history order.
            if (item.getName().equals(Controller.getInstance().getDictionary().getPhrase("recent_contacts")))
                return;
            if (method == 2) {
                Collections.sort(children, firstNameComparator);
            } else if (method == 1) {
                Collections.sort(children, lastNameComparator);
            } else if (method == 0) {
                Collections.sort(children, customNameComparator);
            }
	}

        /**
         * Unlike sort, an unknown method falls back to the first name comparator: getComparator(5)
         * returns firstNameComparator, while sort(5) changes nothing.
         */
        public static Comparator<FavItemNode> getComparator(int method) {
            if (method == 2)
                return firstNameComparator;
            else if (method == 1)
                return lastNameComparator;
            else if (method == 0)
                return customNameComparator;
            return firstNameComparator;
        }

}
