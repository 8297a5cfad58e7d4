/*
 * Builds an overview tray popup that summarizes the local user's new voicemails, faxes and open
 * calls. The constructor sets the title, the user's name and department as top text, and a "goto"
 * tab with three buttons, then calls updateData. updateData queries the voicemail, fax and call
 * history managers. For each count above zero it appends a label-and-count pair of small-text
 * entries sharing one action, and it shows the matching tab button with that action; a zero count
 * hides the button. The collected entries become the small-text arrays, which the bottom rows
 * reuse by reference, and tabButtons is rebuilt as a flat list of every tab button.
 */
package evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.traypop.TraypopList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class NewOverViewTraypopModel extends NewTraypopModel {
    /**
     * These counts hold the values from the previous updateData; they are logged at its start
     * before being re-read.
     */
    protected int openCall = 0;
    protected int newVm = 0;
    protected int newFax = 0;

    protected TraypopPanelSmall viewSmall;
    protected TraypopPanelLarge viewLarge;
    
    public static boolean OverViewShown = false;
       
    public NewOverViewTraypopModel(TraypopList traypopList) {
        super(traypopList);
        this.mode = 1;
        this.priority = 200;

        imgTitle = (ImageIcon)UIManager.getIcon("overview");
        strTitle = Controller.getInstance().getDictionary().getPhrase("navigation_overview");
        showMax = true;
        showClose = true;

        // updateData appends entries two at a time, a label followed by its count, to fit these
        // two columns.
        smallColumns=2;
        arrSmallText = new String[0];
        arrSmallTextAction = new ActionListener[0];
        arrSmallTextIcons = new ImageIcon[0];
        arrSmallTextFonts  = new int[0];
        //additinonal info
        topColumnMax=1;
        // Top text is set only here; updateData never refreshes the name or department.
        strTopMax = new String[] {Controller.getInstance().getUserManager().getLocalUser().getUserFullname(), Controller.getInstance().getUserManager().getLocalUser().getDepartmentName()};
        arrTopTextFonts  = new int[]{TraypopList.bigviewTopFont1,TraypopList.bigviewTopFont2};
        arrTopTextAction= new ActionListener[0];
        arrTopTextIcons=new ImageIcon[0];
        //options
        strBottomMax = new String[] {"",""};
        bottomColumnMax=2;
        arrBottomTextAction = new ActionListener[0];
        arrBottomTextIcons = new ImageIcon[0];
        arrBottomTextFonts  = new int[0];

        tabs = new TraypopTab[1];
        tabs[0] = new TraypopTab();
        tabs[0].selected = true;
        tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("goto");
        // Button order is fixed: voicemail at 0, faxes at 1, journal at 2. updateData addresses
        // them by these indices, so a reorder must change both places.
        tabs[0].buttons = new TraypopButton[3];

        tabs[0].buttons[0] = new TraypopButton();
        tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("sfgvm");
        // No callbacks are set here; updateData assigns them only when the matching count is
        // positive.
        tabs[0].buttons[0].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopTitleVM"));

        tabs[0].buttons[1] = new TraypopButton();
        tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("components_faxes");
        tabs[0].buttons[1].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopFax"));

        tabs[0].buttons[2] = new TraypopButton();
        tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("components_calls_journal");
        tabs[0].buttons[2].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopJournal"));

        updateData();
    }

    public void dispose() {
    }

    public Object getEntry() {
        return null;
    }

    public void updateData() {
        Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "updateData,newVm:" + newVm + ",newFax:" + newFax + ",openCall:" + openCall);
        updateContactImage();


        // These four vectors grow in step, each gaining two elements per shown item, so index i
        // describes the same entry in all of them.
        Vector<String> vctString = new Vector<String>();
        Vector<ActionListener> vctActionListener = new Vector<ActionListener>();
        Vector<ImageIcon> vctIcons = new Vector<ImageIcon>();
        Vector<Integer> vctFonts = new Vector<Integer>();

        newVm = Controller.getInstance().getVoiceMailManager().getVmNum((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), true)[3];
        newFax = Controller.getInstance().getFaxManager().getFaxCount()[0];
        openCall = Controller.getInstance().getCallHistoryManager().getOpenCallCount();

       // Example: with newVm=2, newFax=0 and openCall=5 the strings become voicemail label, "2",
       // journal label, "5"; buttons 0 and 2 are shown and button 1 is hidden.
       if (newVm > 0) {
           VMAction vmAction = new VMAction();
           vctString.add( Controller.getInstance().getDictionary().getPhrase("sfgvm") );
           vctString.add( Integer.toString(newVm) );
           vctFonts.add(new Integer(16));
           vctFonts.add(new Integer(16));
           vctIcons.add( (ImageIcon)UIManager.getIcon("Skin.NewTraypopVM") );
           // The count entry carries no icon, only the label entry does.
           vctIcons.add( null );
           vctActionListener.add(vmAction);
           vctActionListener.add(vmAction);

           tabs[0].buttons[0].visible = true;
           // A new action object is created on every update and shared by the label, the count and
           // the tab button.
           tabs[0].buttons[0].callback = vmAction;
       } else {
           tabs[0].buttons[0].visible = false;
       }

       if (newFax > 0) {
           FaxAction faxAction = new FaxAction();
           vctString.add(Controller.getInstance().getDictionary().getPhrase("components_faxes"));
           vctString.add(Integer.toString(newFax));
           vctFonts.add(new Integer(16));
           vctFonts.add(new Integer(16));
           vctIcons.add(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.NewTraypopFax"),24) );
           vctIcons.add(null);
           vctActionListener.add(faxAction);
           vctActionListener.add(faxAction);

           tabs[0].buttons[1].visible = true;
           tabs[0].buttons[1].callback = faxAction;
       } else {
           tabs[0].buttons[1].visible = false;
       }

       if (openCall > 0) {
           JournalAction journalAction = new JournalAction();
           vctString.add(Controller.getInstance().getDictionary().getPhrase("components_calls_journal"));
           vctString.add(Integer.toString(openCall));
           vctFonts.add(new Integer(16));
           vctFonts.add(new Integer(16));
           vctIcons.add((ImageIcon)UIManager.getIcon("Skin.journal"));
           vctIcons.add(null);
           vctActionListener.add(journalAction);
           vctActionListener.add(journalAction);

           tabs[0].buttons[2].visible = true;
           tabs[0].buttons[2].callback = journalAction;
       } else {
           tabs[0].buttons[2].visible = false;
       }

        arrSmallText = null;
        arrSmallTextIcons = null;
        Controller.getInstance().getLogger().LogStandard(getClass(), "updateData", "vctString:" + vctString.size());
        arrSmallText = new String[vctString.size()];
        arrSmallTextFonts = new int[vctString.size()];
        arrSmallTextAction = new ActionListener[vctString.size()];
        arrSmallTextIcons = new ImageIcon[vctString.size()];
        // The vectors are copied into arrays sized by the string count, which equals the other
        // vectors' sizes because all four grow together.
        for(int i=0; i<arrSmallText.length; i++) {
            arrSmallText[i] = vctString.get(i);
            arrSmallTextFonts[i] = vctFonts.get(i).intValue();
            arrSmallTextAction[i] = vctActionListener.get(i);
            arrSmallTextIcons[i] = vctIcons.get(i);
        }


        //options
        strBottomMax = arrSmallText;
        arrBottomTextAction=arrSmallTextAction;
        arrBottomTextIcons=arrSmallTextIcons;
        arrBottomTextFonts=arrSmallTextFonts;
        
        // flatten the buttons of all tabs
        int idx = 0;
        // Hidden buttons are counted too; with one tab of three buttons idx ends at 3.
        for (int i=0;i<tabs.length;i++) {
            for (int j=0;j<tabs[i].buttons.length;j++) {
                idx++;
            }
        }
        tabButtons = new TraypopButton[idx];
        idx = 0;
        for (int i=0;i<tabs.length;i++) {
            for (int j=0;j<tabs[i].buttons.length;j++) {
                tabButtons[idx] = tabs[i].buttons[j];
                idx++;
            }
        }
    }


    public void updateData(Object obj) {
        // The argument is ignored; every refresh re-reads all three counts.
        updateData();
    }

    /**
     * hook method
     */
    public void setContact(ContactItem ci) {
    }



    private class VMAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            Application.getInstance().getMainWindow().showVoiceMail();
        }
    }
    private class FaxAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            Application.getInstance().getMainWindow().showFax();
        }
    }
    private class JournalAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            // The cast needs the main window to be a MyPortalMainWindow; any other window type
            // throws a ClassCastException here.
            MyPortalMainWindow mw = (MyPortalMainWindow)Application.getInstance().getMainWindow();
            mw.showNewCallsJournal();
        }
    }
    private void updateContactImage() {
        // When no user image is returned, the default contact icon is used instead; both outcomes
        // are logged.
        imgMain = (ImageIcon)Controller.getInstance().getUserManager().getLocalUser().getUserImageAsyn(new J2SEImageConveter());
        if (imgMain == null)         {
           imgMain = (ImageIcon)UIManager.getIcon("defaultContact");
           Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to default");
        } else  {
            Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to not default");
        }
    }

}
