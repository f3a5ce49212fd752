/*
 * Table column for a VectorTable that holds display settings the base TableColumn lacks: header
 * text, format and pattern, editability, a visibility flag, an editor component, a sample row and
 * a tooltip. The owner constructor wires a text field editor, a cell editor and a formatted
 * renderer to this column. The no-argument constructor leaves them unset, and copyColumn uses it
 * before copying each setting across.
 */
package com.vellanix.swing;

import java.text.Format;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class VectorTableColumn extends TableColumn {
    
    /**
     * The cell editor and renderer are given this column; copies made by copyColumn share these
     * same objects, which still refer to this column.
     */
    public VectorTableColumn(VectorTable owner) {
        this.table = owner;
        this.editorComponent = new JTextField();
        this.cellEditor = new VectorCellEditor(this);
        this.cellRenderer = new FormattedCellRenderer(this);
    }

    public VectorTableColumn() {
        super();
    }
    
    public VectorTableColumn copyColumn() {
        // The copy is shallow: the cell editor, renderer, editor component, format and sample row
        // are the same objects as in this column, so changing one of them affects both columns.
        VectorTableColumn result = new VectorTableColumn();

        result.setDisplayMode(displayMode);

        result.setCellEditor(getCellEditor());
        result.setCellRenderer(getCellRenderer());
        result.setHeaderText(getHeaderText());
        result.setEditable(isEditable());
        result.setEditorComponent(getEditorComponent());
        result.setFormatPattern(getFormatPattern());
        result.setFormat(getFormat());
        result.setHeaderRenderer(getHeaderRenderer());
        result.setVisible(isVisible());
        result.setHeaderValue(getHeaderValue());
        result.setMaxWidth(getMaxWidth());
        result.setMinWidth(getMinWidth());
        result.setModelIndex(getModelIndex());
        result.setTable(getTable());
        result.setPreferredWidth(getPreferredWidth());
        result.setResizable(getResizable());
        result.setSampleRow(getSampleRow());
        return result;
    }

    private VectorTable table;
    /**
     * Initial display mode for new columns; copyColumn carries it over to the copy.
     */
    private int displayMode = 2;
    private String headerText = "";
    private String formatPattern = "";
    /**
     * Kept in this class as a plain flag; setting it only changes what isVisible returns.
     */
    private boolean visible = true;
    private JComponent editorComponent;
    private boolean editable;
    private Vector sampleRow;
    private Format format;
    private String tooltip;

    public VectorTable getTable() {
        return table;
    }

    public void setTable(VectorTable owner) {
        this.table = owner;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean fieldEditable) {
        this.editable = fieldEditable;
    }

    public String getFormatPattern() {
        return formatPattern;
    }

    public void setFormatPattern(String formatPattern) {
        this.formatPattern = formatPattern;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    /**
     * Returns the cell editor field inherited from TableColumn, the same object getCellEditor
     * returns.
     */
    public TableCellEditor getEditor() {
        return cellEditor;
    }

    public Vector getSampleRow() {
        return sampleRow;
    }

    public void setSampleRow(Vector sampleRow) {
        this.sampleRow = sampleRow;
    }

    public void setEditorComponent(JComponent editorComponent) {
        this.editorComponent = editorComponent;
    }

    public JComponent getEditorComponent() {
        return editorComponent;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

}
