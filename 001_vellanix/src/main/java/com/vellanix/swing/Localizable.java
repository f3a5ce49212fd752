/*
 * Implementers refresh their displayed texts in updateLanguage, which may throw.
 */
package com.vellanix.swing;

public interface Localizable {
    public void updateLanguage() throws Exception;
}
