/*
 * Shows a no-title dialog with a file's name, size, creator, last-modify time and folder path, all
 * read from a Dropbox stored in the fragment arguments. A caller builds the arguments with
 * newArguments and sets them on the fragment before showing it. onCreateView then inflates the
 * layout, finds the text views, wires the close button and fills the views. The dropbox field is
 * assigned only during that binding step. With no arguments, every view keeps the text from its
 * layout.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.theme.manager.ViewRecycler;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.manager.DropboxApi;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.utils.FileSizeUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件详情弹出框
 */

public class DropboxFileAttrDialog extends DialogFragment {
    /**
     * Key under which newArguments stores the Dropbox and bindFileInfo reads it back, so the two
     * must stay in step.
     */
    private static final String BUNDLE_KEY_DROPBOX = "BUNDLE_KEY_DROPBOX";

    private Dropbox dropbox;

    /**
     * 布局相关
     */
    private TextView fileNameView, creatorView, fileSizeView, modifyTimeView, directoryPathView, closeView;

    public DropboxFileAttrDialog() {
    }

    /**
     * Only builds the Bundle and does not attach it; the caller passes the result to setArguments,
     * otherwise bindFileInfo finds no arguments and binds nothing.
     */
    public final Bundle newArguments(Dropbox dropbox) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_DROPBOX, dropbox);

        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set in onCreate, which runs before the dialog is built, so the style
        // applies to that dialog.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.component_dropbox_file_profile, null);
        ViewRecycler.getInstance().register((ViewGroup) view);
        // Order matters: initViews assigns the TextView fields that setListeners and bindFileInfo
        // then dereference, so moving either call above it would use unset fields.
        initViews(view);
        setListeners();
        setCancelable(true);

        bindFileInfo();
        return view;
    }

    /**
     * 初始化所有组件
     */
    private void initViews(View view) {
        fileNameView = (TextView) view.findViewById(R.id.file_name);
        creatorView = (TextView) view.findViewById(R.id.creator);
        fileSizeView = (TextView) view.findViewById(R.id.file_size);
        modifyTimeView = (TextView) view.findViewById(R.id.last_modify_time);
        directoryPathView = (TextView) view.findViewById(R.id.directory_path);
        closeView = (TextView) view.findViewById(R.id.close);
    }

    /**
     * 设置所有事件
     */
    private void setListeners() {
        // A close tap first reports the clicked view to MobileDispatcher under a fixed label, then
        // dismisses the dialog.
        closeView.setOnClickListener(v -> {
            List<Object> list = new ArrayList<>();
            list.add(v);
            MobileDispatcher.monitorListener(list,
                    "com/selnotro/atwork/modules/dropbox/component/DropboxFileAttrDialog$$Lambda$1", "onClick",
                    "onClick(Landroid/view/View;)V");
            dismiss();
        });
    }

    /**
     * 绑定文件详细信息
     */
    private void bindFileInfo() {
        Bundle args = getArguments();
        if (args != null) {
            dropbox = args.getParcelable(BUNDLE_KEY_DROPBOX);
            // The shown name is the file name plus the extension, with a dot inserted only when
            // the extension lacks one: "report" with "pdf" or ".pdf" both give "report.pdf", and
            // an empty or null extension leaves the name as is.
            StringBuilder fileNameSb = new StringBuilder(dropbox.mFileName);
            if (!TextUtils.isEmpty(dropbox.mExtension)) {
                if (!dropbox.mExtension.startsWith(".")) {
                    fileNameSb.append(".");
                }
                fileNameSb.append(dropbox.mExtension);
            }

            fileNameView.setText(fileNameSb);
            // Each line fills a string resource with one value: the size is formatted through
            // FileSizeUtils, and the time through TimeUtil using the app-wide time format.
            fileSizeView.setText(String.format(getString(R.string.file_size), FileSizeUtils.formatFileSize(dropbox.mFileSize)));
            creatorView.setText(String.format(getString(R.string.creator), dropbox.mCreator));
            modifyTimeView.setText(String.format(getString(R.string.last_modify_time), TimeUtil.formatTime(dropbox.mLastModifyTime, TimeUtil.getTimeFormat(AtworkApplication.appContext))));

            String path =  DropboxApi.getInstance().getFullPath(getContext(), dropbox);
            if (!TextUtils.isEmpty(path)) {
                // This drops the leading slash and the last segment, so "/team/docs/report.pdf"
                // becomes "team/docs" and "/report.pdf" becomes "".
                path =  path.substring(1, Math.max(1, path.lastIndexOf("/")));
            }

            // When getFullPath returns an empty or null path, the substring step is skipped and
            // that value goes into the format unchanged.
            directoryPathView.setText(String.format(getString(R.string.dir_path), path));
        }
    }
}
