/*
 * Draws one row of a conference tree as a panel, shows hover tooltips for the row's button, and
 * opens the conference when that button is clicked. A selected row shows the conference name, its
 * schedule text and a view button inside a fading rounded highlight. An unselected row shows only
 * the name. updateStatus fills the labels and calls setPos for layout, and paintComponent draws
 * the highlight. The tree only paints this panel and never delivers events to it, so the adapter
 * returned by getMouseAdapter works in tree coordinates. It rebuilds the row's position, hit-tests
 * the buttons, and calls their action listeners itself.
 */
package evralio.vsl.ui.mini.conference.renderers;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.TreeToolTipDialog;
import evralio.vsl.ui.mini.conference.model.ConferenceRootNode;
import evralio.vsl.ui.mini.conference.model.MyBelongConferenceNode;
import evralio.vsl.ui.mini.conference.model.MyBelongConfernceSubMenuNode;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

public class MyBelongConferenceNodeRenderer extends JPanel implements ActionListener {
	private JTree tree;
	/**
	 * Inset of the innermost highlight ring from the panel edge; each further ring moves one pixel
	 * outward from it.
	 */
	public static final int padding = 6;
	private boolean sel;
	private MyBelongConferenceNode node;
	private JLabel lblName;
	private JLabel lblScheduledTIme;
	private ColorBorderButton btnView;

	/**
	 * Every loop treats all entries alike, and setPos places entry i at x = 20 + 45 * i, so a new
	 * button only needs a slot here and an assignment in the constructor.
	 */
	private ColorBorderButton buttons[] = new ColorBorderButton[1];

	private Color focusColor = new Color(20, 150, 160);
	/**
	 * Alpha of the innermost ring; outer rings fade down from this value.
	 */
	private int focusHighLight = 250;
	private int rd = 10;

	private MouseAdapter mouseAdp;

