/*
 * Builds a popup menu for one spool document that can resend it or forward it to chosen contacts.
 * Resend is always present, while forward appears only under the local user's outbound fax
 * license. Resend sends a request for the document's spool ID over the controller's connection;
 * forward collects contacts in a selection dialog and hands them, with the document, to a
 * FaxSender.
 */
package evralio.vsl.ui.myportal.fax;

import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.ui.myportal.directories.contact.ContactNumberSelectDialog;
import evralio.vsl.ui.myportal.directories.contact.SelectedContactModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class SpoolResendForwardMenu extends JPopupMenu implements
        ActionListener {

    private JMenuItem itemResend;
    private JMenuItem itemForward;
    private SpoolDocument doc;

    public SpoolResendForwardMenu(JDialog dlg, SpoolDocument doc) {
        this.doc = doc;
        itemResend = new JMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("resend"));
        itemForward = new JMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("transfer_directory_forward"));
        itemResend.addActionListener(this);
        itemForward.addActionListener(this);
        add(itemResend);
        // The local user's ID is narrowed to int for the license lookup.
        int localUserID = (int) Controller.getInstance().getUserManager()
                .getLocalUser().getUserID();
        //forwarding is only offered when outbound fax is licensed for the local user
        if(Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID)
                .isOutboundFaxEnabled()) {
            add(itemForward);        
        }
        
    }

    public void actionPerformed(ActionEvent evt) {

        if (evt.getSource() == itemResend) {
            try {
                // The spool ID is narrowed to int for the request. Failures while building or
                // sending are only logged, with no message shown to the user.
                HM550Message msg = Controller
                        .getInstance()
                        .getConnection()
                        .Request_Spooler_ResendEntry((int) doc.get_spoolID());
                Controller.getInstance().getConnection().SendData(msg);
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        } else if (evt.getSource() == itemForward) {
            ContactNumberSelectDialog dlg = new ContactNumberSelectDialog(Application
                    .getInstance().getMainWindow());
            dlg.setVisible(true);
            // The selection is read as soon as setVisible returns; with an empty contact list,
            // nothing is sent.
            SelectedContactModel model = dlg.getSelectedContacts();
            if (model.getContacts().size() > 0) {
                // FaxSender receives both the selected contacts and the selection model's data
                // vector together with the document.
                FaxSender sender = new FaxSender(doc, model.getContacts(), model.getDataVector());
                // Send failures are shown to the user.
                try {
                    sender.send();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), ex.getMessage(),
                            Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

}
