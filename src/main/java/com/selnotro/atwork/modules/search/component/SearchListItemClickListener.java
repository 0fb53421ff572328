/*
 * Reports each tap on a search result row to MobileDispatcher.monitorListener, then hands the tap
 * to SearchListItemView.handleItemClick with the row captured by create. The report comes before
 * the handling, so it is sent even if handling the tap fails.
 */
package com.selnotro.atwork.modules.search.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap on a search result row: reported to MobileDispatcher, then the row opens its result.
 */
final class SearchListItemClickListener implements View.OnClickListener {

    private final SearchListItemView itemView;

    private SearchListItemClickListener(SearchListItemView itemView) {
        this.itemView = itemView;
    }

    public static View.OnClickListener create(SearchListItemView itemView) {
        return new SearchListItemClickListener(itemView);
    }

    @Override
    public void onClick(View v) {
        // The monitor takes the listener's arguments as a list (here only the tapped view),
        // followed by a label for the listener and the signature of the method that was called.
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/search/component/SearchListItemView$$Lambda$1",
                "onClick", "onClick(Landroid/view/View;)V");
        SearchListItemView.handleItemClick(itemView, v);
    }
}
