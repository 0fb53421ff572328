/*
 * Binds a list of VpnSettings into RecyclerView rows and turns taps into route changes. A row tap
 * stores that route's id in VpnManager as the selected one, rebinds every row so the check mark
 * moves, refreshes AboutMeFragment and restarts the VPN. The settings icon opens
 * ModifyVpnSettingActivity for that route. onBindViewHolder reads the selected id from VpnManager
 * on every bind, so the selection lives there and not in the adapter. The list given to the
 * constructor is kept as the same reference.
 */
package com.selnotro.atwork.modules.vpn.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.modules.aboutme.myaccount.AboutMeFragment;
import com.selnotro.atwork.modules.vpn.activity.ModifyVpnSettingActivity;
import com.selnotro.atwork.modules.vpn.util.VpnManager;

import java.util.ArrayList;
import java.util.List;

public class VpnListAdapter extends RecyclerView.Adapter {

    public Context mContext;

    /**
     * Indexed directly by getItemCount, onBindViewHolder and both click handlers, so any change to
     * this list needs a notify call before the rows match it.
     */
    List<VpnSettings> items;

    private final LayoutInflater mInflater;

    /**
     * Flipped by toggleEditMode and read back through isEditMode by the list screen to pick its
     * title bar texts.
     */
    private boolean editMode = false;

    public VpnListAdapter(@NonNull Context context, @NonNull List<VpnSettings> settings) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.items = settings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached once per inflated row. Each handler reads the position when the
        // click happens, so a recycled holder acts on the route it shows at that moment.
        View convertView = mInflater.inflate(R.layout.item_vpn_select, parent, false);
        final VpnViewHolder holder = new VpnViewHolder(convertView);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/vpn/adapter/VpnListAdapter$$Lambda$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                int position = holder.getAdapterPosition();
                // NO_POSITION comes back while the row is being removed or re-laid out after a
                // data change, and the tap is then ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                VpnSettings setting = items.get(position);

                // Tapping the route that is already selected does nothing. For example, if the
                // selected id is a, a tap on route a is skipped, while a tap on route b stores b,
                // rebinds all rows and restarts the VPN.
                if (!setting.mId.equals(VpnManager.getSelectedVpnId())) {
                    VpnManager.setSelectedVpnId(setting.mId);
                    // The whole set is refreshed because both the previously selected row and the
                    // new one must change their check icon, and the old row's position is not
                    // tracked.
                    notifyDataSetChanged();

                    //更新AboutMeFragment 刷新数据
                    AboutMeFragment.refreshData();

                    // This runs after setSelectedVpnId, so the new id is already stored when the
                    // restart begins.
                    VpnManager.restartVpn(mContext);
                }
            }
        });

        holder.settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/vpn/adapter/VpnListAdapter$$Lambda$2",
                        "onClick", "onClick(Landroid/view/View;)V");
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                VpnSettings setting = items.get(position);

                // The tapped route travels to the edit screen as an intent extra. Credentials
                // saved there go to VpnAccountStore, not into this list.
                Intent intent = ModifyVpnSettingActivity.createIntent(mContext, setting);

                mContext.startActivity(intent);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VpnViewHolder vpnHolder = (VpnViewHolder) holder;
        VpnSettings setting = items.get(position);

        // INVISIBLE keeps the icon's space, so row text stays in the same place whether or not the
        // row is selected.
        if (setting.matchesId(VpnManager.getSelectedVpnId())) {
            vpnHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            vpnHolder.selectedIcon.setVisibility(View.INVISIBLE);
        }

        vpnHolder.nameText.setText(setting.mName);

        bindType(vpnHolder, setting);

        bindSettingIcon(vpnHolder, setting);

    }

    /**
     * Type names are compared ignoring case. Any other type clears labelText.
     */
    private void bindType(VpnViewHolder holder, VpnSettings vpnSettings) {
        if (vpnSettings.mType.equalsIgnoreCase(VpnType.OPENVPN.toString())) {
            holder.labelText.setText(wrapLabel(AtworkApplication.getResourceString(R.string.vpn_openvpn_type_label)));
        } else if (vpnSettings.mType.equalsIgnoreCase(VpnType.SANGFOR.toString())) {
            holder.labelText.setText(wrapLabel(AtworkApplication.getResourceString(R.string.vpn_sxfvpn_type_label)));
        } else {
            holder.labelText.setText("");
        }
    }

    /**
     * GONE removes the icon and its space for routes whose isEditable() is false, so those rows
     * offer no way into the edit screen.
     */
    private void bindSettingIcon(VpnViewHolder holder, VpnSettings vpnSettings) {

        if (vpnSettings.isEditable()) {
            holder.settingIcon.setVisibility(View.VISIBLE);
        } else {
            holder.settingIcon.setVisibility(View.GONE);
        }

    }

    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Adds only parentheses, with no trimming. For example, abc becomes (abc), and a null label
     * becomes (null) through string concatenation.
     */
    public String wrapLabel(String label) {
        return "(" + label + ")";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four child views once per inflated row, so later binds reuse them.
     */
    static class VpnViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectedIcon;
        public TextView nameText;
        public TextView labelText;
        public ImageView settingIcon;

        public VpnViewHolder(View itemView) {
            super(itemView);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_vpn_selectd);
            nameText = (TextView) itemView.findViewById(R.id.tv_vpn_name);
            labelText = (TextView) itemView.findViewById(R.id.tv_vpn_label);
            settingIcon = (ImageView) itemView.findViewById(R.id.iv_vpn_setting);
        }
    }
}
