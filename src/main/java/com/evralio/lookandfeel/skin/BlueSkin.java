/*
 * Builds the Blue skin: two public fields hold its name and description, and getSkinProperties
 * fills a new UIDefaults table with colors, gradient arrays, fonts and borders. Local values are
 * created first and then put into the table in component groups (toolbar, buttons, text fields,
 * panels, tables, tabs, trees, scroll bars, combo boxes, desktop), followed by Skin.*, Scheduler.*
 * and button and menu shading keys. Some keys are put more than once, and the table keeps the
 * later value. Many values are Color arrays rather than single colors, so readers must fetch them
 * with get and cast, because UIDefaults.getColor returns null for anything that is not a Color.
 */
package com.evralio.lookandfeel.skin;

import com.evralio.lookandfeel.tools.borders.ButtonBorder;
import com.evralio.lookandfeel.tools.borders.SpecialBorder;
import com.evralio.lookandfeel.tools.borders.SpecialButtonBorder;
import com.evralio.lookandfeel.tools.borders.SpecialShadowBorder;
import com.evralio.lookandfeel.tools.borders.SpecialSmallBorder;
import com.evralio.lookandfeel.tools.borders.ToolBarBorder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * Skin Properties Class.
 */
public class BlueSkin extends BetaSkin {

  /**
   * Public and non-final, so any code holding the instance can assign a new value, and getSkinName
   * then returns that value.
   */
  public String skinName = "Blue";
  /**
   * Returned as is by getSkinDescription and, like the name, open to reassignment by any caller.
   */
  public String skinDescription = "Sea Side Blue";

  @Override
  public String getSkinDescription() {
    return skinDescription;
  }

  @Override
  public String getSkinName() {
    return skinName;
  }

