/*
 * Holds static Swing helpers shared across the client. setSkin installs the look and feel, icon
 * pack, fonts, tab UI class and Mac copy, paste and cut keys into UIManager, and most other
 * methods later read icons and fonts back from UIManager by key. The image helpers load pictures
 * from the Controller's server connection, the classpath or local disk, then scale, crop, blur,
 * gray, recolour or overlay small gradient squares on them. The window helpers work out a usable
 * screen rectangle from a GraphicsConfiguration and its insets, then centre, place or cascade
 * frames and dialogs on it. The text helpers build presence, recurrence and phone-number strings
 * from dictionary phrases. The only shared state is two lazily filled caches: eight gradient
 * squares and the phone-number icon array.
 */
package evralio.vsl.ui.tools;

import com.evralio.lookandfeel.BetaLookAndFeel;
import com.evralio.lookandfeel.customui.BaseTabbedPaneUI;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI;
import com.sun.jna.Native;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceRecurrenceModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.tools.Language;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.callslist.model.ContactPhoneNumber;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.etellicomlookandfeel.EvralioIconPackNew;
import evralio.vsl.ui.minilookandfeel.MiniLookAndFeel;
import evralio.vsl.ui.siemenslookandfeel.SiemensIconPack;
import evralio.vsl.ui.siemenslookandfeel.SiemensIconPackNew;
import evralio.vsl.ui.siemenslookandfeel.SiemensLookAndFeel;
import evralio.vsl.ui.traypop.model.TraypopModel;

