/*
 * Runs ServerConnector.connect for a session and file name off the caller's thread; only if the
 * session then reports itself connected does it build the tree from that session and refresh the
 * service table data.
 */
package com.vellanix.util;

import com.vellanix.form.PanelMainInfo;
import com.vellanix.form.PanelMainThread;
import com.vellanix.monitor.ServerSession;

public class MonitorThread
    extends Thread
{

  private ServerSession monitor;
  private String name;

  public MonitorThread(ServerSession monitor, String fileName)
  {
    this.monitor = monitor;
    name = fileName;
  }

  public void run()
  {
    ServerConnector.connect(monitor, name);

    if (monitor.isConnected())
    {
      PanelMainThread.buildTree(monitor);
      PanelMainInfo.setServiceTableData();
    }
  }

}
