/*
 * Opens one of four directory views (internal, company, personal or search) in a plain window,
 * chosen by the mode passed to the constructor. init calls the matching init method, which sets
 * the title and assigns the view to pnl, then adds a button strip holding Close and sets the
 * window size. Both pnl and the button strip sit on null layouts, so their positions come only
 * from componentResized. startSearch and the three getters give callers access to the view that
 * was built.
 */
package evralio.vsl.ui.myattendant;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.myportal.directories.companydirectory.ComponentCompanyDirectory;
import evralio.vsl.ui.myportal.directories.internaldirectory.ComponentInternalDirectory;
import evralio.vsl.ui.myportal.directories.personaldirectory.ComponentPersonalDirectory;
import evralio.vsl.ui.myportal.directories.searchdirectory.ComponentSearchDirectory;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class DirectoryDialog extends JFrame implements ComponentListener, ActionListener {

    /**
     * Fixed at construction; it decides which init method runs and which window size is used.
     */
    private int mode = 0;
    public final static int INTERNAL_MODE = 0;
    public final static int EXTERNAL_MODE = 1;
    public final static int PERSONAL_MODE = 2;
    public final static int SEARCH_MODE = 3;

    private JPanel pnl;
    private SFGButton btnClose;

    private ComponentInternalDirectory newInternalPanel;
    private ComponentCompanyDirectory newExternalPanel;
    private ComponentPersonalDirectory newPersonalPanel;


    private JPanel pnlButton;

    /**
     * All construction happens in init; parent is not passed to the superclass.
     */
    public DirectoryDialog(JFrame parent, int mode) {
        super();
        this.mode = mode;
        init();
    }

    private void init() {
        // With no layout manager the content pane shows nothing in a useful place until
        // componentResized sets the bounds.
        getContentPane().setLayout(null);
        if (mode == INTERNAL_MODE) {
            initInternal();
        } else if (mode == EXTERNAL_MODE) {
            initExternal();
        } else if (mode == PERSONAL_MODE) {
            initPersonal();
        } else if (mode == SEARCH_MODE){
            initSearch();
        }

        addComponentListener(this);
        btnClose = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
        btnClose.addActionListener(this);
        btnClose.setPreferredSize(new Dimension(90, 30));

        pnlButton = new JPanel();
        pnlButton.setLayout(null);
        pnlButton.setPreferredSize(new Dimension(650, 50));
        pnlButton.addComponentListener(this);
        pnlButton.add(btnClose);

        // pnl was assigned by the mode-specific init method above, so these two calls must come
        // after it.
        getContentPane().add(pnl);
        getContentPane().add(pnlButton);

        // Directory views get 650x500; the search view gets a larger 1000x650 window.
        if (mode == INTERNAL_MODE || mode == EXTERNAL_MODE || mode == PERSONAL_MODE) {
            setSize(650, 500);
        } else if (mode == SEARCH_MODE) {
            setSize(1000, 650);
        }
        GraphicsTools.centerWindow(this);
    }

    private void initInternal() {
        setTitle(Controller.getInstance().getDictionary().getPhrase("components_internal_directory"));
        newInternalPanel = new ComponentInternalDirectory();
        newInternalPanel.init();
        // This runs before init calls setSize, so the grid gets the frame's size at that moment,
        // not the final window size.
        newInternalPanel.getGrid().setSize(getWidth(), getHeight());
        pnl = newInternalPanel;
    }

    private void initExternal() {
        setTitle(Controller.getInstance().getDictionary().getPhrase("components_company_directory"));
        newExternalPanel = new ComponentCompanyDirectory();
        newExternalPanel.setTitleBarVisible(false);
        newExternalPanel.setToolBarVisible(false);
        newExternalPanel.setStatusBarVisible(false);
        newExternalPanel.setMode(ComponentCompanyDirectory.Modes.MODE_STANDARD);
        newExternalPanel.init();
        // The company model loads on the calling thread, unlike the personal directory, which
        // loads in the background.
        newExternalPanel.getModel().load();
        pnl = newExternalPanel;
    }

    private void initPersonal() {
        setTitle(Controller.getInstance().getDictionary().getPhrase("components_personal_directory"));
        newPersonalPanel = new ComponentPersonalDirectory();
        newPersonalPanel.init();
        // Loading runs on a new thread so the constructor returns without waiting for the personal
        // directory.
        new Thread() {
            public void run() {
                newPersonalPanel.load();
            }
        }.start();
        pnl = newPersonalPanel;
    }

    private void initSearch(){
        setTitle(Controller.getInstance().getDictionary().getPhrase("search_directory"));
        // The view comes from cloning the main window's search directory, with this dialog passed
        // to clone.
        pnl = (JPanel) Application.getInstance().getMainWindow().getSearchDirectory().clone(this);
    }

    /**
     * Does nothing unless the hosted view is a ComponentSearchDirectory.
     */
    public void startSearch(String txt){
        if(pnl instanceof ComponentSearchDirectory){
            ((ComponentSearchDirectory) pnl).startSearch(txt);
        }
    }

    public void componentHidden(ComponentEvent e) { }
    public void componentShown(ComponentEvent e) { }
    public void componentMoved(ComponentEvent e) { }
    /**
     * For a 650x500 window the view fills 630x380 at (10,10), the button strip starts at y=400,
     * and Close sits at x=530 inside the strip.
     */
    public void componentResized(ComponentEvent e) {
        pnl.setBounds(10,10,getWidth() - 20, getHeight() - 120);
        pnlButton.setBounds(10, getHeight() - 100, getWidth() - 20, 100);
        btnClose.setBounds(getWidth() - 120, 10, 90, 30);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnClose) {
            dispose();
        }
    }

    /**
     * Each getter returns null unless the dialog was built in its matching mode.
     */
    public ComponentInternalDirectory getInternalPanel() {
        return newInternalPanel;
    }

    public ComponentCompanyDirectory getExternalPanel() {
        return newExternalPanel;
    }

    public ComponentPersonalDirectory getPersonalPanel() {
        return newPersonalPanel;
    }


}
