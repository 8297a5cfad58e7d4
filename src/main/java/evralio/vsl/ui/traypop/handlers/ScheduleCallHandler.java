/*
 * Keeps the schedule-call traypops in line with the scheduled call manager. Every schedule event,
 * whatever its item, runs the same two steps. updateSummary refreshes summary popups while today
 * has scheduled calls and removes them once it has none. updateScheduleCall shows a popup for the
 * manager's current valid item, or removes every old and new style schedule-call popup when there
 * is none.
 */
package evralio.vsl.ui.traypop.handlers;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.schedulecalls.IScheduledCall;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.ui.traypop.ITraypopManager;
import evralio.vsl.ui.traypop.ITraypopModel;
import evralio.vsl.ui.traypop.model.ScheduleCallSummaryTraypopModel;
import evralio.vsl.ui.traypop.model.ScheduleCallTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewScheduleCallTraypopModel;

public class ScheduleCallHandler implements IScheduledCall {

    private ITraypopManager manager;

    public ScheduleCallHandler(ITraypopManager manager) {
        this.manager = manager;
    }

    @Override
    public void callAdded(ScheduleCallItem item) {
        updateSummary();
        updateScheduleCall();
    }

    @Override
    public void callRemoved(ScheduleCallItem item) {
        updateSummary();
        updateScheduleCall();
    }

    @Override
    public void callUpdated(ScheduleCallItem item) {
        updateSummary();
        updateScheduleCall();
    }

    @Override
    public void callOnTime(ScheduleCallItem item) {
        updateSummary();
        updateScheduleCall();
    }

    @Override
    public void todayCallsUpdated() {
        updateSummary();
        updateScheduleCall();
    }

    /**
     * Works only on summary popups that are already open; when none is open, none is created here,
     * even if today has calls.
     */
    private void updateSummary() {
        ITraypopModel[] models = manager.getTraypops(ScheduleCallSummaryTraypopModel.class);
        if (models.length > 0) {
            if (Controller.getInstance().getScheduleCallManager().getTodayScheduleCalls().size() > 0) {
                for (int i = 0; i < models.length; i++) {
                    manager.updateTraypop(models[i]);
                }
            } else {
                for (int i = 0; i < models.length; i++) {
                    manager.removeTraypop(models[i]);
                }
            }
        } else {
            Controller.getInstance().getScheduleCallManager().getTodayScheduleCalls().size();
        }
    }

    /**
     * showScheduleCallTraypop is called on every event while a valid item exists, so the manager
     * receives the same item again and again. Both popup classes are cleared because either kind
     * may be on screen.
     */
    private void updateScheduleCall() {
        ScheduleCallItem item = Controller.getInstance().getScheduleCallManager().getValidItem();
        if (item == null) {
            ITraypopModel[] models = manager.getTraypops(ScheduleCallTraypopModel.class);
            for (int i = 0; i < models.length; i++) {
                manager.removeTraypop(models[i]);
            }
            models = manager.getTraypops(NewScheduleCallTraypopModel.class);
            for (int i = 0; i < models.length; i++) {
                manager.removeTraypop(models[i]);
            }
        } else {
            manager.showScheduleCallTraypop(item);
        }

    }
}
