/*
 * Declares seven public int constants with distinct values 0 through 6, and nothing else.
 */
package com.vellanix.util;

public class TypeCodes {
    public static final int  TYPE_NEW = 0;

    public static final int TYPE_FOR = 1;

    public static final int TYPE_TRY = 2;

    public static final int TYPE_INT = 3;

    public static final int TYPE_IF = 4;

    public static final int TYPE_DO = 5;

    public static final int TYPE_ARRAY = 6;
  }
