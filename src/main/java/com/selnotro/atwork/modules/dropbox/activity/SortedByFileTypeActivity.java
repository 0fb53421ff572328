/*
 * Shows the files of one type from a dropbox as a single list. createIntent packs the type and the
 * dropbox's owner type, id, domain and path as extras. onCreate reads the type back to pick the
 * title, then starts DropboxAsyncNetService.listByType with the owner type, id and type. The same
 * ResultAdapter that DropboxSearchActivity uses is passed to that call, so the loaded files reach
 * the list through it.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.dropbox.DropboxAsyncNetService;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * The files of one kind (documents, images, ...) from every folder of a dropbox.
 */
public class SortedByFileTypeActivity extends AtworkBaseActivity {

    public static Intent createIntent(Context context, Dropbox.FileType fileType, Dropbox.DropboxOwnerType sourceType, String sourceId,
                                      String domainId, String path) {
        Intent intent = new Intent(context, SortedByFileTypeActivity.class);
        intent.putExtra("KEY_INTENT_FILE_TYPE", fileType);
        intent.putExtra("KEY_INTENT_SOURCE_TYPE", sourceType);
        intent.putExtra("KEY_INTENT_SOURCE_ID", sourceId);
        intent.putExtra("KEY_INTENT_DOMAIN_ID", domainId);
        intent.putExtra("KEY_INTENT_PATH", path);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorted_by_file_type);
        // The cast needs the extra set by createIntent. The title is the entry of the
        // dropbox_sorted_file_type array at the type's ordinal, so that array must list names in
        // the enum's declaration order.
        Dropbox.FileType fileType = (Dropbox.FileType) getIntent().getSerializableExtra("KEY_INTENT_FILE_TYPE");
        ((TextView) findViewById(R.id.title_bar_common_title))
                .setText(getResources().getStringArray(R.array.dropbox_sorted_file_type)[fileType.ordinal()]);
        // The back arrow only closes this screen; nothing is returned to the caller.
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.file_list);
        // The adapter is given to the list here and to listByType below as its last argument, so
        // no code in this class copies results into the list.
        DropboxSearchActivity.ResultAdapter adapter = new DropboxSearchActivity.ResultAdapter(this);
        list.setAdapter(adapter);
        DropboxAsyncNetService.listByType(this, (Dropbox.DropboxOwnerType) getIntent().getSerializableExtra("KEY_INTENT_SOURCE_TYPE"),
                getIntent().getStringExtra("KEY_INTENT_SOURCE_ID"), fileType, adapter);
    }
}
