/*
 * Keeps the open-call count in the main window and the tray overview current whenever the call
 * history changes. All four listener callbacks ignore their item and call updateOverView. That
 * method reads getOpenCallCount from the call history manager and passes it to doOverView as the
 * third value, with -1 for the first two.
 */
package evralio.vsl.ui.traypop.handlers;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.callsjournal.ICallHistory;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.traypop.ITraypopManager;

public class CallHistoryHandle implements ICallHistory {

    protected ITraypopManager manager;

    public CallHistoryHandle(ITraypopManager manager) {
        this.manager = manager;
    }

    /**
     * Chooses by the main window's runtime type. Portal and attendant windows also get the count
     * through setJournalNumber, while the mini window gets only the overview. Any window that is
     * neither portal nor mini is cast to MyAttendantMainWindow. The manager field is not used; the
     * overview goes to the main window's own tray popup manager.
     */
    private void updateOverView() {
        if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
            MyPortalMainWindow mw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
            int newCall = Controller.getInstance().getCallHistoryManager().getOpenCallCount();
            mw.setJournalNumber(newCall);
            Application.getInstance().getMainWindow().getTrayPopManager().doOverView(-1, -1, newCall);
        } else if (Application.getInstance().getMainWindow() instanceof MiniMainWindow) {
            MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
            int newCall = Controller.getInstance().getCallHistoryManager().getOpenCallCount();
            Application.getInstance().getMainWindow().getTrayPopManager().doOverView(-1, -1, newCall);
        } else {
            MyAttendantMainWindow mw = (MyAttendantMainWindow) Application.getInstance().getMainWindow();
            int newCall = Controller.getInstance().getCallHistoryManager().getOpenCallCount();
            mw.setJournalNumber(newCall);
            Application.getInstance().getMainWindow().getTrayPopManager().doOverView(-1, -1, newCall);
        }
    }

    @Override
    public void newItemsLoaded(CallHistoryItem item) {
        updateOverView();
    }

    @Override
    public void infoUpdatedForItem(CallHistoryItem item) {
        updateOverView();
    }

    @Override
    public void itemRemoved(CallHistoryItem item) {
        updateOverView();
    }

    @Override
    public void stateUpdatedForItem(CallHistoryItem item) {
        updateOverView();
    }

}
