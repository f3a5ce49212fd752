package com.vellanix.config;

import java.util.Vector;

/**
 * Builds parameter definitions: [0 name, 1 value, 2 type (Codes.TYPE_*), 3 type data,
 * 4 description, 5 index]. The thread settings sent by the server use the same row shape.
 */
public class ParameterFactory {
	public static Vector createParameter(String name, String value, String type, Object typeData,
			String description, String index) {
		Vector parameter = new Vector();
		parameter.addElement(name);
		parameter.addElement(value);
		parameter.addElement(type);
		parameter.addElement(typeData);
		parameter.addElement(description);
		parameter.addElement(index);
		return parameter;
	}
}