	public MyBelongConferenceNodeRenderer(JTree tree, MyBelongConferenceNode pNode, boolean pSel, boolean expanded, boolean focus) {
		this.tree = tree;
		this.sel = pSel;
		this.node = pNode;
		lblName = new JLabel();
		lblScheduledTIme = new JLabel();
		btnView = new ColorBorderButton();
		btnView.setIcon(UIManager.getIcon("Skin.setup"));
		this.setLayout(null);
		this.setOpaque(false);

		this.add(lblName);
		this.add(lblScheduledTIme);
		this.add(btnView);

		buttons[0] = btnView;
		for (int i = 0; i < buttons.length; i++) {
			this.add(buttons[i]);
			buttons[i].setRd(3);
			buttons[i].addActionListener(this);
		}

		updateStatus(pNode, pSel, expanded, focus);

		// The adapter reads the outer sel and node fields, which updateStatus overwrites each time
		// this renderer is reused, so it always acts on the row that was rendered last.
		mouseAdp = new MouseAdapter() {
			private TreeToolTipDialog dlg = new TreeToolTipDialog();
			private ColorBorderButton btnOld;

			public void mouseMoved(MouseEvent evt) {
				if (sel) {
					int x = 0;
					int y = 0;

					// vertical offset of this node's row within the tree
					ConferenceRootNode root = (ConferenceRootNode) node.getParent().getParent();
					MyBelongConfernceSubMenuNode  gpNode = (MyBelongConfernceSubMenuNode) node.getParent();
					// The sum assumes group rows are 40 px and conference rows 30 px tall. For
					// example, with group 0 expanded with 3 children and this node at index 2 of
					// group 1, y = 40 + 90 + 40 + 60 = 230.
					int gpIndex = root.getIndex(gpNode);

					for (int i = 0; i < gpIndex; i++) {
						y += 40;
						TreePath path = new TreePath(new Object[] { root, root.getChildAt(i) });
						if (tree.isExpanded(path))
							y += 30 * root.getChildAt(i).getChildCount();
					}

					y += 40;
					y += gpNode.getIndex(node) * 30;

					Rectangle rowBounds = tree.getPathBounds(new TreePath(new Object[] { root, gpNode, node }));
					// If the path has no bounds, for example when a group is collapsed, x stays 0
					// and only the vertical offset is removed.
					if (rowBounds != null)
						x = rowBounds.x;

					for (int i = 0; i < buttons.length; i++) {
						// The row's horizontal indent and vertical offset are removed before testing
						// against panel-relative button bounds.
						if (buttons[i].getBounds().contains(evt.getX() - x, evt.getY() - y)) {
							for (int j = 0; j < buttons.length; j++) {
								if (i == j)
									buttons[j].setMouseIn(true);
								else
									buttons[j].setMouseIn(false);
							}

							TreePath treePath = new TreePath(new Object[] { root, gpNode, node});
							
							// The hover flag changes only on the button object, so the row's path
							// is reported to the model, with the node as its value, to get the row
							// drawn again.
							tree.getModel().valueForPathChanged(treePath, node);
						} else {
							if (buttons[i].getMouseIn()) {
								buttons[i].setMouseIn(false);
								TreePath treePath = new TreePath(new Object[] { root, gpNode,node });
								tree.getModel().valueForPathChanged(treePath,node);
							}
						}
					}

					boolean in = false;
					for (int i = 0; i < buttons.length; i++) {
						if (buttons[i].getMouseIn()) {
							in = true;
							// When the pointer moves to a different button, the old tooltip is
							// hidden and the new one waits for the next move event over the same
							// button.
							if (btnOld != buttons[i]) {
								btnOld = buttons[i];
								dlg.hideToolTip();
								break;
							}
							// The dialog is positioned and shown only when it is not already
							// marked to show, so repeated moves over one button do not reopen it.
							if (!dlg.isShouldShow()) {
								int xx = GraphicsTools.getScreenX(tree, evt.getX());
								int yy = GraphicsTools.getScreenY(tree, evt.getY());
								dlg.setLocation(xx, yy);
								dlg.showToolTip(buttons[i].getToolTipText(), xx, yy);
							}
							break;
						}
					}

					if (!in)
						dlg.hideToolTip();
				}
			}

			public void mousePressed(MouseEvent evt) {
				if (evt.getButton() == MouseEvent.BUTTON1 && sel) {
					int x = 0;
					int y = 0;

					ConferenceRootNode root = (ConferenceRootNode) node.getParent().getParent();
					MyBelongConfernceSubMenuNode  gpNode = (MyBelongConfernceSubMenuNode) node.getParent();
					int gpIndex = root.getIndex(gpNode);

					for (int i = 0; i < gpIndex; i++) {
						y += 40;
						TreePath path = new TreePath(new Object[] { root, root.getChildAt(i)});
						if (tree.isExpanded(path))
							y += 30 * root.getChildAt(i).getChildCount();
					}

					y += 40;
					y += gpNode.getIndex(node) * 30;

					Rectangle rowBounds = tree.getPathBounds(new TreePath(new Object[] { root, gpNode, node }));
					if (rowBounds != null)
						x = rowBounds.x;

					for (int i = 0; i < buttons.length; i++) {
						// A real click never reaches this button, so a plain ActionEvent is built
						// and passed to each listener, and actionPerformed below runs for the last
						// rendered node. Disabled buttons are skipped.
						if (buttons[i].getBounds().contains(evt.getX() - x, evt.getY() - y) && buttons[i].isEnabled()) {
							for (ActionListener li : buttons[i].getActionListeners()) {
								li.actionPerformed(new ActionEvent(buttons[i], 0, ""));
							}
						}
					}

					// The tooltip is hidden after every left press on a selected row, whether or
					// not a button was hit.
					dlg.hideToolTip();
				}
			}
		};
	}

	public void updateStatus(MyBelongConferenceNode node, boolean sel, boolean expanded, boolean focus) {
		this.sel = sel;
		this.node = node;
		lblName.setText(this.node.getItem().getConferenceName());
		// A permanent conference takes priority over ad hoc. Otherwise the next start time is
		// shown, or an expired phrase when there is none.
		if (node.getItem().isPermanentConf())
			lblScheduledTIme.setText(Controller.getInstance().getDictionary().getPhrase("permanent_conference"));
		else if (node.getItem().isAdhoc())
			lblScheduledTIme.setText(Controller.getInstance().getDictionary().getPhrase("adhoc_conference"));
		else {
			Date dt = node.getItem().getNextConferenceTime();
			if(dt != null)
				lblScheduledTIme.setText(Controller.getInstance().getDictionary().getDateTimeString(dt));
			else
				lblScheduledTIme.setText(Controller.getInstance().getDictionary().getPhrase("conference_infomation_expired"));
		}
		btnView.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_managed_view"));
		setPos();
	}

