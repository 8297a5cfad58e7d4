/*
 * Declares the call-control requests a connection can build, each returning an HM550Message that
 * the caller must still send. Most calls are identified by int call ids, while devices, numbers,
 * reasons and pickup groups are passed as strings.
 */
package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

/**
 * This is the call control requests interface. It provides requests related to
 * Synergy/Call server.asm A request has a return type or a event type
 */

public interface ICallControlRequests {

    // //////////////////////////////////////////////////////////////////////
    // REQUESTS
    // //////////////////////////////////////////////////////////////////////

    HM550Message Request_CallControl_MakeCall(String argBDevice);

    HM550Message Request_CallControl_AnswerCall(int argCallId);

    /**
     * The release reason is passed as a String alongside the int call id.
     */
    HM550Message Request_CallControl_ReleaseCall(int argCallId,
            String argReason);

    /**
     * Unparking needs both the call id and the park id returned from parking.
     */
    HM550Message Request_CallControl_UnparkCall(int argCallId, int argParkId);

    HM550Message Request_CallControl_ParkCall(int argCallId);

    /**
     * Unlike the other methods, the second argument here is a String rather than an int call id.
     */
    HM550Message Request_CallControl_SingleStepTransferCall(int argCallId,
            String argNewCallId);

    HM550Message Request_CallControl_ButtonPress(int argManagement);

    /**
     * Takes two call ids, A and B, like ConferenceCall and ReconnectCall.
     */
    HM550Message Request_CallControl_TransferCall(int argCallId_A,
            int argCallId_B);

    HM550Message Request_CallControl_ConferenceCall(int argCallId_A,
            int argCallId_B);

    /**
     * Pairs an existing call id with a device string instead of a second call id.
     */
    HM550Message Request_CallControl_ConsultationCall(int argCallID_A,
            String argDevice);

    HM550Message Request_CallControl_ReconnectCall(int argCallID_A,
            int argCallID_B);

    HM550Message Request_CallControl_TransferToVoiceMail(int argCallId,
            int argVoiceMail);

    HM550Message Request_CallControl_AlternateCall(int argManagement,
            int argDistribution);

    HM550Message Request_CallControl_MoveCall(String argDevice);

    /**
     * A boolean switches forwarding on or off, and the String gives the accept-offer target.
     */
    HM550Message Request_CallControl_SetForwarding(boolean argActivate,
            String argAcceptOfferFor);

    HM550Message Request_CallControl_MakeMobileCall(String argMobileNumber);

    HM550Message Request_CallControl_ReleaseMobileCall(int argManagement,
            String argNewDevice);

    HM550Message Request_CallControl_SetActiveDevice(String argDevice,
            boolean argNoLogin);

    HM550Message Request_CallControl_RetrieveCall(int argCallId);

    HM550Message Request_CallControl_IntrudeCall(String argDevice,
            boolean argRside);

    HM550Message Request_CallControl_PickupCall(String argPickupGroup);

    HM550Message Request_CallControl_HoldCall(int argCallId);

    HM550Message Request_CallControl_DivertCall(int argCallId,
            String argDevice);

    /**
     * StartRecordCall and StopRecordCall both take only the int call id.
     */
    HM550Message Request_CallControl_StartRecordCall(int argCallId);

    HM550Message Request_CallControl_StopRecordCall(int argCallId);

}
