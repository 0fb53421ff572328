package com.selnotro.atwork.modules.app.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.modules.app.model.AppInfo;

import java.util.List;

/**
 * The right of a light app's title bar: one entry shows as a button; several show as a "more"
 * button whose menu lists them. Choosing an entry tells the listener.
 */
public class WebTitleBarRightButtonView extends LinearLayout {

    /** The button was tapped. */
    public interface TitleBarRightButtonCallback {
        void onRightButtonClick(View view);
    }

    /** An entry was chosen. */
    public interface OnMenuItemListener {
        void onMenuItem(AppInfo item);
    }

    private final TextView mButton;
    private OnMenuItemListener mListener;

    public WebTitleBarRightButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_web_title_bar_right, this);
        mButton = findViewById(R.id.web_title_bar_right_button);
    }

    public void setOnMenuItemListener(OnMenuItemListener listener) {
        mListener = listener;
    }

    /** Shows the entries; none hides the view. */
    public void setItems(List<AppInfo> items) {
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
        if (1 == items.size()) {
            mButton.setText(items.get(0).title);
            mButton.setOnClickListener(RightButtonClickHandler.create(view -> mListener.onMenuItem(items.get(0))));
        } else if (1 < items.size()) {
            mButton.setText(R.string.web_view_more);
            mButton.setOnClickListener(RightButtonAnchorClickHandler.create(this, mButton, items));
        }
    }

    /** The "more" button was tapped: the menu of the entries opens under it. */
    void onAnchorClick(View anchor, List<AppInfo> items, View view) {
        PopUpView popUp = new PopUpView(getContext());
        for (int i = 0; i < items.size(); i++) {
            popUp.addPopItem(0, items.get(i).title, i);
        }
        popUp.setPopItemOnClickListener(PopUpSelectHandler.create(this, items, popUp));
        popUp.pop(anchor);
    }

    void onPopUpSelect(List<AppInfo> items, PopUpView popUp, String title, int position) {
        mListener.onMenuItem(items.get(position));
    }
}
