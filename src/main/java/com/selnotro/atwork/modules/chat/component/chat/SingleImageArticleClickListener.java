/*
 * Click listener that reports the clicked view to MobileDispatcher.monitorListener and then calls
 * openArticle on the SingleImageArticleItemView it was built for.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class SingleImageArticleClickListener implements View.OnClickListener {


    private final SingleImageArticleItemView articleView;

    private SingleImageArticleClickListener(SingleImageArticleItemView articleView) {
        this.articleView = articleView;
    }

    /**
     * The private constructor makes this factory the only way to bind a listener to an article
     * view.
     */
    public static View.OnClickListener create(SingleImageArticleItemView articleView) {
        return new SingleImageArticleClickListener(articleView);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/SingleImageArticleItemView$$Lambda$1", "onClick", "onClick(Landroid/view/View;)V");
        // openArticle takes no argument, so any view carrying this listener opens the same
        // captured article view's content.
        articleView.openArticle();
    }
}
