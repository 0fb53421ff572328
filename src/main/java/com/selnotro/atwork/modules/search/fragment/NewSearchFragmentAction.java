package com.selnotro.atwork.modules.search.fragment;

import com.selnotro.atwork.modules.search.listener.SearchAction;

/**
 * Forwards execute() to the fragment's searchNow and keeps a strong reference to
 * the fragment.
 */
final class NewSearchFragmentAction implements SearchAction {
    private final NewSearchFragment fragment;

    private NewSearchFragmentAction(NewSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static SearchAction create(NewSearchFragment fragment){
        return new NewSearchFragmentAction(fragment);
    }

    @Override
    public void execute() {
        fragment.searchNow();
    }
}
