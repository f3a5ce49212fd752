/*
 * A Swing panel that keeps a three-level tree of monitored services: a root whose label counts
 * active sessions, one node per ServerSession, and under each a node per MessageLog thread, every
 * node holding a Vector whose index 1 tells its kind. The tree, its root node, the ItemGroup of
 * sessions and the list of services placed in the tree are static, so every instance and the
 * static buildTree share them. setShow(true) must run before any menu action, because it builds
 * the form, looks the menu items up and only then wires listeners to them. Tree selection drives
 * selectionThread, which fills the parent's info panel and, when the selected service changes, its
 * user table and board. Connect, disconnect, edit and remove actions change the sessions and
 * rebuild or drop nodes; register, disconnect, edit and remove also write an activity log entry.
 */
package com.vellanix.form;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.monitor.DialogChangePassword;
import com.vellanix.monitor.DialogThreadManager;
import com.vellanix.monitor.MessageLog;
import com.vellanix.monitor.Messages;
import com.vellanix.monitor.MonitorProcessor;
import com.vellanix.monitor.ServerSession;
import com.vellanix.server.Message;
import com.vellanix.server.SocketSession;
import com.vellanix.swing.JXPanel;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.swing.WindowManager;
import com.vellanix.util.ActivityLog;
import com.vellanix.util.AppException;
import com.vellanix.util.AppSettings;
import com.vellanix.util.ClientSettings;
import com.vellanix.util.ItemGroup;
import com.vellanix.util.ServerConnector;
import com.vellanix.util.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Implements KeyListener only so the tree can open the thread picker on Ctrl+L or F9; the other
 * two key callbacks are empty.
 */
public class PanelMainThread extends JXPanel implements KeyListener {
    public static Color COLOR_STARTED = new Color(150, 170, 180);
    public static Color COLOR_STARTED_FG = new Color(200, 60, 40);
    private JPopupMenu popupServer = null;

    private JPopupMenu popupThread = null;

    private JPopupMenu popupRegisterService;

    private JPopupMenu popupServices;

    private JMenu orderThreadsMenu;

    /**
     * Static so the static buildTree and updateRootLabel can reach it; createGetwayTree replaces
     * this instance, and listeners from addListeners attach to whichever tree is held here when
     * they run.
     */
    public static ServerTree jtThread = new ServerTree();
    private Dictionary dictionary = getDictionary();

    /**
     * The user object is a Vector whose first element is the root label; any run of digits in it
     * is rewritten with the active session count by updateRootLabel and updateLanguage.
     */
    private static DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();

    private JMenuItem menuNewService;
    private JMenuItem menuConnect;
    private JMenuItem menuDisconnect;
    private JMenuItem menuEditInfo;
    private JMenuItem menuChangePass;
    private JMenuItem menuManageThread;
    private JMenuItem menuRemoveService;
    private JMenuItem menuCloseServer;

    private JMenuItem menuStartThread;
    private JMenuItem menuStopThread;
    private JMenuItem menuCancelImmediately;
    private JMenuItem menuRunOnce;
    private JMenuItem menuRunBatch;
    private JMenuItem menuParameter;
    private JMenuItem menuSchedule;
    private JMenuItem menuViewLog;
    private JMenuItem menuAnalyzeLog;

    /**
     * Static, so the second constructor or setSession on any instance changes it for all;
     * updateRootLabel dereferences it, so it must be set before buildTree is first called.
     */
    private static ItemGroup session;
    public TreeModel jtThreadModel;
    public LogTreeNode defaultTreeNode = null;
    public Hashtable mhtServerInfo = new Hashtable();
    public Hashtable mhtServerName = new Hashtable();

    public PanelThreadMonitor parent = null;
    private String userName = null;
    private String threadPlatformName = null;
    private String threadVersionName = null;

    private String appName = null;
    private String appVersionName = null;

    DialogLOV dlgLov = null;
    Vector vtHeader = null;
    Vector vtHeaderRow = null;

    /**
     * Guards the one-time form build, menu lookup and listener wiring in setShow.
     */
    private boolean initialized;

    // Services shown in the tree
    public static List mlstServerInfor = new ArrayList();

    /**
     * The service whose user list and board text are on screen; selectionThread compares against
     * it to decide whether refreshTables must run, and null means the root or an unknown node is
     * selected.
     */
    private ServerSession currentService;

