/*
 * Renders a table cell by turning its value into display text and building a new component to show
 * it. Non-empty string values are first parsed and re-formatted with the column's Format. The
 * value is then mapped through the cell's component: a ValueHolder supplies its own display text,
 * a combo maps stored values to item text, and a toggle maps 0 or other integers to FALSE or TRUE.
 * getTableCellRendererComponent then wraps the text in a JCheckBox, JPasswordField or JLabel and
 * applies the font, a striped or highlighted background and a border. It finally hands the
 * component back to the table for per-cell adjustment.
 */
package com.vellanix.swing;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Default renderer of a table cell, which formats the value according to the column configuration. The renderer uses the component object as configured for the cell or column.
 * 
 */
public class FormattedCellRenderer implements TableCellRenderer {

    /**
     * These colors are static but not final, so any code can reassign them, and every renderer
     * instance picks up the change on its next paint.
     */
    public static Color EVEN_ROW_COLOR = new Color(0xff, 0xff, 0xff);

    public static Color ODD_ROW_COLOR = new Color(0xdc, 0xf5, 0xf5);

    public static Color SELECTED_ROW_COLOR = new Color(0xf5, 0xdc, 0xf5);

    public static Color FOCUSED_ROW_COLOR = new Color(0xdc, 0xdc, 0xf5);

    /**
     * Column configuration that supplies the Format, sample row, editor component and horizontal
     * alignment used by every method here.
     */
    protected VectorTableColumn formatConfig;

    public FormattedCellRenderer(VectorTableColumn formatConfig) {
        this.formatConfig = formatConfig;
    }

    /**
     * formats the value according to the current format
     * 
     * @param value cell value
     * @return object for view
     */
    public Object formatValue(JTable table, JComponent component, Object value, int row, int column) {
        // Only non-empty strings are normalized: the text is parsed with the column Format and
        // formatted again, so a formatted value comes out in the column's canonical text. A parse
        // failure is swallowed and leaves the value unchanged.
        if (value != null && !value.equals("") && formatConfig.getFormat() != null) {

            Object oldValue = value;

            if (value instanceof String) {
                try {
                    oldValue = formatConfig.getFormat().parseObject((String) value);
                    value = formatConfig.getFormat().format(oldValue);
                }
                catch (Exception ex) {

                }
            }
        }

        // A ValueHolder component takes the value and computes the display text itself. Other
        // components get null mapped to an empty string first.
        if (component instanceof ValueHolder) {
            ((ValueHolder) component).setValue(value);
            value = ((ValueHolder) component).getDisplayValue(value);
        }
        else {
            if (value == null) {
                value = "";
            }

            if (component instanceof JXDatePlus) {
                // do nothing
            }
            else if (component instanceof JComboBox) {
                // The sample row lists stored values in the same order as the combo items. A value
                // found at index 2 is therefore shown as the text of combo item 2. A value that is
                // absent, or whose index is past the item count, is kept as it is.
                Vector sampleRow = formatConfig.getSampleRow();

                if (sampleRow != null) {
                    int index = sampleRow.indexOf(value);

                    if (index >= 0) {
                        if (index < ((JComboBox) component).getItemCount()) {
                            value = ((JComboBox) component).getItemAt(index).toString();
                        }
                    }
                }
                else {
                    // Without a sample row, a JXCombo looks up the item for the value itself; a
                    // null result keeps the raw value.
                    if (component instanceof JXCombo) {
                        Object realValue = ((JXCombo) component).getItem(value);
                        if (realValue != null) {
                            value = realValue;
                        }
                    }
                }
            }
        }

        // Toggle cells hold integers: "0" becomes "FALSE" and any other integer, such as "5",
        // becomes "TRUE". Text that is not an integer, or a null value, makes parsing throw, and
        // the value stays as it is.
        if (component instanceof JToggleButton) {
            try {
                if (Integer.parseInt(value.toString()) == 0) {
                    value = "FALSE";
                }
                else {
                    value = "TRUE";
                }
            }
            catch (Exception ex) {
            }
        }

        return value;
    }

