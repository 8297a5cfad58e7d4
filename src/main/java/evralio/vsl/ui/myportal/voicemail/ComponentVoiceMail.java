/*
 * Builds a voicemail view with four message boxes stacked in a CardLayout and switched by four
 * toggle buttons that act as tabs. The constructor creates one VoiceMailPanel per box number 0–3,
 * places the button bar to the north and the card deck in the center, then registers the button
 * listeners through toggleEvents. load() reloads every box and, when the main window is a
 * MyPortalMainWindow, passes a value from the voice-mail manager to that window. setMode picks a
 * box from code by simulating a click, so it runs the same listener path as the user does.
 */
package evralio.vsl.ui.myportal.voicemail;

import com.evralio.lookandfeel.tools.GradiantPainter;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mainwindow.DockingActionPanel;
import evralio.vsl.ui.mainwindow.Floatable;
import evralio.vsl.ui.myportal.MyPortalMainWindow;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Floatable is served by setFloating, which delegates to the docking panel, and by getTaskName,
 * which returns the same dictionary phrase used as the component name.
 */
public class ComponentVoiceMail extends JPanel implements Floatable {
    /**
     * Each box view is built with box numbers 0 to 3, the same numbering that setMode accepts.
     */
    private VoiceMailPanel _inboxVM = null;
    private VoiceMailPanel _playedVM = null;
    private VoiceMailPanel _savedVM = null;
    private VoiceMailPanel _deletedVM = null;
    /**
     * Holds the four views under the card names "_inbox", "_played", "_saved" and "_deleted"; the
     * listeners in toggleEvents must use exactly these strings to switch cards.
     */
    private JPanel _cardDeck = null;
    private JToolBar _cardController = null;

    public JToggleButton get_tbInbox() {
        return _tbInbox;
    }

    /**
     * Only reassigns the field: the new button is not added to the tab bar and receives no
     * listener from toggleEvents.
     */
    public void set_tbInbox(JToggleButton inbox) {
        this._tbInbox = inbox;
    }

    private JToggleButton _tbInbox = null;
    private JToggleButton _tbPlayed = null;
    private JToggleButton _tbSaved = null;
    private JToggleButton _tbDeleted = null;
    /**
     * Passed to every box view and returned by getUserID; load() reads the local user's id from
     * the user manager instead.
     */
    private long userID;
    private DockingActionPanel dockActionPanel;

