package evralio.vsl.backend.jni;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tools.ByteArray;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutlookConnector
{

    protected Socket socket;
    protected int port;
    protected String logPath = "";
    protected ILoggingSystem logger;
    /**
     * All three values are in milliseconds. READ_TIMEOUT serves both as the reader's socket
     * timeout and as the slice sendMessage waits between checks.
     */
    protected final int CONNECT_TIMEOUT = 3000; // 3 sec
    protected final int RETRY_TIMEOUT = 10000; //10 sec
    protected final int READ_TIMEOUT = 1000; // 1 sec
    /**
     * Set by ConnectThread after each pass that does not throw, and cleared on connect failure,
     * disconnect or stop. sendMessage reads it to decide whether to send and how long to wait.
     */
    protected boolean connected = false;
    private ConnectThread connection;

    /**
     * Callbacks through which ReaderThread reports to its ConnectThread.
     */
    private interface SocketEventListener {

        public void socketConnected();

        public void socketDisconnected(String reason);

        public void JSONReceived(String jsonData);
    }

    /**
     * Needs the Controller's user manager and local user to be available, since it reads the login
     * with no null checks. The log folder is created under the home directory if absent, and the
     * file name ends in the current date as yyyy-MM-dd.
     */
    public OutlookConnector(int port, ILoggingSystem logger)
    {
        this.port = port;

        // build the log's name according to date (one log per day)
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String stryyyymmdd = sdf.format(new Date());
        String strPath = Tools.getHomeDirectory() + "/CC-logs/";
        // A blank login drops that path segment, giving CC-logs/myPortal/.
        if (Controller.getInstance().getUserManager().getLocalUser().getUserLogin().trim().length() > 0)
            strPath += Controller.getInstance().getUserManager().getLocalUser().getUserLogin().trim() + "/";
        strPath += "myPortal/";
        File folder = new File(strPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        logPath = strPath;
        //add date
        strPath += "OutlookProxy-" + stryyyymmdd + ".log";
        logPath = strPath;
        this.logger = logger;
        pendingReq = new Vector<OutlookRequest>();
        resLock = new OutlookResponse();
    }
    /**
     * Keeps the output-draining thread looping; disconnect clears it.
     */
    private boolean process = false;
    private Process outlookProxyProcess = null;
    /**
     * Static, so it applies to every instance; when true, startProxy passes the log path to the
     * proxy.
     */
    public static boolean OutlookProxyDebug = false;

    public void startProxy() {
        Vector<String> cmd = new Vector<String>();
        cmd.add(Tools.getRunningPath() + "/OutlookProxy.exe");
        // For port 5000 the command is <running path>/OutlookProxy.exe /p=5000, with /l=<logPath>
        // added in debug mode.
        cmd.add("/p=" + port);
        if (OutlookProxyDebug) {
            cmd.add("/l=" + logPath);
        }
        logger.LogDebug(getClass(), "startProxy", "cmd:" + cmd);
        try {
            outlookProxyProcess = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // Reads and discards the proxy's output, with its error stream merged in, so the child
            // does not block when its output pipe fills. It reads continuously and, after the
            // output ends, rechecks every 10 s until disconnect clears process.
            new Thread() {

                @Override
                public void run() {
                    process = true;
                    // Drains the process started just above, even if the field is reassigned
                    // later.
                    Process ps = outlookProxyProcess;
                    byte[] buf = new byte[4 * 1024];
                    boolean firstRead = false;
                    while (process) {
                        try {
                            if (firstRead) {

                                try {

                                    Thread.sleep(10000);
                                } catch (Exception ex2) {
                                }
                            }
                            firstRead = ps.getInputStream().read(buf) < 0;
                        } catch (Exception ex) {
                            // A read failure is logged and followed by a 10 s pause before the
                            // next try.
                            logger.LogException(ex);
                            try {
                                Thread.sleep(10000);
                            } catch (Exception ex2) {
                            }
                        }

                    }
                }
            }.start();
        } catch (Exception ex) {
            // If the start fails, outlookProxyProcess keeps its earlier value (null on a first
            // call) and no drain thread runs.
            logger.LogException(ex);
        }
    }

    /**
     * Each call starts a fresh ConnectThread and replaces the reference that disconnect will stop.
     */
    public void connect()
    {
        connection = new ConnectThread();
        connection.start();
    }

    public boolean isConnected()
    {
        return connected;
    }

    /**
     * Order matters. Shutdown is sent while the socket is still open, then the connect thread is
     * stopped, which closes the socket and joins the reader. Only then does the drain loop end and
     * a still-running process get destroyed. With no live connection, the Shutdown request first
     * blocks in sendMessage for up to about ten minutes.
     */
    public void disconnect()
    {
        shutdownOutlookProxy();
        try {
            Thread.sleep(300);
        } catch (Exception ex) {
        }
        logger.LogStandard(getClass(), "disconnect", "before disconnect");
        try {
            // Exceptions are swallowed here, including the one raised when connect was never
            // called.
            connection.stopThread();
        } catch (Exception ex) {
        }
        try {
            connection.join();
        } catch (Exception ex) {
        }
        logger.LogStandard(getClass(), "disconnect", "disconnected");
        process = false;
        try {
            logger.LogDebug(getClass(), "disconnect", "OutlookProxy process should end now!");
            if (outlookProxyProcess != null && outlookProxyProcess.isAlive()) {
                outlookProxyProcess.destroy();
            }
        } catch (Exception ex) {
        }
    }

    private void shutdownOutlookProxy()
    {
        OutlookRequest req = new OutlookRequest();
        req.command = "Shutdown";
        // The reply, or null, is ignored.
        sendMessage(req);
    }

    /**
     * Get a list of the outlook stores in current profile/session
     * @return
     */
    public JSONArray getStores()
    {
        // Returns an empty array unless a reply arrives whose error is null or "None" and whose
        // content is a JSON array; that array is then returned as is.
        JSONArray arr = new JSONArray();
        OutlookRequest req = new OutlookRequest();
        req.command = "GetStores";
        OutlookResponse resp = sendMessage(req);
        if (resp != null && (resp.error == null || resp.error.equals("None")))
        {
            //copy the response to a json array :)
            if (resp.content instanceof JSONArray)
                arr = (JSONArray) resp.content;
        }
        return arr;
    }

    /**
     *  retrieve all contacts for the active profile
     * @return
     */
    public JSONArray getContacts()
    {
        JSONArray arr = new JSONArray();
        try
        {
            JSONArray stores = getStores();//get all the outlook stores
            JSONArray stid = new JSONArray();
            for (int i = 0; i < stores.length(); i++)
            {
                // Every store object needs a string ID; a missing one throws, and the catch below
                // returns the still-empty array.
                stid.put(stores.getJSONObject(i).getString("ID")); //build a store list (ids)
            }
            OutlookRequest req = new OutlookRequest();
            req.command = "GetContacts";
            // sendMessage writes the param's JSON text, so the stores go out as an array of ID
            // strings such as ["s1","s2"].
            req.param = stid;

            //get all the cotacts for all stores
            OutlookResponse resp = sendMessage(req);
            if (resp != null && (resp.error == null || resp.error.equals("None")) && resp.content instanceof JSONObject)
            {
                //response is a json object with a field for each store
                //we need to aggregate into a json array all the contacts

                JSONObject oSt = (JSONObject) resp.content;
                // getNames returns null for an object with no fields.
                String[] keys = JSONObject.getNames(oSt);

                if (keys != null)
                {
                    // Flattens per-store arrays: {"s1":[c1,c2],"s2":[c3]} yields [c1,c2,c3] in the
                    // order getNames gives the keys. A value that is not an array makes
                    // getJSONArray throw, and the catch returns the contacts gathered so far.
                    for (int i = 0; i < keys.length; i++)
                    {
                        //for each contact array
                        JSONArray cArr = oSt.getJSONArray(keys[i]);
                        if(cArr != null)
                        {
                            //append it to the contact list
                            for (int j = 0; j < cArr.length(); j++)
                                arr.put(cArr.get(j));
                        }
                    }
                }
                else
                {
                    logger.LogStandard(getClass(), "getContacts", "no name keys found!");
                }
            }
            else
            {
                logger.LogStandard(getClass(), "getContacts", "no response/error response");
            }

        }
        catch (Exception ex)
        {
            Controller.getInstance().getLogger().LogException(ex);
        }
        return arr;
    }

    //create a simple appointment
    public JSONObject createAppointment(Date dtStart, Date dtEnd, String title, boolean busy)
    {
        JSONObject result = null;
        JSONObject objApp = new JSONObject();
        try
        {
            // Times are formatted in the JVM's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The ID is sent empty, and the all-day and recurrence flags are always false.
            objApp.put("ID", "");
            objApp.put("AllDayEvent", false);
            objApp.put("Start", sdf.format(dtStart));
            objApp.put("End", sdf.format(dtEnd));
            objApp.put("Subject", title);
            objApp.put("BusyStatus", (busy ? "olBusy" : "olFree"));
            objApp.put("IsRecurrence", false);
            OutlookRequest req = new OutlookRequest();
            req.command = "SetAppointment";
            // param holds the object's JSON text, which sendMessage embeds unquoted in the frame.
            req.param = objApp.toString();
            OutlookResponse resp = sendMessage(req);
            if (resp != null && (resp.error == null || resp.error.equals("None")))
            {
                if (resp.content instanceof JSONObject)
                {
                    result = (JSONObject) resp.content;
                }
            }
        }
        catch (Exception ex)
        {
            logger.LogException(ex);
        }
        return result;
    }

    //search appointments using keywords
    public JSONArray getAppointments(String[] keywords)
    {
        JSONArray result = null;
        JSONObject objApp = new JSONObject();
        try
        {
            JSONArray kws = new JSONArray();
            for (int i = 0; i < keywords.length; i++)
                kws.put(keywords[i]);

            objApp.put("Keywords", kws);
            objApp.put("SearchBusyStatus", true);
            OutlookRequest req = new OutlookRequest();
            req.command = "GetAppointments";
            req.param = objApp.toString();
            OutlookResponse resp = sendMessage(req);
            if (resp != null && (resp.error == null || resp.error.equals("None")))
            {
                if (resp.content instanceof JSONArray)
                    result = (JSONArray) resp.content;
            }
        }
        catch (Exception ex)
        {
            logger.LogException(ex);
        }
        return result;
    }

    /**
     * Callers fill in command and param; sendMessage assigns id. param.toString() is written
     * directly after "Content":, so param must render as valid JSON.
     */
    private class OutlookRequest
    {

        int id = -1;
        String command = "";
        Object param = null;
    }

    /**
     * A single instance, resLock, is reused for every reply and is also the monitor linking
     * sendMessage and JSONReceived.
     */
    private class OutlookResponse
    {

        int id = -1;
        String error = "";
        String command = "";
        Object content = null;
        boolean received = false;
    }
    /**
     * Static, so request IDs count up from 1 across all instances.
     */
    private static int REQID = 1;

    /**
     * The method lock and resLock are both held, and wait releases only resLock, so calls run one
     * at a time. Returns resLock itself when a reply with a non-negative id arrives. Returns null
     * if no connection appears, the connection drops or an exception occurs.
     */
    private synchronized OutlookResponse sendMessage(OutlookRequest req)
    {

        try
        {

            synchronized (resLock)
            {

                if (socket == null || !socket.isConnected() || !isConnected())
                {
                    logger.LogWarning(getClass(), "sendMessage", "Socket not connected waiting for connection (max 10 mins)!");
                    // Polls once a second and tests the condition after each sleep, so up to 601
                    // sleeps (about ten minutes) pass before giving up.
                    int i = 0;
                    do
                    {
                        Thread.sleep(1000);
                    }
                    while ((i++ < 600) && (socket == null || !socket.isConnected() || !isConnected()));

                    if (socket == null || !socket.isConnected() || !isConnected())
                    {
                        logger.LogWarning(getClass(), "sendMessage", "Socket not connected after 10 min of waiting!");
                        return null;
                    }
                }

                req.id = REQID;
                REQID++;

                // For id 7 and GetStores with no param, the text is
                // {\r\n"RequestID":"7",\r\n"Action":"GetStores",\r\n}\r\n. The id goes out as a
                // string that JSONReceived parses back.
                String raw = "{\r\n" + "\"RequestID\":" + "\"" + req.id + "\"" + ",\r\n";
                raw += "\"Action\":" + "\"" + req.command + "\"" + ",\r\n";
                if (req.param != null)
                    raw += "\"Content\":" + req.param.toString() + ",\r\n";
                raw += "}\r\n";
                logger.LogStandard(getClass(), "sendMessage", "message:" + raw);

                // 4-byte length prefix followed by the UTF-8 payload
                ByteArray ba = new ByteArray(raw.getBytes("utf-8").length + 4);
                ba.addLongNumber(raw.getBytes("utf-8").length);
                ba.addString(raw);
                // The request is recorded as pending before the write and removed once the wait
                // ends.
                pendingReq.add(req);
                socket.getOutputStream().write(ba.getBytes());
                socket.getOutputStream().flush();
                logger.LogDebug(getClass(), "sendMessage", "before wait");

                // Keeping the socket written to means that if a reconnect replaces the field,
                // closing this socket still ends the wait.
                Socket sent = socket;
                // The flag may still be true from the previous reply, so it is cleared here.
                // JSONReceived needs resLock, so it cannot set the flag before wait releases the
                // monitor.
                resLock.received = false;
                // Waits in 1 s slices with no overall limit. The wait ends on a reply, when
                // connected turns false, or when socketDisconnected closes the socket.
                while (!resLock.received && isConnected() && !sent.isClosed())
                    resLock.wait(READ_TIMEOUT);
                logger.LogDebug(getClass(), "sendMessage", "after wait");

                // Removes the pending entry whose id matches the reply; if none matches, nothing
                // is removed.
                for (int i = 0; i < pendingReq.size(); i++)
                {
                    if (pendingReq.get(i).id == resLock.id)
                    {
                        pendingReq.remove(i);
                        break;
                    }
                }

                // A reply that failed to parse has id -1 and yields null.
                if (resLock.received && resLock.id >= 0)
                    return resLock;
                else
                    return null;
            }
        }
        catch (Exception ex)
        {
            logger.LogException(ex);
        }
        return null;
    }
    private OutlookResponse resLock;
    private Vector<OutlookRequest> pendingReq = null;

    /**
     * run is synchronized, so wait(RETRY_TIMEOUT) releases this thread's own monitor, and
     * stopThread or socketDisconnected can notify it to loop early.
     */
    private class ConnectThread extends Thread implements SocketEventListener
    {

        private boolean finished = false;
        private ReaderThread reader = null;

        @Override
        public synchronized void run()
        {
            while (!finished)
            {
                try
                {
                    logger.LogDebug(getClass(), "connectThread", "before socket connect, isConencted:" + isConnected() + ((socket != null) ?
                            (", SOCKET isConnected:" + socket.isConnected() +
                            ", isBound:" + socket.isBound() +
                            ", isClosed:" + socket.isClosed()) : ""));
                    // A new socket is opened only when there is no live connection; otherwise the
                    // pass just waits again.
                    if (!isConnected() || socket == null || !socket.isConnected())
                    {
                        socket = new Socket();
                        InetSocketAddress sa = new InetSocketAddress("127.0.0.1", port);
                        // Refusal or the 3 s timeout throws, which leads to the close and 10 s
                        // pause below.
                        socket.connect(sa, CONNECT_TIMEOUT);
                        logger.LogStandard(getClass(), "connectThread", "after socket connect: " + socket.isConnected());
                        if (socket.isConnected())
                        {
                            socketConnected();
                            // The reader reports back through this thread's SocketEventListener
                            // methods.
                            reader = new ReaderThread(socket, logger, this);
                            reader.start();
                        }
                    }
                    // Reached on every pass that did not throw, including passes that kept an
                    // existing socket.
                    connected = true;
                    wait(RETRY_TIMEOUT);
                }
                catch (Exception ex)
                {
                    logger.LogWarning(getClass(), "ConnectThread", "ex:" + ex.getMessage() + " 127.0.0.1:" + port + ", isConnected:" + socket.isConnected() + ", isBound:" + socket.isBound() + ", isClosed:" + socket.isClosed());
                    connected = false;
                    try {
                        if (socket != null) {
                            // Closing releases the failed socket; the next pass builds a fresh one
                            // because connected is now false.
                            socket.close();
                        }
                    } catch (IOException ex2) {
                        logger.LogWarning(getClass(), "ConnectThread", "Close socket, ex:" + ex.getMessage() + " 127.0.0.1:" + port);
                    }
                    try
                    {
                        Thread.sleep(RETRY_TIMEOUT);
                    }
                    catch (Exception ex1)
                    {
                    }
                }
            }
        }

        /**
         * Marks the loop finished and wakes it. If a reader exists, it then closes the socket and
         * waits for the reader to end.
         */
        public void stopThread()
        {
            logger.LogStandard(getClass(), "stopThread", "stopping connection thread");
            finished = true;
            connected = false;
            try {

                // Taking this monitor waits until run is inside wait. During the catch branch's
                // sleep, run still holds it, so this can block for up to 10 s.
                synchronized (this) {
                    this.notifyAll();
                }
            } catch (Exception ex) {
            }

            if (reader != null)
            {
                // The flag is set before closing, so the reader's SocketException handler does not
                // report a disconnect.
                reader.threadTerminated = true;
                try
                {
                    socket.close();
                }
                catch (Exception ex)
                {
                }
                try
                {
                    // The reader leaves its loop at once through its SocketException handler, or
                    // within one read timeout.
                    reader.join();
                }
                catch (Exception ex)
                {
                }
            }

            try {

                this.notifyAll();
            } catch (Exception ex) {
            }

            logger.LogStandard(getClass(), "stopThread", "connection thread stopped");
        }

        @Override
        public void socketConnected()
        {
            logger.LogStandard(getClass(), "socketConnected", "socket connected");
        }

        @Override
        public void socketDisconnected(String reason)
        {
            logger.LogStandard(getClass(), "socketDisconnected", "reason:" + reason);
            if (reader != null)
            {
                reader.threadTerminated = true;
                connected = false;
                try
                {
                    socket.close();
                }
                catch (Exception ex)
                {
                }
                try
                {
                    // The usual caller is the reader thread itself, and a thread joining itself
                    // would wait forever, so the join is skipped.
                    if (reader != Thread.currentThread())
                        reader.join();
                }
                catch (Exception ex)
                {
                }
            }
            synchronized (this)
            {
                notifyAll();
            }
        }

        /**
         * Notifies even when parsing fails, so the waiting sender always wakes. A reply that fails
         * to parse is given id -1.
         */
        @Override
        public void JSONReceived(String jsonData)
        {
            synchronized (resLock)
            {
                logger.LogStandard(getClass(), "JSONReceived", "data length:" + jsonData.length());

                try
                {

                    //create a json object
                    JSONObject jobj = new JSONObject(jsonData);
                    // A null RequestID maps to -1; a non-numeric one throws, and the catch sets
                    // -1.
                    resLock.id = Integer.parseInt(jobj.isNull("RequestID") ? "-1" : jobj.getString("RequestID"));
                    // getString throws when Action or Error is missing, so such a reply is also
                    // marked -1.
                    resLock.command = jobj.getString("Action");
                    resLock.error = jobj.getString("Error");
                    resLock.content = jobj.get("Content");
                }
                catch (Exception ex)
                {
                    logger.LogException(ex);
                    resLock.id = -1;
                }
                resLock.received = true;
                logger.LogDebug(getClass(), "JSONReceived", "before notify");
                resLock.notifyAll();
                logger.LogDebug(getClass(), "JSONReceived", "after notify");
            }
        }
    }

    /**
     * Accumulates bytes from one socket into data and cuts them into frames: a 4-byte length
     * followed by that many UTF-8 bytes. Each payload goes to the listener. At most one frame is
     * taken per successful read; leftover bytes wait in data for the next read.
     */
    private class ReaderThread extends Thread
    {

        /**
         * A 10 MiB limit on bytes held before a frame completes.
         */
        private final static int MAX_BUF_SIZE = 10 * 1024 * 1024;
        private final static int FRAME_SIZE = 8 * 1024; //8k
        /**
         * The initial 8 KiB array is never read, since currentBufIndex starts at 0 and the first
         * read replaces it.
         */
        private byte[] data = new byte[FRAME_SIZE];
        private int currentBufIndex = 0;

        Socket sckAttached = null;
        private ILoggingSystem logger;
        boolean threadTerminated = false;
        private SocketEventListener listener = null;

        public ReaderThread(Socket sock, ILoggingSystem logger, SocketEventListener listener)
        {
            super();
            this.logger = logger;
            this.sckAttached = sock;
            this.listener = listener;
        }

        @Override
        public synchronized void run()
        {
            setName("SocketReader");
            byte[] dataReceived = new byte[FRAME_SIZE];
            int intReceived = 0;

            boolean pendingData = false;
            int len = 0;

            if (sckAttached != null)
            {

                while (!threadTerminated)
                {
                    try
                    {
                        // The 1 s timeout lets the loop recheck threadTerminated; the resulting
                        // timeouts are ignored below.
                        sckAttached.setSoTimeout(READ_TIMEOUT);

                        intReceived = sckAttached.getInputStream().read(dataReceived);
                        if (intReceived >= 0)
                        {
                            // Grows data by copying: with 100 bytes held and 50 read, data becomes
                            // a fresh 150-byte array.
                            if (currentBufIndex + intReceived < MAX_BUF_SIZE)
                            {
                                logger.LogStandard(getClass(), "run", "read:" + intReceived + " bytes, total:" + (currentBufIndex + intReceived) + " bytes");

                                byte[] oldata = data;
                                data = new byte[currentBufIndex + intReceived];
                                System.arraycopy(oldata, 0, data, 0, currentBufIndex);
                                System.arraycopy(dataReceived, 0, data, currentBufIndex, intReceived);
                                oldata = null;
                                currentBufIndex += intReceived;
                            }
                            else
                            {
                                // socketDisconnected sets threadTerminated, so continue leaves the
                                // loop.
                                listener.socketDisconnected("buffer overflow");
                                continue;
                            }

                            // Fewer than 4 bytes cannot hold the length prefix yet.
                            if (currentBufIndex < 4)
                            {
                                continue;
                            }
                            // the frame length prefix is at the start of the accumulated buffer
                            ByteArray ba = new ByteArray(data);

                            // len is read only at the start of a frame; pendingData keeps it while
                            // the rest arrives.
                            if (!pendingData)
                                len = (int) ba.getLong(0, 4);
                            // With len 200, the reader waits while 150 bytes are held. At 250
                            // bytes it decodes bytes 4 to 203 and moves the last 46 to the start
                            // of data.
                            if ((len + 4) > currentBufIndex)
                            {
                                pendingData = true;
                                continue;
                            }
                            else
                                pendingData = false;

                            byte[] temp = new byte[len];
                            System.arraycopy(data, 4, temp, 0, len);
                            String json = new String(temp, "UTF-8");
                            listener.JSONReceived(json);
                            temp = new byte[currentBufIndex - len - 4];
                            System.arraycopy(data, len + 4, temp, 0, currentBufIndex - len - 4);
                            currentBufIndex = currentBufIndex - len - 4;
                            data = temp;
                        }
                        else if (intReceived == -1 || sckAttached.isInputShutdown())
                        {
                            // A return of -1 means the peer closed its side.
                            listener.socketDisconnected("disconnected");
                            continue;
                        }
                    }
                    catch (SocketTimeoutException tex)
                    {
                    }
                    catch (SocketException socketEx)
                    {
                        // A socket closed by stopThread lands here with threadTerminated already
                        // set, so no disconnect is reported.
                        logger.LogStandard(getClass(), "run", "SocketRead Exception socket closed");
                        if (!threadTerminated)
                        {
                            listener.socketDisconnected("socket exception:" + socketEx.getMessage());
                        }
                        threadTerminated = true;

                    }
                    catch (IOException e)
                    {
                        logger.LogStandard(getClass(), "run", "io error socket closed");
                        if (!threadTerminated)
                        {
                            listener.socketDisconnected("io exception:" + e.getMessage());
                        }
                        threadTerminated = true;

                    }
                }
                logger.LogStandard(getClass(), "run", "run finished");
            }
        }
    }
}
