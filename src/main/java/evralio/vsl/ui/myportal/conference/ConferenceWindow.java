/*
 * Keeps one shared, always-on-top frame that shows a single ConferenceModel through a monitor
 * panel, a status bar and a menu bar, and keeps them current from backend events. The private
 * constructor registers three inner callbacks with the controller. Conference events refresh the
 * view when they concern the shown model, and some of them pop the window up for another model.
 * Timer ticks refresh only the status bar, and user events refresh everything. setModel has to run
 * before setVisible, since setVisible does nothing while no model is set; static helpers turn
 * conference times into localized text.
 */
package evralio.vsl.ui.myportal.conference;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.conference.IConferenceListener;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.contexthelp.HelpManager;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.myportal.conference.menu.ConferenceWindowMenuBar;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFrame;

public class ConferenceWindow extends JFrame {

    /**
     * Fixed pixel size passed to setSize; with setResizable(false) this is the only size the frame
     * gets.
     */
    private final int width = 500;
    private final int height = 500;
    /**
     * Model currently shown; it stays null until the first setModel call, and while it is null
     * setVisible returns without doing anything.
     */
    private ConferenceModel model;

    /**
     * Created lazily by getInstance and reused for every later model, so the callbacks registered
     * in the constructor exist once.
     */
    private static ConferenceWindow instance;
    /**
     * The three child views are built on the first setModel call and re-pointed at each later
     * model instead of being rebuilt.
     */
    private ConferenceMonitor monitor;
    private ConferenceStatusBar statusBar;
    private ConferenceWindowMenuBar menuBar;
    /**
     * Callbacks kept in fields and registered in the constructor; nothing in this class
     * unsubscribes them, so they live as long as the singleton.
     */
    private ConferenceCallBack confCallBack;
    private TimmerCallBack timmerCallBack;
    private UserCallBack userCallBack;

    private ConferenceWindow() {
        Controller.getInstance().getLogger().LogStandard(this.getClass(), "ConferenceWindow", "ConferenceWindow created");
        setAlwaysOnTop(true);
        setBackground(Color.white);
        getContentPane().setBackground(Color.white);
        setSize(width, height);
        setResizable(false);
        GraphicsTools.centerWindow(this);
        // Hiding instead of disposing keeps the frame and its subscriptions alive, so getInstance
        // can show it again for the next conference.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        this.confCallBack = new ConferenceCallBack();
        this.timmerCallBack = new TimmerCallBack();
        this.userCallBack = new UserCallBack();
        // Each manager is checked for null before subscribing; a manager that is missing at
        // construction time never gets this window as a listener.
        if (Controller.getInstance().getUserManager()!=null) Controller.getInstance().getUserManager().subscribe(userCallBack);
        if (Controller.getInstance().getConferenceManagerNew()!=null) Controller.getInstance().getConferenceManagerNew().addListener(confCallBack);
        if (Controller.getInstance()!=null) Controller.getInstance().addTimmerListener(timmerCallBack);
    }

    public static ConferenceWindow getInstance() {
        if (instance == null) {
            instance = new ConferenceWindow();
        }
        return instance;
    }

    /**
     * Builds the child views on the first call and forwards the model to them on later calls.
     * Adding the same component again moves it into its region rather than duplicating it. The
     * model must be non-null, because its name becomes the frame title.
     */
    public void setModel(ConferenceModel model) {
        this.model = model;
        // A fresh BorderLayout is set on every call and the three components are added to it again
        // below.
        getContentPane().setLayout(new BorderLayout());
        if (monitor == null) {
            monitor = new ConferenceMonitor(this, this.model, true, false, false);
        } else {
            monitor.setModel(this.model);
        }
        getContentPane().add(monitor, BorderLayout.CENTER);

        if (statusBar == null) {
            statusBar = new ConferenceStatusBar(this.model);
        } else {
            statusBar.setModel(this.model);
        }
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        if (menuBar == null) {
            menuBar = new ConferenceWindowMenuBar(this.model);
        } else {
            menuBar.setModel(this.model);
        }
        setJMenuBar(menuBar);
        setTitle(this.model.getConferenceName());
    }

    public ConferenceModel getModel() {
        return this.model;
    }

    /**
     * Shows or hides the frame only when a model is set. It first names the frame and registers a
     * help topic that matches the conference kind, ad hoc or meet-me, so context help follows the
     * shown conference. Focus is requested after every call, hiding included.
     */
    public void setVisible(boolean vis) {
        if (this.model == null) {
            return;
        }
        if (this.model.isAdhoc()) {
            this.setName("AdhocConference");
            HelpManager.getInstance().registerComp("AdhocConference", HelpManager.hcConferenceAdHoc);
        } else {
            this.setName("MeetmeConference");
            HelpManager.getInstance().registerComp("MeetmeConference", HelpManager.hcConferenceMeetMe);
        }
        super.setVisible(vis);
        requestFocus();
    }

