package com.vellanix.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * In memory table class to use search commands
 */
public class VectorUtil {
	/**
	 * Returns all values in the specified column
	 * @param data vector containing data in vector rows
	 * @param col column number to be retrived whose value starts at 0
	 */
	public static Vector getColumn(Vector data, int col) throws Exception{
		// Null or empty data gives an empty Vector instead of an exception.
		if(data == null || data.size() < 1) 
			return new Vector();
		Vector results = new Vector();
		for(int i=0; i<data.size(); i++){
			Object row = data.elementAt(i);
			// Every row must be a Vector. The first row that is not stops the call, and the
			// message names its index.
			if(row instanceof Vector == false)
				throw new Exception("Row " + i + " is not a vector object");
			Vector r = (Vector)row;
			// A row with fewer than col+1 elements throws ArrayIndexOutOfBoundsException.
			results.addElement(r.elementAt(col));
		}
		return results;
	}


	/**
	 * Makes a deep copy of a vector of vectors. If a Vector is found inside another vector it will also be copied deeply.
	 */
	public static Vector deepCopy(Vector data) {
		// Only nested Vectors are copied. Other elements, including other List types, are shared
		// with the source. Null data throws.
		Vector result = new Vector();
		for (int i=0; i < data.size(); i++) {
			Object o = data.elementAt(i);
			if (o instanceof Vector)
				result.addElement(deepCopy((Vector)o));
			else
				result.addElement(o);
		}
		return result;
	}
	
	/**
	 * Returns true if the contents of both lists are equal, false otherwise.
	 * It is recursive through sublists.
	 * <br><b>NOTE:</b> values are always compared by call the "equals()" method of the first
	 * value! 
	 */
	public static boolean equalLists(List l1, List l2) {
		// The same reference, including two nulls, counts as equal without reading any elements.
		if (l1 != l2) {
			if (l1.size() != l2.size()) 
				return false;
			for (int i=0; i < l1.size(); i++) 
				if (!equalValues(l1.get(i), l2.get(i)))
					return false;
		}
		return true;
	}
	
	private static boolean equalValues(Object e1, Object e2) {
		if (e1 == null && e2 == null)
			return true;
		if (e1 == null)
			return false;
		if (e2 == null)
			return false;
		// Values of different classes are never equal. Integer 1 and Long 1 differ, and so do a
		// Vector and an ArrayList with the same elements.
		if (e1.getClass() != e2.getClass())
			return false;
		// Lists must match element by element and also by their own equals.
		if (e1 instanceof List)
			if (!equalLists((List)e1, (List)e2)) 
				return false;
		if (!e1.equals(e2))
			return false;
		return true;
	}
	
	/**
	 * Returns a new vector containing the rows of list1 that differ from the row at the same index in list2
	 * or have no row at that index in list2. 
	 * If you pass the same reference for both objects, then the returned vector is empty. 
	 */
	public static Vector subtractRows(List list1, List list2) {
		Vector result = new Vector();
		if (list1 != list2) {
			for (int i=0; i < list1.size(); i++) {
				// Rows are matched by position, not by content. For example, list1 [a,b,c] against
				// list2 [a,c] gives [b,c]. Extra rows in list2 are ignored.
				if (i >= list2.size() || !equalValues(list1.get(i), list2.get(i)))
					result.addElement(list1.get(i));
			}
		}
		return result;
	}
	
	public static Vector subtractRowsByKeys(List list1, List list2, int[] keys) {
		Vector result = new Vector();
		// The same array is reused for every row of list1.
		Object[] v = new Object[keys.length];
		if (list1 != list2) {
			for (int i=0; i < list1.size(); i++) {
				List r1 = (List)list1.get(i);
				boolean allEmpty = true;
				for (int idx=0; idx < keys.length; idx++) {
					v[idx] = r1.get(keys[idx]);
					if (!StringUtil.nvl(v[idx],"").equals(""))
						allEmpty = false;
				}
				// Rows with no non-empty key value are always put in the result.
				if (!allEmpty) {
					List r2 = null;
					int idx = 0;
					for (idx=0; idx < list2.size(); idx++) {
						r2 = (List)list2.get(idx);
						boolean match = true;
						for (int i1=0; i1 < keys.length; i1++) {
							if (!v[i1].equals(r2.get(keys[i1]))) {
								match = false;
								break;
							}
						}
						if (match) 
							break;
					}
					if (idx >= list2.size() || !equalLists(r1, r2)) {
						result.addElement(list1.get(i));
					}
				}
				else
					result.addElement(list1.get(i));
			}
		}
		return result;
	}
	
