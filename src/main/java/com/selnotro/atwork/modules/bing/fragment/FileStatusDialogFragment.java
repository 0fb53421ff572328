package com.selnotro.atwork.modules.bing.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;
import com.selnotro.atwork.modules.bing.listener.BingFileListener;

/** A bing attachment's file screen. */
public class FileStatusDialogFragment extends DialogFragment {

    private static FileStatusDialogFragment sShowing;

    private String mBingId;
    private FileStatusInfo mFileStatusInfo;
    private BingFileListener mListener;
    private TextView mView;

    public void setFileInfo(String bingId, FileStatusInfo fileStatusInfo) {
        mBingId = bingId;
        mFileStatusInfo = fileStatusInfo;
    }

    public void setUpdateFileDataListener(BingFileListener listener) {
        mListener = listener;
    }

    /** Shows the transfer's progress on the open file screen, if any. */
    public static void refreshProgress() {
        if (null != sShowing && null != sShowing.mView) {
            sShowing.refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = new TextView(getActivity());
        mView.setPadding(48, 48, 48, 48);
        refresh();
        sShowing = this;
        return mView;
    }

    private void refresh() {
        if (mFileStatusInfo instanceof BingAttachment) {
            BingAttachment attachment = (BingAttachment) mFileStatusInfo;
            mView.setText(attachment.mName + "\n" + attachment.mProgress + "%");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this == sShowing) {
            sShowing = null;
        }
    }
}
