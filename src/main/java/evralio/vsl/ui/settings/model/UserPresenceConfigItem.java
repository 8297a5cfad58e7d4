/*
 * Edits an on/off flag and a minute count as one settings row: a checkbox that gates a numeric
 * spinner, placed left to right with a minutes label in one shared panel. load takes the flag from
 * the base class and the count from user settings key 128, and puts both into the controls. save
 * turns the controls back into "1"/"0" and a number, then writes both to the user settings and the
 * database under keys 130 and 128. getComponent only reapplies enabled states for the lock and
 * returns the same panel.
 */
package evralio.vsl.ui.settings.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

/**
 *
 * Configuration item that's using the user presence
 */
public class UserPresenceConfigItem extends ConfigItem {
    private JCheckBox chkEnabled;
    private JSpinner spinTimeout;
    private SpinnerModel spModel;
    private JLabel lblMintures;  
    private SFGLabel lblLocked;
    private JPanel pnl = new JPanel();
    /**
     * Last loaded or saved minute count, kept so save can compare it with the spinner; it stays 5
     * until load or save replaces it.
     */
    private int numValue = 5;
    
    public UserPresenceConfigItem(String name, String text) {
        // Key 130 here is the same key save writes the flag to.
        super(name, text, ConfigItem.ConfigSource.TBLUSERCONFIG, "130", ConfigItem.UIType.OTHER);
        
        chkEnabled = new JCheckBox(text + ": ");
        chkEnabled.setOpaque(false);
        chkEnabled.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                if(chkEnabled.isSelected()) {
                    spinTimeout.setEnabled(true);
                } else {
                    spinTimeout.setEnabled(false);
                }
            }
        });
        // Starts at 5 and steps by 1, with the spinner bounded between 1 and Integer.MAX_VALUE.
        spModel = new SpinnerNumberModel(5, 1, Integer.MAX_VALUE, 1);
        spinTimeout = new JSpinner(spModel);
        lblMintures = new JLabel(" " + Controller.getInstance().getDictionary().getPhrase("date_time_minutes_full"));
        lblLocked = new SFGLabel(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.locked"), 16));
        lblLocked.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));

        // Zero gaps keep the controls flush; the checkbox's 5 pixel left border gives the only
        // indent.
        FlowLayout fl = new FlowLayout();
        fl.setAlignment(FlowLayout.LEFT);
        fl.setVgap(0);
        fl.setHgap(0);
        pnl.setLayout(fl);
        chkEnabled.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        pnl.add(chkEnabled);
        pnl.add(spinTimeout);
        pnl.add(lblMintures);
    }

    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public JComponent getComponent(LayoutInfo layout, boolean locked) {
        // Disable if locked
        if(locked) {
            chkEnabled.setEnabled(false);
            spinTimeout.setEnabled(false);
        } else {
            chkEnabled.setEnabled(true);
            // When unlocked, the spinner follows the checkbox, just as the constructor's listener
            // does.
            if(chkEnabled.isSelected())
                spinTimeout.setEnabled(true);
            else
                spinTimeout.setEnabled(false);
        }
        // The same panel is returned on every call, so the controls keep their state between
        // calls.
        return pnl;
    }
    
    @Override
    public void save() {
        String newValue = "";
        
        if(chkEnabled.isSelected())
            newValue = "1";
        else
            newValue = "0";
        String newNumValue = spinTimeout.getValue().toString();
        
        // no change
        if(newValue.equals(value) && newNumValue.equals(Integer.toString(numValue)))
            return;
        
        String oldValue = value;
        int oldNumValue = numValue;
        value = newValue;
        numValue = Integer.parseInt(newNumValue);
        // Fields are updated before persisting and restored if the database write fails, so the
        // next save tries again.

        int userID = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
        Controller.getInstance().getUserManager().getUserSettings().putKey(130, value);
        Controller.getInstance().getUserManager().getUserSettings().putKey(128, Integer.toString(numValue));

        // Database errors are logged; the in-memory settings above stay updated even when
        // persisting fails.
        try {
            Controller.getInstance().getDatabase().setUserConfig(userID, 130, value);
            Controller.getInstance().getDatabase().setUserConfig(userID, 128, Integer.toString(numValue));
            // changed is set only after both database writes succeed.
            changed = true;
        } catch(Exception e) {
            value = oldValue;
            numValue = oldNumValue;
            Controller.getInstance().getLogger().LogException(e);
        }
        
    }
    
    @Override
    public void load() {
        try {
            super.load();
            try {
                // A missing or non-numeric entry leaves numValue as it was, which is 5 on the
                // first load.
                numValue = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(128));
            } catch(Exception e) { }
            try {
                // Any positive flag counts as enabled. Zero or a negative value leaves the box
                // unchecked but still shows the stored count.
                if(Integer.parseInt(this.value) > 0) {
                    chkEnabled.setSelected(true);
                    spinTimeout.setEnabled(true);
                    spinTimeout.setValue(numValue);
                 } else {
                    chkEnabled.setSelected(false);
                    spinTimeout.setEnabled(false);
                    spinTimeout.setValue(numValue);
                }
            } catch(Exception ex) {
                // set some defaults
                chkEnabled.setSelected(false);
                // A flag that is not an integer falls back to unchecked with the spinner at 5,
                // leaving numValue unchanged.
                spinTimeout.setEnabled(false);
                spinTimeout.setValue(5);
            }
        } catch(Exception ex) {
            // Errors from super.load() end up here and are logged, and the controls keep their
            // previous state.
            Controller.getInstance().getLogger().LogException(ex);
        }
    }
    
}
