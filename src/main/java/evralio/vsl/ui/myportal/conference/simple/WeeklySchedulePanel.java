/*
 * A Swing panel that edits a weekly recurrence, with an interval text field and seven day check
 * boxes placed at fixed pixel positions. setModel reads a recurrence model whose pattern is 2: it
 * decodes param1 as a bitmask in which bit i selects box i, and it shows param2 as the interval.
 * saveConferenceModel and fillRecurrenceModel encode the same state back as pattern 2, param 1,
 * the mask as a decimal string and the interval text. The panel hides itself when the model has no
 * recurrence or uses another pattern. The constructor calls setModel, so the model passed in must
 * not be null.
 */
package evralio.vsl.ui.myportal.conference.simple;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceRecurrenceModel;
import evralio.vsl.ui.components.SFGLabel;

import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The weekly pattern panel.
 *
 */
public class WeeklySchedulePanel extends JPanel {

    private SFGLabel _lblWeeks;

    private SFGLabel _lblEvery;
    /**
     * Box index i matches bit i (value 2^i) of the param1 mask, so this order must stay in step
     * with the encode loops and the decode tests below.
     */
    private JCheckBox _chkDaysOfWeek[] = new JCheckBox[7];

    private JTextField _txtWeeklyEvery = null;

    /**
     * Model that setModel reads from and saveConferenceModel writes to; it is replaced on each
     * setModel call.
     */
    private ConferenceModel _model = null;

    //The list of days of week
    String strWeek = Controller.getInstance().getDictionary().getPhrase("day_of_week");

    /**
    * Constructor.
    * @param model A conference model
    */
    public WeeklySchedulePanel(ConferenceModel model) {
        _model = model;

        setLayout(null);

        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());

        // The phrase's first entry goes to the last check box.
        String[] days = strWeek.split(",");
        // The phrase must split into at least seven comma-separated entries, or these lookups
        // throw ArrayIndexOutOfBoundsException.
        _chkDaysOfWeek[0] = new JCheckBox(days[1]);
        _chkDaysOfWeek[1] = new JCheckBox(days[2]);
        _chkDaysOfWeek[2] = new JCheckBox(days[3]);
        _chkDaysOfWeek[3] = new JCheckBox(days[4]);
        _chkDaysOfWeek[4] = new JCheckBox(days[5]);
        _chkDaysOfWeek[5] = new JCheckBox(days[6]);
        _chkDaysOfWeek[6] = new JCheckBox(days[0]);
        for(int d = 0; d < 7; d++) {
            _chkDaysOfWeek[d].setOpaque(false);

            cal.add(Calendar.DAY_OF_WEEK, 1);
        }

        _lblEvery = new SFGLabel(Controller.getInstance().getDictionary().
                getPhrase("conference_room_edit_schedule_daily_every"));
        // The layout is null, so every child needs explicit bounds or it stays invisible at zero
        // size.
        _lblEvery.setBounds(21, 0, 75, 20);
        _txtWeeklyEvery = new JTextField(5);
        _txtWeeklyEvery.setBounds(75, 0, 55, 22);
        // The interval defaults to 1 until setModel loads a weekly model.
        _txtWeeklyEvery.setText("1");
        _lblWeeks = new SFGLabel(Controller.getInstance().getDictionary()
                .getPhrase("conference_room_edit_schedule_weekly_weeks", ""));
        _lblWeeks.setBounds(135, 0, 75, 22);

        add(_lblEvery);
        add(_txtWeeklyEvery);
        add(_lblWeeks);

