package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IInstantMessagingResponses;

/** Does nothing for each callback of IInstantMessagingResponses; subclasses override what they need. */
public class InstantMessagingAdapter implements IInstantMessagingResponses {

	public void OnResult_InstantMessaging_CreateRoom(long request_id, int result, int channelid) {
	}

	public void OnResult_InstantMessaging_AddMember(long request_id, int result, int memberid) {
	}

	public void OnResult_InstantMessaging_LeaveRoom(long request_id, int result) {
	}

	public void OnResult_InstantMessaging_SendMessage(long request_id, int result) {
	}

	public void OnResult_InstantMessaging_RemoveMember(long request_id, int result) {
	}

	public void OnResult_InstantMessaging_SetRoomName(long request_id, int result) {
	}

	public void OnResult_InstantMessaging_DisableRoom(long request_id, int result) {
	}

	public void OnResult_InstantMessaging_SetTyping(long request_id, int result) {
	}

	public void OnResult_InstantMessaging_GetRoomList(long request_id, int result, String downloadtoken) {
	}

	public void OnResult_InstantMessaging_GetRoomMembers(long request_id, int result, String downloadtoken) {
	}

	public void OnResult_InstantMessaging_GetRoomHistory(long request_id, int result, String downloadtoken) {
	}

	public void OnResult_InstantMessaging_ObserveRoom(long request_id, int result) {
	}

	public void OnEvent_InstantMessaging_NewActivity(int roomid, int activityid, int memberid, String time, int type, String content) {
	}

	public void OnEvent_InstantMessaging_MemberTyping(int memberid, boolean istyping) {
	}

	public void OnEvent_InstantMessaging_RoomObserved(int memberid, int activityid) {
	}

	public void OnResult_InstantMessaging_ChannelCreate(long request_id, int result, String channelid) {
	}

	public void OnEvent_InstantMessaging_ChannelParticipantAdded(String channelid, String participant, String displayname) {
	}

	public void OnEvent_InstantMessaging_ChannelParticipantRemoved(String channelid, String participant) {
	}

	public void OnEvent_InstantMessaging_ChannelMessage(String channelid, String participant, String time, String content) {
	}

	public void OnEvent_InstantMessaging_SubscriptionStatusChanged(int id, int statusout, int statusin) {
	}

	public void OnEvent_InstantMessaging_ContactPresenceChanged(int id, int status, String text) {
	}

	public void OnEvent_InstantMessaging_ServerStatusChanged(String domain, boolean active, int siteid) {
	}

}
