/*
 * Dials one scheduled call and follows it through the call manager's listener interface. dial
 * picks the number, subscribes this handler and places the call. OnEventNewCall then takes the
 * first outbound call it sees as the tracked call, and OnEventCallDestroyed matches against it by
 * reference before running the follow-up dialogs on a background thread. The remaining callbacks
 * do nothing.
 */
package evralio.vsl.ui.traypop.handlers;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A one-shot listener for one scheduled call. dial subscribes it, and the end of the call it placed
 * (the first new outbound call after dialing) unsubscribes it after the follow-up dialogs.
 */
public class ScheduleDialHandler implements ICallManager {

    private ScheduleCallItem item;
    /**
     * Tracked call, null until the first outbound OnEventNewCall after subscribing; whichever
     * outbound call is reported first is taken.
     */
    private CallEntry call;

    public ScheduleDialHandler(final ScheduleCallItem item) {
        this.item = item;
    }

    /**
     * The item's own phone number wins; otherwise the contact's number at the item's phone index
     * is used. With neither, only a warning is logged and the handler is not subscribed.
     */
    public void dial() {
        //Just dial
        PhoneNumber num = null;

        if (item.getPhoneNumber() != null) {
            num = item.getPhoneNumber();
        } else if (item.getContactItem() != null) {
            num = item.getContactItem().getPhoneNumByIndex(item.getPhoneIndex());
        }

        if (num == null) {
            Controller.getInstance().getLogger().LogWarning(getClass(), "dial",
                "Failed to dial scheduled call:" + item);

        } else {
            Controller.getInstance().getLogger().LogWarning(getClass(), "dial",
                "start dial scheduled call:" + item);
            // Subscribing before makecall means the handler is already listening when events for
            // the new call arrive.
            Controller.getInstance().getCallManager().subscribe(this);
            Controller.getInstance().getCallManager().makecall(num, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
        }

    }

    /**
     * Reacts only to the end of the call dial placed; other calls are ignored. Missed and
     * failed calls open the reschedule dialog. A successful call asks whether to remove the
     * schedule, and answering No also opens the reschedule dialog.
     */
    public void OnEventCallDestroyed(CallEntry call, final boolean successful, final boolean missed) {
        // Returns at once for any other call, which includes every call while no call has been
        // tracked yet.
        if (call != this.call)
            return;
        // Runs on its own thread because the dialogs are modal and would otherwise block the
        // thread that delivers the call event until the user answers.
        Thread thread = new Thread() {

            public void run() {
                setName("Scheduled Dial Tracking thread");
                // Missed is checked first, so a call that is both missed and unsuccessful gets the
                // reschedule dialog only once.
                if (missed) {
                    JFrame mainWindow = Application.getInstance().getMainWindow();
                    ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(item, mainWindow);
                    dlg.setTitleText(Controller.getInstance().getDictionary().getPhrase("miss_and_reschedule").replace("\\n", "<br>"));
                    dlg.setVisible(true);
                } else if (!successful) {
                    JFrame mainWindow = Application.getInstance().getMainWindow();
                    ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(item, mainWindow);
                    dlg.setTitleText(Controller.getInstance().getDictionary().getPhrase("miss_and_reschedule").replace("\\n", "<br>"));
                    dlg.setVisible(true);
                } else {
                    int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("outbound_confirm"), Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"), JOptionPane.YES_NO_OPTION);
                    // Only YES removes the schedule; NO, or closing the confirm dialog, leads to
                    // the reschedule dialog.
                    if (result == JOptionPane.YES_OPTION) {
                        Controller.getInstance().getScheduleCallManager().removeScheduledCall(item);
                    } else {
                        JFrame mainWindow = Application.getInstance().getMainWindow();
                        ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(item, mainWindow);
                        dlg.setTitleText(Controller.getInstance().getDictionary().getPhrase("miss_and_reschedule").replace("\\n", "<br>"));
                        dlg.setVisible(true);
                    }

                }

                // Unsubscribes only after the user has dealt with the dialogs, so the handler
                // keeps receiving events while they are open.
                Controller.getInstance().getCallManager().unsubscribe(ScheduleDialHandler.this);
                Controller.getInstance().getLogger().LogWarning(getClass(), "OnEventCallDestroyed",
                    "end dial scheduled call:" + item);
            }

        };

        thread.start();
    }

    public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {

    }

    public void OnEventCallInformationChanged(CallEntry call) {

    }

    public void OnEventCallConnectionIDChanged(CallEntry call) {

    }

    public void OnEventNewCall(CallEntry call) {
        // Only the first outbound call is kept; later calls never replace it.
        if (this.call == null && call.isOutboundCall())
            this.call = call;
    }

    public boolean RequestProceedCallTransfer(long connection_id) {
        return false;
    }

    public void OnEventOperationModeChanged(int mode) {

    }

}
