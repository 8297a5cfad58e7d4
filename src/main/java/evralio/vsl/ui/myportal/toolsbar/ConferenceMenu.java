/*
 * A popup menu with two entries. One opens the conference window on a new ad hoc conference, and
 * the other shows the conference list dialog. The ad hoc entry takes the manager's default model,
 * marks it ad hoc and creates it without starting. It then shows the manager's current ad hoc
 * model if one exists, otherwise the model it built. The last list dialog is kept in a field, so a
 * copy still visible from an earlier click is disposed before the dialog is shown again.
 */
package evralio.vsl.ui.myportal.toolsbar;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.myportal.conference.dialog.ConferenceListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class ConferenceMenu extends JPopupMenu {
  /**
   * The list dialog from the most recent Manage click, or null before the first click.
   */
  private ConferenceListDialog  dlg = null;
  private JMenuItem _mitemAdhoc = null;
  private JMenuItem _mitemManage = null;

  public void setFocus() {
  }

  /**
   * Passes only the label to the superclass. Unlike the no-argument constructor, it adds no menu
   * items and no listeners.
   */
  public ConferenceMenu(String label) {
    super(label);
  }

  public ConferenceMenu() {
  _mitemAdhoc = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc"),UIManager.getIcon("Skin.iconConferenceRoomStarting"));
  _mitemManage = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_menu_manage"),UIManager.getIcon("Skin.iconConferenceRoomStopped"));
        this.add(_mitemAdhoc);
        this.add(_mitemManage);

        _mitemAdhoc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                 // The branch runs only when there is a call in state 2, the system type is 9, and
                 // neither party is a voicemail or conference number. It performs the conference
                 // setup and returns. In every other case the setup below runs instead.
                 CallEntry entry = Controller.getInstance().getCallManager().getCallByState(2);
                if (entry != null&&Controller.systemType==9) {
                    PhoneNumber calling = entry.getCallingNumber(), called = entry.getCalledNumber();
                    if (!CallManager.isVoicemailNumber(calling) && !CallManager.isVoicemailNumber(called)&&
                            !CallManager.isConferenceNumber(calling) && !CallManager.isConferenceNumber(called)){
    ConferenceModel conf=Controller.getInstance().getConferenceManagerNew().getDefaultConferenceModel();
    conf.setConferenceType(ConferenceModel.TYPE_ADHOC);
                            try {
    Controller.getInstance().getConferenceManagerNew().createAdhocConfNoStart(conf);
    // The manager's current ad hoc model takes precedence over the locally built one. The local
    // one is shown only when the manager reports none.
    if (Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc() != null)
    ConferenceWindow.getInstance().setModel(
                            Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc());
    else ConferenceWindow.getInstance().setModel(conf);
    ConferenceWindow.getInstance().setVisible(true);
  } catch (Exception ex) {
    Controller.getInstance().getLogger().LogException(ex);
  }

                        return;
                    }
                }

                try {
                 ConferenceModel conf=Controller.getInstance().getConferenceManagerNew().getDefaultConferenceModel();
                 conf.setConferenceType(ConferenceModel.TYPE_ADHOC);
                  Controller.getInstance().getConferenceManagerNew().createAdhocConfNoStart(conf);
                  if (Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc()!=null)
                              ConferenceWindow.getInstance().setModel(
                                Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc());
                  else  ConferenceWindow.getInstance().setModel(conf);
                                ConferenceWindow.getInstance().setVisible(true);
                } catch (Exception ex) {
                        Controller.getInstance().getLogger().LogException(ex);
                }
            }
        });
        _mitemManage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A dialog from an earlier click that is still visible is disposed first.
                // getInstance then supplies the dialog to show.
                if (dlg!=null&&dlg.isVisible())
                    dlg.dispose();

                dlg=ConferenceListDialog.getInstance();
                dlg.setVisible(true);
            }
        });
  }


}
