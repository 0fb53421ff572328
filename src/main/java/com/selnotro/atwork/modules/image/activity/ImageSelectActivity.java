/*
 * Runs an image-picking screen: ImageSelectFragment shows the images, and this activity keeps the
 * selection list, the title-bar send button, the album popup and the original-size checkbox.
 * Intent extras are read first in onCreate and set the mode flags. Those flags choose the button
 * label, which controls are hidden, and which of three return paths onSendClick takes. The preview
 * and edit screens are started for results with request codes 10001 and 10002, and their answers
 * replace the selection before it is refreshed or sent. The cordova and multi-image paths compress
 * images on a background thread behind a blocking dialog, then finish on the UI thread with the
 * result intent.
 */
package com.selnotro.atwork.modules.image.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.cordova.plugin.model.ChooseImagesRequest;
import com.selnotro.atwork.cordova.plugin.model.ImgSelectedResponseJson;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.model.file.ImageAlbum;
import com.selnotro.atwork.infrastructure.model.file.ImageInfo;
import com.selnotro.atwork.infrastructure.utils.BitmapUtils;
import com.selnotro.atwork.infrastructure.utils.ImageFileUtil;
import com.selnotro.atwork.modules.image.callbacks.ImageSelectCallback;
import com.selnotro.atwork.modules.image.callbacks.ImageSelectFragment;
import com.selnotro.atwork.modules.image.component.AlbumPopupWindow;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.support.FragmentSwitcher;
import com.selnotro.atwork.utils.FileSizeFormatter;
import com.selnotro.atwork.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片界面
 */
public class ImageSelectActivity extends AtworkBaseActivity implements ImageSelectCallback {
    private ImageView backView;
    private TextView rightText;
    private TextView albumText;
    private TextView previewText;
    private TextView editText;
    private LinearLayout changeAlbumArea;//切换相册区域

    CheckBox fullImageCheck;//原图checkbox
    private TextView fullSizeText;//原图大小
    private TextView titleText;//标题
    /**
     * Replaced by onAlbumsLoaded and indexed by position in onAlbumSelected, so positions reported
     * by the popup must match this list's order.
     */
    private List<ImageAlbum> albumList = new ArrayList<>();
    /**
     * Selection state that the send label, edit button, size label and every return path read.
     * readIntentExtras may swap in the list passed by the caller; later updates clear and refill
     * this same object rather than reassigning it.
     */
    public List<ImageInfo> selectedImages = new ArrayList<>();
    private RelativeLayout albumSelectLayout;
    private ViewTreeObserver treeObserver;
    /**
     * Fallback offset used until the pre-draw listener in bindViews stores the album bar's
     * measured height.
     */
    private int popupOffsetY = 100;
    /**
     * Holds only the most recently shown popup; onBackPressed checks it so that back closes the
     * popup before leaving the screen.
     */
    private AlbumPopupWindow albumPopup;
    private FragmentSwitcher fragmentSwitcher;
    private ImageSelectFragment imageFragment;
    boolean fullModeSelected = false;//原图模式 图片选择
    View maskView;
    boolean fullModeOpened = false;//原图模式 是否打开
    /**
     * Lets the anonymous click listener call overridePendingTransition on this activity.
     */
    final Activity activity = this;
    /**
     * Assigned just before each compression starts; the background threads dismiss it on the UI
     * thread once their work is done.
     */
    BlockingLoadingDialog loadingDialog;

    public boolean editMode;//是否展现单张图片编辑功能
    public boolean cropMode;//是否展现单张图片单纯的裁剪
    public boolean selectImagesMode; //mpauth_selectImages_cordova_plugin 截取
    /**
     * When present in the intent, its fromCordovaPlugin value overrides the plain
     * "from_cordova_plugin" extra.
     */
    public ChooseImagesRequest chooseImagesRequest;
    public boolean fromCordovaPlugin; // 文档 mpauth_chooseImage_cordova_plugin 对应

    /**
     * Carries no extras itself; callers add the keys that readIntentExtras looks for.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ImageSelectActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        // Order matters: the flags must be read before setup and refreshViews use them, and
        // initFragment must run before setup because isSingleMode and getMaxCount call into
        // imageFragment.
        readIntentExtras();
        bindViews();
        bindListeners();
        initFragment();
        setup();
        refreshViews();
    }

    /**
     * Brings the send label, edit button and size label back in line with selectedImages after any
     * change to the selection.
     */
    public void refreshViews() {
        updateSendButton();
        updateEditButton();
        updateFullImageState();
    }

