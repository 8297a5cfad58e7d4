/*
 * Supplies contact search, lookup and bulk loading from the native macOS address book through a
 * JNI library. The constructor copies the bundled library into a folder, adds that folder to
 * java.library.path and only then takes the NativeAddressBook singleton, so the library must be in
 * place before instance() is called. Searches return MACContactIterator cursors over that shared
 * address book. The asynchronous finders run one cursor on a new thread and report only its first
 * hit. Bulk loading runs on ImportAddressBookThread, which converts each record with loadContact
 * and hands it to the contact manager.
 */
package evralio.vsl.backend.jni.contact;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tools.TypeCasting;

import corny.addressbook.NativeAddressBook;
import corny.addressbook.data.Contact;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.contacts.providers.ContactCursor;
import evralio.vsl.backend.contacts.providers.SearchProvider;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.users.IUserManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;

public class MACSearchProvider implements SearchProvider {
    /**
     * Static so that the static loadContact can build ContactItems; each constructor or setContext
     * call replaces these for every instance.
     */
    private static ILoggingSystem logger;
    private static IHM550Connection conn;
    private static IUserManager userManager;
    private static IContactManager contactManager;
    private static NativeAddressBook addressBook;
    /**
     * Replaced on every startLoadContacts; the instance made by the constructor is never started,
     * so stopping before any start only sets its flag.
     */
    private ImportAddressBookThread importThread;
    
    public MACSearchProvider(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager, IContactManager contactManager) throws Exception{
        this.logger = logger;
        this.conn = conn;
        this.userManager = userManager;
        this.contactManager = contactManager;
        
        String user_home_path = System.getProperty("user.home");
        File user_home = new File(user_home_path+"/Library/");
        // Tries the per-user folder under ~/Library first; the result says whether the library
        // file exists there after the copy attempt.
        boolean libExists = checkNativeLibrary(new File(user_home, "myPortal"));

        if(libExists){
            addressBook = NativeAddressBook.instance();
        }
        else{
            // Fallback: null makes checkNativeLibrary use the working directory and leave
            // java.library.path unchanged.
            libExists = checkNativeLibrary(null);
            if (!libExists) {
                // Neither location holds the library, so construction fails instead of leaving
                // addressBook null.
                throw new Exception("Failed to load native mac addressbook");
            }
            addressBook = NativeAddressBook.instance();
        }        
        
        importThread = new ImportAddressBookThread();
    }
     
    @Override
    public void init() {
        
    }

    @Override
    public void setContext(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager, IContactManager contactManager, IDictionary dictionary) {
        // Overwrites the shared static references, so loadContact and every instance use the new
        // context from here on.
        this.logger = logger;
        this.conn = conn;
        this.userManager = userManager;
        this.contactManager = contactManager;
    }

    @Override
    public void startLoadContacts() {
        logger.LogStandard(this.getClass(), "startLoadContacts", "startLoadContacts");

        // A new thread is made each time because a Thread can only be started once; a previous
        // import is not stopped here and can still be running.
        importThread = new ImportAddressBookThread();
        importThread.start();
    }

    @Override
    public void stopLoadContacts() {
        // Cooperative stop: the thread checks the flag only between contacts, so a getEveryone
        // call already under way still completes.
        importThread.stopThread();
    }

    @Override
    public boolean isAvailableSearch() {
        return true;
    }

    @Override
    public boolean isAvailableLookup() {
        return true;
    }

    @Override
    public Thread findContactAsyn(final String searchText, final Object key, final AsynSearchable callback, final boolean numberOnly) {
        Thread thread = new Thread(){
            @Override
            public void run(){
                // Scope 64 limits the search to this source, with limit 1 and timeout 0; the
                // callback fires only on a match, so a miss shows only as the thread ending.
                ContactCursor cursor = new MACContactIterator(addressBook, searchText, 64, false, 1, 0, logger, conn, userManager, contactManager, numberOnly);
                if(cursor.hasNext()){
                    ContactItem ci = cursor.next();
                    callback.searchFound(key, searchText, ci);
                }
                cursor.close();
            }
        };
        thread.start();
        return thread;
    }

    @Override
    public Thread findContactAsyn(final Hashtable<Integer, String> htbConditions, final Object key, final AsynSearchable callback) {
        Thread thread = new Thread(){
            @Override
            public void run(){
                ContactCursor cursor = new MACContactIterator(addressBook, htbConditions, 64, false, 1, 0, logger, conn, userManager, contactManager);
                if(cursor.hasNext()){
                    ContactItem ci = cursor.next();
                    // The text reported to the callback is whichever value the Hashtable's
                    // enumeration yields first; with several conditions the order is not defined.
                    callback.searchFound(key, htbConditions.values().toArray()[0].toString(), ci);
                }
                cursor.close();
            }
        };
        thread.start();
        return thread;
    }

