package com.evralio.vsl.hm550.interfaces.responses;

public interface IInstantMessagingResponses extends IHM550ResponseListener {

	void OnResult_InstantMessaging_CreateRoom(long request_id, int result, int channelid);

	void OnResult_InstantMessaging_AddMember(long request_id, int result, int memberid);

	void OnResult_InstantMessaging_LeaveRoom(long request_id, int result);

	void OnResult_InstantMessaging_SendMessage(long request_id, int result);

	void OnResult_InstantMessaging_RemoveMember(long request_id, int result);

	void OnResult_InstantMessaging_SetRoomName(long request_id, int result);

	void OnResult_InstantMessaging_DisableRoom(long request_id, int result);

	void OnResult_InstantMessaging_SetTyping(long request_id, int result);

	void OnResult_InstantMessaging_GetRoomList(long request_id, int result, String downloadtoken);

	void OnResult_InstantMessaging_GetRoomMembers(long request_id, int result, String downloadtoken);

	void OnResult_InstantMessaging_GetRoomHistory(long request_id, int result, String downloadtoken);

	void OnResult_InstantMessaging_ObserveRoom(long request_id, int result);

	void OnEvent_InstantMessaging_NewActivity(int roomid, int activityid, int memberid, String time, int type,
			String content);

	void OnEvent_InstantMessaging_MemberTyping(int memberid, boolean istyping);

	void OnEvent_InstantMessaging_RoomObserved(int memberid, int activityid);

	void OnResult_InstantMessaging_ChannelCreate(long request_id, int result, String channelid);

	void OnEvent_InstantMessaging_ChannelParticipantAdded(String channelid, String participant, String displayname);

	void OnEvent_InstantMessaging_ChannelParticipantRemoved(String channelid, String participant);

	void OnEvent_InstantMessaging_ChannelMessage(String channelid, String participant, String time, String content);

	void OnEvent_InstantMessaging_SubscriptionStatusChanged(int id, int statusout, int statusin);

	void OnEvent_InstantMessaging_ContactPresenceChanged(int id, int status, String text);

	void OnEvent_InstantMessaging_ServerStatusChanged(String domain, boolean active, int siteid);
}
