package com.vellanix.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LengthLimitedDocument extends PlainDocument {

    protected int maxLength = -1;

    /**
     * Erzeugt ein neues Dokument, dessen Textlänge nicht begrenzt ist.
     */
    public LengthLimitedDocument() {
        super();
    }

    /**
     * Erzeugt ein neues Dokument, das auf die angegebene Maximallänge begrenzt ist.
     * @param newMaxLength int
     */
    public LengthLimitedDocument(int newMaxLength) {
        setMaxLength(newMaxLength);
    }

    /**
     * Setzt die maximale Textlänge des Dokuments. Negative Werte heben ein
     * bestehendes Limit auf. Wenn die maximale Textlänge herabgesetzt wird, so
     * wird der bestehende Text dadurch nicht verkürzt.
     * @param newMaxLength int
     */
    public void setMaxLength(int newMaxLength) {
        maxLength = newMaxLength;
    }

    /**
     * Liefert die maximale Textlänge des Dokuments. Eine Wert kleiner als 0
     * zeigt an, dass das Limit nicht gesetzt ist.
     * @return int
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Fuegt den Text in die Textkomponente ein, sofern die maximale Länge
     * nicht überschritten wird.
     * @param offset int
     * @param text String
     * @param attr AttributeSet
     * @exception BadLocationException
     */
    public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException {
        // An insert that would pass the limit is dropped whole, never cut. With maxLength 10 and 8
        // chars present, "abc" gives 11, so nothing is inserted. A limit of 0 blocks all input.
        if (maxLength >= 0) {
            // Null text is ignored here, but without a limit it is passed on unchanged.
            if ((text != null) && (getLength() + text.length() <= maxLength)) {
                super.insertString(offset, text, attr);
            }
        } else {
            super.insertString(offset, text, attr);
        }
    }

}
