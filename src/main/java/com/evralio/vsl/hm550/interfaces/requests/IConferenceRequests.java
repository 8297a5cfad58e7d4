package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface IConferenceRequests {

	HM550Message Request_Conference_RoomReload(long argRoomId);

	/** argPartId 0 invites every participant. */
	HM550Message Request_Conference_RoomSendInvitation(long argRoomId, int argPartId, String argAppName);

	/** Times are "HHmm", dates "ddMMyy". */
	HM550Message Request_Conference_ResourceManagement_QueryResourceRecurrence(boolean argFlag,
			String argStartTime, String argStartDate, String argEndTime, String argEndDate, int argPattern,
			int argParam, String argParam1, String argParam2, String argParam3, int argConfId, int argPartNum);

	HM550Message Request_Conference_ResourceManagement_QueryResourceRecurrenceExceptions(boolean argFlag,
			String argStartTime, String argStartDate, String argEndTime, String argEndDate, int argPattern,
			int argParam, String argParam1, String argParam2, String argParam3, byte[] argExceptions,
			int argConfId, int argPartNum);

	HM550Message Request_Conference_ResourceManagement_StopResourceMonitor(int argMonitorId);

	HM550Message Request_Conference_RoomStart(long argRoomId);

	HM550Message Request_Conference_RoomStop(long argRoomId, int argDelaySeconds);

	HM550Message Request_Conference_RoomExtend(long argRoomId, int argSeconds);

	HM550Message Request_Conference_RoomRecord(long argRoomId, boolean argRecord);

	HM550Message Request_Conference_ParticipantDisconnect(long argRoomId, int argPartId);

	HM550Message Request_Conference_ParticipantReconnect(long argRoomId, int argPartId);

	HM550Message Request_Conference_ParticipantBypass(long argRoomId, int argPartId);
}
