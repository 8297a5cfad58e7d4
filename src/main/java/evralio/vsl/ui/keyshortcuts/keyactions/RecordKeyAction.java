/*
 * Toggles live recording for the record hot key. It targets a call in state 2, or failing that one
 * in state 9, and does nothing if neither exists. Recording is skipped when the
 * live_record_disabled system setting is "1". Otherwise the call manager's isRecording flag
 * decides between stopping and starting, and a failed start shows an error dialog with the system
 * branding text inserted into the message.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RecordKeyAction extends HotKeyAction
{
    public void keyPressed()
    {
        CallEntry ce = Controller.getInstance().getCallManager().getCallByState(2);
        if (ce == null)
        {
            ce = Controller.getInstance().getCallManager().getCallByState(9);
        }
        if (ce == null)
        {
            return;
        }
        
        // If getSystemData returns null, the equals call throws and is caught below, so the press
        // goes on to record.
        try
        {
            String liveRecordStatus = Controller.getInstance().getUserManager().getUserSettings().getSystemData("live_record_disabled");
            if(liveRecordStatus.equals("1"))
                return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }        

        // The stop-or-start choice rests on the call manager's recording flag, and the call found
        // above is passed to whichever method runs.
        if (Controller.getInstance().getCallManager().isRecording())
        {
            Controller.getInstance().getCallManager().stopRecordCall(ce);
        }
        else
        {
            boolean recordingStarted = Controller.getInstance().getCallManager().startRecordCall(ce);
            if(!recordingStarted)
            {
                JFrame mw = Application.getInstance().getMainWindow();
                // A failure while fetching the branding text or showing the dialog is only
                // printed, and the press ends with no other notice.
                try
                {
                    String systemBrandingText = Controller.getInstance().getDatabase().getConfigurationParameter("system_branding_text");
                    JOptionPane.showMessageDialog(mw, Controller.getInstance().getDictionary().getPhrase("mediaprocessing_message_error_general_start_liverecord", systemBrandingText),
                                                    Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getFunctionCode()
    {
        return HotKeyAction.KEY_RECORD;
    }
}
