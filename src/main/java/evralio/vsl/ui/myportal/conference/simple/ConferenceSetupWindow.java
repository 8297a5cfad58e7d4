/*
 * Hosts a non-modal conference setup dialog that shows either a simple or an advanced editing
 * panel for one shared ConferenceModel. A single toggle button switches between the panels, and
 * its label is the record of which panel is on screen. Components are placed by absolute bounds on
 * a desktop pane, recomputed whenever the dialog is shown or resized. Save and Apply both run
 * checkValidPre, then getValues to copy panel input into the model, then checkValidPost before
 * handing the model to the conference manager. Save also stores option flags for the user and
 * closes the dialog, and hiding the dialog makes the parent window visible again.
 */
package evralio.vsl.ui.myportal.conference.simple;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConflictItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mini.conference.ConflictDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class ConferenceSetupWindow extends JDialog implements ComponentListener,ActionListener {
    /**
     * Set at the end of each constructor, so it refers to the most recently constructed window,
     * not necessarily one still on screen.
     */
    public static ConferenceSetupWindow instance;
    private SFGLabel lblRecurrence;
    private JTextArea txtInfo;
    private ConferenceModel model;

    /**
     * Kept as a Window so that either constructor's owner can be shown again from componentHidden.
     */
    private Window parent;
    private SimpleConferencePanel simplePanel;
    private AdvancedConferenceSetupPanel advancedPanel;
    private SFGButton btnAdvanced;
    private SFGButton btnSave;
    private SFGButton btnApply;
    private SFGButton btnCancel;
    private JDesktopPane dsp;
    /**
     * Only setMode changes this; the Advanced/Basic toggle in actionPerformed switches panels by
     * button text and leaves this value as it is.
     */
    private int mode=MODE_SIMPLE;

    public static final int MODE_SIMPLE=0;
    public static final int MODE_ADVANCED=1;

    public ConferenceSetupWindow(JFrame parent, ConferenceModel model) {
        super(parent);
        this.parent=parent;
        init(model);
        instance = this;
    }

    public ConferenceSetupWindow(JDialog parent,ConferenceModel model) {
        super(parent);
        this.parent=parent;
        init(model);
        instance = this;
    }

    /**
     * Both panels are built against the same model, but only the simple panel is added to the pane
     * here, so the dialog opens in the simple view.
     */
    private void init(ConferenceModel model) {
        this.model=model;
        lblRecurrence = new SFGLabel();
        lblRecurrence.setOpaque(true);
        lblRecurrence.setHorizontalAlignment(SFGLabel.CENTER);
        lblRecurrence.setBackground(Color.GRAY.brighter());
        txtInfo = new JTextArea();
        txtInfo.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        txtInfo.setFont(UIManager.getFont("Label.font").deriveFont(12f).deriveFont(Font.ITALIC));
        txtInfo.setForeground(Color.gray);
        txtInfo.setWrapStyleWord(true);
        txtInfo.setEditable(false);
        txtInfo.setLineWrap(true);
        // The dictionary text holds literal backslash-n pairs, which are turned into spaces so the
        // wrapping text area flows it as one paragraph.
        txtInfo.setText(Controller.getInstance().getDictionary().getPhrase("conf_wizard_text").replace("\\n"," "));
        simplePanel=new SimpleConferencePanel(parent,model);
        advancedPanel=new AdvancedConferenceSetupPanel(parent,model);
        btnAdvanced=new SFGButton(Controller.getInstance().getDictionary().getPhrase("advanced"));
        btnSave=new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_save"));
        btnApply=new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_apply"));
        btnCancel=new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
        btnSave.addActionListener(this);
        btnApply.addActionListener(this);
        btnCancel.addActionListener(this);
        btnAdvanced.addActionListener(this);

        dsp = new JDesktopPane();
        dsp.setOpaque(true);

        dsp.add(lblRecurrence);
        dsp.add(txtInfo);
        dsp.add(simplePanel);
        dsp.add(btnAdvanced);
        dsp.add(btnSave);
        dsp.add(btnApply);
        dsp.add(btnCancel);
        setModal(false);
        setSize(900, 530);
        addComponentListener(this);
        setContentPane(dsp);
        GraphicsTools.centerWindow(this);
        // Fills the recurrence label, both panels and the title from the model, so it must come
        // after the panels are created.
        setValues();
        addComponentListener(this);
    }

    /**
     * Hiding this dialog, whether by Save, Cancel or otherwise, brings the owning window back into
     * view.
     */
    public void componentHidden(ComponentEvent evt) {
        parent.setVisible(true);
    }

    public void componentMoved(ComponentEvent evt) {

    }

    public void componentShown(ComponentEvent evt) {
        setPos();
    }

    public void componentResized(ComponentEvent evt) {
        setPos();
    }

    /**
     * Both panels get the same bounds because only one is on the pane at a time. Buttons are 90
     * wide with 10 pixel gaps and are anchored to the right edge: at the default width of 900,
     * Save sits at x 580, Apply at 680 and Cancel at 780, all at y 450 for a height of 530.
     */
    public void setPos(){
        lblRecurrence.setBounds(10,5,getWidth()-40,30);
        txtInfo.setBounds(10,40,150,getHeight()-90);
        simplePanel.setBounds(170,40,getWidth()-180,getHeight()-80);
        advancedPanel.setBounds(170, 40, getWidth()-180, getHeight() - 80);
        btnSave.setBounds(getWidth()-320,getHeight()-80,90,30);
        btnApply.setBounds(getWidth()-220,getHeight()-80,90,30);
        btnCancel.setBounds(getWidth()-120,getHeight()-80,90,30);
        btnAdvanced.setBounds(170,getHeight()-80,90,30);
    }
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnCancel) {
            // The model is passed to the conference manager's resynchronisation before the dialog
            // is hidden.
            Controller.getInstance().getConferenceManagerNew().reSychConference(model);
            setVisible(false);
        } else if (e.getSource() == btnSave) {
            // Both commit buttons are disabled while the save runs so a second click cannot start
            // another save. They are re-enabled afterwards whether validation failed, succeeded or
            // threw.
            btnSave.setEnabled(false);
            btnApply.setEnabled(false);
            try {
                if (checkValidPre()) {
                    getValues();
                    if (checkValidPost()) {
                        Controller.getInstance().getConferenceManagerNew().saveConference(model);
                        // Store the chosen options as bit flags for the user's default conference settings
                        int defaultOptions = 0;
                        if (model.isActived()) {
                            ++defaultOptions;
                        }
                        if (model.isNeedController()) {
                            defaultOptions += 2;
                        }
                        if (model.isConfirmParticipants()) {
                            defaultOptions += 4;
                        }
                        if (model.isAutoCollaboration()) {
                            defaultOptions += 8;
                        }
                        if (model.isAutoRecording()) {
                            defaultOptions += 16;
                        }
                        if (model.isAutoEmail()) {
                            defaultOptions += 32;
                        }
                        // Writes the flag sum into the current user's configuration row of entry
                        // type 45040; a failure here is only printed, and the dialog still closes.
                        String sql = "UPDATE tbluserconfig SET uc_value=E'" + defaultOptions + "'" + " WHERE uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND uc_entry_type=" + 45040;
                        try {
                            Controller.getInstance().getDatabase().execute(sql);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Reached only when both validation stages pass; otherwise the dialog
                        // stays open for correction.
                        setVisible(false);
                    }
                }
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }

            btnApply.setEnabled(true);
            btnSave.setEnabled(true);
        } else if (e.getSource() == btnApply) {
            btnApply.setEnabled(false);
            btnSave.setEnabled(false);
            try {
                if (checkValidPre()) {
                    getValues();
                    if (checkValidPost()) {
                        // Apply saves the same way as Save but keeps the dialog open and does not
                        // touch the stored default options.
                        Controller.getInstance().getConferenceManagerNew().saveConference(model);
                     }
                }
                // The buttons stay disabled for a further five seconds after the attempt, whether
                // or not it saved.
                try {Thread.sleep(5000);} catch (Exception e1) {}
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
            btnSave.setEnabled(true);
            btnApply.setEnabled(true);
        } else if (e.getSource() == btnAdvanced) {
            // The button's label is the only record of which panel is shown: the "advanced" phrase
            // means the simple panel is on screen.
            if (btnAdvanced.getText().equals(Controller.getInstance().getDictionary().getPhrase("advanced"))) {
                // Simple-panel input is copied into the model before the advanced panel reloads
                // from it, so edits carry across the switch.
                simplePanel.getValues(true);
                btnAdvanced.setText(Controller.getInstance().getDictionary().getPhrase("basic"));
                dsp.remove(simplePanel);
                dsp.add(advancedPanel);
                dsp.updateUI();
                advancedPanel.setValues();
                // Types 2 and 3 share one title and type 4 has another. Every other type falls
                // through to the default title for the current view.
                if (model.getConferenceType() == 2 || model.getConferenceType() == 3) {
                    setTitle(Controller.getInstance().getDictionary().getPhrase("permanent_conference"));
                } else if (model.getConferenceType() == 4) {
                    setTitle(Controller.getInstance().getDictionary().getPhrase("open_conference"));
                } else {
                    setTitle(Controller.getInstance().getDictionary().getPhrase("setup_meetme_advanced"));
                }
                txtInfo.setText(Controller.getInstance().getDictionary().getPhrase("adv_conf_info").replace("\\n", " "));
            } else {
                // Switching back to simple is refused, with nothing changed, unless the advanced
                // panel's input is valid; the forward switch has no such check.
                if (advancedPanel.checkValid()) {
                    advancedPanel.getValues(true);
                    btnAdvanced.setText(Controller.getInstance().getDictionary().getPhrase("advanced"));
                    dsp.remove(advancedPanel);
                    dsp.add(simplePanel);
                    dsp.updateUI();
                    simplePanel.setValues();
                    if (model.getConferenceType() == 2 || model.getConferenceType() == 3) {
                        setTitle(Controller.getInstance().getDictionary().getPhrase("permanent_conference"));
                    } else if (model.getConferenceType() == 4) {
                        setTitle(Controller.getInstance().getDictionary().getPhrase("open_conference"));
                    } else {
                        setTitle(Controller.getInstance().getDictionary().getPhrase("setup_meetme_simple"));
                    }
                    txtInfo.setText(Controller.getInstance().getDictionary().getPhrase("conf_wizard_text").replace("\\n", " "));
                }
            }
        }

    }

    public void setValues() {
        lblRecurrence.setText(GraphicsTools.getRecurrenceString(Controller.getInstance().getDictionary(),model.getRecurrenceModel()));
        simplePanel.setValues();
        advancedPanel.setValues();
        if (model.getConferenceType() == 2 || model.getConferenceType() == 3) {
            setTitle(Controller.getInstance().getDictionary().getPhrase("permanent_conference"));
        } else if (model.getConferenceType() == 4) {
            setTitle(Controller.getInstance().getDictionary().getPhrase("open_conference"));
        } else {
            setTitle(Controller.getInstance().getDictionary().getPhrase("setup_meetme_simple"));
        }
    }

    /**
     * The panel on screen is passed true and the other false; the "basic" label means the advanced
     * panel is showing.
     */
    public void getValues() {
        if (btnAdvanced.getText().equals(Controller.getInstance().getDictionary().getPhrase("basic"))){
            simplePanel.getValues(false);
            advancedPanel.getValues(true);
        } else {
            simplePanel.getValues(true);
            advancedPanel.getValues(false);
        }
    }

    /**
     * Replaces the model in both panels, then reloads every view from it; the dialog keeps showing
     * whichever panel was on screen.
     */
    public void setModel(ConferenceModel model) {
        this.model = model;
        simplePanel.setModel(model);
        advancedPanel.setModel(model);
        setValues();
    }

    public ConferenceModel getModel() {
        return model;
    }

    /**
     * Because of &&, the advanced panel is checked only once the simple panel passes.
     */
    public boolean checkValidPre() {
        if(simplePanel.chechValid()&& advancedPanel.checkValid())
            return true;
        else
            return false;
    }

    /**
     * Runs on the model after getValues and checks, in order, for more than two participants, a
     * controller unless the type is 4, confirmation for inactive conferences, a start time not in
     * the past for non-permanent ones, and no conflicts. Each failed check shows its own message
     * and returns false at once.
     */
    public boolean checkValidPost() {
        // A list of two or fewer participants is rejected, so three is the smallest accepted
        // count.
        if(model.getParticipants().size()<=2){
            JOptionPane.showMessageDialog(ConferenceSetupWindow.this, Controller.getInstance().getDictionary().getPhrase("confernece_need2parts").replace("\\n", ""), Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        boolean hasController=false;
        for(int i=0;i<model.getParticipants().size();i++){
            if (model.getParticipants().get(i).isController()) {
                hasController = true;
                break;
            }
        }
        if(!hasController&&model.getConferenceType()!= 4){
            JOptionPane.showMessageDialog(ConferenceSetupWindow.this, Controller.getInstance().getDictionary().getPhrase("no_controller_text").replace("\\n", ""), Controller.getInstance().getDictionary().getPhrase("no_controller_title"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Answering Yes returns true straight away, so an inactive conference skips the start-time
        // and conflict checks.
        if(!model.isActived()){
            int result=JOptionPane.showConfirmDialog(ConferenceSetupWindow.this,Controller.getInstance().getDictionary().getPhrase("save_inactive_conf_text").replace("\\n", " "),Controller.getInstance().getDictionary().getPhrase("save_inactive_conf_title"),JOptionPane.YES_NO_OPTION);
            if(result==JOptionPane.YES_OPTION){
                 return true;
            }
            else{
                return false;
            }
        }

        // A parse failure is only printed, and validation carries on to the conflict check as if
        // the start time were fine.
        try {
            if(!model.isPermanentConf()){
                // The ddMMyy date string and the HHmm time string are joined into one ten-digit
                // value and parsed together against this pattern.
                SimpleDateFormat sdfAll = new SimpleDateFormat("ddMMyyHHmm");
                String strddMMyy=model.getRecurrenceModel().getDtStart();
                String strHHmm=model.getRecurrenceModel().getTmStart();
                Date dtStart=sdfAll.parse(strddMMyy+strHHmm);
                if(dtStart.getTime()<new Date().getTime()){
                     JOptionPane.showMessageDialog(ConferenceSetupWindow.this, Controller.getInstance().getDictionary().getPhrase("start_time_in_the_past"), Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
                     return false;
                }
            }
        }
        catch(Exception ex){ex.printStackTrace();}

        // Any conflict opens a ConflictDialog over this window and rejects the save, so the user
        // has to save again after resolving it.
        Vector<ConflictItem>vct=model.getConflictList();
        if(vct.size()>0){
            ConflictDialog dlg=new ConflictDialog(this,simplePanel,model,model.isPermanentConf());
            dlg.setVisible(true);
            return false;
        }
        else{
            return true;
        }
    }

    /**
     * Removes both panels before adding the chosen one so neither is added twice. It sets the
     * toggle label to match so that actionPerformed and getValues read the view correctly. Unlike
     * the toggle, it does not call updateUI or reload the panel from the model.
     */
    public void setMode(int mode) {
        this.mode=mode;
        if(mode==MODE_SIMPLE){
            btnAdvanced.setText(Controller.getInstance().getDictionary().getPhrase("advanced"));
            dsp.remove(simplePanel);
            dsp.remove(advancedPanel);
            dsp.add(simplePanel);
            txtInfo.setText(Controller.getInstance().getDictionary().getPhrase("conf_wizard_text").replace("\\n"," "));
        }
        else{
            btnAdvanced.setText(Controller.getInstance().getDictionary().getPhrase("basic"));
            dsp.remove(simplePanel);
            dsp.remove(advancedPanel);
            dsp.add(advancedPanel);
            txtInfo.setText(Controller.getInstance().getDictionary().getPhrase("adv_conf_info").replace("\\n", " "));
        }
    }

    public int getMode(){
        return mode;
    }

}
