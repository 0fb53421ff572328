/*
 * Shows saved micro videos as a grid in a bottom-anchored, full-width popup that the recording
 * popup opens over itself. Callers set the height, record callback and refresh listener before
 * show. onCreateDialog then sizes the content area and wires the small listener classes, which
 * reach back into editText and historyAdapter. onActivityCreated lists the video folder newest
 * first, appends a plus_button entry and builds the adapter. On dismiss, HistoryDismissListener
 * tells the recording popup to refresh its thumbnail.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.WhiteClickGridView;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;
import com.selnotro.atwork.modules.chat.adapter.ChatHistoryAdapter;
import com.selnotro.atwork.utils.statusbar.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PopupMicroVideoHistoryDialog extends DialogFragment {
    private static final String TAG = PopupMicroVideoHistoryDialog.class.getSimpleName();

    private View rootView;

    private RelativeLayout cancelLayout;

    private ImageView cancelImage;

    /**
     * This field is package-visible because three listener classes read and rewrite this label:
     * EditClickListener, InvalidPositionListener and VideoClickListener. Its text marks whether
     * edit mode is on.
     */
    TextView editText;

    private RelativeLayout videoLayout;

    private WhiteClickGridView videoGrid;

    private LinearLayout mainArea;

    /**
     * Holds file names without .mp4, newest first, with the plus_button entry last; the list is
     * handed to the adapter as is.
     */
    private List<String> videoNames = new ArrayList<>();
    /**
     * Stays null until onActivityCreated, and the listener classes dereference it on their taps.
     */
    ChatHistoryAdapter historyAdapter;
    private PopupMicroVideoRecordingDialog.VideoRecordCallback recordCallback;
    PopupMicroVideoRecordingDialog.RefreshCallback refreshListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the value stored by setHeight, so setHeight must run before show; the 400dp
        // default applies only when the key is absent.
        int dataHeight = getArguments().getInt("DATA_HEIGHT", DensityUtils.dp2px(getActivity(), 400));
        Dialog dialog = new Dialog(getActivity(), R.style.micro_video_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.micro_video_history_popup_window);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wl);

        initViews(dialog);

        // The recording popup passes in its record area plus bottom bar height, so the grid area
        // takes that same space.
        ViewUtils.setViewHeight(mainArea, dataHeight);

        View.OnClickListener rootClickLsn = RootClickListener.create(this);
        rootView.setOnClickListener(rootClickLsn);

        View.OnClickListener cancelClickLsn = CancelClickListener.create(this);
        cancelLayout.setOnClickListener(cancelClickLsn);

        View.OnClickListener editClickLsn = EditClickListener.create(this);
        editText.setOnClickListener(editClickLsn);

        WhiteClickGridView.GridInvalidPositionListener gridInvalidPositionListener = InvalidPositionListener.create(this);
        videoGrid.setOnTouchInvalidPositionListener(gridInvalidPositionListener);

        View.OnClickListener videoClickLsn = VideoClickListener.create(this);
        videoLayout.setOnClickListener(videoClickLsn);

        // The padding is 1.5 times DensityUtils.density, truncated to an int: a value of 3 gives
        // (int) 4.5 = 4 px.
        int itemVerticalPadding = (int) (DensityUtils.density * 1.5);
        int gridPaddingHorizontal = computeGridPadding(getContext());
        // A negative gap means three 122dp columns do not fit the screen width; the grid then gets
        // the small uniform padding instead of a left inset with no right padding.
        if (gridPaddingHorizontal < 0) {
            videoGrid.setPadding(itemVerticalPadding, itemVerticalPadding, itemVerticalPadding, itemVerticalPadding);
        } else {
            videoGrid.setPadding(gridPaddingHorizontal, itemVerticalPadding, 0, itemVerticalPadding);
        }
        StatusBarUtils.applyToWindow(window);


        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateDialog has already run by now, so videoGrid exists for the adapter below.
        loadVideoNames();

        // The entry is appended after sorting, so it always sits after the newest-first videos.
        videoNames.add("plus_button");

        historyAdapter = new ChatHistoryAdapter(getContext(), this, videoNames);
        historyAdapter.setRecordCallback(recordCallback);

        videoGrid.setAdapter(historyAdapter);

        // This is set after super.onActivityCreated, so it replaces DialogFragment's own dismiss
        // listener; HistoryDismissListener calls superOnDismiss to keep that behaviour.
        getDialog().setOnDismissListener(HistoryDismissListener.create(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(Dialog dialog) {
        rootView = dialog.findViewById(R.id.ll_root);
        cancelLayout = (RelativeLayout) dialog.findViewById(R.id.rl_cancel);
        cancelImage = (ImageView) dialog.findViewById(R.id.iv_cancel);
        editText = (TextView) dialog.findViewById(R.id.tv_edit);
        videoLayout = (RelativeLayout) dialog.findViewById(R.id.rl_video);
        videoGrid = (WhiteClickGridView) dialog.findViewById(R.id.gv_video);
        mainArea = (LinearLayout) dialog.findViewById(R.id.ll_main_area);
    }

    private void loadVideoNames() {
        File videoDir = new File(FileDirUtil.getInstance().getVideoDir(getContext()));
        File[] files = videoDir.listFiles();

        // Files are sorted newest first through FileModifiedComparator, and their names then lose
        // .mp4, so a.mp4 becomes a.
        Arrays.sort(files, FileModifiedComparator.getInstance());
        for (File f : files) {
            videoNames.add(f.getName().replace(".mp4",""));
        }
    }

    public void setHeight(int dataHeight) {
        // Stores the height in a fresh arguments bundle, which replaces any earlier arguments;
        // onCreateDialog reads the height back from it.
        Bundle bundle = new Bundle();
        bundle.putInt("DATA_HEIGHT", dataHeight);
        setArguments(bundle);
    }

    public void setRecordCallback(PopupMicroVideoRecordingDialog.VideoRecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }


    /**
     * 通过屏幕宽度,计算合适的间距,使列表元素居中显示
     */
    private int computeGridPadding(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // 根据列数、间隔 计算
        int padding = (screenWidth - DensityUtils.dp2px(context, 122) * 3) / 4;
        // For example, a 1440 px screen with 366 px columns gives (1440 - 1098) / 4 = 85 after
        // integer division. A 1080 px screen gives -18 / 4 = -4, which onCreateDialog treats as
        // too narrow.
        return padding;
    }

    public void setRefreshListener(PopupMicroVideoRecordingDialog.RefreshCallback refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An exception thrown while showing, such as one after the host has saved its state, is
        // printed instead of thrown.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives HistoryDismissListener a way to reach DialogFragment.onDismiss, which this class does
     * not override.
     */
    void superOnDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
