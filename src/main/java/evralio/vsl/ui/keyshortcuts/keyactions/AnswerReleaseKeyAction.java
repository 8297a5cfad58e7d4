/*
 * Handles the answer/release hot key by checking call states through the call manager in a fixed
 * priority order and acting on the first call it finds. A call in state 1 is answered if inbound
 * or released if outbound, and a call in state 2 is released. Failing those, a lone call in state
 * 6 or 7 is reconnected, and then states 10, 5 and 9 are tried for release. Each key press
 * performs at most one call-manager action.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

public class AnswerReleaseKeyAction extends HotKeyAction
{
    public void keyPressed()
    {
        // State 1 is checked first, so it outranks every other state; a null result moves control
        // on to the next state in the order.
        CallEntry call = Controller.getInstance().getCallManager().getCallByState(1);

        if (call != null)
        {
            // For a state-1 call the direction decides the action: an outbound call is dropped,
            // and an inbound one is answered with the main window passed to answerCall.
            if (call.isOutboundCall())
            {
                Controller.getInstance().getCallManager().releaseCall(call.getConnectionID());
            }
            else
            {
                Controller.getInstance().getCallManager().answerCall(Application.getInstance().getMainWindow(), call.getConnectionID());
            }
        }
        else
        {
            call = Controller.getInstance().getCallManager().getCallByState(2);
            if (call != null)
            {
                Controller.getInstance().getCallManager().releaseCall(call.getConnectionID());
            }
            else
            {
                //Unhold
                if (Controller.getInstance().getCallManager().getCalls().size() == 1)
                {
                    // Reconnecting is tried only when exactly one call exists in total. For
                    // example, with one call in state 6 and another in state 10, this block is
                    // skipped and the state-10 call is released instead.
                    call = Controller.getInstance().getCallManager().getCallByState(6);
                    if (call != null)
                    {
                        Controller.getInstance().getCallManager().reconnectCall(call.getConnectionID());
                        // Returning here skips the release checks below, so a reconnected call is
                        // never also released in the same press.
                        return;
                    }
                    else
                    {
                        call = Controller.getInstance().getCallManager().getCallByState(7);
                        if (call != null)
                        {
                            Controller.getInstance().getCallManager().reconnectCall(call.getConnectionID());
                            return;
                        }
                    }
                }
                // The remaining states are tried in the order 10, 5, 9, and only the first call
                // found is released.
                call = Controller.getInstance().getCallManager().getCallByState(10);
                if (call != null)
                {
                    Controller.getInstance().getCallManager().releaseCall(call.getConnectionID());
                }
                else
                {
                    call = Controller.getInstance().getCallManager().getCallByState(5);
                    if (call != null)
                    {
                        Controller.getInstance().getCallManager().releaseCall(call.getConnectionID());
                    }
                    else
                    {
                        call = Controller.getInstance().getCallManager().getCallByState(9);
                        if (call != null)
                        {
                            Controller.getInstance().getCallManager().releaseCall(call.getConnectionID());
                        }
                    }
                }
            }
        }
    }

    public int getFunctionCode()
    {
        return HotKeyAction.KEY_ANSWER_RELEASE;
    }
}