    /**
     * returns the value of the element at the specified row and column, formatted with the component of that cell.
     */
    public Object formatCellValue(JTable table, Object value, int row, int column) {
        // The table is cast to VectorTable, so this renderer works only with that table class. A
        // component set for the individual cell takes precedence over the column's editor
        // component.
        JComponent cellComponent = ((VectorTable) table).getCellRendererComponent(row, column);

        if (cellComponent == null) {
            cellComponent = formatConfig.getEditorComponent();
        }

        return formatValue(table, cellComponent, value, row, column);
    }

    /**
     * returns a new component for displaying the element at the specified row and column, which has been formatted and positioned.
     */
    protected JComponent createCellComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                    int column) {
        if (value != null && !value.equals("") && formatConfig.getFormat() != null) {
            Object oldValue = value;

            if (value instanceof String) {
                try {
                    oldValue = formatConfig.getFormat().parseObject((String) value);
                    value = formatConfig.getFormat().format(oldValue);
                }
                catch (Exception ex) {

                }
            }
        }

        JComponent cellComponent = ((VectorTable) table).getCellRendererComponent(row, column);

        if (cellComponent == null) {
            cellComponent = formatConfig.getEditorComponent();
        }

        value = formatValue(table, cellComponent, value, row, column);

        JComponent cellView = null;

        if (cellComponent instanceof JToggleButton) {
            try {
                if (Integer.parseInt(value.toString()) == 0) {
                    value = "FALSE";
                }
                else {
                    value = "TRUE";
                }
            }
            catch (Exception ex) {
            }

            // A fresh component is built on every call. Boolean.valueOf selects the box only when
            // the text is "true", in any letter case.
            cellView = new JCheckBox();
            ((JToggleButton) cellView).setSelected(Boolean.valueOf(value.toString()).booleanValue());
            ((JToggleButton) cellView).setHorizontalAlignment(SwingConstants.CENTER);
        }
        else if (cellComponent instanceof JPasswordField) {
            cellView = new JPasswordField();
            ((JPasswordField) cellView).setHorizontalAlignment(formatConfig.getDisplayMode());
            ((JPasswordField) cellView).setText(value.toString());
        }
        else {
            cellView = new JLabel();
            ((JLabel) cellView).setHorizontalAlignment(formatConfig.getDisplayMode());
            ((JLabel) cellView).setText(String.valueOf(value));
        }

        return cellView;
    }

    /**
     * returns a new component for displaying the element at the specified row and column, while changing font, color, background color, and border.
     * 
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JComponent comp = createCellComponent(table, value, isSelected, hasFocus, row, column);

        comp.setFont(table.getFont());
        comp.setForeground(table.getForeground());

        // Focus takes precedence over selection, and otherwise rows alternate colors: row 0 gets
        // EVEN_ROW_COLOR and row 3 gets ODD_ROW_COLOR.
        if (hasFocus) {
            comp.setBackground(FOCUSED_ROW_COLOR);
        }
        else if (isSelected) {
            comp.setBackground(SELECTED_ROW_COLOR);
        }
        else {
            if (row % 2 == 0)
                comp.setBackground(EVEN_ROW_COLOR);
            else
                comp.setBackground(ODD_ROW_COLOR);
        }

        // Without opacity, a JLabel would not paint the background color set above.
        comp.setOpaque(true);

        // Text components get 2 pixels of left and right padding, while the check box has its
        // border removed.
        if (comp instanceof JLabel || comp instanceof JPasswordField) {
            comp.setBorder(new EmptyBorder(0, 2, 0, 2));
        }
        else {
            comp.setBorder(null);
        }

        ((VectorTable) table).applyCellRendererComponent(comp, row, column);

        // The component is returned only after the table's applyCellRendererComponent has had the
        // last chance to change it.
        return comp;
    }
}
