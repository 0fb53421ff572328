/*
 * Runs a keyword search over one dropbox and lists what it finds. The keyboard's search action
 * triggers search, which stores the keyword in the adapter and passes the adapter itself as the
 * request's listener. The results then replace the list, and the rows mark the keyword. A tapped
 * folder is returned with RESULT_OK and the screen closes. A tapped file opens FileDetailActivity,
 * which gets this screen's own intent to decide the read-only setting.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.dropbox.DropboxAsyncNetService;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup;
import com.selnotro.atwork.modules.dropbox.component.DropboxSearchResultItem;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds files and folders of a dropbox by name. A folder found goes back to the dropbox screen as
 * "KEY_INTENT_SEARCH_DIR_SELECT", which opens it; a file found opens its screen.
 */
public class DropboxSearchActivity extends AtworkBaseActivity {

    /**
     * Owner type and id of the dropbox being searched, read once from the intent and used by each
     * search and each file screen.
     */
    private Dropbox.DropboxOwnerType mSourceType;
    private String mSourceId;
    private ResultAdapter mAdapter;

    /**
     * FileDetailActivity reads KEY_INTENT_MANAGER from this intent. It is not put here, so it
     * counts as false unless the caller adds it.
     */
    public static Intent createIntent(Context context, String domainId, Dropbox.DropboxOwnerType sourceType, String sourceId,
                                      VoipMeetingGroup meetingGroup) {
        Intent intent = new Intent(context, DropboxSearchActivity.class);
        intent.putExtra("KEY_INTENT_DOMAIN_ID", domainId);
        intent.putExtra("KEY_INTENT_SOURCE_TYPE", sourceType);
        intent.putExtra("KEY_INTENT_SOURCE_ID", sourceId);
        intent.putExtra("KEY_INTENT_MEETING_GROUP", meetingGroup);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dropbox_search);
        mSourceType = (Dropbox.DropboxOwnerType) getIntent().getSerializableExtra("KEY_INTENT_SOURCE_TYPE");
        mSourceId = getIntent().getStringExtra("KEY_INTENT_SOURCE_ID");
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        EditText input = findViewById(R.id.search_input);
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action runs a search. Returning true consumes it, while
            // other actions fall through to the default handling.
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                // Surrounding spaces are trimmed; an empty keyword is still sent.
                search(input.getText().toString().trim());
                return true;
            }
            return false;
        });
        ListView list = findViewById(R.id.result_list);
        mAdapter = new ResultAdapter(this);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Dropbox dropbox = mAdapter.getItem(position);
            // The folder travels back as an extra of the result, and finish() right after
            // setResult delivers it to the screen that started this one.
            if (dropbox.mIsDir) {
                Intent data = new Intent();
                data.putExtra("KEY_INTENT_SEARCH_DIR_SELECT", dropbox);
                setResult(RESULT_OK, data);
                finish();
            } else {
                // A file opens on top, and this list stays beneath it for the next tap.
                startActivity(FileDetailActivity.newIntent(this, dropbox, mSourceType, mSourceId, getIntent()));
            }
        });
    }

    private void search(String keyword) {
        // Set before the request, so the rows drawn from its results mark this keyword.
        mAdapter.mKeyword = keyword;
        DropboxAsyncNetService.search(this, mSourceType, mSourceId, keyword, mAdapter);
    }

    /**
     * The files found, each a search result row with the keyword marked (none by default); the
     * list answers the dropbox request and shows the empty text when nothing came.
     */
    static class ResultAdapter extends BaseAdapter implements DropboxAsyncNetService.DropboxListener {

        private final List<Dropbox> mResults = new ArrayList<>();
        private final Activity mActivity;
        String mKeyword = "";

        ResultAdapter(Activity activity) {
            mActivity = activity;
        }

        @Override
        public int getCount() {
            return mResults.size();
        }

        @Override
        public Dropbox getItem(int position) {
            return mResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is cast directly, since the list only ever holds
            // DropboxSearchResultItem rows.
            DropboxSearchResultItem item = null == convertView ? new DropboxSearchResultItem(mActivity)
                    : (DropboxSearchResultItem) convertView;
            item.setFile(getItem(position), mKeyword);
            return item;
        }

        @Override
        public void onDropboxOpsSuccess(List<Dropbox> dropboxes) {
            // Each answer replaces the previous results rather than adding to them.
            mResults.clear();
            mResults.addAll(dropboxes);
            notifyDataSetChanged();
            // The empty text sits in the activity's layout, so the adapter reaches it through the
            // activity.
            mActivity.findViewById(R.id.empty_text).setVisibility(mResults.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onDropboxOpsFail(int errorCode) {
            // Only the code is passed, with an empty message, and the list keeps its old results.
            ErrorHandler.handleError(ErrorHandler.ErrorType.Dropbox, errorCode, "");
        }
    }
}
