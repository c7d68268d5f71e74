/*
 * Top-level suggestion reply; getSuggests forwards to the nested result's text list.
 */
package com.jaltadex.transit.model.suggest;

import java.util.List;

public class SuggestResponse {
    private SuggestResult result;

    public List<String> getSuggests() {
        return result.getSuggests();
    }
}
