/*
 * Row view for an employee node in the organization tree. The constructor inflates the child
 * layout and wires call, SMS and email buttons. Those buttons read the employee stored by the most
 * recent bind. bind fills in the select icon, avatar, name, optional mobile text and level indent,
 * and collapses the contact buttons each time, so a reused row never shows a previous employee's
 * expanded state. getSelectedModeWidth reports the extra width the select icon needs.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeesTreeResponseJson;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.model.TreeItem;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.contact.util.ContactViewUtils;
import com.selnotro.atwork.utils.AppLauncher;
import com.selnotro.atwork.utils.ToastUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;

public class EmployeeTreeItemView extends RelativeLayout implements TreeItemView {

    private View rootView;
    private TextView nameView;
    private ImageView avatarView;

    private ViewGroup contactGroup;

    private ImageView callButton;
    private ImageView smsButton;
    private ImageView emailButton;
    private ImageView selectIcon;

    private TextView numView;
    private TextView levelView;

    /**
     * Only hideContactGroup changes this here, so after any bind it is false.
     */
    private boolean contactExpanded = false;

    private boolean selectMode = false;
    /**
     * Static, so it is computed once and shared by every row of this class.
     */
    private static int selectedModeWidth;

    private TreeItem item;

    /**
     * Assigned after initClickListeners, which is fine because the lambdas read it only when
     * clicked, not when created.
     */
    Context mContext;

    /**
     * Null until bind runs, so a button tapped before the first bind would find no employee to
     * read.
     */
    EmployeesTreeResponseJson.Employee employee;


    public EmployeeTreeItemView(Context context) {
        super(context);
        // initViews must come first because initClickListeners attaches listeners to the views it
        // looks up.
        initViews();
        initClickListeners();
        mContext = context;
        ViewUtils.setItemBackground(rootView);
    }

    private void initClickListeners() {
        // With no mobile number a toast is shown and nothing else happens. Otherwise a
        // confirmation dialog shows the number, and the call starts only when the user confirms.
        callButton.setOnClickListener(v -> {
            if (StringUtils.isEmpty(employee.mobile)) {
                ToastUtils.showToast(getResources().getString(R.string.personal_info_no_mobile));
                return;
            }
            new AlertDialogBuilder(getContext(), AlertDialogBuilder.DialogStyle.SIMPLE).setContent(getResources().getString(R.string.call_phone, employee.mobile))
                    .setOnConfirmListener(dialogAction -> AppLauncher.callPhone(mContext, employee.mobile)).show();
        });
        // SMS skips the confirmation step that calling uses and launches straight away when a
        // mobile number exists.
        smsButton.setOnClickListener(v -> {
            if (StringUtils.isEmpty(employee.mobile)) {
                ToastUtils.showToast(getResources().getString(R.string.personal_info_no_mobile));
                return;
            }
            AppLauncher.sendSms(mContext, employee.mobile);
        });
        emailButton.setOnClickListener(v -> {
            if (StringUtils.isEmpty(employee.email)) {
                ToastUtils.showToast(getResources().getString(R.string.personal_info_no_email));
                return;
            }
            AppLauncher.sendEmail(mContext, employee.email);
        });
    }

    /**
     * Also called at the end of every bind, so the contact buttons start hidden for each newly
     * bound employee.
     */
    public void hideContactGroup() {
        contactGroup.setVisibility(View.GONE);
        contactExpanded = false;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_organization_child, this);
        rootView = view.findViewById(R.id.rl_root);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        numView = (TextView) view.findViewById(R.id.tv_mobile);
        levelView = (TextView) view.findViewById(R.id.employee_level);
        contactGroup = (ViewGroup) view.findViewById(R.id.employee_contact_group);
        contactGroup.setVisibility(View.GONE);
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        callButton = (ImageView) view.findViewById(R.id.make_call);
        smsButton = (ImageView) view.findViewById(R.id.make_sms);
        emailButton = (ImageView) view.findViewById(R.id.make_email);
        selectIcon = (ImageView) view.findViewById(R.id.org_contact_select);
        selectIcon.setVisibility(GONE);
    }


    /**
     * Depends on item and selectMode, so it must run after bind stores them.
     */
    private void refreshSelectState() {
        if (selectMode) {
            selectIcon.setVisibility(VISIBLE);
            if (item.selected) {
                selectIcon.setImageResource(R.mipmap.icon_selected);
            } else {
                selectIcon.setImageResource(R.mipmap.icon_seclect_no_circular);
            }
        } else {
            selectIcon.setVisibility(GONE);
        }
    }

    @Override
    public void bind(TreeItem item, boolean selectMode) {
        // The cast assumes the tree only hands Employee nodes to this row; any other TreeItem type
        // throws ClassCastException.
        this.employee = (EmployeesTreeResponseJson.Employee) item;
        this.selectMode = selectMode;
        // Stored before refreshSelectState, which reads item.selected.
        this.item = item;
        refreshSelectState();
        bindEmployee(employee);
        // When AppConfig.showExtraInfo is off, the mobile line is hidden completely rather than
        // left blank.
        if (AppConfig.showExtraInfo) {
            numView.setText(employee.getMobileDisplay());
            numView.setVisibility(View.VISIBLE);
        } else {
            numView.setVisibility(View.GONE);
        }
        LayoutParams levelViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin is level × density × 3 pixels; for example, level 2 at density 3 gives
        // an 18 px indent.
        levelViewLayoutParams.setMargins(item.level * DensityUtils.density * 3, 0, 0, 0);

        levelView.setLayoutParams(levelViewLayoutParams);
        hideContactGroup();
    }

    private void bindEmployee(EmployeesTreeResponseJson.Employee bindEmployee) {
        ContactViewUtils.bindEmployeeView(avatarView, nameView, bindEmployee, false, true);
    }

    public int getSelectedModeWidth() {
        // Zero marks the value as not yet computed, so 10 dp is converted only on the first call.
        // In non-select mode the method returns 0.
        if (selectedModeWidth == 0) {
            selectedModeWidth = DensityUtils.dip2px(getContext(), 10.0F);
        }
        return selectMode ? selectedModeWidth : 0;
    }
}
