/*
 * Base class shared by the connection classes: it builds protocol messages, hands incoming packets
 * to listeners and owns the thread pool and the two response queues. Each Request_* builder passes
 * one code and its arguments to request, which takes a new id from a shared atomic counter and
 * wraps everything in an HM550Message. The subclass must call startQueues before packets arrive:
 * until then pool, both queues and getDBResponseQueue are null, and packetReceived reaches only
 * packet listeners that were added directly. Calling startQueues again replaces the pool and both
 * queues. setLogger passes the new logger to the queues and, when one is set, to dbConnection.
 */
package com.evralio.vsl.hm550;

import com.evralio.vsl.hm550.db.HM550DBConnection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.ISocketPacketListener;
import com.evralio.vsl.hm550.interfaces.responses.IHM550ResponseListener;
import com.evralio.vsl.hm550.tools.ThreadPool;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What every connection shares: the request builders (each Request_* makes a message with the
 * entry's code from HM550Codes and a fresh request id, so callers can read the id before
 * SendData), the listeners, the packet listeners (the two response queues, file downloads) and
 * the queues themselves. The transport (TCPHM550Connection) reads packets and calls
 * packetReceived.
 */
public abstract class HM550Connection implements IHM550Connection {

	/**
	 * Volatile, so a logger set by setLogger on one thread is seen without locking by the reader
	 * thread that logs in packetReceived.
	 */
	protected volatile ILoggingSystem logger;
	/**
	 * Null until startQueues runs; each call to startQueues replaces it with a new 16-thread pool.
	 */
	protected ThreadPool pool;
	/**
	 * Null until startQueues runs. startQueues and setLogger check only this field because both
	 * queues are always assigned together.
	 */
	protected HM550ResponseQueue responseQueue;
	protected HM550DBResponseQueue dbResponseQueue;
	/**
	 * Nothing in this class assigns it; setLogger skips it while it is null.
	 */
	protected HM550DBConnection dbConnection;

	/**
	 * Starts at 0 and is read only through incrementAndGet, so the first request gets id 1, then
	 * 2, 3 and so on. Requests therefore never get the 0 that Event_Streaming_StreamReceived uses.
	 */
	private final AtomicLong requestCounter = new AtomicLong();
	/**
	 * Copy-on-write, so callers can add or remove listeners while another thread is iterating
	 * without a ConcurrentModificationException; each change copies the array.
	 */
	private final CopyOnWriteArrayList<IHM550ResponseListener> listeners = new CopyOnWriteArrayList<IHM550ResponseListener>();
	/**
	 * Holds both queues as well as any listeners added from outside. packetReceived calls them in
	 * insertion order.
	 */
	private final CopyOnWriteArrayList<ISocketPacketListener> packetListeners = new CopyOnWriteArrayList<ISocketPacketListener>();

	/**
	 * Stores only the logger. The pool, queues and DB connection stay null until startQueues or a
	 * subclass sets them.
	 */
	protected HM550Connection(ILoggingSystem logger) {
		this.logger = logger;
	}

	/** A new pool with a started response queue and DB response queue (on every connect). */
	protected void startQueues() {
		pool = new ThreadPool(16);
		// Skipped on the first call. On a reconnect it unregisters the previous pair, so the old
		// queues stop getting packets before the new ones are added.
		if (responseQueue != null) {
			packetListeners.remove(responseQueue);
			packetListeners.remove(dbResponseQueue);
		}
		// The response queue receives this connection as well as the pool and logger; the DB queue
		// receives only the pool and logger.
		responseQueue = new HM550ResponseQueue(pool, logger, this);
		dbResponseQueue = new HM550DBResponseQueue(pool, logger);
		// The queues go to the end of the list, so packet listeners registered earlier see each
		// packet before the queues do.
		packetListeners.add(responseQueue);
		packetListeners.add(dbResponseQueue);
		// Both queues are started only after both have been registered as packet listeners.
		responseQueue.start();
		dbResponseQueue.start();
	}

