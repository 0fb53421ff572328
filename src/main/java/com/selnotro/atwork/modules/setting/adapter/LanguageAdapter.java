/*
 * Lists language codes and checks the one that is currently selected. The selection starts as the
 * stored language; a tap changes it only in this adapter, and the caller reads it back through
 * getSelectedLanguage to apply or save it.
 */
package com.selnotro.atwork.modules.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.shared.KeyboardHelper;

import java.util.List;

/**
 * The languages to choose from, the stored one checked at first; a tap checks another.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private final Context mContext;
    private final List<Integer> mLanguages;
    private int mSelectedLanguage;

    public LanguageAdapter(Context context, List<Integer> languages) {
        mContext = context;
        mLanguages = languages;
        // If the stored code is not among mLanguages, no row shows a check until a row is tapped.
        mSelectedLanguage = KeyboardHelper.getLanguage(context);
    }

    public int getSelectedLanguage() {
        return mSelectedLanguage;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_language_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        int language = mLanguages.get(position);
        // For example, code -1 shows names[0] and code 1 shows names[2], so the array must have
        // one more entry than the highest code.
        String[] names = mContext.getResources().getStringArray(R.array.language_setting_array);
        // The codes start at -1 (follow the system), the names at 0.
        holder.name.setText(names[language + 1]);
        // INVISIBLE rather than GONE keeps the check's space, so row text does not shift when the
        // selection moves.
        holder.check.setVisibility(language == mSelectedLanguage ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The click lambda captures this row's code rather than a position. Rebinding every
            // row then clears the old check and draws the new one.
            mSelectedLanguage = language;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mLanguages.size();
    }

    static class LanguageViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View check;

        LanguageViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_language_name);
            check = itemView.findViewById(R.id.iv_language_selected);
        }
    }
}
