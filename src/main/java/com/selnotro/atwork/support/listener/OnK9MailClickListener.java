/*
 * One callback that receives the LocalApp a click concerns.
 */
package com.selnotro.atwork.support.listener;

import com.selnotro.atwork.infrastructure.model.app.LocalApp;

public interface OnK9MailClickListener {

    void onK9MailClick(LocalApp localApp);
}
