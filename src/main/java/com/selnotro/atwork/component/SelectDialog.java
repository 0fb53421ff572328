/*
 * Shows organization names in an AlertDialog list and hands the tapped Organization to the
 * listener. Title, data and listener are plain fields set before showing. onCreateDialog copies
 * each org's mName into an array in list order, so the tapped index maps straight back to mData.
 */
package com.selnotro.atwork.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.selnotro.atwork.infrastructure.model.orgization.Organization;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing orgs by name under a title; a tap chooses one.
 */
public class SelectDialog extends DialogFragment {

    private int mTitleRes;
    private String mTitle;
    /**
     * Starts as an empty list, so showing without setData gives a dialog with no items.
     */
    private List<Organization> mData = new ArrayList<>();
    private OnItemSelectListener mListener;

    /** The title, from the resource when it isn't 0, else the text. */
    public void setTitle(int titleRes, String title) {
        mTitleRes = titleRes;
        mTitle = title;
    }

    public void setData(List<Organization> data) {
        mData = data;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[mData.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mData.get(i).mName;
        }
        // Example: setTitle(0, "Orgs") shows "Orgs", while a non-zero resource id shows that
        // resource's text and ignores the string.
        return new AlertDialog.Builder(getActivity()).setTitle(0 == mTitleRes ? mTitle : getString(mTitleRes))
                .setItems(names, (dialog, which) -> mListener.onItemSelect(mData.get(which))).create();
    }

    public interface OnItemSelectListener {
        void onItemSelect(Organization organization);
    }
}
