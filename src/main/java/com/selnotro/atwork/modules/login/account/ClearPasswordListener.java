package com.selnotro.atwork.modules.login.account;

import com.selnotro.atwork.component.dialog.DialogAction;

/**
 * Dialog event listener that forwards every click to
 * LoginSignAgreementFragment.onLogoutConfirmed with the fragment given to create.
 */
final class ClearPasswordListener implements DialogAction.ComponentEventListener {
   private final LoginSignAgreementFragment fragment;

   private ClearPasswordListener(LoginSignAgreementFragment fragment) {
      this.fragment = fragment;
   }


    public static DialogAction.ComponentEventListener create(LoginSignAgreementFragment fragment) {
        return new ClearPasswordListener(fragment);
    }

    @Override
    public void onEvent(DialogAction dialog) {
    	LoginSignAgreementFragment.onLogoutConfirmed(fragment, dialog);
    }
}
