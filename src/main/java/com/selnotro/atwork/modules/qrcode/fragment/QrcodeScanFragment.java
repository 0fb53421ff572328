/*
 * Polls the camera on the main thread. While scanning is on, scanFrame takes a frame, shows it in
 * the preview and tries to decode a QR code, posting itself again every 200 ms until a frame
 * yields text. Scanning then stops and ScanActionHandler acts on the text, reporting through
 * ResultCallback. onResume opens the camera and starts the loop; onPause stops it and closes the
 * camera.
 */
package com.selnotro.atwork.modules.qrcode.fragment;

import com.selnotro.atwork.qrcode.core.decode.QrCodeDecoder;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.modules.qrcode.activity.ScanResultActivity;
import com.selnotro.atwork.modules.qrcode.camera.CameraPreview;
import com.selnotro.atwork.modules.qrcode.scan.ScanActionHandler;
import com.selnotro.atwork.support.BaseFragment;

/**
 * Reads QR codes from the camera preview: each frame is decoded until one holds a code, which
 * ScanActionHandler then acts on; a text that is none of the app's codes shows as it is.
 */
public class QrcodeScanFragment extends BaseFragment {

    /**
     * Milliseconds to wait after a frame with no code, so about five tries a second.
     */
    private static final long FRAME_INTERVAL = 200;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final CameraPreview mCamera = new CameraPreview();

    private ImageView mPreviewView;

    private BlockingLoadingDialog mLoadingDialog;

    /**
     * Cleared when a code is found or the fragment pauses; scanFrame returns at once while it is
     * false.
     */
    private boolean mScanning;

    private final Runnable mScanFrame = this::scanFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrcode_scan, container, false);
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(R.string.qrcode_scan_title);
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(ScanFragmentClickListener.create(this));
        mPreviewView = (ImageView) view.findViewById(R.id.iv_scan_preview);
        mLoadingDialog = new BlockingLoadingDialog(mActivity);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mCamera.open();
        startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScanning = false;
        mHandler.removeCallbacks(mScanFrame);
        mCamera.close();
    }

    void onBackClick(View view) {
        finish();
    }

    private void startScan() {
        mScanning = true;
        // Removing before posting keeps at most one run queued, so calling startScan again never
        // runs the loop twice over.
        mHandler.removeCallbacks(mScanFrame);
        mHandler.post(mScanFrame);
    }

    private void scanFrame() {
        if (!mScanning) {
            return;
        }
        Bitmap frame = mCamera.takeFrame();
        // A null frame counts as no code, so the loop retries after the interval.
        String text = null == frame ? null : decode(frame);
        if (null != frame) {
            mPreviewView.setImageBitmap(frame);
        }
        if (null == text) {
            mHandler.postDelayed(mScanFrame, FRAME_INTERVAL);
            return;
        }
        // Stopping here hands each found code to the handler once; onFinish restarts the loop.
        mScanning = false;
        ScanActionHandler.getInstance().handleScanResult(mActivity, text, new ResultCallback(text));
    }

    /** The text of the QR code in the frame, or null when it holds none. */
    static String decode(Bitmap frame) {
        // The decoder gives null when the frame holds no code, and decode passes that null on.
        com.google.zxing.Result result = new QrCodeDecoder(null).decode(frame);
        return null == result ? null : result.getText();
    }

    /** The scan's callback, knowing the text read: one that is none of the app's codes shows as it is. */
    private final class ResultCallback implements ScanActionHandler.ScanCallback {

        private final String mText;

        ResultCallback(String text) {
            mText = text;
        }

        @Override
        public void onProcessing() {
            mLoadingDialog.show();
        }

        @Override
        public void onSuccess() {
            mLoadingDialog.dismiss();
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        }

        @Override
        public void onFailure() {
            mLoadingDialog.dismiss();
        }

        @Override
        public void onFinish() {
            // Only while resumed, since onPause closed the camera; if the fragment comes back
            // later, onResume starts scanning itself.
            if (isResumed()) {
                startScan();
            }
        }

        @Override
        public void onUnknownResult() {
            // Text that is none of the app's codes opens a screen showing it as it is, and the
            // scanner closes.
            startActivity(ScanResultActivity.newIntent(mActivity, mText));
            mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }
    }
}
