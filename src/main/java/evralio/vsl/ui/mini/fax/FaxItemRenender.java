/*
 * Draws one fax entry of a tree as a panel with absolutely positioned labels and three action
 * buttons, and handles hover, tooltips and clicks for those buttons. The constructor builds the
 * children, and then updateStatus fills them from the node's fax entry. updateStatus can be called
 * again with another node and row state, and it calls setPos to lay the panel out compactly for an
 * unselected row or in detail, with buttons, for a selected one. The buttons react only through
 * the MouseAdapter returned by getMourseAdapter. That adapter hit-tests them in tree coordinates,
 * shifted by the row offset, and calls their listeners. Those listeners lead to actionPerformed,
 * which views, forwards or saves the fax.
 */
package evralio.vsl.ui.mini.fax;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.TreeToolTipDialog;
import evralio.vsl.ui.mini.fax.model.FaxItemNode;
import evralio.vsl.ui.mini.fax.model.FaxRootNode;
import evralio.vsl.ui.myportal.fax.FaxViewer;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

public class FaxItemRenender extends JPanel implements ActionListener {

	/**
	 * Tree this panel is drawn for: its width sizes the labels, and its model root gives the row
	 * index used in hit-testing.
	 */
	private javax.swing.JTree tree;

	public static final int padding = 6;

	/**
	 * While false, both mouse handlers ignore events and paintComponent draws no highlight.
	 */
	private boolean sel;

	private FaxItemNode itemNode;

	/**
	 * Base colour of the selection glow: paintComponent keeps its RGB and varies only alpha.
	 */
	private Color focusColor = new Color(20, 150, 160);

	/**
	 * Alpha of the innermost glow ring. Each further ring loses focusHighLight / 6 = 41 by integer
	 * division, giving 250, 209, 168, 127, 86 and 45.
	 */
	private int focusHighLight = 250;

	/**
	 * Corner radius of the glow rings, passed to getBorder by paintComponent.
	 */
	private int rd = 10;

	private SFGLabel lblIcon;

	private SFGLabel lblName;

	private SFGLabel lblTime;

	private SFGLabel lblPhone;

	private SFGLabel lblPages;

	private SFGLabel lblCompany;

	private SFGLabel lblFaxGroup;

	private ColorBorderButton btnView;

	private ColorBorderButton btnForward;

	private ColorBorderButton btnSave;

	/**
	 * Order fixes each button's slot: setPos puts index i at x = 65 + 45 * i, so view, forward and
	 * save sit at 65, 110 and 155.
	 */
	private ColorBorderButton buttons[] = new ColorBorderButton[3];

	/**
	 * Built once per panel and holds its own tooltip dialog and last-hovered button, so hover
	 * state persists only while the same instance keeps receiving events.
	 */
	private MouseAdapter mouseAdp;

