/*
 * Builds the fax view, in which five toggle buttons switch a CardLayout among five FaxPanel
 * folders, and two report icons open a date dialog and then a report URL in the browser. The
 * buttons' listeners keep exactly one button selected and show the matching card by name. load
 * refreshes every folder and pushes the first fax count to the main window, and setMode, setFolder
 * and unscribeEvents forward to all folders. When the look and feel supplies the colours, the
 * panel paints a vertical gradient behind its non-opaque children.
 */
package evralio.vsl.ui.myportal.fax;

import com.evralio.lookandfeel.tools.GradiantPainter;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.jni.Browser;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mainwindow.DockingActionPanel;
import evralio.vsl.ui.mainwindow.Floatable;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.myportal.MyPortalMainWindow;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Base64;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ComponentFax extends JPanel implements Floatable
{

  private JToggleButton _tbInbox = null;
  private JToggleButton _tbPlayed = null;
  private JToggleButton _tbDeleted = null;
  private JToggleButton _tbProcessed = null;
  private JToggleButton _tbProcessing = null;

  private JPanel _cardDeck = null;
  private JToolBar _cardController = null;

  /**
   * The first FaxPanel argument is 0 for inbox, 1 read, 2 deleted, 3 processed and 4 processing,
   * the same numbers setFolder and setSelectedTab use.
   */
  private FaxPanel _inboxFax;
  private FaxPanel _readFax;
  private FaxPanel _deletedFax;
  private FaxPanel _processingFax;
  private FaxPanel _processedFax;

  /**
   * Lets the anonymous listeners reach this panel, since inside them this is the listener.
   */
  private JPanel thisPanel = this;

  private SFGLabel lblFaxReportSend;
  private SFGLabel lblFaxReportRecv;

  private long userID;

  private DockingActionPanel dockActionPanel;

  public ComponentFax(long userID, int faxGroupID)
  {
    setName(Controller.getInstance().getDictionary().getPhrase("components_faxes"));
    this.userID = userID;

    _tbInbox = new JToggleButton(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox"));
    _tbPlayed = new JToggleButton(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_read"));
    _tbDeleted = new JToggleButton(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted"));
    _tbProcessed = new JToggleButton(Controller.getInstance().getDictionary().getPhrase("spooling_sentItems"));
    _tbProcessing = new JToggleButton(Controller.getInstance().getDictionary().getPhrase("spooling_sendingItems"));

    // Created even when it is never added to the toolbar, so setFloating works under any main
    // window.
    dockActionPanel = new DockingActionPanel(this, Controller.getInstance().getDictionary().getPhrase("components_faxes"));

    _cardController = new JToolBar();
    _cardController.setLayout(new BorderLayout());
    _cardController.setOpaque(false);
    _cardController.setBorder(new EmptyBorder(10, 0, 10, 0));

    JPanel pnlReport = new JPanel();
    FlowLayout fl = new FlowLayout();
    fl.setAlignment(FlowLayout.RIGHT);
    pnlReport.setLayout(fl);
    pnlReport.setOpaque(false);

    // The labels show mainly their icons; the text is only spaces.
    lblFaxReportSend = new SFGLabel("   ");
    lblFaxReportRecv = new SFGLabel("   ");

    lblFaxReportSend.setCursor(new Cursor(Cursor.HAND_CURSOR));
    lblFaxReportRecv.setCursor(new Cursor(Cursor.HAND_CURSOR));

    lblFaxReportSend.setToolTipText(Controller.getInstance().getDictionary().getPhrase("spooling_sentItems"));
    lblFaxReportRecv.setToolTipText(Controller.getInstance().getDictionary().getPhrase("fax_received"));

    lblFaxReportSend.setIcon(UIManager.getIcon("Skin.faxreport2"));
    lblFaxReportRecv.setIcon(UIManager.getIcon("Skin.faxreport1"));

    lblFaxReportSend.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e)
      {
        // Only a left-button press opens the report; other buttons are ignored.
        if (e.getButton() == MouseEvent.BUTTON1) {
          showReport("fax_journal_sent_faxes_(by_user)%5B7%5D");
        }
      }
    });
    lblFaxReportRecv.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e)
      {
        if (e.getButton() == MouseEvent.BUTTON1) {
          showReport("fax_journal_received_faxes_(by_user)%5B7%5D");
        }
      }
    });
    pnlReport.add(lblFaxReportSend);
    pnlReport.add(lblFaxReportRecv);

    JToolBar pnlTabs = new JToolBar();
    pnlTabs.setOpaque(false);

    pnlTabs.add(_tbInbox);
    pnlTabs.add(_tbPlayed);
    pnlTabs.add(_tbDeleted);
    pnlTabs.add(_tbProcessed);
    pnlTabs.add(_tbProcessing);

    _cardController.add(pnlTabs, BorderLayout.WEST);
    _cardController.add(pnlReport, BorderLayout.CENTER);
    // The docking controls appear only under the portal main window.
    if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
      _cardController.add(dockActionPanel, BorderLayout.EAST);
    }

    // CardLayout shows the first card added, _inbox, so selecting the inbox button here keeps
    // button and card in step.
    _tbInbox.setSelected(true);

    _inboxFax = new FaxPanel(0, userID, faxGroupID);
    _readFax = new FaxPanel(1, userID, faxGroupID);
    _deletedFax = new FaxPanel(2, userID, faxGroupID);
    _processingFax = new FaxPanel(4, userID, faxGroupID);
    _processedFax = new FaxPanel(3, userID, faxGroupID);

    _cardDeck = new JPanel();
    _cardDeck.setBorder(new EmptyBorder(10, 0, 10, 0));
    _cardDeck.setLayout(new CardLayout());
    // These card names must match the strings passed to show in toggleEvents.
    _cardDeck.add(_inboxFax, "_inbox");
    _cardDeck.add(_readFax, "_read");
    _cardDeck.add(_deletedFax, "_deleted");
    _cardDeck.add(_processedFax, "_processed");
    _cardDeck.add(_processingFax, "_processing");

    _cardDeck.setOpaque(false);
    _inboxFax.setOpaque(false);
    _readFax.setOpaque(false);
    _deletedFax.setOpaque(false);
    _processedFax.setOpaque(false);
    _processingFax.setOpaque(false);

    // Left non-opaque so the gradient drawn in paintComponent stays visible.
    this.setOpaque(false);

    this.setLayout(new BorderLayout(10, 10));
    this.add(_cardController, BorderLayout.NORTH);
    this.add(_cardDeck, BorderLayout.CENTER);
    // Runs last, after every button and the card deck exist for the listeners to use.
    toggleEvents();

  }

  /**
   * Asks the user for a date range, then opens a report viewer URL in the browser with the report
   * name, locale, dates, login and language code as parameters.
   */
  public static void showReport(String name)
  {

    String url = "http://" + Application.getInstance().getClientSettings().getString("server") + ":8101/myrptsch/viewer.jsp?q=";
    // A shortname such as en-US becomes en_US.
    String shortName = Controller.getInstance().getDictionary().getCurrentLanguage().getShortname().replace("-", "_");
    int code = Controller.getInstance().getDictionary().getCurrentLanguage().getLcid();
    String params = name + ".rptdesign&__format=pdf&__overwrite=true&__locale=" + shortName;
    DateSelectionDialog dlg = new DateSelectionDialog(Application.getInstance().getMainWindow());
    // The dialog is modal, so this call blocks until it closes; a null date means it was cancelled
    // or closed, and nothing opens.
    dlg.setVisible(true);
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    if (dlg.getDtStart() == null || dlg.getDtEnd() == null) {
      return;
    }
    // Dates go out as month/day/year; 5 March 2024 becomes 03/05/2024.
    params += "&FromDate=" + sdf.format(dlg.getDtStart());
    params += "&ToDate=" + sdf.format(dlg.getDtEnd());
    params += "&UserLogin=" + Controller.getInstance().getUserManager().getLocalUser().getUserLogin();
    params += "&_lang=" + code;
    params += "&report_param_daily_report=false";
    Controller.getInstance().getLogger().LogStandard(ComponentFax.class, "showReport", url + params);
    try {
      // The whole parameter string is Base64-encoded and then URL-escaped, because Base64 output
      // can contain +, / and =.
      String data = new String(Base64.getEncoder().encode(params.getBytes()), "UTF-8");
      url += URLEncoder.encode(data, "UTF-8");

      Controller.getInstance().getLogger().LogStandard(ComponentFax.class, "showReport", "REPORT ENCODED URL:" + url);
      Browser.showURL(url);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Reloads all five folders, then sets the fax count on the main window; only the portal and
   * attendant windows are updated.
   */
  public void load()
  {
    if (_inboxFax != null) {
      _inboxFax.load();
    }
    if (_readFax != null) {
      _readFax.load();
    }
    if (_deletedFax != null) {
      _deletedFax.load();
    }
    if (_processingFax != null) {
      _processingFax.load();
    }
    if (_processedFax != null) {
      _processedFax.load();
    }

    if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
      MyPortalMainWindow mw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
      // The first element of getFaxCount is the value shown on the main window.
      mw.setFaxNumber(Controller.getInstance().getFaxManager().getFaxCount()[0]);
    } else if (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow) {
      MyAttendantMainWindow mw = (MyAttendantMainWindow) Application.getInstance().getMainWindow();
      mw.setFaxNumber(Controller.getInstance().getFaxManager().getFaxCount()[0]);
    }
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    try {
      synchronized (g) {
        int width = this.getWidth();

        // A Color array under this key means a gradient; anything else is cast to a single Color.
        if (UIManager.get("DesktopPane.background") instanceof Color[]) {
          BufferedImage mask = null;
          if (UIManager.get("DesktopPane.background") instanceof Color[]) {
            Color[] colors = (Color[]) UIManager.get("DesktopPane.background");
            // Only a three-colour array is painted; other lengths leave the background unpainted
            // here.
            if (colors.length == 3) {
              GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, width, cacuHeight(), 0.5f, 0f, colors[0], colors[1], colors[2], mask);
            }
          }
        } else {
          Color background = (Color) UIManager.get("DesktopPane.background");
          // A single colour is passed three times, giving a flat fill through the same painter.
          GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, width, cacuHeight(), 0.5f, 0f, background, background, background, null);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Since the panel is non-opaque, the superclass does not fill over the gradient.
    super.paintComponent(g);
  }

  /**
   * Height of the gradient: the main window's height rather than this panel's, or 0 when there is
   * no main window yet, which paints nothing.
   */
  private int cacuHeight()
  {
    if (Application.getInstance().getMainWindow() == null) {
      return 0;
    } else {
      return Application.getInstance().getMainWindow().getHeight();
    }
  }

  /**
   * Adds one listener per folder button.
   */
  public void toggleEvents()
  {
    _tbInbox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // Selection is set by hand because there is no button group; clicking an already selected
        // toggle would clear it, and this puts it back.
        _tbInbox.setSelected(true);
        _tbPlayed.setSelected(false);
        _tbDeleted.setSelected(false);
        _tbProcessed.setSelected(false);
        _tbProcessing.setSelected(false);

        // Shows the card registered under this name in the constructor.
        CardLayout cl = (CardLayout) _cardDeck.getLayout();
        cl.show(_cardDeck, "_inbox");
        // The parent's updateUI reinstalls its look-and-feel delegate, so a tabbed pane or panel
        // parent redraws with the new card.
        if (thisPanel.getParent() != null && thisPanel.getParent() instanceof JTabbedPane) {
          ((JTabbedPane) thisPanel.getParent()).updateUI();
        }
        if (thisPanel.getParent() != null && thisPanel.getParent() instanceof JPanel) {
          ((JPanel) thisPanel.getParent()).updateUI();
        }
      }
    });

    _tbPlayed.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        _tbInbox.setSelected(false);
        _tbPlayed.setSelected(true);
        _tbDeleted.setSelected(false);
        _tbProcessed.setSelected(false);
        _tbProcessing.setSelected(false);

        CardLayout cl = (CardLayout) _cardDeck.getLayout();
        cl.show(_cardDeck, "_read");
        if (thisPanel.getParent() != null && thisPanel.getParent() instanceof JTabbedPane) {
          ((JTabbedPane) thisPanel.getParent()).updateUI();
        }
        if (thisPanel.getParent() != null && thisPanel.getParent() instanceof JPanel) {
          ((JPanel) thisPanel.getParent()).updateUI();
        }
      }
    });

    _tbDeleted.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        _tbInbox.setSelected(false);
        _tbPlayed.setSelected(false);
        _tbDeleted.setSelected(true);
        _tbProcessed.setSelected(false);
        _tbProcessing.setSelected(false);

        CardLayout cl = (CardLayout) _cardDeck.getLayout();
        cl.show(_cardDeck, "_deleted");
        if (thisPanel.getParent() != null && thisPanel.getParent() instanceof JTabbedPane) {
          ((JTabbedPane) thisPanel.getParent()).updateUI();
        }
        if (thisPanel.getParent() != null && thisPanel.getParent() instanceof JPanel) {
          ((JPanel) thisPanel.getParent()).updateUI();
        }
      }
    });

    _tbProcessed.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        _tbInbox.setSelected(false);
        _tbPlayed.setSelected(false);
        _tbDeleted.setSelected(false);
        _tbProcessed.setSelected(true);
        _tbProcessing.setSelected(false);

        CardLayout cl = (CardLayout) _cardDeck.getLayout();
        cl.show(_cardDeck, "_processed");
        if (thisPanel.getParent() != null && thisPanel.getParent() instanceof JTabbedPane) {
          ((JTabbedPane) thisPanel.getParent()).updateUI();
        }
        if (thisPanel.getParent() != null && thisPanel.getParent() instanceof JPanel) {
          ((JPanel) thisPanel.getParent()).updateUI();
        }
      }
    });

    _tbProcessing.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        _tbInbox.setSelected(false);
        _tbPlayed.setSelected(false);
        _tbDeleted.setSelected(false);
        _tbProcessed.setSelected(false);
        _tbProcessing.setSelected(true);

        CardLayout cl = (CardLayout) _cardDeck.getLayout();
        cl.show(_cardDeck, "_processing");
        if (thisPanel.getParent() != null && thisPanel.getParent() instanceof JTabbedPane) {
          ((JTabbedPane) thisPanel.getParent()).updateUI();
        }
        if (thisPanel.getParent() != null && thisPanel.getParent() instanceof JPanel) {
          ((JPanel) thisPanel.getParent()).updateUI();
        }
      }
    });
  }

  public long getUserID()
  {
    return userID;
  }

  /**
   * Passes the group ID to all five folders.
   */
  public void setMode(int groupID)
  {
    _inboxFax.setGroupID(groupID);
    _readFax.setGroupID(groupID);
    _deletedFax.setGroupID(groupID);
    _processingFax.setGroupID(groupID);
    _processedFax.setGroupID(groupID);
  }

  /**
   * Mode 0 to 4 picks inbox, read, deleted, processed or processing through doClick, which runs
   * the same listener as a user click; other values do nothing.
   */
  public void setFolder(int mode)
  {

    if (mode == 0) {
      _tbInbox.doClick();
    }

    if (mode == 1) {
      _tbPlayed.doClick();
    }

    if (mode == 2) {
      _tbDeleted.doClick();
    }

    if (mode == 3) {
      _tbProcessed.doClick();
    }

    if (mode == 4) {
      _tbProcessing.doClick();
    }
  }

  /**
   * Uses the same order as setFolder, so index 3 is processed and 4 is processing; an index
   * outside 0 to 4 throws ArrayIndexOutOfBoundsException.
   */
  public void setSelectedTab(int index)
  {
    JToggleButton[] btns = {_tbInbox, _tbPlayed, _tbDeleted, _tbProcessed, _tbProcessing};
    btns[index].doClick();
  }

  /**
   * Forwards to each folder panel.
   */
  public void unscribeEvents()
  {
    _inboxFax.unscribeEvents();
    _readFax.unscribeEvents();
    _deletedFax.unscribeEvents();
    _processingFax.unscribeEvents();
    _processedFax.unscribeEvents();
  }

  /**
   * Returns the same dictionary phrase used as this panel's name.
   */
  public String getTaskName()
  {
    return Controller.getInstance().getDictionary().getPhrase("components_faxes");
  }

  /**
   * Forwards to the docking panel, which exists even when it is not shown.
   */
  @Override
  public void setFloating(boolean floating)
  {
    dockActionPanel.setFloating(floating);
  }

}
