/*
 * Acts as the parentless root of the search-result tree and holds only SearchResultNode children
 * in a Vector. Insert and remove silently ignore any other node type, and the parent and
 * user-object setters do nothing. Two shared comparators order children case-insensitively by
 * contact first name or surname. Two lookups find a child either by an internal user's ID or by a
 * contact's source and entry ID, returning null when nothing matches.
 */
package evralio.vsl.ui.mini.search.model;

import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class SearchResultRootNode implements MutableTreeNode
{
    public static class FirstNameComparator implements Comparator<SearchResultNode>
    {
	public int compare(SearchResultNode item1, SearchResultNode item2)
	{
	    return item1.getItem().getContactFirstname()
				.compareToIgnoreCase(item2.getItem().getContactFirstname());
	}

    }

    public static class LastNameComparator implements Comparator<SearchResultNode>
    {
	public int compare(SearchResultNode item1, SearchResultNode item2)
	{
	    return item1.getItem().getContactSurname()
				.compareToIgnoreCase(item2.getItem().getContactSurname());
	}

    }

    /**
     * Returned as is by getChildren, so callers that sort or edit that Vector change this node's
     * children directly.
     */
    private Vector<SearchResultNode> children = new Vector<SearchResultNode>();

    private final static FirstNameComparator firstNameComparator = new FirstNameComparator();
    private final static LastNameComparator lastNameComparator = new LastNameComparator();

    public Enumeration<SearchResultNode> children()
    {
	return children.elements();
    }

    public Vector<SearchResultNode> getChildren()
    {
	return children;
    }

    public boolean getAllowsChildren()
    {
	return true;
    }

    public TreeNode getChildAt(int childIndex)
    {
	// Vector.get throws for an index outside 0 to size minus 1.
	return (TreeNode) children.get(childIndex);
    }

    public int getChildCount()
    {
	return children.size();
    }

    public int getIndex(TreeNode node)
    {
	// Yields -1 when the node is not a child.
	return children.indexOf(node);
    }

    public TreeNode getParent()
    {
	return null;
    }

    public boolean isLeaf()
    {
	return false;
    }

    /**
     * The index must lie between 0 and the child count, or Vector throws.
     */
    public void insert(MutableTreeNode child, int index)
    {
	if (child instanceof SearchResultNode)
	{
	    SearchResultNode node = (SearchResultNode) child;
	    children.insertElementAt(node, index);
	}
    }

    public void remove(int index)
    {
	children.remove(index);
    }

    public void remove(MutableTreeNode child)
    {
	if (child instanceof SearchResultNode)
	{
	    SearchResultNode node = (SearchResultNode) child;
	    children.remove(node);
	}
    }

    /**
     * No-op, as this node has no parent.
     */
    public void removeFromParent()
    {
    }

    public void setParent(MutableTreeNode newParent)
    {
    }

    public void setUserObject(Object object)
    {
    }

    /**
     * One shared instance per comparator is enough, because neither keeps any state.
     */
    public static FirstNameComparator getFirstNameComparator()
    {
	return firstNameComparator;
    }

    public static LastNameComparator getLastNameComparator()
    {
	return lastNameComparator;
    }

    /**
     * Only internal contacts match, and their entry ID is parsed as an int, so entry ID "42"
     * matches user ID 42. The first match is returned.
     */
    public SearchResultNode getChildNode(UserItem ui)
    {
	for (int i = 0; i < children.size(); i++)
	{
	    SearchResultNode node = children.get(i);
	    if(node.getItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL && Integer.parseInt(node.getItem().getEntryID()) == ui.getUserID())
	    {
		return node;
	    }
	}
	return null;
    }
    
    /**
     * Needs both the same source and an equal entry ID string, so equal IDs from different sources
     * do not match.
     */
    public SearchResultNode getChildNode(ContactItem ci)
    {
	for (int i = 0; i < children.size(); i++)
	{
	    SearchResultNode node = children.get(i);
	    if(node.getItem().getContactSource() == ci.getContactSource() && node.getItem().getEntryID().equals(ci.getEntryID()))
	    {
		return node;
	    }
	}
	return null;
    }
}
