/*
 * Runs a modal dialog that asks for a DID number and a DID name and keeps the typed values for the
 * caller. The caller constructs it with a parent dialog, shows it (the call blocks because the
 * dialog is modal), then reads the two values through the getters. OK copies both text fields into
 * the fields, Cancel blanks them, and either button closes the dialog.
 */
package evralio.vsl.ui.settings.view;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class AddDidDialog extends JDialog implements ActionListener {
	
	private SFGLabel lblDidNumber = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("did_number"));
	private SFGLabel lblDidName = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("did_name"));
	private JTextField txtNumber = new JTextField();
	private JTextField txtName = new JTextField();
	private ColorBorderButton btnOK = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
	private ColorBorderButton btnCancel = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
	/**
	 * Starts empty. If the window is closed from its frame, no button handler runs, so this keeps
	 * its initial or setter-given value.
	 */
	private String didName = "";
	public String getDidName() {
		return didName;
	}

	public void setDidName(String didName) {
		this.didName = didName;
	}

	public String getDidNumber() {
		return didNumber;
	}

	public void setDidNumber(String didNumber) {
		this.didNumber = didNumber;
	}

	private String didNumber="";

	/**
	 * Uses absolute positioning on a null layout. The size is set before centerWindow so that
	 * centring uses the 380x150 bounds.
	 */
	public AddDidDialog(JDialog parent){
		super(parent);
		setTitle(Controller.getInstance().getDictionary().getPhrase("add_did"));
		setModal(true);
		setSize(380,150);
		GraphicsTools.centerWindow(this);
		JDesktopPane dskPane = new JDesktopPane();
		dskPane.setOpaque(true);
		setContentPane(dskPane);
		dskPane.setLayout(null);
		lblDidNumber.setBounds(10,10,150,20);
		txtNumber.setBounds(160,10,100,20);
		lblDidName.setBounds(10,50,150,20);
		txtName.setBounds(160,50,100,20);
		btnOK.setBounds(270,10,90,40);
		btnCancel.setBounds(270,50,90,40);
		
		btnOK.setRd(3);
		btnCancel.setRd(3);
		
		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
		
		dskPane.add(lblDidNumber);
		dskPane.add(txtNumber);
		dskPane.add(lblDidName);
		dskPane.add(txtName);
		dskPane.add(btnOK);
		dskPane.add(btnCancel);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Matches the event source by identity against the two buttons. Both paths fall through to
		// dispose, which ends the modal show call in the caller.
		if(evt.getSource() == btnOK){
			didName = txtName.getText();
			didNumber = txtNumber.getText();
		} else if(evt.getSource() == btnCancel){
			didName = "";
			didNumber = "";
		}
		dispose();
	}
	
}
