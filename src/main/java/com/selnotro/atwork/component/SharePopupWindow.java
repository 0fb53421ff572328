/*
 * Builds a full-width popup whose grid is backed by a WebAppAdapter over the given organizations,
 * with the chat article and share type passed on to that adapter. The popup wraps its height,
 * takes focus, and closes on outside touches or the cancel text. Its public methods only forward
 * to the adapter, so reload, clear and refresh behaviour lives there.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BusinessCardMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.modules.app.adapter.WebAppAdapter;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow extends PopupWindow {


    private WebAppAdapter adapter;

    private GridView gridView;
    private TextView cancelText;

    public SharePopupWindow(Context context, Fragment fragment, List<Organization> organizationList, ChatArticle chatArticle, BusinessCardMessage.ShareType shareType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.web_popupview, null);
        gridView = (GridView) view.findViewById(R.id.web_item_grid_view);
        cancelText = (TextView) view.findViewById(R.id.web_popup_cancel);

        // The adapter receives this popup itself as well as the fragment and share type.
        adapter = new WebAppAdapter(context, fragment, organizationList, SharePopupWindow.this, shareType);

        // The article is set on the adapter before the grid receives it.
        adapter.setChatArticle(chatArticle);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setContentView(view);
        // A background drawable is set together with focusable and outside-touchable so that
        // outside touches and the back key can dismiss the popup on platform versions that require
        // one.
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
        this.setOutsideTouchable(true);
        gridView.setAdapter(adapter);

        // Reports the tap to MobileDispatcher, then dismisses without touching the adapter.
        cancelText.setOnClickListener(v -> {
            List<Object> args = new ArrayList<>();
            args.add(v);
            MobileDispatcher.monitorListener(args, "com/selnotro/atwork/component/WebSharePopupWindow$$Lambda$1",
                    "onClick", "onClick(Landroid/view/View;)V");
            dismiss();
        });
    }

    public void reloadItems() {
        adapter.reloadItems();
    }

    public void clearItems() {
        adapter.clearItems();
    }

    public void refreshData() {
        adapter.refreshData();
    }

    public void refreshView() {
        adapter.refreshView();
    }
}
