/*
 * Asks for a number in a small white dialog with a null layout. Pressing Enter in the text field
 * clicks Dial. Dial prefixes the text with "U", passes it to the call manager's makeCall with the
 * main window as both window arguments, and then disposes the dialog. Cancel only disposes it.
 * focus() waits briefly before putting the caret in the field.
 */
package evralio.vsl.ui.myportal.toolsbar;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialDialog extends JDialog implements ActionListener
{
	private SFGLabel lblTitle;
	private JTextField txtNumber;
	private SFGButton btnDial;
	private SFGButton btnCancel;
	private JPanel pnlRoot;
	
	public DialDialog(JFrame parent)
	{
		super(parent);
		
		this.setSize(300, 150);
		
		pnlRoot = new JPanel();
		this.setContentPane(pnlRoot);
		GraphicsTools.centerWindow(this);
		
		// The title comes from the dictionary lookup, called here with an extra empty-string
		// argument, unlike the lookups below.
		this.setTitle(Controller.getInstance().getDictionary().getPhrase("dialnumber",""));		
		
		lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("number_to_dial"));
		txtNumber = new JTextField();
		btnDial = new SFGButton(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
		btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));

		pnlRoot.setLayout(null);
		pnlRoot.add(lblTitle);
		pnlRoot.add(txtNumber);
		pnlRoot.add(btnDial);
		pnlRoot.add(btnCancel);
		
		lblTitle.setBounds(10, 10, 250, 20);
		txtNumber.setBounds(10, 40, 260, 20);
		txtNumber.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				// doClick fires actionPerformed with btnDial as the source, so Enter and a mouse
				// click follow the same path.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) btnDial.doClick();
			}
		});
		btnDial.setBounds(80, 80, 90, 30);
		btnCancel.setBounds(180, 80, 90, 30);
		
		pnlRoot.setBackground(Color.white);
		
		btnDial.addActionListener(this);
		btnCancel.addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == btnDial)
		{
		    // The text is not checked, so an empty field still starts a call to just "U".
		    Controller.getInstance().getCallManager().makeCall("U"+txtNumber.getText(), true,
		    		Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
			dispose();
		} 
		else if (e.getSource() == btnCancel)
			dispose();
	}
	
	public void focus()
	{
		try
		{
			// Blocks the calling thread for 300 ms before requesting focus. An interruption or any
			// other exception is only printed, and focus is then not requested.
			Thread.sleep(300);
			txtNumber.requestFocus();
			txtNumber.selectAll();
		} catch(Exception ex) {ex.printStackTrace();}
	}
}
