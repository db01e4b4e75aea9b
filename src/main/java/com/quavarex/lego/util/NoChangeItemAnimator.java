package com.quavarex.lego.util;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The default add, remove and move animations, without the cross-fade on changed rows, so a row
 * bound again after a diff does not blink.
 */
public class NoChangeItemAnimator extends DefaultItemAnimator {

    public NoChangeItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
