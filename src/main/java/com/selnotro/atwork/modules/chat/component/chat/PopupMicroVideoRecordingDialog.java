/*
 * Runs a hold-to-record micro video popup anchored at the bottom of the screen. onCreateDialog
 * finds the views, measures the progress bar through a pre-draw listener, binds listeners and
 * starts the camera preview. While the record button is held, the progress bar shrinks.
 * RecordingListener then either discards a short clip or calls finishRecording, which hands the
 * file path to recordCallback at most once and closes the popup. The history button shows the
 * newest saved video and opens PopupMicroVideoHistoryDialog, whose dismissal refreshes that
 * thumbnail.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.LineView;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.component.dialog.DialogAction;
import com.selnotro.atwork.infrastructure.config.AppSettings;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;
import com.selnotro.atwork.infrastructure.utils.ImageFileUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.file.FilePathUtils;
import com.selnotro.atwork.modules.chat.component.RecordPreviewView;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.statusbar.StatusBarUtils;

import java.io.File;

public class PopupMicroVideoRecordingDialog extends DialogFragment {
    private static final String TAG = PopupMicroVideoRecordingDialog.class.getSimpleName();

    private View rootView;

    /**
     * This field is package-visible, together with bottomBar, so onHistoryClick can size the
     * history popup from their heights.
     */
    RelativeLayout recordLayout;

    RecordPreviewView recordPreview;

    LineView progressBar;

    private TextView moveUpTip;

    LinearLayout bottomBar;

    private ImageView takeVideoButton;

    private ImageView cancelButton;

    private ImageView historyButton;

    /**
     * Holds true from onResume until a recording is sent or state is saved. finishRecording sends
     * only while it holds, so at most one result goes out per resume.
     */
    private boolean sendPending = true;
    /**
     * RecordingTouchListener sets this on each move: it is true while the finger is above the
     * record button.
     */
    boolean inCancelZone = false;
    /**
     * Holds the last progress bar width written by LayoutPreDrawListener; the countdown animation
     * starts from this value.
     */
    int progressWidth;
    private Animator progressAnimator;
    /**
     * Holds the name, without .mp4, of the newest file in the video folder, or an empty string
     * when there is none; onHistoryClick acts only when it is non-empty.
     */
    String latestVideoName;
    VideoRecordCallback recordCallback;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.micro_video_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.micro_video_recording_popup_window);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wl);

        initViews(dialog);

        setupProgressBar();

        bindListeners();

        recordPreview.setActivity(getActivity());

        recordPreview.init();

        StatusBarUtils.applyToWindow(window);

        return dialog;
    }

    public void setRecordCallback(VideoRecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sending is re-armed on every resume, and the thumbnail is reloaded because the folder
        // may have changed meanwhile.
        sendPending = true;
        refreshHistoryThumbnail();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After state is saved, no result is sent, even if recording finishes.
        sendPending = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup never outlives a pause; the dismiss override here maps to
        // dismissAllowingStateLoss.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recordPreview.release();
    }

    private void initViews(Dialog dialog) {
        rootView = dialog.findViewById(R.id.ll_root);
        recordLayout = (RelativeLayout) dialog.findViewById(R.id.rl_record_video);
        recordPreview = (RecordPreviewView) dialog.findViewById(R.id.movieRecorderView);
        progressBar = (LineView) dialog.findViewById(R.id.progressBar);
        moveUpTip = (TextView) dialog.findViewById(R.id.move_up_tip);
        bottomBar = (LinearLayout) dialog.findViewById(R.id.ll_function_bottom);
        takeVideoButton = (ImageView) dialog.findViewById(R.id.take_micro_video);
        cancelButton = (ImageView) dialog.findViewById(R.id.cancel);
        historyButton = (ImageView) dialog.findViewById(R.id.iv_video_history);
    }

    private void setupProgressBar() {
        // The listener is never removed, so the width is re-read on every pre-draw rather than
        // once.
        progressBar.getViewTreeObserver().addOnPreDrawListener(LayoutPreDrawListener.create(this));
    }

    final void refreshHistoryThumbnail() {
        // The newest file is picked by modification time; when there is none, the history button
        // is hidden.
        latestVideoName = findLatestVideoName();
        if (!StringUtils.isEmpty(latestVideoName)) {
            // Loads the thumbnail for the video's URI through the image cache, using options built
            // from R.mipmap.loading_chat_size. Only the failure case does anything.
            ImageCacheHelper.displayImage(
                    ImageFileUtil.getVideoUri(getContext(), latestVideoName),
                    historyButton,
                    com.selnotro.atwork.utils.ImageLoader.getOptions(R.mipmap.loading_chat_size),
                    new ImageCacheHelper.AvatarLoadListener() {

                        @Override
                        public void onLoadSuccess(Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadFail() {
                            // On failure, the path is rebuilt from the video folder, the stored
                            // name and .mp4, and a MINI_KIND frame is taken from the file
                            // directly. A null bitmap leaves the button as it was.
                            String videoPath = FilePathUtils.toFilePath(FileDirUtil.getInstance().getVideoDir(getContext()) + latestVideoName + ".mp4");
                            File video = new File(videoPath);
                            if (video.exists()) {
                                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                                if (bitmap != null) {
                                    historyButton.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
            );
        } else {
            historyButton.setVisibility(View.GONE);
        }
    }


    private void bindListeners() {
        setupClickListeners();
        // RecordingListener receives the preview's start, too-short, finish and permission-denied
        // events for this dialog.
        recordPreview.setOnRecordListener(new RecordingListener(this));

        View.OnTouchListener recordTouchLsn = RecordingTouchListener.create(this);
        takeVideoButton.setOnTouchListener(recordTouchLsn);

        View.OnClickListener cancelClickLsn = MicroVideoPopupThirdClickListener.create(this);
        cancelButton.setOnClickListener(cancelClickLsn);

        View.OnClickListener historyClickLsn = MicroVideoPopupFourthClickListener.create(this);
        historyButton.setOnClickListener(historyClickLsn);

    }

    // Click on the cancel button.
    static void onCancelClick(PopupMicroVideoRecordingDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
    }

    // Click on the history button: opens the history list above the recording area.
    static void onHistoryClick(PopupMicroVideoRecordingDialog dialog, View view) {
        if (!StringUtils.isEmpty(dialog.latestVideoName)) {
            PopupMicroVideoHistoryDialog historyDialog = new PopupMicroVideoHistoryDialog();
            // The history popup's height is the record area plus the bottom bar, for example 900 +
            // 200 = 1100 px.
            historyDialog.setHeight(dialog.recordLayout.getHeight() + dialog.bottomBar.getHeight());
            // The same recordCallback is passed on to the history dialog, which gives it to its
            // adapter.
            historyDialog.setRecordCallback(dialog.recordCallback);
            // When the history popup closes, HistoryRefreshListener makes this popup reload its
            // thumbnail.
            historyDialog.setRefreshListener(HistoryRefreshListener.create(dialog));
            historyDialog.show(dialog.getFragmentManager(), "TEXT_POP_DIALOG");
        }
    }

    private void setupClickListeners() {
        View.OnClickListener rootListener = MicroVideoPopupFifthClickListener.create(this);
        rootView.setOnClickListener(rootListener);

        View.OnClickListener bypassClickListener = MicroVideoPopupSixthClickListener.create();
        recordLayout.setOnClickListener(bypassClickListener);

        View.OnClickListener blockingClickListener = MicroVideoPopupSeventhClickListener.create();
        bottomBar.setOnClickListener(blockingClickListener);
    }

    // Click outside the content area.
    static void onRootClick(PopupMicroVideoRecordingDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
    }

    // Swallows clicks on the recording area so they do not reach the root view.
    static void onRecordAreaClick(View view) {
    }

    // Swallows clicks on the bottom bar so they do not reach the root view.
    static void onBottomBarClick(View view) {
    }

    final void showCameraFailDialog() {
        // Builds a confirm-only alert with the cancel button hidden; its confirm and key listeners
        // are each built from this dialog and the alert.
        AlertDialogBuilder alertDialog = new AlertDialogBuilder(getActivity(),
                AlertDialogBuilder.DialogStyle.SIMPLE).setContent(R.string.tip_camera_fail_no_auth).hideCancelButton();
        alertDialog.setConfirmListener(PopupActionCallbackListener.create(this, alertDialog));
        alertDialog.setOnKeyListener(PopupKeyDownListener.create(this, alertDialog));
        alertDialog.show();
    }

    static void onCameraFailConfirm(PopupMicroVideoRecordingDialog dialog, AlertDialogBuilder alertDialog,
            DialogAction dialogInterface) {
        // Closes the alert first, then this popup through the state-loss-tolerant dismiss
        // override.
        alertDialog.dismiss();
        dialog.dismiss();
    }

    // Back key closes both the alert and this dialog.
    static boolean onCameraFailKey(PopupMicroVideoRecordingDialog dialog, AlertDialogBuilder alertDialog,
            DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            alertDialog.dismiss();
            dialog.dismiss();
            return true;
        }
        return false;
    }

    final void finishRecording() {
        // Guards against sending twice or after state is saved; the flag is cleared before the
        // callback runs.
        if (sendPending) {
            sendPending = false;
            // Nothing is sent without a callback or a recording file, but the popup still closes.
            if (recordCallback != null && recordPreview.getVideoRecordingFile() != null)
                recordCallback.onVideoRecorded(true, recordPreview.getVideoRecordingFile().getAbsolutePath());
        }
        dismiss();
    }

    public void showReleaseToCancel() {
        moveUpTip.setCompoundDrawables(null, null, null, null);
        moveUpTip.setText(getResources().getText(R.string.release_cancel));
    }

    public void showMoveUpToCancel() {
        moveUpTip.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_move_up_cancle);
        // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum width
        // and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        moveUpTip.setCompoundDrawables(drawable, null, null, null);
        moveUpTip.setText(getResources().getText(R.string.move_up_cancel));
    }

    final void startProgressAnimation() {
        // Animates LineView's layoutWidth from the measured width down to 0, linearly over
        // AppSettings.ANIMATION_DURATION; ObjectAnimator finds the setter by that property name.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "layoutWidth", progressWidth, 0);
        progressAnimator.setDuration(AppSettings.ANIMATION_DURATION);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    public void reset() {
        moveUpTip.setVisibility(View.GONE);
        // progressAnimator is set only by startProgressAnimation, so this step expects a recording
        // to have started.
        progressAnimator.cancel();
        progressBar.resetProgress();
    }

    private String findLatestVideoName() {
        File videoDir = new File(FileDirUtil.getInstance().getVideoDir(getContext()));
        File[] files = videoDir.listFiles();
        File latest = null;
        // The file with the larger modification time wins, and on a tie the earlier listed file
        // stays. Files at 100 and 200 give the one at 200; an empty folder leaves latest null and
        // returns an empty string.
        for (File file : files) {
            if (latest == null || latest.lastModified() < file.lastModified())
                latest = file;
        }
        if (latest == null) return "";
        // Strips .mp4 so that the name matches the entries shown in the history list.
        return latest.getName().replace(".mp4", "");
    }

    @Override
    public void dismiss() {
        // Every call to this class's dismiss, including those from onPause and the alert handlers,
        // goes through dismissAllowingStateLoss.
        dismissAllowingStateLoss();
    }

    public interface VideoRecordCallback {
        /**
         * finishRecording calls this with finished set to true and the recording file's absolute
         * path.
         */
        void onVideoRecorded(boolean finished, String videoFilePath);
    }

    public interface RefreshCallback {
        void onRefresh();
    }
}
