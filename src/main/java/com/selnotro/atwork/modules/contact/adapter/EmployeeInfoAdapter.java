/*
 * Builds each page of a profile pager from one employee record. The page is a PersonInfoPagerView
 * made for the fragment's activity and given the employee and the view properties that OrgCache
 * holds for that employee's org. It is then tagged with its position and added to the container.
 */
package com.selnotro.atwork.modules.contact.adapter;

import android.view.ViewGroup;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.viewPager.EmployeeViewPager;
import com.selnotro.atwork.infrastructure.config.OrgCache;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.modules.aboutme.adapter.EmployeePagerAdapter;
import com.selnotro.atwork.modules.contact.component.PersonInfoPagerView;
import com.selnotro.atwork.modules.contact.listeners.PersonalInfoFragment;

import java.util.List;

/**
 * One page a profile's employee record, titled with its org's name.
 */
public class EmployeeInfoAdapter extends EmployeePagerAdapter {

    private final PersonalInfoFragment mFragment;

    public EmployeeInfoAdapter(PersonalInfoFragment fragment, List<Employee> employees) {
        super(fragment, null, employees);
        mFragment = fragment;
        // mTabLayout is inherited and is set here after the base constructor has run.
        mTabLayout = R.layout.item_employee_tab;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Employee employee = mEmployees.get(position);
        PersonInfoPagerView pagerView = new PersonInfoPagerView(mFragment.getActivity(), mFragment);
        pagerView.setEmployeeInfo(employee, OrgCache.getInstance().getViewProperties(employee.orgCode));
        // The tag is EmployeeViewPager.TAG followed by the position: position 2 gives TAG plus
        // "2", so each position has its own tag.
        pagerView.setTag(EmployeeViewPager.TAG + position);
        container.addView(pagerView);
        // ViewPager takes the returned view as the page's key object.
        return pagerView;
    }
}
