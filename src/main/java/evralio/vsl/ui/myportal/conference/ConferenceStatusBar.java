/*
 * Builds a raised status bar with four lowered label cells in one row: clock or countdown,
 * shortened conference name, conference kind, and room status. The constructor fills the cells
 * from the model and from localized phrases. `updateView` recomputes every cell from the model's
 * current state, and `setModel` swaps the model and then refreshes. Room status is used as an
 * index into a five-entry phrase table, so it must be 0 to 4.
 */
package evralio.vsl.ui.myportal.conference;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class ConferenceStatusBar extends JPanel {
    private SFGLabel _lblStatusTime = null;
    private SFGLabel _lblStatusName = null;
    private SFGLabel _lblStatusType = null;
    private SFGLabel _lblStatusStatus = null;
    
    private SimpleDateFormat _sdDate;
    private ConferenceModel _model;
    
    /**
     * These phrases are in room-status order, 0 stopped through 4 deleted, and are resolved once
     * when the bar is built; `updateView` indexes this array directly by room status.
     */
    private String statusString[] = 
    {
        Controller.getInstance().getDictionary().getPhrase("conference_active_status_stopped"),
        Controller.getInstance().getDictionary().getPhrase("conference_active_status_stopping"),
        Controller.getInstance().getDictionary().getPhrase("conference_active_status_starting"),
        Controller.getInstance().getDictionary().getPhrase("conference_active_status_running"),
        Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted")        
    };

    ConferenceStatusBar(ConferenceModel model) 
    {
        _model = model;
        
        // The date pattern comes from the phrase dictionary, so the clock format follows the
        // user's language setting.
        _sdDate = 
            new SimpleDateFormat(
                Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
        
        GridBagLayout gridLayout = new GridBagLayout();
        GridBagConstraints grid = new GridBagConstraints();
        this.setLayout(gridLayout);
        this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        
        _lblStatusTime = new SFGLabel("  " + _sdDate.format(new Date()) + "  ");
        _lblStatusTime.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        
        String name = _model.getConferenceName();
        // Names over 20 characters are cut to 18 plus "...", so a 25-character name shows as 21
        // characters.
        if(name.length() > 20)
        {
            name = name.substring(0, 18) + "...";
        }

        _lblStatusName = new SFGLabel("  "+name+"  ");
        _lblStatusName.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        
        // Type 4 wins first, then permanent, then ad hoc; everything else is labelled meet-me.
        if(_model.getConferenceType() == 4)
        {
            _lblStatusType = new SFGLabel("  "+Controller.getInstance().getDictionary().getPhrase("open_conference") +"  ");
        }
        else
        {
            if(_model.isPermanentConf())
                _lblStatusType = new SFGLabel("  "+Controller.getInstance().getDictionary().getPhrase("permanent_conference")+"  ");
            else
            {
                if(_model.isAdhoc())
                {
                    _lblStatusType = new SFGLabel("  "+Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc")+"  ");
                }
                else
                    _lblStatusType = new SFGLabel("  "+Controller.getInstance().getDictionary().getPhrase("conference_window_meetme")+"  ");
            }
        }
        _lblStatusType.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        
        // The initial status text is looked up by offset from the "stopped" phrase using the room
        // status, while later refreshes use `statusString`.
        _lblStatusStatus = new SFGLabel("  "+Controller.getInstance().getDictionary().getPhraseOffset("conference_active_status_stopped", _model.getRoomStatus())+"   ");
        _lblStatusStatus.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        
        
        // All four cells share one row. The time cell has weight 1, name and type 0.1, and status
        // 0.5, so most spare width goes to the time cell; REMAINDER on the status cell ends the
        // row.
        grid.fill = GridBagConstraints.HORIZONTAL;
        grid.insets = new Insets(2,2,2,2);
        grid.weighty = 0;
        grid.weightx = 1;
        grid.gridheight = 1;
        grid.gridwidth = 1;
                
        gridLayout.setConstraints(_lblStatusTime, grid);
        this.add(_lblStatusTime);

        grid.weightx = 0.1;

        gridLayout.setConstraints(_lblStatusName, grid);
        this.add(_lblStatusName);        
        
        gridLayout.setConstraints(_lblStatusType, grid);
        this.add(_lblStatusType);
        
        grid.weightx = .5;
        grid.gridwidth = GridBagConstraints.REMAINDER;

        gridLayout.setConstraints(_lblStatusStatus, grid);
        this.add(_lblStatusStatus);
        
    }
    
    public void updateView()
    {
        // The name and type cells repeat the constructor's rules so that renames and type changes
        // show up.
        String name = _model.getConferenceName();
        if(name.length() > 20)
        {
            name = name.substring(0, 18) + "...";
        }
        _lblStatusName.setText("  "+name+"  ");

        if(_model.getConferenceType() == 4)
        {
            _lblStatusType.setText("  "+Controller.getInstance().getDictionary().getPhrase("open_conference") +"  ");
        }
        else
        {
            if(_model.isPermanentConf())
                _lblStatusType.setText("  "+Controller.getInstance().getDictionary().getPhrase("permanent_conference")+"  ");
            else
            {
                if(_model.isAdhoc())
                {
                    _lblStatusType.setText("  "+Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc")+"  ");
                }
                else
                    _lblStatusType.setText("  "+Controller.getInstance().getDictionary().getPhrase("conference_window_meetme")+"  ");
            }
        }
        
        if(_lblStatusTime != null)
        {
            // Permanent conferences always show the current date and time, never a countdown.
            if(_model.isPermanentConf())
            {
                _lblStatusTime.setText("  " + _sdDate.format(new Date()) + "  ");
            }
            else
            {
                // Show remaining time while the room is starting or running
                if(_model != null && _model.getSyncTime() != null &&
                    (_model.getRoomStatus() == 2 ||
                    _model.getRoomStatus() == 3 ))
                {
                    String timeLeft ="";

                    // Remaining seconds are the sync time plus `getRemainTime` seconds, minus now;
                    // for example, 600 s synced 200 s ago gives 400, and negative results are
                    // clamped to 0.
                    int remaining =  (int) (_model.getSyncTime().getTime() + _model.getRemainTime()*1000L - new Date().getTime())/1000;
                    
                    if(remaining < 0)
                        remaining = 0; 
                    
                    // Above one hour this shows h/m/s, so 3725 becomes "1h 2m 5s"; exactly 3600
                    // falls through to "60m 0s".
                    if(remaining > 60*60)
                    {
                        int hrs = remaining / (60 * 60);
                        remaining = remaining - hrs*3600;
                        int min = (remaining) / 60;

                        timeLeft =hrs+"h " + min + "m " + (remaining % 60) + "s";
                    }
                    else
                    {
                        // Between 121 and 3600 s this shows m/s, so 400 becomes "6m 40s"; 120 s
                        // and below show plain seconds, so 90 shows "90s".
                        if(remaining > 60*2)
                        {                       
                            int min = (remaining) / 60;
        
                            timeLeft = min+"m " + (remaining % 60) + "s";
                        }
                        else
                        {
                            timeLeft = remaining + "s";
                        }
                        
                    }
                    
                    if(timeLeft.equals("-1s"))
                        timeLeft = "0s";
                        

                    // The formatted countdown is passed as a parameter to the localized "time
                    // remaining" phrase.
                    _lblStatusTime.setText("  "+Controller.getInstance().getDictionary().getPhrase("conference_active_status_time_remaining", timeLeft)+"  ");
                }
                else
                {
                    _lblStatusTime.setText("  "+_sdDate.format(new Date())+"  ");
                }    
            }
            
        }    
        
        if(_lblStatusStatus != null)
        {
            // `getRoomStatus` is used directly as the index here, so a value outside 0 to 4 throws
            // ArrayIndexOutOfBoundsException.
            _lblStatusStatus.setText("  "+statusString[_model.getRoomStatus()]+"  ");
        }
        
        updateUI();
    }
    
    /**
     * The date format and status phrases built at construction are kept; only the model changes
     * before the refresh.
     */
    public void setModel(ConferenceModel model)
    {
        _model = model;
        updateView();
    }
    
}
