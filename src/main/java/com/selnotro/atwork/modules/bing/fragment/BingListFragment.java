/*
 * Shows the user's bing list as a vertical RecyclerView with three tabs (all, new, starred) and a
 * send/receive filter. Rows load through BingDataManager, and older pages are appended through
 * BingService when the list is scrolled to its end. onViewCreated wires the views, clicks and
 * list, then initData picks the starting tab from the arguments and runs the first load.
 * currentTab, the per-tab filter map and mList are shared state: each tab click, filter choice or
 * broadcast first updates the tab or filter and then calls loadBings, which replaces mList and
 * hands that same list to the adapter.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.listener.OnItemClickListener;
import com.selnotro.atwork.manager.callback.AsyncCallback;
import com.selnotro.atwork.manager.BingDataManager;
import com.selnotro.atwork.infrastructure.model.BingSourceType;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPost;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.bing.adapter.BingListAdapter;
import com.selnotro.atwork.modules.bing.util.BingViewHelper;
import com.selnotro.atwork.modules.bing.component.SendOrReceiveFilterPopup;
import com.selnotro.atwork.modules.bing.model.BingFilter;
import com.selnotro.atwork.modules.bing.model.BingModel;
import com.selnotro.atwork.modules.bing.model.BingTab;
import com.selnotro.atwork.modules.bing.service.BingService;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * bing 列表页面
 */

