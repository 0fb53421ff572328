package com.selnotro.atwork.component.popview;

/**
 * The drop-down choice lists: what a list tells when an item is picked.
 */
public class PopUpView {

    public interface PopUpItemListener {
        void onPopItemClick(String title, int position);
    }
}
