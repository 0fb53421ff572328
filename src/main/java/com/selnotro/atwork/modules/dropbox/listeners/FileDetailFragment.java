/*
 * Shows one cloud-drive entry. Image entries get a full-screen zoomable photo view: GIFs play from
 * a local copy, and other images load from a server image URL with the local copy as fallback.
 * Other files get a detail card with icon, name, a preview-online link and bottom actions.
 * onViewCreated runs view lookup, argument loading, content refresh, listener binding and icon
 * skinning in a fixed order, so views exist before the loaded record drives them. The shared
 * dropbox field is reloaded from the local database and replaced by download and modify callbacks,
 * and its download status decides which bottom controls show. Preview mode and the converted page
 * list survive recreation through saved state.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foreverht.cache.WatermarkCache;
import com.foreverht.db.service.repository.DropboxDaoService;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.theme.manager.ThemeColors;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.dropbox.DropboxAsyncNetService;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.component.viewPager.ViewPagerFixed;
import com.selnotro.atwork.manager.DropboxApi;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.permissions.PermissionCallback;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.config.AppSettings;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.Watermark;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.voip.ReadOnlyConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;
import com.selnotro.atwork.infrastructure.utils.FileSizeUtils;
import com.selnotro.atwork.infrastructure.utils.ImageFileUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptHelper;
import com.selnotro.atwork.modules.chat.component.ChatComponent;
import com.selnotro.atwork.modules.dropbox.adapter.DropboxPreviewAdapter;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.MoveToDropboxActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.util.FileIconResolver;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AppLauncher;
import com.selnotro.atwork.utils.DrawableUtils;
import com.selnotro.atwork.utils.GifUtil;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ToastUtils;
import com.selnotro.atwork.utils.watermark.WatermarkUtil;
import com.selnotro.atwork.utils.statusbar.StatusBarUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FileDetailFragment extends BaseFragment {
    private View detailLayout;
    private ImageView fileTypeIcon;
    private TextView fileNameText;
    private TextView previewSupportText;
    private TextView previewOnlineText;
    private View bottomFunctionLayout;
    private View openFunction;
    private View downloadFunction;
    private View sendToContactFunction;
    private View saveToDropboxFunction;
    private View saveToDropboxDivider;
    private View moreFunction;
    private ImageView moreIcon;
    private ImageView downloadIcon;
    private TextView downloadText;
    private ImageView sendToContactIcon;
    private ImageView saveIcon;
    private ImageView openWithOthersIcon;
    private View downloadLayout;
    private TextView downloadProgressText;
    private TextView downloadPauseText;

    private PhotoViewAttacher photoViewAttacher;
    private PhotoView photoView;

    private ViewPagerFixed previewImagePager;
    private DropboxPreviewAdapter previewAdapter;

    private TextView titleText;
    private View fileDetailView;
    private View bottomLayout;

    private View imageDetailLayout;
    private View watermarkView;
    private ImageView backIcon;

    private ImageView moreButton;
    /**
     * The entry on screen. loadArguments fills it from the database, and download callbacks and
     * onActivityResult replace it, so code reading it later may see a different object than the
     * one first passed in.
     */
    Dropbox dropbox;

    /**
     * Set to true once the online-conversion pager is shown; it is saved in onSaveInstanceState so
     * onViewStateRestored can re-show the pager.
     */
    private boolean previewMode = false;

    /**
     * Page strings returned by previewOnline, handed to DropboxPreviewAdapter and kept in saved
     * state so the pager can be rebuilt.
     */
    private List<String> translateList = new ArrayList<>();

    BlockingLoadingDialog loadingDialog;

    /**
     * Replaced from the fragment arguments in loadArguments. DropboxApi.canOperate on it hides the
     * bottom action area, picks the wording of the preview tip and gates the long-press menu.
     */
    ReadOnlyConfig voipConfig = new ReadOnlyConfig();

    /**
     * Lookup key for WatermarkCache; loadArguments sets its source id and the DROPBOX type before
     * any image or preview is shown.
     */
    private Watermark watermark = new Watermark();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_detail, parent, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: loadArguments hides bottomLayout and refreshContent toggles layouts, so
        // views must be bound first. loadActionIcons runs last and only overrides the layout's
        // default icons.
        initViews(view);
        loadArguments();
        refreshContent();
        bindListeners();
        loadActionIcons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the stored record still says Downloading, any existing task for this entry is
        // cleared and startDownload registers a new listener that updates this fragment's progress
        // views; otherwise the bottom controls are just refreshed from the record's status.
        if (Dropbox.DownloadStatus.Downloading.equals(dropbox.downloadStatus)) {
            DropboxApi.getInstance().clearDownloadTask(mActivity, dropbox);
            startDownload();
        } else {
            updateDownloadState(false);
        }
    }

    /**
     * Title-bar views are looked up inside detailLayout, and the title-bar more button is always
     * hidden. The PhotoViewAttacher made here is the one bindListeners wires tap and long-press
     * handlers to.
     */
    private void initViews(View view) {
        detailLayout = view.findViewById(R.id.file_detail_layout);
        backIcon = detailLayout.findViewById(R.id.title_bar_chat_detail_back);
        titleText = detailLayout.findViewById(R.id.title_bar_chat_detail_name);
        moreButton = detailLayout.findViewById(R.id.title_bar_main_more_btn);
        moreButton.setVisibility(View.GONE);
        fileTypeIcon = detailLayout.findViewById(R.id.file_type_icon);
        fileNameText = detailLayout.findViewById(R.id.file_name);
        previewSupportText = detailLayout.findViewById(R.id.is_support_preview_online);
        previewOnlineText = detailLayout.findViewById(R.id.preview_online);

        bottomFunctionLayout = detailLayout.findViewById(R.id.file_detail_bottom_function);
        openFunction = bottomFunctionLayout.findViewById(R.id.open_function);
        openWithOthersIcon = bottomFunctionLayout.findViewById(R.id.iv_file_open_with_others);
        downloadIcon = bottomFunctionLayout.findViewById(R.id.iv_file_download);
        downloadFunction = bottomFunctionLayout.findViewById(R.id.download_function);
        downloadText = downloadFunction.findViewById(R.id.download_text);

        sendToContactIcon = bottomFunctionLayout.findViewById(R.id.iv_send_to_contact);
        sendToContactFunction = bottomFunctionLayout.findViewById(R.id.send_to_contact_function);

        saveIcon = bottomFunctionLayout.findViewById(R.id.iv_save);
        saveToDropboxFunction = bottomFunctionLayout.findViewById(R.id.save_to_dropbox_function);
        saveToDropboxDivider = bottomFunctionLayout.findViewById(R.id.v_line_save_to_dropbox_function);

        moreIcon = bottomFunctionLayout.findViewById(R.id.iv_more);
        moreFunction = bottomFunctionLayout.findViewById(R.id.more_function);

        downloadLayout = view.findViewById(R.id.file_detail_download_layout);
        downloadProgressText = downloadLayout.findViewById(R.id.download_progress);
        downloadPauseText = downloadLayout.findViewById(R.id.download_pause);

        previewImagePager = view.findViewById(R.id.preview_image_pager);
        fileDetailView = view.findViewById(R.id.file_detail_view);

        bottomLayout = view.findViewById(R.id.file_detail_bottom_layout);

        imageDetailLayout = view.findViewById(R.id.image_detail_layout);
        photoView = imageDetailLayout.findViewById(R.id.image_photo_view);
        photoViewAttacher = new PhotoViewAttacher(photoView);

        loadingDialog = new BlockingLoadingDialog(mActivity);

        watermarkView = view.findViewById(R.id.watermark_view);

    }

    private void loadActionIcons() {
        // Icons are requested at 25dp converted to pixels for the current screen density.
        int size = DensityUtils.dip2px(getActivity(), 25);

        Drawable saveDrawable = DrawableUtils.getSkinDrawable(getActivity(), "file_save_to_disk", size);
        Drawable moreDrawable = DrawableUtils.getSkinDrawable(getActivity(), "file_more", size);
        Drawable sendToContactDrawable = DrawableUtils.getSkinDrawable(getActivity(), "file_send_to_contact", size);
        Drawable downloadDrawable = DrawableUtils.getSkinDrawable(getActivity(), "file_download", size);
        Drawable pauseDrawable = DrawableUtils.getSkinDrawable(getActivity(), "file_pause_download", size);
        Drawable openDrawable = DrawableUtils.getSkinDrawable(getActivity(), "file_open_with_others", size);
        // Each skinned drawable replaces the layout icon only when the skin supplies it, so a
        // missing skin key keeps the default image.
        if (saveDrawable != null) {
            saveIcon.setImageDrawable(saveDrawable);
        }
        if (moreDrawable != null) {
            moreIcon.setImageDrawable(moreDrawable);
        }
        if (sendToContactDrawable != null) {
            sendToContactIcon.setImageDrawable(sendToContactDrawable);
        }
        if (downloadDrawable != null) {
            downloadIcon.setImageDrawable(downloadDrawable);
        }
        if (pauseDrawable != null) {
            // The pause icon goes on the pause label as its top compound drawable rather than into
            // a separate ImageView.
            downloadPauseText.setCompoundDrawablesWithIntrinsicBounds(null, pauseDrawable, null, null);
        }
        if (openDrawable != null) {
            openWithOthersIcon.setImageDrawable(openDrawable);
        }

        // The save-to-dropbox action and its divider are shown or hidden together by the same
        // config flag, so the bar never keeps a stray separator.
        ViewUtils.setVisible(saveToDropboxFunction, AtworkConfig.SAVE_TO_DROPBOX_ENABLED);
        ViewUtils.setVisible(saveToDropboxDivider, AtworkConfig.SAVE_TO_DROPBOX_ENABLED);

    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        // With no arguments the method returns at once, leaving dropbox, voipConfig and the
        // watermark key at their initial values.
        if (bundle == null) {
            return;
        }
        dropbox = bundle.getParcelable("INTENT_KEY_DROPBOX_FILE");

        // The parcel's file id is used to fetch the stored record, so local path and download
        // status reflect what is saved on this device.
        dropbox = DropboxDaoService.getInstance().queryByFileId(dropbox.mFileId);

        voipConfig = (ReadOnlyConfig) bundle.getSerializable("INTENT_KEY_DROPBOX_CONFIG");

        // Without operate rights the whole bottom action area is hidden.
        if (!DropboxApi.canOperate(voipConfig)) {
            bottomLayout.setVisibility(View.GONE);
        }

        watermark.mSourceId = dropbox.mSourceId;
        watermark.mType = Watermark.Type.DROPBOX;

    }

    private void refreshContent() {

        // isImageFile also switches between the image layout and the file detail layout as a side
        // effect, so it must run before either branch fills its views.
        if (isImageFile()) {
            // The loading dialog opened here is dismissed by every image path: showGif, the online
            // loader callbacks, loadLocalPreview, or the downloadOriginal callbacks.
            loadingDialog.show();
            // Free rotation is allowed for images only when the config enables it.
            if (AtworkConfig.IMAGE_ROTATE_ENABLED) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }

            final String gif = "gif";
            // GIFs are animated from a file path through GifDrawable, so a missing or absent local
            // copy first triggers downloadOriginal, whose success callback shows the GIF.
            if (gif.equalsIgnoreCase(dropbox.mExtension)) {
                if (TextUtils.isEmpty(dropbox.mLocalPath) || !(new File(dropbox.mLocalPath)).exists()) {
                    downloadOriginal(dropbox);

                } else {
                    showGifPreview();
                }

            } else {
                loadOnlinePreview();

            }

        } else {
            // Non-image branch: themed status bar and a detail card with the type icon and an
            // ellipsized name.
            StatusBarUtils.setStatusBarColor(getActivity(), ThemeColors.getPrimaryColor());
            titleText.setText(R.string.file_detail);

            fileTypeIcon.setBackgroundResource(FileIconResolver.getIconResId(dropbox.mExtension));
            fileNameText.setText(StringUtils.ellipsize(dropbox.mFileName, 40, 10, 12, 12));
            // Extensions classed as the generic File type get the preview tip and a visible
            // preview-online link; every other non-image type hides the link and shows a
            // not-supported tip worded by operate rights.
            previewSupportText.setText(Dropbox.FileType.File == Dropbox.FileType.fromExtension(dropbox.mExtension) ? getString(R.string.preview_tip) : getPreviewTip());
            previewOnlineText.setVisibility(Dropbox.FileType.File == Dropbox.FileType.fromExtension(dropbox.mExtension) ? View.VISIBLE : View.GONE);

        }


    }

    /**
     * Picks between the two not-supported messages depending on whether the current config allows
     * operations.
     */
    private String getPreviewTip() {
        return DropboxApi.canOperate(voipConfig) ? getString(R.string.not_support_preview_online) : getString(R.string.not_support_preview_online_no_right);
    }

    private void showGifPreview() {
        // Checks the local file's content with GifUtil; a file with a gif extension that fails the
        // check is decoded as a still bitmap instead.
        if (GifUtil.isGif(dropbox.mLocalPath)) {
            showGif(photoView, dropbox.mLocalPath);

        } else {
            loadLocalPreview();
        }
    }

    private void loadOnlinePreview() {
        if (!TextUtils.isEmpty(dropbox.mFileId)) {
            String userId = UserManager.getInstance().getLoginUserId(mActivity);

            // The server URL template is filled with domain id, source type, source id, file id
            // and login user id in that order, so its placeholders must follow the same order.
            final String url = String.format(AppServerConfig.getInstance().getDropboxImageUrl(), dropbox.mDomainId, dropbox.sourceType.toString(), dropbox.mSourceId, dropbox.mFileId, userId);

            ImageLoader.loadImage(url, new ImageLoader.AvatarLoadListener() {
                @Override
                public void onLoaded(Bitmap avatarBitmap) {
                    loadingDialog.dismiss();

                    showBitmap(avatarBitmap);
                }

                @Override
                public void onFailed() {
                    // On load failure, with no local copy the user gets a timeout toast; with one,
                    // loadLocalPreview tries decoding it.
                    if (TextUtils.isEmpty(dropbox.mLocalPath)) {
                        ToastUtils.showToast(R.string.load_image_timeout);
                        loadingDialog.dismiss();

                    } else {
                        loadLocalPreview();

                    }
                }
            });
        } else {
            // Without a file id there is nothing to request from the server, so only the local
            // copy is tried.
            loadLocalPreview();
        }
    }

    private void loadLocalPreview() {
        // Every path through this method dismisses the dialog. An empty path or a null decode
        // result both end in the timeout toast.
        if (!TextUtils.isEmpty(dropbox.mLocalPath)) {
            loadingDialog.dismiss();

            Bitmap bitmap = ImageFileUtil.getBitmap(dropbox.mLocalPath, false);
            if (bitmap != null) {
                showBitmap(bitmap);

                return;

            }
        }

        ToastUtils.showToast(R.string.load_image_timeout);
        loadingDialog.dismiss();
    }

    private void showBitmap(Bitmap bitmap) {
        // photoView is null after onDestroy, and the online loader can call back later, so the
        // null check prevents touching a destroyed view.
        if (null != photoView) {
            photoView.setImageBitmap(bitmap);

            // The watermark overlay is drawn only when the cache holds one for this entry's
            // source.
            if (WatermarkCache.getInstance().hasWatermark(watermark)) {
                watermarkView.setVisibility(View.VISIBLE);
                WatermarkUtil.applyWatermark(mActivity, watermarkView, dropbox.mSourceId);
            }
        }
    }

    final void showMoreMenu() {
        // Long-press menu for images; it uses the image-detail arrays, while the bottom more
        // button uses the file-detail arrays.
        String items[] = !AppSettings.getInstance().isEmailEnabled() ? getResources().getStringArray(R.array.dropbox_image_detail_more_without_email) : getResources().getStringArray(R.array.dropbox_image_detail_more);
        showMoreDialog(items);
    }

    final void showMoreDialog(final String[] items) {
        ChatComponent speakMenuPopDialog = new ChatComponent();
        Bundle argument = new Bundle();

        ArrayList<String> list = new ArrayList<>();
        // Items are copied into an ArrayList because Arrays.asList is fixed-size and entries must
        // be removed below; removing a label not in the list leaves it unchanged.
        list.addAll(Arrays.asList(items));

        // 若用户不具备发送邮件权限, 则将其remove掉
        if (!AppSettings.getInstance().isEmailEnabled()) {
            list.remove(getString(R.string.send_email));
        }

        // 若配置禁止保存至手机, 则隐藏"保存至手机"
        if (AtworkConfig.SAVE_TO_PHONE_DISABLED) {
            list.remove(getString(R.string.save_to_phone));
        }


        argument.putStringArrayList("DATA_ITEMS_LIST", list);

        // The title joins name and extension, adding a dot only when the extension lacks one:
        // "report" with "pdf" gives "report.pdf", and with ".pdf" also gives "report.pdf".
        StringBuilder sb = new StringBuilder(dropbox.mFileName);
        if (!TextUtils.isEmpty(dropbox.mExtension)) {
            if (!dropbox.mExtension.startsWith(".")) {
                sb.append(".");
            }
            sb.append(dropbox.mExtension);
        }

        argument.putString("DATA_ITEMS_TITLE", sb.toString());

        speakMenuPopDialog.setArguments(argument);
        // Empty selections are ignored; otherwise the popup closes before the action runs.
        speakMenuPopDialog.setDialogOnClickListener(item -> {
            if (!TextUtils.isEmpty(item)) {
                speakMenuPopDialog.dismiss();
                handleMoreAction(item);
            }
        });
        speakMenuPopDialog.show(getFragmentManager(),
                "TEXT_POP_DIALOG");

    }

    /**
     * Actions are matched by comparing the chosen label with localized string resources, ignoring
     * case, so menu arrays must use exactly these strings. Rename, move and delete each check
     * hasModifyRight first and show a toast instead when it is missing.
     */
    final void handleMoreAction(String string) {
        if (getString(R.string.send_to_contact).equalsIgnoreCase(string)) {
            DropboxApi.getInstance().sendToContact(mActivity, dropbox);

        } else if (getString(R.string.send_email).equalsIgnoreCase(string)) {
            // The email action asks for WRITE_CONTACTS. If it is denied, a permission alert is
            // shown, and the email is still sent when that alert ends with its confirmed flag set.
            PermissionManager.getInstance().request(mActivity, new String[]{Manifest.permission.WRITE_CONTACTS}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    DropboxApi.getInstance().sendEmail(mActivity, FileDetailFragment.this, dropbox);

                }

                @Override
                public void onDenied(String permission) {
                    AlertDialogBuilder dialog = KeyboardUtils.createPermissionAlertDialog(mActivity, permission);
                    dialog.setOnDismissListener(dialogInterface -> {
                        if (dialog.confirmed) {
                            DropboxApi.getInstance().sendEmail(mActivity, FileDetailFragment.this, dropbox);
                        }
                    });
                    dialog.show();

                }
            });

        } else if (getString(R.string.rename).equalsIgnoreCase(string)) {
            if (!DropboxApi.getInstance().hasModifyRight(mActivity, dropbox, dropbox.mSourceId)) {
                ToastUtils.showToast(R.string.no_right_rename_file);
                return;
            }

            DropboxApi.getInstance().renameFile(mActivity, dropbox);

        } else if (getString(R.string.move).equalsIgnoreCase(string)) {
            if (!DropboxApi.getInstance().hasModifyRight(mActivity, dropbox, dropbox.mSourceId)) {
                ToastUtils.showToast(R.string.no_right_move_file);
                return;
            }

            moveFile(dropbox);

        } else if (getString(R.string.save_to_phone).equalsIgnoreCase(string)) {
            saveToPhone(dropbox);

        } else if (getString(R.string.delete).equalsIgnoreCase(string)) {
            if (!DropboxApi.getInstance().hasModifyRight(mActivity, dropbox, dropbox.mSourceId)) {
                ToastUtils.showToast(R.string.no_right_delete_file);
                return;
            }

            // Deletion needs an explicit confirmation; the confirm button calls deleteFile, which
            // finishes the activity on success.
            AlertDialogBuilder dialog = new AlertDialogBuilder(mActivity);
            dialog.setTitleText(R.string.delete_these_files);
            dialog.setContent(R.string.delete_these_files_message);
            dialog.setConfirmText(R.string.ok);
            dialog.setCancelText(R.string.cancel);
            dialog.setCancelListener(clickedDialog -> dialog.dismiss());
            dialog.setConfirmListener(clickedDialog -> deleteFile());
            dialog.show();

        } else if (getString(R.string.file_attr).equalsIgnoreCase(string)) {
            DropboxApi.getInstance().showFileAttribute(this, dropbox);
        }


    }

    private boolean isImageFile() {
        // Returns false for a null entry, which also leaves the file detail layout visible.
        boolean isImage = dropbox != null && Dropbox.FileType.Image == Dropbox.FileType.fromExtension(dropbox.mExtension);
        detailLayout.setVisibility(isImage ? View.GONE : View.VISIBLE);
        imageDetailLayout.setVisibility(isImage ? View.VISIBLE : View.GONE);
        return isImage;
    }

    private void bindListeners() {
        backIcon.setOnClickListener(v -> onBackPressed());

        downloadFunction.setOnClickListener(v -> startDownload()
        );

        sendToContactFunction.setOnClickListener(v -> DropboxApi.getInstance().sendToContact(mActivity, dropbox));
        saveToDropboxFunction.setOnClickListener(v -> saveToDropbox(dropbox));
        // The more button offers the file-detail menu, choosing the variant without email when
        // email is disabled.
        moreFunction.setOnClickListener(v -> {
            if (!AppSettings.getInstance().isEmailEnabled()) {
                showMoreDialog(getResources().getStringArray(R.array.dropbox_file_detail_more_without_email));
            } else {
                showMoreDialog(getResources().getStringArray(R.array.dropbox_file_detail_more));
            }
        });
        previewOnlineText.setOnClickListener(v -> {
            loadingDialog.show();
            // Server-side conversion is requested with the media id and a file-type string derived
            // from the extension.
            DropboxApi.getInstance().previewOnline(mActivity, dropbox.mMediaId, FileData.getFileType(dropbox.mExtension).getString(), new DropboxAsyncNetService.OnFilePreviewListener() {
                @Override
                public void onSuccess(List<String> list) {
                    loadingDialog.dismiss();
                    // An empty page list only closes the dialog; the pager opens only when pages
                    // came back.
                    if (!ListUtils.isEmpty(list)) {
                        translateList = list;
                        showPreviewPager(translateList);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    loadingDialog.dismiss();
                    // Error code 202401 gets the conversion-failure toast; every other code gets
                    // the generic network error.
                    if (errorCode == 202401) {
                        ToastUtils.showToast(R.string.file_transform_fail);
                    } else {
                        ToastUtils.showToast(R.string.dropbox_network_error);
                    }
                }
            });
        });
        downloadPauseText.setOnClickListener(v -> {
            // The pause label toggles: while downloading it pauses and restores the bottom bar,
            // otherwise it resumes through startDownload.
            if (Dropbox.DownloadStatus.Downloading.equals(dropbox.downloadStatus)) {
                ToastUtils.showToast(R.string.pause_download_file);
                DropboxApi.getInstance().pauseDownload(mActivity, dropbox);
                updateDownloadState(false);
            } else {
                startDownload();
            }
        }
        );

        openFunction.setOnClickListener(v -> {
            // Opening needs a local path. APKs go to the installer. Audio and video are blocked
            // while a voice meeting is being handled. Everything else is passed through
            // EncryptHelper.decryptFile, and the path it hands back is what gets opened.
            if (!StringUtils.isEmpty(dropbox.mLocalPath)) {
                if (dropbox.mExtension.endsWith("apk")) {
                    AppLauncher.installApk(getContext(), dropbox.mLocalPath);
                } else {
                    FileData.FileType fileType = FileData.getFileType(dropbox.mExtension);
                    // 语音会议进行中时不打开音视频文件
                    if (VoipMeetingUtil.isHandlingVoipMeeting()
                            && (FileData.FileType.File_Audio == fileType || FileData.FileType.File_Video == fileType)) {
                        ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
                    } else {
                        EncryptHelper.getInstance().decryptFile(dropbox.mLocalPath, false, path -> AppLauncher.openFile(getContext(), path, fileType.getFileType()));
                    }
                }
            }
        });
        // Recreates the attacher if it was cleared, since the tap and long-press listeners below
        // must attach to a live one.
        if (photoViewAttacher == null) {
            photoViewAttacher = new PhotoViewAttacher(photoView);
        }
        // Long-press opens the image menu only with operate rights, and always returns true so the
        // long-press counts as handled.
        photoViewAttacher.setOnLongClickListener(v -> {
            if (DropboxApi.canOperate(voipConfig)) {
                showMoreMenu();
            }
            return true;
        });

        // A single tap on the photo leaves the screen the same way the back icon does.
        photoViewAttacher.setOnPhotoTapListener((view, x, y) -> onBackPressed());
    }

    private void showPreviewPager(List<String> translateList) {
        // Guarded with isAdded because it runs from an async preview callback and from state
        // restore, where the fragment may not be attached.
        if (isAdded()) {
            if (AtworkConfig.IMAGE_ROTATE_ENABLED) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }

            previewMode = true;

            if (WatermarkCache.getInstance().hasWatermark(watermark)) {
                watermarkView.setVisibility(View.VISIBLE);
                WatermarkUtil.applyWatermark(mActivity, watermarkView, dropbox.mSourceId);
            }

            // The pager replaces the file detail card, and a new adapter is built on each call so
            // it always wraps the list just passed in.
            previewImagePager.setVisibility(View.VISIBLE);
            fileDetailView.setVisibility(View.GONE);
            previewAdapter = null;
            previewAdapter = new DropboxPreviewAdapter(mActivity, translateList);
            previewImagePager.setAdapter(previewAdapter);
        }
    }


    final void startDownload() {
        // Status is set to Downloading before the UI updates, so updateDownloadState swaps in the
        // progress layout and the progress text starts at the current downloaded size.
        dropbox.downloadStatus = Dropbox.DownloadStatus.Downloading;
        updateDownloadState(true);
        updateDownloadProgress();

        DropboxApi.getInstance().downloadFile(mActivity, dropbox, new DropboxApi.DownloadListener() {
            @Override
            public void onDownloadStart(Dropbox dropbox) {
                // The manager's own record replaces the field; onProgress below has no parameter
                // named dropbox, so it writes the size onto this replaced field.
                FileDetailFragment.this.dropbox = dropbox;
            }

            @Override
            public void onProgress(long visibleSize) {
                dropbox.downloadedSize = visibleSize;
                updateDownloadProgress();
            }

            @Override
            public void onDownloadSuccess(Dropbox dropbox) {
                // Success restores the bottom bar; updateDownloadState may then swap download for
                // open. The broadcast lets other drive screens refresh.
                updateDownloadState(false);
                DropboxBaseActivity.sendDataFreshBroadcast();
            }

            @Override
            public void onDownloadFail(Dropbox dropbox) {
                // On failure the returned record, with its failed status, becomes the field, so
                // the download button is relabelled as continue.
                FileDetailFragment.this.dropbox = dropbox;
                updateDownloadState(false);
            }
        });


    }

    private void moveFile(Dropbox dropbox) {
        // Moves go through MoveToDropboxActivity with a one-item id list; the parent id is read
        // from the field, not the argument.
        ArrayList<String> fileList = new ArrayList<>();
        fileList.add(dropbox.mFileId);

        MoveToDropboxActivity.start(mActivity, dropbox.mDomainId, dropbox.mSourceId, dropbox.sourceType, this.dropbox.parentId, fileList);
    }

    private void saveToPhone(Dropbox dropbox) {
        if (!TextUtils.isEmpty(dropbox.mLocalPath)) {
            File file = new File(dropbox.mLocalPath);
            if (file.exists()) {
                // The target path is built in the login user's file directory from
                // DropboxApi.getFileName, with the extension appended when present.
                String filePath = FileDirUtil.getInstance().getFilePath(UserManager.getInstance().getLoginUserName(mActivity), DropboxApi.getInstance().getFileName(mActivity, dropbox));
                if (!TextUtils.isEmpty(dropbox.mExtension)) {
                    filePath = filePath + "." + dropbox.mExtension;
                }

                try {
                    // 目标路径与源文件相同时, 追加序号直到找到未被占用的文件名
                    if (file.getAbsolutePath().equalsIgnoreCase(filePath)) {
                        int which = 1;
                        String newFilePath = null;

                        while (true) {
                            newFilePath = FileDirUtil.getInstance().getFilePath(UserManager.getInstance().getLoginUserName(mActivity), DropboxApi.getInstance().getFileName(mActivity, dropbox)) + "(" + which + ")";

                            if (!TextUtils.isEmpty(dropbox.mExtension)) {
                                newFilePath = newFilePath + "." + dropbox.mExtension;

                            }

                            File newFile = new File(newFilePath);

                            if (!newFile.exists()) {
                                filePath = newFile.getAbsolutePath();

                                break;
                            }

                            which++;
                        }
                    }

                    // A failed copy is logged and returns without touching the stored record.
                    FileSizeUtils.copyFile(file.getAbsolutePath(), filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                file = new File(filePath);
                // After a successful copy the record points at the copy, is persisted, and a
                // refresh broadcast is sent; the toast shows the folder it was saved into.
                this.dropbox.mLocalPath = filePath;
                DropboxApi.getInstance().updateDropbox(this.dropbox);

                DropboxBaseActivity.sendDataFreshBroadcast();

                ToastUtils.showToast(R.string.save_image_to_mobile_success, file.getParent());

                final String gif = "gif";
                // For GIFs the preview is re-rendered from the new local path.
                if (gif.equalsIgnoreCase(this.dropbox.mExtension)) {
                    showGifPreview();
                }
                return;
            }
        }

        // Without an existing local file, the file is downloaded instead, and the download success
        // callback handles the saved-location toast.
        downloadOriginal(dropbox);

    }

    /**
     * Downloads without progress UI behind the blocking dialog. It serves both the missing-GIF
     * preview and save-to-phone when no local copy exists.
     */
    private void downloadOriginal(final Dropbox dropbox) {
        loadingDialog.show();

        DropboxApi.getInstance().downloadFile(mActivity, dropbox, new DropboxApi.DownloadListener() {
            @Override
            public void onDownloadStart(Dropbox dropbox) {
                FileDetailFragment.this.dropbox = dropbox;
            }

            @Override
            public void onProgress(long visibleSize) {

            }

            @Override
            public void onDownloadSuccess(Dropbox dropbox) {
                loadingDialog.dismiss();

                File file = new File(dropbox.mLocalPath);
                FileDetailFragment.this.dropbox = dropbox;

                DropboxDaoService.getInstance().updateDropbox(dropbox);

                DropboxBaseActivity.sendDataFreshBroadcast();

                final String gif = "gif";
                if (gif.equalsIgnoreCase(dropbox.mExtension)) {
                    showGifPreview();
                } else {
                    ToastUtils.showToast(R.string.save_image_to_mobile_success, file.getParent());
                }

            }

            @Override
            public void onDownloadFail(Dropbox dropbox) {
                FileDetailFragment.this.dropbox = dropbox;
                loadingDialog.dismiss();
                ToastUtils.showToast(R.string.download_org_image_fail);

            }
        });
    }


    @Override
    protected boolean onBackPressed() {
        // Discussion and organization entries set RESULT_OK on the hosting activity before it
        // finishes; other source types leave the result untouched.
        if (dropbox != null) {
            if (Dropbox.DropboxOwnerType.Discussion.equals(dropbox.sourceType) || Dropbox.DropboxOwnerType.Organization.equals(dropbox.sourceType)) {
                mActivity.setResult(Activity.RESULT_OK);
            }
        }

        finish();
        // Always returns false after calling finish.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With request code 290 and an OK result, the first returned record replaces the field,
        // the displayed name is refreshed and other screens are told to reload.
        if (requestCode == 290 && resultCode == Activity.RESULT_OK) {
            List<Dropbox> dropboxList = data.getParcelableArrayListExtra("KEY_INTENT_MODIFY_DROPBOX_CALLBACK");
            if (!ListUtils.isEmpty(dropboxList)) {
                dropbox = dropboxList.get(0);
                fileNameText.setText(StringUtils.ellipsize(dropbox.mFileName, 40, 10, 12, 12));
                DropboxBaseActivity.sendDataFreshBroadcast();
            }

        } else if (requestCode == 561 || (requestCode == 10030 && resultCode == Activity.RESULT_OK)) {
            DropboxBaseActivity.sendDataFreshBroadcast();

        }
    }

    /**
     * Deletes on the server first, then removes the local records for the same ids, broadcasts a
     * refresh and closes the activity, so a failed server call leaves local data as it was.
     */
    public void deleteFile() {

        final List<String> fileIds = new ArrayList<>();
        fileIds.add(dropbox.mFileId);

        DropboxApi.getInstance().deleteFiles(mActivity, fileIds, dropbox.parentId, dropbox.mDomainId, dropbox.sourceType, dropbox.mSourceId, new DropboxAsyncNetService.OnFileDeleteListener() {
            @Override
            public void onSuccess(List<Dropbox> dropboxList) {
                DropboxApi.getInstance().deleteLocalDropboxes(mActivity, fileIds);
                DropboxBaseActivity.sendDataFreshBroadcast();

                mActivity.finish();

            }

            @Override
            public void onFail(int errorCode) {
                // Only error code 204003 gives feedback, with a folder or file wording chosen by
                // DropboxApi.isFolder; other codes show nothing.
                if (errorCode == 204003) {
                    if (DropboxApi.isFolder(mActivity, dropbox)) {
                        ToastUtils.showToast(R.string.no_right_ops_this_folder);

                    } else {
                        ToastUtils.showToast(R.string.no_right_delete_file);
                    }
                }
            }
        });
    }


    public void updateDownloadState(boolean isDownloading) {
        // The progress layout and the bottom action bar are always shown one at a time.
        downloadLayout.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        bottomFunctionLayout.setVisibility(isDownloading ? View.GONE : View.VISIBLE);

        // A paused or failed download relabels the download button as continue; nothing here sets
        // the label back.
        if (Dropbox.DownloadStatus.Pause.equals(dropbox.downloadStatus) || Dropbox.DownloadStatus.Fail.equals(dropbox.downloadStatus)) {
            downloadText.setText(AtworkApplication.getResourceString(R.string.download_continue));

        }

        // Open replaces download only when saving to phone is allowed, the status is Downloaded or
        // the upload status is Not_Upload, and the local file exists. No branch reverts this, so
        // once open is shown it stays for this view.
        if (!AtworkConfig.SAVE_TO_PHONE_DISABLED && (Dropbox.DownloadStatus.Downloaded.equals(dropbox.downloadStatus) || Dropbox.UploadStatus.Not_Upload.equals(dropbox.uploadStatus))
                && !TextUtils.isEmpty(dropbox.mLocalPath) && (new File(dropbox.mLocalPath)).exists()) {
            downloadFunction.setVisibility(View.GONE);
            openFunction.setVisibility(View.VISIBLE);

        }


    }

    private void updateDownloadProgress() {
        // Progress callbacks can arrive after detachment, and getString needs an attached
        // fragment, hence the isAdded guard.
        if (isAdded()) {
            StringBuilder progressText = new StringBuilder(getString(R.string.dropbox_downloading));
            // Text reads as the downloading label followed by "(downloaded/total)"; the downloaded
            // byte count is narrowed to int before formatting.
            progressText.append("(").append(FileSizeUtils.formatFileSize((int) dropbox.downloadedSize));
            progressText.append("/");

            progressText.append(FileSizeUtils.formatFileSize(dropbox.mFileSize)).append(")");
            downloadProgressText.setText(progressText.toString());
        }
    }

    final void saveToDropbox(Dropbox dropbox) {
        // Started through the hosting activity with request code 561, which onActivityResult
        // answers with a refresh broadcast.
        Intent intent = SaveToDropboxActivity.newIntent(mActivity, dropbox, false);
        mActivity.startActivityForResult(intent, 561);
    }

    private void showGif(ImageView imageView, String fileName) {
        try {
            // The watermark is applied before decoding, so it shows even if the GIF fails to load.
            if (WatermarkCache.getInstance().hasWatermark(watermark)) {
                watermarkView.setVisibility(View.VISIBLE);
                WatermarkUtil.applyWatermark(mActivity, watermarkView, dropbox.mSourceId);
            }

            GifDrawable gifDrawable = new GifDrawable(fileName);
            // The current frame is shown first and then replaced by the animated drawable, after
            // which the frame bitmap is recycled.
            Bitmap locImgBitmap = gifDrawable.getCurrentFrame();
            imageView.setImageBitmap(locImgBitmap);
            imageView.setImageDrawable(gifDrawable);

            locImgBitmap.recycle();

        } catch (final IOException iex) {
            iex.printStackTrace();
        } catch (final NullPointerException nex) {
            nex.printStackTrace();
        }

        // The dialog is dismissed on every path, including decode failures, which are only logged.
        loadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the attacher and view here is what showBitmap's null check guards against when
        // an image loads after destruction.
        photoViewAttacher = null;
        if (photoView != null) {
            photoView.destroyDrawingCache();
        }
        photoView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Preview mode is always saved; the page list only when it has entries, and it is cast to
        // ArrayList for the bundle.
        outState.putBoolean("DATA_PREVIEW_MODE", previewMode);

        if (!ListUtils.isEmpty(translateList)) {
            outState.putStringArrayList("DATA_PREVIEW_TRANSLATE_LIST", (ArrayList<String>) translateList);

        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);


        // When restored state says the pager was open, it is rebuilt from the saved page list.
        if (savedInstanceState != null) {
            previewMode = savedInstanceState.getBoolean("DATA_PREVIEW_MODE", false);

            translateList = savedInstanceState.getStringArrayList("DATA_PREVIEW_TRANSLATE_LIST");

            if (previewMode) {
                showPreviewPager(translateList);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only defers to the superclass; the view is not rebuilt here when the configuration
        // changes.
        super.onConfigurationChanged(newConfig);

    }



}
