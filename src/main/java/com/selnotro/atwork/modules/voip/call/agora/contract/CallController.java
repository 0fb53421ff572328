package com.selnotro.atwork.modules.voip.call.agora.contract;

/** What the call screen asks of the call beyond the engine's switches. */
public interface CallController {

    /** Tells the server the invited user answers. */
    void acceptCall();

    /** Joins the engine's channel of the meeting. */
    void joinCall();

    /** Picks more members and invites them. */
    void inviteMembers();

    /** Tells the server nobody answered the call. */
    void notifyNoAnswer();

    /** Leaves the screen for a floating window while the call goes on. */
    void minimize();
}
