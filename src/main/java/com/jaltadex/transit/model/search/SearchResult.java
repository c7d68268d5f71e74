/*
 * Holds the array of search hits and returns it directly, so callers share that array.
 */
package com.jaltadex.transit.model.search;

public class SearchResult {
    private SearchData[] data;

    public SearchData[] getData() {
        return data;
    }
}
