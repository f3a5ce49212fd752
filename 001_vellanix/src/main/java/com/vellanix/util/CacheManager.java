package com.vellanix.util;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
  private Map cache = null;

  public CacheManager() {
    // A concurrent map allows use from several threads without locking; null keys throw.
    cache = new ConcurrentHashMap();
  }

  /**
   * 向缓存中放入一个对象
   * @param key String 缓存对象的键值
   * @param obj Object 被缓存的对象
   */
  public void put(String key, Object obj) {
    if(obj!=null){
      cache.put(key, obj);
    } else {
      throw new NullPointerException("Cache Manager don't cache Null");
    }
  }
  
  /**
   * 获取缓存中的一个对象
   * @param key String 缓存对象的键值
   * @return 被缓存的对象
   */
  public Object get(final String key) {
    return (cache.get(key));
  }

  /**
   * 获取缓存对象所有键值的集合
   * @return 缓存对象所有键值的集合
   */
  public Set keys() {
    // Returns the live key view: later puts and removes show in it, and removing from it removes
    // cache entries.
    Set keys = null;
    keys = cache.keySet();
    return keys;
  }

  /**
   * 移除一个缓存对象
   * @param key String 缓存对象的键值
   */
  public void remove(final String key) {
    if (cache.containsKey(key)) {
      cache.remove(key);
    }
  }
  
  /**
   * 清除缓存内注册的所有缓存对象
   */
  public void clear() {
    cache.clear();
  }
}
