/*
 * Shows web help pages for the application. A fixed table maps integer help codes to page file
 * names, and a second table, filled through registerComp, maps component names to help codes. The
 * single instance listens to every key event in the application. When F1 is pressed it walks from
 * the focused component up through its parents to the first name that has a registered code.
 * showHelp then builds a URL from the server host address, a dictionary phrase chosen by the
 * branding setting in the database, and the page file name, and opens that URL with an
 * operating-system command.
 */
package evralio.vsl.ui.contexthelp;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JTabbedPane;

public class HelpManager implements AWTEventListener
{
  /**
   * Each code is a key of htbKeyPage; showHelp falls back to the page of hcPrimaryHelp for any
   * code that has no entry there.
   */
  public static final Integer hcPrimaryHelp = new Integer(0);
  public static final Integer hcSetup = new Integer(100);
  public static final Integer hcSetupPersonalDetails = new Integer(101);
  public static final Integer hcSetupPreferences = new Integer(102);
  public static final Integer hcSetupThemes = new Integer(103);
  public static final Integer hcSetupOutlook = new Integer(104);
  public static final Integer hcSetupOutlookCTISetup = new Integer(105);
  public static final Integer hcSetupAppearance = new Integer(106);
  public static final Integer hcSetupNotify = new Integer(107);
  public static final Integer hcSetupSecurity = new Integer(108);
  public static final Integer hcSetupMiscellanoues = new Integer(109);
  public static final Integer hcSetupDesktopDialling = new Integer(110);
  public static final Integer hcSetupForwardingDestinations = new Integer(111);
  public static final Integer hcSetupRulesEngine = new Integer(112);
  public static final Integer hcSetupNotifications = new Integer(113);
  public static final Integer hcSetupProfiles = new Integer(114);
  public static final Integer hcSetupTroubleShoot = new Integer(115);

  public static final Integer hcToolBarCallControl = new Integer(200);
  public static final Integer hcToolBarPresence = new Integer(201);
  /**
   * Holds the same value 201 as hcToolBarPresence, and Hashtable compares keys with equals, so
   * both constants look up the same single entry.
   */
  public static final Integer hcToolBarONS = new Integer(201);

  public static final Integer hcVisualThemes = new Integer(300);
  public static final Integer hcInstantMessaging = new Integer(350);
  public static final Integer hcOutlookIntegration = new Integer(400);
  public static final Integer hcOutlookDialling = new Integer(450);
  public static final Integer hcSetupMessaging = new Integer(500);
  public static final Integer hcNotificationPops = new Integer(501);

  public static final Integer hcInitialStartup = new Integer(550);
  public static final Integer hcFavorites = new Integer(600);
  public static final Integer hcCallsJournal = new Integer(650);
  public static final Integer hcVoiceMail = new Integer(700);
  public static final Integer hcFaxMessages = new Integer(750);
  public static final Integer hcDirectories = new Integer(800);
  public static final Integer hcExternalDirectory = new Integer(850);
  public static final Integer hcInternalDirectory = new Integer(900);

  public static final Integer hcConferenceModule = new Integer(950);
  public static final Integer hcConferenceAdHoc = new Integer(951);
  public static final Integer hcConferenceMeetMe = new Integer(952);

  /**
   * Maps help code to page file name. It is filled once by the static block below and only read
   * afterwards; several codes share one page.
   */
  private static final Hashtable<Integer, String> htbKeyPage = new Hashtable<Integer, String>();

