/*
 * Draws a favorites group row in the tree as a label over a vertical gradient. The label shows the
 * group name and the look-and-feel's expanded or collapsed tree icon. updateStatus lets an
 * existing instance pick up a new expansion state and a renamed group without being rebuilt.
 */
package evralio.vsl.ui.mini.minifavbar;

import evralio.vsl.ui.mini.minifavbar.model.FavGroupNode;

import java.awt.BorderLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;

/**
 * Group Renderer
 */
public class FavGroupRenderer extends JPanel {
	private JLabel lbl;
	private FavGroupNode node;

	/**
	 * @param tree
	 *            JTree
	 * @param value
	 *            TreeNode
	 * @param sel
	 *            Selected
	 * @param expanded
	 *            boolean
	 * @param focus
	 *            boolean
	 */
	public FavGroupRenderer(JTree tree, FavGroupNode value, boolean sel, boolean expanded, boolean focus) {
		super();
		lbl = new JLabel(value.getItem().getName());
		node = value;
		if (expanded) {
			lbl.setIcon(UIManager.getIcon("Tree.expandedIcon"));
		} else {
			lbl.setIcon(UIManager.getIcon("Tree.collapsedIcon"));
		}
		setLayout(new BorderLayout());
		add(lbl, BorderLayout.CENTER);

	}

	/**
	 * Only the expanded flag and the node's current name change the output.
	 */
	public void updateStatus(boolean sel, boolean expanded, boolean focus) {

		lbl.setText(node.getItem().getName());
		if (expanded) {
			lbl.setIcon(UIManager.getIcon("Tree.expandedIcon"));
		} else {
			lbl.setIcon(UIManager.getIcon("Tree.collapsedIcon"));
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// The gradient runs from ButtonBgLighter at the top to ButtonBgDarker at the bottom, with
		// both colours read from UIManager on every paint, before the panel's own painting.
		g2d.setPaint(new GradientPaint(0, 0, UIManager.getColor("ButtonBgLighter"), 0, this.getHeight(), UIManager.getColor("ButtonBgDarker")));
		g2d.fillRect(0, 0, this.getWidth(), this.getHeight());

		super.paintComponent(g);

	}
}
