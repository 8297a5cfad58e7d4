/*
 * Shows four checkboxes that switch the journal, voicemail, faxes and directory panes on or off,
 * plus a button that resets the layout. load reads the "comp_visibility" client setting as a bit
 * mask and ticks the boxes to match, and save writes the mask back from the box states.
 * getComponent builds a new panel with fixed positions and registers this item as the listener for
 * every control. actionPerformed acts only when the main window is a MyPortalMainWindow: it pushes
 * each toggle straight to that window and refuses to untick the last ticked box.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class LayoutConfigItem extends ConfigItem implements ActionListener{

	
	/**
	 * Replaced with a new panel on every getComponent call, while the checkboxes and button are
	 * created once in the constructor and reused.
	 */
	private JPanel pnlLayout;
	private JCheckBox chkJournal;
	private JCheckBox chkVM;
	private JCheckBox chkFaxes;
	private JCheckBox chkDirectory;
	private ColorBorderButton btnResetLayout;
	
	public LayoutConfigItem(String name) {
		super(name, "", ConfigSource.OTHER, "", UIType.OTHER);
		chkJournal = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("show_journal"));
		chkVM = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("show_vm"));
		chkFaxes = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("show_faxes"));
		chkDirectory = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("show_directories"));
		btnResetLayout = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("setup_preferences_layout"));
		btnResetLayout.setRd(3);
	}
	
	@Override
	public JComponent getComponent(LayoutInfo layout,boolean locked) {
		
		pnlLayout = new JPanel();
		pnlLayout.setOpaque(false);
		chkJournal.setOpaque(false);
		chkVM.setOpaque(false);
		chkFaxes.setOpaque(false);
		chkDirectory.setOpaque(false);
		// With no layout manager, the setBounds calls below fix the positions: checkboxes in two
		// columns at x 10 and 195, and the button at x 415.
		pnlLayout.setLayout(null);
		
		chkJournal.setBounds(10, 10, 180, 30);
		chkVM.setBounds(10, 40, 180, 30);
		chkFaxes.setBounds(195, 10, 180, 30);
		chkDirectory.setBounds(195, 40, 180, 30);
		btnResetLayout.setBounds(415, 40,200, 40);
		
		pnlLayout.add(chkJournal);
		pnlLayout.add(chkVM);
		pnlLayout.add(chkFaxes);
		pnlLayout.add(chkDirectory);
		pnlLayout.add(btnResetLayout);
		
		chkJournal.addActionListener(this);
		chkVM.addActionListener(this);
		chkFaxes.addActionListener(this);
		chkDirectory.addActionListener(this);
		btnResetLayout.addActionListener(this);
		
		return pnlLayout;
	}
	
	@Override
	public void load() {
		//component visibility bit mask: 1 for journal, 2 for VM, 4 for faxes, 8 for directory
		boolean showJournal = true;
		boolean showVM = true;
		boolean showFax = true;
		boolean showDir = true;
		
		// The mask is parsed only when the setting is non-empty; otherwise all four flags stay
		// true, which matches mask 15.
		if (Application.getInstance().getClientSettings().getString("comp_visibility") != null && 
				Application.getInstance().getClientSettings().getString("comp_visibility").length() > 0) {
			try {
				int intCompVis = 15;
				// The four flags are assigned only after getInt returns, so if it throws, the
				// exception is logged and all panes count as shown. Example: 5 (binary 0101) shows
				// journal and faxes and hides VM and directory.
				intCompVis = Application.getInstance().getClientSettings().getInt("comp_visibility");
				showJournal = (intCompVis & 1) == 1;
				showVM = (intCompVis & 2) == 2;
				showFax = (intCompVis & 4) == 4;	
				showDir = (intCompVis & 8) == 8;
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
			
		}
		
		if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
			int userid = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
			// The VM and fax boxes are enabled only when the local user's license allows those
			// features; their ticked state still follows the mask.
			chkVM.setEnabled(Controller.getInstance().getLicensingManager().getUserLicenseInfo(userid).isVmEnabled());
			chkFaxes.setEnabled(Controller.getInstance().getLicensingManager().getUserLicenseInfo(userid).isInboundFaxEnabled());
			
			// These branches only ever tick boxes; a box whose bit is clear keeps whatever
			// selection it already had.
			if (showJournal) {
				chkJournal.setSelected(true);
			}
			
			if (showVM)
				chkVM.setSelected(true);
			
			if (showFax)
				chkFaxes.setSelected(true);
			
			if (showDir)
				chkDirectory.setSelected(true);
		} else if (Application.getInstance().getMainWindow() instanceof MiniMainWindow) {
			chkJournal.setSelected(true);
			chkVM.setSelected(true);
			chkFaxes.setSelected(true);
			chkDirectory.setSelected(true);
		}
	}
	
	@Override
	public void save() {
		// Rebuilds the mask with journal 1, VM 2, faxes 4 and directory 8; for example, journal
		// and directory ticked gives 9. It is written whatever the window type.
		int value = 0;
		
		if (chkJournal.isSelected())
			value++;
		if (chkVM.isSelected())
			value += 2;
		if (chkFaxes.isSelected())
			value += 4;
		if (chkDirectory.isSelected())
			value += 8;
		
		Application.getInstance().getClientSettings().setInt("comp_visibility", value);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
			// If this click left no box ticked, the clicked box is ticked again and the window is
			// left unchanged, so at least one pane always stays visible.
			if (!chkJournal.isSelected() && !chkVM.isSelected() && !chkFaxes.isSelected() && !chkDirectory.isSelected()) {
				((JCheckBox) e.getSource()).setSelected(true);
				return;
			}
			
			MyPortalMainWindow mpw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
			
			if (e.getSource() == chkJournal) {
				mpw.setComponentVisibile("journal", chkJournal.isSelected());
			} else if (e.getSource() == chkVM) {
				mpw.setComponentVisibile("voicemail", chkVM.isSelected());
			} else if (e.getSource() == chkFaxes) {
				mpw.setComponentVisibile("faxes", chkFaxes.isSelected());
			} else if (e.getSource() == chkDirectory) {
				mpw.setComponentVisibile("directories", chkDirectory.isSelected());
			} else if (e.getSource() == btnResetLayout) {
				// Programmatic setSelected fires no ActionEvent, so ticking the boxes here does
				// not call setComponentVisibile; resetLayout handles the window side.
				chkJournal.setSelected(true);
				chkVM.setSelected(true);
				chkFaxes.setSelected(true);
				chkDirectory.setSelected(true);
				mpw.resetLayout();
			}
		}
		
		
	}
}
