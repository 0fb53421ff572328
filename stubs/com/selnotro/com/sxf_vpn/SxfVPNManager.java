/*
 * Stand-in for the wrapper around the Sangfor SSL-VPN SDK, a client of a remote VPN gateway that
 * cannot be had here. A login reports connecting, then auth success when an account is given or
 * auth failure when not; a logout of a live session reports logout. The results are posted to the
 * main thread as the SDK's callbacks arrive; no connection is made.
 */
package com.selnotro.com.sxf_vpn;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.listener.VpnReLoginListener;
import com.selnotro.atwork.infrastructure.listener.VpnStatusListener;

public class SxfVPNManager {

    private static final SxfVPNManager sInstance = new SxfVPNManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VpnStatusListener mStatusListener;
    private VpnReLoginListener mReLoginListener;
    private boolean mOnline;

    public static SxfVPNManager getInstance() {
        return sInstance;
    }

    public void setOnVpnStatusChangeListener(VpnStatusListener listener) {
        mStatusListener = listener;
    }

    public void setOnVpnReLoginListener(VpnReLoginListener listener) {
        mReLoginListener = listener;
    }

    public boolean isOnline() {
        return mOnline;
    }

    /**
     * Logs in to the gateway with the account.
     */
    public void login(String host, int port, String username, String password) {
        if (null != mStatusListener) {
            mStatusListener.onConnecting();
        }
        mHandler.post(() -> {
            mOnline = !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
            if (null == mStatusListener) {
                return;
            }
            if (mOnline) {
                mStatusListener.onAuthSuccess();
            } else {
                mStatusListener.onAuthFail();
            }
        });
    }

    /**
     * Ends the session; false when there is none.
     */
    public boolean loginOut() {
        if (!mOnline) {
            return false;
        }
        mOnline = false;
        mHandler.post(() -> {
            if (null != mStatusListener) {
                mStatusListener.onLogout();
            }
        });
        return true;
    }
}