	public static Vector subtractRowsByColumn(List list1, List list2, int column) {
		Vector result = new Vector();
		Object key;
		if (list1 != list2) {
			for (int i=0; i < list1.size(); i++) {
				List r1 = (List)list1.get(i);
				key = r1.get(column);
				// Rows whose value in column is null or empty are always put in the result.
				if (!StringUtil.nvl(key,"").equals("")) {
					int idx = 0;
					for (idx=0; idx < list2.size(); idx++) {
						List r2 = (List)list2.get(idx);
						if (key.equals(r2.get(column)))
							break;
					}
					if (idx >= list2.size() || !equalLists(r1,(List)list2.get(idx))) {
						result.addElement(list1.get(i));
					}
				}
				else
					result.addElement(list1.get(i));
			}
		}			
		return result;
	}
	
	public static int indexOf(Object[] vector, Object value) {
		for (int i=0; i < vector.length; i++) {
			// equals is called on the array element, so a null element throws
			// NullPointerException. A value that is not found gives -1.
			if (vector[i].equals(value)) 
				return i;
		}
		return -1;
	}
	
	/**
	 * Sorts a vector matrix on multiple columns ascending.
	 */
	public static void sort(Vector data, int[] sortCols) {
		// A new boolean array is all false, so every column sorts ascending.
		sortWithOrder(data, sortCols, new boolean[sortCols.length]);
	}
	
	/**
	 * Sorts on a set of columns with specifying ascending or descending sort order.
	 */
	public static void sortWithOrder(Vector data, int[] sortCols, boolean[] descendingCols) {
		if (data == null || data.size() < 1)
			return;
		// Sorts data in place. descendingCols matches sortCols by position. Collections.sort is
		// stable, so rows that compare equal keep their order.
		Collections.sort(data, new RowComparator(sortCols, descendingCols));				
	}

	/**
	 * Sorts the vector of rows ascending on sortColumns and returns the row index where the values 
	 * specified in sortValues are located in sortColumns.
	 * The specified index is not necessarily the first matching row index of several.
	 * Returns a negative value if the matching row is not found. 
	 */
	public static int searchSorted(Vector sortedVector, Object[] sortValues, int[] sortColumns) {
		// This reorders the caller's vector in place before searching.
		return sortAndSearch(sortedVector, sortValues, sortColumns, new boolean[sortColumns.length]);
	}
	
	/**
	 * Sorts and searches in one function for a single row using the values in sortValues for the columns using the sortColumns.
	 * Returns the row number where the row was found, and a negative value if the row was not found in the table. 
	 */
	public static int sortAndSearch(Vector sortedVector, Object[] sortValues, int[] sortColumns, boolean[] descendingCols) {
		sortWithOrder(sortedVector, sortColumns, descendingCols);
		return binarySearchRow(sortedVector, sortValues, sortColumns, descendingCols);
	}
	/**
	 * Finds a row with the same values in the specified value array on the columns
	 * specified, in rows sorted ascending. 
	 */
	public static int binarySearchRow(Vector sortedVector, Object[] sortValues, int[] sortColumns) {
		return binarySearchRow(sortedVector, sortValues, sortColumns, new boolean[sortColumns.length]);
	}

	/**
	 * Presumes that the vector of rows is sorted a sorted list (multiple columns)! If not, the binarySearch will not find the specified values.
	 * Returns the row index where the values specified in sortedVector, sortValues and sortColumns are located.
	 * The specified index is not necessarily the first matching row index of several.
	 * sortedVector must be sorted using the search sortColumns. 
	 * Returns a negative value if the matching row is not found, -1 if the vector is empty.
	 */
	public static int binarySearchRow(Vector sortedVector, Object[] sortValues, int[] sortColumns, boolean[] descendingCols) {
		if (sortedVector != null && sortedVector.size() > 0) {
			Vector sKey = new Vector();
			// The probe row is as wide as the first row and null except in the searched columns.
			// sortValues[i] goes into column sortColumns[i]. For example, values {"A",5} with
			// columns {2,0} set probe[2]="A" and probe[0]=5.
			sKey.setSize(((Vector)sortedVector.elementAt(0)).size());
			for (int i=0; i < sortValues.length; i++)
				sKey.setElementAt(sortValues[i], sortColumns[i]);
			// The result follows Collections.binarySearch: a miss gives -(insertion point)-1.
			return Collections.binarySearch(sortedVector, sKey, new RowComparator(sortColumns, descendingCols));
		}
		// An empty vector gives -1, the same value as a miss with insertion point 0.
		return -1;
	}
	
