/*
 * Combines a code field and a read-only description field into one lookup control backed by a
 * DialogLOV holding rows of data. Losing focus, pressing F9 or Ctrl+L, or calling setText runs
 * validateInput, which may open the list through runLookup and then copies the chosen row's value
 * column into the code field and its display column into the description. Focus gain records the
 * starting text and fires ACTION_ONE; focus loss fires ACTION_TWO and, if a lookup changed the
 * text since then, ACTION_FOUR. The lov field is set only by the constructors that take data or a
 * title, so every method that delegates to lov needs one of those.
 */
package com.vellanix.form;

import com.vellanix.swing.Backupable;
import com.vellanix.swing.MessageDialogs;
import com.vellanix.swing.UiStyles;
import com.vellanix.swing.VectorTable;
import com.vellanix.util.AppException;
import com.vellanix.util.AppSettings;
import com.vellanix.util.EventHandler;
import com.vellanix.util.IndexedVectorHolder;
import com.vellanix.util.IndexedVectorModel;
import com.vellanix.util.ServiceEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LookupField extends JPanel 
implements KeyListener, Backupable {
    /**
     * Snapshot for backup and restore: a shallow clone of the LOV data, the code text, and a flag
     * saying a snapshot exists; clearBackup resets all three.
     */
    private Vector backupData = null;
    private String backupText = null;
    private boolean backedUp = false;
    
    /**
     * Indexes into a LOV row: the valueColumn cell goes to textField and the displayColumn cell to
     * descField; setColumns changes both.
     */
    private int valueColumn = 0;
    private int displayColumn = 1;
    public BlueTextField textField = new BlueTextField();
    public JXNormRedText descField = new JXNormRedText();
    private GridBagLayout layout = new GridBagLayout();
    private DialogLOV lov;
    /**
     * Passed to lov.showLOV as its search flag; onFocusLost turns it off around its validateInput
     * call, so lookups on focus loss pass false.
     */
    private boolean searchEnabled = true;

	/**
	 * Copy-on-write list of EventHandler: addListener and removeListener build a new Vector under
	 * the lock and swap the reference, so fireEvent can loop without locking.
	 */
	private transient Vector listeners;

    /**
     * Row last picked by runLookup, selectRow or selectByKey; reset to null on every focus gain.
     */
    private Vector selectedRow = null;
    /**
     * When true, validateInput runs the lookup even for empty text; lookup() sets this and
     * warnOnEmpty to true for its own call, then puts back the caller's values.
     */
    private boolean forceShow = false;
    /**
     * Enables the empty-data message and keeping focus on an unmatched entry, and is passed to
     * showLOV as its warning flag.
     */
    private boolean warnOnEmpty = true;
    private Component parent;
    
    // Set when a lookup changes the text entered since focus was gained
    private boolean valueChanged = false;
    /**
     * Text at the last focus gain; runLookup compares the current text with it to set
     * valueChanged.
     */
    private String originalText;

    /**
     * Builds only the components; lov stays null until one of the list-taking constructors assigns
     * it.
     */
    public LookupField(Component component) {
		parent = component;
    	try {
			initComponents(false);
		} catch (Exception e1) {
			e1.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(parent, e1, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
    }

    /**
     * With isText true the field keeps its default document, so typed text keeps its case.
     */
    public LookupField(Component component, boolean isText) {
		parent = component;
    	try {
			initComponents(isText);
		} catch (Exception e1) {
			e1.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(parent, e1, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
    }

    public LookupField(Component component, Vector lovData, String lovTitle) {
        this(component);
        lov = new DialogLOV(component, lovData, lovTitle);
    }
    
    /**
     * Passes a fixed two-element vector in the lovData position instead of caller data.
     */
    public LookupField(Component component, String lovTitle) {
        this(component);
        Vector dataVector = new Vector();
        dataVector.add("Mã");
        dataVector.add("Tên");
        lov = new DialogLOV(component, dataVector, lovTitle);
    }
    
    public LookupField(JFrame parent, Vector lovData, String lovTitle){
        this(parent);
        lov = new DialogLOV(parent, lovData, lovTitle);
    }
    
    public LookupField(JFrame parent, Vector lovData, String lovTitle,  boolean isText){
        this(parent, isText);
        lov = new DialogLOV(parent, lovData, lovTitle);
    }
    
    public LookupField(Component component, Vector lovData, Vector columnName) {
        this(component);
        lov = new DialogLOV(component, lovData, columnName);
    }
    
    public LookupField(JFrame parent, Vector lovData, Vector columnName) {
        this(parent);
        lov = new DialogLOV(parent, lovData, columnName);
    }
     
    public void setDataLoaded(boolean loaded){
        lov.bDataLoaded = loaded;
    }

    private void initComponents(boolean isText) throws Exception {
    	if (!isText) {
    		textField.setDocument(new UpperCaseDocument());
    	}
        this.setLayout(layout);
        textField.setMinimumSize(new Dimension(100, 20));
        textField.setPreferredSize(new Dimension(100, 20));
        textField.setFilter(":;<=>?@[\\]^'`");
        textField.setText("");
        descField.setEnabled(false);
        descField.setBackground(Color.WHITE);

        // Both cells sit in row 0 with x weights 1.6 and 4.0, so extra width splits about 29% to
        // the code field and 71% to the description; gridwidth 0 (REMAINDER) makes the description
        // the last cell in the row.
        this.add(textField, new GridBagConstraints(0, 0, 1, 1, 1.6, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(descField, new GridBagConstraints(1, 0, 0, 1, 4.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        textField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
            	try {
					// Temporary focus changes, such as another window taking focus, are ignored so
					// only permanent focus moves run the begin and end handling.
					if (e.isTemporary()) return;
					onFocusGained(e);
				} catch (Exception e1) {
					e1.printStackTrace();
					MessageDialogs.showErrorWithTitleAndType(parent, e1, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		        }
            }

            public void focusLost(FocusEvent e) {
            	try {
					if (e.isTemporary()) return;
					onFocusLost(e);
				} catch (Exception e1) {
					e1.printStackTrace();
					MessageDialogs.showErrorWithTitleAndType(parent, e1, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		        }
            }
        });
        textField.addKeyListener(this);
        UiStyles.applyFonts(this);
    }

    public void clearText(){
        textField.setText("");
        descField.setText("");
    }
    
    public void setColumnWidth(int columnIdx, int width){
        lov.setPreferredWidthElementAt(columnIdx, width);
    }
    
    /**
     * Adding a component that is already in this container removes it first, so this replaces both
     * constraints; only the code field's weight changes.
     */
    public void setTextWeight(float weight){
        this.add(textField, new GridBagConstraints(0, 0, 1, 1, weight, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(descField, new GridBagConstraints(1, 0, 0, 1, 4.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
    }
    
    public void setLovSize(int width, int height){
        lov.setSize(width, height);
    }

    /**
     * Compares the string form of column 0 of each row with value, whatever valueColumn is;
     * returns false when there is no data.
     */
    public boolean containsKey(String value){
        if (getLOVData()==null)
            return false;
        
        Vector row = null;
		for (int i=0; i<getLOVData().size(); i++) {
   		    row = (Vector) getLOVData().elementAt(i);
   		    if (row.elementAt(0).toString().equals(value))
   		        return true;
        }
        return false;
    }
    
    public void setQuery(String SQL) throws AppException {
       lov.setQuery(SQL);
    }
    
    public String getText(){
        return textField.getText();
    }
    
    /**
     * Reverse lookup: returns column 0 of the first row whose column 1 equals desc, else null;
     * with rows [["A1","Alpha"]], lookupCode("Alpha") gives "A1".
     */
    public String lookupCode(String desc){
        for(int i = 0; i<lov.getLOVData().size(); i++)
        if (((Vector)lov.getLOVData().get(i)).get(1).toString().equals(desc))
        	return ((Vector)lov.getLOVData().get(i)).get(0).toString();
        return null;
    }
    
    public void setText(String text){
        setTextAndSearch(text, true);
    }

    /**
     * Runs a full focus cycle around the change: onFocusGained records originalText, clears
     * selectedRow and fires ACTION_ONE, then onFocusLost validates the new text and fires
     * ACTION_TWO and maybe ACTION_FOUR, so listeners see a set text the same way as typed input.
     */
    public void setTextAndSearch(String text, boolean searchFlag){
    	try {
			onFocusGained(null);
			textField.setText(text);
	    	onFocusLost(null);
		} catch (AppException e) {
			e.printStackTrace();
			MessageDialogs.showErrorWithTitleAndType(parent, e, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
		}
    }
    
    /**
     * Overrides Component.getName to return the description text rather than the component's name.
     */
    public String getName(){
        return descField.getText();
    }

    public Vector getSelectedRow(){
        return selectedRow;
    }

    /**
     * Reads mvtLOVData directly; an out-of-range row throws from Vector.elementAt.
     */
    public void selectRow(int lovRow){
        // select data of lovRow row
        selectedRow = (Vector) lov.mvtLOVData.elementAt(lovRow);
    }

    /**
     * Scans every row without stopping, so with duplicate keys the last match wins; with no match
     * selectedRow keeps its previous value. Equality is on the raw element, so a non-String key
     * cell never equals a String key.
     */
    public void selectByKey(String key){
        for (int row = 0; row<lov.mvtLOVData.size(); row++){
            // the key is the first element of each row
            if(((Vector) lov.mvtLOVData.elementAt(row)).elementAt(0).equals(key))
            selectedRow = (Vector)lov.mvtLOVData.elementAt(row);
        }
    }
    
    public Vector getLOVData(){
        return lov.getLOVData();
    }
    
    public void setLOVData(Vector newData){
        lov.setLOVData(newData);
    }

    void onFocusGained(FocusEvent event) throws AppException {
        originalText = getText();
  	  	textField.backup();
        selectedRow = null;
		// Selecting all the text lets typing replace the old code at once.
		textField.setSelectionStart(0);
		textField.setSelectionEnd(textField.getText().length());
		fireEvent(new ServiceEvent(this, ServiceEvent.ACTION_ONE));
    }

    public void onFocusLost(FocusEvent event) throws AppException {
        // searchEnabled is false only for this validateInput call and is set back before the
        // events fire.
        searchEnabled = false;
    	validateInput();
	    searchEnabled = true;
	    fireEvent(new ServiceEvent(this, ServiceEvent.ACTION_TWO));
        // ACTION_FOUR fires once per change and the flag resets, so the next focus cycle starts
        // clean.
        if(valueChanged) {
            fireEvent(new ServiceEvent(this,ServiceEvent.ACTION_FOUR));
            valueChanged = false;
        }
    }
    
    /**
     * Loops over the Vector referenced at entry; a handler that adds or removes listeners swaps in
     * a new Vector rather than changing this one. An exception from a handler stops delivery to
     * later handlers and propagates.
     */
    protected void fireEvent(ServiceEvent event) throws AppException
	{
		if (listeners != null) {
			Vector targets = listeners;
			int cnt = targets.size();
		    for (int i = 0; i < cnt; i++) {
		    	EventHandler l = (EventHandler) targets.elementAt(i);
		    	l.handle(event);
		    }
		}
	}

	public synchronized void removeListener(EventHandler l)
	{
		if (listeners == null || !listeners.contains(l))
	    	return;
	    Vector v = (Vector) listeners.clone();
	    v.removeElement(l);
	    listeners = v;
	}

	public synchronized void addListener(EventHandler l)
	{
		// Duplicate handlers are ignored; a first registration starts with capacity 2.
		Vector v = (listeners == null) ? new Vector(2) : (Vector) listeners.clone();
	    if (v.contains(l))
	    	return;
	     v.addElement(l);
	     listeners = v;
	}

    public void setDescVisible(boolean visible){
        descField.setVisible(visible);
    }

    public void setFilter(String filter){
        lov.setFilter(filter);
    }
    
    public void requestFocus() {
        textField.requestFocus(); 
    }

    /**
     * F9 or Ctrl+L opens the lookup only while the field is editable.
     */
    public void keyPressed(KeyEvent e) {
        if (((e.isControlDown() && e.getKeyCode() == KeyEvent.VK_L)
            || e.getKeyCode() == KeyEvent.VK_F9) && textField.isEditable()) {
            lookup();
        }
    }
    /**
     * Forces the list open even for empty text, with warnings on, then restores the caller's
     * flags. If no row came back, textField.restore() returns the text to its state at
     * textField.backup(), undoing any clearing done by validateInput.
     */
    public void lookup(){
		  boolean localForceShow = forceShow;
		  boolean localWarnOnEmpty = warnOnEmpty;
		  
		  forceShow = true;
		  warnOnEmpty = true;
	      textField.backup();
	      validateInput();
	      if (selectedRow == null || selectedRow.size() == 0) {
	        textField.restore();
	      }
		  forceShow = localForceShow;
		  warnOnEmpty = localWarnOnEmpty;
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }
    
    /**
     * With text entered, no LOV data and warnings on, it shows an error naming the first LOV
     * column, clears the text and stops. Otherwise the lookup runs when forced or when text is
     * present, an entry that found no row keeps focus when warnings are on, and empty text always
     * clears the description.
     */
    private void validateInput() {
	    if (!textField.getText().equals("") && 
	        (lov.getLOVData() == null || lov.getLOVData().size() <= 0) && warnOnEmpty) {
			MessageDialogs.showMessageWithTitleAndType(parent,
			    "Bảng danh mục không có dữ liệu cho cột:"+(String)lov.getLOVColumnName().elementAt(0), 
			    AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
	        textField.setText("");
			return;
	    }

	    if (forceShow || !textField.getText().equals("")) 
	      runLookup(searchEnabled, warnOnEmpty);
	    if (selectedRow == null && !textField.getText().equals("") && warnOnEmpty) 
	      textField.requestFocus();
	    if (textField.getText().equals("")) 
	      descField.setText("");
    }

    /**
     * @param forceShow The forceShow to set.
     */
    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    /**
     * @param warnOnEmpty The warnOnEmpty to set.
     */
    public void setWarnOnEmpty(boolean warnOnEmpty) {
        this.warnOnEmpty = warnOnEmpty;
    }

    public void setLanguageColumns(Vector LanguageColumns) throws AppException {
        lov.languageColumn(LanguageColumns);
        lov.updateLanguage();
    }
    
    /**
     * Opens the list with search and warnings off, whatever the field's own flags are.
     */
    public void showLOV() {
      runLookup(false, false);
    }

    /**
     * showLOV's result replaces selectedRow even when null; only a non-null row updates the
     * fields, and its value and display cells are cast to String, so those columns must hold
     * Strings. valueChanged is sticky: with originalText "A1" and a picked "B2" it becomes true
     * and stays so until onFocusLost consumes it.
     */
    public void runLookup(boolean vSearchEnabled, boolean vWarnOnEmpty) {
      selectedRow = lov.showLOV(textField.getText(), vSearchEnabled, vWarnOnEmpty);
      if (selectedRow != null) {
        textField.setText((String) selectedRow.elementAt(valueColumn));
        descField.setText((String) selectedRow.elementAt(displayColumn));
        descField.setCaretPosition(0);  // Set text start at 1st character
      }
      if(!valueChanged) {
          valueChanged = !(getText().equals(originalText));
      }
    }
    
    /**
     * Also tells the LOV which column to search.
     */
    public void setColumns(int value, int display) {
        this.valueColumn = value;
        this.displayColumn = display;
        lov.setColSearch(value);
    }
    
    public VectorTable getVectorTable(){
        return this.lov.getVectorTable();
    }

    /**
     * Narrows the LOV data to the single held row, then setText runs the focus cycle and lookup
     * against that one row.
     */
    public void onSelect(IndexedVectorHolder holder) {
        Vector newData = new Vector();
        newData.add(holder.getVector());
        this.setLOVData(newData);
        setText(holder.getVector().elementAt(valueColumn).toString());
    }
    
    public void onDataChanged(IndexedVectorModel model){
        setLOVData(model.getVector());
    }

    public void onSelectValue(IndexedVectorHolder holder) {
        setText(holder.getVector().elementAt(valueColumn).toString());
    }
    /**
     * Clones the LOV data shallowly, so rows are shared with the live data; getLOVData must be
     * non-null here.
     */
    public void backup() {
        backupData = (Vector) getLOVData().clone();
		backupText = textField.getText();
        
		backedUp = true;
    }

    /**
     * Re-applies the text through setText, so a restore runs validation and fires the focus
     * events; the snapshot is then cleared, so a second call does nothing.
     */
    public void restore() {
		if (backedUp) {
			if (backupData != null) {
				setLOVData((Vector) backupData.clone());
				setText(backupText);
			}
			clearBackup();
		}
    }

    /**
     * Compares only the text with the snapshot, not the LOV data; without a snapshot it reports
     * false, and null on exactly one side counts as changed, e.g. backup "A1" and now "A2" gives
     * true.
     */
    public boolean isChanged() {
		if (!backedUp)
			return false;
		String text1 = textField.getText();
		String text2 = backupText;
		
		if (text1 != null && text2 != null)
			return !text2.equals(text1);

		if (text1 == null && text2 == null)
			return false;
		
		return true;
    }

    public void clearBackup() {
		if (backedUp) {
			backupData = null;
			backupText = null;
			
			backedUp = false;
		}
    }
}
