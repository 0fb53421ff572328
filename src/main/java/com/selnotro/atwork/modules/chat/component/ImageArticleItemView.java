/*
 * Renders one article row of a multi-article chat message: a title and a cover image, with a tap
 * that flashes a grey highlight and opens the article within the given chat session. The
 * constructor inflates the row and shows a placeholder cover, and setArticleItem later fills in
 * the title and the real cover. Tapping before any article is set shows a toast instead of
 * navigating.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.modules.chat.voice.ArticleNavigator;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.ToastUtils;

public class ImageArticleItemView extends RelativeLayout {

    ChatArticle mArticleItem;
    private TextView mTitleView;
    private ImageView coverImageView;

    public ImageArticleItemView(Context context,  ChatSession chatSession) {
        super(context);
        inflateLayout();
        bindClick(chatSession);
    }

    private void inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.component_multi_image_article_item, this);

        mTitleView = (TextView)view.findViewById(R.id.article_title);
        coverImageView = (ImageView)view.findViewById(R.id.article_image);
        coverImageView.setImageResource(R.mipmap.bg_avatar);
    }


    private void bindClick(ChatSession chatSession) {
        setOnClickListener(v -> {
            // brief pressed highlight
            setBackgroundColor(Color.rgb(220, 220, 220));
            // The highlight is cleared 200 ms later by a Handler on the thread that handled the
            // click, which is the UI thread.
            new Handler().postDelayed(() -> setBackgroundColor(0), 200L);
            if (mArticleItem != null) {
                ArticleNavigator.openArticle(getContext(), chatSession, mArticleItem);
            } else {
                ToastUtils.showToast(getResources().getString(R.string.article_url_not_config));
            }
        });
    }

    /**
     * articleItem must be non-null, since its title is read directly. The cover comes from
     * mCoverUrl when that is non-empty; otherwise coverMediaId is passed to ImageLoader. Either
     * way a loading placeholder shows until the image arrives.
     */
    public void setArticleItem(ChatArticle articleItem) {
        mArticleItem = articleItem;
        mTitleView.setText(articleItem.title);
        if(!TextUtils.isEmpty(articleItem.mCoverUrl)) {
            ImageLoader.displayImage(articleItem.mCoverUrl, coverImageView, ImageLoader.getOptions(R.mipmap.loading_icon_square));

        } else {
            ImageLoader.displayImage(articleItem.coverMediaId, coverImageView, ImageLoader.getOptions(R.mipmap.loading_icon_square));
        }

    }
}
