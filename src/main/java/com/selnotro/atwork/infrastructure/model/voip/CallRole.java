package com.selnotro.atwork.infrastructure.model.voip;

/** Who started the call, and who was called into it. */
public enum CallRole {
    Originator, Recipient
}