    /**
     * Each child is null-checked because callbacks can fire before the first setModel call has
     * built the views.
     */
    public void updateView() {
        if (monitor != null) {
            monitor.updateView();
        }
        if (statusBar != null) {
            statusBar.updateView();
        }
        if (menuBar != null) {
            menuBar.updateView();
        }
    }

    /**
     * Most handlers log the event and refresh only when the event's model is the very object
     * shown. The add and remove notifications are ignored.
     */
    private class ConferenceCallBack implements IConferenceListener {

        public void adhocConferenceAdded(ConferenceModel model) {

        }

        public void adhocConferenceRemoved(ConferenceModel model) {

        }

        public void conferenceAdded(ConferenceModel model) {

        }

        public void conferenceInfoUpdated(ConferenceModel model, int reason) {
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceInfoUpdated",new StringBuilder().append("model:").append(model).append(",reason:").append(reason).toString());
            // This is an identity comparison, so a different ConferenceModel instance for the same
            // conference does not trigger a refresh.
            if (model == ConferenceWindow.this.model) {
                updateView();
            }
        }

        public void conferenceRoomStatusUpdated(ConferenceModel model, int oldStatus, int newStatus) {
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceRoomStatusUpdated",new StringBuilder().append("model:").append(model).append(",oldStatus:").append(oldStatus).append(",newStatus:").append(newStatus).toString());
            // Room status 2 or 3 on a non-permanent conference switches the window to that model
            // and shows it, but only under the portal or attendant main window. Example: window
            // shows A and B goes to status 2, so setModel(B) runs. The check below then finds B is
            // the shown model and refreshes again.
            if ((newStatus == 2 || newStatus == 3) && model.isPermanentConf() == false) {
                if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow || Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow) {
                    ConferenceWindow.getInstance().setModel(model);
                    ConferenceWindow.getInstance().setVisible(true);
                }
            }
            if (model == ConferenceWindow.this.model) {
                updateView();
            }
        }

        public void conferenceRecurrenceUpdated(ConferenceModel model) {
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceRecurrenceUpdated",new StringBuilder().append("model:").append(model).toString());
            if (model == ConferenceWindow.this.model) {
                updateView();
            }
        }

        public void conferenceRecordingStatusUpdated(ConferenceModel model, boolean oldStatus, boolean newStatus) {
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceRecordingStatusUpdated",new StringBuilder().append("model:").append(model).append(",oldStatus:").append(oldStatus).append(",newStatus:").append(newStatus).toString());
            if (model == ConferenceWindow.this.model) {
                updateView();
            }
        }

        public void conferenceRemoved(ConferenceModel model) {

        }

        public void conferenceParticipantAdded(ConferenceModel model, ConferenceParticipantModel part) {
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceCollaborationStatusUpdated",new StringBuilder().append("model:").append(model).append(",part:").append(part).toString());
            if (model == ConferenceWindow.this.model) {
                updateView();
            }
        }

        public void conferenceParticipantContactUpdated(ConferenceModel model, ConferenceParticipantModel part) {
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceParticipantContactUpdated",new StringBuilder().append("model:").append(model).append(",part:").append(part).toString());
            if (model == ConferenceWindow.this.model) {
                updateView();
            }
        }

        /**
         * The whole body is wrapped in a try block so that an exception is logged instead of
         * reaching the code that sends the notification.
         */
        public void conferenceParticipantStatusUpdated(ConferenceModel model, ConferenceParticipantModel part, int oldStatus, int newStatus) {
            try {
                Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceParticipantStatusUpdated",new StringBuilder().append("model:").append(model).append(",part:").append(part).append(",oldStatus:").append(oldStatus).append(",newStatus:").append(newStatus).toString());
                if (model == ConferenceWindow.this.model) {
                    updateView();
                }
                // Checks every object the block below dereferences: user manager, local user,
                // participant, its contact and the contact's entry ID.
                if (Controller.getInstance().getUserManager()!=null && Controller.getInstance().getUserManager().getLocalUser()!=null && part != null && part.getContactItem() != null && part.getContactItem().getEntryID() != null) {
                    Controller.getInstance().getLogger().LogStandard(this.getClass(),"conferenceParticipantStatusUpdated",new StringBuilder().append("part.getStatus()==ConferenceParticipantStatus.Connected:").append((part.getStatus()==3||part.getStatus()==4)).append(";part.getContactItem().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL:").append(part.getContactItem().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL).append(";id equal:").append(part.getContactItem().getEntryID().equals(String.valueOf(Controller.getInstance().getUserManager().getLocalUser().getUserID()))).toString());
                    // Pops the window up when the participant is the local user in status 3 or 4
                    // and the contact source is internal. The entry ID string must equal the local
                    // user ID as text: ID 42 matches "42", not "042".
                    if (part.getContactItem() != null && (part.getStatus()==3||part.getStatus()==4) && part.getContactItem().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL
                            && part.getContactItem().getEntryID().equals(String.valueOf(Controller.getInstance().getUserManager().getLocalUser().getUserID()))) {
                        Controller.getInstance().getLogger().LogStandard(this.getClass(),"conferenceParticipantStatusUpdated",new StringBuilder().append("show confenence window,main window:").append(Application.getInstance().getMainWindow().getClass().getCanonicalName()).toString());
                        if ((Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) || (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow)) {
                            Controller.getInstance().getLogger().LogStandard(this.getClass(),"conferenceParticipantStatusUpdated","set visible");
                            ConferenceWindow.getInstance().setModel(model);
                            ConferenceWindow.getInstance().setVisible(true);
                        }
                    }
                }

            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }


        }

