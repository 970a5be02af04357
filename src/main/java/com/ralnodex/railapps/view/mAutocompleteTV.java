/*
 * An AppCompat autocomplete text view that offers only the two-argument constructor, which is the
 * one used when inflating it from layout XML.
 */
package com.ralnodex.railapps.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The autocomplete field of the search layouts.
 */
public class mAutocompleteTV extends AppCompatAutoCompleteTextView {

    public mAutocompleteTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