  static
  {
    htbKeyPage.put(hcPrimaryHelp, "index.htm");
    htbKeyPage.put(hcSetup, "common_config.html");
    htbKeyPage.put(hcSetupPersonalDetails, "common_config2.html");
    htbKeyPage.put(hcSetupPreferences, "common_config3.html");

    htbKeyPage.put(hcSetupThemes, "common_config4.html");
    htbKeyPage.put(hcSetupOutlook, "common_config5.html");
    htbKeyPage.put(hcSetupOutlookCTISetup, "common_config6.html");
    htbKeyPage.put(hcSetupAppearance, "common_config7.html");

    htbKeyPage.put(hcSetupNotify, "common_config.html");
    htbKeyPage.put(hcSetupSecurity, "common_config9.html");
    htbKeyPage.put(hcSetupMiscellanoues, "common_config10.html");
    htbKeyPage.put(hcSetupDesktopDialling, "common_config11.html");

    htbKeyPage.put(hcSetupForwardingDestinations, "common_config12.html");
    htbKeyPage.put(hcSetupRulesEngine, "common_config12.html");
    htbKeyPage.put(hcSetupNotifications, "common_config13.html");
    htbKeyPage.put(hcSetupProfiles, "common_config14.html");

    htbKeyPage.put(hcSetupTroubleShoot, "common_config15.html");
    htbKeyPage.put(hcSetupMessaging, "common_functions6.html");

    htbKeyPage.put(hcToolBarCallControl, "common_functions2.html");
    htbKeyPage.put(hcToolBarPresence, "common_functions3.html");
    htbKeyPage.put(hcToolBarONS, "common_functions3.html");

    htbKeyPage.put(hcVisualThemes, "common_functions4.html");
    htbKeyPage.put(hcInstantMessaging, "common_functions6.html");
    htbKeyPage.put(hcOutlookIntegration, "common_functions7.html");
    htbKeyPage.put(hcOutlookDialling, "common_functions8.html");

    htbKeyPage.put(hcNotificationPops, "common_functions9.html");
    htbKeyPage.put(hcInitialStartup, "common_intro2.html");
    htbKeyPage.put(hcFavorites, "common_mainwindow2.html");
    htbKeyPage.put(hcCallsJournal, "common_mainwindow3.html");

    htbKeyPage.put(hcVoiceMail, "common_mainwindow4.html");
    htbKeyPage.put(hcFaxMessages, "common_mainwindow5.html");
    htbKeyPage.put(hcDirectories, "common_mainwindow6.html");
    htbKeyPage.put(hcExternalDirectory, "common_mainwindow8.html");

    htbKeyPage.put(hcInternalDirectory, "common_mainwindow9.html");
    htbKeyPage.put(hcConferenceModule, "common_mainwindow10.html");
    htbKeyPage.put(hcConferenceAdHoc, "common_mainwindow11.html");
    htbKeyPage.put(hcConferenceMeetMe, "common_mainwindow12.html");
  }

  /**
   * Created by the first getInstance call, and that call also registers the global key listener.
   */
  private static HelpManager instance = null;
  /**
   * Maps component name to help code. A second registerComp call with the same name replaces the
   * earlier code.
   */
  private static Hashtable<String, Integer> htbNameKey = new Hashtable<String, Integer>();

  public boolean isEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  /**
   * When false, eventDispatched ignores every event, so F1 opens nothing; showHelp can still be
   * called directly.
   */
  private boolean enabled = true;

  public static HelpManager getInstance()
  {
    if (instance == null)
    {
      instance = new HelpManager();
    }
    return instance;
  }

  private HelpManager()
  {
    // KEY_EVENT_MASK routes every key event from every window of the application through
    // eventDispatched.
    Toolkit.getDefaultToolkit().addAWTEventListener((this), AWTEvent.KEY_EVENT_MASK);
  }

