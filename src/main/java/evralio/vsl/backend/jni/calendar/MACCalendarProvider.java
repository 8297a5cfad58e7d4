/*
 * Links the local user's office status with calendar events through three native methods, whose
 * library the constructor first copies out of the class path into a folder and then loads.
 * setStatus switches each direction on or off. Calendar to status runs a polling thread that reads
 * the events in progress, maps a keyword in each title to a status index and sends a status
 * change. Status to calendar registers a listener whose status events lead to addAppointment
 * writing an "(Auto)" event. Both directions share currentCalendarID, currentCalendarStatus and
 * the skip flag, which keep an imported change from being written back as a new event.
 */
package evralio.vsl.backend.jni.calendar;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.UserAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.users.IUserManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class MACCalendarProvider  implements CalendarProvider{
	
	/**
	 * The logger, connection, managers and keyword list are static, so every instance shares them
	 * and each construction overwrites them for the nested classes as well.
	 */
	private static ILoggingSystem logger = null;
	
	private static IHM550Connection conn;
	
	private static IUserManager userManager;
	
	private static IContactManager contactManager;
	
	/**
	 * Comma-separated phrase list. A keyword's position is the office status it stands for, both
	 * when writing events and when matching titles.
	 */
	private static String[] keyWords = null;
	
	private boolean vslToCalendar;
	
	private boolean calendarToVsl;
	
	private static final int CALENDAR_CHECK_INTERVAL = 10000;
	
	private CalendarSynchronizeThread synchronizedThread;
	
	/**
	 * Set by the polling thread just before it sends a status change. The next addAppointment call
	 * clears it and does nothing else.
	 */
	private volatile boolean skip = false;
	
	private UserCallback callback;
	
	/**
	 * Id returned by the last saveCalendarEvent or taken from a matched event. It is passed back
	 * to the native save and compared with event UIDs, and the callback empties it when the status
	 * changes.
	 */
	private volatile String currentCalendarID = "";
	/**
	 * UID of the last event that caused a status change, so the same event is not imported again
	 * after the user changes status by hand.
	 */
	private volatile String lastImportCalendarID = "";
	private volatile int currentCalendarStatus = 0; 
	

	public native Object getCalendarsForDate(long dateInSeconds);
	public native String saveCalendarEvent(String calName,String id,String summary, String body,long start, long end,long created,String reminder);
	public native Object getCalendars();
	
	 /**
	  * Returns calendar names from the native list. A null or non-ArrayList result gives an empty
	  * vector, and null entries are dropped.
	  */
	 public Vector<String> getAllCalendars(){
		 
		 Vector<String> result= new Vector();
		 
		 Object data = getCalendars();
			
			if (data == null || !(data instanceof ArrayList))
				return result;
			
			for (Object evt : (ArrayList<?>) data) {
				
				if(evt == null)continue;
				
				result.add((String)evt);
			}
			
			return result;
	 }
	
	public MACCalendarProvider(ILoggingSystem log, IHM550Connection connection,IUserManager user,IContactManager contact, IDictionary dict) throws Exception {
		 logger = log;
		 conn = connection;
		 userManager = user;
		 contactManager = contact;
		 
		 if (dict!=null)
		 {
			 // Without a dictionary, keyWords keeps its earlier static value, possibly null. The
			 // polling thread checks for null; addAppointment throws and only logs the error.
			 keyWords = dict.getPhrase("outlook_appointmets_keywords").split(",");
			 
		 }
		 	
		 String user_home_path = System.getProperty("user.home");

		 File user_home = new File(user_home_path + "/Library/");
		 
		// Tries ~/Library/myPortal first, a folder that is also appended to java.library.path. The
		// fallback copies into the working directory without changing the path.
		boolean libExists = this.checkNativeLibrary(new File(user_home, "myPortal"));
		
			if (!libExists) {
				libExists = this.checkNativeLibrary(null);
				if (!libExists) {
					throw new Exception("Failed to load native calendar");

				}

			}
	
		 // Loads by short name, which resolves against java.library.path, where checkNativeLibrary
		 // wrote libCalConnector.jnilib.
		 System.loadLibrary("CalConnector");
	}

	@Override
	public void setStatus(boolean calendarToVSL, boolean VSLToCalendar) {
		 logger.LogStandard(this.getClass(), "setStatus", "calendarToVSL:"+calendarToVSL+",VSLToCalendar:"+VSLToCalendar);
		 
		 // Only transitions act. Turning calendar-to-status off stops the thread. Turning it on
		 // stops any leftover thread and starts a new one, since a finished Thread cannot be
		 // started again. Repeating the current flags changes nothing.
		 if(this.calendarToVsl &&!calendarToVSL){
			 logger.LogStandard(this.getClass(), "setStatus", "stop calendar synchronization");
			 if(synchronizedThread!=null){
				 synchronizedThread.stopThread();
			 }
		 }else if(calendarToVSL &&!this.calendarToVsl){
			 if(synchronizedThread!=null){
				 logger.LogStandard(this.getClass(), "setStatus", "stop calendar synchronization");
				 synchronizedThread.stopThread();
			 }
			 logger.LogStandard(this.getClass(), "setStatus", "start calendar synchronization");
			 synchronizedThread = new CalendarSynchronizeThread();
			 synchronizedThread.start();
		 }
		 
		 if(this.vslToCalendar&&!VSLToCalendar)
		 {
			 if(callback != null){
				 conn.removeListener(callback);
			 }
		 }
		 if(!this.vslToCalendar&&VSLToCalendar)
		 {
		     // The listener is created once and kept, so switching this direction off and on again
		     // re-adds the same object.
		     if(callback==null){
		    	 callback = new UserCallback();
		    	 
		 	}
		     conn.addListener(this.callback);
		 }
		 // The flags are stored last because the comparisons above need the previous values.
		 this.calendarToVsl = calendarToVSL;
		 this.vslToCalendar = VSLToCalendar;
		 
	}

	@Override
	public void addAppointment(int status, String returnTime) {
		
		// Consumes a pending skip set by the polling thread, so the status it just imported is not
		// saved back as an (Auto) event.
		if(skip)
		{
			skip = false;
			return;
		}
		try{
			// Picks the target calendar: "Büro" if listed, else "Work", else the first name. With
			// no calendars at all, the default "Work" is still passed on.
			String strName = "Work";
			 Vector<String> vctNames = getAllCalendars();
			 if(vctNames.contains("Büro"))
			 {
				 strName = "Büro";
			 }
			 else if (vctNames.contains("Work"))
			 {
				 strName = "Work";
			 }
			 else{
				 if(vctNames.size()>0)
					 strName = vctNames.get(0);
			 }
			 // status indexes keyWords directly. A null or too-short list throws here, and the
			 // catch below only logs it.
			 String strSubject = keyWords[status] + " (Auto)";
			 Date now = new Date();
			 for(int i=0;i<vctNames.size();i++)
				 {
				 Controller.getInstance().getLogger().LogStandard(this.getClass(), "addAppointment", "avaiable calendars:"+vctNames.get(i));
				 }
			 Controller.getInstance().getLogger().LogStandard(this.getClass(), "addAppointment", "before calling addAppointment, calendar name:"+strName+",id:"+currentCalendarID);
			 // Times go to the native side as whole seconds since the epoch: start and creation
			 // are now, and the end is the parsed return time. The returned id replaces
			 // currentCalendarID and is passed back on the next save.
			 currentCalendarID = saveCalendarEvent(strName, currentCalendarID, strSubject,"",now.getTime()/1000, TypeCasting.stringToDate(returnTime).getTime()/1000,now.getTime()/1000,"");
			 this.currentCalendarStatus = status;
			 Controller.getInstance().getLogger().LogStandard(this.getClass(), "addAppointment", "after calling addAppointment,id:"+currentCalendarID);
        }
		catch(Exception ex)
		{
			logger.LogException(ex);
		}
		
	}

	@Override
	public void dispose() {
		if(synchronizedThread!=null)
			  synchronizedThread.stopThread();
		if(callback != null)
			  conn.removeListener(callback);
		
	}
	
	/**
	 * Mirrors office status changes of the local user into the calendar while vslToCalendar is on.
	 * Events for other user ids are ignored.
	 */
	private class UserCallback extends UserAdapter {
		@Override
		public void OnEvent_User_OfficeStatusChanged(long request_id,
				int user_id, int office_status, String status_data,
				int change_reason) {

			if(!vslToCalendar)
				return;
			if(userManager.getLocalUser().getUserID()!=user_id)
				return;
			
			logger.LogStandard(this.getClass(),
					"OnEvent_User_OfficeStatusChanged",
					"OutlookCalendarSynchronizer get Informed user: " + user_id
							+ " Changed To:" + office_status + " Because of:"
							+ change_reason);
 
			
			 // A different status clears the tracked id, so the next save starts with an empty id
			 // instead of the previous event's.
			 if(office_status != currentCalendarStatus){
				 
				 logger.LogStandard(this.getClass(), "OnEvent_User_OfficeStatusChanged", "current id cleared,office_status:"+office_status+",currentCalendarStatus:"+currentCalendarStatus);
				 currentCalendarID = "";
				 currentCalendarStatus = office_status;
			 }
			
			// only change reasons 1 to 3 are mirrored into the calendar
			switch (change_reason) {
			case 0:
			case 4:
			case 5:
			case 6:
				break;

			case 1:
			case 2:
			case 3:

				
			   // Only statuses 1 to 7 are written, each under the title keyWords[status] plus "
			   // (Auto)".
			   if(office_status>=1&&office_status<=7)
				    addAppointment(office_status,status_data);
			   
			   break;
			default:

				logger.LogStandard(this.getClass(),
						"OnEvent_User_OfficeStatusChanged", "UNKNOWN REASON");

				break;
			}
		}
	}
  

	/**
	 * Polls the calendar every CALENDAR_CHECK_INTERVAL milliseconds, 10 seconds, and turns the
	 * keyword of an event in progress into an office status change for the local user.
	 */
	private class CalendarSynchronizeThread extends Thread{
		
		private boolean finished= false;
		
		/**
		 * Maps each keyword to its index. It is built from the raw, untrimmed keywords, the same
		 * strings looked up during matching.
		 */
		private Hashtable<String,Integer> typeMap = new Hashtable<String,Integer>();
		

	
		public CalendarSynchronizeThread(){
			
			for (int i = 0; keyWords != null && i < keyWords.length; i++) {
				typeMap.put(keyWords[i], new Integer(i));
			}
		}
		
		/**
		 * Synchronized with run, which holds the monitor except inside wait. The flag is therefore
		 * set while the loop waits, and notifyAll wakes it at once instead of after the full
		 * interval.
		 */
		public synchronized void stopThread()
		{
			this.finished = true;
			notifyAll();
		}
		
		 public synchronized void run(){
		 SimpleDateFormat returnFormat = new SimpleDateFormat("yyyyMMddHHmm");
		 try
		 {
			 logger.LogStandard(this.getClass(), "run", "start synchronized calendar thread: ");
			 while(!finished){
				 
				 long dateInSeconds = System.currentTimeMillis()/1000;
      
				 
				 
				 logger.LogStandard(this.getClass(), "run", "before call getCalendarsForDate");
				 Object data = getCalendarsForDate(dateInSeconds);
				 logger.LogStandard(this.getClass(), "run", "after call getCalendarsForDate");
	
				if (data!=null&&(data instanceof ArrayList))
				{
					
					logger.LogStandard(this.getClass(), "run", "total calendar:"+((ArrayList<?>) data).size());
					
					for (Object evt : (ArrayList<?>) data) {
						
						if(evt ==null)continue;
						
						logger.LogStandard(this.getClass(), "run", "Found evt: "+evt.toString());
						
						CalEvent appointment = (CalEvent)evt;
						
						
							// now is cut to the whole minute. An event counts only if it is not
							// all-day, has started by then and has not ended. At 10:30:45 the
							// cut-off is 10:30:00, so an event starting at 10:30:30 is picked up
							// by a later poll.
							Calendar now = Calendar.getInstance();
							now.set(Calendar.MILLISECOND,0) ;
							now.set(Calendar.SECOND,0) ;
							
							if(appointment.getIsAllDay())
								continue;
							if(appointment.getStartDate().getTime()>now.getTime().getTime())
								continue;
							if(appointment.getEndDate().getTime()<now.getTime().getTime())
								continue;
					
							// The keyword occurring earliest in the lowercased title wins, and at
							// equal positions the longer keyword wins. With keywords "meet" then
							// "meeting" and the title "Team meeting", both match at index 5 and
							// "meeting" replaces "meet". minIndex starts at the title length, so
							// any match qualifies.
							int appointmentType= -1;
							int minIndex = appointment.getTitle().length();
							String currentKey  = "";
							for (int x=0;keyWords!=null&&x<keyWords.length;x++){
							      
								 if(appointment.getTitle().toLowerCase().indexOf(keyWords[x].toLowerCase().trim())>=0)
								 {
										if(appointment.getTitle().toLowerCase().indexOf(keyWords[x].toLowerCase().trim())<minIndex){
											minIndex = appointment.getTitle().toLowerCase().indexOf(keyWords[x].toLowerCase().trim());
										 
											SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
											if(!appointment.getIsAllDay())
											{
											  logger.LogStandard(this.getClass(), "run", "Found Key Word: "+keyWords[x].trim()+",id:"+appointment.getUID());
											}
											else{
												if(!sdf.format(appointment.getStartDate()).equals(sdf.format(new Date())))
													continue;
											}
											Integer val = typeMap.get(keyWords[x]);
										   
				    					   appointmentType = (val.intValue());
				    					   currentKey = keyWords[x];
										}
										if(appointment.getTitle().toLowerCase().indexOf(keyWords[x].toLowerCase().trim())==minIndex
												&&currentKey.length()<keyWords[x].length())
										{
											minIndex = appointment.getTitle().toLowerCase().indexOf(keyWords[x].toLowerCase().trim());
											SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
											if(!appointment.getIsAllDay())
											{
												logger.LogStandard(this.getClass(), "run", "Found Key Word: "+keyWords[x].trim());
											}
											else{
												if(!sdf.format(appointment.getStartDate()).equals(sdf.format(new Date())))
													continue;
											}
										     Integer val = typeMap.get(keyWords[x]);
										   
				    					   appointmentType = (val.intValue());
				    					   currentKey = keyWords[x];
										
										}
								}
							}
							
							// Neither a match at keyword index 0 nor no match (-1) leads to a
							// change.
							if(appointmentType>0){
								
								
								// The status already matches. If this is the tracked event and its
								// end differs from the user's return time at minute precision, the
								// status is resent with the event's end as the return time.
								if(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()==appointmentType)
								{
									if(currentCalendarID.equals(appointment.getUID()))
									{
									SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
									String str1 = sdf1.format(appointment.getEndDate());
									String str2 = sdf1.format(Controller.getInstance().getUserManager().getLocalUser().getUserStatusReturn());
									if(!str1.equals(str2))
										{
										// skip is set before sending, so the next addAppointment
										// call, such as one the callback makes for this reason-2
										// change, is discarded.
										skip = true;
									HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus(Controller.getInstance().getUserManager().getLocalUser().getUserID(),appointmentType,
											returnFormat.format(appointment.getEndDate()), 2);
										
									Controller.getInstance().getConnection().SendData(msg);
										}
								
									}
									// Adopts the event as the current one, so later polls compare
									// against it.
									currentCalendarID = appointment.getUID(); 
									currentCalendarStatus = appointmentType;
									
								}
								else{
									// 1 if this entry created by client itself,skip it(cannot change different state)
									if(appointment.getTitle().toLowerCase().contains("(auto)"))
									{
										logger.LogStandard(this.getClass(), "run", "This entry Added by client,skip");
										continue;
									}
									// 2 change state only outside presence 2 and 5 and for an entry not imported yet
									if(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()!=2
											&&Controller.getInstance().getUserManager().getLocalUser().getUserPresence()!=5
											&&!lastImportCalendarID.equals(appointment.getUID()))
									{
									skip = true;
									HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus(Controller.getInstance().getUserManager().getLocalUser().getUserID(),appointmentType,
											returnFormat.format(appointment.getEndDate()), 2);
									
									Controller.getInstance().getConnection().SendData(msg);
							
									currentCalendarID = appointment.getUID();
									currentCalendarStatus = appointmentType;
									// Remembering the UID stops later polls from importing this
									// event again, even after the user changes status.
									lastImportCalendarID = appointment.getUID();
									}
								}
								
								
							}
							
							
						
					}
				}

				 // The timed wait releases the monitor so stopThread can enter, and it returns
				 // early on its notifyAll.
				 wait(CALENDAR_CHECK_INTERVAL);
			 }
		 }
		 catch(Exception ex) {  	
			 
			 // Any exception ends the loop. The thread sleeps one interval, logs and exits.
			 // setStatus starts a new thread only on an off-to-on transition.
			 try{
				 Thread.sleep(CALENDAR_CHECK_INTERVAL);
			 }catch(Exception e)
			 {
				 logger.LogException(e);
			 }
			 logger.LogException(ex);
			 
			 }
	}
}
	
	/**
	 * Copies the bundled native calendar library into libFolder as libCalConnector.jnilib and
	 * reports whether the file exists afterwards. A non-null folder is first added to
	 * java.library.path if it is missing; null means the working directory.
	 */
	private boolean checkNativeLibrary(File libFolder) {

		 
		
		 if(libFolder==null)
		 {
			 libFolder = new File(".");
		 }
		 else{
			 
			 String javaLibPath = System.getProperty("java.library.path");
			 String libPath= libFolder.getAbsolutePath();
			 // Appends the folder unless it is already a whole colon-separated entry: the entire
			 // path, the first or last entry, or one between two colons. A bare substring match is
			 // not enough.
			 if(!javaLibPath.contains(libPath)||(!javaLibPath.equals(libPath)&&
					 !javaLibPath.startsWith(libPath+":")
					 &&!javaLibPath.endsWith(":"+libPath)&&
					 	!javaLibPath.contains(":"+libPath+":")
					 )){
				
				 if(javaLibPath.length()==0){
					 javaLibPath = libPath;
				 }
				 else{
					 javaLibPath +=":"+libPath;
				 }
				 
				 System.setProperty("java.library.path",javaLibPath);
				 
				 logger.LogStandard(this.getClass(), "checkNativeLibrary", "INFO[AddressBookMAC] New Lib path:"+System.getProperty("java.library.path"));
				 
				 try{	 
				 // Clearing ClassLoader.sys_paths makes the JDK rebuild its search paths from
				 // java.library.path on the next library load. If the field cannot be reached, the
				 // error is only logged.
				 Field sysPathsField = ClassLoader.class.getDeclaredField("sys_paths");
				 sysPathsField.setAccessible(true);
				 sysPathsField.set(null, null);
			}
			catch(Exception ex)
			{
				logger.LogException(ex);
			}
		}}
		logger.LogStandard(this.getClass(), "checkNativeLibrary", "Library dir:"+libFolder.getAbsolutePath());
		
		if (!libFolder.exists()) {
			try {
				libFolder.mkdirs();
			} catch (Exception ex) {
			}
		}
		// The file keeps this name whichever resource is copied, so that loading "CalConnector"
		// finds it.
		File lib = new File(libFolder,"libCalConnector.jnilib");
		
		try{
			lib.createNewFile();
		}
		catch(Exception ex)
		{
			logger.LogException(ex);
		}
		URL urlLib = this.getClass().getResource("/evralio/vsl/backend/jni/libOldCalConnector.jnilib");
		// The os.version string decides which bundled resource is copied: libCalConnector.jnilib
		// when it contains one of the listed substrings, libOldCalConnector.jnilib otherwise.
		if(System.getProperties().get("os.version")!=null&&(System.getProperties().get("os.version").toString().contains("10.9")||System.getProperties().get("os.version").toString().contains("10.13.4")||System.getProperties().get("os.version").toString().contains("10.10")||System.getProperties().get("os.version").toString().contains("10.10"))){
			urlLib = this.getClass().getResource("/evralio/vsl/backend/jni/libCalConnector.jnilib");
			logger.LogStandard(this.getClass(), "checkNativeLibrary", "load new calendar lib");
		}else{
			urlLib = this.getClass().getResource("/evralio/vsl/backend/jni/libOldCalConnector.jnilib");
			logger.LogStandard(this.getClass(), "checkNativeLibrary", "load old calendar lib");
		}
		InputStream is = null;
		BufferedOutputStream fOut = null;
		boolean copied = false;
		try{
		is =urlLib.openStream();
			
            // Open file to write to
            fOut = new BufferedOutputStream(new FileOutputStream(lib));

          // Write bytes to file
            byte[] buffer = new byte[32768];
            int bytesRead = 0;
            while ((bytesRead = is.read(buffer)) != -1) {
               fOut.write(buffer, 0, bytesRead);
            }
            // Close streams
            if (fOut != null) {
                fOut.close();
            }
            if (is != null) {
                is.close();
            }
            copied = true;
        }catch(Exception ex)
		{
			logger.LogException(ex);
		}
		finally{
			try{ if (fOut != null) fOut.close(); }catch(Exception e){}
			try{ if (is != null) is.close(); }catch(Exception e){}
			// A failed copy deletes the file, so the existence check below reports failure and the
			// constructor moves on to its fallback folder.
			if(!copied)
				lib.delete();
		}
		
		logger.LogStandard(this.getClass(), "checkNativeLibrary", "INFO["+"checkNativeLibrary"+"]: Library ["+lib.getAbsolutePath()+"] exists: "+lib.exists()+",size:"+lib.length());
		return lib.exists();
	}
	}
