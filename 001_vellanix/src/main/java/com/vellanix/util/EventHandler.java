/*
 * Listener contract with a single callback that takes a ServiceEvent and may fail with an
 * AppException.
 */
package com.vellanix.util;

import java.util.EventListener;

public interface EventHandler
    extends EventListener
{

  public void handle(ServiceEvent event)
      throws AppException;
}
