/*
 * Turns key presses into telephony and window hotkeys. The constructor fills a static table from
 * function code to HotKeyAction, then loads the local user's table from key name to function code
 * out of the database. eventDispatched builds a key name such as "F5" or "NUM 3" from each key
 * press, looks up its function code and runs the matching action. actionPerformed does the same
 * for action command strings. Both tables are static and shared by every instance, and the static
 * helpers reach actions through them. Those helpers therefore do nothing until a listener has been
 * constructed.
 */
package evralio.vsl.ui.keyshortcuts;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.ui.contexthelp.HelpManager;
import evralio.vsl.ui.keyshortcuts.keyactions.AnswerReleaseKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.BTransferKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.DialKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.ExternalDirectoryAction;
import evralio.vsl.ui.keyshortcuts.keyactions.HelpKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.HoldUnholdKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.HotKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.InternalDirectoryKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.MessageCenterKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.ParkKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.RecordKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.SearchKeyAction;
import evralio.vsl.ui.keyshortcuts.keyactions.SetupKeyAction;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class KeyShortCutListener implements AWTEventListener, ActionListener
{

  private boolean enabled = true;

  /**
   * Filled only by the constructor, so it stays empty until the first instance exists. Each new
   * instance replaces every action with a fresh object.
   */
  private static Hashtable<Integer, HotKeyAction> functionActionMap = new Hashtable<Integer, HotKeyAction>();

  /**
   * Holds only names taken from functionKeys and padKeys, so letters, digits and modified F-keys
   * built in eventDispatched find no function here.
   */
  private static Hashtable<String, Integer> keyFunctionMap = new Hashtable<String, Integer>();

  /**
   * Indexed by the number stored in the user config. Index 0, "NONE", marks an unassigned slot,
   * and eventDispatched never builds that name, so unassigned slots never fire.
   */
  private static String[] functionKeys =
  {"NONE", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12"};
  private static String[] padKeys =
  {"NONE", "NUM 0", "NUM 1", "NUM 2", "NUM 3", "NUM 4", "NUM 5", "NUM 6", "NUM 7", "NUM 8",
      "NUM 9", "NUM /", "NUM -", "NUM +", "NUM DEL", "NUM *"};

  public KeyShortCutListener()
  {
    functionActionMap.put(new Integer(HotKeyAction.KEY_HELP), new HelpKeyAction());
    functionActionMap.put(new Integer(HotKeyAction.KEY_SETUP), new SetupKeyAction());
    functionActionMap.put(new Integer(HotKeyAction.KEY_INTERNAL_DIRECTORY), new InternalDirectoryKeyAction());
    functionActionMap.put(new Integer(HotKeyAction.KEY_EXTERNAL_DIRECTORY), new ExternalDirectoryAction());
    functionActionMap.put(new Integer(HotKeyAction.KEY_SEARCH_DIRECTORY), new SearchKeyAction());
    functionActionMap.put(new Integer(HotKeyAction.KEY_ANSWER_RELEASE), new AnswerReleaseKeyAction());
    functionActionMap.put(new Integer(HotKeyAction.KEY_HOLD_UNHOLD), new HoldUnholdKeyAction());
    functionActionMap.put(new Integer(HotKeyAction.KEY_BTRANSFER), new BTransferKeyAction());
    functionActionMap.put(new Integer(HotKeyAction.KEY_PARK), new ParkKeyAction());
    functionActionMap.put(new Integer(HotKeyAction.KEY_MSG_CENTER), new MessageCenterKeyAction());
    functionActionMap.put(new Integer(HotKeyAction.KEY_DIAL), new DialKeyAction());
    functionActionMap.put(new Integer(HotKeyAction.KEY_RECORD), new RecordKeyAction());

    loadMapping();

  }

  /**
   * Needs a known local user. Without one it logs a warning and returns before clearing, so the
   * previous mapping stays in force.
   */
  public void loadMapping()
  {
    int userID = -1;
    if (Controller.getInstance().getUserManager() != null
            && Controller.getInstance().getUserManager().getLocalUser() != null)
    {
      userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
    }
    if (userID == -1)
    {
      Controller.getInstance().getLogger().LogWarning(this.getClass(), "loadMapping",
              "Unknown Local User!");
      return;
    }

    try
    {
      // Expects 24 values split on ">>>>". Slots 0 to 11 index functionKeys and slots 12 to 23
      // index padKeys, and the slot position (less 12 for pad slots) is the function code. For
      // example, slot 3 = "5" maps "F5" to 3, and slot 15 = "2" maps "NUM 1" to 3.
      Vector<String> vctMapping = Controller.getInstance().getDatabase().getUserConfigVector(userID,
              124, ">>>>");
      // Cleared before the size check, so a vector of any other size leaves every hotkey unmapped.
      keyFunctionMap.clear();
      if (vctMapping.size() == 24)
      {
        int keyIndex;
        for (int i = 0; i <= 11; i++)
        {// Function Keys
          // A non-numeric or out-of-range value throws, and the catch below keeps only the entries
          // added up to that point.
          keyIndex = Integer.parseInt(vctMapping.get(i));
          keyFunctionMap.put(functionKeys[keyIndex], i);
        }
        for (int i = 12; i <= 23; i++)
        {// Num Keys
          keyIndex = Integer.parseInt(vctMapping.get(i));
          keyFunctionMap.put(padKeys[keyIndex], (i - 12));
        }
      }
    } catch (Exception ex)
    {
      Controller.getInstance().getLogger().LogException(ex);
    }

  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  /**
   * Inside a JTextField only action keys such as F-keys pass, so typing letters, digits or keypad
   * numbers into a field triggers no hotkey.
   */
  public void eventDispatched(AWTEvent evt)
  {
    if (!enabled)
      return;
    if (evt instanceof KeyEvent)
    {
      if (evt.getSource() instanceof JTextField)
      {
        if (!((KeyEvent) evt).isActionKey())
        {
          return;
        }
      }

      // This branch does not check the event ID, so it runs on both press and release. Afterwards
      // the event continues into normal processing.
      if (Versions.testmode)
      {
        KeyEvent keyEvt = (KeyEvent) evt;
        if (keyEvt.getKeyCode() == KeyEvent.VK_F1)
        {
          (Application.getInstance()).getMainWindow().showCallsJournal();
        } else if (keyEvt.getKeyCode() == KeyEvent.VK_F2)
        {
          (Application.getInstance()).getMainWindow().showVoiceMail();
        } else if (keyEvt.getKeyCode() == KeyEvent.VK_F3)
        {
          (Application.getInstance()).getMainWindow().showFax();
        } else if (keyEvt.getKeyCode() == KeyEvent.VK_F5)
        {

        }
      }

      KeyEvent keyEvt = (KeyEvent) evt;
      String key = "";
      if (keyEvt.getID() == KeyEvent.KEY_PRESSED)
      {
        // Escape hides the dialog that contains a JComponent source and stops there. For any other
        // source it matches no key below and does nothing.
        if (keyEvt.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
          if (keyEvt.getSource() instanceof JComponent)
          {
            JComponent comp = (JComponent) keyEvt.getSource();
            if (GraphicsTools.getRootDialog(comp) != null)
              GraphicsTools.getRootDialog(comp).setVisible(false);
            return;
          }
        }

        if ((keyEvt.getKeyCode() >= KeyEvent.VK_F1 && keyEvt.getKeyCode() <= KeyEvent.VK_F12)
                || (keyEvt.getKeyCode() >= KeyEvent.VK_A && keyEvt.getKeyCode() <= KeyEvent.VK_Z)
                || (keyEvt.getKeyCode() >= KeyEvent.VK_0 && keyEvt.getKeyCode() <= KeyEvent.VK_9)
                || (keyEvt.getKeyCode() >= KeyEvent.VK_NUMPAD0 && keyEvt.getKeyCode() <= KeyEvent.VK_NUMPAD9)
                || (keyEvt.getKeyCode() == KeyEvent.VK_DIVIDE)
                | (keyEvt.getKeyCode() == KeyEvent.VK_SUBTRACT)
                || (keyEvt.getKeyCode() == KeyEvent.VK_ADD)
                || (keyEvt.getKeyCode() == KeyEvent.VK_DELETE)
                || keyEvt.getKeyCode() == KeyEvent.VK_MULTIPLY)
        {

          // F-keys are numbered from 1 (VK_F5 gives 5); letters and digits are offsets from VK_A
          // and VK_0. Adding the offset back rebuilds the character, because VK_A to VK_Z and VK_0
          // to VK_9 equal their ASCII codes.
          int num = 0;
          if (keyEvt.getKeyCode() >= KeyEvent.VK_F1 && keyEvt.getKeyCode() <= KeyEvent.VK_F12)
          {
            num = keyEvt.getKeyCode() - KeyEvent.VK_F1 + 1;
          } else if (keyEvt.getKeyCode() >= KeyEvent.VK_A
                  && keyEvt.getKeyCode() <= KeyEvent.VK_Z)
            num = keyEvt.getKeyCode() - KeyEvent.VK_A;
          else if (keyEvt.getKeyCode() >= KeyEvent.VK_0
                  && keyEvt.getKeyCode() <= KeyEvent.VK_9)
            num = keyEvt.getKeyCode() - KeyEvent.VK_0;

          // Modifiers are always written in the order Ctrl, Alt, Shift, joined by "+", so
          // Ctrl+Shift+F5 gives "Ctrl+Shift+F5".
          if (keyEvt.isControlDown())
          {
            if (key.length() == 0)
            {
              key = key + "Ctrl";
            } else
            {
              key = key + "+Ctrl";
            }
          }
          if (keyEvt.isAltDown())
          {
            if (key.length() == 0)
            {
              key = key + "Alt";
            } else
            {
              key = key + "+Alt";
            }
          }

          if (keyEvt.isShiftDown())
          {
            if (key.length() == 0)
            {
              key = key + "Shift";
            } else
            {
              key = key + "+Shift";
            }
          }

          if (keyEvt.getKeyCode() >= KeyEvent.VK_F1 && keyEvt.getKeyCode() <= KeyEvent.VK_F12)
          {
            if (key.length() == 0)
              key = key + "F" + num;
            else
              key = key + "+F" + num;

          } else if (keyEvt.getKeyCode() >= KeyEvent.VK_A
                  && keyEvt.getKeyCode() <= KeyEvent.VK_Z)
          {
            if (key.length() == 0)
              key = key + Character.toString((char) (KeyEvent.VK_A + num));
            else
              key = key + "+" + Character.toString((char) (KeyEvent.VK_A + num));
          } else if (keyEvt.getKeyCode() >= KeyEvent.VK_0
                  && keyEvt.getKeyCode() <= KeyEvent.VK_9)
          {
            if (key.length() == 0)
              key = key + Character.toString((char) (KeyEvent.VK_0 + num));
            else
              key = key + "+" + Character.toString((char) (KeyEvent.VK_0 + num));
          } else if ((keyEvt.getKeyCode() >= KeyEvent.VK_NUMPAD0)
                  && keyEvt.getKeyCode() <= KeyEvent.VK_NUMPAD9)
          {
            // Keypad keys overwrite key, dropping any modifier prefix, so Ctrl+NUMPAD7 still gives
            // "NUM 7".
            key = "NUM " + (keyEvt.getKeyCode() - KeyEvent.VK_NUMPAD0);
          } else if (keyEvt.getKeyCode() == KeyEvent.VK_DIVIDE)
            key = "NUM /";
          else if (keyEvt.getKeyCode() == KeyEvent.VK_SUBTRACT)
            key = "NUM -";
          else if (keyEvt.getKeyCode() == KeyEvent.VK_ADD)
            key = "NUM +";
          else if (keyEvt.getKeyCode() == KeyEvent.VK_DELETE)
            key = "NUM DEL";
          else if (keyEvt.getKeyCode() == KeyEvent.VK_MULTIPLY)
            key = "NUM *";

          boolean processed = false;
          if (!processed)
          {
            // F1 is left to HelpManager's own listener.
            if (!key.equals("F1"))
            {

              // No hotkeys run in MyPortalMainWindow, or while the toolbar's DTMF pad is shown.
              if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow)
                return;

              if (Application.getInstance().getMainWindow().getToolBar().isDTMFShown())
                return;

              Integer functionCode = keyFunctionMap.get(key);
              if (functionCode != null)
              {
                HotKeyAction action = functionActionMap.get(functionCode);
                // Assumes every mapped function code has an action in functionActionMap; a code
                // without one would fail here.
                action.keyPressed();
                if (key.startsWith("NUM"))
                {
                  // Keypad keys are consumed so they do not also reach the focused component;
                  // F-keys are not consumed.
                  keyEvt.consume();
                }
              }

            }
          }
        }
      }
    }
  }

  /**
   * Walks the calls in order and acts on at most one. The first inbound call in state 1 is
   * answered, calls in state 3 are skipped, and the first call in any other state is released.
   */
  public static void doAnswer()
  {
    CallManager manager = Controller.getInstance().getCallManager();
    for (CallEntry entry : manager.getCalls())
    {
      if (entry.getCallState() == 1 && !entry.isOutboundCall())
      {
        System.out.println("HotKey Ansercall" + entry);

        manager.answerCall(Application.getInstance().getMainWindow(), entry.getConnectionID());
        break;
      } else if (entry.getCallState() == 3)
      {
      } else
      {
        System.out.println("HotKey Terminate" + entry);

        manager.releaseCall(entry.getConnectionID());
        break;
      }
    }
  }

  /**
   * Before any instance exists the map has no entry, so this does nothing.
   */
  public static void showSearch()
  {
    // The cast relies on the constructor storing a SearchKeyAction under KEY_SEARCH_DIRECTORY.
    SearchKeyAction searchAction = (SearchKeyAction) functionActionMap.get(new Integer(HotKeyAction.KEY_SEARCH_DIRECTORY));
    if (searchAction != null)
    {
      searchAction.keyPressed();
    }
  }

  public static void startSearch(String txt)
  {
    SearchKeyAction searchAction = (SearchKeyAction) functionActionMap.get(new Integer(HotKeyAction.KEY_SEARCH_DIRECTORY));
    if (searchAction != null)
    {
      searchAction.startSearch(txt);
    }
  }

  public static void showDialBox()
  {
    // The cast relies on the constructor storing a DialKeyAction under KEY_DIAL.
    DialKeyAction dialKeyAction = (DialKeyAction) functionActionMap.get(new Integer(HotKeyAction.KEY_DIAL));
    if (dialKeyAction != null)
      dialKeyAction.keyPressed();
  }

  public static void hideDialBox()
  {
    DialKeyAction dialKeyAction = (DialKeyAction) functionActionMap.get(new Integer(HotKeyAction.KEY_DIAL));
    if (dialKeyAction != null)
      dialKeyAction.hideDialBox();
  }

  /**
   * Treats the action command as a key name. "F1" opens the primary help page directly, without a
   * component lookup. Other names skip the MyPortal and DTMF checks that eventDispatched applies.
   */
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getActionCommand().equals("F1"))
    {
      HelpManager.getInstance().showHelp(HelpManager.hcPrimaryHelp);
    } else
    {
      Integer functionCode = keyFunctionMap.get(evt.getActionCommand());
      if (functionCode != null)
      {
        HotKeyAction action = functionActionMap.get(functionCode);
        action.keyPressed();
      }
    }

  }
}