	/**
	 * The selected layout needs about 80 px of height, because the buttons sit at y = 35 and are
	 * 45 px tall. An unselected row uses only a 20 px name strip at y = 2.
	 */
	private void setPos() {
		if (sel) {
			lblName.setVisible(true);
			lblScheduledTIme.setVisible(true);
			lblName.setBounds(10, 10, 250, 15);
			lblScheduledTIme.setBounds(20, 25, 250, 15);
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setVisible(true);
				buttons[i].setBounds(20 + (45) * i, 35, 45, 45);
			}
		} else {
			lblName.setVisible(true);
			lblScheduledTIme.setVisible(false);
			lblName.setBounds(10, 2, 250, 20);
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setVisible(false);
			}
		}
	}

	protected void paintComponent(Graphics g) {
		if (sel) {
			Graphics2D g2d = (Graphics2D) g;
			Color colArr[] = new Color[6];
			// This right margin keeps the highlight clear of the tree's vertical scroll bar. It is
			// 17 when the bar is visible, 2 when it is hidden, and 15 when the tree is not inside
			// a scroll pane.
			int width = 15;
			if(tree.getParent().getParent() instanceof JScrollPane){
				JScrollPane sp = (JScrollPane)tree.getParent().getParent();
				if(sp.getVerticalScrollBar().isVisible())
					width = 17;
				else
					width = 2;
			}
			for (int i = 0; i < colArr.length; i++) {
				// The alpha step is 250 / 6 = 41 in integer division, so the rings from inner to
				// outer get alpha 250, 209, 168, 127, 86 and 45.
				colArr[i] = new Color(focusColor.getRed(), focusColor.getGreen(), focusColor.getBlue(), focusHighLight
						- ((focusHighLight / colArr.length) * i));
				g2d.setColor(colArr[i]);

				// Ring i starts at padding - i and is 2 * i wider and taller than the innermost
				// ring, so each ring encloses the previous one by one pixel on every side.
				GeneralPath border = getBorder((padding - i), (padding - i), getWidth() - width - (padding * 2) + (i * 2),
						getHeight() - (padding * 2) + (i * 2), rd);
				g2d.draw(border);
			}
		}
		super.paintComponent(g);
	}

	/**
	 * Traces a rounded rectangle clockwise. Each corner is a cubic curve with both control points
	 * on the square corner. The right and bottom edges use width - 1 and height - 1 so the stroke
	 * stays within the given size.
	 */
	private GeneralPath getBorder(int x, int y, int width, int height, int rd) {
		GeneralPath borderPath = new GeneralPath();
		// left-top
		borderPath.moveTo(x, y + rd);
		borderPath.curveTo(x, y + this.rd, x, y, x + this.rd, y);

		// right-top
		borderPath.lineTo(x + width - 1 -rd, y);
		borderPath.curveTo(x + width - 1 -rd, y, x + width - 1, y, x + width - 1, y + rd);

		// right-bottom
		borderPath.lineTo(x + width - 1, y + height - 1 -rd);
		borderPath.curveTo(x + width - 1, y + height - 1 - rd, x + width - 1, y + height - 1, x + width - rd - 1, y + height - 1);

		// left-bottom
		borderPath.lineTo(x + rd, y + height - 1);
		borderPath.curveTo(x + rd , y + height - 1, x, y + height - 1, x, y + height - rd - 1);

		borderPath.lineTo(x, y + this.rd);
		borderPath.closePath();

		return borderPath;
	}

	/**
	 * Casts the application's main window to MiniMainWindow and opens the conference of the node
	 * held at the moment of the call.
	 */
	public void actionPerformed(ActionEvent evt) {
		((MiniMainWindow) Application.getInstance().getMainWindow()).getMainTab().getConferencePanel().showConference(node.getItem());
	}

	/**
	 * The adapter is created once in the constructor, so every call returns the same instance,
	 * with one tooltip dialog shared by its move and press handlers.
	 */
	public MouseAdapter getMouseAdapter() {
		return mouseAdp;
	}
}
