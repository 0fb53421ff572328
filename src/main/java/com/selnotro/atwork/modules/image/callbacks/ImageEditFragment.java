/*
 * Lets the user draw over an image or add text to it, then returns the image, edited or not, to
 * the hosting activity. The lifecycle callbacks bind the views, read the ImageInfo argument and
 * build the colour-container map, and only then load the bitmap; the loader callback hands it to
 * the drawing view. Each mode toggle calls switchEditMode for icons, visibility and pen colour,
 * then applyEditMode, which merges the other view's content into the shared mBitmap and sets
 * mergedEdits. Send saves mBitmap on a background task when anything was edited and returns the
 * new path. Cancel and back both go through confirmExit.
 */
package com.selnotro.atwork.modules.image.callbacks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jarlen.photoedit.operate.ImageObject;
import cn.jarlen.photoedit.operate.MultiInputTextView;
import cn.jarlen.photoedit.operate.TextObject;
import cn.jarlen.photoedit.scrawl.GraffitiView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.component.dialog.DialogAction;
import com.selnotro.atwork.infrastructure.support.AsyncTaskThreadPool;
import com.selnotro.atwork.infrastructure.model.file.ImageInfo;
import com.selnotro.atwork.infrastructure.utils.BitmapUtils;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.ImageFileUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.image.activity.ImageEditActivity;
import com.selnotro.atwork.modules.image.component.EditTextDialogFragment;
import com.selnotro.atwork.modules.image.component.ItemEnlargeImageView;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片编辑Fragment
 */
public class ImageEditFragment extends BaseFragment {

    private TextView sendButton;
    private TextView cancelButton;
    private ImageView rollbackImageView;
    private ItemEnlargeImageView previewImageView;
    private ImageView graffitiIconView;
    private ImageView textInputIconView;

    private FrameLayout whiteColorContainer;
    private View whiteColorView;

    private FrameLayout redColorContainer;
    private View redColorView;

    private FrameLayout orangeColorContainer;
    private View orangeColorView;

    private FrameLayout yellowColorContainer;
    private View yellowColorView;

    private FrameLayout greenColorContainer;
    private View greenColorView;

    private FrameLayout blueColorContainer;
    private View blueColorView;

    private FrameLayout violetColorContainer;
    private View violetColorView;

    private RelativeLayout bottomFunctionLayout;
    private HorizontalScrollView subsetFunctionScrollView;
    private LinearLayout imageShowLayout;

    /**
     * Current mode. Only switchEditMode sets it, and send, updateColor and the toggle guards read
     * it. It starts as DRAW, which matches the mode onViewCreated applies.
     */
    EditMode editMode = EditMode.DRAW;
    /**
     * The pen colour choice, which getColor maps to a colour resource. Entering either mode resets
     * it to RED through switchEditMode, so this WHITE start value is overridden before the user
     * sees it.
     */
    private PenColor penColor = PenColor.WHITE;

    /**
     * Maps each PenColor to its swatch container, so highlightColorChoice can mark one swatch and
     * clear the rest. initColorContainers fills it.
     */
    private HashMap<PenColor, FrameLayout> colorContainers = new HashMap<>();

