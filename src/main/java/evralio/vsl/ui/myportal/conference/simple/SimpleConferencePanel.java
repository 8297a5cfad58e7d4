/*
 * Edits the basic schedule of one conference (its name, start date, start and end time and whether
 * it recurs) and shows beside it either a conference monitor or an open-conference panel, chosen
 * by the model's conference type. setValues copies the ConferenceModel and its recurrence model
 * into the controls, and getValues writes them back as ddMMyy and HHmm strings. setValues also
 * creates the RecurrencePatternDialog on first call, so it must run before setModel or any
 * recurrence action. Listeners keep the controls consistent: the start spinner pushes the end one
 * hour later, the date chooser and recurrence box confirm before discarding recurrence exceptions,
 * and scheduler events reload the times from the model.
 */
package evralio.vsl.ui.myportal.conference.simple;

import com.evralio.vsl.hm550.db.IResultSet;
import com.toedter.calendar.JCalendar;
import com.toedter.calendar.JDateChooser;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mini.conference.scheduler.ScheduleResourceUsage;
import evralio.vsl.ui.mini.conference.scheduler.SchedulerListener;
import evralio.vsl.ui.myportal.conference.ConferenceMonitor;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers itself as the listener for its own controls, so each handler first checks the event
 * source to tell which control fired.
 */
public class SimpleConferencePanel extends JPanel implements ActionListener, ComponentListener, PropertyChangeListener, ChangeListener, SchedulerListener{
	
	// Controls
	
	// Label for the Conference name text-field
	private SFGLabel lblConferenceName;
	
	//The conference name
	private JTextField txtConferenceName;
	
	// The start date label.
	private SFGLabel lblStartDate;
	
	// The start date.
	private JDateChooser dtChooserStart = null;
	
	// The start time label.
	private SFGLabel lblStartTime;
	
	// The start time.
	private SpinnerDateModel smStart;
	private JSpinner spStart = null;
	
	// The end time label.
	private SFGLabel lblEndTime;
	
	// The end time.
	private SpinnerDateModel smEnd;
	private JSpinner spEnd = null;
	
	//Check this to make it a recurring conference
	private JCheckBox chkRecurrence;
	
	//A phrase for in-dial number
	private JLabel lblIndail;
	
	//Tob button to specify recurrence settings
	private SFGButton btnRecurrenceSettings;
	
	// The conference model.
	private ConferenceModel model;
	
	// The conference monitor panel
	private ConferenceMonitor moniter;
	
	// The open conference panel
	private OpenConferencePanel pnlOpenConference;
	
	// The dialog for choosing the recurrence settings.
	private RecurrencePatternDialog recurrenceDlg;
	
	/**
	 * Must be a JDialog or a JFrame, because the constructor casts it to one of the two when
	 * building the monitor; it also parents the confirmation dialogs and the recurrence dialog.
	 */
	private Window parent;
	/**
	 * Storage formats for the recurrence model: a day on 14 March 2024 becomes "140324" and a time
	 * of 14:05 becomes "1405".
	 */
	private SimpleDateFormat sdfDate = new SimpleDateFormat("ddMMyy");
	private SimpleDateFormat sdfTime = new SimpleDateFormat("HHmm");
	
	/**
	 * Re-entry guard for propertyChange: resetting the date chooser inside that handler fires
	 * another "date" event, and this flag stops it from prompting a second time.
	 */
	private boolean changing = false;
	
