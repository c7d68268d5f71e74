/*
 * Copies each item's text, in array order, into a fresh list; an empty array yields an empty list.
 */
package com.jaltadex.transit.model.suggest;

import java.util.ArrayList;
import java.util.List;

public class SuggestResult {
    private SuggestItem[] items;

    List<String> getSuggests() {
        List<String> result = new ArrayList<>();
        for (SuggestItem item : items) {
            result.add(item.getSuggestText());
        }
        return result;
    }
}
