/*
 * Shows a tray popup confirming the local user's presence change, with the status icon, the user's
 * picture, the localized status name, the return time and where calls are forwarded. The
 * constructor builds six hidden buttons and two extra labels, fills the data through updateData,
 * then starts an AutoCloseThread. The thread removes the popup from the tray manager once ten
 * seconds pass with no updateData call, since each updateData call pushes the deadline back.
 * setView attaches the two extra labels to the view and setButtonPos places them. searchFound
 * fills the forward label from a contact lookup result.
 */
package evralio.vsl.ui.traypop.model;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.traypop.ITraypopView;
import evralio.vsl.ui.traypop.TrayPopPanel;

import java.awt.Color;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class PresenceChangeTraypopModel extends TraypopModel implements AsynSearchable {

    private SFGLabel lblDivider;
    private SFGLabel lblForward;
    private AutoCloseThread closingThread;

    /**
     * Indexed by the local user's presence code, so codes 0 to 8 map to these nine phrases in
     * order. Field initializers run before the constructor body, so the array is ready when the
     * constructor calls updateData.
     */
    private String strStatus[] = new String[]{
            Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"),
            Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"),
            Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"),
            Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"),
            Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"),
            Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"),
            Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"),
            Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"),
            Controller.getInstance().getDictionary().getPhrase("toolbar_status_other")
    };

    public PresenceChangeTraypopModel() {
        // All six buttons stay hidden, so this popup shows no action buttons.
        for (int i = 0; i < 6; i++) {
            TraypopButtonModel btnModel = new TraypopButtonModel();
            buttons.add(btnModel);
        }
        buttons.get(0).setVisible(false);
        buttons.get(1).setVisible(false);
        buttons.get(2).setVisible(false);
        buttons.get(3).setVisible(false);
        buttons.get(4).setVisible(false);
        buttons.get(5).setVisible(false);

        minVisiable = false;
        strHeader = Controller.getInstance().getDictionary().getPhrase("windows_traypop_statusConfirmation");
        lblDivider = new SFGLabel();
        lblDivider.setOpaque(true);
        lblDivider.setBackground(Color.gray);
        lblForward = new SFGLabel();
        lblForward.setOpaque(false);
        // The thread must exist before updateData runs, because updateData calls resetTimmer on it
        // first thing.
        closingThread = new AutoCloseThread(10000);
        updateData();
        closingThread.start();
    }

    public void setView(ITraypopView view) {
        super.setView(view);
        // The divider and forward labels are not part of the standard panel, so they are added to
        // its root panel here and positioned in setButtonPos.
        view.getRootPanel().add(lblDivider);
        view.getRootPanel().add(lblForward);
    }

    public void setButtonPos(TrayPopPanel pnl) {
        pnl.getLblHeading().setBounds(0, 5, POP_WIDTH - 25, 25);
        pnl.getLblIcon().setBounds(10, 40, 60, 60);
        pnl.getLblContactName().setBounds(70, 30, POP_WIDTH - 70, 30);
        Font oldFont = pnl.getLblContactName().getFont();
        pnl.getLblContactName().setFont(new Font(oldFont.getFontName(), Font.PLAIN, oldFont.getSize()));
        pnl.getLblContactCompany().setBounds(70, 65, POP_WIDTH - 70, 15);
        pnl.getLblDate().setBounds(70, 85, POP_WIDTH - 35, 24);
        lblDivider.setBounds(70, 115, POP_WIDTH - 80, 1);
        lblForward.setBounds(70, 125, POP_WIDTH - 80, 15);
    }

    /**
     * With no matching contact, falls back to the raw canonical form of the local user's forwarded
     * number.
     */
    public void searchFound(Object key, String searchData, ContactItem ci) {
        if (ci != null) {
            lblForward.setText(ci.getContactFullName());
        } else {
            UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
            lblForward.setText(ui.getForwardedNum().getCanonicalNumber());
        }
    }

    /**
     * Polls once a second instead of sleeping for the full timeout, so a reset made while it waits
     * still takes effect. Removal can therefore come up to about one second after the deadline.
     */
    private class AutoCloseThread extends Thread {

        private int timeout;
        /**
         * Volatile because resetTimmer runs on a different thread from run, and the loop must see
         * the new deadline.
         */
        private volatile Date endTime;

        public AutoCloseThread(int timeout) {
            super();
            this.timeout = timeout;
            endTime = new Date(new Date().getTime() + timeout);
        }

        public void resetTimmer() {
            // Example: with a 10000 ms timeout, a reset 4 s after start moves the close time from
            // 10 s to 14 s.
            endTime = new Date(new Date().getTime() + timeout);
        }

        public void run() {
            try {
                Date now = new Date();
                while (now.getTime() < endTime.getTime()) {
                    Thread.sleep(1000);
                    now = new Date();
                }
                Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(PresenceChangeTraypopModel.this);
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
    }

    @Override
    public Object getEntry() {
        return null;
    }

    /**
     * Ignores the given data and refreshes the model from the local user.
     *
     * @param data not used
     */
    @Override
    public void updateData(Object data) {
        updateData();
    }

    /**
     * Updates the data in the current model.
     */
    @Override
    public void updateData() {
        // Resetting before the refresh means every update keeps the popup open for another full
        // timeout.
        closingThread.resetTimmer(); // so it does not close till it stays un touched for the timeout period
        int status = Controller.getInstance().getUserManager().getLocalUser().getUserPresence();
        headerIcon = GraphicsTools.getUserAbsoluteStateImage(status);
        UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
        ContactItem item = Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL,
                Long.toString(ui.getUserID()));
        setContact(item);
        if (Controller.getInstance().getUserManager().getLocalUser().getUserImage(new J2SEImageConveter()) != null) {
            mainIcon = GraphicsTools.ScaleImage((ImageIcon) Controller.getInstance().getUserManager().getLocalUser().getUserImage(new J2SEImageConveter()), 60);
        }
        contactName = new StringBuilder().append("<html>").append(Controller.getInstance().getDictionary().getPhrase("windows_traypop_statusConfirmation_main")).append("</html>").toString();
        // A code outside 0 to 8, for example -1 or 9, leaves the status line empty.
        contactCompany = status >= 0 && status < strStatus.length ? strStatus[status] : "";
        SimpleDateFormat sdf = new SimpleDateFormat(new StringBuilder().append(Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME")).append(" ").append(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE")).toString());
        // Status 0 is the first (office) phrase and shows no return time. Any other status shows
        // the return time, formatted as the time pattern, a space, then the short date pattern.
        if (status == 0) {
            strDate = "";
        } else {
            strDate = sdf.format(Controller.getInstance().getUserManager().getLocalUser().getUserStatusReturn());
        }
        lblForward.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.call_forward"), 16));

        System.out.println((new StringBuilder()).append("ASSSSSSSSSSSSSS:").append(ui.getUserContactVoiceMail()).append(",").append(ui.getForwardedNum()).toString());

        // The forwarding target is chosen in order: voicemail first, then mobile, then the raw
        // forwarded number. For voicemail in status 0, a non-empty ONS display number replaces the
        // voicemail phrase.
        if (PhoneNumber.matches(ui.getUserContactVoiceMail(), ui.getForwardedNum())) {
            if (status == 0 &&
                    Controller.getInstance().getUserManager().getLocalUser().getONS() != null &&
                    Controller.getInstance().getUserManager().getLocalUser().getONS().getDisplayNumber().length() > 0) {
                lblForward.setText(Controller.getInstance().getUserManager().getLocalUser().getONS().getDisplayNumber());
            } else {
                lblForward.setText(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail"));
            }

        } else if (ui.getUserContactMobile() != null && !ui.getUserContactMobile().getDisplayNumber().equals("") && PhoneNumber.matches(ui.getUserContactMobile(), ui.getForwardedNum())) {
            lblForward.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"));
        } else {
            // With no forwarded number, the label keeps whatever text it had before.
            if (ui.getForwardedNum() != null) {
                lblForward.setText(ui.getForwardedNum().getCanonicalNumber());
            }
        }
        // Hides the forward label and its icon when there is no destination text.
        if (lblForward.getText().trim().length() == 0) {
            lblForward.setVisible(false);
        } else {
            lblForward.setVisible(true);
        }
        // The view is only refreshed once one is attached, because the first updateData runs from
        // the constructor before setView.
        if (this.getView() != null) {
            this.getView().updateView(this);
        }
    }
}
