/*
 * Shows a full-screen guide dialog whose hint block is lined up under an entry icon, and closes
 * when the root is tapped. onCreateView inflates the layout, looks up the views and then registers
 * a one-time pre-draw pass. That pass compares the horizontal centres of the icon and the hint
 * area, then shifts either the area or its pointer line so that they match. onViewCreated gives
 * the window a translucent background, and changeStatusBar tints the status bar with the same
 * colour.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BaseDialogFragment;
import com.selnotro.atwork.component.UnreadImageView;
import com.selnotro.atwork.utils.statusbar.StatusBarUtils;

public class ChatListGuideDialogFragment extends BaseDialogFragment {

    /**
     * These views are set once in initViews and read later by the pre-draw listener and the click
     * handler.
     */
    private View rootView;
    private LinearLayout guideArea;
    private UnreadImageView bingEntryIcon;
    private TextView bingGuideText;
    private View guideLine;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with a no-title light theme gives a plain window without a title bar, which
        // the overlay then covers.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_guide_page_chat_list, container, false);
        // initViews must run before setupGuideLayout, because setupGuideLayout dereferences
        // rootView, guideArea, bingEntryIcon and guideLine; swapping the order throws a
        // NullPointerException.
        initViews(view);
        setupGuideLayout();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);
    }

    private void initViews(View view) {
        rootView = view.findViewById(R.id.rl_root);
        guideArea = (LinearLayout) view.findViewById(R.id.ll_bing_guide_area);
        bingEntryIcon = (UnreadImageView) view.findViewById(R.id.iv_bing_entry);
        bingEntryIcon.setIcon(R.mipmap.icon_bing_white);
        bingGuideText = (TextView) view.findViewById(R.id.tv_bing_guide);
        guideLine = view.findViewById(R.id.v_line);
    }

    private void setupGuideLayout() {
        rootView.setOnClickListener(GuidePageDismissListener.create(this));
        // Positions are read in a pre-draw callback because getLeft and getWidth stay zero until
        // layout has run.
        guideArea.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int startLocationX = bingEntryIcon.getLeft();
                int entryIconCenter = startLocationX + bingEntryIcon.getWidth() / 2;

                int startLocationX2 = guideArea.getLeft();
                int guideAreaCenter = startLocationX2 + guideArea.getWidth() / 2;

                // For example, an icon at left 100 with width 40 has its centre at 120, and an
                // area at left 50 with width 200 has its centre at 150. That area is 30 to the
                // right, so this branch sets its right margin to 30. When the two centres are
                // equal, nothing changes.
                if(guideAreaCenter > entryIconCenter){
                    int layoutMargin = guideAreaCenter - entryIconCenter;

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideArea.getLayoutParams();
                    layoutParams.rightMargin = layoutMargin;
                    guideArea.setLayoutParams(layoutParams);

                } else if (guideAreaCenter < entryIconCenter) {
                    // For example, an area centre of 100 and an icon centre of 130 give 30; the
                    // line keeps its current left offset plus 30, and its gravity is cleared so
                    // that the margin alone places it.
                    int leftMargin = entryIconCenter - guideAreaCenter;

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guideLine.getLayoutParams();
                    layoutParams.gravity = Gravity.NO_GRAVITY;
                    layoutParams.leftMargin = guideLine.getLeft() + leftMargin;
                    guideLine.setLayoutParams(layoutParams);

                }

                // Removing the listener keeps the adjustment to a single run; otherwise every
                // frame would add the margin again.
                guideArea.getViewTreeObserver().removeOnPreDrawListener(this);

                // Returning false cancels this draw, so the next frame is drawn with the new
                // layout params.
                return false;
            }
        });
    }

    @Override
    protected void changeStatusBar(View dialogView) {
        // The status bar gets the same translucent colour as the window background, resolved
        // through the application context.
        StatusBarUtils.setColorForDialog(
                (ViewGroup) dialogView,
                getDialog().getWindow(),
                ContextCompat.getColor(AtworkApplication.appContext, R.color.transparent_70)
        );
    }
}
