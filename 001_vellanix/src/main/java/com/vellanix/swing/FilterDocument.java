package com.vellanix.swing;

import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Length limited document that drops filtered characters, keeps only allowed characters when an
 * allowance is set, corrects the case of typed text and checks the text against a mask.
 * Filter and allowance each are a string of characters plus a list of inclusive character ranges.
 */
public class FilterDocument extends LengthLimitedDocument {

    /** correction type constants for setAutoCorrectMode */
    public static final int CORRECT_NONE = 0;
    public static final int CORRECT_UPPER = 1;
    public static final int CORRECT_LOWER = 2;
    public static final int CORRECT_CAPITAL = 3;

    private String filter = "";
    private Vector filterLower = new Vector();
    private Vector filterUpper = new Vector();

    private String allowance = "";
    private Vector allowanceLower = new Vector();
    private Vector allowanceUpper = new Vector();

    private int autoCorrectMode = CORRECT_NONE;
    private String mask = null;

    public FilterDocument() {
        super();
    }

    public void setFilter(String s) {
        filter = (s == null) ? "" : s;
    }

    public String getFilter() {
        return filter;
    }

    public void addFilterBoundary(char start, char end) {
        filterLower.addElement(new Character(start));
        filterUpper.addElement(new Character(end));
    }

    public void removeFilterBoundary(int nIndex) {
        filterLower.removeElementAt(nIndex);
        filterUpper.removeElementAt(nIndex);
    }

    public int getFilterBoundaryCount() {
        return filterLower.size();
    }

    public char getLowerFilterBoundary(int nIndex) {
        return ((Character) filterLower.elementAt(nIndex)).charValue();
    }

    public char getUpperFilterBoundary(int nIndex) {
        return ((Character) filterUpper.elementAt(nIndex)).charValue();
    }

    public void setAllowance(String s) {
        allowance = (s == null) ? "" : s;
    }

    public String getAllowance() {
        return allowance;
    }

    public void addAllowanceBoundary(char start, char end) {
        allowanceLower.addElement(new Character(start));
        allowanceUpper.addElement(new Character(end));
    }

    public void removeAllowanceBoundary(int nIndex) {
        allowanceLower.removeElementAt(nIndex);
        allowanceUpper.removeElementAt(nIndex);
    }

    public int getAllowanceBoundaryCount() {
        return allowanceLower.size();
    }

    public char getLowerAllowanceBoundary(int nIndex) {
        return ((Character) allowanceLower.elementAt(nIndex)).charValue();
    }

    public char getUpperAllowanceBoundary(int nIndex) {
        return ((Character) allowanceUpper.elementAt(nIndex)).charValue();
    }

    public int getAutoCorrectMode() {
        return autoCorrectMode;
    }

    public void setAutoCorrectMode(int mode) {
        autoCorrectMode = mode;
    }

    /**
     * Mask characters: '#' a digit, '?' a letter, 'A' a letter or digit, '*' any character; any
     * other mask character must be typed as it is. An empty or null mask accepts any text.
     */
    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getMask() {
        return mask;
    }

    private static boolean inRanges(char c, Vector lower, Vector upper) {
        for (int i = 0; i < lower.size(); i++) {
            if (c >= ((Character) lower.elementAt(i)).charValue() && c <= ((Character) upper.elementAt(i)).charValue())
                return true;
        }
        return false;
    }

    /**
     * True if c passes: not in the filter, and in the allowance when an allowance is set.
     */
    protected boolean isAccepted(char c) {
        if (filter.indexOf(c) >= 0 || inRanges(c, filterLower, filterUpper))
            return false;
        if (allowance.length() == 0 && allowanceLower.size() == 0)
            return true;
        return allowance.indexOf(c) >= 0 || inRanges(c, allowanceLower, allowanceUpper);
    }

    private static boolean matchesMask(String text, String mask) {
        if (text.length() > mask.length())
            return false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char m = mask.charAt(i);
            if (m == '#') {
                if (!Character.isDigit(c)) return false;
            } else if (m == '?') {
                if (!Character.isLetter(c)) return false;
            } else if (m == 'A') {
                if (!Character.isLetterOrDigit(c)) return false;
            } else if (m != '*' && m != c) {
                return false;
            }
        }
        return true;
    }

    /**
     * Drops rejected characters, corrects case, then inserts only if the text still fits the
     * mask. The length limit is applied by LengthLimitedDocument.
     */
    public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException {
        if (text == null)
            return;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!isAccepted(c))
                continue;
            if (autoCorrectMode == CORRECT_UPPER) {
                c = Character.toUpperCase(c);
            } else if (autoCorrectMode == CORRECT_LOWER) {
                c = Character.toLowerCase(c);
            } else if (autoCorrectMode == CORRECT_CAPITAL) {
                // The first letter of each word is upper case, the others lower case.
                char prev = (sb.length() > 0) ? sb.charAt(sb.length() - 1)
                        : (offset > 0 ? getText(offset - 1, 1).charAt(0) : ' ');
                c = Character.isWhitespace(prev) ? Character.toUpperCase(c) : Character.toLowerCase(c);
            }
            sb.append(c);
        }
        if (sb.length() == 0)
            return;
        if (mask != null && mask.length() > 0) {
            String current = getText(0, getLength());
            String result = current.substring(0, offset) + sb + current.substring(offset);
            if (!matchesMask(result, mask))
                return;
        }
        super.insertString(offset, sb.toString(), attr);
    }
}
