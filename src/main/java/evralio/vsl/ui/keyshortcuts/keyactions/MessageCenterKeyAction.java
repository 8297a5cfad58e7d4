/*
 * Opens the message center for its hot key, but only when the main window is a
 * MyAttendantMainWindow; with any other main window the press does nothing.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.application.Application;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.myattendant.messagecenter.MessageCenter;

public class MessageCenterKeyAction extends HotKeyAction
{
    private static MessageCenter msgCenter;

    public void keyPressed()
    {
        if (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow)
        {
            if (msgCenter == null)
            {
                msgCenter = new MessageCenter();
            }
            // setState(0) is applied on every press before the dialog is shown, including when an
            // existing instance is reused.
            msgCenter.setState(0);
            msgCenter.setVisible(true);
        }
    }

    public int getFunctionCode()
    {
        return HotKeyAction.KEY_MSG_CENTER;
    }
}
