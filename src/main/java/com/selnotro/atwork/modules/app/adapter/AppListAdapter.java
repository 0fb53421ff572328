/*
 * Shows a recycler list of apps, one avatar and name per row, and opens a service chat when a row
 * is tapped. Rows are inflated from one layout and get their click listener once, at creation;
 * binding only refreshes the avatar and title. A tap looks up the app at the holder's current
 * position, enters a Service chat session for it through the session manager, then starts the chat
 * detail screen for that app. setApps swaps in a new list and redraws every row.
 */
package com.selnotro.atwork.modules.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.ServiceApp;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSessionBuilder;
import com.selnotro.atwork.utils.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

    private final LayoutInflater mInflater;
    /**
     * Read by both binding and the click handler; it is the caller's list, not a copy.
     */
    List<App> apps;
    Context mContext;

    public AppListAdapter(Context mContext,List<App> list){
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.apps = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_list_app, parent,false);
        AppViewHolder holder = new AppViewHolder(itemView);
        // The listener is attached once per holder rather than on each bind, so it must find its
        // row when the click happens.
        attachClickListener(itemView,holder);
        return holder;
    }

    private void attachClickListener(View itemView, AppViewHolder holder) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // report the click to the monitoring agent
                List<Object> args = new ArrayList<>();
                args.add(view);
                MobileDispatcher.monitorListener(args, "com/selnotro/atwork/modules/app/adapter/AppListAdapter$$Lambda$1",
                        "onClick", "onClick(Landroid/view/View;)V");

                // Read at click time because the holder may now show a different row; NO_POSITION
                // means the row is being changed or removed, and the tap is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                App app = apps.get(position);

                // The session is entered before the screen opens, built from the app and its org
                // id.
                ChatSessionBuilder bb = ChatSessionBuilder.create(SessionType.Service, app).setOrgId(app.mOrgId);
                ChatSessionManager.getInstance().enterSession(bb);


                // The cast requires every tapped app to be a ServiceApp; any other App type throws
                // ClassCastException here.
                Intent intent = ChatDetailActivity.createIntent(mContext, ((ServiceApp) app).mAppId);
                intent.putExtra("return_back", true);

                mContext.startActivity(intent);
                // Only an Activity can set the slide transition; with any other context the screen
                // opens with the default animation.
                if(mContext instanceof Activity){
                    ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding sets only the avatar and name, since the click listener from creation stays on
        // the view.
        App app = apps.get(position);

        AppViewHolder vh = (AppViewHolder) holder;

        AvatarLoader.displayAvatar(vh.avatarView,app.mAppId,app.mOrgId,true,true);
        vh.titleView.setText(app.mAppName);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public void setApps(List<App> apps) {
        this.apps = apps;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up the two views once per holder so each bind reuses them without searching the
     * layout.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder{
        public ImageView avatarView;
        public TextView titleView;
        public AppViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_header_avatar);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
