/*
 * Wraps a CommonFileStatusView in a dialog and gives it the bing id, FileStatusInfo and
 * BingFileListener set earlier. A static reference to the fragment whose view is up lets transfer
 * callbacks call refreshProgress without holding the dialog.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;
import com.selnotro.atwork.modules.bing.listener.BingFileListener;

/** A bing attachment's file screen: CommonFileStatusView over the bing. */
public class FileStatusDialogFragment extends DialogFragment {

    /**
     * Holds the last fragment that built its view, and is cleared when that fragment's view is
     * destroyed.
     */
    private static FileStatusDialogFragment sShowing;

    private String mBingId;
    private FileStatusInfo mFileStatusInfo;
    private BingFileListener mListener;
    private CommonFileStatusView mView;

    /**
     * Call this and setUpdateFileDataListener before the dialog is shown, because the values reach
     * the view only in onCreateView.
     */
    public void setFileInfo(String bingId, FileStatusInfo fileStatusInfo) {
        mBingId = bingId;
        mFileStatusInfo = fileStatusInfo;
    }

    public void setUpdateFileDataListener(BingFileListener listener) {
        mListener = listener;
    }

    /** Shows the transfer's progress on the open file screen, if any. */
    public static void refreshProgress() {
        // Does nothing when no file screen is open or its view is not built yet.
        if (null != sShowing && null != sShowing.mView) {
            sShowing.mView.refreshView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = new CommonFileStatusView(getActivity());
        mView.setUpdateFileDataListener(mListener);
        mView.setFileStatusInfo(mBingId, mFileStatusInfo);
        // Set once the view exists, so refreshProgress calls reach a view that already holds the
        // file info.
        sShowing = this;
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the current instance clears the reference. An older dialog closing after a newer
        // one opened leaves the newer one reachable.
        if (this == sShowing) {
            sShowing = null;
        }
    }
}
