/*
 * Relays a QueryRepository result array to ContactFragment.handleQueryResult along with the
 * fragment given to create, passing null or empty arrays on unchanged.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.foreverht.db.service.repository.QueryRepository;

final class ContactDbCallback implements QueryRepository.OnResultListener {

    private final ContactFragment fragment;

    private ContactDbCallback(ContactFragment fragment) {
        this.fragment = fragment;
    }

    public static QueryRepository.OnResultListener create(ContactFragment fragment) {
        return new ContactDbCallback(fragment);
    }

    @Override
    public void onResult(Object[] objects) {
        ContactFragment.handleQueryResult(fragment, objects);
    }
}
