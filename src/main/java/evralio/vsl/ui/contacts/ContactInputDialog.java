/*
 * Shows a modal dialog where the user picks one contact, either from a search panel or from a
 * manual input panel supplied by the caller, and passes it to the given IContactSelector. The two
 * radio buttons switch modes by enabling only the active panel. Both panels report readiness back
 * through readyStatusChanged, which drives whether Add is enabled. All children are positioned by
 * hand in componentResized whenever the dialog's size changes.
 */
package evralio.vsl.ui.contacts;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JRadioButton;

public class ContactInputDialog extends JDialog implements ComponentListener,ActionListener, ContactInputPanel.ContactInputListener {
	private JDesktopPane dsp;
	private JRadioButton btnSearch;
	private JRadioButton btnManual;
	private ContactSearchPanel contactSearchPanel;
	private ContactInputPanel manualPanel;
	private ColorBorderButton btnAdd;
	private ColorBorderButton btnCancel;
	private String title="";
	private String searchText="";
	private String manualText="";
	/**
	 * When true, a click on Add disposes the dialog; when false, it stays open so several contacts
	 * can be handed over one after another.
	 */
	private boolean closeAfterAdd;
	private IContactSelector selector;

	public ContactInputDialog(String title,String searchText,String manualText,boolean closeAfterAdd,ContactInputPanel manualPanel,IContactSelector selector)
	{
		super(Application.getInstance().getMainWindow());
		this.setModal(true);
		this.title=title;
		this.searchText=searchText;
		this.manualText=manualText;
		this.closeAfterAdd=closeAfterAdd;
		this.manualPanel=manualPanel;
		this.selector=selector;

		// Registering here lets the manual panel enable or disable Add through readyStatusChanged.
		this.manualPanel.addListener(this);

		this.setTitle(this.title);
		dsp=new JDesktopPane();
		dsp.setOpaque(true);

		btnSearch=new JRadioButton();
		btnSearch.setOpaque(false);
		btnSearch.setText(this.searchText);

		btnManual=new JRadioButton();
		btnManual.setText(this.manualText);
		btnManual.setOpaque(false);
		contactSearchPanel=new ContactSearchPanel();
		// The search panel reports readiness through the same callback, so both panels drive one
		// Add button.
		contactSearchPanel.addListener(this);

		btnAdd=new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
		btnCancel=new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));

		this.setContentPane(dsp);
		dsp.add(btnSearch);
		dsp.add(btnManual);
		dsp.add(this.contactSearchPanel);
		dsp.add(this.manualPanel.getPanel());
		dsp.add(btnAdd);
		dsp.add(btnCancel);

		this.addComponentListener(this);
		this.btnSearch.addActionListener(this);
		this.btnManual.addActionListener(this);
		this.btnAdd.addActionListener(this);
		this.btnCancel.addActionListener(this);

		// The dialog opens in search mode with the manual panel disabled, and Add stays off until
		// a panel reports a usable selection.
		this.btnSearch.setSelected(true);
		this.btnManual.setSelected(false);
		this.contactSearchPanel.setPanelEnable(true);
		this.manualPanel.setPanelEnable(false);
		this.btnAdd.setEnabled(false);

	}

	public void componentHidden(ComponentEvent evt) {
	}

	public void componentMoved(ComponentEvent evt) {
	}

	/**
	 * The search block has a fixed height of 200 starting at y=40, and the manual panel fills from
	 * y=280 down to 90 pixels above the bottom edge. For example, a height of 600 gives the manual
	 * panel 230 pixels. Add and Cancel are each 90 by 50, right-aligned, with Cancel nearest the
	 * edge.
	 */
	public void componentResized(ComponentEvent evt) {

		btnSearch.setBounds(10,10,this.getWidth()-40,20);
		contactSearchPanel.setBounds(10,40,this.getWidth()-40,200);

		btnManual.setBounds(10,250,this.getWidth()-40,20);
		manualPanel.getPanel().setBounds(10,280,this.getWidth()-40,this.getHeight()-280-90);

		btnAdd.setBounds(this.getWidth()-210,this.getHeight()-90,90,50);
		btnCancel.setBounds(this.getWidth()-110,this.getHeight()-90,90,50);

	}

	public void componentShown(ComponentEvent evt) {
		// Each time the dialog is shown, the cursor is placed in the search field.
		contactSearchPanel.setFocus();
	}

	/**
	 * The radio buttons are not grouped, so each mode branch sets both selections itself to keep
	 * exactly one selected.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource()==btnSearch)
		{
			this.btnSearch.setSelected(true);
			this.btnManual.setSelected(false);
			this.contactSearchPanel.setPanelEnable(true);
			this.manualPanel.setPanelEnable(false);
			// Add is recomputed from the panel being switched to, because its last state may come
			// from the other panel's readiness events.
			if (this.contactSearchPanel.getSelectItem()!=null)
			{
				this.btnAdd.setEnabled(true);
			}else
			{
				this.btnAdd.setEnabled(false);
			}

		}else if (evt.getSource()==btnManual)
		{
			this.btnSearch.setSelected(false);
			this.btnManual.setSelected(true);
			this.contactSearchPanel.setPanelEnable(false);
			this.manualPanel.setPanelEnable(true);
			if (this.manualPanel.getSelectItem()!=null)
			{
				this.btnAdd.setEnabled(true);
			}else
			{
				this.btnAdd.setEnabled(false);
			}

		}else if (evt.getSource()==btnAdd)
		{
			// The mode is read from btnSearch and sent as the fromSearch flag. If the active panel
			// has no selection, nothing is passed on, but closeAfterAdd still disposes the dialog.
			if (this.btnSearch.isSelected())
			{
				if (this.contactSearchPanel.getSelectItem()!=null)
				{
					selector.contactsSelected(true,this.contactSearchPanel.getSelectItem());
				}
			}else
			{
				if (this.manualPanel.getSelectItem()!=null)
				{
					selector.contactsSelected(false,this.manualPanel.getSelectItem());
				}
			}

			if (closeAfterAdd)
			{
				this.dispose();
			}

		}else if (evt.getSource()==btnCancel)
		{
			this.dispose();
		}

	}

	/**
	 * The flag is applied directly, whichever panel sent it.
	 */
	public void readyStatusChanged(ContactInputPanel source, boolean ready) {
		this.btnAdd.setEnabled(ready);
	}
}
