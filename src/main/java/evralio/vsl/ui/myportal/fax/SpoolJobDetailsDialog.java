/*
 * Shows one fax spool job in a modal dialog: the spool time, group, state and completion bar sit
 * above a table of the job's documents, with View, Report and Close buttons below. The constructor
 * builds the whole layout through initComponents, which also registers the dialog as a spool
 * listener. Every closing path goes through the overridden dispose, which removes that
 * registration. Mouse presses on the table set the button states and, for completed or failed
 * jobs, open the resend/forward popup. Report builds a Base64-wrapped query for a viewer page on
 * the configured server and opens it in a browser.
 */
package evralio.vsl.ui.myportal.fax;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.ISpoolListener;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.backend.jni.Browser;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myportal.fax.model.SpoolDocumentsTableModel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Base64;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class SpoolJobDetailsDialog extends JDialog implements MouseListener,
        ISpoolListener {
    private JDialog _thisDialog = null;
    private JPanel _panSpoolDetails = null;
    private JPanel _panCommandButtons = null;
    private JPanel _panGrid = null;
    private CustomTable _grid = null;
    private JScrollPane _gridViewPort = null;
    private JProgressBar _pbarProgress = null;

    private SFGLabel _lblCompleted = null;
    private SFGLabel _lblFaxGroup = null;
    private SFGLabel _valFaxGroup = null;
    private SFGLabel _lblJobState = null;
    private SFGLabel _valJobState = null;
    private SFGLabel _lblSpooledAt = null;
    private SFGLabel _valSpooledAt = null;

    private SFGButton _cmdClose = null;
    private SFGButton _cmdView = null;
    private SFGButton _cmdReport = null;

    /**
     * The job shown by this dialog; jobStateChanged compares incoming jobs against it by
     * reference, and its owner ID is passed to the viewer and returned by getUserID.
     */
    private SpoolJob _job;

    /**
     * Table model holding the job's documents; the View and Report handlers and mousePressed look
     * up documents in it by the table's selected row index.
     */
    private SpoolDocumentsTableModel model;

    /**
     * Making the dialog modal means a caller's setVisible blocks until dispose. DISPOSE_ON_CLOSE
     * sends the window's close box through the overridden dispose, so the spool listener is also
     * removed on that path.
     */
    public SpoolJobDetailsDialog(Frame parent, SpoolJob job) {
        super(parent);
        _thisDialog = this;
        _job = job;
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        initComponents();
    }

    /**
     * Undoes the addSpoolListener call in initComponents. The Close button, the window close box
     * and a completed state in jobStateChanged all reach this method.
     */
    public void dispose() {
        Controller.getInstance().getFaxManager().removeSpoolListener(this);
        super.dispose();
    }

    private void initComponents() {

        //creating components
        _lblSpooledAt = new SFGLabel(Controller.getInstance().getDictionary()
                .getPhrase("spooling_spooledAt")
                + ":");
        // Date and time patterns both come from the dictionary and are joined by one space; a null
        // job date leaves the value label empty.
        String strDateFormat = Controller.getInstance().getDictionary()
                .getPhrase("date_time_format_SDATE")
                + " "
                + Controller.getInstance().getDictionary().getPhrase(
                        "date_time_format_TIME");
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);

        _valSpooledAt = new SFGLabel((_job.getJobDate() != null) ? sdf
                .format(_job.getJobDate()) : "");

        _lblFaxGroup = new SFGLabel(Controller.getInstance().getDictionary()
                .getPhrase("table_headings_group")
                + ":");
        _valFaxGroup = new SFGLabel(_job.get_jobGroupName());

        _lblJobState = new SFGLabel(Controller.getInstance().getDictionary()
                .getPhrase("spooling_jobState")
                + ":");
        _valJobState = new SFGLabel(SpoolJob.getStatusString(_job
                .get_jobStatus()));

        _lblCompleted = new SFGLabel(Controller.getInstance().getDictionary()
                .getPhrase("spooling_entryState_completed")
                + ":");
        // Completion is read once, as a value in 0..100, and the bar's model clamps anything
        // outside that range. jobStateChanged rewrites only the state label, so the bar keeps this
        // opening value.
        _pbarProgress = new JProgressBar(0, 100);
        _pbarProgress.setValue(_job.getCompletePercent());

        //details panel
        _panSpoolDetails = new JPanel(new GridLayout(4, 2));
        _panSpoolDetails.setOpaque(false);
        // GridLayout fills its cells row by row, so the adds must stay in label/value pairs to
        // keep each label beside its value across the 4x2 grid.
        _panSpoolDetails.add(_lblSpooledAt);
        _panSpoolDetails.add(_valSpooledAt);
        _panSpoolDetails.add(_lblFaxGroup);
        _panSpoolDetails.add(_valFaxGroup);
        _panSpoolDetails.add(_lblJobState);
        _panSpoolDetails.add(_valJobState);
        _panSpoolDetails.add(_lblCompleted);
        _panSpoolDetails.add(_pbarProgress);

        //grid
        _grid = new CustomTable();
        // The model is built from the job ID alone. The renderer registered for Object.class
        // applies to every column whose class resolves to Object.
        model = new SpoolDocumentsTableModel(_job.get_jobID());
        _grid.setModel(model);
        _grid.setDefaultRenderer(Object.class, new SpoolTableRender());
        // Registration lets jobStateChanged update this dialog while it is open; dispose ends it.
        Controller.getInstance().getFaxManager().addSpoolListener(this);

        int[] maxWidths = new int[_grid.getColumnCount()];
        int[] minWidths = new int[_grid.getColumnCount()];
        for (int i = 0; i < _grid.getColumnCount(); i++) {
            maxWidths[i] = 1500;
            minWidths[i] = 50;
        }
        _grid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        //create the scrollpanel for the grid
        _gridViewPort = new JScrollPane(_grid);
        _gridViewPort.getViewport().setOpaque(false);
        _gridViewPort.setColumnHeaderView(_grid.getTableHeader());
        // Each wheel or arrow step scrolls by one row height. The progress renderer set just below
        // on column 6 needs the model to expose at least seven columns, or getColumn throws.
        _gridViewPort.getVerticalScrollBar().setUnitIncrement(
                _grid.getRowHeight());
        //set the renderers
        _grid.getColumnModel().getColumn(6).setCellRenderer(
                new ProgressBarRenderer());

        // Table presses reach mousePressed, which is the only place where View and Report become
        // enabled.
        _grid.addMouseListener(this);
        _panGrid = new JPanel();
        _panGrid.setOpaque(false);
        _panGrid.setLayout(new BorderLayout());
        _panGrid.add(_gridViewPort, BorderLayout.CENTER);

        //command buttons
        _cmdClose = new SFGButton(Controller.getInstance().getDictionary()
                .getPhrase("generic_close"));
        _cmdClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        _cmdView = new SFGButton(Controller.getInstance().getDictionary()
                .getPhrase("windows_traypop_fax_view"));
        _cmdView.setEnabled(false);
        _cmdView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // View acts only when exactly one row is selected. The row index is used directly
                // on the model's data vector, and the document's spool ID, the outbound mode and
                // the job owner's ID open the viewer.
                if (_grid.getSelectedRowCount() == 1) {
                    SpoolDocument doc = (SpoolDocument) (Object) model.getDataVector()
                            .get(_grid.getSelectedRow());
                    FaxViewer viewer = new FaxViewer(doc.get_spoolID(),
                            FaxViewer.FAX_VIEW_MODE_OUTBOUND, _job.getOwnID());
                    viewer.viewFax();
                }
            }
        });
        _cmdReport = new SFGButton(Controller.getInstance().getDictionary()
                .getPhrase("transmission_report"));
        _cmdReport.setEnabled(false);
        _cmdReport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Report has no selection-count check: with several rows selected, getSelectedRow
                // returns the lowest selected index, so the report covers that document.
                SpoolDocument doc = (SpoolDocument) (Object) model.getDataVector()
                        .get(_grid.getSelectedRow());
                showReport(doc.get_spoolID());
            }
        });

        //end of commandbar

        //build UI
        System.out.println("Content pane type is "
                + getContentPane().getClass());
        GraphicsTools.setDefaultButtonSize(_cmdClose);
        GraphicsTools.setDefaultButtonSize(_cmdView);
        _cmdClose.setMaximumSize(GraphicsTools.defaultButtonSize);
        _cmdView.setMaximumSize(GraphicsTools.defaultButtonSize);
        _cmdReport.setMaximumSize(GraphicsTools.defaultButtonSize);
        _cmdClose.setSize(GraphicsTools.defaultButtonSize);
        _cmdView.setSize(GraphicsTools.defaultButtonSize);
        _cmdReport.setSize(GraphicsTools.defaultButtonSize);
        // Report gets a fixed 120x34 minimum and preferred size, while View and Close use the
        // shared default button size.
        _cmdReport.setMinimumSize(new Dimension(120, 34));
        _cmdReport.setPreferredSize(new Dimension(120, 34));
        //setting layout of Command Panel
        _panCommandButtons = new JPanel();
        _panCommandButtons.setOpaque(false);
        GridBagLayout gridLayout = new GridBagLayout();
        // GridBagLayout keeps a copy of the constraints in setConstraints, so this single
        // GridBagConstraints object is safely changed and reused for each component.
        GridBagConstraints grid = new GridBagConstraints();
        _panCommandButtons.setLayout(gridLayout);
        grid.fill = GridBagConstraints.HORIZONTAL;
        grid.insets = new Insets(5, 5, 5, 5);
        grid.weighty = 0.0;
        grid.weightx = 0.1;
        grid.gridheight = 1;
        grid.gridwidth = 1;
        gridLayout.setConstraints(_cmdClose, grid);

        // Components enter the row left to right in add order: View, Report, spacer, Close. Each
        // button has weight 0.1 against the spacer's 0.8 with horizontal fill, so the spacer
        // absorbs most spare width and pushes Close to the right edge.
        _panCommandButtons.add(_cmdView);
        grid.insets = new Insets(5, 5, 5, 5);
        grid.weighty = 0.0;
        grid.weightx = 0.1;
        grid.gridheight = 1;
        grid.gridwidth = 1;
        gridLayout.setConstraints(_cmdReport, grid);
        _panCommandButtons.add(_cmdReport);

        SFGLabel lblDummy = new SFGLabel("  ");
        grid.weighty = 0.0;
        grid.weightx = 0.8;
        grid.gridheight = 1;
        grid.gridwidth = 1;
        gridLayout.setConstraints(lblDummy, grid);
        _panCommandButtons.add(lblDummy);

        grid.weighty = 0.0;
        grid.weightx = 0.1;
        grid.gridheight = 1;
        grid.gridwidth = 1;
        gridLayout.setConstraints(_cmdView, grid);

        _panCommandButtons.add(_cmdClose);

        _panSpoolDetails.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 12));
        // A JDesktopPane replaces the default content pane and is given a BorderLayout; the panels
        // are made non-opaque so its background shows through.
        JDesktopPane dsp = new JDesktopPane();
        setContentPane(dsp);
        getContentPane().setLayout(new BorderLayout());

        //set all panels to transparent
        _panCommandButtons.setOpaque(false);
        _panGrid.setOpaque(false);
        _panSpoolDetails.setOpaque(false);
        _grid.setOpaque(false);

        getContentPane().add(_panSpoolDetails, BorderLayout.NORTH);
        getContentPane().add(_panGrid, BorderLayout.CENTER);
        getContentPane().add(_panCommandButtons, BorderLayout.SOUTH);
        // Details go north, the table fills the centre and the buttons sit south, in a 600x300
        // window.
        setSize(600, 300);
        GraphicsTools.centerWindow(this);
        setModal(true);
        // The title phrase receives the job ID, converted to a string, as its argument.
        _thisDialog.setTitle(Controller.getInstance().getDictionary()
                .getPhrase(
                        "spooling_jobDetails",
                        new StringBuilder().append(_job.get_jobID())
                                .toString()));
    }

    /**
     * Builds the report request for one spool document and opens it with Browser.showURL. The host
     * comes from the client setting "server", on a fixed port.
     */
    public void showReport(long id) {

        String url = "http://"
                + Application.getInstance().getClientSettings().getString(
                        "server") + ":8101/myrptsch/viewer.jsp?q=";
        // The language shortname is turned into locale form. For "de-de", the dash becomes an
        // underscore ("de_de"), the part from index 3 is upper-cased to "DE", and the result is
        // "de_DE". The shortname must have at least three characters, and this step runs outside
        // the try block.
        String shortName = Controller.getInstance().getDictionary()
                .getCurrentLanguage().getShortname().replace("-", "_");
        String t = shortName.substring(3);
        t = t.toUpperCase();
        shortName = shortName.substring(0, 3) + t;
        // The language's LCID is sent as _lang alongside the locale string.
        int code = Controller.getInstance().getDictionary()
                .getCurrentLanguage().getLcid();
        String params = "fax_transmission_report[7].rptdesign&__format=pdf&__overwrite=true&__locale="
                + shortName;

        params += "&SpoolID=" + id;
        params += "&_lang=" + code;

        // The readable, unencoded request is logged before encoding.
        Controller.getInstance().getLogger().LogStandard(this.getClass(),
                "showReport", url + params);
        try {
            // The parameter bytes, in the platform default charset, are Base64-encoded and then
            // URL-encoded. This turns Base64's '+', '/' and '=' into percent escapes so the whole
            // string travels intact as the q value.
            String encodedParams = URLEncoder.encode(new String(Base64
                    .getEncoder().encode(params.getBytes()), "UTF-8"), "UTF-8");
            url += encodedParams;
            Controller
                    .getInstance()
                    .getLogger()
                    .LogStandard(this.getClass(), "showReport",
                            "REPORT ENCODED URL:" + url);
            Browser.showURL(url);
        } catch (Exception ex) {
            // Any failure while encoding, logging or opening the browser is only printed; the user
            // sees no message.
            ex.printStackTrace();
        }
    }

    /* methods to mouse events */
    public void mouseClicked(MouseEvent e) {

    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }

    /**
     * Runs on every press in the table. A right-button press with a single selected row opens the
     * resend/forward popup when the job is completed or failed; afterwards View and Report are
     * enabled if any row is selected and disabled otherwise.
     */
    public void mousePressed(MouseEvent e) {
        if (_grid.getSelectedRowCount() == 1) {
            if (e.getButton() == MouseEvent.BUTTON3) {
                //right click on a document of a job in state 8 or 7 shows the resend / forward menu
                if (_job.get_jobStatus() == SpoolJob.STATE_COMPLETED
                        || _job.get_jobStatus() == SpoolJob.STATE_FAILED) {
                    SpoolDocument doc = model.getData().get(
                            _grid.getSelectedRow());
                    SpoolResendForwardMenu menu = new SpoolResendForwardMenu(
                            this, doc);
                    // The popup is placed relative to the table at the press coordinates.
                    menu.show(_grid, e.getX(), e.getY());
                }
            }
        }

        if (_grid.getSelectedRowCount() > 0) {
            _cmdView.setEnabled(true);
            _cmdReport.setEnabled(true);
        } else {
            _cmdView.setEnabled(false);
            _cmdReport.setEnabled(false);
        }
    }

    public void mouseReleased(MouseEvent e) {

    }
    /* results of spooling events to update the window based upon job / doc changes*/

    public void contactInfoUpdated(SpoolDocument doc) {
        //do nothing here
    }

    /**
     * Of the listener callbacks, only jobStateChanged acts; the dialog itself does nothing on
     * contact or document events.
     */
    public void contactInfoUpdated(SpoolJob job) {
        //do nothing here
    }

    public void documentAdded(SpoolJob job, SpoolDocument doc) {
        //do nothing
    }

    public void documentDeleted(SpoolJob job, SpoolDocument doc) {
        //do nothing
    }

    public void documentStateChanged(SpoolJob job, SpoolDocument doc,
            int oldState, int newState) {
        //do nothing
    }

    public void jobAdded(SpoolJob job) {
        //do nothing
    }

    public void jobDeleted(SpoolJob job) {
        //do nothing
    }

    /**
     * Matches by reference, so only the same SpoolJob instance the dialog was opened with counts.
     * The state label is rewritten on every change: a move to STATE_FAILED leaves the dialog open
     * showing the failed text, while STATE_COMPLETED closes it through dispose.
     */
    public void jobStateChanged(SpoolJob job, int oldState, int newState) {
        if (job == _job) {
            _valJobState.setText(SpoolJob.getStatusString(newState));
            if (newState == SpoolJob.STATE_COMPLETED) {
                dispose();
            }
        }
    }

    /**
     * Colours each row by its document, which it finds by using the row index directly on the
     * model's data vector. Text is red when the document's spool state equals
     * SpoolJob.STATE_FAILED and the look-and-feel table foreground otherwise, and the background
     * follows selection. Every cell's text is prefixed with one space.
     */
    private class SpoolTableRender extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            SpoolDocumentsTableModel model = (SpoolDocumentsTableModel) table
                    .getModel();
            SpoolDocument doc = (SpoolDocument) (Object) model.getDataVector()
                    .get(row);
            setText(" " + value);

            //documents in spool state 7 are shown in red
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                if (doc.get_spoolState() == SpoolJob.STATE_FAILED) {
                    setForeground(Color.red);
                } else {
                    setForeground(UIManager.getColor("Table.foreground"));
                }

            } else {
                setBackground(table.getBackground());
                if (doc.get_spoolState() == SpoolJob.STATE_FAILED) {
                    setForeground(Color.red);
                } else {
                    setForeground(UIManager.getColor("Table.foreground"));
                }
            }
            return this;
        }
    }

    /**
     * Answers ISpoolListener's getUserID with the owner of the job shown.
     */
    @Override
    public long getUserID() {
        return _job.getOwnID();
    }

}
