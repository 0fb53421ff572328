/*
 * Hosts a NewSearchFragment as its single fragment and builds the Intent that opens this screen,
 * carrying the requested search categories as one serializable list extra.
 */
package com.selnotro.atwork.modules.search.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.search.fragment.NewSearchFragment;
import com.selnotro.atwork.modules.search.model.SearchCategory;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class NewSearchActivity extends SingleFragmentActivity {


    @Override
    protected Fragment createFragment() {
        return new NewSearchFragment();
    }


    public static Intent createIntent(Context context, SearchCategory... searchCategories) {
        Intent intent = new Intent(context, NewSearchActivity.class);
        // Arrays.asList gives a serializable fixed-size list over the varargs array, so the cast
        // below holds; calling with no categories puts an empty list, not null.
        List<SearchCategory> searchContents = Arrays.asList(searchCategories);
        intent.putExtra("ACTION_SEARCH_CONTENT", (Serializable) searchContents);

        return intent;
    }
}
