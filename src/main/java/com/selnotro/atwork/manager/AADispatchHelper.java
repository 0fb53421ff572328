package com.selnotro.atwork.manager;

import java.util.ArrayList;
import java.util.List;

/** The split-the-bill (AA) payments picked for a chat, cleared when a chat opens. */
public class AADispatchHelper {

    private static final AADispatchHelper sInstance = new AADispatchHelper();

    private final List<String> mPickedUserIds = new ArrayList<>();

    public static AADispatchHelper getInstance() {
        return sInstance;
    }

    public void clear() {
        mPickedUserIds.clear();
    }
}
