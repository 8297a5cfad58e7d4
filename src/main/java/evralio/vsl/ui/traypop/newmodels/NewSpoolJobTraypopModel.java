/*
 * Builds a tray popup that summarizes a fax spool job: how many of its documents completed, how
 * many did not, and the job date. The constructor sets placeholder fields and wires two buttons,
 * one opening the outbox view and one a details dialog for this job. It then calls updateData to
 * fill in the text. updateData(Object) swaps in another job and reruns the refresh. The main image
 * is the local user's picture rather than a contact's.
 */
package evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.myportal.fax.SpoolJobDetailsDialog;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.traypop.TraypopList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class NewSpoolJobTraypopModel extends NewTraypopModel
{
    /**
     * The job shown; the details button reads it at click time, so after a replacement the new job
     * is what opens.
     */
    private SpoolJob entry;
    private BtnViewOutboxAction viewOutboxAction;
    private BtnViewJobAction viewJobAction;

    public NewSpoolJobTraypopModel(TraypopList parent, SpoolJob entry)
    {
        super(parent);
        this.entry = entry;

        mode = 1;
        priority = 300;

        viewOutboxAction = new BtnViewOutboxAction();
        viewJobAction = new BtnViewJobAction();

        // The header icon is scaled with size 32 before use.
        imgTitle = GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.NewTraypopSpoolJob"), 32);
        strTitle = Controller.getInstance().getDictionary().getPhrase("spool_job", "");
        showMax = true;
        showClose = true;

        imgMain = (ImageIcon)UIManager.getIcon("defaultContact");

        smallColumns = 2;
        arrSmallText = new String[0];
        arrSmallTextAction = new ActionListener[0];
        arrSmallTextIcons = new ImageIcon[0];
        arrSmallTextFonts = new int[0];
        topColumnMax = 1;
        strTopMax = new String[0];
        arrTopTextFonts = new int[0];
        arrTopTextAction = new ActionListener[0];
        arrTopTextIcons = new ImageIcon[0];
        strBottomMax = new String[0];
        bottomColumnMax = 2;
        arrBottomTextAction = new ActionListener[0];
        arrBottomTextIcons = new ImageIcon[0];
        arrBottomTextFonts = new int[0];

        tabs = new TraypopTab[1];

        tabs[0] = new TraypopTab();
        tabs[0].selected = true;
        tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("spool_job");
        // Index 0 opens the outbox and index 1 this job's details; the callback assignments below
        // follow this order.
        tabs[0].buttons = new TraypopButton[2];
        for(int c = 0; c < tabs[0].buttons.length; c++)
            tabs[0].buttons[c] = new TraypopButton();

        tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("spool_jobs");
        tabs[0].buttons[0].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopSpoolJob"));

        tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("windows_traypop_fax_view");
        tabs[0].buttons[1].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopFaxButton32"));

        tabs[0].buttons[0].callback = viewOutboxAction;
        tabs[0].buttons[1].callback = viewJobAction;

        updateData();
    }

    public Object getEntry(){
        return entry;
    }

    public void updateData(){
        updateContactImage();

        // Every document falls into exactly one count, so ok + failed equals the document count;
        // with no documents both stay 0.
        int ok = 0, failed = 0;

        for(int i=0; i<entry.get_documents().size(); i++){
            SpoolDocument doc = (SpoolDocument) entry.get_documents().get(i);

            // spool state 8 counts as success, anything else as failure
            if(doc.get_spoolState() == SpoolJob.STATE_COMPLETED){
                ok++;
            }else
            {
                failed++;
            }
        }


        // Label/count pairs: for example, three documents with two completed give the success
        // label, 2, the failed label, 1.
        arrSmallText = new String[]{
            Controller.getInstance().getDictionary().getPhrase("success"), Integer.toString(ok),
                Controller.getInstance().getDictionary().getPhrase("spooling_entryState_failed"),
                Integer.toString(failed)
        };

        arrSmallTextFonts = new int[]{
            TraypopList.smallviewFontSize,
            TraypopList.smallviewFontSize,
            TraypopList.smallviewFontSize,
            TraypopList.smallviewFontSize
        };

        strTopMax = new String[]{
            Controller.getInstance().getDictionary().getPhrase("spool_job_completed"),
            Controller.getInstance().getDictionary().getDateTimeString(entry.getJobDate()),
        };

        arrTopTextFonts = new int[]{
            TraypopList.bigviewTopFont1,
            TraypopList.bigviewTopFont2
        };

        // The bottom view shares the same array object as the small view, not a copy; both are
        // rebuilt together on the next refresh.
        strBottomMax = arrSmallText;

        arrBottomTextFonts = new int[]{
            TraypopList.bigviewBottomFont,
            TraypopList.bigviewBottomFont,
            TraypopList.bigviewBottomFont,
            TraypopList.bigviewBottomFont,
        };
    }

    public void updateData(Object obj){
        if(!(obj instanceof SpoolJob))
            throw new IllegalArgumentException("obj is not a fax entry");

        entry = (SpoolJob) obj;

        updateData();
    }

    /**
     * Refreshes the image and empties the top lines, which come back only on the next updateData.
     */
    public void setContact(ContactItem item){
        updateContactImage();
        strTopMax = new String[0];
    }

    private void updateContactImage(){
		   // Uses the local user's image rather than one tied to a recipient; if the asynchronous
		   // lookup returns null, the default icon is used and a log line records it.
		   UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
		   imgMain = (ImageIcon)ui.getUserImageAsyn(new J2SEImageConveter());
		   if(imgMain == null){
		       imgMain = (ImageIcon)javax.swing.UIManager.getIcon("defaultContact");
		       Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateContactImage", "updateContactImage to default");
		   }
		   else
		       Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateContactImage", "updateContactImage to not default");
    }


    public void dispose(){

    }

    private class BtnViewOutboxAction implements ActionListener{
        public void actionPerformed(ActionEvent evt){
            // Switches the main window to the spool job list.
            Application.getInstance().getMainWindow().showSpoolJob();
        }

    }

    private class BtnViewJobAction implements ActionListener{
        public void actionPerformed(ActionEvent evt){
            // Opens the details dialog for the current job with the main window as owner.
            SpoolJobDetailsDialog dlg = new SpoolJobDetailsDialog(Application.getInstance().getMainWindow(),
                entry);

            dlg.setVisible(true);
        }

    }

}
