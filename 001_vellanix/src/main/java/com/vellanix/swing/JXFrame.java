/*
 * A base window that builds, relabels and validates its form from per-class resource files through
 * a lazily created FormBuilder, keeping the entered values in formData. Loaded dictionaries are
 * cached by path in a static map shared by every instance. Window events are routed to hooks: the
 * close button calls exit(), which disposes, and the closed event that follows unregisters the
 * window from WindowManager. On open, if WindowManager already holds a window of the same class,
 * that window gets focus and this one is disposed. The backup, restore and change-tracking calls
 * delegate to formData.
 */
package com.vellanix.swing;

import com.vellanix.dictionary.ComponentTranslator;
import com.vellanix.dictionary.Dictionary;
import com.vellanix.dictionary.DictionaryConstants;
import com.vellanix.server.Transport;
import com.vellanix.util.AppSettings;
import com.vellanix.util.StringUtil;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The Class JXFrame.
 */
abstract public class JXFrame extends JFrame implements Localizable, ApplicationContext, Backupable  {
  /**
   * Keyed by resource path and shared by all subclasses; only successful loads are stored and
   * nothing is removed, so a missing file is looked up again on every call.
   */
  private static LinkedHashMap dictionaryCache = new LinkedHashMap();
  public FormData formData = new FormData();

  private FormBuilder formAssistant;
  /**
   * Created on first use and then reused, so every form call on this frame goes through the same
   * builder.
   */
  public FormBuilder getFormAssistant() {
    if (formAssistant == null)
      formAssistant = new FormBuilder(this);
    return formAssistant;
  }
  
  protected JXFrame() {
    // Closing is left to processWindowEvent, which calls onClosing and then exit(); a subclass can
    // override exit to keep the window open.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
  }
  
  protected void processWindowEvent(WindowEvent e) {
    // Runs the superclass handling first, so registered listeners see the event before the hooks
    // below.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
      onClosing();
    else if (e.getID() == WindowEvent.WINDOW_CLOSED)
      onClosed();
    else if (e.getID() == WindowEvent.WINDOW_OPENED)
      onOpened();
  }
  
  
  public void onOpened() {
    // Hidden windows are pruned before the lookup, so the duplicate check below only sees what is
    // left in the list.
    WindowManager.removeHiddenWindows();
    Window existing = WindowManager.findWindow(getClass());
    if (existing != null) {
      existing.requestFocus();
      // This duplicate is dropped before it is registered, and afterOpen never runs for it.
      dispose();
      return;
    }
    else {
      WindowManager.addWindow(this);
    }
    try {
      afterOpen();
    }
    catch (Exception e) {
      // Any failure in afterOpen is shown to the user, and the window is then disposed; that
      // dispose triggers onClosed, which removes it from WindowManager again.
      MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
      dispose();
    }
  }

  public void onClosed() {
    WindowManager.removeWindow(this);
  }
  public void onClosing() {
    exit();
  }
  
  protected void afterOpen() throws Exception {
  }
  
  // methods for creating component from dictionary
  // getDictionaryBase and getConfigBase return the directory of dictionary files
  // getKey supplies the key. By default, the key is the name of the class
  // getDictionary creates the dictionary
  // buildForm builds the form
  public String getDictionaryBase() {
    return "resource/";
  }

  public String getConfigBase() {
    return "resource/";
  }
    
  public String getKey() {
    // For a class a.b.FormOrder this gives "a/b/FormOrder", which the two paths below build on.
    return StringUtil.replace(getClass().getName(), ".", "/");
  }

