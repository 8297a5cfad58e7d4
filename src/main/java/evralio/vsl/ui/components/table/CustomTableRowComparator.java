/*
 * Orders table rows, each a Vector, by the element at keyIndex, with descOrder reversing the
 * result. Strings, Integers, Doubles and java.sql.Dates compare naturally when both sides share
 * the type; any other pairing compares their toString texts.
 */
package evralio.vsl.ui.components.table;

import java.sql.Date;
import java.util.Comparator;
import java.util.Vector;

public class CustomTableRowComparator implements Comparator {
	
	private int keyIndex =0;
	private boolean descOrder = false;
	
	public CustomTableRowComparator(int keyIndex, boolean descOrder) {
		this.keyIndex = keyIndex;
		this.descOrder = descOrder;
	}

	
	
	public int compare(Object row1, Object row2) {
		if (row1 instanceof Vector && row2 instanceof  Vector) {
			Vector vct1 = (Vector)row1;
			Vector vct2 = (Vector)row2;
			
			Object obj1 = vct1.get(keyIndex);
			Object obj2 = vct2.get(keyIndex);
			
			if (obj1 instanceof String && obj2 instanceof String) {
				if (!descOrder) {
					return obj1.toString().compareTo(obj2.toString());
				}else {
					return -1 * (obj1.toString().compareTo(obj2.toString()));
				}
			}
			
			if (obj1 instanceof Integer && obj2 instanceof Integer) {
				Integer int1 = (Integer)obj1;
				Integer int2 = (Integer)obj2;
				
				if (!descOrder)
					return int1.compareTo(int2);
				else
					return -1 *(int1.compareTo(int2));
				
			}
			
			if (obj1 instanceof Double && obj2 instanceof Double) {
				Double double1 = (Double)obj1;
				Double double2 = (Double)obj2;
				
				if (!descOrder)
					return double1.compareTo(double2);
				else
					return -1 * (double1.compareTo(double2));
			}		
			
			if (obj1 instanceof Date && obj2 instanceof Date) {
				Date date1 = (Date)obj1;
				Date date2 = (Date)obj2;
				
				if (!descOrder)
					return date1.compareTo(date2);
				else
					return -1 * (date1.compareTo(date2));
			}		
			
			// Mixed types fall back to text order; e.g. Integer 9 against String "10" compares "9"
			// with "10", so 9 sorts after it.
			String str1 = obj1.toString();
			String str2 = obj2.toString();
			if (!descOrder) {
				return str1.compareTo(str2);
			}else {
				return -1 * str1.compareTo(str2);
			}
		}else {
			return 0;
		}
	}
}
