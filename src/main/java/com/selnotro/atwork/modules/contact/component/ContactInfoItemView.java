/*
 * Builds one profile row from a layout and binds what a tap on it does. A caller first sets the
 * label and value through one setInfoData overload, then binds one of the three actions.
 * bindMobileAction reads the opsable flag, so setInfoData must come first. The static on...Click
 * methods take the same arguments as the matching listener's create call, plus the clicked view or
 * dialog action. onActionClick builds a confirm dialog, and the others hand off to AppLauncher.
 */
package com.selnotro.atwork.modules.contact.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.component.dialog.DialogAction;
import com.selnotro.atwork.infrastructure.model.employee.ContactInfoItem;
import com.selnotro.atwork.infrastructure.model.employee.EmployeeProperty;
import com.selnotro.atwork.modules.contact.listeners.PersonalInfoFragment;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AppLauncher;

/**
 * A detail of a profile, its label over its value. A phone number calls after a confirmation and
 * a mobile number also offers a text message; an email address opens the mail app.
 */
public class ContactInfoItemView extends LinearLayout {

    /**
     * Kept for the confirm dialog, which onActionClick builds on this activity, and for the SMS
     * launcher.
     */
    private final Activity mActivity;

    private final TextView mLabelView;

    private final TextView mValueView;

    private final ImageView mSmsView;

    /**
     * Stays true unless the ContactInfoItem overload copies false from its item; the
     * EmployeeProperty overload leaves it unchanged.
     */
    private boolean mOpsable = true;

    public ContactInfoItemView(Activity activity) {
        super(activity);
        mActivity = activity;
        LayoutInflater.from(activity).inflate(R.layout.component_contact_info_item, this);
        mLabelView = findViewById(R.id.contact_info_item_label);
        mValueView = findViewById(R.id.contact_info_item_value);
        // Only bindMobileAction makes this icon visible; the tel and email binds never touch it.
        mSmsView = findViewById(R.id.contact_info_item_sms);
    }

    public void setInfoData(EmployeeProperty property, String value) {
        mLabelView.setText(property.mName);
        mValueView.setText(value);
    }

    /** A detail of a user who belongs to no org; one that isn't opsable offers no text message. */
    public void setInfoData(ContactInfoItem item, String value) {
        mLabelView.setText(item.mAlias);
        mValueView.setText(value);
        mOpsable = item.mOpsable;
    }

    public void bindMobileAction(PersonalInfoFragment fragment, String mobile) {
        setOnClickListener(ContactInfoItemActionListener.create(this, mobile, fragment));
        // A non-opsable number still calls on a tap of the row; only the SMS icon is left as the
        // layout has it.
        if (mOpsable) {
            mSmsView.setVisibility(VISIBLE);
            mSmsView.setOnClickListener(ContactInfoItemSmsListener.create(mActivity, mobile));
        }
    }

    public void bindTelAction(PersonalInfoFragment fragment, String tel) {
        setOnClickListener(ContactInfoItemActionListener.create(this, tel, fragment));
    }

    public void bindEmailAction(Activity activity, String email) {
        setOnClickListener(ContactInfoItemOpenListener.create(activity, email));
    }

    /** Asks whether to call the number. */
    static void onActionClick(ContactInfoItemView view, String phone, PersonalInfoFragment fragment, View clicked) {
        // The dialog's text is the call_phone string with the number filled in. The confirm
        // listener built from the fragment and number carries the call on.
        new AlertDialogBuilder(view.mActivity, AlertDialogBuilder.DialogStyle.SIMPLE)
                .setContent(view.getResources().getString(R.string.call_phone, phone))
                .setOnConfirmListener(ContactInfoItemDialogListener.create(fragment, phone))
                .show();
    }

    static void onDialogClick(BaseFragment fragment, String phone, DialogAction action) {
        // Dials through the fragment's activity rather than the view's.
        AppLauncher.callPhone(fragment.mActivity, phone);
    }

    static void onOpenClick(Activity activity, String email, View clicked) {
        AppLauncher.sendEmail(activity, email);
    }

    static void onSmsClick(Activity activity, String mobile, View clicked) {
        AppLauncher.sendSms(activity, mobile);
    }

    static void onEmailClick(ContactInfoItemView view, BaseFragment fragment, String email, View clicked) {
        AppLauncher.sendEmail(fragment.mActivity, email);
    }
}
