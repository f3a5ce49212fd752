package com.vellanix.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.vellanix.dictionary.ComponentTranslator;
import com.vellanix.dictionary.DictionaryConstants;

/**
 * The class provides one-line static methods for showing message dialog boxes, where the texts of the dialog buttons are translated. The class supports only few message dialogs with few options, to construct a new advanced one, please use JOptionPane or JDialog instead.
 * 
 */
public class MessageDialogs {
    public static final int OK_CANCEL_OPTION = JOptionPane.OK_CANCEL_OPTION;
    public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
    public static final int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
    public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
    public static final int PLAIN_MESSAGE = JOptionPane.PLAIN_MESSAGE;

    /**
     * Constant used for initialization of optionType and messageType only.
     * 
     */
    public static final int UNSET_MESSAGE_TYPE = -1;
    public static final int YES_NO_OPTION = JOptionPane.YES_NO_OPTION;
    public static final int UNSET_OPTION = -1;
    public static final int CANCEL_OPTION = JOptionPane.CANCEL_OPTION;

    /**
     * Return value from class method if YES is chosen.
     * 
     */
    public static final int YES_OPTION = JOptionPane.YES_OPTION;
    public static final int YES_NO_CANCEL_OPTION = JOptionPane.YES_NO_CANCEL_OPTION;
    public static final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;

    /**
     * Return value from class method if NO is chosen.
     * 
     */
    public static final int NO_OPTION = JOptionPane.NO_OPTION;
    public static final int OK_OPTION = JOptionPane.OK_OPTION;
    /**
     * Same text as JOptionPane's no-input marker; both are string literals, so the identity check
     * below matches it.
     */
    public static final Object UNINITIALIZED_VALUE = "uninitializedValue";

    /**
     * Dialog settings are kept in shared static fields. Every public method calls resetState first
     * so values from an earlier call do not carry over.
     */
    static Object message = "";
    static String title = "";
    static int optionType = UNSET_MESSAGE_TYPE;
    static int messageType = UNSET_MESSAGE_TYPE;
    static Component parentComponent = null;

    private static void resetState() {
        parentComponent = null;
        message = "";
        // After a reset the title is "Information" until a caller sets one.
        title = "Information";
        messageType = UNSET_MESSAGE_TYPE;
        optionType = UNSET_MESSAGE_TYPE;
    }

    private static void showDialog() {
        // A null message shows no dialog at all.
        if (message == null) {
            return;
        }

        JOptionPane pane = new JOptionPane();
        // Messages over 500 characters are cut to their first 99 plus "...". Example: a
        // 600-character text shows 102 characters.
        if (message.toString().length() > 500) {
            message = message.toString().substring(0, 99) + "...";
        }

        pane.setMessage(message);

        // An unset type leaves the pane's default message type.
        if (messageType != UNSET_MESSAGE_TYPE) {
            pane.setMessageType(messageType);
        }

        JDialog dialog = pane.createDialog(parentComponent, title);
        // Fonts and button translation are applied before pack, so the dialog is sized to the
        // translated texts.
        UiStyles.applyFonts(dialog);
        translateButtons(dialog);

        dialog.pack();
        dialog.validate();
        dialog.invalidate();

        dialog.setVisible(true);
        dialog.dispose();
    }

    /**
     * Shows a dialog requesting input from the user parented to
     * <code>parentComponent</code>. The dialog is configured with the options
     * <code>OK</code> and <code>Cancel</code>. A null return value means
     * the user canceled the input.
     * 
     * @param parentComponent
     *            the parent <code>Component</code> for the dialog
     * @param message
     *            the <code>Object</code> to display
     * @param title
     *            the <code>String</code> to display in the dialog title bar
     * @param messageType
     *            the type of message to be displayed
     * @return user's input
     * @throws HeadlessException
     * @see #showInputDialogWithOptions(Component, Object, String, int, Icon, Object[], Object)
     */
    public static String showInputDialog(Component parentComponent, Object message, String title,
                    int messageType) throws HeadlessException {
        return (String) showInputDialogWithOptions(parentComponent, message, title,
                        messageType, null, null, null);
    }