	/** Hands a decoded packet to every packet listener (on the reader thread). */
	protected void packetReceived(HM550Response resp) {
		// The loop runs over the list's current snapshot, so a listener added or removed during
		// dispatch takes effect from the next packet.
		for (ISocketPacketListener l : packetListeners) {
			// Each listener is guarded on its own. A Throwable from one listener is logged, and
			// the remaining listeners still get the packet.
			try {
				l.HM550ResponseReceived(resp);
			} catch (Throwable ex) {
				logger.LogException(ex);
			}
		}
	}

	/**
	 * Safe to call from many threads. Each call uses up one id even if the message is never sent,
	 * so ids are unique but may have gaps.
	 */
	public long nextRequestID() {
		return requestCounter.incrementAndGet();
	}

	/** A request with the code and the arguments as its units, in order. */
	protected HM550Message request(HM550Codes.Code code, Object... args) {
		// Primitive arguments are boxed in the order given. For example,
		// request(CALLCENTER_TAKECALL, 3, 7L) yields units Integer 3 then Long 7, with the next id
		// from the counter.
		return new HM550Message(code, nextRequestID(), args);
	}

	/**
	 * Returns null before the first startQueues. After a reconnect it returns the new queue, while
	 * a reference fetched earlier still points at the old one.
	 */
	public HM550DBResponseQueue getDBResponseQueue() {
		return dbResponseQueue;
	}

	public void addPacketListener(ISocketPacketListener l) {
		// Unlike addListener, there is no null check here. addIfAbsent compares by equals, so
		// registering the same listener twice has no effect.
		packetListeners.addIfAbsent(l);
	}

	public void removePacketListener(ISocketPacketListener l) {
		// Removing one of the queues through this method stops it from getting packets until
		// startQueues adds a new pair.
		packetListeners.remove(l);
	}

	public void addListener(IHM550ResponseListener listener) {
		// A null listener is silently ignored; a duplicate is not added twice.
		if (listener != null) {
			listeners.addIfAbsent(listener);
		}
	}

	public void removeListener(IHM550ResponseListener listener) {
		// Removing a listener that is not registered does nothing.
		listeners.remove(listener);
	}

	public int getListenerCount() {
		return listeners.size();
	}

	/** The listeners as they are now; the dispatcher iterates over this copy. */
	public Object[] getListenerSnapshot() {
		// The array is a copy made at call time; changes to the list afterwards do not affect it.
		// Elements come back typed as Object, so callers must cast them.
		return listeners.toArray();
	}

	public void setLogger(ILoggingSystem logger) {
		// The field is set first, so packetReceived uses the new logger even if updating the
		// queues or the DB connection fails.
		this.logger = logger;
		// Only when startQueues has run; before that there are no queues to update.
		if (responseQueue != null) {
			responseQueue.setLogger(logger);
			dbResponseQueue.setLogger(logger);
		}
		if (dbConnection != null) {
			// An exception from the DB connection is logged with the new logger, and the logger
			// stays in place for this class and the queues.
			try {
				dbConnection.setLogger(logger);
			} catch (Exception ex) {
				logger.LogException(ex);
			}
		}
	}

	// ------------------------------------------------------------------ builders: administration

	public HM550Message Request_Administration_ProtocolLogin(String argUser, String argPassword, String argDomain,
			int argLoginType, String argClientId, int argAudioPort, boolean argBackupProxy) {
		// Seven units in the order of the parameters; argLoginType and argAudioPort become Integer
		// and argBackupProxy becomes Boolean.
		return request(HM550Codes.ADMINISTRATION_PROTOCOLLOGIN, argUser, argPassword, argDomain, argLoginType,
				argClientId, argAudioPort, argBackupProxy);
	}

	public HM550Message Request_Administration_ChangePassword(String argUserLogin, String argOldPassword,
			String argNewPassword) {
		return request(HM550Codes.ADMINISTRATION_CHANGEPASSWORD, argUserLogin, argOldPassword, argNewPassword);
	}

	// ------------------------------------------------------------------ builders: call control

	public HM550Message Request_CallControl_MakeCall(String argBDevice) {
		// Every builder from here on follows the same pattern: one code, a new id and the
		// arguments as units.
		return request(HM550Codes.CALLCONTROL_MAKECALL, argBDevice);
	}

	public HM550Message Request_CallControl_AnswerCall(int argCallId) {
		return request(HM550Codes.CALLCONTROL_ANSWERCALL, argCallId);
	}

