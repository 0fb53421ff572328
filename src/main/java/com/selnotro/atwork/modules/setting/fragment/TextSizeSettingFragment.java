/*
 * Lets the user choose a text size level on a sliding seek bar and previews it on three sample
 * texts before saving. onViewCreated binds the views and loads the stored level from DropboxStore
 * into sizeIndex. It then refreshes the preview, places the bar's thumbs at that level and wires
 * the listeners. Moving the bar updates sizeIndex and the preview. Done stores sizeIndex, asks
 * MainActivity to refresh and restarts MainActivity after 100 ms. The saving flag, shared by Done
 * and onBackPressed, prevents a second save and blocks back once saving has started.
 */
package com.selnotro.atwork.modules.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.seekbar.BaseSeekBar;
import com.selnotro.atwork.component.seekbar.sliding.SlidingSeekBar;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TextSizeSettingFragment extends BaseFragment {

    /**
     * Set in onAttach and used for the DropboxStore calls and for running preview updates on the
     * UI thread.
     */
    Activity mActivity;

    private ImageView backButton;
    private TextView titleText;
    private TextView doneText;
    TextView previewText1;
    TextView previewText2;
    TextView previewText3;
    SlidingSeekBar sizeBar;

    /**
     * 文字设置, 滚动条当前所选位置
     */
    int sizeIndex;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_textsize_setting, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
        titleText.setText(R.string.set_text_size);
        doneText = (TextView) view.findViewById(R.id.title_bar_common_right_text);
        doneText.setText(getString(R.string.done));
        doneText.setVisibility(View.VISIBLE);
        previewText1 = (TextView) view.findViewById(R.id.preview1);
        previewText2 = (TextView) view.findViewById(R.id.preview2);
        previewText3 = (TextView) view.findViewById(R.id.preview3);
        sizeBar = (SlidingSeekBar) view.findViewById(R.id.textsize_setting_bar);

        // The local variable shadows the field only inside this method. The field is assigned
        // before refreshPreview is called, because refreshPreview reads the field.
        int sizeIndex = DropboxStore.getInstance().getTextSizeLevel(mActivity);
        this.sizeIndex = sizeIndex;
        refreshPreview();
        // Both thumbs are placed on the same index, so the bar works as a single-value picker.
        sizeBar.setThumbIndices(sizeIndex, sizeIndex);
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set on the first Done tap and never cleared in this class, so later Done taps and back
     * presses do nothing.
     */
    boolean saving = false;

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/setting/fragment/TextSizeSettingFragment$$Lambda$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                onBackPressed();
            }
        });

        doneText.setOnClickListener(v -> {
            List<Object> list = new ArrayList<>();
            list.add(v);
            MobileDispatcher.monitorListener(list,
                    "com/selnotro/atwork/modules/setting/fragment/TextSizeSettingFragment$$Lambda$2", "onClick",
                    "onClick(Landroid/view/View;)V");
            if (!saving) {
                saving = true;
                // The stored level is whatever sizeIndex was last set to, either by the bar
                // listener or by onViewCreated.
                DropboxStore.getInstance().setTextSizeLevel(mActivity, sizeIndex);
                MainActivity.requestRefresh();

                new Handler().postDelayed(() -> {
                    MobileDispatcher.CloudwiseThreadStart();
                    Intent intent = MainActivity.getMainActivityIntent(getActivity(), true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
                }, 100L);
            }

        });

        // Only the left thumb index is kept as the level; the thumbs are set again to the reported
        // indices and the preview is redrawn. Moving the bar after Done still changes sizeIndex,
        // but the saving flag stops it from being stored again.
        sizeBar.setOnRangeBarChangeListener((BaseSeekBar rangeBar, int leftThumbIndex, int rightThumbIndex) -> {
            sizeBar.setThumbIndices(leftThumbIndex, rightThumbIndex);
            this.sizeIndex = leftThumbIndex;
            refreshPreview();
        });
    }

    /**
     * The size is chosen when the posted task runs, not when refreshPreview is called, so after
     * the 100 ms delay it uses the latest sizeIndex.
     */
    final void refreshPreview() {
        new Handler().postDelayed(() -> {
            MobileDispatcher.CloudwiseThreadStart();
            mActivity.runOnUiThread(() -> {
                MobileDispatcher.CloudwiseThreadStart();
                // map the selected level to a preview size in sp
                float textSize = 0.0F;
                // Each level adds 2 sp to a base of 12: level 0 gives 12 sp, level 3 gives 18 sp
                // and level 5 gives 22 sp. Any other index leaves textSize at 0.
                switch (sizeIndex) {
                    case 0:
                        textSize = 12.0F;
                        break;
                    case 1:
                        textSize = 14.0F;
                        break;
                    case 2:
                        textSize = 16.0F;
                        break;
                    case 3:
                        textSize = 18.0F;
                        break;
                    case 4:
                        textSize = 20.0F;
                        break;
                    case 5:
                        textSize = 22.0F;
                        break;
                    default:
                        break;
                }
                previewText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                previewText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                previewText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
            });
            MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
        }, 100L);
    }

    @Override
    protected boolean onBackPressed() {
        // Back is ignored while a save is pending, so the screen stays open until the delayed
        // restart. False is returned either way.
        if(!saving) {
            finish();
        }
        return false;
    }
}
