/*
 * A single parameterless operation; NewSearchFragmentAction implements it by calling the
 * fragment's searchNow.
 */
package com.selnotro.atwork.modules.search.listener;

public interface SearchAction {

    void execute();

}
