/*
 * Shows the members picked for a VoIP call in a four-column grid, lets the user add or remove
 * them, and starts a voice or video call. Arguments supply the starting member list, optional
 * meeting info and an org code in onViewCreated. onActivityCreated then loads full user items,
 * moves the current user to the front, builds the adapter and updates the counters. Adding goes
 * through a selection activity under request code 1, and its result is appended to the same list;
 * removing edits that list in place. Starting a call closes the host through a local broadcast
 * that each instance listens for from onCreate until onDestroy.
 */
package com.selnotro.atwork.modules.voip.selectmode;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.component.WhiteClickRecycleView;
import com.selnotro.atwork.manager.MemberSyncManager;
import com.selnotro.atwork.manager.callback.AsyncCallback;
import com.selnotro.atwork.infrastructure.permissions.PermissionCallback;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.config.VoipEdition;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.UserHandleUtil;
import com.selnotro.atwork.modules.group.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.voip.adapter.VoipMemberAdapter;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.MemberSelectSender;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectModeFragment extends BaseFragment {
    /**
     * Also passed to UserSelectActivity in onAddClick to identify this caller.
     */
    public static final String TAG = SelectModeFragment.class.getSimpleName();

    /**
     * Stays null until the fetchUsers callback builds it. The touch and back handlers check for
     * null, but refreshSelectedView does not, so that method must only run after the adapter
     * exists.
     */
    VoipMemberAdapter adapter;
    WhiteClickRecycleView recyclerView;
    private TextView cancelText, selectSumText, sumText;
    private ImageView audioButton, videoButton;
    /**
     * Read from the arguments and may be null. startCall creates one when it is absent and can
     * turn a USER meeting into a MULTI meeting.
     */
    private MeetingInfo mMeetingInfo;
    private String orgCode;

    /**
     * The adapter holds this same list object. After readArguments replaces it, every change is
     * made in place (clear, addAll, add, remove) so the grid keeps seeing the current members.
     */
    ArrayList<ShowListItem> selectedUsers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the receiver stays live while the
        // selection screen is in front.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_finish_activity");
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).registerReceiver(finishReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voip_selectmode, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before fetchUsers in onActivityCreated, so selectedUsers and orgCode are already
        // set when the load starts.
        readArguments();
        setListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchUsers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).unregisterReceiver(finishReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1 is the request code onAddClick uses for both selection activities.
        if (1 == requestCode) {
            handleSelectResult(resultCode, data);
        }
    }

    private void fetchUsers() {
        // The id list is built once and reused for the second query inside the callback.
        final List<String> list = UserHandleUtil.toUserIdList(selectedUsers);

        MemberSelectSender.loadUsers(getActivity(), list, orgCode, new AsyncCallback() {
            @Override
            public void onResult(Object object) {
                // The loaded items replace the list's contents rather than its reference. That way
                // the object given to the adapter below is the one later edits change.
                List<ShowListItem> items = (List<ShowListItem>) object;
                selectedUsers.clear();
                selectedUsers.addAll(items);

                sort();

                // Avatars are laid out four per row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
                adapter = new VoipMemberAdapter(getActivity(), selectedUsers, adapterListener);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(adapter);

                // Must come after setAdapter, because refreshSelectedView uses the adapter without
                // a null check.
                refreshSelectedView();


                // Queries the same ids again. On success the callback ignores the returned users
                // and only redraws the grid.
                MemberSyncManager.getInstance().queryUsers(getActivity(), list, new UserApi.UserCallback() {
                    @Override
                    public void onSuccess(List users) {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_finish_activity".equals(intent.getAction())) {
                Activity activity = getActivity();
                // getActivity returns null once the fragment is detached, so finishing is skipped
                // in that case.
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    };

    /**
     * Every instance still registered receives this and finishes its own activity, including the
     * one sending it.
     */
    public static void sendFinishBroadcast() {
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).sendBroadcast(new Intent("action_finish_activity"));
    }

    private void handleSelectResult(int resultCode, Intent data) {
        // The picked members come from the static SelectResultHolder, not from the result Intent.
        // They are added after the members already in the list.
        if (null != getActivity() && Activity.RESULT_OK == resultCode) {
            List<ShowListItem> parcelableArrayListExtra = UserSelectActivity.SelectResultHolder.getSelectedList();
            selectedUsers.addAll(parcelableArrayListExtra);
            refreshSelectedView();
        }
    }

    private void bindViews(View view) {
        cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        selectSumText = (TextView) view.findViewById(R.id.tv_select_sum);
        sumText = (TextView) view.findViewById(R.id.tv_sum);
        recyclerView = (WhiteClickRecycleView) view.findViewById(R.id.rv_select_avatar);
        audioButton = (ImageView) view.findViewById(R.id.iv_select_audio);
        videoButton = (ImageView) view.findViewById(R.id.iv_select_video);
    }

    private void setListeners() {
        cancelText.setOnClickListener( v -> finish());

        recyclerView.setOnTouchInvalidPositionListener(new WhiteClickRecycleView.TouchInvalidPositionListener() {
            @Override
            public boolean onInvalidPosition(int motionEvent) {
                // A touch on an empty spot of the grid leaves delete mode. This listener returns
                // false on every path.
                if (null == adapter) {
                    return false;
                }
                adapter.deleteMode = false;
                adapter.notifyDataSetChanged();
                return false;
            }
        });
        audioButton.setOnClickListener(view -> {
            // Both call buttons refuse to start while a system call or a VoIP meeting is in
            // progress, and show a toast instead.
            if(KeyboardUtils.isInSystemCall()){
                ToastUtils.showToast(R.string.alert_is_handling_system_call);
                return;
            }

            if(VoipMeetingUtil.isHandlingVoipMeeting()) {
                ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
                return;
            }

            PermissionManager.getInstance().request(SelectModeFragment.this, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // In the QSY edition a voice call also needs the camera, which is asked for
                    // only after audio is granted. Other editions start the call with audio alone.
                    if (AppConfig.VOIP_EDITION == VoipEdition.QSY) {
                        PermissionManager.getInstance().request(SelectModeFragment.this, new String[]{Manifest.permission.CAMERA}
                                , new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        startCall(VoipType.VOICE);
                                    }

                                    @Override
                                    public void onDenied(String permission) {
                                        KeyboardUtils.showPermissionDeniedDialog(getContext(), permission);
                                    }
                                });

                    } else {
                        startCall(VoipType.VOICE);
                    }
                }

                @Override
                public void onDenied(String permission) {
                    KeyboardUtils.showPermissionDeniedDialog(getContext(), permission);
                }
            });
        });
        videoButton.setOnClickListener(view -> {
            if(KeyboardUtils.isInSystemCall()){
                ToastUtils.showToast(R.string.alert_is_handling_system_call);
                return;
            }

            if(VoipMeetingUtil.isHandlingVoipMeeting()) {
                ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
                return;
            }

            // Camera is requested first, then record audio, nested so the call starts only when
            // both are granted. A denial at either step shows the dialog for that permission.
            PermissionManager.getInstance().request(SelectModeFragment.this, new String[]{ Manifest.permission.CAMERA }, new PermissionCallback() {
                @Override
                public void onGranted() {
                    PermissionManager.getInstance().request(SelectModeFragment.this, new String[]{Manifest.permission.RECORD_AUDIO}
                            , new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    startCall(VoipType.VIDEO);
                                }

                                @Override
                                public void onDenied(String permission) {
                                    KeyboardUtils.showPermissionDeniedDialog(getContext(), permission);
                                }
                            });

                }

                @Override
                public void onDenied(String permission) {
                    KeyboardUtils.showPermissionDeniedDialog(getContext(), permission);
                }
            });
        });
    }

    private void startCall(VoipType type) {
        // With no meeting info, exactly two members means a one-to-one call whose id is the peer's
        // id. If findPeerUser returns null, mType stays unset. Any other count, such as 3, gives
        // MULTI.
        if(mMeetingInfo == null) {
            mMeetingInfo = new MeetingInfo();
            if(2 == selectedUsers.size()) {
                ShowListItem user = VoipMeetingUtil.findPeerUser( getActivity(), selectedUsers);

                //确认该成员是针对于两人会议
                if(user != null) {
                    mMeetingInfo.mType = MeetingInfo.MeetingType.USER;
                    //这时会议的id是 user的id
                    mMeetingInfo.mId = user.getId();
                }
            } else {
                mMeetingInfo.mType = MeetingInfo.MeetingType.MULTI;
            }
        } else {
            // An existing one-to-one meeting becomes MULTI once more than two members are
            // selected. For example, USER with 3 members becomes MULTI.
            if(MeetingInfo.MeetingType.USER.equals(mMeetingInfo.mType) && 2 < selectedUsers.size()) {
                mMeetingInfo.mType = MeetingInfo.MeetingType.MULTI;
            }
        }

        // isNew is true for every meeting type except USER, including an unset type.
        boolean isNew = mMeetingInfo == null || !MeetingInfo.MeetingType.USER.equals(mMeetingInfo.mType);

        if(mMeetingInfo != null) {
            // The org code sent with the call is the current one from DropboxStore, not the
            // orgCode argument.
            mMeetingInfo.mOrgCode = DropboxStore.getInstance().getCurrentOrgCode(getActivity());
        }

        // The socket connection is checked before the call screen opens.
        ImSocketService.checkConnection(AtworkApplication.baseContext);
        VoipMeetingUtil.goToVoipMeeting(getActivity(), mMeetingInfo , type, isNew, selectedUsers, true, null, null, null, UserHandleUtil.toVoipMemberList(getActivity(), selectedUsers));
        // Closes this host activity after the call screen has been launched.
        sendFinishBroadcast();
    }

    private void readArguments() {
        // Replaces the list reference. This has to happen before fetchUsers hands the list to the
        // adapter.
        selectedUsers = (ArrayList) getArguments().getParcelableArrayList("DATA_USER_SELECTED");
        mMeetingInfo = getArguments().getParcelable("DATA_SESSION_INFO");
        orgCode = getArguments().getString("DATA_DISCUSSION_ORG_CODE");
    }

    // Adapter mode follows the member count: 1 at the maximum, 2 at two members, otherwise 0
    final void refreshSelectedView() {
        if (AppConfig.VOIP_USER_MAX_NUM == selectedUsers.size()) {
            adapter.setMode(1);
        } else if (2 == selectedUsers.size()) {
            adapter.setMode(2);
            // At exactly two members the adapter is also taken out of delete mode.
            adapter.deleteMode = false;
        } else {
            adapter.setMode(0);
        }
        adapter.notifyDataSetChanged();

        // For example, three members shows "3/" followed by the configured maximum.
        selectSumText.setText(selectedUsers.size() + "/" + AppConfig.VOIP_USER_MAX_NUM);
        sumText.setText(getString(R.string.person, "" + selectedUsers.size()));
    }

    final void sort() {
        // Moves the first item that is the current user to index 0 and keeps the others in order,
        // so [B, me, C] becomes [me, B, C]. The list is left unchanged when it is empty or has no
        // match.
        if (!ListUtils.isEmpty(selectedUsers)) {
            ShowListItem toTop = null;
            for (ShowListItem user : selectedUsers) {
                if (User.isYourself(getActivity(), user.getId())) {
                    toTop = user;
                    break;
                }
            }
            if (null != toTop) {
                selectedUsers.remove(toTop);
                selectedUsers.add(0, toTop);
            }
        }
    }

    VoipMemberAdapter.MemberAdapterListener adapterListener = new VoipMemberAdapter.MemberAdapterListener() {
        @Override
        public void onAddClick() {
            Intent selectIntent;

            // Discussion meetings pick from the discussion's members using the meeting id. Every
            // other case uses the general user picker with the VOIP action. Both results come back
            // under request code 1.
            if (null != mMeetingInfo && MeetingInfo.MeetingType.DISCUSSION.equals(mMeetingInfo.mType)) {
                selectIntent = DiscussionMemberSelectActivity.newIntent(getActivity(), selectedUsers, mMeetingInfo.mId, 1);
            } else {
                selectIntent = UserSelectActivity.newIntent(getActivity(), UserSelectActivity.SelectAction.VOIP, selectedUsers, TAG);
            }
            startActivityForResult(selectIntent, 1);
        }

        @Override
        public void onRemoveClick(int index) {
            // The removal is ignored when the fragment is not attached, because getActivity is
            // needed to identify the current user.
            if(!SelectModeFragment.this.isAdded()) {
                return;
            }

            ShowListItem user = selectedUsers.get(index);
            // The current user can never be removed; tapping them changes nothing.
            if (!User.isYourself(getActivity(), user.getId())) {
                selectedUsers.remove(index);
                refreshSelectedView();
            }
        }
    };


    /**
     * 按了返回键要处理的事件
     */
    @Override
    protected boolean onBackPressed() {
        // A back press while in delete mode only leaves that mode; only a back press outside it
        // finishes. The method returns false in both cases.
        if (null != adapter && adapter.deleteMode) {
            adapter.deleteMode = false;
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
        return false;
    }

}
