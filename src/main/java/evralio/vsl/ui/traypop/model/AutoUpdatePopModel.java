/*
 * Builds the content of a tray popup announcing a new version: a localized heading and title, a
 * restart message, and an auto-update header icon. Two button models are added in order, accept
 * then reject. The accept callback starts the upgrade through the application's auto-update
 * component, and the reject callback asks the tray pop manager to remove the auto-update popup.
 * setButtonPos later positions the panel's buttons by index, so it depends on that add order.
 */
package evralio.vsl.ui.traypop.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.ITraypopView;
import evralio.vsl.ui.traypop.TrayPopPanel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class AutoUpdatePopModel extends TraypopModel {

    public AutoUpdatePopModel() {
        super();
        strHeader = Controller.getInstance().getDictionary().getPhrase("autoupdate");
        strTitle = Controller.getInstance().getDictionary().getPhrase("autoupdate");
        // The message goes into contactName wrapped in html tags, so the Swing label renders it as
        // HTML and the longer text can wrap inside the 80-pixel-high bounds set in setButtonPos.
        contactName = "<html>" + Controller.getInstance().getDictionary().getPhrase("new_version_restart_message")+
                "</html>";
        headerIcon = (GraphicsTools.ScaleImage( (ImageIcon)
                   UIManager.getIcon("Skin.autoupdate"), 16));
       TraypopButtonModel btnAccept = new TraypopButtonModel();
       btnAccept.setVisible(true);
       btnAccept.setEnabled(true);
       btnAccept.setIcon(GraphicsTools.ScaleImage( (ImageIcon)
                   UIManager.getIcon("Skin.accept"), 24));
       btnAccept.setActionCallBack(new ActionListener(){
        public void actionPerformed(ActionEvent evt) {
            Application.getInstance().getAutoUpdate().performUpgrade();
        }

       });
       TraypopButtonModel btnReject = new TraypopButtonModel();
       btnReject.setVisible(true);
       btnReject.setEnabled(true);
       btnReject.setIcon(GraphicsTools.ScaleImage( (ImageIcon)
                   UIManager.getIcon("Skin.rejectdial"), 24));
       btnReject.setActionCallBack(new ActionListener(){
        public void actionPerformed(ActionEvent evt) {
            Application.getInstance().getMainWindow().getTrayPopManager().removeAutoupdateTraypop();
        }

       });
       // The add order fixes the indexes used in setButtonPos: index 0 (accept) is placed at x 146
       // and index 1 (reject) at x 190.
       getButtons().add(btnAccept);
       getButtons().add(btnReject);
    }

    public void setView(ITraypopView view) {
        super.setView(view);
    }

    /**
     * The icon label is hidden, so the message starts at x 38 instead of beside an avatar. The
     * font is rebuilt with the same name and size but plain style, which drops any bold or italic
     * the panel gave it. Each button is 44 wide, so 146 + 44 = 190 puts the two buttons edge to
     * edge.
     */
    public void setButtonPos(TrayPopPanel pnl) {
        pnl.getLblIcon().setVisible(false);
        pnl.getLblHeading().setBounds(10, 5, POP_WIDTH-50,25);
        pnl.getLblContactName().setBounds(38,25, POP_WIDTH - 80,80);
        Font oldFont=pnl.getLblContactName().getFont();
        pnl.getLblContactName().setFont(new Font(oldFont.getFontName(), Font.PLAIN,oldFont.getSize()));
        ((ColorBorderButton) pnl.getButtons().get(0)).setBounds(146,110,44,44);///accept
        ((ColorBorderButton) pnl.getButtons().get(1)).setBounds(190,110,44,44);//x
    }

    /**
     * The popup is not tied to any user or contact record, so there is no entry to return.
     */
    public Object getEntry() {
        return null;
     }

}
