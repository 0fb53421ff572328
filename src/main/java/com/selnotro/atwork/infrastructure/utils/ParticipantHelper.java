/*
 * Turns picked list items into the list of maps a request body carries, one map per person.
 */
package com.selnotro.atwork.infrastructure.utils;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The people a request names, as the server takes them: {"user_id", "domain_id"}. */
public class ParticipantHelper {

    public static List<Map<String, String>> toParticipants(List<ShowListItem> items) {
        List<Map<String, String>> participants = new ArrayList<>();
        // Keeps order and duplicates, adding one new map per item, even when the same id appears
        // twice.
        for (ShowListItem item : items) {
            Map<String, String> participant = new HashMap<>();
            participant.put("user_id", item.getId());
            participant.put("domain_id", item.getDomainId());
            participants.add(participant);
        }
        return participants;
    }
}
