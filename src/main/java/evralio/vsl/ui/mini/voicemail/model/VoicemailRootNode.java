/*
 * Builds the root of a Swing tree of voicemails. The constructor fetches the local user's voice
 * mails from the controller, keeps those whose status equals the given mode, and wraps each one in
 * a VoicemailItemNode that points back to this root. The children vector is the one store behind
 * every TreeNode query, the insert and remove mutators and the three getChildNode lookups, so its
 * order is the display order. The root reports no parent and ignores reparenting and user objects.
 */
package evralio.vsl.ui.mini.voicemail.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class VoicemailRootNode implements MutableTreeNode
{
	/**
	 * Holds the filtered entries in the order the voice mail manager returned them.
	 */
	private Vector<VoicemailItemNode>	children	= new Vector<VoicemailItemNode>();
	private int							mode;
	/**
	 * Filled once in the constructor and not changed afterwards, while children can be.
	 */
	private Vector<VoiceMailEntry>		items;
	
	public VoicemailRootNode(int mode)
	{
		this.mode = mode;
		
		items = new Vector<VoiceMailEntry>();
		Vector<VoiceMailEntry> allItems = Controller.getInstance().getVoiceMailManager().getVoiceMails((int) Controller.getInstance().getUserManager().getLocalUser().getUserID());
		for (int i = 0; i < allItems.size(); i++)
		{
			// Example: with mode 1, entries of status 0, 1 and 1 keep only the last two.
			if (allItems.get(i).getStatus() == this.mode)
				items.add(allItems.get(i));
		}
		
		for (int i = 0; i < items.size(); i++)
		{
			VoicemailItemNode entry = new VoicemailItemNode(this, items.get(i));
			children.add(entry);
		}
	}
	
	@Override
	public Enumeration<VoicemailItemNode> children()
	{
		return children.elements();
	}
	
	/**
	 * Returns the live vector, so edits made through it change what the tree reports.
	 */
	public Vector<VoicemailItemNode> getChildren()
	{
		return children;
	}
	
	@Override
	public boolean getAllowsChildren()
	{
		return true;
	}
	
	@Override
	public TreeNode getChildAt(int childIndex)
	{
		return children.get(childIndex);
	}
	
	@Override
	public int getChildCount()
	{
		return children.size();
	}
	
	@Override
	public int getIndex(TreeNode node)
	{
		return children.indexOf(node);
	}
	
	@Override
	public TreeNode getParent()
	{
		return null;
	}
	
	@Override
	public boolean isLeaf()
	{
		// Reports non-leaf even when there are no children.
		return false;
	}
	
	@Override
	public void insert(MutableTreeNode child, int index)
	{
		// A child of any other type is dropped without notice, and its parent is not set here.
		if (child instanceof VoicemailItemNode)
		{
			VoicemailItemNode node = (VoicemailItemNode) child;
			children.insertElementAt(node, index);
		}
	}
	
	@Override
	public void remove(int index)
	{
		// An index out of range throws from Vector.remove.
		children.remove(index);
	}
	
	@Override
	public void remove(MutableTreeNode child)
	{
		if (child instanceof VoicemailItemNode)
		{
			VoicemailItemNode node = (VoicemailItemNode) child;
			children.remove(node);
		}
	}
	
	@Override
	public void removeFromParent()
	{
	}
	
	@Override
	public void setParent(MutableTreeNode newParent)
	{
	}
	
	@Override
	public void setUserObject(Object object)
	{
	}
	
	/**
	 * Keeps only nodes whose contact is internal and whose entry ID, parsed as an integer, equals
	 * the user's ID; an entry ID that fails to parse throws inside the try, so that node is
	 * skipped and the loop goes on.
	 */
	public Vector<VoicemailItemNode> getChildNode(UserItem user)
	{
		Vector<VoicemailItemNode> result = new Vector<VoicemailItemNode>();
		
		for (int i = 0; i < children.size(); i++)
		{
			try
			{
				VoicemailItemNode node = children.get(i);
				// only contacts of source 0 carry a user ID as entry ID
				if (node.getItem().getAssociatedContact() != null)
					if (node.getItem().getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
						if (Integer.parseInt(node.getItem().getAssociatedContact().getEntryID()) == user.getUserID())
							result.add(node);
			}
			catch (Exception e)
			{
			}
		}
		return result;
	}
	
	public Vector<VoicemailItemNode> getChildNode(ContactItem ci)
	{
		Vector<VoicemailItemNode> result = new Vector<VoicemailItemNode>();
		for (int i = 0; i < children.size(); i++)
		{
			VoicemailItemNode node = children.get(i);
			if (node.getItem().getAssociatedContact() != null)
			{
				if (node.getItem().getAssociatedContact().getContactSource() == ci.getContactSource())
				{
					// A node whose entry ID is null never matches, even when ci's entry ID is also
					// null.
					if (node.getItem().getAssociatedContact().getEntryID() != null
							&& node.getItem().getAssociatedContact().getEntryID().equals(ci.getEntryID()))
					{
						result.add(node);
					}
				}
			}
		}
		return result;
	}
	
	public VoicemailItemNode getChildNode(VoiceMailEntry item)
	{
		for (int i = 0; i < children.size(); i++)
		{
			VoicemailItemNode node = children.get(i);
			// Matches by identity, not equals, so only the same entry object is found; returns the
			// first hit, or null if there is none.
			if (node.getItem() == item)
			{
				return node;
			}
		}
		return null;
	}
}
