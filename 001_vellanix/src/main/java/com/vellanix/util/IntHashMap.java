/*
 * Hash table keyed by primitive int with chained buckets, storing keys without boxing. The key
 * itself is the hash: its sign bit is masked off and the result taken modulo the table length to
 * choose a bucket, and put, get, containsKey and remove walk that bucket's chain. When a new key
 * arrives and count has reached threshold, rehash grows the table to twice plus one and relinks
 * every entry. Only clear is synchronized; the other methods take no lock.
 */
package com.vellanix.util;

class IntHashMap
{

  private transient Entry table[];
  private transient int count;
  /**
   * Capacity times loadFactor, truncated; once count reaches it, the next new key triggers a
   * rehash.
   */
  private int threshold;
  private float loadFactor;

  public IntHashMap()
  {
    this(20, 0.75f);
  }

  public IntHashMap(int initialCapacity)
  {
    this(initialCapacity, 0.75f);
  }

  public IntHashMap(int initialCapacity, float loadFactor)
  {
    if (initialCapacity < 0)
    {
      throw new IllegalArgumentException("Illegal Capacity: " +
                                         initialCapacity);
    }
    if (loadFactor <= 0)
    {
      throw new IllegalArgumentException("Illegal Load: " + loadFactor);
    }
    if (initialCapacity == 0)
    {
      // Keeps the table length at least 1 so the bucket modulo never divides by zero.
      initialCapacity = 1;
    }
    this.loadFactor = loadFactor;

    table = new Entry[initialCapacity];

    // With the defaults, 20 times 0.75 gives 15.
    threshold = (int) (initialCapacity * loadFactor);
  }

  public int size()
  {
    return count;
  }

  public boolean isEmpty()
  {
    return count == 0;
  }

  public boolean containsValue(Object value)
  {
    // Start searching at the last bucket of the table.
    if (value == null)
    {
      throw new NullPointerException();
    }

    // Scans every bucket and chain, so cost follows table length as well as entry count.
    Entry tab[] = table;
    int i = tab.length;
    while (i-- > 0)
    {
      for (Entry e = tab[i]; e != null; e = e.next)
      {
        if (e.value.equals(value))
        {
          return true;
        }
      }
    }
    return false;
  }

  public boolean contains(Object value)
  {
    return containsValue(value);
  }

  /**
   Returns true if the specified key is present in this map.
   @param   key   the key to look for
   @return  true if the specified key is present in this map;
   false otherwise.
   */
  public boolean containsKey(int key)
  {
    Entry tab[] = table;
    int hash = key;
    // Example: key -5 is 0xFFFFFFFB; masking gives 2147483643, which lands in bucket 3 of the
    // default 20.
    int index = (hash & 0x7FFFFFFF) % tab.length;
    for (Entry e = tab[index]; e != null; e = e.next)
    {
      // Comparing hashes compares keys, since each hash is its key.
      if (e.hash == hash)
      {
        return true;
      }
    }
    return false;
  }

  /**
   Returns the object with the specified key in the hashtable
   @param   key   the key in the hashtable
   @return  the object with the specified key in the hashtable
   */
  public Object get(int key)
  {
    Entry tab[] = table;
    int hash = key;
    int index = (hash & 0x7FFFFFFF) % tab.length;
    for (Entry e = tab[index]; e != null; e = e.next)
    {
      if (e.hash == hash)
      {
        return e.value;
      }
    }
    return null;
  }

  protected void rehash()
  {
    int oldCapacity = table.length;
    Entry oldMap[] = table;

    // Doubling plus one: 20 slots become 41, and threshold becomes 30 at load factor 0.75.
    int newCapacity = oldCapacity * 2 + 1;
    Entry newMap[] = new Entry[newCapacity];

    threshold = (int) (newCapacity * loadFactor);
    table = newMap;

    // Entries are moved, each pushed onto the front of its new chain, so order within a chain can
    // reverse.
    for (int i = oldCapacity; i-- > 0; )
    {
      for (Entry old = oldMap[i]; old != null; )
      {
        Entry e = old;
        old = old.next;

        int index = (e.hash & 0x7FFFFFFF) % newCapacity;
        e.next = newMap[index];
        newMap[index] = e;
      }
    }
  }

  public Object put(int key, Object value)
  {
    Entry tab[] = table;
    int hash = key;
    int index = (hash & 0x7FFFFFFF) % tab.length;
    for (Entry e = tab[index]; e != null; e = e.next)
    {
      // An existing key is updated in place and its old value returned; no growth check is needed.
      if (e.hash == hash)
      {
        Object old = e.value;
        e.value = value;
        return old;
      }
    }

    // Checked before inserting, so in a default map the 16th distinct key (count already 15)
    // triggers the rehash.
    if (count >= threshold)
    {

      rehash();

      tab = table;
      // The bucket must be recomputed because the table length changed.
      index = (hash & 0x7FFFFFFF) % tab.length;
    }

    // New entries go to the head of the chain.
    tab[index] = new Entry(hash, key, value, tab[index]);
    count++;
    return null;
  }

  public Object remove(int key)
  {
    Entry tab[] = table;
    int hash = key;
    int index = (hash & 0x7FFFFFFF) % tab.length;
    for (Entry e = tab[index], prev = null; e != null; prev = e, e = e.next)
    {
      if (e.hash == hash)
      {
        if (prev != null)
        {
          prev.next = e.next;
        }
        else
        {
          tab[index] = e.next;
        }
        count--;
        Object oldValue = e.value;
        e.value = null;
        return oldValue;
      }
    }
    return null;
  }

  public synchronized void clear()
  {
    Entry tab[] = table;
    // Keeps the current capacity and threshold.
    for (int index = tab.length; --index >= 0; )
    {
      tab[index] = null;
    }
    count = 0;
  }

  /**
   * Chain node; next links to the following entry in the same bucket.
   */
  private static class Entry
  {
    int hash;
    int key;
    Object value;
    Entry next;

    protected Entry(int hash, int key, Object value, Entry next)
    {
      this.hash = hash;
      this.key = key;
      this.value = value;
      this.next = next;
    }
  }
}