  /**
   * Picks the page name first, so code 111 gives common_config12.html and an unknown code gives
   * index.htm. The database branding value then chooses the path phrase.
   */
  public void showHelp(Integer helpCode)
  {
    System.out.println("HELP CODE:" + helpCode);
    // The cf_param_value of this row selects the dictionary phrase: "0" gives web_help, "1" gives
    // web_help_tcom and "9" gives help. Any other value, or no row, leaves strURI empty.
    String sql = "SELECT * FROM tblconfig WHERE cf_param_name='system_branding'";

    String strURI = "";

    String fileName = htbKeyPage.get(hcPrimaryHelp).toString();
    if (htbKeyPage.get(helpCode) != null)
    {
      fileName = htbKeyPage.get(helpCode).toString();
    }
    // Any failure in the database read or the lookups is only printed, so the default path below
    // still runs.
    try
    {
      IResultSet result = Controller.getInstance().getDatabase().getRS(sql);

      if (result.next())
      {
        if (result.getString("cf_param_value").equals("0"))
        {
          strURI = Controller.getInstance().getConnection().getServerAddress()
                  .getHostAddress()
                  + Controller.getInstance().getDictionary().getPhrase(
                          "web_help")
                  + fileName;
        } else if (result.getString("cf_param_value").equals("1"))
        {
          strURI = Controller.getInstance().getConnection().getServerAddress()
                  .getHostAddress()
                  + Controller.getInstance().getDictionary().getPhrase(
                          "web_help_tcom")
                  + fileName;
        } else if (result.getString("cf_param_value").equals("9"))
        {
          strURI = Controller.getInstance().getConnection().getServerAddress()
                  .getHostAddress()
                  + Controller.getInstance().getDictionary().getPhrase("help")
                  + fileName;
        }
      } else
      {
        if (!Versions.newFeatures)
        {

        } else
        {

        }
      }
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }

    try
    {
      // An empty strURI means no branding value matched. The URI is then host address + web_help
      // phrase + file name.
      if (strURI.length() == 0)
        strURI = Controller.getInstance().getConnection().getServerAddress().getHostAddress()
                + Controller.getInstance().getDictionary().getPhrase("web_help") + fileName;

      // String.replace changes every occurrence of "myportal" in the URI, not just the first.
      if (Application.getInstance().getClientSettings().getInt("logintype") == 3)
        strURI = strURI.replace("myportal", "myattendant");

      // Spaces are encoded before exec, because Runtime.exec with a single string splits the
      // command at whitespace. The Java literal gives the prefix https:\\, and slashes become
      // backslashes, so "h/p a.html" becomes "https:\\h\p%20a.html".
      strURI = "https:\\\\" + strURI.replace(" ", "%20").replace("/", "\\");
      String cmd = "";
      if (Versions.mac)
      {
        cmd = "open " + strURI.replace("\\", "/");
      } else
      {
        // On other systems, url.dll's FileProtocolHandler hands the URI to the default handler for
        // its scheme.
        cmd = "rundll32 url.dll,FileProtocolHandler " + strURI;
      }
      Controller.getInstance().getLogger().LogStandard(this.getClass(), "showHelp",
              "OPEN LINK:" + strURI);

      // exec starts the process without waiting for it, so the next log line means the command
      // launched, not that the page loaded. Only an IOException from launching is caught here.
      Runtime.getRuntime().exec(cmd);
      Controller.getInstance().getLogger().LogStandard(this.getClass(), "showHelp",
              "OPEN LINK:" + strURI + " opened!");

    } catch (IOException e)
    {
      Controller.getInstance().getLogger().LogException(e);

    }
  }

  /**
   * compName must equal Component.getName() of the component, or of one of its ancestors, for F1
   * to find this code.
   */
  public void registerComp(String compName, Integer helpCode)
  {
    htbNameKey.put(compName, helpCode);
  }

  @Override
  public void eventDispatched(AWTEvent evt)
  {
    if (!enabled)
      return;
    if (evt instanceof KeyEvent)
    {
      KeyEvent keyEvt = (KeyEvent) evt;
      if (keyEvt.getID() == KeyEvent.KEY_PRESSED)
      {
        if (keyEvt.getKeyCode() == KeyEvent.VK_F1)
        {
          if (evt.getSource() instanceof JTabbedPane)
          {
            JTabbedPane tab = (JTabbedPane) evt.getSource();
            // getSelectedComponent returns null when the pane has no tabs. findCodeByComp then
            // returns -1, and the primary page is shown.
            Integer code = findCodeByComp(tab.getSelectedComponent());
            if (code.intValue() != -1)
            {
              showHelp(code);
            } else
            {
              showHelp(hcPrimaryHelp);
            }
          } else if (evt.getSource() instanceof Component)
          {
            Component comp = (Component) evt.getSource();
            Integer code = findCodeByComp(comp);
            if (code.intValue() != -1)
            {
              showHelp(code);
            } else
            {
              showHelp(hcPrimaryHelp);
            }
          }
        }
      }
    }
  }

  /**
   * Returns the code of the innermost named, registered component on the parent chain, or -1 if
   * there is none. For example, an unnamed field inside a panel registered as 114 yields 114.
   */
  private Integer findCodeByComp(Component comp)
  {
    Integer result = new Integer(-1);
    while (comp != null)
    {

      if (comp.getName() != null && htbNameKey.get(comp.getName()) != null)
      {
        result = htbNameKey.get(comp.getName());
        break;
      } else
      {
        // getParent returns a Container, which is a Component, so this test fails only on null.
        // The walk therefore ends at the top-level window.
        if (comp.getParent() instanceof Component)
        {
          comp = comp.getParent();
        } else break;
      }

    }
    return result;
  }
}
