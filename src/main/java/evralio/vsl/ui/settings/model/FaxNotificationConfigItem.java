/*
 * Puts a fax notification table model in a fixed 630x95 panel and checks its choices against the
 * separate mobile and email items. load and save delegate to the model, and load also reads the
 * system "sms_provider" value that the checks need. checkValid rebuilds the shared errors vector
 * and repaints the tree and table; isWarning tests the same conditions without touching that
 * vector. configChanged just re-runs checkValid.
 */
package evralio.vsl.ui.settings.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * Used as fax notification userconfig source.
 */
public class FaxNotificationConfigItem extends ConfigItem  implements ConfigChangedListener{
    private JPanel pnl = new JPanel();
    private FaxNotificationTableModel faxNotificationTblModel = null;
    private JTable faxTableNotifications = null;
    private JTree tree;
    private Vector<SetupError> errors = new Vector<SetupError>();

    private ConfigItem mobile;
    private ConfigItem email;
    private String strSmsProvider;

    public FaxNotificationConfigItem(JTree tree,String name,ConfigItem mobile,ConfigItem email) {
    	super(name,"",ConfigSource.TBLUSERCONFIG,"faxnotification",UIType.OTHER);
        this.tree = tree;
        this.mobile = mobile;
        this.email = email;
        faxNotificationTblModel = new FaxNotificationTableModel(this);
        faxTableNotifications = new JTable();
        faxTableNotifications.getTableHeader().setResizingAllowed(false);
        faxTableNotifications.getTableHeader().setReorderingAllowed(false);
        faxTableNotifications.setModel(faxNotificationTblModel); 
        faxTableNotifications.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        faxTableNotifications.setShowGrid(true);
        faxTableNotifications.setForeground(Color.black);
        faxTableNotifications.getTableHeader().setFont(faxTableNotifications.getTableHeader().getFont().deriveFont(8f));
        faxTableNotifications.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(120);

        JScrollPane spFax = new JScrollPane(faxTableNotifications);
        spFax.setBounds(0,0,630,95);
        spFax.setOpaque(false);
        spFax.getViewport().setOpaque(true);

        pnl.setLayout(null);
        pnl.add(spFax);
    }
    
    /**
     * The table ends up enabled only when not locked, and the panel is returned as built.
     */
    public JComponent getComponent(LayoutInfo layout, boolean lockedNotiFax) {
    	faxTableNotifications.setEnabled(true);

        if (lockedNotiFax){
        	faxTableNotifications.setEnabled(false);
        }
        else{
        	faxTableNotifications.setEnabled(true);
        }

        return pnl;
    }

    public void load() {
        // The model loads first. If reading the provider fails, the exception is logged and
        // strSmsProvider keeps its earlier value, which is null before any successful read, so any
        // SMS choice then raises the provider warning.
        faxNotificationTblModel.load();
        try{
            strSmsProvider = Controller.getInstance().getUserManager().getUserSettings().getSystemData("sms_provider");
        }
        catch(Exception ex){
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    public void save() {
        faxNotificationTblModel.save();
    }

    public void configChanged(ConfigItem src, String oldValue, String newValue) {
        checkValid();
    }

    /**
     * Clears and refills errors on every call, adding a warning for: email chosen with an empty
     * email field, SMS chosen with an empty mobile field, and SMS chosen with no provider. For
     * example, SMS chosen with an empty mobile field and no provider gives two warnings and
     * returns false.
     */
    public boolean checkValid() {
        errors.clear();

        if(faxNotificationTblModel.isEmailSelected() && (email.getTextField().getText() == null || email.getTextField().getText().length() == 0 )){
        	errors.add(new SetupError(SetupError.TYPE_WARNING,Controller.getInstance().getDictionary().getPhrase("notierr_email")));
        }
        if(faxNotificationTblModel.isSmsSelected() && (mobile.getTextField().getText() == null || mobile.getTextField().getText().length() == 0 )){
        	errors.add(new SetupError(SetupError.TYPE_WARNING,Controller.getInstance().getDictionary().getPhrase("notierr_sms2")));
        }
        try{
            if(faxNotificationTblModel.isSmsSelected() && (strSmsProvider == null || strSmsProvider.length() == 0)){
            	errors.add(new SetupError(SetupError.TYPE_WARNING,Controller.getInstance().getDictionary().getPhrase("notierr_sms1")));
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        tree.updateUI();
        faxTableNotifications.updateUI();

        if(errors.size()>0) return false;
        else return true;
    }

    /**
     * Checks the same three conditions as checkValid but returns only a flag and leaves errors as
     * it was, so getSetupErrors still reflects the last checkValid call.
     */
    public boolean isWarning(){
        boolean result = false;

        if(faxNotificationTblModel.isEmailSelected() && (email.getTextField().getText() == null || email.getTextField().getText().length() == 0)){
        	result=true;
        }
        if(faxNotificationTblModel.isSmsSelected() && (mobile.getTextField().getText() == null || mobile.getTextField().getText().length() == 0)){
        	result=true;
        }
        try{
            if(faxNotificationTblModel.isSmsSelected() && (strSmsProvider == null || strSmsProvider.length() == 0)){
            	result=true;
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the live vector, which the next checkValid call clears and refills.
     */
    public Vector<SetupError> getSetupErrors() {
        return errors;
    }
}
