/*
 * Builds, edits and stores one rule for the local user: a name, an active flag, a destination
 * number, and a set of conditions and exception conditions, written to tblrulesengine,
 * tblruleconditions and tblrulevectors. Four wizard stages swap models into the options grid. Its
 * checkbox arrays drive getTableModelRules, which renders the rule as sentence rows in the rules
 * grid, and bracketed placeholders in those rows become buttons that open popups or dialogs. Each
 * editor writes its choice into _textSub, keyed by the lowercased placeholder, while _people,
 * _transfer and _dates hold list-valued choices. Finish runs doValidate and then doSave over all
 * of this shared state, and load fills the same state from the database when an existing rule is
 * passed in.
 */
package evralio.vsl.ui.settings.view;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;
import com.toedter.calendar.JCalendar;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.components.CustomMenu;
import evralio.vsl.ui.components.CustomTableControl;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTableModel;
import evralio.vsl.ui.contexthelp.HelpManager;
import evralio.vsl.ui.myportal.directories.searchdirectory.ContactsSearchDialog;
import evralio.vsl.ui.settings.model.rulesengine.RuleEngineItemModel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Modal dialog that edits one rule per instance. A null itemModel means a new rule is created.
 * Otherwise the rule with that id is loaded into the controls, and on a successful save it is
 * replaced by a new row carrying the same priority.
 */
public class RulesEditorDialog extends JDialog 
{
	private SFGLabel 					_lblPicture = null;
	private JDesktopPane 				_pnlTop = null;
	private JDesktopPane 				_pnlOptions = null;
	private JDesktopPane 				_pnlFinish = null;
	private JDesktopPane 				_pnlRules = null;
	private JDesktopPane 				_pnlMain = null;
	private JScrollPane 				_scrOptions = null;
	private JScrollPane 				_scrRules = null;
	private JTextField 					_txtName = null;
	private JCheckBox 					_chkActive = null;
	private ColorBorderButton 			_btnCancel = null;
	private ColorBorderButton 			_btnBack = null;
	private ColorBorderButton 			_btnNext = null;
	private ColorBorderButton 			_btnFinish = null;
	/**
	 * Condition checkboxes shown in wizard stage 1. doSave and load tie each index to one
	 * condition type: 0 date span, 1 time span, 2 callers, 3 call type, 4 date values, 5 days of
	 * week, 6 transferrers, 7 presence, 8 unknown number.
	 */
	private JCheckBox []				_chkOptions1 = new JCheckBox[9];
	/**
	 * Exception checkboxes shown in stage 2, indexed exactly like _chkOptions1. A condition is
	 * stored with rc_is_exception 1 when its box here is selected. Selecting the matching
	 * condition in stage 1 clears and hides the box.
	 */
	private JCheckBox []				_chkOptions2 = new JCheckBox[9];
	/**
	 * Single stage-3 checkbox. While it is selected, getTableModelRules appends its line to the
	 * rules grid, and that line carries the destination placeholder.
	 */
	private JCheckBox []				_chkOptions3 = new JCheckBox[1];
	/**
	 * Maps each visible stage-2 row to its exception checkbox. Rows for exceptions whose condition
	 * is selected are left out, so row numbers no longer match _chkOptions2 indexes; for example,
	 * with condition 0 selected, row 0 holds _chkOptions2[1].
	 */
	private JCheckBox []				_idxOptions2 = new JCheckBox[9];
	/**
	 * Weekday checkboxes, rebuilt by DayofWeekPopup and by load from the comma-separated
	 * day_of_week phrase. doSave reads them to build the weekday bitmask.
	 */
	private JCheckBox []				_chkDaysOfWeek = new JCheckBox[7];
	/**
	 * Presence checkboxes, one per label in officdStatusTexts. Only the first eight slots are ever
	 * filled or read.
	 */
	private JCheckBox []				_chkPresence = new JCheckBox[11];
	private ImageIcon 					_image = null;
	private Controller 					_controller = null;
	private CustomTableControl			_gridOptions = null;
	private CustomTableControl			_gridRules = null;
	/**
	 * Current wizard stage, from 0 to _wizardMAX. Next and Back move it one step at a time, and
	 * setOptionsPanel and the options grid click handler switch on it.
	 */
	private int 						_wizardStage = 0;
	private	int							_wizardMAX = 3;
	/**
	 * Row last clicked in stage 0, used as the phrase offset for the first line of the rules
	 * sentence.
	 */
	private int							_intOption0 = 0;
	/**
	 * Refers to this same dialog. Inner listeners use it to hide and dispose the dialog, or to
	 * parent message boxes on it.
	 */
	private RulesEditorDialog 			_thisDialog = this;
	/**
	 * Callers chosen for the callers condition, as returned by ContactsSearchDialog or rebuilt by
	 * getVectors. doSave accepts ContactItem or String entries; null means none were ever chosen.
	 */
	private Vector 						_people = null;
	/**
	 * Transferrers chosen for the transferrer condition, handled exactly like _people but stored
	 * under its own condition type.
	 */
	private Vector 						_transfer = null;
	/**
	 * Specific dates as strings in the localized short date format. They are set by
	 * DateValuePopup's OK or by load, and doSave reformats each one as it stores it.
	 */
	private Vector 						_dates = null;
	/**
	 * Row number, as a string, mapped to the panel SpecialCellRenderer last painted for that row.
	 * The rules grid click handler uses it to find which placeholder button lies under the mouse.
	 */
	private HashMap						_thePanels = new HashMap();
	/**
	 * Lowercased placeholder text, brackets included, mapped to the value the user chose for it.
	 * The renderer shows the value on the button, doValidate requires an entry for every
	 * placeholder in the sentence, and doSave and load read and write the same keys.
	 */
	private HashMap						_textSub = new HashMap();
	private ContactsSearchDialog		csc;
	/**
	 * Rule being edited, or null for a new rule. doSave uses it to copy the old priority onto the
	 * new row and then to delete the old rows.
	 */
	private RuleEngineItemModel			itemModel;
	/**
	 * Reset at the start of doSave and set when any step there throws. The Finish handler keeps
	 * the dialog open and shows an error while it is true.
	 */
	private boolean						_saveFailed = false;
	

	// Condition Types
	public class ruleCondition
	{
		/**
		 * Condition type codes written to rc_condition_type, and for list-valued conditions also
		 * to rv_vector_class. load switches on the same values, so changing a code changes how
		 * stored rules are read back.
		 */
		public static final int	DateSpan = 0;
		public static final int	DateValues = 1;
		public static final int	TimeSpan = 2;
		public static final int	OperationalDays = 3;
		public static final int	PeopleCallers = 4;
		public static final int	PeopleTransferrers = 5;
		public static final int	PresenceStatus = 6;
		public static final int	CallType = 7;
		/**
		 * Marks the unknown-number condition. doSave stores it with only the fixed call-type value
		 * 3 and no popup value, and load restores it as checkbox state alone.
		 */
		public static final int unKownNubber = 8;		
	} 

	/**
	 * Labels for the presence checkboxes, read from the dictionary once when the class is
	 * initialized. The Controller instance must therefore be ready before this class is first
	 * used. A label's index is also its bit position in the stored presence mask.
	 */
	private static final String[]		officdStatusTexts = {
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"),
		Controller.getInstance().getDictionary().getPhrase("toolbar_status_home")		
	};

	/**
	 * Builds the whole UI before loading, because load writes into the name field, checkboxes and
	 * rules grid that init creates. When itemModel is null the dialog starts empty.
	 */
	public RulesEditorDialog(Dialog parent, RuleEngineItemModel itemModel) throws HeadlessException 
	{
		super(parent);
		this.itemModel = itemModel;
		init();
		if(itemModel != null){
			load(itemModel.getRe_rule_id());
		}
	}

	/**
	 * Creates the window: the picture on the left spanning two rows, the top and rules panels
	 * stacked on the right, a spacer, and a final row with Cancel, Back, Next and Finish. Back and
	 * Finish start disabled; Finish is enabled later by typing a name or by load.
	 */
	public void init() 
	{
		_controller = Controller.getInstance();

		// Setup base window
		setTitle(Controller.getInstance().getDictionary().getPhrase("rules_wizard"));
		// Modal, so showing the dialog blocks the caller until Cancel or a successful Finish hides
		// it.
		setModal(true);

		System.out.println("Rules Engine Started...");
		_image = GraphicsTools.loadResourceImage("RulesEngine.png");
		_lblPicture = new SFGLabel(_image);
        _lblPicture.setBorder(BorderFactory.createLoweredBevelBorder()); 

        _btnCancel = new ColorBorderButton(_controller.getDictionary().getPhrase("generic_cancel"));
        _btnBack = new ColorBorderButton(_controller.getDictionary().getPhrase("generic_back"));
        _btnNext = new ColorBorderButton(_controller.getDictionary().getPhrase("generic_next"));
        _btnFinish = new ColorBorderButton(_controller.getDictionary().getPhrase("generic_finish"));
        _btnCancel.setRd(3);
        _btnBack.setRd(3);
        _btnNext.setRd(3);
        _btnFinish.setRd(3);
		_btnCancel.setMinimumSize(new Dimension( 100, 44 ));
		_btnCancel.setPreferredSize(new Dimension( 100, 44 ));
		_btnBack.setMinimumSize(new Dimension( 100, 44 ));
		_btnBack.setPreferredSize(new Dimension( 100, 44 ));
		_btnNext.setMinimumSize(new Dimension( 100, 44 ));
		_btnNext.setPreferredSize(new Dimension( 100, 44 ));
		_btnFinish.setMinimumSize(new Dimension( 100, 44 ));
		_btnFinish.setPreferredSize(new Dimension( 100, 44 ));
        // Stage 0 has no stage before it, and a rule cannot be finished before it has a name.
        _btnBack.setEnabled(false);
        _btnFinish.setEnabled(false);
        
        // setup main panel contents
        SFGLabel lblSep01 = new SFGLabel(" ");
        
        // create main window
        _pnlMain = new JDesktopPane();
        _pnlMain.setOpaque(true);
        // setup grid layout
		GridBagLayout gridLayout = new GridBagLayout();
		GridBagConstraints grid = new GridBagConstraints();
		_pnlMain.setLayout(gridLayout);

		// Add Picture
		grid.fill = GridBagConstraints.BOTH;
		grid.insets = new Insets(5, 5, 5, 5);
		grid.weighty = 1;
		grid.weightx = 0;
	  	// Two grid rows, so the picture stands beside both the top panel and the rules panel.
	  	grid.gridheight = 2;
		grid.gridwidth = 1;
		gridLayout.setConstraints(_lblPicture, grid);
        _pnlMain.add(_lblPicture);

		// Add Top Panel
		grid.weighty = 0.7;
		grid.weightx = 1;
	  	grid.gridheight = 1;
		grid.gridwidth = GridBagConstraints.REMAINDER;
        // getTopPanel is called twice but creates its panel only once, so the constraint and the
        // add refer to the same instance. It must run before getRulesPanel, because
        // getTableModelRules dereferences the checkboxes that the option panel creates.
        gridLayout.setConstraints(getTopPanel(), grid);
        _pnlMain.add(getTopPanel());

		// Add Rules Panel
		grid.weighty = 0.3;
        gridLayout.setConstraints(getRulesPanel(), grid);
        _pnlMain.add(getRulesPanel());

		// Add Separator
		grid.weighty = 0;
		grid.weightx = 1;
	  	grid.gridheight = 1;
		// The spacer spans two columns and gets no weight, so it only adds a blank gap above the
		// buttons.
		grid.gridwidth = 2;
        gridLayout.setConstraints(lblSep01, grid);
        _pnlMain.add(lblSep01);

        // Add Buttons
		grid.weightx = 0;
	  	grid.gridheight = 1;
		grid.gridwidth = 1;
		gridLayout.setConstraints(_btnCancel, grid);
        _pnlMain.add(_btnCancel);
		gridLayout.setConstraints(_btnBack, grid);
        _pnlMain.add(_btnBack);
		gridLayout.setConstraints(_btnNext, grid);
        _pnlMain.add(_btnNext);
		// REMAINDER on Finish closes the button row. The three buttons before it take one cell
		// each, at a 100 by 44 size.
		grid.gridwidth = GridBagConstraints.REMAINDER;
		gridLayout.setConstraints(_btnFinish, grid);
        _pnlMain.add(_btnFinish);
        
        setContentPane(_pnlMain);
		this.setSize(650,450);
		
		GraphicsTools.centerWindow(this);
		// Listeners are attached only after every component they reference exists.
		hookevents();
		this.setName("RulesEditor");
		HelpManager.getInstance().registerComp("RulesEditor",HelpManager.hcSetupRulesEngine);

	}
	
