/*
 * Receives instant-messaging results and events from the protocol layer, logs each one, and
 * forwards the ones the UI needs to the ChatWindow it was built with. Result callbacks answer the
 * requests sent by ChatHM550Functions. Room-list and room-history results carry only a download
 * token, which is turned into an HTTP URL on the server's port 8101 and fetched by an
 * HttpDownloader tagged with the kind of data. New-activity, typing and room-observed events go
 * straight to the window's matching methods.
 */
package evralio.vsl.ui.chat;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.InstantMessagingAdapter;

import evralio.vsl.backend.Controller;

public class ChatListener extends InstantMessagingAdapter{

	private ChatWindow chatWindow;
	/**
	 * Static, so every construction overwrites the logger used by all ChatListener instances with
	 * the latest window's logger.
	 */
	private static ILoggingSystem logger;
	
	public ChatListener(ChatWindow c) {
		chatWindow = c;
		logger = c.getLogger();
	}
	
			/**
			 * The new room becomes the selected room as soon as its channel id arrives; result is
			 * logged but selection follows whatever its value.
			 */
			@Override
			public void OnResult_InstantMessaging_CreateRoom(long request_id, int result,int channelid) {
				logger.LogStandard(getClass(), "OnResult_InstantMessaging_CreateRoom", "request_id:" + request_id + "result:" +  result + ",channelid:" + channelid);
				chatWindow.setSelectedChatRoom(channelid);
			}

			/**
			 * Like most result callbacks here, only logs; the UI is not changed.
			 */
			@Override
			public void OnResult_InstantMessaging_AddMember(long request_id, int result,int memberid) {
				logger.LogStandard(getClass(), "OnResult_InstantMessaging_AddMember", "request_id:" + request_id + "result:" +  result + ",memberid:" + memberid);
			}

			@Override
			public void OnResult_InstantMessaging_LeaveRoom(long request_id, int result) {
				logger.LogStandard(getClass(), "OnResult_InstantMessaging_LeaveRoom", "request_id:" + request_id + "result:" +  result);
			}

			@Override
			public void OnResult_InstantMessaging_SendMessage(long request_id, int result) {
				logger.LogStandard(getClass(), "OnResult_InstantMessaging_SendMessage", "request_id:" + request_id + "result:" +  result);
			}

			@Override
			public void OnResult_InstantMessaging_RemoveMember(long request_id, int result) {
				logger.LogStandard(getClass(), "OnResult_InstantMessaging_RemoveMember", "request_id:" + request_id + "result:" +  result);
			}

			@Override
			public void OnResult_InstantMessaging_SetRoomName(long request_id, int result) {
				logger.LogStandard(getClass(), "OnResult_InstantMessaging_SetRoomName", "request_id:" + request_id + "result:" +  result);
			}
			@Override
			public void OnResult_InstantMessaging_DisableRoom(long request_id, int result) {
				logger.LogStandard(getClass(), "OnResult_InstantMessaging_DisableRoom", "request_id:" + request_id + "result:" +  result);
			}

			@Override
			public void OnResult_InstantMessaging_SetTyping(long request_id, int result) {
				logger.LogStandard(getClass(), "OnResult_InstantMessaging_SetTyping", "request_id:" + request_id + "result:" +  result);
			}
			
			/**
			 * The activity is passed to processMessage unchanged after logging, content included.
			 */
			@Override
			public void OnEvent_InstantMessaging_NewActivity(int roomid, int activityid,int memberid, String time, int type, String content) {
				logger.LogStandard(getClass(), "OnEvent_InstantMessaging_NewActivity", "roomid:" + roomid
						+ "," + "activityid:" + activityid
						+ "," + "memberid:" + memberid
						+ "," + "time:" + time
						+ "," + "type:" + type
						+ "," + "content:" + content);
				chatWindow.processMessage(roomid, activityid, memberid, time, type, content);
			}
			
			@Override
			public void OnResult_InstantMessaging_GetRoomList(long request_id, int result,String downloadtoken) {
				logger.LogStandard(getClass(), "OnResult_InstantMessaging_GetRoomList", "request_id:" + request_id + ",result:" + result + ",downloadtoken:" + downloadtoken);
				// download type 1: room list
				String url = "http://" + Controller.getInstance().getConnection().getServerAddress().getHostAddress() + ":8101/ausvc/im/" + downloadtoken;
				// The ROOM_LIST tag separates this download from the HISTORY download below, which
				// uses the same URL form.
				new HttpDownloader(chatWindow, url, HttpDownloader.ROOM_LIST).execute();
			}
			
			/**
			 * The member-list token is only logged; unlike room list and history, no download is
			 * started for it.
			 */
			@Override
			public void OnResult_InstantMessaging_GetRoomMembers(long request_id, int result,String downloadtoken) {
				logger.LogStandard(getClass(), "OnResult_InstantMessaging_GetRoomMembers", "request_id:" + request_id + ",result:" + result + ",downloadtoken:" + downloadtoken);
			}
			
			@Override
			public void OnResult_InstantMessaging_ObserveRoom(long request_id, int result) {
				logger.LogStandard(getClass(), "OnResult_InstantMessaging_ObserveRoom", "request_id:" + request_id + ",result:" + result);
			}
			
			@Override
			public void OnResult_InstantMessaging_GetRoomHistory(long request_id,int result, String downloadtoken ) {
				logger.LogStandard(getClass(), "OnResult_InstantMessaging_GetRoomHistory", "request_id:" + request_id + ",result:" + result + ",downloadtoken:" + downloadtoken);
				// download type 2: room history
				String url = "http://" + Controller.getInstance().getConnection().getServerAddress().getHostAddress() + ":8101/ausvc/im/" + downloadtoken;
				new HttpDownloader(chatWindow, url, HttpDownloader.HISTORY).execute();
			}
			
			/**
			 * The event carries a member id but no room id; the window decides which view to
			 * update.
			 */
			@Override
			public void OnEvent_InstantMessaging_MemberTyping(int memberid, boolean istyping) {
				logger.LogStandard(getClass(), "OnEvent_InstantMessaging_MemberTyping", "memberid:" + memberid				
						+ "," + "istyping:" + istyping);
				chatWindow.memberTyping(memberid, istyping);
			}
			
			@Override
			public void OnEvent_InstantMessaging_RoomObserved(int memberid, int activityid) {
				logger.LogStandard(getClass(), "OnEvent_InstantMessaging_RoomObserved", "memberid:" + memberid					
						+ "," + "activityid:" + activityid);
				chatWindow.roomObserved(memberid,activityid);
			}
}
