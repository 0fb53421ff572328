/*
 * Profile page listing one employee's properties as rows. setEmployeeInfo rebuilds the list.
 * Stored properties become wrap-width text rows, and computed ones become full-width rows. Mobile,
 * telephone and email rows get tap actions. When the organization has a colleague circle, a
 * colleague album entry is added, and the watermark step runs last. Rows with an empty value are
 * never added.
 */
package com.selnotro.atwork.modules.contact.component;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.config.OrgCache;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.employee.EmployeeProperty;
import com.selnotro.atwork.infrastructure.model.employee.EmployeePropertyRecord;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.contact.listeners.PersonalInfoFragment;
import com.selnotro.atwork.utils.EmployeePropertyUtil;
import com.selnotro.atwork.utils.watermark.WatermarkUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoPagerView extends LinearLayout {

    Activity mActivity;
    private Employee employee;
    private LinearLayout itemLayout;

    private TextView logoutView;
    private PersonalInfoFragment pageListener;

    /**
     * pageListener is assigned after initViews, which is fine because it is read only when
     * setEmployeeInfo binds phone actions.
     */
    public PersonInfoPagerView(Activity activity, PersonalInfoFragment pageListener) {
        super(activity);
        mActivity = activity;
        initViews();
        this.pageListener = pageListener;
    }




    private void initViews() {
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.tab_layout_item, this);
        itemLayout = (LinearLayout) rootView.findViewById(R.id.tab_item_layout);
        logoutView = (TextView) rootView.findViewById(R.id.my_account_logout);
        logoutView.setVisibility(GONE);
    }

    public void setEmployeeInfo(Employee employee, List<EmployeeProperty> viewProperties) {
        this.employee = employee;
        // A fresh copy, so a null or empty viewProperties leaves properties empty and triggers the
        // early return below.
        List<EmployeeProperty> properties = new ArrayList<>();
        if (!ListUtils.isEmpty(viewProperties)) {
            properties.addAll(viewProperties);
        }

        // On this early return, rows from an earlier call stay in place, because removeAllViews
        // has not run yet.
        if (this.employee == null || ListUtils.isEmpty(properties)) {
            return;
        }

        // Clears old rows so that calling this again replaces rows instead of adding to them.
        itemLayout.removeAllViews();
        for (int pos = 0; pos < properties.size(); pos++) {
            EmployeeProperty personProp = properties.get(pos);
            addPropertyItem(personProp);
        }

        // Both branches end with addOrgEntry; the colleague entry is added before it only when the
        // organization has a colleague circle.
        if(!OrgCache.getInstance().hasColleagueCircle(this.employee.orgCode)) {
            addOrgEntry(employee);
        }else{
            addColleagueEntry(employee);
            addOrgEntry(employee);
        }

    }



    private void addOrgEntry(Employee employee) {
        String mode = OrgCache.getInstance().getWatermarkType(employee.orgCode);
        // Any mode except "none", in any letter case, applies the watermark, and so does a null
        // mode, since equalsIgnoreCase(null) returns false.
        if(!"none".equalsIgnoreCase(mode)) {
            WatermarkUtil.applyWatermark(mActivity,itemLayout,employee.orgCode);
        }
    }

    private void addPropertyItem(EmployeeProperty personProp) {
        // A null property name or the avatar never becomes a row.
        if (personProp.mProperty == null || "avatar".equals(personProp.mProperty)) {
            return;
        }

        // Stored properties are read as records and shown wrap-width; computed properties are
        // fetched by value and shown full-width.
        if(!EmployeePropertyUtil.isMethodProperty(personProp.mProperty)) {
            EmployeePropertyRecord r = EmployeePropertyUtil.getRecord(employee, personProp.mProperty);
            addRecordItem(r, personProp);
        }else{
            Object object = EmployeePropertyUtil.getValue(personProp.mProperty,employee);
            String value = "";
            if("positions".equalsIgnoreCase(personProp.mProperty)){
                 List position = (List) object;
                // Positions show only when AppConfig.showExtraInfo is on and the list has entries,
                // using the employee's three-position display string.
                if (!AppConfig.showExtraInfo || ListUtils.isEmpty(position)){
                    return;
                }
                value = employee.getPositionThreeShowStr();
            }else if("gender".equalsIgnoreCase(personProp.mProperty)){
                value = object !=null?String.valueOf(object):"";
                // "unknown" is blanked so that no gender row is added.
                if("unknown".equalsIgnoreCase(value)){
                    value = "";
                }
            }else{
                value = object !=null?String.valueOf(object):"";
            }
            if(Employee.Type.DATE.equalsIgnoreCase(personProp.type ) && !StringUtils.isEmpty(value) ) {
                // 日期值为时间戳，0 表示未设置
                  if(0 == Long.valueOf(value)){
                      value ="";
                  }
            }
            if(!StringUtils.isEmpty(value))
                addFullWidthItem(personProp, value);
        }
    }

    private void addColleagueEntry(Employee employee) {
        ContactReadColleagueItemView view = new ContactReadColleagueItemView(getContext());
        itemLayout.addView(view);
        view.setOnClickListener(v -> {
            // Builds a local colleague-circle album address carrying user id, domain id, org code
            // and username as query parameters, then opens it in WebViewActivity.
            String culUrl = "local://colleague-circle/main/index_share.html#views/album.html?userId="+employee.userId+"&domainId="+employee.domainId+"&orgId="+employee.orgCode+"&accountName="+employee.username;
            WebViewControlAction action = WebViewControlAction.newAction().setUrl(culUrl);
            Intent intent = WebViewActivity.createIntent(mActivity, action);
            getContext().startActivity(intent);
        });
    }

    private void addTextItem(EmployeeProperty personProp , String value) {
        ContactInfoItemView view = new ContactInfoItemView(mActivity);
        view.setInfoData(personProp ,value);
        RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayout.addView(view, params);
        bindContactAction(view, personProp, value);
    }

    private void addFullWidthItem(EmployeeProperty personProp ,String value) {
        ContactInfoItemView view = new ContactInfoItemView(mActivity);
        view.setInfoData(personProp ,value);
        RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayout.addView(view, params);
        bindContactAction(view, personProp, value);
    }

    private void bindContactAction(ContactInfoItemView view ,  EmployeeProperty personProp, String value) {

        // Mobile and telephone rows get actions through pageListener, and email rows through the
        // activity; any other type gets no tap action.
        if (Employee.Type.MOBILE_PHONE.equalsIgnoreCase(personProp.type)) {
            view.bindMobileAction(pageListener, value);
        } else if(Employee.Type.TEL_PHONE.equalsIgnoreCase(personProp.type)) {
            view.bindTelAction(pageListener, value);
        } else if(Employee.Type.EMAIL.equalsIgnoreCase(personProp.type)) {
            view.bindEmailAction(mActivity, value);
        }

    }

    private void addRecordItem(EmployeePropertyRecord r , EmployeeProperty personProp) {
        String value = "";
        // A null record leaves value empty, so no row is added.
        if (r != null) {
            value = r.mValue;

            if(Employee.Type.DATE.equalsIgnoreCase(personProp.type) && !StringUtils.isEmpty(value) ) {
                // 日期值为时间戳，0 表示未设置
                if(0 == Long.valueOf(value)){
                    value ="";
                }
            }

        }
        if (!StringUtils.isEmpty(value)) {
            addTextItem(personProp,value);
        }
    }


    /**
     * Needs setEmployeeInfo to have stored a non-null employee with orgInfo; before that, employee
     * is null.
     */
    public String getViewTitle() {
        return this.employee.orgInfo.orgName;
    }
}
