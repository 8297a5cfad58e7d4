/*
 * Builds a settings page for one SubModule by stacking each config item's component top to bottom
 * in a panel without a layout manager. The page sits under a titled border that uses the skin's
 * preferences border when the look and feel supplies one. Each setData call stores the sub-module
 * for getData and rebuilds the children. Subclasses reuse the protected sub and info fields.
 */
package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.model.SubModule;
import evralio.vsl.ui.settings.profile.Profile;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Zeigt ConfigItems mit Labels und Componenten für Keys an. Alles von oben nach unten
 * alle Komponenten haben die selbe breite
 */
public class DefaultConfigPageRenender extends JPanel implements SetupRenderer{


	protected SubModule sub = null;
	/**
	 * Used when the no-argument constructor is chosen; the other constructor replaces it, and
	 * every item's component is built with it.
	 */
	protected LayoutInfo info = new LayoutInfo(400, 20, 40, 40);
	
	public DefaultConfigPageRenender(LayoutInfo info){
		super();
		this.info = info;
	}
	
	public DefaultConfigPageRenender(){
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
		removeAll();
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
		
		int starty = 40;
		// Rows are 30 pixels apart starting at y 40, so item 3 lands at 40 + 3 * 30 = 130; the
		// index i, not a count of added components, picks the row.
		for (int i = 0; i < sub.getConfigItems().size(); i++){
			String key = sub.getConfigItems().get(i).getKey();
			ConfigItem.ConfigSource source = sub.getConfigItems().get(i).getSource();
			boolean locked = profile.isKeyLocked(key, source);
			
			JComponent comp = sub.getConfigItems().get(i).getComponent(info, locked);
			
			// A null component adds nothing, but its row stays empty.
			if (comp != null){			
				comp.setBounds(20, starty+i*30, info.getWidth(), info.getHeight());
				this.add(comp);
			}			
		}
		
	}

}
