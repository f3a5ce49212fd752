/*
 * Holds a text table in memory as a Vector of rows, each a Vector of String fields, with a
 * separate header row and a cursor over the rows. read splits a stream on the row separator and
 * then on the field separator, unescapes each field, appends the rows and takes the first new row
 * as the header; write escapes the fields and joins them back. After construction or read, the
 * cursor sits before the first row (rowIndex -1). first, next, previous, last, seek and addRow
 * move it and set currentRow, which getField and setField use.
 */
package com.vellanix.table;

import com.vellanix.util.EscapeUtil;
import com.vellanix.util.FileUtil;
import com.vellanix.util.StreamUtil;
import com.vellanix.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class DelimitedTable {
    private String fieldSeparator;
    private String rowSeparator;
    private byte[] fieldSeparatorBytes;
    private byte[] rowSeparatorBytes;

    /**
     * The row under the cursor, or null before the first move. setField edits this Vector in
     * place, so changes land in rows.
     */
    private Vector currentRow;
    private Vector rows = new Vector();
    private Vector header = new Vector();
    private int rowIndex = 0;

    public DelimitedTable(String fileName, String fieldSeparator, String rowSeparator) throws Exception {
        setFieldSeparator(fieldSeparator);
        setRowSeparator(rowSeparator);
        loadFile(fileName);
    }

    public DelimitedTable() throws Exception {
        this("\t", "\n");
    }

    public DelimitedTable(String fieldSeparator, String rowSeparator) throws Exception {
        setFieldSeparator(fieldSeparator);
        setRowSeparator(rowSeparator);
        reset();
    }

    public DelimitedTable(String fileName) throws Exception {
        this(fileName, "\t", "\n");
    }

    public void loadFile(String fileName) throws Exception {
        loadFile(fileName, true);
    }

    public void loadFile(String fileName, boolean hasHeader) throws Exception {
        FileInputStream in = null;
        try {
            in = new FileInputStream(fileName);
            read(in, hasHeader);
        }
        finally {
            FileUtil.safeClose(in);
        }
    }

    public void read(InputStream in) throws Exception {
        read(in, true);
    }

    public void read(InputStream in, boolean hasHeader) throws Exception {
        BufferedInputStream bis = new BufferedInputStream(in);
        byte[] rowBytes = null;
        // Rows from this call are appended after any already held, and firstNewRow marks where
        // they start so that the header comes from this input.
        int firstNewRow = rows.size();
        // Reading stops when readUntil returns null.
        while (true) {
            rowBytes = StreamUtil.readUntil(bis, rowSeparatorBytes);
            if (rowBytes == null) {
                break;
            }
            ByteArrayInputStream rowBis = new ByteArrayInputStream(rowBytes);
            byte[] fieldBytes = null;
            Vector row = new Vector();
            // Each chunk from readUntil is taken to end with the separator it stopped at, and that
            // separator is cut off. For the bytes a TAB b NEWLINE, the chunk "a TAB" has bytes
            // after it, so one byte is cut, giving a; "b NEWLINE" ends the row, so the row
            // separator is cut, giving b.
            while (rowBis.available() > 0) {
                fieldBytes = StreamUtil.readUntil(rowBis, fieldSeparatorBytes);
                if (fieldBytes == null) {
                    break;
                }
                // the last field of a row ends with the row separator instead of the field separator
                if (rowBis.available() > 0) {
                    row.addElement(EscapeUtil.unescapeJava(new String(fieldBytes, 0, fieldBytes.length - fieldSeparatorBytes.length)));
                }
                else {
                    row.addElement(EscapeUtil.unescapeJava(new String(fieldBytes, 0, fieldBytes.length - rowSeparatorBytes.length)));
                }
            }
            rows.addElement(row);
        }
        // The first row read becomes the header. On empty input the previous header stays.
        if (hasHeader && rows.size() > firstNewRow) {
            header = (Vector)rows.remove(firstNewRow);
        }
        // The cursor is put back before the first row, so next() must run before fields are read.
        reset();
    }

    public void save(String fileName) throws Exception {
        save(fileName, true);
    }

    public void save(String fileName, boolean hasHeader) throws Exception {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            write(out, hasHeader);
        }
        finally {
            FileUtil.safeClose(out);
        }
    }

    public void write(OutputStream out) throws Exception {
        write(out, true);
    }

    /**
     * The header goes in front of rows only for the loop and is removed afterwards. Fields are
     * joined by the field separator with none after the last, and each row, header included, ends
     * with the row separator.
     */
    public void write(OutputStream out, boolean hasHeader) throws Exception {
        if (hasHeader) {
            rows.insertElementAt(header, 0);
        }
        BufferedOutputStream bos = new BufferedOutputStream(out);
        Vector row;
        Object val;
        for (int i = 0; i < rows.size(); i++) {
            row = (Vector)rows.elementAt(i);
            for (int j = 0; j < row.size(); j++) {
                val = row.elementAt(j);
                // Null values are written as empty text. The escaping mirrors the unescapeJava in
                // read, and both sides use the platform default charset.
                out.write(EscapeUtil.escapeJava(StringUtil.nvl(val, "")).getBytes());
                if (j < row.size() - 1) {
                    out.write(fieldSeparatorBytes);
                }
            }
            out.write(rowSeparatorBytes);
        }
        if (hasHeader) {
            rows.remove(0);
        }
    }

    /**
     * True when the table is empty or rowIndex is at or past the row count. next() stops on the
     * last row, so stepping with next alone never makes this true on a non-empty table.
     */
    public boolean isEnd() {
        if (rows.size() != 0 && rowIndex < rows.size()) {
            return false;
        }
        return true;
    }

    /**
     * True when the table is empty or the cursor is before the first row.
     */
    public boolean isStart() {
        if (rows.size() != 0 && rowIndex >= 0) {
            return false;
        }
        return true;
    }

    public void reset() throws IOException {
        rowIndex = -1;
        currentRow = null;
    }

    public boolean first() throws IOException {
        return seek(0);
    }

    /**
     * From row 0, or from before the first row, it returns false and leaves the cursor where it
     * is.
     */
    public boolean previous() throws IOException {
        if (rowIndex <= 0) {
            return false;
        }
        rowIndex--;
        currentRow = (Vector)rows.elementAt(rowIndex);
        return true;
    }

    /**
     * From -1 this moves to row 0. On the last row it returns false without moving.
     */
    public boolean next() throws IOException {
        if (rowIndex >= rows.size() - 1) {
            return false;
        }
        rowIndex++;
        currentRow = (Vector)rows.elementAt(rowIndex);
        return true;
    }

    public boolean last() throws IOException {
        return seek(rows.size() - 1);
    }

    /**
     * An out-of-range index returns false and leaves rowIndex and currentRow unchanged, as last()
     * does on an empty table with seek(-1).
     */
    public boolean seek(int rowIndex) throws IOException {
        if (rowIndex >= rows.size() || rowIndex < 0) {
            return false;
        }
        this.rowIndex = rowIndex;
        currentRow = (Vector)rows.elementAt(this.rowIndex);
        return true;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setHeader(Vector header) {
        this.header = header;
    }

    public Vector getHeader() {
        return header;
    }

    public void setFieldSeparator(String fieldSeparator) {
        this.fieldSeparator = fieldSeparator;
        this.fieldSeparatorBytes = this.fieldSeparator.getBytes();
    }

    public String getFieldSeparator() {
        return fieldSeparator;
    }

    public void setRowSeparator(String rowSeparator) {
        this.rowSeparator = rowSeparator;
        this.rowSeparatorBytes = this.rowSeparator.getBytes();
    }

    public String getRowSeparator() {
        return rowSeparator;
    }

    public String getColumnName(int col) {
        return (String)header.elementAt(col);
    }

    /**
     * Column lookups read only the header; nothing makes rows hold exactly getColumnCount fields.
     */
    public int getColumnCount() {
        return header.size();
    }

    /**
     * A linear scan that returns the first header position whose name equals columnName, or -1.
     */
    public int indexOfColumn(String columnName) {
        int count = getColumnCount();
        for (int i = 0; i < count; i++) {
            if (getColumnName(i).equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * Returns null when no row is current or the index lies outside this row, which includes
     * fields that a short row never had.
     */
    public String getField(int fieldIndex) throws IOException {
        if (currentRow == null || fieldIndex < 0 || fieldIndex >= currentRow.size()) {
            return null;
        }
        return (String)currentRow.elementAt(fieldIndex);
    }

    /**
     * Grows the current row with nulls up to the index: on a 2-field row, setField(v, 4) appends
     * nulls at 2, 3 and 4, then puts v at 4. A negative index, or no current row, is ignored.
     */
    public void setField(String val, int fieldIndex) throws IOException {
        if (currentRow == null || fieldIndex < 0) {
            return;
        }
        while (fieldIndex >= currentRow.size()) {
            currentRow.addElement(null);
        }
        currentRow.setElementAt(val, fieldIndex);
    }

    public Vector getCurrentRow() {
        return currentRow;
    }

    public void addRow() throws IOException {
        addRow(new Vector());
    }

    /**
     * The new row is appended and becomes current, with rowIndex at its position, so setField
     * fills it next.
     */
    public void addRow(Vector row) throws IOException {
        rowIndex = rows.size();
        currentRow = row;
        rows.addElement(currentRow);
    }

}
