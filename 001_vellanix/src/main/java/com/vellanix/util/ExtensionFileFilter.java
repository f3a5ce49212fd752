package com.vellanix.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * A convenience implementation of FileFilter that filters out all files
 * except for those type extensions that it knows about.
 *
 * Extensions are of the type ".foo", which is typically found on Windows and Unix boxes, but not on Macinthosh.
 * Case is ignored.
 *
 * Example - create a new filter that filerts out all files
 * but gif and jpg image files:
 *
 *     JFileChooser chooser = new JFileChooser();
 *     ExtensionFileFilter filter = new ExtensionFileFilter(
 *                   new String[]{"gif", "jpg"}, "JPEG & GIF Images");
 *     chooser.addChoosableFileFilter(filter);
 *     chooser.showOpenDialog(this);
 *
 **/
public class ExtensionFileFilter extends FileFilter {

    private static String typeUnknownDescription = "Type Unknown";
    private static String hiddenFileDescription = "Hidden File";

    private Hashtable extensions = null;
    private String description = null;
    private String fullDescription = null;
    private boolean includeExtensions = true;

    /*
     * Creates an editable instance of ExtensionFileFilter so that
     * individual extensions may be added via the addExtension() method.
     **/
    public ExtensionFileFilter() {
        this.extensions = new Hashtable();
    }

    /**
     * Creates an instance of ExtensionFileFilter accepting a single
     * type of file extension.
     **/
    public ExtensionFileFilter(String aExtension) {
        this(aExtension, null);
    }

    /**
     * Creates an instance of ExtensionFileFilter using the given
     * extension and description.
     **/
    public ExtensionFileFilter(String aExtension, String aDescription) {
        this();
        if (aExtension != null) {
            addExtension(aExtension);
        }
        if (aDescription != null) {
            setDescription(aDescription);
        }
    }

    /**
     * Creates an instance of ExtensionFileFilter accepting an array of
     * file extensions.
     **/
    public ExtensionFileFilter(String[] anExtensions) {
        this(anExtensions, null);
    }

    /**
     * Creates an instance of ExtensionFileFilter respecting the given list
     * of extensions with a description.
     **/
    public ExtensionFileFilter(String[] anExtensions, String aDescription) {
        this();
        for (int i = 0; i < anExtensions.length; i++) {
            addExtension(anExtensions[i]);
        }
        if (aDescription != null) {
            setDescription(aDescription);
        }
    }

    /**
     * Returns true if the given file's extension is included in
     * this filter.
     **/
    @Override
    public boolean accept(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                return true;
            }

            if (this.getExtension(file) != null && this.extensions.get(this.getExtension(file)) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the given file's type extension, or null if it does not
     * have one.
     **/
    public String getExtension(File file) {
        if (file != null) {
            String filename = file.getName();
            int i = filename.lastIndexOf('.');
            if (i > 0 && i < filename.length() - 1) {
                return filename.substring(i + 1).toLowerCase();
            }
        }
        return null;
    }

    /**
     * Adds the given file type extension to the list of extensions
     * this filter accepts.
     **/
    public void addExtension(String anExtension) {
        if (this.extensions == null) {
            this.extensions = new Hashtable(5);
        }
        this.extensions.put(anExtension.toLowerCase(), this);
        this.fullDescription = null;
    }

    /**
     * Returns the descriptive text for this filter to be
     * displayed as a descriptor for a directory listing.
     **/
    @Override
    public String getDescription() {
        if (this.fullDescription == null) {
            if (this.description == null || this.isIncludeExtensions()) {
                this.fullDescription = (this.description == null) ? "(" : this.description + " (";
                // build the description from the extension list
                Enumeration extensions = this.extensions.keys();
                if (extensions != null && extensions.hasMoreElements()) {
                    this.fullDescription += "." + (String) extensions.nextElement();
                    while (extensions.hasMoreElements()) {
                        this.fullDescription += ", ." + (String) extensions.nextElement();
                    }
                }
                this.fullDescription += ")";
            } else {
                this.fullDescription = this.description;
            }
        }
        return this.fullDescription;
    }

    /**
     * Sets the file type descriptor.
     **/
    public void setDescription(String aDescription) {
        this.description = aDescription;
        this.fullDescription = null;
    }

    /**
     * Sets whether to include the file type extensions (eg, .gif,
     * .jpg) in this filter's full description.
     **/
    public void setIncludeExtensions(boolean included) {
        this.includeExtensions = included;
        this.fullDescription = null;
    }

    /**
     * Indicates whether to include type extensions in the file types
     * comboBox in a JFileChooser.
     **/
    public boolean isIncludeExtensions() {
        return this.includeExtensions;
    }
}