	/**
	 * Sorts the rows ascending on the specified columns and searches for the given key row. 
	 * @param sKey a row where the values for the columns specified in trueColumnIndexes are populated by the search values. 
	 * On all other columns null values must be specified. 
	 */
	public static int searchSortedRows(Vector sortedRows, Vector sKey, int[] trueColumnIndexes) {
		return binarySearchRows(sortedRows, sKey, trueColumnIndexes, new boolean[trueColumnIndexes.length]);
	}
	
	/**
	 * Sorts the rows on the specified columns in the given order and searches for the given key row. 
	 * @param sKey a row where the values for the columns specified in trueColumnIndexes are populated by the search values. 
	 * On all other columns null values must be specified. 
	 */
	public static int binarySearchRows(Vector sortedRows, Vector sKey, int[] trueColumnIndexes, boolean[] descendingCols) {
		if (sortedRows == null || sortedRows.size() < 1)
			return -1;
		sortWithOrder(sortedRows, trueColumnIndexes, descendingCols);
		return Collections.binarySearch(sortedRows, sKey, new RowComparator(trueColumnIndexes, descendingCols));
	}

	/**
	 * Searches for a row in an already sorted table on the specified column values. 
	 * @param sKey a row where the values for the columns specified in trueColumnIndexes are populated by the search values 
	 */
	public static int binarySearchRows(Vector sortedRows, Vector sKey, int[] trueColumnIndexes) {
		return binarySearchRows2(sortedRows, sKey, trueColumnIndexes, new boolean[trueColumnIndexes.length]);
	}

	/**
	 * Searches for a row in an already sorted table on the specified column values. 
	 * @param sKey a row where the values for the columns specified in trueColumnIndexes are populated by the search values 
	 */
	public static int binarySearchRows2(Vector sortedRows, Vector sKey, int[] trueColumnIndexes, boolean[] descendingCols) {
		if (sortedRows == null || sortedRows.size() < 1)
			return -1;
		// No sorting is done here. The rows must already be ordered by the same columns and
		// directions, or the result has no meaning.
		return Collections.binarySearch(sortedRows, sKey, new RowComparator(trueColumnIndexes, descendingCols));
	}

	/**
	 * Sorts the rows ascending on the sort columns and groups them on these columns.
	 * Group values are compared in their string form.
	 * @return a vector of vectors structured as following:<br>
	 *  <ul><li>
	 *  result: vector[0..n];<br>
	 * </li><li>
	 *  vector: vector[data][subgroups]; or<br>
	 * </li><li>
	 *  vector:
	 *  vector[data][vector[subData][vector[subSubData][...vector[subSubGroups][rows]...]</li></ul>
	 * In this structure the vector[groups] are the grouped result.
	 * The vector[] of rows is the raw data of the lowest group.
	 * @param sortedVector the data vector containing the table rows
	 * @param sortColumns the columns to be grouped on 
	 */
	public static Vector groupRows(Vector sortedVector, int[] sortColumns) {
		return groupRows(sortedVector, sortColumns, new boolean[sortColumns.length], null);
	}

	/**
	 * Sorts the rows ascending on the sort columns and groups them on these columns.
	 * Group values are compared in their string form.
	 * @return a vector of vectors structured as described for {@link #groupRows(Vector, int[])}
	 * @param sortedVector the data vector containing the table rows
	 * @param sortColumns the columns to be grouped on 
	 * @param table a handler object which receives each lowest group vector and its rows instead of the rows being appended to the group
	 */
	public static Vector groupRows(Vector sortedVector, int[] sortColumns, ListChangeHandler table) {
		return groupRows(sortedVector, sortColumns, new boolean[sortColumns.length], table);
	}

	/**
	 * Sorts the rows on the sort columns in the given order and groups them on these columns.
	 * @return a vector of vectors structured as described for {@link #groupRows(Vector, int[])}
	 * @param sortColumns the column indexes which are to be sorted and grouped.
	 * @param descendingCols true if the respective column must be sorted descending. 
	 */
	public static Vector groupRows(Vector sortedVector, int[] sortColumns, boolean[] descendingCols) {
		sortWithOrder(sortedVector, sortColumns, descendingCols);
		return groupRows2(sortedVector, sortColumns, null);
	}

