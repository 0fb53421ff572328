/*
 * Shows org search results through ShowListItemAdapter's rows. setEmployees replaces the whole
 * list each time, and every bind clears the row's index letter and highlights the current key.
 */
package com.selnotro.atwork.modules.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.modules.contact.component.ContactListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The employees an org search found for its key.
 */
public class EmployeeSearchAdapter extends ShowListItemAdapter {

    private String mKey;

    public EmployeeSearchAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    /** The key the shown results answer. */
    public void setKey(String key) {
        mKey = key;
    }

    public void setEmployees(List<Employee> employees) {
        // Notifying is off during clear and addAll, so the list redraws once, at
        // notifyDataSetChanged, which also turns notifying back on.
        setNotifyOnChange(false);
        clear();
        addAll(employees);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because ShowListItemAdapter.getView returns a ContactListItemView.
        ContactListItemView itemView = (ContactListItemView) super.getView(position, convertView, parent);
        itemView.setLetter(null);
        itemView.highlight(mKey);
        return itemView;
    }
}
