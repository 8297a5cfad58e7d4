/*
 * Supplies a dark palette for the mini client: slate backgrounds from (86,96,102) down to
 * (30,45,50), white text, and the same teal focus color as the black skin, plus three Scheduler
 * colors that the black skin does not define. It also sets a CustomBackground flag to true. Unlike
 * the black skin, most entries here are plain Color objects rather than ColorUIResource.
 */
package evralio.vsl.ui.minilookandfeel;

import com.evralio.lookandfeel.skin.BetaSkin;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

public class MiniCustomSkin extends BetaSkin
{
	/**
	 * Public and mutable; getSkinName reports this field. For names containing "MiniCustom",
	 * MiniLookAndFeel.setSkin installs its white or black skin and does not read this class.
	 */
	public String	skinName		= "MiniCustom";
	public String	skinDescription	= "Custom skin for mini client";
	
	@Override
	public String getSkinDescription()
	{
		return skinDescription;
	}
	
	@Override
	public String getSkinName()
	{
		return skinName;
	}
	
	@Override
	public UIDefaults getSkinProperties()
	{
		// Built fresh on each call, so merging it elsewhere shares no state with later calls.
		UIDefaults skinProperties = new UIDefaults();
		
		// Autoboxed to Boolean.TRUE; MiniLookAndFeel also puts this key into UIManager whenever a
		// MiniCustom name is chosen.
		skinProperties.put("CustomBackground", true);
		skinProperties.put("LoginWindowLight", new Color(255, 255, 255));
		skinProperties.put("LoginWindowDark", new Color(20, 30, 40));
		skinProperties.put("MainWindowHighLight", new Color(255, 255, 255));
		skinProperties.put("ButtonDrawShadow", Boolean.valueOf(true));
		
		skinProperties.put("ButtonTextColor", new Color(255, 255, 255));
		skinProperties.put("ButtonFocusColor", new Color(20, 150, 160));
		// Button and menu backgrounds use the same lighter and darker slate pair as the panel
		// arrays below.
		skinProperties.put("ButtonBgLighter", new Color(86, 96, 102));
		skinProperties.put("ButtonBgDarker", new Color(30, 45, 50));
		skinProperties.put("ButtonBorderLighter", new Color(128, 128, 128));
		skinProperties.put("ButtonBorderDarker", new Color(96, 96, 96));
		skinProperties.put("Button.disabledText", Color.gray);
		skinProperties.put("Button.border", BorderFactory.createLineBorder(Color.gray, 1));
		
		skinProperties.put("TextBoxFocusColor", new Color(20, 150, 160));
		skinProperties.put("TextBoxShadowColor", new Color(160, 160, 160));
		skinProperties.put("TextBoxBorderLighter", new Color(128, 128, 128));
		skinProperties.put("TextBoxBorderDarker", new Color(96, 96, 96));
		
		skinProperties.put("CheckBoxFocusColor", new Color(20, 150, 160));
		skinProperties.put("CheckBoxBgColor", new Color(20, 150, 160));
		
		// Same RGB in both entries; only the alpha differs, 150 against 0.
		skinProperties.put("GlossyPanelLighter", new Color(200, 200, 200, 150));
		skinProperties.put("GlossyPanelDarker", new Color(200, 200, 200, 0));
		
		skinProperties.put("Tree.paintLines", Boolean.valueOf(false));
		
		skinProperties.put("RadioButton.foreground", new Color(255, 255, 255));
		skinProperties.put("CheckBox.foreground", new Color(255, 255, 255));
		skinProperties.put("ProgressBarColor", new Color(255, 255, 255));
		skinProperties.put("Label.foreground", new Color(255, 255, 255));
		skinProperties.put("LabelTextColor", new Color(255, 255, 255));
		// A null value removes the key from UIDefaults, so this table carries no leaf icon entry.
		skinProperties.put("Tree.leafIcon", null);
		skinProperties.put("Tree.leftChildIndent", Integer.valueOf(8));
		skinProperties.put("Tree.rightChildIndent", Integer.valueOf(0));
		
		skinProperties.put("MenuBgLighter", new Color(86, 96, 102));
		skinProperties.put("MenuBgDarker", new Color(30, 45, 50));
		skinProperties.put("Skin.preferencesBorderTitleColor", Color.white);
		// Three entries, two at the lighter slate and the last at the darker one; DesktopPane gets
		// an equal but separate array.
		Color[] panelBackground = { new Color(86, 96, 102), new Color(86, 96, 102), new Color(30, 45, 50) };
		
		skinProperties.put("Menu.foreground", Color.white);
		skinProperties.put("Menu.disabledForeground", Color.LIGHT_GRAY);
		skinProperties.put("MenuItem.foreground", Color.white);
		skinProperties.put("MenuItem.disabledForeground", Color.LIGHT_GRAY);
		skinProperties.put("MenuItem.opaque", Boolean.valueOf(false));
		
		skinProperties.put("Panel.background", panelBackground);
		skinProperties.put("DesktopPane.background", new Color[] { new Color(86, 96, 102), new Color(86, 96, 102), new Color(30, 45, 50) });
		
		skinProperties.put("SeperatorColor", Color.white);
		skinProperties.put("TabHighlightDarker", new Color(128, 128, 128));
		skinProperties.put("TabHighlightLighter", new Color(160, 160, 160));
		
		skinProperties.put("TabbedPane.tabsSelectionBorder", new Color(187, 193, 193));
		skinProperties.put("TabbedPane.tabsBorder", new Color(187, 193, 193));
		
		// These two tabbed-pane foregrounds are ColorUIResource, while the neighbouring tab colors
		// are plain Color.
		skinProperties.put("TabbedPane.foreground", new ColorUIResource(116, 118, 117));
		skinProperties.put("TabbedPane.selectedForeground", new ColorUIResource(116, 118, 117));
		skinProperties.put("TabbedPane.tabsColor", new Color(245, 245, 247));
		skinProperties.put("TabbedPane.tabsShadowColor", new ColorUIResource[] { new ColorUIResource(112, 112, 112), new ColorUIResource(138, 138, 138),
				new ColorUIResource(185, 185, 185), new ColorUIResource(200, 200, 200) });
		skinProperties.put("TabbedPane.tabsSelectionColor", new Color(230, 235, 239));
		skinProperties.put("TabbedPane.contentAreaBackground", new Color[] { new Color(230, 235, 239), new Color(206, 211, 214), new Color(230, 235, 239) });
		skinProperties.put("TabbedPane.tabRunOverlay", new Integer(0));
		skinProperties.put("TabbedPane.tabContentBorder", BorderFactory.createLineBorder(Color.black, 1));
		skinProperties.put("TabbedPane.isTabsRightToLeft", Boolean.TRUE);
		
		// Opaque black, where the black skin uses a fully transparent table background.
		skinProperties.put("Table.background", Color.black);
		
		// Scheduler colors
		skinProperties.put("Scheduler.ConferenceColor", new Color(80, 175, 170));
		skinProperties.put("Scheduler.ConfResColor", new Color(0, 0, 255));
		skinProperties.put("Scheduler.PartResColor", new Color(12, 230, 205));
		
		return skinProperties;
	}
}
