package com.evralio.jpjsip;

/**
 * Callbacks run synchronously on whichever thread fires them in PJSIPSua.
 */
public interface PJSIPSuaListener {

	public void onCallStateChanged(int accID, int callID, int status, int mediaCount, String strLocal, String strRemote, boolean inbound);

	public void onMediaStateChanged(int accID, int callID, int mediaCount, int mediaStatusAudio, int mediaStatusVideo);

	public void onRegisterStateChanged(int accID, int status, int code, String strReason);
}
