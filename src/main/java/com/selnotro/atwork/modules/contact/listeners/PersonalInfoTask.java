/*
 * Runnable that calls PersonalInfoFragment.runTask for the fragment given to create, bracketed by
 * MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class PersonalInfoTask implements Runnable {

    private final PersonalInfoFragment fragment;

    private PersonalInfoTask(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(PersonalInfoFragment fragment) {
        return new PersonalInfoTask(fragment);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // The end call follows runTask directly, so it runs only when runTask returns normally.
        PersonalInfoFragment.runTask(fragment);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