	/**
	 * Sorts the rows on the sort columns in the given order and groups them on these columns.
	 * @return a vector of vectors structured as described for {@link #groupRows(Vector, int[])}
	 * @param sortColumns the column indexes which are to be sorted and grouped.
	 * @param descendingCols true if the respective column must be sorted descending. 
	 * @param table a handler object which receives each lowest group vector and its rows
	 */
	public static Vector groupRows(Vector sortedVector, int[] sortColumns, boolean[] descendingCols, ListChangeHandler table) {
		sortWithOrder(sortedVector, sortColumns, descendingCols);
		return groupRows2(sortedVector, sortColumns, table);	
	}

	/**
	 * @param sortedVector the data vector containing the table rows
	 * already sorted on the subSortColumns
	 * @param subSortColumns the columns with the values to be grouped 
	 * @param table a handler object which receives each lowest group vector and its rows
	 */
	public static Vector groupRows2(Vector sortedVector, int[] subSortColumns, ListChangeHandler table) {
		if (sortedVector == null || sortedVector.size() < 1)
			return new Vector();
		// Grouping starts at the outermost sort column. Deeper levels recurse through nestGroup.
		return groupRowsAt(sortedVector, subSortColumns, 0, table);
	}
	
	/**
	 * @param sortedVector the data vector containing the table rows
	 * already sorted on the subSortColumns
	 * @param subSortColumns the columns with the values to be grouped 
	 */
	public static Vector groupRows2(Vector sortedVector, int[] subSortColumns) {
		if (sortedVector == null || sortedVector.size() < 1)
			return new Vector();
		return groupRowsAt(sortedVector, subSortColumns, 0, null);
	}
	
	private static Vector groupRowsAt(Vector sortedVector, int[] sortColumns, int level, ListChangeHandler table) {
		Vector result = new Vector();
		if (sortedVector == null || sortedVector.size() < 1)
			return result;
		String sKey = null;
		Vector rows = new Vector();
		// level picks the sort column grouped at this depth.
		int col = sortColumns[level];
		for (int i=0; i < sortedVector.size(); i++) {
			Vector data = (Vector)sortedVector.elementAt(i);
			// Keys are compared as strings, with null read as "", so null and "" fall in one
			// group. Only adjacent rows are merged, so unsorted input repeats groups.
			String key = StringUtil.nvl(data.elementAt(col),"");
	        // A change of key closes the current run as a group and starts a new run.
	        if (sKey != null && !key.equals(sKey)) {
				Vector vector = nestGroup(sKey, sortColumns, level, rows, table);
				result.addElement(vector);
				sKey = key;
				rows = new Vector();
			}
			else if (sKey == null)
				sKey = key;
			rows.addElement(data);
        }
		// Closes the last run, which the loop leaves open. For example, keys A,A,B at the last
		// level give [[A,[r1,r2]],[B,[r3]]].
		if (rows.size() > 0) {
			Vector vector = nestGroup(sKey, sortColumns, level, rows, table);
			result.addElement(vector);
		}
		return result;
	}
	
	/**
	 * Each group is [groupValue, children]. Children are subgroups at outer levels and the raw
	 * rows at the last level.
	 */
	private static Vector nestGroup(Object groupValue, int[] sortColumns, int level, Vector rows, ListChangeHandler table) {
		Vector vector = new Vector();
		vector.addElement(groupValue);
		if (level < sortColumns.length - 1) {
			vector.addElement(groupRowsAt(rows, sortColumns, level+1, table));
		}
		else {
			// With a handler, the rows go to it and no rows element is added here.
			if (table != null)
				table.handleChange(vector, rows);
			else
				vector.addElement(rows);
		}
		return vector;		
	}

	/**
	 * Sorts the rows ascending on sortColumns and finds the list of rows that match the values applied to these columns.
	 * @param sortValues the values to be searched for in order of the columns.
	 * @param sortedVector the data vector containing the table rows.
	 * @param sortColumns the columns for the values
	 */
	public static Vector findRows2(Vector sortedVector, Object[] sortValues, int[] sortColumns) {
		return findRows2(sortedVector, sortValues, sortColumns, new boolean[sortColumns.length]);
	}
	
