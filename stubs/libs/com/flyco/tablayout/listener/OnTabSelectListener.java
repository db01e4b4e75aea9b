// Stand-in for com.flyco.tablayout.listener.OnTabSelectListener (FlycoTabLayout, not served on
// Maven Central): told when a tab is tapped, and when the current tab is tapped again.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
