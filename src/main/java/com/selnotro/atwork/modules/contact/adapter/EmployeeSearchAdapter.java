package com.selnotro.atwork.modules.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.modules.contact.component.ContactListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The employees an org search found for its key.
 */
public class EmployeeSearchAdapter extends BaseAdapter {

    private final Context mContext;

    private final List<Employee> mEmployees = new ArrayList<>();

    private String mKey;

    public EmployeeSearchAdapter(Context context) {
        mContext = context;
    }

    public void clear() {
        mEmployees.clear();
        notifyDataSetChanged();
    }

    /** The key the shown results answer. */
    public void setKey(String key) {
        mKey = key;
    }

    public void setEmployees(List<Employee> employees) {
        mEmployees.clear();
        mEmployees.addAll(employees);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEmployees.size();
    }

    @Override
    public Employee getItem(int position) {
        return mEmployees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactListItemView itemView = convertView instanceof ContactListItemView
                ? (ContactListItemView) convertView : new ContactListItemView(mContext);
        itemView.setLetter(null);
        itemView.refreshView(getItem(position));
        itemView.highlight(mKey);
        return itemView;
    }
}
