/*
 * Binds a list of ShowListItem rows to a RecyclerView. Each row shows the item's title and, only
 * when the adapter was built with SELECT mode, a checkbox that mirrors isSelect. Row taps reach
 * the single ContactItemClickListener as adapter positions. The adapter changes no selection
 * itself, so the listener must update the items and ask for a rebind.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.bing.model.ContactCommonListMode;

import java.util.List;

/** A bing's people by name; in SELECT mode each row shows whether it is picked. */
public class ContactCommonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ContactItemClickListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    /**
     * The caller's list object is kept as is, so changes to it show only after the caller notifies
     * the adapter.
     */
    private final List<ShowListItem> mItems;
    private final ContactCommonListMode mMode;
    private ContactItemClickListener mListener;

    public ContactCommonListAdapter(Context context, List<ShowListItem> items, ContactCommonListMode mode) {
        mContext = context;
        mItems = items;
        mMode = mode;
    }

    public void setOnItemClickListener(ContactItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contact_common_list, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used, and each
        // bind looks the row's views up again.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(v -> {
            // getAdapterPosition returns NO_POSITION while a row is being removed or before layout
            // catches up. Such taps are dropped, as are taps made before a listener is set.
            if (null != mListener && RecyclerView.NO_POSITION != holder.getAdapterPosition()) {
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShowListItem item = mItems.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_contact_name)).setText(item.getTitle());
        CheckBox check = holder.itemView.findViewById(R.id.cb_contact_select);
        check.setVisibility(ContactCommonListMode.SELECT == mMode ? View.VISIBLE : View.GONE);
        // The checked state is set even when the checkbox is hidden, so a recycled row does not
        // keep the previous item's tick.
        check.setChecked(item.isSelect());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
