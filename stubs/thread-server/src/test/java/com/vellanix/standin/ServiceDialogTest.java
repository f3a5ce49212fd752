package com.vellanix.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellanix.form.DialogRegisterNewService;
import com.vellanix.form.PanelMainThread;
import com.vellanix.form.PanelThreadMonitor;
import com.vellanix.monitor.ServerSession;
import com.vellanix.swing.JXCheckBox;
import com.vellanix.swing.JXCombo;
import com.vellanix.swing.JXPassword;
import com.vellanix.swing.JXTextArea;

import java.awt.event.KeyEvent;
import java.io.StringReader;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * Register, edit and remove a service through the tree's handlers and DialogRegisterNewService,
 * as the program opens it: a password typed on edit is the one the next connect uses, and an edit
 * that leaves the placeholder keeps it.
 */
public class ServiceDialogTest {
    private static DialogRegisterNewService dialog;

    /** Runs the handler on another thread and returns once its register dialog shows. */
    private static Thread open(Runnable handler) throws Exception {
        Thread thread = new Thread(handler);
        thread.start();
        dialog = (DialogRegisterNewService) DialogsRoundTripTest.showing(DialogRegisterNewService.class);
        return thread;
    }

    private static void set(String field, String text) {
        ((JTextComponent) dialog.formData.getField(field)).setText(text);
    }

    /** Types the password: the field's text, then the key release the dialog listens to. */
    private static void type(String password) {
        JXPassword field = (JXPassword) dialog.formData.getField("txtPassword");
        field.setText(password);
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_N, 'n'));
    }

    private static void save(Thread handler) throws Exception {
        ((JButton) dialog.formData.getControl("btnSave")).doClick();
        handler.join();
    }

    @Test(timeout = 60000)
    public void registerEditWithATypedPasswordKeepTheStoredOneAndRemove() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("service-dialog").toString());
        ThreadServer server = new ThreadServer(ServerData.load(new StringReader("[users]\nadmin|admin\n"
                + "[threads]\n1|Reader|a.Reader|0|2\n")));
        int port = server.start(0);
        final PanelThreadMonitor monitor = ServerConnectorTest.monitor();
        final PanelMainThread tree = monitor.pnlMainThr;
        try {
            Thread handler = open(new Runnable() {
                public void run() {
                    tree.onRegisterNewService();
                }
            });
            set("txtServiceName", "Svc1");
            set("txtHost", "127.0.0.1");
            set("txtPort", String.valueOf(port));
            set("txtUsername", "admin");
            ((JXCombo) dialog.formData.getField("cboManagementStatus")).setSelectedValue("true");
            ((JXCheckBox) dialog.formData.getField("chkRememberPassword")).setSelected(true);
            type("wrong");
            save(handler);
            ServerSession service = (ServerSession) PanelMainThread.mlstServerInfor.get(0);
            PanelMainThread.jtThread.setSelectionPath(new TreePath(service.treeNode.getPath()));
            tree.connectToService();
            assertFalse(service.isConnected());

            handler = open(new Runnable() {
                public void run() {
                    tree.modifyServiceInfor();
                }
            });
            type("admin");
            save(handler);
            tree.connectToService();
            assertTrue(service.isConnected());
            tree.disconnectService();

            handler = open(new Runnable() {
                public void run() {
                    tree.modifyServiceInfor();
                }
            });
            ((JXTextArea) dialog.formData.getField("txtDescription")).setText("edited, password untouched");
            save(handler);
            tree.connectToService();
            assertTrue(service.isConnected());

            DialogsRoundTripTest.answer(new Runnable() {
                public void run() {
                    tree.removeService();
                }
            }, Integer.valueOf(0));
            assertEquals(0, monitor.getSessionManager().getCurrent().getItems().size());
            assertEquals(0, ((TreeNode) PanelMainThread.jtThread.getModel().getRoot()).getChildCount());
        } finally {
            server.stop();
        }
    }
}
