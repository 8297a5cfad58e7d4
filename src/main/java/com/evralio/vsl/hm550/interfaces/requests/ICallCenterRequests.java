package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

/**
 * This is the Call Center requests interface. It provides requests related to
 * CallCenterServer.asm Each request has some additional information. A request
 * has a return type or a event type (See documentation for more information
 * about return type and event types)
 * 
 */

public interface ICallCenterRequests {

    // //////////////////////////////////////////////////////////////////////
    // REQUESTS
    // //////////////////////////////////////////////////////////////////////

    /**
     * The login function logs the ICMS Client-Interface onto the server side
     * Call Center. The request require a normal response of type with the
     * result. (See documentation for more information about return type)
     * 
     * @param argUsername
     *            The Username to attempt login
     * @param argPassword
     *            The Password of the argUsername
     */
    HM550Message Request_CallCenter_Login(String argUsername, String argPassword);

    /**
     * The LoginQueues function log the ICMS Client-Interface onto selected
     * queues of the Call Center. You must login before Logging on Queues The
     * request require a normal response of type with the result. (See
     * documentation for more information about return type)
     * 
     * @param argQueueName
     *            The List of queues(separated by dot) to be logs on
     */
    HM550Message Request_CallCenter_LoginQueues(String argQueueName);

    /**
     * Logs out of the queues of the Call Center. The request require a normal
     * response of type with the result. (See documentation for more
     * information about return type)
     */
    HM550Message Request_CallCenter_LogoutQueues();

    /**
     * Gain a break from the call center. Can send a custom Break Profile. The
     * request require a normal response of type with the result. (See
     * documentation for more information about return type)
     * 
     * @param argBreakProfile
     *            The Break Profile Type
     * @param argBreakCode
     *            The Break Profile Code
     */
    HM550Message Request_CallCenter_Break(int argBreakProfile, int argBreakCode);

    /**
     * Worktime is evaluated, and you can get a break from a call center.
     * Sending StatusRequired tells a server that Call Center client is ready to
     * work and get synchronized. The request require a normal response of type
     * with the result. (See documentation for more information about return
     * type)
     * 
     * @param argStatusRequired
     *            Tells whether your client requires status event
     */
    HM550Message Request_CallCenter_Worktime(int argStatusRequired);

    /**
     * As soon as ReceiveCalls is sent, a server starts to generate call
     * events. The request require a normal response of type with the result.
     * (See documentation for more information about return type)
     * 
     */
    HM550Message Request_CallCenter_ReceiveCalls();

    /**
     * Tells a server that a call should be mark as received after specified
     * time. The request require a normal response of type with the result.
     * (See documentation for more information about return type)
     *
     * @param argTime
     *            The number of sec to become idle => received call
     */
    HM550Message Request_CallCenter_ScreenPopupTime(int argTime);

    /**
     * Deletes a call. The request require a normal response of type with the
     * result. (See documentation for more information about return type)
     */
    HM550Message Request_CallCenter_DeleteCall(long argResponse);

    /**
     * Intrudes on a specified agent (by the CallCenter ID) in a queue. The
     * request require a normal response of type with the result. (See
     * documentation for more information about return type)
     *
     * @param argQueueId
     *            The QUEUE-ID
     * @param argAgentId
     *            AGENT-ID
     */
    HM550Message Request_CallCenter_Intrude(int argQueueId, int argAgentId);

    /**
     * Take a Call out of the queue.
     *
     * @param argQueueId
     *            The queue id of a the call to be taken
     *@param argCallId
     *            call id
     */
    HM550Message Request_CallCenter_TakeCall(int argQueueId, long argCallId);

    /**
     * Start to record the call. The request require a normal response of type
     * with the result. (See documentation for more information about return
     * type)
     *
     * @param argCallId
     *            The ID of the call or conference to be recorded.
     */
    HM550Message Request_CallCenter_StartRecordCall(long argCallId);

    /**
     * Stop to record the call. The request require a normal response of type
     * with the result. (See documentation for more information about return
     * type)
     * 
	 *@param argCallId
     *            The ID of the call or conference to be recorded.
     */
    HM550Message Request_CallCenter_StopRecordCall(long argCallId);

    /**
     * @param argQueue
     *            The queue id
     */
    HM550Message Request_CallCenter_ReloadQueue(int argQueue);

    /**
     * @param argCampaignId
     *            campaign id
     * @param argQueueType
     *            queue type
     */
    HM550Message Request_CallCenter_ReloadCampaign(long argCampaignId,
            int argQueueType);

    /**
     * @param argContactId
     *            contact id
     */
    HM550Message Request_CallCenter_ReloadCampaignContact(long argContactId);

    /**
     * Insert current call and route via a selected queue to a specified agent.
     *
     * @param argContactId
     *            The ID of the current call or conference to be inserted to
     *            some queue and routed to specified agent.
     *@param argForwardCallToAgent
     *            flag says if we want to forward call direct to agent or not
     *@param argRedialNumber
     *            redial number, if not redial leave empty for String
     */
    HM550Message Request_CallCenter_OutboundProcessCall(long argContactId,
            boolean argForwardCallToAgent, String argRedialNumber);

    /**
     * Proceeds with the current contact's call.
     *
     * @param argContactId
     *            The ID of the current contact
     */
    HM550Message Request_CallCenter_ProceedWithCall(long argContactId);

    /**
     * Requests the wallboard data.
     */
    HM550Message Request_CallCenter_WallboardData();

    /**
     * Requests the outbound wallboard data.
     */
    HM550Message Request_CallCenter_OutboundWallboardData();

}
