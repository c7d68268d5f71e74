/*
 * One suggestion entry; its text is read from the nested hint.
 */
package com.jaltadex.transit.model.suggest;

public class SuggestItem {
    private SuggestHint hint;

    String getSuggestText(){
        return hint.getSuggestText();
    }
}
