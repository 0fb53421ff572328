/*
 * Carries out the dropbox file actions that screens start: size checks, uploads, downloads,
 * renaming, deleting, previewing, mailing and forwarding files. An upload takes two requests: the
 * file's bytes go up as Base64 to "medias", and the returned media id is then added to the folder
 * through DropboxAsyncNetService.addFile. Blocking HTTP and disk work runs on ThreadPool's
 * executor, and results come back through a Handler on the main looper. Downloads use the Dropbox
 * object's downloadStatus as their shared flag: pauseDownload and clearDownloadTask change it, and
 * a download's result is applied only while the status is still Downloading. Changed Dropbox
 * objects are stored through DropboxDaoService, and getFullPath walks that store up through the
 * parent ids.
 */
package com.selnotro.atwork.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.fsck.k9.m;
import com.foreverht.db.service.repository.DropboxDaoService;
import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.dropbox.DropboxAsyncNetService;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.EmailAccount;
import com.selnotro.atwork.infrastructure.model.file.FileEntry;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.infrastructure.model.voip.ReadOnlyConfig;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.FileDetailActivity;
import com.selnotro.atwork.modules.dropbox.component.DropboxFileAttrDialog;
import com.selnotro.atwork.modules.dropbox.component.EmailSwitchDialog;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.utils.FileSizeFormatter;
import com.selnotro.atwork.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dropbox operations the screens start: size checks and uploads.
 */
public class DropboxApi {

    /** The largest file a dropbox takes. */
    public static final long MAX_UPLOAD_SIZE = 100L * 1024 * 1024;

    private static final DropboxApi sInstance = new DropboxApi();

    public static DropboxApi getInstance() {
        return sInstance;
    }

    /**
     * Every source gets the same limit, MAX_UPLOAD_SIZE: 100 × 1024 × 1024 = 104,857,600 bytes.
     */
    public long getMaxUploadSize(Context context, String sourceId, Dropbox.DropboxOwnerType sourceType) {
        return MAX_UPLOAD_SIZE;
    }

    /** Whether a file of this size may go up; tells the user the limit when not. */
    public boolean checkFileSize(long size, long maxSize) {
        // The check is strictly greater-than, so a file of exactly 104,857,600 bytes passes
        // against the default limit, while one byte more shows the toast with the formatted limit
        // and returns false.
        if (size > maxSize) {
            ToastUtils.showToast(R.string.file_over_size_limit, FileSizeFormatter.formatSize(maxSize));
            return false;
        }
        return true;
    }

