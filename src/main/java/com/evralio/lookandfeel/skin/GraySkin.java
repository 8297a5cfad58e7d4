/*
 * Builds the Gray skin in the same way: two public fields supply the name and description, and
 * getSkinProperties fills a new UIDefaults table with gray and slate colors, gradient arrays,
 * fonts and borders. Values are created first and then put into the table in component groups, and
 * some locals are declared well before their group and assigned just before use. When a key is put
 * twice, the table keeps the later value. Compared with the blue skin, it also sets a white
 * toolbar foreground, an option pane minimum size, and header bottom and main viewport colors, and
 * its method keeps the abstract Map return type.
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

/**
 * Skin Properties Class.
 */
public class GraySkin extends BetaSkin {

  /**
   * Public and non-final, so getSkinName returns whatever this field currently holds.
   */
  public String skinName = "Gray";
  public String skinDescription = "Steel Gray";

  @Override
  public String getSkinDescription() {
    return skinDescription;
  }

  @Override
  public String getSkinName() {
    return skinName;
  }

  /**
   * Declared as Map, so callers see only the wildcard Map type even though the value is a
   * UIDefaults. A caller that needs UIDefaults methods such as getColor must cast. Every call
   * returns a new table.
   */
  @Override
  public Map<? extends Object, ? extends Object> getSkinProperties() {

    UIDefaults skinProperties = new UIDefaults();

    ColorUIResource siemensTextColor;
    ColorUIResource siemensGreyColor;

    Color[] lightGradiant;
    Color[] midGradiant;
    Color[] darkGradiant;

//  ---------------------------------------------------------------------------

    siemensTextColor = new ColorUIResource(116, 118, 117);
    // These are three-step cool gray gradients. The light one uses the same three colors as the
    // panel background array assigned below, but as a separate array.
    lightGradiant = new Color[] {new Color(230, 235, 239), new Color(206, 211,
                                 214), new Color(187, 193, 193)};
    // The mid and dark gradients repeat their last color, for example (150, 150, 150) twice.
    midGradiant = new Color[] {new Color(220, 220, 220), new Color(150, 150,
                               150), new Color(150, 150, 150)};
    darkGradiant = new Color[] {new Color(120, 120, 120), new Color(140, 140,
                                140), new Color(140, 140, 140)};

//  ---------------------------------------------------------------------------

    skinProperties.put("lightGradiant", lightGradiant);
    skinProperties.put("midGradiant", midGradiant);
    skinProperties.put("darkGradiant", darkGradiant);


//  ---------------------------------------------------------------------------
    skinProperties.put("Button.foreground", Color.DARK_GRAY);
    // This 11-point bold Arial font is used for the first Button.font put, the combo boxes and
    // Skin.fontPlain. For Button.font, the 12-point font put later is the value the table keeps.
    FontUIResource mainFont2 = new FontUIResource("Arial", Font.BOLD, 11);

    // It is assigned before its first use in the button border just below.
    siemensGreyColor = new ColorUIResource(195, 195, 195);

    // A later put stores the white ColorUIResource under this key, and the table keeps that value.
    skinProperties.put("Default.background", Color.white);
//  ---------------------------------------------------------------------------

    // Buttons
    skinProperties.put("Button.border",new ButtonBorder(siemensGreyColor));
    // The dark gray Button.foreground put above is replaced by the (116, 118, 117) text color in
    // the Buttons group below. This border and disabled text color are put again there with the
    // same values.
    skinProperties.put("Button.disabledText", new Color(255, 240, 195));
    skinProperties.put("Button.font", mainFont2);

    // These are one-pixel dark gray line borders, one object each for text fields and password
    // fields.
    skinProperties.put("TextField.border", BorderFactory.
                       createLineBorder(Color.DARK_GRAY, 1));
    skinProperties.put("PasswordField.border", BorderFactory.
                       createLineBorder(Color.DARK_GRAY, 1));


//  ---------------------------------------------------------------------------

    ColorUIResource searchBarBlue;
    // These are declared without values and all assigned below, before any put reads them.
    ColorUIResource menuGray;
    ColorUIResource menuLightGray;
    ColorUIResource selectWhite;
    ColorUIResource black;
    Color[] siemensBlue;
    ColorUIResource[] shadows;
    ColorUIResource[] tabShadows;
    FontUIResource mainFont;

//  ---------------------------------------------------------------------------

    mainFont = new FontUIResource("Arial", Font.BOLD, 12);
    // This slate color, (73, 84, 104), is used for toggle button text, the combo selection
    // background, user status text and the title bar.
    searchBarBlue = new ColorUIResource(73, 84, 104);
    menuGray = new ColorUIResource(119, 119, 119);
    // This light gray, (230, 230, 230), is used only for the chat border.
    menuLightGray = new ColorUIResource(230, 230, 230);
    selectWhite = new ColorUIResource(255, 255, 255);
    black = new ColorUIResource(0, 0, 0);
    siemensBlue = new Color[] {new Color(230, 235
                                         , 239), new Color(206
                                                           , 211
                                                           , 214)
        , new Color(187, 193, 193)};
    // These three grays run from dark to light and are passed to the favorites and status shadow
    // borders. tabShadows holds four steps for the tab shadow key.
    shadows = new ColorUIResource[] {new ColorUIResource(128, 128
        , 128), new ColorUIResource(153
                                    , 153
                                    , 153)
        , new ColorUIResource(229, 229, 229)};
    tabShadows = new ColorUIResource[] {
        new ColorUIResource(112, 112
                            , 112)
        , new ColorUIResource(138
                              , 138
                              , 138)
        , new ColorUIResource(185
                              , 185
                              , 185), new ColorUIResource(200, 200
        , 200)};

//  ---------------------------------------------------------------------------

    skinProperties.put("Default.background",selectWhite);

//  ---------------------------------------------------------------------------

    skinProperties.put("Panel.background" ,siemensBlue );

//  ---------------------------------------------------------------------------

    // Buttons
    skinProperties.put("Button.border", new ButtonBorder(siemensGreyColor));
    skinProperties.put("Button.foreground", siemensTextColor);
    skinProperties.put("Button.disabledText", new Color(255, 240, 195));

    skinProperties.put("Button.background", new Color[] {new Color(250, 250,
        250), new Color(237, 237, 237), new Color(220, 220, 220)});
    // The selected button gradient runs from darker (181, 181, 181) up to (250, 250, 250), the
    // reverse of the normal gradient above.
    skinProperties.put("Button.backgroundSelected",
                       new Color[] {new Color(181, 181,
                       181), new Color(220, 220, 220), new Color(250, 250,
        250)});
    skinProperties.put("Button.font", mainFont);

    //  ToggleButtons ***********************************************************
    // Tabs &  Toolbar Buttons Font Stuff
    skinProperties.put("ToggleButton.foreground", searchBarBlue);
    skinProperties.put("ToggleButton.selectionForeground", searchBarBlue);

    //  ToggleButtons ***********************************************************
    // The Toolbar buttons
    skinProperties.put("ToggleButton.disabledText", new Color(200, 232, 255));
    // Toolbar toggle buttons use pale gray-blue three-color gradients, with a slightly different
    // set for the selected state.
    skinProperties.put("ToggleButton.background",
                       new Color[] {new Color(206, 214,
                       217), new Color(231, 235, 239), new Color(250, 250,
        255)});
    skinProperties.put("ToggleButton.selectionBackground",
                       new Color[] {new Color(204, 209,
                       213), new Color(219, 228, 233), new Color(240, 241,
        243)});
    // The toggle border uses the same (187, 193, 193) gray as the tab, status, user status, tray
    // and search borders below.
    skinProperties.put("ToggleButton.border",
                       new SpecialButtonBorder(new Color(187, 193, 193)));

//  ---------------------------------------------------------------------------

    final Color[] siemensCoolBarBackground;
    // These are final with no initial value, and each is assigned exactly once below, which Java
    // requires before the puts can read them.
    final Color toolBarText;

//  ---------------------------------------------------------------------------

    // Colors (and tone) of toolbar.
    toolBarText = Color.WHITE;
    // The toolbar uses four dark grays, unlike the three-color gradients, and is paired with white
    // toolbar text.
    siemensCoolBarBackground = new Color[] {new Color(119, 119, 119),
        new Color(61, 62, 67), new Color(32, 33, 37), new Color(74, 75, 77)};

//  ---------------------------------------------------------------------------

    skinProperties.put("ToolBar.background", siemensCoolBarBackground);

    // ToolBar.foreground is set in this skin, while the blue skin does not put it.
    skinProperties.put("ToolBar.foreground", toolBarText);
    skinProperties.put("ToolBar.border", new ToolBarBorder(null));

//  ---------------------------------------------------------------------------

    // Tables
    skinProperties.put("Table.foreground", black);

    skinProperties.put("Table.selectionForeground", black);
    skinProperties.put("Table.background", selectWhite);

    // The row and selection arrays hold two colors each. The rows use near white (252, 253, 255)
    // and the (230, 235, 239) panel gray.
    skinProperties.put("Table.rowBackground", new Color[] {new Color(252, 253, 255),new Color(230, 235, 239)});
    skinProperties.put("Table.selectionBackground", new Color[] {new Color(255, 255,
        100), new Color(255, 255, 51)});

    // Buttons at top of columns
    skinProperties.put("TableHeader.background", new Color[] {new Color(248, 248, 248),
                       new Color(233, 233, 233), new Color(217, 217, 217)});
    skinProperties.put("TableHeader.foreground", menuGray);
    skinProperties.put("TableHeader.font", mainFont);
    skinProperties.put("TableHeader.cellBorder",new ButtonBorder(siemensGreyColor));

    // mdiTabbedPane
    // Here we can change mdiTabedPane
    skinProperties.put("TabbedPane.tabsSelectionBorder", new Color(187, 193,
        193));
    skinProperties.put("TabbedPane.tabsBorder", new Color(187, 193,
        193));
    skinProperties.put("TabbedPane.font", mainFont);
    skinProperties.put("TabbedPane.foreground", siemensTextColor);
    skinProperties.put("TabbedPane.selectedForeground", siemensTextColor);
    skinProperties.put("TabbedPane.tabsColor", new Color(245, 245, 247));
    skinProperties.put("TabbedPane.tabsShadowColor", tabShadows);
    // Selected tabs use a dark (60, 60, 60) fill, while the tabs color is near white (245, 245,
    // 247).
    skinProperties.put("TabbedPane.tabsSelectionColor", new Color(60, 60,
        60));
    // The content area gradient goes light, mid, light, so it starts and ends on the same gray.
    skinProperties.put("TabbedPane.contentAreaBackground", new Color[]
                       {new Color(230, 235, 239), new Color(206, 211,
        214), new Color(230, 235, 239)});
    // A value of zero gives no overlap between tab runs in BasicTabbedPaneUI.
    skinProperties.put("TabbedPane.tabRunOverlay", new Integer(0));
    skinProperties.put("TabbedPane.tabContentBorder", BorderFactory.
                       createLineBorder(Color.black, 1));
    skinProperties.put("TabbedPane.isTabsRightToLeft", Boolean.TRUE);

//  ---------------------------------------------------------------------------

    // Controls the trees
    skinProperties.put("Tree.paintLines", Boolean.FALSE);
    // Each tree level is indented 10 + 0 = 10 pixels, and the connecting lines are turned off.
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
    // This empty border leaves a 1-pixel gap on every side.
    skinProperties.put("ComboBox.border", new EmptyBorder(1, 1, 1, 1));


//  ---------------------------------------------------------------------------

    skinProperties.put("DesktopPane.background", new Color[] {
        new Color(230, 235, 239),
        new Color(206, 211, 214),
        new Color(230, 235, 239)});


//  ---------------------------------------------------------------------------

    // OptionPane Minimum Size
    skinProperties.put("OptionPane.minimumSize", new Dimension(320, 140));
//  ---------------------------------------------------------------------------



  //------------------------------------------------------------------------------------------------------------------

    skinProperties.put("Skin.headerTopColor", new Color(42, 49,54));
    // The option pane minimum size put above is 320 pixels wide by 140 high. It, the header bottom
    // color and the main viewport color are keys the blue skin does not set, and the last two are
    // white here.
    skinProperties.put("Skin.headerBottomColor", selectWhite);
    skinProperties.put("Skin.mainViewportColor", selectWhite);

  // project sions properties
  skinProperties.put("Skin.favoritesBorder", new SpecialShadowBorder(new Color(189, 193, 194), shadows, SpecialBorder.RIGHT, new Insets(5,1,10,1)));
  // Favorites use a plain white background and a (189, 193, 194) border, one step off the (187,
  // 193, 193) gray used for the other borders.
  skinProperties.put("Skin.favoritesBackground", new Color(255, 255, 255));

  // Insets are given as top, left, bottom and right, so this border has 5 pixels on the left and
  // right only.
  skinProperties.put("Skin.statusBorder", new SpecialShadowBorder(new Color(
      187, 193, 193), shadows, SpecialBorder.NONE, new Insets(0,5,0,5)));
  skinProperties.put("Skin.statusFont", mainFont);

  skinProperties.put("Skin.iconWindowResizeColor", new Color(221, 222, 228));

  skinProperties.put("Skin.personalToolBarBackground", new Color(215, 220, 223));


  skinProperties.put("Skin.userStatusBoxBorder", new SpecialSmallBorder(new Color(187, 193, 193),SpecialBorder.BOTH,new Insets(5,5,5,5)));
  skinProperties.put("Skin.userStatusForeground", searchBarBlue);

  skinProperties.put("Skin.traypopBorder", new SpecialSmallBorder(new Color(187, 193, 193),SpecialBorder.BOTH,new Insets(5,5,5,5)));

  // The chat border takes the light gray (230, 230, 230) with a 5-pixel inset on every side.
  skinProperties.put("Skin.chatBorder", new SpecialSmallBorder(menuLightGray,SpecialBorder.BOTH,new Insets(5,5,5,5)));

  skinProperties.put("Skin.fontMainToolBar", mainFont);
  // Both the plain and the bold font keys hold bold fonts, at 11 points and 12 points.
  skinProperties.put("Skin.fontPlain", mainFont2);
  skinProperties.put("Skin.fontBold", mainFont);
  skinProperties.put("Skin.titleBarColor", searchBarBlue);

  skinProperties.put("Skin.preferencesBorder", new SpecialSmallBorder(new Color(64, 64, 64),SpecialBorder.BOTH,new Insets(5, 5, 5, 5)));
  skinProperties.put("Skin.searchBorder", new ButtonBorder(new Color(187, 193, 193)));

  // The rules border uses the (195, 195, 195) gray with a 1-pixel inset on every side.
  skinProperties.put("Skin.rulesBorder", new SpecialSmallBorder(siemensGreyColor,SpecialBorder.NONE,new Insets(1,1,1,1)));


  skinProperties.put("Skin.preferencesBorderTitleColor", new Color(64, 64, 64));
  skinProperties.put("Skin.myPicture", new Color(215, 220, 223));

  skinProperties.put("Scheduler.ConferenceColor", new Color(210, 215, 205));
  skinProperties.put("Scheduler.ConfResColor", new Color(80, 80, 60));
  skinProperties.put("Scheduler.PartResColor", new Color(190, 185, 170));

  //silver
  skinProperties.put("ButtonTextColor", new Color(20, 20, 20));
  // modern
  skinProperties.put("ButtonDrawShadow", false);
  // The boolean false put just above is autoboxed to Boolean.FALSE.
  skinProperties.put("ButtonFocusColor", new Color(0, 0, 0));
  skinProperties.put("ButtonBgLighter", new Color(248, 248, 248));
  skinProperties.put("ButtonBgDarker", new Color(226, 226, 226));
  // The menu shading values use ColorUIResource, while the button shading values use plain Color.
  skinProperties.put("MenuBgLighter", new ColorUIResource(255, 255, 255));
  skinProperties.put("MenuBgDarker", new ColorUIResource(240, 240, 240));
  //----------------------------------------------------------------------------
    return skinProperties;
  }
}
