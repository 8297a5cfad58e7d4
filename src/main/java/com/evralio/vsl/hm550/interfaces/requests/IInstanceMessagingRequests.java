package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

/**
 * This is the Instance Messaging Client requests interface. It provides requests
 * related to InstanceMessagingServer.asm Each request has some additional
 * information. A request has a return type or a event type (See documentation
 * for more information about return type and event types)
 * 
 */
public interface IInstanceMessagingRequests {

    // //////////////////////////////////////////////////////////////////////
    // REQUESTS
    // //////////////////////////////////////////////////////////////////////

    /**
     * Creates a new channel
     * 
     * @param argChannelName
     *            The name of the channel
     */
    HM550Message Request_InstantMessaging_ChannelCreate(String argChannelName);

    /**
     * Queries a channel
     * 
     * @param argQuery
     *            The query
     */
    HM550Message Request_InstantMessaging_ChannelQuery(String argQuery);

    /**
     * Destroys a channel
     */
    HM550Message Request_InstantMessaging_ChannelDestroy(String argMemberList);

    /**
     * Adds contact to the channel
     * 
     * @param argContact
     *            The contact that is going to be added
     */
    HM550Message Request_InstantMessaging_ChannelAddContact(String argMemberlist, String argContact);

    /**
     * Removes contact from the channel
     * 
     * @param argReason
     *            The reason of the deletion
     */
    HM550Message Request_InstantMessaging_ChannelRemoveContact(String argMemberList, String argSessionID, String argReason);

    /**
     * Posts a message to a channel
     */
    HM550Message Request_InstantMessaging_ChannelPostMessage(String argChannel, String argSessionID, int argTypeOfEvent);

    /**
     * @param argChannels
     *            channels
     * @param argEavesdropMode
     *            The mode of the Eavesdrop
     */
    HM550Message Request_InstantMessaging_ChannelEavesdrop(String argChannels, boolean argEavesdropMode);

    /**
     * @param argResourceId
     *            The resource identifier
     */
    HM550Message Request_InstantMessaging_SubscriptionReload(int argResourceId);

    /**
     * Like the other requests here, this only builds and returns an HM550Message; the caller must
     * still send it on the connection. argReady is a boolean flag passed through as given. Unlike
     * most channel requests in this interface, it takes no channel name, member list or session
     * id. Its sibling Request_InstantMessaging_MarkConnectionReady also takes a single boolean
     * ready flag. Any result or event comes back separately rather than as a return value, so a
     * caller must listen for it. The returned message carries a request id that can match that
     * reply.
     */
    HM550Message Request_InstantMessaging_ChannelBeginFondle(boolean argReady);

    /**
     * @param argSID
     *            the identifier of the subscription
     * @param argValue
     *            The value for the subscription
     * @param argMode
     *            Operation mode
     */
    HM550Message Request_InstantMessaging_SubscriptionAction(long argSID, int argValue, int argMode);

    /**
     * Marks that the client connection is ready
     * 
     * @param argReady
     *            flag
     */
    HM550Message Request_InstantMessaging_MarkConnectionReady(boolean argReady);

    /**
     * This request creates a new instant messaging room
     * 
     * @param argName
     *            The name of the room to be created
     */
    HM550Message Request_InstantMessaging_CreateRoom(String argName);

    /**
     * This request function leaves a chat room
     * 
     * @param argRoomID
     *            ID of the chat channel
     */
    HM550Message Request_InstantMessaging_LeaveRoom(int argRoomID);

    /**
     * This request disables a chat room
     * 
     * @param argRoomID
     *            channel (container) identifier
     */
    HM550Message Request_InstantMessaging_DisableRoom(int argRoomID);

    /**
     * This request function can be used for adding a contact to a room
     * 
     * @param argRoomID
     *            ID of the channel to add user to
     * @param argContact
     *            The user identifier
     */
    HM550Message Request_InstantMessaging_AddMember(int argRoomID, String argContact);

    /**
     * This request function can be used to remove a user from a chat room.
     * 
     * @param argRoomID
     *            channel identifier
     * @param argContact
     *            The user identifier to be removed from the channel
     * @param argReason
     *            Reason for removal
     */
    HM550Message Request_InstantMessaging_RemoveMember(int argRoomID, String argContact, String argReason);

    /**
     * This function sends a message to a channel
     * 
     * @param argChannelID
     *            channel identifier
     * @param argMessage
     *            A message to send
     */
    HM550Message Request_InstantMessaging_SendMessage(int argChannelID, String argMessage);

    /**
     * This request function can be used to change channel name
     * 
     * @param argChannelID
     *            channel identifier
     * @param argName
     *            The new name of the channel
     */
    HM550Message Request_InstantMessaging_SetRoomName(int argChannelID, String argName);

    /**
     * @param argRoomID
     *            channel identifier
     * @param argFLagSPY
     *            spy flag
     */
    HM550Message Request_InstantMessaging_SetSpy(int argRoomID, boolean argFLagSPY);

    /**
     * @param argValue
     *            flag for typing
     * @param argRoomID
     *            channel identifier
     */
    HM550Message Request_InstantMessaging_SetTyping(long argRoomID, boolean argValue);

    /**
     * @param argRoomID
     *            room identifier
     * @param argValue
     *            new value for the mute flag
     * @param argValueAttVol
     *            Value
     */
    HM550Message Request_InstantMessaging_MuteRoom(long argRoomID, boolean argValue, int argValueAttVol);

    /**
     * Requests the list of chat rooms.
     */
    HM550Message Request_InstantMessaging_GetRoomList();

    /**
     * Requests the history of a chat room.
     */
    HM550Message Request_InstantMessaging_GetRoomHistory(int argMood, int argRType, int argLimitUnit);

    /**
     * Requests the members of a chat room.
     * 
     * @param argRoomID
     *            the handle of the room
     */
    HM550Message Request_InstantMessaging_GetRoomMembers(int argRoomID);

    /**
     * @param argRoomID
     *            channel handle
     */
    HM550Message Request_InstantMessaging_ObserveRoom(int argRoomID);

    /**
     * Sends a text to every participant of a channel.
     * 
     * @param argChannel
     *            channel identifier
     * @param argMessage
     *            the text
     */
    HM550Message Request_InstantMessaging_ChannelSendMessage(String argChannel, String argMessage);

}
