/*
 * Shows and edits the hyperlinks and attachments of a post being composed, in a RecyclerView. The
 * adapter shares the caller's list and changes it directly: the delete button and the failed-info
 * label remove items, and the label also cancels the upload through a new UploadManager. Row taps
 * go to the BingMediaActionListener and retry taps to the BingAttachmentListener, so setListener
 * and setUploadListener must both be called before rows can be tapped. Binding shows a sent,
 * sending or failed layout from each attachment's mFileStatus. Hyperlinks always use the sent
 * layout.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.modules.bing.listener.BingAttachmentListener;
import com.selnotro.atwork.modules.bing.listener.BingMediaActionListener;
import com.selnotro.atwork.modules.file.util.FileIconResolver;
import com.selnotro.atwork.utils.FileSizeFormatter;
import com.selnotro.atwork.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BingNewMediaAttachAdapter extends RecyclerView.Adapter {
    public Context mContext;
    /**
     * Shared with the caller and not copied; removals made by the click handlers below also change
     * the caller's list.
     */
    List<BingItem> items;
    private final LayoutInflater mInflater;
    BingMediaActionListener listener;
    /**
     * Receives retry requests from the reupload button; it is separate from the action listener
     * that handles opening and downloading.
     */
    BingAttachmentListener uploadListener;

    public BingNewMediaAttachAdapter(Context context, List<BingItem> items) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_new_bing_media_attach, parent, false);
        final NewMediaViewHolder holder = new NewMediaViewHolder(view);
        // Removes the item at its current position and then re-binds every row, so each item after
        // it moves up one index.
        holder.deleteButton.setOnClickListener(view1 -> {
            List<Object> list = new ArrayList<>();
            list.add(view1);
            MobileDispatcher.monitorListener(list,
                    "com/selnotro/atwork/modules/bing/adapter/BingNewMediaAttachAdapter$$Lambda$1", "onClick",
                    "onClick(Landroid/view/View;)V");
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            items.remove(position);
            notifyDataSetChanged();
        });
        holder.failedInfoView.setOnClickListener(v -> {
            List<Object> list = new ArrayList<>();
            list.add(v);
            MobileDispatcher.monitorListener(list,
                    "com/selnotro/atwork/modules/bing/adapter/BingNewMediaAttachAdapter$$Lambda$2", "onClick",
                    "onClick(Landroid/view/View;)V");
            // 取消上传并移除该附件
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // A new UploadManager is built on every tap, and the cancel is addressed by the
            // attachment's mMediaId.
            UploadManager uploadManager = new UploadManager(mContext);
            BingItem removeItem = items.get(position);
            BingAttachment attachment = (BingAttachment) removeItem;
            // The status and progress are reset on the attachment object itself, so any other
            // reference to it sees a failed send at 0% instead of a running upload.
            attachment.mFileStatus = FileTransferStatus.SEND_FAIL;
            attachment.mProgress = 0;
            uploadManager.cancelUpload(attachment.mMediaId);
            // Removed by object, not by index; if the list holds equal entries,
            // List.remove(Object) drops only the first of them.
            items.remove(removeItem);
            notifyDataSetChanged();
        });
        // Row taps follow the same rule as the detail list: hyperlinks go to the listener,
        // downloaded attachments open, and other attachments start a download.
        holder.rootLayout.setOnClickListener(v -> {
            List<Object> list = new ArrayList<>();
            list.add(v);
            MobileDispatcher.monitorListener(list,
                    "com/selnotro/atwork/modules/bing/adapter/BingNewMediaAttachAdapter$$Lambda$3", "onClick",
                    "onClick(Landroid/view/View;)V");

            int position = holder.getAdapterPosition();
            BingItem item = items.get(position);
            if (item instanceof BingHyperlink) {
                listener.onHyperlinkClick((BingHyperlink) item);
            } else if (item instanceof BingAttachment) {
                BingAttachment mark = (BingAttachment) item;
                if (mark.isDownloaded()) {
                    listener.openAttachment(mark);
                } else {
                    listener.downloadAttachment(mark);
                }
            }
        });
        holder.reuploadButton.setOnClickListener(v -> {
            List<Object> list = new ArrayList<>();
            list.add(v);
            MobileDispatcher.monitorListener(list,
                    "com/selnotro/atwork/modules/bing/adapter/BingNewMediaAttachAdapter$$Lambda$4", "onClick",
                    "onClick(Landroid/view/View;)V");
            int position = holder.getAdapterPosition();
            BingItem item = items.get(position);
            // Only attachments can be retried. The adapter passes the item to the upload listener
            // and does not change its status or refresh the row itself.
            if (item instanceof BingAttachment) {
                BingAttachment attachment = (BingAttachment) item;
                uploadListener.onReupload(attachment);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewMediaViewHolder mediaHolder = (NewMediaViewHolder) holder;
        BingItem item = items.get(position);
        // The title is set for every item type before the type-specific views are bound.
        mediaHolder.titleView.setText(item.getTitle());
        if (item instanceof BingHyperlink) {
            BingHyperlink link = (BingHyperlink) item;
            ImageLoader.displayImage(link.mCoverUrl, mediaHolder.coverImage, ImageLoader.getOptions(R.mipmap.icon_copy_chat));
            // Links have no upload, so they take the sent layout, which leaves the delete button
            // as their only action.
            showSent(mediaHolder);
            mediaHolder.contentView.setText(item.getContent());
        } else if (item instanceof BingAttachment) {
            BingAttachment attachment = (BingAttachment) item;
            mediaHolder.coverImage.setImageResource(FileIconResolver.getIconResId(attachment.mFileType));
            mediaHolder.contentView.setText(FileSizeFormatter.formatSize(attachment.mSize));

            if (FileTransferStatus.SENDED == attachment.mFileStatus) {
                showSent(mediaHolder);
            } else if (FileTransferStatus.SENDING == attachment.mFileStatus) {
                showSending(mediaHolder);
                // While an upload is sending, the failed-info label reads "cancel", and tapping it
                // runs the cancel-and-remove handler above. After a failure the same label shows
                // the failed-upload text, and a tap still removes the item.
                mediaHolder.failedInfoView.setText(R.string.cancel);
                // mProgress feeds both the bar and the label, so 65 sets the bar to 65 and the
                // text to "65%".
                mediaHolder.progressBar.setProgress(attachment.mProgress);
                mediaHolder.progressText.setText(attachment.mProgress + "%");
            } else if (FileTransferStatus.SEND_FAIL == attachment.mFileStatus) {
                showSendFailed(mediaHolder);
                mediaHolder.failedInfoView.setText(R.string.fail_upload);
            }
        }
    }

    public void setListener(BingMediaActionListener listener) {
        this.listener = listener;
    }

    public void setUploadListener(BingAttachmentListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /**
     * Sent layout: the progress, the failed-info label and retry are hidden, and only the delete
     * button is shown.
     */
    private void showSent(NewMediaViewHolder holder) {
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        holder.failedInfoView.setVisibility(View.GONE);
        holder.reuploadButton.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sending layout: the progress views and the cancel label are shown. Delete and retry are
     * hidden, so a running upload can only be stopped through the label.
     */
    private void showSending(NewMediaViewHolder holder) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressText.setVisibility(View.VISIBLE);
        holder.failedInfoView.setVisibility(View.VISIBLE);
        holder.reuploadButton.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);
    }

    /**
     * Failed layout: the failed-info label and retry are shown and delete is hidden, so a failed
     * item is removed through the label.
     */
    private void showSendFailed(NewMediaViewHolder holder) {
        holder.failedInfoView.setVisibility(View.VISIBLE);
        holder.reuploadButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's child views once per inflated layout. The click handlers and the binding
     * both use these references.
     */
    static class NewMediaViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public ImageView coverImage;
        public TextView titleView;
        public TextView contentView;
        public ProgressBar progressBar;
        public TextView failedInfoView;
        public ImageView deleteButton;
        public TextView progressText;
        public TextView reuploadButton;

        public NewMediaViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_root);
            coverImage = itemView.findViewById(R.id.iv_cover);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            progressBar = itemView.findViewById(R.id.pb_progress);
            failedInfoView = itemView.findViewById(R.id.tv_failed_upload_info);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            progressText = itemView.findViewById(R.id.tv_progress);
            reuploadButton = itemView.findViewById(R.id.tv_re_upload);
        }
    }
}