    @Override
    public ContactItem getContactById(int src, String id) {
        logger.LogStandard(this.getClass(), "getContactById", "before calling getRecord");
        Object retObj = addressBook.getRecord(id);
        logger.LogStandard(this.getClass(), "getContactById", "after calling getRecord:" + (retObj != null));
        
        // getRecord returns a plain Object; only Contact instances are converted, anything else
        // gives null.
        if(retObj != null && retObj instanceof Contact){
            Contact contact = (Contact)retObj;
            return loadContact(contact);
        }
        
        return null;
    }

    @Override
    public ContactCursor searchContacts(Hashtable<Integer, String> htbConditions, int scope, boolean fullword, int limit, int timeout) {
        // Scope is a bit mask where 0 means all sources: scope 65 (64|1) is served, scope 1 gets
        // null, so callers must handle a null cursor.
        if(scope == 0 || (scope & 64) == 64){
            return new MACContactIterator(addressBook, htbConditions, scope, fullword, limit, timeout, logger, conn, userManager, contactManager);
        }
        else
            return null;
    }

    @Override
    public ContactCursor searchContacts(String strCondition, int scope, boolean fullword, int limit, int timeout, boolean numberOnly) {
        if(scope == 0 || (scope & 64) == 64){
            return new MACContactIterator(addressBook, strCondition, scope, fullword, limit, timeout, logger, conn, userManager, contactManager, numberOnly);
        }
        else
            return null;
    }

    @Override
    public boolean acceptsContactSource(int type) {
        // An exact comparison, unlike the bit test in searchContacts: 65 is rejected here although
        // it passes there.
        if(type == 0 || type == 64){
            return true;
        }
        else
            return false;
    }

    @Override
    public void dispose() {
        
    }
    
    /**
     * Each native field goes through nullToEmpty, so absent text becomes ""; phone values then go
     * through parsePhoneNumber, which turns "" into null. The result has one mobile, up to two
     * home and two work numbers, and the first city, address, email and chat ID. The entry ID is
     * the record UID, the same key getContactById passes to getRecord.
     */
    public static ContactItem loadContact(Contact contact){
        ContactItem ci = new ContactItem("", logger, conn, userManager);
        ci.setContactSource(ContactItem.ContactSources.SOURCE_EXTERNAL_MAC);
        ci.setEntryID(contact.getUID());
        ci.setContactPhoneMobile(parsePhoneNumber(TypeCasting.nullToEmpty((String)contact.getPhone().getFirstMobileValue())));
        ci.setContactPhoneHome(0, parsePhoneNumber(TypeCasting.nullToEmpty((String)contact.getPhone().getFirstHomeValue())));
        ci.setContactPhoneHome(1, parsePhoneNumber(TypeCasting.nullToEmpty((String)contact.getPhone().getSecondHomeValue())));
        ci.setContactPhoneBusiness(0, parsePhoneNumber(TypeCasting.nullToEmpty((String)contact.getPhone().getFirstWorkValue())));
        ci.setContactPhoneBusiness(1, parsePhoneNumber(TypeCasting.nullToEmpty((String)contact.getPhone().getSecondWorkValue())));
        ci.setContactFirstname(TypeCasting.nullToEmpty(contact.getFirstName()));
        ci.setContactSurname(TypeCasting.nullToEmpty(contact.getLastName()));
        ci.setContactCompany(TypeCasting.nullToEmpty(contact.getOrganization()));
        ci.setCity(TypeCasting.nullToEmpty(contact.getAddress().getFirstAddressCityValue()));
        ci.setContactAddress(0, TypeCasting.nullToEmpty(contact.getAddress().getFirstAddressValue()));
        ci.setContactEmail(TypeCasting.nullToEmpty((String)contact.getEmail().getFirstValue()));
        ci.setXMPPID(TypeCasting.nullToEmpty(contact.getChat().getFirstChatValue()));
        return ci;
    }
    
    /**
     * Null or empty input gives null rather than an empty PhoneNumber; for example "" yields null
     * and "+44 20 1234" yields a PhoneNumber built from that text.
     */
    private static PhoneNumber parsePhoneNumber(String phoneNumber){
        PhoneNumber number = null;
        
        if (phoneNumber != null && phoneNumber.length() > 0) {
            number = new PhoneNumber(phoneNumber);
        }
        return number;
    }
    
