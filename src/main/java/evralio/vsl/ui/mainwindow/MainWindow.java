/*
 * Declares the contract for the application's main frame: a JFrame that also receives call and
 * transfer callbacks through IMakeCallListener and ITransferListener. Subclasses supply the
 * keyboard shortcut listener, toolbar, directories, call history, setup window and tray-pop
 * manager. They also open the voicemail, fax, spool job, journal, search and scheduling views and
 * handle transfer outcomes. Further duties are starting chat sessions and providing init, load and
 * stopMainWindow.
 */
package evralio.vsl.ui.mainwindow;

import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.IMakeCallListener;
import evralio.vsl.backend.callmanager.ITransferListener;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.ui.callslist.ComponentCallsJournal;
import evralio.vsl.ui.keyshortcuts.KeyShortCutListener;
import evralio.vsl.ui.myportal.directories.companydirectory.ComponentCompanyDirectory;
import evralio.vsl.ui.myportal.directories.personaldirectory.ComponentPersonalDirectory;
import evralio.vsl.ui.myportal.directories.searchdirectory.ComponentSearchDirectory;
import evralio.vsl.ui.settings.SetupWindow;
import evralio.vsl.ui.traypop.ITraypopManager;

import javax.swing.JFrame;

public abstract class MainWindow extends JFrame implements IMakeCallListener, ITransferListener {

   public abstract KeyShortCutListener getKeyListener();

   public abstract IToolsbar getToolBar();

   /**
    * Receives the current number of unread instant messages.
    */
   public abstract void notifyUnreadInstantMessages(int nbr);

   public abstract void showVoiceMail();

   public abstract void showFax();

   public abstract void showNewFax();

   public abstract void showSpoolJob();

   public abstract void showCallsJournal();

   public abstract void showScheduleCall();

   public abstract void showSearch();

   /**
    * Unlike showSearch, this takes the query text to search for.
    */
   public abstract void startSearch(String query);

   public abstract void init();


   public abstract void showJournal(int value);

   public abstract boolean isInternal();

   public abstract void transferFailed(CallEntry ce);

   public abstract int askTransferCall(CallEntry ce);

   public abstract void transferCompleted(CallEntry ce);

   /**
    * Returns the XMPPChannel of the message session opened for the given contact.
    */
   public abstract XMPPChannel addMessageSession(ContactItem contact);


   public abstract ComponentPersonalDirectory getPersonalDirectory();

   public abstract ComponentCompanyDirectory getCompanyDirectiory();

   public abstract ComponentSearchDirectory getSearchDirectory();

   public abstract ComponentCallsJournal getCallshistory();

   public abstract SetupWindow getSetupWindow();

   public abstract ITraypopManager getTrayPopManager();

   public abstract void load();

   public abstract void stopMainWindow();

}
