/*
 * Base applet that builds, relabels and validates its form from two resources found through the
 * concrete class's name: a config file describing the form and a per-language dictionary for its
 * labels. Loaded files are cached for all instances, and a FormBuilder created on first use does
 * the form work on formData, which also handles backup, restore and change tracking.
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

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public abstract class JXApplet extends JApplet implements Localizable, ApplicationContext{
	/**
	 * Keyed by full file path; only successful loads are stored, so a missing file is tried again
	 * on every call.
	 */
	private static LinkedHashMap dictionaryCache = new LinkedHashMap();
	public FormData formData = new FormData();
	private FormBuilder formAssistant;
	private Transport transmitter;

	public JXApplet(){
		
	}

	public FormBuilder getFormAssistant(){
		// Created on the first call and then reused, so all form operations share one builder.
		if(formAssistant == null){
			formAssistant = new FormBuilder(this);
		}
		return formAssistant;
	}

	public String getDictionaryBase(){
		return "resource/";
	}

	public String getConfigBase(){
		return "resource/";
	}

	public String getKey(){
		// The class name with dots replaced by slashes, so com.vellanix.swing.Foo gives
		// com/vellanix/swing/Foo and resources sit in a folder tree that mirrors the packages.
		return StringUtil.replace(getClass().getName(), ".", "/");
	}

	public Dictionary getDictionary(){
		String fileName = getDictionaryBase() + getKey() + ComponentTranslator.getLanguage() + ".txt";
		Dictionary dictionary = loadDictionary(fileName);
		// A missing or unreadable dictionary gives an empty one, so this never returns null,
		// unlike getConfig.
		if(dictionary == null){
			dictionary = new Dictionary();
		}
		return dictionary;
	}

	public Dictionary getConfig(){
		return loadDictionary(getConfigBase() + getKey() + ".properties");
	}

	/**
	 * Loads a dictionary file once and caches it; returns null if the file cannot be read.
	 */
	private Dictionary loadDictionary(String fileName){		
		Dictionary dictionary = (Dictionary)dictionaryCache.get(fileName);
		if(dictionary == null){
			try{
				dictionary = new Dictionary(fileName, false);
				dictionaryCache.put(fileName, dictionary);
			}catch(FileNotFoundException e){
				// A missing file is expected and returns null silently; any other failure is
				// printed first.
				return null;
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}
		return dictionary;
	}

	public void buildForm() throws Exception{		
		Dictionary config = getConfig();
		// Without a config file there is no generated form, so nothing is built.
		if(config != null){
			getFormAssistant().buildForm(formData, this, getRootPane(), config, getDictionary());					
		}
	}

	public void updateLanguage() throws Exception{
		if(formData == null){
			return;
		}
		Dictionary config = getConfig();
		if(config != null){
			getFormAssistant().applyTitles(this, getRootPane(), formData, config, getDictionary());
		}
	}

	public boolean validateInput(){
		try{
			// With no form data or no config there is nothing to check, so input counts as valid;
			// false is returned only after an exception has been shown in an error dialog.
			if(formData == null){
				return true;
			}
			Dictionary config = getConfig();
			if(config == null){
				return true;
			}
			return getFormAssistant().validateFields(this, formData, config,
					getDictionary(), DictionaryConstants.getDictionary(DictionaryConstants.getLanguage()));
		}catch(Exception e){
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	public boolean validateInput(String[] fieldList){
		try{
			if(formData == null){
				return true;
			}
			Dictionary config = getConfig();
			if(config == null){
				return true;
			}
			return getFormAssistant().validateFieldNames(this, formData, config, getDictionary(), DictionaryConstants.getDictionary(DictionaryConstants.getLanguage()), fieldList);
		}catch(Exception e){
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(this, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	public FormData getFormData(){
		return formData;
	}

	public void backup(){
		formData.backup();
	}

	public void restore(){
		formData.restore();
	}

	public void clearBackup(){
		formData.clearBackup();
	}

	public boolean isChanged(){
		// A subclass that reports a restorable state is always treated as changed, whatever the
		// field data says.
		if(isRestorable()){
			return true;
		}
		return formData.isChanged();
	}

	public boolean isRestorable(){
		return false;
	}

	public Transport getTransmitter(){
		return transmitter;
	}

	public void setTransmitter(Transport transmitter){
		this.transmitter = transmitter;
	}
}
