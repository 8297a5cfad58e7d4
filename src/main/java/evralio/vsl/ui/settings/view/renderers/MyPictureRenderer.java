/*
 * Shows a sub-module's picture setting as one component filling a 500 by 500 area, under the same
 * titled border as the other renderers. The lock state comes from the first config item's key and
 * source. The component comes from the item named userimage and is built with a null layout info.
 */
package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.model.SubModule;
import evralio.vsl.ui.settings.profile.Profile;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class MyPictureRenderer extends JPanel implements SetupRenderer {

	private SubModule sub = null;
	
	public MyPictureRenderer(){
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
		TitledBorder border = null;
		if (UIManager.getBorder("Skin.preferencesBorder") != null) {
			border = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"), sub.getText());
		} else {
			border = new TitledBorder(sub.getText());
		}
		border.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
		border.setTitleFont(UIManager.getFont("Label.font").deriveFont(16f).deriveFont(Font.BOLD));

		this.setBorder(border);	
		this.setLayout(null);
		
		String key = sub.getConfigItems().get(0).getKey();
		ConfigItem.ConfigSource source = sub.getConfigItems().get(0).getSource();
		boolean locked = profile.isKeyLocked(key, source);
		
		// getComponent receives null instead of a LayoutInfo here, and its result must be non-null
		// or setBounds throws.
		JComponent comp = this.sub.getItemByName("userimage").getComponent(null, locked);		
		comp.setBounds(0, 0, 500, 500);
		this.add(comp);		
	}

}
