/*
 * Root node of the favorites tree. Its children are FavGroupNodes, one per FavoriteGroup the
 * favorite manager holds at construction, plus an optional recent contacts group built from the
 * call history. updateRecentCallerNote adds, refills or removes that group according to the
 * favshowrecent client setting and the latest calls; both it and sort look for the group at index
 * 0. Given a DefaultTreeModel, structural changes go through the model; given null, as in the
 * constructor, the vector is edited directly. setNodeMouseOver keeps the hover mark on one item
 * node.
 */
package evralio.vsl.ui.myportal.favorite.model;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.backend.favorite.FavoriteItem;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class FavRootNode implements MutableTreeNode {

	private java.util.Vector<FavGroupNode> children = new Vector<FavGroupNode>();
        /**
         * The tree redrawn by updateUI at the end of every updateRecentCallerNote call.
         */
        private JTree tree;

        /**
         * The recent group is built first, while children is still empty, so when it is created it
         * lands at index 0, ahead of the favorite groups. The tree passed in is already redrawn
         * during this call.
         */
        public FavRootNode(JTree tree) {
		super();
                this.tree = tree;
                updateRecentCallerNote(null);
		java.util.Vector<FavoriteGroup> groups = Controller.getInstance().getFavoriteManager().getGroups();
		for (FavoriteGroup gp : groups) {
			FavGroupNode gpNode = new FavGroupNode(this, gp);
			children.add(gpNode);
		}
	}

        /**
         * Synchronized so two calls on the same root cannot interleave. With the setting off, an
         * existing recent group is removed. With it on, an existing group at index 0 is cleared
         * and refilled from the latest calls, or removed when there are none. When no such group
         * exists, one is created only if there are calls.
         */
        public synchronized void updateRecentCallerNote(DefaultTreeModel model) {
            if (!Application.getInstance().getClientSettings().getString("favshowrecent").equals("1")) {
                // Removing through the model fires a removal event to the tree; without a model
                // the vector entry is simply dropped.
                if (children.size() > 0 && children.get(0).getItem().getName().equals(Controller.getInstance().getDictionary().getPhrase("recent_contacts"))) {
                    FavGroupNode callNodes = children.get(0);
                    if (model != null) {
                        model.removeNodeFromParent(callNodes);
                    } else {
                        children.remove(0);
                    }
                }
                return;
            }
            Vector<CallHistoryItem> vctRecentCalls = Controller.getInstance().getCallHistoryManager().getLatestCallItems();
            Controller.getInstance().getLogger().LogStandard(getClass(), "updateRecentCallerNote", "vctRecentCalls size:" + vctRecentCalls.size());
            if (children.size() > 0 && children.get(0).getItem().getName().equals(Controller.getInstance().getDictionary().getPhrase("recent_contacts"))) {
                FavGroupNode callNodes = children.get(0);
                FavoriteGroup callGp = children.get(0).getItem();
                // The group's item list and the node's child vector are cleared and then filled
                // side by side, because FavGroupNode copied the item list only when it was built.
                callGp.getChildren().clear();
                callNodes.getChildren().clear();
                if (vctRecentCalls.size() > 0) {
                for (int i = 0; i < vctRecentCalls.size(); i++) {
                    ContactItem ci = vctRecentCalls.get(i).getAssociatedContact();
                    if (ci != null)
                        ci = Controller.getInstance().getContactManager().getContactItem(ci.getContactSource(), ci.getEntryID());
                    FavoriteItem item = new FavoriteItem(callGp);
                    // Recent items get favorite IDs 0, -1, -2 and so on, and group indexes in call
                    // order. For the third call i is 2, giving ID -2 and index 2.
                    item.setFavID(-1 * i);
                    item.setGroupIndex(i);
                    item.setPrefredPhoneIndex(-1);
                    if (ci != null) {
                        item.setSourceID(ci.getContactSource());
                        item.setObjID(ci.getEntryID());
                    } else {
                        // With no known contact, a placeholder named with the localized
                        // unknown-contact phrase carries the other party's number. That is the
                        // calling number when the direction is 0 and the called number otherwise.
                        ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                        ci.setContactFirstname(Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact1"));
                        ci.setContactPhoneExtension(new PhoneNumber(vctRecentCalls.get(i).getDirection() == 0? vctRecentCalls.get(i).getCallingNumber().getDisplayNumber() : vctRecentCalls.get(i).getCalledNumber().getDisplayNumber()));
                        item.setSourceID(ContactItem.ContactSources.SOURCE_UNKNOWN);
                        item.setObjID("");
                    }
                    // A blank full name is replaced by the first available phone's display number,
                    // so the row shows the number instead.
                    if (ci.getContactFullName().trim().length() == 0)
                        ci.setContactFirstname(ci.getFirstAvailablePhone().getDisplayNumber());
                    item.setCi(ci);

                    FavItemNode childNode = new FavItemNode(callNodes, item);
                    callNodes.getItem().getChildren().add(item);
                    callNodes.getChildren().add(childNode);

                }
                } else {
                    // No recent calls are left, so the emptied group is removed rather than shown.
                    if (model != null) {
                        model.removeNodeFromParent(callNodes);
                    } else {
                        children.remove(0);
                    }
                }
            } else {
                if (vctRecentCalls.size() > 0) {


                // The new recent group gets group index -1 and ID -999. It takes the same
                // localized name that the checks here and in sort match on.
                FavoriteGroup callGp = new FavoriteGroup();
                callGp.setGroupIndex(-1);
                callGp.setId(-999);
                callGp.setName(Controller.getInstance().getDictionary().getPhrase("recent_contacts"));

                FavGroupNode callNodes = new FavGroupNode(this, callGp);
                // Through the model, the group goes to index 0 with an insert event. Without a
                // model it is appended, which puts it at index 0 only when children is empty, as
                // in the constructor. Its items are added after this insert.
                if (model != null)
                    model.insertNodeInto(callNodes, this, 0);
                else
                    children.add(callNodes);
                for (int i = 0; i < vctRecentCalls.size(); i++) {
                    ContactItem ci = vctRecentCalls.get(i).getAssociatedContact();
                    if (ci != null)
                        ci = Controller.getInstance().getContactManager().getContactItem(ci.getContactSource(), ci.getEntryID());
                    FavoriteItem item = new FavoriteItem(callGp);
                    item.setFavID(-1 * i);
                    item.setGroupIndex(i);
                    item.setPrefredPhoneIndex(-1);
                    if (ci != null) {
                        item.setSourceID(ci.getContactSource());
                        item.setObjID(ci.getEntryID());
                        item.setCi(ci);
                         FavItemNode childNode = new FavItemNode(callNodes, item);
                    callNodes.getItem().getChildren().add(item);
                    callNodes.getChildren().add(childNode);
                    } else {
                        ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                        ci.setContactFirstname(Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact1"));
                        ci.setContactPhoneExtension(new PhoneNumber(vctRecentCalls.get(i).getDirection() == 0? vctRecentCalls.get(i).getCallingNumber().getDisplayNumber() : vctRecentCalls.get(i).getCalledNumber().getDisplayNumber()));
                        item.setSourceID(ci.getContactSource());
                        item.setObjID(ci.getEntryID());
                        item.setCi(ci);
                         FavItemNode childNode = new FavItemNode(callNodes, item);
                    callNodes.getItem().getChildren().add(item);
                    callNodes.getChildren().add(childNode);
                    }
                    // A blank name falls back to the call's own number, chosen by direction as for
                    // the placeholder.
                    if (ci.getContactFullName().trim().length() == 0)
                        ci.setContactFirstname(vctRecentCalls.get(i).getDirection() == 0? vctRecentCalls.get(i).getCallingNumber().getDisplayNumber() : vctRecentCalls.get(i).getCalledNumber().getDisplayNumber());

                }
                }
            }
            // Redraws the whole tree, which also covers items added after the group's insert
            // event.
            tree.updateUI();
        }

        /**
         * Clears the hover flag on every item node except the given one, then sets it on that
         * node; passing null clears them all. Each change is reported through
         * DefaultTreeModel.valueForPathChanged with the path root, group, item, which fires a
         * node-changed event so the row repaints. Exceptions are logged, not thrown.
         */
        public void setNodeMouseOver(DefaultTreeModel model, FavItemNode node) {
            try {
                for (int i = 0; i < getChildCount(); i++) {
                    FavGroupNode gpNode = (FavGroupNode) getChildAt(i);

                    for (int j = 0; j < gpNode.getChildren().size(); j++) {
                        if (gpNode.getChildren().get(j).isMouseOver() && gpNode.getChildren().get(j) != node) {
                            gpNode.getChildren().get(j).setMouseOver(false);
                            model.valueForPathChanged(new TreePath(new Object[]{this, gpNode.getChildren().get(j).getParent(), gpNode.getChildren().get(j)}), gpNode.getChildren().get(j));
                        }
                    }
                    // This sits inside the group loop but acts at most once, because the node is
                    // marked on the first pass.
                    if (node != null && !node.isMouseOver()) {
                        node.setMouseOver(true);
                        model.valueForPathChanged(new TreePath(new Object[]{this, node.getParent(), node}), node);
                    }
               }

            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.tree.TreeNode#children()
	 */
	@Override
	public Enumeration<FavGroupNode> children() {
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
		// A null parent marks this node as the tree's root.
		return null;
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

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.tree.MutableTreeNode#insert(javax.swing.tree.MutableTreeNode,
	 * int)
	 */
	@Override
	public void insert(MutableTreeNode child, int index) {
		if (child instanceof FavGroupNode) {
			FavGroupNode node = (FavGroupNode) child;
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
		if (child instanceof FavGroupNode) {
			FavGroupNode node = (FavGroupNode) child;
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
	 * Finds the group node whose FavoriteGroup is the very same object, comparing by identity.
	 * Returns null when none matches.
	 */
	public FavGroupNode getGroup(FavoriteGroup group) {
		Iterator iterator = children.iterator();
		FavGroupNode node;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			node = (FavGroupNode) iterator.next();
		} while (node.getItem() != group);
		return node;
	}

	/**
	 * With the setting off, every group is passed to FavGroupNode.sort, which still skips a group
	 * named like the recent one. With it on, the group at index 0 is skipped when it has the
	 * recent contacts name, and all others are sorted.
	 */
	public void sort(int method) {
            if (!Application.getInstance().getClientSettings().getString("favshowrecent").equals("1")) {
            for (FavGroupNode gp : children) {
			gp.sort(method);
		} }else {
                // when present, the recent contacts group sits at index 0 and keeps its order
                for (int i = 0; i < children.size(); i++) {
                    FavGroupNode gp = children.get(i);
                    if (i == 0 && gp.getItem().getName().equals(Controller.getInstance().getDictionary().getPhrase("recent_contacts")))
                        continue;
                    gp.sort(method);
                }
            }
	}

}
