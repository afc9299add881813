/*
 * Stores filter entries as three parallel lists. addFilter appends to all three together, so index
 * i in each list describes the same filter, and getCount is their common length.
 */
package cn.lorrilin.util;

import java.util.LinkedList;
import java.util.List;

public class FilterList {

	public List drawableIds = new LinkedList();
	public List nameIds = new LinkedList();
	public List filterTypes = new LinkedList();
	
	
	public int getCount(){
		return filterTypes.size();
	}
	
	public void addFilter(int nameId, int drawableId,FilterType type){
		drawableIds.add(Integer.valueOf(drawableId));
	    nameIds.add(Integer.valueOf(nameId));
	    filterTypes.add(type);
	}
}
