/*
 * Builds a horizontal bar for a service app's chat from a list of menu entries. setServiceMenus
 * rebuilds the bar with a keyboard icon at the start, then one text item per entry. The keyboard
 * icon calls the ToInputModelListener. Tapping an item starts WebViewActivity only when the
 * entry's value begins with "http". The listener field is read when the icon is tapped, so it may
 * be set before or after the menus.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.ServiceApp;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;

import java.util.List;

/**
 * The menu bar of a service app's chat: a keyboard button back to the input, then one button a
 * menu entry; an entry with a web address opens it.
 */
public class ServiceMenuView extends LinearLayout {

    public interface ToInputModelListener {
        void onToInputMode();
    }

    private App mApp;
    private User mUser;
    private ChatSession mSession;
    private ToInputModelListener mListener;

    public ServiceMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setApp(App app) {
        mApp = app;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public void setSession(ChatSession session) {
        mSession = session;
    }

    public void setToInputModelListener(ToInputModelListener listener) {
        mListener = listener;
    }

    /**
     * Every call clears the bar first, so calling it again replaces the items rather than
     * appending, and an empty list leaves only the keyboard icon. Each item gets width 0 and
     * weight 1, so the items share the width left after the icon equally: with 3 entries and 300
     * px left, each is 100 px wide.
     */
    public void setServiceMenus(List<ServiceApp.ServiceMenu> menus) {
        removeAllViews();
        ImageView keyboard = new ImageView(getContext());
        keyboard.setImageResource(R.mipmap.icon_chat_keyboard);
        keyboard.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onToInputMode();
            }
        });
        addView(keyboard, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        for (ServiceApp.ServiceMenu menu : menus) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setText(menu.mName);
            item.setOnClickListener(v -> {
                // The prefix check also accepts "https". An empty or null value, or any other
                // scheme, makes the tap do nothing.
                if (!TextUtils.isEmpty(menu.mValue) && menu.mValue.startsWith("http")) {
                    getContext().startActivity(WebViewActivity.createIntent(getContext(), WebViewControlAction.newAction().setUrl(menu.mValue)));
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