public class BingListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout mSwipeRefresh;
    private ImageView mBackButton;
    private ImageView mStartButton;
    private ImageView mSearchButton;
    private TextView mSelectAllTab;
    private TextView mSelectNewTab;
    private TextView mSelectStarTab;
    RelativeLayout mFilterLayout;
    RecyclerView mRecyclerView;
    private TextView mFilterText;
    private View maskLayer;
    private TextView mTitleText;
    BingListAdapter mAdapter;
    BlockingLoadingDialog loadingDialog;

    /**
     * Backing rows for the adapter. loadBings and the paging callback mutate this same instance
     * and pass it to setBingList, and item clicks index into it by adapter position.
     */
    List<BingModel> mList = new ArrayList<>();
    /**
     * Filter chosen per tab. The all and star tabs store BingFilter.ALL the first time they are
     * selected, while the new tab only has an entry when it was the starting tab, so a lookup for
     * it can return null.
     */
    HashMap<BingTab, BingFilter> filterModes = new HashMap<>();
    BingTab currentTab = BingTab.ALL;
    /**
     * Cleared by the paging callback to stop further load-more requests; nothing in this class
     * sets it back to true.
     */
    boolean canLoadMore = true;

    public BingListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresh receiver is registered here and removed in onDestroy, so it spans the
        // fragment's lifetime rather than only its view's.
        registerReceiver2();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bing_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because the listener, refresh and data steps all use the fields
        // it fills; initData creates the adapter in setupRecyclerView before loadBings can deliver
        // results into it.
        initViews(view);
        bindClickListeners();
        setupRefresh();
        initData();
        BingViewHelper.setupMaskLayer(getActivity(), maskLayer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver2();
    }

    private void initViews(View view) {
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mBackButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
        mTitleText = (TextView) view.findViewById(R.id.title_bar_common_title);
        mStartButton = (ImageView) view.findViewById(R.id.iv_bing_start);
        mSearchButton = (ImageView) view.findViewById(R.id.iv_bing_search);
        mSelectAllTab = (TextView) view.findViewById(R.id.tv_select_all);
        mSelectNewTab = (TextView) view.findViewById(R.id.tv_select_new_bing);
        mSelectStarTab = (TextView) view.findViewById(R.id.tv_select_star);
        mFilterLayout = (RelativeLayout) view.findViewById(R.id.rl_filter);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_bing_list);
        mFilterText = (TextView) view.findViewById(R.id.tv_filter);
        maskLayer = view.findViewById(R.id.v_mask_layer);
        loadingDialog = new BlockingLoadingDialog(getActivity());
    }

    private void initData(){
        Bundle bundle = getArguments();
        if(bundle != null){
            // A true DATA_BING_HAS_UNREAD argument opens on the new tab; otherwise the default ALL
            // tab stays.
            if(bundle.getBoolean("DATA_BING_HAS_UNREAD")){
                currentTab = BingTab.NEW;
            }
        }

        // Only the starting tab gets a filter entry here; selectAllTab and selectStarTab fill
        // theirs in later when missing.
        filterModes.put(currentTab, BingFilter.ALL);
        setupRecyclerView();
        // The query is issued before the tab styling below, but the select method then only sets
        // currentTab to the value it already holds, so the order does not change what is loaded.
        loadBings(false);
        if (BingTab.NEW == currentTab) {
            selectNewTab();
        } else if(BingTab.STAR == currentTab) {
            selectStarTab();
        } else if(BingTab.ALL == currentTab) {
            selectAllTab();
        }
    }

    private void setupRecyclerView() {
        mAdapter = new BingListAdapter(getActivity(), mList);
        mAdapter.setEnableLoadMore(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is used directly as an index into mList, which matches the rows
                // because the adapter was given this same list.
                BingModel model = mList.get(position);
                //点击查看详情页面
                Intent intent = BingDetailActivity.newIntent(getActivity(), model.mBingId);
                startActivity(intent);
            }
        });
    }

    final void loadBings(final boolean scrollToTop) {
        // The blocking dialog appears only while BingDataManager reports no loaded data, so later
        // reloads update without it; the dialog is dismissed in the result callback.
        if (!BingDataManager.getInstance().isDataLoaded()) {
            loadingDialog.show();
        }
        BingDataManager.getInstance().queryBingList(getActivity(), currentTab, filterModes.get(currentTab), new AsyncCallback() {

            @Override
            public void onResult(Object obj) {
                // The result replaces the whole list, so pages appended by scrolling are dropped
                // on every reload.
                mList.clear();
                mList.addAll((List) obj);
                mAdapter.setBingList(mList);
                refreshAdapter();
                // Only a filter change passes true here; tab switches and broadcasts keep the
                // current scroll position.
                if (scrollToTop) {
                    mRecyclerView.scrollToPosition(0);
                }
                loadingDialog.dismiss();
            }

        });
    }

    final void refreshAdapter () {
        mAdapter.notifyDataSetChanged();
    }

    private void setupRefresh() {
        mTitleText.setText(R.string.message_bing);
        // Pull-to-refresh is disabled; the listener is still attached, but onRefresh does nothing.
        mSwipeRefresh.setEnabled(false);
        mSwipeRefresh.setOnRefreshListener(this);
    }

    private void bindClickListeners() {
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click first passes the clicked view, wrapped in a one-element list, to
                // MobileDispatcher.monitorListener along with a class-name string and a method
                // signature, and then performs its own action. The other listeners below follow
                // the same pattern.
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/bing/fragment/BingListFragment$$Lambda$2",
                        "onClick", "onClick(Landroid/view/View;)V");
                //开启新bing的activity
                startActivity(NewBingActivity.newIntent(getActivity(), new BingSourceInfo(BingSourceType.USER), null));
            }
        });

        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/bing/fragment/BingListFragment$$Lambda$3",
                        "onClick", "onClick(Landroid/view/View;)V");
                //开启bing search fragment
                BingSearchFragment fragment = new BingSearchFragment();
                // Shown through this fragment's child FragmentManager under the tag bingSearch.
                fragment.show(getChildFragmentManager(), "bingSearch");
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/bing/fragment/BingListFragment$$Lambda$4",
                        "onClick", "onClick(Landroid/view/View;)V");
                onBackPressed();
            }
        });

        mSelectAllTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/bing/fragment/BingListFragment$$Lambda$5",
                        "onClick", "onClick(Landroid/view/View;)V");
                // The select method must run before loadBings because it sets currentTab, which
                // loadBings reads to decide what to query.
                selectAllTab();
                loadBings(false);
            }
        });

        mSelectNewTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/bing/fragment/BingListFragment$$Lambda$6",
                        "onClick", "onClick(Landroid/view/View;)V");
                selectNewTab();
                loadBings(false);
            }
        });

        mSelectStarTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/bing/fragment/BingListFragment$$Lambda$7",
                        "onClick", "onClick(Landroid/view/View;)V");
                selectStarTab();
                loadBings(false);
            }
        });

        mFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/bing/fragment/BingListFragment$$Lambda$8",
                        "onClick", "onClick(Landroid/view/View;)V");
                SendOrReceiveFilterPopup popup = new SendOrReceiveFilterPopup(getActivity());
                // The popup opens with the current tab's stored filter pre-selected.
                popup.setFilterMode(filterModes.get(currentTab));
                popup.setPopItemOnClickListener(new PopUpView.PopUpItemListener() {

                    @Override
                    public void onPopItemClick(String id, int position) {
                        // Popup positions map to filters: 0 is all, 1 is send and 2 is receive,
                        // and any other position falls back to all. For example, position 2 stores
                        // RECEIVE for the current tab, updates the label, then reloads and scrolls
                        // to the top.
                        BingFilter filter = BingFilter.ALL;
                        if (position == 0) {
                            filter = BingFilter.ALL;
                        } else if (1 == position) {
                            filter = BingFilter.SEND;
                        } else if (2 == position) {
                            filter = BingFilter.RECEIVE;
                        }
                        filterModes.put(currentTab, filter);
                        updateFilterText(filter);
                        loadBings(true);
                    }

                });
                popup.pop(mFilterLayout);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //只有下滑才允许加载更多
                if (isLoadMoreBlocked()) {
                    return;
                }
                // Upward scrolls, with negative dy, never trigger paging. A dy of zero still
                // passes, as in the call RecyclerView makes after a layout pass.
                if (dy < 0) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                final int count = linearLayoutManager.getItemCount();
                final int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // Fires once the last item is visible: with 20 items and a last visible position
                // of 19, 19 + 1 >= 20 starts a load. An empty list never pages, since there is no
                // row to take a delivery time from.
                if (!mList.isEmpty() && (lastVisiblePosition + 1) >= count) {
                    mAdapter.loadMoreShow();
                    //load more
                    final long deliveryTime = mList.get(mList.size() - 1).deliveryTime;
                    BingService.getInstance().queryBings(deliveryTime, new BingService.BingQueryCallback() {
                        @Override
                        public void onResult(BingService.BingQueryResult queryResult) {
                            // The load-more indicator is hidden as soon as any result arrives,
                            // before the rows are merged.
                            mAdapter.loadMoreHide();
                            // the older page goes below the bings shown
                            for (BingPost post : queryResult.bingPosts.values()) {
                                // Each returned post is re-read through BingDataManager by id.
                                // Posts it cannot resolve, and bings already in mList by equals,
                                // are skipped, so overlapping pages do not duplicate rows.
                                BingModel bing = BingDataManager.getInstance().queryBing(getActivity(), post.mBingId);
                                if (null != bing && !mList.contains(bing)) {
                                    mList.add(bing);
                                }
                            }
                            mAdapter.setBingList(mList);
                            refreshAdapter();
                            // canLoadMore is cleared only when the result reports more and the
                            // page is either empty or a single post whose delivery time equals the
                            // cursor. Any other page with hasMore returns early, and when hasMore
                            // is false nothing changes here.
                            if (queryResult.hasMore) {
                                if (!containsDeliveryTime(deliveryTime, queryResult))
                                    return;
                                LogUtils.e("load more bing   -> " + queryResult.bingPosts.size());
                                canLoadMore = false;
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Each select method sets currentTab, gives its own tab the selected background and white
     * text, and resets the other two tabs to no background and light_black text.
     */
    final void selectStarTab() {
        currentTab = BingTab.STAR;
        mSelectAllTab.setBackgroundResource(0);
        mSelectNewTab.setBackgroundResource(0);
        mSelectStarTab.setBackgroundResource(R.drawable.shape_bing_list_select_bar_item_bg);

        mSelectAllTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.light_black));
        mSelectNewTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.light_black));
        mSelectStarTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));

        // The star tab shows the filter bar and stores BingFilter.ALL as its default when it has
        // no entry, so later lookups for it are non-null.
        mFilterLayout.setVisibility(View.VISIBLE);
        BingFilter filter = filterModes.get(BingTab.STAR);
        if (filter == null) {
            filter = BingFilter.ALL;
            filterModes.put(BingTab.STAR, filter);
        }
        updateFilterText(filter);
    }

    final void selectNewTab() {
        currentTab = BingTab.NEW;
        mSelectAllTab.setBackgroundResource(0);
        mSelectNewTab.setBackgroundResource(R.drawable.shape_bing_list_select_bar_item_bg);
        mSelectStarTab.setBackgroundResource(0);

        mSelectAllTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.light_black));
        mSelectNewTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
        mSelectStarTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.light_black));

        // The new tab hides the filter bar and stores no filter of its own.
        mFilterLayout.setVisibility(View.GONE);
    }

    final void selectAllTab() {
        currentTab = BingTab.ALL;
        mSelectAllTab.setBackgroundResource(R.drawable.shape_bing_list_select_bar_item_bg);
        mSelectNewTab.setBackgroundResource(0);
        mSelectStarTab.setBackgroundResource(0);

        mSelectAllTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
        mSelectNewTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.light_black));
        mSelectStarTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.light_black));

        mFilterLayout.setVisibility(View.VISIBLE);
        BingFilter filter = filterModes.get(BingTab.ALL);
        if (filter == null) {
            filter = BingFilter.ALL;
            filterModes.put(BingTab.ALL, filter);
        }
        updateFilterText(filter);
    }

    private void updateFilterText(BingFilter filter) {
        // A null filter, or any value other than these three, leaves the label unchanged.
        if (BingFilter.ALL == filter) {
            mFilterText.setText(R.string.all);
        } else if (BingFilter.SEND == filter) {
            mFilterText.setText(R.string.from_sending);
        } else if (BingFilter.RECEIVE == filter) {
            mFilterText.setText(R.string.from_receiving);
        }
    }

    /**
     * Returns true for an empty page, or for a page of exactly one post whose delivery time equals
     * date; pages of two or more posts always return false. Example: a cursor of 1000 with a
     * single post at 1000 gives true, while a single post at 999 gives false.
     */
    private boolean containsDeliveryTime(long date, BingService.BingQueryResult queryResult) {
        //当后台判断当前没有消息时，则返回的bingPosts为空 size=0
        if(queryResult.bingPosts.size() == 0){
            return true;
        }
        if (queryResult.bingPosts.size() <= 1) {
            Iterator<BingPost> iterator = queryResult.bingPosts.values().iterator();
            while (iterator.hasNext()) {
                if (date == iterator.next().deliveryTime) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否禁止加载更多
     */
    final boolean isLoadMoreBlocked() {
        // Paging is blocked once canLoadMore is cleared, while the adapter reports a load in
        // progress, and on every tab other than ALL. On the ALL tab it is allowed only when no
        // filter is stored or the stored filter is ALL.
        if (!canLoadMore) {
            return true;
        }

        if (mAdapter.isLoading()) {
            return true;
        }

        if (BingTab.ALL == currentTab) {
            BingFilter filter = filterModes.get(currentTab);
            if (filter == null || BingFilter.ALL == filter) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRefresh() {
        //下拉刷新已禁用
    }

    private void registerReceiver2(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_REFRESH_UI_ADAPTER");
        intentFilter.addAction("ACTION_REFRESH_UI_TOTALLY");
        // Registered on the LocalBroadcastManager of the application's base context, so only
        // in-process broadcasts reach it; unregisterReceiver2 removes it from the same instance.
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).registerReceiver(receiver, intentFilter);
    }

    private void unregisterReceiver2(){
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).unregisterReceiver(receiver);
    }

    /**
     * 用于刷新adapter的广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter action only redraws the rows already in mList, while the totally action
            // reruns loadBings for the current tab and filter without scrolling.
            String action = intent.getAction();
            if("ACTION_REFRESH_UI_ADAPTER".equals(action)){
                refreshAdapter();
            } else if ("ACTION_REFRESH_UI_TOTALLY".equals(action)){
                //刷新所有
                loadBings(false);
            }
        }
    };

    @Override
    protected boolean onBackPressed() {
        // Calls finish from the base class and then returns false.
        finish();
        return false;
    }
}
