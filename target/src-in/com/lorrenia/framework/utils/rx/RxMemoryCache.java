package com.lorrenia.framework.utils.rx;

import android.util.LruCache;

public final class RxMemoryCache extends LruCache
{
  final RxCache rxCache;

  public RxMemoryCache(RxCache rxCache)
  {
    // 2097152 units as counted by sizeOf; at 2 per char that is 1,048,576 chars in total.
    super(2097152);
    this.rxCache = rxCache;
  }

  @Override
  protected final int sizeOf(Object key, Object value)
  {
    // Assumes every value is a String and counts 2 per char, e.g. 1000 chars cost 2000.
    return ((String)value).length() * 2;
  }
}
