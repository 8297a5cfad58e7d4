/*
 * Supplies a white-themed set of look-and-feel values as a UIDefaults table, together with a fixed
 * name and description for the skin. getSkinProperties fills the table with custom keys for the
 * application's own painting code alongside standard Swing keys for labels, menus, tables, trees
 * and tabbed panes. Most colors are ColorUIResource, while a few are plain Color values with an
 * alpha channel, and several keys hold arrays of colors instead of a single color.
 */
package evralio.vsl.ui.minilookandfeel;

import com.evralio.lookandfeel.skin.BetaSkin;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

/**
 * Implements the Skin abstract class
 */

public class MiniWhiteSkin extends BetaSkin
{
	/**
	 * Public and non-final, so the value getSkinName returns can be reassigned by any code holding
	 * the instance, and likewise the description below.
	 */
	public String skinName="MiniWhite";
    public String skinDescription="White skin for mini client";

    public String getSkinDescription()
    {
        return skinDescription;
    }

    public String getSkinName()
    {
        return skinName;
    }

    /**
     * Creates a new UIDefaults on every call, so each caller gets its own table and changes to it
     * do not carry over to later calls.
     */
    public UIDefaults getSkinProperties()
    {
        UIDefaults props=new UIDefaults();
        // The help icon is looked up on the classpath through this class each time the table is
        // built, so the image resource must be present at that path.
        props.put("OptionPane.questionIcon", new ImageIcon(getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_HELP_64.png")));
        props.put("LoginWindowLight", new ColorUIResource(255,255,255));
        props.put("LoginWindowDark", new ColorUIResource(42,49,54));
        props.put("MainWindowHighLight", new ColorUIResource(255,255,255));
        props.put("OptionPane.messageForeground", new ColorUIResource(255, 255, 255));
        props.put("ButtonDrawShadow",true);
        props.put("ButtonTextColor", new ColorUIResource(255, 255, 255));
        props.put("ButtonFocusColor", new ColorUIResource(20, 150, 160));
        props.put("ButtonBgLighter", new ColorUIResource(86, 96, 102));
        props.put("ButtonBgDarker", new ColorUIResource(30, 45, 50));
        props.put("ButtonBorderLighter", new ColorUIResource(128, 128, 128));
        props.put("ButtonBorderDarker", new ColorUIResource(96, 96, 96));
        props.put("TextBoxFocusColor", new ColorUIResource(20, 150, 160));
        props.put("TextBoxShadowColor", new ColorUIResource(160, 160, 160));
        props.put("TextBoxBorderLighter", new ColorUIResource(128, 128, 128));
        props.put("TextBoxBorderDarker", new ColorUIResource(96, 96, 96));
        props.put("CheckBoxFocusColor", new ColorUIResource(20, 150, 160));
        props.put("CheckBoxBgColor", new ColorUIResource(20, 150, 160));
        // Plain Color with alpha instead of ColorUIResource: the lighter end is partly transparent
        // (alpha 150 of 255) and the darker end fully transparent (alpha 0).
        props.put("GlossyPanelLighter", new Color(200, 200, 200, 150));
        props.put("GlossyPanelDarker", new Color(200, 200, 200, 0));
        props.put("ProgressBarColor", new ColorUIResource(255, 255, 255));
        props.put("LabelTextColor", new ColorUIResource(255, 255, 255));

        props.put("MenuBgLighter", new ColorUIResource(86,96,102));
        props.put("MenuBgDarker", new ColorUIResource(30,45,50));
        props.put("Skin.preferencesBorderTitleColor", ColorUIResource.white);
        // Three-entry array stored below as Panel.background; the first two entries are equal and
        // the last is the darker shade, matching MenuBgLighter and MenuBgDarker.
        ColorUIResource[] color={new ColorUIResource(86,96,102),new ColorUIResource(86,96,102),new ColorUIResource(30,45,50)};
        props.put("SeperatorColor",ColorUIResource.white);

        props.put("TabHighlightDarker",new ColorUIResource(128,128,128));
        props.put("TabHighlightLighter",new ColorUIResource(160,160,160));

        props.put("Scheduler.ConferenceColor",new ColorUIResource(80,175,170));
        props.put("Scheduler.ConfResColor",new ColorUIResource(0,0,255));
        props.put("Scheduler.PartResColor",new ColorUIResource(12,230,205));

		props.put("Label.foreground",new ColorUIResource(255, 255, 255));

		props.put("Menu.foreground", ColorUIResource.white);
		props.put("Menu.disabledForeground", ColorUIResource.LIGHT_GRAY);

		props.put("MenuItem.foreground", ColorUIResource.white);
		props.put("CheckBoxMenuItem.foreground", ColorUIResource.white);
		props.put("MenuItem.disabledForeground", ColorUIResource.LIGHT_GRAY);
		props.put("MenuItem.opaque", false);

		// Panel.background and DesktopPane.background hold ColorUIResource arrays rather than
		// single colors, so code reading these keys receives an array.
		props.put("Panel.background", color);
		props.put("DesktopPane.background", new ColorUIResource[]{new ColorUIResource(86,96,102), new ColorUIResource(86,96,102),new ColorUIResource(30,45,50)});

		props.put("Button.disabledText", ColorUIResource.gray);
		props.put("Button.border",BorderFactory.createLineBorder(ColorUIResource.gray,1));

		props.put("Table.foreground", ColorUIResource.white);
		// Alpha 0 makes the table background fully transparent, so whatever lies behind the table
		// shows through.
		props.put("Table.background", new Color(255,255,255,0));

        props.put("Tree.paintLines", false);
        // UIDefaults.put with a null value removes the key from this table instead of storing
        // null.
        props.put("Tree.leafIcon", null);
        // Together the two indents move each tree level 8 + 0 = 8 pixels to the right.
        props.put("Tree.leftChildIndent", 8);
        props.put("Tree.rightChildIndent", 0);
        props.put("RadioButton.foreground", new ColorUIResource(255,255,255));
        props.put("CheckBox.foreground", new ColorUIResource(255,255,255));
        props.put("TabbedPane.tabsSelectionBorder", new ColorUIResource(187,193,193));
        props.put("TabbedPane.tabsBorder", new ColorUIResource(187,193,193));
        props.put("TabbedPane.foreground", new ColorUIResource(116,118,117));
        props.put("TabbedPane.selectedForeground", new ColorUIResource(116,118,117));
        props.put("TabbedPane.tabsColor", new ColorUIResource(245,245,247));
        // Four grays ordered from darkest (112) to lightest (200).
        props.put("TabbedPane.tabsShadowColor",new ColorUIResource[]{new ColorUIResource(112,112,112),new ColorUIResource(138,138,138),new ColorUIResource(185,185,185),new ColorUIResource(200,200,200)});
        props.put("TabbedPane.tabsSelectionColor", new ColorUIResource(230,235,239));
        // Three-entry array whose middle color is darker than the two equal ends.
        props.put("TabbedPane.contentAreaBackground", new ColorUIResource[]{new ColorUIResource(230,235,239),new ColorUIResource(206,211,214),new ColorUIResource(230,235,239)});
        // Zero means successive rows of tabs are drawn without overlapping each other.
        props.put("TabbedPane.tabRunOverlay", new Integer(0));
        props.put("TabbedPane.tabContentBorder",BorderFactory.createLineBorder(ColorUIResource.black,1));
        props.put("TabbedPane.isTabsRightToLeft", Boolean.TRUE);
        return props;
    }
}
