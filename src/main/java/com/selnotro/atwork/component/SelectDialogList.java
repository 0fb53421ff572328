/*
 * A LinearLayout showing a height-capped list of strings with a title bar. Tapping a row passes
 * that row's string to the OnSelectListener given in the constructor. The list is stored before
 * initView runs because the adapter is built from it there.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.listview.MaxHeightListView;
import com.fsck.k9.activity.setup.a_2;

import java.util.ArrayList;
import java.util.List;

public class SelectDialogList extends LinearLayout {

    private View titleView;

    private SelectDialogListAdapter adapter;

    ArrayList<String> items;

    OnSelectListener listener;

    public SelectDialogList(Context context, ArrayList<String> list, OnSelectListener listener) {
        super(context);

        this.items = list;
        initView(context);
        this.listener = listener;
    }

    private void initView(final Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_listview, this);
        MaxHeightListView listView = (MaxHeightListView) view.findViewById(R.id.dialog_listview);

        // Caps the list at three fifths of the value returned by a_2.cL(context). For 1920 that
        // gives 1920 * 3 / 5 = 1152, with integer division dropping any remainder.
        listView.setMaxListViewHeight(a_2.cL(context) * 3 / 5);
        titleView = view.findViewById(R.id.title_view);
        titleText = (TextView) titleView.findViewById(R.id.title);

        adapter = new SelectDialogListAdapter(context, items);
        listView.setAdapter(adapter);
        // Looks up the string by position in items, which relies on adapter rows following the
        // list's order. listener is assigned after initView but is only read on a tap, so it is
        // set by then.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            List<Object> args = new ArrayList<>();
            args.add(parent);
            args.add(view1);
            args.add(Integer.valueOf(position));
            args.add(Long.valueOf(id));
            MobileDispatcher.monitorListener(args, "com/selnotro/atwork/component/SelectDialogList$$Lambda$1",
                    "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
            listener.onSelect(items.get(position));
        });
    }

    private TextView titleText;


    public void setTitle(String title) {
        // Makes the title bar visible as well as setting its text.
        titleView.setVisibility(VISIBLE);
        titleText.setText(title);
    }

    public interface OnSelectListener {
        void onSelect(String selectStr);
    }
}
