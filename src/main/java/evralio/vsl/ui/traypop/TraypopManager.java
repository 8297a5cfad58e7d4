/*
 * Decides how notifications about calls, voicemail, faxes, spool jobs, schedule calls, presence,
 * updates and desktop dialing are shown, in one of two modes picked by the static
 * use_legacy_traypop flag. Legacy mode stacks up to four TraypopDialog windows above the
 * bottom-right screen corner and pushes overflow into iconified TraypopFrame windows, while list
 * mode hands NewTraypopModel items to one shared TraypopList. The constructor picks the mode from
 * user settings, builds the per-kind handlers and registers them with the backend managers, and
 * dispose undoes those registrations. The show methods look up an existing model by its entry or
 * class and either update it or build a model for the current mode and pass it to addTraypop,
 * which applies the user's show and focus settings. Models must match the mode (TraypopModel for
 * legacy, NewTraypopModel for list), so recreateAll tears everything down before the flag changes.
 */
package evralio.vsl.ui.traypop;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.handlers.CallHandler;
import evralio.vsl.ui.traypop.handlers.CallHistoryHandle;
import evralio.vsl.ui.traypop.handlers.CollaborationHandler;
import evralio.vsl.ui.traypop.handlers.FaxHandler;
import evralio.vsl.ui.traypop.handlers.ScheduleCallHandler;
import evralio.vsl.ui.traypop.handlers.ScheduleDialHandler;
import evralio.vsl.ui.traypop.handlers.SpoolHandler;
import evralio.vsl.ui.traypop.handlers.UserHandler;
import evralio.vsl.ui.traypop.handlers.VMTraypopHandler;
import evralio.vsl.ui.traypop.model.AutoUpdatePopModel;
import evralio.vsl.ui.traypop.model.CallAvailabiltyTraypopModel;
import evralio.vsl.ui.traypop.model.CallTrayPopModel;
import evralio.vsl.ui.traypop.model.DesktopDialPopModel;
import evralio.vsl.ui.traypop.model.FaxTrayPopModel;
import evralio.vsl.ui.traypop.model.MissCallPopModel;
import evralio.vsl.ui.traypop.model.OverViewTraypopModel;
import evralio.vsl.ui.traypop.model.PresenceChangeTraypopModel;
import evralio.vsl.ui.traypop.model.ScheduleCallSummaryTraypopModel;
import evralio.vsl.ui.traypop.model.ScheduleCallTraypopModel;
import evralio.vsl.ui.traypop.model.SpoolJobTraypopModel;
import evralio.vsl.ui.traypop.model.TraypopModel;
import evralio.vsl.ui.traypop.model.VoiceMailTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewAutoUpdatePopModel;
import evralio.vsl.ui.traypop.newmodels.NewCallAvailabiltyTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewCallTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewDesktopDialPopModel;
import evralio.vsl.ui.traypop.newmodels.NewFaxTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewMissCallPopModel;
import evralio.vsl.ui.traypop.newmodels.NewOverViewTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewPresenceChangeTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewScheduleCallTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewSpoolJobTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewVoiceMailTraypopModel;

import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Manager is responsible for all tasypop creation and destruction.
 * Stacks popups if more than one is shown.
 */
public class TraypopManager implements ITraypopManager {

	/**
	 * Traypops
	 */
	private Vector<ITraypopView> traypopups =  new Vector<ITraypopView>();

	/**
	 * Current taskbar contentes
	 */
	private Vector<ITraypopView> taskpopups = new Vector<ITraypopView>();

	/** Limit of currently shown traypops. */
	private static final int MAX_POPUPS = 4;

	/** Maximum traypops at taskbar. */
	private static final int MAX_TASK_ITEMS = 100;

	/**
	 * Each handler below is built with this manager and registered in the constructor as a
	 * listener on one backend manager; dispose unregisters these same objects, so they must not be
	 * replaced in between.
	 */
	private CallHistoryHandle	chHandler;
	private VMTraypopHandler	vmHandler;
	private ScheduleCallHandler scheduledCallHandler;
	private UserHandler			userHandler;
	private CallHandler			callHandler;
	private FaxHandler			faxHandler;
	private SpoolHandler		spoolHandler;
	private CollaborationHandler collabrationHandler;

	/**
	 * Static, so shared by all managers. When true, addTraypop restores the main window from
	 * minimized and removeTraypop iconifies it again after each removal.
	 */
	public static boolean isPreviousMin = false; // is previous min.
	/**
	 * Recorded by addTraypop, when a focus setting brings the main window forward, as whether the
	 * mini main window sat in the system tray; false for any other main window type.
	 */
	public static boolean isPreviousTray = false; // is previous to tray

	/**
	 * Static mode switch read by nearly every method: true routes popups to dialogs and taskbar
	 * frames, false to traypopList. Set by the constructor and by recreateAll, which first removes
	 * every model of the old mode.
	 */
	public static boolean use_legacy_traypop = true; // legacy traypop windows instead of the traypop list

	// a list with traypop
	private TraypopList traypopList;
	
	/**
	 * Undecorated 1x1 frame that takes the hidden list's place on the taskbar after
	 * minimizedNewTraypop; restoring it shows the list again.
	 */
	private JFrame dummyFrame;

