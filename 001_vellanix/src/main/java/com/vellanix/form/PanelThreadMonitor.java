/*
 * Main monitoring panel: it lays out four sub-panels in nested split panes, builds look-and-feel
 * and language menus, and drives login and logout against the monitored servers. The constructor
 * builds the form, binds its controls and fills the menus, which applies the saved look and feel,
 * language and keyboard mode. It then wires the menu actions and leaves the work area hidden and
 * the session menus disabled until a login succeeds. login loops on a session dialog, builds the
 * server tree and starts a MonitorThread for each server session whose provider reports being
 * logged in. Settings are saved by loading, changing and saving AppSettings.configFile under the
 * keys LAF, Language and Vietnamese.
 */
package com.vellanix.form;

import com.vellanix.monitor.MonitorApplet;
import com.vellanix.monitor.DialogChangePassword;
import com.vellanix.monitor.FrameThreadManager;
import com.vellanix.monitor.Messages;
import com.vellanix.monitor.MessageLog;
import com.vellanix.monitor.ServerSession;
import com.vellanix.server.Message;
import com.vellanix.server.SocketSession;
import com.vellanix.dictionary.ComponentTranslator;
import com.vellanix.dictionary.DictionaryConstants;
import com.vellanix.swing.DictionarySwitcher;
import com.vellanix.swing.JXPanel;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.swing.WindowManager;
import com.vellanix.util.AppException;
import com.vellanix.util.MonitorThread;
import com.vellanix.util.DateUtil;
import com.vellanix.util.StringUtil;
import com.vellanix.util.AppSettings;
import com.vellanix.util.ItemGroup;
import com.vellanix.util.ClientSettings;
import com.vellanix.util.SessionStore;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class PanelThreadMonitor extends JXPanel implements DictionarySwitcher, Runnable {
    /**
     * Split panes and sub-panels come from bindFormControls and the createPanel* factories;
     * pnlMainIMG is shown in place of pnlMain while no session is open.
     */
    public JSplitPane pnlMain = null;
    public JSplitPane pnlMainTop = null;
    public JSplitPane pnlMainBottom = null;
    public JPanel pnlMainIMG = null;
    public PanelMainThread pnlMainThr = null;
    public PanelMainInfo pnlMainInfo = null;
    public PanelTransactionSuccess pnlMainTransS = null;
    public PanelTransactionUnsuccess pnlMainTransUnS = null;
    /**
     * True only once a login has completed; a declined logout restores its earlier value.
     */
    public boolean mbAutoLogIn = false;
    private String strSavedName = null;

    /**
     * Current session from sessionManager, set when a login completes; its name is shown in the
     * status menu.
     */
    private ItemGroup session;
    private SessionStore sessionManager;
    /**
     * Time of the last completed login, kept so relabelling the status menu does not change it.
     */
    private Date loginTime;
    private UIManager.LookAndFeelInfo[] lookAndFeels = null;
    private JMenu mnuUI = new JMenu();
    public JMenu mnuStatus;
    private JMenuItem mniServerMng;
    private JMenu mnuUtility;
    private JMenu mnuList;
    /**
     * Radio items in the same order as lookAndFeels, so one index names the same look and feel in
     * both.
     */
    private Vector vtLafItems = new Vector();
    /**
     * vtLangItems and vtLangCodes are parallel: item n applies language code n.
     */
    private Vector vtLangItems = new Vector();
    private Vector vtLangCodes = new Vector();

    /**
     * Emptied when session data is cleared.
     */
    public List lstServiceObjManager = new ArrayList();
    private AbstractButton btnSwitchLanguage;

    /**
     * Log of the thread whose details are shown; its name is sent as ThreadID in each server
     * request.
     */
    public MessageLog thInfor;
    public static final String PROCESSOR_NAME = "ThreadProcessor";

    public String strTitle = "";
    public String strUserName;

    public SimpleDateFormat timeLogingfm = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * Host window; it stays null when the component is neither a FrameThreadManager nor a
     * MonitorApplet.
     */
    public Component fr = null;
    DataAccess db;

    public PanelThreadMonitor(Component component) {

        try {

            if(component instanceof FrameThreadManager) {
                this.fr = (FrameThreadManager)component;
            }
            else if(component instanceof MonitorApplet) {
                this.fr = (MonitorApplet)component;
            }
            // Order matters: bindFormControls looks up controls in formData after buildForm,
            // initMenus fills the bound UI menu and calls changeLAF, which uses pnlMainInfo, and
            // bindActions needs the bound help item and language button.
            buildForm();
            bindFormControls();
            initMenus();
            bindActions();
            sessionManager = new SessionStore();
            // Start logged out: panels hidden, placeholder shown, session menus disabled; a
            // completed login reverses each of these.
            pnlMainThr.setShow(false);
            pnlMainInfo.setShow(false);
            pnlMainTransS.setShow(false);
            pnlMainTransUnS.setShow(false);
            pnlMain.setVisible(false);
            pnlMainIMG.setVisible(true);
            mnuStatus.setEnabled(false);
            mniServerMng.setEnabled(false);
            mnuUtility.setEnabled(false);
            mnuList.setEnabled(false);
            
        } catch (Exception ex) {
            // Failures are only printed, so steps after the failing one are skipped and a partly
            // built panel remains.
            ex.printStackTrace();
        }

    }

    /**
     * Builds the look-and-feel and language items in the UI menu, then applies the saved keyboard
     * mode, look and feel and language.
     */
    private void initMenus() {
        ButtonGroup group = new ButtonGroup();
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The source item's position in vtLafItems is also its index in lookAndFeels.
                int idx = vtLafItems.indexOf(event.getSource());

                if (idx >= 0) {
                    changeLAF(idx);
                }
            }
        };
        UIManager.LookAndFeelInfo install = new UIManager.LookAndFeelInfo("Kunststoff", "com.incors.plaf.kunststoff.KunststoffLookAndFeel");
        this.lookAndFeels = UIManager.getInstalledLookAndFeels();

        for (int i = 0; i < this.lookAndFeels.length && !this.lookAndFeels[i].getName().equals(install.getName());i++) {
        }

        // One radio item per installed look and feel, all in one ButtonGroup so selecting one
        // clears the rest.
        for (int i = 0; i < this.lookAndFeels.length; i++) {
            JMenuItem lafItem = new JRadioButtonMenuItem(this.lookAndFeels[i].getName());

            lafItem.addActionListener(listener);
            this.vtLafItems.addElement(lafItem);
            this.mnuUI.add(lafItem);
            group.add(lafItem);
        }

        this.mnuUI.addSeparator();

        ButtonGroup group2 = new ButtonGroup();
        ActionListener actionlistener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                int n = vtLangItems.indexOf(event.getSource());

                if (n >= 0) {
                   changeDictionary((String) vtLangCodes.elementAt(n));
                }
            }
        };
        String[] languages = Messages.getLanguages();
        for (int i = 0; i < languages.length; i++) {
            // Each item is labelled with its dictionary's language name, and the code is stored at
            // the same position.
            JMenuItem lanItem = new JRadioButtonMenuItem(Messages.getDictionary(languages[i]).getLanguage());

            lanItem.addActionListener(actionlistener);
            vtLangCodes.addElement(languages[i]);
            vtLangItems.addElement(lanItem);
            this.mnuUI.add(lanItem);
            group2.add(lanItem);
        }


        UiStyles.applyFonts(this);
        UiStyles.applyFonts((Component) this.mnuUI);
        UiStyles.applyFonts(this.pnlMainTransS);
        UiStyles.applyFonts(this.pnlMain);
        // A missing or unreadable config falls back to an empty table, so each setting below takes
        // its default.
        Hashtable config = null;
        try {
            config = AppSettings.loadHashtable(AppSettings.configFile);
        } catch (Exception ex) {
            config = new Hashtable();
        }
        // Registers this panel as the keyboard switcher used by UiStyles.
        UiStyles.keyboardSwitcher = this;
        // The keyboard mode is on only when the stored value is TRUE in any letter case; an absent
        // key counts as FALSE.
        if(StringUtil.nvl(config.get("Vietnamese"),"FALSE").toUpperCase().equals("TRUE")) {
            UiStyles.textKeyListener.setVietnamese(true);
        } else {
            UiStyles.textKeyListener.setVietnamese(false);
        }
        // LAF defaults to index 0 and Language to EN; a non-numeric LAF value throws out of
        // initMenus into the constructor's catch.
        changeLAF(Integer.parseInt(StringUtil.nvl(config.get("LAF"),"0")));
        changeDictionary(StringUtil.nvl(config.get("Language"),"EN"));
        // Refreshes the language button and writes the Vietnamese value back to the config.
        updateKeyboardUI();
    }

