/*
 * Holds a creation string and a nested Results object, with getters and a toString that prints
 * both.
 */
package com.jaltadex.transit.currency;

public class Query {

    private String created;
    private Results results;

    public String getCreated() {
        return created;
    }

    public Results getResults() {
        return results;
    }

    @Override
    public String toString() {
        return "created: " + created + " results:" + results;
    }

}