        // The boxes form two rows, four at y=25 and three at y=40, each 85 pixels wide.
        _chkDaysOfWeek[0].setBounds(0, 25, 85, 22);
        add(_chkDaysOfWeek[0]);
        _chkDaysOfWeek[1].setBounds(85, 25, 85, 22);
        add(_chkDaysOfWeek[1]);
        _chkDaysOfWeek[2].setBounds(170, 25, 85, 22);
        add(_chkDaysOfWeek[2]);
        _chkDaysOfWeek[3].setBounds(255, 25, 85, 22);
        add(_chkDaysOfWeek[3]);
        _chkDaysOfWeek[4].setBounds(0, 40, 85, 22);
        add(_chkDaysOfWeek[4]);
        _chkDaysOfWeek[5].setBounds(85, 40, 85, 22);
        add(_chkDaysOfWeek[5]);
        _chkDaysOfWeek[6].setBounds(170, 40, 85, 22);
        add(_chkDaysOfWeek[6]);

        // This decides initial visibility and selection, so it must run after all components
        // exist.
        setModel(model);
    }

    /**
    * Saves the conference model.
    */
    public void saveConferenceModel() {
        // The recurrence model must already exist, since it is dereferenced without a check;
        // pattern 2 is the value setModel tests for.
        _model.getRecurrenceModel().setPattern(2);
        _model.getRecurrenceModel().setParam(1);
        int param1 = 0;
        for(int i = 0; i < _chkDaysOfWeek.length; i++) {
            if(_chkDaysOfWeek[i].isSelected()) {
                // The compound assignment narrows the double back to int; selecting boxes 0 and 2
                // gives 1 + 4 = 5, which is stored as "5".
                param1 += Math.pow(2d, i);
            }
        }
        _model.getRecurrenceModel().setParam1(Integer.toString(param1));
        // The interval is stored exactly as typed.
        _model.getRecurrenceModel().setParam2(_txtWeeklyEvery.getText());
    }

    /**
     * Uses the same encoding as saveConferenceModel, but writes into a caller-supplied model and
     * leaves _model untouched.
     */
    public void fillRecurrenceModel(ConferenceRecurrenceModel model) {
        model.setPattern(2);
        model.setParam(1);
        int param1 = 0;
        for(int i = 0; i < _chkDaysOfWeek.length; i++) {
            if(_chkDaysOfWeek[i].isSelected()) {
                param1 += Math.pow(2d, i);
            }
        }
        model.setParam1(Integer.toString(param1));
        model.setParam2(_txtWeeklyEvery.getText());
    }

    /**
    * Sets a conference model.
    * @param model A conference model
    */
    public void setModel(final ConferenceModel model) {
        _model = model;
        if(_model.getRecurrenceModel() != null &&
            _model.getRecurrenceModel().getPattern() == 2) {
            setVisible(true);
            _txtWeeklyEvery.setText(_model.getRecurrenceModel().getParam2());
            // Param1 must be a decimal integer string, or parseInt throws NumberFormatException.
            // All boxes are cleared first, then the ones in the mask are selected.
            int days = Integer.parseInt(_model.getRecurrenceModel().getParam1());
            for(int d = 0; d < _chkDaysOfWeek.length; d++) {
                _chkDaysOfWeek[d].setSelected(false);
            }
            // Decoding "5" gives 0b101, which selects boxes 0 and 2; bits above 64 are ignored.
            if((days & 1) == 1) {
                _chkDaysOfWeek[0].setSelected(true);
            }
            if((days & 2) == 2) {
                _chkDaysOfWeek[1].setSelected(true);
            }
            if((days & 4) == 4) {
                _chkDaysOfWeek[2].setSelected(true);
            }
            if((days & 8) == 8) {
                _chkDaysOfWeek[3].setSelected(true);
            }
            if((days & 16) == 16) {
                _chkDaysOfWeek[4].setSelected(true);
            }
            if((days & 32) == 32) {
                _chkDaysOfWeek[5].setSelected(true);
            }
            if((days & 64) == 64) {
                _chkDaysOfWeek[6].setSelected(true);
            }
        } else {
            // For a non-weekly model, box 0 is selected as a default and the other boxes keep
            // their previous state.
            setVisible(false);
            _chkDaysOfWeek[0].setSelected(true);
        }
    }
}