    /**
     * Does not set the static session; the cast of the parent to PanelThreadMonitor happens first,
     * so if it fails the exception is printed and neither parent nor the processor root is set.
     */
    public PanelMainThread(Component parent) {
        try {
            this.parent = (PanelThreadMonitor) parent;
            initialized = false;
            registerRoot();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the other constructor but also stores the shared session group before registering
     * with the processor.
     */
    public PanelMainThread(Component root, ItemGroup sessionMgr) {
        try {
            parent = (PanelThreadMonitor) root;
            initialized = false;
            session = sessionMgr;
            registerRoot();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces every digit run in the root label with the active count and mirrors it to the
     * status label. For example a label "Services (2)" with three active sessions becomes
     * "Services (3)"; a label without digits is left as it is.
     */
    private static void updateRootLabel() {
        Vector v = (Vector) rootNode.getUserObject();
        String value = v.firstElement().toString().replaceAll("[0-9]+",
                String.valueOf(session.countActive()));
        v.setElementAt(value, 0);
        PanelMainInfo.setStatusLabel(value);
    }

    /**
     * Adds the service node on its first call. Later calls refresh the connected flag and drop the
     * old thread nodes and cached thread data. Thread nodes are then appended for every entry.
     * Callers rely on it to relabel the root first.
     */
    public static void buildTree(ServerSession obj) {
        updateRootLabel();
        DefaultMutableTreeNode elementNode = null;
        if (obj.treeNode == null) {
            Vector v;
            v = new Vector();
            // Service node layout: index 0 user name (the label), index 1 the session (tested by
            // instanceof elsewhere), index 2 the connected flag read by the popup and double-click
            // code; selectionThread may append a fourth element holding loaded thread data.
            v.add(obj.getProvider().getUserName());
            v.add(obj);
            v.add(obj.isConnected());
            elementNode = new DefaultMutableTreeNode(v);
            obj.treeNode = elementNode;
            // The node is appended here and then passed to insertNodeInto at the last index;
            // insertNodeInto detaches it and reinserts it at that same last position, so it stays
            // last while the model fires its insertion event.
            rootNode.add(elementNode);

            // Recorded so isOpen and disconnect can walk every service, and removeServiceNode can
            // drop it again.
            mlstServerInfor.add(obj);

            ((DefaultTreeModel) jtThread.getModel()).insertNodeInto(
                    elementNode,
                    rootNode,
                    rootNode.getChildCount() - 1);
            // The root has no handle, so it is kept expanded to show the services.
            jtThread.expandPath(new TreePath(rootNode));
        } else {
            // An existing node keeps its label; the connected flag at index 2 is refreshed and the
            // old thread nodes and cached thread data are dropped so they are rebuilt.
            elementNode = obj.treeNode;
            Vector nodeData = (Vector) elementNode.getUserObject();
            nodeData.set(2, obj.isConnected());
            // A Vector in the last slot is the thread data cached by selectionThread; the Boolean
            // flag alone never matches, so a node with no cache keeps its three elements.
            if (nodeData.lastElement() instanceof Vector) {
                nodeData.removeElementAt(nodeData.size() - 1);
            }
            elementNode.removeAllChildren();
            ((DefaultTreeModel) jtThread.getModel()).nodeStructureChanged(elementNode);
        }
        // Thread nodes hold [host, MessageLog, level]; the level at index 2 is a snapshot taken
        // now and is only refreshed by the next rebuild.
        if (obj.entries != null && obj.entries.size() > 0) {
            for (int i = 0; i < obj.entries.size(); i++) {
                MessageLog td = (MessageLog) obj.entries.get(i);
                Vector vt = new Vector();
                vt.addElement(td.getHost());
                vt.addElement(td);
                vt.addElement(td.getLevel());

                DefaultMutableTreeNode threadNode = new DefaultMutableTreeNode(
                        vt);
                elementNode.add(threadNode);

                // These back links let renameThread reach the node and let selectionThread and
                // getServiceObjectManager find the owning service from a thread.
                td.treeNode = threadNode;
                td.cache = obj;
                ((DefaultTreeModel) jtThread.getModel()).insertNodeInto(
                        threadNode,
                        elementNode,
                        elementNode.getChildCount() - 1);
            }
        }
    }

    /**
     * Breadth-first from the root, comparing each node's first Vector element, so the root label
     * is checked first, then every service name, then thread hosts; a thread whose host equals a
     * service name never shadows that service, and the first match wins.
     */
    private DefaultMutableTreeNode findNodeByName(String svName) {
        Enumeration breadthFirst = null;
        DefaultMutableTreeNode node = null;
        breadthFirst = rootNode.breadthFirstEnumeration();
        while (breadthFirst.hasMoreElements()) {
            node = (DefaultMutableTreeNode) breadthFirst.nextElement();
            if (svName.equals(((Vector) node.getUserObject()).firstElement())) {
                return node;
            }
        }
        return null;
    }

    /**
     * Groups rows by the string form of element 3, keeping groups in first-seen order. For rows
     * keyed A, B, A the result is [[A, [row1, row3]], [B, [row2]]]; each row searches the group
     * list linearly and an empty input gives an empty Vector.
     */
    private Vector groupByKey(Vector vt) {
        Vector temp;
        Vector toGroup;
        Vector groups = new Vector();
        String key = "";
        boolean success = true;
        for (int i = 0; i < vt.size(); i++) {
            Vector row = (Vector) vt.get(i);
            key = row.get(3).toString();
            if (groups.size() != 0) {
                for (int j = 0; j < groups.size(); j++) {
                    temp = (Vector) groups.get(j);
                    if (temp.get(0).toString().equals(key)) {
                        toGroup = (Vector) temp.get(1);
                        toGroup.add(row);
                        temp.setElementAt(toGroup, 1);
                        groups.setElementAt(temp, j);
                        // Clearing the flag stops a new group being created for a row that already
                        // joined one; it is reset after each row.
                        success = false;
                        break;
                    }
                }
                if (success) {
                    toGroup = new Vector();
                    toGroup.add(key);
                    temp = new Vector();
                    temp.add(row);
                    toGroup.add(temp);
                    groups.add(toGroup);
                }
                success = true;
            } else {
                toGroup = new Vector();
                toGroup.add(key);
                temp = new Vector();
                temp.add(row);
                toGroup.add(temp);
                groups.add(toGroup);
            }

        }
        return groups;
    }

    /**
     * Only a true argument does anything: the first call builds the form, looks up the menu items
     * and wires listeners in that order, since addListeners uses fields set by initMenuItems;
     * later calls only make the panel visible, and false leaves visibility unchanged.
     */
    public void setShow(boolean b) {
        try {
            if (b) {
                if (!initialized) {
                    initialized = true;
                    buildForm();
                    initMenuItems();
                    addListeners();
                }
                setVisible(b);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Besides returning the last component of the selection path, it scrolls that path into view;
     * it returns null when nothing is selected or the cast fails, the latter after showing an
     * error.
     */
    public DefaultMutableTreeNode getSelectedTreeNode() {
        DefaultMutableTreeNode node = null;
        TreePath path = jtThread.getSelectionPath();
        if (path != null) {
            jtThread.scrollPathToVisible(path);
            try {
                node = (DefaultMutableTreeNode) path.getLastPathComponent();
            } catch (Exception ie) {
                ie.printStackTrace();
                MessageDialogs.showErrorWithTitleAndType(
                        parent,
                        ie,
                        AppSettings.appTitle,
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }
            return node;
        }
        return null;
    }

    public void changeIconThread() {
    }

    /**
     * All controls are fetched by name from formData, so buildForm must have run; the icon and
     * font setup only affects looks.
     */
    private void initMenuItems() {
        popupServer = (JPopupMenu) formData.getControl("PopupServer");
        // The tree never shows this server menu: its items make the main window's ServerMng menu.
        Component[] serverItems = popupServer.getComponents();
        // Adding a component to another container removes it from popupServer, so the loop works
        // on the array snapshot taken above rather than on the live menu.
        for (int i = 0; i < serverItems.length; i++)
            ((JMenu) parent.formData.getControl("ServerMng")).add(serverItems[i]);
        initThreadMenuItems();

        popupRegisterService = (JPopupMenu) formData
                .getControl("PopupRegisterService");
        menuNewService = (JMenuItem) formData.getControl("mniNewService");
        menuNewService.setIcon(App.iconNewService);

        popupServices = (JPopupMenu) formData.getControl("PopupServices");
        orderThreadsMenu = (JMenu) formData.getControl("OrderThreads");
        menuConnect = (JMenuItem) formData.getControl("mniConnect");
        menuDisconnect = (JMenuItem) formData.getControl("mniDisconnect");
        menuEditInfo = (JMenuItem) formData.getControl("mniEditInfo");
        menuChangePass = (JMenuItem) formData.getControl("mniChangePass");
        menuManageThread = (JMenuItem) formData.getControl("mniManageThread");
        menuRemoveService = (JMenuItem) formData.getControl("mniRemoveService");
        menuCloseServer = (JMenuItem) formData.getControl("mniCloseServer");

        menuConnect.setFont(getFont().deriveFont(Font.BOLD));
        menuDisconnect.setIcon(App.iconServerDisconnect);
        menuEditInfo.setIcon(App.iconThreadSaveLog);
        menuChangePass.setIcon(App.iconChangePass);
        menuManageThread.setIcon(App.iconConfig);
        menuRemoveService.setIcon(App.iconRemove_server);
        menuCloseServer.setIcon(App.iconDestroy);

        menuConnect.setIcon(App.iconServerConnect);

        ((JMenuItem) formData.getControl("ServerOpen"))
                .setIcon(App.iconServerDown);
        ((JMenuItem) formData.getControl("ServerCancel"))
                .setIcon(App.iconRemove_server);

        (((JMenuItem) formData.getControl("ThreadStartGroup")))
                .setIcon(App.iconRestart);
        (((JMenuItem) formData.getControl("ThreadStopGroup")))
                .setIcon(App.iconGroup);
        (((JMenuItem) formData.getControl("ThreadParam")))
                .setIcon(App.iconConfig);
        (((JMenuItem) formData.getControl("ThreadViewLog")))
                .setIcon(App.iconRemove_server);
    }

    /**
     * Fetches the thread popup and its items; must run before addThreadListeners, which adds
     * listeners to these fields.
     */
    private void initThreadMenuItems() {
        popupThread = (JPopupMenu) formData.getControl("PopupThread");
        menuStartThread = (JMenuItem) formData.getControl("mniStartThread");
        menuStopThread = (JMenuItem) formData.getControl("mniStopThread");
        menuCancelImmediately = (JMenuItem) formData
                .getControl("mniCancelImmediately");
        menuRunOnce = (JMenuItem) formData.getControl("mniRunOnce");
        menuRunBatch = (JMenuItem) formData.getControl("mniRunBatch");
        menuParameter = (JMenuItem) formData.getControl("mniParameter");
        menuSchedule = (JMenuItem) formData.getControl("mniSchedule");
        menuViewLog = (JMenuItem) formData.getControl("mniViewLog");
        menuAnalyzeLog = (JMenuItem) formData.getControl("mniAnalyzeLog");

        menuStartThread.setIcon(App.iconStart);
        menuStopThread.setIcon(App.iconStop);
        menuCancelImmediately.setIcon(App.iconDestroy);
        menuRunOnce.setIcon(App.iconRun);
        menuRunBatch.setIcon(App.iconRunStop);
        menuParameter.setIcon(App.iconConfig);
        menuSchedule.setIcon(App.iconSchedule);

        menuViewLog.setIcon(App.iconLog);
        menuAnalyzeLog.setIcon(App.iconThreadAlert);
    }

    /**
     * Selection changes feed selectionThread, with failures shown to the user; key and mouse
     * listeners open the popup that matches the selected node's level.
     */
    private void addListeners() {
        jtThread.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                try {
                    selectionThread();
                } catch (Exception ex) {
                    MessageDialogs.showErrorWithTitleAndType(
                            parent,
                            ex,
                            AppSettings.appTitle,
                            JOptionPane.ERROR_MESSAGE);
                    ex.printStackTrace();
                }
            }
        });
        jtThread.addKeyListener(this);
        jtThread.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {

                // The popup opens 50 pixels right of and 10 pixels below the top-left corner of
                // the selected row's bounds, since a key press has no pointer location.
                if (e.getKeyCode() == 525) {// context menu key
                    DefaultMutableTreeNode nDefaultMutableTreeNode = getSelectedTreeNode();
                    if (nDefaultMutableTreeNode == null) {
                        return;
                    }
                    TreePath rPath = new TreePath(
                            nDefaultMutableTreeNode.getPath());
                    Rectangle r = jtThread.getUI().getPathBounds(jtThread, rPath);
                    int x1 = r.x + 50;
                    int y = r.y + 10;
                    showPopupJTree(
                            nDefaultMutableTreeNode,
                            (Component) e.getSource(),
                            x1,
                            y);
                }

            }
        });
        jtThread.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Right click first moves the selection to the row under the pointer, so the popup
                // and the menu actions, which all read the selection, act on that row.
                if (e.getButton() == MouseEvent.BUTTON3) {
                    int mouseX = e.getX();
                    int mouseY = e.getY();
                    int row = jtThread.getRowForLocation(mouseX, mouseY);
                    jtThread.setSelectionRow(row);

                    DefaultMutableTreeNode nDefaultMutableTreeNode = getSelectedTreeNode();
                    if (nDefaultMutableTreeNode == null) {
                        return;
                    }
                    showPopupJTree(
                            nDefaultMutableTreeNode,
                            (Component) e.getSource(),
                            mouseX,
                            mouseY);
                } else if (e.getClickCount() > 1) {
                    DefaultMutableTreeNode nDefaultMutableTreeNode = getSelectedTreeNode();
                    if (nDefaultMutableTreeNode == null) {
                        return;
                    }
                    // A double click connects only on a service node whose connected flag at index
                    // 2 is false; on a connected service or a thread node it does nothing here.
                    if (nDefaultMutableTreeNode.getLevel() == 1
                            && ((Vector) nDefaultMutableTreeNode.getUserObject())
                            .elementAt(2).equals(false)) {
                        connectToService();
                    }
                }
            }
        });
        menuNewService.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRegisterNewService();
            }
        });
        menuRemoveService.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeService();
            }
        });
        menuEditInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                modifyServiceInfor();
            }
        });
        // Thread and service popup items are wired before the shortcut menus, all of which need
        // the form controls looked up earlier.
        addThreadListeners();
        addServiceListeners();
        ((JMenuItem) formData.getControl("ThreadParam"))
                .addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        showParamThread();
                    }
                });

        //Shortcuts menu
        (((JMenuItem) formData.getControl("OrderByName")))
                .addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        // The two sets of ordering items map to the same three criteria strings
                        // that sortList recognises.
                        OrderThread("Name");
                    }
                });
        (((JMenuItem) formData.getControl("OrderByThreadName")))
                .addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        OrderThread("Thread");
                    }
                });
        (((JMenuItem) formData.getControl("OrderDefault")))
                .addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        OrderThread("Default");
                    }
                });
        (((JMenuItem) formData.getControl("OrderByNames")))
                .addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        OrderThread("Name");
                    }
                });
        (((JMenuItem) formData.getControl("OrderByThreadNames")))
                .addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        OrderThread("Thread");
                    }
                });
        (((JMenuItem) formData.getControl("OrderDefaults")))
                .addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        OrderThread("Default");
                    }
                });

        ((JMenuItem) formData.getControl("ServerPassWord"))
                .addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        onChangeServerPassWord();
                    }
                });
        (((JMenuItem) formData.getControl("ServerThread")))
                .addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        onShowServerThread();
                    }
                });
        ((JMenuItem) formData.getControl("ServerOpen"))
                .addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        connectToService();
                    }
                });
        ((JMenuItem) formData.getControl("ServerCancel"))
                .addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        disconnectService();
                    }
                });
        // Both group items open the same dialog; the dialog's own action command decides whether
        // the chosen threads are started or stopped.
        ActionListener selectThreadsListener = new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                selectThreads();
            }
        };
        ((JMenuItem) formData.getControl("ThreadStartGroup")).addActionListener(selectThreadsListener);
        ((JMenuItem) formData.getControl("ThreadStopGroup")).addActionListener(selectThreadsListener);
        ((JMenuItem) formData.getControl("ThreadViewLog"))
                .addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        parent.pnlMainInfo.viewLog();
                    }
                });
    }

    /**
     * Wires the service popup items to the connect, disconnect, shutdown, password and thread
     * manager actions.
     */
    private void addServiceListeners() {
        menuConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                connectToService();
            }
        });
        menuDisconnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                disconnectService();
            }
        });
        menuCloseServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopServer();
            }
        });
        menuChangePass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changePassword();
            }
        });
        menuManageThread.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                manageThreads();
            }
        });
    }

    /**
     * Most thread actions are forwarded to the parent's info panel, which works on the thread it
     * is showing; run batch reuses the group start/stop dialog.
     */
    private void addThreadListeners() {
        menuStartThread.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                parent.pnlMainInfo.startThread();
            }
        });
        menuStopThread.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                parent.pnlMainInfo.stopThread();
            }
        });
        menuCancelImmediately.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                parent.pnlMainInfo.destroyThread();
            }
        });
        menuRunOnce.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                parent.pnlMainInfo.startImmediate();
            }
        });
        menuRunBatch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectThreads();
            }
        });
        menuParameter.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showParamThread();

            }
        });
        menuSchedule.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parent.pnlMainInfo.schedule();
            }
        });
        menuViewLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parent.pnlMainInfo.viewLog();
            }
        });
        menuAnalyzeLog.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showDialogAnalyzingLogType();
            }
        });
    }

    /**
     * While connected, disconnect, password, thread management, shutdown and ordering are on;
     * while disconnected, only connect, edit and remove are on, so a service must be disconnected
     * before it can be edited or removed.
     */
    private void setServiceMenuEnabled(boolean connected) {
        menuDisconnect.setEnabled(connected);
        menuChangePass.setEnabled(connected);
        menuManageThread.setEnabled(connected);
        menuCloseServer.setEnabled(connected);
        menuConnect.setEnabled(!connected);
        orderThreadsMenu.setEnabled(connected);
        menuEditInfo.setEnabled(!connected);
        menuRemoveService.setEnabled(!connected);
    }

    /**
     * A started thread shows the start item as restart with its own text and icon; stop and
     * immediate cancel are enabled only when the thread is started.
     */
    private void setThreadMenuState(boolean started) {
        if (started) {
            menuStartThread.setIcon(App.iconRestart);
            menuStartThread.setText(dictionary.getString("mniRestartThread"));
        } else {
            menuStartThread.setIcon(App.iconStart);
            menuStartThread.setText(dictionary.getString("mniStartThread"));
        }
        menuStopThread.setEnabled(started);
        menuCancelImmediately.setEnabled(started);
    }

    /**
     * Opens the password dialog on the parent's channel; a non-zero result raises an AppException
     * that the catch only prints, and with no selection the same catch absorbs the null
     * dereference.
     */
    public void onChangeServerPassWord() {
        try {
            DefaultMutableTreeNode nDefaultMutableTreeNode = getSelectedTreeNode();
            Vector vtData = (Vector) nDefaultMutableTreeNode.getUserObject();
            DialogChangePassword edtPass = new DialogChangePassword(
                    parent,
                    parent.getChannel());
            WindowManager.centerWindow(edtPass);
            if (edtPass.miReturnValue != 0) {
                throw new AppException("FSS-10003");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the thread manager on the parent's channel with an empty table, unlike manageThreads,
     * which loads the table from the selected service first.
     */
    public void onShowServerThread() {
        try {
            DialogThreadManager ddlg = new DialogThreadManager(
                    parent,
                    parent.getChannel(),
                    new Vector());
            WindowManager.centerWindow(ddlg);
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageDialogs.showErrorWithTitleAndType(parent, ex, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Rows are [host, title, level as text, "false", name] for every thread of the current
     * service; nothing happens without a current service or when it has no threads, and any
     * command other than STOP or START sends nothing.
     */
    public void selectThreads() {
        if (currentService != null && currentService.entries.size() > 0) {
            Vector data = new Vector();
            Vector t;
            MessageLog td;
            for (int i = 0; i < currentService.entries.size(); i++) {
                td = (MessageLog) currentService.entries.get(i);
                t = new Vector();
                t.add(td.getHost());
                t.add(td.getTitle());
                t.add(String.valueOf(td.getLevel()));
                t.add("false");
                t.add(td.getName());
                data.add(t);
            }
            DialogStartStopThread dlg = new DialogStartStopThread(parent, data);
            WindowManager.centerWindow(dlg);
            if (dlg.getActionCommand().equals("STOP")) {
                sendThreadCommand(
                        currentService.connection,
                        dlg.getThreadsSelected(),
                        "stopThread");
            } else if (dlg.getActionCommand().equals("START")) {
                sendThreadCommand(
                        currentService.connection,
                        dlg.getThreadsSelected(),
                        "startThread");
            }
        }
    }

    /**
     * Sends one request per thread id over the given connection, reusing one message object; the
     * first failure ends the loop, so later ids are not sent, and an error dialog is shown.
     */
    private void sendThreadCommand(
            SocketSession svft,
            List ids,
            String command) {
        Message msg = svft.createMessage();
        try {
            for (int i = 0; i < ids.size(); i++) {
                msg.addField("ThreadID", (String) ids.get(i));
                svft.send("ThreadProcessor", command, msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageDialogs.showErrorWithTitleAndType(
                    parent,
                    ex,
                    AppSettings.appTitle,
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Only level-1 rows change; each service's thread nodes are pulled out, sorted and re-added in
     * order.
     */
    public void OrderThread(String criteria) {
        DefaultMutableTreeNode nDefaultMutableTreeNode;
        DefaultMutableTreeNode subNode;
        for (int i = 0; i < jtThread.getRowCount(); i++) {
            // Service rows are read from the tree; their threads from the model, so a collapsed
            // service keeps its threads.
            nDefaultMutableTreeNode = (DefaultMutableTreeNode) jtThread
                    .getPathForRow(i).getLastPathComponent();
            if (nDefaultMutableTreeNode.getLevel() == 1) {
                ArrayList c = new ArrayList();
                for (int j = 0; j < nDefaultMutableTreeNode.getChildCount(); j++) {
                    subNode = (DefaultMutableTreeNode) nDefaultMutableTreeNode.getChildAt(j);
                    c.add(subNode);
                }
                ArrayList new_c = sortList(c, criteria);
                // The children are moved without model events, so updateUI below is what makes the
                // tree redraw the new order.
                nDefaultMutableTreeNode.removeAllChildren();
                for (int j = 0; j < new_c.size(); j++) {
                    nDefaultMutableTreeNode.add((MutableTreeNode) new_c.get(j));
                }

            }
        }
        jtThread.updateUI();
    }

    /**
     * An exchange sort: each later element j is swapped into slot i whenever nameEquals says slot
     * i's key is not below j's, giving ascending keys. Hosts b, a, c: i=0 swaps with a, giving a,
     * b, c, and no later pair swaps. Name sorts by host, Thread by title, Default by getName; an
     * unknown criterion returns the list unchanged. Equal keys also swap, so ties do not keep
     * their order.
     */
    private ArrayList sortList(ArrayList list, String cri) {
        DefaultMutableTreeNode tempNode;
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (cri.toUpperCase().equals("NAME")
                        && nameEquals(
                        ((MessageLog) ((Vector) ((DefaultMutableTreeNode) list
                                .get(i)).getUserObject()).get(1)).getHost(),
                        ((MessageLog) ((Vector) ((DefaultMutableTreeNode) list
                                .get(j)).getUserObject()).get(1)).getHost())) {
                    tempNode = (DefaultMutableTreeNode) list.get(j);
                    list.set(j, (DefaultMutableTreeNode) list.get(i));
                    list.set(i, tempNode);
                } else if (cri.toUpperCase().equals("THREAD")
                        && nameEquals(
                        ((MessageLog) ((Vector) ((DefaultMutableTreeNode) list
                                .get(i)).getUserObject()).get(1)).getTitle(),
                        ((MessageLog) ((Vector) ((DefaultMutableTreeNode) list
                                .get(j)).getUserObject()).get(1)).getTitle())) {
                    tempNode = (DefaultMutableTreeNode) list.get(j);
                    list.set(j, (DefaultMutableTreeNode) list.get(i));
                    list.set(i, tempNode);
                } else if (cri.toUpperCase().equals("DEFAULT")
                        && nameEquals(
                        ((MessageLog) ((Vector) ((DefaultMutableTreeNode) list
                                .get(i)).getUserObject()).get(1)).getName(),
                        ((MessageLog) ((Vector) ((DefaultMutableTreeNode) list
                                .get(j)).getUserObject()).get(1)).getName())) {
                    tempNode = (DefaultMutableTreeNode) list.get(j);
                    list.set(j, (DefaultMutableTreeNode) list.get(i));
                    list.set(i, tempNode);
                }
            }
        }
        return list;
    }

    /**
     * Despite the name, returns true when a sorts at or after b, comparing upper-cased text with
     * spaces removed, character by character over the shorter length. "Beta" against "alpha" is
     * true at the first character; when one is a prefix of the other, as "AB" and "A B C", both
     * argument orders return true.
     */
    public boolean nameEquals(String a, String b) {
        char[] c1 = a.toUpperCase().replaceAll(" ", "").toCharArray();
        char[] c2 = b.toUpperCase().replaceAll(" ", "").toCharArray();
        int min = c1.length > c2.length ? c2.length : c1.length;
        for (int i = 0; i < min; i++) {
            if (c1[i] > c2[i]) {
                return true;
            } else if (c1[i] < c2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Popups are chosen by level first: a level-1 node gets the service menu with its items set
     * from the connected flag at index 2; a node carrying a MessageLog gets the thread menu, level
     * 1 counting as started; the root gets the register menu.
     */
    public void showPopupJTree(
            DefaultMutableTreeNode node,
            Component com,
            int x,
            int y) {
        if (node.getLevel() == 1) {
            setServiceMenuEnabled((boolean) Boolean
                    .valueOf(((Vector) node.getUserObject()).get(2).toString())
                    .booleanValue());
            popupServices.show(com, x, y);
        } else if (((Vector) node.getUserObject()).get(1) instanceof MessageLog) {
            if (((MessageLog) ((Vector) node.getUserObject()).get(1))
                    .getLevel() == 1) {
                setThreadMenuState(true);
            } else {
                setThreadMenuState(false);
            }
            popupThread.show(com, x, y);
        } else if (node.isRoot()) {
            popupRegisterService.show(com, x, y);
        }

    }

    /**
     * Clears the log table and info text before reading the selection, so an empty selection
     * leaves them blank. The node's kind is taken from index 1: a MessageLog thread, the root, or
     * a ServerSession, in that order. modified records whether currentService changed, and only
     * then are the user table and board reloaded.
     */
    public void selectionThread() {
        long start = System.currentTimeMillis();

        String nodeType = "";
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Vector vtData = null;
        MessageLog td = null;
        parent.pnlMainInfo.vtLog.deleteAllRow();
        parent.pnlMainInfo.editInfoGW.setText("<html></html>");
        boolean modified = false;
        try {
            DefaultMutableTreeNode nDefaultMutableTreeNode = getSelectedTreeNode();
            if (nDefaultMutableTreeNode == null) {
                return;
            }
            vtData = (Vector) nDefaultMutableTreeNode.getUserObject();
            Object objectData = vtData.get(1);
            if (objectData instanceof MessageLog) {
                td = (MessageLog) objectData;
                nodeType = "Thread node: " + td.getHost();
                // cache was set when the node was built, so selecting another thread of the same
                // service does not reload the tables.
                if (!td.cache.equals(currentService)) {
                    currentService = td.cache;
                    modified = true;
                }

                td.updateWarning();
                String info = vtData.get(0).toString();
                // Level 1 adds the started text and level 2 the stopped text; any other level
                // leaves the label as the bare host.
                if (td.getLevel() == 1) {
                    info += " - " + dictionary.getString("threadStarted");
                } else if (td.getLevel() == 2) {
                    info += " - " + dictionary.getString("threadStopped");
                }
                parent.pnlMainInfo.setStatusButton(td.getLevel(), "2");
                parent.pnlMainInfo.showTable(2);
                parent.setThreadInfor(td);
                jtThread.getSelectionPath().getParentPath();
                PanelMainInfo.setStatusLabel(info);
            } else if (nDefaultMutableTreeNode.isRoot()) {
                parent.pnlMainInfo.setStatusButton(1, "0");
                PanelMainInfo.setStatusLabel(vtData.firstElement().toString());
                parent.pnlMainInfo.showTable(0);
                if (currentService != null) {
                    currentService = null;
                    modified = true;
                }
                nodeType = "Root node";
            } else if (objectData instanceof ServerSession) {
                ServerSession sst = (ServerSession) objectData;
                if (!sst.equals(currentService)) {
                    currentService = sst;
                    modified = true;
                }
                nodeType = "Service node: " + sst.getProvider().getUserName();
                String info = vtData.firstElement().toString();
                parent.pnlMainInfo.showTable(1);
                // The connected flag at index 2 is a Boolean, so equals(true) matches only a
                // connected service.
                if (vtData.elementAt(2).equals(true)) { //Service connected:
                    info += " - " + dictionary.getString("serviceStarted");

                    // A new service vector ends with the Boolean connected flag. lastElement is a
                    // Vector only after the first load has appended the thread data as an extra
                    // element. That data is dropped when the service connects again, and an empty
                    // result from a failed load is not kept.
                    Vector data = null;
                    // thread data is loaded once and cached on the node
                    if (vtData.lastElement() instanceof Vector) {
                        data = (Vector) vtData.lastElement();
                    } else {
                        data = loadThreadData(sst);
                        if (data.size() > 0) {
                            vtData.addElement(data);
                        }
                    }
                    parent.pnlMainInfo.setThreadTableData(data);

                    parent.pnlMainInfo.setStatusButton(1, "1");
                } else {
                    info += " - " + dictionary.getString("serviceStopped");
                    parent.pnlMainInfo.setStatusButton(0, "1");
                    parent.pnlMainInfo.setThreadTableData(null);
                }
                PanelMainInfo.setStatusLabel(info);
            } else {
                nodeType = "Unknown";
                if (currentService != null) {
                    currentService = null;
                    modified = true;
                }
                TreePath tp = jtThread.getSelectionPath();
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp
                        .getLastPathComponent();

                vtData = (Vector) node.getUserObject();
                PanelMainInfo.setStatusLabel(vtData.get(0).toString());
                parent.pnlMainInfo.setStatusButton(1, "1");
                parent.pnlMainInfo.vtLog.setVisible(false);
            }
            if (modified) {
                refreshTables();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every exit path, including the early return on empty selection, so the wait
            // cursor set above is always reset and the timing line is printed.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if (td != null) {
                parent.pnlMainInfo.setStatusViewer(td);
            }
            if (jtThread != null) {
            }
            System.out.println(
                    "Thread selection: Node type = "
                            + nodeType
                            + ". Total time = "
                            + String.valueOf(System.currentTimeMillis() - start));
        }
    }

    /**
     * Syncs currentService with the selection and returns true only when it changed; null before
     * and null after returns false.
     */
    private boolean refreshCurrentService() {
        ServerSession newSession = getServiceObjectManager();

        if (currentService != null) {
            if (!currentService.equals(newSession)) {
                currentService = newSession;
                return true;
            }
        } else if (newSession != null) {
            currentService = newSession;
            return true;
        }
        return false;
    }

    private void refreshTables() {
        if (currentService != null) {
            // A copy: the Logins tab adds and removes its own rows beside the session's list.
            parent.pnlMainTransS.tblUser.setData(new Vector(currentService.getUserList()));

            // The board is cleared before the session's content is written, so text from the
            // previously shown service does not remain; with no current service the user table
            // becomes empty.
            App.clearText(parent.pnlMainTransUnS.txtBoard);
            App.showResult(
                    parent.pnlMainTransUnS.txtBoard,
                    currentService.getContent());
        } else {
            parent.pnlMainTransS.tblUser.setData(new Vector());

            App.clearText(parent.pnlMainTransUnS.txtBoard);
        }
    }

    /**
     * The wait cursor is reset in finally, so an exception from the settings call still restores
     * it.
     */
    public void showParamThread() {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            parent.pnlMainInfo.setting();
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    }

    public void showDialogAnalyzingLogType() {
        // Nothing opens unless the parent holds thread info; currentService may be null here when
        // the root was last selected.
        if (parent.thInfor != null) {
            DialogAnalyzingLogType dlAna = new DialogAnalyzingLogType(
                    parent,
                    currentService,
                    parent.thInfor);
            WindowManager.centerWindow(dlAna);
        }
    }

    /**
     * Returns true as soon as any service placed in the tree reports a connection, false for an
     * empty list.
     */
    public boolean isOpen() {
        for (int i = 0; i < mlstServerInfor.size(); i++) {
            if (((ServerSession) mlstServerInfor.get(i)).isConnected()) {
                return true;
            }
        }
        return false;
    }

    public void applySkin() {
        jtThread.updateUI();
        UiStyles.applyFonts(jtThread);
    }

    /**
     * The host is changed on the MessageLog in every case; the node label at index 0 and the
     * redraw happen only when the node has data and the shared session is set.
     */
    public void renameThread(MessageLog row, String newName) {
        row.setHost(newName);
        Vector data = (Vector) row.treeNode.getUserObject();

        if (data != null && session != null) {
            data.setElementAt(newName, 0);

            ((DefaultTreeModel) jtThread.getModel()).nodeChanged(row.treeNode);
        }
    }

    /**
     * Calls the same method disconnectService uses on each listed service, then empties the list;
     * the service nodes stay in the tree.
     */
    public void disconnect() {
        for (int i = 0; i < mlstServerInfor.size(); i++) {
            ((ServerSession) mlstServerInfor.get(i)).reconnect();
        }
        mlstServerInfor.clear();
    }

    /** register a root object, use by handler **/
    private void registerRoot() {
        MonitorProcessor.setRootObject(this);
    }

    /**
     * The drop check expands the path under the drag and always accepts. Root handles are off
     * because buildTree keeps the root expanded to show the services.
     */
    public JTree createGetwayTree() {
        jtThread = new ServerTree() {

            @Override
            protected boolean canDrop(TreePath[] node) {
                if (dropPath != null) {
                    expandPath(dropPath);

                }
                return true;
            }

            @Override
            public void dragDropEnd(DragSourceDropEvent arg0) {
                super.dragDropEnd(arg0);
            }

        };
        jtThread.setShowsRootHandles(false);
        return jtThread;
    }

    /**
     * A null result means the dialog was cancelled: nothing is added and nothing is logged. With
     * auto-connect the service gets a node at once, and a logged-in one connects; otherwise the
     * new last row, which is its node, is selected. Without auto-connect only the service table
     * changes.
     */
    public void onRegisterNewService() {

        ClientSettings registeredService = null;
        Exception ex = null;
        try {
            DialogRegisterNewService edtReg = new DialogRegisterNewService(
                    parent);
            WindowManager.centerWindow(edtReg);
            registeredService = edtReg.getManipulatedService();

            if (registeredService != null) {
                if (registeredService.isAutoConnect()) {
                    ServerSession newSvm = new ServerSession();
                    newSvm.setProvider(registeredService);
                    buildTree(newSvm);

                    if (registeredService.isLoggedIn()) {
                        connectToService(newSvm);
                    } else {
                        PanelMainInfo.setServiceTableData();
                        jtThread.setSelectionRow(jtThread.getRowCount() - 1);
                    }
                } else {
                    PanelMainInfo.setServiceTableData();
                    parent.pnlMainInfo.selectNewAddedService();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex = e;
        } finally {
            // The activity entry uses code 2 with the user name and any exception, so failures
            // after the dialog are logged too.
            if (registeredService != null) {
                String log = ActivityLog
                        .buildResultMessage(
                                2,
                                registeredService.getUserName(),
                                ex);
                ActivityLog.log(
                        PanelTransactionSuccess.getClientLog(),
                        log);
            }
        }
    }

    /**
     * Like a thread node from buildTree, but with the title as a fourth element; it sets the same
     * back links and uses the same append-then-insert step to keep the node last.
     */
    public void loadThread(ServerSession nServerSession, MessageLog nMessageLog) {
        try {
            DefaultMutableTreeNode parentNode = nServerSession.treeNode;
            Vector vt = new Vector();
            vt.addElement(nMessageLog.getHost());
            vt.addElement(nMessageLog);
            vt.addElement(nMessageLog.getLevel());
            vt.addElement(nMessageLog.getTitle());

            DefaultMutableTreeNode threadNode = new DefaultMutableTreeNode(vt);
            parentNode.add(threadNode);

            nMessageLog.treeNode = threadNode;
            nMessageLog.cache = nServerSession;
            ((DefaultTreeModel) jtThread.getModel()).insertNodeInto(
                    threadNode,
                    parentNode,
                    parentNode.getChildCount() - 1);
            applySkin();
        } catch (Exception e) {
            e.printStackTrace();
            // Type 0 is JOptionPane.ERROR_MESSAGE.
            MessageDialogs
                    .showErrorWithTitleAndType(
                            parent,
                            e,
                            AppSettings.appTitle,
                            0);
        }
    }

    /**
     * The root data becomes the translated title followed by four empty strings; index 1 being
     * empty is what lets selectionThread and showPopupJTree recognise it through isRoot. Errors
     * while removing children are ignored.
     */
    public void reInitTree() {
        Vector treeInfor = new Vector();
        treeInfor.addElement(getDictionary().getString("strTitleThread"));
        treeInfor.addElement("");
        treeInfor.addElement("");
        treeInfor.addElement("");
        treeInfor.addElement("");
        try {
            rootNode.removeAllChildren();
        } catch (Exception ex) {
        }
        rootNode.setUserObject(treeInfor);
        jtThread.setRootNode(rootNode);
        // Container.removeAll removes child AWT components of the tree, not tree nodes.
        jtThread.removeAll();
    }

    /**
     * @return Returns the session.
     */
    public ItemGroup getSession() {
        // Returns the static group shared by every instance.
        return session;
    }

    public void setSession(ItemGroup session) {
        // Writes the static field, so all panels see the new group.
        PanelMainThread.session = session;
    }

    public String getThreadAppName() {
        return StringUtil.nvl((Object) threadPlatformName, "Unknown platform");
    }

    public String getThreadAppVersion() {
        return StringUtil
                .nvl((Object) threadVersionName, "Unknown version");
    }

    public String getAppName() {
        return StringUtil.nvl((Object) appName, "Unknown application");
    }

    public String getAppVersion() {
        return StringUtil.nvl(
                (Object) appVersionName,
                "Unknown version");
    }

    public void keyTyped(KeyEvent e) {

    }

    public void keyPressed(KeyEvent e) {
        // Ctrl+L or F9 opens the thread picker.
        if ((e.isControlDown() && e.getKeyCode() == KeyEvent.VK_L)
                || e.getKeyCode() == KeyEvent.VK_F9) {
            showDialog();
        }
    }

    public void keyReleased(KeyEvent e) {

    }

    /**
     * Shows a list of the visible threads and selects the chosen one in the tree.
     */
    public void showDialog() {
        // Uses the visible row count, so threads under collapsed services are not offered or
        // found.
        int threadCount = jtThread.getRowCount();
        DefaultMutableTreeNode node = null;
        DefaultMutableTreeNode node1 = null;
        TreePath path = null;
        MessageLog _current = null;
        Vector data = new Vector();
        Vector row = new Vector();

        vtHeader = new Vector();
        vtHeaderRow = new Vector();

        vtHeaderRow.add(getDictionary().getString("LOVNameThread"));
        vtHeaderRow.add(getDictionary().getString("LOVCodeThread"));
        vtHeader.add(vtHeaderRow);

        // Create data view
        for (int i = 0; i < threadCount; i++) {
            path = jtThread.getPathForRow(i);
            if (path != null) {
                node = (DefaultMutableTreeNode) path.getLastPathComponent();

                // Only rows carrying a MessageLog become entries, as [host, name]; service and
                // root rows are left out.
                if ((node != null)
                        && (((Vector) node.getUserObject()).get(1) instanceof MessageLog)) {
                    row = new Vector();
                    _current = (MessageLog) ((Vector) node.getUserObject())
                            .get(1);
                    row.add(_current.getHost());
                    row.add(_current.getName());
                    data.add(row);
                }
            }
        }
        // CREATE LOV
        dlgLov = new DialogLOV(parent, vtHeaderRow, data);
        // A null result means the list was dismissed and the selection stays as it was.
        Vector result = dlgLov.showLOV("", true);
        if (result == null) {
            return;
        }
        // Matches on the name column and selects the first visible thread row with that name, so
        // if two services show threads with the same name the upper one wins.
        String threadCode = result.get(1).toString();
        for (int i = 0; i < threadCount; i++) {
            path = jtThread.getPathForRow(i);
            node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (((Vector) node.getUserObject()).get(1) instanceof MessageLog) {
                node1 = (DefaultMutableTreeNode) path.getParentPath()
                        .getLastPathComponent();
                if (((MessageLog) ((Vector) node.getUserObject()).get(1))
                        .getName().equals(threadCode)) {
                    jtThread.setSelectionRow(i);
                    return;
                }
            }
        }
    }

    /**
     * Removing first means a repeated notice for the same user replaces the row instead of adding
     * a second one; the four values become the table columns in this order.
     */
    public void addUser(String iUserName, String iRealName, String iRole, String iStatus) {
        if (iUserName.equals(userName)) {// skip the current user
            return;
        }
        removeUser(iUserName);
        Vector vtRow = new Vector();
        vtRow.addElement(iUserName);
        vtRow.addElement(iRealName);
        vtRow.addElement(iRole);
        vtRow.addElement(iStatus);
        parent.pnlMainTransS.tblUser.addRow(vtRow);
    }

    /**
     * Deletes only the first row whose first column equals the user name, and does nothing when
     * there is none.
     */
    public void removeUser(String iUserName) {
        Vector vtData = parent.pnlMainTransS.tblUser.getFilteredData();
        for (int i = 0; i < vtData.size(); i++) {
            if (((Vector) vtData.elementAt(i)).elementAt(0).equals(iUserName)) {
                parent.pnlMainTransS.tblUser.deleteRow(i);
                parent.pnlMainTransS.tblUser.updateUI();
                break;
            }
        }
    }

    /* BEGIN SERVICE ZONE: */

    public ServerSession getServiceObjectManager() {
        // A thread node yields its owning service through its cache link, a service node yields
        // itself, and the root or an empty selection yields null.
        ServerSession sOpt = null;
        DefaultMutableTreeNode nodeSel = getSelectedTreeNode();
        if (nodeSel != null) {
            Object userObj = ((Vector) nodeSel.getUserObject()).get(1);
            if (userObj != null) {
                if (userObj instanceof MessageLog) {
                    MessageLog threadInfo = (MessageLog) userObj;
                    return threadInfo.cache;
                } else if (userObj instanceof ServerSession) {
                    return (ServerSession) userObj;
                }
            }
        }
        return sOpt;
    }

    public ServerSession getServiceObjectManager(String userName) {
        // Looks the node up by its first element, so a match on a thread host returns that
        // thread's owning service.
        DefaultMutableTreeNode nodeSel = findNodeByName(userName);
        if (nodeSel != null) {
            Object userObj = ((Vector) nodeSel.getUserObject()).get(1);
            if (userObj != null) {
                if (userObj instanceof MessageLog) {
                    MessageLog threadInfo = (MessageLog) userObj;
                    return threadInfo.cache;
                } else if (userObj instanceof ServerSession) {
                    return (ServerSession) userObj;
                }
            }
        }
        return null;
    }

    public void connectToService() {
        // The cursor is restored on each exit, including when nothing is selected.
        showWaitCursor();
        ServerSession sOpt = getServiceObjectManager();
        if (sOpt == null) {
            restoreCursor();
            return;
        }
        ClientSettings service = sOpt.getProvider();
        // When this flag is set the stored settings are used as they are; otherwise the dialog is
        // shown and only the session token of its result is copied, and cancelling leaves the
        // service unconnected.
        if (service.isCompressed()) {
            connectToService(sOpt);
        } else {
            DialogRegisterNewService edtReg = new DialogRegisterNewService(
                    parent,
                    service);
            WindowManager.centerWindow(edtReg);
            ClientSettings registeredService = edtReg
                    .getManipulatedService();
            if (registeredService != null) {
                service.setSessionToken(registeredService
                        .getSessionToken());

                connectToService(sOpt);
            }
        }
        restoreCursor();
    }

    public void connectToService(ServerSession sOpt) {
        // Already connected services are left alone; success is judged by isConnected after the
        // call, so a failed connect leaves the tree and tables unchanged.
        if (!sOpt.isConnected()) {
            ServerConnector.connect(
                    sOpt,
                    parent.getSessionManager().getCurrent()
                            .getName());
            if (sOpt.isConnected()) {
                buildTree(sOpt);
                PanelMainInfo.setServiceTableData();
                // Selected afresh, so the thread table, user list and board show the connection.
                jtThread.clearSelection();
                // With currentService cleared, the selection below counts as a change, so
                // selectionThread reloads the user table and board.
                currentService = null;
                selectAndExpandNode(sOpt.treeNode);
                parent.pnlMainInfo.changeServiceButtonStatus(true);
            }
        }
    }

    /**
     * Setting the selection fires selectionThread through the tree listener; the viewport is then
     * moved so the node's top row sits at the top, and failures are only printed.
     */
    private void selectAndExpandNode(DefaultMutableTreeNode aNode) {
        // get the path from the node
        try {
            TreePath path = new TreePath(aNode.getPath());

            // select and expand the node in the tree
            jtThread.setSelectionPath(path);
            jtThread.expandPath(path);

            jtThread.updateUI();

            // scroll the viewport to the node
            JViewport vp = ((JScrollPane) formData.getLayout("GetwayTree"))
                    .getViewport();
            vp.setView(jtThread);
            Rectangle r = jtThread.getPathBounds(path);
            vp.setViewPosition(new Point(0, r.y));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void disconnectService() {
        showWaitCursor();
        ServerSession sOpt = getServiceObjectManager();
        if (sOpt == null) {
            restoreCursor();
            return;
        }
        // Only a connected service is dropped and reselected; the button state and the activity
        // entry with code 1 are updated in either case.
        if (sOpt.isConnected()) {
            sOpt.reconnect();
            PanelMainInfo.setServiceTableData();
            // Shown afresh, so the info area, user list and board no longer show the connection.
            currentService = null;
            selectionThread();
        }
        parent.pnlMainInfo.changeServiceButtonStatus(false);
        String log = ActivityLog.buildResultMessage(1, sOpt.getProvider().getUserName(), null);
        ActivityLog.log(PanelTransactionSuccess.getClientLog(), log);
        restoreCursor();
    }

    /**
     * Works on the selected service; with nothing selected the provider lookup throws inside the
     * try, and nothing is logged because no result was read. A result without auto-connect drops
     * the node from the tree but leaves the settings in the session group; with auto-connect the
     * settings and label are replaced and a logged-in service connects.
     */
    public void modifyServiceInfor() {
        Exception ex = null;
        ClientSettings preService = null;
        try {
            ServerSession sOpt = getServiceObjectManager();

            DialogRegisterNewService edtReg = new DialogRegisterNewService(
                    parent, sOpt.getProvider(),
                    DialogRegisterNewService.EDIT_SERVICE);
            WindowManager.centerWindow(edtReg);

            showWaitCursor();
            ClientSettings newService = edtReg.getManipulatedService();
            preService = newService;
            if (newService != null) {
                if (!newService.isAutoConnect()) {
                    removeServiceNode(sOpt);
                    updateRootLabel();
                } else {
                    sOpt.setProvider(newService);
                    ((Vector) sOpt.treeNode.getUserObject()).setElementAt(
                            newService.getUserName(), 0);
                    if (newService.isLoggedIn()) {
                        connectToService(sOpt);
                    } else {
                        PanelMainInfo.setServiceTableData();
                    }
                }
                jtThread.updateUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex = e;
        } finally {
            restoreCursor();
            if (preService != null) {
                String log = ActivityLog.buildResultMessage(3, preService.getUserName(), ex);
                ActivityLog.log(PanelTransactionSuccess.getClientLog(), log);
            }
        }
    }

    /**
     * Finds the service by the old user name. Not in the tree: an auto-connect result gets a new
     * node, which is selected as the last row. In the tree: auto-connect updates settings and
     * label, otherwise the node is removed. A logged-in result then connects; every other case
     * refreshes the service table. Activity code 3 is logged once a result exists.
     */
    public void modifyServiceInfor(ClientSettings pService) {
        Exception ex = null;
        ClientSettings preService = null;
        try {
            ServerSession sOpt = null;

            DialogRegisterNewService edtReg = new DialogRegisterNewService(
                    parent, pService,
                    DialogRegisterNewService.EDIT_SERVICE);
            WindowManager.centerWindow(edtReg);

            showWaitCursor();
            ClientSettings newService = edtReg.getManipulatedService();
            preService = newService;
            if (newService != null) {
                sOpt = getServiceObjectManager(pService.getUserName());
                if (sOpt == null) {
                    System.out.println("modify inactive service");
                    if (newService.isAutoConnect()) {
                        sOpt = new ServerSession();
                        sOpt.setProvider(newService);
                        buildTree(sOpt);
                        jtThread.setSelectionRow(jtThread.getRowCount() - 1);
                    }
                } else {//connected service
                    if (newService.isAutoConnect()) {
                        sOpt.setProvider(newService);
                        ((Vector) sOpt.treeNode.getUserObject()).setElementAt(
                                newService.getUserName(), 0);
                    } else {
                        removeServiceNode(sOpt);
                        updateRootLabel();
                    }
                }
                if (newService.isLoggedIn() && sOpt != null) {
                    connectToService(sOpt);
                } else {
                    PanelMainInfo.setServiceTableData();
                }
                jtThread.updateUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex = e;
        } finally {
            restoreCursor();
            if (preService != null) {
                String log = ActivityLog.buildResultMessage(
                        3,
                        preService.getUserName(),
                        ex);
                ActivityLog.log(
                        PanelTransactionSuccess.getClientLog(),
                        log);
            }
        }
    }

    public void stopServer() {
        // Any answer other than YES_OPTION cancels.
        if (MessageDialogs.showConfirmDialogWithType(
                parent,
                Messages.getString("Confirm.Shutdown"),
                AppSettings.appTitle,
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            // With nothing selected the null service raises an exception here, which is shown in
            // the error dialog.
            ServerSession sOpt = getServiceObjectManager();
            sOpt.closeServer();
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageDialogs.showErrorWithTitleAndType(
                    parent,
                    ex,
                    AppSettings.appTitle,
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    public void changePassword() {
        ServerSession sOpt = getServiceObjectManager();
        // Acts only on a connected service; otherwise nothing is shown.
        if (sOpt != null && sOpt.isConnected()) {
            try {
                DialogChangePassword ddlg = null;
                ddlg = new DialogChangePassword(parent, sOpt.connection);
                if (ddlg != null) {
                    WindowManager.centerWindow(ddlg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                MessageDialogs.showErrorWithTitleAndType(
                        parent,
                        ex,
                        AppSettings.appTitle,
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public void manageThreads() {
        ServerSession sOpt = getServiceObjectManager();
        if (sOpt != null && sOpt.isConnected()) {
            try {
                Message msg = sOpt.connection.createMessage();
                // The current time serves as the request id of this load.
                msg.setRequestId(
                        String.valueOf(
                                System.currentTimeMillis()));
                msg = sOpt.connection.send("ThreadProcessor", "manageThreadsLoad", msg);
                // The reply carries the thread table and the startup types; a null reply opens no
                // dialog. This panel, not the parent window, is passed as the dialog owner.
                if (msg != null) {
                    DialogThreadManager ddlg = new DialogThreadManager(
                            this,
                            sOpt.connection,
                            msg.getVector("vtTableData"));
                    ddlg.setComboStartupType(msg.getVector("vtStartupType"), "");
                    WindowManager.centerWindow(ddlg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                MessageDialogs.showErrorWithTitleAndType(
                        parent,
                        ex,
                        AppSettings.appTitle,
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Returns [table data, startup types] after a successful load, and an empty Vector when the
     * service is null, disconnected, the reply is null or the call fails; selectionThread does not
     * cache the empty case, so the load is retried on the next selection.
     */
    private Vector loadThreadData(ServerSession sOpt) {
        showWaitCursor();
        Vector vtData = new Vector();
        if (sOpt != null && sOpt.isConnected()) {
            try {
                Message msg = sOpt.connection.createMessage();
                msg.setRequestId(
                        String.valueOf(
                                System.currentTimeMillis()));
                msg = sOpt.connection.send("ThreadProcessor", "manageThreadsLoad", msg);

                if (msg != null) {
                    vtData.addElement(msg.getVector("vtTableData"));
                    vtData.addElement(msg.getVector("vtStartupType"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                MessageDialogs.showErrorWithTitleAndType(
                        parent,
                        ex,
                        AppSettings.appTitle,
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        restoreCursor();
        return vtData;
    }

    /**
     * Cancelling the confirmation returns before anything is logged. The node is removed before
     * the settings leave the session group, and the group is saved only when that removal
     * succeeds; the root label, table and tree are refreshed either way, and activity code 4 is
     * logged.
     */
    public void removeService() {

        // Any answer other than YES_OPTION cancels.
        if (MessageDialogs.showConfirmDialogWithType(
                parent,
                dictionary.getString("Message.ConfirmDelete"),
                AppSettings.appTitle,
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        boolean success = false;
        String log = "";
        String usr = "";
        Exception ex = null;
        try {
            ServerSession sOpt = getServiceObjectManager();
            ClientSettings removeService = sOpt.getProvider();
            usr = removeService.getUserName();
            removeServiceNode(sOpt);
            success = session.removeItem(removeService);

            if (success) {
                parent.getSessionManager().save();
            }
            updateRootLabel();
            PanelMainInfo.setServiceTableData();
            jtThread.updateUI();

        } catch (Exception e) {
            e.printStackTrace();
            ex = e;
        } finally {
            log = ActivityLog.buildResultMessage(
                    4,
                    usr,
                    ex);
            ActivityLog.log(
                    PanelTransactionSuccess.getClientLog(),
                    log);
        }
    }

    /**
     * A name not found in the tree is left to the info panel's removal of its selected service.
     * Saving and the UI refresh happen only on success, but the activity entry with code 4 is
     * written after any confirmed attempt.
     */
    public void removeService(String usr) {

        if (MessageDialogs.showConfirmDialogWithType(
                parent,
                dictionary
                        .getString("Message.ConfirmDelete"),
                AppSettings.appTitle,
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        boolean success = false;
        Exception ex = null;
        try {
            ServerSession sOpt = getServiceObjectManager(usr);
            if (sOpt == null) {
                success = parent.pnlMainInfo.removeSelectedService();
            } else {
                ClientSettings removeService = sOpt.getProvider();
                removeServiceNode(sOpt);
                success = session.removeItem(removeService);
            }
            if (success) {
                parent.getSessionManager().save();
                updateRootLabel();
                PanelMainInfo.setServiceTableData();
                jtThread.updateUI();
            }

        } catch (Exception e) {
            e.printStackTrace();
            ex = e;
        } finally {
            String log = ActivityLog.buildResultMessage(4, usr, ex);
            ActivityLog.log(PanelTransactionSuccess.getClientLog(), log);
        }
    }

    /**
     * Disconnects first, then picks the node to select before removal: the node before this one in
     * preorder, or the next sibling if that is the root. With services A (threads a1, a2) and B,
     * removing B selects a2 and removing A selects B; a lone service leaves row 0, the root,
     * selected.
     */
    private void removeServiceNode(ServerSession sOpt) {
        if (sOpt.isConnected()) {
            sOpt.reconnect();
        }
        if (sOpt.treeNode != null) {
            DefaultMutableTreeNode prev = sOpt.treeNode.getPreviousNode();
            if (prev == null || prev.isRoot()) {
                prev = sOpt.treeNode.getNextSibling();
            }
            // Removal goes straight to the node without model events, so callers refresh the tree
            // with updateUI afterwards.
            rootNode.remove(sOpt.treeNode);
            mlstServerInfor.remove(sOpt);
            if (prev != null) {
                TreePath path = new TreePath(prev.getPath());
                jtThread.setSelectionPath(path);
            } else {
                jtThread.setSelectionRow(0);
            }
        }
    }

    /**
     * Both the panel and the parent window show the wait cursor, so it is visible wherever the
     * pointer is.
     */
    private void showWaitCursor() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Undoes showWaitCursor on both components; each caller must reach this on its exit paths.
     */
    private void restoreCursor() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * The root label is rebuilt from the translated title using the same digit replacement as
     * updateRootLabel, so the count survives a language change.
     */
    @Override
    public void updateLanguage() {
        try {
            super.updateLanguage();
            dictionary = getDictionary();
            Vector v = (Vector) rootNode.getUserObject();
            if (v != null && session != null) {
                String value = getDictionary().getString("strTitleThread")
                        .replaceAll("[0-9]+", String.valueOf(session.countActive()));
                v.setElementAt(value, 0);
                jtThread.updateUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*END SERVICE ZONE.*/

    class ViewportScroller implements Runnable {
        /**
         * current is the scroll position so far, target where it ends and step the distance moved
         * per iteration.
         */
        int current, target, step = 1;
        JViewport vp;

        /**
         * The step is one hundredth of the distance, at least 1: from 0 to 1000 it is 10, from 0
         * to 50 it rounds to 0 and becomes 1.
         */
        public ViewportScroller(int pos, int size, JViewport vp) {
            target = size;
            current = pos;
            this.vp = vp;
            step = (size - pos) / 100;

            if (step <= 1)
                step = 1;
        }

        /**
         * Moves by step until past target, clamping the final move to target, and sleeps step
         * milliseconds each time, so longer distances move in bigger jumps with longer pauses.
         * From 0 to 1000 that is 100 moves of 10 pixels, a final clamped move to 1000, about a
         * second in all.
         */
        public void run() {
            try {
                while (current <= target) {
                    Point p = null;
                    current += step;

                    if (current > target) {
                        p = new Point(0, target);
                    } else {
                        p = new Point(0, current);
                    }

                    System.out.println("speed: " + step);
                    vp.setViewPosition(p);

                    Thread.sleep(step);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Selects the first visible thread whose owning service has the given user name and whose host
     * matches; threads under collapsed services are not reached, and no match leaves the selection
     * as it was.
     */
    public void setFocusThread(String gwSelected, String senderSelected) {
        int threadCount = jtThread.getRowCount();
        DefaultMutableTreeNode node = null;
        TreePath path = null;
        MessageLog _current = null;

        for (int i = 0; i < threadCount; i++) {
            path = jtThread.getPathForRow(i);
            node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (((Vector) node.getUserObject()).get(1) instanceof MessageLog) {
                _current = (MessageLog) ((Vector) node.getUserObject()).get(1);

                if (_current.cache
                        .getProvider().getUserName().equals(gwSelected)
                        && _current.getHost().equals(senderSelected)) {
                    jtThread.setSelectionRow(i);
                    return;
                }
            }
        }
    }
	
	
}
