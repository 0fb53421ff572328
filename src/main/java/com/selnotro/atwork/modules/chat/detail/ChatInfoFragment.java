/*
 * Shows and edits the information screen of one chat, which is a one-to-one user chat, a
 * discussion group or an app session. The arguments give either a serialized ChatSession or a
 * separate type, identifier, domain and org. onResume then calls loadByType, which runs
 * loadUserInfo, loadDiscussionInfo or loadAppInfo; each queries a manager and fills views in its
 * callback. The loaded discussion, the grid mode memberMode and lastSettingTime are shared by the
 * settings callbacks and by ChatInfoMemberActions. Switch taps send a settings request first and
 * flip the switch only in the success callback. Local broadcasts can close the screen, redraw the
 * member grid or show an invalid-session tip.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionSettingsRequest;
import com.selnotro.atwork.api.sdk.message.RequestSender;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.api.sdk.user.UserCallbacks;
import com.selnotro.atwork.api.sdk.user.model.UserSettingsResponse;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.component.NotScrollGridView;
import com.selnotro.atwork.component.WorkplusSwitchCompat;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.foreverht.db.service.repository.DiscussionDbService;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.config.OrgCache;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.Watermark;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.LightApp;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.setting.ConfigSetting;
import com.selnotro.atwork.infrastructure.model.setting.SettingKey;
import com.selnotro.atwork.infrastructure.model.setting.SettingScope;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.ReadOnlyConfig;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.preferences.UserPreferences;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.constants.ErrorCodes;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.infrastructure.utils.UserHandleUtil;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;
import com.selnotro.atwork.manager.AppDataCache;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.manager.DropboxReadOnlyManager;
import com.selnotro.atwork.manager.MemberSyncManager;
import com.selnotro.atwork.manager.SettingManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.callback.AsyncCallback;
import com.selnotro.atwork.manager.model.ChatAvatarRequest;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.DiscussionQrcodeActivity;
import com.selnotro.atwork.modules.chat.adapter.ChatMemberAdapter;
import com.selnotro.atwork.modules.chat.adapter.ChatMemberMode;
import com.foreverht.db.service.repository.ChatSessionRepository;
import com.selnotro.atwork.modules.chat.manager.ChatReceiverManager;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.chat.voice.BurnModeUtil;
import com.selnotro.atwork.modules.chat.voice.ChatRefreshHelper;
import com.selnotro.atwork.modules.chat.voice.ChatTopHelper;
import com.selnotro.atwork.modules.chat.util.RoamingMessageHelper;
import com.selnotro.atwork.modules.common.fragment.BackHandledFragment;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.dropbox.activity.DropboxRWSettingActivity;
import com.selnotro.atwork.modules.dropbox.activity.OrgDropboxActivity;
import com.selnotro.atwork.modules.group.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.group.activity.DiscussionModifyActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.fragment.DiscussionModifyFragment;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.utils.AsyncUtil;
import com.selnotro.atwork.utils.AvatarLoader;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.FileSizeFormatter;
import com.selnotro.atwork.utils.ToastUtils;
import com.selnotro.atwork.data.cache.DiscussionCache;
import com.foreverht.cache.WatermarkCache;
import com.foreverht.db.service.repository.WatermarkDbService;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * setRetainInstance in onCreate keeps this instance across configuration changes. Fields such as
 * discussion, memberMode, firstLoad and busy therefore survive while onCreateView and
 * onViewCreated rebuild the views.
 */
public class ChatInfoFragment extends BackHandledFragment {

    public final static String TAG = ChatInfoFragment.class.getSimpleName();
    /**
     * initData creates this dialog and hands it to ChatMemberAdapter; ChatInfoMemberActions shows
     * it too. Callbacks dismiss it on both success and failure, so a new path that shows it needs
     * a dismiss on every outcome.
     */
    BlockingLoadingDialog loadingDialog;

    /**
     * Set only when the arguments carry a ChatSession under DATA_SESSION; otherwise null.
     * toggleTop and loadAppInfo then look the session up by identifier instead.
     */
    private ChatSession session;

    /**
     * Null until queryDiscussion succeeds, and always null in user and app chats. The click
     * handlers check for null first. Methods reached only after a load, such as
     * updateQrcodeVisibility, refreshWatermark or updateMoreLayout, dereference it directly.
     */
    Discussion discussion;

    User targetUser;
    /**
     * Decides which action cells lead the member grid and which click positions onMemberItemClick
     * maps to add or remove. CanAddAndRemove has add at 0 and remove at 1, OnlyCanAdd has add at
     * 0, and Noting has none. updateMemberList, updateMemberMode and loadUserInfo recompute it.
     */
    ChatMemberMode memberMode = null;
    /**
     * Cleared by showMoreMembers once the expanded adapter reports nothing more, and set again by
     * showGroupInfo. While false, updateMoreLayout keeps the more row hidden whatever the member
     * count.
     */
    private boolean showMoreEnabled = true;


    /**
     * True while the group info section is shown, false after showMoreMembers switches to the full
     * member list. updateTitle uses it to pick the title string, and loadDiscussionInfo uses it to
     * decide whether to reveal the info section.
     */
    private boolean groupInfoMode = true;

    SessionType sessionType;
    /**
     * Chat target id: the other user's id, the discussion id or the app id, depending on
     * sessionType. It is the key for the ChatReceiverManager handler, the broadcast matching, the
     * session lookups and the settings calls.
     */
    String identifier;


    /**
     * Set while adding members or transferring ownership. onResume then skips loadByType, so a
     * reload cannot replace the discussion object that the pending callback will update. The
     * success and failure callbacks of those requests clear it again.
     */
    private boolean busy = false;

    /**
     * Registered under identifier in initData and removed in onDestroy. ChatReceiverManager gets
     * the same handler in onNoticeOpened and onNoticeClosed, and it flips the notice switch when
     * messages 4 or 5 arrive.
     */
    ChatInfoHandler messageHandler = new ChatInfoHandler(this);

    /**
     * Ids handed to member sync. syncMemberIds puts each new batch at the front, and
     * removePendingMember drops an id after that member is removed.
     */
    private List<String> pendingMemberIds = new ArrayList<>();

    /**
     * Only the first successful discussion load forces the info section back into view. Later
     * reloads from onResume keep the full member list open if the user expanded it.
     */
    private boolean firstLoad = true;
    /**
     * Wall-clock time of the last non-null discussion settings response from the server (an answer,
     * or the success of the only-owner-add switch), or -1 if there has been none. A local
     * only-owner-add lookup or a settings query that started before this time is ignored, so it
     * cannot overwrite newer server values.
     */
    long lastSettingTime = -1;

