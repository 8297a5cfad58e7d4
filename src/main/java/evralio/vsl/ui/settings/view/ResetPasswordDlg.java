/*
 * Prompts for the old password, a new one and a confirmation, then returns the new password or
 * null. The three labelled fields go into one OK/Cancel JOptionPane shown as a modal dialog. Each
 * field accepts only digit keystrokes, up to PasswordValidater.maxPassword characters. After OK,
 * the old password must match a tblusers row for the local user's login. The new password must
 * equal the confirmation and have exactly maxPassword characters, and
 * PasswordValidater.validatePassword must return 1. Every failed check shows a message and returns
 * null. Cancel, closing the window and exceptions also return null.
 */
package evralio.vsl.ui.settings.view;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.PasswordValidater;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.UIManager;

public class ResetPasswordDlg {
    
    public String promptChangePassword() {
        JPanel oldPassword = new JPanel();
        JPanel newPassword = new JPanel();
        JPanel confirmPassword = new JPanel();
        
        SFGLabel lblOld = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("oldpassword")+"   ");
        SFGLabel lblNew = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("newpassword")+"   ");
        SFGLabel lblConfirm = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("confirmpassword")+"   ");
        JPasswordField pwdOld = new JPasswordField(30);
        JPasswordField pwdNew = new JPasswordField(30);
        JPasswordField pwdConfirm = new JPasswordField(30);
        
        // The label takes the CENTER and the field sits EAST, so the field keeps its 30-column
        // preferred width and the label fills the rest.
        oldPassword.setLayout(new BorderLayout());
        oldPassword.add(lblOld, BorderLayout.CENTER);
        oldPassword.add(pwdOld, BorderLayout.EAST);
        newPassword.setLayout(new BorderLayout());
        newPassword.add(lblNew, BorderLayout.CENTER);
        newPassword.add(pwdNew, BorderLayout.EAST);
        confirmPassword.setLayout(new BorderLayout());
        confirmPassword.add(lblConfirm, BorderLayout.CENTER);
        confirmPassword.add(pwdConfirm, BorderLayout.EAST);
        pwdOld.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {}
            public void keyReleased(KeyEvent e) {}
            
            // Consumes any typed character outside '0'..'9', so only digits are inserted. A second
            // check drops input once the field already holds maxPassword characters with nothing
            // selected. For example, with maxPassword 6 and six digits present, typing 7 is
            // discarded. If some digits are selected, the keystroke is allowed because it replaces
            // the selection.
            public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() < "0".toCharArray()[0]
						|| e.getKeyChar() > "9".toCharArray()[0]) {
					e.consume();
				}
				if (((pwdOld.getSelectedText() == null) ||
					(pwdOld.getSelectedText().length() == 0)) &&
					(pwdOld.getPassword().length == PasswordValidater.maxPassword)) {
					e.consume();
					return;
				}
			}
        });
        // Same digit-only and length-cap filter as the old-password field.
        pwdNew.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {}
            public void keyReleased(KeyEvent e) {}
            
            public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() < "0".toCharArray()[0]
						|| e.getKeyChar() > "9".toCharArray()[0]) {
					e.consume();
				}
				if (((pwdNew.getSelectedText() == null) ||
					(pwdNew.getSelectedText().length() == 0)) &&
					(pwdNew.getPassword().length == PasswordValidater.maxPassword)) {
					e.consume();
					return;
				}
			}
        });
        // Same filter again, for the confirmation field.
        pwdConfirm.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {}
            public void keyReleased(KeyEvent e) {}
            
            public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() < "0".toCharArray()[0]
						|| e.getKeyChar() > "9".toCharArray()[0]) {
					e.consume();
				}
				if (((pwdConfirm.getSelectedText() == null) ||
					(pwdConfirm.getSelectedText().length() == 0)) &&
					(pwdConfirm.getPassword().length == PasswordValidater.maxPassword)) {
					e.consume();
					return;
				}
			}
        });
        
        // JOptionPane stacks the array elements vertically. Strings are shown as text, so the
        // single-space entries act as spacers between the message and the field panels.
        Object[] objects = new Object[7];
        objects[0] = Controller.getInstance().getDictionary().getPhrase("setup_personal_password_message");
        objects[1] = " ";
        objects[2] = oldPassword;
        objects[3] = " ";
        objects[4] = newPassword;
        objects[5] = confirmPassword;
        objects[6] = " ";
        JOptionPane datePrompt = new JOptionPane(objects,
            JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, UIManager.getIcon("OptionPane.passwordIcon"));
        // createDialog wires the option pane's buttons to close this dialog and record the chosen
        // value.
        JDialog dateDialog = datePrompt.createDialog(Application.getInstance().getMainWindow(),Controller.getInstance().getDictionary().getPhrase("setup_personal_password_title"));
        dateDialog.setModal(true);
        // Give the dialog time to appear before focusing the old password field
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (Exception ex) {}
                pwdOld.requestFocus();
            }
        }.start();
        // Called before setVisible, so it runs before any key filter or length check below reads
        // maxPassword.
        PasswordValidater.init(Controller.getInstance().getDatabase());
        // Blocks here until the dialog is closed because it is modal.
        dateDialog.setVisible(true);
        // OK stores Integer 0. Cancel stores a different integer, and closing the window leaves
        // null. Only OK passes the check and the other cases drop to the final return null.
        Object selectedValue = datePrompt.getValue();
        if ((selectedValue != null) && (selectedValue instanceof Integer) && (((Integer) selectedValue).intValue() == 0)) {
            try {
                // Used only as an argument to the short-password and weak-password message
                // phrases.
                String strMaxPass = Controller.getInstance().getDatabase().getConfigurationParameter("switch_password_length");
                String Old = new String(pwdOld.getPassword());
                String sql = "SELECT * FROM tblusers WHERE user_login=? AND user_password=?";
                IResultSet rs = Controller.getInstance().getDatabase().getRS(sql,
                Controller.getInstance().getUserManager().getLocalUser().getUserLogin(), Old);
                // No matching row means the old password is wrong. The user is told and nothing is
                // returned.
                if (!rs.next()) {
                    JDialog optFrame = new JDialog(Application.getInstance().getMainWindow());
                    JOptionPane.showMessageDialog(optFrame,
                        Controller.getInstance().getDictionary().getPhrase("setup_personal_bad_password_message"),
                        Controller.getInstance().getDictionary().getPhrase("setup_personal_bad_password_title"),
                        JOptionPane.ERROR_MESSAGE);
                    return null;
                }
                String New = new String(pwdNew.getPassword());
                String Confirm = new String(pwdConfirm.getPassword());
                // Splits the two failures by length. With maxPassword 6, new 123456 and confirm
                // 123457 give the no-match message. A new password of 1234 gives the length
                // message whatever the confirmation holds.
                if (New.equals(Confirm) == false || New.length() != PasswordValidater.maxPassword) {
                    if(New.length() == PasswordValidater.maxPassword){
                        JDialog optFrame = new JDialog(Application.getInstance().getMainWindow());
                        JOptionPane.showMessageDialog(optFrame,
                            Controller.getInstance().getDictionary().getPhrase("setup_personal_nomatch_password_message"),
                            Controller.getInstance().getDictionary().getPhrase("setup_personal_nomatch_password_title"),
                            JOptionPane.ERROR_MESSAGE);
                        return null;
                    }else{
                        JDialog optFrame = new JDialog(Application.getInstance().getMainWindow());
                        JOptionPane.showMessageDialog(optFrame,
                            Controller.getInstance().getDictionary().getPhrase("setup_personal_short_password_message", strMaxPass),
                            Controller.getInstance().getDictionary().getPhrase("setup_personal_nomatch_password_title"),
                            JOptionPane.ERROR_MESSAGE);
                        return null;
                    }
                }
                // Only a result of 1 accepts the password. Any other value shows the weak-password
                // message.
                if (PasswordValidater.validatePassword(Controller.getInstance().getDatabase(), New, 
                        Controller.getInstance().getUserManager().getLocalUser().getUserLogin()) == 1) {
                    return New;
                } else {
                    JDialog optFrame = new JDialog(Application.getInstance().getMainWindow());
                    try {
                        JOptionPane.showMessageDialog(optFrame,
                            new StringBuilder("<HTML>").
                            append(Controller.getInstance().getDictionary().getPhrase("weakpass",strMaxPass).replace("\\n","<br>").replace("112233","111222")).
                            append("</HTML>").toString(),
                            Controller.getInstance().getDictionary().getPhrase("setup_personal_bad_password_title"),
                            JOptionPane.ERROR_MESSAGE);
                    } catch (Exception e) {}
                    return null;
                }
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
        return null;
    }
}
