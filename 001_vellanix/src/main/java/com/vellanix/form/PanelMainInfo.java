/*
 * Drives a Swing monitor panel that shows one of three views (the list of registered services, an
 * attached server, or the live log of one thread) and swaps in a matching toolbar menu bar for
 * each. Widgets come from the form built by buildForm and are looked up by name in formData. Most
 * button and menu actions forward to the owning PanelThreadMonitor held in the static this_ and
 * its pnlMainThr, or queue named requests to the server through it. Log rows arrive in
 * setDatatovtLog and go either into the vtLog table or, as HTML, into the pending buffer of
 * this_.thInfor. A background thread started by the constructor drains that buffer into the
 * editInfoGW pane on the event thread. Most widgets exist only after the first setShow(true), so
 * methods that touch them must not run earlier.
 */
package com.vellanix.form;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.monitor.DialogLogViewer;
import com.vellanix.monitor.DialogParamSetting;
import com.vellanix.monitor.DialogSchedule;
import com.vellanix.monitor.MessageLog;
import com.vellanix.monitor.Messages;
import com.vellanix.server.Message;
import com.vellanix.swing.JTableContainer;
import com.vellanix.swing.JXPanel;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.swing.VectorTable;
import com.vellanix.swing.WindowManager;
import com.vellanix.util.ActivityLog;
import com.vellanix.util.AppSettings;
import com.vellanix.util.ClientSettings;
import com.vellanix.util.FileUtil;
import com.vellanix.util.HtmlUtil;
import com.vellanix.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Runs its own polling loop (see run) as well as being a panel. The static fields this_,
 * tblService and lblThreadFocus are shared by every instance. Each construction replaces this_,
 * and each form build replaces the other two, so the static helpers act on the most recently built
 * panel.
 */
public class PanelMainInfo extends JXPanel implements Runnable {

	/**
	 * Table view of the thread log. Its rows are vectors whose elements 1 to 3 hold the time, the
	 * text and a mode number, as setDatatoEditor and showDescriptionDialog read them.
	 */
	public VectorTable vtLog = null;
	private JButton btnViewer = null;
	private VectorTable tblThread;
	private static VectorTable tblService;
	private JTableContainer pnlTblThread, pnlTblService;
	private static PanelThreadMonitor this_ = null;

	private static JLabel lblThreadFocus;
	private JMenuBar menuService;
	private JMenuBar menuServer;
	private JMenuBar menuThread;
	private JToolBar toolService;
	private JToolBar toolServer;
	private JToolBar toolThread;
	private AbstractButton btnEditServiceInfoSystem;
	private AbstractButton btnRemoveServiceSystem;
	private AbstractButton btnEditServiceInfo;
	private AbstractButton btnAddNewService;
	private AbstractButton btnRemoveService;
	private AbstractButton btnConnectService;
	private AbstractButton btnDisconnectService;
	private AbstractButton btnCloseServer;
	private AbstractButton btnChangePassword;
	private AbstractButton btnManageThread;
	private AbstractButton btnStartThread;
	private AbstractButton btnStopThread;
	private AbstractButton btnCancelImmediately;
	private AbstractButton btnRunOnce;
	private AbstractButton btnRunBatch;
	private AbstractButton btnParameter;
	private AbstractButton btnSchedule;
	private AbstractButton btnViewLog;
	private AbstractButton btnAnalyzeLog;
	private AbstractButton btnStopLog;
	private AbstractButton btnClearLog;
	/**
	 * Taken at construction and refreshed in updateLanguage, so tooltips set afterwards follow the
	 * current language.
	 */
	private Dictionary dic = getDictionary();
	private DialogLogViewer dlgViewLog;

	public JTableContainer pnlvtTable = null;
	public DialogShowDescription dlgShow = null;
	private JScrollPane editList = null;
	private JPanel panAll = new JPanel(new BorderLayout());
	public JTextPane editInfoGW;
	/**
	 * Guards the one-time build in setShow, so listeners are added only once.
	 */
	private boolean isInit;
	/**
	 * Viewer toggle state. Between calls to cboViewer_onchangeSelected or setStatusViewer, true
	 * means the log table is showing and the editor is hidden. viewAs holds 2 for the table and 1
	 * for the editor, so the defaults true and 2 agree.
	 */
	private boolean hasGWInfo = true;
	private int viewAs = 2;
	private Vector vtAll;
	private JPopupMenu popLog;
	private JMenuItem mniSelectAll;
	private JMenuItem mniClearAll;
	private JMenuItem mniClearSelected;
	private JMenuItem mniSearch;
	private JCheckBoxMenuItem mniWrapText;

	/**
	 * Eight status icons filled by loadIcon and shared by all instances; slots 5 to 7 all hold the
	 * error image.
	 */
	public static ImageIcon mArrIcon[] = null;
	/**
	 * Focus candidates in priority order, filled by collectFocusable and read by
	 * focusOnVisiblePanel.
	 */
	@SuppressWarnings("rawtypes")
	private JComponent[] visibleCompoment;