        public void conferenceParticipantRemoved(ConferenceModel model, ConferenceParticipantModel part) {
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceParticipantRemoved",new StringBuilder().append("model:").append(model).append(",part:").append(part).toString());
            if (model == ConferenceWindow.this.model) {
                updateView();
            }
        }
    }

    private class TimmerCallBack implements ITimmerListener {

        /**
         * Only the status bar is refreshed on each tick; the monitor and menu bar change only on
         * conference or user events.
         */
        public void timmerFired() {
            if (statusBar != null) {
                statusBar.updateView();
            }
        }

        public void dateShifted(Date oldDate, Date newDate) {

        }

        /**
         * Interval requested from the controller's timer for this listener.
         */
        public int getTimmerInterval() {
            return 1;
        }
    }

    /**
     * Any user's presence, device or image change refreshes the whole view, whether or not that
     * user is in the shown conference.
     */
    private class UserCallBack extends UserEventAdapter {

        public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
            updateView();
        }

        public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
            // The log message reads the user's extension, so the user and its extension must be
            // non-null here.
            Controller.getInstance().getLogger().LogDebug(this.getClass(), "OnEventUserDeviceStateChanged",new StringBuilder().append("user:").append(user.getUserExtension().getDisplayNumber()).append(",oldStatus:").append(oldStatus).append(",newStatus:").append(newStatus).toString());
            updateView();
        }

        public void onUserImageLoaded(UserItem user) {
            updateView();
        }
    }

    /**
     * Maps a null date to the expired phrase and a time of Long.MAX_VALUE to the permanent phrase.
     * Any other date is formatted in the current dictionary language's locale as full weekday,
     * day, month name, year and 24-hour time.
     */
    public static String getRecurrenceText(Date dt) {
        if (dt==null) {
            return Controller.getInstance().getDictionary().getPhrase("conference_infomation_expired");
        }
        if (dt.getTime()==Long.MAX_VALUE) {
            return Controller.getInstance().getDictionary().getPhrase("permanent_conference");
        }
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // callers.
        SimpleDateFormat outFormat = new SimpleDateFormat("EEEEEE, d. MMMMM yyyy H:mm:ss", Controller.getInstance().getDictionary().getCurrentLanguage().getLocale());
        return outFormat.format(dt);
    }

    public static String getRecurrenceText(ConferenceModel model) {
        //Применение зависит от типа конференции
        String result = "";
        // A null next time is checked first, so even a permanent or open type returns the expired
        // phrase when no next time is set.
        if (model.getNextConferenceTime()==null) {
            return Controller.getInstance().getDictionary().getPhrase("conference_infomation_expired");
        }
        // Types 2 and 3 give the permanent phrase and type 4 the open phrase. Every other type
        // shows the next time in the same localized format as the Date overload.
        if (model.getConferenceType()==2
                ||model.getConferenceType()==3) {
            result = Controller.getInstance().getDictionary().getPhrase("permanent_conference");
        } else
        if (model.getConferenceType()==4) {
            result = Controller.getInstance().getDictionary().getPhrase("open_conference");
        } else {
            SimpleDateFormat outFormat = new SimpleDateFormat("EEEEEE, d. MMMMM yyyy H:mm:ss", Controller.getInstance().getDictionary().getCurrentLanguage().getLocale());
            result = outFormat.format(model.getNextConferenceTime());
        }
        return result;
    }

    /**
     * Parses the last recurrence time as "yyyy-MM-dd HH:mm:ss" and shows it in the localized long
     * format. A null or empty string returns "". A parse failure or a null recurrence model is
     * caught, printed, and also returns "".
     */
    public static String getLastConferenceTime(ConferenceModel model) {
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = null;
        try {
            if (model.getRecurrenceModel().getLastRecurrenceTime() != null && model.getRecurrenceModel().getLastRecurrenceTime().length() > 0) {
                dt = sdf.parse(model.getRecurrenceModel().getLastRecurrenceTime());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (dt != null) {
            SimpleDateFormat outFormat = new SimpleDateFormat("EEEEEE, d. MMMMM yyyy H:mm:ss", Controller.getInstance().getDictionary().getCurrentLanguage().getLocale());
            result = outFormat.format(dt);
        } else {
            result = "";
        }
        return result;
    }
}
