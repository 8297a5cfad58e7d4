package evralio.vsl.ui.settings.model;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * A top-level node of the settings tree (e.g. "my preferences"). Its children are the pages
 * (SubModule) in the order they are added; its state is the sum of theirs.
 */
public class Module implements TreeNode {

	private String name;
	private String text;
	private Vector<SubModule> subModules = new Vector<SubModule>();

	public Module(String name, String text) {
		this.name = name;
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	/**
	 * The live vector: pages are added to the module through it.
	 */
	public Vector<SubModule> getSubModules() {
		return subModules;
	}

	public boolean isError() {
		for (SubModule sub : subModules) {
			if (sub.isError())
				return true;
		}
		return false;
	}

	public boolean isWarning() {
		for (SubModule sub : subModules) {
			if (sub.isWarning())
				return true;
		}
		return false;
	}

	public Vector<SetupError> getSetupErrors() {
		Vector<SetupError> result = new Vector<SetupError>();
		for (SubModule sub : subModules) {
			result.addAll(sub.getSetupErrors());
		}
		return result;
	}

	public Enumeration<SubModule> children() {
		return subModules.elements();
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public TreeNode getChildAt(int childIndex) {
		return subModules.get(childIndex);
	}

	public int getChildCount() {
		return subModules.size();
	}

	public int getIndex(TreeNode node) {
		return subModules.indexOf(node);
	}

	public TreeNode getParent() {
		return null;
	}

	public boolean isLeaf() {
		return false;
	}

	public String toString() {
		return text;
	}
}
