/*
 * Builds the right-click menu for one call history item. It first lists the phone numbers that can
 * be dialled: every non-empty number of the item's contact, or the one number stored in the item
 * when there is no known contact. A separator, a schedule-call entry and a remove entry follow.
 * The menu listens to all of its own entries, and actionPerformed tells them apart by event
 * source. A phone entry places a call through the call manager, schedule opens a prefilled
 * ScheduleCallAddEditDialog, and remove asks for confirmation before the call history manager
 * removes the item.
 */
package evralio.vsl.ui.mini.journal;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.components.CustomMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.UIManager;

public class JournalMenu extends CustomMenu implements ActionListener {

    private CallHistoryItem item;
    /**
     * These four arrays are parallel and are read with the same index. A slot in phoneMenus stays
     * null when its number is null or empty.
     */
    private String[] phoneNumberNameKeys;
    private String[] phoneNumberIconKeys;
    private JMenuItem[] phoneMenus;
    private PhoneNumber[] phoneNumbers;
    private javax.swing.JSeparator separator;
    private javax.swing.JMenuItem menuScheduleCall;
    private javax.swing.JMenuItem menuRemove;

    public JournalMenu(CallHistoryItem item) {
        this.item = item;
        ContactItem ci = item.getAssociatedContact();

        //if no contact associated with item populate menu with some item
        if (ci == null || ci.getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN) {
            // Direction 0 takes the calling number; any other value takes the called number.
            if (item.getDirection() == 0) {
                phoneNumberNameKeys = new String[]{""};
                phoneNumberIconKeys = new String[]{"phone.business1"};
                phoneNumbers = new PhoneNumber[]{item.getCallingNumber()};
            } else {
                phoneNumberNameKeys = new String[]{""};
                phoneNumberIconKeys = new String[]{"phone.business1"};
                phoneNumbers = new PhoneNumber[]{item.getCalledNumber()};
            }
        } else {
            if (ci != null) {
                item.setAssociatedContact(ci);
            }
            // Internal and other contacts read the same seven numbers in the same order. They
            // differ only in the label keys and icons for the two business numbers. The keys,
            // icons and numbers must keep matching order and length, because the loop below
            // indexes all three with one i.
            if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                phoneNumberNameKeys = new String[]{
                    "personal_contact_context_menu_extension",
                    "right_context_menu_external1",
                    "right_context_menu_external2",
                    "right_context_menu_home1",
                    "personal_contact_context_menu_home2",
                    "personal_contact_context_menu_mobile",
                    "personal_contact_context_menu_assistant"
                };
                phoneNumberIconKeys = new String[]{
                    "phone.extension",
                    "phone.external1",
                    "phone.external2",
                    "phone.home1",
                    "phone.home2",
                    "phone.mobile",
                    "phone.assistant"};
                phoneNumbers = new PhoneNumber[]{
                    ci.getContactPhoneExtension(),
                    ci.getContactPhoneBusiness(0),
                    ci.getContactPhoneBusiness(1),
                    ci.getContactPhoneHome(0),
                    ci.getContactPhoneHome(1),
                    ci.getContactPhoneMobile(),
                    ci.getContactPhoneAssistant()
                };
            } else {
                phoneNumberNameKeys = new String[]{
                    "personal_contact_context_menu_extension",
                    "personal_contact_context_menu_business1",
                    "personal_contact_context_menu_business2",
                    "right_context_menu_home1",
                    "personal_contact_context_menu_home2",
                    "personal_contact_context_menu_mobile",
                    "personal_contact_context_menu_assistant"
                };
                phoneNumberIconKeys = new String[]{
                    "phone.extension",
                    "phone.business1",
                    "phone.business2",
                    "phone.home1",
                    "phone.home2",
                    "phone.mobile",
                    "phone.assistant"};
                phoneNumbers = new PhoneNumber[]{
                    ci.getContactPhoneExtension(),
                    ci.getContactPhoneBusiness(0),
                    ci.getContactPhoneBusiness(1),
                    ci.getContactPhoneHome(0),
                    ci.getContactPhoneHome(1),
                    ci.getContactPhoneMobile(),
                    ci.getContactPhoneAssistant()
                };
            }
        }
        // Both branches give the same array lengths, 7 or 1, so bounding the loop by the name keys
        // matches phoneNumbers.
        phoneMenus = new JMenuItem[phoneNumbers.length];
        for (int i = 0; i < phoneNumberNameKeys.length; i++) {
            if (phoneNumbers[i] != null && phoneNumbers[i].getDisplayNumber().length() > 0) {
                // An empty key means no label phrase exists, so the display number itself becomes
                // the entry text. Otherwise the phrase is fetched with the number passed as its
                // argument.
                if (phoneNumberNameKeys[i].length() == 0) {
                    phoneMenus[i] = new JMenuItem(phoneNumbers[i].getDisplayNumber());
                } else {
                    phoneMenus[i] = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(phoneNumberNameKeys[i], phoneNumbers[i].getDisplayNumber()));
                }
                if (phoneNumberIconKeys != null) {
                    phoneMenus[i].setIcon(UIManager.getIcon(phoneNumberIconKeys[i]));
                }
                phoneMenus[i].addActionListener(this);
                add(phoneMenus[i]);
            }
        }
        separator = new javax.swing.JSeparator();
        add(separator);

        menuScheduleCall = new javax.swing.JMenuItem(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"),
                UIManager.getIcon("Skin.addeditschedulecall"));
        add(menuScheduleCall);
        menuScheduleCall.addActionListener(this);
        menuRemove = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_remove"), UIManager.getIcon("Skin.remove"));
        add(menuRemove);
        menuRemove.addActionListener(this);
        try {
            // This is the same configuration check the journal panel applies to its renderer. A
            // value of "1" greys out the remove entry; if the lookup throws, the exception is
            // logged and the entry keeps its default enabled state.
            if (Controller.getInstance().getDatabase().getConfigurationParameter("disable_delete_journal").equals("1")) {
                menuRemove.setEnabled(false);
            } else {
                menuRemove.setEnabled(true);
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }

    }

    @Override
    public void actionPerformed(ActionEvent evt) {

        // A null slot never equals the event source, so skipped numbers are harmless here. A phone
        // entry matches neither check below, so it only places the call.
        for (int i = 0; i < phoneMenus.length; i++) {
            if (evt.getSource() == phoneMenus[i]) {
                PhoneNumber number = phoneNumbers[i];
                Controller.getInstance().getCallManager().makecall(number, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
                break;
            }
        }
        if (evt.getSource() == menuScheduleCall) {
            ScheduleCallItem sitem = new ScheduleCallItem();
            // Without a contact, the scheduled call gets source -1, an empty object ID and no
            // contact.
            if (item.getAssociatedContact() != null) {
                sitem.setSourceID(item.getAssociatedContact().getContactSource());
                sitem.setObjID(item.getAssociatedContact().getEntryID());
                sitem.setContactItem(item.getAssociatedContact());
            } else {
                sitem.setSourceID(-1);
                sitem.setObjID("");
                sitem.setContactItem(null);
            }
            // The number is chosen by the same direction rule as the menu entries. The phone index
            // is the contact's index for that number, or -1 when there is no contact.
            if (item.getDirection() == 0) {
                sitem.setPhoneNumber(item.getCallingNumber());
                if (item.getAssociatedContact() != null) {
                    sitem.setPhoneIndex(item.getAssociatedContact().getIndexByPhoneNum(item.getCallingNumber()));
                } else {
                    sitem.setPhoneIndex(-1);
                }
            } else {
                sitem.setPhoneNumber(item.getCalledNumber());
                if (item.getAssociatedContact() != null) {
                    sitem.setPhoneIndex(item.getAssociatedContact().getIndexByPhoneNum(item.getCalledNumber()));
                } else {
                    sitem.setPhoneIndex(-1);
                }
            }

            //create date for 5 minutes from now
            Date dt = new Date((new Date().getTime() + (5 * 60000)));
            // 5 × 60000 ms is 300000 ms, so the dialog opens with a time five minutes after the
            // click.
            sitem.setScheduleTime(dt);



            ScheduleCallAddEditDialog dialog = new ScheduleCallAddEditDialog(sitem, Application.getInstance().getMainWindow());
            dialog.setVisible(true);
        } else if (evt.getSource() == menuRemove) {
            // The replace call strips the two-character text backslash-n from the message, not
            // real line breaks.
            int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("del_journal_text", "1").replace("\\n", ""), Controller.getInstance().getDictionary().getPhrase("del_journal_title"), JOptionPane.YES_NO_OPTION);

            // The item is removed only when Yes is chosen; No or closing the dialog does nothing.
            if (result == JOptionPane.YES_OPTION) {
                Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(item);
            }
        }
    }
}
