/*
 * Mirrors fax events for the local user in fax traypops and in the tray overview count. Every
 * callback first checks that the fax belongs to the local user. updateFax and deleteFax look the
 * entry up by id together with the local user id, while newFax and contactInfoUpdated receive it
 * directly. After a popup is shown, removed or updated, getFaxCount()[0] is sent as the second
 * overview value, with -1 for the other two.
 */
package evralio.vsl.ui.traypop.handlers;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.IFaxListener;
import evralio.vsl.ui.traypop.ITraypopManager;
import evralio.vsl.ui.traypop.ITraypopModel;

public class FaxHandler implements IFaxListener {

    private ITraypopManager manager;

    public FaxHandler(ITraypopManager manager) {
        this.manager = manager;
    }

    @Override
    public void newFax(FaxEntry entry) {
        if (entry != null) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "newFax",
                "newFax userid:" + entry.get_fax_user_id());
        }
        // Faxes for other users are ignored, and so are faxes that already have a popup, so a
        // repeated newFax for the same entry neither shows a second popup nor refreshes the count.
        if (entry != null && entry.get_fax_user_id() == Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
            ITraypopModel model = this.manager.getTraypop(entry);
            if (model == null) {
                manager.showFaxTraypop(entry);
                int newFax = Controller.getInstance().getFaxManager().getFaxCount()[0];
                Controller.getInstance().getLogger().LogStandard(getClass(), "newFax",
                    "newFax count:" + newFax);
                manager.doOverView(-1, newFax, -1);
            }
        }
    }

    /**
     * A new status other than 0 removes the popup, and a new status of 0 refreshes it. Unlike
     * newFax and deleteFax, the overview count is pushed even when the fax had no popup.
     */
    @Override
    public void updateFax(long fax_id, int oldStatus, int newStatus) {
        FaxEntry entry = Controller.getInstance().getFaxManager().getEntry(fax_id,
            Controller.getInstance().getUserManager().getLocalUser().getUserID());
        if (entry != null) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "updateFax",
                "updateFax userid:" + entry.get_fax_user_id());
        }
        if (entry != null && entry.get_fax_user_id() == Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
            ITraypopModel model = this.manager.getTraypop(entry);
            if (model != null) {
                if (newStatus != 0) {
                    manager.removeTraypop(model);
                } else {
                    manager.updateTraypop(model);
                }
            }
            int newFax = Controller.getInstance().getFaxManager().getFaxCount()[0];
            Controller.getInstance().getLogger().LogStandard(getClass(), "updateFax",
                "newFax count:" + newFax);
            manager.doOverView(-1, newFax, -1);
        }
    }

    /**
     * The entry is looked up by id, so the fax manager must still know the fax at this point or
     * nothing happens. The count is refreshed only when a popup was actually removed.
     */
    @Override
    public void deleteFax(long fax_id) {
        FaxEntry entry = Controller.getInstance().getFaxManager().getEntry(fax_id,
            Controller.getInstance().getUserManager().getLocalUser().getUserID());
        if (entry != null) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "deleteFax",
                "deleteFax userid:" + entry.get_fax_user_id());
        }
        if (entry != null && entry.get_fax_user_id() == Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
            ITraypopModel model = this.manager.getTraypop(entry);
            if (model != null) {
                manager.removeTraypop(model);
                int newFax = Controller.getInstance().getFaxManager().getFaxCount()[0];
                Controller.getInstance().getLogger().LogStandard(getClass(), "deleteFax",
                    "newFax count:" + newFax);
                manager.doOverView(-1, newFax, -1);
            }
        }
    }

    @Override
    public void contactInfoUpdated(FaxEntry entry) {
        // The entry is passed along with the model so the popup can take the new contact details;
        // the overview count is left as it is.
        if (entry != null && entry.get_fax_user_id() == Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
            ITraypopModel model = this.manager.getTraypop(entry);
            if (model != null) {
                this.manager.updateTraypop(model, entry);
            }
        }

    }

    /**
     * Reads the local user's id on each call instead of storing it.
     */
    @Override
    public long getUserID() {
        return Controller.getInstance().getUserManager().getLocalUser().getUserID();
    }

}