	public FaxItemRenender(javax.swing.JTree tree, FaxItemNode itemNode,
			boolean sel, boolean expanded, boolean hasFocus) {
		this.tree = tree;
		this.itemNode = itemNode;
		this.sel = sel;

		this.lblIcon = new SFGLabel();
		this.lblName = new SFGLabel();
		this.lblTime = new SFGLabel();
		this.lblPhone = new SFGLabel();
		this.lblPages = new SFGLabel();
		this.lblCompany = new SFGLabel();
		this.lblFaxGroup = new SFGLabel();
		this.btnView = new ColorBorderButton();
		this.btnForward = new ColorBorderButton();
		this.btnSave = new ColorBorderButton();
		this.buttons[0] = this.btnView;
		this.buttons[1] = this.btnForward;
		this.buttons[2] = this.btnSave;

		setOpaque(false);
		// With a null layout, setPos places every child with explicit bounds, so nothing is
		// positioned until it runs.
		setLayout(null);
		add(this.lblIcon);
		add(this.lblName);
		add(this.lblTime);
		add(this.lblPhone);
		add(this.lblPages);
		add(this.lblCompany);
		add(this.lblFaxGroup);
		for (ColorBorderButton btn : this.buttons) {
			add(btn);
			// The panel is the listener of every button, so actionPerformed tells them apart by
			// event source.
			btn.addActionListener(this);
		}

		// Runs before the MouseAdapter exists; updateStatus does not touch it.
		updateStatus(tree, itemNode, sel, expanded, hasFocus);

		this.mouseAdp = new MouseAdapter() {
			// One dialog and one remembered button per adapter, shared across mouseMoved calls.
			private TreeToolTipDialog dlg = new TreeToolTipDialog();

			private ColorBorderButton btnOld;

			public void mouseMoved(MouseEvent evt) {
				// Buttons are visible only on selected rows, so unselected rows have nothing to
				// hover.
				if (!FaxItemRenender.this.sel) {
					return;
				}
				// x stays 0, so the event X is compared against the button bounds unchanged.
				int x = 0;
				int y = 0;
				FaxRootNode root = (FaxRootNode) FaxItemRenender.this.tree
						.getModel().getRoot();
				// each collapsed row in the tree is 30 pixels high
				y += root.getIndex(FaxItemRenender.this.itemNode) * 30;

				// Marks the button under the pointer as hovered and clears the rest. Each flag
				// change reports this row's path to the model through valueForPathChanged so the
				// row can be redrawn with the new button look.
				for (int i = 0; i < FaxItemRenender.this.buttons.length; i++) {
					if (FaxItemRenender.this.buttons[i].getBounds().contains(
							evt.getX() - x, evt.getY() - y)) {
						for (int j = 0; j < FaxItemRenender.this.buttons.length; j++) {
							if (i == j) {
								if (!FaxItemRenender.this.buttons[j]
										.getMouseIn()) {
									FaxItemRenender.this.buttons[j]
											.setMouseIn(true);
									TreePath treePath = new TreePath(
											new Object[] { root,
													FaxItemRenender.this.itemNode });
									FaxItemRenender.this.tree.getModel()
											.valueForPathChanged(treePath,
													FaxItemRenender.this.itemNode);
								}
							} else {
								if (FaxItemRenender.this.buttons[j]
										.getMouseIn()) {
									FaxItemRenender.this.buttons[j]
											.setMouseIn(false);
									TreePath treePath = new TreePath(
											new Object[] { root,
													FaxItemRenender.this.itemNode });
									FaxItemRenender.this.tree.getModel()
											.valueForPathChanged(treePath,
													FaxItemRenender.this.itemNode);
								}
							}
						}
					} else {
						if (FaxItemRenender.this.buttons[i].getMouseIn()) {
							FaxItemRenender.this.buttons[i].setMouseIn(false);
							TreePath treePath = new TreePath(new Object[] {
									root, FaxItemRenender.this.itemNode });
							FaxItemRenender.this.tree.getModel()
									.valueForPathChanged(treePath,
											FaxItemRenender.this.itemNode);
						}
					}
				}

				// Takes the first hovered button. Entering a different button only records it and
				// hides any tooltip, so the tooltip appears on the next move over that same
				// button, unless the dialog already reports it should show.
				boolean in = false;
				for (int i = 0; i < FaxItemRenender.this.buttons.length; i++) {
					if (!FaxItemRenender.this.buttons[i].getMouseIn()) {
						continue;
					}
					in = true;

					if (this.btnOld != FaxItemRenender.this.buttons[i]) {
						this.btnOld = FaxItemRenender.this.buttons[i];
						dlg.hideToolTip();
						break;
					}

					if (dlg.isShouldShow()) {
						break;
					}

					// Converts tree coordinates to screen coordinates because the dialog is
					// positioned on screen.
					int xx = GraphicsTools.getScreenX(
							FaxItemRenender.this.tree, evt.getX());
					int yy = GraphicsTools.getScreenY(
							FaxItemRenender.this.tree, evt.getY());

					dlg.setLocation(xx, yy);
					dlg.showToolTip(
							FaxItemRenender.this.buttons[i].getToolTipText(),
							xx, yy);
					break;
				}
				// No button is hovered, so any tooltip is hidden. btnOld keeps its value, so
				// re-entering the same button shows the tooltip on the first move.
				if (!in) {
					dlg.hideToolTip();
				}
			}

			public void mousePressed(MouseEvent evt) {
				// Only left presses on a selected row act.
				if (evt.getButton() != MouseEvent.BUTTON1) {
					return;
				}
				if (!FaxItemRenender.this.sel) {
					return;
				}

				int x = 0;
				int y = 0;
				FaxRootNode root = (FaxRootNode) FaxItemRenender.this.tree
						.getModel().getRoot();

				// Same row offset as in mouseMoved, so a press hits the same button area the hover
				// highlighted.
				y += root.getIndex(FaxItemRenender.this.itemNode) * 30;

				for (int i = 0; i < FaxItemRenender.this.buttons.length; i++) {
					// A press on an enabled button calls every listener it has, including this
					// panel, with the button as source, id 0 and an empty command; actionPerformed
					// checks only the source.
					if (FaxItemRenender.this.buttons[i].getBounds().contains(
							evt.getX() - x, evt.getY() - y)
							&& FaxItemRenender.this.buttons[i].isEnabled()) {

						ActionListener[] actionListeners = FaxItemRenender.this.buttons[i]
								.getActionListeners();
						for (ActionListener li : actionListeners) {
							ActionEvent event = new ActionEvent(
									FaxItemRenender.this.buttons[i], 0, "");
							li.actionPerformed(event);
						}
					}
				}
				// The tooltip is hidden on every left press on a selected row, whether or not a
				// button was hit.
				dlg.hideToolTip();
			}
		};

	}

