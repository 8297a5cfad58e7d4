package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

/**
 * Park hotkey: a talking call (state 2, else 9) is parked; with none, the parked call (state 10)
 * is taken back from its park slot. With neither the key does nothing.
 */
public class ParkKeyAction extends HotKeyAction
{
    public void keyPressed()
    {
        CallEntry ce = Controller.getInstance().getCallManager().getCallByState(2);
        if (ce == null)
        {
            ce = Controller.getInstance().getCallManager().getCallByState(9);
        }
        if (ce != null)
        {
            Controller.getInstance().getCallManager().parkCall(ce.getConnectionID());
            return;
        }

        ce = Controller.getInstance().getCallManager().getCallByState(10);
        if (ce != null)
        {
            Controller.getInstance().getCallManager().unparkCall(ce.getConnectionID(), ce.getParkSlot());
        }
    }

    public int getFunctionCode()
    {
        return HotKeyAction.KEY_PARK;
    }
}
