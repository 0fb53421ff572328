package com.selnotro.atwork.modules.contact.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.viewPager.EmployeeViewPager;
import com.selnotro.atwork.infrastructure.config.OrgCache;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.modules.contact.component.PersonInfoPagerView;
import com.selnotro.atwork.modules.contact.listeners.PersonalInfoFragment;

import java.util.List;

/**
 * One page a profile's employee record, titled with its org's name.
 */
public class EmployeeInfoAdapter extends PagerAdapter {

    private final PersonalInfoFragment mFragment;

    private final List<Employee> mEmployees;

    public EmployeeInfoAdapter(PersonalInfoFragment fragment, List<Employee> employees) {
        mFragment = fragment;
        mEmployees = employees;
    }

    @Override
    public int getCount() {
        return mEmployees.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Employee employee = mEmployees.get(position);
        PersonInfoPagerView pagerView = new PersonInfoPagerView(mFragment.getActivity(), mFragment);
        pagerView.setEmployeeInfo(employee, OrgCache.getInstance().getViewProperties(employee.orgCode));
        pagerView.setTag(EmployeeViewPager.TAG + position);
        container.addView(pagerView);
        return pagerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** The pages are built again from the employees on each change. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Employee employee = mEmployees.get(position);
        return null == employee.orgInfo ? employee.orgCode : employee.orgInfo.orgName;
    }

    /** The tab of the page: its org's name. */
    public View getTabView(Activity activity, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_employee_tab, null);
        ((TextView) view.findViewById(R.id.tv_custom)).setText(getPageTitle(position));
        return view;
    }
}
