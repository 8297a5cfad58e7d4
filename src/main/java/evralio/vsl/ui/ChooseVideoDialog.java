/*
 * Decides whether the next SIP call should carry video, from a client setting or, when the setting
 * says to ask, from this modal yes/no/cancel dialog. getResult is the entry point: it checks
 * legacy traypop mode, the system type and whether a SIP agent exists, then reads videoForMakecall
 * for an outgoing call (type 0) or videoForAnswercall for an incoming one (type 1). Setting values
 * "" or "0" mean no, "1" means ask, "2" means yes, and any other value falls back to no. The
 * answer reaches the SIP agent through setNextCallOfferVideo, either directly or from
 * actionPerformed when a button is pressed. For an incoming call answered with video, the first
 * call's traypop model is also switched to mode 2.
 */
package evralio.vsl.ui;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.TraypopManager;
import evralio.vsl.ui.traypop.newmodels.NewTraypopModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * <p>Description: asks whether a call should use video. Results: 0 = no, 1 = yes, 2 = cancel</p>
 */

public class ChooseVideoDialog
    extends JDialog implements ActionListener {
  private JLabel lblTitle;
  private JLabel lblPhoneNumber;
  private JLabel lblPhoneNumberVal;
  private JLabel lblContactName;
  private JLabel lblContactNameVal;
  private JButton btnYes;
  private JButton btnNo;
  private JButton btnCancel;
  /**
   * Holds the last button choice (0 no, 1 yes, 2 cancel) and is never reset between getResult
   * calls, so closing the window from its title bar returns the previous choice, or 2 on first
   * use.
   */
  private int result=2;
  /**
   * Components get absolute bounds on a null-layout desktop pane; the dialog is modal so that
   * setVisible(true) in getResult blocks until a button hides it.
   */
  public ChooseVideoDialog(JFrame parent) {
    super(parent);
    JDesktopPane sdkPane = new JDesktopPane();
    sdkPane.setOpaque(true);
    sdkPane.setLayout(null);
    this.setTitle(Controller.getInstance().getDictionary().getPhrase("enable_video"));
    this.setSize(300, 200);
    GraphicsTools.centerWindow(this);
    lblTitle = new JLabel(Controller.getInstance().getDictionary().getPhrase("ask_enable_video"));
    lblPhoneNumber = new JLabel(Controller.getInstance().getDictionary().getPhrase("contacts_phone_number"));
    lblPhoneNumberVal = new JLabel();
    lblContactName = new JLabel(Controller.getInstance().getDictionary().getPhrase("contact_name"));
    lblContactNameVal = new JLabel();
    btnYes = new JButton(Controller.getInstance().getDictionary().getPhrase("generic_yes"));
    btnNo = new JButton(Controller.getInstance().getDictionary().getPhrase("generic_no"));
    btnCancel = new JButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
    setResizable(false);
    getContentPane().setLayout(null);
    this.setContentPane(sdkPane);
    sdkPane.add(lblTitle);
    sdkPane.add(btnYes);
    sdkPane.add(btnNo);
    sdkPane.add(btnCancel);
    lblTitle.setBounds(10,10,280, 40);
    lblPhoneNumber.setBounds(10,100,100, 20);
    lblPhoneNumberVal.setBounds(110,100,150, 40);
    lblContactName.setBounds(10,150,100, 20);
    lblContactNameVal.setBounds(110,150,150, 40);

    btnYes.setBounds(10, 130, 80, 30);
    btnNo.setBounds(100, 130, 80, 30);
    btnCancel.setBounds(210,130,80,30);
    btnYes.addActionListener(this);
    btnNo.addActionListener(this);
    btnCancel.addActionListener(this);
    setModal(true);
  }

  /**
   * Returns 0, 1 or 2 as the class description gives; a type other than 0 or 1 returns 0 and
   * leaves the SIP agent untouched. Example: type 1 with videoForAnswercall "2" enables video,
   * sets traypop mode 2 and returns 1.
   */
  public int getResult(int type){
    // Here and on the checks that follow, 0 is returned without calling setNextCallOfferVideo, so
    // the agent keeps whatever flag it already had.
    if(TraypopManager.use_legacy_traypop)
      return 0;

    if(Controller.systemType!=9 || Application.getInstance().getSIPManager()==null || Application.getInstance().getSIPManager().getSua()==null)
      return 0;

    //Outgoing call
    if(type==0){
      if(Application.getInstance().getClientSettings().getString("videoForMakecall").equals("") || Application.getInstance().getClientSettings().getString("videoForMakecall").equals("0")){//NO
        Application.getInstance().getSIPManager().getSua().setNextCallOfferVideo(false);
        return 0;
      }else if(Application.getInstance().getClientSettings().getString("videoForMakecall").equals("1")){//ASK
        // Blocks until a button handler stores result and turns the video flag on or off; Cancel
        // leaves the flag unchanged.
        this.setVisible(true);
        return result;
      }else if(Application.getInstance().getClientSettings().getString("videoForMakecall").equals("2")){//YES
        Application.getInstance().getSIPManager().getSua().setNextCallOfferVideo(true);
        return 1;
      }else{//others
        Application.getInstance().getSIPManager().getSua().setNextCallOfferVideo(false);
        return 0;
      }
      //Incoming
    }else if(type==1){
      if(Application.getInstance().getClientSettings().getString("videoForAnswercall").equals("") || Application.getInstance().getClientSettings().getString("videoForAnswercall").equals("0")){//NO
        Application.getInstance().getSIPManager().getSua().setNextCallOfferVideo(false);
        return 0;
      }else if(Application.getInstance().getClientSettings().getString("videoForAnswercall").equals("1")){//ASK
        this.setVisible(true);
        // Only a Yes answer touches the traypop; actionPerformed already set the flag, and it is
        // set again here before the first entry of the call list is looked up.
        if(result==1){
          try{
            Application.getInstance().getSIPManager().getSua().setNextCallOfferVideo(true);
            CallEntry call = Controller.getInstance().getCallManager().getCalls().get(0);
            NewTraypopModel model = (NewTraypopModel)Application.getInstance().getMainWindow().getTrayPopManager().getTraypop(call);
            model.setMode(2);//Answer with video
          }catch(Exception ex){
            Controller.getInstance().getLogger().LogException(ex);
          }
        }
        return result;
      }else if(Application.getInstance().getClientSettings().getString("videoForAnswercall").equals("2")){//YES
        try{
          Application.getInstance().getSIPManager().getSua().setNextCallOfferVideo(true);
          CallEntry call = Controller.getInstance().getCallManager().getCalls().get(0);
          NewTraypopModel model = (NewTraypopModel)Application.getInstance().getMainWindow().getTrayPopManager().getTraypop(call);
          model.setMode(2);//Answer with video
        }catch(Exception ex){
          Controller.getInstance().getLogger().LogException(ex);
        }
        return 1;
      }else{//others
        Application.getInstance().getSIPManager().getSua().setNextCallOfferVideo(false);
        return 0;
      }
    }
    return 0;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // Each button stores its code before hiding the dialog, because hiding is what releases the
    // blocked setVisible call in getResult.
    if(evt.getSource()==btnYes){
      result=1;  //Yes
      Application.getInstance().getSIPManager().getSua().setNextCallOfferVideo(true);
    }else if(evt.getSource()==btnNo){
      result=0;  //No
      Application.getInstance().getSIPManager().getSua().setNextCallOfferVideo(false);
    }else if(evt.getSource()==btnCancel){
      result=2;  //cancel
    }
    this.setVisible(false);
  }
}
