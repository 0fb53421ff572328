/*
 * Forwards list item clicks to OrgInviteShareFragment after first reporting each click to the
 * MobileDispatcher monitoring agent.
 */
package com.selnotro.atwork.modules.aboutatwork.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
  private final OrgInviteShareFragment fragment;

  private ItemClickListener(OrgInviteShareFragment fragment) {
    this.fragment = fragment;
  }

  public static android.widget.AdapterView.OnItemClickListener create(OrgInviteShareFragment fragment) {
    return new ItemClickListener(fragment);
  }

  @Override
  public void onItemClick(AdapterView adapterView, View view, int i, long l) {
    List<Object> args = new ArrayList<Object>();
    args.add(adapterView);
    args.add(view);
    args.add(i);
    args.add(l);
    // The four click arguments are packed into a list in parameter order and reported along with a
    // fixed class name, method name and descriptor. The report happens before the fragment handles
    // the click.
    MobileDispatcher.monitorListener(args, "com/selnotro/atwork/modules/aboutatwork/fragment/OrgInviteShareFragment$$Lambda$5", "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
    fragment.onItemClick(adapterView, view, i, l);
  }
}
