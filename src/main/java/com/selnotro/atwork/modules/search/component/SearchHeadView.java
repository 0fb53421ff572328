/*
 * Compound search bar view that inflates its layout into itself, wires the clear button to empty
 * the text field and themes the field's text and hint colors. Callers reach the edit field and the
 * clear button through getters and adjust the hint, the underline, the head row's background color
 * and its focus behaviour.
 */
package com.selnotro.atwork.modules.search.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnotro.theme.manager.ThemeColors;
import com.selnotro.atwork.R;

public class SearchHeadView extends LinearLayout {

    EditText searchEditText;

    private RelativeLayout clearSearchView;

    private View searchUnderline;

    private LinearLayout headLayout;

    private int hintResId = -1;

    public SearchHeadView(Context context) {
        super(context);
        initViews();
    }


    public SearchHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout to this view and returns this view, so the
        // lookups below search its own children.
        View view =  inflater.inflate(R.layout.component_search, this);
        searchEditText = (EditText) view.findViewById(R.id.search_edit_text);
        clearSearchView = (RelativeLayout) view.findViewById(R.id.rl_clear_search);
        searchUnderline  = view.findViewById(R.id.search_under_line);
        headLayout = (LinearLayout) view.findViewById(R.id.head_layout);

        clearSearchView.setOnClickListener(SearchHeadClearClickListener.create(this));

        // Must run after searchEditText has been found, because it colors that field.
        initTextColors();
    }

    // Click handler of the clear button: empties the search field
    static void clearSearchText(SearchHeadView headView, View clickedView) {
        headView.searchEditText.setText("");
    }

    private void initTextColors() {
        searchEditText.setHintTextColor(ThemeColors.getSecondaryTextColor());
        searchEditText.setTextColor(ThemeColors.getPrimaryTextColor());
    }

    public void setHint(int resId) {
        this.hintResId = resId;
        searchEditText.setHint(resId);
    }

    /**
     * visibility takes one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setSearchUnderlineVisible(int visibility){
        searchUnderline.setVisibility(visibility);
    }

    /**
     * This int overload colors only the head row, not the whole view, and sits beside the
     * inherited setBackground(Drawable).
     */
    public void setBackground(int color){
        headLayout.setBackgroundColor(color);
    }

    public EditText getEditTextSearch() {
        return searchEditText;
    }
    public RelativeLayout getImageViewClearSearch() {
        return clearSearchView;
    }

    public void disableHeadFocus(){
        headLayout.setFocusableInTouchMode(false);
    }
}
