/*
 * Drop-down that offers two sort choices, by time (index 0) and by name (index 1). The view wraps
 * itself in a PopupWindow. Tapping a choice reports its localized label and index to the
 * PopUpItemListener, updates the highlight through updateSortState, then dismisses the popup,
 * which fires the optional OnPopupDismissListener. setSortedMode lets callers match the highlight
 * to a MyFileFragment.SortMode without notifying the item listener, and tapping the outer layout
 * also dismisses.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.PopupWindowCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.theme.manager.ThemeColors;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.modules.dropbox.listeners.MyFileFragment;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.utils.DrawableUtils;

public class SortedTimeAndNamePopup extends RelativeLayout {

    Context mContext;
    private View mLayout;
    private PopupWindow popupWindow;

    PopUpView.PopUpItemListener popItemListener;

    private View sortedByTimeItem;

    private ImageView sortedTimeIcon;

    private TextView sortedTimeText;

    private ImageView sortedTimeSelectedIcon;

    private View sortedByNameItem;

    private ImageView sortedNameIcon;

    private TextView sortedNameText;

    private ImageView sortedNameSelectedIcon;

    OnPopupDismissListener dismissListener;

    public SortedTimeAndNamePopup(Context context) {
        super(context);
        mContext = context;
        initViews();
        initPopupWindow();
    }

    private void initPopupWindow() {
        this.popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Runs on every dismissal, whether from a choice, the outer layout, toggleDropDown or a
        // touch outside, and notifies only when a dismiss listener has been set.
        popupWindow.setOnDismissListener(() -> {
            if (dismissListener != null) {
                dismissListener.onPopupDismiss();
            }
        });
    }

    public PopupWindow getPopupWindow(){
        return popupWindow;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.component_sorted_time_or_name_popup, this);
        mLayout = view.findViewById(R.id.view_layout);
        mLayout.setOnClickListener(v -> dismiss());

        // Each row's children are looked up inside that row's own root, so their ids resolve
        // within the matching row.
        sortedByTimeItem = mLayout.findViewById(R.id.sorted_by_time_item);
        sortedTimeIcon = (ImageView) sortedByTimeItem.findViewById(R.id.sorted_time_icon);
        sortedTimeText = (TextView) sortedByTimeItem.findViewById(R.id.sorted_time_text);
        sortedTimeSelectedIcon = (ImageView) sortedByTimeItem.findViewById(R.id.sorted_time_selected_icon);

        sortedByNameItem = mLayout.findViewById(R.id.sorted_by_name_item);
        sortedNameIcon = (ImageView) sortedByNameItem.findViewById(R.id.sorted_name_icon);
        sortedNameText = (TextView) sortedByNameItem.findViewById(R.id.sorted_name_text);
        sortedNameSelectedIcon = (ImageView) sortedByNameItem.findViewById(R.id.sorted_name_selected_icon);

        // The click lambdas read popItemListener when a tap happens, so it may be set after
        // construction but must be set before the first tap.
        initListeners();
    }

    public void setPopItemOnClickListener(PopUpView.PopUpItemListener listener) {
        this.popItemListener = listener;
    }

    public void setSortedMode(MyFileFragment.SortMode sortMode) {
        // Time maps to 0 and every other mode maps to 1.
        updateSortState(sortMode == MyFileFragment.SortMode.Time ? 0 : 1);
    }

    public void toggleDropDown(View v) {

        if (popupWindow.isShowing())
            popupWindow.dismiss();
        else
            PopupWindowCompat.showAsDropDown(popupWindow, v, 0, 0, 0);

    }


    public void dismiss() {
        this.popupWindow.dismiss();
    }

    private void initListeners() {
        // Each row first reports the choice, then moves the highlight, then closes the popup.
        sortedByTimeItem.setOnClickListener(v -> {
            popItemListener.onPopItemClick(mContext.getString(R.string.sorted_by_time), 0);
            updateSortState(0);
            dismiss();
        });
        sortedByNameItem.setOnClickListener(v -> {
            popItemListener.onPopItemClick(mContext.getString(R.string.sorted_by_name), 1);
            updateSortState(1);
            dismiss();
        });
    }


    // model: 0 按时间排序, 其他按名称排序
    final void updateSortState(int model) {

        // 20 dp converted to pixels for the check-mark drawable. For example, a density of 2.0
        // gives 40 px.
        int dip_20 = DensityUtils.dp2px(getContext(), 20.0F);

        Drawable sortedTimeDrawable, sortedNameDrawable;
        int sortedTimeTextColor, sortedNameTextColor;
        if (model == 0) {
            // The bundled unselected name icon is loaded first so that its intrinsic height can be
            // passed when requesting the skinned selected time icon.
            sortedNameDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.sort_by_name_unselected);

            sortedTimeDrawable = DrawableUtils.getSkinDrawable(getContext(), "sort_by_time_selected", sortedNameDrawable.getIntrinsicHeight());


            // The selected label takes the theme primary colour and the other label takes
            // dropbox_common_text_color.
            sortedTimeTextColor = ThemeColors.getPrimaryColor();
            sortedNameTextColor = ContextCompat.getColor(getContext(), R.color.dropbox_common_text_color);

        } else {
            sortedTimeDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.sort_by_time_unselected);
            sortedNameDrawable = DrawableUtils.getSkinDrawable(getContext(), "sort_by_name_selected", sortedTimeDrawable.getIntrinsicHeight());

            sortedTimeTextColor = ContextCompat.getColor(getContext(), R.color.dropbox_common_text_color);
            sortedNameTextColor = ThemeColors.getPrimaryColor();

        }

        // Only the time drawable is null-checked. When it is present both icons are updated
        // together, and otherwise both keep their previous images.
        if (null != sortedTimeDrawable) {
            sortedTimeIcon.setImageDrawable(sortedTimeDrawable);
            sortedNameIcon.setImageDrawable(sortedNameDrawable);
        }

        sortedTimeText.setTextColor(sortedTimeTextColor);
        sortedNameText.setTextColor(sortedNameTextColor);

        // The same check-mark drawable goes on both rows, and the visibility lines below decide
        // which row shows it.
        Drawable drawable = DrawableUtils.getSkinDrawable(getContext(), "sort_selected", dip_20);
        if (null != drawable) {
            sortedTimeSelectedIcon.setImageDrawable(drawable);
            sortedNameSelectedIcon.setImageDrawable(drawable);
        }


        // Exactly one check mark is visible: the time row's for model 0 and the name row's
        // otherwise.
        sortedTimeSelectedIcon.setVisibility(model == 0 ? VISIBLE : GONE);
        sortedNameSelectedIcon.setVisibility(model == 0 ? GONE : VISIBLE);

    }

    public void setOnPopupDismissListener(OnPopupDismissListener dismissListener){
        this.dismissListener = dismissListener;
    }

    public interface OnPopupDismissListener{
        void onPopupDismiss();
    }
}
