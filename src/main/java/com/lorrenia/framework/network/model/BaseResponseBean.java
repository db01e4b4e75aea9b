package com.lorrenia.framework.network.model;

/**
 * Fields every response may carry; "callback" is the cursor for the next page.
 */
public class BaseResponseBean {
    public String callback;
}
