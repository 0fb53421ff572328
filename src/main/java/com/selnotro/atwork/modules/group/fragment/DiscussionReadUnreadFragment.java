package com.selnotro.atwork.modules.group.fragment;

import com.selnotro.atwork.support.BaseFragment;

/**
 * The read or unread members of one discussion message.
 */
public class DiscussionReadUnreadFragment extends BaseFragment {

    public static final String DATA_DELIVERY_ID = "DATA_DELIVERY_ID";
    public static final String DATA_READ_MODE = "DATA_READ_MODE";
    public static final String DATA_ORG_ID = "DATA_ORG_ID";

    public enum ReadMode {
        Read, Unread
    }
}
