/*
 * Renders one search result row and opens its target when clicked. bind stores the item and
 * keyword, and refresh then picks a rendering by the item's runtime type: it sets the avatar,
 * title and info text, shows the arrow for apps and colors the first keyword match. Both
 * constructors install a click listener, and handleItemClick dispatches on the item's type to a
 * chat, a user detail, a message, an app launch or a detail screen. It then sends a local
 * broadcast. The mode given at construction decides whether a contact opens a profile or
 * VoipSelectModeActivity.
 */
package com.selnotro.atwork.modules.search.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.ChatAvatarRequest;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.settings.DisplaySettings;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.LightApp;
import com.selnotro.atwork.infrastructure.model.app.LocalApp;
import com.selnotro.atwork.infrastructure.model.app.NativeApp;
import com.selnotro.atwork.infrastructure.model.app.ServiceApp;
import com.selnotro.atwork.infrastructure.model.app.SystemApp;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSessionBuilder;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.contact.util.ContactViewUtils;
import com.selnotro.atwork.modules.search.fragment.SearchFragment;
import com.selnotro.atwork.modules.search.model.SearchMessageItem;
import com.selnotro.atwork.modules.voip.activity.VoipSelectModeActivity;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.utils.AppLauncher;
import com.selnotro.atwork.utils.AsyncUtil;
import com.selnotro.atwork.utils.AvatarLoader;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ToastUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchListItemView extends RelativeLayout {
    /**
     * Result shown by this row; bind replaces it, and refresh and handleItemClick read it.
     */
    ShowListItem item;
    private View rootView;
    private ImageView avatarView;
    private TextView mTitleView;
    private TextView infoView;
    private ImageView selectView;
    private ImageView arrowView;

    /**
     * Set only by the first constructor; with the AttributeSet constructor it stays null, which
     * openUserDetail treats like any mode other than DEFAULT.
     */
    private SearchFragment.SearchFragmentMode mode;

    /**
     * Text to highlight, set together with item in bind; it must be non-null when refresh runs,
     * because String.indexOf(null) throws.
     */
    private String keyword;

    public SearchListItemView(Context context, SearchFragment.SearchFragmentMode mode) {
        super(context);
        initViews();
        initClickListener();
        // Applies the item background to the inflated root, so initViews has to run before it.
        ViewUtils.setItemBackground(rootView);
        this.mode = mode;
    }

    public SearchListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        ViewUtils.setItemBackground(rootView);
        initClickListener();
    }


    private void initClickListener() {
        setOnClickListener(SearchListItemClickListener.create(this));
    }

    // Opens the target of the clicked search result according to its type
    static void handleItemClick(SearchListItemView itemView, View clickedView) {
        // The row's context must be an Activity; the cast supplies the activity needed for
        // transition animations, launches and the permission request.
        Activity activity = (Activity) itemView.getContext();
        // Types are tested in order and only the first match acts; an item of none of these types
        // just triggers the broadcast at the end.
        if (itemView.item instanceof Discussion) {
            Discussion discussion = (Discussion) itemView.item;
            ChatSessionBuilder request = ChatSessionBuilder.create(SessionType.Discussion, discussion);
            ChatSessionManager.getInstance().enterSession(request);
            itemView.getContext().startActivity(ChatDetailActivity.createIntent(itemView.getContext(), discussion.mDiscussionId));
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        } else if (itemView.item instanceof Employee) {
            Employee employee = (Employee) itemView.item;
            // The employee's userId and domainId are used to fetch a User, and the detail opens
            // from the callback, so it may open after the broadcast below has already gone out. A
            // failure goes to ErrorHandler and opens nothing.
            UserManager.getInstance().queryUser(itemView.getContext(), employee.userId, employee.domainId, new UserApi.UserInfoCallback() {
                @Override
                public void onSuccess(@NonNull User user) {
                    itemView.openUserDetail(activity, user);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ErrorHandler.handleError(errorCode, errorMsg);
                }
            });

        } else if (itemView.item instanceof User) {
            // A User result needs no lookup and goes straight to openUserDetail.
            itemView.openUserDetail(activity, (User) itemView.item);

        } else if (itemView.item instanceof SearchMessageItem) {
            SearchMessageItem searchMessageItem = (SearchMessageItem) itemView.item;
            // getMessageIntent receives both the session identifier and the message id, unlike the
            // plain chat intent used for discussions and services.
            itemView.getContext().startActivity(ChatDetailActivity.getMessageIntent(itemView.getContext(), searchMessageItem.session.identifier, searchMessageItem.msgId));
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        } else if (itemView.item instanceof LightApp) {
            LightApp lightApp = (LightApp) itemView.item;
            AppLauncher.startLightApp(activity, lightApp);

        } else if (itemView.item instanceof ServiceApp) {
            ServiceApp serviceApp = (ServiceApp) itemView.item;
            // The service session also gets the app's mOrgId before it is entered, and the chat
            // then opens by mAppId.
            ChatSessionBuilder request = ChatSessionBuilder.create(SessionType.Service, serviceApp)
                    .setOrgId(serviceApp.mOrgId);
            ChatSessionManager.getInstance().enterSession(request);
            itemView.getContext().startActivity(ChatDetailActivity.createIntent(itemView.getContext(), serviceApp.mAppId));
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        } else if (itemView.item instanceof NativeApp) {
            NativeApp nativeApp = (NativeApp) itemView.item;
            // A native app launches only when its package name is in the application's installed
            // package list; otherwise a toast is all that happens.
            if (AtworkApplication.getInstalledPackages().contains(nativeApp.mPackageName)) {
                AppLauncher.startNativeApp(itemView.getContext(), nativeApp.mPackageName, true, nativeApp);
            } else {
                ToastUtils.showToast(R.string.tip_search_app_not_installed);
            }

        } else if (itemView.item instanceof SystemApp) {
            SystemApp systemApp = (SystemApp) itemView.item;
            AppLauncher.startSystemApp(itemView.getContext(), systemApp);

        } else if (itemView.item instanceof LocalApp) {
            LocalApp localApp = (LocalApp) itemView.item;
            // A local app goes through a WRITE_CONTACTS permission request, and
            // LocalAppPermissionCallback launches it on a grant or after its denial dialog is
            // confirmed.
            PermissionManager.getInstance()
                    .request(activity, new String[]{"android.permission.WRITE_CONTACTS"},
                            new LocalAppPermissionCallback(itemView, activity, localApp));

        } else if (itemView.item instanceof SearchBingItem) {
            // A SearchBingItem opens its detail screen by id, without the slide animation that the
            // chat branches use.
            activity.startActivity(BingDetailActivity.newIntent(activity, ((SearchBingItem) itemView.item).getBingId()));

        } else if (itemView.item instanceof SearchMessageItem) {
        }

        // Sent after every click, whatever the branch and even for unhandled types, so receivers
        // of this local action run even when nothing was opened.
        LocalBroadcastManager.getInstance(itemView.getContext()).sendBroadcast(new Intent("action_handle_toast_input"));
    }


    /**
     * In DEFAULT mode this opens targetUser's profile. Any other mode, including null, starts
     * VoipSelectModeActivity instead, unless a system call or a VoIP meeting is already being
     * handled, in which case only a toast appears.
     */
    private void openUserDetail(Activity activity, User targetUser) {
        if(SearchFragment.SearchFragmentMode.DEFAULT.equals(mode)) {
            // The intent is built with the application context, while the start and the transition
            // run on the activity.
            getContext().startActivity(PersonalInfoActivity.newIntent(getContext().getApplicationContext(), targetUser));
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        } else {

            if(KeyboardUtils.isInSystemCall()) {
                ToastUtils.showToast(R.string.alert_is_handling_system_call);

            } else if(VoipMeetingUtil.isHandlingVoipMeeting()){
                ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);

            } else {
                // The login user is fetched asynchronously, and the list passed on holds
                // targetUser first and then the login user, e.g. [contact, self]. Errors go to
                // ErrorHandler.
                AtworkApplication.getLoginUser(new UserApi.UserInfoCallback() {
                    @Override
                    public void onSuccess(@NonNull User user) {
                        List<User> users = new ArrayList<>();
                        users.add(targetUser);
                        users.add(user);
                        getContext().startActivity(VoipSelectModeActivity.getIntent(getContext().getApplicationContext(), users));
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        ErrorHandler.handleError(errorCode, errorMsg);
                    }
                });
            }
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =  inflater.inflate(R.layout.component_contact_list_item, this);
        rootView = view.findViewById(R.id.rl_root);
        avatarView = (ImageView) view.findViewById(R.id.contact_list_item_avatar);
        mTitleView = (TextView) view.findViewById(R.id.contact_list_item_title);
        infoView = (TextView) view.findViewById(R.id.contact_list_item_info);
        selectView = (ImageView) view.findViewById(R.id.chat_list_select);
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow);

        // The layout is shared with contact rows; nothing here shows the job line or the select
        // mark again, so a result row never displays them.
        view.findViewById(R.id.contact_list_item_job).setVisibility(GONE);
        selectView.setVisibility(GONE);
    }

    public void refresh() {
        // Decides whether infoView also gets keyword highlighting; every branch except
        // SearchBingItem leaves it true.
        boolean showInfo = true;

        if(this.item instanceof  Discussion) {
            // clearAvatarFilter runs in every branch except User and Employee, whose avatar is
            // drawn by ContactViewUtils.showContact.
            clearAvatarFilter();

            Discussion discussion = (Discussion) this.item;
            // The default group image is set first, then the discussion avatar is loaded into the
            // same view.
            this.avatarView.setImageResource(R.mipmap.default_groupchat);
            this.mTitleView.setText(this.item.getTitle());
            AvatarLoader.loadDiscussionAvatar(this.avatarView, discussion.mDiscussionId, true, true);
            this.infoView.setVisibility(GONE);
            showInfo = true;
        }else if(this.item instanceof SearchMessageItem){
            clearAvatarFilter();

            SearchMessageItem searchMessageItem = (SearchMessageItem)this.item;
            ChatSession chatSession = searchMessageItem.session;
            ContactViewUtils.showSession(this.avatarView, this.mTitleView, chatSession, true);
            this.infoView.setText(this.item.getInfo());
            this.infoView.setVisibility(View.VISIBLE);
            showInfo = true;
        } else if(this.item instanceof User || this.item instanceof Employee) {
            ContactViewUtils.showContact(this.avatarView, this.mTitleView, this.item, false, true);
            // The info line shows only for an Employee that is not also a User, with
            // showEmployeeInfo on and non-empty info text; in every other case it is hidden.
            if (AppConfig.showEmployeeInfo && !(this.item instanceof User) && !StringUtils.isEmpty(this.item.getInfo())) {
                this.infoView.setText(this.item.getInfo());
                this.infoView.setVisibility(View.VISIBLE);
                showInfo = true;
            } else {
                showInfo = true;
                this.infoView.setVisibility(GONE);
            }

        } else if(this.item instanceof SearchBingItem) {
            clearAvatarFilter();

            SearchBingItem searchBingItem = (SearchBingItem) this.item;

            mTitleView.setText(searchBingItem.getTitle());

            // Format given to showName for infoView: a %s placeholder, a space, then the item's
            // time formatted with the app's date format.
            String middleWare = "%s " + TimeUtil.formatMillis(searchBingItem.getTime(), TimeUtil.getDateFormat(AtworkApplication.appContext));
            String contactId = searchBingItem.getContactId();
            AsyncUtil.showName(ChatAvatarRequest.newRequest().setTextView(infoView).setContactId(contactId).setUserId(searchBingItem.getId()).setDomainId(searchBingItem.getDomainId()).setFormat(middleWare));
            AvatarLoader.loadUserAvatar(avatarView, searchBingItem.getId(), searchBingItem.getDomainId(), true, true);

            infoView.setVisibility(VISIBLE);
            // Here infoView's text comes from showName rather than being set in this method, so it
            // is left out of highlighting.
            showInfo = false;

        } else if(this.item instanceof BingWithContactSearch) {
            clearAvatarFilter();

            infoView.setVisibility(VISIBLE);

            BingWithContactSearch contactBing = (BingWithContactSearch) this.item;

            AvatarLoader.loadUserAvatar(avatarView, contactBing.getId(), contactBing.getDomainId(), true, true);

            // In this case the title, not the info line, is filled by showName from the contact's
            // id and domain, while the info line states mCount through a formatted string.
            AsyncUtil.showName(ChatAvatarRequest.newRequest().setTextView(mTitleView).setUserId(contactBing.getId()).setDomainId(contactBing.getDomainId()));

            infoView.setText(getContext().getString(R.string.search_bing_with_contact_tip, contactBing.mCount));
            showInfo = true;

        }
        else {
            clearAvatarFilter();
            // Every other type loads its avatar URL through ImageLoader and shows only a title.
            ImageLoader.displayImage(this.item.getAvatar(), avatarView, ImageLoader.getOptions(-1));
            this.mTitleView.setText(this.item.getTitle());
            this.infoView.setVisibility(GONE);
        }

        // Reset on every refresh, so a row rebound from an App to another type loses its arrow.
        updateArrowVisibility();

        // Highlighting runs last, on text already set above; infoView is highlighted whenever
        // showInfo is true, even while it is hidden.
        highlightKeyword(mTitleView);
        if(showInfo) {
            highlightKeyword(infoView);
        }
    }

    private void updateArrowVisibility() {
        if(item instanceof App){
            arrowView.setVisibility(VISIBLE);
        }else{
            arrowView.setVisibility(GONE);
        }
    }

    private void clearAvatarFilter() {
        // The color filter is cleared only when DisplaySettings asks for it; otherwise any
        // existing filter stays.
        if(DisplaySettings.getInstance().shouldClearAvatarFilter()) {
            avatarView.clearColorFilter();
        }
    }

    private void highlightKeyword(TextView textView) {
        int color = getContext().getResources().getColor(R.color.common_message_num_bg);
        String str = textView.getText().toString();

        if (!StringUtils.isEmpty(str)) {
            String keyword = this.keyword;
            // Only the first case-sensitive occurrence is colored. For example, the text "Project
            // plan" with the keyword "plan" gives startPos 8 and endPos 12, coloring characters 8
            // to 11. An empty keyword gives a zero-length span.
            int startPos = str.indexOf(keyword);

            if (startPos != -1) {
                int endPos = keyword.length() + startPos;

                SpannableString spannableString = new SpannableString(str);
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the colored
                // range.
                spannableString.setSpan(span, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            }
        }
    }

    /**
     * Both fields must be set before refresh, because refresh reads them immediately.
     */
    public void bind(ShowListItem item, String keyword) {
        this.item = item;
        this.keyword = keyword;
        refresh();
    }

}