	/**
	 * Replaces tree, node and selection state, refills the labels, then lays out through setPos.
	 */
	public void updateStatus(javax.swing.JTree tree, FaxItemNode itemNode,
			boolean sel, boolean expanded, boolean hasFocus) {
		this.tree = tree;
		this.sel = sel;
		this.itemNode = itemNode;

		// The contact name is used only when a contact exists, its trimmed name is non-empty and
		// its source is known; otherwise the calling number's display form is shown.
		if (itemNode.getItem().get_fax_associated_contact() != null
				&& itemNode.getItem().get_fax_associated_contact()
						.getContactFullName().trim().length() != 0
				&& itemNode.getItem().get_fax_associated_contact()
						.getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN) {
			this.lblName.setText(itemNode.getItem()
					.get_fax_associated_contact().getContactFullName());
		} else {
			this.lblName.setText(itemNode.getItem().getCallingNumber()
					.getDisplayNumber());
		}

		// The group id is narrowed to int before asking whether the fax box is multi-user, which
		// picks the group icon over the normal one.
		if (Controller.getInstance().getFaxManager().isMultiUserFaxbox(
				(int) itemNode.getItem().get_fax_group_id())) {
			this.lblIcon.setIcon(UIManager.getIcon("GroupFax"));
		} else {
			this.lblIcon.setIcon(UIManager.getIcon("NormalFax"));
		}

		this.lblTime.setText(Controller.getInstance().getDictionary()
				.getDateTimeString(itemNode.getItem().getDate()));

		// Detail labels and button icons are filled only for a selected row. For an unselected row
		// they keep earlier text, but setPos hides them.
		if (sel) {
			this.btnView.setIcon(UIManager.getIcon("ViewFax"));
			this.btnForward
					.setIcon(UIManager.getIcon("Skin.VoiceMail.Forward"));
			this.btnSave.setIcon(UIManager.getIcon("Save"));

			this.btnView.setToolTipText(Controller.getInstance()
					.getDictionary().getPhrase("right_context_menu_view"));
			this.btnForward.setToolTipText(Controller.getInstance()
					.getDictionary().getPhrase("right_context_menu_forward"));
			this.btnSave.setToolTipText(Controller.getInstance()
					.getDictionary().getPhrase("right_context_menu_savetiff"));

			ContactItem ci = itemNode.getItem().get_fax_associated_contact();
			// Shows the contact's first available phone if its pure number is non-empty;
			// otherwise, or with no contact, it falls back to the calling number.
			if (ci != null) {
				if (ci.getFirstAvailablePhone() != null
						&& ci.getFirstAvailablePhone().getPureNumber().length() > 0) {
					this.lblPhone.setText(ci.getFirstAvailablePhone()
							.getDisplayNumber());
				} else {
					this.lblPhone.setText(itemNode.getItem().getCallingNumber()
							.getDisplayNumber());
				}
			} else {
				this.lblPhone.setText(itemNode.getItem().getCallingNumber()
						.getDisplayNumber());
			}

			this.lblPages.setText(Controller.getInstance().getDictionary()
					.getPhrase("table_headings_pages")
					+ " : " + itemNode.getItem().getPages());

			// The company phrase takes the contact company as argument. With no contact the label
			// is cleared, so a reused panel shows no previous company.
			if (ci != null) {
				this.lblCompany.setText(Controller.getInstance()
						.getDictionary().getPhrase(
								"personal_contact_context_menu_company",
								ci.getContactCompany()));
			} else {
				this.lblCompany.setText("");
			}

			// A null or empty group name falls back to the calling number after the group heading.
			if (itemNode.getItem().getGroupName() == null
					|| itemNode.getItem().getGroupName().length() == 0) {
				this.lblFaxGroup.setText(Controller.getInstance()
						.getDictionary().getPhrase("table_headings_group")
						+ " : "
						+ itemNode.getItem().getCallingNumber()
								.getDisplayNumber());
			} else {
				this.lblFaxGroup.setText(Controller.getInstance()
						.getDictionary().getPhrase("table_headings_group")
						+ " : " + itemNode.getItem().getGroupName());
			}
		}

		setPos(sel, expanded, hasFocus);
	}

