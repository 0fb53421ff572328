package com.selnotro.atwork.infrastructure.model.message;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

/** A notice the system puts among messages; it can't be recalled. */
public class SystemMessage extends PostMessage {
}
