/*
 * A TextView that always draws its text in the condensed bold typeface loaded from the app asset
 * SuisseIntl-CondBold.ttf. Every constructor runs setFont right after the superclass constructor,
 * so the font is set whether the view is inflated from XML or built in code.
 */
package com.jaltadex.transit.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuisseCondBoldTextView extends TextView {

    public SuisseCondBoldTextView(Context context) {
        super(context);
        setFont();
    }

    public SuisseCondBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public SuisseCondBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SuisseCondBoldTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setFont();
    }

    private void setFont() {
        // isInEditMode is true in the layout editor preview, and the asset font is loaded only
        // outside it.
        if (!isInEditMode()) {
                // Each view instance creates a new Typeface from the asset.
                Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "SuisseIntl-CondBold.ttf");
                setTypeface(typeFace);
        }
    }
}
