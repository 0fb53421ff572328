/*
 * Shows a dialog that lists one tappable row for each string given to setItems, above a cancel
 * view, and reports the tapped row's text to an OnPopItemListener. The caller sets the items, any
 * per-row colors and the listener, then calls show. onCreateView builds the rows from that stored
 * state, so these setters must run before the view is created. Touching the background or the
 * cancel view closes the dialog without calling the listener.
 */
package com.selnotro.atwork.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.popview.PopupDialogItemView;
import com.selnotro.atwork.utils.statusbar.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomPopDialog extends DialogFragment {

    private static final String TAG = BottomPopDialog.class.getSimpleName();

    private String[] items;
    OnPopItemListener listener;
    private LinearLayout contentLayout;
    private TextView cancelView;
    /**
     * Per-row text colors keyed by row index. A missing key reads as 0, so a color of 0 is treated
     * the same as no override.
     */
    private SparseIntArray itemColors = new SparseIntArray();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here because getDialog() has a window only once the fragment has built the dialog.
        // The window background becomes the transparent_70 color resource.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);
        StatusBarUtils.applyToWindow(getDialog().getWindow());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate so the style is in place before the dialog is built from it.
        setStyle(BottomPopDialog.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. Rows are added before listeners are bound because
        // bindListeners uses the cancel view that addItemViews looks up.
        View contentView = inflater.inflate(R.layout.view_user_info_more, null);
        addItemViews(contentView);
        bindListeners(contentView);
        setCancelable(true);
        return contentView;
    }

    private void addItemViews(View contentView) {
        contentLayout = (LinearLayout) contentView.findViewById(R.id.pop_dialog_content_layout);
        cancelView = (TextView) contentView.findViewById(R.id.cancel);

        // Reads items directly, so setItems must have been called first. An empty array adds no
        // rows.
        for(int i = 0; i < items.length; i++) {
            PopupDialogItemView itemView = new PopupDialogItemView(getContext());
            itemView.setItemContent(items[i]);

            // Only the last row drops its divider; with three items, only index 2 hides it.
            if(i == items.length - 1) {
                itemView.hideDivider();
            }

            // Example: after setItemColor(1, c) with a nonzero c, row 1 gets c while rows 0 and 2
            // keep the default color, because get returns 0 for keys that were never set.
            if(itemColors.size() != 0 && itemColors.get(i) != 0) {
                itemView.setTextColor(itemColors.get(i));
            }


            contentLayout.addView(itemView);

            // The tap is reported to MobileDispatcher first. The listener then receives the row's
            // text rather than its index, so setListener must be called before any tap.
            itemView.setOnClickListener(v -> {
                List<Object> args = new ArrayList<>();
                args.add(v);
                MobileDispatcher.monitorListener(args, "com/selnotro/atwork/component/WorkplusBottomPopDialog$$Lambda$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                listener.onItemClick(itemView.getItemContent());
            });
        }
    }

    //=================== Params transfer ===================

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setListener(OnPopItemListener listener) {
        this.listener = listener;
    }

    public void setItemColor(final int index, final int color) {
        itemColors.put(index, color);
    }


    private void bindListeners(View contentView) {
        // Touches that no child view consumes reach this root listener. A press there dismisses
        // the dialog, and returning false leaves the event unconsumed.
        contentView.setOnTouchListener((v, event) -> {
            List<Object> args = new ArrayList<>();
            args.add(v);
            args.add(event);
            MobileDispatcher.monitorListener(args, "com/selnotro/atwork/component/WorkplusBottomPopDialog$$Lambda$2",
                    "onTouch", "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return false;
        });

        // Cancel dismisses without calling the item listener.
        cancelView.setOnClickListener(v -> dismiss());
    }



    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from the framework show, such as one raised after state has been saved, is
        // printed and swallowed. The caller then gets no error and the dialog may not appear.
        try {
            super.show(manager, tag);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the text of the tapped row.
     */
    public interface OnPopItemListener {
        void onItemClick(final String itemText);
    }
}
