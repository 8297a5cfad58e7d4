/*
 * Builds the tray popup model that reports today's missed-call count for the local user. The
 * constructor fixes the layout: one column, a "goto" tab with a single view button, and initially
 * empty text arrays. It then calls updateData, which reads the count from the call history
 * manager, loads the local user's picture and fills the small, top and bottom text. The view
 * button opens the journal and removes this popup from the tray manager. getEntry hands back the
 * count, boxed as an Integer, which is the type updateData(Object) demands.
 */
package evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.traypop.TraypopList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class NewMissCallPopModel extends NewTraypopModel {
    /**
     * One listener instance, created in the constructor and attached as the callback of the only
     * tab button.
     */
    private BtnViewAction viewAction;
    /**
     * Today's missed-call count as of the last updateData; it starts at 0, so the phrase built in
     * the constructor uses 0.
     */
    private int number = 0;


    public NewMissCallPopModel(TraypopList traypopList) {
        super(traypopList);

        this.mode = 1;
        this.priority = 200;
        viewAction = new BtnViewAction();

        imgTitle = GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.NewTraypopMakecall"), 32);
        strTitle = Controller.getInstance().getDictionary().getPhrase("missed_call_tray", number + "").replace("\\n", "");
        showClose=true;

        imgMain = (ImageIcon)UIManager.getIcon("defaultContact");

        smallColumns=1;
        // These arrays start empty; updateData later fills the small, top and bottom text and font
        // arrays, while the small-text action and icon arrays and the top and bottom action and
        // icon arrays stay empty.
        arrSmallText = new String[0];
        arrSmallTextAction = new ActionListener[0];
        arrSmallTextIcons = new ImageIcon[0];
        arrSmallTextFonts = new int[0];
        //additinonal info
        topColumnMax=1;
        strTopMax = new String[0];
        arrTopTextFonts=new int[0];
        arrTopTextAction= new ActionListener[0];
        arrTopTextIcons=new ImageIcon[0];
        //options
        strBottomMax = new String[0];
        bottomColumnMax=1;
        arrBottomTextAction = new ActionListener[0];
        arrBottomTextIcons = new ImageIcon[0];
        arrBottomTextFonts= new int[0];

        tabs = new TraypopTab[1];
        tabs[0] = new TraypopTab();
        tabs[0].selected = true;
        tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("goto");
        // Exactly one button, so the loop below creates a single TraypopButton that the next lines
        // configure.
        tabs[0].buttons = new TraypopButton[1];
        for (int i=0;i<tabs[0].buttons.length;i++)
            tabs[0].buttons[i] = new TraypopButton();

        tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("right_context_menu_view");
        tabs[0].buttons[0].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopJournal"));
        tabs[0].buttons[0].callback = viewAction;

        // Filling the data here gives the popup its count, picture and text before any outside
        // refresh.
        updateData();
    }

    public void dispose() {
    }

    public Object getEntry() {
        return number;
    }

    public void updateData() {
        number = Controller.getInstance().getCallHistoryManager().getTodaysMissedCallNum();
        updateContactImage();

        strTitle = Controller.getInstance().getDictionary().getPhrase("missed_call");
        String strTemp = Controller.getInstance().getDictionary().getPhrase("missed_call_tray", number + "");

        // keep only the first line of the phrase
        int idx = strTemp.indexOf("\\n");
        // Without the literal backslash-n marker the whole phrase is kept; for a phrase like "2
        // missed\ncalls" only "2 missed" remains.
        if (idx == -1)
            idx = strTemp.length();
        strTemp = strTemp.substring(0,idx);

        // The small view shows a single entry: the first line of the count phrase.
        arrSmallText = new String[] {strTemp};
        arrSmallTextFonts = new int[] {TraypopList.smallviewFontSize};

        //additinonal info
        strTopMax = new String[] {Controller.getInstance().getUserManager().getLocalUser().getUserFullname(), Controller.getInstance().getUserManager().getLocalUser().getDepartmentName()};
        arrTopTextFonts = new int[]{TraypopList.bigviewTopFont1,TraypopList.bigviewTopFont2};

        //options
        strBottomMax = arrSmallText;
        arrBottomTextFonts = new int[]{TraypopList.bigviewBottomFont};
    }

    public void updateData(Object obj) {
        // A null argument also fails this check, because instanceof is false for null.
        if (!(obj instanceof Integer) )
            throw new IllegalArgumentException("obj is not a integer entry");
        // Sets number first; the updateData call below then replaces it with today's count.
        number = ((Integer)obj).intValue();
        updateData();
    }

    /**
     * hook method
     */
    public void setContact(ContactItem item) {
        // The item is not used; only the local user's image is refreshed.
        updateContactImage();
    }

        private void updateContactImage() {
        UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
        // When the converter returns no image, the default contact icon is used and the choice is
        // logged either way.
        imgMain = (ImageIcon) ui.getUserImageAsyn(new J2SEImageConveter());
        if (imgMain == null)         {
           imgMain = (ImageIcon)UIManager.getIcon("defaultContact");
           Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to default");
        } else  {
            Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to not default");
        }
    }


    private class BtnViewAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
        	Application.getInstance().getMainWindow().showJournal(1);
            // The popup removes itself only after the journal has been requested, passing the
            // outer instance to the tray manager.
            Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(NewMissCallPopModel.this);
        }
    }
}