    /**
     * Shows a dialog requesting input from the user and parented to
     * <code>parentComponent</code>. The input value will be initialized to
     * <code>initialSelectionValue</code>. The dialog uses the icon specified
     * by <code>icon</code> instead of the standard icon for the messageType.
     * <code>selectionValues</code> is a list of choices for the user, or
     * <code>null</code> for a free input field.
     * 
     * @param parentComponent
     *            the parent <code>Component</code> for the dialog
     * @param message
     *            the <code>Object</code> to display
     * @param title
     *            the <code>String</code> to display in the dialog title bar
     * @param messageType
     *            the type of message to be displayed:
     *            ERROR_MESSAGE,INFORMATION_MESSAGE, WARNING_MESSAGE,
     *            QUESTION_MESSAGE, or PLAIN_MESSAGE
     * @param icon
     *            the <code>Icon</code> image to display
     * @param selectionValues
     *            an array of <code>Object</code>s that gives the possible selections
     * @param initialSelectionValue
     *            the value used to initialize the input field
     * @return user's input, or <code>null</code> meaning the user cancelled the input
     * @throws HeadlessException
     */
    public static Object showInputDialogWithOptions(Component parentComponent, Object message,
                    String title, int messageType, Icon icon, Object[] selectionValues,
                    Object initialSelectionValue) throws HeadlessException {
        JOptionPane pane = new JOptionPane(message, messageType, OK_CANCEL_OPTION, icon, null,
                        null);

        pane.setWantsInput(true);
        pane.setSelectionValues(selectionValues);
        pane.setInitialSelectionValue(initialSelectionValue);
        // Orientation comes from the parent, or from JOptionPane's root frame when there is no
        // parent.
        pane
                        .setComponentOrientation(((parentComponent == null) ? JOptionPane.getRootFrame() : parentComponent)
                                        .getComponentOrientation());

        JDialog dialog = pane.createDialog(parentComponent, title);
        UiStyles.applyFonts(dialog);
        translateButtons(dialog);

        dialog.pack();
        pane.selectInitialValue();
        dialog.setVisible(true);
        // The dialog is modal, so this runs only after the user closes it.
        dialog.dispose();

        Object value = pane.getInputValue();

        // Cancelling or closing leaves the uninitialized marker, which is turned into null here.
        if (value == UNINITIALIZED_VALUE) {
            return null;
        }
        return value;
    }

    private static int showOptionDialog() {
        JOptionPane pane = new JOptionPane();
        if (message.toString().length() > 500) {
            message = message.toString().substring(0, 99) + "...";
        }

        pane.setMessage(message);
        pane.setOptionType(optionType);
        pane.setMessageType(messageType);

        JDialog dialog = pane.createDialog(parentComponent, title);
        UiStyles.applyFonts(dialog);
        translateButtons(dialog);

        dialog.pack();
        dialog.setVisible(true);
        dialog.dispose();

        // find out what option user choose
        if (pane.getValue() == null) {
            return -1;
        }

        // With no custom options the pane's value is an Integer option code, such as YES_OPTION or
        // NO_OPTION, so parsing its text returns that code.
        return Integer.parseInt(pane.getValue().toString());
    }

