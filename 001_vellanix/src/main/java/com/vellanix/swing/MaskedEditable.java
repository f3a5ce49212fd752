/*
 * Contract for an editable field with a length limit, an input mask, and filter and allowance
 * character sets. Each set is built from lower and upper character bounds that are added, removed
 * and read back by index. It also exposes an auto-correct mode as an int.
 */
package com.vellanix.swing;

public interface MaskedEditable {

    void setEditable(boolean flag);

    void setMaxLength(int length);
    int getMaxLength();

    void setMask(String maskFormat);
    String getMask();

    void setFilter(String filterString);

    void addFilterBoundary(char lowerBoundary, char upperBoundary);

    void removeFilterBoundary(int index);

    int getFilterBoundaryCount();

    char getLowerFilterBoundary(int index);

    char getUpperFilterBoundary(int index);

    String getFilter();

    void setAllowance(String allowanceString);

    void addAllowanceBoundary(char lowerBoundary, char upperBoundary);

    void removeAllowanceBoundary(int index);

    int getAllowanceBoundaryCount();

    char getLowerAllowanceBoundary(int index);

    char getUpperAllowanceBoundary(int index);

    String getAllowance();

    int getAutoCorrectMode();

    void setAutoCorrectMode(int mode);
}
