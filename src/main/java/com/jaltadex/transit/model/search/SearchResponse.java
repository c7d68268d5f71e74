/*
 * Top-level search reply; getData forwards to the nested result's data array.
 */
package com.jaltadex.transit.model.search;

public class SearchResponse {
    private SearchResult result;

    public SearchData[] getData() {
        return result.getData();
    }
}
