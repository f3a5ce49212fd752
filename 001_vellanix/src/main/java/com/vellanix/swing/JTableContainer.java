package com.vellanix.swing;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A VectorTable in a scroll pane, with an optional status line that shows the number of rows.
 */
public class JTableContainer extends JPanel {

	private JScrollPane scrollPane = new JScrollPane();
	private JLabel lblStatus = new JLabel();
	private VectorTable table;

	public JTableContainer() {
		super(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		add(lblStatus, BorderLayout.SOUTH);
		lblStatus.setVisible(false);
	}

	public JTableContainer(VectorTable table) {
		this();
		init(table);
	}

	/**
	 * @param caption border title; none when empty
	 * @param showStatus whether the row count line is shown
	 */
	public JTableContainer(VectorTable table, String caption, boolean showStatus) {
		this(table);
		if (caption != null && caption.length() > 0)
			setBorder(new TitledBorder(caption));
		setShowStatus(showStatus);
	}

	/** puts the table in the scroll pane */
	public void init(VectorTable table) {
		this.table = table;
		scrollPane.setViewportView(table);
		table.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateStatus();
			}
		});
		updateStatus();
	}

	public void setShowStatus(boolean show) {
		lblStatus.setVisible(show);
	}

	private void updateStatus() {
		lblStatus.setText(" " + table.getFilteredData().size() + "/" + table.getData().size());
	}
}
