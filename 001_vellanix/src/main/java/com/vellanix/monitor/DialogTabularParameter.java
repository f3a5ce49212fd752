package com.vellanix.monitor;

import com.vellanix.server.SocketSession;

import java.awt.Component;
import java.util.Vector;

/**
 * The tabular parameter editor: the same dialog as DialogTableParameter, for
 * TabularParameterButton's argument order. The value Vector is edited in place.
 */
public class DialogTabularParameter extends DialogTableParameter {
	public DialogTabularParameter(Component parent, boolean allowEdit, String title, Vector parameters,
			Vector value, SocketSession dataSource) throws Exception {
		super(parent, dataSource, allowEdit, title, parameters, value);
	}
}