	public HM550Message Request_CallControl_ReleaseCall(int argCallId, String argReason) {
		return request(HM550Codes.CALLCONTROL_RELEASECALL, argCallId, argReason);
	}

	public HM550Message Request_CallControl_UnparkCall(int argCallId, int argParkId) {
		return request(HM550Codes.CALLCONTROL_UNPARKCALL, argCallId, argParkId);
	}

	public HM550Message Request_CallControl_ParkCall(int argCallId) {
		return request(HM550Codes.CALLCONTROL_PARKCALL, argCallId);
	}

	public HM550Message Request_CallControl_SingleStepTransferCall(int argCallId, String argNewCallId) {
		return request(HM550Codes.CALLCONTROL_SINGLESTEPTRANSFERCALL, argCallId, argNewCallId);
	}

	public HM550Message Request_CallControl_ButtonPress(int argManagement) {
		// A single int argument becomes one Integer unit after the id.
		return request(HM550Codes.CALLCONTROL_BUTTONPRESS, argManagement);
	}

	public HM550Message Request_CallControl_TransferCall(int argCallId_A, int argCallId_B) {
		return request(HM550Codes.CALLCONTROL_TRANSFERCALL, argCallId_A, argCallId_B);
	}

	public HM550Message Request_CallControl_ConferenceCall(int argCallId_A, int argCallId_B) {
		return request(HM550Codes.CALLCONTROL_CONFERENCECALL, argCallId_A, argCallId_B);
	}

	public HM550Message Request_CallControl_ConsultationCall(int argCallID_A, String argDevice) {
		return request(HM550Codes.CALLCONTROL_CONSULTATIONCALL, argCallID_A, argDevice);
	}

	public HM550Message Request_CallControl_ReconnectCall(int argCallID_A, int argCallID_B) {
		return request(HM550Codes.CALLCONTROL_RECONNECTCALL, argCallID_A, argCallID_B);
	}

	public HM550Message Request_CallControl_TransferToVoiceMail(int argCallId, int argVoiceMail) {
		return request(HM550Codes.CALLCONTROL_TRANSFERTOVOICEMAIL, argCallId, argVoiceMail);
	}

	public HM550Message Request_CallControl_AlternateCall(int argManagement, int argDistribution) {
		return request(HM550Codes.CALLCONTROL_ALTERNATECALL, argManagement, argDistribution);
	}

	public HM550Message Request_CallControl_MoveCall(String argDevice) {
		return request(HM550Codes.CALLCONTROL_MOVECALL, argDevice);
	}

	public HM550Message Request_CallControl_SetForwarding(boolean argActivate, String argAcceptOfferFor) {
		// The boolean flag comes before the string, matching the parameter order.
		return request(HM550Codes.CALLCONTROL_SETFORWARDING, argActivate, argAcceptOfferFor);
	}

	public HM550Message Request_CallControl_MakeMobileCall(String argMobileNumber) {
		return request(HM550Codes.CALLCONTROL_MAKEMOBILECALL, argMobileNumber);
	}

	public HM550Message Request_CallControl_ReleaseMobileCall(int argManagement, String argNewDevice) {
		return request(HM550Codes.CALLCONTROL_RELEASEMOBILECALL, argManagement, argNewDevice);
	}

	public HM550Message Request_CallControl_SetActiveDevice(String argDevice, boolean argNoLogin) {
		return request(HM550Codes.CALLCONTROL_SETACTIVEDEVICE, argDevice, argNoLogin);
	}

	public HM550Message Request_CallControl_RetrieveCall(int argCallId) {
		return request(HM550Codes.CALLCONTROL_RETRIEVECALL, argCallId);
	}

	public HM550Message Request_CallControl_IntrudeCall(String argDevice, boolean argRside) {
		return request(HM550Codes.CALLCONTROL_INTRUDECALL, argDevice, argRside);
	}

	public HM550Message Request_CallControl_PickupCall(String argPickupGroup) {
		return request(HM550Codes.CALLCONTROL_PICKUPCALL, argPickupGroup);
	}

	public HM550Message Request_CallControl_HoldCall(int argCallId) {
		return request(HM550Codes.CALLCONTROL_HOLDCALL, argCallId);
	}

