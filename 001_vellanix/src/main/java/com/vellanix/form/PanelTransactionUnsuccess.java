/*
 * Message board panel built lazily on its first setShow(true). Text from the message field is sent
 * through the parent's channel as a "sendMessage" request to "ThreadProcessor", by the Send button
 * or the Enter key. The board is an editable HTML pane with a right-click menu to select all,
 * clear the selection or clear everything. playSound looks up a sound file for a type, action and
 * data triple in a serialized table in the user's home directory and plays it as a Clip.
 */
package com.vellanix.form;

import com.vellanix.server.Message;
import com.vellanix.swing.JXPanel;
import com.vellanix.swing.JXText;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.util.AppSettings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class PanelTransactionUnsuccess extends com.vellanix.swing.JXPanel{

    public JButton btnSend = null;
    public PanelThreadMonitor parent = null;
    public JXText txtMessage = null;
    /**
     * initControls replaces this pane with the form's control; addListeners runs after that, so
     * the mouse listener attaches to the form's pane.
     */
    public JEditorPane txtBoard = new JEditorPane();

    /**
     * The popup and its items are created here. initControls adds the items to the menu, and
     * updateLanguage sets their texts.
     */
    private JPopupMenu popupMenu =  new JPopupMenu();
    private JMenuItem itemSelectAll =  new JMenuItem();
    private JMenuItem itemClearAll =  new JMenuItem();
    private JMenuItem itemClearSelected =  new JMenuItem();

    boolean isBuild = false;

    /**
     * A component that is not a PanelThreadMonitor leaves parent null after the printed
     * ClassCastException.
     */
    public PanelTransactionUnsuccess(Component thread)
    {
        super();
        try
        {
            parent = (PanelThreadMonitor)thread;
            isBuild =false;
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }

    }

    /**
     * initControls must run before addListeners, since the listeners attach to the controls it
     * looks up.
     */
    public void jbInit() throws Exception
    {
        buildForm();
        initControls();
        addListeners();
        UiStyles.applyFonts(this);
    }

    private void addListeners() {
        btnSend.addActionListener(new ActionListener()  {
                  public void actionPerformed(ActionEvent e) {
                      sendMessage();
                  }
        });
        txtMessage.addKeyListener(new KeyAdapter()  {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    sendMessage();
                }
            }
        });
        // The menu opens on a right-button click.
        txtBoard.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                if (e.getButton()==MouseEvent.BUTTON3)
                {
                    popupMenu.show(txtBoard,e.getX(),e.getY());;
                }
            }
        });
        itemClearSelected.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                txtBoard.replaceSelection("");
            }
        });
        itemSelectAll.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                txtBoard.requestFocus();
                txtBoard.selectAll();
            }
        });
        itemClearAll.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                clearAll(txtBoard);
            }
        });
    }

    private void sendMessage()
    {
        // Empty text is ignored; text that is only spaces is still sent.
        if (txtMessage.getText().length()==0)
        {
            return;
        }
        try
        {
            Message msg = parent.getChannel().createMessage();
            msg.setString("strMessage",txtMessage.getText());
            parent.getChannel().send("ThreadProcessor","sendMessage",msg);
            // The field is cleared only after send returns, so a failed send keeps the text for
            // another try.
            txtMessage.setText("");
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
            MessageDialogs.showErrorWithTitleAndType(parent, exp, AppSettings.appTitle,JOptionPane.YES_NO_OPTION);
        }
    }

    /**
     * Builds once on the first true; the flag is set before the build, so a failed build is not
     * retried. false does nothing.
     */
    public void setShow(boolean bShow)
    {  
        try
        {
            if ( bShow == true )
            {
                if (isBuild == false)
                {
                    isBuild = true;
                    jbInit();
                }

                this.setVisible(bShow);

            }
        }
        catch (Exception exp)
        {
            exp.printStackTrace();;
        }
    }

    /**
     * This no-argument overload always hides the panel and ignores any error.
     */
    public void setVisible()
    {
        try
        {
            this.setVisible(false);
        }
        catch (Exception exp)
        {

        }
    }

    /**
     * Reads soundConfig.jdoe from user.home as a serialized Vector of rows [type, path, action,
     * data]. The first row matching strType, strAction and strData in that order supplies the
     * path, and with no match the method returns silently. The clip closes its own line when it
     * stops. A missing config file, an unreadable sound or an unavailable line is only printed.
     */
    public void playSound(String strType,String strData,String strAction)
    {
        Clip clip = null;
        Vector arrSound = new Vector();
        String strPath ="";
        try
        {
            String strSoundFile = System.getProperty("user.home") + File.separator + "soundConfig.jdoe";
            File soundFile = new File(strSoundFile);
            FileInputStream fis = new FileInputStream(soundFile);
            try
            {
                ObjectInputStream ois = new ObjectInputStream(fis);
                arrSound = (Vector) ois.readObject();
                ois.close();
            }
            finally
            {
                fis.close();
            }
            int nSize = arrSound.size();
            for (int i=0;i<nSize;i++)
            {
                Vector arrRow = (Vector)arrSound.get(i);
                if ( arrRow.get(0).toString().equals(strType))
                {
                    if ( arrRow.get(2).toString().equals(strAction))
                    {
                        if ( arrRow.get(3).toString().equals(strData))
                        {
                            strPath = arrRow.get(1).toString();
                            break;
                        }
                    }
                }
            }

            if (strPath.equals(""))
            {
               return;
            }

            soundFile = new File(strPath);
            System.out.println("Playing " + soundFile.getName());

            Line.Info info = new Line.Info(Clip.class);

            clip = (Clip) AudioSystem.getLine(info);
            clip.open(AudioSystem.getAudioInputStream(soundFile));
            clip.addLineListener(new LineListener() {
                public void update(LineEvent event) {
                    if (event.getType() == LineEvent.Type.STOP)
                    {
                        event.getLine().close();
                    }
                }
            });

            clip.start();

        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }

    public void setDataTableError(Vector vtData)
    {
        
    }

    private void initControls() throws Exception
    {
        btnSend = (JButton) formData.getControl("btnSend");
        txtMessage = (JXText)formData.getControl("TemrMess");
        txtBoard = (JEditorPane)formData.getControl("MessQue");
        txtBoard.setEditable(true);
        txtBoard.setAutoscrolls(true);
        txtBoard.setContentType("text/html");
        clearAll(txtBoard);
        // Item order in the popup: Select All, a separator, Clear Selected, Clear All.
        popupMenu.add(itemSelectAll);
        popupMenu.addSeparator();
        popupMenu.add(itemClearSelected);
        popupMenu.add(itemClearAll);

    }

    /**
     * Unlike the other panel's clearAll, this one drops any exception without printing it.
     */
    public  static void clearAll(JEditorPane jep)
    {
        try
        {
            App.clearText(jep);
        }
        catch (Exception exp)
        {

        }

    }

    /**
     * Menu texts come from the dictionary keys "mnuSelectAll", "mnuClearSelected" and
     * "mnuClearAll".
     */
    @Override
    public void updateLanguage() throws Exception
    {
        super.updateLanguage();
        itemSelectAll.setText(getDictionary().getString("mnuSelectAll"));
        itemClearSelected.setText(getDictionary().getString("mnuClearSelected"));
        itemClearAll.setText(getDictionary().getString("mnuClearAll"));
    }
}
