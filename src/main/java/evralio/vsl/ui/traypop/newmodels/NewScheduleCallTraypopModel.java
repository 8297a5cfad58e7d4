/*
 * Builds and refreshes a tray popup for one scheduled outbound call, filling the text, font and
 * tab-button fields inherited from NewTraypopModel from a ScheduleCallItem. The constructor sets
 * placeholder values, wires five buttons to inner action listeners and a snooze popup menu, then
 * calls updateData to fill in the real text. updateData(Object) swaps in a new entry and reruns
 * the same refresh, while setContact refreshes only the image, title and top lines. Every action
 * reads the shared entry field at click time, so after updateData(Object) the buttons act on the
 * new call. Snoozing and removal both go through the controller's schedule-call manager.
 */
package evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.components.CustomMenu;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.traypop.TraypopList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class NewScheduleCallTraypopModel extends NewTraypopModel
{
    /**
     * The call being shown; it is replaced by updateData(Object) and read by every button action
     * when clicked.
     */
    private ScheduleCallItem entry;
    private BtnAcceptAction acceptAction;
    private BtnRejectAction rejectAction;
    private BtnEditAction editAction;
    private BtnRescheduleAction scheduleAction;
    private BtnViewAction viewAction;

    /**
     * Popup opened by the snooze button; each of its items carries its duration as the action
     * command.
     */
    private JPopupMenu menuSnooze;

    public NewScheduleCallTraypopModel(TraypopList parent, ScheduleCallItem entry){
        super(parent);
        this.entry = entry;

        mode = 1;
        priority = 300;
        acceptAction = new BtnAcceptAction();
        rejectAction = new BtnRejectAction();
        editAction = new BtnEditAction();
        scheduleAction = new BtnRescheduleAction();
        viewAction = new BtnViewAction();

        imgTitle = (ImageIcon)UIManager.getIcon("Skin.NewTraypopScheduledCallWhite");
        strTitle = entry.getAssociatedDest();
        showMax = true;
        showClose = true;

        // Default image until updateContactImage finds an internal user's picture; for any other
        // contact this one stays.
        imgMain = (ImageIcon)UIManager.getIcon("defaultContact");

        smallColumns = 2;
        // Empty arrays are placeholders: updateData at the end of the constructor replaces the
        // text and font arrays, while the action and icon arrays stay empty.
        arrSmallText = new String[0];
        arrSmallTextAction = new ActionListener[0];
        arrSmallTextIcons = new ImageIcon[0];
        arrSmallTextFonts = new int[0];
        topColumnMax = 1;
        strTopMax = new String[0];
        arrTopTextFonts = new int[0];
        arrTopTextAction = new ActionListener[0];
        arrTopTextIcons = new ImageIcon[0];
        strBottomMax = new String[0];
        bottomColumnMax = 2;
        arrBottomTextAction = new ActionListener[0];
        arrBottomTextIcons = new ImageIcon[0];
        arrBottomTextFonts = new int[0];

        tabs = new TraypopTab[1];

        tabs[0] = new TraypopTab();
        tabs[0].selected = true;
        tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call");
        // Button order matters: each index here must match the callback assignments below, and
        // updateData enables or disables index 0 (accept) by position.
        tabs[0].buttons = new TraypopButton[5];
        for(int c = 0; c < tabs[0].buttons.length; c++)
            tabs[0].buttons[c] = new TraypopButton();
        
        tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("accept");
        tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("reject");
        tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("generic_edit");
        tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("snooze_outbound_scheduled_call");
        tabs[0].buttons[4].strName = Controller.getInstance().getDictionary().getPhrase("components_calls_journal");

        tabs[0].buttons[0].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopAcceptNew"));
        tabs[0].buttons[1].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopRejectNew"));
        tabs[0].buttons[2].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopScheduledCallWhite"));
        tabs[0].buttons[3].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopSnoozeScheduleCall"));
        tabs[0].buttons[4].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopJournal"));

        tabs[0].buttons[0].callback = acceptAction;
        tabs[0].buttons[1].callback = rejectAction;
        tabs[0].buttons[2].callback = editAction;
        tabs[0].buttons[3].callback = scheduleAction;
        tabs[0].buttons[4].callback = viewAction;

        menuSnooze = new CustomMenu();

        JMenuItem item10Min = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
            "conference_menu_conference_extend_minutes", "10"));
        JMenuItem item30Min = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
            "conference_menu_conference_extend_minutes","30"));
        JMenuItem item1Hour = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
            "conference_menu_conference_extend_hour", "1"));
        JMenuItem item4Hour = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
            "conference_menu_conference_extend_hours", "4"));
        JMenuItem item1Day = new JMenuItem("1 "+ Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_day"));
        JMenuItem item1Week = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("week", "1"));

        // snooze duration in seconds
        item10Min.setActionCommand(Integer.toString(60 * 10));
        item30Min.setActionCommand(Integer.toString(60 * 30));
        item1Hour.setActionCommand(Integer.toString(60 * 60));
        // Example: four hours is 60*60*4 = 14400 and a week is 604800, which still fits an int
        // when parsed back by the listener.
        item4Hour.setActionCommand(Integer.toString(60 * 60 * 4));
        item1Day.setActionCommand(Integer.toString(60 * 60 * 24));
        item1Week.setActionCommand(Integer.toString(60 * 60 * 24 * 7));

        menuSnooze.add(item10Min);
        menuSnooze.add(item30Min);
        menuSnooze.add(item1Hour);
        menuSnooze.add(item4Hour);
        menuSnooze.add(item1Day);
        menuSnooze.add(item1Week);

        // One listener serves all six items and recovers the duration by parsing the action
        // command; a non-numeric command would throw NumberFormatException.
        ActionListener li = new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                int secs = Integer.parseInt(evt.getActionCommand());

                snoozeScheduledCall(secs);
            }
        };

        item10Min.addActionListener(li);
        item30Min.addActionListener(li);
        item1Hour.addActionListener(li);
        item4Hour.addActionListener(li);
        item1Day.addActionListener(li);
        item1Week.addActionListener(li);

        // Fills the text arrays now so the popup has content before it is first shown.
        updateData();
    }

    /**
     * Delegates to the schedule-call manager with the current entry; the seconds come from the
     * snooze menu.
     */
    public void snoozeScheduledCall(int seconds){
        Controller.getInstance().getScheduleCallManager().snoozeScheduledCall(entry, seconds);
    }

    public Object getEntry(){
        return entry;
    }

    public void updateData(){
        updateContactImage();
        // On every refresh this replaces the two columns set in the constructor.
        smallColumns = 1;

        String deptName = "";
        String strNumber = "";

        // The company stays empty when the call has no linked contact.
        if(entry.getContactItem() != null)
            deptName = entry.getContactItem().getContactCompany();

        // Prefers the number stored on the call; if it is missing or its display text is empty, it
        // falls back to the contact's number at the call's phone index, and otherwise stays empty.
        if(entry.getPhoneNumber() != null && entry.getPhoneNumber().getDisplayNumber().length() > 0)
            strNumber = entry.getPhoneNumber().getDisplayNumber();
        else if(entry.getContactItem() != null && entry.getContactItem().getPhoneNumByIndex(entry.getPhoneIndex()) != null)
            strNumber = entry.getContactItem().getPhoneNumByIndex(entry.getPhoneIndex()).getDisplayNumber();

        arrSmallText = new String[]{
            Controller.getInstance().getDictionary().getDateTimeString(entry.getScheduleTime()),
            deptName,
            strNumber
        };

        arrSmallTextFonts = new int[]{
            TraypopList.smallviewFontSize,
            TraypopList.smallviewFontSize,
            TraypopList.smallviewFontSize
        };

        // Big view header: schedule time, then company read again from the contact, giving an
        // empty string when there is no contact.
        strTopMax = new String[]{
            Controller.getInstance().getDictionary().getDateTimeString(entry.getScheduleTime()),
            entry.getContactItem() == null ? "" : entry.getContactItem().getContactCompany(),
        };

        arrTopTextFonts = new int[]{
            TraypopList.bigviewTopFont1,
            TraypopList.bigviewTopFont2
        };

        // Four bottom lines need four fonts below; the last entry is a single space.
        strBottomMax = new String[]{
            Controller.getInstance().getDictionary().getDateTimeString(entry.getScheduleTime()),
            strNumber,
            entry.getNotes(),
            " "
        };

        arrBottomTextFonts = new int[]{
            TraypopList.bigviewBottomFont,
            TraypopList.bigviewBottomFont,
            TraypopList.bigviewBottomFont,
            TraypopList.bigviewBottomFont,
        };

        // accept is only enabled for device status 25
        if(Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() == UserItem.DEVICE_IDLE)
            tabs[0].buttons[0].disabled = false;
        else
            tabs[0].buttons[0].disabled = true;
    }

    public void updateData(Object obj){
        // Rejects anything other than a ScheduleCallItem before touching entry, so a wrong type
        // leaves the old call in place.
        if(!(obj instanceof  ScheduleCallItem))
            throw new IllegalArgumentException("obj is not a scheduled call entry");

        entry = (ScheduleCallItem) obj;

        updateData();
    }

    /**
     * Recomputes the image, title and top lines from the entry's own contact.
     */
    public void setContact(ContactItem item){
        updateContactImage();
        strTitle = entry.getAssociatedDest();
        strTopMax = new String[]{
            Controller.getInstance().getDictionary().getDateTimeString(entry.getScheduleTime()),
            entry.getContactItem() == null ? "" : entry.getContactItem().getContactCompany(),
        };
    }

    public void dispose(){

    }

    private void updateContactImage(){
        // Only contacts from the internal source map to a user, whose id is parsed from the
        // contact's entry ID; other contacts keep the current image.
        if(entry.getContactItem() != null &&
            entry.getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL){
            UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(entry.getContactItem().getEntryID()));
            // The asynchronous image lookup may return null, in which case the default icon is
            // used and a log line records it.
            imgMain = (ImageIcon)ui.getUserImageAsyn(new J2SEImageConveter());
            if(imgMain == null){
                imgMain = (ImageIcon)UIManager.getIcon("defaultContact");
                Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateContactImage", "updateContactImage to default");
            }
            else
                Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateContactImage", "updateContactImage to not default");

            return;
        }
    }

    private class BtnAcceptAction implements ActionListener{

        public void actionPerformed(ActionEvent evt){
            // No dialing happens here: the traypop manager receives this model together with the
            // DIAL message.
            Application.getInstance().getMainWindow().getTrayPopManager().sendMessage(NewScheduleCallTraypopModel.this, "DIAL");
        }

    }

    private class BtnRejectAction implements ActionListener{

        public void actionPerformed(ActionEvent evt){
            // Asks for confirmation; the message is requested with count 1 and its literal
            // backslash-n sequences are removed.
            int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
                Controller.getInstance().getDictionary().getPhrase("delete_schedule_calls_text", "1").replace("\\n", ""),
                Controller.getInstance().getDictionary().getPhrase("delete_schedule_outbound_calls"),
                JOptionPane.YES_NO_OPTION );


            // Answering No, closing the dialog or any other result leaves the call untouched.
            if(result != JOptionPane.YES_OPTION){
                return;
            }

            Controller.getInstance().getScheduleCallManager().removeScheduledCall(entry);
        }

    }
    
    private class BtnEditAction implements ActionListener{

        public void actionPerformed(ActionEvent evt){
            // Opens the add/edit dialog on the current entry with the main window as owner.
            ScheduleCallAddEditDialog dialog = new ScheduleCallAddEditDialog(entry,
                Application.getInstance().getMainWindow());

            dialog.setVisible(true);
        }

    }

    private class BtnRescheduleAction implements ActionListener{
        
        public void actionPerformed(ActionEvent evt){
            // Converts the button position to list coordinates, keeping its x and offsetting its y
            // by this popup's base position, so the menu opens at the clicked button.
            int baseY = list.getBasePos(NewScheduleCallTraypopModel.this).y;
            
            int x = 0;
            int y = 0;
            // If the event source is not a component, the menu opens at the list's origin.
            if(evt.getSource() instanceof JComponent){
                JComponent src = (JComponent)evt.getSource();
                x = src.getX();
                y = baseY + src.getY();
            }

            menuSnooze.show(list, x , y);            
        }

    }

    private class BtnViewAction implements ActionListener{
        
        public void actionPerformed(ActionEvent evt){
            // Switches the main window to the scheduled-calls view.
            MainWindow mf = Application.getInstance().getMainWindow();
            mf.showScheduleCall();
        }

    }

}
