package com.selnotro.atwork.modules.image.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.ImageInfo;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images of "image_select_list" full screen, one a page. Picked from the picker
 * (IMAGE_SELECT) they can be unticked and the original-image choice changed before sending; a
 * camera shot (CAMERA) is sent as it is, its path under "data_img_path".
 */
public class ImagePreviewActivity extends AtworkBaseActivity {

    public static final String DATA_PREVIEW_MODE = "DATA_PREVIEW_MODE";

    public enum PreviewMode {
        IMAGE_SELECT, CAMERA
    }

    private PreviewMode mode;
    private List<ImageInfo> images = new ArrayList<>();
    private boolean fullModeSelected;
    private ViewPager pager;
    private TextView titleText;
    private CheckBox selectCheck;

    public static Intent newIntent(Context context, PreviewMode mode) {
        return new Intent(context, ImagePreviewActivity.class).putExtra(DATA_PREVIEW_MODE, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        mode = (PreviewMode) getIntent().getSerializableExtra(DATA_PREVIEW_MODE);
        List<ImageInfo> given = (List<ImageInfo>) getIntent().getSerializableExtra("image_select_list");
        if (null != given) {
            images = new ArrayList<>(given);
        }
        fullModeSelected = getIntent().getBooleanExtra("DATA_SELECT_FULL_MODE", false);

        titleText = findViewById(R.id.title_bar_common_title);
        TextView sendText = findViewById(R.id.title_bar_common_right_text);
        sendText.setVisibility(View.VISIBLE);
        sendText.setText(R.string.button_send);
        sendText.setOnClickListener(v -> send());
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> onBackPressed());

        selectCheck = findViewById(R.id.cb_preview_select);
        CheckBox fullCheck = findViewById(R.id.cb_send_full_image);
        boolean picked = PreviewMode.IMAGE_SELECT == mode;
        selectCheck.setVisibility(picked ? View.VISIBLE : View.GONE);
        fullCheck.setVisibility(picked && getIntent().getBooleanExtra("DATA_OPEN_FULL_MODE_SELECT", false) ? View.VISIBLE : View.GONE);
        fullCheck.setChecked(fullModeSelected);
        selectCheck.setOnCheckedChangeListener(ImagePreviewCheckListener.create(this));
        fullCheck.setOnCheckedChangeListener(ImagePreviewCheckListener.create(this));

        pager = findViewById(R.id.vp_image_preview);
        pager.setAdapter(new PreviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        showPage(0);
    }

    private void showPage(int position) {
        titleText.setText((position + 1) + "/" + images.size());
        if (!images.isEmpty()) {
            selectCheck.setChecked(images.get(position).isSelected);
        }
    }

    void onCheckboxChanged(CompoundButton button, boolean checked) {
        if (R.id.cb_send_full_image == button.getId()) {
            fullModeSelected = checked;
        } else if (!images.isEmpty()) {
            images.get(pager.getCurrentItem()).isSelected = checked;
        }
    }

    private void send() {
        if (PreviewMode.CAMERA == mode) {
            setResult(RESULT_OK, new Intent().putExtra("data_img_path", images.get(0).imagePath));
            finish();
            return;
        }
        if (selectedImages().isEmpty() && !images.isEmpty()) {
            images.get(pager.getCurrentItem()).isSelected = true;
        }
        returnSelection(true);
    }

    @Override
    public void onBackPressed() {
        if (PreviewMode.IMAGE_SELECT == mode) {
            returnSelection(false);
        } else {
            super.onBackPressed();
        }
    }

    /** Hands the still-ticked images back to the picker, and whether to send them now. */
    private void returnSelection(boolean send) {
        Intent result = new Intent();
        result.putExtra("result_select_preview_image_intent", (Serializable) selectedImages());
        result.putExtra("image_send", send);
        result.putExtra("DATA_SELECT_FULL_MODE", fullModeSelected);
        setResult(RESULT_OK, result);
        finish();
    }

    private ArrayList<ImageInfo> selectedImages() {
        ArrayList<ImageInfo> selected = new ArrayList<>();
        for (ImageInfo image : images) {
            if (image.isSelected) {
                selected.add(image);
            }
        }
        return selected;
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            ImageLoader.loadImage("file://" + images.get(position).imagePath, view, ImageLoader.getOptions(-1));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
