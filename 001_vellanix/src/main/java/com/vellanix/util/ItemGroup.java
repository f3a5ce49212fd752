/*
 * Holds a named, coded group of ClientSettings entries in an ordered list and turns them into
 * table rows. Items are stored in a raw list, so each accessor casts its elements to
 * ClientSettings. The group's string form is its name.
 */
package com.vellanix.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ItemGroup {
    private String name;
    private String code;
    private List items = new ArrayList();

    public ItemGroup() {
	}

    public ItemGroup(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public List getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void addItem(ClientSettings item){
		items.add(item);
	}

	/**
	 * indexOfItem matches by equals. If oldItem is absent the index is -1 and List.set throws
	 * IndexOutOfBoundsException, so oldItem must already be in the group.
	 */
	public void replaceItem(ClientSettings oldItem, ClientSettings newItem){
        int index = indexOfItem(oldItem);
        items.set(index, newItem);
    }

    /**
     * Compares the given code with each item's user name, not with any code field. A null user
     * name throws NullPointerException.
     */
    public boolean hasItemWithCode(String itemCode){
        for (int i = 0; i < items.size(); i++) {
            ClientSettings curItem = (ClientSettings) items.get(i);
            if (curItem.getUserName().equals(itemCode)){
                return true;
            }
        }
        return false;
    }

    public int indexOfItem(ClientSettings item) {
        return items.indexOf(item);
    }

    public boolean removeItem(Object obj){
        return items.remove(obj);
    }

    /**
     * Requires a non-empty group: on an empty list this calls get(-1) and throws.
     */
    public ClientSettings getLastItem(){
        return (ClientSettings) items.get(items.size() - 1);
    }

	/**
	 * Counts the items whose auto-connect flag is set, giving 0 for an empty group.
	 */
	public int countActive(){
		int count = 0;
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			ClientSettings item = (ClientSettings) iter.next();
			if (item.isAutoConnect()){
				count++;
			}
		}
		return count;
	}

	/**
	 * Each row holds the 1-based position, then the item's own columns, then the item itself as
	 * the last cell. For example, two items give rows that start with 1 and 2.
	 */
	public Vector getRows(){
		Vector rows = new Vector();
		int index = 1;
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			ClientSettings item = (ClientSettings) iter.next();
			Vector row = new Vector();
			row.addElement(index);
			row.addAll(item.toVector());
			row.addElement(item);

			rows.addElement(row);
			index++;
		}
		return rows;
	}

	@Override
	public String toString() {
		return getName();
	}
}
