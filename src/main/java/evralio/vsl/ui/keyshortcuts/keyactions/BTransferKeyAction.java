/*
 * Runs the transfer hot key, with two behaviours selected by the Versions.V2R7_FROZEN flag. When
 * the flag is set, a call in state 2 is blind-transferred to the canonical extension of a contact
 * chosen in the transfer directory window. Otherwise the last call in getCalls decides. States 1
 * and 5 are redirected to voice mail and their tray pop is removed. States 2, 7 and 9 open the
 * same directory and transfer using the call manager's current transfer mode. The directory is
 * kept in the static Application.transferWindow, so it is built once and on later presses is
 * relabelled and given the new callback.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.mainwindow.IContactSelected;
import evralio.vsl.ui.myportal.directories.internaldirectory.ComponentTransferDirectory;

import java.util.Vector;

public class BTransferKeyAction extends HotKeyAction
{
    /**
     * Holds the number picked by the latest contact callback; because it is static, all instances
     * and both paths write to the same value.
     */
    private static String _transfer = "";

    public void keyPressed()
    {
        if (Versions.V2R7_FROZEN)
        {
            final CallEntry call = Controller.getInstance().getCallManager().getCallByState(2);
            if (call != null)
            {
                // The callback runs later, when the user picks a contact in the directory, not
                // during keyPressed; call is final so the anonymous class can capture it.
                IContactSelected callback = new IContactSelected()
                {
                    public void ContactSelected(ContactItem contact)
                    {
                        _transfer = contact.getContactPhoneExtension().getCanonicalNumber();
                        // This path always uses TRANSFER_BLIND, whereas the other path asks the
                        // call manager for its mode.
                        Controller.getInstance().getCallManager().transferCall(call.getConnectionID(), _transfer,
                                CallManager.TRANSFER_BLIND, true, Application.getInstance().getMainWindow());
                    }
                };
                // The window is built once with this callback; later presses give the existing
                // window fresh text and this press's callback, and clear its previous selection.
                if (Application.transferWindow == null)
                {
                    Application.transferWindow = new ComponentTransferDirectory(Application.getInstance().getMainWindow(),
                        Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"),
                        Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"), 7, callback, true);
                }
                else
                {
                    Application.transferWindow.setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"),
                        Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"), true);
                    Application.transferWindow.setCallback(callback);
                    Application.transferWindow.clearSelection();
                }
                Application.transferWindow.setVisible(true);
            }
        }
        else
        {
            Vector calls = Controller.getInstance().getCallManager().getCalls();
            // A null or empty call list yields no call, and the press does nothing; otherwise only
            // the last call in the list is examined, even if an earlier one is in a transferable
            // state.
            CallEntry call = (calls != null && calls.size() > 0) ? (CallEntry) calls.lastElement() : null;
            if (call != null)
            {
                switch (call.getCallState())
                {
                    case 1:
                    case 5:
                        // States 1 and 5 open no directory; the tray pop is removed only when
                        // redirectVoiceMail reports success, and a failure is only printed.
                        if(!call.redirectVoiceMail())
                        {
                            System.out.println("Failed to redirect call: " + call.getConnectionID());
                        }
                        else
                        {
                            Application.getInstance().getMainWindow().getTrayPopManager().removeCallTraypop(call);
                        }
                        break;

                    case 2:
                    case 7:
                    case 9:
                        // Copies call into a final local so the callback can capture it, because
                        // call itself is not final.
                        final CallEntry callEntry = call;
                        IContactSelected callback = new IContactSelected()
                        {
                            public void ContactSelected(ContactItem contact)
                            {
                                // A first available phone whose raw number starts with "U" is sent
                                // raw, for example "U123" unchanged; any other phone is sent in
                                // canonical form, and a contact with no phone leaves _transfer
                                // null so no transfer is made.
                                if (contact.getFirstAvailablePhone() != null && contact.getFirstAvailablePhone().getRawNumber().startsWith("U"))
                                {
                                    _transfer = contact.getFirstAvailablePhone().getRawNumber();
                                }
                                else
                                {
                                    _transfer = contact.getFirstAvailablePhone() != null
                                            ? contact.getFirstAvailablePhone().getCanonicalNumber() : null;
                                }

                                if (_transfer != null)
                                {
                                    Controller.getInstance().getCallManager().transferCall(callEntry.getConnectionID(), _transfer,
                                        Controller.getInstance().getCallManager().getTransferMode(), true, Application.getInstance().getMainWindow());
                                }
                            }
                        };

                        if (Application.transferWindow == null)
                        {
                            Application.transferWindow = new ComponentTransferDirectory(Application.getInstance().getMainWindow(),
                                Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"),
                                Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"),
                                7, callback, true);
                        }
                        else
                        {
                            Application.transferWindow.setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"),
                                Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"), true);
                            Application.transferWindow.setCallback(callback);
                            Application.transferWindow.clearSelection();
                        }

                        // Visibility is set only while the window is hidden, so a press with the
                        // window already open just rewires its callback and text.
                        if (!Application.transferWindow.isVisible())
                        {
                            Application.transferWindow.setVisable(true);
                        }
                        break;

                    // Calls in any other state are ignored.
                    default:
                        break;
                }
            }
        }
    }

    public int getFunctionCode()
    {
        return HotKeyAction.KEY_BTRANSFER;
    }
}
