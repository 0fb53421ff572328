/*
 * Carries a chat article through an organization selection. The activity registers this listener
 * with the callback holder, and when the chosen organizations come back as a list, that list and
 * the stored article go together to showInvitePopup.
 */
package com.selnotro.atwork.modules.aboutatwork.activity;

import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;

import java.util.List;

final class OrgInviteSelectListener implements CallbackHolder.ListCallbackType {
  private final OrgInviteShareActivity activity;
  private final ChatArticle article;

  private OrgInviteSelectListener(OrgInviteShareActivity activity, ChatArticle article) {
    this.activity = activity;
    this.article = article;
  }

  public static CallbackHolder.ListCallbackType create(OrgInviteShareActivity activity, ChatArticle article) {
    return new OrgInviteSelectListener(activity, article);
  }

  @Override
  public void onListResult(List list) {
    activity.showInvitePopup(article, list);
  }
}
