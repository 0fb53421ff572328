/*
 * Shows hyperlinks and attachments in a RecyclerView without changing the list, and routes row
 * taps to a BingMediaActionListener. The adapter holds the caller's list by reference, so edits to
 * it appear only after the caller notifies the adapter. Each holder gets one click handler when it
 * is created, and that handler looks up the current item by adapter position at tap time. Binding
 * picks the hyperlink or attachment layout by runtime type. Attachments show a status line or
 * progress for their transfer status unless download actions are hidden. setListener must be
 * called before the first tap, because the handler calls the listener without a null check.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.modules.bing.listener.BingMediaActionListener;
import com.selnotro.atwork.modules.file.util.FileIconResolver;
import com.selnotro.atwork.utils.FileSizeFormatter;
import com.selnotro.atwork.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BingDetailMediaAttachAdapter extends RecyclerView.Adapter  {
    public Context mContext;
    /**
     * The caller's list, held by reference and never copied or modified here; every position used
     * below indexes straight into it.
     */
    List<BingItem> items;
    private final LayoutInflater mInflater;
    BingMediaActionListener listener;
    /**
     * When true, attachment rows hide the progress bar, the percentage and the status text
     * whatever the transfer status is.
     */
    private boolean hideDownloadActions;

    public BingDetailMediaAttachAdapter(Context context, List<BingItem> items, boolean hideDownloadActions) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.items = items;
        this.hideDownloadActions = hideDownloadActions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_detail_bing_media_attach, parent, false);
        final DetailMediaViewHolder holder = new DetailMediaViewHolder(view);
        // The position is read at tap time, not captured at creation, because a recycled holder
        // may show a different item than the one it was built for.
        view.setOnClickListener(viewV -> {
            List<Object> list = new ArrayList<>();
            list.add(viewV);
            MobileDispatcher.monitorListener(list,
                    "com/selnotro/atwork/modules/bing/adapter/BingDetailMediaAttachAdapter$$Lambda$1", "onClick",
                    "onClick(Landroid/view/View;)V");
            int position = holder.getAdapterPosition();
            // NO_POSITION, which is -1, is reported while a row is being removed or data awaits a
            // layout pass; returning early avoids items.get(-1).
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            BingItem item = items.get(position);
            // Hyperlinks go straight to the listener. Attachments open when already downloaded and
            // otherwise start a download, so one tap on a file that is not yet downloaded begins
            // fetching it. Other item types do nothing.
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
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailMediaViewHolder mediaHolder = (DetailMediaViewHolder) holder;
        BingItem item = items.get(position);

        // The title is set for every item type; the cover, the content text and the transfer views
        // depend on the subclass handled below.
        mediaHolder.titleView.setText(item.getTitle());
        if (item instanceof BingHyperlink) {
            bindHyperlink(mediaHolder, (BingHyperlink) item);
        } else if (item instanceof BingAttachment) {
            bindAttachment(mediaHolder, (BingAttachment) item);
        }
    }

    public void setListener(BingMediaActionListener listener) {
        this.listener = listener;
    }

    private void bindAttachment(DetailMediaViewHolder holder, BingAttachment attachment) {
        // Attachments show an icon chosen from the file type and a formatted size where hyperlinks
        // show their content text.
        holder.coverImage.setImageResource(FileIconResolver.getIconResId(attachment.mFileType));
        holder.contentView.setText(FileSizeFormatter.formatSize(attachment.mSize));

        // Checked before any status, so hiding download actions overrides every transfer state.
        if (hideDownloadActions) {
            setProgressVisibility(holder, View.GONE);
        } else if (FileTransferStatus.DOWNLOADED == attachment.mFileStatus) { // 下载成功
            showStatusText(holder);
            holder.statusView.setText(R.string.file_transfer_status_downloaded);

        } else if (FileTransferStatus.NOT_DOWNLOAD == attachment.mFileStatus) { // 未下载
            showStatusText(holder);
            holder.statusView.setText(R.string.file_transfer_status_not_download);

        } else if (FileTransferStatus.DOWNLOAD_FAIL == attachment.mFileStatus) { // 下载失败
            showStatusText(holder);
            holder.statusView.setText(R.string.file_transfer_status_download_fail);

        } else if (FileTransferStatus.DOWNLOADING == attachment.mFileStatus) { // 正在下载，显示进度
            // Only the downloading state shows the bar and the percentage. The same getProgress
            // value feeds both, so 42 sets the bar to 42 and the label to "42%".
            setProgressVisibility(holder, View.VISIBLE);

            holder.progressBar.setProgress(attachment.getProgress());
            holder.progressText.setText(attachment.getProgress() + "%");
            holder.statusView.setText(R.string.file_transfer_status_downloading);
        }
    }

    private void bindHyperlink(DetailMediaViewHolder holder, BingHyperlink hyperlink) {
        // The cover comes from the link's URL through ImageLoader, with options built from
        // icon_copy_chat. Links have no transfer, so all three transfer views are hidden.
        ImageLoader.displayImage(hyperlink.mCoverUrl, holder.coverImage, ImageLoader.getOptions(R.mipmap.icon_copy_chat));
        holder.contentView.setText(hyperlink.getContent());
        setProgressVisibility(holder, View.GONE);
    }

    /**
     * Applies one visibility to the bar, the percentage and the status text together, so the three
     * stay in step.
     */
    private void setProgressVisibility(DetailMediaViewHolder holder, int visibility) {
        holder.progressBar.setVisibility(visibility);
        holder.progressText.setVisibility(visibility);
        holder.statusView.setVisibility(visibility);
    }

    /**
     * Status-only mode, used for the downloaded, not-downloaded and failed states: it shows the
     * text and hides the bar and the percentage.
     */
    private void showStatusText(DetailMediaViewHolder holder) {
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding reuses the references.
     */
    static class DetailMediaViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public TextView titleView;
        public TextView contentView;
        public ProgressBar progressBar;
        public TextView statusView;
        public TextView progressText;

        public DetailMediaViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            progressBar = itemView.findViewById(R.id.pb_progress);
            statusView = itemView.findViewById(R.id.tv_download_status);
            progressText = itemView.findViewById(R.id.tv_progress);
        }
    }

}
