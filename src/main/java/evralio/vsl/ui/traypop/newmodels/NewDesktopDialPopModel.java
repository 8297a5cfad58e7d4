/*
 * Shows a tray popup that counts down and then dials a number, labelled with the number or with
 * the name of a contact found for it. The constructor fills the display arrays and the single tab.
 * It records the start time, registers with the controller's timer and starts an asynchronous
 * contact search. When the search finishes, searchFound passes the match to setContact, which
 * updates the title, top text and image. Each timer tick turns elapsed time into a percentage of
 * dialTimeout and places the call once it reaches 100. Both buttons first call dispose to leave
 * the timer.
 */
package evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.traypop.ITraypopView;
import evralio.vsl.ui.traypop.TraypopList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class NewDesktopDialPopModel extends NewTraypopModel implements AsynSearchable, ITimmerListener
{
  private BtnDialAction dialAction;
  private BtnRejectAction rejectAction;

  /**
   * The number to dial, first taken from the constructor and replaced by updateData(Object).
   */
  private String dailingNumber = "";
  /**
   * Contact matched to the number, or null before a match arrives; getEntry returns it in
   * preference to the number.
   */
  private ContactItem ci = null;

  /**
   * Milliseconds, since timmerFired divides a difference of Date millis by it. With zero, any
   * elapsed time gives an infinite ratio, so the first such tick dials.
   */
  private int dialTimeout = 3000;

  private Date dtStart;
  private int currentProgress = 0;

  public NewDesktopDialPopModel(TraypopList list, String dailingNumber, int dialTimeout)
  {
    super(list);

    this.dailingNumber = dailingNumber;
    this.dialTimeout = dialTimeout;

    // Mode 1 picks the small view in getView and updateUI; 0 is minimized and 2 is large.
    mode = 1;
    priority = 600;
    dialAction = new BtnDialAction();
    rejectAction = new BtnRejectAction();

    imgTitle = GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.NewTraypopDesktopDial"), 32);
    strTitle = dailingNumber;
    showMax = true;
    showClose = true;

    imgMain = (ImageIcon) UIManager.getIcon("defaultContact");

    smallColumns = 1;
    arrSmallText = new String[0];
    arrSmallTextAction = new ActionListener[0];
    arrSmallTextIcons = new ImageIcon[0];
    arrSmallTextFonts = new int[0];

    topColumnMax = 1;
    strTopMax = new String[0];
    arrTopTextFonts = new int[0];
    arrTopTextAction = new ActionListener[0];
    arrTopTextIcons = new ImageIcon[0];

    strBottomMax = new String[0];
    bottomColumnMax = 1;
    arrBottomTextAction = new ActionListener[0];
    arrBottomTextIcons = new ImageIcon[0];
    arrBottomTextFonts = new int[0];

    // One tab with two buttons: index 0 dials, index 1 rejects.
    tabs = new TraypopTab[1];
    tabs[0] = new TraypopTab();
    tabs[0].selected = true;
    tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("desktop_dial");
    tabs[0].buttons = new TraypopButton[2];
    for (int i=0; i < tabs[0].buttons.length; i++)
    {
      tabs[0].buttons[i] = new TraypopButton();
    }

    tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial");
    tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("reject");

    tabs[0].buttons[0].setIcon((ImageIcon) UIManager.getIcon("Skin.NewTraypopAcceptNew"));
    tabs[0].buttons[1].setIcon((ImageIcon) UIManager.getIcon("Skin.NewTraypopRejectNew"));

    tabs[0].buttons[0].callback = dialAction;
    tabs[0].buttons[1].callback = rejectAction;

    // The countdown starts here. updateData(Object) does not reset dtStart, so changing the number
    // keeps the elapsed time.
    dtStart = new Date();
    Controller.getInstance().addTimmerListener(this);


    // Since ci is still null, this call also starts the contact search.
    updateData();

  }

  public void dispose()
  {
    // Unregistering stops timmerFired, and with it the automatic call.
    Controller.getInstance().removeTimmerListener(this);
  }

  public Object getEntry()
  {
    if (ci != null)
    {
      return ci;
    }

    return dailingNumber;
  }

  public void updateData(Object obj)
  {
    if (!(obj instanceof String))
      throw new IllegalArgumentException("obj is not a dialing number");

    dailingNumber = (String) obj;
    ci = null;
    Controller.getInstance().getContactManager().findContactByPhoneAsyn(dailingNumber, this, this);

    updateData();
  }

  public void updateData()
  {

    // With no contact yet, the search is repeated; with one, only its image is refreshed.
    if (ci == null)
    {
      Controller.getInstance().getContactManager().findContactByPhoneAsyn(dailingNumber, this, this);
    }
    else
    {
      updateContactImage();
    }

    arrSmallText = new String[]{dailingNumber, ""};
    arrSmallTextFonts = new int[]{TraypopList.smallviewFontSize, TraypopList.smallviewFontSize};

    // A contact's name is used only if its source is known and the name is not blank. For example,
    // a name of three spaces falls back to the number.
    if (ci!=null &&
        ci.getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN &&
        ci.getContactFullName() != null &&
        ci.getContactFullName().trim().length() > 0)
    {
      strTitle = ci.getContactFullName();
    }
    else
    {
      strTitle = dailingNumber;
    }

    // The second top line is the contact's company, or empty when no contact is set.
    strTopMax = new String[]{strTitle,
                             ci == null ? "" : ci.getContactCompany()};
    arrTopTextFonts = new int[]{TraypopList.bigviewTopFont1, TraypopList.bigviewTopFont2};

    strBottomMax = new String[]{dailingNumber,""};
    arrBottomTextFonts = new int[]{TraypopList.bigviewBottomFont, TraypopList.bigviewBottomFont};

  }

  /**
   * Creates the three views lazily, refreshes the one for the current mode, then notifies the list
   * renderer. A mode outside 0–2 refreshes no view but still notifies the list.
   */
  public void updateUI()
  {
    if (viewSmall == null)
      viewSmall = new TraypopPanelSmallProgress(this);

    if (viewLarge == null)
      viewLarge = new TraypopPanelLargeProgress(this);

    if (viewMinimized == null)
      viewMinimized = new TraypopPanelMinimized(this);

    if (mode == 0)
    {
      viewMinimized.updateView(this);
    }

    if (mode == 1)
    {
      viewSmall.updateView(this);
    }

    if (mode == 2)
    {
      viewLarge.updateView(this);
    }

    list.updateRenderer(this);

  }

  /**
   * Returns null for a mode other than 0, 1 or 2.
   */
  public ITraypopView getView()
  {
    if (viewSmall == null)
      viewSmall = new TraypopPanelSmallProgress(this);

    if (viewLarge == null)
      viewLarge = new TraypopPanelLargeProgress(this);

    if (viewMinimized == null)
      viewMinimized = new TraypopPanelMinimized(this);

    if (mode == 0)
    {
      return viewMinimized;
    }
    else if (mode == 1)
    {
      return viewSmall;
    }
    else if (mode == 2)
    {
      return viewLarge;
    }

    return null;

  }

  /**
   * Updates title, image and top text, but not the small or bottom text. The next updateUI, for
   * example on a timer tick, shows the change.
   */
  public void setContact(ContactItem item)
  {
    ci = item;
    updateContactImage();

    if (item != null &&
        item.getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN &&
        item.getContactFullName() != null &&
        item.getContactFullName().trim().length() > 0)
    {
      strTitle = item.getContactFullName();
    }
    else
    {
      strTitle = dailingNumber;
    }

    strTopMax = new String[]{strTitle,
                             ci == null ? "" : ci.getContactCompany()};
  }

  /**
   * Only internal contacts get a picture, and their entry ID must parse as an int user ID, or
   * parseInt throws. For other sources imgMain keeps its current value.
   */
  private void updateContactImage()
  {
    if (ci != null &&
        ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
    {
      UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
      imgMain = (ImageIcon) ui.getUserImageAsyn(new J2SEImageConveter());

      if (imgMain == null)
      {
        imgMain = (ImageIcon) UIManager.getIcon("defaultContact");
        Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to default");
      } else
      {
        Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to not default");
      }
    }
    return;
  }


  /**
   * Calls dispose before dialing so the countdown cannot dial as well. Any exception is logged,
   * and the steps after it are skipped.
   */
  private class BtnDialAction implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      try
      {
        dispose();
        Controller.getInstance().getCallManager().makeCall(dailingNumber, true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
        Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(NewDesktopDialPopModel.this);
      }
      catch (Exception ex)
      {
        Controller.getInstance().getLogger().LogException(ex);
      }
    }

  }

  private class BtnRejectAction implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      try
      {
        dispose();
        Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(NewDesktopDialPopModel.this);
      }
      catch (Exception ex)
      {
        Controller.getInstance().getLogger().LogException(ex);
      }
    }

  }

  /**
   * key and searchData are not used; only the found contact is applied.
   */
  public void searchFound(Object key, String searchData, ContactItem ci)
  {
    setContact(ci);
  }

  public void timmerFired()
  {
    // Elapsed milliseconds over dialTimeout, times 100. For example, 1500 ms of a 3000 ms timeout
    // gives 0.5 × 100 = 50.
    currentProgress = (int)(((double)(new Date().getTime()-dtStart.getTime())/dialTimeout)*100.0);
    // Once the timeout has run out, the popup takes itself off the tray and dials the number. Only
    // the dial and reject buttons cancel this in time.
    if (currentProgress >= 100)
    {
      Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(this);
      Controller.getInstance().getCallManager().makeCall(dailingNumber, true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
    }
    // Runs on every tick, including the one that dials, so the view shows the new progress.
    updateUI();
  }

  /**
   * Nothing is done; progress keeps measuring from the start time recorded in the constructor.
   */
  public void dateShifted(Date oldDate, Date newDate)
  {
  }

  /**
   * Interval handed to the controller's timer for this listener; the timer defines its unit.
   */
  public int getTimmerInterval()
  {
    return 1;
  }

  public int getCurrentProgress()
  {
    return currentProgress;
  }
}
