package evralio.vsl.backend.callmanager;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.responses.adapters.CallControlAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The local user's calls. Kept current from the server's call-control events; every call control the
 * UI offers (make, answer, hold, retrieve, transfer, park, pick up, release, record) is sent from
 * here, and the subscribed ICallManager listeners are told about every change.
 */
public class CallManager
{
	public static final int MODE_OPERATION = 0;
	public static final int MODE_NIGHT = 1;
	public static final int MODE_UNATTENDANT = 2;
	public static final int MODE_EMERGENCY = 3;

	/** Transfer modes (tbluserconfig 100): 0 blind, 1 consultation. */
	public static final int TRANSFER_BLIND = 0;
	public static final int TRANSFER_CONSULTATION = 1;

	/** How long startRecordCall waits for the server's answer. */
	private static final long RECORD_TIMEOUT = 5000;

	/** Voicemail numbers of all users and the conference in-dial number, read at load. */
	private static final Set<String> voicemailNumbers = new HashSet<String>();
	private static String conferenceNumber = "";

	private final Vector<CallEntry> calls = new Vector<CallEntry>();
	private final Vector<ICallManager> listeners = new Vector<ICallManager>();
	/** Consultation transfers waiting for their consultation call, by the consultation request id. */
	private final Map<Long, Transfer> pendingTransfers = new HashMap<Long, Transfer>();
	/** Consultation transfers in progress, by the connection id of the consultation call. */
	private final Map<Integer, Transfer> consultations = new HashMap<Integer, Transfer>();
	/** Blind transfers in progress, by the connection id of the call transferred. */
	private final Map<Integer, Transfer> blindTransfers = new HashMap<Integer, Transfer>();

	private CallHandler handler;
	private IHM550Connection connection;

	private int tmpTransferMode = -1;
	private int operationMode = MODE_OPERATION;
	private boolean keepConnectionActive = false;

	/** The call being recorded, or null. */
	private CallEntry recordingCall;
	private long recordRequestID = -1;
	private Integer recordResult;

	private static class Transfer
	{
		CallEntry heldCall;
		boolean ask;
		ITransferListener listener;

		Transfer(CallEntry heldCall, boolean ask, ITransferListener listener)
		{
			this.heldCall = heldCall;
			this.ask = ask;
			this.listener = listener;
		}
	}

	public CallManager()
	{
	}

	/**
	 * Registers for call-control events on the current connection and reads the voicemail and
	 * conference numbers. Calls of an earlier connection are dropped.
	 */
	public void load() throws Exception
	{
		unload();
		connection = Controller.getInstance().getConnection();
		handler = new CallHandler();
		connection.addListener(handler);

		Set<String> vm = new HashSet<String>();
		IResultSet rs = Controller.getInstance().getDatabase().getRS(
				"SELECT DISTINCT user_contact_voicemail FROM tblusers WHERE user_contact_voicemail<>''");
		while (rs.next())
		{
			vm.add(new PhoneNumber(rs.getString("user_contact_voicemail")).getPureNumber());
		}
		synchronized (voicemailNumbers)
		{
			voicemailNumbers.clear();
			voicemailNumbers.addAll(vm);
		}
		String conf = Controller.getInstance().getDatabase().getConfigurationParameter("conference_indial_number");
		conferenceNumber = conf == null ? "" : conf;
	}

	/** Unregisters from the connection and forgets the calls (they belong to that connection). */
	public void unload()
	{
		if (connection != null && handler != null)
		{
			connection.removeListener(handler);
		}
		handler = null;
		CallEntry[] old;
		synchronized (calls)
		{
			old = calls.toArray(new CallEntry[0]);
			calls.clear();
		}
		for (CallEntry entry : old)
		{
			fireCallDestroyed(entry, entry.getConnectedDate() != null, false);
		}
		synchronized (this)
		{
			pendingTransfers.clear();
			consultations.clear();
			blindTransfers.clear();
			recordingCall = null;
		}
	}

