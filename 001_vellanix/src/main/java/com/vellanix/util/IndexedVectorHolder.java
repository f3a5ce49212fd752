/*
 * VectorHolder whose vector is a fixed-position record read and written by index. The no-argument
 * constructor runs the empty init, then presizes the vector to size null slots; size has no
 * initializer, so a value set by an overriding init survives, otherwise it is zero. The other
 * constructors take the vector as given or loaded.
 */
package com.vellanix.util;

import com.vellanix.server.Message;
import java.util.Vector;

public class IndexedVectorHolder
  extends VectorHolder
{

  protected int size;

  public IndexedVectorHolder()
  {
    initVector();
  }

  public IndexedVectorHolder(Vector vector)
  {
    super(vector);
  }

  public IndexedVectorHolder(Message msg, String name)
  {
    super(msg, name);
  }

  public IndexedVectorHolder(Message msg)
  {
    super(msg);
  }

  protected void init()
  {
  }

  protected void setElement(Object elm, int index)
  {
    getVector().setElementAt(elm, index);
  }

  protected Object getElement(int index)
  {
    return getVector().elementAt(index);
  }

  protected String getString(int index)
  {
    Object elm = getElement(index);
    if (elm == null)
    {
      return null;
    }
    return elm.toString();
  }

  protected void createVector(int size)
  {
    Vector vector = new Vector(size);

    // setSize fills the slots with nulls; capacity alone leaves the vector empty, and setElementAt
    // then throws for every index.
    vector.setSize(size);

    setVector(vector);
  }

  protected void initVector()
  {
    createVector(size);
  }

  protected Vector getVectorElement(int index)
  {
    Object elm = getElement(index);
    if (elm == null)
    {
      return null;
    }
    // Throws ClassCastException when the slot holds something other than a Vector.
    return (Vector) elm;
  }

  public String getKey()
  {
    return "";
  }

  public boolean validate(Vector vector)
  {
    return false;
  }

}