	public HM550Message Request_CallControl_DivertCall(int argCallId, String argDevice) {
		return request(HM550Codes.CALLCONTROL_DIVERTCALL, argCallId, argDevice);
	}

	public HM550Message Request_CallControl_StartRecordCall(int argCallId) {
		return request(HM550Codes.CALLCONTROL_STARTRECORDCALL, argCallId);
	}

	public HM550Message Request_CallControl_StopRecordCall(int argCallId) {
		return request(HM550Codes.CALLCONTROL_STOPRECORDCALL, argCallId);
	}

	// ------------------------------------------------------------------ builders: call center

	public HM550Message Request_CallCenter_Login(String argUsername, String argPassword) {
		return request(HM550Codes.CALLCENTER_LOGIN, argUsername, argPassword);
	}

	public HM550Message Request_CallCenter_LoginQueues(String argQueueName) {
		return request(HM550Codes.CALLCENTER_LOGINQUEUES, argQueueName);
	}

	public HM550Message Request_CallCenter_LogoutQueues() {
		// No arguments, so the varargs array is empty and the message has only its code and id.
		return request(HM550Codes.CALLCENTER_LOGOUTQUEUES);
	}

	public HM550Message Request_CallCenter_Break(int argBreakProfile, int argBreakCode) {
		return request(HM550Codes.CALLCENTER_BREAK, argBreakProfile, argBreakCode);
	}

	public HM550Message Request_CallCenter_Worktime(int argStatusRequired) {
		return request(HM550Codes.CALLCENTER_WORKTIME, argStatusRequired);
	}

	public HM550Message Request_CallCenter_ReceiveCalls() {
		return request(HM550Codes.CALLCENTER_RECEIVECALLS);
	}

	public HM550Message Request_CallCenter_ScreenPopupTime(int argTime) {
		return request(HM550Codes.CALLCENTER_SCREENPOPUPTIME, argTime);
	}

	public HM550Message Request_CallCenter_DeleteCall(long argResponse) {
		// argResponse is a long, so the unit is a Long rather than an Integer.
		return request(HM550Codes.CALLCENTER_DELETECALL, argResponse);
	}

	public HM550Message Request_CallCenter_Intrude(int argQueueId, int argAgentId) {
		return request(HM550Codes.CALLCENTER_INTRUDE, argQueueId, argAgentId);
	}

	public HM550Message Request_CallCenter_TakeCall(int argQueueId, long argCallId) {
		// Mixed widths: the queue id is an Integer unit and the call id is a Long unit.
		return request(HM550Codes.CALLCENTER_TAKECALL, argQueueId, argCallId);
	}

	public HM550Message Request_CallCenter_StartRecordCall(long argCallId) {
		return request(HM550Codes.CALLCENTER_STARTRECORDCALL, argCallId);
	}

	public HM550Message Request_CallCenter_StopRecordCall(long argCallId) {
		return request(HM550Codes.CALLCENTER_STOPRECORDCALL, argCallId);
	}

	public HM550Message Request_CallCenter_ReloadQueue(int argQueue) {
		return request(HM550Codes.CALLCENTER_RELOADQUEUE, argQueue);
	}

	public HM550Message Request_CallCenter_ReloadCampaign(long argCampaignId, int argQueueType) {
		return request(HM550Codes.CALLCENTER_RELOADCAMPAIGN, argCampaignId, argQueueType);
	}

	public HM550Message Request_CallCenter_ReloadCampaignContact(long argContactId) {
		return request(HM550Codes.CALLCENTER_RELOADCAMPAIGNCONTACT, argContactId);
	}

	public HM550Message Request_CallCenter_OutboundProcessCall(long argContactId, boolean argForwardCallToAgent,
			String argRedialNumber) {
		// Three units: a Long, a Boolean, then the redial string, which may be null if the caller
		// passes null.
		return request(HM550Codes.CALLCENTER_OUTBOUNDPROCESSCALL, argContactId, argForwardCallToAgent, argRedialNumber);
	}

	public HM550Message Request_CallCenter_ProceedWithCall(long argContactId) {
		return request(HM550Codes.CALLCENTER_PROCEEDWITHCALL, argContactId);
	}

