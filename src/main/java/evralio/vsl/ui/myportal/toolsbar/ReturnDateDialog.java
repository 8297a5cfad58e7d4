/*
 * Modal dialog that asks the local user when they will return from a presence status, and for an
 * optional note. The constructor fills four quick-select buttons with offsets suited to the status
 * code and stores each target instant as a millisecond string in the button's name. Clicking one
 * of these buttons copies that instant into the date chooser and the time spinner. OK merges the
 * day from the date chooser with the hour and minute from the spinner into returnDate, captures
 * the note and disposes the dialog, while Cancel only disposes. The getters are read afterwards
 * and give null and empty text when OK never completed.
 */
package evralio.vsl.ui.myportal.toolsbar;

import com.toedter.calendar.JCalendar;
import com.toedter.calendar.JDateChooser;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;

public class ReturnDateDialog extends JDialog implements ActionListener{


    /**
     * Presence status code from 0 to 8, which picks both the quick-select offsets and the title
     * icon; other values leave the four buttons blank.
     */
    private int status;

    private SFGButton btnOK;
    private SFGButton btnCancel;

    /**
     * Set only when OK is pressed with a date chosen; stays null after Cancel or after closing the
     * window.
     */
    private Date returnDate;
    /**
     * Note text captured on OK; it starts empty so getStatusText has a value even if OK is never
     * pressed.
     */
    private String statusText = "";


    private JSpinner timeChooser;
    private JDateChooser dateChooser;

    private SFGLabel lblNotes;
    /**
     * Plain editable text field holding the note.
     */
    private JTextField cboNotes;

    public ReturnDateDialog(int status) {
        // The parent is the application's main window; because the dialog is modal, showing it
        // blocks the caller until dispose runs.
        super(Application.getInstance().getMainWindow());

        this.status = status;

        setTitle(Controller.getInstance().getDictionary().getPhrase("datebox_title_other"));
        setModal(true);

        SFGLabel lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("datebox_message_other") + ".");
        ImageIcon icon = GraphicsTools.ScaleImage(getDateIcon(status), 32);
        lblTitle.setIcon(icon);

        // quick-select buttons; each button's name holds the return time in milliseconds
        SFGButton btns[] = new SFGButton[4];
        // Planned return instant for this status, taken from the local user's data; it seeds the
        // date chooser, the time spinner and the status 0 buttons.
        Date returnTime = Controller.getInstance().getUserManager().getLocalUser().getPlanedUserStatusReturn(Controller.getInstance().getUserManager().getLocalUser(), status);
        for (int b=0; b < 4; b++){
            btns[b] = new SFGButton();
            // The dialog handles every click itself; actionPerformed tells quick-select buttons
            // apart from OK and Cancel by event source and reads the stored time from the button
            // name.
            btns[b].addActionListener(this);
        }