	/**
	 * Constructor
	 *
	 */
	public SimpleConferencePanel(Window parent,ConferenceModel model){
		super();
		
		this.parent = parent;
		this.model = model;
		
		this.setOpaque(false);
	
		// Create the Label for the Conference name text-field.
		lblConferenceName = new SFGLabel(
				Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_name"));
		
		//Create the conference name text field
		txtConferenceName = new JTextField(
				Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_name"));
		
		// Create the Label for the Start date.
		lblStartDate = new SFGLabel(
				Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_start_date"));
		
		// Create the Start date chooser.
		Date current = new Date();
		dtChooserStart = new JDateChooser();
		dtChooserStart.setLocale(Controller.getInstance().getDictionary().getCurrentLanguage().getLocale());
		// Days before today cannot be picked, and today is preselected.
		dtChooserStart.setMinSelectableDate(current);
		dtChooserStart.setDate(current);
		dtChooserStart.addPropertyChangeListener(this);
		
		JCalendar calStart = dtChooserStart.getJCalendar();
		calStart.setBackground(UIManager.getColor("ToolBar.background"));
		calStart.setMaxDayCharacters(1);
		calStart.setWeekOfYearVisible(false);
		
		// Create the Label for the Start time.
		lblStartTime = new SFGLabel(
				Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_start_time"));
		
		// Create the Start time spinner.
		smStart = new SpinnerDateModel(current, null, null, Calendar.HOUR_OF_DAY);
		// The spinner holds a full Date but shows only the localized time pattern, and the arrows
		// step by hour.
		spStart = new JSpinner(smStart);
		JSpinner.DateEditor deStart = new JSpinner.DateEditor(spStart,
				Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));
		// Only the start spinner is listened to; changing the end spinner never moves the start.
		spStart.addChangeListener(this);
		spStart.setEditor(deStart);
		
		// Create the Label for the End time.
		lblEndTime = new SFGLabel(
				Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_end_time"));
		
		// Create the End time spinner, one hour after the start.
		smEnd = new SpinnerDateModel(new Date(current.getTime() + 3600 * 1000), null, null, Calendar.HOUR_OF_DAY);
		spEnd = new JSpinner(smEnd);
		JSpinner.DateEditor deEnd = new JSpinner.DateEditor(spEnd,
				Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));
		spEnd.setEditor(deEnd);
		
		// Create the Check box for the recurrence.
		chkRecurrence = new JCheckBox(
				Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_recurring"));
		
		chkRecurrence.setOpaque(false);
		chkRecurrence.addActionListener(this);
		chkRecurrence.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_recurring"));
		
		// Create the button to specify recurrence settings
		btnRecurrenceSettings = new SFGButton();
		btnRecurrenceSettings.setToolTipText(
				Controller.getInstance().getDictionary().getPhrase("settings"));
		btnRecurrenceSettings.setIcon(UIManager.getIcon("Recurrence"));
		// Hidden until recurrence is switched on, either by the check box or by setValues finding
		// a non-zero pattern.
		btnRecurrenceSettings.setVisible(false);
		btnRecurrenceSettings.addActionListener(this);
		
		//Create the conference monitor panel
		if(parent instanceof JDialog){
			moniter = new ConferenceMonitor((JDialog)parent,model,false,true,true);
		}else{
			moniter = new ConferenceMonitor((JFrame)parent,model,false,true,true);
		}
		
		//Create the openconference panel
		pnlOpenConference = new OpenConferencePanel(parent,model);
		
		// Shares the monitor's bounds in setPos; setValues makes exactly one of the two visible.
		pnlOpenConference.setVisible(false);
		
		//create default in-dial number
		lblIndail = new JLabel("");
		// Any failure while building the in-dial text is only printed, and the label keeps its
		// empty text.
		try
		{
			String strDID = Controller.getInstance().getDatabase().getConfigurationParameter("conference_indial_number");
			
			// A configured in-dial number is shown as given. Otherwise a number is assembled from
			// the first switch row and the first matching monitored extension.
			if(strDID != null && strDID.length() > 0)
				lblIndail = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_general_indial")
									+ " " + strDID);
			else{
				String sql = "SELECT switch_country_code FROM tblswitches";
				IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
				
				if(rs.next()){
					String countryCode = rs.getString("switch_country_code");
					// Country code "39" keeps both halves of an area code written as "a/b", joined
					// without the slash. An area code without a slash leaves both halves empty, so
					// it is dropped in this branch.
					if( countryCode.equals( "39" ) )
					{
						String did = "";
						
						String sqlE = "SELECT switch_country_code,switch_area_code,switch_access_code "
							   		+ " FROM tblswitches";
				
						IResultSet oRSE = Controller.getInstance().getDatabase().getRS(sqlE);
						   		
						if(oRSE.next())
						{
							did = "+" + oRSE.getString( "switch_country_code" );
							
							String strArea = oRSE.getString("switch_area_code");
							String strArea1 = "";
							String strArea2 = "";
								
							if( strArea.contains("/") )
							{
								strArea1 = strArea.substring(0,strArea.indexOf("/"));
								strArea2 = strArea.substring(strArea.indexOf("/") + 1);
							}
								
							String strSwitchcode = oRSE.getString("switch_access_code");						
								
							// For example, country "39", area "12/34", access "5" gives "+391234"
							// followed by "5".
							did += strArea1 + strArea2 + strSwitchcode;
						}
						   
						// Only the lowest-indexed extension of type 9 with a non-empty DID and an
						// index other than -1 is appended; with no such row the number ends at the
						// switch part.
						sql= "SELECT * "
							 +"FROM tblmonitoredextensions "
							 +"WHERE ext_did <> '' AND ext_type = 9 AND ext_index <> -1 "
							 +"ORDER BY ext_index";
				
						IResultSet oRS = Controller.getInstance().getDatabase().getRS(sql);
				
						if(oRS.next())
							did += oRS.getString("ext_did");
						
						String str = "";
						
						// Keep only digits and '+'
						for(int i=0;i<did.length();i++)
						{
							// Character codes 48 to 57 are the digits '0' to '9', and 43 is '+',
							// so "+39 12-34" becomes "+391234".
							if((did.charAt(i) >= 48 && did.charAt(i) <= 57)|| did.charAt(i) == 43 ){
								str += did.charAt(i);
							}
						}
						
						lblIndail = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_general_indial")
										+ " " + str);
					}
					else
					{
						String did = "";
						
						String sqlE = "SELECT switch_country_code,switch_area_code,switch_access_code "
							   		+ " FROM tblswitches";
				
						IResultSet oRSE = Controller.getInstance().getDatabase().getRS(sqlE);
						   		
						if(oRSE.next())
						{
							did = "+" + oRSE.getString( "switch_country_code" );
							
							String strArea = oRSE.getString("switch_area_code");
							
							// Any other country code keeps only the part after the slash and then
							// strips one leading zero: area "01/023" becomes "023" and then "23".
							if( strArea.contains("/") )
							{
								strArea = strArea.substring(strArea.indexOf("/") + 1);
							}
								
							if( strArea.startsWith("0") )
								strArea = strArea.substring(1);
							
							String strSwitchcode = oRSE.getString("switch_access_code");						
								
							did += strArea + strSwitchcode;
						}
						   
						sql= "SELECT * "
							 +"FROM tblmonitoredextensions "
							 +"WHERE ext_did <> '' AND ext_type = 9 AND ext_index <> -1 "
							 +"ORDER BY ext_index";
				
						IResultSet oRS = Controller.getInstance().getDatabase().getRS(sql);
				
						if(oRS.next())
							did += oRS.getString("ext_did");
						
						String str = "";
						
						// Keep only digits and '+'
						for(int i=0;i<did.length();i++)
						{
							if((did.charAt(i) >= 48 && did.charAt(i) <= 57) || did.charAt(i) == 43 ){
								str += did.charAt(i);
							}
						}
						lblIndail = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_general_indial") + " "
										+ str);
					}
				}
			}	
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
				
		//Add components into the parent
		this.setLayout(null);
		// Components are placed by absolute bounds in setPos, because the layout manager is null.
		this.add(lblConferenceName);
		this.add(txtConferenceName);
		this.add(lblStartDate);
		this.add(dtChooserStart);
		this.add(lblStartTime);
		this.add(spStart);
		this.add(lblEndTime);
		this.add(spEnd);
		this.add(chkRecurrence);
		this.add(lblIndail);
		this.add(btnRecurrenceSettings);
		this.add(moniter);
		this.add(pnlOpenConference);
		this.addComponentListener(this);
	}
	
	
	@Override
	public void componentHidden(ComponentEvent arg0) {
	}

	@Override
	public void componentMoved(ComponentEvent arg0) {
	}

	@Override
	public void componentResized(ComponentEvent arg0) {
		this.setPos();
	}

	/**
	 * Runs on every show and resize, so it also returns focus and the caret to the start of the
	 * name field each time.
	 */
	public void setPos(){

		txtConferenceName.requestFocus();
		txtConferenceName.setCaretPosition(0);
		
		lblConferenceName.setBounds(0,0,150,25);
		// The name field stretches to 20 px short of the right edge: at a width of 800 it spans x
		// 160 to 780.
		txtConferenceName.setBounds(160,0,this.getWidth()-180,25);
		
		lblStartDate.setBounds(0,30,150,25);
		dtChooserStart.setBounds(160,30,150,25);
		
		lblStartTime.setBounds(0,60,150,25);
		spStart.setBounds(160,60,150,25);
		
		lblEndTime.setBounds(0,90,150,25);
		spEnd.setBounds(160,90,150,25);
		
		chkRecurrence.setBounds(-5,120,278,25);
		lblIndail.setBounds(0,150,350,25);
		btnRecurrenceSettings.setBounds(278,120,32,32);
		
		// The right-hand area starts at x 330 and leaves 20 px on the right and 100 px below; at
		// 800×600 it is 450×500. Both panels get the same box.
		moniter.setBounds(330,30,this.getWidth()-350,this.getHeight()-100);
		pnlOpenConference.setBounds(330,30,this.getWidth()-350,this.getHeight()-100);
	}
	
	@Override
	public void componentShown(ComponentEvent arg0) {
		this.setPos();
		
	}

	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == chkRecurrence){
			
			//Let the user knows he/she will lose the exception if he/she continues
			boolean haveNewExp = false;
			// An exception not yet flagged for removal from the database counts as one the user
			// would lose by toggling recurrence.
			for(int i=0;i<model.getRecurrenceModel().getExceptions().size();i++){
				if(!model.getRecurrenceModel().getExceptions().get(i).isShouldRemovedFromDB()){
					haveNewExp = true;
					break;
				}
			}
			if(haveNewExp){
				int result = JOptionPane.showConfirmDialog(parent,
						Controller.getInstance().getDictionary().getPhrase("warning_removing_exceptions"),
						Controller.getInstance().getDictionary().getPhrase("audioupload_warning"),
						JOptionPane.YES_NO_OPTION);
				if(result == JOptionPane.YES_OPTION){
					for(int i=0;i<model.getRecurrenceModel().getExceptions().size();i++){
						model.getRecurrenceModel().getExceptions().get(i).setShouldRemovedFromDB(true);
					}
				}else{
					// Declining reverts the check box, which has already toggled by the time this
					// runs, and leaves the model untouched.
					chkRecurrence.setSelected(!chkRecurrence.isSelected());
					return;
				}
			}
			
			//Show recurrence settings or close it
			if(chkRecurrence.isSelected()){
				// Saves the current controls into the model first, so the dialog opens with the
				// times now on screen; the pattern is then forced to 1 before the dialog shows.
				this.getValues(true);
				String strStart = sdfTime.format(smStart.getValue());
				String strEnd = sdfTime.format(smEnd.getValue());
				
				model.getRecurrenceModel().setTmStart(strStart);
				model.getRecurrenceModel().setTmEnd(strEnd);
				
				//set the pattern so the user an modify it if necessary
				if(chkRecurrence.isSelected()){
					if(model.getRecurrenceModel().getPattern() == 0){
						model.getRecurrenceModel().setPattern(1);		
					}
				}else{
					model.getRecurrenceModel().setPattern(0);
				}
				btnRecurrenceSettings.setVisible(true);
				
				//Show the recurrence settings dialog
				model.getRecurrenceModel().setPattern(1);		
				recurrenceDlg.setModel(model,true);
				recurrenceDlg.setVisible(true);
				// The dialog is modal only if its own code makes it so; this call reloads the
				// controls from whatever the dialog left in the model.
				this.setValues();
			}else{
				btnRecurrenceSettings.setVisible(false);
				model.getRecurrenceModel().setPattern(0);
			}
		}else if(e.getSource() == btnRecurrenceSettings){
			
			// Same copy of the times as when switching recurrence on, but the existing pattern is
			// kept unless recurrence is off, in which case it is reset to 0.
			this.getValues(true);
			String strStart = sdfTime.format(smStart.getValue());
			String strEnd = sdfTime.format(smEnd.getValue());
			
			model.getRecurrenceModel().setTmStart(strStart);
			model.getRecurrenceModel().setTmEnd(strEnd);	
			
			//set the pattern so the user an modify it if necessary
			if(chkRecurrence.isSelected()){
				if(model.getRecurrenceModel().getPattern() == 0){
					model.getRecurrenceModel().setPattern(1);		
				}
			}else{
				model.getRecurrenceModel().setPattern(0);
			}
			
			//Show the recurrence settings dialog
			recurrenceDlg.setModel(model,false);
			recurrenceDlg.setVisible(true);
			this.setValues();
		}
	}

