/*
 * A directories panel with a toolbar of four toggle buttons, each of which swaps the center panel
 * to the personal, company, internal or search directory. The no-argument constructor builds
 * nothing, so init must run before load, before any getter result is used and before any resize
 * event arrives. clone builds a fresh instance and runs init and then load. Each button handler
 * removes the current tab, adds the chosen one, lays it out by hand through componentResized and
 * refreshes the parent. paintComponent draws a vertical gradient taken from the look-and-feel key
 * DesktopPane.background, sized to the main window's height.
 */
package evralio.vsl.ui.myportal.directories;

import com.evralio.lookandfeel.tools.GradiantPainter;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.mainwindow.DockingActionPanel;
import evralio.vsl.ui.mainwindow.Floatable;
import evralio.vsl.ui.myportal.directories.companydirectory.ComponentCompanyDirectory;
import evralio.vsl.ui.myportal.directories.internaldirectory.ComponentInternalDirectory;
import evralio.vsl.ui.myportal.directories.personaldirectory.ComponentPersonalDirectory;
import evralio.vsl.ui.myportal.directories.searchdirectory.ComponentSearchDirectory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ComponentDirectories extends JPanel implements ComponentListener, Floatable {
    private JToolBar _cardController = null;
    private JToggleButton _tbSearch = null;
    private JToggleButton _tbPersonal = null;
    private JToggleButton _tbCompany = null;
    private JToggleButton _tbInternal = null;

    private ComponentPersonalDirectory personalTab = null;
    private ComponentCompanyDirectory companyTab = null;
    private ComponentInternalDirectory internalTab = null;
    private ComponentSearchDirectory searchTab = null;
    /**
     * The directory panel currently shown below the toolbar; every switch removes this one before
     * adding the next, so it must always reference the panel that is actually added.
     */
    private JPanel currentTab = null;

    private DockingActionPanel dockActionPanel;

    /**
     * Leaves every field null, so calling load, componentResized or setFloating before init throws
     * NullPointerException.
     */
    public ComponentDirectories() {}

    /**
     * Does not copy this panel's state; it returns a new panel that is initialized and loaded on
     * its own.
     */
    public Object clone() {
        ComponentDirectories newPanel = new ComponentDirectories();
        newPanel.init();
        newPanel.load();
        return newPanel;
    }

    public void init() {
        dockActionPanel = new DockingActionPanel(this, Controller.getInstance().
                                                getDictionary().
                                                getPhrase("components_directories"));

        _cardController = new JToolBar();
        _cardController.setLayout(new BorderLayout());
        _cardController.setOpaque(false);
        _cardController.setBorder(new EmptyBorder(10,0,10,10));


        _tbPersonal = new JToggleButton(Controller.getInstance().getDictionary().
                                                getPhrase("components_personal_directory"));
        _tbCompany = new JToggleButton(Controller.getInstance().getDictionary().
                                                getPhrase("components_company_directory"));
        _tbInternal = new JToggleButton(Controller.getInstance().getDictionary().
                                                getPhrase("components_internal_directory"));
        _tbSearch = new JToggleButton(Controller.getInstance().getDictionary().
                                                getPhrase("components_directories_search"));

        JToolBar pnlTabs = new JToolBar();
        pnlTabs.setOpaque(false);
        pnlTabs.add(_tbPersonal);
        pnlTabs.add(_tbCompany);
        pnlTabs.add(_tbInternal);
        pnlTabs.add(_tbSearch);
        _cardController.add(pnlTabs, BorderLayout.WEST);
        // The dock action panel is shown only when the client setting logintype is 0, although it
        // is created in every case.
        if (Application.getInstance().getClientSettings().getInt("logintype") == 0)
            _cardController.add(dockActionPanel, BorderLayout.EAST);

        // Only the company and personal directories get an init call here.
        internalTab = new ComponentInternalDirectory();
        companyTab = new ComponentCompanyDirectory();
        companyTab.init();
        personalTab = new ComponentPersonalDirectory();
        personalTab.init();
        searchTab = new ComponentSearchDirectory(false);
        // The internal directory is shown first, yet no toggle button is selected until one is
        // clicked.
        currentTab = internalTab;

        BorderLayout bLayout = new BorderLayout(10, 10);
        this.setLayout(bLayout);

        this.setLayout(bLayout);
        // The panel listens to its own resizes because componentResized positions the toolbar and
        // the tab itself.
        this.addComponentListener(this);
        add(_cardController, BorderLayout.NORTH);

        add(currentTab, BorderLayout.CENTER);

        // Each handler keeps exactly one button selected, whether or not the click toggled it off.
        _tbPersonal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _tbPersonal.setSelected(true);
                _tbCompany.setSelected(false);
                _tbInternal.setSelected(false);
                _tbSearch.setSelected(false);
                remove(currentTab);
                currentTab = personalTab;
                // Without a constraint, BorderLayout puts the panel in CENTER, which is the slot
                // the removed tab held.
                add(currentTab);
                // Adding a component fires no resize event, so the bounds are set directly here,
                // which is why the event argument can be null.
                componentResized(null);
               // Refreshing the parent makes the newly swapped tab repaint at once.
               if (ComponentDirectories.this.getParent() != null && ComponentDirectories.this.getParent() instanceof JComponent)
               ((JComponent)ComponentDirectories.this.getParent()).updateUI();
            }
        });
        _tbCompany.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _tbPersonal.setSelected(false);
                _tbCompany.setSelected(true);
                _tbInternal.setSelected(false);
                _tbSearch.setSelected(false);
                remove(currentTab);
                currentTab = companyTab;
                add(currentTab);
                componentResized(null);
                if (ComponentDirectories.this.getParent() != null && ComponentDirectories.this.getParent() instanceof JComponent)
                ((JComponent)ComponentDirectories.this.getParent()).updateUI();
            }
        });
        _tbInternal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _tbPersonal.setSelected(false);
                _tbCompany.setSelected(false);
                _tbInternal.setSelected(true);
                _tbSearch.setSelected(false);
                remove(currentTab);
                currentTab = internalTab;
                add(currentTab);
                componentResized(null);
                if (ComponentDirectories.this.getParent() != null && ComponentDirectories.this.getParent() instanceof JComponent)
                ((JComponent)ComponentDirectories.this.getParent()).updateUI();
            }
        });
        _tbSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _tbPersonal.setSelected(false);
                _tbCompany.setSelected(false);
                _tbInternal.setSelected(false);
                _tbSearch.setSelected(true);
                remove(currentTab);
                currentTab = searchTab;
                add(currentTab);
                componentResized(null);
               if (ComponentDirectories.this.getParent() != null && ComponentDirectories.this.getParent() instanceof JComponent)
               ((JComponent)ComponentDirectories.this.getParent()).updateUI();
            }
        });
    }


     /**
      * Paints the desktop background gradient behind the panel.
      * @param g
      */
     protected void paintComponent(Graphics g) {
         try {

             // When DesktopPane.background is a Color array, it is painted only if it has exactly
             // three colors. Otherwise it is read as a single Color. A failed cast is caught and
             // printed, and super.paintComponent still runs after the gradient.
             synchronized (g) {
                 int width = getWidth();
                 if (UIManager.get("DesktopPane.background") instanceof Color[]) {
                     BufferedImage mask = null;
                     if (UIManager.get("DesktopPane.background") instanceof Color[]) {
                         Color background[] = (Color[]) UIManager.get("DesktopPane.background");


                         if (background.length == 3) {
                             // A three-color array gives a gradient; arrays of any other length
                             // paint nothing here.
                             GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0, width, cacuHeight(),
                                                             0.5f, 0.0f,
                                                             background[0],
                                                             background[1],
                                                             background[2], mask);
                         }
                     }
                 }
                 else {
                     Color background = (Color) UIManager.get("DesktopPane.background");
                     // Passing one color three times gives a flat fill the height of the main
                     // window.
                     GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,
                                                             width, cacuHeight(),
                                                             0.5f, 0.0f, background,
                                                             background,
                                                             background, null);
                 }
             }
         }
         catch (Exception ex) {
             ex.printStackTrace();
         }
         super.paintComponent(g);
     }

     /**
      * Returns the main window's height, so the gradient spans the window and not just this panel;
      * with no main window the height is 0.
      */
     private int cacuHeight() {
         if (Application.getInstance().getMainWindow() == null)
             return 0;
         JFrame frame = Application.getInstance().getMainWindow();
         return frame.getHeight();
     }

    /**
     * The internal and personal directories load on the calling thread, but the company directory
     * loads on a new thread, so this can return before the company data is ready.
     */
    public void load() {
        internalTab.load();
        (new Thread() {
           public void run() {
               companyTab.load();
           }
        }).start();
        personalTab.load();
    }

    public ComponentSearchDirectory getSearchDirectory() {
        return searchTab;
    }

    public ComponentInternalDirectory getInternalDirectory() {
        return internalTab;
    }

    public ComponentCompanyDirectory getCompanyDirectiory() {
        return companyTab;
    }

    public ComponentPersonalDirectory getPersonalDirectory() {
        return personalTab;
    }

    /**
     * doClick runs the same listener as a user click, so selection state and tab swapping stay
     * consistent.
     */
    public void selectSearchPanel() {
        _tbSearch.doClick();
    }

    public void selectInternalPanel() {
        _tbInternal.doClick();
    }

    /**
     * Places the toolbar at y=7 with a height of 40 and the tab from y=50 down, 60 pixels shorter
     * than the panel; a 400-pixel panel gives a 340-pixel tab.
     */
    public void componentResized(ComponentEvent e) {
        _cardController.setBounds(0,7,this.getWidth(),40);
        currentTab.setBounds(0, 50, this.getWidth(), this.getHeight() - 60);
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    /**
     * Uses the same phrase as the dock panel's title.
     */
    public String getTaskName() {
        return Controller.getInstance().getDictionary().getPhrase("components_directories");
    }

    /*
     * (non-Javadoc)
     *
     * @see evralio.vsl.ui.mainwindow.Floatable#setFloating(boolean)
     */
    public void setFloating(boolean floating) {
        // dockActionPanel is created in init, so this requires init to have run.
        dockActionPanel.setFloating(floating);
    }
}