	/**
	 * Wires picture rescaling and the four wizard buttons. It is called once from init, after all
	 * of these components have been created.
	 */
	public void hookevents()
	{
		_lblPicture.addComponentListener(new ComponentListener(){
			public void componentHidden(ComponentEvent e) {}
			public void componentMoved(ComponentEvent e) {}
			public void componentResized(ComponentEvent e) 
			{
				if(_image != null){
					// Scales from the original _image each time, to a width of 125 and one pixel
					// less than the label's new height.
					_lblPicture.setIcon(GraphicsTools.ScaleImage(_image, 125, _lblPicture.getHeight() - 1));
				}       
			}
			public void componentShown(ComponentEvent e) {}
		});

		_btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) 
			{
				// Cancel writes nothing to the database; it hides and disposes the dialog,
				// discarding any choices made.
				RulesEditorDialog.this._thisDialog.setVisible(false);
				RulesEditorDialog.this._thisDialog.dispose();
			}
		});

		_btnNext.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				// Next advances one stage and disables itself on reaching _wizardMAX (3), so the
				// stage never passes the last options model. For example, from stage 2 it moves to
				// 3 and greys out. Back is always re-enabled.
				RulesEditorDialog.this._wizardStage++;
				if(RulesEditorDialog.this._wizardStage == RulesEditorDialog.this._wizardMAX){
					RulesEditorDialog.this._btnNext.setEnabled(false);				
				}
				RulesEditorDialog.this._btnBack.setEnabled(true);
				RulesEditorDialog.this.setOptionsPanel();
			}
		});

		_btnBack.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				// Back mirrors Next: it steps down, disables itself at stage 0, and re-enables
				// Next.
				RulesEditorDialog.this._wizardStage--;
				if(RulesEditorDialog.this._wizardStage == 0){
					RulesEditorDialog.this._btnBack.setEnabled(false);				
				}
				RulesEditorDialog.this._btnNext.setEnabled(true);
				RulesEditorDialog.this.setOptionsPanel();
			}
		});

		_btnFinish.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				// doValidate returns -1 when the rule may be saved, or a code for the branches
				// below: 0 for an empty name, 1 for too few sentence rows, 2 for an end date
				// before the start date, and anything else for an unfilled placeholder.
				int result = -1;
				if((result = RulesEditorDialog.this.doValidate()) == -1)
				{
					// On success the dialog is only hidden, not disposed. On failure doSave has
					// already deleted whatever it wrote under the new rule id, so the user can
					// correct the input and press Finish again.
					RulesEditorDialog.this.doSave();
					if(!RulesEditorDialog.this._saveFailed){
						RulesEditorDialog.this._thisDialog.setVisible(false);
					}
					else{
						JOptionPane.showMessageDialog(RulesEditorDialog.this._thisDialog, RulesEditorDialog.this._controller.getDictionary().getPhrase("spooling_entryState_failed"), RulesEditorDialog.this._controller.getDictionary().getPhrase("spooling_entryState_failed"), JOptionPane.ERROR_MESSAGE);
					}
				}
				else if(result == 0)
				{
					// A throwaway child dialog parents the message box and is disposed straight
					// after. Any literal backslash-n pairs are removed from the phrase before it
					// is shown.
					JDialog optFrame = new JDialog(RulesEditorDialog.this._thisDialog);
		  	        JOptionPane.showMessageDialog(optFrame, RulesEditorDialog.this._controller.getDictionary().getPhrase("rules_engine_save_validate_name").replace("\\n", ""), RulesEditorDialog.this._controller.getDictionary().getPhrase("spooling_entryState_failed"), JOptionPane.ERROR_MESSAGE);						
					optFrame.dispose();
				}
				else if(result == 1)
				{
					JDialog optFrame = new JDialog(RulesEditorDialog.this._thisDialog);
		  	        JOptionPane.showMessageDialog(optFrame, RulesEditorDialog.this._controller.getDictionary().getPhrase("rules_engine_save_validate_to_wide").replace("\\n", ""), RulesEditorDialog.this._controller.getDictionary().getPhrase("spooling_entryState_failed"), JOptionPane.ERROR_MESSAGE);						
					optFrame.dispose();
				}
				else if(result == 2)
				{
					JDialog optFrame = new JDialog(RulesEditorDialog.this._thisDialog);
		  	        JOptionPane.showMessageDialog(optFrame, RulesEditorDialog.this._controller.getDictionary().getPhrase("rules_engine_save_validate_date").replace("\\n", ""), RulesEditorDialog.this._controller.getDictionary().getPhrase("spooling_entryState_failed"), JOptionPane.ERROR_MESSAGE);						
					optFrame.dispose();
				}
				else{
					JDialog optFrame = new JDialog(RulesEditorDialog.this._thisDialog);
		  	        JOptionPane.showMessageDialog(optFrame, RulesEditorDialog.this._controller.getDictionary().getPhrase("rules_engine_save_validate_conditions").replace("\\n", ""), RulesEditorDialog.this._controller.getDictionary().getPhrase("spooling_entryState_failed"), JOptionPane.ERROR_MESSAGE);						
					optFrame.dispose();
				}
			}
		});
	}

	/**
	 * Adds one row to tblsensitivitychanges with the current time, the local user id, the given
	 * property code, and the old and new values. The row id comes from the table's sequence inside
	 * the statement itself. Failures are logged and swallowed, so they never stop the save that
	 * called this.
	 */
	private void writeChangeRecord( int sc_property, String oldValue, String newValue )
	{
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	
		// Text values pass through Tools.toDBString and sit in E'' string literals, and the
		// timestamp uses the yyyy-MM-dd HH:mm:ss pattern built above.
		String sql = "INSERT INTO tblsensitivitychanges (sc_id,sc_date,sc_application,sc_targettype,sc_targetid,sc_property,sc_oldvalue,sc_newvalue) VALUES(nextval('tblsensitivitychanges_sc_id_seq'),E'"
			+ sdf.format( new Date() ) + "',3,0,"
			+ Controller.getInstance().getUserManager().getLocalUser().getUserID() + ","
			+ sc_property + ",E'"
			+ Tools.toDBString( oldValue ) + "',E'"
			+ Tools.toDBString( newValue ) + "')";
	
		Controller.getInstance().getLogger().LogStandard( getClass(), "writeChangeRecord", "SQL:" + sql );
	
		// Runs after the SQL text has been logged, so a failing statement can be read in the log
		// beside its exception.
		try{
			Controller.getInstance().getDatabase().execute( sql );
		}catch( Exception ex ){
			Controller.getInstance().getLogger().LogException( ex );
		}
	}
	
	/**
	 * Writes the rule as a new row, then one condition row per selected condition or exception,
	 * with list values in tblrulevectors. When editing, the old rule is deleted only after every
	 * insert has succeeded, and its priority is copied to the new row, so the edited rule gets a
	 * new id. Any exception sets _saveFailed and deletes every row written under the new id.
	 */
	protected void doSave()
	{
		_saveFailed = false;
		// Stays -1 until the rule id has been drawn, so the catch block knows whether there is
		// anything to roll back.
		long seqRule = -1;
		try{
	        // Add to Database
			seqRule = _controller.getDatabase().getNextSequenceValue("tblrulesengine_re_rule_id_seq");
			// A new rule goes after the user's existing ones: the highest priority plus 1, e.g. 4
			// when the user's rules top out at 3. The unnamed MAX column is read by its default
			// name max, and priority stays 1 if no row comes back.
			int priority = 1;
	        String sql = "SELECT MAX(re_rule_priority) FROM tblrulesengine WHERE re_rule_owner_id = " + _controller.getUserManager().getLocalUser().getUserID();
			IResultSet oRS = _controller.getDatabase().getRS(sql);
			if(oRS.next()){
				priority = oRS.getInt("max").intValue() + 1; 
			}				
			// Old rule's priority, reapplied to the new row at the end so that editing a rule
			// keeps its place in the order.
			Integer oldPriority = null;
			if(itemModel != null){
				oRS = _controller.getDatabase().getRS("SELECT re_rule_priority FROM tblrulesengine WHERE re_rule_id = " + itemModel.getRe_rule_id());
				if(oRS.next()){
					oldPriority = oRS.getInt("re_rule_priority");
				}
			}
			// Destination number from the prompt, read under the lowercased destination
			// placeholder. If it was never set this is null, and the startsWith call throws into
			// the catch block, which marks the save failed.
			String strNumber = (String) _textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_destination").toLowerCase());
			// Normalizes the stored number: 'U+1' loses the U and becomes '+1', '200' gains one
			// and becomes 'U200', and 'U200' is kept as is. load strips a leading u or U again
			// when reading it back.
			if(strNumber.startsWith("U+")){
			    strNumber = strNumber.substring(1);								
			}
			else if(!strNumber.startsWith("U")){
				strNumber = "U" + strNumber;
			}
	        sql = "INSERT INTO tblrulesengine (re_rule_id, re_rule_owner_id, re_rule_priority, re_rule_name, re_rule_active, re_rule_action, re_rule_action_value, re_rule_target_type) VALUES ";
	        // The rule row is written with re_rule_action and re_rule_target_type both fixed at 0,
	        // and re_rule_active at 1 or 0 from the Active checkbox.
	        sql += "(" + seqRule + ", " + _controller.getUserManager().getLocalUser().getUserID() + ", " + priority + ", E'" + Tools.toDBString(_txtName.getText()) + "', " + (_chkActive.isSelected() ? "1" : "0") + ", " + "0" + ", E'" + Tools.toDBString(strNumber) + "', " + "0)";
	        System.err.println(sql);
	        _controller.getDatabase().execute(sql);
	        // Records the destination with an empty old value, on edits as well as on new rules.
	        this.writeChangeRecord( 70, "", strNumber );
	           
	        {
	            // Date span: both dates must have been entered. Each condition block draws a
	            // condition id from the sequence before it checks the boxes, so ids are drawn even
	            // when no row is written.
	            if(_textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_start_date").toLowerCase()) != null 
	            		&& _textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_end_date").toLowerCase()) != null){
	    		    long seqCondition = _controller.getDatabase().getNextSequenceValue("tblruleconditions_rc_condition_id_seq");
	                String start = (String) _textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_start_date").toLowerCase());
	                String end = (String) _textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_end_date").toLowerCase());
        			SimpleDateFormat _sdDate = new SimpleDateFormat(_controller.getDictionary().getPhrase("date_time_format_SDATE"));
	            	// Dates entered in the localized short format are rewritten as yyyyMMdd
	            	// followed by a fixed 0000 time. getDate later reads back only the first eight
	            	// characters. A date that does not parse throws and fails the whole save.
	            	SimpleDateFormat _sdf = new SimpleDateFormat("yyyyMMdd0000");
	            	Date dtStart = _sdDate.parse(start);
	            	Date dtEnd = _sdDate.parse(end);
	            	start = _sdf.format(dtStart);
	            	end = _sdf.format(dtEnd);
	                // rc_is_exception is 1 when the exception box at this index is checked,
	                // otherwise 0. The row is written when either box at the index is checked.
	                int exception = 0;
	                if(_chkOptions2[0].isSelected()){
	    		        exception = 1;
	                }
	                if(_chkOptions1[0].isSelected() || _chkOptions2[0].isSelected()){
		                sql = "INSERT INTO tblruleconditions (rc_condition_id, rc_re_rule_id, rc_condition_type, rc_is_exception, rc_condition_span_start, rc_condition_span_end) VALUES (" +
		    				seqCondition + ", " +
		    				seqRule + ", " +
		    				ruleCondition.DateSpan + ", " +
		    				exception + ", " +
		    				"'" + start + "', '" + end + "')";
	                   	System.err.println(sql);
	                   	_controller.getDatabase().execute(sql);
	                }
	            }
	            // Time span: both times must have been entered. Each 'HH:mm' value gets the fixed
	            // prefix 18991230 and loses its colon, so '09:30' becomes '189912300930', which
	            // getTime turns back into '09:30'.
	            if(_textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_start_time").toLowerCase()) != null 
	            		&& _textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_end_time").toLowerCase()) != null){
	    		    long seqCondition = _controller.getDatabase().getNextSequenceValue("tblruleconditions_rc_condition_id_seq");
	                String start = "18991230" + (_textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_start_time").toLowerCase()) != null ? (String) _textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_start_time").toLowerCase()) : "0000");
	                String end = "18991230" + (_textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_end_time").toLowerCase()) != null ? (String) _textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_end_time").toLowerCase()) : "0000");
	                // Strips the colon so the stored value has twelve digits, the same length as
	                // the date-span values.
	                start = start.replaceAll("([:])", "");
	                end = end.replaceAll("([:])", "");
	                int exception = 0;
	                if(_chkOptions2[1].isSelected()){
	    		        exception = 1;
	                }
	                if(_chkOptions1[1].isSelected() || _chkOptions2[1].isSelected()){
		                sql = "INSERT INTO tblruleconditions (rc_condition_id, rc_re_rule_id, rc_condition_type, rc_is_exception, rc_condition_span_start, rc_condition_span_end) VALUES (" +
							seqCondition + ", " +
							seqRule + ", " +
							ruleCondition.TimeSpan + ", " +
							exception + ", " +
							"'" + start + "', '" + end + "')";
	                   	System.err.println(sql);
	                   	_controller.getDatabase().execute(sql);
	                }
	            }
	            // Call type: the popup stores the label the user picked; here it is mapped back to
	            // a numeric code.
	            if(_textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_type").toLowerCase()) != null){
	    		    long seqCondition = _controller.getDatabase().getNextSequenceValue("tblruleconditions_rc_condition_id_seq");
	                String selectedType = (String) _textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_type").toLowerCase());
	                selectedType = selectedType.toLowerCase();
	                // Labels are compared after lowercasing both sides: the internal label gives
	                // 1, the external label gives 2, and any other text leaves 3.
	                int type = 3;
	                if(selectedType.equals(_controller.getDictionary().getPhrase("calls_journal_tabs_internal").toLowerCase())){
	                	type = 1;
	                }
	                else if(selectedType.equals(_controller.getDictionary().getPhrase("calls_journal_tabs_external").toLowerCase())){
	                	type = 2;
	                }
	                int exception = 0;
	                if(_chkOptions2[3].isSelected()){
	    		        exception = 1;
	                }
	                if(_chkOptions1[3].isSelected() || _chkOptions2[3].isSelected()){
	    			    if(type == 1 || type == 2){
		    	            sql = "INSERT INTO tblruleconditions (rc_condition_id, rc_re_rule_id, rc_condition_type, rc_is_exception, rc_condition_call_type) VALUES (" +
		            				seqCondition + ", " +
		            				seqRule + ", " +
		            				ruleCondition.CallType + ", " +
		            				exception + ", " +
	    			    			type + ")";
	                	}
	    			    System.err.println(sql);
	                   	_controller.getDatabase().execute(sql);
	                }
	            }
	            // Unknown-number condition: it has no popup value, so only the checkbox state
	            // decides whether its row is written, with the call-type column set to 3.
	            if(_chkOptions1[8].isSelected() || _chkOptions2[8].isSelected()){
			    long seqCondition = _controller.getDatabase().getNextSequenceValue("tblruleconditions_rc_condition_id_seq");
	                int exception = 0;
	                if(_chkOptions2[8].isSelected()){
	    		        exception = 1;
	                }
		            sql = "INSERT INTO tblruleconditions (rc_condition_id, rc_re_rule_id, rc_condition_type, rc_is_exception, rc_condition_call_type) VALUES (" +
			           seqCondition + ", " +
			           seqRule + ", " +
			           ruleCondition.unKownNubber + ", " +
			           exception + ", " +
		    	       "3)";
		    		System.err.println(sql);
		            _controller.getDatabase().execute(sql);
	            }
		        // Days of week: the weekday placeholder must have a value. The mask itself is
		        // built from the current weekday checkboxes, not from the stored text.
		        if(_textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_daysofweek").toLowerCase()) != null){
	      		    long seqCondition = _controller.getDatabase().getNextSequenceValue("tblruleconditions_rc_condition_id_seq");
	                int day = 0;
	                Calendar cal = Calendar.getInstance();
	            	// Builds the weekday bitmask: box 0 sets 0x40 and boxes 1 to 6 set 0x01 up to
	            	// 0x20. For example, boxes 1 and 3 give 0x01 + 0x04 = 5. load decodes the same
	            	// bit for each box.
	            	if(_chkDaysOfWeek[0].isSelected()){
	            		day += 0x40;
	            	}
	            	if(_chkDaysOfWeek[1].isSelected()){
	            		day += 0x01;
	            	}
	            	if(_chkDaysOfWeek[2].isSelected()){
	            		day += 0x02;
	            	}
	            	if(_chkDaysOfWeek[3].isSelected()){
	            		day += 0x04;
	            	}
	            	if(_chkDaysOfWeek[4].isSelected()){
	            		day += 0x08;
	            	}
	            	if(_chkDaysOfWeek[5].isSelected()){
	            		day += 0x10;
	            	}
	            	if(_chkDaysOfWeek[6].isSelected()){
	            		day += 0x20;
	            	}
		            int exception = 0;
		            if(_chkOptions2[5].isSelected()){
			            exception = 1;
		            }
		            if(_chkOptions1[5].isSelected() || _chkOptions2[5].isSelected()){
		            	sql = "INSERT INTO tblruleconditions (rc_condition_id, rc_re_rule_id, rc_condition_type, rc_is_exception, rc_condition_days_of_week) VALUES (" +
		            		seqCondition + ", " +
							seqRule + ", " +
							ruleCondition.OperationalDays + ", " +
							exception + ", " +
		            		day + ")";
		            	System.err.println(sql);
		                _controller.getDatabase().execute(sql);
		            }
	            }
	                
	            // Presence: the presence placeholder must have a value, and the mask is taken from
	            // the first eight presence checkboxes.
	            if(_textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_presence").toLowerCase()) != null){
	      		    long seqCondition = _controller.getDatabase().getNextSequenceValue("tblruleconditions_rc_condition_id_seq");
	                int presences = 0;
	                int presenceValue = 1;
	                // Box c adds 2 to the power c, because presenceValue doubles on each pass. For
	                // example, boxes 0 and 2 give 1 + 4 = 5. load reads the same bits back through
	                // a binary string.
	                for(int c = 0; c < 8; c++){
	                	if(_chkPresence[c].isSelected()){
	                		presences += presenceValue;
	                	}
	                	presenceValue += presenceValue;
	                }
		            int exception = 0;
		            if(_chkOptions2[7].isSelected()){
			            exception = 1;
		            }
		            if(_chkOptions1[7].isSelected() || _chkOptions2[7].isSelected()){
		            	sql = "INSERT INTO tblruleconditions (rc_condition_id, rc_re_rule_id, rc_condition_type, rc_is_exception, rc_condition_presence) VALUES (" +
		            		seqCondition + ", " +
		            		seqRule + ", " +
		            		ruleCondition.PresenceStatus + ", " +
		            		exception + ", " +
		            		presences + ")";
		            	System.err.println(sql);
		                _controller.getDatabase().execute(sql);
		            }
	            }
	                
	            // Callers are written only when at least one was chosen; a null or empty list
	            // writes nothing for this condition.
	            if(_people != null){
	                if(_people.size() > 0){
	      		        long seqCondition = _controller.getDatabase().getNextSequenceValue("tblruleconditions_rc_condition_id_seq");
	                    // One sequence value is used as the group id that ties the condition row
	                    // to its vector rows. Each vector row then takes its own rv_id from the
	                    // same sequence.
	                    long seqVector = _controller.getDatabase().getNextSequenceValue("tblrulevectors_rv_id_seq");
		                int exception = 0;
		                if(_chkOptions2[2].isSelected()){
			                exception = 1;
		                }
		                if(_chkOptions1[2].isSelected() || _chkOptions2[2].isSelected()){
		                	sql = "INSERT INTO tblruleconditions (rc_condition_id, rc_re_rule_id, rc_condition_type, rc_is_exception, rc_condition_vector_id) VALUES (" +
		                		seqCondition + ", " +
			                	seqRule + ", " +
			                	ruleCondition.PeopleCallers + ", " +
			                	exception + ", " +
			                	seqVector + ")";
		                	System.err.println(sql);
		                	_controller.getDatabase().execute(sql);
		                	for(int x = 0; x < _people.size(); x++){
		                     	long seqVectorID = _controller.getDatabase().getNextSequenceValue("tblrulevectors_rv_id_seq");
		                     	Object data = _people.get(x);
		                     	String vectorValue = "";
		                     	String vectorSource = "";
		                     	// A contact with source -1 has no directory entry, so its first
		                     	// business number is stored instead, prefixed with U unless it
		                     	// starts with '+'. Other contacts are stored as entry id plus
		                     	// source, which getVectors uses to look them up again.
		                     	if(data instanceof ContactItem){
		                     		ContactItem ct = (ContactItem) data;
		                     		vectorValue = ct.getEntryID(); 
			                     	vectorSource = ct.getContactSource() + "";
			                     	if(vectorSource.equals("-1")){
			    					    if(ct.getContactPhoneBusiness(0).getDisplayNumber().startsWith("+")){
			    					    	vectorValue = ct.getContactPhoneBusiness(0).getDisplayNumber();
			    					    }
			    					    else{
			    					    	vectorValue = "U" + ct.getContactPhoneBusiness(0).getDisplayNumber();
			    					    }
			                     	}
		                     	}
		                     	else if(data instanceof String){
		                     		// Plain string entries are stored as given, with source -1.
		                     		vectorValue = (String) data;
		                     		vectorSource = "-1"; 
		                     	}
		                     	// rv_vector_class records the condition type. getVectors uses it
		                     	// to decide whether to rebuild plain strings or contacts.
		                     	sql = "INSERT INTO tblrulevectors (rv_id, rv_vector_id, rv_vector_class, rv_vector_source, rv_vector_value) VALUES (" +
			                     	seqVectorID + ", " +
			                     	seqVector + ", " +
			                     	ruleCondition.PeopleCallers + ", " +
			                     	vectorSource + ", " +
			                     	"E'" + Tools.toDBString(vectorValue) + "')";
		                     	System.err.println(sql);
		                     	_controller.getDatabase().execute(sql);	                     		
		                	}	                     	
		                }	
	                }
	            }
	            
	            // Transferrers use the same storage as the callers block, with the transferrer
	            // condition type and the checkboxes at index 6.
	            if(_transfer != null){
	                if(_transfer.size() > 0){
	      		        long seqCondition = _controller.getDatabase().getNextSequenceValue("tblruleconditions_rc_condition_id_seq");
	                    long seqVector = _controller.getDatabase().getNextSequenceValue("tblrulevectors_rv_id_seq");
		                int exception = 0;
		                if(_chkOptions2[6].isSelected()){
			                exception = 1;
		                }
		                if(_chkOptions1[6].isSelected() || _chkOptions2[6].isSelected()){
		                	sql = "INSERT INTO tblruleconditions (rc_condition_id, rc_re_rule_id, rc_condition_type, rc_is_exception, rc_condition_vector_id) VALUES (" +
		                		seqCondition + ", " +
			                	seqRule + ", " +
			                	ruleCondition.PeopleTransferrers + ", " +
			                	exception + ", " +
			                	seqVector + ")";
		                	System.err.println(sql);
		                	_controller.getDatabase().execute(sql);
		                	for(int x = 0; x < _transfer.size(); x++){
		                     	long seqVectorID = _controller.getDatabase().getNextSequenceValue("tblrulevectors_rv_id_seq");
		                     	Object data = _transfer.get(x);
		                     	String vectorValue = "";
		                     	String vectorSource = "";
		                     	if(data instanceof ContactItem){
		                     		ContactItem ct = (ContactItem) data;
		                     		vectorValue = ct.getEntryID(); 
			                     	vectorSource = ct.getContactSource() + "";
			                     	if(vectorSource.equals("-1")){
			    					    if(ct.getContactPhoneBusiness(0).getDisplayNumber().startsWith("+")){
			    					    	vectorValue = ct.getContactPhoneBusiness(0).getDisplayNumber();
			    					    }
			    					    else{
			    					    	vectorValue = "U" + ct.getContactPhoneBusiness(0).getDisplayNumber();
			    					    }
			                     	}
		                     	}
		                     	else if(data instanceof String){
		                     		vectorValue = (String) data;
		                     		vectorSource = "-1"; 
		                     	}
		                     	sql = "INSERT INTO tblrulevectors (rv_id, rv_vector_id, rv_vector_class, rv_vector_source, rv_vector_value) VALUES (" +
			                     	seqVectorID + ", " +
			                     	seqVector + ", " +
			                     	ruleCondition.PeopleTransferrers + ", " +
			                     	vectorSource + ", " +
			                     	"E'" + Tools.toDBString(vectorValue) + "')";
		                     	System.err.println(sql);
		                     	_controller.getDatabase().execute(sql);	                     		
		                	}	                     	
		                }	
	                }
	            }
	            
	            // Specific dates: one condition row with index-4 checkboxes, plus one vector row
	            // per date under a shared group id.
	            if(_dates != null){
	                if(_dates.size() > 0){
	      		        long seqCondition = _controller.getDatabase().getNextSequenceValue("tblruleconditions_rc_condition_id_seq");
	                    long seqVector = _controller.getDatabase().getNextSequenceValue("tblrulevectors_rv_id_seq");
		                int exception = 0;
		                if(_chkOptions2[4].isSelected()){
			                exception = 1;
		                }
		                if(_chkOptions1[4].isSelected() || _chkOptions2[4].isSelected()){
		                	sql = "INSERT INTO tblruleconditions (rc_condition_id, rc_re_rule_id, rc_condition_type, rc_is_exception, rc_condition_vector_id) VALUES (" +
		                		seqCondition + ", " +
			                	seqRule + ", " +
			                	ruleCondition.DateValues + ", " +
			                	exception + ", " +
			                	seqVector + ")";
		                	System.err.println(sql);
		                	_controller.getDatabase().execute(sql);
		                	for(int x = 0; x < _dates.size(); x++){
		                     	long seqVectorID = _controller.getDatabase().getNextSequenceValue("tblrulevectors_rv_id_seq");
			                    // Each date is converted from the localized short format to
			                    // yyyyMMdd followed by 0000, and stored with source -1. An entry
			                    // that does not parse throws and fails the whole save.
			                    SimpleDateFormat sdfIn = new SimpleDateFormat(_controller.getDictionary().getPhrase("date_time_format_SDATE"));
			                    SimpleDateFormat sdfOut = new SimpleDateFormat("yyyyMMdd");
			                    String strDate = (String) _dates.get(x);
			                    Date dt = sdfIn.parse(strDate);
			                    strDate = sdfOut.format(dt) + "0000";
	                     	
		                     	sql = "INSERT INTO tblrulevectors (rv_id, rv_vector_id, rv_vector_class, rv_vector_source, rv_vector_value) VALUES (" +
			                     	seqVectorID + ", " +
			                     	seqVector + ", " +
			                     	ruleCondition.DateValues + ", " +
			                     	"-1, " +
			                     	"'" + strDate + "')";
		                     	System.err.println(sql);
		                     	_controller.getDatabase().execute(sql);	                     		
		                	}	                     	
		                }	
	                }
	            }
	        }
			// The old rule is removed only after every insert has succeeded, so a failed save
			// leaves the original rule in place.
			if(itemModel != null){
				doDelete();
				if(oldPriority != null){
					// Puts the old priority on the new row. Without this, an edited rule would
					// move to the end of the user's order.
					_controller.getDatabase().execute("UPDATE tblrulesengine SET re_rule_priority = " + oldPriority + " WHERE re_rule_id = " + seqRule);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			_saveFailed = true;
			// Rolls back everything written under the new id: the vector rows referenced by its
			// conditions first, then the conditions, then the rule row. Errors during rollback are
			// only printed.
			if(seqRule != -1){
				try{
					IResultSet cRS = _controller.getDatabase().getRS("SELECT * FROM tblruleconditions WHERE rc_re_rule_id = " + seqRule);
					while(cRS.next()){
						_controller.getDatabase().execute("DELETE FROM tblrulevectors WHERE rv_vector_id = " + cRS.getInt("rc_condition_vector_id"));
					}
					_controller.getDatabase().execute("DELETE FROM tblruleconditions WHERE rc_re_rule_id = " + seqRule);
					_controller.getDatabase().execute("DELETE FROM tblrulesengine WHERE re_rule_id = " + seqRule);
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
    }
	
	/**
	 * Removes the rule in itemModel child-first: the vectors referenced by its conditions, then
	 * its conditions, then the rule row. Exceptions are printed and not rethrown, so doSave
	 * carries on to the priority update either way.
	 */
	private void doDelete()
	{
		if(itemModel != null){
	        String sql = "SELECT * FROM tblruleconditions WHERE rc_re_rule_id = " + itemModel.getRe_rule_id();
	        try 
	        {
    	        IResultSet oRS = _controller.getDatabase().getRS(sql);
    	        while(oRS.next()){
    	        	sql = "DELETE FROM tblrulevectors WHERE rv_vector_id = " + oRS.getInt("rc_condition_vector_id");
    	        	_controller.getDatabase().execute(sql);
    	        }
    	        sql = "DELETE FROM tblruleconditions WHERE rc_re_rule_id = " + itemModel.getRe_rule_id();
    	        _controller.getDatabase().execute(sql);
    	        sql = "DELETE FROM tblrulesengine WHERE re_rule_id = " + itemModel.getRe_rule_id();
    	        _controller.getDatabase().execute(sql);
    		}
    		catch(Exception e) {
    			e.printStackTrace();
    		}
		}
	}

    /**
     * Checks the form before saving and returns the first failing code: 0 for no name, 1 for too
     * few sentence rows, 2 for an end date before the start date, 3 for an unfilled placeholder.
     * It returns -1 when all checks pass.
     */
    protected int doValidate() 
    {
    	if(_txtName.getText() == null || _txtName.getText().length() == 0){
    		return 0;
    	}
    	// Row 0 is the opening phrase, and while the stage-3 box is selected it adds another row.
    	// Two rows or fewer therefore means no condition or exception has been picked.
    	if(_gridRules.getRowCount() <= 2){
    		return 1;
    	}
	    {
            // The date order is checked only when both dates are set. Each value is split on '/'
            // as day, month and year, with 1 subtracted from the month because Calendar months
            // start at 0.
            if(_textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_start_date").toLowerCase()) != null 
            		&& _textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_end_date").toLowerCase()) != null){
            	String _start = (String) _textSub.get(Controller.getInstance().getDictionary().getPhrase("rules_engine_buttons_start_date").toLowerCase());
        		String _end = (String) _textSub.get(Controller.getInstance().getDictionary().getPhrase("rules_engine_buttons_end_date").toLowerCase());
            	// A value that does not split into three parts leaves its calendar at the moment
            	// it was created.
            	Calendar calStart = Calendar.getInstance();
            	if(_start != null) {
            		String[] parts = _start.split("/");
            		if(parts.length == 3) {
                		calStart.set(Calendar.DATE, Integer.parseInt(parts[0]));
                		calStart.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
                		calStart.set(Calendar.YEAR, Integer.parseInt(parts[2]));    			
            		}
            	}
            	Calendar calEnd = Calendar.getInstance();
            	if(_end != null) {
            		String[] parts = _end.split("/");
            		if(parts.length == 3) {
                		calEnd.set(Calendar.DATE, Integer.parseInt(parts[0]));
                		calEnd.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
                		calEnd.set(Calendar.YEAR, Integer.parseInt(parts[2]));    			
            		}
            	}
            	// Both calendars keep the time of day at which they were created, and calEnd is
            	// created later. Equal dates therefore do not count as an end before the start.
            	if(calEnd.before(calStart)){
            		return 2;
            	}
            }
			// Every bracketed placeholder in the hidden template column must have an entry in
			// _textSub; the first one without an entry returns 3.
			for(int row = 0; row < _gridRules.getRowCount(); row++){
				String text = (String) _gridRules.getValueAt(row, 1);
				if(text != null && text.length() > 0){
					String[] parts = getParts(text);
					for(int p = 0; p < parts.length && parts[p] != null; p++){
						if(parts[p].startsWith("[") && parts[p].endsWith("]")){
							if(_textSub.get(parts[p].toLowerCase()) == null){
								return 3;
							}
						}
					}
				}	
			}
        }
    	return -1;
	}

    
	/**
	 * Swaps in the options model for the current stage and reinstalls the checkbox renderer on
	 * column 0 after each swap. A stage outside 0 to 3 leaves the grid unchanged, as does calling
	 * this before the options grid exists.
	 */
	public void setOptionsPanel() 
	{
		if(_gridOptions != null)
		{
			switch(_wizardStage)
			{
			case 0:
	        	_gridOptions.setModel(getTableModel0());
				_gridOptions.setCellRendererAt(0, new CheckBoxRenderer());
		        _gridOptions.updateUI();
                break;
			case 1:
	        	_gridOptions.setModel(getTableModel1());
				_gridOptions.setCellRendererAt(0, new CheckBoxRenderer());
		        _gridOptions.updateUI();
                break;
			case 2:
	        	_gridOptions.setModel(getTableModel2());
				_gridOptions.setCellRendererAt(0, new CheckBoxRenderer());
		        _gridOptions.updateUI();
                break;
			case 3:
	        	_gridOptions.setModel(getTableModel3());
				_gridOptions.setCellRendererAt(0, new CheckBoxRenderer());
		        _gridOptions.updateUI();
                break;
			}		
		}
	}

    /**
     * Created lazily on the first call and cached after that. The name and Active row sits at the
     * top, with the options grid filling the rest.
     */
    public JDesktopPane getTopPanel() 
    {
        if (_pnlTop == null) 
        {
        	_pnlTop = new JDesktopPane();
        	_pnlTop.setLayout(new BorderLayout());
        	_pnlTop.add(getFinishPanel(), BorderLayout.NORTH);
        	_pnlTop.add(getOptionPanel(), BorderLayout.CENTER);
        }
        return _pnlTop;
    }
    
    /**
     * Created lazily on the first call and cached after that. It holds the rule name field and the
     * Active checkbox, and it creates _txtName and _chkActive, which load, doSave and doValidate
     * later read.
     */
    public JDesktopPane getFinishPanel() 
    {
        if (_pnlFinish == null) 
        {
        	_pnlFinish = new JDesktopPane();
    		GridBagLayout gridLayout = new GridBagLayout();
    		GridBagConstraints grid = new GridBagConstraints();
    		_pnlFinish.setLayout(gridLayout);
    		_txtName = new JTextField(20);
    		SFGLabel lblName = new SFGLabel(_controller.getDictionary().getPhrase("rules_engine_save_name"));
    		SFGLabel lblSep01 = new SFGLabel(" ");
    		_chkActive = new JCheckBox(_controller.getDictionary().getPhrase("rules_engine_save_active"));
    		_chkActive.setOpaque(false);

            // Add Name
    		grid.fill = GridBagConstraints.HORIZONTAL;
    		grid.insets = new Insets(2, 2, 2, 2);
    		grid.weighty = 0;
    		grid.weightx = 0;
    	  	grid.gridheight = 1;
    		grid.gridwidth = 1;
    		gridLayout.setConstraints(lblName, grid);
            _pnlFinish.add(lblName);
            grid.weightx = 1;
            grid.gridwidth = GridBagConstraints.REMAINDER;
            gridLayout.setConstraints(_txtName, grid);
            _pnlFinish.add(_txtName);

            // Add Space
            grid.weightx = 0;
            grid.gridwidth = 1;
    		gridLayout.setConstraints(lblSep01, grid);
            _pnlFinish.add(lblSep01);
            
            // Add Active
            grid.weightx = 1;
            grid.gridwidth = GridBagConstraints.REMAINDER;
            gridLayout.setConstraints(_chkActive, grid);
            _pnlFinish.add(_chkActive);
            
            // Add Listeners
            _txtName.addKeyListener(new KeyListener(){
            	public void keyPressed(KeyEvent e) {}
            	// Finish follows the field content on every key release: it is enabled only while
            	// the name is non-empty.
            	public void keyReleased(KeyEvent e) {
            		if(RulesEditorDialog.this._txtName.getText() != null)
            		{
						RulesEditorDialog.this._btnFinish.setEnabled(RulesEditorDialog.this._txtName.getText().length() > 0);
            		}
            	}
            	public void keyTyped(KeyEvent e) {}
            });
        }
        return _pnlFinish;
    }
    
    /**
     * Created lazily on the first call and cached after that. It builds the options grid and its
     * click handler, which toggles the checkbox for the clicked row according to the stage and
     * then rebuilds the rules grid.
     */
    public JDesktopPane getOptionPanel() 
    {
        if (_pnlOptions == null) 
        {
        	_pnlOptions = new JDesktopPane();
        	_pnlOptions.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            // Create the table control
            _gridOptions = new CustomTableControl();
			_gridOptions.setOpaque(false);
			_gridOptions.setRowHeight(20);
        	// Building models 1 to 4 once creates every checkbox that later models and
        	// getTableModelRules read. Model 1 must come before model 2, which reads _chkOptions1.
        	// Model 0 is set last because stage 0 is shown first.
        	_gridOptions.setModel(getTableModel1());
        	_gridOptions.setModel(getTableModel2());
        	_gridOptions.setModel(getTableModel3());
        	_gridOptions.setModel(getTableModel4());
        	_gridOptions.setModel(getTableModel0());
			_gridOptions.setCellRendererAt(0, new CheckBoxRenderer());

        	JPanel _gridPanel = new JPanel();
        	_gridPanel.setLayout( new BorderLayout());
        	_gridPanel.add( _gridOptions );
        	_scrOptions = new JScrollPane( _gridPanel );
			_scrOptions.getViewport().setOpaque( false );
        	_scrOptions.setDoubleBuffered( true );
        	_scrOptions.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        	_scrOptions.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);	            
        	_scrOptions.getVerticalScrollBar().setUnitIncrement( _gridOptions.getRowHeight() );
        	_gridOptions.setScrollPane( _scrOptions );
        	_pnlOptions.setLayout(new BorderLayout());
        	_pnlOptions.add(_scrOptions, BorderLayout.CENTER);
        	// The selected row, not the click point, decides which checkbox toggles. A click with
        	// no selected row does nothing.
        	_gridOptions.addMouseListener(new MouseListener(){
	 	       public void mouseClicked(MouseEvent e) 
		       {
		    	   int row = RulesEditorDialog.this._gridOptions.getSelectedRow();
		    	   if(row >= 0)
		    	   {
		    		   switch(_wizardStage)
		    		   {
		    		   case 0:
		    			   // Stage 0 only remembers the row. Its phrase becomes the first line of
		    			   // the rules sentence.
		    			   _intOption0 = row;
		    			   break;
		    		   case 1:
		    			   // Turning a condition on also clears and hides its exception, so this
		    			   // grid never leaves one index selected as both a condition and an
		    			   // exception.
		    			   RulesEditorDialog.this._chkOptions1[row].setSelected(!RulesEditorDialog.this._chkOptions1[row].isSelected()); 
		    			   if(RulesEditorDialog.this._chkOptions1[row].isSelected())
		    			   {
		    				   RulesEditorDialog.this._chkOptions2[row].setSelected(false); 
		    			   }
		    			   RulesEditorDialog.this._chkOptions2[row].setVisible(!RulesEditorDialog.this._chkOptions1[row].isSelected());
		    			   RulesEditorDialog.this._gridOptions.updateUI();
		    			   break;
		    		   case 2:
		    			   // Stage 2 rows go through _idxOptions2, because hidden exceptions have
		    			   // no row of their own.
		    			   RulesEditorDialog.this._idxOptions2[row].setSelected(!RulesEditorDialog.this._idxOptions2[row].isSelected()); 
		    			   RulesEditorDialog.this._gridOptions.updateUI();
		    			   break;
		    		   case 3:
		    			   RulesEditorDialog.this._chkOptions3[row].setSelected(!RulesEditorDialog.this._chkOptions3[row].isSelected()); 
		    			   RulesEditorDialog.this._gridOptions.updateUI();
		    			   break;
		    		   }
	               	   // Every click rebuilds the rules grid from the checkboxes. Column 1, which
	               	   // carries the template text used for button names and validation, is hidden
	               	   // again after each rebuild.
	               	   RulesEditorDialog.this._gridRules.setModel(RulesEditorDialog.this.getTableModelRules());
					   RulesEditorDialog.this._gridRules.setCellRendererAt(0, new SpecialCellRenderer());
					   RulesEditorDialog.this._gridRules.hideColumn(1);
					   RulesEditorDialog.this._gridRules.updateUI();
		    	   }
			   }
			   public void mouseEntered(MouseEvent e) {}
			   public void mouseExited(MouseEvent e) {}
			   public void mousePressed(MouseEvent e) {}
			   public void mouseReleased(MouseEvent e) {}
    	   });
        }
    	return _pnlOptions;
    }
    /**
     * Created lazily on the first call and cached after that. It holds the rules grid, whose cells
     * SpecialCellRenderer draws as text with placeholder buttons, and a click handler that passes
     * the clicked button to doButton.
     */
    public JDesktopPane getRulesPanel() 
    {
        if (_pnlRules == null) 
        {
        	_pnlRules = new JDesktopPane();
        	_pnlRules.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        	_pnlRules.setOpaque(true);

        	// Create the table control
            _gridRules = new CustomTableControl();
			_gridRules.setOpaque(false);
			_gridRules.setSelectionForeground(Color.BLACK);
			_gridRules.setRowHeight(20);
			_gridRules.setModel(getTableModelRules());
			_gridRules.setCellRendererAt(0, new SpecialCellRenderer());
			_gridRules.hideColumn(1);

			// Create the table panel
        	JPanel _gridPanel = new JPanel();
			_gridPanel.setOpaque(false);
        	_gridPanel.setLayout( new BorderLayout());
        	_gridPanel.add( _gridRules );
        	_scrRules = new JScrollPane( _gridPanel );
			_scrRules.getViewport().setOpaque( false );
			_scrRules.setOpaque(false);
        	_scrRules.setDoubleBuffered( true );
        	_scrRules.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        	_scrRules.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);	            
        	_scrRules.getVerticalScrollBar().setUnitIncrement( _gridRules.getRowHeight() );
        	_gridRules.setScrollPane( _scrRules );
        	_pnlRules.setLayout(new BorderLayout());
        	_pnlRules.add(_scrRules, BorderLayout.CENTER);
        	_gridRules.addMouseListener(new MouseListener(){
	 	       public void mouseClicked(MouseEvent e) 
		       {
		    	   int row = RulesEditorDialog.this._gridRules.getSelectedRow();
		    	   if(row >= 0)
		    	   {
	            	  // Uses the panel cached by the renderer for this row. A row that has not
	            	  // been painted yet has no panel, and the click is ignored.
	            	  JPanel pnl = (JPanel) RulesEditorDialog.this._thePanels.get("" + row);
	            	  if(pnl != null)
	            	  {
			    		   int x = e.getX();
			    		   int y = e.getY();
	            		   Component[] comp = pnl.getComponents();
	            		   for(int c = 0; c < comp.length; c++)
	            		   {
	            			   if(comp[c] instanceof SFGButton)
	            			   {
	            				   // Only the x coordinate is compared. The button positions are
	            				   // those set when the row was last painted, and they are matched
	            				   // against the click x measured from the table's left edge.
	            				   if(x >= comp[c].getX() && x <= (comp[c].getX() + comp[c].getWidth()))
	            				   {
	            					   if(comp[c].getName() != null)
	            					   {
	            						   RulesEditorDialog.this.doButton((SFGButton) comp[c], row);
	            					   }
	            					   else{
	            						   System.err.println("Invalid Button x = " + x + " y = " + y + " Compnent " + comp[c]);
	            					   }
	            					   // Stops at the first button whose horizontal span holds the
	            					   // click.
	            					   break;
	            				   }	            				   
	            			   }
	            		   }
	            	  }
		    	   }
			   }
			   public void mouseEntered(MouseEvent e) {}
			   public void mouseExited(MouseEvent e) {}
			   public void mousePressed(MouseEvent e) {}
			   public void mouseReleased(MouseEvent e) {}
    	   });
        }
        return _pnlRules;
    }
    /**
     * Single row holding the opening phrase. Stage 0 offers only this row, so a click there always
     * sets _intOption0 to 0.
     */
    public TableModel getTableModel0()
	{
		CustomTableModel objReturn = new CustomTableModel();
        Object[] columnHeaders = {new String("  ")};
        objReturn.setColumnIdentifiers(columnHeaders);
        Object[] data1 = {_controller.getDictionary().getPhrase("rules_engine_options_0_data_1")};
		objReturn.addRow(data1);
        return objReturn;
	}
    /**
     * Nine condition rows. Each checkbox is created once with its offset phrase and then reused,
     * so its selection survives moving between stages.
     */
    public TableModel getTableModel1()
	{
		CustomTableModel objReturn = new CustomTableModel();
        Object[] columnHeaders = {new String("  ")};
        objReturn.setColumnIdentifiers(columnHeaders);
        for(int i = 0; i < 9; i++)
        {
        	if(_chkOptions1[i] == null){
        		_chkOptions1[i] = new JCheckBox(_controller.getDictionary().getPhraseOffset("rules_engine_options_1_data_1", i));
        	}
        	_chkOptions1[i].setOpaque(false);
            Object[] data = {_chkOptions1[i]};
    		objReturn.addRow(data);
        }
        return objReturn;
	}
    /**
     * Adds rows only for exceptions whose condition is not selected, and refills _idxOptions2 from
     * slot 0 in the same order. For example, with conditions 0 and 2 selected, the rows hold
     * indexes 1, 3, 4, 5, 6, 7 and 8, and _idxOptions2[1] is _chkOptions2[3].
     */
    public TableModel getTableModel2()
	{
		CustomTableModel objReturn = new CustomTableModel();
        Object[] columnHeaders = {new String("  ")};
        objReturn.setColumnIdentifiers(columnHeaders);
        int x = 0;
        for(int i = 0; i < 9; i++)
        {
        	if(_chkOptions2[i] == null){
            	_chkOptions2[i] = new JCheckBox(_controller.getDictionary().getPhraseOffset("rules_engine_options_2_data_1", i));
        	}
        	_chkOptions2[i].setOpaque(false);
        	if(_chkOptions1[i].isSelected()){
        		_chkOptions2[i].setVisible(false);
        	}
        	else{
        		_chkOptions2[i].setVisible(true);
        		_idxOptions2[x++] = _chkOptions2[i];
                Object[] data = {_chkOptions2[i]};
        		objReturn.addRow(data);
        	}
        }
        return objReturn;
	}
    /**
     * Creates a new action checkbox and selects it on every call, so each time stage 3 is shown it
     * starts selected.
     */
    public TableModel getTableModel3()
	{
		CustomTableModel objReturn = new CustomTableModel();
        Object[] columnHeaders = {new String("  ")};
        objReturn.setColumnIdentifiers(columnHeaders);
        for(int i = 0; i < 1; i++)
        {
            Object[] data = {_chkOptions3[i] = new JCheckBox(_controller.getDictionary().getPhraseOffset("rules_engine_options_3_data_1", i))};
    		objReturn.addRow(data);
            _chkOptions3[i].setOpaque(false);
        }
        _chkOptions3[0].setSelected(true);
        return objReturn;
	}
    public TableModel getTableModel4()
	{
		CustomTableModel objReturn = new CustomTableModel();
        Object[] columnHeaders = {new String("  ")};
        objReturn.setColumnIdentifiers(columnHeaders);
        Object[] data1 = {"4" + _controller.getDictionary().getPhrase("rules_engine_options_0_data_1")};
		objReturn.addRow(data1);
        return objReturn;
	}
    /**
     * Builds the rule sentence as rows of display text and template text: the stage-0 phrase, each
     * selected condition joined by and, an except row followed by the exceptions joined by or, and
     * the stage-3 line. Column 1 keeps the bare template for button names and validation.
     */
    public TableModel getTableModelRules()
	{
		CustomTableModel objReturn = new CustomTableModel();
        Object[] columnHeaders = {new String("  "), new String("  ")};
        objReturn.setColumnIdentifiers(columnHeaders);
        // The first row has empty template text, so the renderer draws it as one plain label.
        Object[] data = {" " + _controller.getDictionary().getPhraseOffset("rules_engine_options_0_data_1", _intOption0), ""};
		objReturn.addRow(data);
		boolean firstRule = true;
		for(int i = 0; i < 9; i++){
			if(_chkOptions1[i].isSelected()){
				String text = _controller.getDictionary().getPhraseOffset("rules_engine_text_1_data_1", i);
				// The first condition carries no joiner; each later one is prefixed with the and
				// phrase. The indent goes only into the display text, never into the template.
				if(firstRule){
		            data = new Object[]{"    " + text, text};
				}
				else{
					data = new Object[]{"    " + Controller.getInstance().getDictionary().getPhrase("generic_and") + " " + text, text};
				}
	    		objReturn.addRow(data);
				firstRule = false;
			}
		}
	    boolean firstException = true;
		for(int i = 0; i < 9; i++){
			// An exception counts only while it is visible, that is, while its condition is not
			// selected.
			if(_chkOptions2[i].isSelected() && _chkOptions2[i].isVisible()){
				String text = _controller.getDictionary().getPhraseOffset("rules_engine_text_1_data_1", i);
	    		if(firstException){
					// The first exception is preceded by a separate except row with empty template
					// text, drawn as plain text. Later exceptions are prefixed with the or phrase.
					data = new Object[]{" " + Controller.getInstance().getDictionary().getPhrase("rules_engine_except"), ""};
		    		objReturn.addRow(data);
		            data = new Object[]{"    " + text, text};
	    		}
	    		else{
	    			data = new Object[]{"    " + Controller.getInstance().getDictionary().getPhrase("generic_or") + " " + text, text};
	    		}
	    		objReturn.addRow(data);
	    		firstException = false;
		    }
		}
		// The stage-3 line uses the same text for display and template, apart from a leading
		// space.
		for(int i = 0; i < 1; i++){
			if(_chkOptions3[i].isSelected()){
				String text = _controller.getDictionary().getPhraseOffset("rules_engine_text_3_data_1", i);
		        Object[] data1 = {" " + text, text};
				objReturn.addRow(data1);
			}
		}
        return objReturn;
	}

    /**
     * Picks the editor for a clicked placeholder by checking which option template contains the
     * button's name, which is the lowercased bracketed placeholder. Templates are tried in a fixed
     * order and the first match wins.
     */
    public void doButton(SFGButton button, int row)
    {
   	   System.err.println("doButton(" + button.getName() + ") " + row);
       // In order: date span opens DatePopup, time span TimePopup, call type TypePopup, weekdays
       // (or a name containing the weekdays phrase) DayofWeekPopup, and presence PresencePopup.
       // The remaining placeholders are handled in the else branch.
       if(_controller.getDictionary().getPhrase("rules_engine_text_1_data_1").toLowerCase().contains(button.getName().toLowerCase()) 
    	   || _controller.getDictionary().getPhrase("rules_engine_text_1_data_1").toLowerCase().contains(button.getName().toLowerCase())){
    	   DatePopup datepopup = new DatePopup(_gridRules, button, row);
    	   datepopup.show(_gridRules, button.getX(), button.getY());
       }
       else if(_controller.getDictionary().getPhrase("rules_engine_text_1_data_2").toLowerCase().contains(button.getName().toLowerCase()) 
    	   || _controller.getDictionary().getPhrase("rules_engine_text_1_data_2").toLowerCase().contains(button.getName().toLowerCase())){
    	   TimePopup timepopup = new TimePopup(_gridRules, button, row);
    	   timepopup.show(_gridRules, button.getX(), button.getY());
       }
       else if(_controller.getDictionary().getPhrase("rules_engine_text_1_data_4").toLowerCase().contains(button.getName().toLowerCase())){
    	   TypePopup typepopup = new TypePopup(_gridRules, button, row);
    	   typepopup.show(_gridRules, button.getX(), button.getY());
       }
       else if(_controller.getDictionary().getPhrase("rules_engine_text_1_data_6").toLowerCase().contains(button.getName().toLowerCase()) || button.getName().toLowerCase().contains(_controller.getDictionary().getPhrase("weekdays").toLowerCase())){
    	   DayofWeekPopup dayofweekpopup = new DayofWeekPopup(_gridRules, button, row);
    	   dayofweekpopup.show(_gridRules, button.getX(), button.getY());
       }
       else if(_controller.getDictionary().getPhrase("rules_engine_text_1_data_8").toLowerCase().contains(button.getName().toLowerCase())){
    	   PresencePopup presencepopup = new PresencePopup(_gridRules, button, row);
    	   presencepopup.show(_gridRules, button.getX(), button.getY());
       }
       else{
    	   // The destination placeholder opens a modal prompt prefilled with the current number.
    	   if(_controller.getDictionary().getPhrase("rules_engine_text_3_data_1").toLowerCase().contains(button.getName().toLowerCase())){  
   			final JTextField txtNumber = new JTextField(20);
   			txtNumber.setText((String) _textSub.get(_controller.getDictionary().getPhrase("rules_engine_buttons_destination").toLowerCase()));
   		   	Object[] objects = new Object[4];
   		   	String title = Controller.getInstance().getDictionary().getPhrase("rules_engine_destination_title");
   			objects[0] = Controller.getInstance().getDictionary().getPhrase("rules_engine_destination_message");
   			objects[1] = " ";
   			objects[2] = txtNumber;
   			objects[3] = " ";
   			
   			JOptionPane datePrompt = new JOptionPane(objects, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, (Icon) UIManager.get ("OptionPane.questionIcon"));
   			
   			JDialog dateDialog = datePrompt.createDialog(_thisDialog, title);
   			// Moves the focus to the number field once the dialog is showing
   		   	final class FocusThread extends Thread
   		   	{
   		   	   JDialog dateDialog;
   		   	   JTextField txtNumber;
   		   	   
   		   	   FocusThread(JDialog dateDialog, JTextField passWord)
   		   	   {
   		   		   this.dateDialog = dateDialog;
   		   		   this.txtNumber = passWord;
   		   	   }
   		   	   public void run()
   		   	   {
   		   		   // If the dialog never becomes visible, this loop keeps polling.
   		   		   while(!this.dateDialog.isVisible())
   		   		   {
   		   			   try
   		   			   {
   		   				   Thread.sleep(100);
   		   			   }
   		   			   catch(Exception ex)
   		   			   {
   		   				   ex.printStackTrace();
   		   			   }
   		   		   }
   		   		   try
   		   		   {
   		   			   Thread.sleep(100);
   		   		   }
   		   		   catch(Exception ex)
   		   		   {
   		   			   ex.printStackTrace();
   		   		   }
   		   		   this.txtNumber.requestFocus();
   		   	   }
   		    }
   		    FocusThread fh = new FocusThread(dateDialog, txtNumber);
   		    fh.start();
   		    
   			dateDialog.setModal(true);
   			dateDialog.setVisible(true);
   			Object selectedValue = datePrompt.getValue();
   			// Only OK stores the typed number. Cancel or closing the prompt keeps the previous
   			// value.
   			if (selectedValue != null && selectedValue instanceof Integer && ((Integer)selectedValue).intValue() == JOptionPane.OK_OPTION)
   			{
   				_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_destination").toLowerCase(), txtNumber.getText());
   				return;
   			}
    	   }
    	   // Opens the modal contact search preloaded with the current callers. The returned
    	   // selection replaces _people, and the button shows a phrase built with the count.
    	   if(_controller.getDictionary().getPhrase("rules_engine_text_1_data_3").toLowerCase().contains(button.getName().toLowerCase())){
			csc = new ContactsSearchDialog(this);
			csc.setSelectedContacts(_people);
			csc.setModal(true);
			csc.setVisible(true);
			_people = csc.getSelectedContacts();
			if(_people != null){
				_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_people").toLowerCase(), 
						_controller.getDictionary().getPhrase("rules_engine_people", "" + _people.size()));
			}
    	   }
    	   else if(_controller.getDictionary().getPhrase("rules_engine_text_1_data_7").toLowerCase().contains(button.getName().toLowerCase())){
			// Same flow as for callers, for the transferrer list and its own placeholder key.
			csc = new ContactsSearchDialog(this);
			csc.setSelectedContacts(_transfer);
			csc.setModal(true);
			csc.setVisible(true);
			_transfer = csc.getSelectedContacts();
			if(_transfer != null){
				_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_transfer_people").toLowerCase(), 
						_controller.getDictionary().getPhrase("rules_engine_people", "" + _transfer.size()));
			}
    	   }
    	   else if(_controller.getDictionary().getPhrase("rules_engine_text_1_data_5").toLowerCase().contains(button.getName().toLowerCase())){
    		   // The date-values placeholder opens a popup for building a list of specific dates.
    		   DateValuePopup datevaluepopup = new DateValuePopup(_gridRules, button, row);
    		   datevaluepopup.show(_gridRules, button.getX(), button.getY());
    	   }
       }
    }
	/**
	 * Draws a column 0 cell as one row of labels and borderless buttons. Literal parts of the text
	 * become labels, and bracketed parts become buttons named after the matching template part.
	 */
	private class SpecialCellRenderer extends JPanel implements TableCellRenderer 
	{
		public SpecialCellRenderer() 
		{
		}
		public Component getTableCellRendererComponent(
			JTable 					table,
			Object 					value,
			boolean 				isSelected,
			boolean 				hasFocus,
			int 					row,      
                        int 					column) 
                {
                        if(value instanceof String){
                        	String text = (String) value;
                        	// Column 1 is hidden but still in the model, so the template is read
                        	// from it here.
                        	String guide = (String) table.getValueAt(row, 1);
                        	JPanel pnl = new JPanel();
        		        	pnl.setBackground(Color.white);
        		        	pnl.setOpaque(true);
        		        	GridBagLayout gridLayout = new GridBagLayout();
        				    GridBagConstraints grid = new GridBagConstraints();
        				    pnl.setLayout(gridLayout);
        		        	grid.fill = GridBagConstraints.NONE;
        					grid.insets = new Insets(0, 0, 0, 0);
        					grid.weighty = 0;
        					grid.weightx = 0;
        				  	grid.gridheight = 1;
        					grid.gridwidth = 1;
                        	String[] textParts = getParts(text);
                        	String[] nameParts = null;
                        	// Without a template, only the first part is drawn, as a single label.
                        	// This is how the opening and except rows appear.
                        	if(guide != null && guide.length() > 0){
                        		nameParts = getParts(guide);
	                        	for(int s = 0; s < textParts.length && textParts[s] != null && textParts[s].length() > 0; s++){
	                        		if(textParts[s].startsWith("[") && textParts[s].endsWith("]")){
	                        			// The button shows the chosen value when there is one,
	                        			// otherwise the placeholder without its brackets. Any '$'
	                        			// is removed from the shown text.
	                        			String button = (String) _textSub.get(textParts[s].toLowerCase());
	                        			if(button == null){
	                        				button = textParts[s].substring(1, textParts[s].indexOf(']'));
	                        			}
	                        			button = button.replaceAll("\\$", "");
	                        			SFGButton btn = new SFGButton(button);
	                        			btn.setContentAreaFilled(false);
	                        			btn.setBorder(new EmptyBorder(0, 0, 0, 0));
	                        			btn.setFocusPainted(false);
	                        			// Each button is named after the template part at the same
	                        			// index, lowercased. That name is the _textSub key, and it
	                        			// is what doButton and the popups match against.
	                        			if(nameParts != null){
	                        				btn.setName(nameParts[s].toLowerCase());
	                        			}
	                        			gridLayout.setConstraints(btn, grid);
	                        			pnl.add(btn);
	                        		}
	                        		else{
		                            	String label = textParts[s];
		                            	SFGLabel lbl = new SFGLabel(label);
		                            	lbl.setForeground(Color.black);
		                            	lbl.setOpaque(false);
			        					gridLayout.setConstraints(lbl, grid);
			        					pnl.add(lbl);	                        			
	                        		}
	                        	}
                        	}
                        	else{
                            	// Rows without template text are drawn as one label holding the
                            	// first part.
                            	SFGLabel lbl = new SFGLabel(textParts[0]);
                            	lbl.setForeground(Color.black);
                            	lbl.setOpaque(false);
	        					gridLayout.setConstraints(lbl, grid);
	        					pnl.add(lbl);                        		
                        	}
						    // A trailing filler label takes the spare width, so the parts stay
						    // packed to the left.
						    grid.weightx = 1;
						    grid.gridwidth = GridBagConstraints.REMAINDER;
                        	SFGLabel lbl = new SFGLabel(" ");
                        	lbl.setForeground(Color.black);
                        	lbl.setOpaque(false);
        					gridLayout.setConstraints(lbl, grid);
        					pnl.add(lbl);
        	        		// Cached so the rules grid click handler can hit-test this row's
        	        		// buttons.
        	        		_thePanels.put(row + "", pnl);
                        	return pnl;
                        }
                        // Values that are not strings render as this transparent, empty panel.
                        this.setOpaque(false);
                        return this;
		}
	}
    /**
     * Splits text into alternating literal parts and bracketed parts, in order, in an array with
     * room for five parts; unused slots stay null, and callers stop at the first null. Trace for
     * 'from [a] to [b]': 'from ', '[a]', ' to ', '[b]', null.
     */
    public String[] getParts(String string)
    {
    	String[] parts = new String[5];
    	String text = string;
    	int s = 0;
		while(text != null && text.length() > 0){
			// Text with no bracket left becomes the final literal part.
			if(text.indexOf('[') < 0 && text.indexOf(']') < 0){
				parts[s++] = text;
				text = "";
			}
			else if(text.indexOf('[') == -1 || text.indexOf('[') > text.indexOf(']')){
				String button = text.substring(0, text.indexOf(']'));
				text = text.substring(text.indexOf(']') + 1);
				parts[s++] = "[" + button + "]";
			}
			else{	                        				
				// Text before the next '[' is a literal part. The '[' itself is dropped here and
				// restored by the branch above.
				String label = text.substring(0, text.indexOf('['));
				text = text.substring(text.indexOf('[') + 1);
				parts[s++] = label;
			}
		}
		return parts;
    }
    /**
     * Calendar popup for the start or end date placeholder. Picking a day stores the date under
     * the button's name in the localized short format and closes the popup.
     */
    public class DatePopup extends CustomMenu
    {
    	private SFGButton 			_btnButton = null;
    	private JCalendar			_cal = null;
    	private DatePopup			_thisPopup = this;
    	private SimpleDateFormat 	_sdDate = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
    	private CustomTableControl	_grid = null;
    	private String				_start = null;
    	private String				_end = null;
    	
        public DatePopup(CustomTableControl table, SFGButton button, int row) 
        {
        	_btnButton = button;
        	_grid = table;
        	_start = (String) _textSub.get(Controller.getInstance().getDictionary().getPhrase("rules_engine_buttons_start_date").toLowerCase());
        	_end = (String) _textSub.get(Controller.getInstance().getDictionary().getPhrase("rules_engine_buttons_end_date").toLowerCase());
			GridBagLayout gridLayout = new GridBagLayout();
			GridBagConstraints grid = new GridBagConstraints();
			this.setLayout(gridLayout);
	  		grid.fill = GridBagConstraints.NONE;
			grid.weighty = 0;
			grid.weightx = 0;
		  	grid.gridheight = 1;
			grid.gridwidth = GridBagConstraints.REMAINDER;
	  		SFGLabel lbl = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("rules_engine_title_select_date")); 
			lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
			lbl.setHorizontalAlignment(SwingConstants.CENTER);	
	  		// A stored date that fails to parse is printed and leaves that calendar at today.
	  		Calendar calStart = Calendar.getInstance();
	  		if(_start != null){
	  			try{
	  				Date dt = _sdDate.parse(_start);
	  				calStart.setTime(dt);
	  			}
	  			catch(Exception ex){ex.printStackTrace();}
	  		}
	  		Calendar calEnd = Calendar.getInstance();
	  		if(_end != null){
	  			try{
	  				Date dt = _sdDate.parse(_end);
	  				calEnd.setTime(dt);
	  			}
	  			catch(Exception ex){ex.printStackTrace();}	  			
	  		}
	        _cal = new JCalendar(new java.util.Date());
	  		// The start date opens at its stored value and cannot be before today. The end date
	  		// opens at its stored value, or at the start date if the end is earlier, and cannot be
	  		// before the start.
	  		if(_btnButton.getName().equals(Controller.getInstance().getDictionary().getPhrase("rules_engine_buttons_start_date").toLowerCase())){
	  	        _cal.setDate(calStart.getTime());
	  	        _cal.setMinSelectableDate(new java.util.Date());
	  		}
	  		else{
	  			if(calEnd.before(calStart)){
	  				_cal.setDate(calStart.getTime());
	  			}
	  			else{
	  				_cal.setDate(calEnd.getTime());
	  			}
	  	        _cal.setMinSelectableDate(calStart.getTime());
	  		}
	  		_cal.setBackground(UIManager.getColor("ToolBar.background"));
	        _cal.setMaxDayCharacters(1);
	        _cal.setWeekOfYearVisible(false);
	        // Makes the calendar fire the day property even when the already highlighted day is
	        // clicked, so that day can be picked too.
	        _cal.getDayChooser().setAlwaysFireDayProperty(true);
			grid.insets = new Insets(5, 5, 5, 5);
			gridLayout.setConstraints(lbl, grid);
			this.add(lbl);
			grid.insets = new Insets(0, 0, 0, 0);
			gridLayout.setConstraints(_cal, grid);
			this.add(_cal);
			
			SFGButton btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
			grid.insets = new Insets(0, 0, 0, 0);
			btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) 
			{
				_thisPopup.setSuperVisible(false);
			}});
			gridLayout.setConstraints(btnCancel, grid);
			this.add(btnCancel);

			_cal.getDayChooser().addPropertyChangeListener(new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					System.err.println("Event " + evt.getPropertyName());
					// Only day changes store a value, and only when the button has a name.
					if (evt.getPropertyName().equalsIgnoreCase("day")) 
					{
						String buttonText = _btnButton.getName();
						if(buttonText != null && buttonText.length() > 0)
						{
	        	    		SimpleDateFormat sdf = new SimpleDateFormat(_controller.getDictionary().getPhrase("date_time_format_SDATE"));
					   		_textSub.put(buttonText.toLowerCase(), sdf.format(_cal.getDate()));
					   		_grid.updateUI();
					   		_thisPopup.setSuperVisible(false);
						}
					}		
				}
			});
        }
		/**
         * Only show requests are passed on; hiding is done through setSuperVisible.
         */
        public void setVisible(boolean b)
        {
         	if(b)
         	{
        		super.setVisible(b);
        	}
        }
		/**
         * Shows or hides the popup directly.
         */
        public void setSuperVisible(boolean b)
        {
        	super.setVisible(b);
        }
    }
    /**
     * Spinner popup for a time placeholder. The value round-trips as 'HH:mm' text in _textSub.
     */
    public class TimePopup extends CustomMenu
    {
    	private SFGButton 			_btnButton = null;
    	private JSpinner			_timeSpinner = null;
    	private TimePopup			_thisPopup = this;
    	private SimpleDateFormat 	_sdDate = new SimpleDateFormat("HH:mm");
    	private CustomTableControl	_grid = null;
    	private SFGButton			_btnOK = null;
    	private SFGButton			_btnCancel = null;
    	private String				_current = null;
    	
        public TimePopup(CustomTableControl table, SFGButton button, int row) 
        {
        	_btnButton = button;
        	_grid = table;
        	// Read under the button's lowercased name, the same key OK writes to.
        	_current = (String) _textSub.get(_btnButton.getName().toLowerCase());
			GridBagLayout gridLayout = new GridBagLayout();
			GridBagConstraints grid = new GridBagConstraints();
			this.setLayout(gridLayout);
	  		grid.fill = GridBagConstraints.HORIZONTAL;
			grid.weighty = 0;
			grid.weightx = 0;
		  	grid.gridheight = 1;
			grid.gridwidth = GridBagConstraints.REMAINDER;
	  		SFGLabel lbl = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("rules_engine_title_select_time")); 
			lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
			lbl.setHorizontalAlignment(SwingConstants.CENTER);	
	        _btnOK = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
	        _btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
	        GraphicsTools.setDefaultButtonSize(_btnOK);
	        GraphicsTools.setDefaultButtonSize(_btnCancel);
	  		Calendar cal = Calendar.getInstance();
	  		// A stored 'HH:mm' value presets the spinner, e.g. '09:30' sets hour 9 and minute 30.
	  		// Any other shape keeps the current time.
	  		if(_current != null){
	  			String[] parts = _current.split(":");
	  			if(parts.length == 2) {
	  				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
	  				cal.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
	  			}
	  		}
			// No minimum or maximum. The arrows step by hour, and the editor shows HH:mm.
			SpinnerDateModel smStart = new SpinnerDateModel(cal.getTime(), null, null, Calendar.HOUR_OF_DAY);
			_timeSpinner = new JSpinner(smStart);
			JSpinner.DateEditor deStart = new JSpinner.DateEditor(_timeSpinner, "HH:mm");
			_timeSpinner.setEditor(deStart);
			grid.insets = new Insets(5, 5, 5, 5);
			gridLayout.setConstraints(lbl, grid);
			this.add(lbl);
			grid.insets = new Insets(10, 10, 10, 10);
			gridLayout.setConstraints(_timeSpinner, grid);
			this.add(_timeSpinner);
			grid.insets = new Insets(5, 5, 5, 5);
			grid.gridwidth = 1;
			gridLayout.setConstraints(_btnOK, grid);
			this.add(_btnOK);
			grid.gridwidth = GridBagConstraints.REMAINDER;
			gridLayout.setConstraints(_btnCancel, grid);
			this.add(_btnCancel);
			_btnCancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) 
				{
					_thisPopup.setSuperVisible(false);
				}});
			_btnOK.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) 
				{
					// Stores the spinner time formatted as HH:mm, so doSave's colon removal yields
					// four digits.
					String buttonText = _btnButton.getName().toLowerCase();
					if(buttonText != null && buttonText.length() > 0)
					{
						_textSub.put(buttonText.toLowerCase(), _sdDate.format(_timeSpinner.getValue()));
						_grid.updateUI();
					}
					_thisPopup.setSuperVisible(false);
				}});	
        }
		/**
         * Only show requests are passed on; hiding is done through setSuperVisible.
         */
        public void setVisible(boolean b)
        {
         	if(b)
         	{
        		super.setVisible(b);
        	}
        }
		/**
         * Shows or hides the popup directly.
         */
        public void setSuperVisible(boolean b)
        {
        	super.setVisible(b);
        }
    }
    /**
     * Combo popup offering the internal and external labels. doSave maps the stored label back to
     * a call-type code.
     */
    public class TypePopup extends CustomMenu
    {
    	private SFGButton 			_btnButton = null;
    	private JComboBox			_cboType = null;
    	private TypePopup			_thisPopup = this;
    	private CustomTableControl	_grid = null;
    	private SFGButton			_btnOK = null;
    	private SFGButton			_btnCancel = null;
    	private String				_current = null;
    	
        public TypePopup(CustomTableControl table, SFGButton button, int row) 
        {
        	_btnButton = button;
        	_grid = table;
        	_current = (String) _textSub.get(_btnButton.getName().toLowerCase());
			GridBagLayout gridLayout = new GridBagLayout();
			GridBagConstraints grid = new GridBagConstraints();
			this.setLayout(gridLayout);
	  		grid.fill = GridBagConstraints.HORIZONTAL;
			grid.weighty = 0;
			grid.weightx = 0;
		  	grid.gridheight = 1;
			grid.gridwidth = GridBagConstraints.REMAINDER;
	  		SFGLabel lbl = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("rules_engine_title_select_type")); 
			lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
			lbl.setHorizontalAlignment(SwingConstants.CENTER);	
			String[] text = new String[2];
			text[0] = Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_internal");
			text[1] = Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_external");
			_cboType = new JComboBox(text);
	  		// Any stored value other than the internal label preselects external. With nothing
	  		// stored, the combo keeps its default first item.
	  		if(_current != null){
	  			if(_current.equals(text[0])){
	  				_cboType.setSelectedIndex(0);
	  			}
	  			else{
	  				_cboType.setSelectedIndex(1);
	  			}
	  		}
	        _btnOK = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
	        _btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
	        GraphicsTools.setDefaultButtonSize(_btnOK);
	        GraphicsTools.setDefaultButtonSize(_btnCancel);
			grid.insets = new Insets(5, 5, 5, 5);
			gridLayout.setConstraints(lbl, grid);
			this.add(lbl);
			grid.insets = new Insets(10, 10, 10, 10);
			gridLayout.setConstraints(_cboType, grid);
			this.add(_cboType);
			grid.insets = new Insets(5, 5, 5, 5);
			grid.gridwidth = 1;
			gridLayout.setConstraints(_btnOK, grid);
			this.add(_btnOK);
			grid.gridwidth = GridBagConstraints.REMAINDER;
			gridLayout.setConstraints(_btnCancel, grid);
			this.add(_btnCancel);
			_btnCancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) 
				{
					_thisPopup.setSuperVisible(false);
				}});
			_btnOK.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) 
				{
					String buttonText = _btnButton.getName();
					if(buttonText != null && buttonText.length() > 0)
					{
						// Stores the selected label itself, so doSave and TypePopup can compare it
						// with the dictionary phrases.
						_textSub.put(buttonText.toLowerCase(), _cboType.getSelectedItem());
						_grid.updateUI();
					}
					_thisPopup.setSuperVisible(false);
				}});	
        }
		/**
         * Only show requests are passed on; hiding is done through setSuperVisible.
         */
        public void setVisible(boolean b)
        {
         	if(b)
         	{
        		super.setVisible(b);
        	}
        }
		/**
         * Shows or hides the popup directly.
         */
        public void setSuperVisible(boolean b)
        {
        	super.setVisible(b);
        }
    }
    /**
     * Checkbox popup for choosing weekdays. OK stores the ticked names joined by ', ', and doSave
     * builds the bitmask from these same boxes.
     */
    public class DayofWeekPopup extends CustomMenu
    {
    	private SFGButton 			_btnButton = null;
    	private DayofWeekPopup		_thisPopup = this;
    	private CustomTableControl	_grid = null;
    	private SFGButton			_btnOK = null;
    	private SFGButton			_btnCancel = null;
    	private String				_current = null;
    	
        public DayofWeekPopup(CustomTableControl table, SFGButton button, int row) 
        {
        	_btnButton = button;
        	_grid = table;
        	_current = (String) _textSub.get(_btnButton.getName().toLowerCase());
			GridBagLayout gridLayout = new GridBagLayout();
			GridBagConstraints grid = new GridBagConstraints();
			this.setLayout(gridLayout);
	  		grid.fill = GridBagConstraints.HORIZONTAL;
			grid.weighty = 0;
			grid.weightx = 1;
		  	grid.gridheight = 1;
			grid.gridwidth = GridBagConstraints.REMAINDER;
	  		SFGLabel lbl = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("weekdays")); 
			lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
			lbl.setHorizontalAlignment(SwingConstants.CENTER);	
	  		Calendar cal = Calendar.getInstance();
	  		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
	        _btnOK = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
	        _btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
	        GraphicsTools.setDefaultButtonSize(_btnOK);
	        GraphicsTools.setDefaultButtonSize(_btnCancel);
			grid.insets = new Insets(5, 5, 5, 5);
			gridLayout.setConstraints(lbl, grid);
			this.add(lbl);
			grid.insets = new Insets(0, 10, 0, 0);
			try{
	    		// Weekday names come from the comma-separated day_of_week phrase. Fewer than seven
	    		// names throws; the exception is caught and printed, and later code that reads the
	    		// missing boxes fails.
	    		final String[] weekdaynames = Controller.getInstance().getDictionary().getPhrase("day_of_week").split(",");
	        	for(int d = 0; d < 7; d++){
	              	_chkDaysOfWeek[d] = new JCheckBox(weekdaynames[d]);
	              	_chkDaysOfWeek[d].setOpaque(false);
	              	if(_current != null){
	              		// Preselects a box by substring search for its name in the stored text.
	              		if(_current.indexOf(_chkDaysOfWeek[d].getText()) >= 0){
	              			_chkDaysOfWeek[d].setSelected(true);
	              		}
	              	}
	              	cal.add(Calendar.DAY_OF_WEEK, 1);
	        	}
	        	// Box 0 is added last, after boxes 1 to 6. In doSave's mask, box 0 likewise takes
	        	// the top bit 0x40.
	        	for(int d = 1; d < 7; d++){
	              	gridLayout.setConstraints(_chkDaysOfWeek[d], grid);
			    	this.add(_chkDaysOfWeek[d]);	        		
	        	}
	        	gridLayout.setConstraints(_chkDaysOfWeek[0], grid);
		    	this.add(_chkDaysOfWeek[0]);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			grid.insets = new Insets(5, 5, 5, 5);
			grid.gridwidth = 1;
			gridLayout.setConstraints(_btnOK, grid);
			this.add(_btnOK);
			grid.gridwidth = GridBagConstraints.REMAINDER;
			gridLayout.setConstraints(_btnCancel, grid);
			this.add(_btnCancel);
			_btnCancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) 
				{
					_thisPopup.setSuperVisible(false);
				}});
			_btnOK.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) 
				{
					String buttonText = _btnButton.getName();
					if(buttonText != null && buttonText.length() > 0)
					{
						// Joins the ticked names in box order with ', ', e.g. two ticked boxes
						// give 'name1, name2'.
						String text = "";
						for(int d = 0; d < 7; d++){
							if(_chkDaysOfWeek[d].isSelected()){
								if(text.length() > 0){
									text += ", ";  
								}
								text += _chkDaysOfWeek[d].getText();
							}
						}
						// Nothing is stored when no box is ticked, so the previous text stays on
						// the button.
						if(text.length() > 0){
							_textSub.put(buttonText.toLowerCase(), text);
						}
						_grid.updateUI();
					}
					_thisPopup.setSuperVisible(false);
				}});	
        }
		/**
         * Only show requests are passed on; hiding is done through setSuperVisible.
         */
        public void setVisible(boolean b)
        {
         	if(b)
         	{
        		super.setVisible(b);
        	}
        }
		/**
         * Shows or hides the popup directly.
         */
        public void setSuperVisible(boolean b)
        {
        	super.setVisible(b);
        }
    }
    /**
     * Checkbox popup for presence statuses. OK stores the ticked labels joined by ', ', and doSave
     * builds the mask from the same boxes.
     */
    public class PresencePopup extends CustomMenu
    {
    	private SFGButton 			_btnButton = null;
    	private PresencePopup		_thisPopup = this;
    	private CustomTableControl	_grid = null;
    	private SFGButton			_btnOK = null;
    	private SFGButton			_btnCancel = null;
    	private String				_current = null;
    	
        public PresencePopup(CustomTableControl table, SFGButton button, int row) 
        {
        	_btnButton = button;
        	_grid = table;
        	_current = (String) _textSub.get(_btnButton.getName().toLowerCase());
			GridBagLayout gridLayout = new GridBagLayout();
			GridBagConstraints grid = new GridBagConstraints();
			this.setLayout(gridLayout);
	  		grid.fill = GridBagConstraints.HORIZONTAL;
			grid.weighty = 0;
			grid.weightx = 1;
		  	grid.gridheight = 1;
			grid.gridwidth = GridBagConstraints.REMAINDER;
	  		SFGLabel lbl = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("rules_engine_title_select_presence")); 
			lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
	        _btnOK = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
	        _btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
	        GraphicsTools.setDefaultButtonSize(_btnOK);
	        GraphicsTools.setDefaultButtonSize(_btnCancel);
			grid.insets = new Insets(5, 5, 5, 5);
			gridLayout.setConstraints(lbl, grid);
			this.add(lbl);
			grid.insets = new Insets(0, 10, 0, 0);
        	// Eight boxes, one per presence label. The box index is the bit position doSave uses.
        	for(int d = 0; d < 8; d++){
              	_chkPresence[d] = new JCheckBox(officdStatusTexts[d]);
              	_chkPresence[d].setOpaque(false);
              	if(_current != null){
              		// The stored text is split on commas and each part trimmed. A box is ticked
              		// when a part equals its label exactly.
              		String arr[] = _current.split(",");
              		for(int i = 0; i < arr.length; i++){
              			if(arr[i] != null && arr[i].trim().equals(_chkPresence[d].getText())){
	              			_chkPresence[d].setSelected(true);
	              		}
              		}
              	}
              	gridLayout.setConstraints(_chkPresence[d], grid);
		    	this.add(_chkPresence[d]);	        		
        	}
			grid.insets = new Insets(5, 5, 5, 5);
			grid.gridwidth = 1;
			gridLayout.setConstraints(_btnOK, grid);
			this.add(_btnOK);
			grid.gridwidth = GridBagConstraints.REMAINDER;
			gridLayout.setConstraints(_btnCancel, grid);
			this.add(_btnCancel);
			_btnCancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) 
				{
					_thisPopup.setSuperVisible(false);
				}});
			_btnOK.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) 
				{
					String buttonText = _btnButton.getName();
					if(buttonText != null && buttonText.length() > 0)
					{
						String text = "";
						// Joins the ticked labels in box order, separated by ', '.
						for(int d = 0; d < 8; d++){
							if(_chkPresence[d].isSelected()){
								if(text.length() > 0){
									text += ", ";  
								}
								text += _chkPresence[d].getText();
							}
						}
						// Nothing is stored when no box is ticked, so the previous text stays on
						// the button.
						if(text.length() > 0){
							_textSub.put(buttonText.toLowerCase(), text);
						}
						_grid.updateUI();
					}
					_thisPopup.setSuperVisible(false);
				}});	
        }
		/**
         * Only show requests are passed on; hiding is done through setSuperVisible.
         */
        public void setVisible(boolean b)
        {
         	if(b)
         	{
        		super.setVisible(b);
        	}
        }
		/**
         * Shows or hides the popup directly.
         */
        public void setSuperVisible(boolean b)
        {
        	super.setVisible(b);
        }
    }
    /**
     * Popup for building a list of specific dates. Each day clicked in the calendar is added to a
     * small table, Remove deletes the selected row, and OK copies the table into _dates and shows
     * the count on the button. Cancel leaves _dates unchanged.
     */
    public class DateValuePopup extends CustomMenu
    {
    	private SFGButton 			_btnButton = null;
    	private JCalendar			_cal = null;
    	private DateValuePopup		_thisPopup = this;
    	private SimpleDateFormat 	_sdDate = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
    	private CustomTableControl	_grid = null;
    	private CustomTableControl	_gridDates = null;
    	private JScrollPane 		_scrDates = null;
    	private SFGButton			_btnOK = null;
    	private SFGButton			_btnCancel = null;
    	private SFGButton			_btnRemove = null;
    	
        public DateValuePopup(CustomTableControl table, SFGButton button, int row) 
        {
        	_btnButton = button;
        	_grid = table;
			GridBagLayout gridLayout = new GridBagLayout();
			GridBagConstraints grid = new GridBagConstraints();
			this.setLayout(gridLayout);
	  		grid.fill = GridBagConstraints.BOTH;
	  		SFGLabel lbl = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("rules_engine_title_select_date")); 
			lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
			lbl.setHorizontalAlignment(SwingConstants.CENTER);	
	        _btnOK = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
	        _btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
	        _btnRemove = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
	        GraphicsTools.setDefaultButtonSize(_btnRemove);
	        GraphicsTools.setDefaultButtonSize(_btnOK);
	        GraphicsTools.setDefaultButtonSize(_btnCancel);
	        SFGLabel btnSep01 = new SFGLabel(" ");
	        SFGLabel btnSep02 = new SFGLabel(" ");
	        // OK stays disabled while the list is empty, and Remove until a row is selected.
	        if(_dates == null || _dates.size() == 0){
		        _btnOK.setEnabled(false);	        	
	        }
	        _btnRemove.setEnabled(false);
	        
	        JPanel pnlButtons = new JPanel();
	        GridBagLayout buttonLayout = new GridBagLayout();
	        GridBagConstraints buttons = new GridBagConstraints();
	        pnlButtons.setLayout(buttonLayout);

			buttons.fill = GridBagConstraints.HORIZONTAL;
			buttons.weighty = 0;
			buttons.weightx = 0.5;
		  	buttons.gridheight = 1;
			buttons.gridwidth = 1;
			buttons.insets = new Insets(5, 5, 5, 5);
			buttonLayout.setConstraints(btnSep01, buttons);
	        pnlButtons.add(btnSep01);
			buttons.weightx = 0;
			buttonLayout.setConstraints(_btnOK, buttons);
	        pnlButtons.add(_btnOK);
			buttonLayout.setConstraints(_btnRemove, buttons);
	        pnlButtons.add(_btnRemove);
			buttonLayout.setConstraints(_btnCancel, buttons);
			pnlButtons.add(_btnCancel);
			buttons.weightx = 0.5;
			buttons.gridwidth = GridBagConstraints.REMAINDER;
			buttonLayout.setConstraints(btnSep02, buttons);
	        pnlButtons.add(btnSep02);
	        
	  		Calendar calStart = Calendar.getInstance();
	        _cal = new JCalendar(new java.util.Date());
  	        _cal.setDate(calStart.getTime());
  	        // Only today or later can be picked.
  	        _cal.setMinSelectableDate(new java.util.Date());
	        _cal.setMaxDayCharacters(1);
	        _cal.setWeekOfYearVisible(false);
	        _cal.getDayChooser().setAlwaysFireDayProperty(true);
	        _cal.setBorder(BorderFactory.createLineBorder(Color.BLACK));

            // Create the table control
            _gridDates = new CustomTableControl();
			_gridDates.setOpaque(false);
			_gridDates.setRowHeight(20);
			// The table starts as a copy of the current _dates, so edits here do not touch _dates
			// until OK.
			_gridDates.setModel(getTableModelDates());
        	JPanel _gridPanel = new JPanel();
        	_gridPanel.setLayout( new BorderLayout());
        	_gridPanel.add( _gridDates );
        	_scrDates = new JScrollPane( _gridPanel );
			_scrDates.getViewport().setOpaque( false );
        	_scrDates.setDoubleBuffered( true );
        	_scrDates.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        	_scrDates.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);	            
        	_scrDates.getVerticalScrollBar().setUnitIncrement( _gridDates.getRowHeight() );
	        _scrDates.setMinimumSize(new Dimension(150, 50));
	        _scrDates.setPreferredSize(new Dimension(150, 50));
	        _scrDates.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        	_gridDates.setScrollPane( _scrDates );
	        
			grid.weighty = 0;
			grid.weightx = 0;
		  	grid.gridheight = 1;
			grid.gridwidth = GridBagConstraints.REMAINDER;
			grid.insets = new Insets(5, 5, 5, 5);
			gridLayout.setConstraints(lbl, grid);
			this.add(lbl);
			grid.gridwidth = 1;
			gridLayout.setConstraints(_cal, grid);
			this.add(_cal);
			grid.weighty = 1;
			grid.weightx = 1;
			grid.gridwidth = GridBagConstraints.REMAINDER;
			gridLayout.setConstraints(_scrDates, grid);
			this.add(_scrDates);
			grid.weighty = 0;
			grid.weightx = 1;
			gridLayout.setConstraints(pnlButtons, grid);
			this.add(pnlButtons);
			
			_cal.getDayChooser().addPropertyChangeListener(new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					if (evt.getPropertyName().equalsIgnoreCase("day")) 
					{
						// A date already in the table, compared as formatted text, is not added
						// again.
						String strDate = _sdDate.format(_cal.getDate());
						for(int row = 0; row < _gridDates.getRowCount(); row++){
							if(strDate.equals((String) _gridDates.getValueAt(row, 0))){
								return;
							}
						}
						_gridDates.addRow(new Object[]{strDate});
						_btnOK.setEnabled(true);
					}		
				}
			});

			_btnRemove.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) 
				{
			    	// Remove acts only on a selected row. It disables OK once the table is empty,
			    	// and disables itself until another row is clicked.
			    	if(_gridDates.getSelectedRow() != -1)
			    	{
			    		((DefaultTableModel) _gridDates.getModel()).removeRow(_gridDates.getSelectedRow());
			    		if(_gridDates.getRowCount() == 0){
					        _btnOK.setEnabled(false);	        	
				        }
				        _btnRemove.setEnabled(false);
			    	}
				}
    	   	});
			
			_btnCancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) 
				{
					_thisPopup.setSuperVisible(false);
				}});
			_btnOK.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) 
				{
					// Replaces _dates with a new vector filled from the table, so the popup's
					// table never shares storage with it.
					_dates = new Vector();
					for(int row = 0; row < _gridDates.getRowCount(); row++){
						_dates.add((String) _gridDates.getValueAt(row, 0));
					}
					String buttonText = _btnButton.getName();
					if(buttonText != null && buttonText.length() > 0)
					{
						// The button shows a phrase built with the number of dates, not the dates
						// themselves.
						_textSub.put(buttonText.toLowerCase(), _controller.getDictionary().getPhrase("rules_engine_dates", "" + _dates.size()));
						_grid.updateUI();
					}
					_thisPopup.setSuperVisible(false);
				}});
			_gridDates.addMouseListener(new MouseListener(){
				public void mouseClicked(MouseEvent e) 
				{
					// Remove follows the table selection on each click.
					_btnRemove.setEnabled(_gridDates.getSelectedRow() != -1);
				}
				public void mouseEntered(MouseEvent e) {}
				public void mouseExited(MouseEvent e) {}
				public void mousePressed(MouseEvent e) {}
				public void mouseReleased(MouseEvent e) {}
	    	});
        }
		/**
         * Only show requests are passed on; hiding is done through setSuperVisible.
         */
        public void setVisible(boolean b)
        {
         	if(b)
         	{
        		super.setVisible(b);
        	}
        }
		/**
         * Shows or hides the popup directly.
         */
        public void setSuperVisible(boolean b)
        {
        	super.setVisible(b);
        }
        /**
         * Builds the date table from _dates, skipping null entries. It returns an empty model when
         * _dates is null.
         */
        public TableModel getTableModelDates()
    	{
    		CustomTableModel objReturn = new CustomTableModel();
            Object[] columnHeaders = {new String("  ")};
            objReturn.setColumnIdentifiers(columnHeaders);
            if(_dates != null){
	        	for(int row = 0; row < _dates.size(); row++){
                    Object data1[] = {(String)_dates.get(row)};
	        		if(data1[0] != null){
	        			objReturn.addRow(data1);
	        		}
	        	}
	    		return objReturn;	
            }
    		return objReturn;
    	}
    }

    /**
     * Fills the dialog from the rule with the given id: name, Active flag and destination, then,
     * for each stored condition, the matching _textSub entries, list vectors and checkbox.
     * rc_is_exception 1 selects the box in _chkOptions2, otherwise in _chkOptions1. Errors are
     * printed and keep whatever was filled so far.
     */
    public void load(long id)
	{
        String sql = "SELECT * FROM tblrulesengine WHERE re_rule_id = " + id;
        try {
	        IResultSet oRS = _controller.getDatabase().getRS(sql);
	        if(oRS.next())
	        {
	        	_txtName.setText(TypeCasting.nullToEmpty(oRS.getString("re_rule_name")));
	        	// Only the value 1 ticks Active; any other value leaves it as initialized.
	        	if(oRS.getInt("re_rule_active").intValue() == 1){
	        		_chkActive.setSelected(true);
	        	}
	        	String number = oRS.getString("re_rule_action_value");
	        	// Strips a leading u or U, so the prompt shows the number as typed; doSave adds
	        	// the prefix again.
	        	if(number.toLowerCase().startsWith("u")){
	        		number = number.substring(1);
	        	}
				_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_destination").toLowerCase(), number);
		        sql = "SELECT * FROM tblruleconditions WHERE rc_re_rule_id = " + id;
		        oRS = _controller.getDatabase().getRS(sql);
		        // One pass per stored condition. A later row of the same type overwrites what an
		        // earlier one set.
		        while(oRS.next()){
		        	int exception = oRS.getInt("rc_is_exception");
		        	long vector = oRS.getLong("rc_condition_vector_id");
		        	switch(oRS.getInt("rc_condition_type").intValue()){
					case RulesEditorDialog.ruleCondition.DateSpan :
						// Span values are turned back into the localized short date format through
						// getDate.
						_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_start_date").toLowerCase(), getDate(oRS.getString("rc_condition_span_start")));
						_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_end_date").toLowerCase(), getDate(oRS.getString("rc_condition_span_end")));
						if(exception == 1){
			        		_chkOptions2[0].setSelected(true);
						}
						else{
			        		_chkOptions1[0].setSelected(true);
						}
						break;
					case RulesEditorDialog.ruleCondition.TimeSpan :
						// Time spans keep only the hour and minute digits, turned back into
						// 'HH:mm' through getTime.
						_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_start_time").toLowerCase(), getTime(oRS.getString("rc_condition_span_start")));
						_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_end_time").toLowerCase(), getTime(oRS.getString("rc_condition_span_end")));
		        	    if(exception == 1){
	    	        		_chkOptions2[1].setSelected(true);
	    		        }
		        	    else{
	    	        		_chkOptions1[1].setSelected(true);
		        	    }
		        	    break;
					case RulesEditorDialog.ruleCondition.OperationalDays :
			    		// Rebuilds the weekday boxes here, so the mask can be shown as text before
			    		// DayofWeekPopup has ever run.
			    		final String[] weekdaynames;
						Calendar cal = Calendar.getInstance();
						try{
				    		weekdaynames = Controller.getInstance().getDictionary().getPhrase("day_of_week").split(",");
				    		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
				        	for(int d = 0; d < 7; d++){
				              	_chkDaysOfWeek[d] = new JCheckBox(weekdaynames[d]);
				              	_chkDaysOfWeek[d].setOpaque(false);
				              	cal.add(Calendar.DAY_OF_WEEK, 1);
				        	}
						}
						catch(Exception ex){
							ex.printStackTrace();
						}
	        	    	// Decodes the mask with the same bits doSave sets: 0x40 for box 0 and 0x01
	        	    	// to 0x20 for boxes 1 to 6.
	        	    	int day = oRS.getInt("rc_condition_days_of_week");
	        	    	cal = Calendar.getInstance();
			           	if((day & 0x40) == 0x40){
			           		_chkDaysOfWeek[0].setSelected(true);
			           	}
			           	if((day & 0x01) == 0x01){
			           		_chkDaysOfWeek[1].setSelected(true);
			           	}
			           	if((day & 0x02) == 0x02){
			           		_chkDaysOfWeek[2].setSelected(true);
			           	}
			           	if((day & 0x04) == 0x04){
			           		_chkDaysOfWeek[3].setSelected(true);
			           	}
			           	if((day & 0x08) == 0x08){
			           		_chkDaysOfWeek[4].setSelected(true);
			           	}
			           	if((day & 0x10) == 0x10){
			           		_chkDaysOfWeek[5].setSelected(true);
			           	}
			           	if((day & 0x20) == 0x20){
			           		_chkDaysOfWeek[6].setSelected(true);
			           	}
			           	// Rebuilds the weekday text exactly as DayofWeekPopup's OK would, joined
			           	// by ', '.
			           	String text = "";
	        			for(int d = 0; d < 7; d++){
	        				if(_chkDaysOfWeek[d].isSelected()){
	        					if(text.length() > 0){
	        						text += ", ";
	        					}
	        					text += _chkDaysOfWeek[d].getText();
	        				}
	        			}
	        			if(text.length() > 0){
	        				_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_daysofweek").toLowerCase(), text);
	        			}
			           	if(exception == 1){
		    	       		_chkOptions2[5].setSelected(true);
		    		    }
			           	else{
		    	       		_chkOptions1[5].setSelected(true);
			           	}
			           	break;
					case RulesEditorDialog.ruleCondition.PresenceStatus :
	        	    	int presence = oRS.getInt("rc_condition_presence");
			           	// Pads the mask to eight binary digits.
			           	String binary = Integer.toBinaryString(presence);
				        for(int i = binary.length(); i < 8; i++){
				        	binary = "0" + binary;
				        }
	        			text = "";
			           	for(int d = 0; d < 8; d++)
	                    {
	        				_chkPresence[d] = new JCheckBox(officdStatusTexts[d]);
	        				_chkPresence[d].setOpaque(false);
			           		// Reads bit d at position 7 - d from the left. For example, mask 5
			           		// gives '00000101', so boxes 0 and 2 are ticked.
			           		if(binary.charAt(8-d-1) == '1'){
			           			_chkPresence[d].setSelected(true);
			           			if(text.length() > 0){
			           				text += ", ";
			           			}
			           			text += _chkPresence[d].getText();
			           		}
	        			}
	        			_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_presence").toLowerCase(), text);
			           	if(exception == 1){
		    	       		_chkOptions2[7].setSelected(true);
		    		    }
			           	else{
		    	       		_chkOptions1[7].setSelected(true);
			           	}
			           	break;
					case RulesEditorDialog.ruleCondition.PeopleCallers :
						// The button shows a phrase built with the number of callers read back.
						_people = getVectors(vector);
		        		_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_people").toLowerCase(), _controller.getDictionary().getPhrase("rules_engine_people", "" + _people.size()));
		        	    if(exception == 1){
	    	        		_chkOptions2[2].setSelected(true);
	    		        }
		        	    else{
	    	        		_chkOptions1[2].setSelected(true);
		        	    }
		        	    break;
					case RulesEditorDialog.ruleCondition.PeopleTransferrers :
						_transfer = getVectors(vector);
		        		_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_transfer_people").toLowerCase(), _controller.getDictionary().getPhrase("rules_engine_people", "" + _transfer.size()));
		        	    if(exception == 1){
	    	        		_chkOptions2[6].setSelected(true);
	    		        }
		        	    else{
	    	        		_chkOptions1[6].setSelected(true);
		        	    }
		        	    break;
					case RulesEditorDialog.ruleCondition.DateValues :
						// Stored dates come back as yyyyMMdd strings and are converted to the
						// localized short format that DateValuePopup and doSave expect.
						_dates = getVectors(vector);
		        		for(int d = 0; d < _dates.size(); d++){
		        			if(_dates.get(d) != null){
		        				_dates.set(d, getDate((String) _dates.get(d)));
		        			}
		        		}
		        		_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_date_value").toLowerCase(), _controller.getDictionary().getPhrase("rules_engine_dates", "" + _dates.size()));
		        	    if(exception == 1){
	    	        		_chkOptions2[4].setSelected(true);
	    		        }
		        	    else{
	    	        		_chkOptions1[4].setSelected(true);
		        	    }
		        	    break;
					case RulesEditorDialog.ruleCondition.CallType :
	        	    	// Code 2 shows the external label; every other code shows the internal
	        	    	// label.
	        	    	int type = oRS.getInt("rc_condition_call_type");
	        	    	if(type == 2){
			    			_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_type").toLowerCase(), _controller.getDictionary().getPhrase("calls_journal_tabs_external"));
	        	    	}
	        	    	else{
			    			_textSub.put(_controller.getDictionary().getPhrase("rules_engine_buttons_type").toLowerCase(), _controller.getDictionary().getPhrase("calls_journal_tabs_internal"));
	        	    	}
			        	if(exception == 1){
		       	       		_chkOptions2[3].setSelected(true);
		       		    }
			        	else{
		       	       		_chkOptions1[3].setSelected(true);
			        	}
			        	break;
					// No value to restore; only the checkbox is set.
					case RulesEditorDialog.ruleCondition.unKownNubber :
					    if(exception == 1){
				       	    _chkOptions2[8].setSelected(true);
				        }
					    else{
				       	    _chkOptions1[8].setSelected(true);
					    }
					    break;
					}
	    	   	}
	           	// Rebuilds the sentence from the restored checkboxes, and enables Finish because
	           	// the rule row already supplied a name.
	           	_gridRules.setModel(getTableModelRules());
				_gridRules.setCellRendererAt(0, new SpecialCellRenderer());
				_gridRules.hideColumn(1);
		        _btnFinish.setEnabled(true);
	        }
        }
        catch(Exception e2) {
        	e2.printStackTrace();
        }
    }
    /**
     * Converts a stored yyyyMMdd value to the localized short date format. If parsing fails, the
     * first eight raw characters are returned.
     */
    public String getDate(String date)
    {
    	SimpleDateFormat sdfIn = new SimpleDateFormat("yyyyMMdd");
    	SimpleDateFormat sdfOut = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
    	// Only the first eight characters are used; input shorter than eight characters throws.
    	date = date.substring(0, 8);
    	try {
			Date dt = sdfIn.parse(date);
			date = sdfOut.format(dt);
		} 
		catch (ParseException e) {
			e.printStackTrace();
		}
    	return date;
    }
    /**
     * Takes characters 8 to 11 as hours and minutes, e.g. '189912300930' gives '09:30'. The input
     * must be at least 12 characters long.
     */
    public String getTime(String date)
    {
    	return date.substring(8, 10) + ":" + date.substring(10, 12);
    }
    /**
     * Reads every vector row of one group and rebuilds its entries. If an error occurs, the
     * entries read so far are returned.
     */
    public Vector getVectors(long id)
    {
    	Vector vector = new Vector();
        try{
    		String sql = "SELECT * FROM tblrulevectors WHERE rv_vector_id = " + id;
    		IResultSet oRS = _controller.getDatabase().getRS(sql);
    		while(oRS.next()){
    			String strSource = Integer.toString(oRS.getInt("rv_vector_source").intValue());
		        String strClass = Integer.toString(oRS.getInt("rv_vector_class").intValue());
		        String strContactID = oRS.getString("rv_vector_value");
		        // Class 1, the date-values type, comes back as the plain stored string.
		        if(strClass.equals("1")){
	        	    vector.add(oRS.getString("rv_vector_value"));
		        }
		        else{
		        	// Source -1 rows become a new ContactItem holding the stored number as
		        	// business phone 0. Other rows are looked up in the contact manager by source
		        	// and stored entry id.
		        	if(strSource.equals("-1")){
		        		ContactItem contact = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
		        		contact.setContactPhoneBusiness(0, new PhoneNumber(strContactID));
		        		vector.add(contact);
		        	}
		        	else{
			        	ContactItem contact = Controller.getInstance().getContactManager().getContactItem(Integer.parseInt(strSource), strContactID);
	            		vector.add(contact);
		        	}
		        }
	        }
        	return vector;
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	return vector;
    }
}