import java.awt.AWTException;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.color.ColorSpace;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.AttributedString;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalTabbedPaneUI;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class GraphicsTools {
  /**
   * Lazily drawn gradient squares, one per colour at 8 and 16 pixels. The matching get*Cube method
   * fills each on first request and returns that same instance afterwards, so callers must not
   * draw onto a returned cached image.
   */
  private static BufferedImage greenCube8x8;
  private static BufferedImage redCube8x8;
  private static BufferedImage greenCube16x16;
  private static BufferedImage redCube16x16;
  private static BufferedImage yellowCube8x8;
  private static BufferedImage blueCube8x8;
  private static BufferedImage yellowCube16x16;
  private static BufferedImage blueCube16x16;
  /**
   * UIManager icon keys indexed by office presence value. Index 0 is the default, and the last
   * entry replaces index 0 when the user has a non-empty ONS canonical number (see
   * getUserOfficeStateImage).
   */
  private static String[] arrOfficeStatusIcon = {"iconOffice64", "iconMetting64",
      "iconSick64", "iconBreak64", "iconOutOfOffice64", "iconHoliday64", "iconLunch64",
      "iconHome64", "iconDND64", "iconONS64"};
  /**
   * Dictionary phrase keys indexed by presence value. The status-text methods only index it for
   * values 0 to 8, so its nine entries cover every index they can reach.
   */
  private static String[] arrOfficeStatusReturnText = {
      "detailed_user_presence_office",
      "detailed_user_presence_meeting", "detailed_user_presence_sick",
      "detailed_user_presence_break", "detailed_user_presence_out",
      "detailed_user_presence_holiday", "detailed_user_presence_lunch",
      "detailed_user_presence_home",
      "detailed_user_presence_other"};

  /**
   * Cache of seven 16-pixel icons, built on the first getPhoneNumberIcon call. Entries 0 to 5
   * follow the contact phone indexes and entry 6 serves every other index.
   */
  public static ImageIcon[] phoneNumberIcons;

  /**
   * Placement codes read by setWindowPosition and getWindowPosition. Any other value leaves the
   * window where it is, or yields the point (0,0).
   */
  public final static class Position {
    public final static int Centre = 0;
    public final static int TopLeft = 1;
    public final static int TopRight = 2;
    public final static int BottomLeft = 3;
    public final static int BottomRight = 4;
  }

  /**
   * Codes returned by getTaskbarPosition, naming the first screen edge that has a positive inset.
   * Other means no inset is positive.
   */
  public final static class TaskBar {
    public final static int Other = 0;
    public final static int North = 1;
    public final static int South = 2;
    public final static int East = 3;
    public final static int West = 4;
  }

  /**
   * Shared size that setDefaultButtonSize applies as both minimum and preferred size. It is a
   * public mutable instance, so changing its fields changes the size that every later call
   * applies.
   */
  public static Dimension defaultButtonSize = new Dimension(75, 34);

  /**
   * Sets only the minimum and preferred sizes; the maximum size is left as it was.
   */
  public static void setDefaultButtonSize(JButton btn) {
    btn.setMinimumSize(defaultButtonSize);
    btn.setPreferredSize(defaultButtonSize);
  }

  /**
   * Sets the look and feel skin and the default fonts
   * @param skin String
   * @param lang Language
   */
  public static void setSkin(String skin, Language lang, int branding) {
    // Any exception, including one from a null skin or lang, is printed and ends the method.
    // Whatever look-and-feel, font and tab settings were applied before it stay in place.
    try {
      BetaLookAndFeel lookAndFeel = null;

      // The mini look and feel receives the branding value at construction, is initialised, and is
      // then given the requested skin name unchanged before it is installed.
      if (skin.toLowerCase().startsWith("mini")) {
        lookAndFeel = new MiniLookAndFeel(branding);
        lookAndFeel.init();
        lookAndFeel.setSkin(skin);
        // The font and tab keys below are written after the look and feel is installed, so they
        // take effect over its defaults.
        UIManager.setLookAndFeel(lookAndFeel.getLookAndFeel());
      } else if (skin.equalsIgnoreCase("blue")
          || skin.equalsIgnoreCase("gray")
          || skin.equalsIgnoreCase("orange")) {
        lookAndFeel = new SiemensLookAndFeel();
        lookAndFeel.init();
        // When the newSkin flag is set, the blue, gray and orange skins all become Gray. The icon
        // pack then switches to the new variant, unless branding is 9, which takes priority in
        // both branches.
        if (Versions.newSkin) {
          lookAndFeel.setSkin("Gray");
        } else {
          lookAndFeel.setSkin(skin);
        }
        if (branding == 9) {
          lookAndFeel.setIconPack(new EvralioIconPackNew());
        } else if (Versions.newSkin) {
          lookAndFeel.setIconPack(new SiemensIconPackNew());
        } else {
          lookAndFeel.setIconPack(new SiemensIconPack());
        }
        UIManager.setLookAndFeel(lookAndFeel.getLookAndFeel());
      } else {
        // Any other skin name falls back to the Gray skin. This branch does not check the newSkin
        // flag when choosing the icon pack.
        lookAndFeel = new SiemensLookAndFeel();
        lookAndFeel.init();
        lookAndFeel.setSkin("Gray");
        if (branding == 9) {
          lookAndFeel.setIconPack(new EvralioIconPackNew());
        } else {
          lookAndFeel.setIconPack(new SiemensIconPack());
        }
        UIManager.setLookAndFeel(lookAndFeel.getLookAndFeel());
      }

      // The base font starts as an 11-point plain font. For zh-cn the family changes and the
      // listed component fonts are set to SansSerif at the same size; for other languages they are
      // set to the base family.
      Font font = new Font("Arial", Font.PLAIN, 11);
      if (lang.getShortname().equalsIgnoreCase("zh-cn")) {
        font = new Font("SimSun", Font.PLAIN, 11);
        UIManager.put("Label.font", new Font("SansSerif", Font.PLAIN, 11));
        UIManager.put("Button.font", new Font("SansSerif", Font.PLAIN, 11));
        UIManager.put("CheckBox.font", new Font("SansSerif", Font.PLAIN, 11));
        UIManager.put("RadioButton.font", new Font("SansSerif", Font.PLAIN, 11));
        UIManager.put("Menu.font", new Font("SansSerif", Font.PLAIN, 11));
        UIManager.put("CheckBoxMenuItem.font",
                      new Font("SansSerif", Font.PLAIN, 11));
        UIManager.put("MenuItem.font", new Font("SansSerif", Font.PLAIN, 11));
        UIManager.put("PopupMenuItem.font",
                      new Font("SansSerif", Font.PLAIN, 11));
        UIManager.put("TextField.font", new Font("SansSerif", Font.PLAIN, 11));
        UIManager.put("TabbedPane.font", new Font("SansSerif", Font.PLAIN, 11));
        UIManager.put("TableHeader.font",
                      new Font("SansSerif", Font.PLAIN, 11));
      } else {
        font = new Font("Arial", Font.PLAIN, 11);
        UIManager.put("Label.font", new Font("Arial", Font.PLAIN, 11));
        UIManager.put("Button.font", new Font("Arial", Font.PLAIN, 11));
        UIManager.put("CheckBox.font", new Font("Arial", Font.PLAIN, 11));
        UIManager.put("RadioButton.font", new Font("Arial", Font.PLAIN, 11));
        UIManager.put("Menu.font", new Font("Arial", Font.PLAIN, 11));
        UIManager.put("CheckBoxMenuItem.font",
                      new Font("Arial", Font.PLAIN, 11));
        UIManager.put("MenuItem.font", new Font("Arial", Font.PLAIN, 11));
        UIManager.put("PopupMenuItem.font", new Font("Arial", Font.PLAIN, 11));
        UIManager.put("TextField.font", new Font("Arial", Font.PLAIN, 11));
        UIManager.put("TabbedPane.font", new Font("Arial", Font.PLAIN, 11));
        UIManager.put("TableHeader.font", new Font("Arial", Font.PLAIN, 11));
      }
      // Walks every defaults key whose name contains .font or skin.statusfont and rewrites it to
      // the base font's family, keeping that entry's own style and size. Keys with no font value
      // get the base font itself. Example: a bold 12-point entry becomes base-family bold 12.
      for (Enumeration<Object> keys = UIManager.getDefaults().keys();
           keys.hasMoreElements(); ) {
        Object key = keys.nextElement();
        if (key.toString().toLowerCase().contains(".font") ||
            key.toString().toLowerCase().contains("skin.statusfont")) {
          Font f = UIManager.getFont(key);
          if (f == null) {
            UIManager.put(key, font);
          } else {
            f = new Font(font.getFamily(), f.getStyle(), f.getSize());
            UIManager.put(key, f);
          }
        }
      }

      // Login type 3 chooses a platform tab UI (Metal on Mac, the Windows tab UI elsewhere) and
      // sets a different application name. Every other login type uses the look-and-feel package's
      // base tab UI.
      if (Application.getInstance().getClientSettings().getInt("logintype") == 3) {
        if (Versions.mac) {
          Versions.app_name = "myAttendant";
          UIManager.put("TabbedPaneUI",
                        MetalTabbedPaneUI.class.getCanonicalName());
          // On Mac the selected tab text is forced to white instead of being read from the
          // installed look and feel.
          UIManager.put("TabbedPane.selectedForeground", Color.white);

        } else {
          Versions.app_name = "myAttendant";
          UIManager.put("TabbedPaneUI",
                        WindowsTabbedPaneUI.class.getCanonicalName());
          // Copies the selected-tab foreground from the look and feel's own defaults into the
          // UIManager-level defaults.
          Color color = lookAndFeel.getLookAndFeel().getDefaults().getColor(
              "TabbedPane.selectedForeground");
          UIManager.put("TabbedPane.selectedForeground", color);
        }
      } else {
        UIManager.put("TabbedPaneUI",
                      BaseTabbedPaneUI.class.getCanonicalName());
        Versions.app_name = "myPortal";
        Color color = lookAndFeel.getLookAndFeel().getDefaults().getColor(
            "TabbedPane.selectedForeground");
        UIManager.put("TabbedPane.selectedForeground", color);
      }
      // On Mac, adds Command-based copy, paste and cut bindings to the shared text field focus
      // input map, so every text field using that map gains them. If the map is absent, the outer
      // catch prints the resulting exception.
      if (Versions.mac) {
        InputMap im = (InputMap) UIManager.get("TextField.focusInputMap");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.META_DOWN_MASK),
               "copy-to-clipboard");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.META_DOWN_MASK),
               "paste-from-clipboard");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.META_DOWN_MASK),
               "cut-to-clipboard");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Tries the server branding splash, scaled to 350x200, first. A missing file (null) or any
   * failure falls back to the bundled splash resource.
   */
  public static ImageIcon getSplashImage() {
    try {
      ImageIcon image = ScaleImage(loadBrandingImage("splash.jpg"), 350, 200);
      if (image != null) {
        return image;
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return loadResourceImage("myPortalSplash.jpg");
  }

  /**
   * Loads an image from the server
   * @return ImageIcon
   */
  public static synchronized ImageIcon loadBrandingImage(String fileName) throws
      Exception {
    // The method is synchronized on the class, so concurrent branding loads run one at a time.
    // Exceptions from the server stream or from decoding propagate to the caller.
    ImageIcon img = null;

    // Requests the file by name from the server connection with numeric category 11 and id 0.
    ServerFileInputStream fs = new ServerFileInputStream(Controller.
        getInstance().
        getLogger(), Controller.
        getInstance().
        getConnection(),
        11L, 0, fileName);

    // A missing file returns null rather than throwing. This lets getSplashImage and
    // loadServerBrandingImage fall back to local images.
    if (!fs.exists()) { //Check if file exists
      fs.close();
      return null;
    }

    Date now = new Date();

    // Reads the whole file into memory and prints how long the transfer took to standard error.
    byte[] bytes = fs.getBytes();
    Date end1 = new Date();
    System.err.println("Start " + now.getTime() +
                       " End " + end1.getTime() +
                       " Diff " + (end1.getTime() - now.getTime()));
    // BMP names are decoded through ImageIO, because ImageIcon's byte-array constructor relies on
    // AWT toolkit decoding, which does not cover BMP. Other formats are built straight from the
    // bytes.
    if (fileName.toLowerCase().endsWith(".bmp")) {
      BufferedImage i = ImageIO.read(fs);
      img = new ImageIcon(i);
    } else {
      img = new ImageIcon(bytes);
    }

    fs.close();
    return img;

  }

  public static ImageIcon loadServerBrandingImage(int system_type) throws
      Exception {
    // When the server has no banner.png, falls back to a skin header icon: system type 3 uses the
    // ozbiz header key and any other value uses the default header key.
    ImageIcon titleImage = loadBrandingImage("banner.png");
    if (titleImage == null) {
      if (system_type == 3) {
        titleImage = (ImageIcon) UIManager.get("Skin.ozbizheaderImage");
      } else {
        titleImage = (ImageIcon) UIManager.get("Skin.headerImage");
      }
    }

    return titleImage;
  }

  /**
   * Loads the images
   * @param image String
   * @return ImageIcon
   */
  public static ImageIcon loadResourceImage(String image) {
    try {
      // Resolves the name inside the classpath resources folder. A missing resource gives a null
      // URL, which makes the ImageIcon constructor fail, and the catch then substitutes the
      // bundled question-mark image.
      return new ImageIcon(GraphicsTools.class.getResource(
          "/evralio/vsl/resources/" + image));
    } catch (Exception e) {
      System.err.println("Image Loader could not load " + image);
      return loadResourceImage("PNG_QUESTION.png");
    }
  }

  /**
   * Maps a state value to a Skin.icon key built from UserItem's state-name array; the ONS state
   * has its own key. There is no range check, so the value must be a valid index into that array
   * or the lookup throws.
   */
  public static ImageIcon getUserAbsoluteStateImage(int absoluteState) {
    ImageIcon image = null;
    if (absoluteState == UserItem.STATE_ONS) {
      image = (ImageIcon) UIManager.getIcon("Skin.iconUserStatusONS");
    } else if (absoluteState == UserItem.STATE_CONFERENCED) {
      image = (ImageIcon) UIManager.getIcon("Skin.icon" +
                                            UserItem.
                                            UserAbsoluteStateString[UserItem.STATE_CONFERENCED]);
    } else {
      image = (ImageIcon) UIManager.getIcon("Skin.icon" +
                                            UserItem.
                                            UserAbsoluteStateString[
                                            absoluteState]);
    }
    return image;
  }

  /**
   * Returns a square filled with a vertical light-to-dark green gradient and a one-pixel dark
   * border. Sizes 8 and 16 come from the static cache; any other size is drawn anew on each call.
   * The border uses size - 1 because drawRect covers width + 1 pixels, so an 8-pixel square gets
   * its outline from 0 to 7.
   */
  public static BufferedImage getGreenCube(int size) {
    if (size == 8) {
      if (greenCube8x8 == null) {
        greenCube8x8 = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = (Graphics2D) greenCube8x8.getGraphics();
        GradientPaint p1;
        p1 = new GradientPaint(0.0f, 0.0f, new Color(189, 246, 168),
                               0.0f, size, new Color(59, 218, 16));

        g2d.setPaint(p1);
        g2d.fillRect(0, 0, size, size);

        g2d.setColor(new Color(33, 138, 27));
        g2d.drawRect(0, 0, size - 1, size - 1);
      }
      return greenCube8x8;
    } else if (size == 16) {
      if (greenCube16x16 == null) {
        greenCube16x16 = new BufferedImage(size, size,
                                           BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = (Graphics2D) greenCube16x16.getGraphics();
        GradientPaint p1;
        p1 = new GradientPaint(0.0f, 0.0f, new Color(189, 246, 168),
                               0.0f, size, new Color(59, 218, 16));

        g2d.setPaint(p1);
        g2d.fillRect(0, 0, size, size);

        g2d.setColor(new Color(33, 138, 27));
        g2d.drawRect(0, 0, size - 1, size - 1);
      }
      return greenCube16x16;
    }

    // Uncached path that draws the same square at the requested size. A size of zero or less makes
    // the BufferedImage constructor throw.
    BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);

    Graphics2D g2d = (Graphics2D) img.getGraphics();

    GradientPaint p1;
    p1 = new GradientPaint(0.0f,
                           0.0f,
                           new Color(189, 246, 168),
                           //light
                           0.0f,
                           size,
                           new Color(59, 218, 16));
    //dark

    g2d.setPaint(p1);
    g2d.fillRect(0, 0, size, size);

    g2d.setColor(new Color(33, 138, 27));
    g2d.drawRect(0, 0, size - 1, size - 1);

    return img;
  }

  /**
   * Same scheme as getGreenCube, with a yellow gradient and a white border.
   * getUserAbsoluteStateImage uses its cached 8-pixel copy as the idle marker.
   */
  public static BufferedImage getYellowCube(int size) {
    if (size == 8) {
      if (yellowCube8x8 == null) {
        yellowCube8x8 = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = (Graphics2D) yellowCube8x8.getGraphics();
        GradientPaint p1;
        p1 = new GradientPaint(0.0f, 0.0f, new Color(240, 240, 30),
                               0.0f, size, new Color(255, 230, 20));

        g2d.setPaint(p1);
        g2d.fillRect(0, 0, size, size);

        g2d.setColor(new Color(255, 255, 255));
        g2d.drawRect(0, 0, size - 1, size - 1);
      }
      return yellowCube8x8;
    } else if (size == 16) {
      if (yellowCube16x16 == null) {
        yellowCube16x16 = new BufferedImage(size, size,
                                            BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = (Graphics2D) yellowCube16x16.getGraphics();
        GradientPaint p1;
        p1 = new GradientPaint(0.0f, 0.0f, new Color(240, 240, 30),
                               0.0f, size, new Color(255, 230, 20));

        g2d.setPaint(p1);
        g2d.fillRect(0, 0, size, size);

        g2d.setColor(new Color(255, 255, 255));
        g2d.drawRect(0, 0, size - 1, size - 1);
      }
      return yellowCube16x16;
    }

    BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);

    Graphics2D g2d = (Graphics2D) img.getGraphics();

    GradientPaint p1;
    p1 = new GradientPaint(0.0f,
                           0.0f,
                           new Color(240, 240, 30),
                           //light
                           0.0f,
                           size,
                           new Color(255, 230, 20));
    //dark

    g2d.setPaint(p1);
    g2d.fillRect(0, 0, size, size);

    g2d.setColor(new Color(255, 255, 255));
    g2d.drawRect(0, 0, size - 1, size - 1);

    return img;
  }

  /**
   * Same scheme as getGreenCube, with a red gradient and a dark red border.
   */
  public static BufferedImage getRedCube(int size) {
    if (size == 8) {
      if (redCube8x8 == null) {
        redCube8x8 = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = (Graphics2D) redCube8x8.getGraphics();
        GradientPaint p1;
        p1 = new GradientPaint(0.0f, 0.0f, new Color(255, 183, 173),
                               0.0f, size, new Color(235, 109, 110));

        g2d.setPaint(p1);
        g2d.fillRect(0, 0, size, size);

        g2d.setColor(new Color(169, 84, 81));
        g2d.drawRect(0, 0, size - 1, size - 1);
      }
      return redCube8x8;
    } else if (size == 16) {
      if (redCube16x16 == null) {
        redCube16x16 = new BufferedImage(size, size,
                                         BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = (Graphics2D) redCube16x16.getGraphics();
        GradientPaint p1;
        p1 = new GradientPaint(0.0f, 0.0f, new Color(255, 183, 173),
                               0.0f, size, new Color(235, 109, 110));

        g2d.setPaint(p1);
        g2d.fillRect(0, 0, size, size);

        g2d.setColor(new Color(169, 84, 81));
        g2d.drawRect(0, 0, size - 1, size - 1);
      }
      return redCube16x16;
    }

    BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);

    Graphics2D g2d = (Graphics2D) img.getGraphics();

    GradientPaint p1;
    p1 = new GradientPaint(0.0f,
                           0.0f,
                           new Color(255, 183, 173),
                           //light
                           0.0f,
                           size,
                           new Color(235, 109, 110));
    //dark

    g2d.setPaint(p1);
    g2d.fillRect(0, 0, size, size);

    g2d.setColor(new Color(169, 84, 81));
    g2d.drawRect(0, 0, size - 1, size - 1);

    return img;
  }

  /**
   * Same scheme as getGreenCube, with a blue gradient and a dark blue border.
   */
  public static BufferedImage getBlueCube(int size) {
    if (size == 8) {
      if (blueCube8x8 == null) {
        blueCube8x8 = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = (Graphics2D) blueCube8x8.getGraphics();
        GradientPaint p1;
        p1 = new GradientPaint(0.0f, 0.0f, new Color(105, 200, 250),
                               0.0f, size, new Color(10, 150, 250));

        g2d.setPaint(p1);
        g2d.fillRect(0, 0, size, size);

        g2d.setColor(new Color(3, 90, 130));
        g2d.drawRect(0, 0, size - 1, size - 1);
      }
      return blueCube8x8;
    } else if (size == 16) {
      if (blueCube16x16 == null) {
        blueCube16x16 = new BufferedImage(size, size,
                                          BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = (Graphics2D) blueCube16x16.getGraphics();
        GradientPaint p1;
        p1 = new GradientPaint(0.0f, 0.0f, new Color(105, 200, 250),
                               0.0f, size, new Color(10, 150, 250));

        g2d.setPaint(p1);
        g2d.fillRect(0, 0, size, size);

        g2d.setColor(new Color(3, 90, 130));
        g2d.drawRect(0, 0, size - 1, size - 1);
      }
      return blueCube16x16;
    }

    BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);

    Graphics2D g2d = (Graphics2D) img.getGraphics();

    GradientPaint p1;
    p1 = new GradientPaint(0.0f,
                           0.0f,
                           new Color(105, 200, 250),
                           //light
                           0.0f,
                           size,
                           new Color(10, 150, 250));
    //dark

    g2d.setPaint(p1);
    g2d.fillRect(0, 0, size, size);

    g2d.setColor(new Color(3, 90, 130));
    g2d.drawRect(0, 0, size - 1, size - 1);

    return img;
  }

  /**
   * Chooses the state icon the same way as the int overload, may then overlay an idle marker, and
   * finally lets an extension-state icon replace the result. A null user returns null.
   */
  public static ImageIcon getUserAbsoluteStateImage(UserItem ui) {
    if (ui == null) {
      return null;
    }

    int absoluteState = ui.getUserAbsolouteState();
    ImageIcon image = null;
    if (absoluteState == UserItem.STATE_ONS) {
      image = (ImageIcon) UIManager.getIcon("Skin.iconUserStatusONS");
    } else if (absoluteState == UserItem.STATE_CONFERENCED) {
      image = (ImageIcon) UIManager.getIcon("Skin.icon" +
                                            UserItem.
                                            UserAbsoluteStateString[UserItem.STATE_CONFERENCED]);
    } else {
      image = (ImageIcon) UIManager.getIcon("Skin.icon" +
                                            UserItem.
                                            UserAbsoluteStateString[
                                            absoluteState]);
    }
    try {
      // The idle marker is added only when all of these hold: the icon exists, the user manager
      // and its settings are present, online status is 1, keyboard-idle display is enabled, and
      // the user has an idle timestamp.
      if (image != null &&
          Controller.getInstance().getUserManager() != null &&
          Controller.getInstance().getUserManager().getUserSettings() != null &&
          ui.getUserOnlineStatus() == 1 &&
          Controller.getInstance().getUserManager().getUserSettings().
          isShowKeyboardIdle() &&
          ui.getIdleTimeStamp() != null) {
        // Composes onto a 24x24 canvas: the state icon at the origin and the 8-pixel yellow square
        // at (16,16), filling the bottom-right corner. An icon larger than 24 pixels is clipped.
        BufferedImage bImage = new BufferedImage(24, 24,
                                                 BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) bImage.getGraphics();
        g2d.drawImage(image.getImage(), 0, 0,
                      Application.getInstance().getMainWindow());
        BufferedImage cube = getYellowCube(8);
        g2d.drawImage(cube, 16, 16, Application.getInstance().getMainWindow());

        // Encodes the canvas as PNG and rebuilds an ImageIcon from the bytes, so the result holds
        // its own decoded image.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(bImage, "png", baos);
        baos.flush();
        byte[] imageInByte = baos.toByteArray();
        baos.close();
        image = new ImageIcon(imageInByte);

      }

      // A non-null extension-state icon (ringing or talking) overrides everything chosen above,
      // including the idle overlay.
      ImageIcon img = GraphicsTools.getUserExtStateImage(ui);
      if (img != null) {
        image = img;
      }

    } catch (Exception ex) {
      // Failures are logged, and the icon computed so far is returned.
      Controller.getInstance().getLogger().LogException(ex);
    }
    return image;
  }

  /**
   * Builds a localised status sentence; ui must not be null. The second if-chain runs after the
   * first, so the making-call, ringing and talking states always override the presence text.
   */
  public static String getUserAbsoluteStateText(UserItem ui) {
    int absoluteState = ui.getUserAbsolouteState();
    String strStatus = "";

    // For states 0 to 8, uses the return-time text from getUserOfficeStatusTextBR when the user
    // has a return date. State 0 then always takes the plain office phrase with the user's name.
    if (absoluteState >= 0 && absoluteState <= 8) {
      if (ui.getUserStatusReturn() != null) {
        strStatus = GraphicsTools.getUserOfficeStatusTextBR( (int)ui.getUserID());
      }
      if (absoluteState == 0) {
        strStatus = Controller.getInstance().getDictionary().getPhrase(
            "detailed_user_presence_office",
            ui.getUserFullname());
      }
    } else if (absoluteState == UserItem.STATE_LOGGED_OUT) {
      strStatus = Controller.getInstance().getDictionary().getPhrase(
          "detailed_user_device_loggedout",
          ui.getUserFullname());
    } else if (absoluteState == 9) {
      // State 9 yields a single space rather than an empty string.
      strStatus = " ";
    } else {
      strStatus = Controller.getInstance().getDictionary().getPhrase(
          "detailed_user_presence_office",
          ui.getUserFullname());
    }

    if (absoluteState == UserItem.STATE_MAKING_CALL) {
      strStatus = Controller.getInstance().getDictionary().getPhrase(
          "detailed_user_device_makingcall",
          ui.getUserFullname());
    } else if (absoluteState == UserItem.STATE_RINGING) {
      strStatus = Controller.getInstance().getDictionary().getPhrase(
          "detailed_user_device_ringing",
          ui.getUserFullname());
    } else if (absoluteState == UserItem.STATE_TALKING) {
      strStatus = Controller.getInstance().getDictionary().getPhrase(
          "detailed_user_device_onphone",
          ui.getUserFullname());
    }

    return strStatus;

  }

  /**
   * Picks the icon by using the user's presence value as an index into the absolute-state names,
   * so that value must be a valid index. The ONS special case is still tested on the absolute
   * state.
   */
  public static ImageIcon getUserOfficeStateImageDark(UserItem ui) {
    int absoluteState = ui.getUserAbsolouteState();
    int officeState = ui.getUserPresence();
    ImageIcon image = null;
    if (absoluteState == UserItem.STATE_ONS) {
      image = (ImageIcon) UIManager.getIcon("Skin.iconUserStatusONS");
    } else {
      image = (ImageIcon) UIManager.getIcon("Skin.icon" +
                                            UserItem.
                                            UserAbsoluteStateString[officeState]);
    }

    return image;
  }

  /**
   * Presence 0 shows the last icon key when the user has a non-empty ONS canonical number, and the
   * first key otherwise. Other values index arrOfficeStatusIcon directly, so they must lie from 0
   * to 9. The user id must resolve to a known user. These keys are looked up without the Skin.
   * prefix used elsewhere.
   */
  public static ImageIcon getUserOfficeStateImage(int userID, int officeState) {
    ImageIcon image = null;
    if (officeState == 0) {
      if (Controller.getInstance().getUserManager().getUser(userID).getONS() !=
          null &&
          Controller.getInstance().getUserManager().getUser(userID).getONS().
          getCanonicalNumber().length() != 0) {
        image = (ImageIcon) UIManager.getIcon(arrOfficeStatusIcon[
                                              arrOfficeStatusIcon.length - 1]);
      } else {
        image = (ImageIcon) UIManager.getIcon(arrOfficeStatusIcon[0]);
      }
    } else {
      image = (ImageIcon) UIManager.getIcon(arrOfficeStatusIcon[officeState]);
    }

    return image;
  }

  /**
   * Extension status 2 gives the ringing icon and 1 the talking icon. Status 0 or any other value
   * gives null, and then nothing further is drawn.
   */
  public static ImageIcon getUserExtStateImage(UserItem ui) {
    int extStatus = ui.getExtStatus();
    ImageIcon image = null;
    if (extStatus == 2) {
      image = (ImageIcon) UIManager.getIcon("Skin.Mobile.Ringing");
    } else if (extStatus == 1) {
      image = (ImageIcon) UIManager.getIcon("Skin.Mobile.Talking");
    } else if (extStatus == 0) {
      image = null;
    }

    try {
      // The green marker is drawn only for an online user (status 1) with no idle timestamp,
      // keyboard-idle display enabled and system branding 9. This makes it the counterpart of the
      // yellow idle marker.
      if (image != null &&
          ui.getUserOnlineStatus() == 1 &&
          ui.getIdleTimeStamp() == null &&
          Controller.getInstance().getUserManager().getUserSettings().
          isShowKeyboardIdle() &&
          Controller.systemBranding == 9) {
        BufferedImage bImage = new BufferedImage(24, 24,
                                                 BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) bImage.getGraphics();
        g2d.drawImage(image.getImage(), 0, 0,
                      Application.getInstance().getMainWindow());
        // Paints an 8x8 green square at (16,16) on the 24x24 canvas, with the gradient running
        // from y 16 to y 24. Its border is drawn with size 7 so it stays inside the square,
        // matching getGreenCube(8).
        GradientPaint p1 = new GradientPaint(0.0f, 16,
                                             new Color(189, 246, 168), 0.0f,
                                             24,
                                             new Color(59, 218, 16));

        g2d.setPaint(p1);
        g2d.fillRect(16, 16, 8, 8);
        g2d.setColor(new Color(33, 138, 27));
        g2d.drawRect(16, 16, 7, 7);

        // Uses the same PNG round trip as getUserAbsoluteStateImage. Errors, including missing
        // user settings, are logged and the unmarked icon is returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(bImage, "png", baos);
        baos.flush();
        byte[] imageInByte = baos.toByteArray();
        baos.close();
        image = new ImageIcon(imageInByte);

      }
    } catch (Exception ex) {
      Controller.getInstance().getLogger().LogException(ex);
    }
    return image;
  }

  /**
   * Returns the same instance when the size already matches; otherwise draws into a new ARGB image
   * with bicubic, quality-oriented hints. A width or height of zero or less makes the
   * BufferedImage constructor throw.
   */
  public static ImageIcon ScaleImage(ImageIcon image, int width, int height) {
    if (image == null) {
      return null;
    }

    if (image.getIconWidth() == width && image.getIconHeight() == height) {
      return image;
    }
    BufferedImage scaledBI = new BufferedImage(width, height,
                                               BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = scaledBI.createGraphics();

    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                       RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                       RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_RENDERING,
                       RenderingHints.VALUE_RENDER_QUALITY);
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                       RenderingHints.VALUE_INTERPOLATION_BICUBIC);

    // The Src composite copies source pixels, alpha included, instead of blending them over the
    // transparent canvas.
    g.setComposite(AlphaComposite.Src);

    g.drawImage(image.getImage(), 0, 0, width, height, null);

    g.dispose();

    return new ImageIcon(scaledBI);

  }

  /**
   * BufferedImage variant with the same early return for an unchanged size. It sets no rendering
   * hints, so the graphics context's default interpolation is used.
   */
  public static BufferedImage ScaleImage(BufferedImage image, int width,
                                         int height) {
    if (image == null) {
      return null;
    }

    if (image.getWidth() == width && image.getHeight() == height) {
      return image;
    }
    BufferedImage scaledBI = new BufferedImage(width, height,
                                               BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = scaledBI.createGraphics();

    g.setComposite(AlphaComposite.Src);

    g.drawImage(image, 0, 0, width, height, null);

    g.dispose();

    return scaledBI;

  }

  /**
   * Scales the given image icon and returns a buffered image
   * @param image ImageIcon
   * @param width int
   * @param height int
   * @return BufferedImage
   */
  public static BufferedImage ScaleBufferedImage(ImageIcon image, int width,
                                                 int height) {
    // Always redraws, even at the same size, into an RGB image that has no alpha channel, so any
    // transparency in the icon is lost.
    if (image == null) {
      return null;
    }
    BufferedImage scaledBI = new BufferedImage(width, height,
                                               BufferedImage.TYPE_INT_RGB);
    Graphics2D g = scaledBI.createGraphics();
    g.setComposite(AlphaComposite.Src);

    g.drawImage(image.getImage(), 0, 0, width, height, null);
    g.dispose();

    return scaledBI;

  }

  /**
   * Scans up the {@link Component} hierarchy until it finds a {@link Frame} and returns it.
   * @param c {@link Component}
   * @return {@link Frame}
   */
  public static Frame getRootFrame(Component c) {
    // The search starts at the parent, so the component itself is never returned even when it is a
    // Frame. Null means no Frame ancestor exists; a null component throws.
    for (Container ct = c.getParent(); ct != null; ct = ct.getParent()) {
      if (ct instanceof Frame) {
        return (Frame) ct;
      }
    }
    return null;
  }

  /**
   * Scans up the {@link Component} hierarchy until it finds a {@link Window} and returns it.
   * @param c {@link Component}
   * @return {@link Window}
   */
  public static Window getRootWindow(Component c) {
    // Same walk as getRootFrame. Frames and dialogs are both Windows, so this finds the nearest
    // ancestor window of any kind.
    for (Container ct = c.getParent(); ct != null; ct = ct.getParent()) {
      if (ct instanceof Window) {
        return (Window) ct;
      }
    }
    return null;
  }

  /**
   * Scans up the {@link Component} hierarchy until it finds a {@link JDialog} and returns it.
   * @param c {@link Component}
   * @return {@link JDialog}
   */
  public static JDialog getRootDialog(Component c) {
    // Same walk, passing over frames and plain windows until a JDialog ancestor is found.
    for (Container ct = c.getParent(); ct != null; ct = ct.getParent()) {
      if (ct instanceof JDialog) {
        return (JDialog) ct;
      }
    }
    return null;
  }

  /**
   * Only four component kinds receive the icon, with SFGButton and SFGLabel tested before JLabel
   * and JButton. Any other component, or null, is left unchanged.
   */
  public static void ChangeIcon(Component c, ImageIcon image) {
    if (c != null) {
      if (c instanceof SFGButton) {
        SFGButton b = (SFGButton) c;
        b.setIcon(image);
      } else if (c instanceof SFGLabel) {
        SFGLabel l = (SFGLabel) c;
        l.setIcon(image);
      } else if (c instanceof JLabel) {
        JLabel l = (JLabel) c;
        l.setIcon(image);
      } else if (c instanceof JButton) {
        JButton l = (JButton) c;
        l.setIcon(image);
      }
    }
  }

  /**
   * Scales the icon with the three-argument ScaleImage before setting it, and only for SFGButton
   * and SFGLabel. A null image is scaled to null, which clears the icon.
   */
  public static void ChangeScaleIcon(Component c, ImageIcon image, int width,
                                     int height) {
    if (c != null) {
      if (c instanceof SFGButton) {
        SFGButton b = (SFGButton) c;
        b.setIcon(GraphicsTools.ScaleImage(image, width, height));
      } else if (c instanceof SFGLabel) {
        SFGLabel l = (SFGLabel) c;
        l.setIcon(GraphicsTools.ScaleImage(image, width, height));
      }
    }
  }

  /**
   * Returns the usable screen area of the dialog's device in device-relative coordinates. The
   * origin sits at the left and top insets, the width drops by the right inset only, and the
   * height drops by the bottom inset, or by a fixed 30 pixels when that inset is zero. Example:
   * 1920x1080 with a 40-pixel bottom taskbar gives (0,0,1920,1040); with no insets it gives
   * (0,0,1920,1050). Device and inset details are printed to standard output.
   */
  public static Rectangle getScreenRectangle(JDialog window) {
    Toolkit toolkit = window.getToolkit();
    GraphicsConfiguration gc = window.getGraphicsConfiguration();
    Rectangle gcBounds = gc.getBounds();
    Insets gcInsets = toolkit.getScreenInsets(gc);
    System.out.println("Screen Device:" + gc.getDevice() + "," +
                       gc.getDevice().getIDstring());

    System.out.println("Screen Bounds:(" + gcBounds.toString() + ")");
    System.out.println("Window Bounds:(" + gcInsets.toString() + ")");
    if (gcInsets.bottom == 0) {
      return new Rectangle(gcInsets.left,
                           gcInsets.top,
                           gcBounds.width - gcInsets.right,
                           gcBounds.height - 30);
    } else {
      return new Rectangle(gcInsets.left,
                           gcInsets.top,
                           gcBounds.width - gcInsets.right,
                           gcBounds.height - gcInsets.bottom);
    }
  }

  /**
   * Frame variant. Once the main window exists, it measures with the main window's graphics
   * configuration, so frames are measured on that window's screen. A negative bounds height is
   * clamped to 0 first.
   */
  public static Rectangle getScreenRectangle(JFrame window) {
    Toolkit toolkit = window.getToolkit();
    GraphicsConfiguration gc = null;
    if (Application.getInstance().getMainWindow() == null) {
      gc = window.getGraphicsConfiguration();
    } else {
      gc = Application.getInstance().getMainWindow().
          getGraphicsConfiguration();
    }

    Rectangle gcBounds = gc.getBounds();
    if (gcBounds.height < 0) {
      gcBounds.height = 0;
    }

    Insets gcInsets = toolkit.getScreenInsets(gc);
    if (gcInsets.bottom == 0) {
      return new Rectangle(gcInsets.left,
                           gcInsets.top,
                           gcBounds.width - gcInsets.right,
                           gcBounds.height - 30);
    } else {
      return new Rectangle(gcInsets.left,
                           gcInsets.top,
                           gcBounds.width - gcInsets.right,
                           gcBounds.height - gcInsets.bottom);
    }
  }

  /**
   * Reports the first screen edge with a positive inset, checked in the order bottom, top, right,
   * left. A screen with insets on several edges reports only the first in that order.
   */
  public static int getTaskbarPosition(JDialog window) {
    Toolkit toolkit = window.getToolkit();
    GraphicsConfiguration gc = window.getGraphicsConfiguration();
    Insets gcInsets = toolkit.getScreenInsets(gc);
    if (gcInsets.bottom > 0) {
      return TaskBar.South;
    } else if (gcInsets.top > 0) {
      return TaskBar.North;
    } else if (gcInsets.right > 0) {
      return TaskBar.East;
    } else if (gcInsets.left > 0) {
      return TaskBar.West;
    }

    return TaskBar.Other;
  }

  /**
   * Same checks as the dialog overload, using the frame's own graphics configuration.
   */
  public static int getTaskbarPosition(JFrame window) {
    Toolkit toolkit = window.getToolkit();
    GraphicsConfiguration gc = window.getGraphicsConfiguration();
    Insets gcInsets = toolkit.getScreenInsets(gc);
    if (gcInsets.bottom > 0) {
      return TaskBar.South;
    } else if (gcInsets.top > 0) {
      return TaskBar.North;
    } else if (gcInsets.right > 0) {
      return TaskBar.East;
    } else if (gcInsets.left > 0) {
      return TaskBar.West;
    }

    return TaskBar.Other;
  }

  /**
   * Delegates to setWindowPosition with Position.Centre. Centring uses the window's current
   * bounds, so it centres whatever size the window has at the moment of the call.
   */
  public static void centerWindow(JDialog window) {
    GraphicsTools.setWindowPosition(window, Position.Centre);
  }

  public static void centerWindow(JFrame window) {
    GraphicsTools.setWindowPosition(window, Position.Centre);
  }

  /**
   * Places the frame inside the usable rectangle from getScreenRectangle, adding the origin of the
   * window's graphics configuration to turn device-relative values into desktop coordinates.
   * Centre example: rectangle 1920x1040, window 400x300 and device origin (1920,0) give x =
   * (1920-400)/2 + 1920 = 2680 and y = (1040-300)/2 = 370.
   */
  public static void setWindowPosition(JFrame window, int position) {
    // gc is always the frame's own configuration, while getScreenRectangle may measure the main
    // window's screen, so the origin and the size can come from different devices.
    GraphicsConfiguration gc = window.getGraphicsConfiguration();
    Rectangle screenRect = GraphicsTools.getScreenRectangle(window);
    System.out.println("Set window pos, screen bounds:" + screenRect);
    Rectangle abounds = window.getBounds();

    switch (position) {
      case Position.Centre:
        int x = (screenRect.width - abounds.width) / 2 +
            (int) gc.getBounds().getX();
        int y = (screenRect.height - abounds.height) / 2 +
            (int) gc.getBounds().getY();
        window.setLocation(x, y);
        break;
      case Position.BottomLeft:
        x = screenRect.x + (int) gc.getBounds().getX();
        y =
            screenRect.height - abounds.height + (int) gc.getBounds().getY();
        window.setLocation(x, y);
        break;
      case Position.BottomRight:
        // Bottom-right also adds the rectangle's y, so a top inset shifts it down; bottom-left
        // does not add it.
        x = ( (int) gc.getBounds().getX() + screenRect.width - abounds.width);
        y = (int) gc.getBounds().getY() + screenRect.y + screenRect.height -
            abounds.height;
        window.setLocation(x, y);
        break;
      case Position.TopLeft:
        x = screenRect.x + (int) gc.getBounds().getX();
        // Top positions use the device's top edge directly and ignore the top inset.
        y = 0 + (int) gc.getBounds().getY();
        window.setLocation(x, y);
        break;
      case Position.TopRight:
        x = screenRect.x + screenRect.width - abounds.width +
            (int) gc.getBounds().getX();
        y = 0 + (int) gc.getBounds().getY();
        window.setLocation(x, y);
        break;
    }
    // An unknown position code falls through without moving the window; the resulting bounds are
    // printed either way.
    System.out.println("Set window pos:" + window.getBounds() + ", :::" +
                       position);
  }

  /**
   * Dialog version of the frame overload; here both the rectangle and the offsets come from the
   * dialog's own graphics configuration.
   */
  public static void setWindowPosition(JDialog window, int position) {
    GraphicsConfiguration gc = window.getGraphicsConfiguration();
    Rectangle screenRect = GraphicsTools.getScreenRectangle(window);
    System.out.println("Set window pos, screen bounds:" + screenRect);
    Rectangle abounds = window.getBounds();

    switch (position) {
      case Position.Centre:
        int x = (screenRect.width - abounds.width) / 2 +
            (int) gc.getBounds().getX();
        int y = (screenRect.height - abounds.height) / 2 +
            (int) gc.getBounds().getY();
        window.setLocation(x, y);
        break;
      case Position.BottomLeft:
        x = screenRect.x + (int) gc.getBounds().getX();
        y =
            screenRect.height - abounds.height + (int) gc.getBounds().getY();
        window.setLocation(x, y);
        break;
      case Position.BottomRight:
        x = ( (int) gc.getBounds().getX() + screenRect.width - abounds.width);
        y = (int) gc.getBounds().getY() + screenRect.y + screenRect.height -
            abounds.height;
        window.setLocation(x, y);
        break;
      case Position.TopLeft:
        x = screenRect.x + (int) gc.getBounds().getX();
        y = 0 + (int) gc.getBounds().getY();
        window.setLocation(x, y);
        break;
      case Position.TopRight:
        x = screenRect.x + screenRect.width - abounds.width +
            (int) gc.getBounds().getX();
        y = 0 + (int) gc.getBounds().getY();
        window.setLocation(x, y);
        break;
    }
    System.out.println("Set window pos:" + window.getBounds() + ", :::" +
                       position);
  }

  /**
   * Computes, without moving the dialog, the point for the given placement, in device-relative
   * coordinates with no graphics-configuration offset. Unknown codes give (0,0). Centre subtracts
   * the rectangle's x from its width first: rectangle (50,0,1920,1040) and a 400x300 dialog give x
   * = (1920-50-400)/2 + 50 = 785 and y = 370.
   */
  public static Point getWindowPosition(JDialog window, int position) {
    Rectangle screenRect = GraphicsTools.getScreenRectangle(window);
    Rectangle abounds = window.getBounds();

    switch (position) {
      case Position.Centre:
        int x = (screenRect.width - screenRect.x - abounds.width) / 2 +
            screenRect.x;
        int y = (screenRect.height - abounds.height) / 2;
        return new Point(x, y);
      case Position.BottomLeft:
        x = screenRect.x;
        y = screenRect.height - abounds.height;
        return new Point(x, y);
      case Position.BottomRight:
        x = screenRect.width - abounds.width;
        y = screenRect.height - abounds.height;
        return new Point(x, y);
      case Position.TopLeft:
        x = screenRect.x;
        y = 0;
        return new Point(x, y);
      case Position.TopRight:
        x = screenRect.width - abounds.width;
        y = 0;
        return new Point(x, y);
    }
    return new Point(0, 0);
  }

  /**
   * Makes every column as wide as the widest current column plus 8, with 10 as the floor for that
   * widest value. Example: widths 40, 75 and 60 all become 83. A table with no columns is left
   * untouched. setWidth changes the current width, not the preferred width.
   */
  public static void resizeGrid(JTable grid) {
    int maxColumns = grid.getColumnCount();
    int maxWidth = 10;
    for (int i = 0; i < maxColumns; i++) {
      if (grid.getColumnModel().getColumn(i).getWidth() > maxWidth) {
        maxWidth = grid.getColumnModel().getColumn(i).getWidth();
      }
    }
    for (int i = 0; i < maxColumns; i++) {
      grid.getColumnModel().getColumn(i).setWidth(maxWidth + 8);
    }
  }

  /**
     * Loads the picture of the given user from the server
     * @return ImageIcon
     */
  public static ImageIcon loadImage(Component comp, UserItem user) {
    // The picture name may be a path. A null name, a name ending in the separator, or a blank base
    // name returns null before any server request is made.
    String image = user.getUserPictureName();
    if (image == null || image.endsWith(File.separator)) {
      return null;
    }
    ImageIcon img = null;
    try {
      // The base name is everything after the last separator. With no separator, lastIndexOf gives
      // -1 and the whole string is kept.
      String shortName = image.substring(image.lastIndexOf(File.separator) + 1);
      if (image.trim().length() == 0 || shortName.trim().length() == 0) {
        return null;
      }
      // Asks the server for the base file name under numeric category 4, with the user's id
      // truncated to int.
      ServerFileInputStream fs = new ServerFileInputStream(Controller.
          getInstance().
          getLogger(), Controller.
          getInstance().
          getConnection(),
          4L, (int) user.getUserID(),
          shortName);

      if (!fs.exists()) { //Check if file exists
        fs.close();
        return null;
      }

      Date now = new Date();

      Date end4 = new Date();
      System.err.println("Start " + now.getTime() +
                         " End " + end4.getTime() +
                         " Diff " + (end4.getTime() - now.getTime()));
      // Both branches decode through ImageIO, and the finally block closes the stream whether
      // decoding succeeds or not. Any failure anywhere in the method is logged as a warning and
      // returns null.
      try {
        if (image.toLowerCase().endsWith(".bmp")) {
          System.out.println("load bmp");
          BufferedImage i = ImageIO.read(fs);
          img = new ImageIcon(i);
        } else {
          BufferedImage i = ImageIO.read(fs);
          img = new ImageIcon(i);
        }
      } finally {
        fs.close();
      }
      return img;
    } catch (Exception e) {
      Controller.getInstance().getLogger().LogWarning(GraphicsTools.class,
          "loadBitmap(" + image + ")",
          "Could Not Load Image");
      return null;
    }
  }

  /**
   * Square shortcut for fitImage, with equal width and height.
   */
  public static ImageIcon fitImage(ImageIcon image, int size) {
    return fitImage(image, size, size);
  }

  public static ImageIcon fitImage(ImageIcon image, int w, int h) {
    // crop the image centred to the w:h aspect ratio, then scale it to w x h
    if (image == null) {
      return null;
    }
    // The cut-out region has the w:h shape, enlarged until its longer side equals the image's
    // shorter side. Example: a 100x60 image with w = h = 40 gives r = 60/40 = 1.5 and a 60x60
    // canvas. The draw offset is (30-50, 30-30) = (-20,0), which drops 20 pixels from each side
    // before scaling to 40x40.
    int oldShorter = image.getIconWidth() > image.getIconHeight() ?
        image.getIconHeight() : image.getIconWidth();
    int newLonger = w > h ? w : h;
    double r = 1.0 * oldShorter / newLonger;
    int newW = (int) (w * r);
    int newH = (int) (h * r);
    BufferedImage img = new BufferedImage(newW, newH,
                                          BufferedImage.TYPE_INT_ARGB);
    Graphics g = img.getGraphics();
    int x = newW / 2 - image.getIconWidth() / 2;
    int y = newH / 2 - image.getIconHeight() / 2;
    g.drawImage(image.getImage(), x, y, null);
    g.dispose();
    ImageIcon cuttedIcon = new ImageIcon(img);
    return ScaleImage(cuttedIcon, w, h);
  }

  /*
   * scale an image with fix proportion
   */
  public static ImageIcon ScaleImage(ImageIcon image, int size) {
    if (image == null) {
      return null;
    }
    // Scales by the longer side, so the result fits a size-by-size box with the aspect ratio kept.
    // Example: 64x32 with size 16 gives scale 0.25 and a 16x8 image. Results are truncated to int,
    // so a very thin image can reach a zero dimension and make the scaler throw.
    float scale = 0;
    if (image.getIconWidth() > image.getIconHeight()) {
      scale = (float) size / image.getIconWidth();
    } else {
      scale = (float) size / image.getIconHeight();
    }
    return ScaleImage(image, (int) (scale * image.getIconWidth()),
                      (int) (scale * image.getIconHeight()));
  }

  /**
   * Subtracts i from each channel and clamps at 0. The result is opaque, since the source alpha is
   * not carried over. Example: (30,100,200) with i = 50 gives (0,50,150). A negative i brightens
   * instead and can exceed 255, which the Color constructor rejects.
   */
  public static Color darkerColor(final Color c, final int i) {
    int red = c.getRed();
    int blue = c.getBlue();
    int green = c.getGreen();
    if (red - i < 0) {
      red = 0;
    } else {
      red -= i;
    }
    if (green - i < 0) {
      green = 0;
    } else {
      green -= i;
    }
    if (blue - i < 0) {
      blue = 0;
    } else {
      blue -= i;
    }
    return new Color(red, green, blue);
  }

  /**
   * Combines the default toolkit's screen size with the insets of the given configuration, so the
   * size comes from the default screen even when gc belongs to another device. The origin is at
   * the left and top insets.
   */
  public static Rectangle getDesktopBounds(GraphicsConfiguration gc) {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gc);

    return new Rectangle(screenInsets.left, screenInsets.top,
        screenSize.width - screenInsets.left -
        screenInsets.right,
        screenSize.height - screenInsets.top -
        screenInsets.bottom);
  }

  /**
   * Reads a local file through ImageIO. A null component, a null or empty name, or any read or
   * decode failure gives null; failures are printed. The stream is closed in the finally block.
   */
  public static ImageIcon loadbitmap(final Component comp,
                                     final String fileName) {
    if (comp == null || fileName == null || fileName.length() == 0) {
      return null;
    }
    ImageIcon image = null;
    try {
      FileInputStream fs = new FileInputStream(fileName);
      try {
        BufferedImage i = ImageIO.read(fs);
        image = new ImageIcon(i);
      } finally {
        fs.close();
      }
      return image;
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Adds to posX the x of the component and of each ancestor, stopping after the first JDialog or
   * JFrame ancestor, whose own x is added too. Example: posX 3 in a component at x 10 placed
   * directly in a dialog at x 100 gives 113. The instanceof test is false only for null, so a null
   * component returns posX unchanged.
   */
  public static int getScreenX(final Component window, final int posX) {
    int x = posX;
    if (window instanceof Component) {
      Component w = window;
      do {
        x += w.getX();
        w = w.getParent();
        if (w instanceof JDialog || w instanceof JFrame) {
          x += w.getX();
          break;
        }
      } while (w != null);
    }

    return x;
  }

  /**
   * Vertical counterpart of getScreenX, with the same walk and the same stopping rule.
   */
  public static int getScreenY(final Component window, final int posY) {
    int y = posY;
    if (window instanceof Component) {
      Component w = window;
      do {
        y += w.getY();
        w = w.getParent();
        if (w instanceof JDialog || w instanceof JFrame) {
          y += w.getY();
          break;
        }
      } while (w != null);
    }

    return y;
  }

  /**
    * Loads an image given its file name
    * @param image String
    * @return ImageIcon
    */
  public static ImageIcon loadImage(Component comp, String image) {
    // BMP names go through loadbitmap and ImageIO. Other names use ImageIcon's file-name
    // constructor, and the catch only logs exceptions raised while constructing it.
    if (image == null || image.endsWith(File.separator)) {
      return null;
    }
    if (image.toLowerCase().endsWith(".bmp")) {
      return loadbitmap(comp, image);
    }
    ImageIcon img = null;
    try {
      img = new ImageIcon(image);
      return img;
    } catch (Exception e) {
      Controller.getInstance().getLogger().LogWarning(GraphicsTools.class,
          "loadImage(File " + image + ")",
          "Could Not Load Image");
      return null;
    }
  }

  /**
   * Applies the same rectangle rule as the dialog overload to an explicit toolkit and
   * configuration. A null configuration gives an empty rectangle at the origin.
   */
  public static Rectangle getScreenRectangle(Toolkit toolkit,
                                             GraphicsConfiguration gc) {
    if (gc == null) {
      return new Rectangle(0, 0, 0, 0);
    }
    Rectangle gcBounds = gc.getBounds();
    Insets gcInsets = toolkit.getScreenInsets(gc);
    if (gcInsets.bottom == 0) {
      return new Rectangle(gcInsets.left,
                           gcInsets.top,
                           gcBounds.width - gcInsets.right,
                           gcBounds.height - 30);
    } else {
      return new Rectangle(gcInsets.left,
                           gcInsets.top,
                           gcBounds.width - gcInsets.right,
                           gcBounds.height - gcInsets.bottom);
    }
  }

  /**
    * Expands or collapses a subtree of a JTree.
    * @param tree JTree
    * @param parent TreePath
    * @param expand boolean
    */
  public static void expandTree(JTree tree, TreePath parent,
                                boolean expand) {
    // Visits the children depth-first before acting on the path itself, so a collapse also
    // collapses every descendant and an expand opens every level below parent.
    TreeNode node = (TreeNode) parent.getLastPathComponent();
    if (node.getChildCount() >= 0) {
      if (node.children() == null) {
        return;
      }
      for (Enumeration<?> e = node.children(); e.hasMoreElements(); ) {
        TreeNode n = (TreeNode) e.nextElement();
        TreePath path = parent.pathByAddingChild(n);
        expandTree(tree, path, expand);
      }
    }

    if (expand) {
      tree.expandPath(parent);
    } else {
      tree.collapsePath(parent);
    }
  }

  /**
    * lighter a color
    * @param color Color
    * @param rate double
    * @return Color
    */
  public static Color lighter(Color color, double rate) {
    // Moves each channel toward 255 by the given fraction of the remaining distance, truncating;
    // the result is opaque. Example: red 100 with rate 0.5 gives 100 + (int)(155 * 0.5) = 100 + 77
    // = 177. Rates above 1 push past 255 and are clamped.
    int r = color.getRed() + (int) ( (255 - color.getRed()) * rate);
    if (r > 255) {
      r = 255;
    }
    int g = color.getGreen() + (int) ( (255 - color.getGreen()) * rate);
    if (g > 255) {
      g = 255;
    }
    int b = color.getBlue() + (int) ( (255 - color.getBlue()) * rate);
    if (b > 255) {
      b = 255;
    }
    return new Color(r, g, b);
  }

  /**
    * darker a color
    * @param color Color
    * @param rate double
    * @return Color
    */
  public static Color darker(Color color, double rate) {
    // Removes the given fraction of each channel, truncating the removed part; the result is
    // opaque. Example: 200 with rate 0.25 gives 150. The upper clamps only take effect for a
    // negative rate. A rate above 1 gives a negative channel, which the Color constructor rejects.
    int r = color.getRed() - (int) (color.getRed() * rate);
    if (r > 255) {
      r = 255;
    }
    int g = color.getGreen() - (int) (color.getGreen() * rate);
    if (g > 255) {
      g = 255;
    }
    int b = color.getBlue() - (int) (color.getBlue() * rate);
    if (b > 255) {
      b = 255;
    }
    return new Color(r, g, b);
  }

  /**
   * Returns whatever Label.font holds; setSkin sets it to an 11-point font.
   */
  public static Font default_font() {
    return UIManager.getFont("Label.font");
  }

  /**
   * Centres the frame, then offsets it by 20 pixels per index on both axes. Only when both shifted
   * coordinates pass their limits (width minus the popup width, height minus 160) are the full
   * width and height subtracted. Example: rectangle 1920x1040, frame centred at (760,370) and
   * index 3 give (820,430).
   */
  public static void cascadeWindow(JFrame window, int index) {
    int width = (int) GraphicsTools.getScreenRectangle(window).getWidth();
    int height = (int) GraphicsTools.getScreenRectangle(window).getHeight();
    GraphicsTools.setWindowPosition(window, Position.Centre);
    int x;
    int y;
    if (window.getX() + index * 20 > width - TraypopModel.POP_WIDTH &&
        window.getY() + index * 20 > height - 160) {
      x = window.getX() + index * 20 - width;
      y = window.getY() + index * 20 - height;
    } else {
      x = window.getX() + index * 20;
      y = window.getY() + index * 20;
    }
    window.setLocation(x, y);
  }

  /**
   * Creates a new Robot on each call and sends only a key press event for the given key code. An
   * AWTException, raised where the platform does not allow low-level input control, is printed and
   * ignored.
   */
  public static void pressKey(int key) {
    try {
      Robot robot = new Robot();
      robot.keyPress(key);
    } catch (AWTException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Get the status return string of desired user
   * @param userID int
   * @return String
   */
  public static String getUserOfficeStatusText(int userID) {
    // Get the status return string
    SimpleDateFormat _sdFormater = new SimpleDateFormat(Controller.getInstance().
        getDictionary().
        getPhrase("date_time_format_TIME") +
        " " +
        Controller.getInstance().
        getDictionary().
        getPhrase("date_time_format_SDATE"));

    // Presence 0 gives the office phrase whether or not an ONS number is set. Presence 1 to 8
    // gives the matching return phrase, with the return date formatted as the dictionary's time
    // pattern, a space, and its short date pattern. Other presence values, or a missing return
    // date, give an empty string. The user id must resolve to a known user.
    String strStatus = "";
    int state = Controller.getInstance().getUserManager().getUser(userID).
        getUserPresence();
    Date dt = Controller.getInstance().getUserManager().getUser(userID).
        getUserStatusReturn();

    if (state >= 0 && state <= 8) {
      if (state == 0) {
        if (Controller.getInstance().getUserManager().getUser(userID).getONS() !=
            null &&
            Controller.getInstance().getUserManager().getUser(userID).getONS().
            getCanonicalNumber().length() > 0) {
          strStatus = Controller.
              getInstance().
              getDictionary().
              getPhrase(GraphicsTools.arrOfficeStatusReturnText[0], "");
        } else {
          strStatus = Controller.
              getInstance().
              getDictionary().
              getPhrase(GraphicsTools.arrOfficeStatusReturnText[0], "");
        }
      } else {
        if (dt != null) {
          strStatus = Controller.getInstance().getDictionary().getPhrase(
              GraphicsTools.arrOfficeStatusReturnText[state],
              "",
              _sdFormater.format(dt));
        }

      }
    }
    return strStatus;
  }

  /**
   * Uses the same text rules as getUserOfficeStatusText, except that an unknown user gives an
   * empty string and the date is preceded by an HTML line break tag.
   */
  public static String getUserOfficeStatusTextBR(int userID) {
    UserItem user = Controller.getInstance().getUserManager().getUser(userID);
    if (user == null) {
      return "";
    }
    // Get the status return string
    SimpleDateFormat _sdFormater = new SimpleDateFormat(Controller.getInstance().
        getDictionary().
        getPhrase("date_time_format_TIME") +
        " " +
        Controller.getInstance().
        getDictionary().
        getPhrase("date_time_format_SDATE"));

    String strStatus = "";
    int state = Controller.getInstance().getUserManager().getUser(userID).
        getUserPresence();
    Date dt = Controller.getInstance().getUserManager().getUser(userID).
        getUserStatusReturn();

    if (state >= 0 && state <= 8) {
      if (state == 0) {
        if (Controller.getInstance().getUserManager().getUser(userID).getONS() !=
            null &&
            Controller.getInstance().getUserManager().getUser(userID).getONS().
            getCanonicalNumber().length() > 0) {
          strStatus = Controller.
              getInstance().
              getDictionary().
              getPhrase(GraphicsTools.arrOfficeStatusReturnText[0], "");
        } else {
          strStatus = Controller.
              getInstance().
              getDictionary().
              getPhrase(GraphicsTools.arrOfficeStatusReturnText[0], "");
        }
      } else {
        if (dt != null) {
          strStatus = Controller.getInstance().getDictionary().getPhrase(
              GraphicsTools.arrOfficeStatusReturnText[state],
              "",
              "<BR>" + _sdFormater.format(dt));
        }
      }
    }
    return strStatus;
  }

  /**
   * Converts to grayscale into a new image of the source's type; hints may be null. A source of
   * TYPE_CUSTOM makes the BufferedImage constructor throw.
   */
  public static BufferedImage transformGrayJ2D(BufferedImage srcImage,
                                               RenderingHints hints) {
    BufferedImage dstImage = new BufferedImage(srcImage.getWidth(),
                                               srcImage.getHeight(),
                                               srcImage.getType());
    ColorSpace grayCS = ColorSpace.getInstance(ColorSpace.CS_GRAY);
    ColorConvertOp colorConvertOp = new ColorConvertOp(grayCS, hints);
    colorConvertOp.filter(srcImage, dstImage);
    return dstImage;
  }

  /**
   * The generic LoginIcon lookup survives only if a later lookup throws. System type 3 picks
   * LoginIcon1 for branding 1 and LoginIcon3 otherwise; any other type appends the branding
   * number, so branding 5 reads LoginIcon5. A missing key yields null.
   */
  public static ImageIcon getMiniBranding(int branding, int systemType) {
    ImageIcon icon = (ImageIcon) UIManager.getIcon("LoginIcon");
    try {
      if (systemType == 3) {
        if (branding == 1) {
          icon = (ImageIcon) UIManager.getIcon("LoginIcon" + 1);
        } else {
          icon = (ImageIcon) UIManager.getIcon("LoginIcon" + 3);
        }
      } else {
        icon = (ImageIcon) UIManager.getIcon("LoginIcon" + branding);
      }
    } catch (Exception ex) {
      Controller.getInstance().getLogger().LogException(ex);
    }

    return icon;

  }

  /**
   * Renders a conference recurrence as a localised sentence built from dictionary phrases. Each
   * branch assigns result only as its last step, so any parse or lookup failure is printed and the
   * empty string is returned.
   */
  public static String getRecurrenceString(IDictionary dictionary,
                                           ConferenceRecurrenceModel
                                           recurrenceModel) {
    // The day_of_week phrase is a comma-separated list. Its entry 0 is placed after entries 1 to 6
    // in days and maps to bit 64 of the weekly mask. A phrase with fewer than seven entries leaves
    // the remaining titles empty.
    String strWeek = dictionary.getPhrase("day_of_week");
    String[] dayTitles = {"", "", "", "", "", "", ""};
    String[] tmp = strWeek.split(",");
    for (int i = 0; i < tmp.length; i++) {
      dayTitles[i] = tmp[i];
    }
    String[] factors = {
        dictionary.getPhrase("first"),
        dictionary.getPhrase("second"),
        dictionary.getPhrase("third"), dictionary.getPhrase("fourth"),
        dictionary.getPhrase("last")};
    // Indexes 0 to 2 hold the generic day, weekday and weekend-day words, and 3 to 9 hold the
    // seven day titles. The monthly variant pattern indexes this array with param2.
    String[] days = {
        dictionary.getPhrase("conference_room_edit_schedule_monthly_day"),
        dictionary.getPhrase("weekday"),
        dictionary.getPhrase("weekend_day"),
        dayTitles[1],
        dayTitles[2],
        dayTitles[3],
        dayTitles[4],
        dayTitles[5],
        dayTitles[6],
        dayTitles[0]};

    String result = "";
    try {
      String strStartDate = "";
      String strStartTime = "";
      String strEndDate = "";
      String strEndTime = "";

      // Start and end arrive as day, month and two-digit year, then hours and minutes, joined by a
      // space. They are re-formatted with the dictionary's short date and time patterns.
      SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmm");
      Date dtStart = sdf.parse(recurrenceModel.getDtStart() + " " +
                               recurrenceModel.getTmStart());
      Date dtEnd = sdf.parse(recurrenceModel.getDtEnd() + " " +
                             recurrenceModel.getTmEnd());
      SimpleDateFormat sdfDate = new SimpleDateFormat(dictionary.
          getPhrase("date_time_format_SDATE"));
      SimpleDateFormat sdfHour = new SimpleDateFormat(dictionary.getPhrase(
          "date_time_format_TIME"));

      strStartDate = sdfDate.format(dtStart);
      strStartTime = sdfHour.format(dtStart);
      strEndDate = sdfDate.format(dtEnd);
      strEndTime = sdfHour.format(dtEnd);

      // Pattern 0 is a single occurrence and 2 is weekly. Pattern 1 uses the elapsed phrase with
      // param1 when param is 0, and the weekdays phrase when param is 1. Pattern 3 is monthly. Any
      // other pattern, or pattern 1 with another param, leaves the result empty.
      switch (recurrenceModel.getPattern()) {
        case 0:
          result = dictionary.getPhrase("conference_recurrence_noRecurrence",
                                        strStartDate,
                                        strStartTime,
                                        strEndTime);
          break;
        case 1:
          if (recurrenceModel.getParam() == 0) {
            result = dictionary.getPhrase("conference_recurrence_daily_elapsed",
                                          recurrenceModel.getParam1(),
                                          strStartDate, strEndDate,
                                          strStartTime, strEndTime);
          } else if (recurrenceModel.getParam() == 1) {
            result = dictionary.getPhrase("conference_recurrence_daily_weekdays",
                                          strStartDate,
                                          strEndDate,
                                          strStartTime, strEndTime);
          }
          break;
        case 2:
          // param1 is a weekday bit mask, with an empty value meaning 0. Bits 1 to 32 select
          // titles 1 to 6 and bit 64 selects title 0, joined by commas in that order. Example:
          // mask 5 sets bits 1 and 4 and lists titles 1 and 3. A mask of 0 gives an empty list.
          int ndays = 0;
          if (recurrenceModel.getParam1().length() > 0) {
            ndays = Integer.parseInt(recurrenceModel.getParam1());
          }

          String strDays = "";
          if (dayTitles.length == 7) {
            if ( (ndays & 1) == 1) {
              strDays += dayTitles[1] + ",";
            }
            if ( (ndays & 2) == 2) {
              strDays += dayTitles[2] + ",";
            }
            if ( (ndays & 4) == 4) {
              strDays += dayTitles[3] + ",";
            }
            if ( (ndays & 8) == 8) {
              strDays += dayTitles[4] + ",";
            }
            if ( (ndays & 16) == 16) {
              strDays += dayTitles[5] + ",";
            }
            if ( (ndays & 32) == 32) {
              strDays += dayTitles[6] + ",";
            }
            if ( (ndays & 64) == 64) {
              strDays += dayTitles[0] + ",";
            }
          }
          // Drops the trailing comma left after the last selected day.
          if (strDays.endsWith(",")) {
            strDays = strDays.substring(0, strDays.length() - 1);
          }

          result = dictionary.getPhrase("conference_recurrence_weekly_days_single",
                                        strDays, strStartDate, strEndDate,
                                        strStartTime, strEndTime);
          break;
        case 3:
          // When param is 0, param1 names an absolute day: the single phrase is used when param2
          // is 1, and otherwise the multiple phrase, which also receives param2. Any other param
          // selects the variant form below.
          if (recurrenceModel.getParam() == 0) {
            if (Integer.parseInt(recurrenceModel.getParam2()) == 1) {
              result = dictionary.getPhrase("conference_recurrence_monthly_ABSDay_Single",
                                            recurrenceModel.getParam1(),
                                            strStartDate, strEndDate,
                                            strStartTime, strEndTime);
            } else {
              result = dictionary.
                  getPhrase("conference_recurrence_monthly_ABSDay_Multiple",
                            recurrenceModel.getParam1(),
                            recurrenceModel.getParam2(),
                            strStartDate, strEndDate, strStartTime, strEndTime);
            }
          } else {
            // p1 must be 1 to 5 and p2 0 to 9, or the array lookups throw and the catch leaves the
            // result empty. Example: p1 5 and p2 1 select the last phrase and the weekday phrase.
            // param3 then chooses the single or multiple phrase, as param2 does above.
            int p1 = Integer.parseInt(recurrenceModel.getParam1());
            int p2 = Integer.parseInt(recurrenceModel.getParam2());

            String str1 = factors[p1 - 1];
            String str2 = days[p2];
            if (Integer.parseInt(recurrenceModel.getParam3()) == 1) {
              result = dictionary.getPhrase("conference_recurrence_monthly_Variant_Single",
                                            str1,
                                            str2, strStartDate, strEndDate,
                                            strStartTime, strEndTime);
            } else {
              result = dictionary.
                  getPhrase("conference_recurrence_monthly_Variant_Multiple",
                            str1,
                            str2, recurrenceModel.getParam3(), strStartDate,
                            strEndDate, strStartTime, strEndTime);
            }
          }
          break;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return result;
  }

  /**
   * Prefixes the number with a localised or fixed label for its phone index. An unknown index
   * gives an empty label, so the result is just a colon and the number.
   */
  public static String getPhoneNumberDesc(ContactPhoneNumber phoneNumber) {
    String result = "";
    switch (phoneNumber.getPhoneIdex()) {
      case ContactItem.ContactPhoneIndexes.cpiExtension:
        result = Controller.getInstance().getDictionary().getPhrase(
            "table_headings_extension");
        break;
      case ContactItem.ContactPhoneIndexes.cpiBusiness1:
        result = Controller.getInstance().getDictionary().getPhrase(
            "table_headings_business1");
        break;
      case ContactItem.ContactPhoneIndexes.cpiBusiness2:
        result = Controller.getInstance().getDictionary().getPhrase(
            "table_headings_business2");
        break;
      case ContactItem.ContactPhoneIndexes.cpiHome1:
        result = Controller.getInstance().getDictionary().getPhrase(
            "table_headings_home1");
        break;
      case ContactItem.ContactPhoneIndexes.cpiHome2:
        result = Controller.getInstance().getDictionary().getPhrase(
            "table_headings_home2");
        break;
      case ContactItem.ContactPhoneIndexes.cpiMobile:
        result = Controller.getInstance().getDictionary().getPhrase(
            "table_headings_mobile");
        break;
      case ContactItem.ContactPhoneIndexes.cpiAssistant:
        result = Controller.getInstance().getDictionary().getPhrase(
            "setup_forwarding_destinationAssistant");
        break;
      case ContactItem.ContactPhoneIndexes.cpiCompany:
        result = Controller.getInstance().getDictionary().getPhrase(
            "table_headings_company");
        break;
      case ContactItem.ContactPhoneIndexes.cpiPager:
        result = "Pager";
        break;
      case ContactItem.ContactPhoneIndexes.cpiHomeFax:
        result = "HomeFax";
        break;
      case ContactItem.ContactPhoneIndexes.cpiXmppID:
        result = "XMPP";
        break;
      case ContactItem.ContactPhoneIndexes.cpiEmail:
        result = "Email";
        break;
      default:
        result = "";
        break;
    }

    // Tests the trimmed label, so a label ending in a colon plus trailing spaces keeps the spaces
    // and gets no second colon.
    if (!result.trim().endsWith(":")) {
      result += ":";
    }
    result += phoneNumber.getPhoneNumber().getDisplayNumber();

    return result;
  }

  /**
   * Measures the height of the text wrapped at width, using the graphics context's font render
   * context and summing ascent, descent and leading for each line. Each += truncates the float sum
   * to int, so fractional line metrics are dropped at every step. The rectangle keeps the given
   * width and sits at the origin.
   */
  public static java.awt.Rectangle getTextRectangle(String text, int width,
      Graphics2D g2d) {
    int drawPosY = 0;
    AttributedString as = new AttributedString(text);

    // Create a new LineBreakMeasurer from the paragraph.
    int paragraphStart = as.getIterator().getBeginIndex();
    int paragraphEnd = as.getIterator().getEndIndex();
    FontRenderContext frc = g2d.getFontRenderContext();
    LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(as.getIterator(),
        frc);
    lineMeasurer.setPosition(paragraphStart);

    // Get lines from lineMeasurer until the entire
    // paragraph has been measured.
    while (lineMeasurer.getPosition() < paragraphEnd) {
      // Retrieve next layout.
      TextLayout layout = lineMeasurer.nextLayout(width);
      drawPosY += layout.getAscent();
      drawPosY += layout.getDescent() + layout.getLeading();
    }

    Rectangle rect = new Rectangle();
    rect.x = 0;
    rect.y = 0;
    rect.width = width;
    rect.height = drawPosY;
    return rect;
  }

  /**
   * @param index int
   * @return ImageIcon
   */
  public static ImageIcon getPhoneNumberIcon(int index) {
    // Fills the cache on first use from Skin icon keys, each scaled so its longer side is 16. A
    // missing key leaves a null entry.
    if (phoneNumberIcons == null) {
      phoneNumberIcons = new ImageIcon[] {
          ScaleImage( (ImageIcon) UIManager.get("Skin.program_phone_key"), 16),
          ScaleImage( (ImageIcon) UIManager.get("Skin.iconContactBusiness1"), 16),
          ScaleImage( (ImageIcon) UIManager.get("Skin.iconContactBusiness2"), 16),
          ScaleImage( (ImageIcon) UIManager.get("Skin.iconContactHome1"), 16),
          ScaleImage( (ImageIcon) UIManager.get("Skin.iconContactHome2"), 16),
          ScaleImage( (ImageIcon) UIManager.get("Skin.iconContactMobile"), 16),
          ScaleImage( (ImageIcon) UIManager.get("Skin.VoiceMail.PlayPhone"), 16)
      };
    }
    // The extension, business, home and mobile indexes map to entries 0 to 5. Any other index,
    // including pager, fax and email, gets entry 6.
    if (index == ContactItem.ContactPhoneIndexes.cpiExtension) {
      return phoneNumberIcons[0];
    } else if (index == ContactItem.ContactPhoneIndexes.cpiBusiness1) {
      return phoneNumberIcons[1];
    } else if (index == ContactItem.ContactPhoneIndexes.cpiBusiness2) {
      return phoneNumberIcons[2];
    } else if (index == ContactItem.ContactPhoneIndexes.cpiHome1) {
      return phoneNumberIcons[3];
    } else if (index == ContactItem.ContactPhoneIndexes.cpiHome2) {
      return phoneNumberIcons[4];
    } else if (index == ContactItem.ContactPhoneIndexes.cpiMobile) {
      return phoneNumberIcons[5];
    } else {
      return phoneNumberIcons[6];
    }
  }

  /**
   * Draws the icon into an ARGB copy, scales that copy so its longer side equals size, and blurs
   * the scaled copy. The kernel's bottom row carries a tenth of the weight, so the weights sum to
   * 6/9 + 3/90 = 0.7 and channel sums come out at about 70 percent. ConvolveOp's default edge
   * handling zero-fills the one-pixel border.
   */
  public static ImageIcon getBlurBgImage(ImageIcon original, int size) {
    ImageIcon result = null;

    BufferedImage imgOld = new BufferedImage(original.getIconWidth(),
                                             original.getIconHeight(),
                                             BufferedImage.TYPE_INT_ARGB);
    Graphics gOld = imgOld.getGraphics();
    gOld.drawImage(original.getImage(), 0, 0, null);

    BufferedImage imgScaled = new BufferedImage(size, size,
                                                BufferedImage.TYPE_INT_ARGB);

    BufferedImage img = new BufferedImage(size, size,
                                          BufferedImage.TYPE_INT_ARGB);

    AffineTransform at = new AffineTransform();
    int larger = original.getIconWidth() > original.getIconHeight() ?
        original.getIconWidth() : original.getIconHeight();
    double rate = 1.0 * size / larger;
    at.scale(rate, rate);

    AffineTransformOp scaleOp = new AffineTransformOp(at,
        AffineTransformOp.TYPE_BILINEAR);
    imgScaled = scaleOp.filter(imgOld, imgScaled);

    float ninth = 1.0f / 9.0f;
    float[] blurKernel = {
        ninth, ninth, ninth,
        ninth, ninth, ninth,
        ninth / 10, ninth / 10, ninth / 10};

    BufferedImageOp blur = new ConvolveOp( (new Kernel(3, 3, blurKernel)));
    img = blur.filter(imgScaled, img);
    Graphics gNew = img.getGraphics();
    // The original is drawn back centred at its own size. When it is larger than size, the offsets
    // are negative and it is clipped.
    gNew.drawImage(imgOld, (size - original.getIconWidth()) / 2,
                   (size - original.getIconHeight()) / 2, null);

    result = new ImageIcon(img);
    return result;
  }

  /**
   * Draws the icon at 70 percent opacity onto a transparent canvas, then converts it to gray into
   * a new destination that ColorConvertOp creates.
   */
  public static ImageIcon getDisabledImage(ImageIcon original) {
    BufferedImage img = new BufferedImage(original.getIconWidth(),
                                          original.getIconHeight(),
                                          BufferedImage.TYPE_INT_ARGB);
    Graphics2D gi = (Graphics2D) img.getGraphics();
    AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .7f);
    gi.setComposite(ac);
    gi.drawImage(original.getImage(), 0, 0, null);
    ColorConvertOp op = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.
        CS_GRAY), null);
    BufferedImage grayImage = op.filter(img, null);
    gi.dispose();
    return new ImageIcon(grayImage);
  }

  /**
   * Same as getDisabledImage, but at 20 percent opacity, giving a much fainter gray copy.
   */
  public static ImageIcon getSFGFavImage(ImageIcon original) {
    BufferedImage img = new BufferedImage(original.getIconWidth(),
                                          original.getIconHeight(),
                                          BufferedImage.TYPE_INT_ARGB);
    Graphics2D gi = (Graphics2D) img.getGraphics();
    AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .2f);
    gi.setComposite(ac);
    gi.drawImage(original.getImage(), 0, 0, null);
    ColorConvertOp op = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.
        CS_GRAY), null);
    BufferedImage grayImage = op.filter(img, null);
    gi.dispose();
    return new ImageIcon(grayImage);
  }

  /**
     * @param original ImageIcon
     * @return ImageIcon
     */
  public static ImageIcon getShadeImage(ImageIcon original) {
    // Turns the icon into a gray silhouette. Pixels whose red, green and blue all exceed 204
    // become fully transparent; every other pixel gets its own alpha in all four channels.
    // Example: opaque red becomes opaque white (255,255,255,255), and an edge pixel with alpha 128
    // becomes gray 128 at alpha 128.
    BufferedImage imgOld = new BufferedImage(original.getIconWidth(),
                                             original.getIconHeight(),
                                             BufferedImage.TYPE_INT_ARGB);
    Graphics oldG = imgOld.getGraphics();
    oldG.drawImage(original.getImage(), 0, 0, null);

    oldG.dispose();

    BufferedImage img = new BufferedImage(original.getIconWidth(),
                                          original.getIconHeight(),
                                          BufferedImage.TYPE_INT_ARGB);
    Graphics g = img.getGraphics();
    for (int i = 0; i < original.getIconWidth(); i++) {
      for (int j = 0; j < original.getIconHeight(); j++) {
        int color = imgOld.getRGB(i, j);
        // Unpacks the ARGB int. Alpha is masked after the arithmetic shift, so the sign bit does
        // not leak into it.
        int alpha = (color >> 24) & 0xff;
        int red = ( (color & 0x00ff0000) >> 16);
        int green = (color & 0x0000ff00) >> 8;
        int blue = color & 0x000000ff;
        int newR, newG, newB, newA;
        if (red > 204 && green > 204 && blue > 204) {
          newR = 0;
          newG = 0;
          newB = 0;
          newA = 0;
        } else {
          newR = alpha;
          newG = alpha;
          newB = alpha;
          newA = alpha;
        }

        // Re-packs the four channels as ARGB, masking each to 8 bits before shifting.
        int argb = 0;
        argb += (newA & 0xff) << 24;
        argb += (newR & 0xff) << 16;
        argb += (newG & 0xff) << 8;
        argb += (newB & 0xff);
        img.setRGB(i, j, argb);
      }

    }

    g.dispose();
    return new ImageIcon(img);
  }

  /**
     * @param original ImageIcon
     * @return ImageIcon
     */
  public static ImageIcon getWhiteImage(ImageIcon original) {
    // Every pixel with any opacity becomes opaque white, and fully transparent pixels are copied
    // unchanged, giving a white silhouette. Example: a pixel with alpha 10 becomes 0xFFFFFFFF.
    BufferedImage imgOld = new BufferedImage(original.getIconWidth(),
                                             original.getIconHeight(),
                                             BufferedImage.TYPE_INT_ARGB);
    Graphics oldG = imgOld.getGraphics();
    oldG.drawImage(original.getImage(), 0, 0, null);

    oldG.dispose();

    BufferedImage img = new BufferedImage(original.getIconWidth(),
                                          original.getIconHeight(),
                                          BufferedImage.TYPE_INT_ARGB);
    Graphics g = img.getGraphics();
    for (int i = 0; i < original.getIconWidth(); i++) {
      for (int j = 0; j < original.getIconHeight(); j++) {
        int color = imgOld.getRGB(i, j);
        int alpha = (color >> 24) & 0xff;
        int red = ( (color & 0x00ff0000) >> 16);
        int green = (color & 0x0000ff00) >> 8;
        int blue = color & 0x000000ff;
        int newR, newG, newB, newA;
        if (alpha == 0) {
          newR = red;
          newG = green;
          newB = blue;
          newA = alpha;
        } else {
          newR = 255;
          newG = 255;
          newB = 255;
          newA = 255;
        }

        int argb = 0;
        argb += (newA & 0xff) << 24;
        argb += (newR & 0xff) << 16;
        argb += (newG & 0xff) << 8;
        argb += (newB & 0xff);
        img.setRGB(i, j, argb);
      }

    }

    g.dispose();
    return new ImageIcon(img);
  }

  public static long getHWnd(JDialog f) {
    // A dialog without a peer (not yet displayable) returns 0, as does any platform but Windows.
    // Any failure of the native look-up is caught and also returns 0.
    if (!f.isDisplayable() || !System.getProperty("os.name").toLowerCase().contains("windows")) {
      return 0;
    }

    try {
      // JNA looks up the handle of the dialog's native window.
      return Native.getComponentID(f);
    } catch (Throwable ex) {
      ex.printStackTrace();
      return 0;
    }

  }

}
