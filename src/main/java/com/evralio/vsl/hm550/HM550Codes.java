package com.evralio.vsl.hm550;

import com.evralio.vsl.hm550.interfaces.responses.IAdministrationResponses;
import com.evralio.vsl.hm550.interfaces.responses.ICallControlResponses;
import com.evralio.vsl.hm550.interfaces.responses.ICollaborationResponses;
import com.evralio.vsl.hm550.interfaces.responses.IConferenceResponses;
import com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses;
import com.evralio.vsl.hm550.interfaces.responses.IErrorResponses;
import com.evralio.vsl.hm550.interfaces.responses.IInstantMessagingResponses;
import com.evralio.vsl.hm550.interfaces.responses.IMessagingResponses;
import com.evralio.vsl.hm550.interfaces.responses.ISpoolerResponses;
import com.evralio.vsl.hm550.interfaces.responses.IStreamingResponses;
import com.evralio.vsl.hm550.interfaces.responses.IUserResponses;

import java.util.HashMap;
import java.util.Map;

/**
 * The one table of protocol codes, shared by the client and the server stand-in.
 *
 * Every message has a type (the category: TYPE_*) and a subclass. Conventions:
 * <ul>
 * <li>A request and its result share one code: the result echoes the request's type, subclass and
 * request id (HM550Message.result). Request subclasses are 0x01..0x7F.</li>
 * <li>Events (server push, and the client's upload chunks) use subclasses 0x80..0xFF.</li>
 * <li>The entry's callback says how the units of an incoming result/event become the listener's
 * OnResult_* / OnEvent_* call, i.e. it documents the unit layout: unit 0 = m.getX(0), ...
 * (request ids are never a unit: results take m.getRequestID()). The request's own units are the
 * Request_* builder's arguments in order.</li>
 * <li>Results reach every registered listener that implements the entry's interface; callers match
 * request ids themselves. A code without a callback (fire-and-forget requests, and the two SQL codes
 * that HM550DBResponseQueue handles) is simply not dispatched.</li>
 * </ul>
 *
 * Adding a request with a result (the pattern; a few lines, each a small separate edit):
 * <pre>
 * 1. here, under its category (next free subclass):
 *      public static final Code USER_GETFOO = code(TYPE_USER, 0x06, "User_GetFoo",
 *              IUserResponses.class, (l, m) -&gt; l.OnResult_User_GetFoo(m.getRequestID(), m.getInt(0), m.getString(1)));
 *    (for a request without result: code(TYPE_USER, 0x07, "User_DoBar"); )
 * 2. interfaces/requests/IUserRequests:   HM550Message Request_User_GetFoo(long userId);
 * 3. HM550Connection (builders, same category block):
 *      public HM550Message Request_User_GetFoo(long userId) { return request(HM550Codes.USER_GETFOO, userId); }
 * 4. interfaces/responses/IUserResponses: void OnResult_User_GetFoo(long request_id, int result, String foo);
 *    adapters/UserAdapter:                public void OnResult_User_GetFoo(long request_id, int result, String foo) {}
 * </pre>
 * Adding an event: step 1 with a subclass &gt;= 0x80 and an OnEvent_* callback, then step 4.
 * The server stand-in answers with HM550Message.result(request, units...) and pushes events with
 * HM550Message.event(HM550Codes.X, requestId, units...), units in the callback's order.
 * Two entries with the same type and subclass fail at class load (IllegalStateException).
 */
public final class HM550Codes {

	/** A callback: turns the units of message m into a call on listener l. */
	public interface Callback<L> {
		void call(L l, HM550Message m);
	}

	/** One entry of the table. */
	public static final class Code {
		public final int type;
		public final int subClass;
		/** Category_Name, as in Request_&lt;name&gt; / OnResult_&lt;name&gt; / OnEvent_&lt;name&gt;. */
		public final String name;
		/** The listener interface the callback needs, or null when this code is not dispatched. */
		public final Class<?> listenerType;
		private final Callback<Object> callback;

		@SuppressWarnings("unchecked")
		private Code(int type, int subClass, String name, Class<?> listenerType, Callback<?> callback) {
			this.type = type;
			this.subClass = subClass;
			this.name = name;
			this.listenerType = listenerType;
			this.callback = (Callback<Object>) callback;
			if (BY_KEY.put(key(type, subClass), this) != null) {
				throw new IllegalStateException("duplicate HM550 code " + type + "/0x"
						+ Integer.toHexString(subClass) + " " + name);
			}
		}

		public boolean hasCallback() {
			return callback != null;
		}

		/** Calls the callback when listener implements the entry's interface; true if it did. */
		public boolean dispatch(Object listener, HM550Message m) {
			if (callback == null || !listenerType.isInstance(listener)) {
				return false;
			}
			callback.call(listener, m);
			return true;
		}

		public String toString() {
			return name + "(" + type + "/0x" + Integer.toHexString(subClass) + ")";
		}
	}

	private static final Map<Integer, Code> BY_KEY = new HashMap<Integer, Code>();

	private static int key(int type, int subClass) {
		return (type << 16) | (subClass & 0xFFFF);
	}

	private static Code code(int type, int subClass, String name) {
		return new Code(type, subClass, name, null, null);
	}

	private static <L> Code code(int type, int subClass, String name, Class<L> listenerType, Callback<L> callback) {
		return new Code(type, subClass, name, listenerType, callback);
	}

	public static Code get(int type, int subClass) {
		return BY_KEY.get(key(type, subClass));
	}

