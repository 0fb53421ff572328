/*
 * Lists the articles of a multi-article message after the first. Positions are shifted by one, so
 * position 0 shows the second article. Each row is an ImageArticleItemView bound to the session
 * given at construction.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.modules.chat.component.ImageArticleItemView;

import java.util.ArrayList;
import java.util.List;

/** The articles of a multi-article message below its cover: every article after the first. */
public class ArticleListAdapter extends BaseAdapter {

    private final Context context;

    private final ChatSession session;

    private List<ChatArticle> articles = new ArrayList<>();

    public ArticleListAdapter(Context context, ChatSession session) {
        this.context = context;
        this.session = session;
    }

    public void setArticles(List<ChatArticle> articles) {
        // The list is kept as given, not copied, and the view is redrawn at once.
        this.articles = articles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Three articles give two rows. One article or none gives 0 rows, held there by
        // `Math.max`.
        return Math.max(0, articles.size() - 1);
    }

    @Override
    public ChatArticle getItem(int position) {
        // Skips the first article, which the cover shows; position 0 maps to index 1.
        return articles.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast straight back, which works because this adapter makes only
        // ImageArticleItemView rows.
        ImageArticleItemView view = null == convertView ? new ImageArticleItemView(context, session) : (ImageArticleItemView) convertView;
        view.setArticleItem(getItem(position));
        return view;
    }
}