  public Dictionary getDictionary() {
    // For example, "resource/a/b/FormOrder" plus the current language code plus ".txt"; a missing
    // file gives an empty Dictionary, so this never returns null, unlike getConfig.
    Dictionary dct = loadDictionary(getDictionaryBase() + getKey() + ComponentTranslator.getLanguage() + ".txt");
    if (dct == null)
      return new Dictionary();
    else
      return dct;
  }
  public Dictionary getConfig() {
    return loadDictionary(getConfigBase() + getKey() + ".properties");
  }
  private Dictionary loadDictionary(String uri) {
    Dictionary rv = (Dictionary) dictionaryCache.get(uri);
    if (rv == null) {
      try {
        rv = new Dictionary(uri, false);
        dictionaryCache.put(uri, rv);
      }
      catch (FileNotFoundException e) {
        // A missing file yields null quietly, while other errors print a stack trace; neither
        // result is cached.
        rv = null;
      }
      catch (Exception e){
        e.printStackTrace();
        rv = null;
      }
    }
    return rv;
  }
  public void buildForm() throws Exception {
    Dictionary config = getConfig();
    // Without a config file nothing is built, so the .properties file is what turns on
    // dictionary-driven forms.
    if (config != null) {
      getFormAssistant().buildForm(formData, this, getRootPane(), config, getDictionary());
    }
  }

  public void updateLanguage() throws Exception {
    if (formData == null)
      return;
      
    Dictionary config = getConfig();
    if (config != null) {
      getFormAssistant().applyTitles(this, getRootPane(), formData, config, getDictionary());
    }

  }
  
  public boolean validateInput() {
    try {
      if (formData == null)
        return true;
      
      Dictionary config = getConfig();
      // With no form data or no config, input counts as valid; any exception shows an error dialog
      // and gives false.
      if (config == null)
        return true;
      else
        return getFormAssistant().validateFields(this, formData, config, getDictionary(), DictionaryConstants.getDictionary(DictionaryConstants.getLanguage()));
    }
    catch (Exception e) {
      e.printStackTrace();
      MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * Same checks as validateInput, but only the listed fields are validated.
   */
  public boolean validateInput(String[] fieldNames) {
    try {
      if (formData == null)
        return true;
      
      Dictionary config = getConfig();
      if (config == null)
        return true;
      else
        return getFormAssistant().validateFieldNames(this, formData, config, getDictionary(), DictionaryConstants.getDictionary(DictionaryConstants.getLanguage()), fieldNames);
    }
    catch (Exception e) {
      e.printStackTrace();
      MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }
  
  /**
   * Validates every field except the listed ones, with the same null and error handling.
   */
  public boolean validateInputExclude(String[] fieldNames) {
    try {
      if (formData == null)
        return true;
      
      Dictionary config = getConfig();
      if (config == null)
        return true;
      else
        return getFormAssistant().validateExcept(this, formData, config, getDictionary(), DictionaryConstants.getDictionary(DictionaryConstants.getLanguage()), fieldNames);
    }
    catch (Exception e) {
      e.printStackTrace();
      MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  
  public FormData getFormData() {
    return formData;
  }

  public void backup() {
    formData.backup();
  }
  public void restore() {
    formData.restore();
  }

  public void clearBackup() {
    formData.clearBackup();
  }
  
  
  public boolean isChanged() {
    // A restorable row counts as changed; since isRestorable returns false here, the answer
    // otherwise comes from formData.
    if (isRestorable())
      return true;
    return formData.isChanged();
  }
  
/**
   * @return if current row is restorable
   */
  public boolean isRestorable() {
    return false;
  }
  
  /**
   * Prints the page
   */
  public boolean print() {
    // Paints the frame into its own current graphics context and reports success in all cases.
    print(getGraphics());
    return true;
  }
  
  public void exit() {
    dispose();
  }
  
  public String getModuleName() {
    String className = this.getClass().getName();
    
    int idx = className.lastIndexOf('.');
    if (idx >= 0)
      className = className.substring(idx + 1, className.length());

    // For example, a.b.FormOrder gives "FormOrder", then "Order", so the result is "mnuOrder";
    // names without the prefix are kept whole.
    if (className.startsWith("Form"))
      className = className.substring(4, className.length());
    
    return "mnu"+className;
  }

  /**
   * This class only stores the transport for callers; nothing here uses it.
   */
  private Transport transmitter;
  public Transport getTransmitter() {
    return transmitter;    
  }
  public void setTransmitter(Transport transmitter) {
    this.transmitter = transmitter;
  }

}