	/**
	 * The argument must be a PanelThreadMonitor. Any exception here, including a failed cast, is
	 * printed and the remaining steps are skipped. The wrap menu item is made here because
	 * initLogMenu later adds it to the popup. The polling thread starts at once, long before the
	 * form exists, which is why run checks editInfoGW for null.
	 */
	public PanelMainInfo(Component c) {
		try {
			this_ = (PanelThreadMonitor) c;
			mniWrapText = new JCheckBoxMenuItem(dic.getString("mniWrapText"), true);
			isInit = false;
			loadIcon();
			new Thread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after buildForm, since every control is fetched by name from formData. Order
	 * matters inside: initLogMenu assigns popLog before applyFonts styles it, and collectFocusable
	 * comes last because it reads tblService, tblThread, editInfoGW and vtLog, all assigned above.
	 */
	private void initComponents() {
		bindButton();
		bindTable();
		initLogMenu();
		vtLog = (VectorTable) this.formData.getControl("tblInfoGW");
		// Column 0 stays narrow for the icon column, and column 1 is pinned to 93 pixels by equal
		// min and max widths.
		vtLog.getColumnModel().getColumn(0).setMaxWidth(23);
		vtLog.getColumnModel().getColumn(1).setMaxWidth(93);
		vtLog.getColumnModel().getColumn(1).setMinWidth(93);
		editInfoGW = (JTextPane) this.formData.getControl("editInfoGW");
		editInfoGW.setEditable(true);
		editInfoGW.setAutoscrolls(true);
		// The HTML content type lets the styled fragments built in setDatatoEditor render as
		// markup instead of literal tags.
		editInfoGW.setContentType("text/html");

		pnlvtTable = (JTableContainer) this.formData.getLayout("tblInfoGW");
		editList = (JScrollPane) this.formData.getLayout("editInfoGW");
		editList.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		lblThreadFocus = (JLabel) this.formData.getLayout("lblThreadFocus");
		lblThreadFocus.setHorizontalAlignment(SwingConstants.CENTER);
		lblThreadFocus.setBorder(BorderFactory.createEtchedBorder());
		btnViewer = (JButton) this.formData.getControl("btnViewer");
		btnViewer.setBackground(new Color(240, 240, 240));
		btnViewer.setToolTipText(dic.getString("btnViewer_tbl"));
		UiStyles.applyFonts(popLog);
		UiStyles.applyFonts(this);
		// Gives the label the same preferred size as the viewer button.
		lblThreadFocus.setPreferredSize(btnViewer.getPreferredSize());
		collectFocusable();
	}

	private void collectFocusable() {
		visibleCompoment = new JComponent[] { tblService, tblThread, editInfoGW, vtLog };
	}

	/**
	 * Gives focus to the first visible component in collectFocusable order: the service table,
	 * then the thread table, then the editor, then the log table. Nothing happens if none is
	 * visible. The form must be built first, because the array is null until then.
	 */
	public void focusOnVisiblePanel() {
		for (JComponent c : visibleCompoment) {
			if (c.isVisible()) {
				c.requestFocus();
				return;
			}
		}
	}

	private void bindTable() {
		pnlTblService = (JTableContainer) this.formData.getLayout("tblService");
		tblService = (VectorTable) this.formData.getControl("tblService");
		pnlTblThread = (JTableContainer) this.formData.getLayout("tblThread");
		tblThread = (VectorTable) this.formData.getControl("tblThread");
	}

	/**
	 * Refreshes the edit and remove buttons whenever the service table selection changes. The row
	 * check skips events where the selection was cleared and getSelectedRow is -1.
	 */
	private void addSelectionTable() {
		tblService.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent event) {
				if (tblService.getSelectedRow() >= 0) {
					Vector vtSelected = getSelectedServiceRow();
					ClientSettings serviceInfo = (ClientSettings) vtSelected.lastElement();
					PanelMainInfo.this.updateServiceButtons();
				}
			}
		});
	}

	/**
	 * Fetches every toolbar button from the form, sets tooltips and icons, then groups the buttons
	 * into three toolbars, each wrapped in its own menu bar. setStatusButton later swaps these
	 * bars in through changeMenu. The same tooltips are set again in updateLanguage, so a new
	 * button needs both places.
	 */
	private void bindButton() {
		btnEditServiceInfoSystem = (javax.swing.AbstractButton) this.formData.getControl("btnEditServiceInfoSystem");
		btnRemoveServiceSystem = (javax.swing.AbstractButton) this.formData.getControl("btnRemoveServiceSystem");

		btnEditServiceInfo = (javax.swing.AbstractButton) this.formData.getControl("btnEditServiceInfo");
		btnAddNewService = (javax.swing.AbstractButton) this.formData.getControl("btnAddNewService");
		btnRemoveService = (javax.swing.AbstractButton) this.formData.getControl("btnRemoveService");

		btnConnectService = (javax.swing.AbstractButton) this.formData.getControl("btnConnectService");
		btnDisconnectService = (javax.swing.AbstractButton) this.formData.getControl("btnDisconnectService");
		btnCloseServer = (javax.swing.AbstractButton) this.formData.getControl("btnCloseServer");
		btnChangePassword = (javax.swing.AbstractButton) this.formData.getControl("btnChangePassword");
		btnManageThread = (javax.swing.AbstractButton) this.formData.getControl("btnManageThread");

		// Thread
		btnStartThread = (javax.swing.AbstractButton) this.formData.getControl("btnStartThread");
		btnStopThread = (javax.swing.AbstractButton) this.formData.getControl("btnStopThread");
		btnCancelImmediately = (javax.swing.AbstractButton) this.formData.getControl("btnCancelImmediately");

		btnRunOnce = (javax.swing.AbstractButton) this.formData.getControl("btnRunOnce");
		btnRunBatch = (javax.swing.AbstractButton) this.formData.getControl("btnRunBatch");
		btnParameter = (javax.swing.AbstractButton) this.formData.getControl("btnParameter");
		btnSchedule = (javax.swing.AbstractButton) this.formData.getControl("btnSchedule");
		btnViewLog = (javax.swing.AbstractButton) this.formData.getControl("btnViewLog");
		btnAnalyzeLog = (javax.swing.AbstractButton) this.formData.getControl("btnAnalyzeLog");
		btnStopLog = (javax.swing.AbstractButton) this.formData.getControl("btnStopLog");
		btnClearLog = (javax.swing.AbstractButton) this.formData.getControl("btnClearLog");

		// Tooltip
		btnEditServiceInfoSystem.setToolTipText(dic.getString("Tooltip.btnEditServiceInfo"));
		btnRemoveServiceSystem.setToolTipText(dic.getString("Tooltip.btnRemoveService"));

		// service
		btnEditServiceInfo.setToolTipText(dic.getString("Tooltip.btnEditServiceInfo"));
		btnAddNewService.setToolTipText(dic.getString("Tooltip.btnAddNewService"));
		btnRemoveService.setToolTipText(dic.getString("Tooltip.btnRemoveService"));
		// server

		btnConnectService.setToolTipText(dic.getString("Tooltip.btnConnectService"));
		btnDisconnectService.setToolTipText(dic.getString("Tooltip.btnDisconnectService"));
		btnCloseServer.setToolTipText(dic.getString("Tooltip.btnCloseServer"));
		btnChangePassword.setToolTipText(dic.getString("Tooltip.btnChangePassword"));
		btnManageThread.setToolTipText(dic.getString("Tooltip.btnManageThread"));

		// Thread
		btnStartThread.setToolTipText(dic.getString("Tooltip.btnStartThread"));
		btnStopThread.setToolTipText(dic.getString("Tooltip.btnStopThread"));
		btnCancelImmediately.setToolTipText(dic.getString("Tooltip.btnCancelImmediately"));
		btnRunOnce.setToolTipText(dic.getString("Tooltip.btnRunOnce"));
		btnRunBatch.setToolTipText(dic.getString("Tooltip.btnRunBatch"));
		btnParameter.setToolTipText(dic.getString("Tooltip.btnParameter"));
		btnSchedule.setToolTipText(dic.getString("Tooltip.btnSchedule"));
		btnViewLog.setToolTipText(dic.getString("Tooltip.btnViewLog"));
		btnAnalyzeLog.setToolTipText(dic.getString("Tooltip.btnAnalyzeLog"));
		btnStopLog.setToolTipText(dic.getString("Tooltip.btnStopLogTrue"));
		btnClearLog.setToolTipText(dic.getString("Tooltip.btnClearLog"));

		// icon
		Dimension dim = new Dimension(25, 25);

		styleButton(btnEditServiceInfoSystem, App.iconThreadSaveLog, dim);
		styleButton(btnRemoveServiceSystem, App.iconRemove_server, dim);
		styleButton(btnEditServiceInfo, App.iconThreadSaveLog, dim);
		styleButton(btnAddNewService, App.iconNewService, dim);
		styleButton(btnRemoveService, App.iconRemove_server, dim);
		styleButton(btnConnectService, App.iconServerConnect, dim);
		styleButton(btnDisconnectService, App.iconServerDisconnect, dim);
		styleButton(btnCloseServer, App.iconDestroy, dim);
		styleButton(btnChangePassword, App.iconChangePass, dim);
		styleButton(btnManageThread, App.iconConfig, dim);

		styleButton(btnStartThread, App.iconStart, dim);
		styleButton(btnStopThread, App.iconStop, dim);
		styleButton(btnCancelImmediately, App.iconDestroy, dim);
		styleButton(btnRunOnce, App.iconRun, dim);
		styleButton(btnRunBatch, App.iconRunStop, dim);
		styleButton(btnParameter, App.iconConfig, dim);
		styleButton(btnSchedule, App.iconSchedule, dim);
		styleButton(btnViewLog, App.iconLog, dim);
		styleButton(btnAnalyzeLog, App.iconThreadAlert, dim);
		styleButton(btnStopLog, App.iconStopLog, dim);
		styleButton(btnClearLog, App.iconClearLog, dim);

		buildToolService();
		buildToolServer();
		buildToolThread();

		menuService = new JMenuBar();
		menuService.add(toolService);
		// Alpha 0 makes the bar background fully transparent; the toolbars below use the same
		// colour.
		menuService.setBackground(new Color(255, 255, 255, 0));

		menuServer = new JMenuBar();
		menuServer.setBackground(new Color(255, 255, 255, 0));
		menuServer.add(toolServer);
		menuThread = new JMenuBar();
		menuThread.setBackground(new Color(255, 255, 255, 0));
		menuThread.add(toolThread);
	}

	/**
	 * Toolbar for the all-services view, holding add, remove and edit of a registered service.
	 * updateServiceButtons enables and disables the remove and edit buttons.
	 */
	private void buildToolService() {
		toolService = new JToolBar();
		toolService.setFloatable(false);
		toolService.setBorder(null);
		toolService.setBackground(new Color(255, 255, 255, 0));
		toolService.add(btnAddNewService);
		toolService.add(btnRemoveServiceSystem);
		toolService.add(createSplit());
		toolService.add(btnEditServiceInfoSystem);
		return;
	}

	/**
	 * Toolbar for an attached server. changeServiceButtonStatus enables connect, edit and remove
	 * only while disconnected, and the other buttons only while connected.
	 */
	private void buildToolServer() {
		toolServer = new JToolBar();
		toolServer.setFloatable(false);
		toolServer.setBorder(null);
		toolServer.setBackground(new Color(255, 255, 255, 0));
		toolServer.add(btnRemoveService);
		toolServer.add(createSplit());
		toolServer.add(btnConnectService);
		toolServer.add(btnDisconnectService);
		toolServer.add(createSplit());
		toolServer.add(btnEditServiceInfo);
		toolServer.add(createSplit());
		toolServer.add(btnCloseServer);
		toolServer.add(createSplit());
		toolServer.add(btnChangePassword);
		toolServer.add(btnManageThread);
		return;
	}

	/**
	 * Toolbar for the thread-log view. The start button doubles as restart, and stop and cancel
	 * are enabled only for a started thread (see updateThreadButtons).
	 */
	private void buildToolThread() {
		toolThread = new JToolBar();
		toolThread.setFloatable(false);
		toolThread.setBorder(null);
		toolThread.setBackground(new Color(255, 255, 255, 0));
		toolThread.add(btnStartThread);
		toolThread.add(btnStopThread);
		toolThread.add(btnCancelImmediately);
		toolThread.add(btnRunOnce);
		toolThread.add(btnRunBatch);
		toolThread.add(createSplit());
		toolThread.add(btnParameter);
		toolThread.add(btnSchedule);
		toolThread.add(createSplit());
		toolThread.add(btnViewLog);
		toolThread.add(btnAnalyzeLog);
		toolThread.add(createSplit());
		toolThread.add(btnStopLog);
		toolThread.add(btnClearLog);
		return;
	}

	/**
	 * Removing the border leaves only the icon visible; the size is pinned to dim in all three
	 * size settings.
	 */
	private void styleButton(AbstractButton btn, Icon ic, Dimension dim) {
		btn.setBorder(null);
		btn.setIcon(ic);
		btn.setPreferredSize(dim);
		btn.setMinimumSize(dim);
		btn.setMaximumSize(dim);
	}

	/**
	 * Clears button borders again on all three toolbars. A toolbar that has not been built yet is
	 * skipped.
	 */
	public void updateToolbarUI() {
		styleToolBar(toolService);
		styleToolBar(toolServer);
		styleToolBar(toolThread);
	}

	/**
	 * Only AbstractButton children lose their borders; the separator labels from createSplit keep
	 * their etched borders.
	 */
	private void styleToolBar(JToolBar tool) {
		if (tool == null)
			return;

		tool.setBorder(null);
		for (int i = 0, n = tool.getComponentCount(); i < n; i++) {
			Component component = tool.getComponent(i);
			if (!(component instanceof AbstractButton))
				continue;

			AbstractButton button = (AbstractButton) component;
			button.setBorder(null);
		}
	}

	/**
	 * Builds a 12 by 25 separator label. A transparent 5 pixel matte on the left and right
	 * surrounds an etched border, so only a thin etched strip about 2 pixels wide shows between
	 * button groups.
	 */
	private JLabel createSplit() {
		JLabel split = new JLabel();
		split.setPreferredSize(new Dimension(12, 25));
		split.setMinimumSize(new Dimension(12, 25));
		split.setMaximumSize(new Dimension(12, 25));
		Border b = BorderFactory.createEtchedBorder();
		split.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 5, 0, 5, new Color(255, 255, 255, 0)), b));
		return split;
	}

	/**
	 * Wires the right-click menu of the log editor. The wrap item is appended after a separator
	 * because it is created in the constructor rather than in the form.
	 */
	private void initLogMenu() {
		popLog = (JPopupMenu) this.formData.getControl("popLog");
		mniSelectAll = (JMenuItem) this.formData.getControl("mniSelectAll");
		mniClearAll = (JMenuItem) this.formData.getControl("mniClearAll");
		mniClearSelected = (JMenuItem) this.formData.getControl("mniClearSelected");
		mniSearch = (JMenuItem) this.formData.getControl("mniSearch");
		popLog.addSeparator();
		popLog.add(mniWrapText);
		mniClearSelected.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// replaceSelection does nothing on a non-editable text component, so editing is
				// switched on before the selected text is deleted.
				editInfoGW.setEditable(true);
				editInfoGW.replaceSelection("");
			}

		});

		mniSelectAll.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Focus comes first, so the selection highlight is shown.
				editInfoGW.requestFocus();
				editInfoGW.selectAll();
			}

		});

		mniClearAll.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Clears both the stored log and the pending HTML, so the polling loop in run does
				// not write text queued before the clear back into the emptied editor.
				this_.thInfor.clear();
				this_.thInfor.clearPending();
				App.clearText(editInfoGW);
			}

		});
		mniSearch.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showFindLog();
			}
		});
		mniWrapText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setWrapText(mniWrapText.getState());
			}
		});
	}

	/**
	 * With wrapping on, the editor is the viewport's direct view; a JTextPane then tracks the
	 * viewport width, so lines wrap. With wrapping off, the editor sits in panAll under
	 * BorderLayout and the panel becomes the view. The pane then no longer follows the viewport
	 * width, so long lines keep their length and the horizontal scroll bar set in initComponents
	 * appears. Adding the editor to panAll also takes it out of the viewport.
	 */
	private void setWrapText(boolean wrap) {
		if (wrap) {
			editList.setViewportView(editInfoGW);
			editList.updateUI();
			panAll.updateUI();
		} else {
			panAll.add(editInfoGW, BorderLayout.CENTER);
			editList.setViewportView(panAll);
			panAll.updateUI();
			editList.updateUI();
		}
	}

	/**
	 * Change menuBar
	 * 
	 * @param menu
	 */
	private void changeMenu(JMenuBar menu) {
		this.setJMenuBar(menu);
		this.updateUI();
	}

	/**
	 * Only a true argument is acted on. The first such call builds the form and then wires the
	 * listeners, and isInit keeps both from running twice. Errors are printed and swallowed.
	 */
	public void setShow(boolean show) {
		try {
			if (show) {
				if (!isInit) {
					isInit = true;
					jbInit();
					addAction();
				}
				this.setVisible(show);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attaches all listeners. It runs once, after jbInit, because every widget it touches comes
	 * from the built form.
	 */
	private void addAction() {
		addServerAction();
		addServiceAction();
		addThreadAction();
		this.addSelectionTable();
		editInfoGW.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// BUTTON3 is the right mouse button.
				if (e.getButton() == MouseEvent.BUTTON3) {
					popLog.show(editInfoGW, e.getX(), e.getY());
				}
			}
		});

		editInfoGW.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Ctrl+F in the editor opens the same find dialog as the Search menu item.
				if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_F) {
					showFindLog();
				}
			}
		});

		btnViewer.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				cboViewer_onchangeSelected();
			}

		});
		vtLog.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				// A double click opens the detail dialog for the selected log row.
				if (evt.getClickCount() > 1)
					showDescriptionDialog();

			}
		});
	}

	// add even for Service UI
	private void addServiceAction() {
		btnEditServiceInfoSystem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showUpdateServiceDialog();
			}

		});

		btnRemoveServiceSystem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showRemoveServiceDialog();
			}
		});

		btnAddNewService.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				this_.pnlMainThr.onRegisterNewService();
			}
		});
	}

	// add even for Thread UI
	private void addThreadAction() {
		btnStartThread.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startThread();
			}
		});

		btnStopThread.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopThread();
			}
		});

		btnViewLog.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				viewLog();
			}
		});

		btnAnalyzeLog.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				this_.pnlMainThr.showDialogAnalyzingLogType();
			}
		});

		btnCancelImmediately.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				destroyThread();
			}
		});

		btnRunOnce.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startImmediate();
			}
		});

		btnParameter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setting();
			}
		});

		btnSchedule.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				schedule();
			}
		});

		btnRunBatch.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				this_.pnlMainThr.selectThreads();
			}
		});

		btnStopLog.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				mouseClickStatus();
			}
		});

		btnClearLog.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				mouseClickClean();
			}
		});
	}

	/**
	 * Add even for Server UI
	 * 
	 */
	private void addServerAction() {
		// remove service
		btnRemoveService.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				PanelMainInfo.this_.pnlMainThr.removeService();
			}

		});

		// edit info service
		btnEditServiceInfo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				PanelMainInfo.this_.pnlMainThr.modifyServiceInfor();
			}

		});
		// connect to service
		btnConnectService.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				PanelMainInfo.this_.pnlMainThr.connectToService();
			}
		});
		// disconnect from service
		btnDisconnectService.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				PanelMainInfo.this_.pnlMainThr.disconnectService();
			}
		});
		// exit service
		btnCloseServer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				this_.pnlMainThr.stopServer();
			}
		});

		// change password
		btnChangePassword.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				PanelMainInfo.this_.pnlMainThr.changePassword();
			}

		});

		// management thread
		btnManageThread.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PanelMainInfo.this_.pnlMainThr.manageThreads();
			}
		});
	}

	/**
	 * Creates a new find dialog over the editor on each call; nothing is reused between calls.
	 */
	private void showFindLog() {
		DialogFindLog dlgShow1 = new DialogFindLog(this, editInfoGW);
		dlgShow1.setVisible(true);
	}

	/**
	 * Packs the selected log row into the seven-element vector that DialogShowDescription
	 * receives. The elements are a blank, the header label text, a blank, row elements 1 to 3
	 * (time, text, mode) and a fixed caption. It is called from the double-click handler on vtLog.
	 */
	public void showDescriptionDialog() {
		Vector vtData = vtLog.getRow(vtLog.getSelectedRow());
		Vector vtAlls = new Vector();
		vtAlls.add("");
		vtAlls.add(lblThreadFocus.getText());
		vtAlls.add("");
		vtAlls.add(vtData.get(1).toString());
		vtAlls.add(vtData.get(2).toString());
		vtAlls.add(vtData.get(3).toString());
		vtAlls.add("Ten get way");
		dlgShow = new DialogShowDescription(PanelMainInfo.this_, vtAlls);
		WindowManager.centerWindow(dlgShow);
	}

	/**
	 * Returns 1 while the editor view is active and 2 while the table is, as last set by
	 * cboViewer_onchangeSelected.
	 */
	public int getViewAs() {
		return viewAs;
	}

	/**
	 * Sets the flag to the opposite of the view asked for, as cboViewer_onchangeSelected reads it
	 * before flipping it, then runs that toggle: 2 shows the table, any other value the editor.
	 */
	public void setViewAs(int vAs) {
		if (vAs == 2)
			hasGWInfo = false;
		else
			hasGWInfo = true;
		this.cboViewer_onchangeSelected();
	}

	/**
	 * Toggles between table and editor, reading visibility from hasGWInfo before the flip. True
	 * shows the editor, then sets the flag false and viewAs to 1. False shows the table, then sets
	 * the flag true and viewAs to 2. From the defaults (true, 2), the first click shows the editor
	 * and the second shows the table. The new state is stored in the MessageLog of the selected
	 * tree node and reloaded through showThreadInfor, so setStatusViewer can restore it for that
	 * thread.
	 */
	public void cboViewer_onchangeSelected() {
		pnlvtTable.setVisible(!hasGWInfo);
		vtLog.setVisible(!hasGWInfo);
		editList.setVisible(hasGWInfo);
		editInfoGW.setVisible(hasGWInfo);
		if (hasGWInfo) {
			hasGWInfo = false;
			viewAs = 1;
			btnViewer.setToolTipText(dic.getString("btnViewer_edi"));
			btnViewer.setIcon(App.iconViewAs2);
		} else {
			hasGWInfo = true;
			viewAs = 2;
			btnViewer.setToolTipText(dic.getString("btnViewer_tbl"));
			btnViewer.setIcon(App.iconViewAs);
		}

		if (this_.thInfor != null) {
			DefaultMutableTreeNode selectedNode = this_.pnlMainThr.getSelectedTreeNode();
			if (selectedNode == null)
				return;
			// The node's user object is a vector whose element 1 holds the MessageLog; other node
			// kinds are left alone.
			Vector vt = (Vector) selectedNode.getUserObject();
			if (vt.get(1) instanceof MessageLog) {
				MessageLog threadInfo = (MessageLog) vt.get(1);
				threadInfo.storeLevel(viewAs);
				threadInfo.hasWarning = hasGWInfo;
				try {
					this_.showThreadInfor(threadInfo);
				} catch (Exception e) {
					e.printStackTrace();
					MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
				}
				vt.set(1, threadInfo);
				selectedNode.setUserObject(vt);
			}
			// The current thread's MessageLog gets the same flag even when the selected node held
			// no MessageLog.
			this_.thInfor.hasWarning = hasGWInfo;

		}

	}


	/**
	 * Clears whichever view is showing. The editor is cleared through the Clear All menu item,
	 * which also empties the stored and pending log; the table is cleared by deleting its rows. If
	 * neither is visible, nothing is cleared.
	 */
	public void mouseClickClean() {
		if (editInfoGW.isVisible()) {
			mniClearAll.doClick();
		} else if (vtLog.isVisible()) {
			vtLog.deleteAllRow();
		}
	}

	/**
	 * Toggles logging for the selected thread node by flipping MessageLog.visible; while it is
	 * false, setDatatovtLog drops incoming rows. Turning logging off also calls resetThreadInfor
	 * on the owner, and the button icon follows through updateImageStatus. Nothing happens when no
	 * node is selected or when its element 1 is not a MessageLog.
	 */
	public void mouseClickStatus() {
		MessageLog threadInfor = null;
		DefaultMutableTreeNode selectedNode = this_.pnlMainThr.getSelectedTreeNode();
		if (selectedNode == null)
			return;
		Vector vt = (Vector) selectedNode.getUserObject();
		if (vt.get(1) instanceof MessageLog) {
			threadInfor = (MessageLog) vt.get(1);
			threadInfor.visible = !threadInfor.visible;
			vt.set(1, threadInfor);
			selectedNode.setUserObject(vt);
		}
		if (threadInfor != null) {
			updateImageStatus(threadInfor);
			if (!threadInfor.visible) {
				this_.resetThreadInfor();
			}
		}

	}

	/**
	 * Paused logging (visible false) shows the db-remove image with the StopLogFalse tooltip;
	 * active logging shows db-add with StopLogTrue. Both images are loaded and scaled to 16 by 16
	 * on every call, and a null MessageLog changes nothing.
	 */
	public void updateImageStatus(MessageLog threadInfo) {
		if (threadInfo != null) {
			if (!threadInfo.visible) {
				btnStopLog.setToolTipText(dic.getString("Tooltip.btnStopLogFalse"));
				Image img = Toolkit.getDefaultToolkit()
						.getImage(FileUtil.getResource("resource/com/vellanix/Image/db-remove.png"))
						.getScaledInstance(16, 16, 255);
				ImageIcon imageIcon = new ImageIcon(img);
				btnStopLog.setIcon(imageIcon);
			} else {
				btnStopLog.setToolTipText(dic.getString("Tooltip.btnStopLogTrue"));
				Image img = Toolkit.getDefaultToolkit()
						.getImage(FileUtil.getResource("resource/com/vellanix/Image/db-add.png"))
						.getScaledInstance(16, 16, 255);
				ImageIcon imageIcon = new ImageIcon(img);
				btnStopLog.setIcon(imageIcon);
			}
		}
	}

	/**
	 * Restores a thread's stored view. hasWarning true shows the table and hides the editor, and
	 * false does the reverse. hasGWInfo takes the same value, so the next toggle in
	 * cboViewer_onchangeSelected switches away from this view.
	 */
	public void setStatusViewer(MessageLog threadInfor) {
		this.editList.setVisible(!threadInfor.hasWarning);
		editInfoGW.setVisible(!threadInfor.hasWarning);
		this.pnlvtTable.setVisible(threadInfor.hasWarning);
		vtLog.setVisible(threadInfor.hasWarning);
		hasGWInfo = threadInfor.hasWarning;
		if (hasGWInfo) {
			btnViewer.setToolTipText(this.getDictionary().getString("btnViewer_tbl"));
			btnViewer.setIcon(App.iconViewAs);
			vtLog.updateUI();
		} else {
			btnViewer.setToolTipText(this.getDictionary().getString("btnViewer_edi"));
			btnViewer.setIcon(App.iconViewAs2);
			editInfoGW.updateUI();
		}
	}

	/**
	 * Entry point for one incoming log row. The status icon is refreshed even while logging is
	 * paused, but rows are dropped while visible is false. Table and editor are checked
	 * separately, and the row goes only to a view that is showing.
	 */
	public void setDatatovtLog(Vector allData, MessageLog threadInfor) {
		updateImageStatus(threadInfor);
		// Caps the table. Once an add brings it to 300 rows the oldest row is removed, so the
		// table holds at most 299: 299 rows plus one gives 300, row 0 is deleted, and 299 remain.
		int countIndex = 300;
		if (!threadInfor.visible)
			return;
		// Locking on vtLog serializes concurrent callers of this method, so an add, a trim and the
		// scroll stay together.
		synchronized (vtLog) {
			if (vtLog.isVisible()) {
				vtLog.addRow(allData);
				if (vtLog.getRowCount() >= countIndex) {
					vtLog.deleteRow(0);
				}
				// Selects the new last row and scrolls a rectangle at y = rowHeight × (rowCount −
				// 1) into view; with 20-pixel rows and 150 rows that is y = 2980.
				vtLog.setRowSelectionInterval(vtLog.getRowCount() - 1, vtLog.getRowCount() - 1);
				Rectangle rc = new Rectangle(0, vtLog.getRowHeight() * (vtLog.getRowCount() - 1), 10,
						vtLog.getRowHeight());
				vtLog.scrollRectToVisible(rc);

			}

			if (editInfoGW.isVisible()) {
				setDatatoEditor(allData);

			}
		}

	}

	/**
	 * Turns row elements 1 to 3 into one HTML fragment. The time goes between App.timeStyle and
	 * App.timeStyleClose, then a non-breaking space, then the text converted by HtmlUtil.toHtml
	 * inside the style App.strStyleLog[mode]. Element 3 must parse as an int within that array's
	 * bounds; otherwise NumberFormatException or ArrayIndexOutOfBoundsException is thrown. The
	 * fragment is queued on thInfor's pending buffer rather than written here, and run appends it
	 * later on the event thread.
	 */
	public void setDatatoEditor(Vector allData) {
		String gw = "";
		int mode = 0;
		gw = "" + App.timeStyle + allData.get(1).toString() + App.timeStyleClose;
		String strDese = HtmlUtil.toHtml(allData.get(2).toString());
		mode = Integer.parseInt(allData.get(3).toString());
		String data = gw + "&nbsp;" + App.strStyleLog[mode] + strDese + App.timeStyleClose;
		this_.thInfor.appendPending(data);

	}

	/**
	 * Turns &nbsp; back into spaces, then replaces each pair of spaces with "&nbsp; " so HTML
	 * keeps the run. For example, four spaces become "&nbsp; &nbsp; ". With an odd count, the last
	 * space stays plain.
	 */
	private String normalizeSpaces(String s) {
		s = s.replaceAll("&nbsp;", " "); // let the newlines alone
		Pattern p = Pattern.compile("( ){2}");
		Matcher m = p.matcher(s);
		return m.replaceAll("&nbsp; ");
	}

	/**
	 * Acts on the action command set by updateThreadButtons. "start" queues one startThread
	 * request, and "restart" queues stopThread and then startThread, in that order. Any other
	 * command does nothing.
	 */
	public void startThread() {
		String cmd = btnStartThread.getActionCommand();
		if ("start".equals(cmd)) {
			this_.sendRequestToServerQueue("startThread");
		} else if ("restart".equals(cmd)) {
			stopThread();
			this_.sendRequestToServerQueue("startThread");
		}
	}

	/** Cập nhật lại trạng thái của thread */
	public void updateStatus() {
		// Status "2" selects the thread toolbar, and the level from thInfor decides started (1) or
		// stopped (any other value).
		this.setStatusButton(this_.thInfor.getLevel(), "2");
	}

	public void stopThread() {
		// Only queues the request; no button state changes here.
		this_.sendRequestToServerQueue("stopThread");
	}

	/**
	 * Any dialog result other than YES_OPTION aborts.
	 */
	public void destroyThread() {
		if (MessageDialogs.showConfirmDialogWithType(this, Messages.getString("Confirm.Destroy"),
				AppSettings.appTitle, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		this_.sendRequestToServerQueue("destroyThread");
	}

	/**
	 * Fetches the thread's settings from the server and opens the parameter dialog with the class
	 * name, the settings vector and the startup types from the reply; a null reply opens nothing.
	 * Errors are shown in an error dialog, and the wait cursor is reset in finally, so it is
	 * restored on errors too.
	 */
	public void setting() {
		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Message response = this_.getServerResponse("loadSetting");
			if (response != null) {
				DialogParamSetting dlgSettingDlg = new DialogParamSetting(this_, this_.thInfor.getName(),
						this_.thInfor.getHost(), response.getString("ThreadClassName"),
						response.getVector("vtSetting"), this_.getChannel());
				dlgSettingDlg.setStartupTypeCombo(response.getVector("vtStartupType"),
						response.getString("ThreadStartupType"));
				WindowManager.centerWindow(dlgSettingDlg);
			}
		} catch (Exception e) {
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} finally {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Opens the schedule dialog for the current thread on the owner's channel, with the same
	 * cursor and error handling as setting.
	 */
	public void schedule() {
		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			DialogSchedule dlgSchedule = new DialogSchedule(this, this_.thInfor.getName(), this_.getChannel());
			WindowManager.centerWindow(dlgSchedule);
		} catch (Exception e) {
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} finally {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Asks the server for the thread's log directory listing (vtDirLog) and opens a log viewer on
	 * it, kept in dlgViewLog. A null reply opens nothing.
	 */
	public void viewLog() {
		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Message response = this_.getServerResponse("loadThreadLog");
			if (response != null) {
				Vector vt = response.getVector("vtDirLog");
				dlgViewLog = new DialogLogViewer(this, this_.thInfor.getName(), this_.thInfor.getHost(), vt,
						this_.getChannel());
				WindowManager.centerWindow(dlgViewLog);
				dlgViewLog.setFocusable(true);
			}
		} catch (Exception e) {
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} finally {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Any dialog result other than YES_OPTION aborts.
	 */
	void startImmediate() {
		if (MessageDialogs.showConfirmDialogWithType(this, Messages.getString("Confirm.Start"), AppSettings.appTitle,
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		// Reached only after Yes; sends the startImmediate request through the owner's queue.
		this_.sendRequestToServerQueue("startImmediate");
	}

	public void pauseThread() {
	}

	public void jbInit() throws Exception { // khoi tao cac doi tuong trong form

		// The order is fixed: initComponents looks up every control in the form that buildForm
		// creates. Renderers then go on the first three log columns, and the viewer button starts
		// with the table icon.
		buildForm();

		initComponents();
		vtLog.getColumnModel().getColumn(0).setCellRenderer(new IconCellRenderer());
		vtLog.getColumnModel().getColumn(1).setCellRenderer(new StripedCellRenderer(vtLog.getColumn(1)));
		vtLog.getColumnModel().getColumn(2).setCellRenderer(new StripedCellRenderer(vtLog.getColumn(1)));
		vtLog.setSelectionBackground(new Color(220, 245, 245));
		btnViewer.setIcon(App.iconViewAs);

	}

	/**
	 * Needs a selected service row. Its last element is the ClientSettings to edit, and its first
	 * is a 1-based row number, so "3" gives row index 2. After the edit, the selection is set
	 * again on that index.
	 */
	public void showUpdateServiceDialog() {
		Vector vecRow = getSelectedServiceRow();
		ClientSettings serviceInfo = (ClientSettings) vecRow.lastElement();
		int selectedRow = Integer.parseInt(vecRow.firstElement().toString()) - 1;
		this_.pnlMainThr.modifyServiceInfor(serviceInfo);
		tblService.setRowSelectionInterval(selectedRow, selectedRow);
	}

	/**
	 * Element 1 of the selected row identifies the service to remove; the buttons are then
	 * re-evaluated for the new table state.
	 */
	public void showRemoveServiceDialog() {
		Vector vecRow = getSelectedServiceRow();
		this_.pnlMainThr.removeService(vecRow.elementAt(1).toString());
		updateServiceButtons();
	}

	/**
	 * Removes the selected row's ClientSettings, its last element, from the session and returns
	 * the session's result.
	 */
	public boolean removeSelectedService() {
		Vector vecRow = getSelectedServiceRow();
		ClientSettings serviceInfo = (ClientSettings) vecRow.lastElement();
		return this_.getSession().removeItem((Object) serviceInfo);
	}

	/**
	 * Static so it can be called without an instance. The form must already be built, as
	 * lblThreadFocus is assigned in initComponents.
	 */
	public static void setStatusLabel(String strName) {
		lblThreadFocus.setText(strName);
	}

	/**
	 * Picks the toolbar for the current tree level. "0" is the all-services list; "1" is an
	 * attached server, where level 0 means disconnected; "2" is a thread, where level 1 means
	 * started. Other status strings change nothing. In the thread case the menu and buttons change
	 * before the null check on thInfor, so only the label update is skipped when it is null.
	 */
	public void setStatusButton(int level, String status) {
		if (status.equals("0")) { // all services
			changeMenu(menuService);
			updateServiceButtons();
		} else if (status.equals("1")) { // attached service
			changeMenu(menuServer);
			if (level == 0)
				changeServiceButtonStatus(false);
			else
				changeServiceButtonStatus(true);
		} else if (status.equals("2")) {
			String threadStatus = "";
			changeMenu(menuThread);
			if (level == 1) {
				updateThreadButtons(true);
				threadStatus = dic.getString("threadStarted");
			} else {
				updateThreadButtons(false);
				threadStatus = dic.getString("threadStopped");
			}
			if (this_.thInfor == null) {
				System.out.println("thread null");
				return;
			}
			lblThreadFocus.setText(this_.thInfor.getHost() + " - " + threadStatus);
		}
	}

	/**
	 * Reloads the service table from the session rows and scrolls back to the first cell. It is
	 * static and acts on the most recently built panel through tblService and this_.
	 */
	public static void setServiceTableData() {
		tblService.setData(this_.getSession().getRows());
		tblService.scrollRectToVisible(tblService.getCellRect(0, 0, true));
		tblService.updateUI();
	}

	/**
	 * Selects the last row. The table must hold at least one row, since JTable rejects index -1.
	 */
	public void selectNewAddedService() {
		int lastRow = tblService.getRowCount() - 1;
		tblService.setRowSelectionInterval(lastRow, lastRow);
	}

	public void clearServiceTableData() {
		tblService.setData(new Vector());
	}

	/**
	 * 0 shows only the service table and 1 only the thread table. Any other value hides both
	 * tables and shows the viewer button, leaving the choice between log table and editor to the
	 * viewer state. The log table and editor are hidden explicitly only in the first two cases.
	 */
	public void showTable(int type) {
		/* service */
		if (type == 0) {
			pnlTblThread.setVisible(false);
			tblThread.setVisible(false);

			pnlTblService.setVisible(true);
			tblService.setVisible(true);

			editInfoGW.setVisible(false);

			pnlvtTable.setVisible(false);

			vtLog.setVisible(false);

			btnViewer.setVisible(false);

		} else if (type == 1) { /* thread */
			pnlTblThread.setVisible(true);
			tblThread.setVisible(true);

			pnlTblService.setVisible(false);
			tblService.setVisible(false);

			editInfoGW.setVisible(false);

			pnlvtTable.setVisible(false);

			vtLog.setVisible(false);

			btnViewer.setVisible(false);

		} else { /* thread-log */
			pnlTblThread.setVisible(false);
			tblThread.setVisible(false);

			pnlTblService.setVisible(false);
			tblService.setVisible(false);

			btnViewer.setVisible(true);
		}
	}

	/**
	 * null hides the thread table; otherwise element 0 of the argument must itself be the row
	 * vector to show.
	 */
	public void setThreadTableData(Vector allThreads) {
		if (allThreads == null) {
			tblThread.setVisible(false);
		} else {
			tblThread.setVisible(true);
			Vector data = (Vector) allThreads.elementAt(0);
			tblThread.setData(data);
		}
	}

	/**
	 * true means connected: disconnect, password, thread management and shutdown are enabled, and
	 * connect, edit and remove are disabled. false reverses every one of these.
	 */
	public void changeServiceButtonStatus(boolean status) {
		btnConnectService.setEnabled(!status);
		btnDisconnectService.setEnabled(status);
		btnChangePassword.setEnabled(status);
		btnManageThread.setEnabled(status);
		btnCloseServer.setEnabled(status);
		btnEditServiceInfo.setEnabled(!status);
		btnRemoveService.setEnabled(!status);
	}

	/**
	 * An empty table disables edit and remove. With rows and a selection, element 8 of the row
	 * decides: the text "true" in any case disables them, and anything else enables them. With
	 * rows but no selection, the buttons are enabled.
	 */
	private void updateServiceButtons() {
		boolean enabled = true;
		if (tblService.getRowCount() <= 0) {
			enabled = false;
		} else if (tblService.getSelectedRow() >= 0) {
			Vector rowData = getSelectedServiceRow();
			enabled = !Boolean.valueOf(rowData.elementAt(8).toString()).booleanValue();
		}

		btnEditServiceInfoSystem.setEnabled(enabled);
		btnRemoveServiceSystem.setEnabled(enabled);
	}

	/**
	 * true (started) turns the start button into restart through its icon, tooltip and action
	 * command, which startThread and updateLanguage read back, and it enables stop and cancel.
	 * false reverts to start and disables both.
	 */
	private void updateThreadButtons(boolean status) {
		if (status) {
			btnStartThread.setIcon(App.iconRestart);
			btnStartThread.setToolTipText(dic.getString("Tooltip.btnRestartThread"));
			btnStartThread.setActionCommand("restart");
		} else {
			btnStartThread.setIcon(App.iconStart);
			btnStartThread.setToolTipText(dic.getString("Tooltip.btnStartThread"));
			btnStartThread.setActionCommand("start");
		}

		btnStopThread.setEnabled(status);
		btnCancelImmediately.setEnabled(status);
	}

	/**
	 * Fills the shared icon array from bundled images, each scaled to 15 by 15. Slot 0 is
	 * information, 1 success, 2 play, 3 stop, 4 warning, and 5 to 7 error. It runs in the
	 * constructor, so every new panel replaces the array.
	 */
	private void loadIcon() {
		ImageIcon img1 = null;
		ImageIcon img2 = null;
		mArrIcon = new ImageIcon[8];

		URL sIconImg = FileUtil.getResource("resource/com/vellanix/Image/information.png");
		Image icoImg = Toolkit.getDefaultToolkit().getImage(sIconImg).getScaledInstance(15, 15, 255);
		img1 = new ImageIcon(icoImg);
		mArrIcon[0] = img1;

		URL sIconImg1 = FileUtil.getResource("resource/com/vellanix/Image/error.png");
		Image icoImg1 = Toolkit.getDefaultToolkit().getImage(sIconImg1).getScaledInstance(15, 15, 255);
		mArrIcon[5] = new ImageIcon(icoImg1);
		mArrIcon[6] = new ImageIcon(icoImg1);
		mArrIcon[7] = new ImageIcon(icoImg1);

		URL sIconImg3 = FileUtil.getResource("resource/com/vellanix/Image/warning.png");
		Image icoImg3 = Toolkit.getDefaultToolkit().getImage(sIconImg3).getScaledInstance(15, 15, 255);
		img2 = new ImageIcon(icoImg3);
		mArrIcon[4] = img2;

		URL sIconImg2 = FileUtil.getResource("resource/com/vellanix/Image/success.png");
		Image icoImg2 = Toolkit.getDefaultToolkit().getImage(sIconImg2).getScaledInstance(15, 15, 255);
		img2 = new ImageIcon(icoImg2);
		mArrIcon[1] = img2;

		URL sIcon2 = FileUtil.getResource("resource/com/vellanix/Image/bt-play.png");
		Image icoImg4 = Toolkit.getDefaultToolkit().getImage(sIcon2).getScaledInstance(15, 15, 255);
		img2 = new ImageIcon(icoImg4);
		mArrIcon[2] = img2;

		URL sIcon3 = FileUtil.getResource("resource/com/vellanix/Image/bt-stop.png");
		Image icoImg5 = Toolkit.getDefaultToolkit().getImage(sIcon3).getScaledInstance(15, 15, 255);
		img2 = new ImageIcon(icoImg5);
		mArrIcon[3] = img2;
	}

	/**
	 * Returns the row at the current selection; callers expect a row to be selected, since
	 * getSelectedRow returns -1 otherwise.
	 */
	private Vector getSelectedServiceRow() {
		return tblService.getRow(tblService.getSelectedRow());
	}

	/**
	 * Reapplies every tooltip and the wrap item text from the refreshed dictionary. The start
	 * button tooltip follows its current action command, so a running thread keeps the restart
	 * wording. Exceptions inside are swallowed.
	 */
	@Override
	public void updateLanguage() throws Exception { // dung de update lai cac thuoc tinh cua ngon ngu
		try {
			super.updateLanguage();
			dic = this.getDictionary();
			mniWrapText.setText(dic.getString("mniWrapText"));
			btnEditServiceInfoSystem.setToolTipText(dic.getString("Tooltip.btnEditServiceInfo"));
			btnRemoveServiceSystem.setToolTipText(dic.getString("Tooltip.btnRemoveService"));
			// service
			btnEditServiceInfo.setToolTipText(dic.getString("Tooltip.btnEditServiceInfo"));
			btnAddNewService.setToolTipText(dic.getString("Tooltip.btnAddNewService"));
			btnRemoveService.setToolTipText(dic.getString("Tooltip.btnRemoveService"));
			// server

			btnConnectService.setToolTipText(dic.getString("Tooltip.btnConnectService"));
			btnDisconnectService.setToolTipText(dic.getString("Tooltip.btnDisconnectService"));
			btnCloseServer.setToolTipText(dic.getString("Tooltip.btnCloseServer"));
			btnChangePassword.setToolTipText(dic.getString("Tooltip.btnChangePassword"));
			btnManageThread.setToolTipText(dic.getString("Tooltip.btnManageThread"));

			// Thread
			if ("restart".equals(btnStartThread.getActionCommand())) {
				btnStartThread.setToolTipText(dic.getString("Tooltip.btnRestartThread"));
			} else {
				btnStartThread.setToolTipText(dic.getString("Tooltip.btnStartThread"));
			}
			btnStopThread.setToolTipText(dic.getString("Tooltip.btnStopThread"));
			btnCancelImmediately.setToolTipText(dic.getString("Tooltip.btnCancelImmediately"));
			btnRunOnce.setToolTipText(dic.getString("Tooltip.btnRunOnce"));
			btnRunBatch.setToolTipText(dic.getString("Tooltip.btnRunBatch"));
			btnParameter.setToolTipText(dic.getString("Tooltip.btnParameter"));
			btnSchedule.setToolTipText(dic.getString("Tooltip.btnSchedule"));
			btnViewLog.setToolTipText(dic.getString("Tooltip.btnViewLog"));
			btnAnalyzeLog.setToolTipText(dic.getString("Tooltip.btnAnalyzeLog"));
			btnStopLog.setToolTipText(dic.getString("Tooltip.btnStopLogTrue"));
			btnClearLog.setToolTipText(dic.getString("Tooltip.btnClearLog"));
			if (hasGWInfo)
				btnViewer.setToolTipText(dic.getString("btnViewer_edi"));
			else
				btnViewer.setToolTipText(dic.getString("btnViewer_tbl"));
		} catch (Exception e) {

		}

	}
	public JTextPane createTextPane() {
		return new JTextPane();
	}

	/**
	 * Endless polling loop on the thread started by the constructor. Each pass takes the owner's
	 * pending HTML. If it is non-empty and the editor is visible, the loop appends it on the event
	 * thread, waits for completion with invokeAndWait and then sleeps 50 ms; otherwise it sleeps
	 * 500 ms. Any exception is printed and followed by a 1000 ms pause, so the loop never ends.
	 */
	public void run() {
		while (true) {
			try {
				String threadInfor = "";
				long startTime = System.currentTimeMillis();
				// this_ is null until the constructor's cast succeeds, and thInfor until the owner
				// sets it; threadInfor stays empty in both cases.
				if (this_ != null && this_.thInfor != null) {
					threadInfor = this_.thInfor.takePending();
				}

				// Text is written only while the editor exists and is visible. Before the first
				// setShow(true), editInfoGW is still null. It is written on the event thread.
				if (!threadInfor.equals("") && editInfoGW != null && editInfoGW.isVisible()) {
					final String html = threadInfor;
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							App.showResultThreadSequence(editInfoGW, html);
						}
					});
					// A batch longer than 40000 characters is also written to the client activity
					// log, with the host, the row count and the milliseconds since the pass began,
					// including the time spent in invokeAndWait.
					if (threadInfor.length() > 40000) {
						ActivityLog.log(this_.pnlMainTransS.getClientLog(), StringUtil.formatDate(new Date(), "dd/MM HH:mm:ss") + " " + this_.thInfor.getHost() + ", Size = " + String.valueOf(threadInfor.length())
						+ " bits, Rows = " + this_.thInfor.getRows().size() + ", Time = "
						+ String.valueOf(System.currentTimeMillis() - startTime) + " ms");
					}

					// Every non-empty batch is printed to standard output with the same figures.
					System.out.println("Thread name = " + this_.thInfor.getHost() + ", Size = " + String.valueOf(threadInfor.length())
							+ " bits, Rows = " + this_.thInfor.getRows().size() + ", Time = "
							+ String.valueOf(System.currentTimeMillis() - startTime) + " ms");
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

		}
	}
	
	
	
}
