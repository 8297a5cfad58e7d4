/*
 * Lets the user pick a contact to add as a favorite, either from a search list or by entering a
 * new contact, and hands the choice to the IContactSelector given at construction. Two tab-like
 * buttons swap which of two panels sits in the null-layout desktop pane. setSelected does the
 * swap, and setPos lays everything out again from the dialog's current size whenever it is resized
 * or shown. Both panels report readiness through readyStatusChanged, which decides whether the add
 * button is enabled. Pressing add passes the active panel's selected item, plus a flag telling
 * which panel it came from.
 */
package evralio.vsl.ui.mini.minifavbar;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.contacts.ContactInputPanel;
import evralio.vsl.ui.contacts.ContactSearchPanel;
import evralio.vsl.ui.contacts.IContactSelector;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;

/**
 * UI for add favorite
 */
public class FavAddDialog extends JDialog implements ComponentListener, ActionListener, ContactInputPanel.ContactInputListener {

	private ColorBorderButton btnSearch;
	private ColorBorderButton btnManual;
	/**
	 * Holds whichever of btnSearch or btnManual is active; setPos, setSelected and the add handler
	 * all branch on it to find the current panel.
	 */
	private ColorBorderButton selectedButton;
	private ContactSearchPanel searchPanel;
	private PersonDirectoryEditPanel personalPanel;
	private JDesktopPane dsp;
	private ColorBorderButton btnAdd;
	private ColorBorderButton btnCancel;
	private IContactSelector selector;

	public FavAddDialog(IContactSelector selector) {
		super(Application.getInstance().getMainWindow());
		this.selector = selector;
		dsp = new JDesktopPane();
		// With a null layout, every child is placed only by the explicit setBounds calls in setPos
		// and setSelected.
		dsp.setLayout(null);
		dsp.setOpaque(true);
		btnSearch = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("dir_list_contact"));
		btnSearch.setRd(3);

		btnManual = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("new_contact"));
		btnManual.setRd(3);
 
		btnSearch.addActionListener(this);
		btnManual.addActionListener(this);

		dsp.add(btnSearch);
		dsp.add(btnManual);

		this.setContentPane(dsp);

		this.setSize(600, 700);
		this.setMinimumSize(new Dimension(600, 700));
		this.setResizable(false);
		this.setTitle(Controller.getInstance().getDictionary().getPhrase("add_favorite"));

		GraphicsTools.centerWindow(this);
		searchPanel = new ContactSearchPanel();
		// Both panels must exist before setSelected runs below, because it adds one panel and
		// removes the other.
		personalPanel = new PersonDirectoryEditPanel(null);

		btnAdd = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
		btnCancel = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
		// Add stays disabled until a panel reports that it is ready.
		btnAdd.setEnabled(false);
		dsp.add(btnAdd);
		dsp.add(btnCancel);
		btnAdd.addActionListener(this);
		btnCancel.addActionListener(this);
		searchPanel.addListener(this);
		personalPanel.addListener(this);
		this.addComponentListener(this);
		// Starts on the search view; selectedButton is still null here, so the early return in
		// setSelected does not fire.
		setSelected(btnSearch);

	}

	/**
	 * Bounds come from the dialog size. At the fixed 600x700 size the active panel gets (10, 60,
	 * 580, 540), and add and close sit at x 380 and 480, y 600, each 100x50. Only the active panel
	 * is resized.
	 */
	private void setPos() {
		btnSearch.setBounds(10, 10, 180, 50);
		btnManual.setBounds(180, 10, 180, 50);
		if (selectedButton == btnSearch) {
			searchPanel.setBounds(10, 60, this.getWidth() - 20, this.getHeight() - 160);

		} else {
			personalPanel.setBounds(10, 60, this.getWidth() - 20, this.getHeight() - 160);
		}

		btnAdd.setBounds(this.getWidth() - 220, this.getHeight() - 100, 100, 50);
		btnCancel.setBounds(this.getWidth() - 120, this.getHeight() - 100, 100, 50);
		dsp.updateUI();

	}

	@Override
	public void componentHidden(ComponentEvent arg0) {

	}

	@Override
	public void componentMoved(ComponentEvent arg0) {

	}

	@Override
	public void componentResized(ComponentEvent arg0) {
		setPos();
	}

	@Override
	public void componentShown(ComponentEvent arg0) {
		// Focus goes to the search panel whichever panel is active.
		searchPanel.setFocus();
		setPos();
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Switching tabs works out the add button state again from the newly shown panel's
		// selection, because the other panel's last ready report no longer applies.
		if (e.getSource() == btnSearch) {
			setSelected(btnSearch);
			if (searchPanel.getSelectItems().size() > 0) {
				btnAdd.setEnabled(true);
			} else {
				btnAdd.setEnabled(false);
			}

		} else if (e.getSource() == btnManual) {
			setSelected(btnManual);
			if (personalPanel.getSelectItems().size() > 0) {
				btnAdd.setEnabled(true);
			} else {
				btnAdd.setEnabled(false);
			}
		} else if (e.getSource() == btnAdd) {
			// Passes true for the search panel and false for the manual one; if the active panel
			// has no selected item, nothing is sent.
			if (selectedButton == btnSearch) {
				if (searchPanel.getSelectItem() != null) {
					selector.contactsSelected(true, searchPanel.getSelectItem());
				}
			} else {
				if (personalPanel.getSelectItem() != null) {
					selector.contactsSelected(false, personalPanel.getSelectItem());
				}
			}

		} else if (e.getSource() == btnCancel) {
			this.dispose();
		}

	}

	/**
	 * Reselecting the active button does nothing. Otherwise the active button gets the stronger
	 * 200-alpha background and the other gets 100. The other panel is removed from the pane, and
	 * the chosen one is added at the same bounds setPos uses.
	 */
	private void setSelected(ColorBorderButton btn) {
		if (selectedButton == btn) {
			return;
		}
		selectedButton = btn;
		if (selectedButton == btnSearch) {
			btnSearch.setBgColor(new Color(255, 255, 255, 200), new Color(255, 255, 255, 0));
			btnManual.setBgColor(new Color(255, 255, 255, 100), new Color(255, 255, 255, 0));
			if (personalPanel != null) {
				dsp.remove(personalPanel);
			}

			dsp.add(searchPanel);
			searchPanel.setBounds(10, 60, this.getWidth() - 20, this.getHeight() - 160);
		} else {
			btnSearch.setBgColor(new Color(255, 255, 255, 100), new Color(255, 255, 255, 0));
			btnManual.setBgColor(new Color(255, 255, 255, 200), new Color(255, 255, 255, 0));
			if (searchPanel != null) {
				dsp.remove(searchPanel);
			}
			dsp.add(personalPanel);
			personalPanel.setBounds(10, 60, this.getWidth() - 20, this.getHeight() - 160);

		}
		dsp.updateUI();
	}

	@Override
	public void readyStatusChanged(ContactInputPanel source, boolean ready) {
		// The source is not checked, so the last report from either panel wins until a tab switch
		// recalculates the state.
		if (ready) {
			btnAdd.setEnabled(true);
		} else {
			btnAdd.setEnabled(false);
		}

	}

}
