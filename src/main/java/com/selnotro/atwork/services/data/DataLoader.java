package com.selnotro.atwork.services.data;

import java.util.List;

/**
 * The answers of the device store's list queries.
 */
public class DataLoader {

    public interface OnListLoadedListener {
        void onListLoaded(List list);
    }
}
