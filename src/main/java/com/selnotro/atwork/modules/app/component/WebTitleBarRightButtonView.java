package com.selnotro.atwork.modules.app.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.modules.app.model.AppInfo;

import java.util.List;

/**
 * The right of a light app's title bar: up to three entries show as buttons; more show as a "more"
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

    private static final int MAX_BUTTONS = 3;

    private final TextView mButton;
    private View mMenuView;
    private OnMenuItemListener mListener;

    public WebTitleBarRightButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_web_title_bar_right, this);
        mButton = findViewById(R.id.web_title_bar_right_button);
    }

    public void setOnMenuItemListener(OnMenuItemListener listener) {
        mListener = listener;
    }

    /** Shows the entries: up to three as buttons, more under a "more" button; none hides the view. */
    public void setItems(List<AppInfo> items) {
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
        removeView(mMenuView);
        mMenuView = null;
        mButton.setVisibility(MAX_BUTTONS < items.size() ? VISIBLE : GONE);
        if (MAX_BUTTONS < items.size()) {
            mButton.setText(R.string.web_view_more);
            mButton.setOnClickListener(RightButtonAnchorClickHandler.create(this, mButton, items));
        } else {
            mMenuView = getRightMenuView(items);
            addView(mMenuView, 0);
        }
    }

    /** One to three entries side by side, each a button. */
    View getRightMenuView(List<AppInfo> items) {
        LinearLayout menu = new LinearLayout(getContext());
        switch (items.size()) {
            case 1:
                addMenuButton(menu, items.get(0), RightButtonModelClickHandler1.create(this, items.get(0)));
                break;
            case 2:
                addMenuButton(menu, items.get(0), RightButtonModelClickHandler2.create(this, items.get(0)));
                addMenuButton(menu, items.get(1), RightButtonModelClickHandler3.create(this, items.get(1)));
                break;
            case 3:
                addMenuButton(menu, items.get(0), RightButtonModelClickHandler4.create(this, items.get(0)));
                addMenuButton(menu, items.get(1), RightButtonModelClickHandler5.create(this, items.get(1)));
                addMenuButton(menu, items.get(2), RightButtonModelClickHandler6.create(this, items.get(2)));
                break;
            default:
                break;
        }
        return menu;
    }

    private void addMenuButton(LinearLayout menu, AppInfo item, OnClickListener listener) {
        TextView button = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_web_title_bar_right_button, menu, false);
        button.setText(item.title);
        button.setOnClickListener(listener);
        menu.addView(button);
    }

    void onModelClick(AppInfo item, View view) {
        mListener.onMenuItem(item);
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