    /**
     * The image passed in under ImageEditActivity.DATA_IMAGE_FILE. After a successful save its
     * imagePath is replaced with the new file's path, and the object is returned as the result.
     */
    private ImageInfo imageFile;
    GraffitiView graffitiView;
    MultiInputTextView multiInputTextView;
    /**
     * The base image shared by both edit views. It is null until the loader callback runs, and it
     * is replaced whenever edits are merged on a mode switch or at send. It is the bitmap that
     * send writes to disk.
     */
    Bitmap mBitmap;
    /**
     * Set once a mode switch has merged edits into mBitmap.
     */
    private boolean mergedEdits;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver covers the whole fragment
        // lifetime, not only the time the view exists.
        registerRefreshReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image_edit, container, false);

        // Must run before onViewCreated, because setListeners and initColorContainers dereference
        // the fields this fills.
        bindViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setListeners();
        // Order matters here. loadArguments fills colorContainers, and switchEditMode's
        // selectColor iterates that map to highlight the RED swatch; with the calls reversed the
        // map would be empty and no swatch would be marked.
        loadArguments();

        // Sets only icons, visibility and colour. The bitmap has not loaded yet, so applyEditMode
        // is left to the loader callback.
        switchEditMode(EditMode.DRAW);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so imageFile has already been read from the arguments.
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Makes the image loader honour the source file's EXIF orientation.
        builder.considerExifParams(true);

        //传入初始图片的路径，onBitmapLoaded为加载完毕后的回调
        ImageLoader.loadImage(imageFile.imagePath, null, builder.build(), new ImageLoader.AvatarLoadListener() {

            @Override
            public void onLoaded(Bitmap bitmap) {
                // The result of b_2.a becomes the base mBitmap. The mode toggles do nothing until
                // this assignment, because they require mBitmap != null.
                mBitmap = cn.jarlen.photoedit.operate.b_2.a(getActivity(), bitmap, graffitiView);
                // Hands the base image to the drawing view and sizes that view to match.
                applyEditMode(EditMode.DRAW);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerRefreshReceiver in onCreate.
        unregisterRefreshReceiver();
    }

    public void bindViews(View view) {
        bottomFunctionLayout = (RelativeLayout) view.findViewById(R.id.ll_function_bottom);
        sendButton = (TextView) view.findViewById(R.id.tv_send);
        textInputIconView = (ImageView) view.findViewById(R.id.iv_text_input);
        graffitiIconView = (ImageView) view.findViewById(R.id.iv_graffiti);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);

        subsetFunctionScrollView = (HorizontalScrollView) view.findViewById(R.id.hs_subset_function);

        violetColorContainer = (FrameLayout) view.findViewById(R.id.fl_violet);
        violetColorView = view.findViewById(R.id.v_violet);

        blueColorContainer = (FrameLayout) view.findViewById(R.id.fl_blue);
        blueColorView = view.findViewById(R.id.v_blue);

        greenColorContainer = (FrameLayout) view.findViewById(R.id.fl_green);
        greenColorView = view.findViewById(R.id.v_green);

        yellowColorContainer = (FrameLayout) view.findViewById(R.id.fl_yellow);
        yellowColorView = view.findViewById(R.id.v_yellow);

        orangeColorContainer = (FrameLayout) view.findViewById(R.id.fl_orange);
        orangeColorView = view.findViewById(R.id.v_orange);

        redColorContainer = (FrameLayout) view.findViewById(R.id.fl_red);
        redColorView = view.findViewById(R.id.v_red);

        whiteColorContainer = (FrameLayout) view.findViewById(R.id.fl_white);
        whiteColorView = view.findViewById(R.id.v_white);

        rollbackImageView = (ImageView) view.findViewById(R.id.iv_rollback);

        previewImageView = (ItemEnlargeImageView) view.findViewById(R.id.image_preview);

        graffitiView = (GraffitiView) view.findViewById(R.id.v_draw);
        multiInputTextView = (MultiInputTextView) view.findViewById(R.id.v_add_text);

        imageShowLayout = (LinearLayout) view.findViewById(R.id.ll_image_edit_show);
    }

    private void setListeners() {

        // The rollback icon is hidden in TEXT mode, so this acts on the graffiti view only while
        // drawing.
        rollbackImageView.setOnClickListener((v) -> {
            graffitiView.bd();
        });

        cancelButton.setOnClickListener((v) -> confirmExit());

        // Decides whether a new file must be written. When the active view's aV() is true, that
        // view's content is merged into mBitmap; otherwise edited falls back to mergedEdits.
        sendButton.setOnClickListener((v) -> {
            // only an edited image has to be saved before it is returned
            boolean edited = true;
            // Example: the user draws, then switches to TEXT, and the merge sets mergedEdits.
            // Sending with no text then takes the else branch, edited becomes true, and the merged
            // drawing is saved.
            if (EditMode.TEXT == editMode) {
                if (multiInputTextView.aV()) {
                    mBitmap = multiInputTextView.getBitmapByView();
                } else {
                    edited = mergedEdits;
                }
            } else if (EditMode.DRAW == editMode && graffitiView.aV()) {
                mBitmap = graffitiView.getGraffitiBitmap();
            } else {
                edited = mergedEdits;
            }

            if (edited) {
                // The blocking dialog stays up until onPostExecute. That method runs on the main
                // thread and dismisses the dialog whatever the outcome.
                BlockingLoadingDialog loadingDialog = new BlockingLoadingDialog(getActivity());
                loadingDialog.show();
                // Encoding and file writing run on AsyncTaskThreadPool rather than the main
                // thread.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        MobileDispatcher.CloudwiseThreadStart();
                        byte[] bitmapBytes = BitmapUtils.toBytes(mBitmap);
                        // A null or empty byte array skips saving and yields a null path.
                        String path = bitmapBytes != null && bitmapBytes.length != 0
                                ? ImageFileUtil.saveImage(AtworkApplication.appContext, bitmapBytes, null, false)
                                : null;
                        MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                        return path;
                    }

                    @Override
                    protected void onPostExecute(String imagePath) {
                        loadingDialog.dismiss();
                        // If the path is empty, no result is set and the fragment stays open.
                        if (!StringUtils.isEmpty(imagePath)) {
                            imageFile.imagePath = imagePath;
                            returnResult();
                        }
                    }
                }.executeOnExecutor(AsyncTaskThreadPool.getInstance(), new Void[0]);
            } else {
                // Nothing changed, so the original ImageInfo is returned with its path untouched.
                returnResult();
            }
        });

        // Each swatch records and highlights the choice, then updateColor applies it to the view
        // of the current mode.
        whiteColorContainer.setOnClickListener((v) -> {
            selectColor(PenColor.WHITE);
            updateColor();
        });

        redColorContainer.setOnClickListener((v) -> {
            selectColor(PenColor.RED);
            updateColor();
        });

        greenColorContainer.setOnClickListener((v) -> {
            selectColor(PenColor.GREEN);
            updateColor();
        });

        blueColorContainer.setOnClickListener((v) -> {
            selectColor(PenColor.BLUE);
            updateColor();
        });

        orangeColorContainer.setOnClickListener((v) -> {
            selectColor(PenColor.ORANGE);
            updateColor();
        });

        violetColorContainer.setOnClickListener((v) -> {
            selectColor(PenColor.VIOLET);
            updateColor();
        });

        yellowColorContainer.setOnClickListener((v) -> {
            selectColor(PenColor.YELLOW);
            updateColor();
        });

        graffitiIconView.setOnClickListener((v) -> {
            if (EditMode.DRAW != editMode) {
                // A toggle acts only when moving to the other mode and only after the bitmap has
                // loaded, because applyEditMode reads mBitmap's size.
                if (mBitmap != null) {
                    // switchEditMode must come first. updateColor, reached through applyEditMode,
                    // branches on editMode, which must already be DRAW.
                    switchEditMode(EditMode.DRAW);
                    applyEditMode(EditMode.DRAW);
                }
            }
        });

        textInputIconView.setOnClickListener((v) -> {
            if (EditMode.TEXT != editMode) {
                if (mBitmap != null) {
                    switchEditMode(EditMode.TEXT);
                    // switchEditMode has just reset penColor to RED, and applyEditMode reads it
                    // for the text colour.
                    applyEditMode(EditMode.TEXT);
                }
            }
        });
    }

    /**
     * Only records and highlights the choice. Callers invoke updateColor separately to push the
     * colour to a view.
     */
    private void selectColor(PenColor penColor) {
        this.penColor = penColor;
        highlightColorChoice(penColor);
    }

    /**
     * Used by both cancel and back. It asks before leaving only if either edit view holds edits
     * or edits were merged into mBitmap; otherwise it closes at once.
     */
    final void confirmExit() {
        if (mergedEdits || multiInputTextView.aV() || graffitiView.aV()) {
            new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE)
                    .setContent(R.string.not_yet_save_content)
                    .setConfirmText(R.string.give_up)
                    .setOnConfirmListener(ImageEditItemCallback.create(this))
                    .show();
        } else {
            finish();
        }
    }

    /**
     * Static, so that a separately built callback can reach the fragment. It closes without
     * calling setResult, unlike returnResult.
     */
    static void onGiveUpConfirmed(ImageEditFragment fragment, DialogAction dialog) {
        fragment.finish();
    }

    /**
     * Sends imageFile back under DATA_IMAGE_FILE with RESULT_OK. After a save its imagePath
     * already points at the new file. Needs an attached activity.
     */
    final void returnResult() {
        Intent intent = new Intent();
        intent.putExtra(ImageEditActivity.DATA_IMAGE_FILE, imageFile);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void loadArguments() {
        // Requires the arguments to hold an ImageInfo under DATA_IMAGE_FILE, since
        // onActivityCreated dereferences it.
        imageFile = (ImageInfo) getArguments().getSerializable(ImageEditActivity.DATA_IMAGE_FILE);
        // Built here, after bindViews, so the map holds the real containers rather than nulls.
        initColorContainers();
    }

    /**
     * Covers only the visible state: the icons, which edit view is shown, rollback visibility and
     * the pen colour. Moving the bitmap between views is left to applyEditMode, so once mBitmap
     * exists the two methods are called as a pair.
     */
    private void switchEditMode(EditMode editMode) {
        this.editMode = editMode;

        switch (editMode) {
            case DRAW:

                graffitiIconView.setImageResource(R.mipmap.icon_graffiti_open);
                textInputIconView.setImageResource(R.mipmap.icon_text_input_close);

                rollbackImageView.setVisibility(View.VISIBLE);
                graffitiView.setVisibility(View.VISIBLE);
                multiInputTextView.setVisibility(View.GONE);
                selectColor(PenColor.RED);

                break;
            case TEXT:

                graffitiIconView.setImageResource(R.mipmap.icon_graffiti_close);
                textInputIconView.setImageResource(R.mipmap.icon_text_input_open);

                rollbackImageView.setVisibility(View.GONE);

                graffitiView.setVisibility(View.GONE);
                multiInputTextView.setVisibility(View.VISIBLE);
                selectColor(PenColor.RED);

                break;
        }
    }

    /**
     * Loads mBitmap into the view for the target mode. First, any content in the view being left
     * is merged into mBitmap, so edits carry across modes. mBitmap must be non-null.
     */
    private void applyEditMode(EditMode editMode) {
        switch (editMode) {
            case DRAW:


                // Text content is merged into mBitmap only when multiInputTextView.aV() is true.
                // mergedEdits then records that the base image changed.
                if (multiInputTextView.aV()) {
                    mBitmap = multiInputTextView.getBitmapByView();
                    multiInputTextView.aQ();
                    mergedEdits = true;
                }
                // The view is sized to the bitmap's pixel dimensions; a 1080x720 bitmap gives a
                // 1080x720 view.
                LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight());
                graffitiView.setLayoutParams(p1);
                graffitiView.setBitmap(mBitmap);
                // Applies the pen colour, which works here because editMode is already DRAW.
                updateColor();

                break;
            case TEXT:


                //设置编辑过图片作为传递过来的mBitmap
                if (graffitiView.aV()) {
                    // The drawing is merged into mBitmap and its paths are cleared, so it is not
                    // drawn again over the new base.
                    mBitmap = graffitiView.getGraffitiBitmap();
                    graffitiView.clearPath();
                    mergedEdits = true;
                }
                multiInputTextView.setBitmap(mBitmap);

                LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight());
                multiInputTextView.setLayoutParams(p2);
                multiInputTextView.setMultiAdd(true);
                multiInputTextView.setColor(getColor());
                multiInputTextView.setOnEditTextListener(ImageEditTextCallback.create(this));

                int top = mBitmap.getWidth() / 2;
                int left = mBitmap.getHeight() / 2;
                multiInputTextView.f(top, left);


                break;
        }

    }

    /**
     * Static, so that a callback object can open the editor for one TextObject. The object goes
     * into the arguments under data_text_obj, and the dialog is shown in the child fragment
     * manager with the tag imgedit_edittext.
     */
    static void showEditTextDialog(ImageEditFragment fragment, TextObject textObject) {
        fragment.multiInputTextView.aR();
        EditTextDialogFragment dialogFragment = new EditTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data_text_obj", textObject);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(fragment.getChildFragmentManager(), "imgedit_edittext");
    }

    /**
     * Pushes getColor() to whichever view is active. In TEXT mode it also sets the colour for new
     * text and restyles a selected TextObject: it gets the new colour, a fixed size of 24dp, and
     * is committed before the redraw.
     */
    final void updateColor() {
        if (EditMode.DRAW == editMode) {
            graffitiView.setColor(getColor());
        } else if (EditMode.TEXT == editMode) {
            multiInputTextView.setColor(getColor());
            ImageObject selectItem = multiInputTextView.getSelected();
            if (selectItem != null && selectItem instanceof TextObject) {
                ((TextObject) selectItem).setColor(getColor());
                ((TextObject) selectItem).setTextSize(DensityUtils.dip2px(getActivity(), 24.0F));
                ((TextObject) selectItem).commit();
                multiInputTextView.invalidate();
            }
        }
    }


    /**
     * Static trigger for refreshReceiver. It has an effect only while some instance is registered,
     * that is, between that instance's onCreate and onDestroy.
     */
    public static void sendRefreshBroadcast() {
        LocalBroadcastManager.getInstance(AtworkApplication.appContext)
                .sendBroadcast(new Intent("action_refresh_input_text"));
    }

    private void registerRefreshReceiver() {
        LocalBroadcastManager.getInstance(AtworkApplication.appContext)
                .registerReceiver(refreshReceiver, new IntentFilter("action_refresh_input_text"));
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(AtworkApplication.appContext)
                .unregisterReceiver(refreshReceiver);
    }

    /**
     * Held in a field so that the same instance can be unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            multiInputTextView.aS();
        }
    };

    @Override
    protected boolean onBackPressed() {
        // Returning true consumes the back press, so back follows the same confirm path as cancel.
        confirmExit();
        return true;
    }

    enum EditMode {
        DRAW,
        TEXT
    }

    enum PenColor {
        WHITE,
        RED,
        GREEN,
        YELLOW,
        BLUE,
        VIOLET,
        ORANGE
    }

    /**
     * The chosen container gets the picked marker and every other container gets resource 0, which
     * clears its background. An empty map leaves every swatch unchanged.
     */
    private void highlightColorChoice(PenColor selectedColor) {
        for (Map.Entry<PenColor, FrameLayout> entry : colorContainers.entrySet()) {
            if (selectedColor == entry.getKey()) {
                entry.getValue().setBackgroundResource(R.mipmap.icon_color_picked);
            } else {
                entry.getValue().setBackgroundResource(0);
            }
        }
    }


    /**
     * Resolves penColor to a colour int from resources and needs an attached activity. Every
     * PenColor has its own case, so the initial white is always overwritten.
     */
    private int getColor() {
        int gColor =
                ContextCompat.getColor(getActivity(), R.color.white);
        switch (penColor) {
            case WHITE:
                gColor = ContextCompat.getColor(getActivity(), R.color.white);
                break;
            case RED:
                gColor = ContextCompat.getColor(getActivity(), R.color.red);
                break;
            case GREEN:
                gColor = ContextCompat.getColor(getActivity(), R.color.green);
                break;
            case YELLOW:
                gColor = ContextCompat.getColor(getActivity(), R.color.yellow);
                break;
            case BLUE:
                gColor = ContextCompat.getColor(getActivity(), R.color.blue);
                break;
            case VIOLET:
                gColor = ContextCompat.getColor(getActivity(), R.color.violet);
                break;
            case ORANGE:
                gColor = ContextCompat.getColor(getActivity(), R.color.orange);
                break;
        }

        return gColor;
    }

    /**
     * One entry per PenColor, seven in all. If onViewCreated runs again for a new view, these puts
     * replace the old containers.
     */
    private void initColorContainers() {
        colorContainers.put(PenColor.BLUE, blueColorContainer);
        colorContainers.put(PenColor.WHITE, whiteColorContainer);
        colorContainers.put(PenColor.GREEN, greenColorContainer);
        colorContainers.put(PenColor.RED, redColorContainer);
        colorContainers.put(PenColor.ORANGE, orangeColorContainer);
        colorContainers.put(PenColor.YELLOW, yellowColorContainer);
        colorContainers.put(PenColor.VIOLET, violetColorContainer);
    }
}