        // Each case labels the buttons from dictionary phrases and computes their instants now, at
        // construction, so a dialog left open keeps the times from when it was built. For example,
        // status 3 at 14:50 gives 15:00, 15:05, 15:10 and 15:20. Codes outside 0 to 8 match no
        // case and leave the buttons without text or a stored time.
        switch(this.status){
            case 0: // available
                for (int b=0; b < 4; b++) {
                    btns[b].setText("Now");
                    // All four buttons show the same text and hold the planned return instant, so
                    // any of them restores it.
                    btns[b].setName(returnTime.getTime() + "");
                }
                break;
            case 1: // in a meeting
                btns[0].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "30"));
                btns[0].setName(getReturnTime(Calendar.MINUTE, 30).getTime() + "");

                btns[1].setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hour", "1"));
                btns[1].setName(getReturnTime(Calendar.MINUTE, 60).getTime() + "");

                btns[2].setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hours", "2"));
                btns[2].setName(getReturnTime(Calendar.MINUTE, 2*60).getTime() + "");

                btns[3].setText(Controller.getInstance().getDictionary().getPhrase("toolbar_allday"));
                // Calendar.DATE offsets go through the office-start adjustment in getReturnTime,
                // so all day means tomorrow at office start rather than 24 hours from now.
                btns[3].setName(getReturnTime(Calendar.DATE, 1).getTime() + "");

                break;


            case 2: // sick
                btns[0].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "1"));
                btns[0].setName(getReturnTime(Calendar.DATE, 1).getTime() + "");

                btns[1].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "2"));
                btns[1].setName(getReturnTime(Calendar.DATE, 2).getTime() + "");

                btns[2].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "3"));
                btns[2].setName(getReturnTime(Calendar.DATE, 3).getTime() + "");


                btns[3].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_weekly_weeks", "1"));
                // One week is expressed as seven DATE units so that it also lands on the office
                // start time.
                btns[3].setName(getReturnTime(Calendar.DATE, 7).getTime() + "");

                break;

            case 3: // break
                btns[0].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "10"));
                btns[0].setName(getReturnTime(Calendar.MINUTE, 10).getTime() + "");

                btns[1].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "15"));
                btns[1].setName(getReturnTime(Calendar.MINUTE, 15).getTime() + "");

                btns[2].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "20"));
                btns[2].setName(getReturnTime(Calendar.MINUTE, 20).getTime() + "");

                btns[3].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "30"));
                btns[3].setName(getReturnTime(Calendar.MINUTE, 30).getTime() + "");

                break;

            case 4: // gone out
                btns[0].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "15"));
                btns[0].setName(getReturnTime(Calendar.MINUTE, 15).getTime() + "");

                btns[1].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "30"));
                btns[1].setName(getReturnTime(Calendar.MINUTE, 30).getTime() + "");

                btns[2].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "45"));
                btns[2].setName(getReturnTime(Calendar.MINUTE, 45).getTime() + "");

                btns[3].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "60"));
                btns[3].setName(getReturnTime(Calendar.MINUTE, 60).getTime() + "");

                break;

            case 5: // holiday
                btns[0].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_weekly_weeks", "1"));
                btns[0].setName(getReturnTime(Calendar.DATE, 7).getTime() + "");

                btns[1].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_weekly_weeks", "2"));
                btns[1].setName(getReturnTime(Calendar.DATE, 14).getTime() + "");

                btns[2].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_weekly_weeks", "3"));
                btns[2].setName(getReturnTime(Calendar.DATE, 21).getTime() + "");

                btns[3].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_weekly_weeks", "4"));
                btns[3].setName(getReturnTime(Calendar.DATE, 28).getTime() + "");

                break;

            case 6: // lunch
                btns[0].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "20"));
                btns[0].setName(getReturnTime(Calendar.MINUTE, 20).getTime() + "");

                btns[1].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "30"));
                btns[1].setName(getReturnTime(Calendar.MINUTE, 30).getTime() + "");

                btns[2].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "45"));
                btns[2].setName(getReturnTime(Calendar.MINUTE, 45).getTime() + "");

                btns[3].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "60"));
                btns[3].setName(getReturnTime(Calendar.MINUTE, 60).getTime() + "");
                break;

            case 7: // home
                btns[0].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "1"));
                btns[0].setName(getReturnTime(Calendar.DATE, 1).getTime() + "");

                btns[1].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "2"));
                btns[1].setName(getReturnTime(Calendar.DATE, 2).getTime() + "");

                btns[2].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "3"));
                btns[2].setName(getReturnTime(Calendar.DATE, 3).getTime() + "");

                btns[3].setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", "4"));
                btns[3].setName(getReturnTime(Calendar.DATE, 4).getTime() + "");

                break;

            case 8: // other
                btns[0].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "30"));
                btns[0].setName(getReturnTime(Calendar.MINUTE, 30).getTime() + "");

                btns[1].setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hour", "1"));
                btns[1].setName(getReturnTime(Calendar.MINUTE, 60).getTime() + "");

                btns[2].setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hours", "2"));
                btns[2].setName(getReturnTime(Calendar.MINUTE, 2*60).getTime() + "");

                btns[3].setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_hours", "4"));
                btns[3].setName(getReturnTime(Calendar.MINUTE, 4*60).getTime() + "");
                break;

        }



        SFGLabel lblDate = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_date") + ":  ");
        // Preselects the planned return day.
        dateChooser = new JDateChooser(returnTime);
        // Days before today cannot be picked in the calendar popup; this bound is taken once, when
        // the dialog is built.
        dateChooser.setMinSelectableDate(new Date());
        dateChooser.setDateFormatString(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));

        JCalendar cal = dateChooser.getJCalendar();
        cal.setBackground(UIManager.getColor("ToolBar.background"));
        // Weekday headers show one character each, and week numbers are hidden.
        cal.setMaxDayCharacters(1);
        cal.setWeekOfYearVisible(false);

        // Under the null layout set below, setBounds decides the final size and these size hints
        // do not.
        dateChooser.setMaximumSize(new Dimension(130,27));
        dateChooser.setMinimumSize(new Dimension(130,27));
        dateChooser.setPreferredSize(new Dimension(130, 27));

        SFGLabel lblTime = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_time") + ": ");
        timeChooser = getTimeSelecter(returnTime);
        timeChooser.setMaximumSize(new Dimension(90,27));
        timeChooser.setMinimumSize(new Dimension(90,27));
        timeChooser.setPreferredSize(new Dimension(90, 27));

        lblNotes = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_profile_MyNotes"));
        cboNotes = new  JTextField();
        cboNotes.setEditable(true);

        // The current note is offered only when the dialog is for the status the user already has;
        // choosing a different status starts with an empty note.
        if ( status == Controller.getInstance().getUserManager().getLocalUser().getUserPresence())
            cboNotes.setText(Controller.getInstance().getUserManager().getLocalUser().getOfficeStatusText());
        else
            cboNotes.setText("");

        btnOK = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
        btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));


        btnOK.addActionListener(this);
        btnCancel.addActionListener(this);

        JDesktopPane dskPane = new JDesktopPane();
        dskPane.setOpaque(true);

        setContentPane(dskPane);
        // Absolute positioning: every component below is placed with setBounds inside the fixed
        // 410 by 240 dialog.
        dskPane.setLayout(null);
        setSize(410, 240);
        GraphicsTools.centerWindow(this);
        setResizable(false);

        lblTitle.setBounds(10, 0, 400, 30);

        // Four 80-pixel buttons placed at 100-pixel steps across one row.
        btns[0].setBounds(10, 30, 80, 30);
        btns[1].setBounds(110, 30, 80, 30);
        btns[2].setBounds(210, 30, 80, 30);
        btns[3].setBounds(310, 30, 80, 30);

        lblDate.setBounds(10, 65,50, 20);
        dateChooser.setBounds(10, 85, 180, 30);

        lblTime.setBounds(210,65, 50, 20);
        timeChooser.setBounds(210,85, 180, 30);


        lblNotes.setBounds(10, 125, 150, 20);
        cboNotes.setBounds(10, 145, 380, 20);



        btnOK.setBounds(55, 170, 90, 30);
        btnCancel.setBounds(255, 170, 90, 30);

        dskPane.add(lblTitle);
        dskPane.add(btns[0]);
        dskPane.add(btns[1]);
        dskPane.add(btns[2]);
        dskPane.add(btns[3]);
        dskPane.add(lblDate);
        dskPane.add(dateChooser);
        dskPane.add(lblTime);
        dskPane.add(timeChooser);
        dskPane.add(lblNotes);
        dskPane.add(cboNotes);
        dskPane.add(btnOK);
        dskPane.add(btnCancel);


        // Moves keyboard focus to OK when the window first opens.
        addWindowListener((new WindowAdapter() {

            @Override
            public void windowOpened(WindowEvent we) {
                btnOK.setFocusable(true);
                btnOK.requestFocus();
                btnOK.requestFocusInWindow();

            }
        }));
    }

    /**
     * Builds a future instant as now plus amount units of field. For Calendar.DATE it first moves
     * the time of day to the office start, read as HHmm from the system setting
     * switch_office_start: with 0830 and amount 2, a call made at any time on the 10th yields the
     * 12th at 08:30:00, with milliseconds left as they were. Minute offsets skip this step, so
     * MINUTE 45 at 11:20 gives 12:05. If the setting is missing or cannot be parsed, the exception
     * is printed and the day offset keeps the current time of day.
     */
    private Date getReturnTime(int field, int amount){
        Calendar cal = Calendar.getInstance();
        if (field == Calendar.DATE){
            // day-based offsets start at the configured office start time (HHmm)
            try{
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "getReturnTime", "before get start time");
            String str = Controller.getInstance().getUserManager().getUserSettings().getSystemData("switch_office_start");
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "getReturnTime", "after get start time");
            // Only the first four characters are read: two digits for the hour, then two for the
            // minutes.
            int hour = Integer.parseInt(str.substring(0,2));
            int min = Integer.parseInt(str.substring(2, 4));
            
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, min);
            cal.set(Calendar.SECOND, 0);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        // Adding after the time-of-day change lets Calendar roll over months and years, for
        // example from the 30th of a 30-day month plus 1 to the 1st of the next.
        cal.add(field, amount);

        return cal.getTime();

    }

    /**
     * Spinner that shows only the hour and minute of returnDate. The model has no minimum or
     * maximum, and HOUR_OF_DAY is its default step field. The dictionary's time pattern is used
     * with :ss removed, so a pattern like HH:mm:ss shows as HH:mm; the seconds stay in the value
     * but are hidden.
     */
    private JSpinner getTimeSelecter(Date returnDate){


        SpinnerDateModel smTime = new SpinnerDateModel(returnDate, null, null, Calendar.HOUR_OF_DAY);
        JSpinner sp = new JSpinner(smTime);
        JSpinner.DateEditor deEnd = new JSpinner.DateEditor(sp, Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME").replace(":ss", ""));

        sp.setEditor(deEnd);

        return sp;

    }

    /**
     * Maps a status code to a look-and-feel icon key under OptionPane., using the same codes as
     * the constructor's cases. A code with no case looks up the bare OptionPane. key. The result
     * is scaled to 32 pixels for the title label.
     */
    private ImageIcon getDateIcon(int state){
        String iconName = "OptionPane.";
        switch (state) {
			case 0:
				iconName = iconName + "officeIcon";
				break;
			case 3:
				iconName = iconName + "breakIcon";
				break;
			case 4:
				iconName = iconName + "goneOutIcon";
				break;
			case 7:
				iconName = iconName + "homeIcon";
				break;
			case 6:
				iconName = iconName + "lunchIcon";
				break;
			case 1:
				iconName = iconName + "meetingIcon";
				break;
			case 8:
				iconName = iconName + "otherIcon";
				break;
			case 2:
				iconName = iconName + "sickIcon";
				break;
			case 5:
				iconName = iconName + "holidayIcon";
				break;
		}

        return (ImageIcon)UIManager.getIcon(iconName);
    }



	/**
	 * Dispatches by event source: OK first, then Cancel, then any other SFGButton, which here
	 * means the quick-select buttons.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnOK) {
			Date chosenDate = dateChooser.getDate();
			// With no date selected, OK does nothing and the dialog stays open.
			if (chosenDate == null)
				return;
			Calendar returnCal = Calendar.getInstance();
			returnCal.setTime(chosenDate);

			// Only the hour and minute come from the spinner; seconds and milliseconds come from
			// the chosen date. Example: the date chooser on the 12th and the spinner at 09:45 give
			// the 12th at 09:45.
			Date dt = (Date)timeChooser.getModel().getValue();
			Calendar c = Calendar.getInstance();
			c.setTime(dt);
			
			int min = c.get(Calendar.MINUTE);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			returnCal.set(Calendar.MINUTE, min);
			returnCal.set(Calendar.HOUR_OF_DAY, hour);

			returnDate = returnCal.getTime();
			statusText = cboNotes.getText();

			// Disposing closes the modal dialog and returns control to the code that showed it;
			// the getters hold their final values from then on.
			dispose();


		}
		else
			if (e.getSource() == btnCancel)
				dispose();
			else
				if (e.getSource() instanceof SFGButton) {
					SFGButton b = (SFGButton)e.getSource();
					// Buttons without a stored time, as with unknown status codes, are ignored.
					if (b.getName() != null && b.getName().length() > 0 ) {
						Date d = new Date(Long.parseLong(b.getName()));
						dateChooser.setDate(d);
						// Both widgets get the same instant, so a following OK rebuilds exactly
						// this day, hour and minute.
						timeChooser.getModel().setValue(d);

					}
				}
	}



    public Date getReturnDate() {
        return returnDate;
    }

    /**
     * Never returns null; a null capture is turned into an empty string.
     */
    public String getStatusText() {
        if ( statusText == null){
            statusText = "";
        }
        return statusText;
    }
}