	// ------------------------------------------------------------------ message types (categories)
	public static final int TYPE_SYSTEM = 0;
	public static final int TYPE_ADMINISTRATION = 1;
	public static final int TYPE_CALL_CONTROL = 2;
	public static final int TYPE_USER = 3;
	public static final int TYPE_MESSAGING = 4;
	/** Fixed by HM550DBResponseQueue. */
	public static final int TYPE_STREAMING = 5;
	public static final int TYPE_CONFERENCE = 6;
	public static final int TYPE_SPOOLER = 7;
	public static final int TYPE_INSTANT_MESSAGING = 8;
	public static final int TYPE_DIRECTORY = 9;
	public static final int TYPE_CALL_CENTER = 10;
	public static final int TYPE_COLLABORATION = 11;

	// ------------------------------------------------------------------ SYSTEM (connection upkeep)
	/** Client sends it every heartbeat interval; the server answers with an empty result. */
	public static final Code SYSTEM_HEARTBEAT = code(TYPE_SYSTEM, 0x01, "System_HeartBeat");
	/** Client says goodbye before closing the socket; no result. */
	public static final Code SYSTEM_LOGOFF = code(TYPE_SYSTEM, 0x02, "System_Logoff");
	/** Server: the same user logged in elsewhere; this connection is dropped next. No units. */
	public static final Code SYSTEM_DUPLICATED_LOGIN = code(TYPE_SYSTEM, 0x81, "System_DuplicatedLogin",
			IErrorResponses.class, (l, m) -> l.onDuplicatedLogin());
	/** Server: the licence is gone; sets HM550ResponseQueue.licenseLost before the socket drops. No units. */
	public static final Code SYSTEM_LICENSE_LOST = code(TYPE_SYSTEM, 0x82, "System_LicenseLost");
	/** Local only (never on the wire): the reader or heartbeat lost the socket. unit 0: message. */
	public static final Code SYSTEM_SOCKET_ERROR = code(TYPE_SYSTEM, 0xFF, "System_SocketError",
			IErrorResponses.class, (l, m) -> l.OnSocketError(m.getString(0)));

	// ------------------------------------------------------------------ ADMINISTRATION
	/**
	 * Request units: user, password, domain, login type, client id, audio port, backup proxy.
	 * Result units: result (see TCPHM550Connection.LOGIN_*), param, attempts left, max password
	 * length, heartbeat interval in seconds (0 = none), new protocol.
	 */
	public static final Code ADMINISTRATION_PROTOCOLLOGIN = code(TYPE_ADMINISTRATION, 0x01, "Administration_ProtocolLogin",
			IAdministrationResponses.class, (l, m) -> l.OnResult_Administration_ProtocolLogin(m.getRequestID(),
					m.getInt(0), m.getString(1), m.getInt(2), m.getInt(3), m.getInt(4), m.getBoolean(5)));
	public static final Code ADMINISTRATION_CHANGEPASSWORD = code(TYPE_ADMINISTRATION, 0x02, "Administration_ChangePassword",
			IAdministrationResponses.class, (l, m) -> l.OnResult_Administration_ChangePassword(m.getRequestID(), m.getBoolean(0)));
	public static final Code ADMINISTRATION_RELOADPREFERENCES = code(TYPE_ADMINISTRATION, 0x81, "Administration_ReloadPreferences",
			IAdministrationResponses.class, (l, m) -> l.OnEvent_Administration_ReloadPreferences(m.getInt(0)));