	/**
	 * Constructor with single parameter - parent frame.
	 * @param parent
	 */
	@SuppressWarnings("deprecation")
	public TraypopManager(javax.swing.JFrame parent) {
		super();

		// Any exception is logged and the remaining steps are skipped, so handlers, the list or
		// listeners after the failing step are not set up.
		try {
			
			// Setting 170 equal to "1" selects list mode; any other value, or no settings, keeps
			// legacy mode. Under newFeatures the same check runs, but an exception while reading
			// it is swallowed and legacy mode stays.
			if (Versions.newFeatures) {
				try {
					use_legacy_traypop = true;
					if (Controller.getInstance().getUserManager().getUserSettings() != null) {
						if (Controller.getInstance().getUserManager().getUserSettings().getUserData(170) != null) {
							if (Controller.getInstance().getUserManager().getUserSettings().getUserData(170).equals("1")) {
								use_legacy_traypop = false;
							}
							else {
								use_legacy_traypop = true;
							}
						}
					}
				}
				catch (Exception ex) {
					
				}
				
			}
			else {
				if (Controller.getInstance().getUserManager().getUserSettings() != null
						&& Controller.getInstance().getUserManager().getUserSettings().getUserData(170) != null
						&& Controller.getInstance().getUserManager().getUserSettings().getUserData(170).equals("1")) {
					use_legacy_traypop = false;
				}
				else {
					use_legacy_traypop = true;
				}
			}
			// systemType 9 forces list mode whatever setting 170 says, overriding both branches
			// above.
			if (Controller.systemType == 9) {
				use_legacy_traypop = false;
			}

			// Every handler holds a reference to this manager before any listener is registered
			// further down.
			chHandler = new CallHistoryHandle(this);
			vmHandler = new VMTraypopHandler(this);
			scheduledCallHandler = new ScheduleCallHandler(this);
			userHandler = new UserHandler(this);
			callHandler = new CallHandler(this);
			faxHandler	= new FaxHandler(this);
			collabrationHandler = new CollaborationHandler(this);
			spoolHandler = new SpoolHandler(this);
			
			// The list is parented to the frame passed in and is created in both modes, since
			// dispose, removeAll and getTraypopList use it without a mode check.
			traypopList = new TraypopList(parent);
			
			// Prepared hidden; only minimizedNewTraypop makes it visible.
			dummyFrame = new JFrame();
			dummyFrame.setUndecorated(true);
			dummyFrame.setSize(1, 1);
			dummyFrame.setTitle("Notifications");
			dummyFrame.setIconImage(GraphicsTools.loadResourceImage("title.png").getImage());  //$NON-NLS-1$
			
			// Registration comes last, once the handlers, list and dummy frame exist.
			Controller.getInstance().getCallHistoryManager().addCallHistoryListener(chHandler);
			Controller.getInstance().getVoiceMailManager().addVMListener(vmHandler);
			Controller.getInstance().getUserManager().subscribe(userHandler);
			Controller.getInstance().getCallManager().subscribe(callHandler);
			Controller.getInstance().getFaxManager().addFaxListener(faxHandler);
			Controller.getInstance().getFaxManager().addSpoolListener(spoolHandler);
			Controller.getInstance().getScheduleCallManager().addScheduledCallListener(scheduledCallHandler);
			Controller.getInstance().getCollaborationManager().addCollaborationListener(collabrationHandler);
		}
		catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	
	/**
	 * Closes the list window and its contents, then detaches each handler; a backend manager that
	 * is already null is skipped instead of throwing.
	 */
	public void dispose() {
		traypopList.dispose();
		traypopList.disposeList();
		
		if (Controller.getInstance().getCallHistoryManager() != null) {
			Controller.getInstance().getCallHistoryManager().removeCallHistoryListener(chHandler);
		}
		if (Controller.getInstance().getVoiceMailManager() != null) {
			Controller.getInstance().getVoiceMailManager().removeVMListener(vmHandler);
		}
		if (Controller.getInstance().getUserManager() != null) {
			Controller.getInstance().getUserManager().unsubscribe(userHandler);
		}
		if (Controller.getInstance().getCallManager() != null) {
			Controller.getInstance().getCallManager().unsubscribe(callHandler);
		}
		if (Controller.getInstance().getFaxManager() != null) {
			Controller.getInstance().getFaxManager().removeFaxListener(faxHandler);
		}
		if (Controller.getInstance().getFaxManager() != null) {
			Controller.getInstance().getFaxManager().removeSpoolListener(spoolHandler);
		}
		if (Controller.getInstance().getScheduleCallManager() != null) {
			Controller.getInstance().getScheduleCallManager().removeScheduledCallListener(scheduledCallHandler);
		}
		if (Controller.getInstance().getCollaborationManager() != null) {
			Controller.getInstance().getCollaborationManager().removeCollaborationListener(collabrationHandler);
		}
	}

	
	/**
	 * Exposes the shared list, which the list-mode models in this class are constructed with.
	 */
	public TraypopList getTraypopList() {
		return traypopList;
	}

	/* (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#getTraypops(java.lang.Class)
	 */
	public ITraypopModel[] getTraypops(Class<? extends ITraypopModel> cls) {

		// Legacy lookup collects models from shown dialogs first, then taskbar frames. Matching
		// compares canonical class names, so only that exact class matches, not subclasses; a null
		// cls returns every model. No match gives a zero-length array, never null.
		Vector<ITraypopModel> vct = new Vector<ITraypopModel>();

		// List mode hands the whole query to traypopList and skips both vectors.
		if (!use_legacy_traypop) {
			return traypopList.getTraypops(cls);
		}

		for (int i=0;i<traypopups.size();i++) {
			if( (cls==null) || (traypopups.get(i).getModel().getClass().getCanonicalName().equals(cls.getCanonicalName())))
		    	vct.add(traypopups.get(i).getModel());
		}

		for (int i=0;i<taskpopups.size();i++) {
			if( (cls==null) || (taskpopups.get(i).getModel().getClass().getCanonicalName().equals(cls.getCanonicalName())))
				vct.add(taskpopups.get(i).getModel());
		}

		// Copies into an array sized to the matches, e.g. two matching dialogs and one matching
		// frame give a length-3 array in that order.
		ITraypopModel[] arr = new ITraypopModel[vct.size()];

		for (int i=0;i<vct.size();i++) arr[i]= vct.get(i);

		return(arr);
	}

	/* (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#updateTraypop(evralio.vsl.ui.traypop.ITraypopModel)
	 */
	public synchronized void updateTraypop(ITraypopModel model) {
		// Synchronized with addTraypop and removeTraypop on this manager, so an update never
		// interleaves with adding or removing. Data is refreshed before the UI so the UI draws the
		// new data, and in list mode the row is then re-rendered. A model that is not a
		// NewTraypopModel fails the cast in list mode and, like any other failure, is only logged.
		try {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateTraypop","updateTraypop:"+model);
			model.updateData();
			model.updateUI();

			if (!use_legacy_traypop) {
				traypopList.updateRenderer((NewTraypopModel) model);
			}
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateTraypop","updateTraypop done:"+model);
		}
		catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Same sequence as updateTraypop(model) but passes data to the model, e.g. the new
	 * ScheduleCallItem, UserItem or local presence sent by the show methods.
	 */
	public synchronized void updateTraypop(ITraypopModel model,Object data) {
		try {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateTraypop","updateTraypop:"+model);
			model.updateData(data);
			model.updateUI();

			if (!use_legacy_traypop) {
				traypopList.updateRenderer((NewTraypopModel) model);
			}
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateTraypop","updateTraypop done:"+model);
		}
		catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#maximizeTraypop(evralio.vsl.ui.traypop.ITraypopModel)
	 */
	public void maximizeTraypop(ITraypopModel model ) {

	}

	/* (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#minimizeTrayPop(evralio.vsl.ui.traypop.ITraypopModel)
	 */
	public void minimizeTrayPop(ITraypopModel model) {
		// Only legacy mode acts; in list mode the call does nothing. A model that is not a
		// TraypopModel is rejected and the exception logged.
		try {

			if (use_legacy_traypop) {
				if (!(model instanceof TraypopModel)) throw new IllegalArgumentException("Wrong type traypop model");

				ITraypopView window = getViewByModel(model);
				// A shown dialog is converted: an iconified TraypopFrame for the same model joins
				// the taskbar list, then removeTraypop closes the dialog. Because getViewByModel
				// searches dialogs before frames, removeTraypop finds the dialog and not the new
				// frame.
				if ((window!=null)&&(window instanceof TraypopDialog)) {
					// At 100 taskbar frames the oldest, at index 0, is disposed and dropped first,
					// so the vector never grows past MAX_TASK_ITEMS.
					if (taskpopups.size()>=MAX_TASK_ITEMS) {
						((TraypopFrame)taskpopups.get(0)).dispose();
						taskpopups.remove(taskpopups.get(0));
					}
					TraypopFrame frame = new TraypopFrame((TraypopModel)model);
					taskpopups.add(frame);
					frame.setState(JFrame.ICONIFIED);
					frame.setVisible(true);

					removeTraypop(model);
				} else if (window!=null) {
					((TraypopFrame)window).setVisible(true);
					((TraypopFrame)window).setState(JFrame.ICONIFIED);
				}
			}
		}
		catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/* (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#getTraypop(java.lang.Object)
	 */
	public ITraypopModel getTraypop(Object entry) {


		// List mode delegates to traypopList. Legacy mode checks shown dialogs before taskbar
		// frames and returns the first hit, so when both hold the same entry the dialog's model
		// wins.
		if (!use_legacy_traypop) {
			return(traypopList.getTraypop(entry));
		}

		for(int i=0;i<traypopups.size();i++) {
			// if entry is class
			if (entry instanceof Class) {
				// A Class argument matches a model of exactly that class by canonical name, which
				// lets single popups such as the missed-call or schedule popup be found without an
				// entry.
				Class<?> cls = (Class<?>)entry;
				if (traypopups.get(i).getModel().getClass().getCanonicalName().equals(cls.getCanonicalName())) {
					return(traypopups.get(i).getModel());
				}
			}
			// otherwise check content
			else {
				// Any other argument matches a model whose entry is the same object or equals it;
				// models with a null entry never match.
				if (
						((traypopups.get(i).getModel().getEntry()!=null)&&(traypopups.get(i).getModel().getEntry()==entry))
						||((traypopups!=null)&&(traypopups.get(i)!=null)&&(traypopups.get(i).getModel()!=null)&&
								(traypopups.get(i).getModel().getEntry()!=null)&&(traypopups.get(i).getModel().getEntry().equals(entry)))
				) {
					return(traypopups.get(i).getModel());
				}
			}
		}
		for(int i=0;i<taskpopups.size();i++) {
			// if entry is class
			if (entry instanceof Class) {
				Class<?> cls = (Class<?>)entry;
				if (taskpopups.get(i).getModel().getClass().getCanonicalName().equals(cls.getCanonicalName())) {
					return(taskpopups.get(i).getModel());
				}
			}
			else {
				if ((taskpopups.get(i).getModel().getEntry()!=null)&&(taskpopups.get(i).getModel().getEntry()==entry)) {
					return(taskpopups.get(i).getModel());
				}
				else if ((taskpopups.get(i).getModel().getEntry()!=null)&&(taskpopups.get(i).getModel().getEntry().equals(entry)))
					return (taskpopups.get(i).getModel());
			}
		}

		// No match in either vector returns null, which the show methods treat as a cue to create
		// a new popup.
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "getTraypop","getTraypop return null");
		return(null);
	}

	/**
	 * Variant of getTraypop that matches entries by identity only, never by equals. addTraypop
	 * uses it to tell whether a different model object already holds the very same entry object.
	 */
	public ITraypopModel getTraypopInternal(Object entry) {

		Controller.getInstance().getLogger().LogStandard(this.getClass(), "getTraypop","getTraypop size:"+traypopups.size());

		if (!use_legacy_traypop) {
			return(traypopList.getTraypop(entry));
		}

		for(int i=0;i<traypopups.size();i++) {
			// if entry is class
			if (entry instanceof Class) {
				Class<?> cls = (Class<?>)entry;
				if (traypopups.get(i).getModel().getClass().getCanonicalName().equals(cls.getCanonicalName())) {
					return(traypopups.get(i).getModel());
				}
			}
			else {
				if ((traypopups.get(i).getModel().getEntry()!=null)&&(traypopups.get(i).getModel().getEntry()==entry)) {
					return(traypopups.get(i).getModel());
				}
			}
		}
		for(int i=0;i<taskpopups.size();i++) {
			// if entry is class
			if (entry instanceof Class) {
				Class<?> cls = (Class<?>)entry;
				if (taskpopups.get(i).getModel().getClass().getCanonicalName().equals(cls.getCanonicalName())) {
					return(taskpopups.get(i).getModel());
				}
			}
			else {
				if ((taskpopups.get(i).getModel().getEntry()!=null)&&(taskpopups.get(i).getModel().getEntry()==entry)) {
					return(taskpopups.get(i).getModel());
				}
			}
		}

		Controller.getInstance().getLogger().LogStandard(this.getClass(), "getTraypop","getTraypop return null");
		return(null);
	}

	/**
	 * Returns window associated with trypop model.
	 * @param newModel
	 * @return
	 */
	private ITraypopView getViewByModel(ITraypopModel newModel) {

		// Matches by model identity, dialogs first, then taskbar frames; returns null when the
		// model has no legacy view, as for every list-mode model.
		for (int i=0;i<traypopups.size();i++)
			if ((traypopups.get(i).getModel()!=null)&&(traypopups.get(i).getModel()==newModel))
				return(traypopups.get(i));

		for (int i=0;i<taskpopups.size();i++)
			if ((taskpopups.get(i).getModel()!=null)&&(taskpopups.get(i).getModel()==newModel))
				return(taskpopups.get(i));

		return(null);
	}

	/**
	 * Synchronized with updateTraypop and removeTraypop. Steps in order: bring the main window
	 * forward if the kind's focus setting asks for it, open the voicemail or fax view, place the
	 * model in the list or in a new dialog according to per-kind settings, then attach the entry's
	 * contact. Any exception is logged, so an unsuitable model is simply not shown.
	 */
	private synchronized void addTraypop(ITraypopModel newModel) {
		try {

			Controller.getInstance().getLogger().LogStandard(this.getClass(), "addTraypop",newModel.getClass().getCanonicalName());

			// Next, settings 104, 105 and 121, each compared to "1", apply to call, voicemail and
			// fax models respectively in both modes; when the one for this model's kind is set the
			// main window is brought to the front.
			int userID=(int)Controller.getInstance().getUserManager().getLocalUser().getUserID();

			// check settings for showing first popup
			if(		((Controller.getInstance().getUserManager().getUserSettings()!=null) && 
					( ((newModel instanceof CallTrayPopModel) && (Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(104).equals("1")))||
							( (newModel instanceof VoiceMailTraypopModel) && (Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(105).equals("1")))||
							( (newModel instanceof FaxTrayPopModel) && (Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(121).equals("1")))||
							((newModel instanceof NewCallTraypopModel) && (Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(104).equals("1")))||
							( (newModel instanceof NewVoiceMailTraypopModel) && (Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(105).equals("1")))||
							( (newModel instanceof NewFaxTraypopModel) && (Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(121).equals("1")))
					)
			   )
			) {

				javax.swing.JFrame mw = Application.getInstance().getMainWindow();

				// isPreviousTray records whether the mini window sat in the system tray, before it
				// is taken out of the tray below.
				if(mw instanceof MiniMainWindow){
					MiniMainWindow mmw = (MiniMainWindow ) mw;
					if(mmw.isInSystemTray()){
						isPreviousTray = true;
					}else{
						isPreviousTray = false;
					}
				}else {
					isPreviousTray = false;
				}

				Controller.getInstance().getLogger().LogStandard(this.getClass(), "addTrayPop",
						"isPreviousMin:"+isPreviousMin+",isPreviousTray:"+isPreviousTray
				);

				// A minimized main window is restored to normal first when isPreviousMin is set;
				// removeTraypop iconifies it again after each removal.
				if(isPreviousMin){
					mw.setState(JFrame.NORMAL);
					mw.setExtendedState(JFrame.NORMAL);
				}

				mw.toFront();

				// The mini window is taken out of the system tray so it is shown like a normal
				// window.
				if(mw instanceof MiniMainWindow){
					MiniMainWindow miniMw = (MiniMainWindow ) mw;
					miniMw.removeFromSystemTray() ;
				}
			}

			// if a voicemail arrives, auto open inbox
			if( ((newModel instanceof VoiceMailTraypopModel)||(newModel instanceof NewVoiceMailTraypopModel)) && 
					(Controller.getInstance().getUserManager().getUserSettings().getUserData(105).equals("1"))){
				// These use the same settings 105 and 121 as the focus check above, so when a
				// kind's focus setting is on, its voicemail or new-fax view also opens in the main
				// window.
				Application.getInstance().getMainWindow().showVoiceMail();
			}

			// if a new fax arrives, auto open new fax
			if( ((newModel instanceof FaxTrayPopModel)||(newModel instanceof NewFaxTraypopModel)) && 
					(Controller.getInstance().getUserManager().getUserSettings().getUserData(121).equals("1"))){
				Application.getInstance().getMainWindow().showNewFax();
			}

			// List mode requires a NewTraypopModel. Only one list item is active at a time; the
			// new item becomes active when its priority is at least that of the current active
			// one.
			if (!use_legacy_traypop) {

				if (!(newModel instanceof NewTraypopModel)) 
					throw new IllegalArgumentException("Wrong type traypop model,newtraypop:"+use_legacy_traypop+", model:"+newModel.getClass());

				NewTraypopModel currentActive = traypopList.getCurrentActiveTraypop();

				NewTraypopModel tModel = (NewTraypopModel) newModel;

				int newMode = 0;

				if (currentActive!=null) {
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "addTraypop","currentActive:"+currentActive.getClass().getCanonicalName());
					// Equal priority also takes over, e.g. two items of priority 5: the newer
					// becomes active and the older is set to mode 0 and redrawn as passive.
					if (tModel.getPriority() >= currentActive.getPriority() ) {
						currentActive.setMode(0);
						traypopList.updateRenderer(currentActive); // old one showed passive


						// Under systemType 9 the new item reuses the last active mode, with 0
						// mapped to 1; otherwise the active mode is 1. Example: a last active mode
						// of 2 gives 2, one of 0 gives 1.
						if (Controller.systemType == 9) {
							// must previous active
							newMode = NewTraypopModel.getLastActiveMode() == 0?1:NewTraypopModel.getLastActiveMode();
						}
						else {
							newMode = 1;
						}
					}
					else{
						// A lower priority item is added passive in mode 0 and the current active
						// item keeps its mode.
						newMode = 0;
					}
				}
				else {
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "addTraypop","currentActive:null");
					// must previous active
					if (Controller.systemType == 9) {
						newMode = NewTraypopModel.getLastActiveMode() == 0?1:NewTraypopModel.getLastActiveMode();
					}
					else {
						newMode = 1;
					}
				}
				
				
				if (newModel instanceof NewCallTraypopModel) {
					// An upcoming video call offer under systemType 9 overrides the chosen mode
					// with 2, even when the item would otherwise be passive.
					if (Controller.systemType == 9 &&
						Application.getInstance().getSIPManager() != null &&
						Application.getInstance().getSIPManager().getSua() != null) {
						
						if (Application.getInstance().getSIPManager().getSua().isNextCallOfferVideo()) {
							newMode = 2; // show small window for video window size
							
						}
					}

					// show icon when incoming call
					if (
							(Controller.getInstance().getUserManager().getUserSettings().getUserData(107).equals("1")) && 
							(!((CallEntry) tModel.getEntry()).isOutboundCall() )
					) {
						// Settings 107 and 109 gate inbound and outbound calls separately. When
						// the setting for the call's direction is not "1" the model is never
						// added, yet its mode is still set and rendered below, and showCallTraypop
						// then finds no model and disposes it.
						traypopList.addTraypop(tModel);
					}

					// show icon when outgoing call
					if (
							(Controller.getInstance().getUserManager().getUserSettings().getUserData(109).equals("1")) && 
							(((CallEntry) tModel.getEntry()).isOutboundCall() )
					) {
						traypopList.addTraypop(tModel);
					}
				}
				else if (newModel instanceof NewVoiceMailTraypopModel) {
					// show first vmtraypop
					if (
							(Controller.getInstance().getUserManager().getUserSettings().getUserData(111).equals("1")) 
					) {
						// Setting 111 gates voicemail items, and a voicemail already present in
						// the list is not added a second time.
						if (getTraypop(tModel.getEntry()) == null)
							traypopList.addTraypop(tModel);
					}
				}
				else if (newModel instanceof NewFaxTraypopModel) {
					// show first fax traypop
					if (
							(Controller.getInstance().getUserManager().getUserSettings().getUserData(122).equals("1")) 
					) {
						// Setting 122 gates fax items the same way, again skipping a fax already
						// present.
						if (getTraypop(tModel.getEntry()) == null)
							traypopList.addTraypop(tModel);
					}
				}
				else {
					// All other kinds are added with no setting check.
					traypopList.addTraypop(tModel);
				}


				// set show type to last point
				tModel.setMode(newMode);

				// update renderer to show
				traypopList.updateRenderer(tModel);
			}
			else {

				// Legacy mode requires a TraypopModel.
				if (!(newModel instanceof TraypopModel)) 
					throw new IllegalArgumentException("Wrong type traypop model,newtraypop:"+use_legacy_traypop+", model:"+newModel.getClass());

				// With four dialogs shown one is moved to the taskbar first: getUnusefulWindow
				// picks it, a new iconified, focusable frame takes its model, and removeTraypop
				// closes its dialog and shifts the rest down. That keeps the dialog count below
				// MAX_POPUPS for the position computed next.
				if(traypopups.size()>=MAX_POPUPS) {
					if (taskpopups.size()>=MAX_TASK_ITEMS) {
						((TraypopFrame)taskpopups.get(0)).dispose();
						taskpopups.remove(taskpopups.get(0));
					}

					// find useless window, or ,minimize first one
					int unusedIndex = getUnusefulWindow();

					ITraypopModel model = traypopups.get(unusedIndex).getModel();

					TraypopFrame frame = new TraypopFrame((TraypopModel)model);
					taskpopups.add(frame);
					frame.setState(JFrame.ICONIFIED);
					frame.setVisible(true);
					frame.setFocusable(true);
					frame.setFocusableWindowState(true);
					frame.requestFocus();
					removeTraypop(model);
				}

				javax.swing.JFrame mainFrame = Application.getInstance().getMainWindow();
				
						
					// Placement uses the main window's screen: x puts the dialog flush against the
					// right edge and y stacks it 160 pixels above the current dialogs and the
					// bottom inset. Example: a 1920x1080 screen at 0,0 with a 40 pixel bottom
					// inset and two dialogs gives y = 1080 - 40 - 3*160 = 560.
					Toolkit toolkit = mainFrame.getToolkit();

					GraphicsConfiguration gc = mainFrame.getGraphicsConfiguration();
					Rectangle gcBounds = gc.getBounds();
					Insets gcInsets = toolkit.getScreenInsets(gc);

					int size= traypopups.size();

					int x = (int)(gcBounds.x+gcBounds.getWidth()-TraypopModel.POP_WIDTH);
					int y = (int)(gcBounds.y+gcBounds.getHeight()-gcInsets.bottom-(size+1)*160);
        
				// The dialog is created and placed for every kind, but it is tracked in traypopups
				// and shown only when the kind's settings allow it.
				TraypopDialog window = new TraypopDialog((TraypopModel)newModel);
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "addTraypop",
						"Showing "+
						newModel.getClass().getCanonicalName()+
						" @ "+x+","+y+","+TraypopModel.POP_WIDTH+","+160
				);


				window.setBounds(x,y, TraypopModel.POP_WIDTH, 160);

				if (newModel instanceof CallTrayPopModel) {
					// Setting 107 covers inbound calls: with 104 also set the dialog requests
					// focus, and its focusable window state is cleared afterwards. The dialog is
					// tracked and shown only if the call is inbound.
					if(Controller.getInstance().getUserManager().getUserSettings().getUserData(107).equals("1")){ // inbound call

						if(Controller.getInstance().getUserManager().getUserSettings().getUserData(104).equals("1")){
							window.setFocusable(true);
							window.setFocusableWindowState(true);
							window.requestFocus();
						}
						
						window.setFocusableWindowState(false);

						if(! ((CallEntry) newModel.getEntry()).isOutboundCall() ){
							traypopups.add(window);
							window.setVisible(true);
						}
					}

					// Setting 109 covers outbound calls in the same way, but the focusable state
					// is left as set. If neither 107 nor 109 applies to the call's direction the
					// dialog is never shown or tracked.
					if(Controller.getInstance().getUserManager().getUserSettings().getUserData(109).equals("1")){ // outbound call


						if(Controller.getInstance().getUserManager().getUserSettings().getUserData(104).equals("1")){
							window.setFocusable(true);
							window.setFocusableWindowState(true);
							window.requestFocus();
						}


						if(((CallEntry) newModel.getEntry()).isOutboundCall()){
							traypopups.add(window);
							window.setVisible(true);
						}
					}

					// The call model refreshes its data whether or not its dialog was shown.
					newModel.updateData();
				}
				else if (newModel instanceof VoiceMailTraypopModel) {
					// Setting 111 gates voicemail dialogs and a dialog for an entry that already
					// has a popup is skipped; setting 105 additionally gives the new dialog focus.
					if(Controller.getInstance().getUserManager().getUserSettings().getUserData(111).equals("1")){ // voicemail

						if (getTraypop(newModel.getEntry()) == null) {

							traypopups.add(window);

							if(Controller.getInstance().getUserManager().getUserSettings().getUserData(105).equals("1")){

								window.setFocusable(true);
								window.setFocusableWindowState(true);
								window.requestFocus();
							}

							window.setVisible(true);
						}
					}
				}
				else if (newModel instanceof FaxTrayPopModel) {
					// Setting 122 gates fax dialogs the same way, with setting 121 deciding focus.
					if(Controller.getInstance().getUserManager().getUserSettings().getUserData(122).equals("1")){ // fax

						if (getTraypop(newModel.getEntry()) == null) {

							traypopups.add(window);

							if(Controller.getInstance().getUserManager().getUserSettings().getUserData(121).equals("1")){

								window.setFocusable(true);
								window.setFocusableWindowState(true);
								window.requestFocus();
							}

							window.setVisible(true);
						}
					}
				}
				else {

					// Every other kind is tracked, focused and shown without a setting check.
					traypopups.add(window);
					window.setFocusable(true);
					window.setFocusableWindowState(true);
					window.requestFocus();
					window.setVisible(true);
				}

			}
			
			// Contact linking runs in both modes. If getTraypopInternal finds a different model
			// already holding this exact entry object, the new model gets no contact and the
			// method returns early.
			Object entry = newModel.getEntry();
			if (entry != null) {
				ITraypopModel registered = getTraypopInternal(entry);
				if (registered!=null && registered!=newModel) {
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "addTraypop finish",newModel.getClass().getCanonicalName());
					return;
				}
				// Call, voicemail and fax entries each carry their own associated contact; a null
				// contact leaves the model's contact unchanged.
				if (entry instanceof CallEntry) {
					CallEntry call = (CallEntry)entry;
					if (call.getAssociatedContact() != null)
						newModel.setContact(call.getAssociatedContact());
				}
				if (entry instanceof VoiceMailEntry) {
					VoiceMailEntry vm = (VoiceMailEntry)entry;
					if (vm.getAssociatedContact() != null)
						newModel.setContact(vm.getAssociatedContact());
				}
				if (entry instanceof FaxEntry) {
					FaxEntry fax = (FaxEntry)entry;
					if (fax.get_fax_associated_contact() != null)
						newModel.setContact(fax.get_fax_associated_contact());
				}
			}
		}
		catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "addTraypop finish",newModel.getClass().getCanonicalName());
	} // end addTraypop

	/**
	 * Picks the shown dialog to move to the taskbar when four are open, by falling preference: a
	 * presence change dialog, then a call dialog whose call state is 3, then any non-call dialog,
	 * else index 0. Example: [call, call in state 3, voicemail, call] gives 1 and [call,
	 * voicemail, presence, call] gives 2, so other call dialogs are moved last.
	 */
	private int getUnusefulWindow() {

		// presence change
		for (int i=0;i<traypopups.size();i++) {
			if (traypopups.get(i).getModel() instanceof PresenceChangeTraypopModel)
				return (i);
		}

		// call window with call state 3
		for (int i=0;i<traypopups.size();i++) {
			if (traypopups.get(i).getModel() instanceof CallTrayPopModel) {
				CallTrayPopModel callTraypopModel = (CallTrayPopModel) traypopups.get(i).getModel();
				if ((callTraypopModel.getEntry()!=null)&&(callTraypopModel.getEntry().getCallState() == 3))
					return (i);
			}
		}

		// any non-call window
		for (int i=0;i<traypopups.size();i++) {
			if (!(traypopups.get(i).getModel() instanceof CallTrayPopModel))
				return (i);
		}

		return 0; // otherwise the first window
	}


	/**
	 * Acts only when the main window is a MyPortalMainWindow. An existing overview, list kind
	 * looked up first and legacy second, is refreshed, or removed once the open call, new
	 * voicemail and new fax counts are all zero or less; those counts are read again from the
	 * backend rather than taken from the parameters.
	 */
	public void doOverView(int newVM, int newFax, int openCalls) {
		if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
			try {
				ITraypopModel[] models = getTraypops(NewOverViewTraypopModel.class);
				if (models.length == 0)
					models = getTraypops(OverViewTraypopModel.class);
				if (models.length != 0) {
					int numCalls = Controller.getInstance().getCallHistoryManager().getOpenCallCount();
					int numVm = Controller.getInstance().getVoiceMailManager().getVmNum((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),true)[3];
					int numFax = Controller.getInstance().getFaxManager().getFaxCount()[0];
					if (numVm <= 0 && numFax <= 0 && numCalls <= 0) {
						removeTraypop(models[0]);
					} else {
						updateTraypop(models[0]);
					}
				} else {
					// Without an overview, the static OverViewShown flag allows one creation
					// attempt; it is set before setting 123 is checked, so later calls skip this
					// branch even when that attempt added nothing.
					if (!NewOverViewTraypopModel.OverViewShown) {
						NewOverViewTraypopModel.OverViewShown = true;

						int userID = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();

						if(Controller.getInstance().getUserManager().getUserSettings().getUserData(123) != null){
							if(Controller.getInstance().getUserManager().getUserSettings().getUserData(123).equals("1")){

								ITraypopModel model = null;

								// Only the legacy model receives the passed counts; the list model
								// is built from the list alone.
								if (!use_legacy_traypop) {
									model = new NewOverViewTraypopModel(this.traypopList);
								}
								else {
									model = new OverViewTraypopModel();
									((OverViewTraypopModel)model).setNums(newVM,newFax,openCalls);
								}

								addTraypop(model);
							}
						}
					}
				}
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}

	/* (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#getPopupFrameCount()
	 */
	public int getPopupFrameCount() {
		// Counts iconified taskbar frames only, not shown dialogs; only legacy code paths add to
		// that vector.
		return (taskpopups.size());
	}

	/* (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#showScheduleCallSummary()
	 */
	public void showScheduleCallSummary() {
		// List mode has no summary popup, so the call has no effect there.
		if (use_legacy_traypop) {
			ScheduleCallSummaryTraypopModel model = new ScheduleCallSummaryTraypopModel();
			addTraypop(model);
		}

	}

	/* (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#showAutoupdateTraypop()
	 */
	public void showAutoupdateTraypop() {

		// Looks for either kind of update popup so that at most one exists; a found one is
		// refreshed, otherwise one of the current mode's kind is added.
		ITraypopModel model = getTraypop(AutoUpdatePopModel.class);

		if (model == null)
			model = getTraypop(NewAutoUpdatePopModel.class);

		if (model == null) {
			if (!use_legacy_traypop) {
				model = new NewAutoUpdatePopModel(traypopList);
			} else {
				model = new AutoUpdatePopModel();
			}
			addTraypop(model);
		} else {
			updateTraypop(model);
		}
	}


	/* (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#removeAutoupdateTraypop()
	 */
	public void removeAutoupdateTraypop() {

		// Removes every update popup of the current mode's class; a popup of the other mode's
		// class is not touched.
		if (!use_legacy_traypop) {
			ITraypopModel[] models = getTraypops(NewAutoUpdatePopModel.class);
			if (models.length > 0) {
				for (int i=0;i<models.length;i++)
					removeTraypop(models[i]);
			}
		}
		else {

			ITraypopModel[] models = getTraypops(AutoUpdatePopModel.class);
			if (models.length > 0) {
				for (int i=0;i<models.length;i++)
					removeTraypop(models[i]);
			}
		}

	}


	@SuppressWarnings("deprecation")
	public void showDesktopDial(String text) {
		// The lookup names the legacy dial class in both modes; a match receives the new text
		// through updateData instead of a second dial starting.
		ITraypopModel[] models = getTraypops(DesktopDialPopModel.class);
		if (models.length == 0) {
			// Setting 160 holds the delay in seconds, e.g. "5" gives 5000 ms; a missing or
			// non-numeric value keeps the 3000 ms default and the exception is logged.
			int dialTimeout = 3000;
			try {
				dialTimeout = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(160)) * 1000;
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
			// A zero delay dials at once through the call manager with no popup; any other delay
			// is handed to the new popup model.
			if (dialTimeout == 0) {
				Controller.getInstance().getCallManager().makeCall(text,true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
			} else {
				ITraypopModel model = null;

				if (!use_legacy_traypop)
					model = new NewDesktopDialPopModel(this.traypopList, text, dialTimeout);
				else
					model = new DesktopDialPopModel(text, dialTimeout);
				addTraypop(model);
			}
		} else {
			models[0].updateData(text);
		}
	}


	// force show call traypop
	public void forceShowCallTraypop(CallEntry call) {
		// Shows a call popup without the direction and focus settings that addTraypop applies;
		// recreateAll calls it for each current call. An existing popup is brought back: a taskbar
		// frame is restored to normal, otherwise the list is shown and the dummy frame hidden.
		try {
			ITraypopModel newModel = getTraypop(call);

			if (newModel != null) {

				if (newModel.getView() instanceof TraypopFrame) {
					TraypopFrame frame = (TraypopFrame) newModel.getView();
					frame.setState(JFrame.NORMAL);
				} else {
					if (!this.traypopList.isVisible()) {
						this.traypopList.setVisible(true);
						this.dummyFrame.setVisible(false);
					}
				}

				return;
			}

			if (!use_legacy_traypop) {
				newModel = new NewCallTraypopModel(this.traypopList, call);
			} else {
				newModel = new CallTrayPopModel(call);
			}

			Controller.getInstance().getLogger().LogStandard(this.getClass(), "addTraypop",newModel.getClass().getCanonicalName());

			int userID=(int)Controller.getInstance().getUserManager().getLocalUser().getUserID();

			if (!use_legacy_traypop) {

				if (!(newModel instanceof NewTraypopModel)) 
					throw new IllegalArgumentException("Wrong type traypop model,newtraypop:"+use_legacy_traypop+", model:"+newModel.getClass());

				NewTraypopModel currentActive = traypopList.getCurrentActiveTraypop();
				NewTraypopModel tModel = (NewTraypopModel) newModel;

				// The list priority rule differs from addTraypop: a new call at least as important
				// takes over the active item's current mode, and that item drops to 0 and is
				// refreshed through updateTraypop; a less important call starts at 0, and with no
				// active item the last active mode is reused as is, even 0.
				if (currentActive!=null) {

					if (tModel.getPriority() >= currentActive.getPriority() ) {

						tModel.setMode(currentActive.getMode());
						currentActive.setMode(0);
						updateTraypop(currentActive); // old one showed passive
					}
					else{
						tModel.setMode(0);
					}
				} else {

					tModel.setMode(NewTraypopModel.getLastActiveMode());
				}

				// The mode is set before adding, and unlike addTraypop no contact is attached and
				// no explicit renderer refresh follows.
				this.traypopList.addTraypop(tModel);
			}
			else {

				if (!(newModel instanceof TraypopModel)) 
					throw new IllegalArgumentException("Wrong type traypop model,newtraypop:"+use_legacy_traypop+", model:"+newModel.getClass());

				// Legacy mode repeats the capacity and placement steps of addTraypop, then tracks,
				// focuses and shows the dialog for any call direction.
				if (traypopups.size()>=MAX_POPUPS) {
					if (taskpopups.size()>=MAX_TASK_ITEMS) {
						((TraypopFrame)taskpopups.get(0)).dispose();
						taskpopups.remove(taskpopups.get(0));
					}

					// find useless window, or ,minimize first one
					int unusedIndex = getUnusefulWindow();

					ITraypopModel model = traypopups.get(unusedIndex).getModel();

					TraypopFrame frame = new TraypopFrame((TraypopModel)model);
					taskpopups.add(frame);
					frame.setState(JFrame.ICONIFIED);
					frame.setVisible(true);
					frame.setFocusable(true);
					frame.setFocusableWindowState(true);
					frame.requestFocus();
					removeTraypop(model);
				}

				javax.swing.JFrame mainFrame = Application.getInstance().getMainWindow();

					Toolkit toolkit = mainFrame.getToolkit();

					GraphicsConfiguration gc = mainFrame.getGraphicsConfiguration();
					Rectangle gcBounds = gc.getBounds();
					Insets gcInsets = toolkit.getScreenInsets(gc);

					int size= traypopups.size();

					int x = (int)(gcBounds.x+gcBounds.getWidth()-TraypopModel.POP_WIDTH);
					int y = (int)(gcBounds.y+gcBounds.getHeight()-gcInsets.bottom-(size+1)*160);
        
				TraypopDialog window = new TraypopDialog((TraypopModel)newModel);
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "addTraypop",
						"Showing "+
						newModel.getClass().getCanonicalName()+
						" @ "+x+","+y+","+TraypopModel.POP_WIDTH+","+160
				);


				window.setBounds(x,y, TraypopModel.POP_WIDTH, 160);
				traypopups.add(window);
				window.setFocusable(true);
				window.setFocusableWindowState(true);
				window.requestFocus();
				window.setVisible(true);
			}
		}
		catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}

	}

	/* (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#showCallTraypop(evralio.vsl.backend.callmanager.CallEntry)
	 */
	public void showCallTraypop(CallEntry call) {

		// Updates an existing popup for the call, or builds one of the current mode's kind.
		ITraypopModel model = getTraypop(call);

		if (model == null) {
			if (!use_legacy_traypop) {
				model = new NewCallTraypopModel(this.traypopList, call);
			} else {

				model = new CallTrayPopModel(call);
			}
			addTraypop(model); // will auto close if call is not open
			// addTraypop may not register the model, for instance when the setting for the call's
			// direction is off; the second lookup then finds nothing and the unregistered model is
			// disposed.
			if (getTraypop(call)==null) model.dispose(); 
		} else {
			updateTraypop(model);
		}
	}

	/* (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#removeCallTraypop(evralio.vsl.backend.callmanager.CallEntry)
	 */
	public void removeCallTraypop(CallEntry call) {
		// Finds the popup by the call's identity or equals and closes it; nothing happens when
		// none exists.
		ITraypopModel model = getTraypop(call);
		if (model != null) removeTraypop(model);
	}

	/* (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#showFaxTraypop(evralio.vsl.backend.fax.FaxEntry)
	 */
	public void showFaxTraypop(FaxEntry entry) {
		// Same find, update or create pattern keyed by the fax entry; whether a new popup shows
		// still depends on addTraypop's fax settings.
		ITraypopModel model = getTraypop(entry);
		if (model == null) {
			if (!use_legacy_traypop) {
				model = new NewFaxTraypopModel(this.traypopList, entry);
			} else {
				model = new FaxTrayPopModel(entry);
			}
			addTraypop(model);
		} else {
			updateTraypop(model);
		}				
	}

	public void showSpoolJobTraypop(SpoolJob entry) {

		// Keyed by the spool job; spool models reach addTraypop's unconditional branch in both
		// modes, so a new one is always added.
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "showSpoolJobTraypop","id,"+entry.get_jobID());
		ITraypopModel model = getTraypop(entry);

		if (model == null) {
			if (!use_legacy_traypop)
				model = new NewSpoolJobTraypopModel(this.traypopList, entry);
			else
				model = new SpoolJobTraypopModel(entry);
			addTraypop(model);
		} else {
			updateTraypop(model);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#showVMTraypop(evralio.vsl.backend.voicemail.VoiceMailEntry)
	 */
	public void showVMTraypop(VoiceMailEntry entry) {

		// Updates the popup holding this voicemail, or adds a new one of the current mode's kind,
		// logging which path was taken.
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "showVMTraypop","showVMTraypop started,"+entry.getVMID());

		ITraypopModel model = getTraypop(entry);
		if (model == null) {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "showVMTraypop","not found , add new");

			if (!use_legacy_traypop)
				model = new NewVoiceMailTraypopModel(this.traypopList, entry);
			else {
				model = new VoiceMailTraypopModel(entry);
			}

			addTraypop(model);
		} else {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "showVMTraypop","found, update");
			updateTraypop(model);
		}
	}

	public void showPlayVM(VoiceMailEntry entry) {
		// Makes sure a model exists for the voicemail, then sends it "PLAY"; the message goes to
		// the model object even if addTraypop did not show it.
		ITraypopModel model = getTraypop(entry);
		if (model == null) {
			if (!use_legacy_traypop) {
				model = new NewVoiceMailTraypopModel(this.traypopList, entry);
				addTraypop(model);
				sendMessage(model, "PLAY");
			}
			else {
				model = new VoiceMailTraypopModel(entry);
				addTraypop(model);
				sendMessage(model, "PLAY");
			}

		} else {
			sendMessage(model, "PLAY");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#removeVMTraypop(evralio.vsl.backend.voicemail.VoiceMailEntry)
	 */
	public void removeVMTraypop(VoiceMailEntry entry) {
		// Closes the popup for this voicemail, if one exists.
		ITraypopModel model = getTraypop(entry);
		if (model != null) removeTraypop(model);
	}

	public void showMissCallTraypop() {

		// Looked up by class, since the missed-call popup is a single popup whose entry is a count
		// rather than a call.
		ITraypopModel model = getTraypop(MissCallPopModel.class);

		if (model == null) {
			model = getTraypop(NewMissCallPopModel.class);
		}

		if (model == null) {
			// The new model's entry is an Integer count; it is added only when that count is above
			// zero, e.g. 0 missed calls leaves nothing shown.
			boolean needShow = false;
			if (!use_legacy_traypop) {
				NewMissCallPopModel t = new NewMissCallPopModel(traypopList);
				if (((Integer)t.getEntry()).intValue() > 0) needShow = true;
				model = t;
			}
			else {
				MissCallPopModel t = new MissCallPopModel();
				if (((Integer)t.getEntry()).intValue() > 0) needShow = true;
				model = t;
			}
			if (needShow) {
				addTraypop(model);
			}
		} else {
			updateTraypop(model);
		}
	}

	public void showScheduleCallTraypop(ScheduleCallItem item) {

		// One schedule call popup is reused for every item: an existing one receives the new item
		// through updateTraypop(model, item).
		ITraypopModel model = getTraypop(ScheduleCallTraypopModel.class);

		if (model == null) {
			model = getTraypop(NewScheduleCallTraypopModel.class);
		}

		if (model == null) {

			if (!use_legacy_traypop) {
				model = new NewScheduleCallTraypopModel(this.traypopList, item);
			} else {
				model = new ScheduleCallTraypopModel(item);
			}
			addTraypop(model);
		} else {
			updateTraypop(model,item);
		}
	}

	public void dialScheduleCall() {

		// Legacy only: sends "DIAL" to the first legacy schedule popup, if there is one.
		if (use_legacy_traypop) {
			ITraypopModel[] models = getTraypops(ScheduleCallTraypopModel.class);
			if (models.length > 0) sendMessage(models[0], "DIAL");
		}
	}

	public void showPresenceChangeTraypop() {
		try {
			// A single presence popup of either kind is kept; an existing one is updated with the
			// local user's current presence.
			ITraypopModel[] models = getTraypops(NewPresenceChangeTraypopModel.class);

			if (models.length == 0)
				models = getTraypops(PresenceChangeTraypopModel.class);

			if (models.length == 0) {

				ITraypopModel model = null;
				if (!use_legacy_traypop) {
					model = new NewPresenceChangeTraypopModel(traypopList);
				} else {
					model = new PresenceChangeTraypopModel();
				}
				addTraypop(model);
			} else {
				updateTraypop(models[0], Controller.getInstance().getUserManager().getLocalUser().getUserPresence());
			}
		}
		catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}

	}

	public void showCallAvailabiltyTraypop(UserItem user,boolean available) {

		// A single availability popup of either kind is kept; an existing one is updated with the
		// new user.
		ITraypopModel[] models = getTraypops(NewCallAvailabiltyTraypopModel.class);

		if (models.length == 0)
			models = getTraypops(CallAvailabiltyTraypopModel.class);

		if (models.length == 0) {
			ITraypopModel model = null;
			if (!use_legacy_traypop) {
				model = new NewCallAvailabiltyTraypopModel(traypopList, user);
			} else {
				model = new CallAvailabiltyTraypopModel(user);
			}
			addTraypop(model);
		} else {
			updateTraypop(models[0], user);
		}
	}

	public void removeCallAvailabiltyTraypop(UserItem ui) {
		// Finds the popup whose entry is this user, by identity or equals, and closes it.
		ITraypopModel model = getTraypop(ui);
		if (model != null) removeTraypop(model);
	}

	// recreate all popups
	public void recreateAll(boolean use_legacy_traypop) {

		// Rebuilds popups after a mode switch. The parameter hides the static flag, hence the
		// class-qualified TraypopManager.use_legacy_traypop for the old mode. Models are gathered
		// from the old mode's containers before removeAll disposes them, and the flag changes only
		// after that.
		Vector<ITraypopModel> models = new Vector<ITraypopModel>();

		if (TraypopManager.use_legacy_traypop) {

			for (int i=0;i<traypopups.size();i++) {
				models.add(traypopups.get(i).getModel());
			}

			for (int i=0;i<taskpopups.size();i++) {
				models.add(taskpopups.get(i).getModel());
			}
		}
		else {

			// List mode takes the items from the list's model.
			models = traypopList.getModel().getItems();
		}

		removeAll();

		// overview panel handle
		TraypopManager.use_legacy_traypop = use_legacy_traypop;
		// Only overview and presence popups are rebuilt from the old models; other kinds are
		// dropped, and call popups are rebuilt afterwards from the call manager.
		for (int i=0;i<models.size();i++) {

			if (
					(models.get(i) instanceof OverViewTraypopModel) ||
					(models.get(i) instanceof NewOverViewTraypopModel)
			) {

				// An overview is asked for again only while at least one open call, new voicemail
				// or new fax remains; the request goes through the main window's manager.
				int openCall = Controller.getInstance().getCallHistoryManager().getOpenCallCount();
				int newVm = Controller.getInstance().getVoiceMailManager().getVmNum((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),true)[3];
				int newFax = Controller.getInstance().getFaxManager().getFaxCount()[0];

				if ((openCall>0)||(newVm>0)||(newFax>0)) {
					Application.getInstance().getMainWindow().getTrayPopManager().doOverView(newVm,newFax,openCall);
				}

			}

			// Each presence popup is replaced by one of the other mode's kind.
			if (models.get(i) instanceof PresenceChangeTraypopModel) {
				addTraypop(new NewPresenceChangeTraypopModel(traypopList));
			}
			else if (models.get(i) instanceof NewPresenceChangeTraypopModel) {
				addTraypop(new PresenceChangeTraypopModel());
			}
		}

		// Every current call gets its popup back through forceShowCallTraypop, which skips the
		// usual show settings.
		Vector<CallEntry> calls = Controller.getInstance().getCallManager().getCalls();

		for (int i=0;i<calls.size();i++) {

			forceShowCallTraypop(calls.get(i));
		}
	}


	/* (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#removeAll()
	 */
	public void removeAll() {
		// Hides the windows and disposes their models, then clears both vectors. The windows are
		// disposed on the event thread: a dispose from another thread can wait for ever when
		// removeTraypop disposes the same window at that moment. Any exception is ignored. The
		// casts expect traypopups to hold only TraypopDialog and taskpopups only TraypopFrame.
		try {

			for (int i=0;i<traypopups.size();i++) {
				TraypopDialog win = (TraypopDialog)traypopups.get(i);
				win.setVisible(false);
				win.getModel().dispose();
				SwingUtilities.invokeLater(win::dispose);
			}

			for (int i=0;i<taskpopups.size();i++) {
				TraypopFrame win = (TraypopFrame)taskpopups.get(i);
				win.setVisible(false);
				win.getModel().dispose();
				SwingUtilities.invokeLater(win::dispose);
			}

			traypopups.clear();
			taskpopups.clear();

			// The list is emptied in both modes.
			traypopList.removeAllTraypop();
		}
		catch (Exception ex) {}
	}


	public void sendMessage(ITraypopModel newModel, Object obj) {

		try {

			// Only "DIAL" for schedule popups and "PLAY" for voicemail popups have an effect;
			// other models, other messages and a null message do nothing, and failures are logged.
			if ((newModel instanceof ScheduleCallTraypopModel) && (obj != null) && (obj.equals("DIAL"))) {

				ScheduleCallTraypopModel model = (ScheduleCallTraypopModel)newModel;
				// Legacy schedule popups dial their current item, while list ones dial the
				// ScheduleCallItem held as their entry.
				ScheduleDialHandler dialer = new ScheduleDialHandler(model.getCurrentItem());
				dialer.dial();
			}
			if ((newModel instanceof NewScheduleCallTraypopModel) && (obj != null) && (obj.equals("DIAL"))) {

				NewScheduleCallTraypopModel model = (NewScheduleCallTraypopModel)newModel;
				ScheduleDialHandler dialer = new ScheduleDialHandler((ScheduleCallItem)model.getEntry());
				dialer.dial();
			}
			// voicemal traypop and play voicemail message
			else if (newModel instanceof VoiceMailTraypopModel) {

				if ((obj!=null) && (obj.equals("PLAY"))) {
					VoiceMailTraypopModel vmModel = (VoiceMailTraypopModel)newModel;
					// Legacy playback calls click(1) on the popup's view, so the model needs a
					// view at this point.
					vmModel.getView().click(1);
				}
			}
			else if (newModel instanceof NewVoiceMailTraypopModel) {

				if ((obj != null) && (obj.equals("PLAY"))) {
					NewVoiceMailTraypopModel vmModel = (NewVoiceMailTraypopModel)newModel;
					vmModel.playVM();
				}
			}
		}
		catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}

	}



	public synchronized void removeTraypop(ITraypopModel model) {

		try {

			Controller.getInstance().getLogger().LogStandard(this.getClass(), "closeTrayPop", model.getClass()+"");

			// Synchronized with addTraypop and updateTraypop. The model is disposed before its
			// view is removed, in both modes.
			model.dispose();

			// The model's type, not the current mode, picks the path. List items are removed from
			// the list, and the dummy taskbar frame is hidden once the list holds no items.
			if (model instanceof NewTraypopModel) {

				this.traypopList.removeTraypop((NewTraypopModel) model);
				
				if ((this.traypopList.getTraypops(null).length == 0) && this.dummyFrame != null)
					dummyFrame.setVisible(false);
			}
			else
			{
				ITraypopView window = getViewByModel(model);
				int index =0;

				// A dialog is hidden and disposed, and each dialog after it in traypopups moves
				// down 160 pixels to close the gap. Example: dialogs at y 880, 720 and 560;
				// removing the first moves the others to 880 and 720.
				if (window != null && window instanceof TraypopDialog) {
					TraypopDialog dlg = ((TraypopDialog)window);
					dlg.setVisible(false);
					dlg.dispose();
					
					for(int i = 0 ; i < traypopups.size() ; i++){
						if(traypopups.get(i) == window){
							index = i;
							break;
						}
					}
					
					dlg.setBounds(dlg.getX(), dlg.getY()+160, dlg.getWidth(), dlg.getHeight()-160);

					for(int j = index+1 ; j < traypopups.size() ; j++){
						TraypopDialog win = (TraypopDialog)traypopups.get(j);
						win.setBounds(win.getX(), win.getY()+160, TraypopModel.POP_WIDTH, 160);
						win.setVisible(true);
					}

					// Removing the dialog after the shift keeps the vector order matching the
					// screen order for the next placement.
					traypopups.remove(window);
					System.out.println("finished close window");
				} else if (window != null && window instanceof TraypopFrame) {
					taskpopups.remove(window);
					((TraypopFrame)window).dispose();
				}

				Controller.getInstance().getLogger().LogStandard(this.getClass(), "removeTraypopImpl","after removeTraypopImpl,"+traypopups+" traypops,"+taskpopups.size()+" taskpopups");

			}

			// When isPreviousMin is set, the main window restored by addTraypop is iconified again
			// after every removal.
			if (isPreviousMin) {
				javax.swing.JFrame mw = Application.getInstance().getMainWindow();
				mw.setState(JFrame.ICONIFIED);
				mw.setExtendedState(JFrame.ICONIFIED);
			}
		}
		catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/* (non-Javadoc)
	 * @see evralio.vsl.ui.traypop.ITraypopManager#setContact(evralio.vsl.ui.traypop.ITraypopModel, evralio.vsl.backend.contacts.ContactItem)
	 */
	public void setContact(ITraypopModel newModel, ContactItem ci) {
		// Errors raised by the model are logged instead of reaching the caller.
		try {
			newModel.setContact(ci);
		}
		catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	public void minimizedNewTraypop() {
		// Hides the list and shows the dummy frame iconified at the list's position, so the
		// notifications remain reachable from the taskbar.
		this.traypopList.setVisible(false);
		this.dummyFrame.setLocation(this.traypopList.getLocation());
		this.dummyFrame.setVisible(true);
		this.dummyFrame.setState(JFrame.ICONIFIED);
		
		// Earlier listeners are removed first, so repeated minimizing leaves exactly one restore
		// listener.
		for (WindowStateListener l : this.dummyFrame.getWindowStateListeners())
			this.dummyFrame.removeWindowStateListener(l);
		this.dummyFrame.addWindowStateListener(new WindowStateListener() {
			public void windowStateChanged(WindowEvent evt) {
				// Restoring the dummy frame to normal shows the list again and hides the dummy
				// frame; other state changes are ignored.
				if (evt.getNewState() == java.awt.Frame.NORMAL) {
					TraypopManager.this.traypopList.setVisible(true);
					TraypopManager.this.dummyFrame.setVisible(false);
				}
			}
		});
		
	}
	
}
