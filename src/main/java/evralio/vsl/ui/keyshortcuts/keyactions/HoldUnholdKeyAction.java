package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

/**
 * Hold / unhold hotkey: a talking call (state 2, else 9) is put on hold; with none, a held call
 * (state 7, else 6) is taken back. With neither the key does nothing.
 */
public class HoldUnholdKeyAction extends HotKeyAction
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
            Controller.getInstance().getCallManager().holdCall(ce.getConnectionID());
            return;
        }

        ce = Controller.getInstance().getCallManager().getCallByState(7);
        if (ce == null)
        {
            ce = Controller.getInstance().getCallManager().getCallByState(6);
        }
        if (ce != null)
        {
            Controller.getInstance().getCallManager().reconnectCall(ce.getConnectionID());
        }
    }

    public int getFunctionCode()
    {
        return HotKeyAction.KEY_HOLD_UNHOLD;
    }
}
