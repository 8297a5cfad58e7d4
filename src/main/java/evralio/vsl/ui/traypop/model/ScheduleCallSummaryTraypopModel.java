/*
 * Shows a tray popup telling the user how many scheduled calls are due today. It has two buttons:
 * the first opens the scheduled call view in the main window, and the second removes the popup
 * from the tray manager. The constructor sets the header, icons and button callbacks, and updateUI
 * recomputes the count text on each refresh. setButtonPos hides the picture label and lines the
 * buttons up along the right edge before the base layout runs.
 */
package evralio.vsl.ui.traypop.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.TrayPopPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class ScheduleCallSummaryTraypopModel extends TraypopModel {


    public ScheduleCallSummaryTraypopModel() {
        for (int i = 0; i < 2; i++) {
            TraypopButtonModel btnModel = new TraypopButtonModel();
            buttons.add(btnModel);
        }
        strHeader = Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call");
        strTitle = Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call");
        // The text is wrapped in html so the label can wrap it over several lines. The day's count
        // is passed as the phrase's parameter.
        contactName = new StringBuilder().append("<html>").append(Controller.getInstance().getDictionary().getPhrase("schedule_call_summary_text", new StringBuilder().append(Controller.getInstance().getScheduleCallManager().getTodayScheduleCalls().size()).toString())).append("</html>").toString();
        headerIcon = (ImageIcon) UIManager.getIcon("Skin.addeditschedulecall24");
        buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("components_calls_journal"));
        buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("generic_close"));
        buttons.get(0).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.journal"), 24));
        buttons.get(1).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.iconSortDesending"), 24));
        buttons.get(0).setEnabled(true);
        buttons.get(1).setEnabled(true);
        buttons.get(0).setVisible(true);
        buttons.get(1).setVisible(true);
        // pop buttons actions
        buttons.get(0).setActionCallBack(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                showJournal();
            }
        });
        buttons.get(1).setActionCallBack(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(ScheduleCallSummaryTraypopModel.this);
            }
        });
        // Runs the refresh path once so the base model's update runs on the initial state.
        updateUI();
    }

    public void showJournal() {
        MainWindow mf = Application.getInstance().getMainWindow();
        mf.showScheduleCall();
    }

    public void setButtonPos(TrayPopPanel pnl) {
        pnl.getLblIcon().setVisible(false);
        pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 50, 25);
        pnl.getLblDate().setBounds(26, 30, POP_WIDTH - 30, 15);
        pnl.getLblContactName().setBounds(26, 50, POP_WIDTH - 30, 40);
        pnl.getLblContactCompany().setBounds(26, 70, POP_WIDTH - 30, 15);
        for (int i = 0; i < buttons.size(); i++) {
            ((ColorBorderButton) pnl.getButtons().get(i)).setBounds(POP_WIDTH - (buttons.size() - i) * 54, 106, 44, 44);
        }
        super.setButtonPos(pnl);
    }

    @Override
    public void updateUI() {
        // The count is fetched again on each refresh, so the text follows changes to today's
        // scheduled calls made after construction.
        contactName = new StringBuilder().append("<html>").append(Controller.getInstance().getDictionary().getPhrase("schedule_call_summary_text", new StringBuilder().append(Controller.getInstance().getScheduleCallManager().getTodayScheduleCalls().size()).toString())).append("</html>").toString();
        super.updateUI();
    }

    public Object getEntry() {
        return null;
    }
}
