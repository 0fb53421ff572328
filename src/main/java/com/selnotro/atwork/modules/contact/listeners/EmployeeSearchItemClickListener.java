/*
 * Opens the profile of the employee tapped in the search results. Each tap is reported to
 * MobileDispatcher with all four callback arguments, then the item at that position is looked up
 * and anything other than an Employee is ignored. For an Employee it clears the fragment's
 * shouldRequestFocus and asks UserManager for the user by userId and domainId. On success it
 * starts PersonalInfoActivity; on failure it passes the error code and message to
 * ErrorHandler.handleError.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.utils.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

final class EmployeeSearchItemClickListener implements AdapterView.OnItemClickListener {

    private final EmployeeSearchFragment fragment;

    private EmployeeSearchItemClickListener(EmployeeSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(EmployeeSearchFragment fragment) {
        return new EmployeeSearchItemClickListener(fragment);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View itemView, final int position, final long id) {
        List<Object> objectList = new ArrayList<>();
        objectList.add(parent);
        objectList.add(itemView);
        objectList.add(position);
        objectList.add(id);
        MobileDispatcher.monitorListener(objectList, "com/selnotro/atwork/modules/contact/fragment/EmployeeSearchFragment$$Lambda$3", "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        Object object = parent.getItemAtPosition(position);
        if (object instanceof Employee) {
            // Set before the query, so the next onResume skips refocusing even if the query fails
            // and no activity starts.
            fragment.shouldRequestFocus = false;
            Employee employee = (Employee) object;
            UserManager.getInstance().queryUser(fragment.getActivity(), employee.userId, employee.domainId, new UserApi.UserInfoCallback() {
                @Override
                public void onSuccess(User user) {
                    // The activity is read again when the callback arrives, because the fragment
                    // may have been detached by then. A null user or activity starts nothing.
                    Activity activity = fragment.getActivity();
                    if (null != user && null != activity) {
                        // The intent is built from the application context but started from the
                        // activity.
                        activity.startActivity(PersonalInfoActivity.newIntent(activity.getApplicationContext(), user));
                    }

                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ErrorHandler.handleError(errorCode, errorMsg);
                }
            });
        }
    }

}