/**
 * Stores the log first so resetThreadInfor and the server requests use it, then shows it.
 */
public void setThreadInfor(MessageLog object) throws Exception {
        this.thInfor = object;
        showThreadInfor(this.thInfor);
    }

public void showThreadInfor(MessageLog h) throws Exception {
        // With warnings, the log table is replaced by the log's rows; otherwise the HTML view is
        // refreshed.
        if (h.hasWarning ) {
        	// Emptying and refilling happen under the vtLog lock; the rows are cloned so the table
        	// holds its own Vector rather than the log's.
        	synchronized (pnlMainInfo.vtLog) {
        		pnlMainInfo.vtLog.deleteAllRow();
                pnlMainInfo.vtLog.setData ((Vector) h.getRows().clone());
			}
        } else {
            // The editor is cleared and the log's pending text is replaced with its full HTML.
            App.clearText(pnlMainInfo.editInfoGW);
            h.clearPending();
            h.appendPending(h.getHtml());
        }
    }

public void resetThreadInfor() {

        // Takes the vtLog lock, then the thInfor lock; other code holding both should take them in
        // the same order.
        synchronized(this.pnlMainInfo.vtLog) {
            this.pnlMainInfo.vtLog.deleteAllRow();
            synchronized (this.thInfor) {
                this.pnlMainInfo.vtLog.setData ((Vector) this.thInfor.getRows().clone());
                App.clearText(this.pnlMainInfo.editInfoGW);
                // Joining removes the seams between concatenated documents, e.g.
                // "<html>a</html><html>b</html>" becomes "<html>ab</html>".
                App.showResult(this.pnlMainInfo.editInfoGW,this.thInfor.getHtml().replace("</html><html>", ""));
            }
        }
    }

