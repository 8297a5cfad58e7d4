/*
 * Connects native and in-app input to the telephony client. start loads the native capture library
 * and hooks keyboard, mouse and selected-word capture. It also adds AWT key and mouse listeners,
 * and stop removes these and deletes the capture's lock file. Every input refreshes
 * lastMovementTime and reports the user active, while timmerFired reports the user idle once the
 * configured timeout passes. In-app keys become names such as "Ctrl+Shift+F5" that are matched
 * against hotkey settings to answer, transfer or pop up calls, or to show an overview. Native
 * hotkeys read the selected text and either dial it or search for it, and the local contact and
 * macOS calendar providers are built lazily.
 */
package evralio.vsl.ui.jni;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.tools.TypeCasting;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.NativeEventListener;
import evralio.vsl.backend.jni.OutlookConnector;
import evralio.vsl.backend.jni.WindowsCapture;
import evralio.vsl.backend.jni.calendar.CalendarProvider;
import evralio.vsl.backend.jni.calendar.MACCalendarProvider;
import evralio.vsl.backend.jni.contact.MACSearchProvider;
import evralio.vsl.backend.jni.contact.OutlookSearchProviderNew;
import evralio.vsl.backend.contacts.providers.SearchProvider;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.users.UserSettings;
import evralio.vsl.ui.mainwindow.IContactSelected;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.myportal.directories.internaldirectory.ComponentTransferDirectory;
import evralio.vsl.ui.popupsearch.PopupSearch;
import evralio.vsl.ui.settings.model.HotkeyConfigItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.newmodels.NewOverViewTraypopModel;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Acts as three listeners at once: the native capture calls mouseMoved, keyPressed and
 * wordSelected, the AWT toolkit calls eventDispatched, and the Controller timer calls timmerFired.
 */
public class JNIManager implements NativeEventListener, AWTEventListener,ITimmerListener
{

	/**
	 * Stays null until start has loaded the native library and created the capture; stop and
	 * getoutlookVersion check for null before using it.
	 */
	private WindowsCapture windowsCapture;
	/**
	 * Canonical number of the contact last picked in the transfer window; it is static so the
	 * listener built inside the static doTransfer can write it.
	 */
	private static String transfer = "";

	/**
	 * Static. It holds whichever call doTransfer reached last, not necessarily the one on
	 * screen when the window opened.
	 */
	private static CallEntry entry;
	/**
	 * When false, eventDispatched still records activity but ignores the key itself.
	 */
	private boolean enabled = true;
	/**
	 * Main window this manager serves; if it is a MyPortalMainWindow it is also registered for
	 * native capture events.
	 */
	private MainWindow mw;
	
	public WindowsCapture getWindowsCapture()
	{
		return windowsCapture;
	}
	
	

	public JNIManager(MainWindow mw)
	{
		this.mw = mw;
	}
	