	// ------------------------------------------------------------------ CALL CONTROL
	public static final Code CALLCONTROL_MAKECALL = code(TYPE_CALL_CONTROL, 0x01, "CallControl_MakeCall",
			ICallControlResponses.class, (l, m) -> l.OnResult_CallControl_MakeCall(m.getRequestID(), m.getLong(0), m.getInt(1)));
	public static final Code CALLCONTROL_ANSWERCALL = code(TYPE_CALL_CONTROL, 0x02, "CallControl_AnswerCall");
	public static final Code CALLCONTROL_RELEASECALL = code(TYPE_CALL_CONTROL, 0x03, "CallControl_ReleaseCall");
	public static final Code CALLCONTROL_UNPARKCALL = code(TYPE_CALL_CONTROL, 0x04, "CallControl_UnparkCall");
	public static final Code CALLCONTROL_PARKCALL = code(TYPE_CALL_CONTROL, 0x05, "CallControl_ParkCall");
	public static final Code CALLCONTROL_SINGLESTEPTRANSFERCALL = code(TYPE_CALL_CONTROL, 0x06, "CallControl_SingleStepTransferCall");
	public static final Code CALLCONTROL_BUTTONPRESS = code(TYPE_CALL_CONTROL, 0x07, "CallControl_ButtonPress");
	public static final Code CALLCONTROL_TRANSFERCALL = code(TYPE_CALL_CONTROL, 0x08, "CallControl_TransferCall");
	public static final Code CALLCONTROL_CONFERENCECALL = code(TYPE_CALL_CONTROL, 0x09, "CallControl_ConferenceCall");
	public static final Code CALLCONTROL_CONSULTATIONCALL = code(TYPE_CALL_CONTROL, 0x0A, "CallControl_ConsultationCall");
	public static final Code CALLCONTROL_RECONNECTCALL = code(TYPE_CALL_CONTROL, 0x0B, "CallControl_ReconnectCall");
	public static final Code CALLCONTROL_TRANSFERTOVOICEMAIL = code(TYPE_CALL_CONTROL, 0x0C, "CallControl_TransferToVoiceMail");
	public static final Code CALLCONTROL_ALTERNATECALL = code(TYPE_CALL_CONTROL, 0x0D, "CallControl_AlternateCall");
	public static final Code CALLCONTROL_MOVECALL = code(TYPE_CALL_CONTROL, 0x0E, "CallControl_MoveCall");
	public static final Code CALLCONTROL_SETFORWARDING = code(TYPE_CALL_CONTROL, 0x0F, "CallControl_SetForwarding");
	public static final Code CALLCONTROL_MAKEMOBILECALL = code(TYPE_CALL_CONTROL, 0x10, "CallControl_MakeMobileCall");
	public static final Code CALLCONTROL_RELEASEMOBILECALL = code(TYPE_CALL_CONTROL, 0x11, "CallControl_ReleaseMobileCall");
	public static final Code CALLCONTROL_SETACTIVEDEVICE = code(TYPE_CALL_CONTROL, 0x12, "CallControl_SetActiveDevice");
	public static final Code CALLCONTROL_RETRIEVECALL = code(TYPE_CALL_CONTROL, 0x13, "CallControl_RetrieveCall");
	public static final Code CALLCONTROL_INTRUDECALL = code(TYPE_CALL_CONTROL, 0x14, "CallControl_IntrudeCall");
	public static final Code CALLCONTROL_PICKUPCALL = code(TYPE_CALL_CONTROL, 0x15, "CallControl_PickupCall");
	public static final Code CALLCONTROL_HOLDCALL = code(TYPE_CALL_CONTROL, 0x16, "CallControl_HoldCall");
	public static final Code CALLCONTROL_DIVERTCALL = code(TYPE_CALL_CONTROL, 0x17, "CallControl_DivertCall");
	/** Result unit 0: result (0 = the recording started). */
	public static final Code CALLCONTROL_STARTRECORDCALL = code(TYPE_CALL_CONTROL, 0x18, "CallControl_StartRecordCall",
			ICallControlResponses.class, (l, m) -> l.OnResult_CallControl_StartRecordCall(m.getRequestID(), m.getInt(0)));
	public static final Code CALLCONTROL_STOPRECORDCALL = code(TYPE_CALL_CONTROL, 0x19, "CallControl_StopRecordCall");
	/** Units: connection id, calling, called, answering number[, reason]; the form with reason has 5 units. */
	public static final Code CALLCONTROL_CALLESTABLISHED = code(TYPE_CALL_CONTROL, 0x81, "CallControl_CallEstablished",
			ICallControlResponses.class, (l, m) -> {
				if (m.getUnitCount() > 4) {
					l.OnEvent_CallControl_CallEstablished(m.getRequestID(), m.getInt(0), m.getString(1), m.getString(2), m.getString(3), m.getInt(4));
				} else {
					l.OnEvent_CallControl_CallEstablished(m.getRequestID(), m.getInt(0), m.getString(1), m.getString(2), m.getString(3));
				}
			});
	public static final Code CALLCONTROL_CALLCLEARED = code(TYPE_CALL_CONTROL, 0x82, "CallControl_CallCleared",
			ICallControlResponses.class, (l, m) -> l.OnEvent_CallControl_CallCleared(m.getRequestID(), m.getInt(0), m.getInt(1)));
	/**
	 * The whole state of one call as the receiving session sees it (sent on every change; request id =
	 * the request that created the call, 0 otherwise). Units: connection id, call state, outbound,
	 * calling, called, original number, original for, init reason, event reason, park slot, conference.
	 */
	public static final Code CALLCONTROL_CALLSTATECHANGED = code(TYPE_CALL_CONTROL, 0x83, "CallControl_CallStateChanged",
			ICallControlResponses.class, (l, m) -> l.OnEvent_CallControl_CallStateChanged(m.getRequestID(), m.getInt(0), m.getInt(1),
					m.getBoolean(2), m.getString(3), m.getString(4), m.getString(5), m.getString(6), m.getInt(7), m.getInt(8),
					m.getInt(9), m.getBoolean(10)));

	// ------------------------------------------------------------------ USER
	public static final Code USER_CHANGEOFFICESTATUS = code(TYPE_USER, 0x01, "User_ChangeOfficeStatus");
	/** Every licence question is refused by the server stand-in. */
	public static final Code USER_GETLICENSETYPE = code(TYPE_USER, 0x02, "User_GetLicenseType",
			IUserResponses.class, (l, m) -> l.OnResult_User_GetLicenseType(m.getRequestID(), m.getLong(0), m.getLong(1)));
	public static final Code USER_GETSIPINFO = code(TYPE_USER, 0x03, "User_GetSIPInfo",
			IUserResponses.class, (l, m) -> l.OnResult_User_GetSIPInfo(m.getRequestID(), m.getString(0)));
	public static final Code USER_RELOADUSER = code(TYPE_USER, 0x04, "User_ReloadUser");
	public static final Code USER_SETKEYBOARDIDLE = code(TYPE_USER, 0x05, "User_SetKeyboardIdle");
	/**
	 * Client, once its main window is loaded: no units, no result. The server answers with the
	 * current live state of every user as events to this connection (User_OnlineStatusChanged,
	 * User_DeviceStateChanged, User_KeyboardIdleChanged).
	 */
	public static final Code USER_INITQUERY = code(TYPE_USER, 0x06, "User_InitQuery");
	public static final Code USER_OFFICESTATUSCHANGED = code(TYPE_USER, 0x81, "User_OfficeStatusChanged",
			IUserResponses.class, (l, m) -> l.OnEvent_User_OfficeStatusChanged(m.getRequestID(), m.getInt(0), m.getInt(1), m.getString(2), m.getInt(3)));
	public static final Code USER_LICENSEUPDATED = code(TYPE_USER, 0x82, "User_LicenseUpdated",
			IUserResponses.class, (l, m) -> l.OnEvent_User_LicenseUpdated(m.getInt(0)));
	/**
	 * Server: a user's phone changed state. Units: user id, device state, number talked to ("" none),
	 * outbound. Device states as the client reads them (UserItem): 25 idle (0 is taken as idle too),
	 * 1..5 making a call, 6 ringing, 7..22 on the phone (15 in a conference), 24 logged out.
	 */
	public static final Code USER_DEVICESTATECHANGED = code(TYPE_USER, 0x83, "User_DeviceStateChanged",
			IUserResponses.class, (l, m) -> l.OnEvent_User_DeviceStateChanged(m.getInt(0), m.getInt(1), m.getString(2), m.getBoolean(3)));
	/** Server: a user's client logged in (true) or out (false). Units: user id, online. */
	public static final Code USER_ONLINESTATUSCHANGED = code(TYPE_USER, 0x84, "User_OnlineStatusChanged",
			IUserResponses.class, (l, m) -> l.OnEvent_User_OnlineStatusChanged(m.getInt(0), m.getBoolean(1)));
	/** Server: a user's keyboard went idle (true) or active (false), after User_SetKeyboardIdle. Units: user id, idle. */
	public static final Code USER_KEYBOARDIDLECHANGED = code(TYPE_USER, 0x85, "User_KeyboardIdleChanged",
			IUserResponses.class, (l, m) -> l.OnEvent_User_KeyboardIdleChanged(m.getInt(0), m.getBoolean(1)));