	public HM550Message Request_CallCenter_WallboardData() {
		return request(HM550Codes.CALLCENTER_WALLBOARDDATA);
	}

	public HM550Message Request_CallCenter_OutboundWallboardData() {
		return request(HM550Codes.CALLCENTER_OUTBOUNDWALLBOARDDATA);
	}

	// ------------------------------------------------------------------ builders: user

	public HM550Message Request_User_ChangeOfficeStatus(long argUserId, int argOfficeStatus, String argReturnDate,
			int argReason) {
		// argReturnDate is passed as a string, exactly as given, between the office status and the
		// reason.
		return request(HM550Codes.USER_CHANGEOFFICESTATUS, argUserId, argOfficeStatus, argReturnDate, argReason);
	}

	public HM550Message Request_User_GetLicenseType() {
		return request(HM550Codes.USER_GETLICENSETYPE);
	}

	public HM550Message Request_User_GetSIPInfo(String argExtension) {
		return request(HM550Codes.USER_GETSIPINFO, argExtension);
	}

	public HM550Message Request_User_ReloadUser(long argUserId) {
		return request(HM550Codes.USER_RELOADUSER, argUserId);
	}

	public HM550Message Request_User_SetKeyboardIdle(long argUserId, long argIdleMinutes) {
		return request(HM550Codes.USER_SETKEYBOARDIDLE, argUserId, argIdleMinutes);
	}

	public HM550Message Request_User_InitQuery() {
		return request(HM550Codes.USER_INITQUERY);
	}

	// ------------------------------------------------------------------ builders: messaging

	public HM550Message Request_Messaging_AllocateMPChannel(String argExtension) {
		return request(HM550Codes.MESSAGING_ALLOCATEMPCHANNEL, argExtension);
	}

	public HM550Message Request_Messaging_VoicemailSkipToX(int argA, int argB, String argStatus, String argVmId) {
		// Four units in the order argA, argB, argStatus, argVmId.
		return request(HM550Codes.MESSAGING_VOICEMAILSKIPTOX, argA, argB, argStatus, argVmId);
	}

	public HM550Message Request_Messaging_StartPlayMessage(String argFullPath, boolean argFlag) {
		return request(HM550Codes.MESSAGING_STARTPLAYMESSAGE, argFullPath, argFlag);
	}

	public HM550Message Request_Messaging_VoiceMailChangeStatus(long argVmId, int argNewStatus) {
		return request(HM550Codes.MESSAGING_VOICEMAILCHANGESTATUS, argVmId, argNewStatus);
	}

	public HM550Message Request_Messaging_VoiceMailForward(long argVmId, long argTargetUserId, String argCommentWavPath) {
		return request(HM550Codes.MESSAGING_VOICEMAILFORWARD, argVmId, argTargetUserId, argCommentWavPath);
	}

	// ------------------------------------------------------------------ builders: streaming

	public HM550Message Request_Streaming_SendFileForResource(long argFileType, int argUserId, String argFilesystemName,
			String argRecommendedName) {
		// The file type is a long and the user id an int, so the first two units are Long then
		// Integer.
		return request(HM550Codes.STREAMING_SENDFILEFORRESOURCE, argFileType, argUserId, argFilesystemName,
				argRecommendedName);
	}

	public HM550Message Request_Streaming_DeleteFileFromResource(long argFileType, int argUserId, String argName) {
		return request(HM550Codes.STREAMING_DELETEFILEFROMRESOURCE, argFileType, argUserId, argName);
	}

	public HM550Message Request_Streaming_GetFileFromResource(long argFileType, int argUserId, String argName) {
		return request(HM550Codes.STREAMING_GETFILEFROMRESOURCE, argFileType, argUserId, argName);
	}

	public HM550Message Request_Streaming_ExecuteSQLQuery(String argSql, boolean argNewProtocol, Object... argParams) {
		// The SQL text and the protocol flag are the first two units; each parameter is appended
		// after them.
		HM550Message msg = request(HM550Codes.STREAMING_EXECUTESQLQUERY, argSql, argNewProtocol);
		// A plain null for argParams skips the loop. Calling with no parameters gives an empty
		// array, which also adds nothing. For example, ExecuteSQLQuery(sql, true, 5, "x") yields
		// units sql, true, 5, "x".
		if (argParams != null) {
			for (Object p : argParams) {
				// Parameters are added one by one through add rather than passed to request, so
				// they come after the two fixed units in their original order.
				msg.add(p);
			}
		}
		return msg;
	}

