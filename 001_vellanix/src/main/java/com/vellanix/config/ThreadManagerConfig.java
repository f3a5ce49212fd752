/*
 * Defines the thread manager's title and version strings, numeric codes for task states and run
 * modes, and the names of its config file and menu.
 */
package com.vellanix.config;

public class ThreadManagerConfig {
	public static String TITLE = "Thread manager";
	public static String VERSION = "2.0.0";
	
	/**
	 * State codes run 0 to 3 while mode codes start at 1, so the two sets share values 1 and 2.
	 */
	public static final int STATE_NEW = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_WAITING = 2;
	public static final int STATE_DONE = 3;
	
	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;
	
	public static final String CONFIG_FILE = "ThreadManager.cfg";
	public static final String MENU_NAME = "mnuThreadManager";
	
	
	
}
