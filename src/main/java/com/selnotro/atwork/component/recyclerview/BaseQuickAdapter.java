package com.selnotro.atwork.component.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter over one row layout, with an optional header view above the rows. A row tap
 * reaches the item click listener with the item's position in the data (the header not counted).
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 0;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    private final int mLayoutResId;
    protected final List<T> mData;
    private View mHeaderView;
    private OnItemClickListener mOnItemClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data;
    }

    /** Binds one row's views to its item. */
    protected void convert(View itemView, T item) {
    }

    /** Binds one row's holder to its item; by default its views. */
    protected void convert(BaseViewHolder holder, T item) {
        convert(holder.itemView, item);
    }

    /**
     * The holder of a row (or the header): the adapter's own nested BaseViewHolder class when it
     * declares one, else a plain BaseViewHolder.
     */
    private BaseViewHolder createBaseViewHolder(View view) {
        for (Class<?> type = getClass(); null != type; type = type.getSuperclass()) {
            for (Class<?> nested : type.getDeclaredClasses()) {
                if (BaseViewHolder.class.isAssignableFrom(nested)) {
                    try {
                        java.lang.reflect.Constructor<?> constructor = nested.getDeclaredConstructor(View.class);
                        constructor.setAccessible(true);
                        return (BaseViewHolder) constructor.newInstance(view);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return new BaseViewHolder(view);
    }

    public void addHeaderView(View header) {
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private int headerCount() {
        return null == mHeaderView ? 0 : 1;
    }

    public int getHeaderLayoutCount() {
        return headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return headerCount() + mData.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = TYPE_HEADER == viewType ? mHeaderView
                : LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        if (null == view.getLayoutParams()) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        BaseViewHolder holder = createBaseViewHolder(view);
        if (TYPE_ITEM == viewType) {
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition() - headerCount();
                if (null != mOnItemClickListener && 0 <= position) {
                    mOnItemClickListener.onItemClick(this, v, position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.mHeaderCount = headerCount();
        if (TYPE_ITEM == getItemViewType(position)) {
            convert(holder, mData.get(position - headerCount()));
        }
    }
}
