/*
 * Opens a chat article's url in WebViewActivity, passing its title and the article itself in the
 * control action. An article without a url only shows a toast.
 */
package com.selnotro.atwork.modules.chat.voice;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.utils.ToastUtils;

/** Opens an article of a chat in the web view. */
public class ArticleNavigator {

    public static void openArticle(Context context, ChatSession session, ChatArticle article) {
        // A null or empty url stops here, so no web view opens without an address.
        if (TextUtils.isEmpty(article.url)) {
            ToastUtils.showToast(context.getString(R.string.article_url_not_config));
            return;
        }
        WebViewControlAction action = WebViewControlAction.newAction().setUrl(article.url).setTitle(article.title).setArticleItem(article);
        context.startActivity(WebViewActivity.createIntent(context, action));
    }
}
