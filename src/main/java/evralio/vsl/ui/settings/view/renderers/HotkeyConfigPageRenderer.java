/*
 * Lays out the hotkey settings page at fixed pixel positions: a wrapped description, the first
 * four config items, a desktop dial heading, item 4, then one or two more items chosen by
 * Versions.mac and Versions.newFeatures. Items are read by index, so the sub-module must hold at
 * least five items, and six or seven when those branches reach them. Every component is built with
 * one shared LayoutInfo and locked as the profile reports for its key and source.
 */
package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.model.SubModule;
import evralio.vsl.ui.settings.profile.Profile;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class HotkeyConfigPageRenderer extends JPanel implements SetupRenderer{

	private SubModule sub = null;
	
	public HotkeyConfigPageRenderer(){
		super();
	}
	
	public JPanel getConfigLayout() {
		return this;
	}

	public SubModule getData() {
		return sub;
	}

	public void setData(SubModule sub, Profile profile) {
		this.sub = sub;
		this.setLayout(null);
		
		TitledBorder border = null;
		if (UIManager.getBorder("Skin.preferencesBorder") != null) {
			border = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"), sub.getText());
		} else {
			border = new TitledBorder(sub.getText());
		}
		border.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
		border.setTitleFont(UIManager.getFont("Label.font").deriveFont(16f).deriveFont(Font.BOLD));

		this.setBorder(border);		
		
		// Literal backslash-n sequences are removed from the phrase, and the text is wrapped in
		// html so the label wraps inside its 500 by 80 bounds.
		SFGLabel lblDesc = new SFGLabel("<html>" + Controller.getInstance().getDictionary().getPhrase("hot_keys_title").replace("\\n", "") + "</html>");
		lblDesc.setBounds(20, 30, 500, 80);
		add(lblDesc);
		
		LayoutInfo info = new LayoutInfo(600, 40, 40, 40);
		
		int starty = 120;
		// Rows start at y 120 and are 50 pixels apart, giving 120, 170, 220 and 270; a null
		// component here throws when its bounds are set.
		for (int i = 0; i < 4; i++){
			String key = sub.getConfigItems().get(i).getKey();
			ConfigItem.ConfigSource source = sub.getConfigItems().get(i).getSource();
			boolean locked = profile.isKeyLocked(key, source);
			
			JComponent comp = sub.getConfigItems().get(i).getComponent(info, locked);
			comp.setBounds(20, starty+i*50, 600, 40);
			this.add(comp);
		}

		/**
		 * Desktop Dial
		 */
		SFGLabel lbl = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("dsk_dial_title"));
		lbl.setBounds(20, 330, 600, 20);
		add(lbl);
		
		String key = sub.getConfigItems().get(4).getKey();
		ConfigItem.ConfigSource source = sub.getConfigItems().get(4).getSource();
		boolean locked = profile.isKeyLocked(key, source);

		JComponent comp = sub.getConfigItems().get(4).getComponent(info, locked);
		comp.setBounds(20, 380, 600, 40);		
		this.add(comp);
		
		// When Versions.mac is false, item 5 sits at y 410 and, with new features, item 6 at 450.
		// Otherwise item 5 is the timeout row, placed at 410 and shown only with new features.
		if (!Versions.mac) {
			locked = profile.isKeyLocked(sub.getConfigItems().get(5).getKey(), sub
					.getConfigItems().get(4).getSource());
			JComponent desktopDial = sub.getConfigItems().get(5).getComponent(info, locked);
			desktopDial.setBounds(20, 410, 600, 40);
			add(desktopDial);
			
			if (Versions.newFeatures) {
				locked = profile.isKeyLocked(sub.getConfigItems().get(6).getKey(), sub
						.getConfigItems().get(5).getSource());
				JComponent desktopDialTimeout = sub.getConfigItems().get(6).getComponent(info, locked);
				desktopDialTimeout.setBounds(20, Versions.mac ? 410 : 450, 600, 40);
				// The component's first two children are placed side by side at x 0 and 185, sized
				// 180 by 30 and 150 by 25, so it must have at least two children.
				desktopDialTimeout.getComponents()[0].setBounds(0, 0, 180, 30);
				desktopDialTimeout.getComponents()[1].setBounds(185, 0, 150, 25);
				
				add(desktopDialTimeout);
			}
		}
		else
		{
			if (Versions.newFeatures) {
				locked = profile.isKeyLocked(sub.getConfigItems().get(5).getKey(), sub
						.getConfigItems().get(4).getSource());
				JComponent desktopDialTimeout = sub.getConfigItems().get(5).getComponent(info, locked);
				desktopDialTimeout.setBounds(20, Versions.mac ? 410 : 450, 600, 40);
				desktopDialTimeout.getComponents()[0].setBounds(0, 0, 180, 30);
				desktopDialTimeout.getComponents()[1].setBounds(185, 0, 150, 25);
				
				add(desktopDialTimeout);
			}
			
		}
		
	}

}
