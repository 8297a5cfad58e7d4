/*
 * A modal dialog that shows the local user's login name and asks for the password, then checks it
 * by looking for a users-table row that matches both login and password. The OK button and the
 * Enter key in the password field both call checkPass. Cancel only disposes the dialog. A match
 * sets passwordOK and disposes the dialog, so a caller blocked in setVisible can then read
 * isPasswordOK. A mismatch shows an error box and leaves the dialog open for another try.
 */
package evralio.vsl.ui.myattendant;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.UIManager;

/**
 * Modal dialog that asks the local user to re-enter the password.
 */
public class PasswordCheckDialog extends JDialog implements ActionListener {
	/**
	 * Password input; checkPass reads it and focus is put here when the window opens.
	 */
	private JPasswordField pass;
	private SFGButton btnOk;
	private SFGButton btnCancle;
	/**
	 * Only becomes true inside checkPass on a matching row, so it stays false after Cancel,
	 * closing the window, or a failed query.
	 */
	private boolean passwordOK = false;

	/**
	 * @param parent - owner frame of the dialog
	 */
	PasswordCheckDialog(JFrame parent) {
		super (parent);
		setSize(300, 180);
		GraphicsTools.centerWindow(this);
		setResizable(false);
		// Being modal, showing the dialog blocks the caller until dispose is called by OK-success
		// or Cancel.
		setModal(true);

		setTitle(Controller.getInstance().getDictionary().getPhrase("user_validation_required"));

		SFGLabel lblTitle = new SFGLabel("<html>"+Controller.getInstance().getDictionary().getPhrase("password_dlg_title")+"</html>");
		lblTitle.setIcon(UIManager.getIcon("Skin.iconConferenceAuthenticating"));
		SFGLabel lblUseName = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_LoginName"));
		SFGLabel lblUserNameValue = new SFGLabel(Controller.getInstance().getUserManager().getLocalUser().getUserLogin());
		SFGLabel lblPassword = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Password"));
		pass = new JPasswordField();
		btnOk = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		btnCancle = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		JDesktopPane pane = new JDesktopPane();
		pane.setOpaque(true);
		// A null layout means the setBounds calls below place each component absolutely inside the
		// fixed 300x180 size.
		pane.setLayout(null);
		setContentPane(pane);

		lblTitle.setBounds(10, 10, 280, 36);			
		lblUseName.setBounds(10, 50, 120, 20);		
		lblUserNameValue.setBounds(140, 50, 120, 20);			
		lblPassword.setBounds(10, 80, 120, 20);			
		pass.setBounds(140, 80, 120, 20);
		btnOk.setBounds(100, 110, 90, 30);
		btnCancle.setBounds(200, 110, 90, 30);

		pane.add(lblTitle);
		pane.add(lblUseName);
		pane.add(lblUserNameValue);
		pane.add(lblPassword);
		pane.add(pass);
		pane.add(btnOk);
		pane.add(btnCancle);
		
		btnOk.addActionListener(this);
		btnCancle.addActionListener(this);
		// Focus is requested once the window is open, because the field has to be showing for the
		// request to take effect.
		addWindowListener(new WindowAdapter(){
			public void windowOpened(WindowEvent e){
				pass.requestFocus();
			}
		});
		// Enter in the password field runs the same check as the OK button.
		pass.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_ENTER){
					checkPass();
				}
			}
		});
	}

	/**
	 * OK checks the password, Cancel closes the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==btnOk){
			checkPass();
		}else if(e.getSource()==btnCancle){
			// Dispose without touching passwordOK, so isPasswordOK reports false.
			this.dispose();
		}
	}
	/**
	 * @return true if the entered password was accepted
	 */
	public boolean isPasswordOK(){
		return passwordOK;
	}
	/**
	 * Checks the entered password against the local user's record; closes the dialog on success.
	 */
	public void checkPass(){
		try{
			String sql="SELECT * FROM tblusers WHERE user_login=? AND user_password=?";
			// The local user's login and the typed characters, turned into a String, are passed as
			// the two query parameters.
			IResultSet rs=Controller.getInstance().getDatabase().getRS(sql,Controller.getInstance().getUserManager().getLocalUser().getUserLogin(),new String(pass.getPassword()));
			// Any returned row counts as success; the row's contents are not read.
			if(rs.next()){
				passwordOK=true;
				this.dispose();
			}else{
				// The YES_NO answer is ignored; the dialog stays open so the user can retype.
				JOptionPane.showConfirmDialog(this, 
						Controller.getInstance().getDictionary().getPhrase("disconnection_state_username_password"),
						Controller.getInstance().getDictionary().getPhrase("generic_error"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.ERROR_MESSAGE) ;
			}
		}catch(Exception ex){
			// Errors are only printed, leaving passwordOK unchanged and the dialog open.
			ex.printStackTrace();
		}
	}
}
