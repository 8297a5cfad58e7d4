/*
 * Non-modal settings dialog with a tree of setup modules on the left and, on the right, the
 * configuration panel of the selected sub-module above the save and close buttons. The constructor
 * checks default config values, loads the user's profile, builds the tree from a SetupMenuRoot
 * holding that profile, expands it and shows the panel of row 1. Selecting a node swaps the
 * right-hand panel, and reload re-reads the profile and rebuilds the current panel. Saving
 * validates through the root, then persists settings and refreshes SIP, the main window and the
 * server-side user. Closing may restore a MyAttendant backup and then disposes the window.
 */
package evralio.vsl.ui.settings;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.myattendant.MyAttendantBackup;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.sipphone.SIPManager;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.settings.model.DefaultConfigChecker;
import evralio.vsl.ui.settings.model.Module;
import evralio.vsl.ui.settings.model.SetupMenuRoot;
import evralio.vsl.ui.settings.model.SubModule;
import evralio.vsl.ui.settings.model.attendant.MyAttendantGroupConfigItem;
import evralio.vsl.ui.settings.profile.Profile;
import evralio.vsl.ui.settings.view.VerifyDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SetupWindow extends JDialog implements TreeSelectionListener, ActionListener {
	/**
	 * A single renderer instance serves every tree row, but it builds a fresh panel on each call.
	 */
	private SetupTreeCellRenderer renderer = new SetupTreeCellRenderer();
	private JTree menuTree;
	private DefaultTreeModel model;

	/**
	 * Tree root that owns validation, saving and reloading of all modules and is given the current
	 * profile.
	 */
	private SetupMenuRoot root;
	private JPanel pnlMain = new JPanel();
	private JPanel pnlButton = new JPanel();
	private JLabel lblCopyRight;
	private com.evralio.lookandfeel.controls.ColorBorderButton cmdOK;
	private ColorBorderButton cmdCancel;
	/**
	 * Passed to the root and used by the renderer's lock check. It has id -1 when user setting 116
	 * is absent.
	 */
	private Profile profile = null;
    /**
     * Last selected sub-module, kept so reload can rebuild its panel. It stays null until
     * valueChanged sees a SubModule.
     */
    private SubModule currentSub = null;
	public SetupWindow() {
		// The owner is the application's main window. Because of the ordering below, the tree is
		// built only after the default values are checked, so modules read values that are already
		// loaded.
		super(Application.getInstance().getMainWindow());
		// A branding value of 9 gets an empty label, and every other value gets the fixed notice.
		if(Controller.systemBranding == 9){
            lblCopyRight = new JLabel("");
        }else{
            lblCopyRight = new JLabel("\u00a9 Contoso Ltd. All rights reserved. Powered by Fabrikam");
		}
        lblCopyRight.setForeground(UIManager.getColor("ButtonTextColor"));
		setModal(false);
		
		// Make sure default configuration values are loaded before the setup modules are built
		Controller.getInstance().getLogger().LogStandard(getClass(), "SetupWindow","before load default value");
		DefaultConfigChecker checker = new DefaultConfigChecker();
		checker.checkDefaultValues();
		Controller.getInstance().getLogger().LogStandard(getClass(), "SetupWindow","after load default value");
		
		setTitle(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_setup"));
		
		JDesktopPane dsp = new JDesktopPane();
		dsp.setOpaque(true);
		
		setContentPane(dsp);
		JSplitPane jsp = new JSplitPane();
		jsp.setOpaque(false);
		
		dsp.setLayout(new BorderLayout());
		dsp.add(jsp, BorderLayout.CENTER);
		// The tree column is fixed at 250 px with a zero-width divider, so it cannot be dragged.
		// The window is fixed at 1000x600 and is not resizable, which the absolute bounds set
		// below rely on.
		jsp.setDividerLocation(250);
		jsp.setDividerSize(0);
		setSize(1000, 600);
		GraphicsTools.centerWindow(this);
		setResizable(false);
		// If user setting 116 exists, its text is parsed as a profile id and that profile is
		// loaded; otherwise a profile with id -1 is used. A parse or load failure is only logged,
		// and construction continues.
		try {
			if (Controller.getInstance().getUserManager().getUserSettings().hasKey(116)) {
				System.out.println("profile loaded");
				int profileID = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(116));
				profile = new Profile(profileID);
				profile.load();

			} else {
				System.out.println("profile not loaded");
				profile = new Profile(-1);
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		menuTree = new JTree();
		menuTree.setOpaque(false);
		// The root is hidden, so its children appear as top-level rows with expand handles.
		root = new SetupMenuRoot(menuTree, profile);
		model = new DefaultTreeModel(root);
		menuTree.setRowHeight(22);
		menuTree.setModel(model);
		menuTree.setRootVisible(false);
		menuTree.setShowsRootHandles(true);
		menuTree.setCellRenderer(renderer);
		menuTree.addTreeSelectionListener(this);
		
		// Everything is expanded first, so row 1, the second visible row, is the first child of
		// the first top-level node when that node has children. The selection listener is already
		// registered, so selecting the row calls valueChanged.
		expandAll(menuTree, new TreePath(root),true);

		menuTree.setSelectionRow(1);

		// Title-bar closing is routed through the window listener to quitSetup, so bounds saving
		// and the backup restore also run then.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JScrollPane sp = new JScrollPane(menuTree);
		 sp.getViewport().setOpaque(false);
		jsp.setLeftComponent(sp);

		pnlMain.setLayout(null);
		pnlMain.setOpaque(false);
		pnlButton.setOpaque(false);
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.RIGHT);
		pnlButton.setLayout(fl);

		cmdOK = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_save")); //$NON-NLS-1$
        cmdOK.setMinimumSize(new Dimension(100, 42));
		cmdOK.setMaximumSize(new Dimension(100,42));
		cmdOK.setPreferredSize(new Dimension(100,42));
		cmdOK.setRd(3);
		
		cmdCancel = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_close")); //$NON-NLS-1$
        cmdCancel.setMinimumSize(new Dimension(100, 42));
		cmdCancel.setMaximumSize(new Dimension(100,42));
		cmdCancel.setPreferredSize(new Dimension(100,42));
		cmdCancel.setRd(3);
		
		cmdOK.addActionListener(this);
		cmdCancel.addActionListener(this);
		pnlButton.add(cmdOK);
		pnlButton.add(cmdCancel);
		// Bounds follow from the 1000x600 size: the label sits at y 600-100 = 500, and the button
		// panel at x 410, y 520, width 1000-700 = 300. valueChanged and reload repeat the same
		// formulas.
		lblCopyRight.setBounds(new Rectangle(10, getHeight()-100, 500, 100));
		
		pnlButton.setBounds(new Rectangle(410, getHeight()-80, getWidth()-700, 100));
		pnlMain.add(pnlButton);
		pnlMain.add(lblCopyRight);
		jsp.setRightComponent(pnlMain);

		// Row 1's panel is 710x500 at (10,10) (width 1000-290), inside a right pane about 750 px
		// wide (1000-250).
		if (menuTree.getPathForRow(1).getLastPathComponent() instanceof SubModule) {
			SubModule sub = (SubModule) menuTree.getPathForRow(1).getLastPathComponent();
            JPanel pnl = sub.getRenderer().getConfigLayout();
            pnl.setBounds(10, 10, getWidth() - 290, getHeight() - 100);
            pnlMain.add(pnl);
		}

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quitSetup();
			}

		});
	}
	/**
	 * The changed flag is cleared on every show, so quitSetup restores the backup only for group
	 * changes made during this visit.
	 */
	public void setVisible(boolean vis){
		if(vis){
			MyAttendantGroupConfigItem.changed = false;
		}
		super.setVisible(vis);
	}
	/**
	 * Draws each node as a transparent panel: the text on the west side, an error or warning icon
	 * in the centre, and a lock icon on the east side.
	 */
	private class SetupTreeCellRenderer extends DefaultTreeCellRenderer{
        private Font boldFont = null;
        private Font defaultFont = null;
        public SetupTreeCellRenderer() {
            // Both fonts are derived once from Label.font at 11 pt. The bold one is for Module
            // rows and the plain one for SubModule rows.
            boldFont = UIManager.getFont("Label.font").deriveFont(Font.BOLD).deriveFont(11f);
            defaultFont = UIManager.getFont("Label.font").deriveFont(Font.PLAIN).deriveFont(11f);

        }
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // A new panel, new labels and newly loaded, scaled icons are created on every call for
            // every row.
            JPanel pnl = new JPanel();
            pnl.setLayout(new BorderLayout());
            pnl.setOpaque(false);
            SFGLabel lbl = new SFGLabel("     "+value.toString());
            // The selected colour depends on whether the skin name contains "mini"
            // (case-insensitive), and otherwise on systemType 9. Unselected rows use
            // Label.foreground, or black when the look and feel defines none.
            if (sel) {
            	if (Application.getInstance().getClientSettings().getClientSkin().toLowerCase().contains("mini")) {
            		lbl.setForeground( new Color(118,182,0));
            	 } else {
                        if (Controller.systemType == 9) {
                            lbl.setForeground(new Color(0, 114, 198));
                        } else {
                            lbl.setForeground(new Color(226, 0, 116));
                        }
            } 
            } else {
            	Color col = Color.black;
            	if(UIManager.getColor("Label.foreground") != null){
            		col = UIManager.getColor("Label.foreground");
            	}
            	lbl.setForeground(col);

            }
            if (value instanceof Module) {
                lbl.setFont(boldFont);
            } else if (value instanceof SubModule) {
                lbl.setFont(defaultFont);
            }
            lbl.setOpaque(false);
            pnl.add(lbl, BorderLayout.WEST);

            SFGLabel lblWarning = new SFGLabel();
			lblWarning.setIcon(GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage(
						"ICON16/exclamation.png"), 16)); //$NON-NLS-1$
			
			SFGLabel lblLocked = new SFGLabel();
            lblLocked.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.locked"), 16));
			
			SFGLabel lblError = new SFGLabel(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.reject"), 16));
			// Error takes precedence over warning, and both use the centre slot, so at most one
			// status icon shows.
			if (value instanceof Module) {
				Module mValue = (Module)value;
				if (mValue.isError()) {
					pnl.add(lblError, BorderLayout.CENTER);
				}else if (mValue.isWarning()) {
					pnl.add(lblWarning, BorderLayout.CENTER);
				}

			} else if (value instanceof SubModule) {
				SubModule mValue = (SubModule)value;
				if (mValue.isError()) {
					pnl.add(lblError, BorderLayout.CENTER);
				}else if (mValue.isWarning()) {
					pnl.add(lblWarning, BorderLayout.CENTER);
				}
				
			}
			// The lock check uses the window's current profile field, so after reload it reflects
			// the newly loaded profile.
			if (value instanceof SubModule) {
				SubModule mValue = (SubModule)value;
				if (mValue.isLocked(profile)) {
                    pnl.add(lblLocked, BorderLayout.EAST);
				}
				
			}
            return pnl;

		}

	}
	/**
	 * Only a SubModule selection swaps the panel; selecting a Module or clearing the selection
	 * keeps the current one. currentSub is updated even when the sub-module has no renderer or
	 * layout, and then the old panel stays visible.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		if (e.getNewLeadSelectionPath() != null) {
			if (e.getNewLeadSelectionPath().getLastPathComponent() instanceof SubModule) {
				SubModule sub = (SubModule) e.getNewLeadSelectionPath().getLastPathComponent();
                currentSub = sub;
				if ((sub.getRenderer() != null) && (sub.getRenderer().getConfigLayout() != null)) {
					pnlMain.removeAll();
					JPanel pnl = sub.getRenderer().getConfigLayout();
					pnl.setBounds(10, 10, getWidth() - 290, getHeight() - 100);
                     lblCopyRight.setBounds(new Rectangle(10, getHeight() - 100, 500, 100));
                    pnlButton.setBounds(new Rectangle(410, getHeight() - 80, getWidth() - 700, 100));
					pnlMain.add(pnl);
                    pnlMain.add(lblCopyRight);
					pnlMain.add(pnlButton);
					pnlMain.updateUI();
				}

			}
		}
	}
	/**
	 * Recurses into every child before acting on the parent. For root > Module A > Sub a1, a1's
	 * path is expanded first, then A's, then root's. A node whose children() returns null returns
	 * early and is never expanded itself.
	 */
	private void expandAll(JTree tree, TreePath parent, boolean expand) {
		// Traverse children
		TreeNode node = (TreeNode)parent.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			if(node.children() == null) {
				return;
			}
			for (Enumeration< ? > e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode)e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(tree, path, expand);
			}
		}
		// Expansion or collapse must be done bottom-up
		if (expand) {
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cmdOK) {
			try{
				// On a valid save, the root is written first and then the client settings. SIP is
				// then reconciled: a registered extension is unregistered when enableSIP is false.
				// When nothing is registered, enableSIP is true and systemType is 9, the local
				// user's display number is registered with SIP info looked up for that number.
				if (root.checkValid()) {
					root.save();

                    Application.getInstance().getClientSettings().save();

					if (Application.getInstance().getSIPManager().getRegisteredExt().length() >0 && !(Application.getInstance().getClientSettings().getBoolean("enableSIP"))) {
						Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "unregister sip phone");
						Application.getInstance().getSIPManager().unregisterSIP();
					} else if (Application.getInstance().getSIPManager().getRegisteredExt().length() ==0 && Application.getInstance().getClientSettings().getBoolean("enableSIP") && Controller.systemType == 9) {
                        Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "register sip phone");
                        String ext = (Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber());
						SIPManager.SIPInfoAdapter adapter = Application.getInstance().getSIPManager().getSIPInfo(ext);
                        Application.getInstance().getSIPManager().registerSIP(ext, adapter);
					}
					// The refresh depends on the main window's type. The attendant window reloads
					// its key bar and key mapping. The portal window reloads the favourite
					// position, then shows and pins the favourite list when user setting 127
					// equals "0", and otherwise hides and unpins it. Exceptions in that step are
					// swallowed.
					if (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow) {
						MyAttendantMainWindow mw = (MyAttendantMainWindow)Application.getInstance().getMainWindow();
						mw.getKeyBar().load();
                        mw.getKeyListener().loadMapping();
					}
                    if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
                        MyPortalMainWindow mpw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
						mpw.reloadFavoritePos();
						Controller.getInstance().getUserManager().getLocalUser();
						try {
							
			             	if( (Controller.getInstance().getUserManager().getUserSettings().getUserData(127).equals("0"))){
			            		mpw.showFav();
			            		mpw.getFavoriteList().setPined(true);
			            		
			            	}else{
			            		mpw.hideFav();	
			            		mpw.getFavoriteList().setPined(false);
			            	}
			             	mpw.getFavoriteList().repaint();
						}catch(Exception ee){
							
						}
                    }
                    if(Application.getInstance().getSIPManager()!=null){
                        Application.getInstance().getSIPManager().resetAudioDevice();
                    }
					// Sends the server a request to reload the local user, then reloads the
					// synchronized status.
					HM550Message msg = Controller.getInstance().getConnection().Request_User_ReloadUser(Controller.getInstance().getUserManager().getLocalUser().getUserID());
					Controller.getInstance().getConnection().SendData(msg);
					Controller.getInstance().getJNIManager().reloadSynchronizedStatus();

                    Application.getInstance().getClientSettings().setRect("setwindow", this.getBounds());
					// User config entry 2 holds a language short name, which is mapped to its
					// display name and stored as the client setting "language".
					String strLang = Controller.getInstance().getDatabase().getUserConfig((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), 2);
					String lanName = Controller.getInstance().getDictionary().getLanguageByShortName(strLang).getDisplayname();
                    Application.getInstance().getClientSettings().setString("language", lanName);
					this.setVisible(false);
				} else {
					// The modal VerifyDialog blocks until the user decides. If isStillSave is
					// true, the same save path runs without the SIP changes, audio reset and
					// language update. Otherwise the window stays open.
					VerifyDialog dlg = new VerifyDialog(this, root.getModules());
					dlg.setModal(true);
					dlg.setVisible(true);
					if(dlg.isStillSave()){
						root.save();
                        Application.getInstance().getClientSettings().save();
						if (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow) {
							MyAttendantMainWindow mw = (MyAttendantMainWindow)Application.getInstance().getMainWindow();
							mw.getKeyBar().load();
                            mw.getKeyListener().loadMapping();
						}
						if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
	                        MyPortalMainWindow mpw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
							mpw.reloadFavoritePos();
							Controller.getInstance().getUserManager().getLocalUser();
							
				             	if( (Controller.getInstance().getUserManager().getUserSettings().getUserData(127).equals("0"))){
				            		mpw.showFav();
				            		mpw.getFavoriteList().setPined(true);
				            		
				            	}else{
				            		mpw.hideFav();	
				            		mpw.getFavoriteList().setPined(false);
				            	}
				             	mpw.getFavoriteList().repaint();

                        }
						HM550Message msg = Controller.getInstance().getConnection().Request_User_ReloadUser(Controller.getInstance().getUserManager().getLocalUser().getUserID());
						Controller.getInstance().getConnection().SendData(msg);
						Controller.getInstance().getJNIManager().reloadSynchronizedStatus();

						Application.getInstance().getClientSettings().setRect("setwindow", this.getBounds());
						this.setVisible(false);
					}
				}
			}catch(Exception ex){
				// Any exception in the save path is logged. If it is thrown before
				// setVisible(false), the dialog stays open.
				Controller.getInstance().getLogger().LogException(ex);
			}
			
		} else if (e.getSource() == cmdCancel) {
			quitSetup();
		}
	}
	private void quitSetup(){
        // Bounds are stored under "setwindow" here and on save, so both exits record the window
        // position.
        Application.getInstance().getClientSettings().setRect("setwindow", this.getBounds());

        // Restores the layout only when logintype is non-zero and group config changed since the
        // window was shown. The backup file is read from java.io.tmpdir, or from a folder under
        // the home directory when that property is unset. A separator is appended if missing, so
        // "/tmp" becomes "/tmp/SFGMyAttendantBackup.bak".
        if (Application.getInstance().getClientSettings().getInt("logintype") != 0 && MyAttendantGroupConfigItem.changed) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "quitSetup", "MyAttendantGroupConfigItem.changed! restore layout");
			MyAttendantBackup backup = new MyAttendantBackup();	
			String tmpDir = System.getProperty("java.io.tmpdir");
			if (tmpDir == null) {
				tmpDir = Tools.getHomeDirectory() + "/Hoo Logs/myPortal";
			}
			
			if (!tmpDir.endsWith("/") && !tmpDir.endsWith("\\")) {
				tmpDir += "/";
			}
			try {
				FileInputStream fis1 = new FileInputStream(tmpDir+"SFGMyAttendantBackup.bak");
				backup.Restore(fis1, (int)Controller.getInstance().getUserManager().getLocalUser().getUserID());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Runs even when the restore fails, since that failure is only printed.
		this.dispose();
	}

	/**
	 * Reads the profile id straight from the user config table (entry type 116, column uc_value)
	 * instead of from the user settings used by the constructor. It falls back to id -1 when there
	 * is no row. On an exception the previous profile is kept and passed on, because the
	 * assignment never happens.
	 */
	public void reload() {
		try {

			String sql ="SELECT * FROM tbluserconfig WHERE uc_entry_type=116 AND uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			if (rs.next()) {
				System.out.println("profile loaded");
				int profileID = rs.getInt("uc_value");
				profile = new Profile(profileID);
				profile.load();				
			} else {
				System.out.println("profile not loaded");
				profile = new Profile(-1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		root.setProfile(profile);

		// After the root reloads, the last selected sub-module's panel is rebuilt with the same
		// bounds and children as in valueChanged. Nothing changes when no sub-module was selected
		// or it has no layout.
		root.reload();
		  if ((this.currentSub != null) &&(this.currentSub.getRenderer() != null) && (this.currentSub.getRenderer().getConfigLayout() != null)) {
				pnlMain.removeAll();
				JPanel pnl = currentSub.getRenderer().getConfigLayout();
				pnl.setBounds(10, 10, getWidth() - 290, getHeight() - 100);
				lblCopyRight.setBounds(new Rectangle(10, getHeight() - 100, 500, 100));
				  pnlButton.setBounds(new Rectangle(410, getHeight() - 80, getWidth() - 700, 100));
				pnlMain.add(pnl);

				pnlMain.add(lblCopyRight);
				pnlMain.add(pnlButton);
				pnlMain.updateUI();

			}
	}

}