	// ------------------------------------------------------------------ MESSAGING
	public static final Code MESSAGING_ALLOCATEMPCHANNEL = code(TYPE_MESSAGING, 0x01, "Messaging_AllocateMPChannel");
	public static final Code MESSAGING_VOICEMAILSKIPTOX = code(TYPE_MESSAGING, 0x02, "Messaging_VoicemailSkipToX");
	public static final Code MESSAGING_STARTPLAYMESSAGE = code(TYPE_MESSAGING, 0x03, "Messaging_StartPlayMessage");
	public static final Code MESSAGING_VOICEMAILCHANGESTATUS = code(TYPE_MESSAGING, 0x04, "Messaging_VoiceMailChangeStatus");
	public static final Code MESSAGING_VOICEMAILFORWARD = code(TYPE_MESSAGING, 0x05, "Messaging_VoiceMailForward");
	public static final Code MESSAGING_CHANNELSTATUSCHANGED = code(TYPE_MESSAGING, 0x81, "Messaging_ChannelStatusChanged",
			IMessagingResponses.class, (l, m) -> l.OnEvent_Messaging_ChannelStatusChanged(m.getRequestID(), m.getString(0), m.getInt(1), m.getString(2)));
	/** A voicemail row changed. Units: vm id, change (0 new, 1 updated, 2 deleted). */
	public static final Code MESSAGING_VOICEMAILUPDATED = code(TYPE_MESSAGING, 0x82, "Messaging_VoiceMailUpdated",
			IMessagingResponses.class, (l, m) -> l.OnEvent_Messaging_VoiceMailUpdated(m.getLong(0), m.getInt(1)));

	// ------------------------------------------------------------------ STREAMING (files and SQL)
	/** Result units: result, stream id, stream file. Then the client sends STREAMING_STREAMRECEIVED chunks. */
	public static final Code STREAMING_SENDFILEFORRESOURCE = code(TYPE_STREAMING, 0x01, "Streaming_SendFileForResource",
			IStreamingResponses.class, (l, m) -> l.OnResult_Streaming_SendFileForResource(m.getRequestID(), m.getInt(0), m.getInt(1), m.getString(2)));
	public static final Code STREAMING_DELETEFILEFROMRESOURCE = code(TYPE_STREAMING, 0x02, "Streaming_DeleteFileFromResource",
			IStreamingResponses.class, (l, m) -> l.OnResult_Streaming_DeleteFileFromResource(m.getRequestID(), m.getInt(0)));
	/**
	 * Request units: file type, user id, name. Result units: result (0 = exists), stream file, stream
	 * id, file size; then the server sends STREAMING_STREAMRECEIVED chunks with that request id.
	 */
	public static final Code STREAMING_GETFILEFROMRESOURCE = code(TYPE_STREAMING, 0x03, "Streaming_GetFileFromResource",
			IStreamingResponses.class, (l, m) -> l.OnResult_Streaming_GetFileFromResource(m.getRequestID(), m.getInt(0), m.getString(1), m.getInt(2), m.getInt(3)));
	/**
	 * Request units: sql, new protocol (boolean), then one unit per ? parameter (null = string unit
	 * with null; the server binds string units untyped, e.g. JDBC stringtype=unspecified, so text
	 * reaches date and number columns). Result units: success, tuple stream id, number of records (rows, or rows affected),
	 * db message; then STREAMING_SQLQUERYDATA chunks. Fixed by HM550DBResponseQueue, which
	 * dispatches it (not the main queue).
	 */
	public static final Code STREAMING_EXECUTESQLQUERY = code(TYPE_STREAMING, 0x39, "Streaming_ExecuteSQLQuery");
	/** A file chunk, both directions. Units: stream id, stream size, last packet, data. */
	public static final Code STREAMING_STREAMRECEIVED = code(TYPE_STREAMING, 0x81, "Streaming_StreamReceived",
			IStreamingResponses.class, (l, m) -> l.OnEvent_Streaming_StreamReceived(m.getRequestID(), m.getInt(0), m.getInt(1), m.getBoolean(2), m.getByteArray(3)));
	/** Server: an uploaded file is complete. Units: stream id, file size. */
	public static final Code STREAMING_FILERECEIVED = code(TYPE_STREAMING, 0x82, "Streaming_FileReceived",
			IStreamingResponses.class, (l, m) -> l.OnEvent_Streaming_FileReceived(m.getRequestID(), m.getInt(0), m.getInt(1)));
	/** Units: tuple stream id, data (HM550DBCursor.encodeRows), is last. Fixed by HM550DBResponseQueue. */
	public static final Code STREAMING_SQLQUERYDATA = code(TYPE_STREAMING, 0x84, "Streaming_SQLQueryData");

