/*
 * Supplies the soft-orange theme: getSkinProperties fills a new UIDefaults table with colors,
 * three- and four-stop Color arrays, bold Arial fonts and border instances. These sit under Swing
 * component keys and extra Skin, Scheduler, Button and Menu keys, and the table is returned as a
 * Map. Nothing is cached, so each call builds new border and color objects. Several keys are
 * written twice; UIDefaults.put replaces the earlier value, so the later put decides what callers
 * see. The name and description come from two public fields read by the getters.
 */
package com.evralio.lookandfeel.skin;

import com.evralio.lookandfeel.tools.borders.ButtonBorder;
import com.evralio.lookandfeel.tools.borders.SpecialBorder;
import com.evralio.lookandfeel.tools.borders.SpecialButtonBorder;
import com.evralio.lookandfeel.tools.borders.SpecialShadowBorder;
import com.evralio.lookandfeel.tools.borders.SpecialSmallBorder;
import com.evralio.lookandfeel.tools.borders.ToolBarBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public class OrangeSkin extends BetaSkin
{
    /**
     * Public and mutable; getSkinName and getSkinDescription read these fields on each call, so
     * reassigning one changes what the getter returns.
     */
    public String skinName        = "Orange";
    public String skinDescription = "Soft Orange";

    public OrangeSkin()
    {
    }

    public String getSkinDescription()
    {
        return skinDescription;
    }

    public String getSkinName()
    {
        return skinName;
    }

    public Map<? extends Object, ? extends Object> getSkinProperties()
    {
        // A new table on every call, so separate callers never share the border or color instances
        // stored in it.
        UIDefaults d=new UIDefaults();

        // Each gradient holds three stops, and in all three arrays the second and third stops are
        // the same color.
        Color[] lightGradiant=new Color[]{new Color(255, 235, 205), new Color(250, 200, 140), new Color(250, 200, 140)};
        Color[] midGradiant = new Color[] { new Color(250, 225, 190), new Color(250, 210, 150), new Color(250, 210, 150) };
        Color[] darkGradiant=new Color[]{new Color(250, 200, 140), new Color(250, 170, 50), new Color(250, 170, 50)};
        d.put("lightGradiant", lightGradiant);
        d.put("midGradiant", midGradiant);
        d.put("darkGradiant", darkGradiant);
        // Replaced by the darkGray put in the Button section below, so this orange value does not
        // reach the returned table.
        d.put("Button.foreground",new Color(230, 150, 80));
        // Bold Arial at 11 points despite the name; it ends up under ComboBox.font and
        // Skin.fontPlain, while Button.font is later replaced with the 12-point font.
        FontUIResource fontPlain = new FontUIResource("Arial", Font.BOLD, 11);
        // Grey shared by the button border, the table header cell border and the rules border.
        ColorUIResource midGray = new ColorUIResource(195, 195, 195);
        d.put("Default.background", Color.white);
        // Replaced further down by another ButtonBorder of the same grey, so only that second
        // instance stays in the table.
        d.put("Button.border", new ButtonBorder(midGray));
        d.put("Button.disabledText", new Color(255, 240, 195));
        d.put("Button.font", fontPlain);
        d.put("TabbedPane.tabsSelectionBorder", new Color(226, 186, 130));
        d.put("TextField.border",BorderFactory.createLineBorder(Color.DARK_GRAY,1));
        d.put("PasswordField.border", BorderFactory.createLineBorder(Color.DARK_GRAY, 1));

        // Bold Arial at 12 points, used for buttons, tab titles, table headers, the status bar and
        // several Skin font keys.
        FontUIResource fontBold = new FontUIResource("Arial", Font.BOLD, 12);
        ColorUIResource darkOrange = new ColorUIResource(255, 165, 37);
        ColorUIResource darkGray = new ColorUIResource(119, 119, 119);
        ColorUIResource lightGray = new ColorUIResource(230, 230, 230);
        ColorUIResource white = new ColorUIResource(255, 255, 255);
        ColorUIResource black = new ColorUIResource(0, 0, 0);
        // Three greys passed to every SpecialShadowBorder built here; the tab-content, favorites
        // and status borders all share this one array.
        ColorUIResource[] shadows = new ColorUIResource[] { new ColorUIResource(128, 128, 128), new ColorUIResource(153, 153, 153), new ColorUIResource(229, 229, 229) };
        // Four greys, stored only under TabbedPane.tabsShadowColor.
        ColorUIResource[] tabShadows = new ColorUIResource[] { new ColorUIResource(112, 112, 112), new ColorUIResource(138, 138, 138), new ColorUIResource(185, 185, 185),new ColorUIResource(200, 200, 200) };

        // Replaces the plain Color.white stored above with a ColorUIResource; Swing UI delegates
        // treat UIResource values as look-and-feel defaults that may be swapped on a look-and-feel
        // change, unlike colors set by application code.
        d.put("Default.background", white);

        d.put("Panel.background",new Color[] { new Color(255, 235, 205), new Color(250, 180, 80), new Color(250, 180, 80) });
        // Button defaults
        d.put("Button.border", new com.evralio.lookandfeel.tools.borders.ButtonBorder(midGray));
        d.put("Button.foreground", darkGray);
        d.put("Button.disabledText", new Color(255, 240, 195));
        d.put("Button.background",new Color[] { new Color(250, 250, 250), new Color(237, 237, 237), new Color(220, 220, 220) });
        d.put("Button.backgroundSelected",new Color[] { new Color(251, 181, 85), new Color(255, 220, 171), new Color(254, 248, 243) });
        // The final Button.font is the 12-point bold font; the 11-point value put earlier is
        // replaced.
        d.put("Button.font", fontBold);
        
        // ToggleButton
        d.put("ToggleButton.foreground", darkOrange);
        d.put("ToggleButton.selectionForeground", new Color(255, 140, 0));
        d.put("ToggleButton.disabledText", new Color(255, 232, 200));
        d.put("ToggleButton.background", new Color[] { new Color(233, 198, 150), new Color(255, 232, 200), new Color(255, 242, 220) });
        d.put("ToggleButton.selectionBackground", new Color[] { new Color(251, 181, 85), new Color(255, 220, 171), new Color(254, 248, 243) });
        // A single Color makes SpecialButtonBorder paint all four edges in that shade, darker when
        // the button is disabled; with the default NONE style both ends are square.
        d.put("ToggleButton.border", new com.evralio.lookandfeel.tools.borders.SpecialButtonBorder(new Color(226, 186, 130)));

        // ToolBar
        d.put("ToolBar.background",new Color[] { new Color(236, 162, 102), new Color(240, 175, 88), new Color(236, 144, 4), new Color(248, 209, 87) });
        d.put("ToolBar.border", new com.evralio.lookandfeel.tools.borders.ToolBarBorder(null));

        // Table
        d.put("Table.foreground", black);
        d.put("Table.selectionForeground", white);
        d.put("Table.background", white);
        // Two colors, white then a pale orange, rather than the three-stop arrays used elsewhere.
        d.put("Table.rowBackground",new Color[] { new Color(255, 255, 255), new Color(255, 240, 210) });
        d.put("Table.selectionBackground",new Color[] { new Color(255, 120, 21), new Color(255, 114, 0) });
        d.put("TableHeader.background",new Color[] { new Color(248, 248, 248), new Color(233, 233, 233), new Color(217, 217, 217) });
        d.put("TableHeader.foreground", darkGray);
        d.put("TableHeader.font", fontBold);
        d.put("TableHeader.cellBorder", new com.evralio.lookandfeel.tools.borders.ButtonBorder(midGray));

        // TabbedPane
        d.put("TabbedPane.font", fontBold);
        d.put("TabbedPane.foreground", darkGray);
        d.put("TabbedPane.selectedForeground", new Color(239, 141, 0));
        d.put("TabbedPane.tabsColor", lightGray);
        d.put("TabbedPane.tabsShadowColor", tabShadows);
        d.put("TabbedPane.tabsBorder", new Color(193, 193, 193));
        d.put("TabbedPane.tabsSelectionColor", new Color(255, 240, 220));
        // Same color as the earlier put of this key, so this put leaves the value unchanged.
        d.put("TabbedPane.tabsSelectionBorder", new Color(226, 186, 130));
        d.put("TabbedPane.contentAreaBackground",new Color[] { new Color(255, 240, 220), new Color(250, 180, 80), new Color(255, 240, 220) });
        d.put("TabbedPane.tabRunOverlay", new Integer(0));
        // Rounded on both sides (BOTH), with insets of 10 at top and bottom and 1 at left and
        // right, following the Insets order of top, left, bottom, right.
        d.put("TabbedPane.tabContentBorder", new com.evralio.lookandfeel.tools.borders.SpecialShadowBorder(new Color(226, 186, 130), shadows, SpecialBorder.BOTH, new Insets(10, 1, 10, 1)));
        d.put("TabbedPane.isTabsRightToLeft", Boolean.TRUE);

        // Tree
        d.put("Tree.paintLines", Boolean.FALSE);
        d.put("Tree.leftChildIndent", new Integer(10));
        d.put("Tree.rightChildIndent", new Integer(0));

        // ScrollBar
        d.put("ScrollBar.trackColor", new Color(168, 168, 168));
        d.put("ScrollBar.thumbColor", new Color(243, 243, 243));
        d.put("ScrollButton.background", new Color(243, 243, 243));
        d.put("ScrollButton.foreground", new Color(179, 177, 175));

        // ScrollPane
        d.put("ScrollPane.border", new EmptyBorder(0, 0, 0, 0));

        // ComboBox
        d.put("ComboBox.background", white);
        d.put("ComboBox.foreground", black);
        d.put("ComboBox.selectionBackground", darkOrange);
        d.put("ComboBox.selectionForeground", white);
        d.put("ComboBox.font", fontPlain);
      
        d.put("ComboBox.border", new EmptyBorder(1,1,1,1));

        // InternalFrame
        d.put("DesktopPane.background",new Color[] { new Color(254, 238, 216), new Color(250, 180, 80), new Color(254, 236, 210) });
        // Dialogs built by JOptionPane get at least 320 by 140 pixels.
        d.put("OptionPane.minimumSize", new Dimension(320, 140));

        // Skin fields dependent on appropriate L&F properties
        d.put("Skin.headerTopColor", new Color(42, 49, 54));
        d.put("Skin.headerBottomColor", white);
        d.put("Skin.mainViewportColor", white);
        // Rounded only on the right side (RIGHT), with insets of 5 top, 1 left, 10 bottom and 1
        // right.
        d.put("Skin.favoritesBorder", new SpecialShadowBorder(new Color(226, 186, 130), shadows, SpecialBorder.RIGHT, new Insets(5, 1, 10, 1)));
        d.put("Skin.favoritesBackground", new Color(255, 243, 228));
        // NONE gives square ends; insets are 5 on left and right and 0 on top and bottom.
        d.put("Skin.statusBorder", new SpecialShadowBorder(new Color(191, 186, 178), shadows, SpecialBorder.NONE, new Insets(0, 5, 0, 5)));
        d.put("Skin.statusFont", fontBold);
        d.put("Skin.iconWindowResizeColor", new Color(221, 222, 228));
        d.put("Skin.personalToolBarBackground", new Color(255, 221, 174));
        // The userStatusBox and traypop borders take identical arguments but are separate
        // instances.
        d.put("Skin.userStatusBoxBorder", new SpecialSmallBorder(new Color(226, 186, 130), SpecialBorder.BOTH, new Insets(5, 5, 5, 5)));
        d.put("Skin.userStatusForeground", black);
        d.put("Skin.traypopBorder", new SpecialSmallBorder(new Color(226, 186, 130), SpecialBorder.BOTH, new Insets(5, 5, 5, 5)));
        d.put("Skin.chatBorder", new SpecialSmallBorder(lightGray, SpecialBorder.BOTH, new Insets(5, 5, 5, 5)));
        d.put("Skin.fontMainToolBar", fontBold);
        d.put("Skin.fontPlain", fontPlain);
        d.put("Skin.fontBold", fontBold);
        d.put("Skin.titleBarColor", new ColorUIResource(239, 141, 0));
        d.put("Skin.preferencesBorder", new SpecialSmallBorder(new Color(64, 64, 64), SpecialBorder.BOTH, new Insets(5, 5, 5, 5)));
        d.put("Skin.searchBorder", new com.evralio.lookandfeel.tools.borders.ButtonBorder(new Color(226, 186, 130)));
        d.put("Skin.rulesBorder", new SpecialSmallBorder(midGray, SpecialBorder.NONE, new Insets(1, 1, 1, 1)));
        d.put("Skin.preferencesBorderTitleColor", new Color(64, 64, 64));
        d.put("Skin.myPicture", new Color(251, 206, 142));

        d.put("Scheduler.ConferenceColor", new Color(225, 175, 60));
        d.put("Scheduler.ConfResColor", new Color(250, 120, 35));
        d.put("Scheduler.PartResColor", new Color(235, 190, 120));

        d.put("ButtonDrawShadow", Boolean.FALSE);
        d.put("ButtonFocusColor", new Color(0, 0, 0));
        d.put("ButtonBgLighter", new Color(248,248,248));
        d.put("ButtonBgDarker", new Color(226,226,226));
        d.put("ButtonTextColor", new Color(20, 20, 20));
        d.put("MenuBgLighter", new ColorUIResource(255, 255, 255));
        d.put("MenuBgDarker", new ColorUIResource(240, 240, 240));
        
        // UIDefaults extends Hashtable, so it satisfies the declared Map return type directly.
        return d;
    }
}