	/**
	 * Lays out for the current tree width; expanded and focus are unused. With a 400-pixel tree, a
	 * selected row's name spans x 15 to 245 and its time starts at 250, while an unselected row's
	 * name is 190 wide from x 50.
	 */
	private void setPos(boolean sel, boolean expanded, boolean focus) {
		if (sel) {
			this.lblIcon.setVisible(false);
			this.lblName.setVisible(true);
			this.lblTime.setVisible(true);
			this.lblPhone.setVisible(true);
			this.lblPages.setVisible(true);
			this.lblCompany.setVisible(true);
			this.lblFaxGroup.setVisible(true);

			this.lblName.setBounds(15, 10, this.tree.getWidth() - 170, 15);
			this.lblTime.setBounds(this.tree.getWidth() - 150, 10, 140, 15);
			this.lblPhone.setBounds(15, 25, 150, 15);
			this.lblPages.setBounds(this.tree.getWidth() - 150, 25, 140, 15);
			this.lblCompany.setBounds(15, 40, 200, 15);
			this.lblFaxGroup.setBounds(15, 55, 200, 15);

			for (int i = 0; i < this.buttons.length; i++) {
				// Buttons get corner radius 3 and sit at y 70, where the group label (y 55, height
				// 15) ends.
				this.buttons[i].setRd(3);
				this.buttons[i].setBounds(65 + 45 * i, 70, 45, 45);
				this.buttons[i].setVisible(true);
			}
		} else {
			this.lblIcon.setVisible(true);
			this.lblName.setVisible(true);
			this.lblTime.setVisible(true);
			this.lblPhone.setVisible(false);
			this.lblPages.setVisible(false);
			this.lblCompany.setVisible(false);
			this.lblFaxGroup.setVisible(false);

			this.lblIcon.setBounds(15, 10, 24, 24);
			this.lblName
					.setBounds(50, 2, this.tree.getWidth() - 210, 26);
			this.lblTime.setBounds(this.tree.getWidth() - 150, 5, 140, 15);

			for (int i = 0; i < this.buttons.length; i++) {
				this.buttons[i].setVisible(false);
			}
		}
	}

	/**
	 * A selected row gets six nested rounded rectangles, drawn before super.paintComponent; Swing
	 * paints the labels and buttons afterwards, on top.
	 */
	protected void paintComponent(Graphics g) {
		if (this.sel) {
			Graphics2D g2d = (Graphics2D) g;
			Color colArr[] = new Color[6];

			// Right margin kept free of the glow: 15 by default, or, when the tree's grandparent
			// is a JScrollPane, 17 with a visible vertical bar and 2 without.
			int width = 15;
			if (this.tree.getParent().getParent() instanceof JScrollPane) {
				JScrollPane sp = (JScrollPane) this.tree.getParent()
						.getParent();
				if (sp.getVerticalScrollBar().isVisible()) {
					width = 17;
				} else {
					width = 2;
				}
			}

			// Ring i is inset 6 - i and grows by 2 * i, so ring 0 is innermost and most opaque. On
			// a 300x120 panel with margin 2, ring 0 is 286x108 at (6,6) and ring 5 is 296x118 at
			// (1,1).
			for (int i = 0; i < colArr.length; i++) {
				colArr[i] = new Color(focusColor.getRed(), focusColor.getGreen(), focusColor
						.getBlue(), (focusHighLight - i * (focusHighLight / 6)));
				g2d.setColor(colArr[i]);
				GeneralPath border = getBorder(6 - i, 6 - i, getWidth() - width
						- 12 + i * 2, getHeight() - 12 + i * 2, rd);
				g2d.draw(border);
			}
		}
		super.paintComponent(g);
	}