	// ------------------------------------------------------------------ CONFERENCE
	public static final Code CONFERENCE_ROOMRELOAD = code(TYPE_CONFERENCE, 0x01, "Conference_RoomReload");
	public static final Code CONFERENCE_ROOMSENDINVITATION = code(TYPE_CONFERENCE, 0x02, "Conference_RoomSendInvitation");
	/** Result units: result, monitor id; then CONFERENCE_MONITORITEM events with that monitor id. */
	public static final Code CONFERENCE_QUERYRESOURCERECURRENCE = code(TYPE_CONFERENCE, 0x03, "Conference_ResourceManagement_QueryResourceRecurrence",
			IConferenceResponses.class, (l, m) -> l.OnResult_Conference_ResourceManagement_QueryResource(m.getRequestID(), m.getInt(0), m.getInt(1)));
	public static final Code CONFERENCE_QUERYRESOURCERECURRENCEEXCEPTIONS = code(TYPE_CONFERENCE, 0x04, "Conference_ResourceManagement_QueryResourceRecurrenceExceptions",
			IConferenceResponses.class, (l, m) -> l.OnResult_Conference_ResourceManagement_QueryResource(m.getRequestID(), m.getInt(0), m.getInt(1)));
	public static final Code CONFERENCE_STOPRESOURCEMONITOR = code(TYPE_CONFERENCE, 0x05, "Conference_ResourceManagement_StopResourceMonitor",
			IConferenceResponses.class, (l, m) -> l.OnResult_Conference_ResourceManagement_StopResourceMonitor(m.getRequestID(), m.getBoolean(0)));
	/** Units in the callback's order (13): monitor id ... last item. */
	public static final Code CONFERENCE_MONITORITEM = code(TYPE_CONFERENCE, 0x81, "Conference_ResourceManagement_ConferenceMonitorItem",
			IConferenceResponses.class, (l, m) -> l.OnEvent_Conference_ResourceManagement_ConferenceMonitorItem(m.getInt(0), m.getInt(1),
					m.getInt(2), m.getBoolean(3), m.getInt(4), m.getInt(5), m.getString(6), m.getInt(7), m.getInt(8), m.getInt(9),
					m.getInt(10), m.getInt(11), m.getInt(12)));
	/** Room control (fire and forget; the state comes back as CONFERENCE_ROOMSTATUSCHANGED). Units: room id[, delay s | seconds | record]. */
	public static final Code CONFERENCE_ROOMSTART = code(TYPE_CONFERENCE, 0x06, "Conference_RoomStart");
	public static final Code CONFERENCE_ROOMSTOP = code(TYPE_CONFERENCE, 0x07, "Conference_RoomStop");
	public static final Code CONFERENCE_ROOMEXTEND = code(TYPE_CONFERENCE, 0x08, "Conference_RoomExtend");
	public static final Code CONFERENCE_ROOMRECORD = code(TYPE_CONFERENCE, 0x09, "Conference_RoomRecord");
	/** Participant control (fire and forget; CONFERENCE_PARTICIPANTSTATUSCHANGED follows). Units: room id, part id. */
	public static final Code CONFERENCE_PARTICIPANTDISCONNECT = code(TYPE_CONFERENCE, 0x0A, "Conference_ParticipantDisconnect");
	public static final Code CONFERENCE_PARTICIPANTRECONNECT = code(TYPE_CONFERENCE, 0x0B, "Conference_ParticipantReconnect");
	public static final Code CONFERENCE_PARTICIPANTBYPASS = code(TYPE_CONFERENCE, 0x0C, "Conference_ParticipantBypass");
	/** A room's rows changed (after a RoomReload): re-read it. Units: room id. */
	public static final Code CONFERENCE_ROOMCHANGED = code(TYPE_CONFERENCE, 0x82, "Conference_RoomChanged",
			IConferenceResponses.class, (l, m) -> l.OnEvent_Conference_RoomChanged(m.getInt(0)));
	/** Units: room id, status, seconds left, recording. */
	public static final Code CONFERENCE_ROOMSTATUSCHANGED = code(TYPE_CONFERENCE, 0x83, "Conference_RoomStatusChanged",
			IConferenceResponses.class, (l, m) -> l.OnEvent_Conference_RoomStatusChanged(m.getInt(0), m.getInt(1), m.getInt(2), m.getBoolean(3)));
	/** Units: room id, part id, status. */
	public static final Code CONFERENCE_PARTICIPANTSTATUSCHANGED = code(TYPE_CONFERENCE, 0x84, "Conference_ParticipantStatusChanged",
			IConferenceResponses.class, (l, m) -> l.OnEvent_Conference_ParticipantStatusChanged(m.getInt(0), m.getInt(1), m.getInt(2)));

	// ------------------------------------------------------------------ COLLABORATION
	/** Result units: online. */
	public static final Code COLLABORATION_GETSTATUS = code(TYPE_COLLABORATION, 0x01, "Collaboration_GetStatus",
			ICollaborationResponses.class, (l, m) -> l.OnResult_Collaboration_GetStatus(m.getRequestID(), m.getBoolean(0)));
	/** Request units: ref type, ref id. Result units: result (0 ok), session id; then COLLABORATION_SESSIONCHANGED. */
	public static final Code COLLABORATION_STARTSESSION = code(TYPE_COLLABORATION, 0x02, "Collaboration_StartSession",
			ICollaborationResponses.class, (l, m) -> l.OnResult_Collaboration_StartSession(m.getRequestID(), m.getInt(0), m.getInt(1)));
	public static final Code COLLABORATION_STOPSESSION = code(TYPE_COLLABORATION, 0x03, "Collaboration_StopSession");
	/** Units: session id, ref type, ref id, owner id, status. */
	public static final Code COLLABORATION_SESSIONCHANGED = code(TYPE_COLLABORATION, 0x81, "Collaboration_SessionChanged",
			ICollaborationResponses.class, (l, m) -> l.OnEvent_Collaboration_SessionChanged(m.getInt(0), m.getInt(1), m.getInt(2), m.getInt(3), m.getInt(4)));
	/** Units: online. */
	public static final Code COLLABORATION_STATUSCHANGED = code(TYPE_COLLABORATION, 0x82, "Collaboration_StatusChanged",
			ICollaborationResponses.class, (l, m) -> l.OnEvent_Collaboration_StatusChanged(m.getBoolean(0)));

