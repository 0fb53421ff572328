/*
 * A title bar row that inflates its layout into itself and exposes the title TextView. Its methods
 * change the background, gravity and margins. The two margin methods each replace the text view's
 * layout params, so whichever runs last decides the margins.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;

public class TitleItemView extends LinearLayout {
	public TextView titleView;

	public TitleItemView(Context context) {
		super(context);
		initView();
	}

	public TitleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.title_bar_category, this);
		titleView = (TextView) view.findViewById(R.id.title_bar_category);
	}


	public void setWhiteBackground() {
		titleView.setBackgroundColor(Color.WHITE);
	}


	public void setCenteredWithMargin() {
		titleView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The shift gives a quarter of DensityUtils.baseSize. With baseSize 40, the top and bottom
		// margins are 10, and left and right are 0.
		int margin = DensityUtils.baseSize >> 2;
		lp.setMargins(0, margin, 0, margin);
		titleView.setLayoutParams(lp);
	}

	public void setGrayBackground() {

		// Uses a fixed light gray, then margins of baseSize >> 2 on all four sides, for example 10
		// on each side when baseSize is 40.
		titleView.setBackgroundColor(Color.parseColor("#F4F4F4"));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		int margin = DensityUtils.baseSize >> 2;
		lp.setMargins(margin, margin, margin, margin);
		titleView.setLayoutParams(lp);
	}

	public void setLeftGravity() {
		// Left-aligned and vertically centered. Only gravity changes, so any margins set earlier
		// are kept.
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

}