    /**
     * Copies the bundled native library into the given folder
     * (or the working directory if null) and adds the folder to the library path.
     * @param libFolder
     * @return whether the library file exists afterwards
     */
    private boolean checkNativeLibrary(File libFolder) {
        //check whether the path is included in library path
        if(libFolder==null)
            libFolder = new File("."); 
        else{
            // Only an explicit folder is added to the library path; the working-directory fallback
            // skips this.
            String javaLibPath = System.getProperty("java.library.path");
            String libPath = libFolder.getAbsolutePath();
            
            // The folder is appended unless it already is a whole ':'-separated entry. For
            // example, with the path "/x/myPortal2" and the folder "/x/myPortal", the substring
            // test passes but none of the four entry tests do, so the folder is still appended.
            if(!javaLibPath.contains(libPath) || 
                    !(javaLibPath.equals(libPath) || 
                            javaLibPath.startsWith(libPath+":") || 
                            javaLibPath.endsWith(":"+libPath) || 
                            javaLibPath.contains(":"+libPath+":"))){
                //add library path into Java library path
                if(0 == javaLibPath.length()){
                    javaLibPath = libPath;
                }else{
                    javaLibPath += ":" + libPath;
                }
                System.setProperty("java.library.path", javaLibPath);
                logger.LogStandard(this.getClass(), "checkNativeLibrary", "INFO[AddressBookMAC] New Lib path:" + System.getProperty("java.library.path"));
                try{
                    // The JVM caches java.library.path in the private ClassLoader field sys_paths;
                    // setting it to null makes the next native library load read the property
                    // again. Any reflection failure is only logged.
                    Field sysPathsField = ClassLoader.class.getDeclaredField("sys_paths");
                    sysPathsField.setAccessible(true);
                    sysPathsField.set(null, null);
                }catch(Exception e){
                    logger.LogException(e);
                }
            }
        }
        logger.LogStandard(this.getClass(), "checkNativeLibrary", "Library dir:" + libFolder.getAbsolutePath());
        if(!libFolder.exists()){
            //Have tried to create the library folder
            try{
                // A failure to create the folder is ignored here; createNewFile and the copy then
                // fail and are logged.
                libFolder.mkdirs();
            }catch(Exception e){}
        }
        
        File lib = new File(libFolder, "libAddressBook.jnilib");
        
        try {
        	lib.createNewFile();
		} catch (Exception e) {
			logger.LogException(e);
		}
        
        // If the resource is absent, urlLib is null and openStream throws; the catch logs it and
        // the finally block deletes the empty file, so the method returns false.
        URL urlLib = this.getClass().getResource("/evralio/vsl/backend/jni/libAddressBook.jnilib");
        InputStream is = null;
        BufferedOutputStream fOut = null;
        boolean copied = false;
        try {
            is = urlLib.openStream();
            // FileOutputStream truncates an existing file, so each run overwrites any earlier
            // copy.
            fOut = new BufferedOutputStream(new FileOutputStream(lib));
            byte[] buffer = new byte[32 * 1024];
            int bytesRead = 0;
            while ((bytesRead = is.read(buffer)) != -1) {
                fOut.write(buffer, 0, bytesRead);
            }
            // Closing inside the try makes write and flush errors happen before copied is set;
            // errors from the repeated close in finally are swallowed.
            if (fOut != null)
                fOut.close();
            if (is != null)
                is.close();
            copied = true;
        } catch (Exception e) {
        	logger.LogException(e);
        } finally {
            try { if (fOut != null) fOut.close(); } catch (Exception e) {}
            try { if (is != null) is.close(); } catch (Exception e) {}
            // A failed copy leaves no empty or partial library behind.
            if (!copied)
                lib.delete();
        }
        logger.LogStandard(this.getClass(), "checkNativeLibrary", "INFO[checkNativeLibrary]: Library [" + lib.getAbsolutePath() + "] exists: " + lib.exists() + ",size:" + lib.length());
        // True normally means a complete copy, because a failed copy has its file deleted in the
        // finally block.
        return lib.exists();
    }
    
    private class ImportAddressBookThread extends Thread{
        /**
         * Volatile so that a stopThread call from another thread is seen by the loop in run.
         */
        volatile boolean finished = false;
        @Override
        public void run(){
            logger.LogStandard(this.getClass(), "run", "before calling native method addressBook.getEveryone()");
            // One native call fetches every contact before any is converted, so stopping cannot
            // cut this step short.
            List<Contact> list = addressBook.getEveryone();
            logger.LogStandard(this.getClass(), "run", "Total MAC CONTACTs:" + list.size());
            for(Contact contact : list){
                if(finished) break;
                ContactItem ci = loadContact(contact);
                logger.LogStandard(this.getClass(), "run", "LOADING MAC CONTACT:" + ci.getContactFullName() + "," + ci.getEntryID());
                // Without a contact manager, contacts are still converted and logged but not
                // delivered.
                if(contactManager != null)
                    contactManager.fireContactAdded(ci);
            }
        }
        
        public void stopThread(){
            this.finished = true;
        }
    }
}
