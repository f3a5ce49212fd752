/*
 * Base for objects backed by one Vector that is saved into and loaded from a Message under the key
 * prefix + "#" + name. Each constructor calls the subclass's init first, before subclass field
 * initializers run, then sets or loads the vector.
 */
package com.vellanix.util;

import com.vellanix.server.Message;
import java.util.Vector;

public abstract class VectorHolder
{
  private Vector vector = null;

  protected String prefix = null;

  public VectorHolder()
  {
    init();
  }

  public VectorHolder(Vector vector)
  {
    init();
    setVector(vector);
  }

  public VectorHolder(Message msg, String name)
  {
    init();
    load(msg, name);
  }

  public VectorHolder(Message msg)
  {
    init();
    load(msg);
  }

  protected abstract void init();

  public void save(Message msg)
  {
    save(msg, "");
  }

  public void save(Message msg, String name)
  {
    // A null prefix is concatenated as "null".
    msg.save(prefix + "#" + name, vector);
  }

  public void load(Message msg)
  {
    load(msg, "");
  }

  public void load(Message msg, String name)
  {
    vector = msg.load(prefix + "#" + name);
  }

  public Vector getVector()
  {
    return vector;
  }

  public void setVector(Vector vector)
  {
    this.vector = vector;
  }
}
