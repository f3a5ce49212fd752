/*
 * Describes a column with a name, a type of single or multi, and a list of items. The no-argument
 * constructor gives a single-type column with an empty ArrayList.
 */
package com.vellanix.util;

import java.util.ArrayList;
import java.util.List;

public class Column {
	//column types
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_MULTI = 2;
	private String name;
	
	private int type = TYPE_SINGLE;
	private List items;
	
	public Column() {
		this(TYPE_SINGLE);
	}
	
	public Column(int type) {
		this(type, new ArrayList());
	}
	
	/**
	 * The list is stored as given, so the caller's later changes show through getItems and
	 * getItemCount.
	 */
	public Column(int type, List items) {
		this.type = type;
		this.items = items;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setItems(List items) {
		this.items = items;
	}
	
	public String getName() { return name; }
	
	public int getType() { return type; }
	
	public List getItems() {
		return items;
	}
	
	/**
	 * Throws NullPointerException if items was set to null.
	 */
	public int getItemCount() {
		return items.size();
	}
	
	public boolean addItem(ConfigEntry entry) {
		return items.add(entry);
	}
}
