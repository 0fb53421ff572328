/*
 * Renders an article message that holds several articles: the first article fills a cover image
 * and a title, and the whole list goes to an ArticleListAdapter shown in an embedded ListView. The
 * constructor inflates the layout, sizes the cover, attaches the adapter and wires a cover click
 * that opens the first article. onMessage must run before that click, because the click reads the
 * stored articleMessage; getMsgId returns null until then.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticleMessage;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.modules.chat.adapter.ArticleListAdapter;
import com.selnotro.atwork.modules.chat.component.MessageCallback;
import com.selnotro.atwork.modules.chat.voice.ArticleNavigator;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MultiImageArticleItemView extends LinearLayout implements MessageCallback{

    private ImageView coverView;
    private ListView listView;
    private TextView titleView;
    private ArticleListAdapter adapter;

    ChatArticleMessage articleMessage;
    ChatSession session;
    Context mContext;

    public MultiImageArticleItemView(Context context, ChatSession session) {
        super(context);

        initViews(context);
        initAdapter(session);
        this.session = session;
        this.mContext = context;
        initListeners();
    }

    private void initListeners() {
        // The click reads articleMessage at tap time, so it opens the first article of whichever
        // message was bound last; a null first entry shows a toast instead of navigating.
        coverView.setOnClickListener(v -> {
            ChatArticle article = articleMessage.articles.get(0);
            if (article != null) {
                ArticleNavigator.openArticle(mContext, session, article);
            } else {
                ToastUtils.showToast(getResources().getString(R.string.article_url_not_config));
            }
        });


    }

    private void initViews(Context context) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.component_multi_image_article, this);

        coverView = (ImageView) view.findViewById(R.id.multi_image_article_cover);
        int padding = DensityUtils.dp2px(context, 40f);
        // The cover spans the screen width less 40dp, and the height is 5/9 of that width with
        // integer division; for example a 960px width gives 960 * 5 / 9 = 533px.
        int coverViewWidth = ScreenUtils.getScreenWidth(context) - padding;
        coverView.getLayoutParams().width = coverViewWidth;
        coverView.getLayoutParams().height = coverViewWidth * 5 / 9;
        listView = (ListView) view.findViewById(R.id.multi_image_article_list_view);
        titleView = (TextView) view.findViewById(R.id.first_image_article_text);
    }

    private void initAdapter(ChatSession session) {
        adapter = new ArticleListAdapter(getContext(), session);
        listView.setAdapter(adapter);
    }

    @Override
    public void onMessage(PostMessage chatPostMessage) {
        // The cast requires a ChatArticleMessage, and each read of articles.get(0) below requires
        // at least one article in the list.
        articleMessage = (ChatArticleMessage) chatPostMessage;

        // The adapter receives the whole list, including the first article that the cover and
        // title also use.
        adapter.setArticles(articleMessage.articles);

        titleView.setText(articleMessage.articles.get(0).title);

        // prefer the cover url, fall back to the cover media id
        if(!TextUtils.isEmpty(articleMessage.articles.get(0).mCoverUrl)) {
            ImageLoader.displayImage(articleMessage.articles.get(0).mCoverUrl, coverView, getDisplayImageOptions());
        } else {
            ImageLoader.displayImage(articleMessage.articles.get(0).coverMediaId, coverView, getDisplayImageOptions());
        }

    }

    public String getMsgId(){
        // Null until onMessage has bound a message.
        return articleMessage != null ? articleMessage.deliveryId : null;
    }

    /**
     * Builds a fresh options object on each call, with disk and memory caching and one placeholder
     * image used while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions getDisplayImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.showImageOnLoading(R.mipmap.loading_cover_size);
        builder.showImageForEmptyUri(R.mipmap.loading_cover_size);
        builder.showImageOnFail(R.mipmap.loading_cover_size);
        return builder.build();
    }

}
