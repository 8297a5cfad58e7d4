/*
 * Lets the user pick one occurrence of a conference's recurring schedule and either drop it or
 * move it to a new date and start time, producing a RecurrenceException. The constructor expands
 * the recurrence into two parallel lists, display text for the combo box and the matching start
 * instants, and sets up the widgets for a new or an existing exception. When OK is pressed,
 * actionPerformed fills in the exception and packs every exception of the recurrence into a byte
 * array for the scheduler's conflict check. It reports any conflict, adds the exception to the
 * recurrence model if it is not there yet, and closes.
 */
package evralio.vsl.ui.mini.conference.scheduler.exceptions;

import com.toedter.calendar.JDateChooser;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.RecurrenceCalculator;
import evralio.vsl.backend.conference.RecurrenceException;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mini.conference.scheduler.SchedulerConfilctManager;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class AddEditRecurrenceExceptionDialog extends JDialog implements
		ActionListener, PropertyChangeListener {
	
	/**
	 * Combo box labels; entries here and in dtRecurrences are appended together, so index i of
	 * both refers to the same occurrence, which is how the selected index is turned back into a
	 * date.
	 */
	private Vector<String> recurrences = new Vector();
	/**
	 * Each occurrence's day joined with the recurrence start time, built from yyMMdd of the day
	 * plus HHmm of the start and parsed back with sdfyyHHmm.
	 */
	private Vector<Date> dtRecurrences = new Vector();
	private SFGLabel lblOriginalRecurrence;
	private JComboBox<String> cboRecurrence;
	/**
	 * Display formats for the combo labels come from the dictionary; the fixed yyMMdd, yyMMddHHmm
	 * and HHmm formats below split and join the day and time parts.
	 */
	private SimpleDateFormat sdfDate = new SimpleDateFormat(
			Controller.getInstance().getDictionary()
					.getPhrase("date_time_format_SDATE"));
	private SimpleDateFormat sdfTm = new SimpleDateFormat(
			Controller.getInstance().getDictionary()
					.getPhrase("date_time_format_TIME"));
	private SimpleDateFormat sdfyyMMdd = new SimpleDateFormat("yyMMdd");
	private SimpleDateFormat sdfyyHHmm = new SimpleDateFormat("yyMMddHHmm");
	private SimpleDateFormat sdfHHmm = new SimpleDateFormat("HHmm");
	private JRadioButton rbtDelete;
	private JRadioButton rbtReschedule;
	private SFGButton btnOk;
	private SFGButton btnCancel;
	private SFGLabel lblNewDate;	
	private JDateChooser dtNew = null;
	private SFGLabel lblStartTime;
	private JSpinner spStart = null;
	private SpinnerDateModel smStart = null;
	private ConferenceModel cfModel;
	private RecurrenceException expt;
	private JDialog parent;

	public AddEditRecurrenceExceptionDialog(JDialog parent,
			ConferenceModel cfModel, RecurrenceException expt) {
		super(parent);
		this.cfModel = cfModel;
		this.expt = expt;
		this.parent = parent;
		
		setSize(420, 270);
		setModal(true);
		GraphicsTools.centerWindow(this);
		setResizable(false);

		// Occurrences are walked from the first one, and the loop ends when getNextRecurrence
		// returns null.
		RecurrenceCalculator cal = new RecurrenceCalculator(Controller.getInstance().getLogger(), cfModel.getRecurrenceModel(), false);
		cal.moveFirst();
		Date dt = cal.getFirstRecurrence();
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");

		while (dt != null) {
			try {
				Date tmStart = sdfHHmm.parse(cfModel.getRecurrenceModel()
						.getTmStart());
				Date tmEnd = sdfHHmm.parse(cfModel.getRecurrenceModel()
						.getTmEnd());
				// An occurrence is listed when its day has no exception yet, or when it is the
				// original day of the exception being edited (compared as yyMMdd), so an edit can
				// keep its own day.
				if (cfModel.getRecurrenceModel().containsExceptionDate(dt) == false ||
					(expt != null && 
					 sdf.format(dt).equals(sdf.format(expt.getOldDate())))) {// if containing the event, it will not put into the combobox
					String txtDate = sdfDate.format(dt) + " "
							+ sdfTm.format(tmStart) + "~"
							+ sdfTm.format(tmEnd);
					recurrences.add(txtDate);
					// For example, six digits for the day followed by the start 0930 make a
					// ten-digit yyMMddHHmm string, parsed to that day at 09:30.
					dtRecurrences.add(sdfyyHHmm.parse(sdfyyMMdd.format(dt)
							+ sdfHHmm.format(tmStart)));
				}
				dt = cal.getNextRecurrence();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		lblOriginalRecurrence = new SFGLabel(Controller.getInstance()
				.getDictionary().getPhrase("original_date_time"));
		cboRecurrence = new JComboBox<String>(recurrences);
		JDesktopPane dsp = new JDesktopPane();

		rbtDelete = new JRadioButton(Controller.getInstance().getDictionary()
				.getPhrase("remove_recurrence"));
		rbtReschedule = new JRadioButton(Controller.getInstance()
				.getDictionary().getPhrase("reschedule_recurrence"));
		rbtDelete.setOpaque(false);
		rbtReschedule.setOpaque(false);

		lblNewDate = new SFGLabel(Controller.getInstance().getDictionary()
				.getPhrase("new_scheduled_date"));
		dtNew = new JDateChooser();
		dtNew.setLocale(Controller.getInstance().getDictionary()
				.getCurrentLanguage().getLocale());
		
		// The earliest selectable new date is the recurrence's start day and time joined as
		// yyMMddHHmm, raised to the current moment when that is already past.
		String strStartDt = cfModel.getRecurrenceModel().getDtStart() + cfModel.getRecurrenceModel().getTmStart();
		
		try {
			Date startDate = sdfyyHHmm.parse(strStartDt);
			if (startDate.getTime() < new Date().getTime()) {
				startDate = new Date();
			}
			dtNew.setMinSelectableDate(startDate);
			dtNew.setDate(startDate);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// The spinner starts at today with the hour and minute taken from the first four
		// characters of the HHmm start, e.g. 0930 gives 09:30; only its HH:mm part is read later.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(cfModel.getRecurrenceModel()
				.getTmStart().substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(cfModel.getRecurrenceModel()
				.getTmStart().substring(2, 4)));
		smStart = new SpinnerDateModel(calendar.getTime(), null,
				null, Calendar.HOUR_OF_DAY);
		spStart = new JSpinner(smStart);
		JSpinner.DateEditor deStart = new JSpinner.DateEditor(spStart, "HH:mm");
		spStart.setEditor(deStart);
		spStart.addPropertyChangeListener(this);
		lblStartTime = new SFGLabel(Controller.getInstance().getDictionary()
				.getPhrase(
						"conference_room_edit_schedule_start_time"));
		
		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(cfModel.getRecurrenceModel()
				.getTmEnd().substring(0, 2)));

		calendar.set(Calendar.MINUTE, Integer.parseInt(cfModel.getRecurrenceModel()
				.getTmEnd().substring(2, 4)));

		btnOk = new SFGButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_ok"));
		btnCancel = new SFGButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_cancel"));

		dsp.setOpaque(true);
		lblOriginalRecurrence.setBounds(10, 10, 150, 25);
		cboRecurrence.setBounds(170, 10, 200, 25);

		rbtDelete.setBounds(10, 50, 300, 20);
		rbtReschedule.setBounds(10, 80, 300, 20);

		rbtDelete.addActionListener(this);
		rbtReschedule.addActionListener(this);

		lblNewDate.setBounds(10, 110, 150, 30);
		dtNew.setBounds(170, 115, 200, 25);

		lblStartTime.setBounds(10, 150, 150, 30);
		spStart.setBounds(170, 150, 200, 25);
		
		btnOk.setBounds(200, 200, 90, 30);
		btnCancel.setBounds(300, 200, 90, 30);

		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);

		// With a null layout, every component is placed by the setBounds calls above.
		dsp.setLayout(null);
		dsp.add(lblOriginalRecurrence);
		dsp.add(cboRecurrence);
		dsp.add(rbtDelete);
		dsp.add(rbtReschedule);
		dsp.add(lblNewDate);
		dsp.add(dtNew);
		dsp.add(lblStartTime);
		dsp.add(spStart);
		dsp.add(btnOk);
		dsp.add(btnCancel);
		setContentPane(dsp);
		
		// A new exception or an existing delete opens with "remove" selected and the reschedule
		// fields hidden. An existing exception preselects its original day, and an existing move
		// also shows those fields and restores its new date.
		if (expt != null) {
			if (expt.isDelete() == true) {
				setOldDate(expt.getOldDate());
				rbtDelete.setSelected(true);
				rbtReschedule.setSelected(false);
				lblNewDate.setVisible(false);
				dtNew.setVisible(false);
				lblStartTime.setVisible(false);
				spStart.setVisible(false);
			} else {
				rbtDelete.setSelected(false);
				rbtReschedule.setSelected(true);
				lblNewDate.setVisible(true);
				dtNew.setVisible(true);
				lblStartTime.setVisible(true);
				spStart.setVisible(true);
				setOldDate(expt.getOldDate());
				
				dtNew.setDate(expt.getStartDate());
			}
			
		} else {
			rbtDelete.setSelected(true);
			rbtReschedule.setSelected(false);
			lblNewDate.setVisible(false);
			dtNew.setVisible(false);
			lblStartTime.setVisible(false);
			spStart.setVisible(false);
		}
		
		// With no listable occurrence the combo box is empty, so OK is disabled; otherwise the
		// combo box starts with its first entry selected, which keeps the index read on OK from
		// being -1.
		if (recurrences.size() == 0) {
			btnOk.setEnabled(false);
		} else {
			btnOk.setEnabled(true);
		}
	}

	/**
	 * Selects the first listed occurrence whose day (yyMMdd) matches dt, ignoring the time; leaves
	 * the selection unchanged when none matches.
	 */
	public void setOldDate(Date dt) {
		for (int i = 0; i < dtRecurrences.size(); i++) {
			String str1 = sdfyyMMdd.format(dtRecurrences.get(i));
			String str2 = sdfyyMMdd.format(dt);

			if (str1.equals(str2)) {
				cboRecurrence.setSelectedIndex(i);
				break;
			}
		}
	}

	public void actionPerformed(ActionEvent event) {
		// The radio buttons share no ButtonGroup, so each branch sets both selections itself and
		// shows or hides the reschedule fields.
		if (event.getSource() == rbtDelete) {
			rbtDelete.setSelected(true);
			rbtReschedule.setSelected(false);
			lblNewDate.setVisible(false);
			dtNew.setVisible(false);
			lblStartTime.setVisible(false);
			spStart.setVisible(false);

		} else if (event.getSource() == rbtReschedule) {
			lblNewDate.setVisible(true);
			dtNew.setVisible(true);
			lblStartTime.setVisible(true);
			spStart.setVisible(true);
			rbtDelete.setSelected(false);
			rbtReschedule.setSelected(true);
		} else if (event.getSource() == btnOk) {
			// Rescheduling without a chosen date just returns and leaves the dialog open.
			if (rbtReschedule.isSelected() && dtNew.getDate() == null) {
				return;
			}
			// A new exception object is created only here, on OK; an edited one is changed in
			// place.
			if (expt == null) {
				expt = new RecurrenceException();
			}
			int index = cboRecurrence.getSelectedIndex();

			expt.setOldDate(dtRecurrences.get(index));
			
			if (rbtDelete.isSelected()) {
				expt.setDelete(true);
			} else {
				expt.setDelete(false);
				// The new start is the chooser's day plus the spinner's HHmm, e.g. a chosen day
				// with the spinner at 14:30 becomes that day at 14:30.
				String strDate = sdfyyMMdd.format(dtNew.getDate());
				String strHHmmStart = sdfHHmm.format((Date) spStart.getValue());

				try {
					expt.setStartDate(sdfyyHHmm.parse(strDate + strHHmmStart));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Size pass: 5 bytes per delete (flag plus old time) and 9 per move (flag, old time,
			// new time). For example, one stored delete, one stored move and a new delete give 5 +
			// 9 + 5 = 19. The edited exception is matched by identity and skipped so it is counted
			// once, at the end.
			int size = 0;
			for (int i = 0; i < cfModel.getRecurrenceModel().getExceptions().size(); i++) {
				if (cfModel.getRecurrenceModel().getExceptions().get(i) == expt) {
					continue;
				}
				if (cfModel.getRecurrenceModel().getExceptions().get(i).isDelete()) {
					size += 5;
				} else {
					size += 9;
				}
			}
			if (expt.isDelete()) {
				size += 5;
			} else {
				size += 9;
			}
			
			byte[] exceptions = new byte[size];
			RecurrenceException re;
			int t = 0;
			// This write pass must follow the size pass exactly: flag 1 for delete or 0 for move,
			// then each time as whole seconds in 4 big-endian bytes.
			for (int i = 0; i < cfModel.getRecurrenceModel().getExceptions().size(); i++) {
				re = cfModel.getRecurrenceModel().getExceptions().get(i);
				if (re == expt) {
					continue;
				}
				if (re.isDelete()) {
					exceptions[t] = 1;
					// Milliseconds are divided by 1000 and narrowed to int, e.g. 5,500 ms becomes
					// 5.
					int oldTime = (int)(re.getOldDate().getTime() / 1000);
					byte[] timeArr = intToBytes(oldTime);
					System.arraycopy(timeArr, 0, exceptions, t + 1, 4);
					
					t += 5;
				} else {
					exceptions[t] = 0;
					int oldTime = (int)(re.getOldDate().getTime() / 1000);
					int newTime = (int)(re.getStartDate().getTime() / 1000);
					byte[] timeArrOld = intToBytes(oldTime);
					byte[] timeArrNew = intToBytes(newTime);
					System.arraycopy(timeArrOld, 0, exceptions, t + 1, 4);
					System.arraycopy(timeArrNew, 0, exceptions, t + 5, 4);
					
					t += 9;
				}
			}
			
			if (expt.isDelete()) {
				exceptions[t] = 1;
				int oldTime = (int)(expt.getOldDate().getTime() / 1000);
				byte[] timeArr = intToBytes(oldTime);
				System.arraycopy(timeArr, 0, exceptions, t + 1, 4);
				
				t += 5;
			} else {
				exceptions[t] = 0;
				int oldTime = (int)(expt.getOldDate().getTime() / 1000);
				int newTime = (int)(expt.getStartDate().getTime() / 1000);
				byte[] timeArrOld = intToBytes(oldTime);
				byte[] timeArrNew = intToBytes(newTime);
				System.arraycopy(timeArrOld, 0, exceptions, t + 1, 4);
				System.arraycopy(timeArrNew, 0, exceptions, t + 5, 4);
				
				t += 9;
			}
			
			try {
				// The conflict check gets the recurrence model, the packed exceptions, the room,
				// the participant count and the permanent flag; after the error message the code
				// still continues to store the exception and close.
				SchedulerConfilctManager scm = new SchedulerConfilctManager(
						cfModel.getRecurrenceModel(), exceptions,
						cfModel.getRoomID(), cfModel.getParticipants().size(),
						cfModel.isPermanentConf());

				if (scm.hasConflict().size() > 0) {
					JOptionPane.showMessageDialog(
							GraphicsTools.getRootDialog(parent),
							Controller
									.getInstance()
									.getDictionary()
									.getPhrase("conference_resource_conflict")
									.replace("\\n", ""),
							Controller.getInstance().getDictionary()
									.getPhrase("conference_error"),
							JOptionPane.ERROR_MESSAGE);
				} 
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// The contains check keeps an edited exception, already in the list, from being added
			// a second time.
			if (!cfModel.getRecurrenceModel().getExceptions().contains(expt)) {
				cfModel.getRecurrenceModel().getExceptions().add(expt);
			}

			this.dispose();
		} else if (event.getSource() == btnCancel) {
			this.dispose();
		}
	}

	/**
	 * Registered on the start spinner but empty; the spinner value is only read when OK is
	 * pressed.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

	/**
	 * DataOutputStream.writeInt writes high byte first, giving 4 bytes, e.g. 258 becomes 0, 0, 1,
	 * 2.
	 */
	private byte[] intToBytes(int value) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(value);
			
			return bos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
			
			return null;
		}
	}

}
