package com.evralio.jpjsip;

import com.evralio.jpjsip.account.SIPAccountInfo;
import com.evralio.jpjsip.call.SIPCallInfo;
import com.evralio.jpjsip.exception.PJSIPException;
import com.evralio.jpjsip.media.CallMediaInfo;
import com.evralio.jpjsip.media.audio.AudioDeviceInfo;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.sun.jna.Native;

import java.awt.Canvas;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PJSIPSua {
	/**
	 * Digit codes for playDTMF: 0 to 9 are the digits, 10 is star, 11 is hash.
	 */
	public static final int DTMF_KEY_0 = 0;
	public static final int DTMF_KEY_1 = 1;
	public static final int DTMF_KEY_2 = 2;
	public static final int DTMF_KEY_3 = 3;
	public static final int DTMF_KEY_4 = 4;
	public static final int DTMF_KEY_5 = 5;
	public static final int DTMF_KEY_6 = 6;
	public static final int DTMF_KEY_7 = 7;
	public static final int DTMF_KEY_8 = 8;
	public static final int DTMF_KEY_9 = 9;
	public static final int DTMF_KEY_STAR = 10;
	public static final int DTMF_KEY_HASH = 11;

	public static final int PJSIP_INV_STATE_CALLING = 1;
	public static final int PJSIP_INV_STATE_INCOMING = 2;
	public static final int PJSIP_INV_STATE_EARLY = 3;
	public static final int PJSIP_INV_STATE_CONNECTING = 4;
	public static final int PJSIP_INV_STATE_CONFIRMED = 5;
	/**
	 * DISCONNECTED is checked against onCallStateChanged's status to hide video and, in
	 * PJSIPSuaPipeClient, to drop the call.
	 */
	public static final int PJSIP_INV_STATE_DISCONNECTED = 6;

	public static final int PJSUA_CALL_MEDIA_NONE = 0;
	public static final int PJSUA_CALL_MEDIA_ACTIVE = 1;
	public static final int PJSUA_CALL_MEDIA_LOCAL_HOLD = 2;
	public static final int PJSUA_CALL_MEDIA_REMOTE_HOLD = 3;
	public static final int PJSUA_CALL_MEDIA_ERROR = 4;

	public static final int PJSUA_AUDIO_DEVICE_TYPE_CAPTURE = 1;
	public static final int PJSUA_AUDIO_DEVICE_TYPE_REDNER = 2;
	public static final int PJSUA_AUDIO_DEVICE_TYPE_ALERTING = 3;

	/**
	 * Shared by all callers; created once by setParentWindow and reused afterwards.
	 */
	private static Canvas canvasRemote;
	private static Canvas canvasLocal;

	private static long localHWND;

	private static long remoteHWND;

	private static boolean nextCallOfferVideo;

	public native boolean init(String strCfgFileName, String strLogFileName) throws PJSIPException;

	public native void initPJSIP(String pAppName, String pAudCodPref, String pVidCodPref) throws PJSIPException;

	public native void updateLogPath(String pAppName) throws PJSIPException;

	public native String getAudioDevicesRaw() throws PJSIPException;

	public native void setAudioDevices(int capture, int playback) throws PJSIPException;

	public native int register(String sipId, String uri, String realm, String username, String password);

	public native void unregister();

	public native void unregisterAccount(int pAccID);

	public native void dispose() throws PJSIPException;

	/**
	 * Account natives are synchronized on the instance, the same monitor as getAccounts and the
	 * lookups below.
	 */
	public synchronized native String getAccountListRaw() throws PJSIPException;

	public synchronized native int addAccountRaw(String strAccountJSON) throws PJSIPException;

	public synchronized native void modifyAccountRaw(int accountid, String strAccountJSON) throws PJSIPException;

	public synchronized native void removeAccountRaw(int accId) throws PJSIPException;

	public synchronized native void setAccountRegistrationStatus(int accId, boolean active);

	public native void makeCall(String uri, boolean withVideo) throws PJSIPException;

	public native void makeCallFromAccount(int accId, String uri, boolean withVideo) throws PJSIPException;

	public native void answerCall(int callId, boolean withVideo) throws PJSIPException;

	public native void enableVideoForActiveCall(int callId, boolean enable) throws PJSIPException;

	public native void playDTMF(int callid, int digit) throws PJSIPException;

	public native void holdCall(int callId) throws PJSIPException;

	public native void unholdCall(int callId) throws PJSIPException;

	public native void singleStepTransfer(int callId, String uri) throws PJSIPException;

	public native void consultationTransfer(int callId, int id_target) throws PJSIPException;

	public native boolean isCallMuted(int callId) throws PJSIPException;

	public native void muteCall(int callId, boolean mute) throws PJSIPException;

	public native void setCallVolume(int callId, int volume) throws PJSIPException;

	public native void hangupCall(int callId) throws PJSIPException;

	public native void forceKeyFrame(int pCallID) throws PJSIPException;

	public native void setNextHM550CallOfferVideo(boolean offerVideo);

	public native String getCallMediaInfoRaw(int callid) throws PJSIPException;

	public native void androidNativeVideoOnStart();

	public native void androidNativeVideoOnResume();

	public native void androidNativeVideoOnPause();

	public native void androidNativeVideoOnStop();

	public native void androidNativeVideoRenderSetSurface(Object pSurface, int width, int height);

	public native void androidNativeVideoCaptureSetFrame(int pFormat, byte[] pData, int width, int height);

	public native void androidNativeSetSpeakRouter(int pRouter);

	public native void setRenderClass(String pRenderClassName);

	/**
	 * The flag is kept here and forwarded to native. isNextCallOfferVideo reads only this copy, so
	 * calling setNextHM550CallOfferVideo directly leaves it out of date.
	 */
	public void setNextCallOfferVideo(boolean offerVideo) {
		nextCallOfferVideo = offerVideo;
		setNextHM550CallOfferVideo(offerVideo);
	}

	public boolean isNextCallOfferVideo() {
		return nextCallOfferVideo;
	}

	/**
	 * Returns 0 while the component has no native peer, on any platform but Windows, or when the
	 * native look-up fails. A zero result means no usable handle.
	 */
	public static long getHWnd(Component comp) {
		if (!comp.isDisplayable() || !System.getProperty("os.name").toLowerCase().contains("windows"))
			return 0;
		try {
			return Native.getComponentID(comp);
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static void setParentWindow(JDialog pWND) {

		if (canvasRemote == null)
			canvasRemote = new Canvas();
		if (canvasLocal == null)
			canvasLocal = new Canvas();

		// add() detaches a component from any previous parent, so calling this again with another
		// dialog moves the shared canvases there.
		pWND.getContentPane().add(canvasRemote);
		pWND.getContentPane().add(canvasLocal);

		// Panels go to the back, the local canvas on top of the remote one
		Component[] components = pWND.getContentPane().getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JPanel) {
				// Z-order index 0 is painted on top; count - 1 is the bottom.
				pWND.getContentPane().setComponentZOrder(components[i], pWND.getContentPane().getComponentCount() - 1);
			} else {
				if (components[i] == canvasRemote) {
					pWND.getContentPane().setComponentZOrder(components[i], 1);
				} else if (components[i] == canvasLocal) {
					pWND.getContentPane().setComponentZOrder(components[i], 0);
				}
			}

		}
		// The dialog must be shown once so the canvases get native window handles
		pWND.setVisible(true);

		remoteHWND = PJSIPSua.getHWnd(canvasRemote);
		localHWND = PJSIPSua.getHWnd(canvasLocal);

		// Hiding, unlike dispose(), keeps the native peers, so the handles read above remain
		// valid.
		pWND.setVisible(false);

	}

	private static boolean videoActive = false;

	public static boolean isVideoActive() {
		return videoActive;
	}

	private static boolean isLocal = false;

	// Alternately hands out the remote and the local canvas handle
	public static long getLocalHWND(int pWidth, int pHeight) {
		videoActive = true;
		if (isLocal) {
			isLocal = false;
			canvasLocal.setSize(pWidth, pHeight);
			return localHWND;
		} else {
			isLocal = true;
			canvasRemote.setSize(pWidth, pHeight);
			return remoteHWND;
		}

	}

	public void setRemoteVideoVisible(boolean visible) {
		// Requires setLogger to have been called first; the logger is read without a null check.
		getInst().logger.LogStandard(PJSIPSua.class, "setRemoteVideoVisible", "visible:" + visible);
		if (canvasRemote != null)
			canvasRemote.setVisible(visible);
	}

	public void setLocalVideoVisible(boolean visible) {
		getInst().logger.LogStandard(PJSIPSua.class, "setLocalVideoVisible", "visible:" + visible);
		if (canvasLocal != null)
			canvasLocal.setVisible(visible);
	}

	public Canvas getRemoteDialog() {
		return canvasRemote;
	}

	public Canvas getLocalDialog() {
		return canvasLocal;
	}

	protected static Hashtable<Integer, SIPCallInfo> callsList = new Hashtable<Integer, SIPCallInfo>();

	/**
	 * Guarded by its own monitor in add, remove and the fire methods.
	 */
	private Vector<PJSIPSuaListener> listeners = new Vector<PJSIPSuaListener>();

	private PJSIPSua() {
	}

	private static PJSIPSua inst;

	private ILoggingSystem logger;

	/**
	 * Falls back to stdout when no logger has been set.
	 */
	public static void sendLog(String log) throws Exception {
		if (getInst().logger != null)
			getInst().logger.LogStandard(PJSIPSua.class, "sendLog", "Log from JNI:" + log);
		else
			System.out.println(log);
	}

	// Raw format: {{{id|||type|||name}}}{{{id|||type|||name}}}...
	public Vector<AudioDeviceInfo> getAudioDevices() {
		Vector<AudioDeviceInfo> vct = new Vector<AudioDeviceInfo>();
		// A malformed entry, including an empty raw string, is logged and ends parsing; the
		// devices read before it are still returned.
		try {
			String strJSON = getAudioDevicesRaw();

			// Splitting on the separator leaves braces only on the outer pieces.
			// "{{{0|||1|||Mic}}}{{{1|||2|||Spk}}}" yields "{{{0|||1|||Mic" and "1|||2|||Spk}}}",
			// which the checks below strip.
			String[] arrDevices = strJSON.split("\\}\\}\\}\\{\\{\\{");

			for (int i = 0; i < arrDevices.length; i++) {
				AudioDeviceInfo devInfo = new AudioDeviceInfo();
				String strDevice = arrDevices[i];
				if (strDevice.startsWith("{{{"))
					strDevice = strDevice.replace("{{{", "");
				if (strDevice.endsWith("}}}"))
					strDevice = strDevice.replace("}}}", "");

				String[] arrValues = strDevice.split("\\|\\|\\|");
				devInfo.setId(Integer.parseInt(arrValues[0]));
				devInfo.setType(Integer.parseInt(arrValues[1]));
				devInfo.setName(arrValues[2]);

				vct.add(devInfo);
			}

		} catch (Exception ex) {
			logger.LogException(ex);
		}

		return vct;
	}

	/**
	 * Creates the single instance on first use; the constructor is private.
	 */
	public static PJSIPSua getInst() {
		if (inst == null)
			inst = new PJSIPSua();
		return inst;
	}

	public void setLogger(ILoggingSystem logger) {
		this.logger = logger;
	}

	/**
	 * Listeners are dropped before native disposal, so events raised while shutting down reach no
	 * listener.
	 */
	public void destory() throws PJSIPException {
		listeners.clear();
		this.dispose();
	}

	/**
	 * Native errors propagate as PJSIPException. JSON errors are logged, and the accounts parsed
	 * before the failure are returned. Each element needs id, accUrl and status.
	 */
	public synchronized Vector<SIPAccountInfo> getAccounts() throws PJSIPException {
		Vector<SIPAccountInfo> result = new Vector<SIPAccountInfo>();
		String jsonList = getAccountListRaw();
		try {
			JSONArray jsonArr = new JSONArray(jsonList);
			for (int i = 0; i < jsonArr.length(); i++) {
				SIPAccountInfo acc = new SIPAccountInfo();
				acc.setId(jsonArr.getJSONObject(i).getInt("id"));
				acc.setAccUrl(jsonArr.getJSONObject(i).getString("accUrl"));
				acc.setStatus(jsonArr.getJSONObject(i).getInt("status"));
				result.add(acc);
			}
		} catch (Exception ex) {
			logger.LogException(ex);
		}
		return result;
	}

	/**
	 * Asks native for the full account list on every call and matches URLs ignoring case; null
	 * when none matches or on error.
	 */
	public synchronized SIPAccountInfo getSIPAccountByURL(String strURL) {
		try {
			Vector<SIPAccountInfo> result = this.getAccounts();
			for (int i = 0; i < result.size(); i++) {
				if (result.get(i).getAccUrl().equalsIgnoreCase(strURL)) {
					return result.get(i);
				}
			}
		} catch (Exception ex) {
			logger.LogException(ex);
		}
		return null;
	}

	/**
	 * Same lookup by id; null when absent or on error.
	 */
	public synchronized SIPAccountInfo getSIPAccountByID(int id) {
		try {
			Vector<SIPAccountInfo> result = this.getAccounts();
			for (int i = 0; i < result.size(); i++) {
				if (result.get(i).getId() == id)
					return result.get(i);
			}
		} catch (Exception ex) {
			logger.LogException(ex);
		}
		return null;
	}

	/**
	 * org.json drops keys whose value is null, so null arguments are left out of the JSON rather
	 * than sent as empty. Returns addAccountRaw's result.
	 */
	public synchronized int addAccount(String id, String uri, String realm, String username, String password) throws PJSIPException {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("sipid", id);
			jsonObj.put("uri", uri);
			jsonObj.put("realm", realm);
			jsonObj.put("username", username);
			jsonObj.put("password", password);
		} catch (Exception ex) {

		}

		return this.addAccountRaw(jsonObj.toString());
	}

	/**
	 * Unlike getAccounts, JSON errors propagate here; every key read below must be present in the
	 * call object and in each media entry.
	 */
	public CallMediaInfo getCallMediaInfo(int callid) throws PJSIPException, JSONException {
		CallMediaInfo result = new CallMediaInfo();

		String rawData = this.getCallMediaInfoRaw(callid);
		JSONObject jobj = new JSONObject(rawData);
		result.callid = jobj.getInt("id");
		result.callstatus = jobj.getInt("call_status");

		JSONArray arrMedia = jobj.getJSONArray("media");
		for (int i = 0; i < arrMedia.length(); i++) {
			JSONObject jmedObj = arrMedia.getJSONObject(i);
			CallMediaInfo.MediaStreamInfo stream = result.new MediaStreamInfo();
			stream.index = jmedObj.getInt("media_idx");
			stream.status = jmedObj.getInt("media_status");
			stream.type = jmedObj.getString("media_type");
			stream.direction = jmedObj.getInt("dir");
			stream.codecName = jmedObj.getString("codec_name");
			stream.inboundBps = jmedObj.getInt("ibbitrate");
			stream.inboundLossRate = jmedObj.getDouble("ibloss_rate");
			stream.inboundDiscardRate = jmedObj.getDouble("ibdiscard_rate");
			stream.inboundDuplicateRate = jmedObj.getDouble("ibduplicate_rate");
			stream.outboundBps = jmedObj.getInt("obbitrate");
			stream.outboundLossRate = jmedObj.getDouble("obloss_rate");
			stream.outboundDiscardRate = jmedObj.getDouble("obdiscard_rate");
			stream.outboundDuplicateRate = jmedObj.getDouble("obduplicate_rate");
			result.vctStreams.add(stream);
		}

		return result;
	}

	/**
	 * All three static callbacks synchronize on the class, and listeners run while that monitor is
	 * held, so a listener that blocks delays every later call, media and registration event. On
	 * DISCONNECTED (6) video is hidden before listeners are told.
	 */
	public static synchronized void onCallStateChanged(int accID, int callID, int status, int mediaCount, String strLocal, String strRemote, boolean inbound) {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (getInst().logger != null)
			getInst().logger.LogStandard(PJSIPSua.class, "onCallStateChanged", "callID:" + callID + ",status:" + status + ",strLocal:" + strLocal + ",strRemote:" + strRemote + ",inbound:" + inbound);
		else
			System.out.println("[" + sdf.format(dt) + "]" + "onCallStateChanged callID:" + callID + ",status:" + status + ",strLocal:" + strLocal + ",strRemote:" + strRemote + ",inbound:" + inbound);

		if (status == PJSIP_INV_STATE_DISCONNECTED) {
			// This only acts once setParentWindow has created both canvases; otherwise videoActive
			// is left as it is.
			if (canvasRemote != null && canvasLocal != null) {
				videoActive = false;
				canvasRemote.setVisible(false);
				canvasLocal.setVisible(false);
			}
		}
		getInst().fireCallStatusChanged(accID, callID, status, mediaCount, strLocal, strRemote, inbound);
	}

	public static synchronized void onMediaStateChanged(int accID, int callID, int mediaCount, int mediaStatusAudio, int mediaStatusVideo) {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (getInst().logger != null)
			getInst().logger.LogStandard(PJSIPSua.class, "onMediaStateChanged", "callID:" + callID + ",mediaCount:" + mediaCount + ",mediaStatusAudio:" + mediaStatusAudio + ",mediaStatusVideo:"
					+ mediaStatusVideo);
		else
			System.out.println("[" + sdf.format(dt) + "]" + "onMediaStateChanged callID:" + callID + ",mediaCount:" + mediaCount + ",mediaStatusAudio:" + mediaStatusAudio + ",mediaStatusVideo:"
					+ mediaStatusVideo);
		getInst().fireMediaStatusChanged(accID, callID, mediaCount, mediaStatusAudio, mediaStatusVideo);
	}

	public static synchronized void onRegisterStateChanged(int accID, int status, int code, String strReason) {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (getInst().logger != null)
			getInst().logger.LogStandard(PJSIPSua.class, "onRegisterStateChanged", "accID:" + accID + ",status:" + status + ",code:" + code + ",strReason:" + strReason);
		else
			System.out.println("[" + sdf.format(dt) + "]" + "onRegisterStateChanged accID:" + accID + ",status:" + status + ",code:" + code + ",strReason:" + strReason);
		getInst().fireRegisterStatusChanged(accID, status, code, strReason);
	}

	/**
	 * Returns the first match in Hashtable order, which is unspecified; null when none matches.
	 */
	public SIPCallInfo getFirstCallByStatus(int status) {
		Iterator<Integer> it = callsList.keySet().iterator();
		while (it.hasNext()) {
			int id = it.next();
			SIPCallInfo info = callsList.get(id);
			if (info.getStatus() == status)
				return info;
		}
		return null;
	}

	/**
	 * Duplicates, by equals, are ignored, so a listener is notified once per event.
	 */
	public void addListener(PJSIPSuaListener li) {
		synchronized (listeners) {
			if (!listeners.contains(li))
				listeners.add(li);
		}
	}

	public void removeListener(PJSIPSuaListener li) {
		synchronized (listeners) {
			listeners.remove(li);
		}
	}

	/**
	 * Listeners are copied under the lock and called outside it, so a listener may add or remove
	 * listeners during a callback. One removed meanwhile still gets the current event.
	 */
	public void fireCallStatusChanged(int accid, int callID, int status, int mediaCount, String strLocal, String strRemote, boolean inbound) {
		Vector<PJSIPSuaListener> tmp = new Vector<PJSIPSuaListener>();
		synchronized (listeners) {
			for (PJSIPSuaListener li : listeners) {
				tmp.add(li);
			}
		}
		for (PJSIPSuaListener li : tmp) {
			li.onCallStateChanged(accid, callID, status, mediaCount, strLocal, strRemote, inbound);
		}
		tmp = null;
	}

	public void fireMediaStatusChanged(int accid, int callID, int mediaCount, int mediaStatusAudio, int mediaStatusVideo) {
		Vector<PJSIPSuaListener> tmp = new Vector<PJSIPSuaListener>();
		synchronized (listeners) {
			for (PJSIPSuaListener li : listeners) {
				tmp.add(li);
			}
		}
		for (PJSIPSuaListener li : tmp) {
			li.onMediaStateChanged(accid, callID, mediaCount, mediaStatusAudio, mediaStatusVideo);
		}
		tmp = null;
	}

	public void fireRegisterStatusChanged(int accID, int status, int code, String strReason) {
		Vector<PJSIPSuaListener> tmp = new Vector<PJSIPSuaListener>();
		synchronized (listeners) {
			for (PJSIPSuaListener li : listeners) {
				tmp.add(li);
			}
		}
		for (PJSIPSuaListener li : tmp) {
			li.onRegisterStateChanged(accID, status, code, strReason);
		}
		tmp = null;
	}
}
