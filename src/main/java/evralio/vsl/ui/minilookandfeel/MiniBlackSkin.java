/*
 * Supplies one skin palette for the mini client as a UIDefaults table: light grey and white
 * backgrounds, near-black (30,30,30) text, and a teal (20,150,160) focus color shared by buttons,
 * text boxes and check boxes. MiniLookAndFeel selects it under the literal name "MiniBlack" and
 * merges getSkinProperties into the active defaults.
 */
package evralio.vsl.ui.minilookandfeel;

import com.evralio.lookandfeel.skin.BetaSkin;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

public class MiniBlackSkin extends BetaSkin
{
	/**
	 * Public and mutable; getSkinName returns whatever is assigned here, but
	 * MiniLookAndFeel.setSkin matches the literal "MiniBlack", so renaming this field does not
	 * change which name selects the skin.
	 */
	public String	skinName		= "MiniBlack";
	public String	skinDescription	= "Black skin for mini client";
	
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
		// A new table on each call, so a caller may merge or alter it without affecting later
		// calls.
		UIDefaults skinProperties = new UIDefaults();
		
		// The two login window shades differ only in brightness: 255 against 240 per channel.
		skinProperties.put("LoginWindowLight", new ColorUIResource(255, 255, 255));
		skinProperties.put("LoginWindowDark", new ColorUIResource(240, 240, 240));
		skinProperties.put("MainWindowHighLight", new ColorUIResource(60, 60, 60));
		// Stored as a Boolean, not a color, so code reading this key must cast accordingly.
		skinProperties.put("ButtonDrawShadow", Boolean.valueOf(true));
		skinProperties.put("OptionPane.messageForeground", new ColorUIResource(30, 30, 30));
		
		skinProperties.put("ButtonTextColor", new ColorUIResource(30, 30, 30));
		skinProperties.put("ButtonFocusColor", new ColorUIResource(20, 150, 160));
		skinProperties.put("ButtonBgLighter", new ColorUIResource(255, 255, 255));
		skinProperties.put("ButtonBgDarker", new ColorUIResource(200, 200, 200));
		skinProperties.put("ButtonBorderLighter", new ColorUIResource(128, 128, 128));
		skinProperties.put("ButtonBorderDarker", new ColorUIResource(200, 200, 200));
		skinProperties.put("Button.disabledText", new ColorUIResource(128, 128, 128));
		skinProperties.put("Button.border", BorderFactory.createLineBorder(ColorUIResource.gray, 1));
		
		skinProperties.put("Table.foreground", ColorUIResource.black);
		// A plain Color with alpha 0, fully transparent, rather than a ColorUIResource; once a UI
		// delegate installs it, Swing treats a non-UIResource value as set by the application and
		// a later look-and-feel switch leaves it in place.
		skinProperties.put("Table.background", new Color(255, 255, 255, 0));
		
		skinProperties.put("TextBoxFocusColor", new ColorUIResource(20, 150, 160));
		skinProperties.put("TextBoxShadowColor", new ColorUIResource(160, 160, 160));
		skinProperties.put("TextBoxBorderLighter", new ColorUIResource(200, 200, 200));
		skinProperties.put("TextBoxBorderDarker", new ColorUIResource(128, 128, 128));
		
		skinProperties.put("CheckBoxFocusColor", new ColorUIResource(20, 150, 160));
		skinProperties.put("CheckBoxBgColor", new ColorUIResource(20, 150, 160));
		
		// Same RGB in both entries; only the alpha differs, 150 against 0.
		skinProperties.put("GlossyPanelLighter", new Color(50, 50, 50, 150));
		skinProperties.put("GlossyPanelDarker", new Color(50, 50, 50, 0));
		skinProperties.put("CheckBox.foreground", new ColorUIResource(30, 30, 30));
		skinProperties.put("ProgressBarColor", new ColorUIResource(30, 30, 30));
		
		skinProperties.put("Tree.paintLines", Boolean.valueOf(false));
		
