/*
 * Holds one suggestion's text, readable only within its own package.
 */
package com.jaltadex.transit.model.suggest;

public class SuggestHint {

    private String text;

    String getSuggestText(){
        return text;
    }
}