	/**
	 * Builds a closed rounded rectangle from four straight edges joined by cubic curves whose
	 * middle control point sits on the square corner; the far edges lie at x + width - 1 and y +
	 * height - 1.
	 */
	private GeneralPath getBorder(int x, int y, int width, int height, int rd) {
		GeneralPath borderPath = new GeneralPath();
		borderPath.moveTo(x, y + rd);
		borderPath.curveTo(x, y + this.rd, x, y, x + this.rd, y);
		borderPath.lineTo(x + width - 1 - rd, y);
		borderPath.curveTo(x + width - 1 - rd, y, x + width - 1, y, x
				+ width - 1, y + rd);
		borderPath.lineTo(x + width - 1, y + height - 1 - rd);
		borderPath.curveTo(x + width - 1, y + height - 1 - rd, x + width - 1, y
				+ height - 1, x + width - rd - 1, y + height - 1);
		borderPath.lineTo(x + rd, y + height - 1);
		borderPath.curveTo(x + rd, y + height - 1, x, y + height - 1, x, y
				+ height - rd - 1);
		borderPath.lineTo(x, y + this.rd);
		borderPath.closePath();
		return borderPath;
	}

	/**
	 * Returns the adapter built in the constructor. It expects tree coordinates, since it
	 * subtracts this row's offset from them.
	 */
	public MouseAdapter getMourseAdapter() {
		return this.mouseAdp;
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == this.btnView) {
			// Opens the fax in inbound view mode for the local user's id.
			FaxViewer viwer = new FaxViewer(itemNode.getItem().getFaxID(),
					FaxViewer.FAX_VIEW_MODE_INBOUND, Controller.getInstance()
							.getUserManager().getLocalUser().getUserID());
			viwer.viewFax();
		} else if (evt.getSource() == this.btnForward) {
			// Forwarding goes through the mini main window's fax panel; with any other main window
			// type the click does nothing.
			if (Application.getInstance().getMainWindow() instanceof MiniMainWindow) {
				MiniMainWindow mw = (MiniMainWindow) Application.getInstance()
						.getMainWindow();
				FaxPanel faxPanel = mw.getFaxPanel();
				faxPanel.showForward(itemNode.getItem());
			}
		} else if (evt.getSource() == this.btnSave) {
			// PDF saving is offered only when fax_format_pdf equals "1". Exceptions escaping the
			// lookup or saveTIFF are logged, not shown.
			try {
				saveTIFF(
						itemNode.getItem(),
						Controller.getInstance().getDatabase()
								.getConfigurationParameter("fax_format_pdf")
								.equals("1"));
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}

	/**
	 * With allowPDF, the server is first probed for the PDF form. If that file is absent or the
	 * probe throws, the probe stream is closed and only TIFF is offered.
	 */
	private void saveTIFF(FaxEntry entry, boolean allowPDF) {
		ServerFileInputStream vslFile = null;
		if (allowPDF) {
			vslFile = new ServerFileInputStream(Controller.getInstance()
					.getLogger(), Controller.getInstance().getConnection(),
					5L, (int) Controller.getInstance()
							.getUserManager().getLocalUser().getUserID(),
					"INPDF|" + entry.getFaxID());
			try {
				if (!vslFile.exists()) {
					allowPDF = false;
				}
			} catch (Exception ex) {
				allowPDF = false;
			} finally {
				closeQuietly(vslFile);
			}
		}

		// The chooser opens in the last directory used for saving faxes, with the TIFF filter
		// active first.
		JFileChooser fc = new JFileChooser(Application.getInstance()
				.getClientSettings().getSaveFaxFilePath());

		fc.setFileFilter(new javax.swing.filechooser.FileFilter() {

			@Override
			public boolean accept(File f) {
				if (f.getName().toLowerCase().endsWith(".tiff")) {
					return true;
				}
				if (f.isDirectory()) {
					return true;
				}
				return false;
			}

			@Override
			public String getDescription() {
				return "*.TIFF";
			}
		});

		if (allowPDF) {
			fc.addChoosableFileFilter(new FileFilter() {

				@Override
				public boolean accept(File f) {
					if (f.getName().toLowerCase().endsWith(".pdf")) {
						return true;
					}
					if (f.isDirectory()) {
						return true;
					}
					return false;
				}

				@Override
				public String getDescription() {
					return "*.PDF";
				}
			});
		}

		int returnVal = fc.showSaveDialog(Application.getInstance()
				.getMainWindow());

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String savePath = fc.getSelectedFile().getPath();
			File fPath = new File(savePath);

			// Stores the folder for next time: the selected path if it is a directory, else its
			// parent.
			if (!fPath.isDirectory()) {
				fPath = fPath.getParentFile();
			}
			Application.getInstance().getClientSettings()
					.updateSaveFaxFilePath(fPath.getPath());

			// The extension follows the active filter's description. Typing report under the PDF
			// filter saves report.pdf, while report.TIFF stays unchanged under the TIFF filter
			// because the check ignores case; under a filter naming neither, the name is kept as
			// typed.
			if (fc.getFileFilter().getDescription().toLowerCase()
					.contains("pdf")
					&& !savePath.trim().toLowerCase().endsWith(".pdf")) {
				savePath = savePath.trim() + ".pdf";
			}

			if (fc.getFileFilter().getDescription().toLowerCase().contains(
					"tiff")
					&& !savePath.trim().toLowerCase().endsWith(".tiff")) {
				savePath = savePath.trim() + ".tiff";
			}

			// The final extension picks the server source: .pdf reads the INPDF stream, and every
			// other name reads the IN stream.
			if (savePath.toLowerCase().endsWith(".pdf")) {
				vslFile = new ServerFileInputStream(Controller.getInstance()
						.getLogger(), Controller.getInstance().getConnection(),
						5L, (int) Controller.getInstance()
								.getUserManager().getLocalUser().getUserID(),
						"INPDF|" + entry.getFaxID());
			} else {
				vslFile = new ServerFileInputStream(Controller.getInstance()
						.getLogger(), Controller.getInstance().getConnection(),
						5L, (int) Controller.getInstance()
								.getUserManager().getLocalUser().getUserID(),
						"IN|" + entry.getFaxID());
			}

			try {
				// A missing server file is reported and ends the save. If the existence check
				// throws, the exception is only logged and copying is still attempted.
				if (!vslFile.exists()) {
					vslFile.close();
					JOptionPane.showMessageDialog(this, Controller
							.getInstance().getDictionary().getPhrase(
									"file_not_found"), Controller.getInstance()
							.getDictionary().getPhrase("generic_error"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}

			System.err.println(savePath);

			// Copies in 4096-byte chunks until read returns -1.
			byte buffer[] = new byte[4096];
			int b;
			FileOutputStream fOut = null;
			try {
				File file = new File(savePath);
				// A new file is written without asking. An existing one is overwritten only after
				// the user confirms, and answering No writes nothing.
				if (!file.exists()) {
					fOut = new FileOutputStream(savePath);
					while ((b = vslFile.read(buffer)) != -1) {
						fOut.write(buffer, 0, b);
					}
					fOut.close();
					vslFile.close();
					return;
				}

				int result = JOptionPane.showConfirmDialog(this, Controller
						.getInstance().getDictionary().getPhrase(
								"file_overwrite"), Controller.getInstance()
						.getDictionary().getPhrase("file_overwrite_title"),
						JOptionPane.YES_NO_OPTION);

				if (result == JOptionPane.YES_OPTION) {
					fOut = new FileOutputStream(savePath);
					while ((b = vslFile.read(buffer)) != -1) {
						fOut.write(buffer, 0, b);
					}
					fOut.close();
					vslFile.close();
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// If the output was opened, the partly written file is closed and deleted before
				// the error message is shown.
				if (fOut != null) {
					closeQuietly(fOut);
					new File(savePath).delete();
				}
				JOptionPane.showMessageDialog(this, ex.getMessage(), Controller
						.getInstance().getDictionary().getPhrase("generic_error"),
						JOptionPane.ERROR_MESSAGE);
			} finally {
				// Both streams are closed again on every way out of the try, because closeQuietly
				// ignores null and any close error.
				closeQuietly(fOut);
				closeQuietly(vslFile);
			}
		}
	}

	/**
	 * Skips null and swallows any close exception, so it is harmless in finally blocks after an
	 * earlier close.
	 */
	private static void closeQuietly(ServerFileInputStream in) {
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (Exception ex) {
		}
	}

	private static void closeQuietly(FileOutputStream out) {
		if (out == null) {
			return;
		}
		try {
			out.close();
		} catch (Exception ex) {
		}
	}

}
