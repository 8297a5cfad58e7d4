/*
 * Shows setup validation results grouped by submodule and asks whether to save anyway. It first
 * scans every module's own error list for TYPE_ERROR entries. If any is found, the header shows
 * the error phrase and the Save button is hidden and disabled, leaving only Cancel. Otherwise the
 * header shows the warning phrase and Save sets stillSave. The caller reads isStillSave once the
 * dialog has been disposed.
 */
package evralio.vsl.ui.settings.view;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.settings.model.Module;
import evralio.vsl.ui.settings.model.SetupError;
import evralio.vsl.ui.settings.model.SubModule;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class VerifyDialog extends JDialog implements ActionListener {
	private SFGLabel lblTitle;
	private Vector<Module> modules;
	private ColorBorderButton btnSave;
	private ColorBorderButton btnCancel;
	private boolean stillSave = false;
	public VerifyDialog(JDialog parent, Vector<Module> modules){
		super(parent);
		this.modules = modules;
		setTitle(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_setup"));
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(600,400);
		GraphicsTools.centerWindow(this);
		// The break leaves only the inner loop, but once hasError is true it stays true. Note that
		// this scan reads module-level errors, while the list below is built from submodule
		// errors.
		boolean hasError = false;
		// Type 0 marks an error; anything else is a warning
		for(Module m:modules){
			for(SetupError e:m.getSetupErrors()){
				if(e.getType() == SetupError.TYPE_ERROR){
					hasError = true;
					break;
				}
			}
		}
		if(hasError){
			lblTitle = new SFGLabel("<HTML>" +
					Controller.getInstance().getDictionary().getPhrase("setup_err").replace("\\n", "<br>") +
					"</HTML>");
		}else{
			lblTitle = new SFGLabel("<HTML>" +
					Controller.getInstance().getDictionary().getPhrase("setup_warning").replace("\\n", "<br>") + 
					"</HTML>");
		}
		btnSave = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_save"));
		btnCancel = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		btnSave.setRd(3);
		btnCancel.setRd(3);
		JDesktopPane pnl = new JDesktopPane();
		pnl.add(lblTitle);
		pnl.add(btnSave);
		pnl.add(btnCancel);
		this.setContentPane(pnl);
		pnl.setLayout(null);
		lblTitle.setBounds(10,10,500,40);
		// Places the buttons relative to the size set above. At 600x400, Save sits at x=370, y=320
		// and Cancel at x=470.
		btnSave.setBounds(this.getWidth() - 230,this.getHeight()-80, 90,40);
		btnCancel.setBounds(this.getWidth() - 130,this.getHeight()-80, 90,40);
		btnSave.addActionListener(this);
		btnCancel.addActionListener(this);
		
		if(hasError){
			btnSave.setEnabled(false);
			btnSave.setVisible(false);
		}
		// h is the running y coordinate inside the error panel. For one submodule with two errors,
		// the header goes at 10 (h becomes 30) and the errors at 30 and 65 (h ends at 100), giving
		// a panel height of 150.
		int h = 10;
		JPanel pnlError = new JPanel();
		pnlError.setLayout(null);
		pnlError.setOpaque(false);
		for(int i=0;i<modules.size();i++){
			for(int j=0; j<modules.get(i).getSubModules().size();j++){
				SubModule sub = modules.get(i).getSubModules().get(j);
				Vector<SetupError> errs = sub.getSetupErrors();
				// A bold submodule header is added only when that submodule has at least one error
				// entry.
				if(errs.size()>0){
					SFGLabel lblSubModule = new SFGLabel(sub.getText());
					lblSubModule.setBounds(10,h,500,20);
					lblSubModule.setFont(UIManager.getFont("Label.font").deriveFont(12f).deriveFont(Font.BOLD));
					h+=20;
					pnlError.add(lblSubModule);
				}
				for(SetupError err:errs){
					SFGLabel lblError = new SFGLabel(new StringBuilder("<html>")
							.append(err.getMessage())
							.append("</html>").toString());
					// TYPE_ERROR entries get the reject icon, and every other type gets the
					// exclamation icon, both scaled to 16 pixels.
					if(err.getType() == SetupError.TYPE_ERROR){
						lblError.setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.reject"), 16)); 
					}else{
						lblError.setIcon(GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("ICON16/exclamation.png"),16));
					}
					lblError.setBounds(30,h,500,35);
					h+=35;
					pnlError.add(lblError);
				}
			}
		}
		// The panel has a null layout, so its size is set explicitly. The preferred size is what
		// the scroll pane uses to decide when to show scrollbars.
		pnlError.setSize(550, h+50);
		pnlError.setPreferredSize(new Dimension(550,h+50));
		pnlError.setOpaque(false);
		JScrollPane spError = new JScrollPane(pnlError);
		spError.setOpaque(false);
		spError.getViewport().setOpaque(false);
		spError.setBounds(10, 50,565,250);
		pnl.add(spError);
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == btnSave){
			// Only this path sets stillSave. Cancel and closing the window leave it false.
			stillSave = true;
			dispose();
		}else if(e.getSource() == btnCancel){
			dispose();
		}
	}
	public boolean isStillSave() {
		return stillSave;
	}
}
