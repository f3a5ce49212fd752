package com.vellanix.util;

import java.util.Comparator;
import java.util.Vector;

/**
 * Compares two row Vectors on the listed columns in order, and the first non-zero result decides.
 * descending must be at least as long as columns.
 */
class RowComparator
    implements Comparator {
	private int [] columns;
	private boolean [] descending;

	public RowComparator(int [] columns, boolean [] descending)
	{
		super();

		this.columns = columns;
		this.descending = descending;
	}

	public int compare(Object p_o1, Object p_o2)
	{
		Vector v1 = (Vector) p_o1;
		Vector v2 = (Vector) p_o2;

		for (int i = 0; i < columns.length; i++)
		{
			int index = columns[i];
			Comparable o1 = null;
			Comparable o2 = null;
			// When descending[i] is true, the operands are swapped, so v2's cell is compared
			// against v1's.
			if (descending[i])
			{
				o2 = (Comparable) v1.elementAt(index);
				o1 = (Comparable) v2.elementAt(index);
			}
			else
			{
				o1 = (Comparable) v1.elementAt(index);
				o2 = (Comparable) v2.elementAt(index);
			}
			// Two null cells are equal for this column. A single null o1 gives -1 and a single
			// null o2 gives 1.
			if (o1 != null || o2 != null)
			{
				if (o1 == null)
				{
					return -1;
				}
				else if (o2 == null)
				{
					return 1;
				}
				else
				{
					int comparison = o1.compareTo(o2);
					if (comparison != 0)
					{
						return comparison;
					}
				}
			}
		}

		return 0;
	}
}
