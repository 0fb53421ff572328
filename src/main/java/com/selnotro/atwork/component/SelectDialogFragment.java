/*
 * Shows a non-cancelable confirm dialog built around a SelectDialogItem view. Chained with...
 * calls store the title, icon and message in the fragment's arguments. onStart reads them back and
 * applies each one only when present, so the view is refilled every time the fragment starts.
 * Cancel dismisses the dialog, while confirm only notifies an OnConfirmListener and leaves
 * dismissal to the caller.
 */
package com.selnotro.atwork.component;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectDialogFragment extends DialogFragment {

    private SelectDialogItem dialogItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogItem = new SelectDialogItem(getActivity());
        // The title feature is requested before the view is returned, since window features must
        // be requested before content is set. setCancelable(false) keeps back presses and outside
        // touches from closing the dialog, so only the cancel button does.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        return dialogItem;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Light);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.white);
    }

    //=================== Params transfer ===================


    private Bundle getBundle() {
        // Creates the arguments bundle on first use, so every with... call and applyArguments
        // share one bundle. The builders therefore belong before the fragment is shown.
        if(getArguments() == null) {
            setArguments(new Bundle());
        }

        return getArguments();
    }


    //    when fragment is ready, start to apply arguments
    @Override
    public void onStart() {
        super.onStart();
        // Applied here because dialogItem exists only after onCreateView and must be filled before
        // the dialog appears.
        applyArguments();
    }

    private void applyArguments() {
        // A missing or empty title leaves the view's default untouched.
        if(!StringUtils.isEmpty(getBundle().getString("title"))) {
            dialogItem.setTitle(getBundle().getString("title"));
        }

        String meduaId = getBundle().getString("ICON_MEDIAID");
        if (!StringUtils.isEmpty(meduaId)) {
            dialogItem.setIcon(meduaId);
        }

        // getInt returns 0 for an absent key, so 0 means no resource. If both a media id and a
        // resource id are set, both setters run, media id first.
        int resId = getBundle().getInt("ICON_RESID");
        if (resId != 0) {
            dialogItem.setIconResId(resId);
        }

        String message = getBundle().getString("MESSAGE");
        if (!StringUtils.isEmpty(message)) {
            dialogItem.setMessage(message);
        }

        // An absent flag reads as false, so the cancel button stays visible unless no_cancel is
        // true.
        boolean noCancel = getBundle().getBoolean("no_cancel", false);
        if (noCancel) {
            dialogItem.hideCancel();
        }
    }


    public SelectDialogFragment withTitle(String title) {
        getBundle().putString("title", title);

        return this;
    }

    public SelectDialogFragment withIconMediaId(String mediaId) {
        getBundle().putString("ICON_MEDIAID", mediaId);

        return this;
    }

    public SelectDialogFragment withIconResId(int resId) {
        getBundle().putInt("ICON_RESID", resId);

        return this;
    }

    public SelectDialogFragment withMessage(String message) {
        getBundle().putString("MESSAGE", message);
        return this;
    }


    private void bindClickListeners() {
        dialogItem.cancelView.setOnClickListener(v -> {
            List<Object> args = new ArrayList<>();
            args.add(v);
            MobileDispatcher.monitorListener(args, "com/selnotro/atwork/component/SelectDialogFragment$$Lambda$1",
                    "onClick", "onClick(Landroid/view/View;)V");
            dismiss();
        });
        // Confirm does not dismiss the dialog. Without a listener, a tap does nothing beyond the
        // MobileDispatcher report.
        dialogItem.confirmView.setOnClickListener(v -> {
            List<Object> args = new ArrayList<>();
            args.add(v);
            MobileDispatcher.monitorListener(args, "com/selnotro/atwork/component/SelectDialogFragment$$Lambda$2",
                    "onClick", "onClick(Landroid/view/View;)V");
            if(listener != null) {
                listener.onConfirm();
            }
        });
    }



    OnConfirmListener listener;

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