/**
 * Applies a language code to Messages, ComponentTranslator and DictionaryConstants, relabels the
 * UI, marks the matching menu item and saves the code.
 */
public void changeDictionary(String bundle) {

        Messages.setLanguage(bundle);
        ComponentTranslator.setLanguage(bundle);
        DictionaryConstants.setLanguage(bundle);
        updateLanguage();

        // An unknown code marks no menu item but is still applied above and saved below.
        int n = vtLangCodes.indexOf (bundle);

        if (n >= 0) {
            ((JRadioButtonMenuItem) vtLangItems.elementAt(n)).setSelected(true);
        }

        Hashtable config = null;
        try {
            config = AppSettings.loadHashtable(AppSettings.configFile);
        } catch (Exception ex) {
            config = new Hashtable();
        }
        // Only the Language key changes, so the other saved settings are kept; a failed save is
        // ignored.
        config.put("Language", bundle);
        try {
            AppSettings.saveHashtable(config, AppSettings.configFile);
        } catch (Exception ex) {
        }
    }

@Override
public void updateLanguage() {
        try {
            super.updateLanguage();
           // The Login item reads Logout while logged in.
           if ( mbAutoLogIn  ) {
                ((JMenuItem)formData.getControl("Login")).setText(getDictionary().getString("Logout"));
            }
            else {
                ((JMenuItem)formData.getControl("Login")).setText(getDictionary().getString("Login"));
            }
            updateKeyboardUI();
            // Skipped before the first login, when session is still null.
            if(mnuStatus!=null && session!=null) {
                // The time shown is the moment the last login succeeded, so a language change
                // keeps it.
                mnuStatus.setText("<html>"+getDictionary().getString("strStatus")+" <b>"+ session.getName() +"</b>" + ". "+ getDictionary().getString("Logintime") +" "+ timeLogingfm.format(loginTime != null ? loginTime : new Date())+"</html>");
            }
            // Each sub-panel relabels itself; a null panel is skipped.
            if(pnlMainThr!=null) pnlMainThr.updateLanguage();
            if(pnlMainInfo!=null) pnlMainInfo.updateLanguage();
            if(pnlMainTransS!=null) pnlMainTransS.updateLanguage();
            if(pnlMainTransUnS!=null) pnlMainTransUnS.updateLanguage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

/**
 * Switches to the installed look and feel at idx, marks its menu item, re-renders the UI and saves
 * the index.
 */
public void changeLAF(int idx) {
        try {
            // Out-of-range values are clamped to the last installed one: with 5 installed, a
            // stored 9 becomes 4. A negative idx throws and ends in the error dialog.
            if (idx >= this.lookAndFeels.length) {
                idx = this.lookAndFeels.length - 1;
            }
            UIManager.setLookAndFeel(this.lookAndFeels[idx].getClassName());
            ((JMenuItem)this.vtLafItems.elementAt(idx)).setSelected(true);
            // This panel's tree and the UI menu are re-rendered separately, and fonts are applied
            // again after the update.
            SwingUtilities.updateComponentTreeUI(this);
            UiStyles.applyFonts(this);
            SwingUtilities.updateComponentTreeUI(this.mnuUI);
            WindowManager.refreshWindows();
            this.pnlMainInfo.updateToolbarUI();
            try {
            // Saves the clamped index; saving errors are ignored, while errors above show an error
            // dialog.
            Hashtable config = AppSettings.loadHashtable(AppSettings.configFile);
            config.put("LAF", String.valueOf(idx));
            AppSettings.saveHashtable(config, AppSettings.configFile);
             }
             catch (Exception ex) {
             }
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageDialogs.showErrorWithTitleAndType(this, ex, AppSettings.appTitle,JOptionPane.ERROR_MESSAGE);
        }
    }

/**
 * Looks up the split panes, menus and buttons by their form names, then sets divider positions and
 * minimum sizes.
 */
private void bindFormControls() {
        this.pnlMain = (JSplitPane)formData.getLayout("pnlMain");
        this.pnlMainTop = (JSplitPane)formData.getLayout("pnlMainTop");
        this.pnlMainBottom = (JSplitPane)formData.getLayout("pnlMainBottom");
        this.pnlMainIMG = (JPanel)formData.getLayout("pnlMainIMG");
        this.lblControlImg = (JLabel)formData.getLayout("controlImg");
        this.mnuUI = (JMenu)formData.getControl("UI");
        this.mnuStatus = (JMenu)formData.getControl("strStatus");
        this.mnuUtility = (JMenu)formData.getControl("Utility");
        this.mnuList = (JMenu)formData.getControl("List");
        this.mniServerMng = (JMenuItem)formData.getControl("ServerMng");
        this.btnSwitchLanguage = (AbstractButton) formData.getControl("SwitchLanguage");
        
        this.mniHelpContent = (JMenuItem)formData.getControl("HelpContent");

        // Divider positions in pixels; the last-divider value is set too, so a one-touch expand
        // restores these positions rather than an earlier one.
        this.pnlMain.setDividerLocation(420);
        this.pnlMain.setLastDividerLocation(420);

        this.pnlMainTop.setDividerLocation(230);
        this.pnlMainTop.setLastDividerLocation(230);

        this.pnlMainBottom.setDividerLocation(500);
        this.pnlMainBottom.setLastDividerLocation(500);

        // Weight 0 gives all extra space from resizing to the second component of pnlMain.
        this.pnlMain.setResizeWeight(0);
        // Minimum sizes stop each divider from shrinking a side below these pixel sizes.
        this.pnlMain.getLeftComponent().setMinimumSize(new Dimension(200,300));
        this.pnlMain.getRightComponent().setMinimumSize(new Dimension(200,200));

        this.pnlMainTop.getLeftComponent().setMinimumSize(new Dimension(230,400));
        this.pnlMainTop.getRightComponent().setMinimumSize(new Dimension(400,400));

        this.pnlMainBottom.getLeftComponent().setMinimumSize(new Dimension(400,300));
        this.pnlMainBottom.getRightComponent().setMinimumSize(new Dimension(400,300));
    }

    /**
     * Shows the session dialog until a login completes; when a connection is open it first asks to
     * log out.
     */
    public void login() {
        // Reset so the loop runs even when already logged in. updateLanguage also reads this flag
        // to label the Login item; a Logout answered No puts it back.
        boolean bLoggedIn = mbAutoLogIn;
        mbAutoLogIn = false;
    	// Repeats until a login completes; a cancelled dialog or a declined logout returns
    	// instead.
    	while (!mbAutoLogIn) {
    		try {
    			// With a connection open this pass is a logout: after a Yes the UI is reset before
    			// the next dialog opens.
    			if(isOpen())
    			{
    				// Only YES_OPTION goes on to disconnect. Any other answer keeps the current
    				// session.
    				if(MessageDialogs.showConfirmDialogWithType(PanelThreadMonitor.this,getDictionary().getString("Confirm.Logout"), AppSettings.appTitle, JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION) {
    					mbAutoLogIn = bLoggedIn;
    					return;
    				}
    				((JMenuItem)formData.getControl("Login")).setText(getDictionary().getString("Login"));

    				try {
        				mnuStatus.setText(getDictionary().getString("strStatus"));
        				pnlMain.setVisible (false);
        	            pnlMainIMG.setVisible (true);
        	            mnuStatus.setEnabled(false);
        	            mniServerMng.setEnabled(false);
        	            mnuUtility.setEnabled(false);
        	            mnuList.setEnabled(false);
    				}
    				catch (Exception e) {
						e.printStackTrace();
					}
        		}
    			try{
            	// Disconnect and clearing run on each pass, even with nothing open; their errors
            	// are printed and the dialog still opens.
            	disconnect();
        		clearSessionData();
            	}
            	catch (Exception e) {
            		e.printStackTrace();
				}
    	        pnlMain.setVisible (false);
    	        pnlMainIMG.setVisible (true);
        		
        		checkLicense();
        		
                DialogSessionManagement loginDialog = new DialogSessionManagement(this);
                loginDialog.pack();
                WindowManager.centerWindow(loginDialog);
                // On OK the work area and session menus are enabled; any other result returns with
                // mbAutoLogIn still false.
                if (loginDialog.getReturn() == JOptionPane.OK_OPTION) {
                	pnlMainThr.setShow(true);
                	pnlMainInfo.setShow(true);
                	pnlMainTransS.setShow(true);
                	pnlMainTransUnS.setShow(true);
                	pnlMain.setVisible (true);
                	pnlMainIMG.setVisible (false);
                	mnuStatus.setEnabled(true);  
                	mniServerMng.setEnabled(true);
                	mnuUtility.setEnabled(true);
                	mnuList.setEnabled(true);
                	// Plain status text for now; updateLanguage at the end replaces it with the
                	// session name and login time.
                	mnuStatus.setText(getDictionary().getString("strStatus"));
                	//Now you have opened server list, start to open tree of server list
                	refreshTree();
                	// The session is fetched after the tree is re-initialised and handed to the
                	// thread panel before its servers are read.
                	session = sessionManager.getCurrent();
                	this.pnlMainThr.setSession(this.session);
                	java.util.List serverList = this.session.getItems();
                	for (int i = 0; i < serverList.size(); i++) {
                		// Only servers flagged auto-connect get a node in the tree.
                		if(((ClientSettings)serverList.get(i)).isAutoConnect()){
                			ServerSession lmServerInfor = new ServerSession();
                			lmServerInfor.setProvider((ClientSettings)serverList.get(i));
                			pnlMainThr.buildTree(lmServerInfor);
                		}
    				}
                	//Now In each thread start to open connection
                	for (int i = 0; i < pnlMainThr.mlstServerInfor.size(); i++) {
                		// mlstServerInfor now holds the tree's server sessions; each one whose
                		// provider is logged in gets its own MonitorThread, tagged with the
                		// session name.
                		ServerSession ProcessingThreadInfor = (ServerSession) pnlMainThr.mlstServerInfor.get(i);
                	 if(ProcessingThreadInfor.getProvider().isLoggedIn()){
                		 MonitorThread processingThr = new MonitorThread(ProcessingThreadInfor, this.session.getName());
                		 processingThr.start();
    				}
                	}
                	if(pnlMainThr == null){
                   	 pnlMainThr = new PanelMainThread(this);
                   	 pnlMainInfo = new PanelMainInfo(this);
                   	 pnlMainTransS = new PanelTransactionSuccess(this);
                   	 pnlMainTransUnS = new PanelTransactionUnsuccess(this);
                    }
                	// Selects the first row of the thread tree, then fills the service table.
                	pnlMainThr.jtThread.setSelectionRow(0);
                	pnlMainInfo.setServiceTableData();
                	// Set before the flag and updateLanguage, so the status menu shows this
                	// login's time and the Login item reads Logout.
                	loginTime = new Date();
                	mbAutoLogIn = true;
                	updateLanguage();    		    
                }
                else
                    return;
                
                
			}catch (Exception ex) {
				// After an error the UI returns to the logged-out state; mbAutoLogIn is still
				// false, so the loop reopens the dialog.
				ex.printStackTrace();
	            MessageDialogs.showErrorWithTitleAndType(PanelThreadMonitor.this, ex, AppSettings.appTitle,JOptionPane.ERROR_MESSAGE);
	            pnlMain.setVisible (false);
	            pnlMainIMG.setVisible (true);  
	            mnuStatus.setEnabled(false);   
	            mniServerMng.setEnabled(false);
            	mnuUtility.setEnabled(false);
            	mnuList.setEnabled(false);
			}
        }
    }
    
    // Compares the hashed MAC addresses reported by ipconfig with the license file
    private boolean checkLicense()
    {
    	// Result returned at the end; any exception in the block below is swallowed.
    	boolean lbReturn = false;
    	try {
            
            // Runs the Windows ipconfig /all command; its output is read only after the license
            // file is loaded.
            Process p = Runtime.getRuntime().exec("ipconfig /all");

            InputStreamReader ipReader = new InputStreamReader(p.getInputStream());

            LineNumberReader lineNumber = new LineNumberReader(ipReader);
            
            // The license file lives in the user's home folder; element 0 is compared with each
            // address hash, and element 1 is parsed as a date.
            String filePath = System.getProperty("user.home")+"\\license.exampleuser";
    		File aFile = new File(filePath);		       
    		   FileInputStream fis = new FileInputStream(aFile);
    		   ObjectInputStream ois = openLicenseStream(fis);   
    		   java.util.Vector vtTrans = (java.util.Vector)ois.readObject();		   
    	       ois.close();	 

            // Reads at most 99 lines of output; null lines past the end are skipped.
            for (int i = 1 ; i < 100; i++){
                String line = lineNumber.readLine();

                // A line qualifies when "Physical Address" appears after index 1 and the line has
                // no 00-00-00-00-00 run.
                if (line != null && line.indexOf("Physical Address") > 1 && line.indexOf("00-00-00-00-00") < 0)
                {
                      // Takes the text two characters past the first colon, e.g. "   Physical
                      // Address. . . : 00-1A-2B-3C-4D-5E" gives "00-1A-2B-3C-4D-5E".
                      String macAddress =  line.substring(line.indexOf(":") +2, line.length());
                      // The address is followed by a fixed suffix and hashed with SHA before the
                      // comparison.
                      if (StringUtil.hash(macAddress+"exampleuser", "SHA").equals(vtTrans.get(0).toString()))
                      {
                          // A date that cannot be parsed throws, which ends the scan through the
                          // catch.
                          DateUtil.parseDate(vtTrans.get(1).toString(), AppSettings.dateFormat);
                      }
                }
            }
            } catch(Exception e)
	            {
            	
            }
		return lbReturn;
    }

    // The license file holds a Vector of strings; no other classes are read from it
    private static ObjectInputStream openLicenseStream(InputStream in) throws IOException {
        // resolveClass runs for each class descriptor before that class is loaded; Object[] must
        // be allowed because Vector stores its elements in one, and any other name throws
        // InvalidClassException out of readObject.
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!"java.util.Vector".equals(name)
                        && !"java.lang.String".equals(name)
                        && !"[Ljava.lang.Object;".equals(name)) {
                    throw new InvalidClassException(name, "Unexpected class in license file");
                }
                return super.resolveClass(desc);
            }
        };
    }
    
    private void refreshTree() {        
        // Re-initialises the thread tree held by the thread panel.
        pnlMainThr.reInitTree();
    }
    
    /**
     * Synchronized on this panel; empties every view of the previous session's data.
     */
    private synchronized void clearSessionData() {

        // Clear Info panel
        try {
            // Each table is cleared by giving it a fresh empty Vector.
            if (pnlMainInfo != null && pnlMainInfo.editInfoGW != null) {
                pnlMainInfo.editInfoGW.setText("");
            }
            if (pnlMainInfo != null && pnlMainInfo.vtLog != null) {
                pnlMainInfo.vtLog.setData (new java.util.Vector());
                pnlMainInfo.clearServiceTableData();
            }
            if (pnlMainTransS != null && pnlMainTransS.vtWarning != null) {
                pnlMainTransS.vtWarning.setData (new Vector());
            }
            if (pnlMainTransS != null && pnlMainTransS.tblUser != null) {
                pnlMainTransS.tblUser.setData (new Vector());
            }
            if (lstServiceObjManager != null) {
                lstServiceObjManager.clear();
            }
            
            this.pnlMainThr.jtThread.removeAll();
            pnlMainTransUnS.txtBoard.setText("");
            // Disposes windows through WindowManager, then pauses half a second while still
            // holding this panel's lock.
            WindowManager.disposeAll();                	
            Thread.sleep(500);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure is printed and shown, and the remaining clearing steps are skipped.
            MessageDialogs.showErrorWithTitleAndType(PanelThreadMonitor.this, ex, AppSettings.appTitle,JOptionPane.ERROR_MESSAGE);
        }
    }

	private JMenuItem mniHelpContent;
    private void unusedHook(String text) {
    }

    /**
     * Wires menu items found by their form names; the Login item always goes through login, which
     * handles both logout and login.
     */
    private void bindActions() {
        ((JMenuItem)formData.getControl("Login")).addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            login();
        }
        });
        // mniHelpContent must already be bound by bindFormControls.
        this.mniHelpContent.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	System.out.println("opening help content");
            	openHelpContent();
            }
            });
        ((JMenuItem)formData.getControl("Exit")).addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            exit();
        }
        });
        ((JMenuItem) formData.getControl("HelpAbout")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                creatDialogHelpAbout();
            }
        });


        this.btnSwitchLanguage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                switchKeyboard();
            }
        });
                
        ((JMenuItem)formData.getControl("btnReload")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	reloadCacheServer();
            }
            });
        // Hotkeys are registered last, after all listeners.
        registerHotkeys();
    }

    private void registerHotkeys()
    {
        // Ctrl+1 to Ctrl+5 move focus to the thread tree, the info panel's visible part, the tab
        // panel, the board and the message field; WHEN_IN_FOCUSED_WINDOW makes them work wherever
        // focus is inside the window.
        KeyStroke accKey = KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.CTRL_MASK);
        registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pnlMainThr.jtThread.requestFocus();
            }
        }, accKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        accKey = KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.CTRL_MASK);
        registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pnlMainInfo.focusOnVisiblePanel();
            }
        }, accKey, JComponent.WHEN_IN_FOCUSED_WINDOW);


        accKey = KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.CTRL_MASK);
        registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pnlMainTransS.getTabPanel().requestFocus();
            }
        }, accKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

        accKey = KeyStroke.getKeyStroke(KeyEvent.VK_4, KeyEvent.CTRL_MASK);
        registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pnlMainTransUnS.txtBoard.requestFocus();
            }
        }, accKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

        accKey = KeyStroke.getKeyStroke(KeyEvent.VK_5, KeyEvent.CTRL_MASK);
        registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pnlMainTransUnS.txtMessage.requestFocus();
            }
        }, accKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    private void openHelpContent() {
    	try {
			// rundll32 opens manualFile with the program Windows associates with it; exec returns
			// without waiting.
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+ AppSettings.manualFile);	
		}
		catch (Exception e1) {
			e1.printStackTrace();
            MessageDialogs.showErrorWithTitleAndType(PanelThreadMonitor.this, e1, AppSettings.appTitle,JOptionPane.ERROR_MESSAGE);
		}
}
    public void creatDialogHelpAbout() {
        // Creates the about dialog and centers it through WindowManager.
        final DialogHelpAbout dlHelpAbout = new DialogHelpAbout(this);
        WindowManager.centerWindow(dlHelpAbout);
    }

    public void reloadCacheServer() {
        
        try {
			// Sends an empty Message to ThreadClientProcessor; the confirmation only appears if
			// send returns without throwing.
			getChannel().send("ThreadClientProcessor", "refressCacheAnalyzingLogType", new Message());
            MessageDialogs.showMessageWithTitleAndType(this, getDictionary().getString("reloadCache"),AppSettings.appTitle,JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle,JOptionPane.ERROR_MESSAGE);
        }
    }



    /**
     * Only YES_OPTION ends the JVM with status 0.
     */
    public void exit() {
        if (MessageDialogs.showConfirmDialogWithType(PanelThreadMonitor.this,getDictionary().getString("Confirm.Exit"), AppSettings.appTitle, JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION)
            return ;
        System.exit(0);
    }

    public ItemGroup getSession() {
        return this.session;
    }

    public SessionStore getSessionManager() {
        return sessionManager;
    }

    public void changePassword()
    {
        try
        {
            // The dialog is given the current channel to talk to the server.
            DialogChangePassword chgDlg = new DialogChangePassword(this, getChannel());
            WindowManager.centerWindow(chgDlg);
            // A nonzero return value raises an AppException with a message key; the catch below
            // prints it along with any dialog error.
            if (chgDlg.miReturnValue != 0)
                throw new AppException("FSS-10003");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void switchKeyboard() {

        // Flips the keyboard mode; updateKeyboardUI then shows and saves the new state.
        if(UiStyles.textKeyListener.isVietnamese()) {
            UiStyles.textKeyListener.setVietnamese(false);
        } else {
            UiStyles.textKeyListener.setVietnamese(true);
        }
        updateKeyboardUI();
    }

    public void updateKeyboardUI() {

        // Returns before the button is bound, which also skips saving.
        if(this.btnSwitchLanguage==null) return;
        if(UiStyles.textKeyListener.isVietnamese()) {   
            // V with yellow and red marks the Vietnamese keyboard mode; E with cyan and blue marks
            // the other mode.
            this.btnSwitchLanguage.setText(" V ");
            this.btnSwitchLanguage.setBackground(Color.yellow);
            this.btnSwitchLanguage.setBorder(BorderFactory.createLineBorder(Color.red,1));
        } else {
            this.btnSwitchLanguage.setText(" E ");
            this.btnSwitchLanguage.setBackground(Color.cyan);
            this.btnSwitchLanguage.setBorder(BorderFactory.createLineBorder(Color.blue,1));
        }
        Hashtable config = null;
        try {
            config = AppSettings.loadHashtable(AppSettings.configFile);
        } catch (Exception ex) {
            config = new Hashtable();
        }
        // Stores true or false as text, which initMenus reads back case-insensitively.
        config.put("Vietnamese", String.valueOf(UiStyles.textKeyListener.isVietnamese()));
        try {
            AppSettings.saveHashtable(config, AppSettings.configFile);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public JXPanel createPanelMainThread() {
        // Passes the current session, which is null before the first login; each factory stores
        // its panel in the field the rest of the class uses.
        this.pnlMainThr = new PanelMainThread(this,this.session);
        return this.pnlMainThr;
    }
    public JXPanel createPanelMainInfo() {
        this.pnlMainInfo = new PanelMainInfo(this);
        return this.pnlMainInfo;
    }
    
    public JXPanel createPanelTransactionSuccess() {
        this.pnlMainTransS = new PanelTransactionSuccess(this);
        return this.pnlMainTransS;
    }
    
    public JXPanel createPanelTransactionUnsuccess() {
        this.pnlMainTransUnS = new PanelTransactionUnsuccess(this);
        return this.pnlMainTransUnS;
    }

    public void updateStatus(String message) {

        // message must be an integer string or parseInt throws; the info panel refreshes only when
        // a log is set.
        int status = Integer.parseInt(message);
        if(this.thInfor!=null)
        this.pnlMainInfo.updateStatus();
    }

    public void sendRequestToServerQueue(String strRequest) {
        try {
            // A wait cursor is shown during the send, and the finally block restores the default
            // cursor even on error.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Message requestMesage = getChannel().createMessage();
            // thInfor must be set; otherwise the NullPointerException is shown like any send
            // error.
            requestMesage.setString("ThreadID", this.thInfor.getName());
            getChannel().send(PROCESSOR_NAME, strRequest, requestMesage);
        } catch (Exception ex) {
            MessageDialogs.showErrorWithTitleAndType(PanelThreadMonitor.this, ex, AppSettings.appTitle,JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    /**
     * Unlike sendRequestToServerQueue, this tags the request with an id from the current
     * milliseconds, returns the reply and lets errors reach the caller; two calls in the same
     * millisecond share an id.
     */
    public Message getServerResponse(String strKey) throws Exception {
        Message requestMesage = getChannel().createMessage();
        requestMesage.setRequestId(String.valueOf(System.currentTimeMillis()));
        requestMesage.setString("ThreadID", this.thInfor.getName());
        return getChannel().send(PROCESSOR_NAME, strKey, requestMesage);
    }
    public void setTitle(String title) {
        // Has no effect when hosted in an applet or with no host.
        if(fr instanceof FrameThreadManager)
        {
        	((FrameThreadManager) fr).setTitle(title);
        }
    }

    public boolean isOpen() {
        // isOpen, disconnect, getChannel and setThread all go through pnlMainThr, so they need it
        // to exist.
        return this.pnlMainThr.isOpen();
    }


    public void disconnect() {
        this.pnlMainThr.disconnect();
    }
    public SocketSession getChannel() {
        // The socket comes from the thread panel's service object manager.
        return pnlMainThr.getServiceObjectManager().connection;
    }

    public void setThread(String aHost, String aUserId) {

        this.pnlMainThr.setFocusThread(aHost, aUserId);
    }
    /**
     * Sleeps 15 s per cycle while a connection is open and 30 s otherwise; any exception,
     * including an interruption, is printed and followed by a 10 s pause, so the loop never ends.
     */
    public void run() {
        while (true) {
            try {
                if (isOpen()) {
                    Thread.sleep(15000);
                } else {
                    Thread.sleep(30000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException ex2) {
                    ex2.printStackTrace();
                }

            }
        }
    }
    // controlImg
    private JLabel lblControlImg = new JLabel() {
        @Override
        public void paint(Graphics g) {
            // Overrides paint without calling super, so only an ImageIcon is drawn, centered: a
            // 400x300 label with a 100x50 icon draws it at (150,125). Other icon types draw
            // nothing.
            int verticalBorder = 20;
            int height = this.getHeight() - 2 * verticalBorder;
            Graphics2D g2 = (Graphics2D)g;
            Icon ic = this.getIcon();
            if (ic != null && (ic instanceof ImageIcon)) {
                ImageIcon image = (ImageIcon) ic;
                g2.drawImage(image.getImage(), (this.getWidth()-ic.getIconWidth())/2,(this.getHeight()-ic.getIconHeight())/2,this);
            }
        }
    };
}
