/*
 * Shows two modal prompts, one asking for a participant's number and one for an email. Each places
 * a label and a text field in a JOptionPane with OK and Cancel. A helper thread waits for the
 * dialog to appear and then keeps requesting focus for the field. After the modal call returns,
 * the chosen option is read from the pane. Only OK returns the typed text; every other outcome
 * returns null.
 */
package evralio.vsl.ui.myportal.conference;

import evralio.vsl.backend.Controller;

import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class OptionInputs {

    public static String enterNumber(Window owner) {
        final JTextField txtText = new JTextField(20);
        String title = "";
        title = Controller.getInstance().getDictionary().getPhrase("conference_participant_change_number");
        Object cmpInner[] = {Controller.getInstance().getDictionary().getPhrase("conference_participant_enter_number"), " ", txtText, " "};
        JOptionPane datePrompt = new JOptionPane(cmpInner,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION,
                (Icon) UIManager.get("OptionPane.questionIcon"));
        final JDialog dateDialog = datePrompt.createDialog(owner, title);

        // Needed because setVisible on a modal dialog blocks this thread until it closes, so focus
        // can only be requested from another thread. run is synchronized so that wait(100) owns
        // the thread's monitor, giving a 100 ms poll.
        Thread txtThread = new Thread() {

            public synchronized void run() {
                while (!dateDialog.isVisible()) {
                    try {
                        wait(100);
                    } catch (Exception e) {
                    }
                }
                while (!txtText.isFocusOwner()) {
                    txtText.requestFocus();
                    try {
                        wait(100);
                    } catch (Exception e) {
                    }
                }
            }
        };
        txtThread.start();
        // Both flags are set before setVisible, which blocks here until the user closes the
        // dialog.
        dateDialog.setAlwaysOnTop(true);
        dateDialog.setModal(true);
        dateDialog.setVisible(true);
        dateDialog.dispose();

        // Only an Integer equal to OK_OPTION yields text; Cancel, closing the window or a null
        // value return null. OK with an empty field returns "", not null.
        Object selectedValue = datePrompt.getValue();
        if (selectedValue != null) {
            if (selectedValue instanceof Integer) {
                if (((Integer) selectedValue).intValue() == JOptionPane.OK_OPTION) {
                    return txtText.getText();
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Same flow as enterNumber with the email phrase keys. Both dialog flags are likewise set
     * before the blocking setVisible call.
     */
    public static String enterEmail(Window owner) {
        final JTextField txtText = new JTextField(20);
        String title = "";
        title = Controller.getInstance().getDictionary().getPhrase("conference_participant_change_email");
        Object cmpInner[] = {Controller.getInstance().getDictionary().getPhrase("conference_participant_enter_email"), " ", txtText, " "};
        JOptionPane datePrompt = new JOptionPane(cmpInner,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION,
                (Icon) UIManager.get("OptionPane.questionIcon"));
        final JDialog dateDialog = datePrompt.createDialog(owner, title);

        Thread txtThread = new Thread() {

            public synchronized void run() {
                while (!dateDialog.isVisible()) {
                    try {
                        wait(100);
                    } catch (Exception e) {
                    }
                }
                while (!txtText.isFocusOwner()) {
                    txtText.requestFocus();
                    try {
                        wait(100);
                    } catch (Exception e) {
                    }
                }
            }
        };
        txtThread.start();
        dateDialog.setModal(true);
        dateDialog.setAlwaysOnTop(true);
        dateDialog.setVisible(true);
        dateDialog.dispose();

        Object selectedValue = datePrompt.getValue();
        if (selectedValue != null) {
            if (selectedValue instanceof Integer) {
                if (((Integer) selectedValue).intValue() == JOptionPane.OK_OPTION) {
                    return txtText.getText();
                }
            }
        } else {
            return null;
        }
        return null;
    }
}