	/**
	 * Model to controls. A permanent conference disables every scheduling control, and pattern 0
	 * means the conference does not recur.
	 */
	public void setValues(){
		txtConferenceName.setText(model.getConferenceName());
		dtChooserStart.setDate(model.getRecurrenceModel().getStartDate());
		smStart.setValue(model.getRecurrenceModel().getStartDate());
		
		try {
			// The stored end is an HHmm string, so the parsed Date has no real date part; only its
			// time of day matters in the time-only spinner. A parse failure leaves the previous
			// end time.
			smEnd.setValue(sdfTime.parseObject(model.getRecurrenceModel().getTmEnd()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if(model.isPermanentConf()){
			chkRecurrence.setEnabled(false);
			chkRecurrence.setSelected(false);
			dtChooserStart.setEnabled(false);
			spStart.setEnabled(false);
			spEnd.setEnabled(false);
			btnRecurrenceSettings.setVisible(false);
		}else{
			chkRecurrence.setEnabled(true);
			dtChooserStart.setEnabled(true);
			spStart.setEnabled(true);
			spEnd.setEnabled(true);
			if(model.getRecurrenceModel().getPattern() == 0){
				chkRecurrence.setSelected(false);
				btnRecurrenceSettings.setVisible(false);
			}else{
				chkRecurrence.setSelected(true);
				btnRecurrenceSettings.setVisible(true);
			}
		}
		
		// The recurrence dialog is created on the first call and reused afterwards with the new
		// model.
		if(recurrenceDlg == null){
			recurrenceDlg = new RecurrencePatternDialog(parent,model);
		}else{
			recurrenceDlg.setModel(model,false);
		}
		
		moniter.setModel(model);
		
		if(model.getConferenceType() == 4){
			moniter.setVisible(false);
			pnlOpenConference.setVisible(true);
		}else{			
			// Leaving type 4 while the open-conference panel is still showing replaces all
			// participants with the local user alone.
			if(pnlOpenConference.isVisible()){
				try{
					//Create default modrerator
					model.getParticipants().clear();
					
					UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
					ContactItem ci = Controller.getInstance().getContactManager().
						getContactItem(0,(Long.toString(ui.getUserID())));
					
					ConferenceParticipantModel cpm = new ConferenceParticipantModel(Controller.getInstance().
						getUserManager(),model);
					
					// The participant id is taken from the database sequence, so each reset uses
					// up one sequence value even if later steps fail.
					int new_participant_id = (int)Controller.getInstance().getDatabase().getNextSequenceValue("tblconferenceparticipants_part_id_seq");
					
					cpm.setPartID(new_participant_id);
					cpm.setPartName(ci.getContactFullName());
					cpm.setDialNum(ci.getContactPhoneExtension());
					cpm.setOutBound(true);
					// The local user is added as an outbound participant with controller rights,
					// and becomes the owner.
					cpm.setController(true);
					cpm.setContactItem(ci);
					
					model.getParticipants().add(cpm);
					model.setOwner(Controller.getInstance().getUserManager().getLocalUser());
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			//Restore the original moniter
			moniter.setVisible(true);
			pnlOpenConference.setVisible(false);
		}
		
		// Runs for every conference type, not only type 4.
		pnlOpenConference.setValues();
	}
	
	/**
	 * Controls to model. getOpenInfo lets callers skip reading the open-conference panel even for
	 * a type 4 conference.
	 */
	public void getValues(boolean getOpenInfo){
		model.setConferenceName(txtConferenceName.getText());
		// The recurrence dialog saves first, so the date and times below always overwrite whatever
		// it stored for them.
		if(btnRecurrenceSettings.isVisible()){
			recurrenceDlg.saveConferenceModel();
		}
		
		// Throws if the date chooser holds no date, because format receives null.
		model.getRecurrenceModel().setDtStart(sdfDate.format(dtChooserStart.getDate()));
		model.getRecurrenceModel().setTmStart(sdfTime.format(smStart.getValue()));
		model.getRecurrenceModel().setTmEnd(sdfTime.format(smEnd.getValue()));
		
		if(model.getConferenceType() == 4 && getOpenInfo){
			pnlOpenConference.getValues();
		}
	}
	
	/**
	 * Shows an error and returns false on an empty name. Only after the name passes is the
	 * open-conference panel validated, whatever the conference type.
	 */
	public boolean chechValid(){
		boolean result = true;
		
		if(txtConferenceName.getText().length() == 0){
			JOptionPane.showMessageDialog(this,
					Controller.getInstance().getDictionary().getPhrase("confernece_name_can_not_empty"),
					Controller.getInstance().getDictionary().getPhrase("generic_error"),
					JOptionPane.ERROR_MESSAGE);
			txtConferenceName.requestFocus();
			txtConferenceName.setCaretPosition(0);
			result = false;
		}
		
		if(result){
			result = pnlOpenConference.checkValid();
		}
		
		return result;
	}
	
	public void setModel(ConferenceModel model){
		this.model = model;
		pnlOpenConference.setModel(model);
		// Requires recurrenceDlg to exist already, which only an earlier setValues call ensures.
		recurrenceDlg.setModel(model,false);
		this.setValues();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Reacts only to the chooser's "date" property and only when the change does not come from
		// this handler.
		if (evt.getSource() == dtChooserStart && evt.getPropertyName().equals("date") 
				&& !changing){
			changing = true;
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
			//Check if it's the real change
			if(!sdf.format(dtChooserStart.getDate()).
				equals(sdf.format(model.getRecurrenceModel().getStartDate()))){
				
				// Kept so the chooser can be put back if the user declines losing the exceptions.
				Date oldValue = model.getRecurrenceModel().getStartDate();
				
				//Let the user knows he/she will lose the exception if he/she continues
				boolean haveNewExp = false;
				for(int i=0;i<model.getRecurrenceModel().getExceptions().size();i++){
					if(!model.getRecurrenceModel().getExceptions().get(i).isShouldRemovedFromDB()){
						haveNewExp = true;
						break;
					}
				}
				if(haveNewExp){
					int result = JOptionPane.showConfirmDialog(parent,
							Controller.getInstance().getDictionary().getPhrase("warning_removing_exceptions"),
							Controller.getInstance().getDictionary().getPhrase("audioupload_warning"),
							JOptionPane.YES_NO_OPTION);
					// Reverting the date fires propertyChange again, and the changing flag makes
					// that call a no-op.
					if(result != JOptionPane.YES_OPTION){
						dtChooserStart.setDate(oldValue);
					}else{
						for(int i=0;i<model.getRecurrenceModel().getExceptions().size();i++){
							// Runs once per exception and saves all controls into the model,
							// including the new start date, before flagging that exception for
							// removal.
							this.getValues(true);
							model.getRecurrenceModel().getExceptions().get(i).
								setShouldRemovedFromDB(true);
						}
					}
				}
				
			}
			// Cleared on every path, so the next user change is handled normally.
			changing = false;
		}
		
	}


	@Override
	public void stateChanged(ChangeEvent evt) {
		//Adjust the end time when the start time changes
		if(evt.getSource() == spStart){
			// The end is always reset to one hour after the new start, and Calendar rolls the day
			// over: a start at 23:30 gives an end at 00:30 the next day.
			Calendar cal = Calendar.getInstance();
			cal.setTime(smStart.getDate());
			cal.add(Calendar.HOUR_OF_DAY,1);
			smEnd.setValue(cal.getTime());
		}
		
	}


	
	/**
	 * Reacts only to items whose room type is -1; the method argument is not used.
	 */
	@Override
	public void schedulerChanged(int method, ScheduleResourceUsage item) {
		//Rebuild the start and end time from the model's schedule
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmm");
		Date startDt = null;
		Date endDt = null;
		
		try{
			// Both times are parsed on the stored start day, for example "140324 2300" and "140324
			// 0100".
			startDt = sdf.parse(model.getRecurrenceModel().getDtStart() + " "
					+ model.getRecurrenceModel().getTmStart());
			endDt = sdf.parse(model.getRecurrenceModel().getDtStart() + " "
					+ model.getRecurrenceModel().getTmEnd());
			
			//An end before the start means the conference ends on the next day
			if(endDt.getTime() < startDt.getTime()){
				// With the times above, the end 01:00 falls before the start 23:00, so 86,400,000
				// ms move it to 01:00 on the next day.
				endDt = new Date(endDt.getTime() + 24 * 3600 * 1000);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// Also sets the date chooser, which fires propertyChange and can prompt about exceptions
		// if the day changed.
		if(item.getRoom_type() == -1){
			smStart.setValue(startDt);
			smEnd.setValue(endDt);
			dtChooserStart.setDate(startDt);
			spStart.setModel(smStart);
			spEnd.setModel(smEnd);
		}
	}
	
	
}
