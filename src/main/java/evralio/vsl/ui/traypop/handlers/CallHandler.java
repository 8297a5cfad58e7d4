/*
 * Keeps call traypops in step with call events and puts the main window back into its minimized
 * state after a call. OnEventNewCall records in the shared static TraypopManager.isPreviousMin
 * whether the main window was iconified when a call arrived. OnEventCallStateChanged shows,
 * updates or removes the call's traypop through the injected manager. OnEventCallDestroyed may
 * remove the popup and, when the flag is set, iconifies the window again. Overlapping calls share
 * that one flag, so destruction reads whatever the latest OnEventNewCall wrote.
 */
package evralio.vsl.ui.traypop.handlers;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.ui.traypop.ITraypopManager;
import evralio.vsl.ui.traypop.ITraypopModel;
import evralio.vsl.ui.traypop.TraypopManager;

import java.awt.Frame;

import javax.swing.JFrame;

public class CallHandler implements ICallManager {

    /**
     * Shared popup manager from the constructor; every call event looks up the call's traypop
     * through it by CallEntry.
     */
    private ITraypopManager manager;

    public CallHandler(ITraypopManager manager) {
        this.manager = manager;
    }

    public void OnEventCallConnectionIDChanged(CallEntry call) {

    }

    /**
     * The flag is logged first so the log shows which window state is about to be restored; the
     * successful and missed flags are not consulted here.
     */
    public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
        Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventCallDestroyed",
            call.toString() + " isPreviousMin:" + TraypopManager.isPreviousMin);

        int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();

        // Exceptions from the settings lookup or the window calls are logged rather than thrown
        // back to the code delivering the event.
        try {

            // user setting 106: remove the call popup once the call has ended
            if (Controller.getInstance().getUserManager().getUserSettings() != null &&
                Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(106).equals("1")) {
                ITraypopModel model = this.manager.getTraypop(call);
                if (model != null) {
                    this.manager.removeTraypop(model);
                }
            }
            // Minimizes the window again only if it was iconified when the latest call arrived;
            // both the plain state and the extended state are set to ICONIFIED.
            if (TraypopManager.isPreviousMin) {
                JFrame mw = Application.getInstance().getMainWindow();
                mw.setState(Frame.ICONIFIED);
                mw.setExtendedState(Frame.ICONIFIED);

            }

        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }

    }

    /**
     * Only refreshes an existing popup; a call without one is ignored here, since popups are
     * created only in OnEventCallStateChanged.
     */
    public void OnEventCallInformationChanged(CallEntry call) {
        ITraypopModel model = this.manager.getTraypop(call);
        if (model != null) {
            this.manager.updateTraypop(model);
        }
    }

    /**
     * With no popup, one is shown unless the state rules it out. With a popup, it keeps being
     * updated while the local extension is the calling or called number, or while the state is 8.
     * In any other case it is removed.
     */
    public void OnEventCallStateChanged(final CallEntry call, int oldStat, int newStat) {
        Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventCallStateChanged", call.toString());
        ITraypopModel model = this.manager.getTraypop(call);
        if (model == null) {
            // No popup is created for states 3 and 10, nor for an inbound call in state 8; an
            // outbound call in state 8 still gets one.
            if (call.getCallState() != 3 && call.getCallState() != 10 && !(call.getCallState() == 8 && (call.getCallState() == 8 && !call.isOutboundCall()))) {
                manager.showCallTraypop(call);
            }
        } else if (PhoneNumber.matches(call.getCallingNumber(), Controller.getInstance().getUserManager().getLocalUser().getUserExtension())
            || PhoneNumber.matches(call.getCalledNumber(), Controller.getInstance().getUserManager().getLocalUser().getUserExtension())
            || call.getCallState() == 8) {
            this.manager.updateTraypop(model);
        } else {
            this.manager.removeTraypop(model);
        }
        // Runs on its own thread because it sleeps. When systemType is 9, a SIP user agent exists,
        // the call is in state 2 and Versions.mac is false, it requests forceKeyFrame(0) three
        // times one second apart, about three seconds in all. Exceptions are dropped.
        Thread sleepThread = new Thread() {
            public void run() {
                try {
                    if (Controller.systemType == 9 && Application.getInstance().getSIPManager() != null && Application.getInstance().getSIPManager().getSua() != null) {
                        if (call.getCallState() == 2 && !Versions.mac) {
                            for (int i = 0; i < 3; i++) {
                                Application.getInstance().getSIPManager().getSua().forceKeyFrame(0);
                                sleep(1000);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        sleepThread.start();

    }

    /**
     * Only records whether the main window is iconified right now, for OnEventCallDestroyed to
     * read later; no popup is shown here.
     */
    public void OnEventNewCall(CallEntry call) {
        if (Application.getInstance().getMainWindow().getState() == Frame.ICONIFIED) {
            TraypopManager.isPreviousMin = true;
        } else {
            TraypopManager.isPreviousMin = false;
        }
    }

    /**
     * Returns false for every connection id.
     */
    public boolean RequestProceedCallTransfer(long connection_id) {
        return false;
    }

    public void OnEventOperationModeChanged(int mode) {

    }
}