    /**
     * Closes this screen when an ACTION_FINISH broadcast, as sent by sendFinishBroadcast, names
     * this chat's identifier. Broadcasts for other chats are ignored.
     */
    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("ACTION_FINISH".equals(intent.getAction())) {
                String identifier = intent.getStringExtra("DATA_CHAT_IDENTIFIER");
                if (ChatInfoFragment.this.identifier.equals(identifier)) {
                    finish(false);
                }
            }

        }
    };

    /**
     * Redraws the member grid on refresh_chat_info with the data it already holds; nothing is
     * queried again.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            memberAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Reacts to SESSION_INVALID broadcasts whose id matches this chat, ignoring case. An empty id
     * never matches. A missing type arrives as -1 and is passed to
     * SessionInvalidHelper.getTipResId as is.
     */
    private BroadcastReceiver sessionInvalidReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (null != intent) {
                String id = intent.getStringExtra("SESSION_INVALID_ID");
                int type = intent.getIntExtra("SESSION_INVALID_TYPE", -1);
                if (!TextUtils.isEmpty(id)
                        && id.equalsIgnoreCase(ChatInfoFragment.this.identifier)) {

                    showErrorTip(SessionInvalidHelper.getTipResId(type));
                }


            }
        }
    };

    /**
     * Binds the view fields from fragment_chat_info. It must run before initListeners and
     * initData, which attach listeners and the adapter to these fields.
     */
    private void initViews(View view) {
        userListView = (NotScrollGridView) view.findViewById(R.id.chat_info_user_list);
        groupInfoView = view.findViewById(R.id.chat_info_group_info);
        groupNameView = (TextView) view.findViewById(R.id.chat_info_group_name);
        groupCountView = (TextView) view.findViewById(R.id.chat_info_group_count);
        createTimeView = (TextView) view.findViewById(R.id.chat_info_create_time);
        ownerNameView = (TextView) view.findViewById(R.id.chat_info_group_owner);
        detailInfoView = (TextView) view.findViewById(R.id.chat_info_detail_info);
        detailInfoTitleView = (TextView) view.findViewById(R.id.chat_info_detail_info_title);
        titleView = (TextView) view.findViewById(R.id.title_bar_common_title);
        otherInfoView = view.findViewById(R.id.chat_info_other);
        roamingMessagesView = view.findViewById(R.id.chat_info_detail_romaing_messages);
        noticeSwitch = (WorkplusSwitchCompat) view.findViewById(R.id.message_notice_switcher);
        exitGroupView = (TextView) view.findViewById(R.id.exit_group);
        setTopSwitch = (WorkplusSwitchCompat) view.findViewById(R.id.chat_info_detail_set_top_switcher);
        setTopLayout = (RelativeLayout) view.findViewById(R.id.rl_set_top);
        setTopDivider = view.findViewById(R.id.v_divider_set_top);
        ownerAvatarView = (ImageView) view.findViewById(R.id.chat_info_group_owner_avatar);
        ownerArrowView = (ImageView) view.findViewById(R.id.iv_group_owner_arrow);

        moreLayout = view.findViewById(R.id.chat_info_more_layout);
        appNameLayout = view.findViewById(R.id.chat_info_app_name_layout);
        appNameView = (TextView) view.findViewById(R.id.chat_info_app_name);

        groupQrcodeLayout = (RelativeLayout) view.findViewById(R.id.rl_group_qrcode);
        groupOwnerLayout = (RelativeLayout) view.findViewById(R.id.chat_info_group_owner_layout);
        groupNameLayout = (RelativeLayout) view.findViewById(R.id.chat_info_group_name_line);
        detailInfoLayout = (RelativeLayout) view.findViewById(R.id.chat_info_detail_info_line);

        watermarkSettingsLayout = view.findViewById(R.id.watermark_settings_group);
        watermarkSwitch = (WorkplusSwitchCompat) view.findViewById(R.id.group_watermark_switcher);
        groupFileLine = view.findViewById(R.id.chat_info_group_file_line);

        groupFileSettingLayout = view.findViewById(R.id.group_file_setting_layout);

        groupAvatarLayout = (RelativeLayout) view.findViewById(R.id.rl_group_avatar);
        groupAvatarView = (ImageView) view.findViewById(R.id.iv_group_avatar);

        ownerHandleArea = (LinearLayout) view.findViewById(R.id.ll_owner_handle_area);
        ownerOnlyAddLayout = (RelativeLayout) view.findViewById(R.id.rl_owner_only_add);
        canMemberHandleSwitch = (WorkplusSwitchCompat) view.findViewById(R.id.sb_can_member_handle);
        transferOwnerLayout = (RelativeLayout) view.findViewById(R.id.rl_transfer_owner);

        syncWeChatSwitch = (WorkplusSwitchCompat) view.findViewById(R.id.sync_wechat_switcher);
        syncWeChatItem = view.findViewById(R.id.rl_sync_wechat_item);
    }


    /**
     * Builds the dialog and the member adapter, then reads the chat target from the arguments. A
     * ChatSession under DATA_SESSION takes precedence; otherwise the type, identifier, domain and
     * org come from separate extras. Without any arguments only a toast is shown.
     */
    private void initData() {
        loadingDialog = new BlockingLoadingDialog(getActivity());
        // The adapter starts in Noting mode with no data. loadUserInfo or updateMemberList later
        // set the real mode and list.
        memberAdapter = new ChatMemberAdapter(getActivity(), ChatMemberMode.Noting, ChatInfoFragment.this.memberActions, loadingDialog);
        userListView.setAdapter(memberAdapter);
        if (getArguments() != null) {
            Serializable sessionSerializable = getArguments().getSerializable("DATA_SESSION");
            if (sessionSerializable == null) {
                sessionType = (SessionType) getArguments().getSerializable("CHAT_INFO_TYPE");
                identifier = getArguments().getString("DATA_CHAT_IDENTIFIER");
                mDomainId = getArguments().getString("DATA_CHAT_DOMAIN_ID");
                mOrgId = getArguments().getString("DATA_ORG_ID");
            } else {
                session = (ChatSession) sessionSerializable;
                sessionType = session.type;
                identifier = session.identifier;
                mDomainId = session.mDomainId;
                mOrgId = session.orgId;
            }

        } else {
            ToastUtils.showToast(getResources().getString(R.string.get_param_error));
        }

        // Registration happens only after identifier is known, because it is the key. onDestroy
        // removes the same handler under the same key.
        ChatReceiverManager.getInstance().addHandler(identifier, messageHandler);

    }




    /**
     * Only inflates, binds and sets up the layout; listeners and data wait for onViewCreated.
     * initListeners calls getView(), which is non-null only after this method has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_info, container, false);
        initViews(v);
        titleView.setText(getResources().getString(R.string.chat_info_title));
        // Installs the pre-draw listener that limits the intro text width; see
        // setupDetailLayoutListener.
        setupDetailLayoutListener();
        return v;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {


        // Order matters here. initListeners needs the bound views, and initData must create
        // memberAdapter before onResume calls loadByType, whose callbacks fill it.
        registerReceivers();

        initListeners();
        initData();
    }

    private void initListeners() {
        // The adapter is expanded first so that showMoreMembers asks hasMore about the expanded
        // state.
        moreLayout.setOnClickListener(v -> {
            memberAdapter.showAll();
            showMoreMembers();
        });
        groupOwnerLayout.setOnClickListener(v -> onGroupOwnerClick());
        // These switches do not flip when tapped. Each handler computes the opposite of the
        // current state and sets the switch itself, in most cases only after the server accepts
        // the change.
        setTopSwitch.setOnClickNotPerformToggle(() -> onSetTopClick());
        exitGroupView.setOnClickListener(v -> showExitConfirm());
        roamingMessagesView.setOnClickListener(v -> showRoamingConfirm());
        userListView.setOnItemClickListener((parent, view, position, id) -> onMemberItemClick(position));
        groupNameLayout.setOnClickListener(v -> {
            if (discussion != null) {
                startActivity(DiscussionModifyActivity.newIntent(getActivity(), discussion,
                        DiscussionModifyFragment.DiscussionModifyType.NAME_MODIFY));
            }
        });
        groupQrcodeLayout.setOnClickListener(v -> {
            if (discussion != null) {
                startActivity(DiscussionQrcodeActivity.newIntent(mActivity, discussion));
            }
        });
        detailInfoLayout.setOnClickListener(v -> {
            if (discussion != null) {
                startActivity(DiscussionModifyActivity.newIntent(getActivity(), discussion,
                        DiscussionModifyFragment.DiscussionModifyType.DETAIL_MODIFY));
            }
        });
        getView().findViewById(R.id.title_bar_common_back).setOnClickListener(v -> onBackPressed());
        noticeSwitch.setOnClickNotPerformToggle(() -> toggleNotice());
        syncWeChatSwitch.setOnClickNotPerformToggle(() -> toggleWeChatSync());
        groupFileLine.setOnClickListener(v -> openGroupFile());
        watermarkSwitch.setOnClickNotPerformToggle(() -> toggleWatermark());
        groupAvatarLayout.setOnClickListener(v -> changeAvatar());
        // Request code 2 marks an owner transfer in onActivityResult. The shared
        // SelectResultHolder is cleared first, so handleTransferResult reads only the member
        // picked in this selection.
        transferOwnerLayout.setOnClickListener(v -> {
            UserSelectActivity.SelectResultHolder.clear();
            startActivityForResult(DiscussionMemberSelectActivity.newIntent(getActivity(), discussion.mDiscussionId, 2), 2);
        });
        groupFileSettingLayout.setOnClickListener(v -> openDropboxSetting());
        canMemberHandleSwitch.setOnClickNotPerformToggle(() -> toggleOnlyOwnerAdd());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Discussion chats show a blocking loader until the first queryDiscussion callback
        // dismisses it, on success or failure.
        if (SessionType.Discussion.equals(sessionType) && loadingDialog != null) {
            loadingDialog.show(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setUserVisibleHint(true);

    }

    @Override
    public void onResume() {
        // Runs loadByType on each resume, so changes made in the child screens it opens (name,
        // intro, members, settings) show up. It is skipped while busy, because a member or owner
        // change is still pending.
        super.onResume();
        if (memberAdapter != null) {
            memberAdapter.resetMode();
        }
        if (!busy) {
            loadByType();
        }
        // The pinned state comes from the session manager rather than from the session argument,
        // so a pin set elsewhere is shown. Only a top value of 1 checks the switch; any other
        // value leaves it unchanged.
        ChatSession LightAppSession = ChatSessionManager.getInstance().getSession(identifier, null);
        if (LightAppSession != null) {
            if (LightAppSession.top == 1) {
                setTopSwitch.setChecked(true);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers and the handler are released in onDestroy rather than in onDestroyView. The
        // retained instance outlives its views, and the receivers must keep working after the
        // views are rebuilt.
        unregisterReceivers();
        ChatReceiverManager.getInstance().removeHandler(identifier, messageHandler);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }





    /**
     * Dispatches on sessionType. A type that is neither User, Discussion nor an app type loads
     * nothing and leaves the views as inflated.
     */
    private void loadByType() {
        if (sessionType.equals(SessionType.User)) {
            loadUserInfo();
        } else if (sessionType.equals(SessionType.Discussion)) {
            loadDiscussionInfo();
        } else if (sessionType.isApp()) {
            loadAppInfo();
        }
    }

    /**
     * Called by ChatInfoMemberActions after a member is removed. List.remove(Object) drops only
     * the first occurrence, so an id queued twice stays in the list once.
     */
    public void removePendingMember(ShowListItem pendingMember) {
        pendingMemberIds.remove(pendingMember.getId());
    }




    /**
     * Stores the new avatar on the loaded discussion, then sends the whole discussion to the
     * server through updateGroupInfo.
     */
    @Override
    protected void onAvatarChanged(String avatar) {
        discussion.mAvatar = avatar;
        updateGroupInfo();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from ChatInfoMemberActions.add and code 2 from the transfer-owner
        // row; any other code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        //add members or create discussion
        if (requestCode == 1) {
            handleSelectResult(resultCode, data);
        } else if (requestCode == 2) {
            //transfer owner
            handleTransferResult(resultCode);
        }
    }



    /**
     * For a discussion, the picked handles are first resolved to full users and then added. For a
     * one-to-one chat, the other user joins the picks and a new discussion is created. In both
     * cases the picked ids go to member sync at once, without waiting for the server call.
     */
    private void handleSelectResult(int resultCode, Intent data) {
        // A result can arrive after the fragment has detached; in that case nothing is done.
        if (getActivity() == null) {
            return;
        }
        if (Activity.RESULT_OK == resultCode) {
            List<ShowListItem> userSelectList = UserSelectActivity.SelectResultHolder.getSelectedList();
            List<UserHandleInfo> userList = UserHandleUtil.toHandleInfos(userSelectList);

            if (sessionType.equals(SessionType.Discussion)) {
                busy = true;
                loadingDialog.show(false);
                loadUsersForDiscussion(userList);
            } else if (sessionType.equals(SessionType.User)) {
                // The other party must be a member of the new group, so it is appended to the
                // picked users before createDiscussion.
                userSelectList.add(targetUser);
                loadingDialog.showWithMessage(getResources().getString(R.string.create_group_ing));
                createDiscussion(userSelectList);
            }

            syncMemberIds(UserHandleInfo.toUserIdList(userList));

        }

    }

    /**
     * Copies the picks before clearing the shared holder, and makes the first picked member the
     * new owner. busy and the loader stay on until transferOwner answers.
     */
    private void handleTransferResult(int resultCode) {
        if (getActivity() == null) {
            return;
        }
        if (Activity.RESULT_OK == resultCode) {
            List<ShowListItem> userHandleInfoList = new ArrayList<>();
            userHandleInfoList.addAll(UserSelectActivity.SelectResultHolder.getSelectedList());
            UserSelectActivity.SelectResultHolder.clear();
            busy = true;
            loadingDialog.show(false);
            // Assumes that an OK result carries at least one picked member; any further picks are
            // ignored.
            ShowListItem showListItem = userHandleInfoList.get(0);
            DiscussionManager.getInstance().transferOwner(getActivity(), discussion, showListItem, new RequestCallback() {

                @Override
                public void onSuccess() {
                    // On success, both the text fields and the rows tied to ownership (watermark,
                    // file setting, group avatar, owner area) are rebuilt from the discussion
                    // object. The rows hidden from non-owners then follow the new owner.
                    updateDiscussionInfo(discussion);
                    refreshDiscussionViews();
                    loadingDialog.dismiss();
                    showSuccessTip(R.string.group_owner_transfer_successfully);
                    busy = false;
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    loadingDialog.dismiss();
                    ErrorHandler.handleError(ErrorHandler.ErrorType.Group, errorCode, errorMsg);
                    busy = false;
                }
            });

        }

    }

    /**
     * Resolves the picked handles into full User objects, because addMembersToDiscussion and
     * Discussion.addMembers take users. busy remains set on success until addMembersToDiscussion's
     * callbacks clear it.
     */
    private void loadUsersForDiscussion(List<UserHandleInfo> userHandleInfos) {

        UserManager.getInstance().queryUsers(getActivity(), UserHandleInfo.toUserIdList(userHandleInfos), true, new UserApi.UserListCallback() {

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                busy = false;
                loadingDialog.dismiss();
                ErrorHandler.handleError(ErrorHandler.ErrorType.Group, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(Object... result) {
                // The first callback argument is cast to a user list without a check.
                List<User> list = (List<User>) result[0];
                addMembersToDiscussion(list);

            }
        });
    }

    /**
     * Creates a group from the picked users. On success it opens the new group's chat; this screen
     * stays open underneath. A null discussion only dismisses the loader.
     */
    private void createDiscussion(List<ShowListItem> userHandleInfoList) {

        DiscussionManager.getInstance().createDiscussion(getActivity(), userHandleInfoList, true, new DiscussionApi.DiscussionCallbackWithError() {

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                loadingDialog.dismiss();
                ErrorHandler.handleError(ErrorHandler.ErrorType.Group, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(Discussion discussion) {
                loadingDialog.dismiss();
                if (discussion != null) {
                    Intent intent = ChatDetailActivity.createIntent(getActivity(), discussion.mDiscussionId);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * The local discussion gains the new users only after the server accepts them. The info is
     * then redrawn and the avatar is taken from DiscussionCache.
     */
    public void addMembersToDiscussion(List<User> users) {
        DiscussionManager.getInstance().addMembers(getActivity(), discussion.mDiscussionId, User.toUserHandleInfoList(users), new DiscussionApi.DiscussionCallback() {

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                busy = false;
                loadingDialog.dismiss();
                ErrorHandler.handleError(ErrorHandler.ErrorType.Group, errorCode, errorMsg);
            }

            @Override
            public void success() {
                discussion.addMembers(discussion.mDiscussionId, users);
                updateDiscussionInfo(discussion);
                refreshAvatar();
                busy = false;
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * actions for group member/user
     */
    MemberActionListener memberActions = new ChatInfoMemberActions(this);

    /**
     * An app session hides every group-only and user-only row and shows only the app name and the
     * pin row, which updateTopState may hide. On failure, the name row stays hidden.
     */
    private void loadAppInfo() {

        syncWeChatItem.setVisibility(View.GONE);
        exitGroupView.setVisibility(View.GONE);
        groupInfoView.setVisibility(View.GONE);
        roamingMessagesView.setVisibility(View.GONE);
        userListView.setVisibility(View.GONE);
        titleView.setText(getResources().getString(R.string.chat_info_title_app));

        AppDataCache.getInstance().queryApp(mActivity, identifier, mOrgId, new AppDataCache.AppCallback() {
            @Override
            public void onSuccess(@NonNull App app) {
                appNameView.setText(app.mAppName);
                appNameLayout.setVisibility(View.VISIBLE);

                // Prefers the session passed in the arguments and otherwise looks it up by
                // identifier. If neither exists, the pin row keeps its layout visibility.
                if (session != null) {
                    updateTopState(session);
                } else {
                    ChatSession session_ = ChatSessionManager.getInstance().getSession(identifier, null);

                    if (session_ != null) {
                        updateTopState(session_);
                    }
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandler.handleBaseError(errorCode, errorMsg);
            }
        });

    }

    /**
     * Changes only visibility: a top value of 2 hides the pin row and its divider, and any other
     * value shows them. onResume sets the checked state separately.
     */
    private void updateTopState(ChatSession chatSession) {
        if (2 == chatSession.top) {
            setTopLayout.setVisibility(View.GONE);
            setTopDivider.setVisibility(View.GONE);
        } else {
            setTopLayout.setVisibility(View.VISIBLE);
            setTopDivider.setVisibility(View.VISIBLE);
        }
    }

    private void loadDiscussionInfo() {

        // After the user has expanded the full member list, reloads leave the info section hidden.
        if (groupInfoMode) {
            groupInfoView.setVisibility(View.VISIBLE);
        }

        DiscussionManager.getInstance().queryDiscussion(mActivity, identifier, true, new DiscussionApi.DiscussionCallback2() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A discussion the server no longer knows is deleted from the sessions and from
                // the local database before the tip appears. showGroupInfo then returns at once,
                // because discussion was never loaded.
                if (ErrorCodes.DISCUSSION_NOT_FOUND == errorCode) {
                    ChatSessionManager.getInstance().deleteSession(identifier, false);
                    DiscussionDbService.getInstance().removeDiscussion(identifier);
                    showErrorTip(R.string.discussion_not_found);
                    showGroupInfo();
                } else {
                    ErrorHandler.handleError(ErrorHandler.ErrorType.Group, errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(@NonNull Discussion discussion_) {
                discussion = discussion_;
                // The group file row shows when either dropbox flag is on. External groups also
                // need the group-file switch from AppConfig, checked just below.
                groupFileLine.setVisibility(!AtworkConfig.DROPBOX_ENABLED && !AtworkConfig.DISCUSSION_DROPBOX_ENABLED ? View.GONE : View.VISIBLE);
                if(!discussion.isInternalDiscussion()&&!AppConfig.getInstance().isGroupFileEnabled()){
                    groupFileLine.setVisibility(View.GONE);
                }

                if (discussion_.isInternalDiscussion()) {
                    exitGroupView.setVisibility(View.GONE);
                }

                refreshDiscussionViews();
                // The server settings are requested after the local rows are set up. Their answer
                // can therefore overwrite the locally read only-owner-add and watermark states.
                loadDiscussionSettings(discussion_);

                handleDiscussionLoaded(discussion_);
            }

            // firstLoad ensures the info section is forced back only once. Each load also syncs
            // the members and dismisses the blocking loader.
            public void handleDiscussionLoaded(@NonNull Discussion discussion) {
                updateDiscussionInfo(discussion);
                if (firstLoad) {
                    showGroupInfo();
                }
                syncMembers();
                loadingDialog.dismiss();
                firstLoad = false;
            }



        });
    }

    /**
     * Applies a one-to-one chat's server settings. WeChat sync is shown and cached in
     * UserPreferences under the user id, and the notice switch is set. ChatReceiverManager is told
     * the notice state with this handler. A null result changes nothing.
     */
    private void loadUserSettings(@NonNull User user) {
        UserManager.getInstance().queryUserSettings(mActivity, user.mUserId, user.mDomainId,
                result -> {
                    if (result != null) {
                        UserSettingsResponse settings = (UserSettingsResponse) result;
                        syncWeChatSwitch.setChecked(settings.weChatSyncEnable);
                        UserPreferences.getInstance().setWeChatSync(mActivity, user.mUserId, settings.weChatSyncEnable);
                        noticeSwitch.setChecked(settings.notifyEnable);
                        if (settings.notifyEnable) {
                            ChatReceiverManager.getInstance().onNoticeOpened(identifier, messageHandler);
                        } else {
                            ChatReceiverManager.getInstance().onNoticeClosed(identifier, messageHandler);
                        }
                    }
                });
    }

    /**
     * requestTime is taken before the request. The answer is dropped if another settings answer,
     * or a successful only-owner-add toggle, has moved lastSettingTime past it. Example: a query
     * sent at 900 answers after a toggle succeeded at 1000; 900 > 1000 fails, so the switch stays
     * as toggled.
     */
    private void loadDiscussionSettings(@NonNull Discussion discussion) {
        long requestTime = System.currentTimeMillis();
        DiscussionManager.getInstance().queryDiscussionSettings(mActivity, discussion.mDiscussionId,
                result -> {
                    // ignore answers older than the last settings response, as the local lookup does
                    if (result != null && requestTime > lastSettingTime) {
                        // The cutoff moves before the isAdded check, so even an answer for a
                        // detached fragment makes older lookups be ignored.
                        lastSettingTime = System.currentTimeMillis();
                        // Views are touched only while the fragment is attached, because the
                        // answer can arrive after the screen has closed.
                        if (isAdded()) {
                            DiscussionSettingsRequest settings = (DiscussionSettingsRequest) result;
                            syncWeChatSwitch.setChecked(settings.weChatSyncEnable);
                            // Inside the lambda, this is the fragment, so the preference key is
                            // the loaded discussion's id. That is the same id as the parameter's
                            // when the call comes from loadDiscussionInfo.
                            UserPreferences.getInstance().setWeChatSync(mActivity, this.discussion.mDiscussionId, settings.weChatSyncEnable);
                            // Without the watermark row (not the owner, or another profile), the
                            // server's watermark value is neither shown nor saved locally.
                            if (canShowWatermark()) {
                                saveWatermark(settings.mWatermarkEnable);
                            } else {
                                watermarkSettingsLayout.setVisibility(View.GONE);
                            }
                            if (settings.notifySetting.notifyEnable) {
                                ChatReceiverManager.getInstance().onNoticeOpened(identifier, messageHandler);
                            } else {
                                ChatReceiverManager.getInstance().onNoticeClosed(identifier, messageHandler);
                            }
                            // The server value replaces the local only-owner-add setting. The
                            // member mode and the QR row are recomputed from it directly, without
                            // another local lookup.
                            setOnlyOwnerAdd(discussion, settings.onlyOwnerAdd);
                            updateMemberMode(settings.onlyOwnerAdd);
                            updateQrcodeVisibility(settings.onlyOwnerAdd);
                        }
                    }
                });
    }

    /**
     * Recomputes every row that depends on ownership. It runs after a load, after an owner
     * transfer and after becomeOwner, so these rows follow the current user gaining or losing
     * ownership.
     */
    private void refreshDiscussionViews() {

        refreshWatermark();
        refreshFileSetting();
        refreshGroupAvatar();
        refreshOwnerArea();
    }

    final boolean canShowWatermark() {
        // Requires both the customer profile and ownership by the current user; discussion must
        // already be loaded.
        return "customer".equalsIgnoreCase(AppConfig.getInstance().getProfile()) && discussion.isOwner(AtworkApplication.baseContext);
    }

    /**
     * The switch shows the state in WatermarkCache, which saveWatermark keeps in step with the
     * database.
     */
    private void refreshWatermark() {
        if (canShowWatermark()) {
            watermarkSettingsLayout.setVisibility(View.VISIBLE);

            Watermark watermark = new Watermark(discussion.mDiscussionId, Watermark.Type.DISCUSSION);
            boolean watermarkOpened = WatermarkCache.getInstance().hasWatermark(watermark);
            watermarkSwitch.setChecked(watermarkOpened);
        } else {
            watermarkSettingsLayout.setVisibility(View.GONE);
        }
    }

    private void refreshFileSetting() {
        // The file read-only setting row exists only for the owner.
        groupFileSettingLayout.setVisibility(discussion.isOwner(AtworkApplication.baseContext) ? View.VISIBLE : View.GONE);
    }

    /**
     * Owners get the owner area, the transfer row and the only-owner-add row; internal groups hide
     * the only-owner-add row. The switch is then filled from the local setting. Non-owners have
     * all three hidden. The WeChat row is recomputed in both cases.
     */
    private void refreshOwnerArea() {

        if (discussion.isOwner(AtworkApplication.baseContext)) {
            ownerHandleArea.setVisibility(View.VISIBLE);
            ViewUtils.setVisible(ownerOnlyAddLayout, !discussion.isInternalDiscussion());
            transferOwnerLayout.setVisibility(View.VISIBLE);

            loadOnlyOwnerAddSetting();
        } else {
            ownerHandleArea.setVisibility(View.GONE);
            ownerOnlyAddLayout.setVisibility(View.GONE);
            transferOwnerLayout.setVisibility(View.GONE);
        }

        refreshWeChatItem();
    }

    /**
     * In a one-to-one chat, the WeChat sync flag in AppConfig alone decides whether the owner row
     * and the owner area are visible. The switch starts from the cached preference, and
     * loadUserSettings later replaces it with the server value.
     */
    private void refreshUserWeChat() {
        if(AppConfig.getInstance().isWeChatSyncEnabled()){
            groupOwnerLayout.setVisibility(View.VISIBLE);
            ownerHandleArea.setVisibility(View.VISIBLE);
            syncWeChatSwitch.setChecked(UserPreferences.getInstance().isWeChatSync(mActivity, identifier));
        }else{
            groupOwnerLayout.setVisibility(View.GONE);
            ownerHandleArea.setVisibility(View.GONE);
        }
    }

    private void refreshWeChatItem() {
        // In a group, only the owner sees the WeChat sync row, and only when sync is enabled in
        // AppConfig. The switch starts from the cached preference under this chat's identifier.
        if (AppConfig.getInstance().isWeChatSyncEnabled() && discussion.isOwner(AtworkApplication.baseContext)) {
            syncWeChatItem.setVisibility(View.VISIBLE);
            syncWeChatSwitch.setChecked(UserPreferences.getInstance().isWeChatSync(mActivity, identifier));
        } else {
            syncWeChatItem.setVisibility(View.GONE);
        }
    }

    private void refreshGroupAvatar() {
        // Only the owner sees and can change the group avatar row.
        if (discussion.isOwner(AtworkApplication.baseContext)) {
            groupAvatarLayout.setVisibility(View.VISIBLE);
            AvatarLoader.loadDiscussionAvatar(groupAvatarView, discussion.mDiscussionId, true, true);
        } else {
            groupAvatarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the locally stored only-owner-add value into the switch. A null setting leaves the
     * switch as it is, and a server answer that arrived after requestTime takes precedence.
     */
    private void loadOnlyOwnerAddSetting() {
        long requestTime = System.currentTimeMillis();
        fetchOnlyOwnerAddSetting(
                setting -> {
                    // ignore results older than the last settings response
                    if (requestTime > lastSettingTime && setting != null) {
                        canMemberHandleSwitch.setChecked(setting.isOpen());
                    }
                });
    }

    /**
     * 更新水印开关并保存
     * @param saveWithLocal
     */
    final void saveWatermark(boolean saveWithLocal) {
        // Applies a watermark state to the switch, then to the in-memory cache, then to the
        // database. On inserts this discussion's watermark record; off deletes it. It receives
        // server values and the result of a successful toggle.
        watermarkSwitch.setChecked(saveWithLocal);

        Watermark watermark = new Watermark();
        watermark.mSourceId = discussion.mDiscussionId;
        watermark.mType = Watermark.Type.DISCUSSION;
        WatermarkDbService service = WatermarkDbService.getInstance();

        WatermarkCache.getInstance().setWatermark(watermark, saveWithLocal);

        if (saveWithLocal) {
            service.insertWatermark(watermark);
        } else {
            service.deleteWatermark(watermark);
        }
    }

    /**
     * 成员是否可以添加群成员的切换开关
     * @param onlyOwnerAdd
     */
    private void setOnlyOwnerAdd(@NonNull Discussion discussion, boolean onlyOwnerAdd) {

        // Stores the value as 1 or 0 in the discussion-scoped ONLY_OWNER_ADD setting that
        // fetchOnlyOwnerAddSetting reads back. Readers treat setting.isOpen() as on.
        canMemberHandleSwitch.setChecked(onlyOwnerAdd);

        ConfigSetting config = new ConfigSetting(discussion.mDiscussionId, SettingScope.DISCUSSION, SettingKey.ONLY_OWNER_ADD);
        if(onlyOwnerAdd){
            config.mValue=1;
        }else{
            config.mValue=0;
        }
        SettingManager.saveSetting(config);
    }

    /**
     * Reads the setting locally and answers asynchronously. Each caller captures requestTime
     * before the call and compares it with lastSettingTime in its callback.
     */
    private void fetchOnlyOwnerAddSetting(AsyncCallback<ConfigSetting> callback) {
        SettingManager.loadSetting(discussion.mDiscussionId, SettingScope.DISCUSSION,
                SettingKey.ONLY_OWNER_ADD,
                callback);
    }


    /**
     * A one-to-one chat hides the group rows and uses OnlyCanAdd. The grid then shows the other
     * user after an add cell, which starts group creation from this chat.
     */
    private void loadUserInfo() {

        exitGroupView.setVisibility(View.GONE);
        groupInfoView.setVisibility(View.GONE);

        memberMode = ChatMemberMode.OnlyCanAdd;

        UserManager.getInstance().queryUser(getActivity(), identifier, mDomainId, new UserApi.UserInfoCallback() {

            @Override
            public void onSuccess(@NonNull User user) {

                targetUser = user;

                refreshUserWeChat();


                List<ShowListItem> userList = new ArrayList<>();
                userList.add(targetUser);
                // The list holds only the other user; the add cell comes first, matching position
                // 0 in onMemberItemClick.
                memberAdapter.setData(ChatMemberMode.OnlyCanAdd, userList);
                loadUserSettings(user);
                // Only the other user's id is synced here; the list is not touched.
                if (AppConfig.getInstance().isMemberSyncEnabled()) {
                    List<String> memberIds = new ArrayList<>();
                    memberIds.add(targetUser.mUserId);
                    syncMemberIds(memberIds);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandler.handleBaseError(errorCode, errorMsg);
            }
        });
    }

    /**
     * update discussion info
     * @param discussion
     */
    void updateDiscussionInfo(Discussion discussion) {
        // Runs only while attached, because callbacks can land after the screen has closed. The
        // intro is read from the field rather than the parameter; every caller passes the field
        // itself.
        if (isAdded()) {
            groupNameView.setText(discussion.mName);
            // The member count comes from mMemberContactList, the same list the title and the grid
            // use.
            groupCountView.setText(getResources().getString(R.string.person, discussion.mMemberContactList.size() + ""));

            // The creation time is set only when creator info exists; otherwise the view keeps its
            // previous text.
            if (discussion.mCreator != null) {
                createTimeView.setText(TimeUtil.formatMillis(discussion.mCreator.mTime, TimeUtil.getTimeFormat(AtworkApplication.baseContext)));
            }

            updateTitle(discussion);
            updateOwnerInfo(discussion);
            detailInfoView.setText(this.discussion.mIntro);

            // The line count is known only after layout, so the check is posted. A multi-line
            // intro is aligned left; a single line keeps the layout's gravity.
            detailInfoView.post(() -> {
                if (detailInfoView.getLineCount() > 1) {
                    detailInfoView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
            });

            // null makes the QR row look up the local only-owner-add value for members who are not
            // the owner.
            updateQrcodeVisibility(null);

            updateMemberList(discussion);
        }


    }

    /**
     * Both title strings take the member count. Example: with 12 members in group info mode, the
     * group info title is formatted with "12".
     */
    private void updateTitle(Discussion discussion) {
        int groupInfoTitleId = groupInfoMode ? R.string.chat_info_title_group_info : R.string.chat_info_title_group_members;
        titleView.setText(getResources().getString(groupInfoTitleId, discussion.mMemberContactList.size() + ""));
    }

    /**
     * With an owner, the owner's avatar and name are shown, and internal groups add the org id to
     * the name request. Without an owner, an org admin of an internal group sees an arrow, which
     * leads to becomeOwner through onGroupOwnerClick. Anyone else sees an empty avatar and name.
     */
    private void updateOwnerInfo(Discussion discussion) {

        if (this.discussion.mOwner != null) {
            showOwnerAvatar();

            ChatAvatarRequest request = ChatAvatarRequest.newRequest().setTextView(ownerNameView).setUserId(this.discussion.mOwner.mUserId).setDomainId(this.discussion.mOwner.mDomainId);

            if (this.discussion.isInternalDiscussion()) {
                request.setOrgId(this.discussion.mOrgId);
            }


            AsyncUtil.showName(request);

            AvatarLoader.setAvatar(ownerAvatarView, this.discussion.mOwner.mUserId, this.discussion.mOwner.mDomainId, false, true);

        } else {
            if (isInternalOrgAdmin(discussion)) {
                showOwnerArrow();
            } else {
                showOwnerAvatar();
                ownerAvatarView.setImageDrawable(null);
                ownerNameView.setText("");
            }
        }
    }

    private void showOwnerArrow() {
        ownerArrowView.setVisibility(View.VISIBLE);
        ownerAvatarView.setVisibility(View.GONE);
        ownerNameView.setVisibility(View.GONE);
    }

    private void showOwnerAvatar() {
        ownerArrowView.setVisibility(View.GONE);
        ownerAvatarView.setVisibility(View.VISIBLE);
        ownerNameView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示群二维码
     * @param onlyOwnerResult
     */
    final void updateQrcodeVisibility(@Nullable Boolean onlyOwnerResult) {
        // Internal groups never show the QR row, and owners always see it. For other members, it
        // shows only when only-owner-add is off. A passed value is used directly; null starts a
        // local lookup, in which a missing setting hides the row and a result older than
        // lastSettingTime is ignored.
        if (discussion.isInternalDiscussion()) {
            groupQrcodeLayout.setVisibility(View.GONE);
        } else if (discussion.isOwner(AtworkApplication.baseContext)) {
            groupQrcodeLayout.setVisibility(View.VISIBLE);
        } else {
            if (onlyOwnerResult != null) {
                setQrcodeVisible(!onlyOwnerResult);
            } else {
                long requestTime = System.currentTimeMillis();
                fetchOnlyOwnerAddSetting(setting -> {
                    if (requestTime > lastSettingTime) {
                        setQrcodeVisible(setting != null && !setting.isOpen());
                    }
                });
            }
        }
    }

    final void setQrcodeVisible(boolean visible) {
        if (visible) {
            groupQrcodeLayout.setVisibility(View.VISIBLE);
        } else {
            groupQrcodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新群成员列表
     * @param discussion
     */
    private void updateMemberList(Discussion discussion) {
        // 是否是内部群 是否是群主 显示管理群成员的ui
        if (this.discussion.isInternalDiscussion()) {
            // Internal groups get a grid without action cells, whoever the viewer is.
            memberMode = ChatMemberMode.Noting;
            memberAdapter.setData(memberMode, this.discussion.mMemberContactList);

            updateMoreLayout(discussion);
        } else {
            if (discussion.isOwner(AtworkApplication.baseContext)) {

                // The owner gets both the add and the remove cell.
                memberMode = ChatMemberMode.CanAddAndRemove;
                memberAdapter.setData(memberMode, this.discussion.mMemberContactList);

                updateMoreLayout(discussion);
            } else {
                // For other members, the local only-owner-add setting decides: on means no action
                // cells, off or missing means an add cell. A result older than lastSettingTime
                // keeps the previous memberMode, but the grid is still filled with the current
                // list.
                long requestTime = System.currentTimeMillis();
                fetchOnlyOwnerAddSetting(setting -> {
                    if (requestTime > lastSettingTime) {
                        if (setting != null && setting.isOpen()) {
                            memberMode = ChatMemberMode.Noting;
                        } else {
                            memberMode = ChatMemberMode.OnlyCanAdd;
                        }
                    }
                    memberAdapter.setData(memberMode, this.discussion.mMemberContactList);
                    updateMoreLayout(discussion);
                });
            }
        }
    }


    /**
     * 更新群添加的状态
     * @param onlyOwnerResult
     */
    final void updateMemberMode(boolean onlyOwnerResult) {
        // Follows the same rules as updateMemberList but uses a known only-owner-add value.
        // setMode changes only the mode and keeps the adapter's list.
        if (discussion.isInternalDiscussion()) {
            memberMode = ChatMemberMode.Noting;
        } else {
            if (discussion.isOwner(AtworkApplication.baseContext)) {
                memberMode = ChatMemberMode.CanAddAndRemove;
            } else {
                if (onlyOwnerResult) {
                    memberMode = ChatMemberMode.Noting;
                } else {
                    memberMode = ChatMemberMode.OnlyCanAdd;
                }
            }
        }

        memberAdapter.setMode(memberMode);

        updateMoreLayout(discussion);
    }



    final void refreshAvatar() {
        // Copies the avatar from DiscussionCache after the members change. With no cached entry,
        // the old avatar stays.
        Discussion cached = DiscussionCache.getInstance().getDiscussion(discussion.mDiscussionId);
        if (cached != null) {
            discussion.mAvatar = cached.getAvatar();
        }
    }

    /**
     * Fetching roaming history starts only after the user confirms.
     */
    final void showRoamingConfirm() {
        new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE).setContent(R.string.confirm_romaing_history)
                .setOnConfirmListener(dialog -> startRoaming()).show();
    }

    /**
     * Takes the domain and receiver from the other user or from the discussion; any type other
     * than User counts as a discussion. It then fetches the last seven days of messages with a
     * blocking message shown.
     */
    private void startRoaming() {
        String domainId;
        String receiverId;
        MessageSource source;
        if (sessionType.equals(SessionType.User)) {
            domainId = targetUser.mDomainId;
            receiverId = targetUser.mUserId;
            source = MessageSource.User;
        } else {
            domainId = discussion.mDomainId;
            receiverId = discussion.mDiscussionId;
            source = MessageSource.Discussion;
        }
        loadingDialog.showWithMessage(getResources().getString(R.string.romaing_messages));
        fetchRoamingMessages(domainId, source, receiverId, TimeUtil.getTimeBeforeDays(7), -1L);
    }

    /**
     * Fetches roaming messages page by page. Each page is processed, stored in the session and
     * broadcast to the chat view. A short page ends the loop; otherwise the next request starts at
     * the last message's deliveryTime. Example with a limit of 20: pages of 20, 20 and 5 take
     * three requests, and the toast follows the third.
     */
    private void fetchRoamingMessages(String domainId, MessageSource source, String receiverId, long deliveryTime, long replyTime) {
        // The receiver id is copied into a final local so the anonymous callback can use it for
        // the session update and for the next page.
        final String targetId = receiverId;

        RequestSender.queryRoamingMessages(mActivity, domainId, source, receiverId, deliveryTime, replyTime, AtworkConfig.ROAMING_MESSAGE_ORDER, null, "first_in", AtworkConfig.ROAMING_MESSAGE_LIMIT
                , new RequestSender.RoamingMessageCallback() {

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        if (isAdded()) {
                            ToastUtils.showToast(getResources().getString(R.string.romaing_messages_network_fail));
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onMessagesLoaded(List<PostMessage> result, int count) {

                        // Messages go through roaming, burn-mode and file-size processing before
                        // they are stored or broadcast.
                        RoamingMessageHelper.process(result);
                        BurnModeUtil.handleBurnMessages(result);
                        for (PostMessage postMessage : result) {
                            FileSizeFormatter.process(mActivity, postMessage, false);
                        }

                        ChatSessionManager.getInstance().addRoamingMessages(targetId, source, result);

                        Intent intent_ = new Intent("ROMAING_MESSAGE_RECEIVED");
                        intent_.putExtra(ChatDetailFragment.EXTRA_NEW_MESSAGE, (Serializable) result);
                        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).sendBroadcast(intent_);

                        // fewer than a full page means all messages have been fetched
                        if (count < AtworkConfig.ROAMING_MESSAGE_LIMIT) {
                            LogUtils.d(TAG, "拉取7天漫游消息完毕");
                            // getResources throws once the fragment is detached, so the toast and
                            // the dismiss are wrapped in the try.
                            try {
                                ToastUtils.showToast(getResources().getString(R.string.romaing_messages_success));
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The next page starts at the delivery time of the last message on
                            // this page; a null last element stops paging.
                            PostMessage lastChatMessage = result.get(result.size() - 1);
                            if (lastChatMessage != null) {
                                fetchRoamingMessages(domainId, source, targetId, lastChatMessage.deliveryTime, -1);
                            }

                        }

                    }

                });
    }

    final void showMoreMembers() {
        // Hides the info and other sections so that only the grid remains. The title switches to
        // the members string, and the more row hides once the expanded adapter has nothing left.
        groupInfoView.setVisibility(View.GONE);
        otherInfoView.setVisibility(View.GONE);

        if (!memberAdapter.hasMore()) {
            moreLayout.setVisibility(View.GONE);
            showMoreEnabled = false;
        }
        groupInfoMode = false;
        updateTitle(discussion);
    }

    private void showGroupInfo() {

        // Does nothing while detached or before any discussion has loaded, which is what happens
        // after a discussion-not-found failure.
        if (!isAdded() || discussion == null) {
            return;
        }

        // Restores the info and other sections, limits the grid again and recomputes the more row
        // and the title.
        groupInfoView.setVisibility(View.VISIBLE);
        otherInfoView.setVisibility(View.VISIBLE);

        showMoreEnabled = true;
        groupInfoMode = true;
        memberAdapter.showLimited();
        updateMoreLayout(discussion);
        updateTitle(discussion);
    }

    final void updateMoreLayout(Discussion discussion) {
        // The more row shows once the member count reaches a threshold for the mode: 7 for
        // CanAddAndRemove, 8 for OnlyCanAdd and 9 otherwise. The threshold drops by one for each
        // action cell the mode puts before the members. Example: 8 members show the row under
        // OnlyCanAdd but not under Noting.
        if (showMoreEnabled) {
            if (ChatMemberMode.CanAddAndRemove.equals(memberMode)) {
                if (7 <= discussion.mMemberContactList.size()) {
                    moreLayout.setVisibility(View.VISIBLE);
                    return;
                }
            } else if (ChatMemberMode.OnlyCanAdd.equals(memberMode)) {
                if (8 <= discussion.mMemberContactList.size()) {
                    moreLayout.setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                if (9 <= discussion.mMemberContactList.size()) {
                    moreLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        moreLayout.setVisibility(View.GONE);
    }

    private void syncMembers() {
        // Only when member sync is enabled; the ids come from mMemberList rather than from the
        // contact list that the grid shows.
        if (AppConfig.getInstance().isMemberSyncEnabled()) {
            List<String> memberIds = new ArrayList<>();
            for (DiscussionMember discussionMember : discussion.mMemberList) {
                memberIds.add(discussionMember.mUserId);
            }
            syncMemberIds(memberIds);
        }
    }

    private void syncMemberIds(List<String> memberIds) {
        // Queues the ids at the front of pendingMemberIds and asks MemberSyncManager to sync them.
        // The answer only redraws the grid, and its result is not read.
        pendingMemberIds.addAll(0, memberIds);
        MemberSyncManager.getInstance().sync(mActivity, memberIds, result -> {
            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();
            }
        });
    }

    private void onGroupOwnerClick() {
        // With an owner, that user's profile opens. Without one, only an org admin of an internal
        // group gets the become-owner prompt; anyone else gets no response.
        if (discussion != null) {
            if (discussion.mOwner != null) {
                UserManager.getInstance().queryUser(getActivity(), discussion.mOwner.mUserId, discussion.mOwner.mDomainId, new UserApi.UserInfoCallback() {

                    @Override
                    public void onSuccess(@NonNull User user) {
                        if (getActivity() != null) {
                            startActivity(PersonalInfoActivity.newIntent(getActivity(), user));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        ErrorHandler.handleBaseError(errorCode, errorMsg);
                    }
                });
            } else if (isInternalOrgAdmin(discussion)) {
                showEmptyOwnerTip();
            }
        }
    }

    /**
     * Light apps keep a saved session that saveLightAppSession builds or updates. Any other chat
     * toggles the pin on its existing session.
     */
    private void onSetTopClick() {
        String identifier = this.identifier;
        if (sessionType.equals(SessionType.LightApp)) {
            saveLightAppSession();
        } else {
            toggleTop(identifier);
        }
    }

    private void showExitConfirm() {
        // The exit request is sent only after the user confirms.
        new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE)
                .setContent(R.string.exit_group_alert_tip)
                .setOnConfirmListener(dialog -> exitDiscussion())
                .show();
    }

    private void onMemberItemClick(int position) {
        // In CanAddAndRemove, positions 0 and 1 are the add and remove cells; in OnlyCanAdd,
        // position 0 is the add cell. Any other position opens that member's profile, except in
        // remove mode, where this method does nothing.
        if (ChatMemberMode.CanAddAndRemove.equals(memberMode)) {
            if (position == 0) {
                memberActions.add();
                return;
            }
            if (position == 1) {
                memberActions.remove();
                return;
            }
        } else if (ChatMemberMode.OnlyCanAdd.equals(memberMode) && position == 0) {
            memberActions.add();
            return;
        }
        if (!memberAdapter.isRemoveMode()) {
            ShowListItem item = (ShowListItem) memberAdapter.getItem(position);
            UserManager.getInstance().queryUser(mActivity, item.getId(), item.getDomainId(), new UserApi.UserInfoCallback() {

                @Override
                public void onSuccess(@NonNull User user) {
                    if (getActivity() != null) {
                        openActivity(PersonalInfoActivity.newIntent(getActivity().getApplicationContext(), user), false);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ErrorHandler.handleBaseError(errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Sends the flipped notice state for this chat. The switch and ChatReceiverManager change only
     * on success. Notice goes in the second settings slot and null in the WeChat slot, the reverse
     * of toggleWeChatSync.
     */
    private void toggleNotice() {
        ChatReceiverManager receiverManager = ChatReceiverManager.getInstance();
        boolean notify = !noticeSwitch.isChecked();
        UserManager.getInstance().updateUserSettings(mActivity, identifier, mDomainId, null, notify, new UserCallbacks.SettingCallback() {

            @Override
            public void onSuccess() {
                noticeSwitch.setChecked(notify);
                if (notify) {
                    receiverManager.onNoticeOpened(identifier, messageHandler);
                } else {
                    receiverManager.onNoticeClosed(identifier, messageHandler);
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                if (isAdded()) {
                    ErrorHandler.handleBaseError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * A user chat updates user settings. A discussion sends a full settings request that copies
     * the watermark and only-owner-add switches, so those values are resent unchanged. On success
     * the switch and the cached preference update; on failure the toast says whether opening or
     * closing failed.
     */
    private void toggleWeChatSync() {
        boolean sync = !syncWeChatSwitch.isChecked();
        if (sessionType.equals(SessionType.User)) {
            UserManager.getInstance().updateUserSettings(mActivity, identifier, mDomainId, sync, null, new UserCallbacks.SettingCallback() {

                @Override
                public void onSuccess() {
                    syncWeChatSwitch.setChecked(sync);
                    UserPreferences.getInstance().setWeChatSync(mActivity, identifier, sync);
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    if (isAdded()) {
                        showSyncFailToast(sync);
                    }
                }
            });
        } else if (sessionType.equals(SessionType.Discussion)) {
            DiscussionSettingsRequest request = new DiscussionSettingsRequest();
            request.weChatSyncEnable = sync;
            request.mWatermarkEnable = watermarkSwitch.isChecked();
            request.onlyOwnerAdd = canMemberHandleSwitch.isChecked();
            DiscussionManager.getInstance().updateSettings(mActivity, identifier, request, new UserCallbacks.SettingCallback() {

                @Override
                public void onSuccess() {
                    syncWeChatSwitch.setChecked(sync);
                    UserPreferences.getInstance().setWeChatSync(mActivity, identifier, sync);
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    if (isAdded()) {
                        showSyncFailToast(sync);
                    }
                }
            });
        }
    }

    /**
     * Opens the discussion's file space, passing true as the cache flag when DropboxStore has no
     * cached entry for this discussion.
     */
    private void openGroupFile() {
        if (discussion != null) {
            String cache = DropboxStore.getInstance().getCache(mActivity, discussion.mDiscussionId);
            startActivity(OrgDropboxActivity.newIntent(mActivity, Dropbox.SourceType.Discussion, discussion.mDiscussionId, discussion.mDomainId,
                    getString(R.string.group_file), discussion.mName, null, false, null, TextUtils.isEmpty(cache), false));
        }
    }

    /**
     * Acts only in discussions. The request copies the WeChat and only-owner-add switches. On
     * success, saveWatermark updates the switch, the cache and the database together.
     */
    private void toggleWatermark() {
        boolean watermarkOn = !watermarkSwitch.isChecked();
        if (sessionType.equals(SessionType.Discussion)) {
            DiscussionSettingsRequest request = new DiscussionSettingsRequest();
            request.weChatSyncEnable = syncWeChatSwitch.isChecked();
            request.mWatermarkEnable = watermarkOn;
            request.onlyOwnerAdd = canMemberHandleSwitch.isChecked();
            DiscussionManager.getInstance().updateSettings(mActivity, identifier, request, new UserCallbacks.SettingCallback() {

                @Override
                public void onSuccess() {
                    ToastUtils.showToast(getString(R.string.setting_success));
                    saveWatermark(watermarkOn);
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    if (isAdded()) {
                        ErrorHandler.handleBaseError(errorCode, errorMsg);
                    }
                }
            });
        }
    }

    private void openDropboxSetting() {
        // Passes the stored read-only state for this discussion to the setting screen.
        ReadOnlyConfig config = DropboxReadOnlyManager.getInstance().getReadOnlyConfig(mActivity, discussion.mDiscussionId);
        startActivity(DropboxRWSettingActivity.newIntent(getActivity(), discussion.getId(), discussion.getDomainId(),
                Dropbox.DropboxOwnerType.Discussion, config.mReadOnly));
    }

    /**
     * On success, lastSettingTime is set, so pending local lookups and older server answers cannot
     * switch the value back. Only the switch and the local setting change here; the member mode
     * and the QR row follow the next loadDiscussionSettings.
     */
    private void toggleOnlyOwnerAdd() {
        boolean onlyOwnerAdd = !canMemberHandleSwitch.isChecked();
        DiscussionSettingsRequest request = new DiscussionSettingsRequest();
        request.weChatSyncEnable = syncWeChatSwitch.isChecked();
        request.mWatermarkEnable = watermarkSwitch.isChecked();
        request.onlyOwnerAdd = onlyOwnerAdd;
        DiscussionManager.getInstance().updateSettings(mActivity, identifier, request, new UserCallbacks.SettingCallback() {

            @Override
            public void onSuccess() {
                lastSettingTime = System.currentTimeMillis();
                setOnlyOwnerAdd(discussion, onlyOwnerAdd);
                ToastUtils.showToast(getString(R.string.setting_success));
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                if (isAdded()) {
                    ErrorHandler.handleBaseError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * The new value is the opposite of the switch: checked unpins with 0, unchecked pins with 1.
     * Without a session object the change goes by id; with one it is also announced through
     * ChatTopHelper. The switch flips at once.
     */
    final void toggleTop(String identifier) {
        if (setTopSwitch.isChecked()) {
            if (session == null) {
                ChatSessionManager.getInstance().setTopById(identifier, 0);
            } else {
                ChatSessionManager.getInstance().setTop(session, 0);
                ChatTopHelper.notifyTopChanged(getActivity(), session);
            }
        } else {
            if (session == null) {
                ChatSessionManager.getInstance().setTopById(identifier, 1);
            } else {
                ChatSessionManager.getInstance().setTop(session, 1);
                ChatTopHelper.notifyTopChanged(getActivity(), session);
            }
        }
        setTopSwitch.toggle();
    }

    /**
     * Domain of the chat target, taken from the arguments or the session; used for user queries
     * and user settings.
     */
    String mDomainId;
    private String mOrgId;
    /**
     * 保存/更新应用会话功能
     */
    final void saveLightAppSession() {

        // Looks up the app, then builds or updates its LightApp session: name, current time, a URL
        // entry from the MOBILE key of a LightApp's URL map, and top set opposite to the switch. A
        // new session joins the in-memory list unless sessionMap already holds the id; it is then
        // saved and the list refreshed.
        AppDataCache.getInstance().queryApp(mActivity, identifier, mOrgId, new AppDataCache.AppCallback() {

            @Override
            public void onSuccess(@NonNull App app) {

                ChatSession lightAppSession = ChatSessionManager.getInstance().getSession(identifier, null);
                if (lightAppSession == null) {
                    lightAppSession = new ChatSession();
                }

                lightAppSession.identifier = identifier;
                lightAppSession.name = app.mAppName;
                lightAppSession.type = SessionType.LightApp;
                lightAppSession.lastTimestamp = TimeUtil.getCurrentTimeInMillis();
                lightAppSession.entryType = ChatSession.EntryType.To_URL;
                if (app instanceof LightApp) {
                    if (null != ((LightApp) app).mEntryUrlMap) {
                        lightAppSession.entryValue = ((LightApp) app).mEntryUrlMap.get("MOBILE");
                    }
                }
                // The same inversion as toggleTop: a checked switch stores 0 and an unchecked one
                // stores 1, then the switch flips.
                if (setTopSwitch.isChecked()) {
                    lightAppSession.top = 0;
                } else {
                    lightAppSession.top = 1;
                }
                setTopSwitch.toggle();


                if (!ChatSessionManager.getInstance().sessionMap.containsKey(identifier)) {
                    ChatSessionManager.getInstance().getSessions().add(lightAppSession);
                }
                ChatSessionRepository.getInstance().saveSession(lightAppSession);
                ChatRefreshHelper.refreshSessionList();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandler.handleBaseError(errorCode, errorMsg);
            }
        });
    }

    final void showEmptyOwnerTip() {
        // becomeOwner runs only after two confirmations: this general tip, then a second dialog
        // that names the group.
        new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE)
                .setContent(R.string.internal_discussion_empty_owner_set_tip)
                .setOnConfirmListener(dialog -> showEmptyOwnerTipAgain())
                .show();
    }

    public void showEmptyOwnerTipAgain() {
        String showText = getString(R.string.internal_discussion_empty_owner_set_tip_again, discussion.mName);
        new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE)
                .setContent(showText)
                .setOnConfirmListener(dialog -> becomeOwner())
                .show();
    }

    private void becomeOwner() {
        // Uses its own dialog instead of loadingDialog, and on success rebuilds the info and
        // ownership rows as a transfer does.
        BlockingLoadingDialog progressDialog = new BlockingLoadingDialog(getActivity());
        progressDialog.show(false);
        DiscussionManager.getInstance().becomeOwner(getActivity(), discussion, new RequestCallback() {

            @Override
            public void onSuccess() {
                updateDiscussionInfo(discussion);
                refreshDiscussionViews();
                progressDialog.dismiss();
                ToastUtils.showToast(getString(R.string.setting_success));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                progressDialog.dismiss();
                ErrorHandler.handleError(ErrorHandler.ErrorType.Group, errorCode, errorMsg);
            }
        });
    }

    private boolean isInternalOrgAdmin(Discussion discussion) {
        // True only for an internal group whose org lists the current user as admin in OrgCache.
        return discussion.isInternalDiscussion() && OrgCache.getInstance().isOrgAdmin(discussion.mOrgId);
    }

    /**
     * result is the state that was requested, so true reports that opening failed and false that
     * closing failed.
     */
    public void showSyncFailToast(boolean result) {
        if (result) {
            ToastUtils.showToast(getString(R.string.open_setting_we_chat_sync_fail));
        } else {
            ToastUtils.showToast(getString(R.string.close_setting_we_chat_sync_fail));
        }

    }

    private void registerReceivers() {
        // sessionInvalidReceiver registers through the application context and the others through
        // the activity; unregisterReceivers uses the same contexts for each.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshReceiver, new IntentFilter("refresh_chat_info"));
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(sessionReceiver, new IntentFilter("ACTION_FINISH"));
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).registerReceiver(sessionInvalidReceiver, new IntentFilter("SESSION_INVALID"));
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).unregisterReceiver(sessionInvalidReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(sessionReceiver);

    }

    final void exitDiscussion() {
        //exit discussion
        DiscussionManager.getInstance().exitDiscussion(getActivity(), UserPreferences.getInstance().getLoginUserId(getActivity()), discussion.mDiscussionId, new DiscussionApi.DiscussionCallback() {

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandler.handleError(ErrorHandler.ErrorType.Group, errorCode, errorMsg);

            }

            @Override
            public void success() {
                ToastUtils.showToast(getResources().getString(R.string.exit_group_success));
                startActivity(MainActivity.getMainActivityIntent(getActivity(), false));
                finish();
            }
        });

    }

    private void updateGroupInfo() {

        // Sends the whole discussion to the server. refreshGroupInfo runs on both outcomes, and
        // the avatar row refreshes only on success.
        DiscussionManager.getInstance().modifyDiscussion(getActivity(), discussion, new DiscussionApi.DiscussionCallback() {

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandler.handleError(ErrorHandler.ErrorType.Group, errorCode, errorMsg);
                refreshGroupInfo();
            }

            @Override
            public void success() {
                showSuccessTip(R.string.modify_group_info_success);
                refreshGroupInfo();
                refreshGroupAvatar();
            }
        });

    }

    private void setupDetailLayoutListener() {
        // Before each draw, caps the intro width at the screen width minus the title width minus
        // 60dp. Example: a 1080px screen and a 200px title at density 3 (60dp = 180px) give 700px.
        // Returning true lets the draw go ahead.
        detailInfoTitleView.getViewTreeObserver()
                .addOnPreDrawListener(() -> {
                    int maxWidth = ScreenUtils.getScreenWidth(getActivity())
                            - detailInfoTitleView.getMeasuredWidth() - DensityUtils.dip2px(getActivity(), 60.0F);
                    // Setting the same width again lays the screen out anew on every frame.
                    if (detailInfoView.getMaxWidth() != maxWidth) {
                        detailInfoView.setMaxWidth(maxWidth);
                    }
                    return true;
                });
    }


    @Override
    protected boolean onBackPressed() {



        // In a discussion whose info section is hidden because the full list is open, back returns
        // to the info view; otherwise it closes the screen. false is returned in both cases.
        if (SessionType.Discussion.equals(sessionType) && !groupInfoView.isShown()) {
            showGroupInfo();
        } else {
            finish();
        }


        return false;
    }

    /**
     * Any ChatInfoFragment for the same identifier closes itself through sessionReceiver.
     */
    public static void sendFinishBroadcast(Context context, String identifier) {
        Intent intent = new Intent("ACTION_FINISH");
        intent.putExtra("DATA_CHAT_IDENTIFIER", identifier);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 根据消息切换消息通知开关
     */
    public static class ChatInfoHandler extends Handler {

        /**
         * The weak reference keeps a queued message from holding a closed fragment; handleMessage
         * returns early once it has been collected.
         */
        public WeakReference<ChatInfoFragment> fragmentRef;

        public ChatInfoHandler(ChatInfoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            ChatInfoFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 4: // notice off
                    fragment.noticeSwitch.setChecked(false);
                    break;
                case 5: // notice on
                    fragment.noticeSwitch.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Implemented by ChatInfoMemberActions. onMemberItemClick calls add and remove, and initData
     * also hands this listener to the adapter.
     */
    public interface MemberActionListener {

        void add();

        void removeMember(ShowListItem needRemovedMember);

        void remove();
    }


    /**
     * memberAdapter and the other package-private fields are read directly by
     * ChatInfoMemberActions and by the handler.
     */
    ChatMemberAdapter memberAdapter;
    private NotScrollGridView userListView;
    private View groupInfoView;
    private TextView groupNameView;
    private TextView groupCountView;
    private TextView createTimeView;
    private TextView ownerNameView;
    TextView detailInfoTitleView;
    TextView detailInfoView;
    private View moreLayout;
    private TextView titleView;
    private View otherInfoView;
    private View roamingMessagesView;
    WorkplusSwitchCompat noticeSwitch;
    private TextView exitGroupView;
    private WorkplusSwitchCompat setTopSwitch;
    private RelativeLayout setTopLayout;
    private View setTopDivider;
    private ImageView ownerAvatarView;
    private ImageView ownerArrowView;
    private View appNameLayout;
    private TextView appNameView;

    private RelativeLayout groupQrcodeLayout;
    private RelativeLayout groupOwnerLayout;
    private RelativeLayout groupNameLayout;
    private RelativeLayout detailInfoLayout;

    private View watermarkSettingsLayout;
    WorkplusSwitchCompat watermarkSwitch;
    private View groupFileLine;
    private View groupFileSettingLayout;
    private RelativeLayout groupAvatarLayout;
    private ImageView groupAvatarView;
    private LinearLayout ownerHandleArea;
    private RelativeLayout ownerOnlyAddLayout;
    WorkplusSwitchCompat canMemberHandleSwitch;
    private RelativeLayout transferOwnerLayout;

    private View syncWeChatItem;
    WorkplusSwitchCompat syncWeChatSwitch;
}
