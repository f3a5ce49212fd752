/*
 * A root-pane panel that builds, relabels and validates a form from per-class resource files, in
 * the same way as the frame base class. It uses itself as both the context and the container given
 * to FormBuilder. There is no window lifecycle here, so building the form is left to the caller.
 * Dictionaries are cached in a static map of this class, apart from the frame's cache. The module
 * name strips a "Panel" prefix instead of "Form".
 */
package com.vellanix.swing;

import com.vellanix.dictionary.ComponentTranslator;
import com.vellanix.dictionary.Dictionary;
import com.vellanix.dictionary.DictionaryConstants;
import com.vellanix.server.Transport;
import com.vellanix.util.AppSettings;
import com.vellanix.util.StringUtil;

import java.io.FileNotFoundException;
import java.util.LinkedHashMap;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;

/**
 * The Class JXPanel.
 */
public class JXPanel extends JRootPane implements Localizable, ApplicationContext, Backupable  {
  /**
   * This is separate from JXFrame's cache, so the same path used by a frame and by a panel is
   * loaded once for each; only successful loads are kept.
   */
  private static LinkedHashMap dictionaryCache = new LinkedHashMap();
  public FormData formData = new FormData();

  private FormBuilder formAssistant;
  public FormBuilder getFormAssistant() {
    if (formAssistant == null)
      formAssistant = new FormBuilder(this);
    return formAssistant;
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
    // For a class a.b.PanelOrder this gives "a/b/PanelOrder"; both resource paths below start from
    // it.
    return StringUtil.replace(getClass().getName(), ".", "/");
  }

  public Dictionary getDictionary() {
    // An empty Dictionary replaces a missing language file, so titles and validation always get a
    // dictionary; a missing config, by contrast, makes getConfig return null.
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
        // A missing file is not an error here: it gives null, and the lookup is tried again next
        // time because nothing is cached.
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
    if (config != null) {
      // This panel is passed twice, as the application context and as the root pane the components
      // go into.
      getFormAssistant().buildForm(formData, this, this, config, getDictionary());
    }
  }

  public void updateLanguage() throws Exception {
    // Relabelling is skipped with no form data or no config, so calling it before buildForm does
    // no harm.
    if (formData == null)
      return;
      
    Dictionary config = getConfig();
    if (config != null) {
      getFormAssistant().applyTitles(this, this, formData, config, getDictionary());
    }

  }
  
  public boolean validateInput() {
    try {
      // A null formData or a missing config both mean valid; an exception is printed and shown in
      // a dialog, and the result is false.
      if (formData == null)
        return true;
      
      Dictionary config = getConfig();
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
   * Validates only the named fields, using the global dictionary for the current language as well
   * as the panel's own.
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
   * Validates every field except the named ones, with the same fallbacks.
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
    // Change tracking comes from formData unless a subclass reports a restorable row.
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
    // Paints into this panel's current graphics and always returns true.
    print(getGraphics());
    return true;
  }
  
  public String getModuleName() {
    String className = this.getClass().getName();
    
    int idx = className.lastIndexOf('.');
    if (idx >= 0)
      className = className.substring(idx + 1, className.length());

    // For example, a.b.PanelOrder gives "PanelOrder", then "Order", and the result is "mnuOrder".
    if (className.startsWith("Panel"))
      className = className.substring(5, className.length());
    
    return "mnu"+className;
  }

  private Transport transmitter;
  public Transport getTransmitter() {
    return transmitter;    
  }
  public void setTransmitter(Transport transmitter) {
    this.transmitter = transmitter;
  }

}