    private void bindViews() {
        backView = (ImageView) findViewById(R.id.title_bar_common_back);
        titleText = findViewById(R.id.title_bar_common_title);
        rightText = (TextView) findViewById(R.id.title_bar_common_right_text);
        albumText = (TextView) findViewById(R.id.select_image_album);
        previewText = (TextView) findViewById(R.id.tv_preview);
        editText = (TextView) findViewById(R.id.tv_edit);
        albumSelectLayout = (RelativeLayout) findViewById(R.id.album_select_layout);
        changeAlbumArea = (LinearLayout) findViewById(R.id.change_album_area);

        fullImageCheck = findViewById(R.id.cb_send_full_image);
        fullSizeText = findViewById(R.id.tv_full_size);

        treeObserver = albumSelectLayout.getViewTreeObserver();//layout监听
        //layout添加监听试图树，当渲染ing的时候调用
        treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first means it fires once, at the first draw, when the
                // album bar has a measured height to use as the popup offset.
                albumSelectLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                popupOffsetY = albumSelectLayout.getMeasuredHeight();
                return true;
            }
        });

        // A half-transparent black layer added on top of the whole content and hidden until
        // showAlbumPopup shows it, so it dims the screen behind the popup.
        maskView = new View(this);
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setAlpha(0.5f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addContentView(maskView, params);
        maskView.setVisibility(View.GONE);
    }

    /**
     * 点击事件汇总
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_bar_common_back:
                    finish();
                    activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    break;
                case R.id.title_bar_common_right_text:
                    // An empty selection makes the send button do nothing; updateSendButton also
                    // greys it out in that state.
                    if(!selectedImages.isEmpty()) {
                        onSendClick();
                    }
                    break;
                case R.id.select_image_album:
                case R.id.change_album_area:
                    showAlbumPopup();
                    break;
                case R.id.tv_preview:
                    if (selectedImages.isEmpty()) {
                        Toast.makeText(ImageSelectActivity.this, getString(R.string.cannot_preview), Toast.LENGTH_LONG).show();
                    } else {
                        // The preview gets the selection and both full-mode flags, and answers
                        // through onPreviewResult under request code 10001.
                        Intent previewIntent = ImagePreviewActivity.newIntent(ImageSelectActivity.this, ImagePreviewActivity.PreviewMode.IMAGE_SELECT);
                        previewIntent.putExtra("image_select_list", (Serializable) selectedImages);
                        previewIntent.putExtra("DATA_SELECT_FULL_MODE", fullModeSelected);
                        previewIntent.putExtra("DATA_OPEN_FULL_MODE_SELECT", fullModeOpened);
                        startActivityForResult(previewIntent, 10001);
                    }
                    break;
                case R.id.tv_edit:
                    // Opens the editor on the first selected image; updateEditButton shows this
                    // button only when exactly one image is selected.
                    startActivityForResult(ImageEditActivity.newIntent(ImageSelectActivity.this, selectedImages.get(0)), 10002);
                    break;
                default:
                    break;
            }
        }
    };

    final void showAlbumPopup() {
        // A new popup is built on each call from the current albumList, so albums loaded since the
        // last open are shown. It is placed at the bottom centre, raised by popupOffsetY.
        albumPopup = new AlbumPopupWindow(this, albumList, this);
        albumPopup.showAtLocation((View) findViewById(R.id.rl_image_select), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, popupOffsetY);
        maskView.setVisibility(View.VISIBLE);
        // The mask stays visible for exactly as long as this popup is open.
        albumPopup.setOnDismissListener(() -> maskView.setVisibility(View.GONE));
    }

    private void setup() {
        titleText.setText(R.string.select_image);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getSendButtonText());
        albumText.setFocusable(true);
        albumText.setClickable(true);
        // In single mode no send button or preview is shown; sending happens through onEditResult
        // or onPreviewResult instead.
        if (isSingleMode()) {
            rightText.setVisibility(View.GONE);

            previewText.setVisibility(View.GONE);
        }

        if (selectImagesMode) {
            previewText.setVisibility(View.GONE);
        }

        // fullModeOpened only decides whether the original-size controls are visible; the checked
        // state lives in fullModeSelected.
        if (fullModeOpened) {
            fullImageCheck.setVisibility(View.VISIBLE);
            fullSizeText.setVisibility(View.VISIBLE);
        }
    }

    private boolean isSingleMode() {
        // True in edit mode, or when the fragment is limited to one image.
        return editMode || imageFragment.isSingleSelect();
    }


    private void bindListeners() {
        rightText.setOnClickListener(clickListener);
        albumText.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        editText.setOnClickListener(clickListener);
        previewText.setOnClickListener(clickListener);
        changeAlbumArea.setOnClickListener(clickListener);
        // Checking the box while any selected image is over the limit shows a toast and unchecks
        // it. The uncheck fires this listener again with false, which sets fullModeSelected to
        // false.
        fullImageCheck.setOnCheckedChangeListener((v, checked) -> {
            if(checked && hasOverSizeSelected()){
                ToastUtils.showToast(R.string.full_img_size_limit, FileSizeFormatter.formatSize(AppConfig.FULL_IMAGE_SIZE_LIMIT));
                fullImageCheck.setChecked(false);return;
            }else {
                fullModeSelected = checked;
            }
        });
    }


    private void readIntentExtras() {
        // Default value, which a ChooseImagesRequest extra may replace further down.
        fromCordovaPlugin = getIntent().getBooleanExtra("from_cordova_plugin", false);

        editMode = getIntent().getBooleanExtra("selectImageWithEdit", false);
        cropMode = getIntent().getBooleanExtra("data_image_crop", false);
        selectImagesMode = getIntent().getBooleanExtra("selectImages", false);

        // An unchecked cast: the caller must put a List of ImageInfo under this key. When the
        // extra is present, the list replaces the field itself.
        List<ImageInfo> templateList = (List<ImageInfo>) getIntent().getSerializableExtra("multi_select_list");
        if (null != templateList) {
            selectedImages = templateList;
        }

        chooseImagesRequest = getIntent().getParcelableExtra("data_choose_image_request");
        if (null != chooseImagesRequest) {
            fromCordovaPlugin = chooseImagesRequest.fromCordovaPlugin;
        }

        // Read last; setup uses it to show the checkbox and size text.
        fullModeOpened = getIntent().getBooleanExtra("DATA_OPEN_FULL_MODE_SELECT", false);
    }


    public void onSendClick() {
        // Priority: selectImagesMode wins over single mode, and both win over the plain
        // multi-image result. Single mode sends only the first selected image.
        if (selectImagesMode) {
            returnMultipleImages(selectedImages);
        } else if (isSingleMode()) {
            sendSingleImage(selectedImages.get(0));
        } else {
            sendResult();
        }
    }

    private void initFragment() {
        fragmentSwitcher = new FragmentSwitcher(ImageSelectActivity.this, R.id.fragment_select_image);
        imageFragment = new ImageSelectFragment();
        fragmentSwitcher.showFragment(imageFragment, ImageSelectFragment.TAG);
    }


    @Override
    public void onAlbumsLoaded(List<ImageAlbum> imageAlbumList) {
        // A null list keeps the albums loaded before.
        if (imageAlbumList != null) {
            this.albumList = imageAlbumList;
        }
    }

    @Override
    public void onAlbumSelected(int position) {
        // The fragment switches albums first, then the label shows the chosen album's name from
        // the same position.
        imageFragment.switchAlbum(position);
        ImageAlbum folder = albumList.get(position);
        albumText.setText(folder.albumName);
    }

    @Override
    public void onBackPressed() {
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        } else {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    /**
     * 返回选中的图片，cordova 插件调用时先压缩再返回路径
     */
    private void sendResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The cordova path returns compressed file paths from a background thread; the other path
        // returns the ImageInfo list and the full-mode flag at once.
        if (fromCordovaPlugin) {
            loadingDialog = new BlockingLoadingDialog(this);
            loadingDialog.show(R.string.compressing);
            sendCompressedResult(selectedImages, bundle, intent);
        } else{
            bundle.putSerializable("GET_IMAGE_LIST_FLAG", (Serializable) selectedImages);
            bundle.putBoolean("DATA_SELECT_FULL_MODE", fullModeSelected);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the ones passed to startActivityForResult in clickListener.
        if (10001 == requestCode) {
            onPreviewResult(resultCode, data);
        } else if (10002 == requestCode) {
            onEditResult(resultCode, data);
        }
    }

    private void onEditResult(int resultCode, Intent data) {
        // A cancelled edit or missing data leaves the selection as it was. Otherwise the edited
        // image becomes the only selection and is sent at once.
        if (resultCode == RESULT_OK && data != null) {
            ImageInfo imageInfo = (ImageInfo) data.getSerializableExtra(ImageEditActivity.DATA_IMAGE_FILE);
            setSingleSelected(imageInfo);
            onSendClick();
        }
    }

    private void onPreviewResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // Unchecked cast; a missing list ignores the whole result, including the full-mode
            // flag.
            List<ImageInfo> templists = (List<ImageInfo>) data.getSerializableExtra("result_select_preview_image_intent");
            if (templists != null) {
                setSelectedImages(templists);
                boolean isSendImg = data.getBooleanExtra("image_send", false);
                // A missing flag reads as false, so full mode is dropped unless the preview sends
                // it back.
                fullModeSelected = data.getBooleanExtra("DATA_SELECT_FULL_MODE", false);
                updateFullImageState();
                if (isSendImg) {
                    onSendClick();
                } else {
                    // In single mode, coming back without sending clears the selection, so the
                    // returned image does not stay selected.
                    if (isSingleMode()) {
                        selectedImages.clear();

                    }
                    imageFragment.refresh();
                    refreshViews();
                }
            }
        }
    }

    /**
     * 选中的图片中是否有超过原图大小限制的
     */
    final boolean hasOverSizeSelected(){
        // Counts only entries whose isSelected flag is set, and stops at the first one over the
        // limit.
        boolean hasOverSize = false;
        for (ImageInfo imgInfo : selectedImages){
            if(imgInfo.isSelected){
                if (isOverSizeLimit(imgInfo.size)){
                    hasOverSize = true; break;
                }
            }
        }
        return hasOverSize;
    }

    public boolean isOverSizeLimit(long imgSize) {
        // Strictly greater: an image exactly at the limit is allowed.
        return AppConfig.FULL_IMAGE_SIZE_LIMIT < imgSize;
    }

    private void updateFullImageState() {
        // Sums sizes of entries with isSelected set; for example, 1,000,000 and 500,000 bytes give
        // a label for 1,500,000. A total of 0, including an empty list, shows the plain
        // original-image label.
        long selectedImageSize = 0;
        for (ImageInfo selectedImg : selectedImages) {
            if (selectedImg.isSelected) {
                selectedImageSize += selectedImg.size;
            }
        }


        if (0 != selectedImageSize) {
            fullSizeText.setText(getString(R.string.original_img_size, FileSizeFormatter.formatSize(selectedImageSize)));
        } else {
            String full_size_tips = getString(R.string.original_img);
            fullSizeText.setText(full_size_tips);
        }
        // CompoundButton notifies its listener only when the state changes, so setting it to true
        // here can still be undone by the oversize check in bindListeners.
        fullImageCheck.setChecked(fullModeSelected);
    }

    private void setSelectedImages(List<ImageInfo> templists) {
        // Clears and refills in place, so every holder of this list object sees the new contents.
        selectedImages.clear();
        selectedImages.addAll(templists);
    }

    private void setSingleSelected(ImageInfo imageInfo) {
        selectedImages.clear();
        selectedImages.add(imageInfo);
    }

    /**
     * Each image is compressed in turn on a new thread, and the paths are returned under
     * "imagePaths" in selection order. sendResult creates loadingDialog before calling this, so
     * the result is posted on that path.
     */
    @Deprecated
    public void sendCompressedResult(final List<ImageInfo> imageInfoList, final Bundle bundle, final Intent intent) {
        new Thread() {
            @Override
            public void run() {
                final ArrayList<String> imagePaths = new ArrayList();
                for (ImageInfo image : imageInfoList) {
                    imagePaths.add(ImageFileUtil.getCompressedImagePath(ImageSelectActivity.this, image.imagePath));
                }
                if (loadingDialog != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            bundle.putSerializable("imagePaths", imagePaths);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            }
        }.start();
    }


    public void updateSendButton() {
        // With items selected the label reads send text + "(count/max)"; for example, 2 of a
        // maximum of 9 gives "…(2/9)" in the black colour, while 0 gives the bare text in grey.
        int selectSize = selectedImages.size();
        if (selectSize == 0) {
            rightText.setText(getSendButtonText());
            rightText.setTextColor(getResources().getColor(R.color.title_bar_rightest_text_gray));
        } else {
            String result = getSendButtonText() + "(" + selectSize + "/" + getMaxCount() + ")";
            rightText.setText(result);
            rightText.setTextColor(getResources().getColor(R.color.common_item_black));
        }
    }

    private int getMaxCount() {
        return imageFragment.getMaxCount();
    }


    @NonNull
    public String getSendButtonText() {
        String defaultSendText = getString(R.string.button_send);
        // Any of these three modes shows the "done" label in place of "send".
        if (fromCordovaPlugin || editMode || selectImagesMode) {
            defaultSendText = getString(R.string.done);
        }

        return defaultSendText;
    }

    public void updateEditButton() {
        // Editing works on one image only, so the button appears only when exactly one image is
        // selected.
        if (1 == selectedImages.size()) {
            editText.setTextColor(ContextCompat.getColor(this, R.color.white));
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
        }
    }

    public void sendSingleImage(ImageInfo imageInfo) {
        // An empty path returns nothing and leaves the screen open.
        if (!TextUtils.isEmpty(imageInfo.imagePath)) {
            String imgPath = "";
            imgPath = ImageFileUtil.getCompressedImagePath(this, imageInfo.imagePath);
            returnSingleImage(imgPath, imageInfo, "");
        }
    }

    private void returnSingleImage(final String path, final ImageInfo imageInfo, final String mediaIdStr) {
        final ImgSelectedResponseJson img = new ImgSelectedResponseJson();
        // key keeps the source path, while imagePath and the width, height and size come from the
        // compressed file at path.
        img.key = imageInfo.imagePath;
        img.imagePath = path;
        img.mediaId = mediaIdStr;
        BitmapUtils.ImageMeta imageMeta = BitmapUtils.getImageMeta(path);
        img.imageInfo = new ImgSelectedResponseJson.ImageInfo();
        img.imageInfo.height = imageMeta.height;
        img.imageInfo.width = imageMeta.width;
        img.imageInfo.size = imageMeta.size;

        Intent result = new Intent();
        result.putExtra("data_select_imgs", img);
        // Result code 272 with one object under "data_select_imgs"; the multi-image path uses 288
        // with a list under the same key.
        setResult(272, result);
        finish();
    }

    private void returnMultipleImages(final List<ImageInfo> imageInfoList) {
        // The dialog is shown on the UI thread before the thread starts, and dismissed on the UI
        // thread once every image has been processed.
        loadingDialog = new BlockingLoadingDialog(this);
        loadingDialog.show(R.string.compressing);
        new Thread() {
            @Override
            public void run() {
                final ArrayList<ImgSelectedResponseJson> imgs = new ArrayList();
                for (ImageInfo imageInfo : imageInfoList) {
                    // Compression runs on a background thread, one image at a time, in selection order.
                    String currentPath = ImageFileUtil.getCompressedImagePath(ImageSelectActivity.this, imageInfo.imagePath);
                    BitmapUtils.ImageMeta imageMeta = BitmapUtils.getImageMeta(currentPath);
                    ImgSelectedResponseJson img = new ImgSelectedResponseJson();
                    img.key = imageInfo.imagePath;
                    img.imagePath = currentPath;
                    img.imageInfo = new ImgSelectedResponseJson.ImageInfo();
                    img.imageInfo.height = imageMeta.height;
                    img.imageInfo.width = imageMeta.width;
                    img.imageInfo.size = imageMeta.size;
                    imgs.add(img);
                }

                // Results must be set and the activity finished on the UI thread, so the built
                // list is posted back there.
                runOnUiThread(() -> {
                    loadingDialog.dismiss();
                    Intent result = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data_select_imgs", imgs);
                    result.putExtras(bundle);

                    setResult(288, result);
                    finish();
                });
            }
        }.start();
    }

    /**
     * Reports the checked state, not whether the checkbox is shown.
     */
    public boolean isFullMode() {
        return fullModeSelected;
    }
}