	// ------------------------------------------------------------------ SPOOLER
	public static final Code SPOOLER_CREATEMULTISTEPSPOOLJOB = code(TYPE_SPOOLER, 0x01, "Spooler_CreateMultistepSpoolJob",
			ISpoolerResponses.class, (l, m) -> l.OnResult_Spooler_CreateMultistepSpoolJob(m.getRequestID(), m.getInt(0), m.getInt(1)));
	public static final Code SPOOLER_ADDRESSMULTISTEPSPOOLJOB = code(TYPE_SPOOLER, 0x02, "Spooler_AddressMultistepSpoolJob",
			ISpoolerResponses.class, (l, m) -> l.OnResult_Spooler_AddressMultistepSpoolJob(m.getRequestID(), m.getInt(0)));
	public static final Code SPOOLER_SPOOLMULTISTEPSPOOLJOB = code(TYPE_SPOOLER, 0x03, "Spooler_SpoolMultistepSpoolJob",
			ISpoolerResponses.class, (l, m) -> l.OnResult_Spooler_SpoolMultistepSpoolJob(m.getRequestID(), m.getInt(0)));
	public static final Code SPOOLER_RESENDENTRY = code(TYPE_SPOOLER, 0x04, "Spooler_ResendEntry");
	/** Moves a received fax: units fax id, status (0 inbox, 1 read, 2 deleted; 2 again purges). */
	public static final Code SPOOLER_FAXCHANGESTATUS = code(TYPE_SPOOLER, 0x05, "Spooler_FaxChangeStatus");
	/** Removes a spool job: unit job id. */
	public static final Code SPOOLER_DELETEJOB = code(TYPE_SPOOLER, 0x06, "Spooler_DeleteJob");
	/** A received fax changed. Units: fax id, change (0 new, 1 updated, 2 deleted). */
	public static final Code SPOOLER_FAXUPDATED = code(TYPE_SPOOLER, 0x81, "Spooler_FaxUpdated",
			ISpoolerResponses.class, (l, m) -> l.OnEvent_Spooler_FaxUpdated(m.getLong(0), m.getInt(1)));
	/** A spool job or one of its documents changed. Units: job id, change (0 new, 1 updated, 2 deleted). */
	public static final Code SPOOLER_JOBUPDATED = code(TYPE_SPOOLER, 0x82, "Spooler_JobUpdated",
			ISpoolerResponses.class, (l, m) -> l.OnEvent_Spooler_JobUpdated(m.getLong(0), m.getInt(1)));

