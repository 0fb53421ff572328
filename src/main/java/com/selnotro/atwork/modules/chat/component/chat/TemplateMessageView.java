/*
 * Renders a TemplateMessage as a card built from several parts: a top color bar, an app name and
 * avatar header with a divider, a title with a formatted delivery time, rows of content views, and
 * an action area. onMessage stores the message and calls bind, which fills each part in that
 * order. Content rows and actions are cleared and rebuilt on every bind, so one view can be bound
 * again. The ChatSession given at construction is passed to every action view created.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.TemplateAction;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.TemplateContent;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.TemplateData;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.chat.component.BaseTemplateContentView;
import com.selnotro.atwork.modules.chat.component.MessageCallback;
import com.selnotro.atwork.modules.chat.component.TemplateActionButtonsView;
import com.selnotro.atwork.modules.chat.component.TemplateActionDetailView;
import com.selnotro.atwork.modules.chat.component.TemplateContentSingle;
import com.selnotro.atwork.modules.chat.component.TemplateContentTwoColumn;
import com.selnotro.atwork.utils.ImageLoader;

import java.util.List;

public class TemplateMessageView extends RelativeLayout implements MessageCallback {

    /**
     * Context held for creating child views and for choosing the time format.
     */
    private Context mContext;

    /**
     * Forwarded unchanged to the single-action and multi-action views so their handlers know the
     * session.
     */
    private ChatSession templateInfo;

    private View colorView;
    private View appInfoView;
    private View dividerView;
    private TextView appNameView;
    private ImageView appAvatarView;

    private TextView titleView;
    private TextView dateView;

    private LinearLayout contentLayout;
    private LinearLayout actionLayout;
    private LinearLayout actionButtonsLayout;

    /**
     * Last message bound through onMessage; bind alone does not update it.
     */
    private TemplateMessage templateMessage;

    /**
     * Views are looked up once here, so every bind reuses the same children.
     */
    public TemplateMessageView(Context context, ChatSession templateInfo) {
        super(context);
        mContext = context;
        this.templateInfo = templateInfo;
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View chatTemplateMessageLayout = inflater.inflate(R.layout.chat_template_message, this);
        colorView = chatTemplateMessageLayout.findViewById(R.id.color_view);
        appInfoView = chatTemplateMessageLayout.findViewById(R.id.app_info_view);
        dividerView = chatTemplateMessageLayout.findViewById(R.id.diver);
        appNameView = (TextView) appInfoView.findViewById(R.id.app_name);
        appAvatarView = (ImageView) appInfoView.findViewById(R.id.app_avatar);
        titleView = (TextView) chatTemplateMessageLayout.findViewById(R.id.template_title);
        dateView = (TextView) chatTemplateMessageLayout.findViewById(R.id.template_date);
        contentLayout = (LinearLayout) chatTemplateMessageLayout.findViewById(R.id.template_content_view);
        actionLayout = (LinearLayout) chatTemplateMessageLayout.findViewById(R.id.template_action_layout);
        // The buttons container is looked up inside the action layout, and only its children are
        // replaced on bind.
        actionButtonsLayout = (LinearLayout) actionLayout.findViewById(R.id.action_buttons_layout);
    }

    /**
     * 数据绑定入口
     */
    public void bind(TemplateMessage message) {
        // Each step overwrites what an earlier bind left, so the order only affects which parts
        // are set first.
        setTopColor(message.mTopColor);
        setAppInfo(message.mTopTitle, message.mTopAvatar);
        // The delivery time is formatted with the pattern TimeUtil picks for this context.
        setTitleAndDate(message.mTitle, TimeUtil.formatTime(message.deliveryTime, TimeUtil.getTimeFormat(mContext)));
        addContents(message.mTemplateContents, message.mDataList);
        addActions(message.mTemplateActions, message.mDataList);
    }


    /**
     * The message must be a TemplateMessage; any other PostMessage makes the cast throw
     * ClassCastException.
     */
    @Override
    public void onMessage(PostMessage message) {
        templateMessage = (TemplateMessage) message;
        bind(templateMessage);
    }

    public String getMsgId() {
        return templateMessage == null ? null : templateMessage.deliveryId;
    }

    /**
     * 设置图片条颜色
     */
    private void setTopColor(String color) {
        // Null or empty strings hide the bar without parsing.
        if (TextUtils.isEmpty(color)) {
            colorView.setVisibility(GONE);
        } else {
            try {
                // Color.parseColor accepts forms such as "#FF0000" and throws
                // IllegalArgumentException otherwise; a value like "abc" lands in the catch and
                // the bar is hidden.
                int colorInt = Color.parseColor(color);
                colorView.setVisibility(VISIBLE);
                // This relies on the bar's background being a GradientDrawable; if it is not, the
                // ClassCastException is caught below and the bar is hidden.
                GradientDrawable gradientDrawable = (GradientDrawable) colorView.getBackground();
                gradientDrawable.setColor(colorInt);
            } catch (Exception e) {
                e.printStackTrace();
                colorView.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置app信息
     */
    private void setAppInfo(String name, String avatar) {
        // The divider is shown by default and hidden only together with the header when both name
        // and avatar are empty.
        dividerView.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(avatar) && TextUtils.isEmpty(name)) {
            appInfoView.setVisibility(GONE);
            dividerView.setVisibility(GONE);
        } else {
            appInfoView.setVisibility(VISIBLE);
            // With a name but no avatar, only the avatar image is hidden; with an avatar but no
            // name, the name text is set empty.
            appAvatarView.setVisibility(TextUtils.isEmpty(avatar) ? GONE : VISIBLE);
            ImageLoader.displayImage(avatar, appAvatarView, ImageLoader.getAvatarOptions());

            appNameView.setText(name);
        }
    }

    /**
     * 设置标题和日期
     */
    private void setTitleAndDate(String title, String date) {
        titleView.setText(title);
        dateView.setText(date);
    }

    /**
     * 添加内容
     */
    private void addContents(List<List<TemplateContent>> contents, List<TemplateData> dataList) {
        // Clearing first keeps rows from piling up when the view is bound again; a null or empty
        // list leaves the area empty.
        contentLayout.removeAllViews();
        if(ListUtils.isEmpty(contents)) {
            return;
        }
        for (List<TemplateContent> contentList : contents) {
            BaseTemplateContentView templateContentView;
            // Each inner list becomes one row: size 1 gives a single-column view, any other size,
            // including zero, gives a two-column view. For example, [[a],[b,c]] yields a single
            // row followed by a two-column row.
            if (contentList.size() == 1) {
                templateContentView = createSingleContent(contentList.get(0), dataList);
            } else {
                templateContentView = createTwoColumnContent(contentList, dataList);
            }
            contentLayout.addView(templateContentView);
        }
    }

    /**
     * 创建单列类型
     */
    private TemplateContentSingle createSingleContent(TemplateContent templateContent, List<TemplateData> dataList) {
        TemplateContentSingle singleView = new TemplateContentSingle(mContext);
        singleView.setContent(templateContent, dataList);
        return singleView;
    }

    /**
     * 创建双列类型
     */
    private TemplateContentTwoColumn createTwoColumnContent(List<TemplateContent> contentList, List<TemplateData> dataList) {
        TemplateContentTwoColumn twoColumnView = new TemplateContentTwoColumn(mContext);
        twoColumnView.setContent(contentList, dataList);

        return twoColumnView;
    }

    /**
     * 添加操作
     */
    private void addActions(List<TemplateAction> actions, List<TemplateData> dataList) {
        // Old action views are removed first so a rebind never stacks them; with no actions the
        // container stays empty.
        actionButtonsLayout.removeAllViews();
        if (ListUtils.isEmpty(actions)) {
            return;
        }
        // Exactly one action gets a detail view; two or more share one buttons view.
        if (actions.size() == 1) {
            addSingleAction(actions.get(0), dataList);
        } else {
            addActionButtons(actions, dataList);
        }
    }

    /**
     * 添加单个操作
     */
    private void addSingleAction(TemplateAction action, List<TemplateData> dataList) {
        TemplateActionDetailView actionButtonView = new TemplateActionDetailView(mContext);
        // The new view's own mHost is passed back to it with the action, the data list and the
        // session.
        actionButtonView.setAction(actionButtonView.mHost, action, dataList, templateInfo);
        actionButtonsLayout.addView(actionButtonView);
    }

    /**
     * 添加多个操作
     */
    private void addActionButtons(List<TemplateAction> actions, List<TemplateData> dataList) {
        TemplateActionButtonsView templateActionButtons = new TemplateActionButtonsView(mContext);
        // All actions go to the one buttons view, which gets the data list and session for
        // resolving them.
        templateActionButtons.setButtons(actions, dataList, templateInfo);
        actionButtonsLayout.addView(templateActionButtons);
    }
}
