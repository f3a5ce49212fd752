/*
 * Contract for storing and reading one value and for deriving a display value.
 */
package com.vellanix.swing;

public interface ValueHolder {
	void setValue(Object value);
	Object getValue();
	Object getDisplayValue(Object value);
}