	/** An upload chunk; it carries no request of its own, so its id is 0. */
	public HM550Message Event_Streaming_StreamReceived(long argStreamId, int argLength, boolean argLastPacket,
			byte[] argData) {
		// Built with HM550Message.event instead of request, so the request counter does not
		// advance. The byte array is one unit, because a byte[] is a single Object in a varargs
		// call rather than being spread.
		return HM550Message.event(HM550Codes.STREAMING_STREAMRECEIVED, 0, argStreamId, argLength, argLastPacket, argData);
	}

	// ------------------------------------------------------------------ builders: conference

	public HM550Message Request_Conference_RoomReload(long argRoomId) {
		return request(HM550Codes.CONFERENCE_ROOMRELOAD, argRoomId);
	}

	public HM550Message Request_Conference_RoomSendInvitation(long argRoomId, int argPartId, String argAppName) {
		return request(HM550Codes.CONFERENCE_ROOMSENDINVITATION, argRoomId, argPartId, argAppName);
	}

	public HM550Message Request_Conference_ResourceManagement_QueryResourceRecurrence(boolean argFlag,
			String argStartTime, String argStartDate, String argEndTime, String argEndDate, int argPattern,
			int argParam, String argParam1, String argParam2, String argParam3, int argConfId, int argPartNum) {
		// Twelve units in the order of the parameters; the dates and times are passed as strings,
		// exactly as given.
		return request(HM550Codes.CONFERENCE_QUERYRESOURCERECURRENCE, argFlag, argStartTime, argStartDate, argEndTime,
				argEndDate, argPattern, argParam, argParam1, argParam2, argParam3, argConfId, argPartNum);
	}

	public HM550Message Request_Conference_ResourceManagement_QueryResourceRecurrenceExceptions(boolean argFlag,
			String argStartTime, String argStartDate, String argEndTime, String argEndDate, int argPattern,
			int argParam, String argParam1, String argParam2, String argParam3, byte[] argExceptions,
			int argConfId, int argPartNum) {
		// argExceptions is a byte[] and becomes a single unit between argParam3 and argConfId.
		return request(HM550Codes.CONFERENCE_QUERYRESOURCERECURRENCEEXCEPTIONS, argFlag, argStartTime, argStartDate,
				argEndTime, argEndDate, argPattern, argParam, argParam1, argParam2, argParam3, argExceptions, argConfId,
				argPartNum);
	}

	public HM550Message Request_Conference_ResourceManagement_StopResourceMonitor(int argMonitorId) {
		return request(HM550Codes.CONFERENCE_STOPRESOURCEMONITOR, argMonitorId);
	}

	public HM550Message Request_Conference_RoomStart(long argRoomId) {
		return request(HM550Codes.CONFERENCE_ROOMSTART, argRoomId);
	}

	public HM550Message Request_Conference_RoomStop(long argRoomId, int argDelaySeconds) {
		// argDelaySeconds becomes an Integer unit after the Long room id.
		return request(HM550Codes.CONFERENCE_ROOMSTOP, argRoomId, argDelaySeconds);
	}

	public HM550Message Request_Conference_RoomExtend(long argRoomId, int argSeconds) {
		return request(HM550Codes.CONFERENCE_ROOMEXTEND, argRoomId, argSeconds);
	}

	public HM550Message Request_Conference_RoomRecord(long argRoomId, boolean argRecord) {
		// A single flag after the room id; the same builder is used for both values of argRecord.
		return request(HM550Codes.CONFERENCE_ROOMRECORD, argRoomId, argRecord);
	}

	public HM550Message Request_Conference_ParticipantDisconnect(long argRoomId, int argPartId) {
		return request(HM550Codes.CONFERENCE_PARTICIPANTDISCONNECT, argRoomId, argPartId);
	}

