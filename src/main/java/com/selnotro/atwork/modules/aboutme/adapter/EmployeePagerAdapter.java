/*
 * Feeds a view pager one page per employee record. Each tab shows the record's org name, or its
 * org code when org info is missing. Pages are inflated on demand, tagged by position so they can
 * be found, and removed when the pager drops them. Reporting POSITION_NONE makes the pager rebuild
 * every page on notifyDataSetChanged, so changes to the list are redrawn.
 */
package com.selnotro.atwork.modules.aboutme.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.viewPager.EmployeeViewPager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.List;

/**
 * One page per employee record of the user, its tab titled with the record's organization: the
 * positions, mobile and email there.
 */
public class EmployeePagerAdapter extends PagerAdapter {

    private final Fragment mFragment;
    protected final List<Employee> mEmployees;
    /** The tab's layout: a text view tv_custom. */
    protected int mTabLayout = R.layout.layout_employee_tab;

    /**
     * The list is kept by reference, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    public EmployeePagerAdapter(Fragment fragment, User user, List<Employee> employees) {
        mFragment = fragment;
        mEmployees = employees;
    }

    @Override
    public int getCount() {
        return mEmployees.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Employee.OrgInfo orgInfo = mEmployees.get(position).orgInfo;
        return null == orgInfo ? mEmployees.get(position).orgCode : orgInfo.orgName;
    }

    /**
     * Builds a custom tab from mTabLayout, which subclasses can swap, with the same text
     * getPageTitle gives.
     */
    public View getTabView(Context context, int position) {
        View view = LayoutInflater.from(context).inflate(mTabLayout, null);
        ((TextView) view.findViewById(R.id.tv_custom)).setText(getPageTitle(position));
        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Employee employee = mEmployees.get(position);
        View page = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_employee_page, container, false);
        // The tag joins EmployeeViewPager.TAG with the position, for example TAG followed by 2 for
        // the third page, so the page can be found with findViewWithTag.
        page.setTag(EmployeeViewPager.TAG + position);
        ((TextView) page.findViewById(R.id.tv_employee_positions)).setText(employee.getPositionThreeShowStr());
        ((TextView) page.findViewById(R.id.tv_employee_mobile)).setText(employee.mobile);
        ((TextView) page.findViewById(R.id.tv_employee_email)).setText(employee.email);
        // The page is added here and returned as its own key, which isViewFromObject matches by
        // identity.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