	// ------------------------------------------------------------------ INSTANT MESSAGING
	/** Result units: result, the new channel's id. */
	public static final Code IM_CHANNELCREATE = code(TYPE_INSTANT_MESSAGING, 0x01, "InstantMessaging_ChannelCreate",
			IInstantMessagingResponses.class, (l, m) -> l.OnResult_InstantMessaging_ChannelCreate(m.getRequestID(), m.getInt(0), m.getString(1)));
	public static final Code IM_CHANNELQUERY = code(TYPE_INSTANT_MESSAGING, 0x02, "InstantMessaging_ChannelQuery");
	public static final Code IM_CHANNELDESTROY = code(TYPE_INSTANT_MESSAGING, 0x03, "InstantMessaging_ChannelDestroy");
	public static final Code IM_CHANNELADDCONTACT = code(TYPE_INSTANT_MESSAGING, 0x04, "InstantMessaging_ChannelAddContact");
	public static final Code IM_CHANNELREMOVECONTACT = code(TYPE_INSTANT_MESSAGING, 0x05, "InstantMessaging_ChannelRemoveContact");
	public static final Code IM_CHANNELPOSTMESSAGE = code(TYPE_INSTANT_MESSAGING, 0x06, "InstantMessaging_ChannelPostMessage");
	public static final Code IM_CHANNELEAVESDROP = code(TYPE_INSTANT_MESSAGING, 0x07, "InstantMessaging_ChannelEavesdrop");
	public static final Code IM_SUBSCRIPTIONRELOAD = code(TYPE_INSTANT_MESSAGING, 0x08, "InstantMessaging_SubscriptionReload");
	public static final Code IM_CHANNELBEGINFONDLE = code(TYPE_INSTANT_MESSAGING, 0x09, "InstantMessaging_ChannelBeginFondle");
	public static final Code IM_SUBSCRIPTIONACTION = code(TYPE_INSTANT_MESSAGING, 0x0A, "InstantMessaging_SubscriptionAction");
	public static final Code IM_MARKCONNECTIONREADY = code(TYPE_INSTANT_MESSAGING, 0x0B, "InstantMessaging_MarkConnectionReady");
	public static final Code IM_CREATEROOM = code(TYPE_INSTANT_MESSAGING, 0x0C, "InstantMessaging_CreateRoom",
			IInstantMessagingResponses.class, (l, m) -> l.OnResult_InstantMessaging_CreateRoom(m.getRequestID(), m.getInt(0), m.getInt(1)));
	public static final Code IM_LEAVEROOM = code(TYPE_INSTANT_MESSAGING, 0x0D, "InstantMessaging_LeaveRoom",
			IInstantMessagingResponses.class, (l, m) -> l.OnResult_InstantMessaging_LeaveRoom(m.getRequestID(), m.getInt(0)));
	public static final Code IM_DISABLEROOM = code(TYPE_INSTANT_MESSAGING, 0x0E, "InstantMessaging_DisableRoom",
			IInstantMessagingResponses.class, (l, m) -> l.OnResult_InstantMessaging_DisableRoom(m.getRequestID(), m.getInt(0)));
	public static final Code IM_ADDMEMBER = code(TYPE_INSTANT_MESSAGING, 0x0F, "InstantMessaging_AddMember",
			IInstantMessagingResponses.class, (l, m) -> l.OnResult_InstantMessaging_AddMember(m.getRequestID(), m.getInt(0), m.getInt(1)));
	public static final Code IM_REMOVEMEMBER = code(TYPE_INSTANT_MESSAGING, 0x10, "InstantMessaging_RemoveMember",
			IInstantMessagingResponses.class, (l, m) -> l.OnResult_InstantMessaging_RemoveMember(m.getRequestID(), m.getInt(0)));
	public static final Code IM_SENDMESSAGE = code(TYPE_INSTANT_MESSAGING, 0x11, "InstantMessaging_SendMessage",
			IInstantMessagingResponses.class, (l, m) -> l.OnResult_InstantMessaging_SendMessage(m.getRequestID(), m.getInt(0)));
	public static final Code IM_SETROOMNAME = code(TYPE_INSTANT_MESSAGING, 0x12, "InstantMessaging_SetRoomName",
			IInstantMessagingResponses.class, (l, m) -> l.OnResult_InstantMessaging_SetRoomName(m.getRequestID(), m.getInt(0)));
	public static final Code IM_SETSPY = code(TYPE_INSTANT_MESSAGING, 0x13, "InstantMessaging_SetSpy");
	public static final Code IM_SETTYPING = code(TYPE_INSTANT_MESSAGING, 0x14, "InstantMessaging_SetTyping",
			IInstantMessagingResponses.class, (l, m) -> l.OnResult_InstantMessaging_SetTyping(m.getRequestID(), m.getInt(0)));
	public static final Code IM_MUTEROOM = code(TYPE_INSTANT_MESSAGING, 0x15, "InstantMessaging_MuteRoom");
	/** Result units: result, download token (HTTP :8101/ausvc/im/&lt;token&gt;). Same for the next two. */
	public static final Code IM_GETROOMLIST = code(TYPE_INSTANT_MESSAGING, 0x16, "InstantMessaging_GetRoomList",
			IInstantMessagingResponses.class, (l, m) -> l.OnResult_InstantMessaging_GetRoomList(m.getRequestID(), m.getInt(0), m.getString(1)));
	public static final Code IM_GETROOMHISTORY = code(TYPE_INSTANT_MESSAGING, 0x17, "InstantMessaging_GetRoomHistory",
			IInstantMessagingResponses.class, (l, m) -> l.OnResult_InstantMessaging_GetRoomHistory(m.getRequestID(), m.getInt(0), m.getString(1)));
	public static final Code IM_GETROOMMEMBERS = code(TYPE_INSTANT_MESSAGING, 0x18, "InstantMessaging_GetRoomMembers",
			IInstantMessagingResponses.class, (l, m) -> l.OnResult_InstantMessaging_GetRoomMembers(m.getRequestID(), m.getInt(0), m.getString(1)));
	public static final Code IM_OBSERVEROOM = code(TYPE_INSTANT_MESSAGING, 0x19, "InstantMessaging_ObserveRoom",
			IInstantMessagingResponses.class, (l, m) -> l.OnResult_InstantMessaging_ObserveRoom(m.getRequestID(), m.getInt(0)));
	/** Request units: channel id, text. No result: the server sends IM_CHANNELMESSAGE to every participant, the sender too. */
	public static final Code IM_CHANNELSENDMESSAGE = code(TYPE_INSTANT_MESSAGING, 0x1A, "InstantMessaging_ChannelSendMessage");
	/** Units: room id, activity id, member id, time, type, content. */
	public static final Code IM_NEWACTIVITY = code(TYPE_INSTANT_MESSAGING, 0x81, "InstantMessaging_NewActivity",
			IInstantMessagingResponses.class, (l, m) -> l.OnEvent_InstantMessaging_NewActivity(m.getInt(0), m.getInt(1), m.getInt(2), m.getString(3), m.getInt(4), m.getString(5)));
	public static final Code IM_MEMBERTYPING = code(TYPE_INSTANT_MESSAGING, 0x82, "InstantMessaging_MemberTyping",
			IInstantMessagingResponses.class, (l, m) -> l.OnEvent_InstantMessaging_MemberTyping(m.getInt(0), m.getBoolean(1)));
	public static final Code IM_ROOMOBSERVED = code(TYPE_INSTANT_MESSAGING, 0x83, "InstantMessaging_RoomObserved",
			IInstantMessagingResponses.class, (l, m) -> l.OnEvent_InstantMessaging_RoomObserved(m.getInt(0), m.getInt(1)));
	/** Units: channel id, participant address ("vsl:&lt;id&gt;" / "xmpp:&lt;jid&gt;"), display name. */
	public static final Code IM_CHANNELPARTICIPANTADDED = code(TYPE_INSTANT_MESSAGING, 0x84, "InstantMessaging_ChannelParticipantAdded",
			IInstantMessagingResponses.class, (l, m) -> l.OnEvent_InstantMessaging_ChannelParticipantAdded(m.getString(0), m.getString(1), m.getString(2)));
	/** Units: channel id, participant address. */
	public static final Code IM_CHANNELPARTICIPANTREMOVED = code(TYPE_INSTANT_MESSAGING, 0x85, "InstantMessaging_ChannelParticipantRemoved",
			IInstantMessagingResponses.class, (l, m) -> l.OnEvent_InstantMessaging_ChannelParticipantRemoved(m.getString(0), m.getString(1)));
	/** Units: channel id, sender address, time (ISO 8601), text. */
	public static final Code IM_CHANNELMESSAGE = code(TYPE_INSTANT_MESSAGING, 0x86, "InstantMessaging_ChannelMessage",
			IInstantMessagingResponses.class, (l, m) -> l.OnEvent_InstantMessaging_ChannelMessage(m.getString(0), m.getString(1), m.getString(2), m.getString(3)));
	/** Units: subscription id (xmpp_sequence), status out, status in (0 none / row removed, 1 pending, 2 subscribed). */
	public static final Code IM_SUBSCRIPTIONSTATUS = code(TYPE_INSTANT_MESSAGING, 0x87, "InstantMessaging_SubscriptionStatusChanged",
			IInstantMessagingResponses.class, (l, m) -> l.OnEvent_InstantMessaging_SubscriptionStatusChanged(m.getInt(0), m.getInt(1), m.getInt(2)));
	/** Units: subscription id, presence status, presence text. */
	public static final Code IM_CONTACTPRESENCE = code(TYPE_INSTANT_MESSAGING, 0x88, "InstantMessaging_ContactPresenceChanged",
			IInstantMessagingResponses.class, (l, m) -> l.OnEvent_InstantMessaging_ContactPresenceChanged(m.getInt(0), m.getInt(1), m.getString(2)));
	/** Units: XMPP domain, active, site id. */
	public static final Code IM_SERVERSTATUS = code(TYPE_INSTANT_MESSAGING, 0x89, "InstantMessaging_ServerStatusChanged",
			IInstantMessagingResponses.class, (l, m) -> l.OnEvent_InstantMessaging_ServerStatusChanged(m.getString(0), m.getBoolean(1), m.getInt(2)));

