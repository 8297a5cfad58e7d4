/*
 * Settings entry that wraps a one-row table of per-status email toggles for missed-call
 * notifications and hands load and save to MissCallNotificationTableModel. Validation gives a
 * warning when any email box is ticked but the linked email item's text field is empty. The errors
 * live in one vector that getSetupErrors returns, and the settings tree is refreshed after each
 * check. The table model calls checkValid after every edit, and configChanged does the same, so
 * the warning follows both the table and the email field.
 */
package evralio.vsl.ui.settings.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;

public class MissCallNotificationConfigItem extends ConfigItem implements ConfigChangedListener {
	private JPanel pnl = new JPanel();
	private MissCallNotificationTableModel miscallNotificationTblModel = null;
	private JTable miscallTableNotifications = null;
	private JTree tree;
	private Vector<SetupError> errors = new Vector<SetupError>();
	/**
	 * The item whose text field must hold an address whenever any email notification is ticked.
	 */
	private ConfigItem email;
	
	
	public MissCallNotificationConfigItem(JTree tree, String name, ConfigItem email) {
		super(name, "", ConfigSource.TBLUSERCONFIG,"misscall_notification", UIType.OTHER);
		this.tree = tree;
		this.email = email;
		
		// The model receives this item so that its setValueAt can call checkValid after each edit.
		miscallNotificationTblModel = new MissCallNotificationTableModel(this);
		miscallTableNotifications = new JTable();
		miscallTableNotifications.getTableHeader().setResizingAllowed(false);
		miscallTableNotifications.getTableHeader().setReorderingAllowed(false);
		miscallTableNotifications.setModel(miscallNotificationTblModel);
		miscallTableNotifications.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	
		miscallTableNotifications.setShowGrid(true);
		miscallTableNotifications.getTableHeader().setFont(miscallTableNotifications.getTableHeader().getFont().deriveFont((float)8));
		
		miscallTableNotifications.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(120);
			
		JScrollPane spFax = new JScrollPane(miscallTableNotifications);
		// The scroll pane gets fixed bounds because the panel has no layout manager.
		spFax.setBounds(0,0, 630, 95);
		spFax.setOpaque(false);
		spFax.getViewport().setOpaque(false);
		
		pnl.setLayout(null);
		pnl.add(spFax);
	}

	@Override
	public JComponent getComponent(LayoutInfo layout, boolean lockedNotiMissCall) {

		// The same panel instance is returned on every call; only the table's enabled state
		// changes, and it is disabled when the item is locked.
		miscallTableNotifications.setEnabled(true);
		if(lockedNotiMissCall)
		{
			miscallTableNotifications.setEnabled(false);
		}
		else miscallTableNotifications.setEnabled(true);
		
		return pnl;
	}

	@Override
	public void load() {
		miscallNotificationTblModel.load();
	}

	@Override
	public void save() {
		miscallNotificationTblModel.save();
	}

	@Override
	public boolean checkValid() {
		// The vector is cleared first so it holds only the current problem, and getSetupErrors
		// returns this same instance.
		errors.clear();
		if (miscallNotificationTblModel.isEmailSelected() && (email.getTextField().getText() == null || email.getTextField().getText().length() == 0))
			errors.add(new SetupError(SetupError.TYPE_WARNING, Controller.getInstance().getDictionary().getPhrase("notierr_email")));
			
		// The tree is refreshed after the errors are rebuilt so it can display the new warning
		// state.
		tree.updateUI();
		if (errors.size() > 0)
			return false;
		return true;
	}

	@Override
	public boolean isWarning() {
		boolean result = false;
		// Same condition as checkValid, but it leaves the error vector and the tree untouched.
		if (miscallNotificationTblModel.isEmailSelected() && (email.getTextField().getText() == null || email.getTextField().getText().length() == 0))
			result = true;
		return result;
	}
	
	@Override
	public Vector<SetupError> getSetupErrors() {
		return errors;
	}

	@Override
	public void configChanged(ConfigItem src, String oldValue, String newValue) {
		// The source and the values are ignored; any change simply triggers a full revalidation.
		checkValid();		
	}
	
}
