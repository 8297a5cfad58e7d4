/*
 * Writes timestamped, tagged log lines to a daily file. The constructor puts that file either on
 * an SMB share, through jcifs loaded by reflection, or in a local folder, and falls back to the
 * console if setup fails. Every public log method ends in Log, which builds one line and writes it
 * to printStream. setEnableLogging swaps printStream between the file stream and System.out.
 * removeOldLogs prunes dated files from the logPath folder, and close releases the streams.
 */
package evralio.vsl.application;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class LoggerStream implements ILoggingSystem {

	/**
	 * Copied from Versions.debug when the object is created. When true, every line is echoed to
	 * System.out, DEBUG lines reach the file, and exceptions are logged with full stack traces.
	 */
	private boolean logDebug = Versions.debug;
	private boolean enableLogging = true;

	private PrintStream printStream;
	private DateTimeFormatter sd = DateTimeFormatter.ofPattern("HH:mm:ss:SSS");
	private static final int keepLogDays = 10;
	private String logPath = "";
	private FileOutputStream fos; 
	/** The log file's stream, kept while logging is switched off. */
	private PrintStream filePrintStream;
	
	
	public LoggerStream(String baseLogFolder, String userName,boolean enableLogging) throws Exception {
		String strPath = "";
		this.enableLogging = enableLogging;
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		// The date is taken once, so a long-running instance keeps writing to the file named for
		// the day it started.
		String stryyyymmdd = sdf.format(new java.util.Date());

		try{
			
			if(baseLogFolder.toLowerCase().startsWith("smb://") || baseLogFolder.toLowerCase().startsWith("\\\\")){ //smb shared drive
				String str = baseLogFolder.replace("\\","/").replace("smb://","");
				if(str.startsWith("//"))
					str = str.substring(2);
				str = "smb://" + str;
				if(!str.endsWith("/"))
					str = str + "/";
				str = str + Versions.app_name + "/";
				// Here logPath stops at the app-name folder, before the user name is added. The
				// log file itself goes in the user subfolder.
				logPath = str;
				
				if(userName.trim().length() > 0)
					str = str + userName.trim() + "/"; 
				
				// jcifs is looked up by name, so if it is absent the exception is caught below and
				// logging falls back to System.out.
				Class clsSMBFile = Class.forName("jcifs.smb.SmbFile");
				Constructor methodConstructor  = clsSMBFile.getConstructor(String.class);
				Object smbRemotePathObject = methodConstructor.newInstance(str);
				Method existsMethod = clsSMBFile.getMethod("exists");
				Boolean exists = (Boolean)existsMethod.invoke(smbRemotePathObject);
				if(!exists){ //folder does not exist: create it (app name + user name)
					System.out.println("Create Log PATH:" + str);
					Method makeDirMethod = clsSMBFile.getMethod("mkdirs");
					makeDirMethod.invoke(smbRemotePathObject);
				}
				Object smbObject = methodConstructor.newInstance(str + Versions.app_name + "-" + stryyyymmdd + ".log");
				exists = (Boolean)existsMethod.invoke(smbObject);
				if(!exists){
					Method createFileMethod = clsSMBFile.getMethod("createNewFile");
					createFileMethod.invoke(smbObject);
				}
				
				Class clsSMBFileOutputStream = Class.forName("jcifs.smb.SmbFileOutputStream");
				Constructor methodConstructorSMBStream = clsSMBFileOutputStream.getConstructor(new Class[] {clsSMBFile, boolean.class });
				// The true argument opens the stream in append mode, so a restart on the same day
				// adds to the existing file.
				OutputStream os = (OutputStream)methodConstructorSMBStream.newInstance(smbObject,true);
				
				printStream = filePrintStream = new PrintStream(os);				
				
			}else{ //internal local, remote folder.
				// A base folder whose name, with separators removed, already ends in CC-logs is
				// used as given. Otherwise a CC-logs subfolder is added, and an empty base falls
				// back to the home directory.
				if(baseLogFolder.trim().length() > 0)
				{
					if(baseLogFolder.replace("\\", "").replace("/", "").endsWith("CC-logs"))
						strPath = baseLogFolder;
					else
						strPath = baseLogFolder + "/CC-logs/"; 
				}else
					strPath = Tools.getHomeDirectory() + "/CC-logs/";
	
				//append by username is specified.
				if(userName.trim().length() > 0)
					strPath += userName.trim() + "/";
				strPath += Versions.app_name + "/";
				File folder = new File(strPath);
				if(!folder.exists())
					folder.mkdirs();
				
				logPath = strPath; 
				strPath += Versions.app_name + "-" + stryyyymmdd + ".log";
				if(enableLogging){
					File file = new File(strPath);
					if(!file.exists())				
						file.createNewFile();//create the log file
					fos = new FileOutputStream(strPath, true);
					printStream = filePrintStream = new PrintStream (fos);
				}else
					printStream = System.out;
				// With debug off, a discarding stream replaces System.out and System.err for the
				// whole JVM. Log skips its console echo in that mode anyway, so only other code's
				// output is silenced.
				if(logDebug == false){
					//hide System.out
					PrintStream hideOutput = new PrintStream(new OutputStream(){
					    @Override
						public void write(int b) throws IOException {
					    }
					   });
					
					System.setOut(hideOutput);
					System.setErr(hideOutput);
				}
			}
		}catch(Exception ex)
		{
			// Any failure, such as a missing jcifs class or an unwritable folder, leaves
			// printStream on System.out; logPath may already be set.
			ex.printStackTrace();
			printStream = System.out;
		}
	}


	public String getLogPath(){
		return this.logPath;
	}

	/**
	 * Builds the name from today's date on each call, as logPath + PJSIP-yyyy-MM-dd.log in the
	 * same folder. SMB locations get an empty string.
	 */
	public String getPJSIPLogFileName()
	{
		//smb log: no pjsip log file
		if(logPath.toLowerCase().contains("smb:")){
			return "";
		}
		
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String stryyyymmdd = sdf.format(new java.util.Date());
		return logPath + "PJSIP" + "-" + stryyyymmdd + ".log";
	}
	
	public void println(String x)
	{
		Log(INFO, null, null, x);
	}

	
	/* (non-Javadoc)
	 * @see ILoggingSystem#LogDebug(java.lang.Class, java.lang.String, java.lang.String)
	 */
	@Override
	public void LogDebug(Class<?> objClass, String procedure, String details)
	{
		Log(DEBUG, objClass,  procedure, details);
	}
	
	/* (non-Javadoc)
	 * @see ILoggingSystem#LogError(java.lang.Class, java.lang.String)
	 */
	@Override
	public void LogError(Class<?> objClass, String procedure)
	{
		Log(ERROR, objClass, procedure, null);	
	}

	/* (non-Javadoc)
	 * @see ILoggingSystem#LogError(java.lang.Class, java.lang.String, java.lang.String)
	 */
	@Override
	public void LogError(Class<?> objClass, String procedure, String description)
	{
		Log(ERROR, objClass, procedure, description);	
	}

	/* (non-Javadoc)
	 * @see ILoggingSystem#LogStandard(java.lang.Class, java.lang.String, java.lang.String)
	 */
	@Override
	public void LogStandard(Class<?> objClass, String procedure, String description)
	{
		Log(INFO, objClass, procedure, description);	
	}
	
	/* (non-Javadoc)
	 * @see ILoggingSystem#LogWarning(java.lang.Class, java.lang.String, java.lang.String)
	 */
	@Override
	public void LogWarning(Class<?> objClass, String procedure, String description)
	{
		Log(WARNING, objClass, procedure, description);	
	}
	
	/**
	 * Severity codes. Only codes above zero get a tag, so INFO lines carry none.
	 */
	private final short WARNING = 0x02;
	private final short ERROR = 0x03;
	private final short DEBUG = 0x01;
	private final short INFO = 0x00;
	
	private String getLogTypeString(short type)
	{
		if(type == ERROR)
			return "ER";
		if(type == WARNING)
			return "!!";
		if(type == DEBUG)
			return "??";
		return "";
	}
	
	
	/**
	 * Builds lines such as [HH:mm:ss:SSS][ER][thread] [class x.Y] [proc] :text. The tag is left
	 * out for INFO, and null or empty parts are skipped; objClass.toString() puts the word class
	 * before the name.
	 */
	private void Log(short type, Class<?> objClass, String procedure, String description)
	{
		StringBuilder s = new StringBuilder("[" + sd.format(LocalTime.now()) + "]");
		if(type > 0)
			s.append("["+ getLogTypeString(type) + "]");

		s.append("[" + Thread.currentThread().getName() + "] ");
		if(objClass != null)
			s.append("[" + objClass.toString() + "] ");
		if(procedure != null && procedure.length() > 0)
			s.append("[" + procedure + "] ");
		if(description != null && description.length() > 0)
			s.append(":" + description);
		if(logDebug == true)
			System.out.println(s.toString());
		
		if(enableLogging == true){
			// DEBUG lines are dropped unless debug is on, and with logging off nothing is written.
			if(!(type == DEBUG && logDebug == false))
			{
				printStream.println(s.toString());
			}
		}
	}

	/* (non-Javadoc)
	 * @see ILoggingSystem#LogException(java.lang.Throwable)
	 */
	@Override
	public void LogException(Throwable ex)
	{
		if (logDebug) ex.printStackTrace();
		if(enableLogging == true){
			if(logDebug == true)
				ex.printStackTrace(printStream);
			else
			{
				//produce short exception
		        StackTraceElement [] stackTrace = ex.getStackTrace();
		        if(stackTrace!= null && stackTrace.length > 0)
		        {	
					String s = "[" + sd.format(LocalTime.now()) + "]"
							+ "[EX]"+ "[" + Thread.currentThread().getName() + "] "
							+ "[" + stackTrace[0].getClassName() + "] " + "[" + stackTrace[0].getMethodName() + "()] "
							+ ":" + ex.getMessage();
					printStream.println(s);
		        }
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see ILoggingSystem#close()
	 */
	@Override
	public void close()
	{
		try
		{
			// fos is closed first. printStream then closes whatever it wraps, which in local mode
			// is that same file stream.
			if (fos != null) {
				try {fos.flush();}
				catch (Exception e1) {}
				fos.close();
			}
			if (printStream != null) {
				try {printStream.flush();}
				catch (Exception e) {}
				printStream.close();
			}
		} catch (Exception ex) {ex.printStackTrace();}
	}

	/* (non-Javadoc)
	 * @see ILoggingSystem#getOutputStream()
	 */
	@Override
	public PrintStream getOutputStream()
	{
		return printStream;
	}
	
	public void setDebug(boolean val)
	{
		this.logDebug = val;
	}

	public boolean isEnableLogging() {
		return enableLogging;
	}

	/**
	 * When the constructor hid the console, System.out here is the discarding stream. Enabling
	 * again goes back to the log file the constructor opened, if it opened one.
	 */
	public void setEnableLogging(boolean enableLogging) {
		this.enableLogging = enableLogging;
		// While logging is disabled nothing is written to printStream. In both modes the
		// constructor set filePrintStream when it opened a file, so re-enabling restores that
		// file.
		if(!enableLogging)
			printStream = System.out;
		else if(filePrintStream != null)
			printStream = filePrintStream;
	}
	
	/**
	 * Deletes .log files in the logPath folder whose names start with one of three prefixes,
	 * ignoring case, once their date is more than keepLogDays old. An SMB logPath is not a local
	 * directory, so the method returns at once.
	 */
	public void removeOldLogs(String path)
	{
		File baseDir = new File(getLogPath());
		if (!baseDir.isDirectory()) return;
        File [] files = baseDir.listFiles();
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        for ( int i = 0; i < files.length; i++ )
        {
        	if(files[i].getName().toLowerCase().endsWith(".log"))
        	{
        		if(files[i].getName().toLowerCase().startsWith("myportal"))
        		{
        			int len = files[i].getName().length();
        			if(len >= 14)
        			{
        				// For a name ending in yyyy-MM-dd.log, the slice from len-14 to len-4 is
        				// the ten date characters. A slice that does not parse throws, which is
        				// printed, and the file is kept.
        				String strDate = files[i].getName().substring(len-14,len-4);
        				try{
        					java.util.Date dt = sdf.parse(strDate);
        					java.util.Date dtNow = new Date();
        					// Age is measured from local midnight of the parsed date. 86,400,000
        					// ms times 10 is 864,000,000, which fits in an int, so a file is
        					// deleted once ten days have passed since its date.
        					if((dt.getTime() + (24*60*60*1000)*keepLogDays) < dtNow.getTime())
        						files[i].delete();
        				}catch(Exception ex)
        				{
        					ex.printStackTrace();
        				}
        			}
        		}
        		else if(files[i].getName().toLowerCase().startsWith("pjsip"))
        		{
        			int len = files[i].getName().length();
        			if(len >= 14)
        			{
        				String strDate = files[i].getName().substring(len-14,len-4);
        				try{
        					java.util.Date dt = sdf.parse(strDate);
        					java.util.Date dtNow = new Date();
        					if((dt.getTime() + (24*60*60*1000)*keepLogDays) < dtNow.getTime())
        						files[i].delete();
        				}catch(Exception ex)
        				{
        					ex.printStackTrace();
        				}
        			}
        		}        		
        		else if(files[i].getName().toLowerCase().startsWith("myattendant"))
        		{
        			int len = files[i].getName().length();
        			if(len >= 14)
        			{
        				String strDate = files[i].getName().substring(len-14,len-4);
        				try{
        					java.util.Date dt = sdf.parse(strDate);
        					java.util.Date dtNow = new Date();
        					if((dt.getTime() + (24*60*60*1000)*keepLogDays) < dtNow.getTime())
        						files[i].delete();
        				}catch(Exception ex)
        				{
        					ex.printStackTrace();
        				}
        			}
        		}
        	}
        }
	}
}