	/**
	 * Finds a list of rows that match the combination of values applied on the columns in sortColumns. 
	 * @param sortValues the values to be searched for in order of the columns. 
	 * @param sortedVector the data vector containing the table rows already sorted on the selected columns with the selected order.
	 * @param sortColumns the columns for the values
	 * @param descendingCols the descending status for the search
	 */
	public static Vector findRows(Vector sortedVector, Object[] sortValues, int[] sortColumns, boolean[] descendingCols) {
		if (sortedVector == null || sortedVector.size() < 1)
			return new Vector();
		Vector sKey = new Vector();
		// The probe row is built the same way as in binarySearchRow.
		sKey.setSize(((Vector)sortedVector.elementAt(0)).size());
		for (int i=0; i < sortValues.length; i++)
			sKey.setElementAt(sortValues[i], sortColumns[i]);
		Comparator comp = new RowComparator(sortColumns, descendingCols);
		int idx = Collections.binarySearch(sortedVector, sKey, comp);
		if (idx >= 0) {
			// The binary search can land on any matching row, so it widens left and right to cover
			// the whole run. For example, if rows 3 to 6 match and the search hits 5, i1 ends at
			// 3, i2 ends at 7, and subList(3,7) is returned.
			int i1 = idx - 1;
			while (i1 >= 0 && comp.compare(sortedVector.elementAt(i1), sKey) == 0)
				i1--;
			i1++;
			int i2 = idx + 1;
			while (i2 < sortedVector.size() && comp.compare(sortedVector.elementAt(i2), sKey) == 0)
				i2++;
			// Copies the matching rows into a new Vector, so adding to or removing from the result
			// does not change sortedVector. The rows themselves are shared.
			return new Vector(sortedVector.subList(i1, i2));
		}
		return new Vector();
	}
	
	/**
	 * Searches for the rows matching the values in a data vector already sorted ascending on the sort columns.
	 * @param sortColumns the columns for the values
	 */
	public static Vector findRows(Vector sortedVector, Object[] sortValues, int[] sortColumns) {
		return findRows(sortedVector, sortValues, sortColumns, new boolean[sortColumns.length]);
	}

	/**
	 * Sorts the rows on the sort columns in the given order and finds the rows matching the values.
	 * @param sortValues the values to be searched for in order of the columns. 
	 * @param sortedVector the data vector containing the table rows.
	 */
	public static Vector findRows2(Vector sortedVector, Object[] sortValues, int[] sortColumns, boolean[] descendingCols) {
		sortWithOrder(sortedVector, sortColumns, descendingCols);
		return findRows(sortedVector, sortValues, sortColumns, descendingCols);
	}
	
	/**
	 * Flattens a grouped table to a list consisting of the first row in each lowest group.
	 * @param sortedVector the data vector containing the table rows for the sort columns
	 * @param sortColumns the columns to be grouped on 
	 */
	public static Vector flattenGroups(Vector sortedVector, int[] sortColumns) {
		return flattenGroups(sortedVector, sortColumns, new boolean[sortColumns.length]);
	}
	
	/**
	 * Flattens a grouped table to a list consisting of the first row in each lowest group.
	 * @param data the data vector containing the table rows for the sort columns
	 * @param sortColumns the columns to be grouped on
	 * @param descendingCols the descending status of the sortColumns
	 */
	public static Vector flattenGroups(Vector data, int[] sortColumns, boolean[] descendingCols) {
		sortWithOrder(data, sortColumns, descendingCols);
		return flattenGroups2(data, sortColumns);
	}
	
	/**
	 * Flattens a grouped table to a list consisting of the first row in each lowest group.
	 * @param sortedVector the data vector containing the table rows already sorted on the sortColumns
	 * @param sortColumns the columns to be grouped on 
	 */
	public static Vector flattenGroups2(Vector sortedVector, int[] sortColumns) {
		Vector groups = groupRows2(sortedVector, sortColumns);
		return flattenGroups(groups, sortColumns.length);
	}
	
	/**
	 * level counts the nesting levels left. At level 1, element 1 of each group is its row list.
	 */
	public static Vector flattenGroups(Vector groups, int level) {
		if (groups == null || groups.size() < 1)
			return new Vector();
		if (level > 1) {
			Vector result = new Vector();			
			for (int i=0; i < groups.size(); i++) {			
				Vector vector = (Vector)((Vector)groups.elementAt(i)).elementAt(1);
				result.addAll(flattenGroups(vector, level-1));
			}
			return result;
		}
		else {
			Vector result = new Vector();			
			for (int i=0; i < groups.size(); i++) {			
				Vector rows = (Vector)((Vector)groups.elementAt(i)).elementAt(1);
				// Takes only the first row of each group. Groups come only from non-empty runs, so
				// element 0 exists.
				result.addElement(rows.elementAt(0));
			}
			return result;
		}				
	}	

}
