/*
 * Asks the logged-in local user to retype their password and checks it against the database. On OK
 * the typed text and the user's login are sent as parameters to a query on tblusers, and any
 * returned row counts as a match. The outcome is left in passCorrect, which the caller reads with
 * isPasswordCorrect once the modal dialog has closed. A custom focus cycle covers the field, OK
 * and Cancel, and Enter and Escape handlers route to the OK click or close the dialog.
 * clearOldPass empties the field so the same dialog can be shown again.
 */
package evralio.vsl.ui.settings.view;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.UIManager;

public class PasswordConfirmDlg extends JDialog implements WindowListener, ActionListener {
	private SFGLabel lblPassword;
	public JPasswordField txtPassword;
	private ColorBorderButton btnOK;
	private ColorBorderButton btnCancel;
	/**
	 * Defaults to false and is set true only on a matching row. Cancel, Escape, closing the window
	 * and exceptions all leave it false.
	 */
	public boolean passCorrect = false;
	/**
	 * Insertion order here defines the tab order used by the focus policy below.
	 */
	private Vector<Component> comList = new Vector<Component>();;

	@SuppressWarnings("serial")
	public PasswordConfirmDlg(){
		setModal(true);
		JDesktopPane dsp = new JDesktopPane();
		dsp.setOpaque(true);
		this.setContentPane(dsp);
		this.setTitle(Controller.getInstance().getDictionary().getPhrase("please_input_password"));
		setIconImage(((ImageIcon)UIManager.getIcon("Skin.locked")).getImage());
		this.setSize(320,150);
		GraphicsTools.centerWindow(this);
		lblPassword = new SFGLabel( Controller.getInstance().getDictionary().getPhrase("please_input_password"));
		txtPassword = new JPasswordField();
		btnOK = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		// Clicks arriving within 1000 ms of the previous one are ignored, so a quick double Enter
		// or double click does not run the check twice.
		btnOK.setMultiClickThreshhold(1000);
		btnOK.setFocusable(true);
		btnCancel = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		btnCancel.setFocusable(true);
		btnOK.setRd(3);
		btnCancel.setRd(3);
		dsp.setLayout(null);
		lblPassword.setBounds(10,10,190,20);
		txtPassword.setBounds(10,40,290,20);
		btnOK.setBounds(110,70,90,40);
		btnCancel.setBounds(210,70,90,40);
		// A focus indicator: draws a 1-pixel light gray border while the button has focus and
		// removes it when focus leaves.
		btnOK.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent e) {
				btnOK.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
			}

			@Override
			public void focusLost(FocusEvent e) {
				btnOK.setBorder(null);
			}
			
		});
		btnCancel.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent e) {
				btnCancel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
			}

			@Override
			public void focusLost(FocusEvent e) {
				btnCancel.setBorder(null);
			}
			
		});
		dsp.add(lblPassword);
		dsp.add(txtPassword);
		dsp.add(btnOK);
		dsp.add(btnCancel);
		addWindowListener(this);
		comList.add(txtPassword);
		comList.add(btnOK);
		comList.add(btnCancel);
		// Cycles through comList with modular arithmetic. From btnCancel (index 2) the next is
		// (2+1)%3 = 0, the password field. Before the field is (0-1+3)%3 = 2, btnCancel. For a
		// component not in the list, indexOf gives -1, so next is index 0 and previous is index 1.
		FocusTraversalPolicy policy = new FocusTraversalPolicy(){
			@Override
			public Component getFirstComponent(Container focusCycleRoot) {
				
				return comList.get(0);
			}

			@Override
			public Component getLastComponent(Container focusCycleRoot) {
				return comList.get(comList.size() - 1);
			}

			@Override
			public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
				int index = comList.indexOf(aComponent);
				
				return comList.get((index + 1) % comList.size());
			}

			@Override
			public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
				int index = comList.indexOf(aComponent);
				return comList.get((index - 1 + comList.size()) % comList.size());
			}

			@Override
			public Component getDefaultComponent(Container focusCycleRoot) {
				return comList.get(0);
			}
		};
		setFocusTraversalPolicy(policy);
		// Shared handler attached only to the password field. Enter goes through doClick so the
		// same actionPerformed check runs. Escape disposes without touching passCorrect.
		KeyAdapter ka = new KeyAdapter(){
			@Override
			public void keyReleased(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					btnOK.doClick();
				}
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
			
		};
		// The OK button gets its own copy of the Enter/Escape handling so the keys still work
		// after focus moves to it.
		btnOK.addKeyListener(new KeyAdapter(){
			@Override
			public void keyReleased(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					btnOK.doClick();
				}
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
			
		});
		// Enter on Cancel disposes directly without passing through actionPerformed. passCorrect
		// keeps its current value.
		btnCancel.addKeyListener(new KeyAdapter(){
			@Override
			public void keyReleased(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					dispose();
				}
			}
			
		});
		txtPassword.addKeyListener(ka);
		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
	}
	public boolean isPasswordCorrect(){
		return passCorrect;
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == btnOK){
			try{
				// getPassword returns a char array, and it is turned into a String to be bound as
				// a query parameter.
				String strPassword = new String(txtPassword.getPassword());
				String sql = "SELECT * FROM tblusers WHERE user_login=? AND user_password=?";
				// Parameters bind in order: the local user's login, then the typed password.
				IResultSet rs = Controller.getInstance().getDatabase().getRS(sql, Controller.getInstance().getUserManager().getLocalUser().getUserLogin(), strPassword);
				if(rs.next()){
					passCorrect = true;
					dispose();
				}else{
					passCorrect = false;
					JOptionPane.showMessageDialog(this,
							Controller.getInstance().getDictionary().getPhrase("setup_personal_nomatch_password_title"),
							Controller.getInstance().getDictionary().getPhrase("setup_personal_nomatch_password_title"),
							JOptionPane.ERROR_MESSAGE);
					// The dialog closes even on a mismatch, so the caller sees false and has to
					// show it again to retry.
					dispose();
				}
			}catch(Exception ex){
				Controller.getInstance().getLogger().LogException(ex);
				passCorrect = false;
				JOptionPane.showMessageDialog(this, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
			}
		}else if(e.getSource() == btnCancel){
			passCorrect = false;
			dispose();
		}
	}
	public void clearOldPass(){
		txtPassword.setText("");
	}

}