    public ComponentVoiceMail(long userID) {
        this.setName(Controller.getInstance().getDictionary().getPhrase("components_voicemail"));
        this.userID = userID;
        SFGLabel _title = new SFGLabel();
        _title.setFont(UIManager.getFont("Label.font").deriveFont(11.0f)
                .deriveFont(Font.PLAIN));
        _title.setText(Controller.getInstance().getDictionary().getPhrase(
                "calls_journal_title"));
        _inboxVM = new VoiceMailPanel(0, userID);
        _playedVM = new VoiceMailPanel(1, userID);
        _savedVM = new VoiceMailPanel(2, userID);
        _deletedVM = new VoiceMailPanel(3, userID);
        _tbInbox = new JToggleButton(Controller.getInstance().getDictionary()
                .getPhrase("voicemail_tab_inbox"));
        _tbPlayed = new JToggleButton(Controller.getInstance().getDictionary()
                .getPhrase("voicemail_tab_played"));
        _tbSaved = new JToggleButton(Controller.getInstance().getDictionary()
                .getPhrase("voicemail_tab_saved"));
        _tbDeleted = new JToggleButton(Controller.getInstance().getDictionary()
                .getPhrase("conference_active_status_deleted"));
        _cardController = new JToolBar();
        dockActionPanel = new DockingActionPanel(this, Controller.getInstance().getDictionary()
                .getPhrase("components_voicemail"));
        _cardController.setLayout(new BorderLayout());
        JToolBar pnlTabs = new JToolBar();
        pnlTabs.setOpaque(false);
        pnlTabs.add(_tbInbox);
        pnlTabs.add(_tbPlayed);
        pnlTabs.add(_tbSaved);
        pnlTabs.add(_tbDeleted);
        _cardController.setOpaque(false);
        // Leaves 10 px above, below and to the right of the bar, and none on the left.
        _cardController.setBorder(new EmptyBorder(10, 0, 10, 10));
        _cardController.add(pnlTabs, BorderLayout.WEST);
        // The docking controls are added only inside the MyPortal main window, so elsewhere the
        // bar shows just the tabs.
        if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow)
            _cardController.add(dockActionPanel, BorderLayout.EAST);
        // Preselects the inbox tab so it matches the CardLayout, which shows the first card added
        // ("_inbox") until another card is chosen.
        _tbInbox.setSelected(true);
        _cardDeck = new JPanel();
        _cardDeck.setLayout(new CardLayout());
        _cardDeck.add(_inboxVM, "_inbox");
        _cardDeck.add(_playedVM, "_played");
        _cardDeck.add(_savedVM, "_saved");
        _cardDeck.add(_deletedVM, "_deleted");
        // The deck and all views are non-opaque so the gradient painted in paintComponent shows
        // through them.
        _cardDeck.setOpaque(false);
        _inboxVM.setOpaque(false);
        _playedVM.setOpaque(false);
        _savedVM.setOpaque(false);
        _deletedVM.setOpaque(false);
        setLayout(new BorderLayout(10, 10));
        add(_cardController, BorderLayout.NORTH);
        add(_cardDeck, BorderLayout.CENTER);
        setOpaque(false);
        // Must run only once: a second call would register another listener on each button, and
        // every click would then run two handlers.
        toggleEvents();
    }

    public void load() {
        Controller.getInstance().getLogger().
                LogStandard(this.getClass(), "loadMessageBoxes", "Begin Load VoiceMail");
        // All four boxes are reloaded, not only the visible one, so switching tabs afterwards
        // shows current data.
        _inboxVM.reload();
        _playedVM.reload();
        _savedVM.reload();
        _deletedVM.reload();
        if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
            MyPortalMainWindow mw = (MyPortalMainWindow)Application.getInstance().getMainWindow();
            // The local user id is cast to int for getVmNum, and only element 3 of the returned
            // array is handed to the main window.
            mw.setVoicemailNumber(Controller.getInstance().getVoiceMailManager().getVmNum((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), true)[3]);
        }
        Controller.getInstance().getLogger().
                LogStandard(this.getClass(), "loadMessageBoxes", "Finished Load VoiceMail");
    }

    public long getUserID() {
        return this.userID;
    }


    /**
     * The gradient is painted before super.paintComponent; because this panel is non-opaque, the
     * UI delegate does not fill the background afterwards and the gradient stays visible.
     */
    protected void paintComponent(Graphics g) {
        try {
            synchronized (g) {
                int width = this.getWidth();
                // A Color[] of length 3 gives a three-stop gradient, while an array of any other
                // length paints nothing. A single Color is passed three times, which paints a flat
                // fill.
                if (UIManager.get("DesktopPane.background") instanceof Color[]) {
                    BufferedImage mask = null;
                    if (UIManager.get("DesktopPane.background") instanceof Color[]) {
                        Color colors[] = (Color[]) UIManager.get("DesktopPane.background");
                        if (colors.length == 3) {
                            // The height comes from cacuHeight, so the gradient spans the whole
                            // main window rather than this panel. In a window 800 px tall, the
                            // gradient runs from 0 to 800 even if the panel is shorter.
                            GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, width, cacuHeight(), 0.5f, 0.0f, colors[0],
                                    colors[1], colors[2], mask);
                        }
                    }
                } else {
                    Color c = (Color) UIManager.get("DesktopPane.background");
                    GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, width, cacuHeight(), 0.5f, 0.0f, c, c, c, null);
                }
            }
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        super.paintComponent(g);
    }


    /**
     * Returns 0 when no main window exists yet, which gives the gradient a zero height.
     */
    private int cacuHeight() {
        if (Application.getInstance().getMainWindow() == null)
            return 0;
        return Application.getInstance().getMainWindow().getHeight();
    }

    /**
     * Every handler follows the same four steps: select its own button and clear the other three,
     * show the matching card, then call updateUI on the container that holds this component. These
     * handlers keep exactly one tab selected.
     */
    public void toggleEvents() {
        _tbInbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _tbInbox.setSelected(true);
                _tbPlayed.setSelected(false);
                _tbSaved.setSelected(false);
                _tbDeleted.setSelected(false);
                CardLayout cl = (CardLayout) (_cardDeck.getLayout());
                cl.show(_cardDeck, "_inbox");
                // _cardDeck's parent is this component, so this is the container holding the
                // voicemail view. It is refreshed only when it is a JTabbedPane or a JPanel, and
                // the instanceof test also covers the case where this component is not yet added
                // anywhere.
                if (_cardDeck.getParent().getParent() != null && _cardDeck.getParent().getParent() instanceof JTabbedPane)
                    ((JTabbedPane) _cardDeck.getParent().getParent()).updateUI();
                if (_cardDeck.getParent().getParent() != null && _cardDeck.getParent().getParent() instanceof JPanel)
                    ((JPanel) _cardDeck.getParent().getParent()).updateUI();
            }
        });
        // Same steps as the inbox handler, showing the "_played" card.
        _tbPlayed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _tbInbox.setSelected(false);
                _tbPlayed.setSelected(true);
                _tbSaved.setSelected(false);
                _tbDeleted.setSelected(false);
                CardLayout cl = (CardLayout) (_cardDeck.getLayout());
                cl.show(_cardDeck, "_played");
                if (_cardDeck.getParent().getParent() != null && _cardDeck.getParent().getParent() instanceof JTabbedPane)
                    ((JTabbedPane) _cardDeck.getParent().getParent()).updateUI();
                if (_cardDeck.getParent().getParent() != null && _cardDeck.getParent().getParent() instanceof JPanel)
                    ((JPanel) _cardDeck.getParent().getParent()).updateUI();
            }
        });
        // Same steps as the inbox handler, showing the "_saved" card.
        _tbSaved.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _tbInbox.setSelected(false);
                _tbPlayed.setSelected(false);
                _tbSaved.setSelected(true);
                _tbDeleted.setSelected(false);
                CardLayout cl = (CardLayout) (_cardDeck.getLayout());
                cl.show(_cardDeck, "_saved");
                if (_cardDeck.getParent().getParent() != null && _cardDeck.getParent().getParent() instanceof JTabbedPane)
                    ((JTabbedPane) _cardDeck.getParent().getParent()).updateUI();
                if (_cardDeck.getParent().getParent() != null && _cardDeck.getParent().getParent() instanceof JPanel)
                    ((JPanel) _cardDeck.getParent().getParent()).updateUI();
            }
        });
        // Same steps as the inbox handler, showing the "_deleted" card.
        _tbDeleted.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _tbInbox.setSelected(false);
                _tbPlayed.setSelected(false);
                _tbSaved.setSelected(false);
                _tbDeleted.setSelected(true);
                CardLayout cl = (CardLayout) (_cardDeck.getLayout());
                cl.show(_cardDeck, "_deleted");
                if (_cardDeck.getParent().getParent() != null && _cardDeck.getParent().getParent() instanceof JTabbedPane)
                    ((JTabbedPane) _cardDeck.getParent().getParent()).updateUI();
                if (_cardDeck.getParent().getParent() != null && _cardDeck.getParent().getParent() instanceof JPanel)
                    ((JPanel) _cardDeck.getParent().getParent()).updateUI();
            }
        });
    }

    /**
     * Passes the unsubscribe call on to all four box views.
     */
    public void unscribeEvents() {
        _inboxVM.unscribeEvents();
        _playedVM.unscribeEvents();
        _savedVM.unscribeEvents();
        _deletedVM.unscribeEvents();
    }

    /**
     * doClick fires the button's listener, so the selection and the visible card change together.
     * Any mode outside 0–3 leaves the view unchanged.
     */
    public void setMode(int mode) {
        if (mode == 0)
            _tbInbox.doClick();
        else if (mode == 1)
            _tbPlayed.doClick();
        else if (mode == 2)
            _tbSaved.doClick();
        else if (mode == 3)
            _tbDeleted.doClick();
    }

    public String getTaskName() {
        return Controller.getInstance().getDictionary().getPhrase("components_voicemail");
    }

    public void setFloating(boolean b) {
        dockActionPanel.setFloating(b);
    }

}
