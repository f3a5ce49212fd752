/*
 * Callback that receives a list's contents before and after a change.
 */
package com.vellanix.util;

import java.util.List;

public interface ListChangeHandler {
    public void handleChange(List oldList, List newList);
}
