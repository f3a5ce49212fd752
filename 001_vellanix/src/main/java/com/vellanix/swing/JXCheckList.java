/*
 * Table in which a check column marks rows as selected, stored as the strings "true" or "false",
 * with each row identified by its key columns and optionally carrying value columns. setValue and
 * getValue exchange the same shape: a vector of entries, each holding key values in keyColumn
 * order followed by values in valueColumn order.
 */
package com.vellanix.swing;

import com.vellanix.util.VectorUtil;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.table.TableColumn;

public class JXCheckList extends VectorTable{
	private int checkColumn = 0;
	/**
	 * Defaults to a single key at column 0 and no value columns.
	 */
	private int[] keyColumn = new int[1];
	private int[] valueColumn = new int[0];
	public JXCheckList(){
		this(1);
	}
	public JXCheckList(int attributeCount){
		super(attributeCount);
	}
	protected void onHeaderClicked(MouseEvent e){
		if(isEnabled()){
			int columnViewIndex = getColumnModel().getColumnIndexAtX(e.getX());
			TableColumn column = getColumn(columnViewIndex);
			int columnModelIndex = column.getModelIndex();
			// Clicking the check column header sets every row to the opposite of the first row's
			// state, e.g. if row 0 is "true" all rows become "false"; other columns fall through
			// to the inherited handling.
			if(columnModelIndex == getCheckColumn()){
				if(getData().size() == 0){
					return;
				}
				boolean value = Boolean.valueOf((String)getRow(0).elementAt(columnModelIndex)).booleanValue();
				setAllValueEx(columnModelIndex, Boolean.valueOf(!value).toString());
				return;
			}
		}
		super.onHeaderClicked(e);
	}
	public void setCheckColumn(int checkColumn){
		if(this.checkColumn < 0){
			throw new IllegalArgumentException("CheckColumn must be an positive number");
		}
		this.checkColumn = checkColumn;
	}
	public int getCheckColumn(){
		return checkColumn;
	}
	public void setKeyColumn(int[] keyColumn){		
		if(keyColumn.length == 0){
			throw new IllegalArgumentException("KeyColumn can not be empty");
		}
		this.keyColumn = keyColumn;
	}
	public int[] getKeyColumn(){
		return keyColumn;
	}
	public void setValueColumn(int[] valueColumn){
		this.valueColumn = valueColumn;
	}
	public int[] getValueColumn(){
		return valueColumn;
	}
	/**
	 * Checks every row whose key columns match an entry of the given vector
	 * and copies that entry's values into the value columns.
	 */
	public void setValue(Object v){
		// Everything is unchecked first, so rows not matched by the input end up unchecked.
		setAllValueEx(getCheckColumn(), Boolean.FALSE.toString());
		if((v != null) && (v instanceof Vector)){
			String currentValue = Boolean.TRUE.toString();
			// Works on a copy because matched entries are removed below, leaving the caller's
			// vector intact.
			Vector newData = VectorUtil.deepCopy((Vector)v);
			Vector data = getData();
			for(int i = 0; i < data.size(); i++){
				Vector row = (Vector)data.elementAt(i);
				for(int t = 0; t < newData.size(); t++){
					Vector rNewData = (Vector)newData.elementAt(t);
					boolean rowMatch = true;
					for(int r = 0; r < keyColumn.length; r++){
						Object attrA = rNewData.elementAt(r);
						Object attrB = row.elementAt(keyColumn[r]);
						// Two nulls count as equal; a null against a value does not.
						if((attrA != null) || (attrB != null)){
							if((attrA == null) || (attrB == null) || !attrA.equals(attrB)){
								rowMatch = false;
								break;
							}
						}
					}
					if(rowMatch){
						// Short rows are padded with empty strings so the check and value columns
						// can be written.
						while(row.size() <= getCheckColumn()){
							row.addElement("");
						}
						row.setElementAt(currentValue, getCheckColumn());
						for(int r = 0; r < valueColumn.length; r++){
							int column = valueColumn[r];
							while(row.size() <= column){
								row.addElement("");
							}
							// Values follow the keys in each entry: with keyColumn {0} and
							// valueColumn {2}, entry ["A","5"] checks the row whose column 0 is
							// "A" and writes "5" into its column 2.
							row.setElementAt(rNewData.elementAt(keyColumn.length + r), column);
						}
						// Each entry checks at most one row, the first one it matches.
						newData.removeElementAt(t);
						break;
					}
				}
			}
		}
	}
	/**
	 * Returns the key and value columns of every checked row.
	 */
	public Object getValue(){
		Vector data = new Vector();
		Vector rows = getData();
		for(int i = 0; i < rows.size(); i++){
			Vector row = (Vector)rows.elementAt(i);
			// Any cell other than "true" in any letter case, including null, counts as unchecked.
			if(Boolean.valueOf((String)row.elementAt(getCheckColumn())).booleanValue()){
				Vector key = new Vector();
				for(int r = 0; r < keyColumn.length; r++){
					key.addElement(row.elementAt(keyColumn[r]));
				}
				for(int r = 0; r <valueColumn.length; r++){
					key.addElement(row.elementAt(valueColumn[r]));
				}
				data.addElement(key);
			}
		}
		return data;
	}
}
