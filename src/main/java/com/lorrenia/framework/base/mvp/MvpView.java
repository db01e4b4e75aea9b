package com.lorrenia.framework.base.mvp;

/**
 * Marker for the views that presenters attach to.
 */
public interface MvpView {
}
