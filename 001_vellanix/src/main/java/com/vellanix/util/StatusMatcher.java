package com.vellanix.util;

import com.vellanix.monitor.MessageLog;

public class StatusMatcher
{
  private static StatusMatcher instance = null;
  /**
   * One shared instance is returned to every caller that gets no match, so any change to it is
   * seen by all.
   */
  private static ConfigEntry defaultResult = new ConfigEntry(1, 0, "",
      "1", "");

  public static StatusMatcher getInstance()
  {
    if (instance == null)
    {
      instance = new StatusMatcher();
    }
    return instance;
  }

  /**
   * Entries are tried in list order and the first hit wins. Path "1" means contains, "2" means
   * ends with and "3" means starts with, tested against value with \n, \r and \t removed, and
   * the key word without its "*" marks.
   */
  public static ConfigEntry match(MessageLog msg, String value)
      throws Exception
  {
    if ( (msg.getEntries() != null) && (msg.getEntries().size() > 0))
    {
      String val = value.replace("\n", "").replace("\r", "").replace("\t", "");
      for (int i = 0; i < msg.getEntries().size(); i++)
      {
        ConfigEntry e = (ConfigEntry) msg.getEntries().get(i);
        // The "*" marks that chose the path are not part of the text compared; an escaped "\*" is.
        String key = e.getDescription();
        if (key.startsWith("*"))
        {
          key = key.substring(1);
        }
        if (key.endsWith("*") && !key.endsWith("\\*"))
        {
          key = key.substring(0, key.length() - 1);
        }
        if ( (e.getPath().equals("1") &&
              (val.indexOf(key) >= 0))
            || (e.getPath().equals("2") &&
                val.endsWith(key))
            || (e.getPath().equals("3") &&
                val.startsWith(key)))
        {
          return e;
        }
      }
    }
    // Host start/stop lines are checked only after no configured entry matched, and against the
    // trimmed value.
    if (value.trim().equals(msg.getHost() + " stopped"))
    {
      return new ConfigEntry(1, 3, "THREAD_STOPPED", "1",
                             "");
    }
    if (value.trim().equals(msg.getHost() + " started"))
    {
      return new ConfigEntry(1, 2, "THREAD_STARTED", "1",
                             "");
    }
    return defaultResult;
  }
}