		skinProperties.put("RadioButton.foreground", new ColorUIResource(30, 30, 30));
		skinProperties.put("Label.foreground", new ColorUIResource(0, 0, 0));
		skinProperties.put("LabelTextColor", new ColorUIResource(30, 30, 30));
		// UIDefaults.put with a null value removes the key, so the returned table has no
		// Tree.leafIcon entry and merging it with putAll leaves any existing leaf icon unchanged.
		skinProperties.put("Tree.leafIcon", null);
		// Children are indented 8 pixels on the left and 0 on the right.
		skinProperties.put("Tree.leftChildIndent", Integer.valueOf(8));
		skinProperties.put("Tree.rightChildIndent", Integer.valueOf(0));
		
		skinProperties.put("MenuBgLighter", new ColorUIResource(255, 255, 255));
		skinProperties.put("MenuBgDarker", new ColorUIResource(240, 240, 240));
		skinProperties.put("Skin.preferencesBorderTitleColor", new ColorUIResource(30, 30, 30));
		// Three entries, two at 240 and one at 255; Panel.background and DesktopPane.background
		// get equal arrays as separate instances, so changing one array does not alter the other.
		ColorUIResource[] panelBackground = { new ColorUIResource(240, 240, 240), new ColorUIResource(240, 240, 240), new ColorUIResource(255, 255, 255) };
		
		skinProperties.put("Menu.foreground", new ColorUIResource(30, 30, 30));
		skinProperties.put("Menu.disabledForeground", new ColorUIResource(128, 128, 128));
		skinProperties.put("CheckBoxMenuItem.foreground", new ColorUIResource(30, 30, 30));
		skinProperties.put("MenuItem.foreground", new ColorUIResource(30, 30, 30));
		skinProperties.put("MenuItem.disabledForeground", new ColorUIResource(128, 128, 128));
		skinProperties.put("MenuItem.opaque", Boolean.valueOf(false));
		
		skinProperties.put("Panel.background", panelBackground);
		skinProperties.put("DesktopPane.background", new ColorUIResource[] {
				new ColorUIResource(240, 240, 240), new ColorUIResource(240, 240, 240), new ColorUIResource(255, 255, 255) });
		
		skinProperties.put("SeperatorColor", ColorUIResource.DARK_GRAY);
		skinProperties.put("TabHighlightDarker", new ColorUIResource(160, 160, 160));
		skinProperties.put("TabHighlightLighter", new ColorUIResource(220, 220, 220));
		
		skinProperties.put("TabbedPane.tabsSelectionBorder", new ColorUIResource(187, 193, 193));
		skinProperties.put("TabbedPane.tabsBorder", new ColorUIResource(187, 193, 193));
		skinProperties.put("TabbedPane.foreground", new ColorUIResource(116, 118, 117));
		skinProperties.put("TabbedPane.selectedForeground", new ColorUIResource(116, 118, 117));
		skinProperties.put("TabbedPane.tabsColor", new ColorUIResource(245, 245, 247));
		// Four shades ordered darkest first, from 112 up to 200.
		skinProperties.put("TabbedPane.tabsShadowColor", new ColorUIResource[] { new ColorUIResource(112, 112, 112), new ColorUIResource(138, 138, 138),
				new ColorUIResource(185, 185, 185), new ColorUIResource(200, 200, 200) });
		skinProperties.put("TabbedPane.tabsSelectionColor", new ColorUIResource(230, 235, 239));
		skinProperties.put("TabbedPane.contentAreaBackground", new ColorUIResource[] { new ColorUIResource(230, 235, 239), new ColorUIResource(206, 211, 214),
				new ColorUIResource(230, 235, 239) });
		skinProperties.put("TabbedPane.tabRunOverlay", new Integer(0));
		skinProperties.put("TabbedPane.tabContentBorder", BorderFactory.createLineBorder(ColorUIResource.black, 1));
		// A Boolean flag, not a color.
		skinProperties.put("TabbedPane.isTabsRightToLeft", Boolean.TRUE);
		
		return skinProperties;
	}
}
