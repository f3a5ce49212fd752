/*
 * Keeps autocomplete histories for one name in a text file under historyFolder, with one model per
 * "[name]" header line followed by one line per item, all Java-escaped. The constructor calls
 * load, which fills entries keyed by model name. The save method writes a .tmp file and moves it
 * over the real one. It writes only when changed is set and the file's timestamp still equals
 * lastModified from the last load or save.
 */
package com.vellanix.swing;

import com.vellanix.util.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class ModelHistory {

	
	public static String historyFolder;
	/**
	 * Caps the models read, not the items per model: reading stops once 4096 models are stored,
	 * and the model then being read is still added.
	 */
	private static int maxEntries = 4096;
	static {
		historyFolder = com.vellanix.util.AppSettings.appHomeDir + "history/";
		// A failure to create the folder is ignored; load then finds no file and leaves entries
		// empty.
		try { FileUtil.forceFolderExist(historyFolder); }catch(Exception e){};
	};
	public Hashtable entries;
	public boolean changed;
	public File file;
	public long lastModified;
	public String name;

	/**
	 * The name becomes the file name, so null or empty is rejected.
	 */
	public ModelHistory(String aName) {
		if (aName == null || aName.length() == 0)
			throw new IllegalArgumentException("name can not bel null");
		name = aName;
		load();
	}

	public void load() {
		// Existing entries are kept, so calling load again replaces same-named models and keeps
		// the others.
		if (entries == null)
			entries = new Hashtable();
		file = new File(historyFolder + name);
		if (!file.exists())
			return;
		// Recorded so save can tell whether the file changed on disk after this read.
		lastModified = file.lastModified();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			AutoCompleteModel current = null;
			String line;
			while (entries.size() < maxEntries && (line = reader.readLine()) != null) {
				// A line such as "[city]" closes the previous model and starts one named city.
				if (line.startsWith("[") && line.endsWith("]")) {
					if (current != null)
						entries.put(current.getName(), current);
					String modelFieldName = com.vellanix.util.EscapeUtil.unescapeJava(line.substring(1, line.length() - 1));
					current = new AutoCompleteModel(modelFieldName, this);
				} else {
					// An item line before any header ends the whole load through the IOException
					// handler below.
					if (current == null)
						throw new IOException("History data starts before model name");
					current.items.addElement(com.vellanix.util.EscapeUtil.unescapeJava(line));
				}
			}
			if (current != null)
				entries.put(current.getName(), current);
		} catch (FileNotFoundException fnfex) {
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException ex1) {
			}
		}
	}

	public void save() {
		if (!changed)
			return; // nothing to do
		File tmpFile = new File(historyFolder + name + ".tmp");
		File ftmp = new File(historyFolder + name);
		// In that case the save is skipped and changed stays true.
		if (ftmp.exists() && ftmp.lastModified() != lastModified)
			return; // don't overwrite file with older content
		String lineSeparator = System.getProperty("line.separator");
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(tmpFile));
			if (entries != null) {
				Enumeration enu = entries.elements();
				while (enu.hasMoreElements()) {
					AutoCompleteModel model = (AutoCompleteModel) enu.nextElement();
					int size = model.getSize();
					// Empty models are not written, so they are gone after the next load.
					if (size == 0)
						continue;
					writer.write('[');
					writer.write(com.vellanix.util.EscapeUtil.escapeJava(model.getName()));
					writer.write(']');
					writer.write(lineSeparator);
					for (int i = 0; i < size; i++) {
						String item = com.vellanix.util.EscapeUtil.escapeJava(model.getItem(i));
						// A leading bracket is written as a unicode escape so the line is not read back as a header.
						if (item.startsWith("["))
							item = "\\u005B" + item.substring(1);
						writer.write(item);
						writer.write(lineSeparator);
					}
				}
			}
			// Closed before the delete and rename so that all buffered text is in the temporary
			// file.
			writer.close();
			ftmp.delete();
			tmpFile.renameTo(ftmp);
			changed = false;
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException ex1) {
			}
		}
		// Runs even after a write error, taking the file's current timestamp as the base for the
		// next save.
		lastModified = ftmp.lastModified();
	}
}
