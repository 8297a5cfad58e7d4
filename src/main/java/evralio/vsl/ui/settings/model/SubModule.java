package evralio.vsl.ui.settings.model;

import evralio.vsl.ui.settings.profile.Profile;
import evralio.vsl.ui.settings.view.renderers.SetupRenderer;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * One settings page: a leaf of the settings tree holding its ConfigItems and the renderer that
 * draws them. Loading, saving and validation are passed on to every item in order.
 */
public class SubModule implements TreeNode {

	private Module parent;
	private String name;
	private String text;
	private Vector<ConfigItem> configItems = new Vector<ConfigItem>();
	private SetupRenderer renderer;

	public SubModule(Module parent, String name, String text) {
		this.parent = parent;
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
	 * The live vector: items are added to the page through it.
	 */
	public Vector<ConfigItem> getConfigItems() {
		return configItems;
	}

	public SetupRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(SetupRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * The first item with this name, or null.
	 */
	public ConfigItem getItemByName(String name) {
		for (ConfigItem item : configItems) {
			if (item != null && name.equals(item.getName()))
				return item;
		}
		return null;
	}

	public void load() {
		for (ConfigItem item : configItems) {
			item.load();
		}
	}

	public void save() {
		for (ConfigItem item : configItems) {
			item.save();
		}
	}

	/**
	 * Every item is checked, even after one fails, so each one collects its own errors.
	 */
	public boolean checkValid() {
		boolean result = true;
		for (ConfigItem item : configItems) {
			if (!item.checkValid())
				result = false;
		}
		return result;
	}

	public Vector<SetupError> getSetupErrors() {
		Vector<SetupError> result = new Vector<SetupError>();
		for (ConfigItem item : configItems) {
			result.addAll(item.getSetupErrors());
		}
		return result;
	}

	public boolean isError() {
		for (ConfigItem item : configItems) {
			if (item.isError())
				return true;
			for (SetupError err : item.getSetupErrors()) {
				if (err.getType() == SetupError.TYPE_ERROR)
					return true;
			}
		}
		return false;
	}

	public boolean isWarning() {
		for (ConfigItem item : configItems) {
			if (item.isWarning())
				return true;
			for (SetupError err : item.getSetupErrors()) {
				if (err.getType() != SetupError.TYPE_ERROR)
					return true;
			}
		}
		return false;
	}

	/**
	 * A page counts as locked when the profile locks any of its items.
	 */
	public boolean isLocked(Profile profile) {
		if (profile == null)
			return false;
		for (ConfigItem item : configItems) {
			if (profile.isKeyLocked(item.getKey(), item.getSource()))
				return true;
		}
		return false;
	}

	public Enumeration<TreeNode> children() {
		return new Vector<TreeNode>().elements();
	}

	public boolean getAllowsChildren() {
		return false;
	}

	public TreeNode getChildAt(int childIndex) {
		return null;
	}

	public int getChildCount() {
		return 0;
	}

	public int getIndex(TreeNode node) {
		return -1;
	}

	public TreeNode getParent() {
		return parent;
	}

	public boolean isLeaf() {
		return true;
	}

	public String toString() {
		return text;
	}
}