	/**
	 * Time of the last mouse or key input seen by any of the listeners; timmerFired measures
	 * idleness from it.
	 */
	private Date lastMovementTime = new Date();
	public void start()
	{
		
		try
        {
            // A failure here is only logged, so capture setup continues without idle detection.
            Controller.getInstance().addTimmerListener(this);
        }
        catch (Exception ex)
        {
            Controller.getInstance().getLogger().LogException(ex);
        }
		
		// Both masks register the same listener object, so the single removeAWTEventListener call
		// in stop removes both.
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
		// Loads the native library for the current platform and sets WindowsCapture.loaded, which
		// decides the whole branch below.
		WindowsCapture.init(Versions.mac?"MAC":"WINDOWS",Controller.getInstance().getLogger());
		// First initialize JNI-capture
		if (WindowsCapture.loaded)
		{
			try
			{
				// desktop dial hotkey: store the default if none is configured yet
				if (Controller.getInstance().getUserManager().getUserSettings().hasKey(125) == false)
				{

					// Persists the default code in the database and decodes the same code for the
					// running session, so both agree until the user changes the setting.
					Controller.getInstance().getDatabase().setConfigurationParameter("125", "5444");
					Controller.getInstance().getUserManager().getLocalUser().setStrDesktopDialHotKey(Tools.decodeKey("5444"));
				}
				else
				{
					String value=	Controller.getInstance().getUserManager().getUserSettings().getUserData(125);
					Controller.getInstance().getUserManager().getLocalUser().setStrDesktopDialHotKey(Tools.decodeKey(value));
				}
				
				Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "Creating wcapture object");
				windowsCapture = new WindowsCapture();
				Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "setting server addr to:"+Application.getInstance().getClientSettings().getString("server"));
				windowsCapture.setServerAddress(Application.getInstance().getClientSettings().getString("server"));
				Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "starting capture");
				windowsCapture.start();
				// Gives the native start a moment before its result is read; a result of 1 skips
				// the mouse, key and word hooks here and the matching stops in stop.
				Thread.sleep(300);
				Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "starting capture result:"+windowsCapture.getResult());
				if (windowsCapture.getResult() != 1)
				{
				Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "starting mouse capture");
				windowsCapture.startMouseCaptureEx();
				windowsCapture.startKeyCaptureEx();
				}
				Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "started");
			// Registered whether or not the hooks were started, so native events reach this object
			// and the portal window in both cases.
			windowsCapture.addListener(this);
			if(mw  instanceof  MyPortalMainWindow){
				MyPortalMainWindow mmw = (MyPortalMainWindow)mw;
				windowsCapture.addListener(mmw);
			}

				// Word capture needs both a key and a mouse setting above zero; otherwise desktop
				// dial by selected word stays off.
				if (Application.getInstance().getClientSettings().getBoolean("desktop_dial_enabled"))
				{
					int key = Application.getInstance().getClientSettings().getInt("desktop_dial_key");
					int mouse = Application.getInstance().getClientSettings().getInt("desktop_dial_mouse");
					Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "Capture key:"+key+","+"mouse:"+mouse);
					if (WindowsCapture.loaded && key > 0 && mouse > 0)
					{
						
						if (windowsCapture.getResult() != 1)
						windowsCapture.startWordCaptureEx(key, mouse);
					}
					
				}

			}
			catch (Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
		
		}
		else
		{
			Controller.getInstance().getLogger().LogStandard(getClass(), "startLoad", "failed to load capture.dll");
		}
		// Called on every platform and even when the library failed to load; it returns at once
		// unless on macOS.
		reloadSynchronizedStatus();
	}
		

	public void stop()
	{
		Controller.getInstance().getLogger().LogStandard(getClass(), "stop", "JNIManager stop");
		Controller.getInstance().removeTimmerListener(this);
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		
		// Releases and closes the capture's file lock, then its stream, then deletes the lock
		// file; lock and stream failures are swallowed so the rest of the shutdown still runs.
		if(WindowsCapture.lock!=null){
			try {
				WindowsCapture.lock.release();
			
			WindowsCapture.lock.close();
			
			} catch (Exception e) {
			}
		}
		if(WindowsCapture.fos!=null){
			try {
			WindowsCapture.fos.close();
			
			} catch (Exception e) {
			}
		}
		if(WindowsCapture.lockFile!=null){
			WindowsCapture.lockFile.delete();
			Controller.getInstance().getLogger().LogStandard(getClass(), "stop", "delete file");
		}
		// Native hooks are stopped only if start created the capture and got a result other than
		// 1, mirroring the checks in start.
		if (windowsCapture != null)
		{
		windowsCapture.removeListener(this);
		
		if (WindowsCapture.loaded)
		{
			

			if (windowsCapture.getResult() != 1)
			{
			windowsCapture.stopMouseCaptureEx();
			windowsCapture.stopKeyCaptureEx();
			windowsCapture.stopWordCapture();
			windowsCapture.stopHookEx();
			}

		}

	}
	}
	public String getoutlookVersion(){
		// Returns an empty string when the capture was never created.
		String version = "";
		if(windowsCapture != null){
			version = windowsCapture.getOutlookVersion();
		}
		return version;
	}

	@Override
	public void mouseMoved(int x, int y)
	{
		// Native mouse motion counts as activity even when it happens outside the application's
		// windows.
		this.lastMovementTime = new Date();
		changeToKeyboardActive();
	}

	@Override
	public void keyPressed(final String key, final int flag, final int code)
	{
		this.lastMovementTime = new Date();
		changeToKeyboardActive();
		//run the keypress logic in a separate thread
		new Thread()
		{
			public void run()
			{
				
				
				if (Controller.getInstance().getUserManager() != null && Controller.getInstance().getUserManager().getLocalUser()!= null)
				{

						// Element 0 is the enabled flag, "1" when on, and element 1 is the key
						// name compared with the native key.
						String[] strPopup =Controller.getInstance().getUserManager().getLocalUser().getStrDesktopDialHotKey();

					if (key.equals(strPopup[1]) && strPopup[0].equals("1"))
					{
						//a hot key was pressed, check what it was
						try
						{
							// The selection is read one second after the hotkey; the wait runs in
							// the worker thread, not in the native callback.
							Thread.sleep(1000);
						}
						catch (Exception ex)
						{

						}
						Controller.getInstance().getLogger().LogStandard(getClass(), "onKeyPressed", "capture key pressed");
						String text =windowsCapture.getText();
						Controller.getInstance().getLogger().LogStandard(getClass(), "onKeyPressed", "SELECTED TEXT :"+text);
						if (TypeCasting.isPhoneNumber(text))
						{
							//dial as a phone number inmediately
							Controller.getInstance().getLogger().LogStandard(getClass(), "onKeyPressed", "is phonenumber do dial");
							Application.getInstance().getMainWindow().getTrayPopManager().showDesktopDial(text);
						}
						else
						{
							//search for this number in the directory
							Controller.getInstance().getLogger().LogStandard(getClass(), "onKeyPressed", "is not phonenumber do search:"+text);
							// A null or blank selection starts no search.
							if (text != null && text.trim().length() > 0)
								Application.getInstance().getMainWindow().startSearch(text);
						}
					}else if (key.equals("F8") && flag==1 && Controller.systemType==9){
						// F8 and ESC are handled only when flag is 1 and Controller.systemType is
						// 9; F8 shows the popup search prefilled with the selection, ESC hides it.
						Controller.getInstance().getLogger().LogStandard(getClass(), "onKeyPressed", "F8 capture key pressed");
						String text =windowsCapture.getText();
						Controller.getInstance().getLogger().LogStandard(getClass(), "onKeyPressed", "F8 SELECTED TEXT :"+text);
						PopupSearch.getInstance().setVisible(true);
						PopupSearch.getInstance().setText(text);
						Controller.getInstance().getLogger().LogStandard(getClass(), "keyPressed", "getText on F8:"+text);
					}else if(key.equals("ESC") && flag==1 && Controller.systemType==9){
						PopupSearch.getInstance().setVisible(false);
					}
				
				}
				
			}
		}.start();
	
	}
	
	/**
	 * Walks the calls in list order and acts on the first entry that is either a ringing inbound
	 * call (state 1), which is answered, or any call not in state 3, which is released. Order
	 * decides: with calls [state 2, inbound state 1] the first is released and the ringing one is
	 * left alone. At most one call is acted on per press.
	 */
	public static void doAnswer()
	{
		CallManager manager = Controller.getInstance().getCallManager();
		for (CallEntry entry : manager.getCalls())
		{
			//answer a ringing inbound call, otherwise release the first non-terminated one
			if (entry.getCallState() == 1 && !entry.isOutboundCall())
			{
				Controller.getInstance().getLogger().LogStandard(JNIManager.class, "doAnswer", "HotKey Ansercall"+entry);

				
				manager.answerCall(Application.getInstance().getMainWindow(), entry.getConnectionID());
				break;
			}
			else if (entry.getCallState() != 3)
			{
				Controller.getInstance().getLogger().LogStandard(JNIManager.class, "doAnswer", "HotKey Terminate"+entry);

				
				manager.releaseCall(entry.getConnectionID());
				break;
			}
			
		}
	}

	/**
	 * Acts on the first call that is ringing inbound or in state 2, 9 or 7, then stops; calls in
	 * state 3 or any other state are passed over. Each visited call is stored in the static entry
	 * field as the loop goes.
	 */
	private static void doTransfer()
	{
		CallManager manager = Controller.getInstance().getCallManager();
		for (int i = 0; i < manager.getCalls().size(); i++)
		{
			entry = manager.getCalls().get(i);

			//a ringing inbound call goes to voice mail
			if (entry.getCallState() == 1 && !entry.isOutboundCall())
			{
				System.out.println("HotKey TOVM"+entry);

				
				entry.redirectVoiceMail();
				break;
			}
			else if (entry.getCallState() == 3)
			{

				
				continue;
			}
			else if (entry.getCallState() == 2 || entry.getCallState() == 9 || entry.getCallState() == 7)
			{
			//otherwise open a transfer window
				System.out.println("HotKey Transfer"+entry);

			final CallEntry call = entry;
			// Reads the call captured here when a contact is picked.
			IContactSelected selected = new IContactSelected()
			{

				@Override
				public void ContactSelected(ContactItem contact)
				{
					// A contact whose canonical number is null leaves transfer null and no
					// transfer is made; the transfer mode comes from the call manager.
					transfer = contact.getContactPhoneExtension().getCanonicalNumber();
					if (transfer != null)
					Controller.getInstance().getCallManager().transferCall(call.getConnectionID(), transfer, Controller.getInstance().getCallManager().getTransferMode(), true, Application.getInstance().getMainWindow());
				}
			};
			// One transfer directory is shared through Application.transferWindow: it is built on
			// first use with this listener and only relabelled afterwards.
			if (Application.transferWindow == null)
				Application.transferWindow = new ComponentTransferDirectory(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"), Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"), 1, selected, true);
				else
					Application.transferWindow.setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"), Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"), true);
			// The callback is replaced only when the window is hidden; while it is already open it
			// keeps the listener, and so the call, from the press that opened it.
			if (!Application.transferWindow.isVisible())
			{
				Application.transferWindow.setCallback(selected);
				Application.transferWindow.clearSelection();
				
				Application.transferWindow.setVisible(true);
			}
				break;
			}
		}
	}

	/**
	 * Chooses one call by state priority 1, then 2, 9, 6 and 7, and forces its tray pop-up; with
	 * no call in these states nothing is shown.
	 */
	private static void doPopup()
	{

		CallEntry entry = Controller.getInstance().getCallManager().getCallByState(1);
		if (entry == null)
			entry = Controller.getInstance().getCallManager().getCallByState(2);
		if (entry == null)
			entry = Controller.getInstance().getCallManager().getCallByState(9);
		if (entry == null)
			entry = Controller.getInstance().getCallManager().getCallByState(6);
		if (entry == null)
			entry = Controller.getInstance().getCallManager().getCallByState(7);
		if (entry!=null)
		Application.getInstance().getMainWindow().getTrayPopManager().forceShowCallTraypop(entry);
	
	
	}

	private static void doOverview(){
		// Uses index 3 of getVmNum and index 0 of getFaxCount as the counts; when open calls,
		// voice mails and faxes are all zero, no overview is requested.
		int openCall = Controller.getInstance().getCallHistoryManager().getOpenCallCount();
		int newVm = Controller.getInstance().getVoiceMailManager().getVmNum((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), true)[3];
		int newFax = Controller.getInstance().getFaxManager().getFaxCount()[0];
		Controller.getInstance().getLogger().LogStandard(JNIManager.class, "doOverview", "openCall:"+openCall+",newVm:"+newVm+", newFax:"+newFax);
		if(openCall>0 || newVm>0 || newFax>0)
		{
				NewOverViewTraypopModel.OverViewShown = false;
		Application.getInstance().getMainWindow().getTrayPopManager().doOverView(newVm,newFax,openCall);
		}
	}
	@Override
	public void eventDispatched(AWTEvent evt)
	{
		// Activity is recorded before the enabled check, so in-app input keeps the user active
		// even when hotkeys are ignored.
		this.lastMovementTime = new Date();
		changeToKeyboardActive();
		 if (!enabled)
			 return;
		if (evt instanceof KeyEvent)
		{

			KeyEvent keyEvt = (KeyEvent) evt;

			String key = "";
			if (keyEvt.getID() == KeyEvent.KEY_PRESSED)
			{
				// Escape on a Swing component hides the dialog that contains it and is not treated
				// as a hotkey.
				if (keyEvt.getKeyCode() == KeyEvent.VK_ESCAPE && keyEvt.getSource() instanceof JComponent)
				{
					JComponent comp =(JComponent) keyEvt.getSource();
					if(GraphicsTools.getRootDialog(comp) != null)
					GraphicsTools.getRootDialog(comp).setVisible(false);
					return;
				}
				
				// Only function keys, letters, digits, numpad digits, the numpad operators and
				// Delete can form a hotkey; the single | operators act as logical OR on these
				// booleans.
				if ((keyEvt.getKeyCode() >= KeyEvent.VK_F1 && keyEvt.getKeyCode() <= KeyEvent.VK_F12) || (keyEvt.getKeyCode() >= KeyEvent.VK_A && keyEvt.getKeyCode() <= KeyEvent.VK_Z) || (keyEvt.getKeyCode() >= KeyEvent.VK_0 && keyEvt.getKeyCode() <= KeyEvent.VK_9) || (keyEvt.getKeyCode() >= KeyEvent.VK_NUMPAD0 && keyEvt.getKeyCode() <= KeyEvent.VK_NUMPAD9) || keyEvt.getKeyCode() == KeyEvent.VK_DIVIDE | keyEvt.getKeyCode() == KeyEvent.VK_SUBTRACT|keyEvt.getKeyCode() == KeyEvent.VK_ADD | keyEvt.getKeyCode() == KeyEvent.VK_DELETE | keyEvt.getKeyCode() == KeyEvent.VK_MULTIPLY)
				{

					int num = 0;
					if (keyEvt.getKeyCode() >= KeyEvent.VK_F1 && keyEvt.getKeyCode() <= KeyEvent.VK_F12)
					{
						// F1 to F12 become 1 to 12, letters become offsets 0 to 25 from 'A', and
						// digits 0 to 9; numpad and operator keys build their names later without
						// num.
						num = keyEvt.getKeyCode() - KeyEvent.VK_F1 + 1;
					}
					else if (keyEvt.getKeyCode() >= KeyEvent.VK_A && keyEvt.getKeyCode() <= KeyEvent.VK_Z)
					{
						num = keyEvt.getKeyCode() - KeyEvent.VK_A ;
					}
					else if (keyEvt.getKeyCode() >= KeyEvent.VK_0 && keyEvt.getKeyCode() <= KeyEvent.VK_9)
					{
						num = keyEvt.getKeyCode() - KeyEvent.VK_0;
					}

					// Modifiers are added in the fixed order Ctrl, Alt, Shift, each joined by '+',
					// followed by the key: Ctrl+Shift+F5 gives num 5 and the key "Ctrl+Shift+F5".
					if (keyEvt.isControlDown())
					{
						if (key.length() == 0)
							key += "Ctrl";
						else
							key += "+Ctrl";
					}
					if (keyEvt.isAltDown())
					{
						if (key.length() == 0)
							key += "Alt";
						else
							key += "+Alt";
					}
					if (keyEvt.isShiftDown())
					{
						if (key.length() == 0)
							key += "Shift";
						else
							key += "+Shift";
					}
					if (keyEvt.getKeyCode() >= KeyEvent.VK_F1 && keyEvt.getKeyCode() <= KeyEvent.VK_F12)
					{
						if (key.length() == 0)
							key += "F" + num;
						else
							key += "+F" + num;
					}
					else if (keyEvt.getKeyCode() >= KeyEvent.VK_A && keyEvt.getKeyCode() <= KeyEvent.VK_Z)
					{
						if (key.length() == 0)
							key += Character.toString((char) ('A' + num));
						else
							key += "+" + Character.toString((char) ('A' + num));
					}
					else if (keyEvt.getKeyCode() >= KeyEvent.VK_0 && keyEvt.getKeyCode() <= KeyEvent.VK_9)
					{
						if (key.length() == 0)
							key += Character.toString((char) ('0' + num));
						else
							key += "+" + Character.toString((char) ('0' + num));
					}else if (keyEvt.getKeyCode() >= KeyEvent.VK_NUMPAD0 && keyEvt.getKeyCode() <= KeyEvent.VK_NUMPAD9)
					{
						// Numpad and operator keys overwrite key, so any modifiers are dropped:
						// Ctrl with numpad 7 becomes "NUM 7".
						key = "NUM "+((0+keyEvt.getKeyCode())-KeyEvent.VK_NUMPAD0);
					}else if (keyEvt.getKeyCode() == KeyEvent.VK_DIVIDE) //111
					{
						key = "NUM /";
					}else if(keyEvt.getKeyCode()==KeyEvent.VK_SUBTRACT	){ //109
						key = "NUM -";
					} else if(keyEvt.getKeyCode()==KeyEvent.VK_ADD	){ //107
						key = "NUM +";
					}  else if(keyEvt.getKeyCode()==KeyEvent.VK_DELETE	){ //127
						key = "NUM DEL";
					}  else if(keyEvt.getKeyCode()==KeyEvent.VK_MULTIPLY	){ //106
						key = "NUM *";
					}
					// Requires at least two characters, so a bare letter or digit such as "A" or
					// "5" never triggers anything, while "F1" or "Shift+3" can.
					if (key.length() > 1)
					{
						try
						{
							Controller.getInstance().getLogger().LogStandard(JNIManager.class, "ketPressed", "KEY:" + key);
							
							// While the DTMF pad is shown, keys play tones instead of hotkeys, and
							// the return below skips all hotkey checks.
							if (Application.getInstance().getMainWindow().getToolBar()!=null && Application.getInstance().getMainWindow().getToolBar().isDTMFShown())
							{
								// The position in this array is the tone index passed to playDTMF:
								// "NUM *" gives "*" at index 10 and "Shift+3" gives "#" at 11,
								// while "NUM /", "NUM -", "NUM +" and "NUM DEL" match nothing and
								// play no tone.
								String[] arrIdx={"0","1","2","3","4","5","6","7","8","9","*","#"};
								String numDTMF = "";
								if(key.startsWith("NUM ")){
									numDTMF = key.replace("NUM ", "");
								}
								if(key.equals("Shift+3")){
									numDTMF = "#";
								}
								for(int i=0;i<arrIdx.length;i++){
									if(numDTMF.equals(arrIdx[i])){
										try
										{
											Application.getInstance().getSIPManager().getSua().playDTMF(-1, i);
										}
										catch (Exception ex)
										{
											Controller.getInstance().getLogger().LogException(ex);
										}
									}
								}
								return;
							}
								// Settings 112, 113, 114 and 1141 hold the answer, transfer, call
								// pop-up and overview hotkeys as numbers, which
								// HotkeyConfigItem.getKey decodes into an enabled flag and a key
								// name. Each is checked separately, so one key bound to two
								// actions runs both. A non-numeric value throws
								// NumberFormatException, which the catch below logs, and the
								// remaining checks are skipped.
								if (Controller.getInstance().getUserManager().getUserSettings().getUserData(112) != null && Controller.getInstance().getUserManager().getUserSettings().getUserData(112).length() > 0)
								{
									int intAnswer = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(112));
									String[] strAnswer = HotkeyConfigItem.getKey(Integer.toString(intAnswer));

									if (key.equals(strAnswer[1]) && strAnswer[0].equals("1"))
									{
										doAnswer();
									}

								}

								if (Controller.getInstance().getUserManager().getUserSettings().getUserData(113) != null && Controller.getInstance().getUserManager().getUserSettings().getUserData(113).length() > 0)
								{
									int intTransfer = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(113));
									String[] strTransfer = HotkeyConfigItem.getKey(Integer.toString(intTransfer));
									if (key.equals(strTransfer[1]) && strTransfer[0].equals("1"))
									{
										doTransfer();
									}
								}

								if (Controller.getInstance().getUserManager().getUserSettings().getUserData(114) != null && Controller.getInstance().getUserManager().getUserSettings().getUserData(114).length() > 0)
								{
									int intPop = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(114));
									String[] strPopup = HotkeyConfigItem.getKey(Integer.toString(intPop));

									if (key.equals(strPopup[1]) && strPopup[0].equals("1"))
									{

										doPopup();
									}
								}

								if (Controller.getInstance().getUserManager().getUserSettings().getUserData(1141) != null && Controller.getInstance().getUserManager().getUserSettings().getUserData(1141).length() > 0)
								{
									int intPop = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(1141));
									String[] strPopup = HotkeyConfigItem.getKey(Integer.toString(intPop));

									if (key.equals(strPopup[1]) && strPopup[0].equals("1"))
									{

										doOverview();
									}
								}

						}
						catch (Exception ex)
						{
							Controller.getInstance().getLogger().LogException(ex);
						}
					}

				}
			}

		}
	}

	public void doFlash(){
		try
		{
			if(!Versions.mac){
				// JNA resolves the native handle of the main window so the capture library can
				// flash it; on macOS nothing happens, and any Throwable, Errors included, is
				// ignored.
				Pointer pointer = Native.getWindowPointer(Application.getInstance().getMainWindow());
				WindowsCapture.flashChatWindow(Pointer.nativeValue(pointer));
			}
		}
		catch (Throwable e)
		{
		
		}
	
	
	}

	@Override
	public void wordSelected(String text)
	{

		
			try {
				// Works on the UTF-8 bytes so the three-byte dash can be matched and overwritten
				// in place; three spaces keep the byte count unchanged.
				byte[] bytes = text.getBytes("UTF-8");
				// The bound check keeps i+2 inside the array when the dash is tested.
				for (int i = 0; i < bytes.length; i++) {
					// replace an en dash (UTF-8 E2 80 93) with spaces
					if (i <= bytes.length - 3 &&  bytes[i] == -30 && bytes[i + 1] == -128 && bytes[i + 2] == -109) {
						bytes[i] = 0x20;
						bytes[i + 1] = 0x20;
						bytes[i + 2] = 0x20;
						// Together with the loop step, this moves past all three replaced bytes.
						i += 2;

					}
					// Prints every byte to standard output, comma separated.
					System.out.print(new StringBuilder(String.valueOf(bytes[i])).append(",").toString());
				}

				
				text = new String(bytes, "UTF-8");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		// Unlike the hotkey path in keyPressed, the text is not checked for blank before a search
		// is started.
		if (TypeCasting.isPhoneNumber(text))
		{
			//dial as a phone number inmediately
			Application.getInstance().getMainWindow().getTrayPopManager().showDesktopDial(text);
		}
		else
		{

			//search for this number in the directory
			Application.getInstance().getMainWindow().startSearch(text);
		}
	}
	

	 
	 /**
	  * Sends the server an idle time of 0 only while the local user carries an idle timestamp;
	  * with none set, input does nothing here. Each mouse or key event repeats the request for as
	  * long as that timestamp stays non-null.
	  */
	 public void changeToKeyboardActive(){
		 try
			{
				
									
				if (Controller.getInstance().getUserManager() != null && Controller.getInstance().getUserManager().getLocalUser()!= null)
				{
					if (Controller.getInstance().getUserManager().getLocalUser().getIdleTimeStamp() != null)
					{
						Controller.getInstance().getLogger().LogStandard(getClass(), "timmerFired", "user key board changed to active");
						lastMovementTime = new Date();
						HM550Message msg = Controller.getInstance().getConnection().Request_User_SetKeyboardIdle(Controller.getInstance().getUserManager().getLocalUser().getUserID(), 0L);
						Controller.getInstance().getConnection().SendData(msg);
					
					}
				}
			}
			catch (Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}

	 }
	@Override
	public void timmerFired() {
		 try
			{
				
				
				if (Controller.getInstance().getUserManager() != null && Controller.getInstance().getUserManager().getUserSettings()!= null)
				{
					UserSettings settings = Controller.getInstance().getUserManager().getUserSettings();
					if (settings != null && settings.getUserDataNotNull(130) .equals("1") && settings.getKeyboardIdleTimeout()>0 )
					{
						if (Controller.getInstance().getUserManager().getLocalUser().getIdleTimeStamp() == null)
						{
							Date now = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
							// The timeout is in minutes: with 5 the limit is 5*60*1000 = 300000
							// ms, so input last seen 301 seconds ago sends SetKeyboardIdle with 5.
							if ((now.getTime() - lastMovementTime.getTime()) >  (settings.getKeyboardIdleTimeout()*60*1000))
							{
								Controller.getInstance().getLogger().LogStandard(getClass(), "timmerFired", "user key board changed to idle, now:"+sdf.format(now)+",lastMovementTime:"+sdf.format(lastMovementTime));
								HM550Message msg = Controller.getInstance().getConnection().Request_User_SetKeyboardIdle(Controller.getInstance().getUserManager().getLocalUser().getUserID(), settings.getKeyboardIdleTimeout());
								Controller.getInstance().getConnection().SendData(msg);
								
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
		
	}
	@Override
	public int getTimmerInterval() {
		return 1;
	}



	/**
	 * A date change needs no action here.
	 */
	@Override
	public void dateShifted(Date oldDate, Date newDate) {
		
	}



	public Date getLastMovementTime() {
		return lastMovementTime;
	}



	/**
	 * Lets other code move the reference point of the idle check in timmerFired.
	 */
	public void setLastMovementTime(Date lastMovementTime) {
		this.lastMovementTime = lastMovementTime;
	}

	/**
	 * Cached once found; getLocalSearchProvider fills it.
	 */
	private SearchProvider localSearchProvider;
	/**
	 * Created on the first macOS call of reloadSynchronizedStatus and reused after that.
	 */
	private CalendarProvider calendarProvider;

	/**
	 * The directory of the desktop's own contacts: the macOS address book, or the local Outlook
	 * once Controller.loadOutlook has connected to it; null while there is none.
	 */
	public synchronized SearchProvider getLocalSearchProvider()
	{
		// Nothing is cached while no provider is found, so each call retries the lookup; being
		// synchronized keeps two callers from both creating an Outlook provider.
		if (localSearchProvider == null && Controller.getInstance().getContactManager() != null)
		{
			Vector<SearchProvider> providers = Controller.getInstance().getContactManager().getProviders();
			// The loop has no break, so when several providers match, the last one in the list is
			// kept.
			for (SearchProvider p : providers)
			{
				if (p instanceof MACSearchProvider || p instanceof OutlookSearchProviderNew)
					localSearchProvider = p;
			}
			OutlookConnector connector = Controller.getInstance().getOutlookConnector();
			// A new Outlook provider is created only when no existing provider matched and an
			// Outlook connector is present.
			if (localSearchProvider == null && connector != null)
			{
				localSearchProvider = new OutlookSearchProviderNew(connector, Controller.getInstance().getLogger(),
						Controller.getInstance().getConnection(), Controller.getInstance().getUserManager(), Controller.getInstance().getContactManager());
				providers.add(localSearchProvider);
			}
		}
		return localSearchProvider;
	}

	public void startLoadLocalContacts() throws Exception
	{
		// Throws instead of returning null when no local directory is available, so callers must
		// handle that case.
		SearchProvider provider = getLocalSearchProvider();
		if (provider == null)
			throw new Exception("no local contacts");
		provider.startLoadContacts();
	}

	/**
	 * Applies the calendar settings to the desktop calendar (macOS): user setting 175 lets the
	 * calendar set the presence, 101 writes presence changes into the calendar.
	 */
	public void reloadSynchronizedStatus()
	{
		if (!Versions.mac)
			return;
		try
		{
			// The provider is built once; each call re-reads settings 175 and 101, and a missing
			// value counts as off because "1".equals is null-safe.
			if (calendarProvider == null)
				calendarProvider = new MACCalendarProvider(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
						Controller.getInstance().getUserManager(), Controller.getInstance().getContactManager(), Controller.getInstance().getDictionary());
			UserSettings settings = Controller.getInstance().getUserManager().getUserSettings();
			calendarProvider.setStatus("1".equals(settings.getUserData(175)), "1".equals(settings.getUserData(101)));
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
}
