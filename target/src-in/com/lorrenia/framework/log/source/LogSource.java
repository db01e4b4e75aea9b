package com.lorrenia.framework.log.source;

/**
 * 点击打点的source接口
 */

public interface LogSource {
    /**
     * @return 页面pageName
     */
    String getPage();

    /**
     * 来源id
     *
     * @return 来源id
     */
    String getSource();
}