    /**
     * Brings up a dialog with the options <i>Yes</i> and <i>No </i>. The dialog has the
     * message-type QUESTION_MESSAGE.
     * 
     * @param parentComponent
     *            determines the <code>Frame</code> in which the dialog is displayed;
     *            if <code>null</code>, or if the <code>parentComponent</code> has no
     *            <code>Frame</code>, a default <code>Frame</code> is used
     * @param message
     *            the <code>Object</code> to display
     * @param title
     *            the title string for the dialog
     * @return the user's choice, or -1 if the dialog was closed
     * @see #QUESTION_MESSAGE
     */
    public static int showConfirmDialog(Component parentComponent, Object message, String title) {
        // Always asks Yes/No with the question icon; the result is YES_OPTION, NO_OPTION or -1.
        resetState();

        MessageDialogs.parentComponent = parentComponent;
        MessageDialogs.message = message;
        MessageDialogs.title = title;
        MessageDialogs.messageType = QUESTION_MESSAGE;
        MessageDialogs.optionType = YES_NO_OPTION;

        return showOptionDialog();
    }

    /**
     * Brings up a question dialog, where the number of choices is determined by the
     * <code>optionType</code> parameter.
     * <p>
     * Use the YES_NO_OPTION constant to specify a set of Yes/No choice. Use the
     * YES_NO_CANCEL_OPTION to specify a Yes/No/Cancel choice.
     * <p>
     * Returns an integer indicating the option selected by the user, or -1 if the dialog
     * was closed
     * 
     * @param parentComponent
     *            determines the <code>Frame</code> in which the dialog is displayed;
     *            if <code>null</code>, or if the <code>parentComponent</code> has no
     *            <code>Frame</code>, a default <code>Frame</code> is used
     * @param message
     *            the <code>Object</code> to display
     * @param title
     *            the title string for the dialog
     * @param optionType
     *            an integer designating the options available on the dialog
     * @return an integer indicating the option selected by the user, or -1
     * @see #YES_NO_OPTION
     * @see #YES_NO_CANCEL_OPTION
     */
    public static int showConfirmDialogWithType(Component parentComponent, Object message,
                    String title, int optionType) {
        resetState();

        MessageDialogs.parentComponent = parentComponent;
        MessageDialogs.message = message;
        MessageDialogs.title = title;
        MessageDialogs.messageType = QUESTION_MESSAGE;
        MessageDialogs.optionType = optionType;

        return showOptionDialog();
    }

    /**
     * Brings up an information message dialog titled "Information".
     * 
     * @param message
     *            the <code>Object</code> to display
     */
    public static void showMessage(Object message) {
        showMessage(null, message);
    }

    /**
     * Brings up an information message dialog titled "Information".
     * 
     * @param parentComponent
     *            determines the <code>Frame</code> in which the dialog is displayed;
     *            if <code>null</code>, or if the <code>parentComponent</code> has no
     *            <code>Frame</code>, a default <code>Frame</code> is used
     * @param message
     *            the <code>Object</code> to display
     */
    public static void showMessage(Component parentComponent, Object message) {
        resetState();

        MessageDialogs.parentComponent = parentComponent;
        MessageDialogs.message = message;
        MessageDialogs.messageType = INFORMATION_MESSAGE;

        showDialog();
    }

    /**
     * Brings up an information message dialog with the given title.
     * 
     * @param parentComponent
     *            determines the <code>Frame</code> in which the dialog is displayed;
     *            if <code>null</code>, or if the <code>parentComponent</code> has no
     *            <code>Frame</code>, a default <code>Frame</code> is used
     * @param message
     *            the <code>Object</code> to display
     * @param title
     *            the title string for the dialog
     */
    public static void showMessageWithTitle(Component parentComponent, Object message,
                    String title) {
        resetState();

        MessageDialogs.parentComponent = parentComponent;
        MessageDialogs.message = message;
        MessageDialogs.messageType = INFORMATION_MESSAGE;
        MessageDialogs.title = title;

        showDialog();
    }