	public HM550Message Request_Conference_ParticipantReconnect(long argRoomId, int argPartId) {
		return request(HM550Codes.CONFERENCE_PARTICIPANTRECONNECT, argRoomId, argPartId);
	}

	public HM550Message Request_Conference_ParticipantBypass(long argRoomId, int argPartId) {
		return request(HM550Codes.CONFERENCE_PARTICIPANTBYPASS, argRoomId, argPartId);
	}

	// ------------------------------------------------------------------ builders: collaboration

	public HM550Message Request_Collaboration_GetStatus() {
		return request(HM550Codes.COLLABORATION_GETSTATUS);
	}

	public HM550Message Request_Collaboration_StartSession(int argRefType, int argRefId) {
		// Two Integer units: the reference type, then the reference id.
		return request(HM550Codes.COLLABORATION_STARTSESSION, argRefType, argRefId);
	}

	public HM550Message Request_Collaboration_StopSession(int argSessionId) {
		return request(HM550Codes.COLLABORATION_STOPSESSION, argSessionId);
	}

	// ------------------------------------------------------------------ builders: spooler

	public HM550Message Request_Spooler_CreateMultistepSpoolJob(int argSourceKind, String argId) {
		return request(HM550Codes.SPOOLER_CREATEMULTISTEPSPOOLJOB, argSourceKind, argId);
	}

	public HM550Message Request_Spooler_AddressMultistepSpoolJob(int argPendingSpoolId, String argNumber,
			int argContactSource, String argEntryId) {
		// argPendingSpoolId is expected to identify a job already created by an earlier request;
		// this method only packs it as the first unit.
		return request(HM550Codes.SPOOLER_ADDRESSMULTISTEPSPOOLJOB, argPendingSpoolId, argNumber, argContactSource,
				argEntryId);
	}

	public HM550Message Request_Spooler_SpoolMultistepSpoolJob(int argPendingSpoolId) {
		return request(HM550Codes.SPOOLER_SPOOLMULTISTEPSPOOLJOB, argPendingSpoolId);
	}

	public HM550Message Request_Spooler_ResendEntry(int argSpoolId) {
		return request(HM550Codes.SPOOLER_RESENDENTRY, argSpoolId);
	}

	public HM550Message Request_Spooler_FaxChangeStatus(long argFaxId, int argStatus) {
		return request(HM550Codes.SPOOLER_FAXCHANGESTATUS, argFaxId, argStatus);
	}

	public HM550Message Request_Spooler_DeleteJob(long argJobId) {
		return request(HM550Codes.SPOOLER_DELETEJOB, argJobId);
	}

	// ------------------------------------------------------------------ builders: instant messaging

	public HM550Message Request_InstantMessaging_ChannelCreate(String argChannelName) {
		// Only the channel name is sent; the server's reply will carry this message's request id.
		return request(HM550Codes.IM_CHANNELCREATE, argChannelName);
	}

	public HM550Message Request_InstantMessaging_ChannelQuery(String argQuery) {
		return request(HM550Codes.IM_CHANNELQUERY, argQuery);
	}

	public HM550Message Request_InstantMessaging_ChannelDestroy(String argMemberList) {
		return request(HM550Codes.IM_CHANNELDESTROY, argMemberList);
	}

	public HM550Message Request_InstantMessaging_ChannelAddContact(String argMemberlist, String argContact) {
		return request(HM550Codes.IM_CHANNELADDCONTACT, argMemberlist, argContact);
	}

	public HM550Message Request_InstantMessaging_ChannelRemoveContact(String argMemberList, String argSessionID,
			String argReason) {
		return request(HM550Codes.IM_CHANNELREMOVECONTACT, argMemberList, argSessionID, argReason);
	}

	public HM550Message Request_InstantMessaging_ChannelPostMessage(String argChannel, String argSessionID,
			int argTypeOfEvent) {
		// argTypeOfEvent is the third unit, after the channel and the session id strings.
		return request(HM550Codes.IM_CHANNELPOSTMESSAGE, argChannel, argSessionID, argTypeOfEvent);
	}

	public HM550Message Request_InstantMessaging_ChannelEavesdrop(String argChannels, boolean argEavesdropMode) {
		return request(HM550Codes.IM_CHANNELEAVESDROP, argChannels, argEavesdropMode);
	}

