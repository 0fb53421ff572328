package com.selnotro.atwork.modules.aboutatwork.callbacks;

import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstant;
import com.selnotro.atwork.api.sdk.qrcode.QrcodeApiManager;
import com.selnotro.atwork.component.SelectDialog;
import com.selnotro.atwork.db.service.OrganizationRepository;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksHelper;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.common.adapter.IconTextListAdapter;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OrgInviteShareFragment extends BaseFragment {

    private View mLayout;
    private ImageView backButton;
    private TextView titleText;
    private ListView orgListView;
    TextView orgNameText;
    TextView switchText;
    private TextView copyrightText;

    private String[] optionNames;
    /**
     * Obtained from resources in loadData and recycled in onDestroy or before being obtained
     * again, since a TypedArray has to be released once it is no longer needed.
     */
    private TypedArray optionIcons;
    private IconTextListAdapter adapter;

    /**
     * Null until the current organization callback or a switch selection sets it; item clicks need
     * it for the organization code.
     */
    Organization currentOrg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_org_share_invite, container, false);

        initViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the icon array that loadData obtained for the adapter.
        optionIcons.recycle();
    }

    private void initViews(View view) {
        mLayout = view.findViewById(R.id.org_share_invite_layout);

        backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
        orgListView = (ListView) view.findViewById(R.id.lw_org_invite);
        orgNameText = (TextView) view.findViewById(R.id.tv_org_name);
        switchText = (TextView) view.findViewById(R.id.tv_switch);
        copyrightText = (TextView) view.findViewById(R.id.tv_about_copyright_common);
    }

    private void loadData() {
        optionNames = getResources().getStringArray(R.array.org_share_invite_array);
        // Releases an array left from an earlier call before obtaining a new one, so the fragment
        // holds at most one at a time.
        if (optionIcons != null) {
            optionIcons.recycle();
        }
        optionIcons = getResources().obtainTypedArray(R.array.org_share_invite_img_array);
        // Names and icons come from two resource arrays matched by position, so their entries have
        // to stay in the same order.
        adapter = new IconTextListAdapter(mActivity, optionNames, optionIcons);

        titleText.setText(R.string.org_invite_to_share);

        orgListView.setAdapter(adapter);

        orgListView.setDivider(null);

        String copyright = BeeWorksHelper.getCopyright(AtworkApplication.appContext);
        copyrightText.setText(copyright);

        // currentOrg is filled in by this asynchronous callback. The item click handler reads
        // currentOrg.mOrgCode, so a tap before this callback has run does nothing.
        CallbackHolder.getInstance().getCurrentOrg(getActivity(), new CallbackHolder.OnCurrentOrgListener() {
            @Override
            public void onCurrentOrg(Organization organization) {
                orgNameText.setText(organization.mName);
                currentOrg = organization;
            }
        });

        // The organization count for the logged-in user decides whether switching is offered.
        OrganizationRepository.getInstance().queryOrgCount(LoginUserInfo.getInstance().getLoginUserId(getActivity()), new OrganizationRepository.OnOrgCountListener() {
            @Override
            public void onCount(int i) {
                // the switch entry only makes sense with more than one organization
                if (1 >= i) {
                    switchText.setVisibility(View.GONE);
                } else {
                    switchText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // report the click to the monitoring agent
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/aboutatwork/fragment/OrgInviteShareFragment$$Lambda$3", "onClick",
                        "onClick(Landroid/view/View;)V");
                onBackPressed();
            }
        });

        switchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // report the click to the monitoring agent
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/aboutatwork/fragment/OrgInviteShareFragment$$Lambda$4", "onClick",
                        "onClick(Landroid/view/View;)V");
                // The callback receives an object array whose first element is the list of local
                // organizations; a null array or an empty list opens no dialog.
                CallbackHolder.getInstance().queryLocalOrganizations(getActivity(), objects -> {
                    if (objects != null) {
                        List list1 = (List) objects[0];
                        if (!ListUtils.isEmpty(list1)) {
                            SelectDialog dialog = new SelectDialog();
                            dialog.setTitle(0, getString(R.string.switch_orgs));
                            dialog.setData(list1);
                            // The selected organization's code is stored in DropboxStore as the
                            // current one, and the organization also replaces currentOrg here, so
                            // later item clicks use the newly selected organization.
                            dialog.setOnItemSelectListener(organization -> {
                                dialog.dismiss();
                                DropboxStore.getInstance().setCurrentOrgCode(AtworkApplication.appContext, organization.mOrgCode);
                                orgNameText.setText(organization.mName);
                                currentOrg = organization;
                            });
                            dialog.show(getFragmentManager(), "org_switch");
                        }
                    }
                });
            }
        });

        orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are the option names, so the click is routed by comparing
                // the text with two resource strings; any other entry does nothing.
                String item = (String) parent.getItemAtPosition(position);
                if (null == currentOrg) {
                    return;
                }
                User user = AtworkApplication.getLoginUser(mActivity);
                if (getString(R.string.org_share_invite_member).equals(item)) {
                    // The invite URL is fetched for the current organization's code. The callback
                    // then builds and shares a chat article, and the user read here goes into its
                    // summary.
                    QrcodeApiManager.getInstance().fetchOrgInviteUrl(mActivity, currentOrg.mOrgCode, new OrgInviteShareMemberCallback(OrgInviteShareFragment.this, user));
                } else if (getString(R.string.org_qrcode_invite_member).equals(item)) {
                    // The QR code page URL is the UrlConstant template filled with the
                    // organization code and the URI-encoded app name, so spaces or reserved
                    // characters in the name do not break the URL.
                    String url = String.format(UrlConstant.getInstance().getOrgQrcodeUrl(), currentOrg.mOrgCode, Uri.encode(getString(R.string.app_name)));
                    WebViewControlAction action = WebViewControlAction.newAction().setUrl(url).setNeedShare(false);
                    startActivity(WebViewActivity.createIntent(getActivity(), action));
                }
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        // Back, whether from the title bar icon or elsewhere, closes the screen through finish.
        finish();
        return false;
    }

}
