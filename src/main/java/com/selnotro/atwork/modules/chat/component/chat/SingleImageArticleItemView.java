/*
 * Shows the first article of an article message as a card with a title, time, summary and cover
 * image, and opens that article when the card is tapped. The constructor sizes the cover from the
 * screen width, stores the session and context, then wires the click. onMessage fills the card and
 * remembers the article, so a tap before any message only shows a toast. Covers load through
 * ImageLoader with disk and memory caching and one placeholder for loading, empty and failed
 * loads.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticleMessage;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.chat.component.MessageCallback;
import com.selnotro.atwork.modules.chat.voice.ArticleNavigator;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.ToastUtils;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class SingleImageArticleItemView extends LinearLayout implements MessageCallback {

	private ImageView coverView;
	private TextView titleView;
	private TextView summaryView;
	private TextView readArticleView;
	private TextView timeView;
	private LinearLayout articleLayout;
	private ChatSession model;
	private Context mContext;
	
	private ChatArticle article;
	private ChatArticleMessage message;
	
	public SingleImageArticleItemView(Context context, ChatSession model) {
		super(context);
		
		initViews(context);		
		
		this.model = model;
		this.mContext = context;
		
		setListeners();
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.component_single_imag_article, this);
		titleView = (TextView) view.findViewById(R.id.single_article_title);
		timeView = (TextView) view.findViewById(R.id.single_article_time);
		coverView = (ImageView) view.findViewById(R.id.single_article_cover);
		int padding = DensityUtils.dp2px(context, 40.0F);
		// Cover width is the screen width minus 40dp of padding.
		int cardDesiredWidth = ScreenUtils.getScreenWidth(context) - padding;
		coverView.getLayoutParams().width = cardDesiredWidth;
		// Height is 5/9 of the width, and multiplying first keeps precision. For example, a 1080px
		// screen at 3x density gives 120px of padding, a width of 960 and a height of 4800/9 =
		// 533, whereas 960/9*5 would give 530.
		coverView.getLayoutParams().height = 5 * cardDesiredWidth / 9;
		summaryView = (TextView) view.findViewById(R.id.single_article_summary);	
		readArticleView = (TextView) view.findViewById(R.id.single_read_article);
		articleLayout = (LinearLayout) view.findViewById(R.id.single_article_layout);
		
	}

	@Override
	public void onMessage(PostMessage chatPostMessage) {
		this.message = (ChatArticleMessage) chatPostMessage;
		// Only the first article is shown; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		this.article = message.articles.get(0);
		titleView.setText(article.title);
		timeView.setText(TimeUtil.formatTime(article.createTime, TimeUtil.getTimeFormat(AtworkApplication.appContext)));
		summaryView.setText(article.summary);
		// The cover URL is used when it is non-empty; otherwise the media id is handed to the
		// loader as the image source.
		if(!TextUtils.isEmpty(article.mCoverUrl)){
			ImageLoader.displayImage(article.mCoverUrl, coverView, getDisplayImageOptions());
		}else{
			ImageLoader.displayImage(article.coverMediaId, coverView, getDisplayImageOptions());
		}
	}
	
	private DisplayImageOptions getDisplayImageOptions(){
		// A new options object is built on every call rather than kept in a field.
		DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
		build.cacheOnDisk(true);
		build.cacheInMemory(true);
		build.showImageOnLoading(R.mipmap.loading_cover_size);
		build.showImageForEmptyUri(R.mipmap.loading_cover_size);
		build.showImageOnFail(R.mipmap.loading_cover_size);
		return build.build();
	}

	private void setListeners() {
		articleLayout.setOnClickListener(v -> openArticle());
	}

	final void openArticle() {
		// article stays null until onMessage runs, and a tap in that case shows the missing-URL
		// toast instead.
		if (null != article) {
			ArticleNavigator.openArticle(mContext, model, article);
		} else {
			ToastUtils.showToast(getResources().getString(R.string.article_url_not_config));
		}
	}

	public String getMsgId(){
		// Returns null before any message has been bound.
		return message != null ? message.deliveryId : null;
	}

}