	// ------------------------------------------------------------------ DIRECTORY
	/** Request units: source, id. The server broadcasts DIRECTORY_UPDATED to every client. */
	public static final Code DIRECTORY_DIRECTORYUPDATED = code(TYPE_DIRECTORY, 0x01, "Directory_DirectoryUpdated");
	/** Units: source, id. */
	public static final Code DIRECTORY_UPDATED = code(TYPE_DIRECTORY, 0x81, "DirectoryUpdated",
			IDirectoryResponses.class, (l, m) -> l.OnEvent_DirectoryUpdated(m.getLong(0), m.getString(1)));

	// ------------------------------------------------------------------ CALL CENTER (requests only)
	public static final Code CALLCENTER_LOGIN = code(TYPE_CALL_CENTER, 0x01, "CallCenter_Login");
	public static final Code CALLCENTER_LOGINQUEUES = code(TYPE_CALL_CENTER, 0x02, "CallCenter_LoginQueues");
	public static final Code CALLCENTER_LOGOUTQUEUES = code(TYPE_CALL_CENTER, 0x03, "CallCenter_LogoutQueues");
	public static final Code CALLCENTER_BREAK = code(TYPE_CALL_CENTER, 0x04, "CallCenter_Break");
	public static final Code CALLCENTER_WORKTIME = code(TYPE_CALL_CENTER, 0x05, "CallCenter_Worktime");
	public static final Code CALLCENTER_RECEIVECALLS = code(TYPE_CALL_CENTER, 0x06, "CallCenter_ReceiveCalls");
	public static final Code CALLCENTER_SCREENPOPUPTIME = code(TYPE_CALL_CENTER, 0x07, "CallCenter_ScreenPopupTime");
	public static final Code CALLCENTER_DELETECALL = code(TYPE_CALL_CENTER, 0x08, "CallCenter_DeleteCall");
	public static final Code CALLCENTER_INTRUDE = code(TYPE_CALL_CENTER, 0x09, "CallCenter_Intrude");
	public static final Code CALLCENTER_TAKECALL = code(TYPE_CALL_CENTER, 0x0A, "CallCenter_TakeCall");
	public static final Code CALLCENTER_STARTRECORDCALL = code(TYPE_CALL_CENTER, 0x0B, "CallCenter_StartRecordCall");
	public static final Code CALLCENTER_STOPRECORDCALL = code(TYPE_CALL_CENTER, 0x0C, "CallCenter_StopRecordCall");
	public static final Code CALLCENTER_RELOADQUEUE = code(TYPE_CALL_CENTER, 0x0D, "CallCenter_ReloadQueue");
	public static final Code CALLCENTER_RELOADCAMPAIGN = code(TYPE_CALL_CENTER, 0x0E, "CallCenter_ReloadCampaign");
	public static final Code CALLCENTER_RELOADCAMPAIGNCONTACT = code(TYPE_CALL_CENTER, 0x0F, "CallCenter_ReloadCampaignContact");
	public static final Code CALLCENTER_OUTBOUNDPROCESSCALL = code(TYPE_CALL_CENTER, 0x10, "CallCenter_OutboundProcessCall");
	public static final Code CALLCENTER_PROCEEDWITHCALL = code(TYPE_CALL_CENTER, 0x11, "CallCenter_ProceedWithCall");
	public static final Code CALLCENTER_WALLBOARDDATA = code(TYPE_CALL_CENTER, 0x12, "CallCenter_WallboardData");
	public static final Code CALLCENTER_OUTBOUNDWALLBOARDDATA = code(TYPE_CALL_CENTER, 0x13, "CallCenter_OutboundWallboardData");

	private HM550Codes() {
	}
}