    /**
     * Brings up a dialog that displays a message using a default icon determined by the
     * <code>messageType</code> parameter.
     * 
     * @param parentComponent
     *            determines the <code>Frame</code> in which the dialog is displayed;
     *            if <code>null</code>, or if the <code>parentComponent</code> has no
     *            <code>Frame</code>, a default <code>Frame</code> is used
     * @param message
     *            the <code>Object</code> to display
     * @param title
     *            the title string for the dialog
     * @param messageType
     *            the type of message to be displayed:
     *            ERROR_MESSAGE,INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE,
     *            or PLAIN_MESSAGE
     * @see #ERROR_MESSAGE
     */
    public static void showMessageWithTitleAndType(Component parentComponent, Object message,
                    String title, int messageType) {
        resetState();

        MessageDialogs.parentComponent = parentComponent;
        MessageDialogs.message = message;
        MessageDialogs.title = title;
        MessageDialogs.messageType = messageType;

        showDialog();
    }

    /**
     * Brings up an information dialog with the translated message of the exception,
     * titled "Information".
     * 
     * @param ex
     *            an <code>Exception</code> object
     */
    public static void showError(Exception ex) {
        showError(null, ex);
    }

    /**
     * Brings up an information dialog with the translated message of the exception,
     * titled "Information".
     * 
     * @param parentComponent
     *            determines the <code>Frame</code> in which the dialog is displayed;
     *            if <code>null</code>, or if the <code>parentComponent</code> has no
     *            <code>Frame</code>, a default <code>Frame</code> is used
     * @param ex
     *            an <code>Exception</code> object
     */
    public static void showError(Component parentComponent, Exception ex) {
        resetState();
        MessageDialogs.parentComponent = parentComponent;
        // The exception is shown as its translated text and with the information icon, not the
        // error icon.
        MessageDialogs.message = DictionaryConstants.translateException(ex);
        MessageDialogs.messageType = INFORMATION_MESSAGE;

        showDialog();
    }

    /**
     * Brings up an information dialog with the translated message of the exception and
     * the given title.
     * 
     * @param parentComponent
     *            determines the <code>Frame</code> in which the dialog is displayed;
     *            if <code>null</code>, or if the <code>parentComponent</code> has no
     *            <code>Frame</code>, a default <code>Frame</code> is used
     * @param ex
     *            an <code>Exception</code> object
     * @param title
     *            the title string for the dialog
     */
    public static void showErrorWithTitle(Component parentComponent, Exception ex, String title) {
        resetState();
        MessageDialogs.parentComponent = parentComponent;
        MessageDialogs.message = DictionaryConstants.translateException(ex);
        MessageDialogs.messageType = INFORMATION_MESSAGE;
        MessageDialogs.title = title;

        showDialog();
    }

    /**
     * Brings up a dialog that displays the translated message of the exception using a
     * default icon determined by the <code>messageType</code> parameter.
     * 
     * @param parentComponent
     *            determines the <code>Frame</code> in which the dialog is displayed;
     *            if <code>null</code>, or if the <code>parentComponent</code> has no
     *            <code>Frame</code>, a default <code>Frame</code> is used
     * @param ex
     *            an <code>Exception</code> object
     * @param title
     *            the title string for the dialog
     * @param messageType
     *            the type of message to be displayed:
     *            ERROR_MESSAGE,INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE,
     *            or PLAIN_MESSAGE
     * @see #ERROR_MESSAGE
     */
    public static void showErrorWithTitleAndType(Component parentComponent, Exception ex,
                    String title, int messageType) {
        resetState();

        MessageDialogs.parentComponent = parentComponent;
        MessageDialogs.message = DictionaryConstants.translateException(ex);
        MessageDialogs.title = title;
        MessageDialogs.messageType = messageType;

        showDialog();
    }

    private static void translateButtons(Component component) {
        // A button is translated using its current text as the key and is not searched further.
        // Any other container is walked recursively.
        if (component instanceof AbstractButton) {
            ComponentTranslator.localizeButton(((AbstractButton) component), ((AbstractButton) component).getText());
        }
        else if (component instanceof Container) {
            Container comp = (Container) component;
            int componentCount = comp.getComponentCount();

            for (int i = 0; i < componentCount; i++) {
                translateButtons(comp.getComponent(i));
            }
        }
    }
}