    /**
     * Uploads the file's bytes and adds it to the folder; the listener gets the new entry on the
     * main thread.
     */
    public void uploadFile(Context context, FileEntry entry, Dropbox.DropboxOwnerType type, String sourceId, String parentId,
                           DropboxAsyncNetService.DropboxListener listener) {
        // The Handler is bound to the main looper, not the caller's thread, so results posted from
        // the pool always land on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        ThreadPool.getExecutor().execute(() -> {
            byte[] bytes;
            try {
                // The whole file is read into memory, because the same bytes are needed for the
                // Base64 body and for the size passed to addFile. Base64 makes the body about a
                // third larger than the file.
                bytes = Files.readAllBytes(new File(entry.path).toPath());
            } catch (IOException e) {
                // A failure to read the file is reported with the NETWORK_ERROR code, so the
                // listener cannot tell it from a failed request.
                main.post(() -> listener.onDropboxOpsFail(ApiResponse.NETWORK_ERROR));
                return;
            }
            JsonObject body = new JsonObject();
            // NO_WRAP keeps the Base64 on one line, so the JSON string holds no line breaks.
            body.addProperty("content", Base64.encodeToString(bytes, Base64.NO_WRAP));
            // postHttp runs synchronously, blocking the pool thread until the upload answers.
            ApiResponse response = ApiResponse.from(HttpClientHelper.getInstance().postHttp(OrganizationApi.url(context, "medias"), body.toString()));
            main.post(() -> {
                // When the media upload fails, addFile is never called, and the listener gets only
                // the status.
                if (!response.isSuccess()) {
                    listener.onDropboxOpsFail(response.status);
                    return;
                }
                // The media_id from the upload links the folder entry made by addFile to the
                // stored bytes.
                String mediaId = response.result.getAsJsonObject().get("media_id").getAsString();
                // The name is split at the last dot, and dot > 0 keeps names that start with a dot
                // whole. For example, "report.final.pdf" gives "report.final" and "pdf",
                // ".profile" gives ".profile" and "", and "notes" gives "notes" and "".
                int dot = entry.name.lastIndexOf('.');
                String name = dot > 0 ? entry.name.substring(0, dot) : entry.name;
                String extension = dot > 0 ? entry.name.substring(dot + 1) : "";
                // The size passed is the number of bytes actually read, not a size stated by the
                // entry.
                DropboxAsyncNetService.addFile(context, type, sourceId, parentId, name, extension, false, mediaId, bytes.length, listener);
            });
        });
    }

    /** What a file's download tells its screen, on the main thread. */
    public interface DownloadListener {
        /**
         * onDownloadStart is called at once on the caller's thread. The other three are called
         * only after the background fetch, on the main thread.
         */
        void onDownloadStart(Dropbox dropbox);

        /**
         * downloadFile calls this once, with the full size, just before onDownloadSuccess; it
         * reports no partial progress.
         */
        void onProgress(long visibleSize);

        void onDownloadSuccess(Dropbox dropbox);

        void onDownloadFail(Dropbox dropbox);
    }

    /** A read-only space offers no file actions. */
    public static boolean canOperate(ReadOnlyConfig config) {
        // A null config means there are no limits, so file actions are allowed.
        return null == config || !config.mReadOnly;
    }

    public static boolean isFolder(Context context, Dropbox dropbox) {
        return dropbox.mIsDir;
    }

    /** In one's own dropbox only oneself changes files; a space's server says who may. */
    public boolean hasModifyRight(Context context, Dropbox dropbox, String sourceId) {
        // For any owner type other than User, this is always true. For User, it is true only when
        // the given sourceId equals the login user's id, so callers must pass the id of the
        // dropbox being shown.
        return Dropbox.DropboxOwnerType.User != dropbox.sourceType || UserManager.getInstance().getLoginUserId(context).equals(sourceId);
    }

    public String getFileName(Context context, Dropbox dropbox) {
        return dropbox.mFileName;
    }

    public void updateDropbox(Dropbox dropbox) {
        DropboxDaoService.getInstance().updateDropbox(dropbox);
    }

    /**
     * Removes the rows only from the device's store; the server is not contacted.
     */
    public void deleteLocalDropboxes(Context context, List<String> fileIds) {
        DropboxDaoService.getInstance().deleteDropboxes(fileIds);
    }

    /** "/folder/sub/name.ext": the folders above the file, as far as this device has seen them. */
    public String getFullPath(Context context, Dropbox dropbox) {
        // An extension is added only to files that have a non-empty one. So a folder "Docs" gives
        // "/Docs", and a file "a" with extension "pdf" gives "/a.pdf".
        StringBuilder path = new StringBuilder("/" + dropbox.mFileName + (dropbox.mIsDir || null == dropbox.mExtension
                || dropbox.mExtension.isEmpty() ? "" : "." + dropbox.mExtension));
        // Each stored parent's name is put in front until a lookup returns null. For example,
        // a.pdf inside Sub inside Docs gives "/Docs/Sub/a.pdf". A parent not yet stored on the
        // device ends the walk there.
        for (Dropbox parent = DropboxDaoService.getInstance().queryByFileId(dropbox.parentId); null != parent;
             parent = DropboxDaoService.getInstance().queryByFileId(parent.parentId)) {
            path.insert(0, "/" + parent.mFileName);
        }
        return path.toString();
    }

    /** Fetches the file's bytes into the user's files folder; a paused download drops its answer. */
    public void downloadFile(Activity activity, Dropbox dropbox, DownloadListener listener) {
        // The status is set before the background task starts, since the posted result is applied
        // only while it is still Downloading.
        dropbox.downloadStatus = Dropbox.DownloadStatus.Downloading;
        listener.onDownloadStart(dropbox);
        Handler main = new Handler(Looper.getMainLooper());
        // The user name is read on the calling thread and decides which folder FileDirUtil puts
        // the file in.
        String userName = UserManager.getInstance().getLoginUserName(activity);
        ThreadPool.getExecutor().execute(() -> {
            // The request is synchronous on the pool thread, and the whole body is held in memory.
            HttpClientHelper.HttpResult result = HttpClientHelper.getInstance().getHttp(OrganizationApi.url(activity, "medias/" + dropbox.mMediaId));
            String name = dropbox.mFileName + (null == dropbox.mExtension || dropbox.mExtension.isEmpty() ? "" : "." + dropbox.mExtension);
            String path = FileDirUtil.getInstance().getFilePath(userName, name);
            // A download counts as saved only with network success, HTTP status 200 and a non-null
            // body. Any other status, such as 206, counts as a failure.
            boolean saved = result.isNetSuccess() && 200 == result.statusCode && null != result.bytes;
            if (saved) {
                try {
                    Files.write(new File(path).toPath(), result.bytes);
                } catch (IOException e) {
                    saved = false;
                }
            }
            // The value is copied into an effectively final variable so the lambda can capture it.
            boolean done = saved;
            main.post(() -> {
                // If pauseDownload or clearDownloadTask changed the status in the meantime, the
                // result is dropped: no listener call and no database update. A file already
                // written to disk stays there.
                if (Dropbox.DownloadStatus.Downloading != dropbox.downloadStatus) {
                    return;
                }
                if (!done) {
                    dropbox.downloadStatus = Dropbox.DownloadStatus.Fail;
                    listener.onDownloadFail(dropbox);
                    return;
                }
                // The path, size and status are set before updateDropbox, so the saved row records
                // the local copy.
                dropbox.mLocalPath = path;
                dropbox.downloadedSize = result.bytes.length;
                dropbox.downloadStatus = Dropbox.DownloadStatus.Downloaded;
                updateDropbox(dropbox);
                listener.onProgress(dropbox.downloadedSize);
                listener.onDownloadSuccess(dropbox);
            });
        });
    }

    /**
     * Only the flag changes. A request already under way still finishes, and downloadFile then
     * discards its result.
     */
    public void pauseDownload(Context context, Dropbox dropbox) {
        dropbox.downloadStatus = Dropbox.DownloadStatus.Pause;
    }

    /** Drops the download under way; its answer is then ignored. */
    public void clearDownloadTask(Context context, Dropbox dropbox) {
        // Works like pauseDownload, but resets the status to Not_Download, so the file shows as
        // never downloaded.
        dropbox.downloadStatus = Dropbox.DownloadStatus.Not_Download;
    }

    public void deleteFiles(Activity activity, List<String> fileIds, String parentId, String domainId, Dropbox.DropboxOwnerType sourceType,
                            String sourceId, DropboxAsyncNetService.OnFileDeleteListener listener) {
        // Passes the server's result or error code to the delete listener. Nothing on the device
        // is removed here; deleteLocalDropboxes does that separately.
        DropboxAsyncNetService.delete(activity, sourceType, sourceId, fileIds, new DropboxAsyncNetService.DropboxListener() {
            @Override
            public void onDropboxOpsSuccess(List<Dropbox> dropboxes) {
                listener.onSuccess(dropboxes);
            }

            @Override
            public void onDropboxOpsFail(int errorCode) {
                listener.onFail(errorCode);
            }
        });
    }

    /** Asks for the new name and renames the file on the server, then here. */
    public void renameFile(Activity activity, Dropbox dropbox) {
        // The input starts with mFileName, which holds the name without its extension.
        EditText input = new EditText(activity);
        input.setId(R.id.folder_name_input);
        input.setText(dropbox.mFileName);
        // The typed name is trimmed but not checked here, so a blank entry is sent as an empty
        // string.
        new AlertDialog.Builder(activity).setTitle(R.string.rename).setView(input).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> DropboxAsyncNetService.rename(activity, dropbox.sourceType,
                        dropbox.mSourceId, dropbox.mFileId, input.getText().toString().trim(), new DropboxAsyncNetService.DropboxListener() {
                            @Override
                            public void onDropboxOpsSuccess(List<Dropbox> dropboxes) {
                                // The name stored on the device is the one the server returned,
                                // taken from the first entry, not the typed text.
                                dropbox.mFileName = dropboxes.get(0).mFileName;
                                updateDropbox(dropbox);
                                // The broadcast lets the open dropbox lists reload and show the
                                // new name.
                                DropboxBaseActivity.sendDataFreshBroadcast();
                                if (activity instanceof FileDetailActivity) {
                                    // The file screen takes the renamed file as the answer to its request 290.
                                    ((FileDetailActivity) activity).onFileModified(new ArrayList<>(Collections.singletonList(dropbox)));
                                }
                            }

                            @Override
                            public void onDropboxOpsFail(int errorCode) {
                                // On failure the user sees only a toast, and the Dropbox object is
                                // left unchanged.
                                ToastUtils.showToast(R.string.rename_fail);
                            }
                        }))
                .show();
    }

    public void showFileAttribute(Fragment fragment, Dropbox dropbox) {
        DropboxFileAttrDialog dialog = new DropboxFileAttrDialog();
        dialog.setArguments(dialog.newArguments(dropbox));
        // The dialog is shown with the fragment's manager, so the fragment must be attached when
        // this is called.
        dialog.show(fragment.getFragmentManager(), "DROPBOX_FILE_ATTR");
    }

    /** The document's pages as images, from the server's converter. */
    public void previewOnline(Activity activity, String mediaId, String fileType, DropboxAsyncNetService.OnFilePreviewListener listener) {
        // Passes the call straight through to DropboxAsyncNetService.preview.
        DropboxAsyncNetService.preview(activity, mediaId, fileType, listener);
    }

    /**
     * Mails the file with the bundled mail client: from its one account, or from the one the user
     * picks when there are several.
     */
    public void sendEmail(Activity activity, Fragment fragment, Dropbox dropbox) {
        List<EmailAccount> accounts = new ArrayList<>();
        // Each uuid returned is wrapped as an EmailAccount. The count then decides what happens:
        // none shows a toast, one opens the compose screen at once, and more show a chooser.
        for (String uuid : m.fd(activity).getAccountUuids()) {
            accounts.add(new EmailAccount(uuid));
        }
        if (accounts.isEmpty()) {
            ToastUtils.showToast(R.string.no_email_account);
        } else if (1 == accounts.size()) {
            activity.startActivity(composeIntent(activity, accounts.get(0).accountuuid, dropbox));
        } else {
            EmailSwitchDialog dialog = new EmailSwitchDialog();
            dialog.setArguments(dialog.newArguments(accounts));
            // The chooser is dismissed before the compose screen starts.
            dialog.setListener(account -> {
                dialog.dismiss();
                activity.startActivity(composeIntent(activity, account.getUuid(), dropbox));
            });
            dialog.show(fragment.getFragmentManager(), "EMAIL_SWITCH");
        }
    }

    private Intent composeIntent(Context context, String accountUuid, Dropbox dropbox) {
        String name = dropbox.mFileName + (null == dropbox.mExtension || dropbox.mExtension.isEmpty() ? "" : "." + dropbox.mExtension);
        // The attachment is the local copy when the file has been downloaded; otherwise it is the
        // media's URL on the server.
        return com.fsck.k9.activity.MessageCompose.actionCompose(context, accountUuid, name,
                null != dropbox.mLocalPath ? dropbox.mLocalPath : OrganizationApi.url(context, "medias/" + dropbox.mMediaId));
    }

    /** A file message of the dropbox file from me; its addressee is set where it is sent. */
    public FileChatMessage toFileMessage(User me, Dropbox file) {
        String fullName = null == file.mExtension || file.mExtension.isEmpty() ? file.mFileName : file.mFileName + "." + file.mExtension;
        // The FileEntry takes mLocalPath, which stays null until the file is downloaded. mediaId
        // and dropboxFileId are set afterwards to tie the message to the copy on the server.
        FileChatMessage message = FileChatMessage.newFileMessage(new FileEntry(file.mLocalPath, fullName, file.mFileSize), me, null,
                MessageSource.User, null, null, MessageType.File, null, null, -1L, null);
        message.mediaId = file.mMediaId;
        message.dropboxFileId = file.mFileId;
        return message;
    }

    /** Lets the user pick whom to send the file to, as a forwarded file message. */
    public void sendToContact(Activity activity, Dropbox dropbox) {
        User me = UserManager.getInstance().queryUser(UserManager.getInstance().getLoginUserId(activity));
        List<FileChatMessage> messages = new ArrayList<>();
        messages.add(toFileMessage(me, dropbox));
        Intent intent = UserSelectActivity.getIntent(activity, UserSelectActivity.SelectAction.FORWARDS_ITEM_BY_ITEM, true);
        // messages is declared as an ArrayList, which is Serializable, so the cast holds and the
        // list can travel as an Intent extra.
        intent.putExtra("DATA_SEND_MESSAGES", (Serializable) messages);
        activity.startActivity(intent);
    }
}
