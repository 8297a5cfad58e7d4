/*
 * Receives the server's instant-messaging results and events through the adapter's callbacks, logs
 * each one, and hands the few that change the screen to the IMPanel given at construction. A new
 * activity, a member's typing state and a room-observed notice go straight to the panel, and a
 * created room becomes the panel's selected room. Room list and room history results carry only a
 * download token, so they build an HTTP URL on the connected server and start an HttpDownloader
 * that reports back to the same panel. The other results are only written to the logger and to
 * standard output.
 */
package evralio.vsl.ui.mini.im;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.InstantMessagingAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.chat.HttpDownloader;

public class ChatListener extends InstantMessagingAdapter {

    private IMPanel imPanel;
    /**
     * Static, so it is shared by all listeners; each constructor call replaces it with the logger
     * of its own panel.
     */
    private static ILoggingSystem logger = null;

    public ChatListener(IMPanel imPanel) {
        this.imPanel = imPanel;
        // Every callback logs through this field first, so it must be set before the listener
        // receives any callback.
        logger = imPanel.getLogger();
    }

    /**
     * The channel id is passed to the panel as reported; result is only logged here.
     */
    public void OnResult_InstantMessaging_CreateRoom(long request_id, int result, int channelid) {
        logger.LogStandard(this.getClass(), "OnResult_InstantMessaging_CreateRoom", "request_id:" + request_id + "result:" + result + ",channelid:" + channelid);

        imPanel.setSelectedChatRoom(channelid);
    }

    /**
     * Like the other result callbacks that follow without a panel call, this one only records the
     * outcome and changes nothing on screen.
     */
    public void OnResult_InstantMessaging_AddMember(long request_id, int result, int memberid) {
        logger.LogStandard(this.getClass(), "OnResult_InstantMessaging_AddMember", "request_id:" + request_id + "result:" + result + ",memberid:" + memberid);
        System.out.println("OnResult_InstantMessaging_AddMember:: request_id:" + request_id + "result:" + result + ",memberid:" + memberid);
    }

    public void OnResult_InstantMessaging_LeaveRoom(long request_id, int result) {
        logger.LogStandard(this.getClass(), "OnResult_InstantMessaging_LeaveRoom", "request_id:" + request_id + "result:" + result);
        System.out.println("OnResult_InstantMessaging_LeaveRoom:: request_id:" + request_id + "result:" + result);

    }

    public void OnResult_InstantMessaging_SendMessage(long request_id, int result) {
        logger.LogStandard(this.getClass(), "OnResult_InstantMessaging_SendMessage", "request_id:" + request_id + "result:" + result);
        System.out.println("OnResult_InstantMessaging_SendMessage:: request_id:" + request_id + "result:" + result);
    }

    public void OnResult_InstantMessaging_RemoveMember(long request_id, int result) {
        logger.LogStandard(this.getClass(), "OnResult_InstantMessaging_RemoveMember", "request_id:" + request_id + "result:" + result);
        System.out.println("OnResult_InstantMessaging_RemoveMember:: request_id:" + request_id + "result:" + result);
    }

    public void OnResult_InstantMessaging_SetRoomName(long request_id, int result) {
        logger.LogStandard(this.getClass(), "OnResult_InstantMessaging_SetRoomName", "request_id:" + request_id + "result:" + result);
        System.out.println("OnResult_InstantMessaging_SetRoomName:: request_id:" + request_id + "result:" + result);
    }

    public void OnResult_InstantMessaging_DisableRoom(long request_id, int result) {
        logger.LogStandard(this.getClass(), "OnResult_InstantMessaging_DisableRoom", "request_id:" + request_id + "result:" + result);
        System.out.println("OnResult_InstantMessaging_DisableRoom:: request_id:" + request_id + "result:" + result);
    }

    public void OnResult_InstantMessaging_SetTyping(long request_id, int result) {
        logger.LogStandard(this.getClass(), "OnResult_InstantMessaging_SetTyping", "request_id:" + request_id + "result:" + result);
        System.out.println("OnResult_InstantMessaging_SetTyping:: request_id:" + request_id + "result:" + result);
    }

    /**
     * All six fields are logged, content included, and then passed to processMessage unchanged.
     */
    public void OnEvent_InstantMessaging_NewActivity(int roomid, int activityid, int memberid, String time, int type, String content) {
        logger.LogStandard(this.getClass(), "OnEvent_InstantMessaging_NewActivity", "roomid:" + roomid + ",activityid:" + activityid + ",memberid:" + memberid + ",time:" + time + ",type:" + type + ",content:" + content);
        imPanel.processMessage(roomid, activityid, memberid, time, type, content);
    }

    public void OnResult_InstantMessaging_GetRoomList(long request_id, int result, String downloadtoken) {
        logger.LogStandard(this.getClass(), "OnResult_InstantMessaging_GetRoomList", "request_id:" + request_id + ",result:" + result + ",downloadtoken:" + downloadtoken);
        String url = "http://" + Controller.getInstance().getConnection().getServerAddress().getHostAddress() + ":8101" + "/ausvc/im/" + downloadtoken;

        // 1 = room list download
        new HttpDownloader(imPanel, url, 1).execute();
    }

    /**
     * Only logs the token; unlike the list and history results, no download is started from here.
     */
    public void OnResult_InstantMessaging_GetRoomMembers(long request_id, int result, String downloadtoken) {
        logger.LogStandard(this.getClass(), "OnResult_InstantMessaging_GetRoomMembers", "request_id:" + request_id + ",result:" + result + ",downloadtoken:" + downloadtoken);
        System.out.println("OnResult_InstantMessaging_GetRoomMembers:: request_id:" + request_id + ",result:" + result + ",downloadtoken:" + downloadtoken);
    }

    public void OnResult_InstantMessaging_ObserveRoom(long request_id, int result) {
        logger.LogStandard(this.getClass(), "OnResult_InstantMessaging_ObserveRoom", "request_id:" + request_id + ",result:" + result);
        System.out.println("OnResult_InstantMessaging_ObserveRoom:: request_id:" + request_id + ",result:" + result);
    }

    public void OnResult_InstantMessaging_GetRoomHistory(long request_id, int result, String downloadtoken) {
        logger.LogStandard(this.getClass(), "OnResult_InstantMessaging_GetRoomHistory", "request_id:" + request_id + ",result:" + result + ",downloadtoken:" + downloadtoken);
        // Built exactly as in the room list result; only the mode passed to HttpDownloader
        // differs.
        String url = "http://" + Controller.getInstance().getConnection().getServerAddress().getHostAddress() + ":8101" + "/ausvc/im/" + downloadtoken;
        // 2 = room history download
        new HttpDownloader(imPanel, url, 2).execute();
    }

    public void OnEvent_InstantMessaging_MemberTyping(int memberid, boolean istyping) {
        logger.LogStandard(this.getClass(), "OnEvent_InstantMessaging_MemberTyping", "memberid:" + memberid + ",istyping:" + istyping);
        // The member id and typing flag reach memberTyping as received.
        imPanel.memberTyping(memberid, istyping);
    }

    public void OnEvent_InstantMessaging_RoomObserved(int memberid, int activityid) {
        logger.LogStandard(this.getClass(), "OnEvent_InstantMessaging_RoomObserved", "memberid:" + memberid + ",activityid:" + activityid);
        // The observing member and the activity id reach roomObserved unchanged.
        imPanel.roomObserved(memberid, activityid);

    }

}
