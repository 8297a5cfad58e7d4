/*
 * A modal dialog that lets the local user pick either the office option or a single call-me
 * number, plus a free-text note, and hands the choice back through getSelectedNum and
 * getStatusText once it closes. The constructor fills an editable combo box with label:number
 * entries taken from the user's stored contacts. It then preselects the call-me option and a
 * matching entry when the current state calls for it: on system type 9 that is an active device
 * other than the user's own extension, on other types a non-empty ONS number. actionPerformed
 * serves all four controls. On OK it resolves the choice to a PhoneNumber, sorting a typed number
 * into internal or external by configured length bounds and an extension lookup, and then disposes
 * the dialog. Cancel sets selectedNum to null, while the office option yields an empty
 * PhoneNumber, so the two outcomes stay distinct.
 */
package evralio.vsl.ui.myportal.toolsbar;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.CallConfirmDlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class CallMeDialog extends JDialog implements ActionListener{
    /**
     * Result read by getSelectedNum. It starts as an empty number, is replaced on OK and is set to
     * null on Cancel.
     */
    private PhoneNumber selectedNum = new PhoneNumber("");
    private ColorBorderButton btnOk;
    private ColorBorderButton btnCancle;
    /**
     * Items have the form "<label>:<display number>". Both the preselection and the OK handler
     * recognise stored contacts by that label prefix, so the prefix text and the dictionary
     * phrases must stay in step.
     */
    private JComboBox<String> cboNumbox;

    private JRadioButton rtnOffice;
    private JRadioButton rtnCallme;
    private SFGLabel lblNotes;
    private JTextField cboNotes;
    /**
     * Copied from the notes field only when OK is pressed. Cancel leaves it at its starting empty
     * value.
     */
    private String statusText = "";
    /**
     * An exclamation icon beside the combo. It is shown when a typed internal number is rejected
     * and hidden again once a number is accepted.
     */
    private JLabel lblWarning;

    /**
     * Builds the controls, fills the combo from the user's contacts, preselects the current
     * call-me state, and only then attaches the listeners that keep OK enabled or disabled.
     */
    public CallMeDialog() {
        super(Application.getInstance().getMainWindow());

        setSize(350, 210);
        GraphicsTools.centerWindow(this);
        this.setModal(true);
        this.setResizable(false);
        this.setTitle(Controller.getInstance().getDictionary().getPhrase("toolbar_status_office_one_number_title"));
        SFGLabel lblIcon = new SFGLabel();
        lblIcon.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("OptionPane.onsIcon"), 48));

        rtnOffice = new JRadioButton();
        rtnOffice.setText(Controller.getInstance().getDictionary().
                          getPhrase("toolbar_status_office_return"));
        rtnOffice.addActionListener(this);
        rtnOffice.setOpaque(false);
        // Office is the default choice, and the combo starts disabled to match. The system-type
        // block further down may switch both to the call-me state.
        rtnOffice.setSelected(true);

        rtnCallme = new JRadioButton();
        rtnCallme.setText(Controller.getInstance().getDictionary().
                          getPhrase("toolbar_status_office_one_number"));
        rtnCallme.addActionListener(this);
        rtnCallme.setOpaque(false);

        cboNumbox = new JComboBox<String>();
        cboNumbox.setEditable(true);
        cboNumbox.setSelectedItem("");
        cboNumbox.setEnabled(false);
        
        lblWarning=new JLabel();
        lblWarning.setIcon(new ImageIcon(getClass().getResource("/evralio/vsl/resources/ICON16/exclamation.png")));
        lblWarning.setVisible(false);
        lblWarning.setToolTipText(Controller.getInstance().getDictionary().
                getPhrase("mediaprocessing_message_title_access_denied"));

        // The user record is looked up by the local user's ID. If it is null, no contact items are
        // added and the label matching during preselection is skipped.
        UserItem ui=Controller.getInstance().getUserManager().getUser(Controller.getInstance().getUserManager().
                getLocalUser().getUserID());
        if(ui!=null){
            // Each contact is added only when it is present and its display number is non-empty.
            // The order is assistant, external, external 2, home, mobile. For example, a label L
            // and number N give the item "L:N".
            if(ui.getUserContactAssistant()!=null&&
               ui.getUserContactAssistant().getDisplayNumber().length()>0){
                cboNumbox.addItem(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant")+":"+
                        ui.getUserContactAssistant().getDisplayNumber());
            }
            if(ui.getUserContactExternal()!=null&&
               ui.getUserContactExternal().getDisplayNumber().length()>0){
                cboNumbox.addItem(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal")+":"+
                        ui.getUserContactExternal().getDisplayNumber());
            }
            if(ui.getUserContactExternal2()!=null&&
               ui.getUserContactExternal2().getDisplayNumber().length()>0){
                cboNumbox.addItem(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2")+":"+ui.getUserContactExternal2().getDisplayNumber());
            }
            if(ui.getUserContactHome()!=null&&
               ui.getUserContactHome().getDisplayNumber().length()>0){
                cboNumbox.addItem(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome")+":"+ui.getUserContactHome().getDisplayNumber());
            }
            if(ui.getUserContactMobile()!=null&&
               ui.getUserContactMobile().getDisplayNumber().length()>0){
                cboNumbox.addItem(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_mobile")+":"+ui.getUserContactMobile().getDisplayNumber());
            }
        }

        lblNotes = new SFGLabel(Controller.getInstance().getDictionary().getPhrase(
                "setup_profile_MyNotes"));
        cboNotes = new JTextField();
        cboNotes.setEditable(true);

             // The existing office status text is prefilled only when the presence value is 0. Any
             // other presence starts with an empty note.
             if(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()==0)  {
                    cboNotes.setText(Controller.getInstance().getUserManager().getLocalUser().getOfficeStatusText());
                }
                else{
                    cboNotes.setText("");
                }

        btnOk = new ColorBorderButton(Controller.getInstance().getDictionary().
                                          getPhrase("generic_ok"));
        btnCancle = new ColorBorderButton(Controller.getInstance().getDictionary().
                                          getPhrase("generic_cancel"));

        // A JDesktopPane has no layout manager, so each component below is positioned by its
        // absolute setBounds call.
        JDesktopPane dskPane = new JDesktopPane();
        dskPane.setOpaque(true);

        this.setContentPane(dskPane);

        lblIcon.setBounds(10, 10, 50, 50);
        rtnOffice.setBounds(70, 10, 200, 20);
        rtnCallme.setBounds(70, 40, 200, 20);
        cboNumbox.setBounds(120, 70, 200, 20);
        lblNotes.setBounds(10, 100, 100, 20);
        cboNotes.setBounds(120, 100, 200, 20);
        // At x 325 the warning icon sits just right of the combo, which spans x 120 to 320 on the
        // same row.
        lblWarning.setBounds(325,70,20,20);
        btnOk.setBounds(75, 130, 90, 45);
        btnCancle.setBounds(175, 130, 90, 45);

        dskPane.add(lblIcon);
        dskPane.add(rtnOffice);
        dskPane.add(rtnCallme);
        dskPane.add(cboNumbox);
        dskPane.add(lblWarning);
        dskPane.add(lblNotes);
        dskPane.add(cboNotes);
        dskPane.add(btnOk);
        dskPane.add(btnCancle);

        btnOk.addActionListener(this);
        btnCancle.addActionListener(this);

         // Preselection for system type 9: call-me is chosen only when an active device is set and
         // its string differs from the display number of the user's own extension.
         if(Controller.systemType==9){
        if(Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice()!=null&&
           !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals(Controller.getInstance().getUserManager().getLocalUser().
                getUserExtension().getDisplayNumber())){
            rtnCallme.setSelected(true);
            cboNumbox.setEnabled(true);
            rtnOffice.setSelected(false);

            String strNum="";

            // The ONS number is compared with each stored contact in the same order the items were
            // added. The first match picks that contact's label. With a null user record no label
            // is found.
            if(ui==null){
            }
            else if(PhoneNumber.matches(Controller.getInstance().getUserManager().getLocalUser().getONS(),
               ui.getUserContactAssistant())){
                strNum=Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant");
            }
            else if(PhoneNumber.matches(Controller.getInstance().getUserManager().getLocalUser().getONS(),
                               ui.getUserContactExternal())){
                strNum=Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal");
            }
            else if(PhoneNumber.matches(Controller.getInstance().getUserManager().getLocalUser().getONS(),
                               ui.getUserContactExternal2())){
                strNum=Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2");
            }
            else if(PhoneNumber.matches(Controller.getInstance().getUserManager().getLocalUser().getONS(),
                               ui.getUserContactHome())){
                strNum=Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome");
            }
            else if(PhoneNumber.matches(Controller.getInstance().getUserManager().getLocalUser().getONS(),
                               ui.getUserContactMobile())){
                strNum=Controller.getInstance().getDictionary().getPhrase("personal_directory_add_mobile");
            }

            // With a matched label, the first combo item starting with it is selected. With no
            // match, the active device's display number is put into the editable field as free
            // text.
            if(strNum.length()!=0){
                for(int i=0;i<cboNumbox.getItemCount();i++){
                    if(cboNumbox.getItemAt(i).toString().startsWith(strNum)){
                        cboNumbox.setSelectedIndex(i);
                        break;
                    }
                }
            }
            else {
                PhoneNumber num=new PhoneNumber(Controller.getInstance().getUserManager().getLocalUser().
                                                    getStrActiveDevice());
                cboNumbox.setSelectedItem(num.getDisplayNumber());
            }
        }
         } else{
             
             
                 // For other system types, call-me is preselected whenever the local user's ONS
                 // number has a non-empty canonical form.
                 if(Controller.getInstance().getUserManager().getLocalUser().getONS()!=null&&
                         Controller.getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length()>0){
                                 rtnCallme.setSelected(true);
                                 cboNumbox.setEnabled(true);
                                 rtnOffice.setSelected(false);

                                 String strNum="";

                                 if(ui==null){
                                 }
                                 else if(PhoneNumber.matches(Controller.getInstance().getUserManager().getLocalUser().getONS(),
                                    ui.getUserContactAssistant())){
                                     strNum=Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant");
                                 }
                                 else if(PhoneNumber.matches(Controller.getInstance().getUserManager().getLocalUser().getONS(),
                                                    ui.getUserContactExternal())){
                                     strNum=Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal");
                                 }
                                 else if(PhoneNumber.matches(Controller.getInstance().getUserManager().getLocalUser().getONS(),
                                                    ui.getUserContactExternal2())){
                                     strNum=Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2");
                                 }
                                 else if(PhoneNumber.matches(Controller.getInstance().getUserManager().getLocalUser().getONS(),
                                                    ui.getUserContactHome())){
                                     strNum=Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome");
                                 }
                                 else if(PhoneNumber.matches(Controller.getInstance().getUserManager().getLocalUser().getONS(),
                                                    ui.getUserContactMobile())){
                                     strNum=Controller.getInstance().getDictionary().getPhrase("personal_directory_add_mobile");
                                 }

                                 if(strNum.length()!=0){
                                     for(int i=0;i<cboNumbox.getItemCount();i++){
                                         if(cboNumbox.getItemAt(i).toString().startsWith(strNum)){
                                             cboNumbox.setSelectedIndex(i);
                                             break;
                                         }
                                     }
                                 }
                                 else {
                                     // No stored contact matches, so the ONS number's own display
                                     // form is entered as free text.
                                     PhoneNumber num=Controller.getInstance().getUserManager().getLocalUser().getONS();
                                     cboNumbox.setSelectedItem(num.getDisplayNumber());
                                 }
                             
             }
             
         }

        // Added after the preselection, so the setSelectedIndex and setSelectedItem calls above do
        // not trigger it. While call-me is chosen, an empty item disables OK and any other item
        // enables it.
        cboNumbox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        if (rtnCallme.isSelected()){
                            if (cboNumbox.getSelectedItem().toString().length() == 0)
                                btnOk.setEnabled(false);
                            else
                                btnOk.setEnabled(true);
                        }
                    }
                });
                
                // Typed text does not reach the combo's action listener until it is committed.
                // Checking on each key release therefore keeps OK in step while the user types.
                // With office selected, the check is skipped.
                cboNumbox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
                           public void keyReleased(KeyEvent evt) {
                               if (rtnCallme.isSelected()) {
                                   if (((JTextField)cboNumbox.getEditor().getEditorComponent()).getText().length() == 0) {
                                       btnOk.setEnabled(false);
                                   }
                                   else
                                       btnOk.setEnabled(true);
                               }
                           }
               });

               // Focus is requested once the window has opened, because a component has to be
               // showing for a focus request to succeed.
               this.addWindowListener(new WindowAdapter() {
                           public void windowOpened(WindowEvent event) {
                               btnOk.setFocusable(true);
                               btnOk.requestFocus();
                               btnOk.requestFocusInWindow();
                           }
               });
    }

    /**
     * Only one of the four source checks matches a given event. OK and Cancel end by disposing the
     * dialog, while the radio buttons only change which controls are enabled.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnOk) {
            if (rtnCallme.isSelected()) {

                // The item's label prefix picks a stored contact, which is given source 0. Any
                // text that starts with none of the labels is handled as a typed number in the
                // final branch.
                String name = cboNumbox.getSelectedItem().toString();
                UserItem ui=Controller.getInstance().getUserManager().getUser(Controller.getInstance().getUserManager().getLocalUser().getUserID());

                if(name.startsWith(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant"))){
                    selectedNum=ui.getUserContactAssistant(); 

                    selectedNum.setSource(0);
                }
                else if(name.startsWith(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal"))){
                    selectedNum=ui.getUserContactExternal(); 

                    selectedNum.setSource(0);
                }
                else if(name.startsWith(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2"))){
                    selectedNum=ui.getUserContactExternal2(); 

                    selectedNum.setSource(0);
                }
                else if(name.startsWith(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome"))){
                    selectedNum=ui.getUserContactHome(); 
                    selectedNum.setSource(0);
                }
                else if(name.startsWith(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_mobile"))){
                    selectedNum=ui.getUserContactMobile();
                    selectedNum.setSource(0);
                }
                else{
                
                    try {
                    // An empty configuration value leaves its bound at 0. A value that is not a
                    // number throws, and the outer catch logs the exception.
                    String strMin=Controller.getInstance().getDatabase().getConfigurationParameter("dialling_min_external");
                    
                    String strMax=Controller.getInstance().getDatabase().getConfigurationParameter("dialling_max_internal");
                    
                    int minExernal=0;
                    int maxInternal=0;
                    
                    if(strMin.length()>0)
                        minExernal=Integer.parseInt(strMin);
                    
                     if(strMax.length()>0)
                        maxInternal=Integer.parseInt(strMax); 
                    
                    // The number is read from the editor component, not the selected item, so text
                    // the user has typed but not committed is still included.
                    String number=((JTextField)cboNumbox.getEditor().getEditorComponent()).getText();
                    // escaped for use inside an E'...' SQL literal
                    String safeNumber=number.replace("\\", "\\\\").replace("'", "''");
                    
                    boolean isInternal=false;
                    
                    // Classification by length: within minExernal..maxInternal triggers a lookup,
                    // shorter is internal, longer is external. For example, with 4 and 6, "123" is
                    // internal, "12345" is looked up, and "0123456789" is external. With both
                    // bounds 0, any non-empty number is external.
                    if(number.length()>=minExernal && number.length()<=maxInternal){  
                                        String sql ="SELECT * FROM tblusers WHERE user_extension = E'" + safeNumber + "' AND user_active=1";
                                        try {
                                            IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

                                            if (rs.next()) {
                                               isInternal=true;
                                            }
                                            else{
                                                // No active user has this extension, so the user
                                                // decides through CallConfirmDlg whether to treat
                                                // the number as internal.
                                                CallConfirmDlg dlg=new CallConfirmDlg();
                                                dlg.setModal(true);
                                                dlg.setVisible(true);
                                                isInternal=dlg.isInternal();                                                
                                               
                                            }
                                            
                                            
                                        } catch(Exception ex) {
                                            // If the lookup fails, isInternal stays false and the
                                            // number continues down the external path.
                                            ex.printStackTrace();
                                            
                                        }
                    } 
                    else if(number.length()<minExernal){
                        isInternal=true;
                    }
                    else if(number.length()>maxInternal){
                        isInternal=false;
                    }
                       
                    // An internal number is accepted only if an active user has it as an extension
                    // and it is not the local user's own canonical extension. Otherwise the
                    // warning icon is shown, OK is disabled and the method returns with the dialog
                    // still open.
                    if(isInternal){
                              
                                String sql ="SELECT * FROM tblusers WHERE user_extension = E'" + safeNumber + "' AND user_active=1";
                                try {
                                    IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

                                    if (rs.next()&&!number.equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber())){
                                        btnOk.setEnabled(true);
                                        lblWarning.setVisible(false);
                                    }
                                    else{
                                    
                                        btnOk.setEnabled(false);
                                        lblWarning.setVisible(true);
                                        return;
                                    }
                                }
                                catch(Exception ex){
                                    ex.printStackTrace();
                                    return;
                                }
                    }
                    else{
                        // External numbers need no lookup, so OK is re-enabled and any earlier
                        // warning is cleared.
                        btnOk.setEnabled(true);
                        lblWarning.setVisible(false);
                    }
                    
                    
                    // A final format check on the item text. If it fails, an error message appears
                    // and the dialog stays open. If it passes, internal numbers get source 0 and
                    // external ones source 3.
                    if(!TypeCasting.isPhoneNumber(cboNumbox.getSelectedItem().toString())){
                        JOptionPane.showMessageDialog(this,
                        Controller.getInstance().getDictionary().getPhrase("invalid_number"),
                        Controller.getInstance().getDictionary().getPhrase("generic_error"),
                        JOptionPane.ERROR_MESSAGE);

                        return;
                    }
                    else{
                        selectedNum = new PhoneNumber(cboNumbox.getSelectedItem().toString());
                        if(isInternal)
                            selectedNum.setSource(0);
                        else selectedNum.setSource(3);
                    }
                    }   catch (Exception ex) {
                        Controller.getInstance().getLogger().LogException(ex);
                    }
                }

            }
            else {
                // The office choice yields an empty number rather than null, so it can be told
                // apart from Cancel.
                selectedNum = new PhoneNumber("");
            }
            this.dispose();
            // The note is captured after dispose. Cancel never reaches this line, so statusText
            // keeps its starting value in that case.
            statusText=cboNotes.getText().toString();
        }

        if (e.getSource() == btnCancle) {
            selectedNum = null;
            this.dispose();
        }

        // The office option needs no number, so OK is enabled whatever the combo holds.
        if (e.getSource() == rtnOffice) {
            rtnOffice.setSelected(true);
            rtnCallme.setSelected(false);
            cboNumbox.setEnabled(false);
            btnOk.setEnabled(true);
        }

        if (e.getSource() == rtnCallme) {
            rtnOffice.setSelected(false);
            rtnCallme.setSelected(true);
            cboNumbox.setEnabled(true);
            // Switching to call-me enables OK only if the combo's current item is non-empty. This
            // matches the rule the combo and key listeners apply.
            if (cboNumbox.getSelectedItem().toString().length() == 0)
                btnOk.setEnabled(false);
            else btnOk.setEnabled(true);
        }
    }

    /**
     * Read after the modal dialog returns. It holds null after Cancel, an empty number for the
     * office option, and otherwise the resolved contact or typed number.
     */
    public PhoneNumber getSelectedNum() {
        return selectedNum;
    }

    public String getStatusText(){
        // A null value is replaced with an empty string, so callers always receive a string.
        if(statusText==null)
            statusText="";
        return statusText;
    }
}