  /**
   * Narrows the abstract Map return type to UIDefaults, so callers holding a BlueSkin reference
   * get a UIDefaults without a cast. Each call builds a new table and new color, font and border
   * objects, so no state is shared between calls.
   */
  @Override
  public UIDefaults getSkinProperties() {

    UIDefaults skinProperties = new UIDefaults();

    // These are declared here and assigned below. ColorUIResource marks a value as a look-and-feel
    // default, and Swing's install code replaces such values on a later look-and-feel change but
    // keeps plain Color values.
    ColorUIResource siemensTextColor;
    ColorUIResource siemensGreyColor;
    Color[] siemensCoolBarBackground;

    Color[] lightGradiant;
    Color[] midGradiant;
    Color[] darkGradiant;

//  ---------------------------------------------------------------------------

    siemensTextColor = new ColorUIResource(0, 107, 213);
    // This gray, (195, 195, 195), is shared by the button, table header cell, chat and rules
    // borders below.
    siemensGreyColor = new ColorUIResource(195, 195, 195);
    // Each gradient holds three colors, and the last two are equal, for example (171, 213, 254)
    // twice in the light one. The light array is also put under TabbedPane.contentAreaBackground,
    // but a later put under that key replaces it.
    lightGradiant = new Color[] {new Color(232, 253, 254), new Color(171, 213,
                                 254), new Color(171, 213, 254)};
    midGradiant = new Color[] {new Color(155, 199, 212), new Color(89, 157,
                               178), new Color(89, 157, 178)};
    darkGradiant = new Color[] {new Color(37, 114, 139), new Color(102, 177,
                                191), new Color(102, 177, 191)};

//  ---------------------------------------------------------------------------

    siemensCoolBarBackground = new Color[] {new Color(255, 194, 82),
        new Color(255, 210, 70), new Color(255, 169, 3), new Color(255, 251, 70)};

//  ---------------------------------------------------------------------------

    skinProperties.put("ToolBar.background", siemensCoolBarBackground);
    // The toolbar background put just above is a four-color array, unlike the three-color
    // gradients. ToolBarBorder is given a null argument.
    skinProperties.put("ToolBar.border", new ToolBarBorder(null));
    // A later put stores the white ColorUIResource under this key, so the table ends up holding
    // that value rather than this plain Color.white.
    skinProperties.put("Default.background", Color.white);
    skinProperties.put("lightGradiant", lightGradiant);
    skinProperties.put("midGradiant", midGradiant);
    skinProperties.put("darkGradiant", darkGradiant);

//  ---------------------------------------------------------------------------

    skinProperties.put("Button.border",new ButtonBorder(siemensGreyColor));
    // These button keys are put again in the Buttons group below. For Button.font, the table keeps
    // the later 12-point bold value.
    skinProperties.put("Button.foreground", siemensTextColor);
    skinProperties.put("Button.disabledText", new Color(255, 240, 195));
    skinProperties.put("Button.font", new Font("Arial", Font.BOLD, 11));

    // These are one-pixel dark gray line borders. Each createLineBorder call makes a separate
    // border object for text fields and password fields.
    skinProperties.put("TextField.border", BorderFactory.
                       createLineBorder(Color.DARK_GRAY, 1));
    skinProperties.put("PasswordField.border", BorderFactory.
                       createLineBorder(Color.DARK_GRAY, 1));

//  ---------------------------------------------------------------------------

    FontUIResource mainFont = new FontUIResource("Arial", Font.BOLD, 12);
    // The 12-point bold Arial font is used for buttons, table headers, tabs, status text and the
    // main toolbar. The 11-point plain font is used for combo boxes and Skin.fontPlain.
    FontUIResource mainFont2 = new FontUIResource("Arial", Font.PLAIN, 11);
    // This blue, (28, 97, 168), is reused for toggle button text, the combo selection background,
    // user status text and the title bar.
    ColorUIResource searchBarBlue = new ColorUIResource(28, 97, 168);
    ColorUIResource menuGray = new ColorUIResource(119, 119, 119);
    ColorUIResource selectWhite = new ColorUIResource(255, 255, 255);
    ColorUIResource black = new ColorUIResource(0, 0, 0);

    skinProperties.put("Default.background", selectWhite);

    // These three grays run from dark to light and are passed to the favorites and status shadow
    // borders. tabShadows below holds four steps for the tab shadow key.
    ColorUIResource[] shadows = {
        new ColorUIResource(128, 128, 128),
        new ColorUIResource(153, 153, 153),
        new ColorUIResource(229, 229, 229)};
    ColorUIResource[] tabShadows = {
        new ColorUIResource(112, 112, 112),
        new ColorUIResource(138, 138, 138),
        new ColorUIResource(185, 185, 185), new ColorUIResource(200, 200, 200)};

    // This final local array is used only as the panel background gradient.
    final Color[] siemensBlue = new Color[] {new Color(176, 216, 255), new Color(90,
        173, 255), new Color(51, 153, 255)};

//  ---------------------------------------------------------------------------

    // Panel
    skinProperties.put("Panel.background", siemensBlue);

    // Buttons
    skinProperties.put("Button.border",new ButtonBorder(siemensGreyColor));
    skinProperties.put("Button.foreground", siemensTextColor);
    skinProperties.put("Button.disabledText", new Color(255, 240, 195));

    // The normal button gradient runs from near white (250, 250, 250) down to (220, 220, 220). The
    // selected one runs from saturated blue (85, 181, 251) up to near white, the reverse
    // brightness order.
    skinProperties.put("Button.background", new Color[] {new Color(250, 250,
        250), new Color(237, 237, 237), new Color(220, 220, 220)});
    skinProperties.put("Button.backgroundSelected", new Color[] {new Color(85, 181,
        251), new Color(171, 220, 255), new Color(243, 248, 255)});
    skinProperties.put("Button.font", mainFont);

    //  ToggleButtons ***********************************************************
    // Tabs &  Toolbar Buttons Font Stuff
    skinProperties.put("ToggleButton.foreground", searchBarBlue);
    skinProperties.put("ToggleButton.selectionForeground", searchBarBlue);

    //  ToggleButtons ***********************************************************
    // The Toolbar buttons
    skinProperties.put("ToggleButton.disabledText", new Color(200, 232, 255));
    // Toolbar toggle buttons use light-blue three-color gradients, and the gradient for the
    // selected state starts from a deeper blue.
    skinProperties.put("ToggleButton.background", new Color[] {new Color(182, 219,
        255), new Color(198, 227, 255), new Color(219, 237, 255)});
    skinProperties.put("ToggleButton.selectionBackground", new Color[] {
        new Color(134, 196, 255), new Color(200, 230, 255), new Color(236, 248,
        255)});
    skinProperties.put("ToggleButton.border", new SpecialButtonBorder(
        new Color(130, 186, 226)));


//  ---------------------------------------------------------------------------

    // Tables
    skinProperties.put("Table.foreground", black);

    skinProperties.put("Table.selectionForeground", black);
    skinProperties.put("Table.background", selectWhite);

    // These row and selection arrays hold two colors where most other gradients hold three, so a
    // reader must not assume a fixed array length per key.
    skinProperties.put("Table.rowBackground", new Color[] {
          new Color(255, 255, 255),
          new Color(221, 230, 255)});
    skinProperties.put("Table.selectionBackground", new Color[] {
          new Color(255, 255, 100),
          new Color(255, 255, 51)});

    // Buttons at top of columns
    skinProperties.put("TableHeader.background", new Color[] {new Color(248, 248, 248),
          new Color(233, 233, 233), new Color(217, 217, 217)});
    skinProperties.put("TableHeader.foreground", menuGray);
    skinProperties.put("TableHeader.font", mainFont);
    // Header cells reuse the button border type with the same gray.
    skinProperties.put("TableHeader.cellBorder",new ButtonBorder(siemensGreyColor));

    // mdiTabbedPane
    // Here we can change mdiTabedPane
    skinProperties.put("TabbedPane.tabsSelectionBorder", new Color(130, 186,
        226));
    // A later put under the same key replaces this light gradient.
    skinProperties.put("TabbedPane.contentAreaBackground", lightGradiant);
    skinProperties.put("TabbedPane.font", mainFont);
    skinProperties.put("TabbedPane.foreground", siemensTextColor);
    skinProperties.put("TabbedPane.selectedForeground", siemensTextColor);
    skinProperties.put("TabbedPane.tabsColor", new Color(197, 220, 243));
    skinProperties.put("TabbedPane.tabsShadowColor", tabShadows);
    skinProperties.put("TabbedPane.tabsBorder", new Color(193, 193, 193));
    skinProperties.put("TabbedPane.tabsSelectionColor", new Color(188, 231,
        255));
    // This uses the same key and color as the first tabsSelectionBorder put, so the stored value
    // is unchanged.
    skinProperties.put("TabbedPane.tabsSelectionBorder", new Color(130, 186,
        226));
    // The table keeps this array for the content area, replacing the light gradient put earlier.
    skinProperties.put("TabbedPane.contentAreaBackground", new Color[] {
        new Color(188, 231, 255), new Color(51, 153, 255),
        new Color(188, 231, 255)});

    // BasicTabbedPaneUI reads this key as the overlap between tab runs, so a value of zero means
    // the runs do not overlap.
    skinProperties.put("TabbedPane.tabRunOverlay", new Integer(0));
    skinProperties.put("TabbedPane.tabContentBorder", BorderFactory.
                       createLineBorder(Color.black, 1));
    skinProperties.put("TabbedPane.isTabsRightToLeft", Boolean.TRUE);

//  ---------------------------------------------------------------------------

    // Controls the trees
    skinProperties.put("Tree.paintLines", Boolean.FALSE);
    // BasicTreeUI adds the left and right child indents, so each tree level is indented 10 + 0 =
    // 10 pixels. paintLines false turns off the connecting lines.
    skinProperties.put("Tree.leftChildIndent", new Integer(10));
    skinProperties.put("Tree.rightChildIndent", new Integer(0));

//  ---------------------------------------------------------------------------

    // Controls the scrollbars and scroll buttons
    skinProperties.put("ScrollBar.trackColor", new Color(168, 168, 168));
    skinProperties.put("ScrollBar.thumbColor", new Color(243, 243, 243));
    skinProperties.put("ScrollButton.background", new Color(243, 243, 243));
    skinProperties.put("ScrollButton.foreground", new Color(179, 177, 175));


//  ---------------------------------------------------------------------------

    // Border for panels
    skinProperties.put("ScrollPane.border", new EmptyBorder(0, 0, 0, 0));

//  ---------------------------------------------------------------------------

    // Controls the JCombo boxes
    skinProperties.put("ComboBox.background", selectWhite);
    skinProperties.put("ComboBox.foreground", black);
    skinProperties.put("ComboBox.selectionBackground", searchBarBlue);
    skinProperties.put("ComboBox.selectionForeground", selectWhite);
    skinProperties.put("ComboBox.font", mainFont2);
    // This draws no line and leaves a 1-pixel gap on every side. The ScrollPane empty border above
    // has zero width on all sides.
    skinProperties.put("ComboBox.border", new EmptyBorder(1, 1, 1, 1));


//  ---------------------------------------------------------------------------

  skinProperties.put("DesktopPane.background", new Color[] {
  new Color(184, 229, 255),
  new Color(139, 197, 255),
  new Color(178, 225, 255)});



  //------------------------------------------------------------------------------------------------------------------
  // project sions properties
  skinProperties.put("Skin.favoritesBorder", new SpecialShadowBorder(new Color(130, 186,
            226), shadows, SpecialBorder.RIGHT, new Insets(5,1,10,1)));
  skinProperties.put("Skin.favoritesBackground", new Color(213, 234, 255));

  // Insets take top, left, bottom and right in that order, so this border has 5 pixels on the left
  // and right only. The favorites border above uses 5 top, 1 left, 10 bottom and 1 right.
  skinProperties.put("Skin.statusBorder", new SpecialShadowBorder(new Color(
      191, 186, 178), shadows, SpecialBorder.NONE, new Insets(0,5,0,5)));
  skinProperties.put("Skin.statusFont", mainFont);

  skinProperties.put("Skin.headerTopColor", new Color(42, 49,54));

  skinProperties.put("Skin.iconWindowResizeColor", new Color(221, 222, 228));

  skinProperties.put("Skin.personalToolBarBackground", new Color(154, 204, 255));

  // The user status box and tray popup borders share the same blue and a 5-pixel inset on every
  // side, but each is a separate object.
  skinProperties.put("Skin.userStatusBoxBorder", new SpecialSmallBorder(new Color(130, 186,
      226), SpecialBorder.BOTH, new Insets(5, 5, 5, 5)));
  skinProperties.put("Skin.userStatusForeground", searchBarBlue);

  skinProperties.put("Skin.traypopBorder", new SpecialSmallBorder(new Color(130, 186,
      226), SpecialBorder.BOTH, new Insets(5, 5, 5, 5)));



  skinProperties.put("Skin.chatBorder", new SpecialSmallBorder(siemensGreyColor,SpecialBorder.BOTH,new Insets(5,5,5,5)));

  // The main toolbar and bold fonts are the same 12-point bold object, and the plain font is the
  // 11-point plain one.
  skinProperties.put("Skin.fontMainToolBar", mainFont);
  skinProperties.put("Skin.fontPlain", mainFont2);
  skinProperties.put("Skin.fontBold", mainFont);
  skinProperties.put("Skin.titleBarColor", searchBarBlue);

  skinProperties.put("Skin.preferencesBorder", new SpecialSmallBorder(new Color(64, 64, 64),SpecialBorder.BOTH,new Insets(5, 5, 5, 5)));
  skinProperties.put("Skin.searchBorder", new ButtonBorder(new Color(130, 186, 226)));

  // The rules border uses a 1-pixel inset on every side, with SpecialBorder.NONE as the status
  // border does.
  skinProperties.put("Skin.rulesBorder", new SpecialSmallBorder(siemensGreyColor,SpecialBorder.NONE,new Insets(1,1,1,1)));


  skinProperties.put("Skin.preferencesBorderTitleColor", new Color(64, 64, 64));

  skinProperties.put("Skin.myPicture", new Color(142, 206, 251));

  skinProperties.put("Scheduler.ConferenceColor", new Color(80, 175, 170));
  skinProperties.put("Scheduler.ConfResColor", new Color(0, 0, 255));
  skinProperties.put("Scheduler.PartResColor", new Color(12, 230, 205));

  //silver
  // modern
  skinProperties.put("ButtonDrawShadow", false);
  // The boolean false put just above is autoboxed to Boolean.FALSE.
  skinProperties.put("ButtonFocusColor", new Color(0, 0, 0));
  skinProperties.put("ButtonBgLighter", new Color(248, 248, 248));
  skinProperties.put("ButtonBgDarker", new Color(226, 226, 226));
  // An alpha of 150 out of 255 makes this white about 59 percent opaque. The darker entry's alpha
  // of 0 makes it fully transparent.
  skinProperties.put("GlossyPanelLighter", new Color(255, 255, 255, 150));
  skinProperties.put("GlossyPanelDarker", new Color(255, 255, 255, 0));
  skinProperties.put("ButtonTextColor", new Color(20, 20, 20));
  // The menu shading values use ColorUIResource, while the button shading values above use plain
  // Color.
  skinProperties.put("MenuBgLighter", new ColorUIResource(255, 255, 255));
  skinProperties.put("MenuBgDarker", new ColorUIResource(240, 240, 240));

  //----------------------------------------------------------------------------

    return skinProperties;
  }


}
