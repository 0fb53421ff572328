package com.selnotro.atwork.infrastructure.model.voip;

/**
 * Where the user's call stands: Idle (none), StartCall (the meeting is being made), Init (ringing:
 * waiting for the peer, or invited and not answered), Waiting, Calling (talking), Disconnected and
 * ReConnecting (the line dropped), Ended.
 */
public enum CallState {
    CallState_Idle, CallState_StartCall, CallState_Init, CallState_Waiting, CallState_Calling,
    CallState_Disconnected, CallState_ReConnecting, CallState_Ended
}
