/*
 * Four-tab monitoring panel: login list, warnings, unsuccessful transactions and a client log text
 * pane. Nothing is built in the constructor; the first setShow(true) runs buildForm, initControls,
 * addListeners and loadTodayLog in that order, because the later steps use the controls that
 * initControls looks up in formData. Incoming rows reach the warning and error tables through
 * setDataTableWarring and setDataTableError. Clicking an error row opens its detail dialog,
 * removes the row and zeroes the counter of the matching MessageLog node in the thread tree. The
 * client log pane is static, so every instance and getClientLog share whichever pane was looked up
 * last.
 */
package com.vellanix.form;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.monitor.MessageLog;
import com.vellanix.server.Message;
import com.vellanix.swing.JXPanel;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.swing.VectorTable;
import com.vellanix.swing.WindowManager;
import com.vellanix.util.ActivityLog;
import com.vellanix.util.AppSettings;
import com.vellanix.util.FileUtil;
import com.vellanix.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class PanelTransactionSuccess extends JXPanel{

    /**
     * Error table whose rows hold [name, HTML source link, count, vtData element 1, occurrences
     * vector, detail], as built in setDataTableError.
     */
    private VectorTable tblUnsuccess =null;
    private PanelThreadMonitor parent = null;
    private DialogDescriptionError errorDialog= null;

    private JButton btnCut =null;
    private JButton btnUpdate =null;

    public VectorTable vtWarning =null;
    public VectorTable tblUser =null;
    /**
     * Looked up with the same control key as tblUnsuccess, so both fields point at one table.
     */
    private VectorTable tblUnsuccessAlt = null;

    /**
     * Set before the build starts, so a build that throws is not retried on the next
     * setShow(true).
     */
    private boolean built;
    /**
     * Source, name and detail of the most recent row passed to setDataTableError; the matching
     * loop compares table rows against them.
     */
    private String errorSource;
    private String errorName;
    private String errorDetail;
    private JTabbedPane tabbedPane;
    /**
     * Static, so each initControls call replaces it for all instances.
     */
    private static JTextPane clientLog;
    private JScrollPane clientLogScroll;

    private JPopupMenu popupClientLog;
    private JMenuItem itemSelectAll;
    private JMenuItem itemSave;
    private JMenuItem itemCopy;
    private JMenuItem itemClearSelected;
    private JMenuItem itemClearAll;
    private JMenuItem itemFind;

    /**
     * Filled at construction and refreshed by updateLanguage; initControls and saveLog read their
     * texts from it.
     */
    private Dictionary dictionary = getDictionary();
    private  FileFilter logFilter;
    private JFileChooser fileChooser;
    /**
     * A component that is not a PanelThreadMonitor makes the cast throw; the catch prints the
     * error and parent stays null.
     */
    public PanelTransactionSuccess(Component thread)
    {
        super();
        try
        {
            parent = (PanelThreadMonitor)thread;
            built = false;
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }

    }

    public void jbInit() throws Exception
    {
        buildForm();
        // Accepts directories, so the user can browse into them, and files whose lower-cased name
        // ends in ".log".
        logFilter = new FileFilter()  {

            @Override
            public boolean accept(File file) {
                String name  = file.getName().toLowerCase();
                return (file.isDirectory() || name.endsWith(".log")? true : false);
            }

            @Override
            public String getDescription() {
                return "Log files (*.log)";
            }
        };

        fileChooser  = new JFileChooser("C:\\");
        fileChooser.setFileFilter(logFilter);

    }

    /**
     * Only true does anything; false neither builds nor hides the panel. Every exception from the
     * build is printed and swallowed.
     */
    public void setShow(boolean bShow)
    {
        try
        {
            if ( bShow == true )
            {
                if (built == false)
                {
                    built = true;
                    jbInit();
                    initControls();
                    addListeners();
                    loadTodayLog();
                    UiStyles.applyFonts(this);
                }

                this.setVisible(bShow);

            }
        }
        catch (Exception exp)
        {
            exp.printStackTrace();;
        }
    }

    private void addListeners() {
        addMenuListeners();
        // Clicks count only in column 1, the HTML source link, and open the detail dialog for the
        // selected row.
        tblUnsuccess.addMouseListener(new MouseAdapter()  {
            public void mouseClicked(MouseEvent e) {
                int nCol = tblUnsuccess.getColumnModel().getColumnIndexAtX(e.getX());
                if ( nCol == 1 )
                {
                    showDialogErr();
                }
            }

            // Runs when the pointer enters the table, so the cursor is chosen from the column
            // under the entry point and kept until the next entry.
            public void mouseEntered(MouseEvent e) {
                int nCol = tblUnsuccess.getColumnModel().getColumnIndexAtX(e.getX());
                if ( nCol == 1 )
                { 
                    tblUnsuccess.setCursor(new Cursor(Cursor.HAND_CURSOR));
                }
                else
                {
                 tblUnsuccess.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }

            public void mouseExited(MouseEvent e) {
            }
        });
        btnCut.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                kickUser();
            }
        });
        btnUpdate.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
            }
        });
        clientLog.addMouseListener(new MouseAdapter()  {
            public void mouseReleased(MouseEvent e) {
                // A right-button release opens the popup, as on the message board.
                if (e.getButton() == MouseEvent.BUTTON3)
                {
                    popupClientLog.show(e.getComponent(),e.getX(),e.getY());
                }
            }
        });
        // Ctrl+F opens the find dialog and Ctrl+S the save dialog, the same actions as the popup's
        // Find and Save items.
        clientLog.addKeyListener(new KeyAdapter()  {
            public void keyPressed(KeyEvent e) {
                if (e.isControlDown())
                {
                    if (e.getKeyCode() == KeyEvent.VK_F)
                         showFindDialog();
                    else if (e.getKeyCode() == KeyEvent.VK_S)
                        saveLog();
                }
            }

           
        });
    }

   
    /**
     * Wires the popup items that initControls looked up; it must run after initControls, or the
     * item fields are still null.
     */
    private void addMenuListeners() {
           itemSelectAll.addActionListener(new ActionListener()  {
               public void actionPerformed(ActionEvent e) {
                   // Focus is requested first so the selection is shown in the pane.
                   clientLog.requestFocus();
                   clientLog.selectAll(); 
               }
           });
            itemSave.addActionListener(new ActionListener()  {
                public void actionPerformed(ActionEvent e) {
                    saveLog();
                }
            });
            itemCopy.addActionListener(new ActionListener()  {
                public void actionPerformed(ActionEvent e) {
                    clientLog.copy();
                }
            });
            itemClearSelected.addActionListener(new ActionListener()  {
                public void actionPerformed(ActionEvent e) {
                    clientLog.replaceSelection("");
                }
            });
            itemClearAll.addActionListener(new ActionListener()  {
                public void actionPerformed(ActionEvent e) {
                    clearAll(clientLog);
                }
            });
            itemFind.addActionListener(new ActionListener()  {
                public void actionPerformed(ActionEvent e)
                {
                    showFindDialog();
                }
            });
        }

    /**
     * Delegates to App.clearText; any exception is printed rather than passed on.
     */
    public static  void clearAll(JEditorPane jep)
    {
        try
        {
            App.clearText(jep);
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }

    public void kickUser()
    {
        // With no login row selected, getSelectedRow is -1 and nothing happens.
        int nRow = tblUser.getSelectedRow();
        if ( nRow < 0 )
        {
            return;
        }

        // Only an explicit YES goes ahead; any other result from the dialog cancels.
        if( MessageDialogs.showConfirmDialogWithType(parent, getDictionary().getString("ConfirmKick"), AppSettings.appTitle,JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        {
            return;
        }

        try
        {
            // Column 0 of the login row is the channel name sent to the server. The current time
            // in milliseconds serves as the request id, and the message goes to "ThreadProcessor"
            // as "kickUser".
            String strChannel = (String)tblUser.getRow(nRow).elementAt(0);
            Message msg = parent.getChannel().createMessage();
            msg.setRequestId(String.valueOf(System.currentTimeMillis()));
            msg.setString("strChannel",strChannel);
            parent.getChannel().send("ThreadProcessor","kickUser",msg);
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
            // Send failures are printed and then shown in an error dialog owned by parent.
            MessageDialogs.showErrorWithTitleAndType(parent, exp, AppSettings.appTitle,JOptionPane.YES_NO_OPTION);
        }
    }

    private void initControls() throws Exception
    {
        // Each key must name a control of the matching type in the built form, or the cast throws
        // and setShow's catch swallows the error.
        tblUnsuccess = (VectorTable)formData.getControl("tblTranctionUnSucces");
        btnCut = (JButton) formData.getControl("btnCut");
        btnUpdate = (JButton)formData.getControl("btnUpdate");
        vtWarning = (VectorTable)formData.getControl("tblTranctionSuccesWarning");
        tblUser = (VectorTable)formData.getControl("tblLoginList");
        tblUnsuccessAlt = (VectorTable)formData.getControl("tblTranctionUnSucces");
        tabbedPane = (JTabbedPane) formData.getLayout("pnlTab");
        clientLog = (JTextPane)formData.getControl("txtClientLog");
        clientLog.setEditable(true);
        clientLog.setAutoscrolls(true);
        // HTML content lets loadTodayLog and writeLogFile treat the pane as an HTMLDocument.
        clientLog.setContentType("text/html");
        clearAll(clientLog);
        JPanel pnlLog = (JPanel)formData.getLayout("TabClientLog");
        pnlLog.setLayout(new BorderLayout());
        // The text pane goes into a plain panel, and that panel becomes the scroll pane's view
        // instead of the text pane itself.
        JPanel pnlViewport = new JPanel(new BorderLayout());
        pnlViewport.add(clientLog,BorderLayout.CENTER);
        clientLogScroll = new JScrollPane(pnlViewport);
        pnlLog.add(clientLogScroll,BorderLayout.CENTER);

        popupClientLog = (JPopupMenu)formData.getControl("popupClientLog");
        itemSelectAll  = (JMenuItem)formData.getControl("mniSelectAll");
        itemSave  = (JMenuItem)formData.getControl("mniSave");
        itemCopy  = (JMenuItem)formData.getControl("mniCopy");
        itemClearSelected  = (JMenuItem)formData.getControl("mniClearSelected");
        itemClearAll = (JMenuItem)formData.getControl("mniClearAll");
        itemFind = (JMenuItem)formData.getControl("mniFind");


        // Tab indexes 0 to 3 must follow the tab order of the "pnlTab" layout; updateLanguage
        // reuses the same indexes and dictionary keys.
        setTabHeader(0, dictionary.getString("Tooltip.LoginList"), App.iconSession);
        setTabHeader(1, dictionary.getString("Tooltip.Warning"), App.iconThreadCritical);
        setTabHeader(2, dictionary.getString("Tooltip.Unsuccess"), App.iconThreadAlert);
        setTabHeader(3, dictionary.getString("Tooltip.ClientLog"), App.iconEventView);

        // Centers the count column (2) and the link column (1).
        tblUnsuccess.getColumnEx(2).setDisplayMode(VectorTable.ALIGN_CENTER);
        tblUnsuccess.getColumnEx(1).setDisplayMode(VectorTable.ALIGN_CENTER);
        tblUnsuccess.setCursor(new Cursor(Cursor.HAND_CURSOR));
       
    }

    /**
     * Reads the activity log for the current day from a path of the form logDirectory + year + "/"
     * + year, month and day + ".log". If there is no file for the day, the pane stays empty; any
     * read error is printed.
     */
    private void loadTodayLog()
    {
        try
        {
            Date date = new Date();
            String path = ActivityLog.logDirectory + StringUtil.formatDate(date, "yyyy") + "/";
            String file = StringUtil.formatDate(date, "yyyyMMdd") + ".log";
            File log = new File(path + file);
            if (!log.exists()) return;
            String html = FileUtil.readSmallFile(log);
            App.showResult(clientLog,html);
        }
        catch (Exception e)
        {
            e.printStackTrace();  
        }
    }

    /**
     * Suggests a file named for today under C:\ and forces a ".log" extension. An existing file is
     * overwritten only after the user confirms. Declining reopens the dialog by a recursive call
     * and returns without the "saved" message. Any exception is reported through showException.
     */
    private void saveLog()
    {
        try
        {
            File file = new File("C:\\" + StringUtil.formatDate(new Date(), "yyyyMMdd") + ".log");
            fileChooser.setSelectedFile(file);
            if ( fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
            {
                File f = ensureLogExtension(fileChooser.getSelectedFile());
                if (f.exists())
                {
                    if (JOptionPane.showConfirmDialog(parent,dictionary.getString("Message.FileExisted"),AppSettings.appTitle,JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    {
                        writeLogFile(f);
                    }
                    else
                    {
                        System.out.println("cancel");
                        saveLog();
                        return;
                    }
                }
                else writeLogFile(f);

                MessageDialogs.showMessageWithTitleAndType(parent, dictionary.getString("Message.Saved"), AppSettings.appTitle, JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch (Exception exp)
        {
            showException(exp);
        }
    }

    /**
     * Rebuilds plain text from the HTML document, one line per <br> element. Each line is the text
     * from the end of the previous <br> to the start of the current one, followed by CRLF. Text
     * after the last <br> is not collected, and the result is trimmed. Example: "a<br>b<br>c" is
     * written as "a\r\nb".
     */
    private void writeLogFile(File file) throws Exception
    {
        HTMLDocument doc = (HTMLDocument) clientLog.getDocument();
        HTMLDocument.Iterator iter = doc.getIterator(HTML.Tag.BR);
        int start =0, end =0, sz=0;
        String s ="";
        // one text line per <br> element
        while (iter.isValid())
        {
            sz = iter.getStartOffset() - start;
            s+= doc.getText(start,sz)+ "\r\n";
            start = iter.getEndOffset();
            iter.next();
        }

        

        FileUtil.writeSmallFile(file, s.trim());
    }

    /**
     * The check is case-sensitive and uses the absolute path, so "C:\out" becomes "C:\out.log".
     */
    private File ensureLogExtension(File file)
    {
        String fn = file.getAbsolutePath();
        if (!fn.endsWith(".log"))
        {
            fn += ".log";
            return new File(fn);
        }
        return file;
    }

    private void setTabHeader(int idx, String tip, Icon icon)
    {
        tabbedPane.setToolTipTextAt(idx, tip);
        tabbedPane.setIconAt(idx, icon);
    }

    /**
     * Locks the table so that concurrent callers cannot interleave an insert with a trim. The
     * newest row goes to index 0. When the count reaches 300 after the insert, the row at index
     * 299 is dropped. Example: 299 rows, insert gives 300, delete gives 299, so the table holds at
     * most 299 rows between calls.
     */
    public void setDataTableWarring(Vector vtData)
    {

        synchronized (vtWarning)
        {
            vtWarning.insertRow(0,vtData);
            if ( vtWarning.getRowCount() >= 300)
            {
                vtWarning.deleteRow(299);
            }
        }
    }

    /**
     * Expects vtData to hold the source at 0 and the name at 2, with the detail at 3. Rows are
     * matched by substring: column 1 must contain the source, which lets it match inside the HTML
     * wrapper, and column 0 must contain the name. The loop does not break, so every matching row
     * gets the occurrence appended and its count raised, for example "3" to "4". Only when no row
     * matches is a new row inserted at the top with count "1".
     */
    public void setDataTableError(Vector vtData)
    {

        this.errorSource =StringUtil.nvl((Object) vtData.get(0).toString(),"");
        this.errorName=StringUtil.nvl((Object) vtData.get(2).toString(),"");
        this.errorDetail=StringUtil.nvl((Object) vtData.get(3).toString(),"");

        Vector tblErr = tblUnsuccess.getData();
        Vector arrHead = new Vector();
        Vector arrBody = new Vector();

        int nDem = 0;

        boolean isFound = false;
            for (int i =0;i<tblErr.size();i++)
            {
                Vector arrRow = (Vector)tblErr.get(i);
                if ( arrRow.get(1).toString().indexOf(errorSource) < 0 )
                {
                    continue;
                }
                if ( arrRow.get(0).toString().indexOf(errorName) < 0)
                {
                    continue;
                }
                nDem = Integer.parseInt(arrRow.get(2).toString());
                arrBody = (Vector)arrRow.get(4);
                arrBody.add(vtData);
                nDem ++;
                arrRow.setElementAt(Integer.toString(nDem),2);
                arrRow.setElementAt(arrBody,4);
                tblUnsuccess.setRow(i,arrRow);
                isFound = true;
            }

        if ( isFound == false )
        {
            Vector arrP = new Vector();
            arrP.add(vtData);
            String strRowEr = "<html><u color='Blue'>"+vtData.get(0)+"</u></html>";
            Vector arrData = new Vector();
            arrData.add(errorName);
            arrData.add(strRowEr);
            arrData.add("1");
            arrData.add(vtData.get(1));
            arrData.add(arrP);
            arrData.add(vtData.get(3));
            this.tblUnsuccess.insertRow(0,arrData);
        }
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
            }
        });
    }

    private void showFindDialog()
    {
        DialogFindLog findDialog = new DialogFindLog(this,clientLog);
        Point location = clientLogScroll.getLocationOnScreen();
        location.y -= (findDialog.getHeight()+15);
        findDialog.setLocation(location);
        findDialog.setVisible(true);
    }

     public static JTextPane getClientLog()
     {
        return clientLog;
     }

     public JTextPane createTextPane()
     {
        JTextPane tp = new JTextPane();
        
        return tp;
     }

    /**
     * Acts on the selected error row. The dialog is built from that row before the row is deleted,
     * and it is only centered here, not shown. The method then scans the thread tree's visible
     * rows. Every visible node's user object must be a Vector with at least two elements, or the
     * cast or get throws. Only the first node whose element 1 is a MessageLog matching both values
     * has its count reset, and the tree is refreshed.
     */
    public void showDialogErr()
    {
        Vector arrRow  = tblUnsuccess.getRow(tblUnsuccess.getSelectedRow());
        // Elements 3 and 2 of the first stored occurrence must equal the thread name (getHost) and
        // its service name.
        Vector rsTempHang =(Vector)arrRow.get(4);
        Vector rsTemp = (Vector)rsTempHang.get(0);
        String strError = rsTemp.get(3).toString();
        String strChannel = rsTemp.get(2).toString();

        this.errorDialog = new DialogDescriptionError(parent, arrRow);
        tblUnsuccess.deleteRow(tblUnsuccess.getSelectedRow());
        WindowManager.centerWindow(errorDialog);

        PanelMainThread pnlMainThr = parent.pnlMainThr;
        ServerTree jtThread = PanelMainThread.jtThread;

        Vector arrData = null;
        DefaultMutableTreeNode tnodeAnother = null;
        DefaultMutableTreeNode tnode = null;
        int nCount = jtThread.getRowCount();
        // reset the error counter of the matching log node in the thread tree
        for (int i =0;i < nCount;i++)
        {
            TreePath path = jtThread.getPathForRow(i);
            tnode = (DefaultMutableTreeNode) path.getLastPathComponent();
            arrData = (Vector) tnode.getUserObject();

            if ( arrData.get(1) instanceof MessageLog)
            {
                tnodeAnother = (DefaultMutableTreeNode) path.getParentPath().getLastPathComponent();

                MessageLog ml = (MessageLog)((Vector) tnode.getUserObject()).get(1);
                if (ml.getHost().equals(strError)&&ml.cache.getProvider().getUserName().equals(strChannel))
                {
                    ml.count = 0;
                    jtThread.updateUI();

                    return;
                }

            }

        }
   
    }

    public JTabbedPane getTabPanel()
    {
        return tabbedPane;
    }

    public void showException(Exception exp)
    {
        exp.printStackTrace();
        MessageDialogs.showMessageWithTitleAndType(parent, exp.getMessage(), AppSettings.appTitle, JOptionPane.YES_NO_OPTION);
    }

    /**
     * Reloads the dictionary and reapplies the tab tooltips by the same indexes as initControls. A
     * call before the first build fails on the null tabbedPane, and the empty catch drops that
     * error.
     */
    @Override
    public void updateLanguage() throws Exception
    {
        try
        {
            super.updateLanguage();
            dictionary = getDictionary();
            tabbedPane.setToolTipTextAt(0, dictionary.getString("Tooltip.LoginList"));
            tabbedPane.setToolTipTextAt(1, dictionary.getString("Tooltip.Warning"));
            tabbedPane.setToolTipTextAt(2, dictionary.getString("Tooltip.Unsuccess"));
            tabbedPane.setToolTipTextAt(3, dictionary.getString("Tooltip.ClientLog"));
        }
        catch (Exception exp)
        {

        }
    }

}
