/*
 * Passes VoIP configuration received through the manager's listener interface to the fragment's
 * handler. The only state held is the fragment reference set at creation.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import com.selnotro.atwork.infrastructure.model.voip.ReadOnlyConfig;
import com.selnotro.atwork.manager.VoipManager;

final class VoipEventCallback implements VoipManager.VoipListener {
    private final SortedByTypeFragment owner;
    private VoipEventCallback(SortedByTypeFragment sortedByTypeFragment) {
        owner = sortedByTypeFragment;
    }
    public static VoipManager.VoipListener create(SortedByTypeFragment sortedByTypeFragment) {
        return new VoipEventCallback(sortedByTypeFragment);
    }

    @Override
    public void onConfig(ReadOnlyConfig config) {
        // The read-only config object is handed over exactly as received.
        owner.handleVoipConfig(config);
    }
}
