/*
 * Drop-down for picking a file type from a grid. The view wraps itself in a PopupWindow when it is
 * constructed. setFileTypes fills the grid and sends each tapped cell's type name and position to
 * the listener set through setPopItemOnClickListener. toggleDropDown shows or hides the popup
 * under an anchor view, and tapping the outer layout dismisses it.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.support.v4.widget.PopupWindowCompat;
import android.widget.RelativeLayout;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.modules.dropbox.adapter.FileTypeAdapter;

import java.util.List;

public class SortedFileTypePopup extends RelativeLayout {

    private GridView fileTypeGrid;

    private FileTypeAdapter fileTypeAdapter;
    private Context mContext;

    private View mLayout;
    private PopupWindow popupWindow;

    PopUpView.PopUpItemListener popItemListener;

    public SortedFileTypePopup(Context context) {
        super(context);
        mContext = context;
        initViews();
        // initViews has to run first, since the PopupWindow is built around this already-inflated
        // view.
        initPopupWindow();
    }

    private void initPopupWindow() {
        this.popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background combined with outside-touchable lets a touch outside the popup
        // dismiss it on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
    }

    public PopupWindow getPopupWindow(){
        return popupWindow;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.component_sorted_file_type_popup, this);
        fileTypeGrid = (GridView) view.findViewById(R.id.file_type_grid);
        mLayout = view.findViewById(R.id.view_layout);

        mLayout.setOnClickListener(v -> dismiss());

    }

    /**
     * The adapter is created only on the first call, so later calls keep the first adapter and its
     * lists. The click listener is rebound each time, so the name it reports comes from the latest
     * fileTypes list.
     */
    public void setFileTypes(List<String> fileTypes, List<Integer> fileTypeIcons) {
        if (fileTypeAdapter == null)
            fileTypeAdapter = new FileTypeAdapter(mContext, fileTypes, fileTypeIcons);
        fileTypeGrid.setAdapter(fileTypeAdapter);
        // popItemListener is called without a null check, so it must be set before the user can
        // tap a cell.
        fileTypeGrid.setOnItemClickListener((parent, view, position, id) ->
                popItemListener.onPopItemClick(fileTypes.get(position), position));

    }


    public void setPopItemOnClickListener(PopUpView.PopUpItemListener listener) {
        this.popItemListener = listener;
    }

    /**
     * A second call while the popup is showing closes it. Otherwise the popup opens under v with
     * zero offsets and gravity 0.
     */
    public void toggleDropDown(View v) {
        if (popupWindow.isShowing())
            popupWindow.dismiss();
        else
            PopupWindowCompat.showAsDropDown(popupWindow, v, 0, 0, 0);

    }

    public void dismiss() {
        this.popupWindow.dismiss();
    }


}