	public HM550Message Request_InstantMessaging_SubscriptionReload(int argResourceId) {
		return request(HM550Codes.IM_SUBSCRIPTIONRELOAD, argResourceId);
	}

	public HM550Message Request_InstantMessaging_ChannelBeginFondle(boolean argReady) {
		return request(HM550Codes.IM_CHANNELBEGINFONDLE, argReady);
	}

	public HM550Message Request_InstantMessaging_SubscriptionAction(long argSID, int argValue, int argMode) {
		// argSID is a long, so the first unit is a Long, followed by two Integer units.
		return request(HM550Codes.IM_SUBSCRIPTIONACTION, argSID, argValue, argMode);
	}

	public HM550Message Request_InstantMessaging_MarkConnectionReady(boolean argReady) {
		return request(HM550Codes.IM_MARKCONNECTIONREADY, argReady);
	}

	public HM550Message Request_InstantMessaging_CreateRoom(String argName) {
		return request(HM550Codes.IM_CREATEROOM, argName);
	}

	public HM550Message Request_InstantMessaging_LeaveRoom(int argRoomID) {
		return request(HM550Codes.IM_LEAVEROOM, argRoomID);
	}

	public HM550Message Request_InstantMessaging_DisableRoom(int argRoomID) {
		return request(HM550Codes.IM_DISABLEROOM, argRoomID);
	}

	public HM550Message Request_InstantMessaging_AddMember(int argRoomID, String argContact) {
		return request(HM550Codes.IM_ADDMEMBER, argRoomID, argContact);
	}

	public HM550Message Request_InstantMessaging_RemoveMember(int argRoomID, String argContact, String argReason) {
		return request(HM550Codes.IM_REMOVEMEMBER, argRoomID, argContact, argReason);
	}

	public HM550Message Request_InstantMessaging_SendMessage(int argChannelID, String argMessage) {
		return request(HM550Codes.IM_SENDMESSAGE, argChannelID, argMessage);
	}

	public HM550Message Request_InstantMessaging_SetRoomName(int argChannelID, String argName) {
		return request(HM550Codes.IM_SETROOMNAME, argChannelID, argName);
	}

	public HM550Message Request_InstantMessaging_SetSpy(int argRoomID, boolean argFLagSPY) {
		return request(HM550Codes.IM_SETSPY, argRoomID, argFLagSPY);
	}

	public HM550Message Request_InstantMessaging_SetTyping(long argRoomID, boolean argValue) {
		return request(HM550Codes.IM_SETTYPING, argRoomID, argValue);
	}

	public HM550Message Request_InstantMessaging_MuteRoom(long argRoomID, boolean argValue, int argValueAttVol) {
		// A Long room id, a Boolean and then an Integer.
		return request(HM550Codes.IM_MUTEROOM, argRoomID, argValue, argValueAttVol);
	}

	public HM550Message Request_InstantMessaging_GetRoomList() {
		return request(HM550Codes.IM_GETROOMLIST);
	}

	public HM550Message Request_InstantMessaging_GetRoomHistory(int argMood, int argRType, int argLimitUnit) {
		// Three Integer units in the order argMood, argRType, argLimitUnit.
		return request(HM550Codes.IM_GETROOMHISTORY, argMood, argRType, argLimitUnit);
	}

	public HM550Message Request_InstantMessaging_GetRoomMembers(int argRoomID) {
		return request(HM550Codes.IM_GETROOMMEMBERS, argRoomID);
	}

	public HM550Message Request_InstantMessaging_ChannelSendMessage(String argChannel, String argMessage) {
		return request(HM550Codes.IM_CHANNELSENDMESSAGE, argChannel, argMessage);
	}

	public HM550Message Request_InstantMessaging_ObserveRoom(int argRoomID) {
		return request(HM550Codes.IM_OBSERVEROOM, argRoomID);
	}

	// ------------------------------------------------------------------ builders: directory

	public HM550Message Request_Directory_DirectoryUpdated(int argSource, String argId) {
		// The source is an Integer unit and the id a string; like every request builder, it
		// consumes one id.
		return request(HM550Codes.DIRECTORY_DIRECTORYUPDATED, argSource, argId);
	}
}
