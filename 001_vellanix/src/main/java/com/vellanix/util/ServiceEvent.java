package com.vellanix.util;

import java.util.EventObject;

/**
 * Sự kiện mang theo loại sự kiện
 */
public class ServiceEvent extends EventObject {
	// Các loại sự kiện
	public static int ACTION_ONE = 1;
	public static int ACTION_TWO = 2;
	public static int ACTION_THREE = 3;
	public static int ACTION_FOUR = 4;

	// Loại sự kiện
	private int eventType;

	/**
	 * @param source Object
	 */
	public ServiceEvent(Object source) {
		super(source);
	}

	/**
	 * @param source Object
	 * @param eventType int
	 */
	public ServiceEvent(Object source, int eventType) {
		super(source);
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
}