	// ------------------------------------------------------------------ numbers

	/** True when the number is one of the users' voicemail numbers. */
	public static boolean isVoicemailNumber(PhoneNumber number)
	{
		if (number == null || number.getPureNumber() == null || number.getPureNumber().length() == 0)
			return false;
		synchronized (voicemailNumbers)
		{
			for (String vm : voicemailNumbers)
			{
				if (PhoneNumber.matches(number, new PhoneNumber(vm)))
					return true;
			}
		}
		return false;
	}

	/** True when the number is the conference in-dial number. */
	public static boolean isConferenceNumber(PhoneNumber number)
	{
		if (number == null || conferenceNumber.length() == 0)
			return false;
		return PhoneNumber.matches(number, new PhoneNumber(conferenceNumber));
	}

	/** True when the two numbers, as typed, name the same party. */
	public static boolean matchNumber(String number1, String number2)
	{
		if (number1 == null || number2 == null)
			return false;
		return PhoneNumber.matches(new PhoneNumber(number1), new PhoneNumber(number2));
	}

	// ------------------------------------------------------------------ listeners and calls

	public void subscribe(ICallManager listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unsubscribe(ICallManager listener)
	{
		listeners.remove(listener);
	}

	private ICallManager[] getListeners()
	{
		return listeners.toArray(new ICallManager[0]);
	}

	/** The live list of calls, oldest first. */
	public Vector<CallEntry> getCalls()
	{
		return calls;
	}

	/** The first call in the given state, or null. */
	public CallEntry getCallByState(int state)
	{
		synchronized (calls)
		{
			for (CallEntry entry : calls)
			{
				if (entry.getCallState() == state)
					return entry;
			}
		}
		return null;
	}

	private CallEntry getCall(int connectionID)
	{
		synchronized (calls)
		{
			for (CallEntry entry : calls)
			{
				if (entry.getConnectionID() == connectionID)
					return entry;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ requests

	private boolean send(HM550Message msg)
	{
		try
		{
			Controller.getInstance().getConnection().SendData(msg);
			return true;
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
			return false;
		}
	}

	/**
	 * Places a call. number carries its origin prefix ("U" typed, "T" from a directory, none raw).
	 * With checkInternal, a typed number whose length could be internal or external and that is no
	 * active user's extension is put to the user (makeListener.isInternal); an internal answer dials
	 * it as it is ("T"). On a soft phone (system type 9) the user may be asked about video; cancel
	 * places no call. While the attendant's one-off transfer mode is set, the connected call is
	 * transferred to the number instead. Returns the request id, or -1 when no call was placed.
	 */
	public long makeCall(String number, boolean checkInternal, IMakeCallListener makeListener,
			ITransferListener transferListener)
	{
		if (number == null)
			return -1;
		String dial = number.trim();
		String digits = stripPrefix(dial);
		if (digits.length() == 0)
		{
			Controller.getInstance().getLogger().LogWarning(getClass(), "makeCall", "empty number");
			return -1;
		}
		CallEntry connected = getCallByState(2);
		if (tmpTransferMode != -1 && connected != null)
		{
			transferCall(connected.getConnectionID(), dial, tmpTransferMode, true, transferListener);
			tmpTransferMode = -1;
			return -1;
		}

		if (checkInternal && makeListener != null && isAmbiguous(digits) && !isUserExtension(digits))
		{
			if (makeListener.isInternal())
				dial = "T" + digits;
		}

		if (Controller.systemType == 9 && makeListener != null && makeListener.isVideo(0) == 2)
			return -1;

		HM550Message msg = Controller.getInstance().getConnection().Request_CallControl_MakeCall(dial);
		if (!send(msg))
			return -1;
		return msg.getRequestID();
	}

	/** Places a call to the number as it is held (see makeCall). */
	public long makecall(PhoneNumber number, IMakeCallListener makeListener, ITransferListener transferListener)
	{
		if (number == null)
			return -1;
		return makeCall(number.getRawNumber(), true, makeListener, transferListener);
	}

	private static String stripPrefix(String number)
	{
		if (number.length() > 0 && (number.charAt(0) == 'U' || number.charAt(0) == 'T' || number.charAt(0) == 'N'))
			return number.substring(1).trim();
		return number;
	}

	/**
	 * True when a number of this length may be internal or external: between tblconfig
	 * dialling_min_external and dialling_max_internal (an unset value counts as 0).
	 */
	private boolean isAmbiguous(String digits)
	{
		try
		{
			String strMin = Controller.getInstance().getDatabase().getConfigurationParameter("dialling_min_external");
			String strMax = Controller.getInstance().getDatabase().getConfigurationParameter("dialling_max_internal");
			int minExternal = strMin == null || strMin.length() == 0 ? 0 : Integer.parseInt(strMin.trim());
			int maxInternal = strMax == null || strMax.length() == 0 ? 0 : Integer.parseInt(strMax.trim());
			return digits.length() >= minExternal && digits.length() <= maxInternal;
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
			return false;
		}
	}

	private boolean isUserExtension(String digits)
	{
		try
		{
			IResultSet rs = Controller.getInstance().getDatabase().getRS(
					"SELECT user_id FROM tblusers WHERE user_extension=? AND user_active=1", digits);
			return rs.next();
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
			return false;
		}
	}

	/** Answers the call; on a soft phone the user may be asked about video first (cancel: no answer). */
	public void answerCall(IMakeCallListener listener, int connectionID)
	{
		if (Controller.systemType == 9 && listener != null && listener.isVideo(1) == 2)
			return;
		send(Controller.getInstance().getConnection().Request_CallControl_AnswerCall(connectionID));
	}

	/** Hangs up; with keep-connection-active on, the server is asked to keep the line to the device. */
	public void releaseCall(int connectionID)
	{
		send(Controller.getInstance().getConnection().Request_CallControl_ReleaseCall(connectionID,
				keepConnectionActive ? "keep_connection" : ""));
	}

	/** Puts the call on hold; false when the request could not be sent. */
	public boolean holdCall(int connectionID)
	{
		return send(Controller.getInstance().getConnection().Request_CallControl_HoldCall(connectionID));
	}

	/** Takes a held call back; false when the request could not be sent. */
	public boolean reconnectCall(int connectionID)
	{
		return send(Controller.getInstance().getConnection().Request_CallControl_RetrieveCall(connectionID));
	}

	public void parkCall(int connectionID)
	{
		send(Controller.getInstance().getConnection().Request_CallControl_ParkCall(connectionID));
	}

	public void unparkCall(int connectionID, int parkSlot)
	{
		send(Controller.getInstance().getConnection().Request_CallControl_UnparkCall(connectionID, parkSlot));
	}

	/** Drops a call from the list without asking the server (a call the server no longer reports). */
	public void deleteCall(int connectionID)
	{
		CallEntry entry = getCall(connectionID);
		if (entry != null)
			destroyCall(entry);
	}

	/** Picks up the call ringing at the user's extension. */
	public void pickupCall(UserItem user)
	{
		if (user == null || user.getUserExtension() == null)
			return;
		send(Controller.getInstance().getConnection().Request_CallControl_PickupCall(
				user.getUserExtension().getCanonicalNumber()));
	}

	/**
	 * Sends the current call (the talking one, else the ringing inbound one) to the voicemail of the
	 * user with this id.
	 */
	public void sendCallToVM(int userID)
	{
		CallEntry entry = getCallByState(2);
		if (entry == null)
		{
			entry = getCallByState(1);
			if (entry != null && entry.isOutboundCall())
				entry = null;
		}
		if (entry == null)
			return;
		send(Controller.getInstance().getConnection().Request_CallControl_TransferToVoiceMail(entry.getConnectionID(), userID));
	}

	/** Makes device the one the user's calls ring on. */
	public void setActiveDevice(String device, boolean ringActiveOnly)
	{
		send(Controller.getInstance().getConnection().Request_CallControl_SetActiveDevice(device, ringActiveOnly));
	}

	/** Busy mode (1 on, 0 off): the server forwards offered calls as busy while it is on. */
	public void setBusyMode(int mode)
	{
		send(Controller.getInstance().getConnection().Request_CallControl_SetForwarding(mode == 1, ""));
	}

	/** 1: hanging up keeps the connection to the active device open; 0: hanging up drops it. */
	public void setKeepConnectionActive(int mode)
	{
		keepConnectionActive = mode == 1;
	}

	// ------------------------------------------------------------------ recording

	public synchronized boolean isRecording()
	{
		return recordingCall != null;
	}

	/** Starts recording the call; true when the server started it (waits up to 5 s). */
	public boolean startRecordCall(CallEntry entry)
	{
		if (entry == null)
			return false;
		HM550Message msg = Controller.getInstance().getConnection().Request_CallControl_StartRecordCall(entry.getConnectionID());
		synchronized (this)
		{
			recordRequestID = msg.getRequestID();
			recordResult = null;
		}
		if (!send(msg))
			return false;
		synchronized (this)
		{
			long end = System.currentTimeMillis() + RECORD_TIMEOUT;
			while (recordResult == null && System.currentTimeMillis() < end)
			{
				try
				{
					wait(Math.max(1, end - System.currentTimeMillis()));
				}
				catch (InterruptedException ex)
				{
					break;
				}
			}
			if (recordResult == null || recordResult.intValue() != 0)
				return false;
			recordingCall = entry;
			entry.setRecordingStarted(true);
		}
		fireRecordingChanged();
		return true;
	}

	public void stopRecordCall(CallEntry entry)
	{
		CallEntry recorded;
		synchronized (this)
		{
			recorded = recordingCall != null ? recordingCall : entry;
			recordingCall = null;
		}
		if (recorded == null)
			return;
		recorded.setRecordingStarted(false);
		fireRecordingChanged();
		send(Controller.getInstance().getConnection().Request_CallControl_StopRecordCall(recorded.getConnectionID()));
	}

	/** Tells the listeners about each current call, as each call's pop-up reads isRecording(). */
	private void fireRecordingChanged()
	{
		CallEntry[] current;
		synchronized (calls)
		{
			current = calls.toArray(new CallEntry[0]);
		}
		for (CallEntry call : current)
			for (ICallManager l : getListeners())
				l.OnEventCallInformationChanged(call);
	}

	// ------------------------------------------------------------------ transfer

	/** The user's transfer mode (tbluserconfig 100): 0 blind, 1 consultation. */
	public int getTransferMode()
	{
		try
		{
			String mode = Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(100);
			return mode.length() == 0 ? TRANSFER_BLIND : Integer.parseInt(mode.trim());
		}
		catch (Exception ex)
		{
			return TRANSFER_BLIND;
		}
	}

	/** The attendant's one-off transfer mode (0 blind, 1 supervised, -1 none). */
	public int getTmpTransferMode()
	{
		return tmpTransferMode;
	}

	public void setTmpTransferMode(int mode)
	{
		tmpTransferMode = mode;
	}

	/** The held call of a consultation transfer in progress, or null. */
	public synchronized CallEntry getTransferringOldCall()
	{
		for (Transfer t : consultations.values())
			return t.heldCall;
		for (Transfer t : pendingTransfers.values())
			return t.heldCall;
		return null;
	}

	/**
	 * Transfers the call to number. mode 0: blind (single step). mode 1: consultation: the call is
	 * held and number is called; once it answers the two calls are joined, after asking the user
	 * (listener.askTransferCall) when ask is set. The listener is told when the transfer starts,
	 * completes or fails.
	 */
	public void transferCall(int connectionID, String number, int mode, boolean ask, ITransferListener listener)
	{
		CallEntry entry = getCall(connectionID);
		String target = number == null ? "" : stripPrefix(number.trim());
		if (entry == null || target.length() == 0)
		{
			if (listener != null && entry != null)
				listener.transferFailed(entry);
			return;
		}
		for (ICallManager l : getListeners())
		{
			// a listener that takes the transfer over (e.g. the attendant console) handles it itself
			if (l.RequestProceedCallTransfer(connectionID))
				return;
		}
		Transfer transfer = new Transfer(entry, ask, listener);
		if (listener != null)
			listener.transferStarted();
		HM550Message msg;
		if (mode == TRANSFER_CONSULTATION)
		{
			msg = Controller.getInstance().getConnection().Request_CallControl_ConsultationCall(connectionID, target);
			synchronized (this)
			{
				pendingTransfers.put(msg.getRequestID(), transfer);
			}
		}
		else
		{
			msg = Controller.getInstance().getConnection().Request_CallControl_SingleStepTransferCall(connectionID, target);
			synchronized (this)
			{
				blindTransfers.put(connectionID, transfer);
			}
		}
		if (!send(msg))
		{
			synchronized (this)
			{
				pendingTransfers.remove(msg.getRequestID());
				blindTransfers.remove(connectionID);
			}
			if (listener != null)
				listener.transferFailed(entry);
		}
	}

	/**
	 * The consultation call answered: join it with the held call, or, when the user says no, drop it
	 * and take the held call back. Runs on its own thread (the question is a modal dialog).
	 */
	private void completeConsultation(final CallEntry consultCall, final Transfer transfer)
	{
		new Thread("transfer " + consultCall.getConnectionID())
		{
			public void run()
			{
				int answer = 1;
				if (transfer.ask && transfer.listener != null)
					answer = transfer.listener.askTransferCall(consultCall);
				if (answer == 1)
				{
					send(Controller.getInstance().getConnection().Request_CallControl_TransferCall(
							transfer.heldCall.getConnectionID(), consultCall.getConnectionID()));
				}
				else
				{
					synchronized (CallManager.this)
					{
						consultations.remove(consultCall.getConnectionID());
					}
					send(Controller.getInstance().getConnection().Request_CallControl_ReconnectCall(
							transfer.heldCall.getConnectionID(), consultCall.getConnectionID()));
				}
			}
		}.start();
	}

	// ------------------------------------------------------------------ operation mode

	public void setToOperationalMode()
	{
		switchMode(MODE_OPERATION, systemNumber("switch_mode_day"));
	}

	public void setToNightMode()
	{
		switchMode(MODE_NIGHT, systemNumber("switch_mode_night"));
	}

	public void setToUnattendantMode()
	{
		switchMode(MODE_UNATTENDANT, userNumber(120));
	}

	public void setToEmergencyMode()
	{
		switchMode(MODE_EMERGENCY, userNumber(119));
	}

	private String systemNumber(String key)
	{
		try
		{
			return Controller.getInstance().getUserManager().getUserSettings().getSystemData(key);
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
			return "";
		}
	}

	private String userNumber(int type)
	{
		try
		{
			return Controller.getInstance().getUserManager().getUserSettings().getUserData(type);
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
			return "";
		}
	}

	/**
	 * The switchboard changes mode when its mode-switching number is called (the attendant view hides
	 * those calls). A mode without a number is not switched.
	 */
	private void switchMode(int mode, String number)
	{
		if (number == null || number.trim().length() == 0)
			return;
		if (!send(Controller.getInstance().getConnection().Request_CallControl_MakeCall(number.trim())))
			return;
		operationMode = mode;
		for (ICallManager l : getListeners())
			l.OnEventOperationModeChanged(operationMode);
	}

	// ------------------------------------------------------------------ soft phone

	/**
	 * The soft phone reports a call: fills in the numbers of the matching call when the server has
	 * not sent them yet.
	 */
	public void findUpdateSIPCall(int sipCallID, PhoneNumber calling, PhoneNumber called)
	{
		CallEntry match = null;
		synchronized (calls)
		{
			for (CallEntry entry : calls)
			{
				if (PhoneNumber.matches(entry.getCallingNumber(), calling) && PhoneNumber.matches(entry.getCalledNumber(), called))
					return;
				if (match == null && (isEmpty(entry.getCallingNumber()) || isEmpty(entry.getCalledNumber())))
					match = entry;
			}
		}
		if (match != null)
		{
			match.setNumbers(isEmpty(match.getCallingNumber()) ? calling : match.getCallingNumber(),
					isEmpty(match.getCalledNumber()) ? called : match.getCalledNumber());
			for (ICallManager l : getListeners())
				l.OnEventCallInformationChanged(match);
		}
	}

	private static boolean isEmpty(PhoneNumber number)
	{
		return number == null || number.getPureNumber() == null || number.getPureNumber().length() == 0;
	}

	// ------------------------------------------------------------------ events

	/**
	 * Applies one call-state event. Package visible so the rules can be driven without a server.
	 */
	void callStateChanged(long requestID, int connectionID, int state, boolean outbound, String calling,
			String called, String original, String originalFor, int initReason, int eventReason, int parkSlot,
			boolean conference)
	{
		boolean isNew = false;
		CallEntry entry;
		synchronized (calls)
		{
			entry = getCall(connectionID);
			if (entry == null)
			{
				entry = new CallEntry(connectionID, outbound, new PhoneNumber(TypeCasting.nullToEmpty(calling)), new PhoneNumber(TypeCasting.nullToEmpty(called)));
				calls.add(entry);
				isNew = true;
			}
		}

		boolean infoChanged = false;
		if (!isNew && (!TypeCasting.nullToEmpty(calling).equals(TypeCasting.nullToEmpty(entry.getCallingNumber().getRawNumber()))
				|| !TypeCasting.nullToEmpty(called).equals(TypeCasting.nullToEmpty(entry.getCalledNumber().getRawNumber()))))
		{
			entry.setNumbers(new PhoneNumber(TypeCasting.nullToEmpty(calling)), new PhoneNumber(TypeCasting.nullToEmpty(called)));
			entry.setAssociatedContact(null);
			infoChanged = true;
		}
		if (!TypeCasting.nullToEmpty(original).equals(TypeCasting.nullToEmpty(entry.getOriginalNumber().getRawNumber())) || !TypeCasting.nullToEmpty(originalFor).equals(entry.getOriginalFor()))
		{
			entry.setOriginal(new PhoneNumber(TypeCasting.nullToEmpty(original)), originalFor);
			infoChanged = !isNew;
		}
		if (entry.getParkSlot() != parkSlot || entry.isConferenceCall() != conference)
			infoChanged = !isNew;
		entry.setInitReason(initReason);
		entry.setEventReason(eventReason);
		entry.setParkSlot(parkSlot);
		entry.setConferenceCall(conference);

		int oldState = entry.getCallState();
		entry.setCallState(state);

		Transfer consult = null;
		synchronized (this)
		{
			if (isNew && pendingTransfers.containsKey(requestID))
			{
				consultations.put(connectionID, pendingTransfers.remove(requestID));
			}
			if (oldState != state && (state == 2 || state == 9) && consultations.containsKey(connectionID))
			{
				consult = consultations.get(connectionID);
			}
		}

		if (isNew)
		{
			for (ICallManager l : getListeners())
				l.OnEventNewCall(entry);
		}
		if ((isNew || infoChanged) && entry.getAssociatedContact() == null)
			lookUpContact(entry);
		if (infoChanged)
		{
			for (ICallManager l : getListeners())
				l.OnEventCallInformationChanged(entry);
		}
		if (oldState != state)
		{
			for (ICallManager l : getListeners())
				l.OnEventCallStateChanged(entry, oldState, state);
		}
		if (consult != null)
			completeConsultation(entry, consult);
	}

	/** The server cleared the call: it leaves the list, any transfer it took part in ends, and its recording stops. */
	void callCleared(int connectionID)
	{
		CallEntry entry = getCall(connectionID);
		if (entry == null)
			return;
		Transfer blind;
		Transfer consult;
		Transfer heldOf = null;
		boolean recorded;
		synchronized (this)
		{
			blind = blindTransfers.remove(connectionID);
			consult = consultations.remove(connectionID);
			for (Map.Entry<Integer, Transfer> e : consultations.entrySet())
			{
				if (e.getValue().heldCall == entry)
				{
					heldOf = e.getValue();
					consultations.remove(e.getKey());
					break;
				}
			}
			recorded = recordingCall == entry;
			if (recorded)
				recordingCall = null;
		}
		destroyCall(entry);
		if (recorded)
			fireRecordingChanged();
		// a transferred call leaves us once the transfer is done; the consultation call also goes
		if (blind != null && blind.listener != null)
			blind.listener.transferCompleted(entry);
		if (heldOf != null && heldOf.listener != null)
			heldOf.listener.transferCompleted(entry);
		if (consult != null && consult.listener != null && getCall(consult.heldCall.getConnectionID()) != null
				&& entry.getConnectedDate() == null)
			consult.listener.transferFailed(consult.heldCall);
	}

	private void destroyCall(CallEntry entry)
	{
		boolean removed;
		synchronized (calls)
		{
			removed = calls.remove(entry);
		}
		if (removed)
		{
			boolean successful = entry.getConnectedDate() != null;
			fireCallDestroyed(entry, successful, !entry.isOutboundCall() && !successful);
		}
	}

	private void fireCallDestroyed(CallEntry entry, boolean successful, boolean missed)
	{
		for (ICallManager l : getListeners())
			l.OnEventCallDestroyed(entry, successful, missed);
	}

	/** Looks the other party up in the directories; a hit is told as an information change. */
	private void lookUpContact(final CallEntry entry)
	{
		PhoneNumber remote = entry.getRemoteNumber();
		if (isEmpty(remote) || Controller.getInstance().getContactManager() == null)
			return;
		try
		{
			Controller.getInstance().getContactManager().findContactByPhoneAsyn(remote.getDisplayNumber(), entry,
					new AsynSearchable()
					{
						public void searchFound(Object key, String searchData, ContactItem ci)
						{
							if (ci == null || entry.getAssociatedContact() != null || getCall(entry.getConnectionID()) != entry)
								return;
							entry.setAssociatedContact(ci);
							for (ICallManager l : getListeners())
								l.OnEventCallInformationChanged(entry);
						}
					});
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	private class CallHandler extends CallControlAdapter
	{
		public void OnEvent_CallControl_CallStateChanged(long request_id, int connection_id, int call_state,
				boolean outbound, String calling_number, String called_number, String original_number,
				String original_for, int init_reason, int event_reason, int park_slot, boolean conference)
		{
			callStateChanged(request_id, connection_id, call_state, outbound, calling_number, called_number,
					original_number, original_for, init_reason, event_reason, park_slot, conference);
		}

		public void OnEvent_CallControl_CallCleared(long request_id, int connection_id, int reason)
		{
			callCleared(connection_id);
		}

		public void OnResult_CallControl_StartRecordCall(long request_id, int result)
		{
			synchronized (CallManager.this)
			{
				if (request_id == recordRequestID)
				{
					recordResult = result;
					CallManager.this.notifyAll();
				}
			}
		}
	}
}
