/*
 * Row in the dropbox search results. setFile shows a folder icon for directories or an icon
 * resolved from the extension for files, then the file name with its extension and the formatted
 * size, which is hidden for directories. Last it colours the first occurrence of the search
 * keyword inside the shown name. All three constructors inflate the same layout, so each way of
 * creating the row has the child views ready.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.file.util.FileIconResolver;
import com.selnotro.atwork.utils.FileSizeFormatter;

public class DropboxSearchResultItem extends LinearLayout {

    private ImageView fileIcon;

    private TextView fileNameText;

    private TextView fileSizeText;

    public DropboxSearchResultItem(Context context) {
        super(context);
        initViews(context);
    }

    public DropboxSearchResultItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DropboxSearchResultItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_dropbox_search_result, this);
        fileIcon = (ImageView) view.findViewById(R.id.file_icon);
        fileNameText = (TextView) view.findViewById(R.id.file_name);
        fileSizeText = (TextView) view.findViewById(R.id.file_size);

    }

    public void setFile(Dropbox dropbox, String keyword) {

        // Directories keep the folder icon, and files replace it with the icon that
        // FileIconResolver returns for their extension.
        int iconResId = R.mipmap.icon_dropbox_item_dir;
        if (!dropbox.mIsDir) {
            iconResId = FileIconResolver.getIconResId(dropbox.mExtension);
        }
        fileIcon.setImageResource(iconResId);
        // The dot and extension are added only when the extension is non-empty. For example,
        // "report" with "pdf" gives "report.pdf", while "report" with an empty extension stays
        // "report".
        StringBuilder sb = new StringBuilder(dropbox.mFileName);
        if (!TextUtils.isEmpty(dropbox.mExtension)) {
            sb.append(".").append(dropbox.mExtension);
        }
        fileNameText.setText(sb.toString());

        // The size is formatted even for directories, but the next line hides it for them.
        fileSizeText.setText(FileSizeFormatter.formatSize(dropbox.mFileSize));

        fileSizeText.setVisibility(dropbox.mIsDir ? GONE : VISIBLE);
        // Must run after the name is set, because highlightKeyword reads the displayed text back
        // from the view.
        highlightKeyword(fileNameText, keyword);
    }


    /**
     * Colours only the first case-sensitive match, over the range [index, index + keyword length).
     * For example, keyword "port" in "report.pdf" gives index 2 and colours characters 2 to 5.
     * When nothing matches, the plain text stays as it is.
     */
    private void highlightKeyword(TextView view, String keyword) {
        int wordColor = getContext().getResources().getColor(R.color.common_message_num_bg);
        String str = view.getText().toString();
        if(!StringUtils.isEmpty(str)) {
            // An empty keyword matches at index 0 and gives a zero-length span, so nothing visible
            // is coloured.
            int index = str.indexOf(keyword);
            if (index != -1) {
                SpannableString keywordSpannable = new SpannableString(str);
                keywordSpannable.setSpan(new ForegroundColorSpan(wordColor), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(keywordSpannable);
            }
        }
    }

}
