/*
 * Exposes the single Query it holds through getQuery and nothing else.
 */
package com.jaltadex.transit.currency;

/**
 * Top-level holder; query has no setter, so it stays null unless reflection fills it.
 */
public class CurrencyResponse {

    private Query query;

    public Query getQuery() {
        return query;
    }
}
