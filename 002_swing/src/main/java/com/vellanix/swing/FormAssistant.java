/*
 * Builds Swing forms from Dictionary configuration and validates what users enter in them.
 * buildForm first turns every child of the Field and Control nodes into a component through
 * addControl. It then walks the Layout node with buildLayout, whose layout methods place those
 * named components and create panels, labels, scroll panes, table containers and menus, and
 * finally runs audit, the language update, pack and sizing. Components and their definition nodes
 * are recorded in a FormData's vectors and maps keyed by component name, and later steps find them
 * by that name, so controls must exist before the layout that places them. Validation walks the
 * Field definitions, applies built-in rules and runs Custom rules as BeanShell scripts; the focus
 * and action listeners run the same check on one field when its definition asks for immediate
 * validation.
 */
package com.vellanix.swing;

import bsh.Interpreter;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.dictionary.DictionaryNode;
import com.vellanix.dictionary.ErrorDictionary;
import com.vellanix.util.AppException;
import com.vellanix.util.DateUtil;
import com.vellanix.util.Global;
import com.vellanix.util.NumberUtil;
import com.vellanix.util.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Helper bound to one UIConfigurable. The build and validation methods take their data as
 * parameters; the stored form is read only by the listeners below, which need it to reach the
 * FormData, configuration and dictionaries when an event arrives.
 */
public class FormAssistant {
	/**
	 * Form whose data the immediate-validation listeners consult. When it is null the listeners do
	 * nothing, so an assistant built with null can still create and lay out forms but never
	 * validates on focus or action.
	 */
	private UIConfigurable form;

	public FormAssistant(UIConfigurable form) {
		this.form = form;
	}

	/**
	 * Table model listener with an empty body; createTableControl attaches this one shared
	 * instance to each table model it configures, removing it first so a model never holds it
	 * twice.
	 */
	private TableModelListener lsnTable = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
		}
	};

	/**
	 * Validates one control as soon as it fires an action, such as Enter in a text field, a button
	 * click or a combo selection. The source component's name keys the control definition map, and
	 * only components with a definition there are validated. A new interpreter is made per event,
	 * the component's parent owns any message dialog, and exceptions are printed rather than
	 * rethrown so event dispatch goes on.
	 */
	private ActionListener mlsnAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (form != null) {
				// The cast holds because addControl attaches this listener only to components it
				// created as JComponent.
				JComponent cmp = (JComponent) e.getSource();
				try {
					DictionaryNode ndDefinition = (DictionaryNode) form.getFormData().mmapControlDefinition.get(cmp.getName());
					if (ndDefinition != null) {
						// The error dictionary is looked up for the current language at event
						// time, so a language switch made after the form was built shows up in the
						// messages.
						Interpreter interpreter = createValidationInterpreter(cmp.getParent(), form.getFormData(), form.getConfig(), form.getDictionary(), ErrorDictionary.getDictionary(ErrorDictionary.getCurrentLanguage()));
						validateField(cmp.getParent(), ndDefinition, form.getFormData(), form.getDictionary(), ErrorDictionary.getDictionary(ErrorDictionary.getCurrentLanguage()), interpreter);
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	/**
	 * Runs the same single-field validation as the action listener, but when the component loses
	 * focus.
	 */
	private FocusListener mlsnFocus = new FocusListener() {
		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			// Temporary focus loss, as when the window is deactivated or a popup takes focus, is
			// ignored so that switching windows does not raise a validation dialog; only a
			// permanent move of focus validates.
			if (form != null && !e.isTemporary()) {
				JComponent cmp = (JComponent) e.getSource();
				try {
					DictionaryNode ndDefinition = (DictionaryNode) form.getFormData().mmapControlDefinition.get(cmp.getName());
					if (ndDefinition != null) {
						Interpreter interpreter = createValidationInterpreter(cmp.getParent(), form.getFormData(), form.getConfig(), form.getDictionary(), ErrorDictionary.getDictionary(ErrorDictionary.getCurrentLanguage()));
						validateField(cmp.getParent(), ndDefinition, form.getFormData(), form.getDictionary(), ErrorDictionary.getDictionary(ErrorDictionary.getCurrentLanguage()), interpreter);
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	// ==============================
	// create and layout component
	// ==============================
	private void applyCommonAttribute(JComponent cmp, DictionaryNode ndLayoutElement) throws Exception {
		// Applies the keys shared by controls and layout elements to an already created component.
		// An empty Border leaves the current border untouched; RAISED, LOWRED, ETCHED and NULL are
		// matched ignoring case, and any other value throws, aborting the form build.
		String strBorder = ndLayoutElement.getString("Border");
		if (!strBorder.equals("")) {
			Border bdrInner = null;
			if (strBorder.equalsIgnoreCase("RAISED")) {
				bdrInner = Skin.BORDER_RAISED;
			}
			else if (strBorder.equalsIgnoreCase("LOWRED")) {
				bdrInner = Skin.BORDER_LOWRED;
			}
			else if (strBorder.equalsIgnoreCase("ETCHED")) {
				bdrInner = Skin.BORDER_ETCHED;
			}
			else if (strBorder.equalsIgnoreCase("NULL")) {
				// NULL is accepted as an explicit request to remove the border; it reaches the
				// else branch below, which calls setBorder(null).
				bdrInner = null;
			}
			else {
				throw new Exception("Border with type " + strBorder + " is not supported");
			}

			// A real border is wrapped in a TitledBorder with an empty title; updateLanguage later
			// fills the title from the dictionary using the component's name, so each bordered
			// component becomes a titled one.
			if (bdrInner != null) {
				// Title alignment falls back to CENTER for an empty or unrecognised value; only
				// LEFT and RIGHT change it.
				String strTitleAlign = ndLayoutElement.getString("TitleAlign");
				int iAlign;
				if (strTitleAlign.equalsIgnoreCase("LEFT")) {
					iAlign = TitledBorder.LEFT;
				}
				else if (strTitleAlign.equalsIgnoreCase("RIGHT")) {
					iAlign = TitledBorder.RIGHT;
				}
				else {
					iAlign = TitledBorder.CENTER;
				}

				// Title position falls back to TOP for any value other than the five named
				// positions.
				String strTitlePosition = ndLayoutElement.getString("TitlePosition");
				int iPosition;
				if (strTitlePosition.equalsIgnoreCase("ABOVE_TOP")) {
					iPosition = TitledBorder.ABOVE_TOP;
				}
				else if (strTitlePosition.equalsIgnoreCase("ABOVE_BOTTOM")) {
					iPosition = TitledBorder.ABOVE_BOTTOM;
				}
				else if (strTitlePosition.equalsIgnoreCase("BELOW_TOP")) {
					iPosition = TitledBorder.BELOW_TOP;
				}
				else if (strTitlePosition.equalsIgnoreCase("BELOW_BOTTOM")) {
					iPosition = TitledBorder.BELOW_BOTTOM;
				}
				else if (strTitlePosition.equalsIgnoreCase("BOTTOM")) {
					iPosition = TitledBorder.BOTTOM;
				}
				else {
					iPosition = TitledBorder.TOP;
				}
				TitledBorder bdr = new TitledBorder(bdrInner, "", iAlign, iPosition);
				// The skin styles the titled border before it is installed on the component.
				Skin.applyBorderSkin(bdr);
				cmp.setBorder(bdr);
			}
			else {
				cmp.setBorder(bdrInner);
			}
		}

		// Size nodes read w and h separately with a default of 0, so a MaximumSize node with only
		// w set to 200 yields a 200 by 0 dimension.
		DictionaryNode nd = ndLayoutElement.getChild("MaximumSize");
		if (nd != null) {
			Dimension dm = new Dimension(getIntegerValue(nd, "w", 0), getIntegerValue(nd, "h", 0));
			cmp.setMaximumSize(dm);
		}

		nd = ndLayoutElement.getChild("MinimumSize");
		if (nd != null) {
			Dimension dm = new Dimension(getIntegerValue(nd, "w", 0), getIntegerValue(nd, "h", 0));
			cmp.setMinimumSize(dm);
		}

		nd = ndLayoutElement.getChild("PreferredSize");
		if (nd != null) {
			Dimension dm = new Dimension(getIntegerValue(nd, "w", 0), getIntegerValue(nd, "h", 0));
			cmp.setPreferredSize(dm);
		}

		// Bound sets absolute coordinates with defaults x 10, y 10, w 100, h 100; these stick only
		// where the parent has no layout manager, since a layout manager recomputes bounds.
		nd = ndLayoutElement.getChild("Bound");
		if (nd != null) {
			cmp.setBounds(getIntegerValue(nd, "x", 10), getIntegerValue(nd, "y", 10), getIntegerValue(nd, "w", 100), getIntegerValue(nd, "h", 100));
		}

		// The flag changes only when its key exists; its value then counts as true unless it
		// parses to 0, so an empty or non-numeric value enables the property through the default
		// of 1.
		if (ndLayoutElement.getChild("Enable") != null) {
			cmp.setEnabled(getIntegerValue(ndLayoutElement, "Enable", 1) != 0);
		}

		if (ndLayoutElement.getChild("Focusable") != null) {
			cmp.setFocusable(getIntegerValue(ndLayoutElement, "Focusable", 1) != 0);
		}

		if (ndLayoutElement.getChild("Opaque") != null) {
			cmp.setOpaque(getIntegerValue(ndLayoutElement, "Opaque", 1) != 0);
		}

		if (ndLayoutElement.getChild("Autoscroll") != null) {
			cmp.setAutoscrolls(getIntegerValue(ndLayoutElement, "Autoscroll", 1) != 0);
		}

		// Colour channels default to 0 when missing, so a Background node with only r set to 255
		// gives pure red; channel values outside 0 to 255 make the Color constructor throw
		// IllegalArgumentException.
		nd = ndLayoutElement.getChild("Background");
		if (nd != null) {
			Color c = new Color(getIntegerValue(nd, "r", 0), getIntegerValue(nd, "g", 0), getIntegerValue(nd, "b", 0));
			cmp.setBackground(c);
		}

		nd = ndLayoutElement.getChild("Foreground");
		if (nd != null) {
			Color c = new Color(getIntegerValue(nd, "r", 0), getIntegerValue(nd, "g", 0), getIntegerValue(nd, "b", 0));
			cmp.setForeground(c);
		}
	}

	/**
	 * Creates the editor pane by the rule shared by the factories in this class: a non-empty Class
	 * key instantiates that class through its no-argument constructor and casts it; otherwise a
	 * non-empty Method key calls a no-argument method declared directly on the window's runtime
	 * class, so inherited methods are not found; otherwise a plain instance is made. A null or
	 * wrongly typed method result throws.
	 */
	public JComponent createEditorPaneControl(Component wnd, DictionaryNode ndControl) throws Exception {
		JEditorPane cmp = null;
		String strClass = ndControl.getString("Class");
		if (!strClass.equals("")) {
			// A class of the wrong type fails here with ClassCastException rather than with the
			// descriptive messages of the Method path.
			cmp = (JEditorPane) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndControl.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JEditorPane)) {
						throw new Exception("Method '" + strMethod + "' does not return a JEditorPane");
					}
					cmp = (JEditorPane) obj;
				}
				catch (NoSuchMethodException ex) {
					// Only a missing method is turned into a form-level message; access errors and
					// exceptions thrown inside the invoked method propagate unchanged.
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JEditorPane();
			}
		}

		// Editable defaults to 1, so the pane stays editable unless the key parses to 0.
		cmp.setEditable(getIntegerValue(ndControl, "Editable", 1) != 0);

		// Content type is set only when configured, leaving the pane's default type otherwise.
		String strContentType = ndControl.getString("ContentType");
		if (!strContentType.equals(""))
			cmp.setContentType(strContentType);

		return cmp;
	}

	/**
	 * Creates the menu bar only; its menus are added later, when audit finds an Item child in this
	 * control's definition and hands it to buildMenu.
	 */
	public JComponent createMenuBarControl(Component wnd, DictionaryNode ndControl) throws Exception {
		JMenuBar cmp = null;
		String strClass = ndControl.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JMenuBar) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndControl.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JMenuBar)) {
						throw new Exception("Method '" + strMethod + "' does not return a JMenuBar");
					}
					cmp = (JMenuBar) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JMenuBar();
			}
		}

		return cmp;
	}

	/**
	 * Creates an empty popup menu; audit fills it from its Item child and attaches it to other
	 * controls that name it in their PopupMenu key.
	 */
	public JComponent createPopupMenuControl(Component wnd, DictionaryNode ndControl) throws Exception {
		JPopupMenu cmp = null;
		String strClass = ndControl.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JPopupMenu) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndControl.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JPopupMenu)) {
						throw new Exception("Method '" + strMethod + "' does not return a JPopupMenu");
					}
					cmp = (JPopupMenu) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JPopupMenu();
			}
		}

		return cmp;
	}

	/**
	 * Builds a JXText and configures editability, mask, maximum length, permitted and filtered
	 * characters and case correction from the definition node, applying each setting only when its
	 * key is present.
	 */
	public JComponent createTextControl(Component wnd, DictionaryNode ndControl) throws Exception {
		JXText cmp = null;
		String strClass = ndControl.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JXText) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndControl.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JXText)) {
						throw new Exception("Method '" + strMethod + "' does not return a JXText");
					}
					cmp = (JXText) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JXText();
			}
		}

		cmp.setEditable(getIntegerValue(ndControl, "Editable", 1) != 0);

		String strMask = ndControl.getString("Mask");
		if (!strMask.equals(""))
			cmp.setMask(strMask);

		// MaxLength is parsed with Integer.parseInt rather than getIntegerValue, so a non-numeric
		// value throws NumberFormatException and aborts the build instead of being ignored.
		String strMaxLength = ndControl.getString("MaxLength");
		if (!strMaxLength.equals(""))
			cmp.setMaxLength(Integer.parseInt(strMaxLength));

		// The Allow node's own value is passed whole as an allowance string; each child adds a
		// range of character codes named by the child node, written as lower-upper or as a single
		// code.
		DictionaryNode ndAllow = ndControl.getChild("Allow");
		if (ndAllow != null) {
			String strAllow = ndAllow.getValue();
			if (strAllow != null && !strAllow.equals("")) {
				cmp.setAllowance(strAllow);
			}

			Vector vtAllow = ndAllow.getChildList();
			for (int iIndex = 0; iIndex < vtAllow.size(); iIndex++) {
				ndAllow = (DictionaryNode) vtAllow.elementAt(iIndex);
				// Example: a child named 48-57 splits into 48 and 57 and allows the characters 0
				// to 9; a child named 57-48 is swapped into the same range; a child named 65
				// allows the single character A. A non-numeric name throws NumberFormatException.
				String[] str = StringUtil.toStringArray(ndAllow.mstrName, "-");
				if (str.length > 1) {
					int iLower = Integer.parseInt(str[0]);
					int iUpper = Integer.parseInt(str[1]);
					// Equal bounds take the else branch, which still yields a one-character range.
					if (iUpper > iLower) {
						cmp.addAllowanceBoundary((char) iLower, (char) iUpper);
					}
					else {
						cmp.addAllowanceBoundary((char) iUpper, (char) iLower);
					}
				}
				else {
					int iValue = Integer.parseInt(str[0]);
					cmp.addAllowanceBoundary((char) iValue, (char) iValue);
				}
			}
		}

		// Filter uses the same value-plus-ranges format as Allow, but registers its ranges through
		// the filter setters.
		DictionaryNode ndFilter = ndControl.getChild("Filter");
		if (ndFilter != null) {
			String strFilter = ndFilter.getValue();
			if (strFilter != null && !strFilter.equals("")) {
				cmp.setFilter(strFilter);
			}

			Vector vtFilter = ndFilter.getChildList();
			for (int iIndex = 0; iIndex < vtFilter.size(); iIndex++) {
				ndFilter = (DictionaryNode) vtFilter.elementAt(iIndex);
				String[] str = StringUtil.toStringArray(ndFilter.mstrName, "-");
				if (str.length > 1) {
					int iLower = Integer.parseInt(str[0]);
					int iUpper = Integer.parseInt(str[1]);
					if (iUpper > iLower) {
						cmp.addFilterBoundary((char) iLower, (char) iUpper);
					}
					else {
						cmp.addFilterBoundary((char) iUpper, (char) iLower);
					}
				}
				else {
					int iValue = Integer.parseInt(str[0]);
					cmp.addFilterBoundary((char) iValue, (char) iValue);
				}
			}
		}

		// Case correction maps UPPER to 1, LOWER to 2 and CAPITAL to 3; any other value leaves the
		// control's existing mode, and unlike the text area there is no NONE value here.
		DictionaryNode ndAutoCorrectMode = ndControl.getChild("AutoCorrectMode");
		if (ndAutoCorrectMode != null) {
			String strAutoCorrectMode = ndAutoCorrectMode.getValue();

			if (strAutoCorrectMode.equalsIgnoreCase("UPPER")) {
				cmp.setAutoCorrectMode(1);
			}
			else if (strAutoCorrectMode.equalsIgnoreCase("LOWER")) {
				cmp.setAutoCorrectMode(2);
			}
			else if (strAutoCorrectMode.equalsIgnoreCase("CAPITAL")) {
				cmp.setAutoCorrectMode(3);
			}
		}

		return cmp;
	}

	/**
	 * Builds a JXNumber whose flags default to on: editable, negative numbers allowed and
	 * thousands separator shown, each turned off only by a value of 0.
	 */
	public JComponent createNumberControl(Component wnd, DictionaryNode ndControl) throws Exception {
		JXNumber cmp = null;
		String strClass = ndControl.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JXNumber) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndControl.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JXNumber)) {
						throw new Exception("Method '" + strMethod + "' does not return a JXNumber");
					}
					cmp = (JXNumber) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JXNumber();
			}
		}

		cmp.setEditable(getIntegerValue(ndControl, "Editable", 1) != 0);
		cmp.setNegative(getIntegerValue(ndControl, "AllowNegative", 1) != 0);
		cmp.show1000Separator(getIntegerValue(ndControl, "ShowSeparator", 1) != 0);

		// DataLength applies only when the node exists; Length defaults to 10 and Scale to 0, so a
		// node with only Scale 2 sets length 10 and scale 2.
		DictionaryNode ndDataLength = ndControl.getChild("DataLength");
		if (ndDataLength != null) {
			cmp.setDataLength(getIntegerValue(ndDataLength, "Length", 10), getIntegerValue(ndDataLength, "Scale", 0));
		}

		return cmp;
	}

	/**
	 * Builds a JXTextArea with tab size 4 and line wrapping on by default, then applies the same
	 * mask, maximum length, Allow and Filter handling as createTextControl.
	 */
	public JComponent createTextAreaControl(Component wnd, DictionaryNode ndControl) throws Exception {
		JXTextArea cmp = null;
		String strClass = ndControl.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JXTextArea) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndControl.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JXTextArea)) {
						throw new Exception("Method '" + strMethod + "' does not return a JXTextArea");
					}
					cmp = (JXTextArea) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JXTextArea();
			}
		}

		cmp.setTabSize(getIntegerValue(ndControl, "TabSize", 4));
		cmp.setLineWrap(getIntegerValue(ndControl, "LineWrap", 1) != 0);
		cmp.setEditable(getIntegerValue(ndControl, "Editable", 1) != 0);

		String strMask = ndControl.getString("Mask");
		if (!strMask.equals(""))
			cmp.setMask(strMask);

		String strMaxLength = ndControl.getString("MaxLength");
		if (!strMaxLength.equals(""))
			cmp.setMaxLength(Integer.parseInt(strMaxLength));

		DictionaryNode ndAllow = ndControl.getChild("Allow");
		if (ndAllow != null) {
			String strAllow = ndAllow.getValue();
			if (strAllow != null && !strAllow.equals("")) {
				cmp.setAllowance(strAllow);
			}

			Vector vtAllow = ndAllow.getChildList();
			for (int iIndex = 0; iIndex < vtAllow.size(); iIndex++) {
				ndAllow = (DictionaryNode) vtAllow.elementAt(iIndex);
				String[] str = StringUtil.toStringArray(ndAllow.mstrName, "-");
				if (str.length > 1) {
					int iLower = Integer.parseInt(str[0]);
					int iUpper = Integer.parseInt(str[1]);
					if (iUpper > iLower) {
						cmp.addAllowanceBoundary((char) iLower, (char) iUpper);
					}
					else {
						cmp.addAllowanceBoundary((char) iUpper, (char) iLower);
					}
				}
				else {
					int iValue = Integer.parseInt(str[0]);
					cmp.addAllowanceBoundary((char) iValue, (char) iValue);
				}
			}
		}

		DictionaryNode ndFilter = ndControl.getChild("Filter");
		if (ndFilter != null) {
			String strFilter = ndFilter.getValue();
			if (strFilter != null && !strFilter.equals("")) {
				cmp.setFilter(strFilter);
			}

			Vector vtFilter = ndFilter.getChildList();
			for (int iIndex = 0; iIndex < vtFilter.size(); iIndex++) {
				ndFilter = (DictionaryNode) vtFilter.elementAt(iIndex);
				String[] str = StringUtil.toStringArray(ndFilter.mstrName, "-");
				if (str.length > 1) {
					int iLower = Integer.parseInt(str[0]);
					int iUpper = Integer.parseInt(str[1]);
					if (iUpper > iLower) {
						cmp.addFilterBoundary((char) iLower, (char) iUpper);
					}
					else {
						cmp.addFilterBoundary((char) iUpper, (char) iLower);
					}
				}
				else {
					int iValue = Integer.parseInt(str[0]);
					cmp.addFilterBoundary((char) iValue, (char) iValue);
				}
			}
		}

		// Same mapping as for text fields, plus NONE, which sets mode 0 explicitly.
		DictionaryNode ndAutoCorrectMode = ndControl.getChild("AutoCorrectMode");
		if (ndAutoCorrectMode != null) {
			String strAutoCorrectMode = ndAutoCorrectMode.getValue();

			if (strAutoCorrectMode.equalsIgnoreCase("UPPER")) {
				cmp.setAutoCorrectMode(1);
			}
			else if (strAutoCorrectMode.equalsIgnoreCase("LOWER")) {
				cmp.setAutoCorrectMode(2);
			}
			else if (strAutoCorrectMode.equalsIgnoreCase("CAPITAL")) {
				cmp.setAutoCorrectMode(3);
			}
			else if (strAutoCorrectMode.equalsIgnoreCase("NONE")) {
				cmp.setAutoCorrectMode(0);
			}
		}

		return cmp;
	}

	/**
	 * Builds a JXPassword whose only configurable property is editability, on by default.
	 */
	public JComponent createPasswordControl(Component wnd, DictionaryNode ndControl) throws Exception {
		JXPassword cmp = null;
		String strClass = ndControl.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JXPassword) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndControl.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JXPassword)) {
						throw new Exception("Method '" + strMethod + "' does not return a JXPassword");
					}
					cmp = (JXPassword) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JXPassword();
			}
		}

		cmp.setEditable(getIntegerValue(ndControl, "Editable", 1) != 0);

		return cmp;
	}

	/**
	 * Builds an arbitrary JComponent; unlike the other factories it has no default instance, so
	 * Class or Method must be given or the build fails.
	 */
	public JComponent createUserDefinedControl(Component wnd, DictionaryNode ndControl) throws Exception {
		JComponent cmp = null;
		String strClass = ndControl.getString("Class");
		if (strClass.equals("")) {
			String strMethod = ndControl.getString("Method");
			if (strMethod.equals("")) {
				throw new Exception("Class or method have to be supplied to user defined control");
			}

			try {
				Method method = wnd.getClass().getDeclaredMethod(strMethod);
				Object obj = method.invoke(wnd);
				if (obj == null) {
					throw new Exception("Method '" + strMethod + "' return null value");
				}
				if (!(obj instanceof JComponent)) {
					throw new Exception("Method '" + strMethod + "' does not return a JComponent");
				}
				cmp = (JComponent) obj;
			}
			catch (NoSuchMethodException ex) {
				throw new Exception("Method '" + strMethod + "' is not defined in this form");
			}
		}
		else {
			cmp = (JComponent) Class.forName(strClass).newInstance();
		}

		return cmp;
	}

	/**
	 * Creates the tree only; no model or rendering settings are read from the definition.
	 */
	public JComponent createTreeControl(Component wnd, DictionaryNode ndControl) throws Exception {
		JTree cmp = null;
		String strClass = ndControl.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JTree) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndControl.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JTree)) {
						throw new Exception("Method '" + strMethod + "' does not return a JTree");
					}
					cmp = (JTree) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JTree();
			}
		}

		return cmp;
	}

	/**
	 * The Format key sets the control's date pattern; validateField and validateTableColumn later
	 * read it back through getFormat to parse entered dates strictly.
	 */
	public JComponent createDateControl(Component wnd, DictionaryNode ndControl) throws Exception {
		JXDatePlus cmp = null;
		String strClass = ndControl.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JXDatePlus) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndControl.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JXDatePlus)) {
						throw new Exception("Method '" + strMethod + "' does not return a JXDatePlus");
					}
					cmp = (JXDatePlus) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JXDatePlus();
			}
		}

		String strFormat = ndControl.getString("Format");
		if (!strFormat.equals(""))
			cmp.setFormat(strFormat);

		return cmp;
	}

	/**
	 * Builds a JXCombo whose drop-down is a table: the Column node defines its columns through
	 * constructTableColumn, and DisplayIndex and ValueIndex, both defaulting to 0, choose which
	 * column is shown and which supplies the value.
	 */
	public JComponent createComboControl(Component wnd, DictionaryNode ndControl) throws Exception {
		JXCombo cmp = null;
		String strClass = ndControl.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JXCombo) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndControl.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JXCombo)) {
						throw new Exception("Method '" + strMethod + "' does not return a JXCombo");
					}
					cmp = (JXCombo) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JXCombo();
			}
		}

		DictionaryNode ndColumn = ndControl.getChild("Column");
		if (ndColumn != null) {
			constructTableColumn(cmp.getPopupTable(), ndColumn);
		}

		cmp.getPopupTable().setDisplayIndex(getIntegerValue(ndControl, "DisplayIndex", 0));
		cmp.getPopupTable().setValueIndex(getIntegerValue(ndControl, "ValueIndex", 0));

		return cmp;
	}

	/**
	 * Builds a VectorTable and configures rows per record, selection behaviour, column resizing
	 * and columns from the definition; unrecognised mode names leave the table's existing setting.
	 */
	public JComponent createTableControl(Component wnd, DictionaryNode ndControl) throws Exception {
		VectorTable cmp = null;
		String strClass = ndControl.getString("Class");
		if (!strClass.equals("")) {
			cmp = (VectorTable) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndControl.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof VectorTable)) {
						throw new Exception("Method '" + strMethod + "' does not return a VectorTable");
					}
					cmp = (VectorTable) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new VectorTable();
			}
		}

		// RowSize defaults to 1; constructTableColumn may raise it afterwards to match the number
		// of columns.
		cmp.setRowSize(getIntegerValue(ndControl, "RowSize", 1));

		DictionaryNode ndSelectionMode = ndControl.getChild("SelectionMode");
		if (ndSelectionMode != null) {
			String strSelectionMode = ndSelectionMode.getValue();
			if (strSelectionMode.equalsIgnoreCase("MULTIPLE_INTERVAL")) {
				cmp.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}
			else if (strSelectionMode.equalsIgnoreCase("SINGLE_INTERVAL")) {
				cmp.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			}
			else if (strSelectionMode.equalsIgnoreCase("SINGLE")) {
				cmp.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			}
		}

		DictionaryNode ndAutoResizeMode = ndControl.getChild("AutoResizeMode");
		if (ndAutoResizeMode != null) {
			String strAutoResizeMode = ndAutoResizeMode.getValue();
			if (strAutoResizeMode.equalsIgnoreCase("ALL_COLUMNS")) {
				cmp.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			}
			else if (strAutoResizeMode.equalsIgnoreCase("LAST_COLUMN")) {
				cmp.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
			}
			else if (strAutoResizeMode.equalsIgnoreCase("NEXT_COLUMN")) {
				cmp.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
			}
			else if (strAutoResizeMode.equalsIgnoreCase("SUBSEQUENT_COLUMNS")) {
				cmp.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			}
			else if (strAutoResizeMode.equalsIgnoreCase("OFF")) {
				cmp.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
		}

		// Row and column selection change only when their keys exist; an existing key with a
		// non-numeric value enables selection through the default of 1.
		if (ndControl.getChild("AllowSelectRow") != null) {
			cmp.setRowSelectionAllowed(getIntegerValue(ndControl, "AllowSelectRow", 1) != 0);
		}

		if (ndControl.getChild("AllowSelectColumn") != null) {
			cmp.setColumnSelectionAllowed(getIntegerValue(ndControl, "AllowSelectColumn", 1) != 0);
		}

		DictionaryNode ndColumn = ndControl.getChild("Column");
		if (ndColumn != null) {
			constructTableColumn(cmp, ndColumn);
		}

		// Removing before adding keeps a single registration of the shared listener even if a
		// method-supplied table was configured before.
		cmp.getModel().removeTableModelListener(lsnTable);
		cmp.getModel().addTableModelListener(lsnTable);

		return cmp;
	}

	/**
	 * Replaces the table's columns with one per child of the column node. The child's name becomes
	 * the column name, later the dictionary key for its header, and its value is the model index.
	 * If there are more children than the current row size, the row size grows to match: RowSize 1
	 * with three children becomes 3. Headers stay empty until updateLanguage runs.
	 */
	public void constructTableColumn(VectorTable tbl, DictionaryNode nd) throws Exception {
		Vector vt = nd.getChildList();
		if (vt.size() > tbl.getRowSize()) {
			tbl.setRowSize(vt.size());
		}

		tbl.removeAllColumn();
		for (int iIndex = 0; iIndex < vt.size(); iIndex++) {
			nd = (DictionaryNode) vt.elementAt(iIndex);
			Format fmt = null;
			String strFormatType = nd.getString("FormatType");
			// FormatType is optional; Date and Number use the Format pattern when given or the
			// shared global format otherwise, and any other type throws.
			if (!strFormatType.equals("")) {
				if (strFormatType.equalsIgnoreCase("Date")) {
					String strFormat = nd.getString("Format");
					if (strFormat.equals("")) {
						fmt = Global.FORMAT_DATE;
					}
					else {
						fmt = new SimpleDateFormat(strFormat);
					}
				}
				else if (strFormatType.equalsIgnoreCase("Number")) {
					String strFormat = nd.getString("Format");
					if (strFormat.equals("")) {
						fmt = Global.FORMAT_NUMBER;
					}
					else {
						fmt = new DecimalFormat(strFormat);
					}
				}
				else {
					throw new Exception("Format type '" + strFormatType + "' has not been supported");
				}
			}

			// A missing or non-numeric model index falls back to 0, and the column is editable
			// merely when an Editable child exists, whatever its value.
			int iModelIndex = getIntegerValue(nd.getValue(), 0);
			tbl.addColumn("", iModelIndex, nd.getChild("Editable") != null, fmt);

			// The column is fetched back by model index to set width, alignment, sorting and name;
			// Width defaults to the width the column already has.
			VectorTableColumn col = tbl.getColumnEx(iModelIndex);
			col.setPreferredWidth(getIntegerValue(nd, "Width", col.getPreferredWidth()));

			// Alignment changes only for Left, Right or Center; other values keep the column's
			// default.
			String strAlign = nd.getString("Align");
			if (strAlign.equalsIgnoreCase("Left")) {
				col.setAlignment(VectorTable.ALIGN_LEFT);
			}
			else if (strAlign.equalsIgnoreCase("Right")) {
				col.setAlignment(VectorTable.ALIGN_RIGHT);
			}
			else if (strAlign.equalsIgnoreCase("Center")) {
				col.setAlignment(VectorTable.ALIGN_CENTER);
			}

			col.setHeaderSort(getIntegerValue(nd, "HeaderSort", 1) != 0);

			col.setName(nd.mstrName);
		}
	}

	/**
	 * Creates the check box with no further settings from its definition.
	 */
	public JComponent createCheckControl(Component wnd, DictionaryNode ndControl) throws Exception {
		JXCheckBox cmp = null;
		String strClass = ndControl.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JXCheckBox) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndControl.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JXCheckBox)) {
						throw new Exception("Method '" + strMethod + "' does not return a JXCheckBox");
					}
					cmp = (JXCheckBox) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JXCheckBox();
			}
		}

		return cmp;
	}

	/**
	 * Builds a JButton; when the definition has a Default child and a root pane is available, the
	 * button becomes the root pane's default button, pressed by Enter. If several buttons are
	 * marked Default, the last one created wins because setDefaultButton replaces the previous
	 * one.
	 */
	public JComponent createButtonControl(Component wnd, JRootPane rootPane, DictionaryNode ndControl) throws Exception {
		JButton cmp = null;
		String strClass = ndControl.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JButton) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndControl.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JButton)) {
						throw new Exception("Method '" + strMethod + "' does not return a JButton");
					}
					cmp = (JButton) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JButton();
			}
		}

		if (ndControl.getChild("Default") != null && rootPane != null) {
			rootPane.setDefaultButton(cmp);
		}

		return cmp;
	}

	/**
	 * Same as createButtonControl for a JXPopupButton; its menu items come later from audit, which
	 * builds the Item child through buildMenu.
	 */
	public JComponent createPopupButtonControl(Component wnd, JRootPane rootPane, DictionaryNode ndControl) throws Exception {
		JXPopupButton cmp = null;
		String strClass = ndControl.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JXPopupButton) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndControl.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JXPopupButton)) {
						throw new Exception("Method '" + strMethod + "' does not return a JXPopupButton");
					}
					cmp = (JXPopupButton) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JXPopupButton();
			}
		}

		if (ndControl.getChild("Default") != null && rootPane != null) {
			rootPane.setDefaultButton(cmp);
		}

		return cmp;
	}

	/**
	 * Creates one control from a definition node whose node name is the control type and whose
	 * value is the control name. The component is configured, named and stored in the given
	 * vector, component map and definition map, and also in the addition collections when those
	 * are non-null. Validation listeners are attached when the definition asks for immediate
	 * validation.
	 */
	public void addControl(Component wnd, JRootPane rootPane, DictionaryNode ndControl, Vector vtList, Map mapList, Map mapDefinition, Vector vtAditionList, Map mapAditionList, Map mapAditionDefinition) throws Exception {
		// initialize component
		String strName = ndControl.getValue();
		// Duplicate names are rejected only when non-empty; several unnamed controls can coexist,
		// though each replaces the previous entry under the empty key in the maps.
		if (!strName.equals("") && mapList.get(strName) != null) {
			throw new Exception("Control '" + strName + "' already defined");
		}

		String strType = ndControl.mstrName;
		JComponent cmp = null;
		// Type names are compared ignoring case; an unknown type throws and stops the whole form
		// build.
		if (strType.equalsIgnoreCase("Text")) {
			cmp = createTextControl(wnd, ndControl);
		}
		else if (strType.equalsIgnoreCase("Number")) {
			cmp = createNumberControl(wnd, ndControl);
		}
		else if (strType.equalsIgnoreCase("MenuBar")) {
			cmp = createMenuBarControl(wnd, ndControl);
		}
		else if (strType.equalsIgnoreCase("PopupMenu")) {
			cmp = createPopupMenuControl(wnd, ndControl);
		}
		else if (strType.equalsIgnoreCase("EditorPane")) {
			cmp = createEditorPaneControl(wnd, ndControl);
		}
		else if (strType.equalsIgnoreCase("TextArea")) {
			cmp = createTextAreaControl(wnd, ndControl);
		}
		else if (strType.equalsIgnoreCase("Password")) {
			cmp = createPasswordControl(wnd, ndControl);
		}
		else if (strType.equalsIgnoreCase("Tree")) {
			cmp = createTreeControl(wnd, ndControl);
		}
		else if (strType.equalsIgnoreCase("Date")) {
			cmp = createDateControl(wnd, ndControl);
		}
		else if (strType.equalsIgnoreCase("Combo")) {
			cmp = createComboControl(wnd, ndControl);
		}
		else if (strType.equalsIgnoreCase("Table")) {
			cmp = createTableControl(wnd, ndControl);
		}
		else if (strType.equalsIgnoreCase("Check")) {
			cmp = createCheckControl(wnd, ndControl);
		}
		else if (strType.equalsIgnoreCase("Button")) {
			cmp = createButtonControl(wnd, rootPane, ndControl);
		}
		else if (strType.equalsIgnoreCase("PopupButton")) {
			cmp = createPopupButtonControl(wnd, rootPane, ndControl);
		}
		else if (strType.equalsIgnoreCase("UserDefined")) {
			cmp = createUserDefinedControl(wnd, ndControl);
		}
		else {
			throw new Exception("Control '" + strName + "' with type '" + strType + "' has not been supported");
		}

		// Common attributes run after the type-specific factory, so a configured size, border or
		// colour overrides anything the factory set.
		applyCommonAttribute(cmp, ndControl);

		cmp.setName(strName);
		vtList.addElement(cmp);
		mapList.put(strName, cmp);
		mapDefinition.put(strName, ndControl);

		// buildForm passes the field collections only for children of the Field node, so fields
		// are recorded both as controls and as fields, and validation reads only the field maps.
		if (vtAditionList != null) {
			vtAditionList.addElement(cmp);
			mapAditionList.put(strName, cmp);
			mapAditionDefinition.put(strName, ndControl);
		}

		DictionaryNode ndValidation = ndControl.getChild("Validation");
		// Immediate validation needs a Validation child that itself has an Immediately child;
		// listeners are removed before being added so a component returned again by a factory
		// method is not registered twice.
		if (ndValidation != null && ndValidation.getChild("Immediately") != null) {
			cmp.removeFocusListener(mlsnFocus);
			cmp.addFocusListener(mlsnFocus);

			// Besides focus loss, components that fire action events also validate on action; the
			// first matching type in this chain receives the listener.
			if (cmp instanceof AbstractButton) {
				((AbstractButton) cmp).removeActionListener(mlsnAction);
				((AbstractButton) cmp).addActionListener(mlsnAction);
			}
			else if (cmp instanceof JTextField) {
				((JTextField) cmp).removeActionListener(mlsnAction);
				((JTextField) cmp).addActionListener(mlsnAction);
			}
			else if (cmp instanceof JPasswordField) {
				((JPasswordField) cmp).removeActionListener(mlsnAction);
				((JPasswordField) cmp).addActionListener(mlsnAction);
			}
			else if (cmp instanceof JComboBox) {
				((JComboBox) cmp).removeActionListener(mlsnAction);
				((JComboBox) cmp).addActionListener(mlsnAction);
			}
		}

		// The skin is applied last, after the common attributes.
		Skin.applySkin(cmp);
	}

	/**
	 * Builds GridBagConstraints in which each numeric argument is a default overridden by the
	 * element key of the same short name: mt, ml, mb, mr for insets, x and y for cell, w and h for
	 * span, wx and wy for weight, px and py for internal padding. Example: with layoutControl's
	 * defaults and an element setting x to 2 and Fill to NONE, the result is gridx 2, gridy 0,
	 * weightx 1.0, fill NONE and insets of 2 on each side.
	 */
	private GridBagConstraints createGridBagConstraints(DictionaryNode ndLayoutElement, int x, int y, int w, int h, double wx, double wy, int px, int py, int mt, int ml, int mb, int mr, int iAnchor, int iFill) throws Exception {
		mt = getIntegerValue(ndLayoutElement, "mt", mt);
		ml = getIntegerValue(ndLayoutElement, "ml", ml);
		mb = getIntegerValue(ndLayoutElement, "mb", mb);
		mr = getIntegerValue(ndLayoutElement, "mr", mr);
		Insets ins = new Insets(mt, ml, mb, mr);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = getIntegerValue(ndLayoutElement, "x", x);
		constraints.gridy = getIntegerValue(ndLayoutElement, "y", y);
		constraints.gridwidth = getIntegerValue(ndLayoutElement, "w", w);
		constraints.gridheight = getIntegerValue(ndLayoutElement, "h", h);
		constraints.weightx = getDoubleValue(ndLayoutElement, "wx", wx);
		constraints.weighty = getDoubleValue(ndLayoutElement, "wy", wy);
		constraints.ipadx = getIntegerValue(ndLayoutElement, "px", px);
		constraints.ipady = getIntegerValue(ndLayoutElement, "py", py);
		constraints.insets = ins;

		// An empty or unrecognised Anchor keeps the caller's default anchor.
		String strAnchor = ndLayoutElement.getString("Anchor");
		if (strAnchor.equalsIgnoreCase("CENTER")) {
			constraints.anchor = GridBagConstraints.CENTER;
		}
		else if (strAnchor.equalsIgnoreCase("EAST")) {
			constraints.anchor = GridBagConstraints.EAST;
		}
		else if (strAnchor.equalsIgnoreCase("WEST")) {
			constraints.anchor = GridBagConstraints.WEST;
		}
		else if (strAnchor.equalsIgnoreCase("NORTH")) {
			constraints.anchor = GridBagConstraints.NORTH;
		}
		else if (strAnchor.equalsIgnoreCase("SOUTH")) {
			constraints.anchor = GridBagConstraints.SOUTH;
		}
		else if (strAnchor.equalsIgnoreCase("NORTHEAST")) {
			constraints.anchor = GridBagConstraints.NORTHEAST;
		}
		else if (strAnchor.equalsIgnoreCase("NORTHWEST")) {
			constraints.anchor = GridBagConstraints.NORTHWEST;
		}
		else if (strAnchor.equalsIgnoreCase("SOUTHEAST")) {
			constraints.anchor = GridBagConstraints.SOUTHEAST;
		}
		else if (strAnchor.equalsIgnoreCase("SOUTHWEST")) {
			constraints.anchor = GridBagConstraints.SOUTHWEST;
		}
		else {
			constraints.anchor = iAnchor;
		}

		// An empty or unrecognised Fill keeps the caller's default fill.
		String strFill = ndLayoutElement.getString("Fill");
		if (strFill.equalsIgnoreCase("BOTH")) {
			constraints.fill = GridBagConstraints.BOTH;
		}
		else if (strFill.equalsIgnoreCase("HORIZONTAL")) {
			constraints.fill = GridBagConstraints.HORIZONTAL;
		}
		else if (strFill.equalsIgnoreCase("VERTICAL")) {
			constraints.fill = GridBagConstraints.VERTICAL;
		}
		else if (strFill.equalsIgnoreCase("NONE")) {
			constraints.fill = GridBagConstraints.NONE;
		}
		else {
			constraints.fill = iFill;
		}

		return constraints;
	}

	/**
	 * Adds a component to a container the way its layout requires. A root pane is replaced by its
	 * content pane; a grid bag layout receives constraints built from the element; a split pane
	 * takes the component into its first empty slot; any other container gets a plain add, which
	 * for a tabbed pane creates a tab whose title updateLanguage sets from the component name.
	 */
	private void addComponentToPane(Container contentPane, JComponent cmp, DictionaryNode ndLayoutElement, int x, int y, int w, int h, double wx, double wy, int px, int py, int mt, int ml, int mb, int mr, int iAnchor, int iFill) throws Exception {
		if (contentPane instanceof JRootPane) {
			contentPane = (JComponent) ((JRootPane) contentPane).getContentPane();
		}

		// The layout check precedes the split-pane check; a JSplitPane uses its own layout
		// manager, so it never matches here.
		if (contentPane.getLayout() instanceof GridBagLayout) {
			GridBagConstraints constraints = createGridBagConstraints(ndLayoutElement, x, y, w, h, wx, wy, px, py, mt, ml, mb, mr, iAnchor, iFill);
			contentPane.add(cmp, constraints);
		}
		else if (contentPane instanceof JSplitPane) {
			// Zero preferred and minimum sizes let the divider move freely. For controls placed by
			// layoutControl these zeros replace sizes addControl applied earlier, while for
			// panels, labels and other layout elements buildLayout applies configured sizes
			// afterwards and those win.
			cmp.setPreferredSize(new Dimension(0, 0));
			cmp.setMinimumSize(new Dimension(0, 0));
			
			// Vertical split panes fill top then bottom, horizontal ones left then right; a third
			// child throws.
			if (((JSplitPane) contentPane).getOrientation() == JSplitPane.VERTICAL_SPLIT) {
				if (((JSplitPane) contentPane).getTopComponent() == null) {
					((JSplitPane) contentPane).setTopComponent(cmp);
				}
				else if (((JSplitPane) contentPane).getBottomComponent() == null) {
					((JSplitPane) contentPane).setBottomComponent(cmp);
				}
				else {
					throw new Exception("Can not add more than 2 component into split layout");
				}
			}
			else {
				if (((JSplitPane) contentPane).getLeftComponent() == null) {
					((JSplitPane) contentPane).setLeftComponent(cmp);
				}
				else if (((JSplitPane) contentPane).getRightComponent() == null) {
					((JSplitPane) contentPane).setRightComponent(cmp);
				}
				else {
					throw new Exception("Can not add more than 2 component into split layout");
				}
			}
		}
		else {
			// Under GridLayout components fill cells in the order they are added; under a null
			// layout they keep the bounds set by the Bound key.
			contentPane.add(cmp);
		}

	}

	/**
	 * Creates a label and places it with no weight, no fill, west anchor and 2-pixel insets; its
	 * text stays empty until updateLanguage looks up the dictionary by the label's name.
	 */
	public JComponent layoutLabel(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement) throws Exception {
		JLabel cmp;
		String strClass = ndLayoutElement.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JLabel) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndLayoutElement.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JLabel)) {
						throw new Exception("Method '" + strMethod + "' does not return a JLabel");
					}
					cmp = (JLabel) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JLabel();
			}
		}

		addComponentToPane(contentPane, cmp, ndLayoutElement, 0, 0, 1, 1, 0.0D, 0.0D, 0, 0, 2, 2, 2, 2, GridBagConstraints.WEST, GridBagConstraints.NONE);

		Skin.applySkin(cmp);

		return cmp;
	}

	/**
	 * Places a control that addControl already created, found by the element's value in the
	 * control map; this is why buildForm builds the Field and Control nodes before the layout. A
	 * missing name throws.
	 */
	public JComponent layoutControl(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement) throws Exception {
		String strName = ndLayoutElement.getValue();
		JComponent cmp = (JComponent) data.mmapControlList.get(strName);
		if (cmp == null) {
			throw new Exception("No component with name = '" + strName + "' found");
		}

		// A menu bar goes into the window's menu bar slot for frames, dialogs, applets and root
		// panes; only for other windows is it laid out like an ordinary component.
		if (cmp instanceof JMenuBar) {
			if (wnd instanceof JFrame) {
				((JFrame) wnd).setJMenuBar((JMenuBar) cmp);
			}
			else if (wnd instanceof JDialog) {
				((JDialog) wnd).setJMenuBar((JMenuBar) cmp);
			}
			else if (wnd instanceof JApplet) {
				((JApplet) wnd).setJMenuBar((JMenuBar) cmp);
			}
			else if (wnd instanceof JRootPane) {
				((JRootPane) wnd).setJMenuBar((JMenuBar) cmp);
			}
			else {
				addComponentToPane(contentPane, cmp, ndLayoutElement, 0, 0, 1, 1, 0.0D, 0.0D, 0, 0, 2, 2, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE);
			}
		}
		else {
			// Ordinary controls get horizontal weight 1.0 and horizontal fill, so by default they
			// stretch across their grid bag cell.
			addComponentToPane(contentPane, cmp, ndLayoutElement, 0, 0, 1, 1, 1.0D, 0.0D, 0, 0, 2, 2, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
		}

		return cmp;
	}

	/**
	 * Creates a container for a nested layout. It may come from Class or Method; otherwise a
	 * Layout value of Split or Tab creates a split or tabbed pane, and anything else ends as a
	 * JPanel. After the container is placed in its parent, the children of its Layout node are
	 * built into it through buildLayout, so nesting recurses.
	 */
	public JComponent layoutPanel(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement) throws Exception {
		JComponent pnl = null;

		String strClass = ndLayoutElement.getString("Class");
		if (!strClass.equals("")) {
			pnl = (JComponent) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndLayoutElement.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JComponent)) {
						throw new Exception("Method '" + strMethod + "' does not return a JComponent");
					}
					pnl = (JComponent) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
		}

		DictionaryNode ndLayout = ndLayoutElement.getChild("Layout");
		if (ndLayout != null) {
			if (pnl == null) {
				if (ndLayout.getValue().equalsIgnoreCase("Split")) {
					pnl = new JSplitPane();
				}
				else if (ndLayout.getValue().equalsIgnoreCase("Tab")) {
					pnl = new JTabbedPane();
				}
			}

			// Split settings apply to split panes from any source, including Class or Method;
			// Orientation changes only for the two named values.
			if (pnl instanceof JSplitPane) {
				String strOrientation = ndLayoutElement.getString("Orientation");
				if (strOrientation.equalsIgnoreCase("HORIZONTAL_SPLIT")) {
					((JSplitPane) pnl).setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				}
				else if (strOrientation.equalsIgnoreCase("VERTICAL_SPLIT")) {
					((JSplitPane) pnl).setOrientation(JSplitPane.VERTICAL_SPLIT);
				}

				// Values up to 1.0 are a proportion and larger values a pixel position: 0.3 puts
				// the divider at 30 percent of the pane, 250 rounds to 250 pixels.
				double dbl = getDoubleValue(ndLayoutElement, "DividerLocation", 0.5D);
				if (dbl <= 1.0D) {
					((JSplitPane) pnl).setDividerLocation(dbl);
				}
				else {
					((JSplitPane) pnl).setDividerLocation((int) Math.round(dbl));
				}

				((JSplitPane) pnl).setResizeWeight(getDoubleValue(ndLayoutElement, "ResizeWeight", 0.5D));

				((JSplitPane) pnl).setOneTouchExpandable(true);
				((JSplitPane) pnl).setLeftComponent(null);
				((JSplitPane) pnl).setRightComponent(null);
			}
			else if (pnl instanceof JTabbedPane) {
				// Placement and LayoutPolicy change only for the named values; others keep the
				// tabbed pane's defaults.
				String strPlacement = ndLayoutElement.getString("Placement");
				if (strPlacement.equalsIgnoreCase("TOP")) {
					((JTabbedPane) pnl).setTabPlacement(JTabbedPane.TOP);
				}
				else if (strPlacement.equalsIgnoreCase("LEFT")) {
					((JTabbedPane) pnl).setTabPlacement(JTabbedPane.LEFT);
				}
				else if (strPlacement.equalsIgnoreCase("BOTTOM")) {
					((JTabbedPane) pnl).setTabPlacement(JTabbedPane.BOTTOM);
				}
				else if (strPlacement.equalsIgnoreCase("RIGHT")) {
					((JTabbedPane) pnl).setTabPlacement(JTabbedPane.RIGHT);
				}

				String strLayoutPolicy = ndLayoutElement.getString("LayoutPolicy");
				if (strLayoutPolicy.equalsIgnoreCase("SCROLL")) {
					((JTabbedPane) pnl).setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
				}
				else if (strLayoutPolicy.equalsIgnoreCase("WRAP")) {
					((JTabbedPane) pnl).setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
				}
			}
		}

		// A panel neither supplied by Class or Method nor created from a Split or Tab layout
		// becomes a plain JPanel, which is also what receives a Null, Grid or grid bag manager
		// below.
		if (pnl == null) {
			pnl = new JPanel();
		}

		// add panel to the container
		addComponentToPane(contentPane, pnl, ndLayoutElement, 0, 0, 1, 1, 0.0D, 0.0D, 0, 0, 2, 2, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE);
		// The panel is placed in its parent and skinned before its own children are built, so
		// nested elements are added to a container already in the hierarchy.
		Skin.applySkin(pnl);

		// Layout managers are set only on JPanel content, or on a root pane's content pane when
		// that is a JPanel; split and tabbed panes keep their own. Null removes the manager, Grid
		// uses Row and Col defaulting to 0 with gaps of 4, and any other value gives a grid bag
		// layout.
		if (ndLayout != null) {
			JComponent childPane = pnl;
			if (pnl instanceof JRootPane) {
				childPane = (JComponent) ((JRootPane) pnl).getContentPane();
			}
			if (childPane instanceof JPanel) {
				// set panel layout
				if (ndLayout.getValue().equalsIgnoreCase("Null")) {
					childPane.setLayout(null);
				}
				else if (ndLayout.getValue().equalsIgnoreCase("Grid")) {
					// GridLayout rejects a row count and column count that are both 0, so a Grid
					// panel needs Row or Col set to a positive number.
					childPane.setLayout(new GridLayout(getIntegerValue(ndLayoutElement, "Row", 0), getIntegerValue(ndLayoutElement, "Col", 0), getIntegerValue(ndLayoutElement, "HGap", 4), getIntegerValue(ndLayoutElement, "VGap", 4)));
				}
				else {
				    childPane.setLayout(new GridBagLayout());
				}
			}

			// build components into panel
			buildLayout(wnd, pnl, data, ndLayout);
		}

		return pnl;
	}

	/**
	 * Places a record command panel. The window must implement ControlButtonListener, because the
	 * panel reports its actions to it. Each Allow flag defaults to on except AllowPrint, which
	 * defaults to off, and each process type changes only when its key names one of the four
	 * PanelControlButton constants.
	 */
	public JComponent layoutControlButton(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement) throws Exception {
		if (!(wnd instanceof ControlButtonListener)) {
			throw new Exception("To add ControlButton, this form must be an instance of ControlButtonListener");
		}

		PanelControlButton cmp;
		String strClass = ndLayoutElement.getString("Class");
		if (!strClass.equals("")) {
			cmp = (PanelControlButton) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndLayoutElement.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof PanelControlButton)) {
						throw new Exception("Method '" + strMethod + "' does not return a PanelControlButton");
					}
					cmp = (PanelControlButton) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new PanelControlButton();
			}
		}

		// A panel supplied by Class or Method may already be initialised; init runs only when it
		// is not, so the listener is bound once.
		if (!cmp.isInitialized()) {
			cmp.init((ControlButtonListener) wnd);
		}

		// The panel is placed with no weight or fill; its Allow flags and process types are set
		// after placement.
		addComponentToPane(contentPane, cmp, ndLayoutElement, 0, 0, 1, 1, 0.0D, 0.0D, 0, 0, 2, 2, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE);
		Skin.applySkin(cmp);

		cmp.setAllowAdd(getIntegerValue(ndLayoutElement, "AllowAdd", 1) != 0);
		cmp.setAllowAddCopy(getIntegerValue(ndLayoutElement, "AllowAddCopy", 1) != 0);
		cmp.setAllowModify(getIntegerValue(ndLayoutElement, "AllowModify", 1) != 0);
		cmp.setAllowRemove(getIntegerValue(ndLayoutElement, "AllowRemove", 1) != 0);
		cmp.setAllowSearch(getIntegerValue(ndLayoutElement, "AllowSearch", 1) != 0);
		cmp.setAllowPrint(getIntegerValue(ndLayoutElement, "AllowPrint", 0) != 0);

		String strAddProcessType = ndLayoutElement.getString("AddProcessType");
		if (strAddProcessType.equalsIgnoreCase("PROCESS_DIRECT")) {
			cmp.setAddProcessType(PanelControlButton.PROCESS_DIRECT);
		}
		else if (strAddProcessType.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING")) {
			cmp.setAddProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
		}
		else if (strAddProcessType.equalsIgnoreCase("PROCESS_INDIRECT")) {
			cmp.setAddProcessType(PanelControlButton.PROCESS_INDIRECT);
		}
		else if (strAddProcessType.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING")) {
			cmp.setAddProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
		}

		String strAddCopyProcessType = ndLayoutElement.getString("AddCopyProcessType");
		if (strAddCopyProcessType.equalsIgnoreCase("PROCESS_DIRECT")) {
			cmp.setAddCopyProcessType(PanelControlButton.PROCESS_DIRECT);
		}
		else if (strAddCopyProcessType.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING")) {
			cmp.setAddCopyProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
		}
		else if (strAddCopyProcessType.equalsIgnoreCase("PROCESS_INDIRECT")) {
			cmp.setAddCopyProcessType(PanelControlButton.PROCESS_INDIRECT);
		}
		else if (strAddCopyProcessType.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING")) {
			cmp.setAddCopyProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
		}

		String strModifyProcessType = ndLayoutElement.getString("ModifyProcessType");
		if (strModifyProcessType.equalsIgnoreCase("PROCESS_DIRECT")) {
			cmp.setModifyProcessType(PanelControlButton.PROCESS_DIRECT);
		}
		else if (strModifyProcessType.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING")) {
			cmp.setModifyProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
		}
		else if (strModifyProcessType.equalsIgnoreCase("PROCESS_INDIRECT")) {
			cmp.setModifyProcessType(PanelControlButton.PROCESS_INDIRECT);
		}
		else if (strModifyProcessType.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING")) {
			cmp.setModifyProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
		}

		String strRemoveProcessType = ndLayoutElement.getString("RemoveProcessType");
		if (strRemoveProcessType.equalsIgnoreCase("PROCESS_DIRECT")) {
			cmp.setRemoveProcessType(PanelControlButton.PROCESS_DIRECT);
		}
		else if (strRemoveProcessType.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING")) {
			cmp.setRemoveProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
		}
		else if (strRemoveProcessType.equalsIgnoreCase("PROCESS_INDIRECT")) {
			cmp.setRemoveProcessType(PanelControlButton.PROCESS_INDIRECT);
		}
		else if (strRemoveProcessType.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING")) {
			cmp.setRemoveProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
		}

		String strSearchProcessType = ndLayoutElement.getString("SearchProcessType");
		if (strSearchProcessType.equalsIgnoreCase("PROCESS_DIRECT")) {
			cmp.setSearchProcessType(PanelControlButton.PROCESS_DIRECT);
		}
		else if (strSearchProcessType.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING")) {
			cmp.setSearchProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
		}
		else if (strSearchProcessType.equalsIgnoreCase("PROCESS_INDIRECT")) {
			cmp.setSearchProcessType(PanelControlButton.PROCESS_INDIRECT);
		}
		else if (strSearchProcessType.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING")) {
			cmp.setSearchProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
		}

		String strPrintProcessType = ndLayoutElement.getString("PrintProcessType");
		if (strPrintProcessType.equalsIgnoreCase("PROCESS_DIRECT")) {
			cmp.setPrintProcessType(PanelControlButton.PROCESS_DIRECT);
		}
		else if (strPrintProcessType.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING")) {
			cmp.setPrintProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
		}
		else if (strPrintProcessType.equalsIgnoreCase("PROCESS_INDIRECT")) {
			cmp.setPrintProcessType(PanelControlButton.PROCESS_INDIRECT);
		}
		else if (strPrintProcessType.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING")) {
			cmp.setPrintProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
		}

		// Continuous adding, for both plain add and add-copy, defaults to on.
		cmp.setCountinuousAdding(getIntegerValue(ndLayoutElement, "CountinuousAdding", 1) != 0);
		cmp.setCountinuousAddingCopy(getIntegerValue(ndLayoutElement, "CountinuousAddingCopy", 1) != 0);

		return cmp;
	}

	/**
	 * Creates a menu and attaches it according to its parent: menu bars and menus add it directly,
	 * popup buttons take it as a menu item, and other containers lay it out as a component. Its
	 * Item child is then built into it through buildMenu, giving nested submenus.
	 */
	private JComponent layoutMenu(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement) throws Exception {
		JMenu cmp;
		String strClass = ndLayoutElement.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JMenu) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndLayoutElement.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JMenu)) {
						throw new Exception("Method '" + strMethod + "' does not return a JMenu");
					}
					cmp = (JMenu) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JMenu();
			}
		}

		if (contentPane instanceof JMenuBar) {
			((JMenuBar) contentPane).add(cmp);
		}
		else if (contentPane instanceof JMenu) {
			((JMenu) contentPane).add(cmp);
		}
		else if (contentPane instanceof JXPopupButton) {
			((JXPopupButton) contentPane).addMenuItem(cmp);
		}
		else {
			addComponentToPane(contentPane, cmp, ndLayoutElement, 0, 0, 1, 1, 0.0D, 0.0D, 0, 0, 2, 2, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE);
		}

		Skin.applySkin(cmp);

		DictionaryNode nd = ndLayoutElement.getChild("Item");
		if (nd != null) {
			buildMenu(wnd, cmp, data, nd);
		}

		return cmp;
	}

	/**
	 * Creates a menu item and attaches it to a menu, popup menu or popup button; a menu bar or any
	 * other container takes the generic path of addComponentToPane.
	 */
	public JComponent layoutMenuItem(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement) throws Exception {
		JMenuItem cmp;
		String strClass = ndLayoutElement.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JMenuItem) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndLayoutElement.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JMenuItem)) {
						throw new Exception("Method '" + strMethod + "' does not return a JMenuItem");
					}
					cmp = (JMenuItem) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JMenuItem();
			}
		}

		if (contentPane instanceof JMenu) {
			((JMenu) contentPane).add(cmp);
		}
		else if (contentPane instanceof JPopupMenu) {
			((JPopupMenu) contentPane).add(cmp);
		}
		else if (contentPane instanceof JXPopupButton) {
			((JXPopupButton) contentPane).addMenuItem(cmp);
		}
		else {
			addComponentToPane(contentPane, cmp, ndLayoutElement, 0, 0, 1, 1, 0.0D, 0.0D, 0, 0, 2, 2, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE);
		}

		Skin.applySkin(cmp);

		return cmp;
	}

	/**
	 * Separators exist only inside menus and popup menus; any other parent throws.
	 */
	public void layoutSeparator(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement) throws Exception {
		if (contentPane instanceof JMenu) {
			((JMenu) contentPane).addSeparator();
		}
		else if (contentPane instanceof JPopupMenu) {
			((JPopupMenu) contentPane).addSeparator();
		}
		else {
			throw new Exception("Separator can only be added to menu");
		}
	}

	/**
	 * Builds the children of an Item node into a menu-like container. A child with an empty node
	 * name is treated as MenuItem, and the layout types accepted by buildLayout are allowed too.
	 * Created components other than placed controls are named and recorded in the control
	 * collections, not the layout ones, with non-empty duplicate names rejected. Separators
	 * produce no component and are not recorded.
	 */
	public void buildMenu(Component wnd, Container contentPane, FormData data, DictionaryNode ndItem) throws Exception {
		JComponent cmp;
		Vector vtItem = ndItem.getChildList();
		for (int iIndex = 0; iIndex < vtItem.size(); iIndex++) {
			cmp = null;
			ndItem = (DictionaryNode) vtItem.elementAt(iIndex);
			if (ndItem.mstrName.equals("") || ndItem.mstrName.equalsIgnoreCase("MenuItem")) {
				cmp = layoutMenuItem(wnd, contentPane, data, ndItem);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("Menu")) {
				cmp = layoutMenu(wnd, contentPane, data, ndItem);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("Label")) {
				cmp = layoutLabel(wnd, contentPane, data, ndItem);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("Control")) {
				cmp = layoutControl(wnd, contentPane, data, ndItem);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("Panel")) {
				cmp = layoutPanel(wnd, contentPane, data, ndItem);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("TableContainer")) {
				cmp = layoutTableContainer(wnd, contentPane, data, ndItem);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("ScrollPane")) {
				cmp = layoutScrollPane(wnd, contentPane, data, ndItem);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("ControlButton")) {
				cmp = layoutControlButton(wnd, contentPane, data, ndItem);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("Separator")) {
				layoutSeparator(wnd, contentPane, data, ndItem);
			}
			else {
				throw new Exception("Item with type '" + ndItem.mstrName + "' has not been supported");
			}

			// Common attributes are applied after placement, so configured sizes override those
			// set while placing.
			if (cmp != null) {
				applyCommonAttribute(cmp, ndItem);
				String strName = ndItem.getValue();
				if (!ndItem.mstrName.equalsIgnoreCase("Control")) {
					if (!strName.equals("") && data.mmapControlList.get(strName) != null) {
						throw new Exception("Control '" + strName + "' already defined");
					}
					cmp.setName(strName);
					// audit calls this method while it walks the control vector and reads the
					// vector size on each pass, so items appended here are also visited by that
					// same audit loop.
					data.mvtControlList.addElement(cmp);
					data.mmapControlList.put(strName, cmp);
					data.mmapControlDefinition.put(strName, ndItem);
				}
			}
		}
	}

	/**
	 * Wraps a table created by addControl, found by the element's value, in a JTableContainer; a
	 * component under that name that is not a VectorTable fails the cast. The container fills its
	 * cell both ways with weight 1.0 in both directions.
	 */
	public JComponent layoutTableContainer(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement) throws Exception {
		JTableContainer cmp;
		String strName = ndLayoutElement.getValue();
		VectorTable inner = (VectorTable) data.mmapControlList.get(strName);
		if (inner == null) {
			inner = (VectorTable) data.mmapControlList.get(strName);
			if (inner == null) {
				throw new Exception("Table '" + strName + "' not found in control list");
			}
		}

		String strClass = ndLayoutElement.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JTableContainer) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndLayoutElement.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JTableContainer)) {
						throw new Exception("Method '" + strMethod + "' does not return a JTableContainer");
					}
					cmp = (JTableContainer) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JTableContainer();
			}
		}

		// init receives the table before the container is placed; ShowStatus defaults to off.
		cmp.init(inner);
		cmp.setShowStatus(getIntegerValue(ndLayoutElement, "ShowStatus", 0) != 0);

		addComponentToPane(contentPane, cmp, ndLayoutElement, 0, 0, 1, 1, 1.0D, 1.0D, 0, 0, 2, 2, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		Skin.applySkin(cmp);

		return cmp;
	}

	/**
	 * Wraps any named control in a scroll pane as its viewport view and applies horizontal and
	 * vertical scroll bar policies named Always, Never or AsNeeded; other values keep the
	 * defaults. The pane fills its cell both ways.
	 */
	public JComponent layoutScrollPane(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement) throws Exception {
		String strName = ndLayoutElement.getValue();
		JComponent inner = (JComponent) data.mmapControlList.get(strName);
		if (inner == null) {
			inner = (JComponent) data.mmapControlList.get(strName);
			if (inner == null) {
				throw new Exception("Component '" + strName + "' not found in control list");
			}
		}

		JScrollPane cmp;
		String strClass = ndLayoutElement.getString("Class");
		if (!strClass.equals("")) {
			cmp = (JScrollPane) Class.forName(strClass).newInstance();
		}
		else {
			String strMethod = ndLayoutElement.getString("Method");
			if (!strMethod.equals("")) {
				try {
					Method method = wnd.getClass().getDeclaredMethod(strMethod);
					Object obj = method.invoke(wnd);
					if (obj == null) {
						throw new Exception("Method '" + strMethod + "' return null value");
					}
					if (!(obj instanceof JScrollPane)) {
						throw new Exception("Method '" + strMethod + "' does not return a JScrollPane");
					}
					cmp = (JScrollPane) obj;
				}
				catch (NoSuchMethodException ex) {
					throw new Exception("Method '" + strMethod + "' is not defined in this form");
				}
			}
			else {
				cmp = new JScrollPane();
			}
		}

		// The wrapped control stays under its own name in the control map; buildLayout then
		// records the scroll pane in the layout collections under that same name, so the two maps
		// hold different components for it.
		cmp.setViewportView(inner);

		String strPolicy = ndLayoutElement.getString("HScrollBarPolicy");
		if (strPolicy.equalsIgnoreCase("Always")) {
			cmp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		}
		else if (strPolicy.equalsIgnoreCase("Never")) {
			cmp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		}
		else if (strPolicy.equalsIgnoreCase("AsNeeded")) {
			cmp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}

		strPolicy = ndLayoutElement.getString("VScrollBarPolicy");
		if (strPolicy.equalsIgnoreCase("Always")) {
			cmp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		}
		else if (strPolicy.equalsIgnoreCase("Never")) {
			cmp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		}
		else if (strPolicy.equalsIgnoreCase("AsNeeded")) {
			cmp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		}

		addComponentToPane(contentPane, cmp, ndLayoutElement, 0, 0, 1, 1, 1.0D, 1.0D, 0, 0, 2, 2, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.BOTH);

		Skin.applySkin(cmp);
		return cmp;
	}

	/**
	 * Reads an integer setting and returns the default on any failure, including a missing or
	 * empty key, a null node or non-numeric text: 12 gives 12, while an empty value or " 12" gives
	 * the default because parseInt does not trim.
	 */
	public static int getIntegerValue(DictionaryNode nd, String strKey, int iDefaultValue) {
		try {
			return Integer.parseInt(nd.getString(strKey));
		}
		catch (Exception e) {
			return iDefaultValue;
		}
	}

	/**
	 * Parses text as an integer with the same fallback; null makes parseInt throw, so null also
	 * yields the default.
	 */
	public static int getIntegerValue(String strValue, int iDefaultValue) {
		try {
			return Integer.parseInt(strValue);
		}
		catch (Exception e) {
			return iDefaultValue;
		}
	}

	/**
	 * Reads a decimal setting with the same fallback; parseDouble accepts surrounding whitespace,
	 * so " 0.5 " gives 0.5.
	 */
	public static double getDoubleValue(DictionaryNode nd, String strKey, double dblDefaultValue) {
		try {
			return Double.parseDouble(nd.getString(strKey));
		}
		catch (Exception e) {
			return dblDefaultValue;
		}
	}

	/**
	 * Builds each child of a Layout node into the given container in document order, which decides
	 * cell order under GridLayout, slot order in split panes and tab order. Only the six element
	 * types shown are accepted here; menu items and separators belong to buildMenu.
	 */
	public void buildLayout(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayout) throws Exception {
		JComponent cmp;
		Vector vtLayoutElement = ndLayout.getChildList();
		for (int iIndex = 0; iIndex < vtLayoutElement.size(); iIndex++) {
			DictionaryNode ndLayoutElement = (DictionaryNode) vtLayoutElement.elementAt(iIndex);

			String strType = ndLayoutElement.mstrName;
			cmp = null;
			if (strType.equalsIgnoreCase("Label")) {
				cmp = layoutLabel(wnd, contentPane, data, ndLayoutElement);
			}
			else if (strType.equalsIgnoreCase("Control")) {
				cmp = layoutControl(wnd, contentPane, data, ndLayoutElement);
			}
			else if (strType.equalsIgnoreCase("Panel")) {
				cmp = layoutPanel(wnd, contentPane, data, ndLayoutElement);
			}
			else if (strType.equalsIgnoreCase("TableContainer")) {
				cmp = layoutTableContainer(wnd, contentPane, data, ndLayoutElement);
			}
			else if (strType.equalsIgnoreCase("ScrollPane")) {
				cmp = layoutScrollPane(wnd, contentPane, data, ndLayoutElement);
			}
			else if (strType.equalsIgnoreCase("ControlButton")) {
				cmp = layoutControlButton(wnd, contentPane, data, ndLayoutElement);
			}
			else {
				throw new Exception("Layout with type '" + strType + "' has not been supported");
			}

			// Placed controls were already registered by addControl; other elements get common
			// attributes, their name and entries in the layout collections. There is no duplicate
			// check here, so a repeated name replaces the earlier map entry while the vector keeps
			// both components.
			if (!strType.equalsIgnoreCase("Control")) {
				applyCommonAttribute(cmp, ndLayoutElement);
				String strName = ndLayoutElement.getValue();
				cmp.setName(strName);

				data.mvtLayoutList.addElement(cmp);
				data.mmapLayoutList.put(strName, cmp);
				data.mmapLayoutDefinition.put(strName, ndLayoutElement);
			}
		}
	}

	/**
	 * Builds a whole form from configuration in a fixed order: skin the window, create the Field
	 * controls and then the Control controls, choose the root layout and build the Layout node
	 * into the content pane, apply root attributes, audit, update language text, pack, and size
	 * the window. Later steps find components by name, so moving layout or audit before control
	 * creation would break those lookups. The root pane is used unconditionally after the layout
	 * step, so it must be supplied.
	 */
	public void buildForm(FormData data, Component wnd, JRootPane rootPane, Dictionary config, Dictionary dic) throws Exception {
		Skin.applySkin(wnd);

		// add control to the form
		DictionaryNode ndField = config.getNode("Field");
		if (ndField != null) {
			Vector vtField = ndField.getChildList();
			for (int iIndex = 0; iIndex < vtField.size(); iIndex++) {
				// Field children are recorded in both the control and the field collections, which
				// is what makes them visible to validate.
				addControl(wnd, rootPane, (DictionaryNode) vtField.elementAt(iIndex), data.mvtControlList, data.mmapControlList, data.mmapControlDefinition, data.mvtFieldList, data.mmapFieldList, data.mmapFieldDefinition);
			}
		}

		DictionaryNode ndControl = config.getNode("Control");
		if (ndControl != null) {
			Vector vtControl = ndControl.getChildList();
			for (int iIndex = 0; iIndex < vtControl.size(); iIndex++) {
				// Control children get no field collections, so they are laid out and translated
				// but never validated.
				addControl(wnd, rootPane, (DictionaryNode) vtControl.elementAt(iIndex), data.mvtControlList, data.mmapControlList, data.mmapControlDefinition, null, null, null);
			}
		}

		// build layout
		DictionaryNode ndLayout = config.getNode("Layout");
		if (ndLayout != null) {
			// Form-level settings such as Row, Col, Orientation and DividerLocation are read from
			// the configuration's root node. With Grid, Row and Col default to 0, which GridLayout
			// rejects unless one of them is set.
			if (ndLayout.getValue().equalsIgnoreCase("Grid")) {
				rootPane.getContentPane().setLayout(new GridLayout(getIntegerValue(config.mndRoot, "Row", 0), getIntegerValue(config.mndRoot, "Col", 0), getIntegerValue(config.mndRoot, "HGap", 0), getIntegerValue(config.mndRoot, "VGap", 0)));
			}
			else if (ndLayout.getValue().equalsIgnoreCase("Split")) {
				JSplitPane pnl = new JSplitPane();

				String strOrientation = config.getString("Orientation");
				if (strOrientation.equalsIgnoreCase("HORIZONTAL_SPLIT")) {
					pnl.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				}
				else if (strOrientation.equalsIgnoreCase("VERTICAL_SPLIT")) {
					pnl.setOrientation(JSplitPane.VERTICAL_SPLIT);
				}

				double dbl = getDoubleValue(config.mndRoot, "DividerLocation", 0.5D);
				if (dbl <= 1.0D) {
					pnl.setDividerLocation(dbl);
				}
				else {
					pnl.setDividerLocation((int) Math.round(dbl));
				}

				pnl.setResizeWeight(getDoubleValue(config.mndRoot, "ResizeWeight", 0.5D));

				pnl.setOneTouchExpandable(true);
				pnl.setLeftComponent(null);
				pnl.setRightComponent(null);

				// The split pane replaces the content pane, so buildLayout below fills its two
				// slots through addComponentToPane.
				rootPane.setContentPane(pnl);
			}
			else if (ndLayout.getValue().equalsIgnoreCase("Tab")) {
				JTabbedPane pnl = new JTabbedPane();

				String strPlacement = config.getString("Placement");
				if (strPlacement.equalsIgnoreCase("TOP")) {
					pnl.setTabPlacement(JTabbedPane.TOP);
				}
				else if (strPlacement.equalsIgnoreCase("LEFT")) {
					pnl.setTabPlacement(JTabbedPane.LEFT);
				}
				else if (strPlacement.equalsIgnoreCase("BOTTOM")) {
					pnl.setTabPlacement(JTabbedPane.BOTTOM);
				}
				else if (strPlacement.equalsIgnoreCase("RIGHT")) {
					pnl.setTabPlacement(JTabbedPane.RIGHT);
				}

				String strLayoutPolicy = config.getString("LayoutPolicy");
				if (strLayoutPolicy.equalsIgnoreCase("SCROLL")) {
					pnl.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
				}
				else if (strLayoutPolicy.equalsIgnoreCase("WRAP")) {
					pnl.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
				}

				// The tabbed pane replaces the content pane; each top-level layout element becomes
				// one tab, titled later by updateTabbedPaneTitle.
				rootPane.setContentPane(pnl);
			}
			else if (ndLayout.getValue().equalsIgnoreCase("Null")) {
				rootPane.getContentPane().setLayout(null);
			}
			else {
				// Any other Layout value, including an empty one, gives a grid bag layout.
				rootPane.getContentPane().setLayout(new GridBagLayout());
			}
			buildLayout(wnd, rootPane.getContentPane(), data, ndLayout);

		}

		// apply root attributes to the content pane
		if (rootPane.getContentPane() instanceof JComponent) {
			// Root attributes such as border, background and sizes apply to the content pane,
			// which may be the split or tabbed pane created above.
			applyCommonAttribute((JComponent) rootPane.getContentPane(), config.mndRoot);
		}

		// audit needs the controls and layout elements to exist already, because it binds column
		// editors, builds menus and attaches popup menus by name.
		audit(wnd, data);

		// A window implementing LanguageUpdatable takes over text updates completely; the
		// dictionary-driven update runs only otherwise.
		if (wnd instanceof LanguageUpdatable) {
			((LanguageUpdatable) wnd).updateLanguage();
		}
		else {
			updateLanguage(wnd, rootPane, data, config, dic);
		}

		// pack runs only for dialogs and frames, sizing them to their preferred size before the
		// configured Width and Height are applied.
		if (wnd instanceof JDialog) {
			((JDialog) wnd).pack();
		}
		else if (wnd instanceof JFrame) {
			((JFrame) wnd).pack();
		}

		// Width and Height default to the current size, so with a packed size of 400 by 300 and
		// only Width 600 configured the window becomes 600 by 300.
		wnd.setSize(getIntegerValue(config.mndRoot, "Width", wnd.getWidth()), getIntegerValue(config.mndRoot, "Height", wnd.getHeight()));
	}

	// ==============================
	// Update language
	// ==============================
	public void updateTabbedPaneTitle(JTabbedPane tab, Dictionary dic) {
		// Tab titles come from the dictionary keyed by each tab component's name; tabs whose
		// component has no name keep their title.
		int iCount = tab.getTabCount();
		for (int iIndex = 0; iIndex < iCount; iIndex++) {
			Component cmp = tab.getComponentAt(iIndex);
			if (cmp.getName() != null) {
				String strName = cmp.getName();
				tab.setTitleAt(iIndex, dic.getString(strName));
			}
		}
	}

	/**
	 * Sets translated text on each named component in the list, keyed by its name. The type checks
	 * form a first-match chain: labels get text, tabbed panes tab titles, command panels warning
	 * messages, buttons text and mnemonic, combos column names and dictionary items, tables
	 * headers and dictionary rows. A titled border's title is set independently of that chain.
	 */
	public void updateLanguage(Vector vtList, Map mapList, Map mapDefinition, Dictionary dic) {
		for (int iIndex = 0; iIndex < vtList.size(); iIndex++) {
			JComponent cmp = (JComponent) vtList.elementAt(iIndex);
			if (cmp.getName() != null) {
				String strName = cmp.getName();
				Border bdr = cmp.getBorder();
				if (bdr != null && bdr instanceof TitledBorder) {
					((TitledBorder) bdr).setTitle(dic.getString(strName));
				}

				if (cmp instanceof JLabel) {
					((JLabel) cmp).setText(dic.getString(strName));
				}
				else if (cmp instanceof JTabbedPane) {
					updateTabbedPaneTitle((JTabbedPane) cmp, dic);
				}
				else if (cmp instanceof PanelControlButton) {
					// Warning message nodes hold dictionary keys as values; the translated text
					// under each key is passed to the panel.
					DictionaryNode nd = (DictionaryNode) mapDefinition.get(strName);
					if (nd != null) {
						DictionaryNode ndMessage = nd.getChild("AddWarningMessage");
						if (ndMessage != null) {
							((PanelControlButton) cmp).setAddWarningMessage(dic.getString(ndMessage.getValue()));
						}

						ndMessage = nd.getChild("AddCopyWarningMessage");
						if (ndMessage != null) {
							((PanelControlButton) cmp).setAddCopyWarningMessage(dic.getString(ndMessage.getValue()));
						}

						ndMessage = nd.getChild("ModifyWarningMessage");
						if (ndMessage != null) {
							((PanelControlButton) cmp).setModifyWarningMessage(dic.getString(ndMessage.getValue()));
						}

						ndMessage = nd.getChild("RemoveWarningMessage");
						if (ndMessage != null) {
							((PanelControlButton) cmp).setRemoveWarningMessage(dic.getString(ndMessage.getValue()));
						}

						ndMessage = nd.getChild("SearchWarningMessage");
						if (ndMessage != null) {
							((PanelControlButton) cmp).setSearchWarningMessage(dic.getString(ndMessage.getValue()));
						}

						ndMessage = nd.getChild("PrintWarningMessage");
						if (ndMessage != null) {
							((PanelControlButton) cmp).setPrintWarningMessage(dic.getString(ndMessage.getValue()));
						}
					}
				}
				else if (cmp instanceof AbstractButton) {
					((AbstractButton) cmp).setText(dic.getString(strName));
					// The mnemonic comes from the component name plus .Mnemonic, and only its
					// first character is used; a button named btnSave with text S under
					// btnSave.Mnemonic gets mnemonic S.
					String str = dic.getString(cmp.getName() + ".Mnemonic");
					if (str != null && str.length() > 0) {
						((AbstractButton) cmp).setMnemonic(str.charAt(0));
					}
				}
				else if (cmp instanceof JXCombo) {
					JXCombo cbo = (JXCombo) cmp;
					DictionaryNode nd = (DictionaryNode) mapDefinition.get(strName);
					if (nd != null) {
						DictionaryNode ndColumn = nd.getChild("Column");
						if (ndColumn != null) {
							Vector vt = ndColumn.getChildList();
							for (int iColumnIndex = 0; iColumnIndex < vt.size(); iColumnIndex++) {
								ndColumn = (DictionaryNode) vt.elementAt(iColumnIndex);
								// Header text is looked up by the column node's name and applied
								// to the column whose model index is the node's value.
								cbo.getPopupTable().setColumnNameEx(dic.getString(ndColumn.mstrName), getIntegerValue(ndColumn.getValue(), 0));
							}
						}

						DictionaryNode ndItem = nd.getChild("Item");
						if (ndItem != null) {
							String strType = ndItem.getValue();
							if (strType.equalsIgnoreCase("Dictionary")) {
								// Items of kind Dictionary refill the combo from the dictionary
								// node named by Value, making the list language dependent. The
								// earlier selection is restored when there was one; otherwise
								// SelectedValue is chosen, or else SelectedIndex, defaulting to 0
								// and used only if that row exists.
								DictionaryNode ndValue = dic.getNode(ndItem.getString("Value"));
								if (ndValue != null) {
									Object objSelected = cbo.getSelectedValue();
									cbo.fillValue(ndValue.getVector(), getIntegerValue(nd, "DisplayIndex", 0), getIntegerValue(nd, "ValueIndex", 0), ndItem.getChild("AddNullValue") != null);

									if (objSelected != null) {
										cbo.setSelectedValue(objSelected);
									}
									else {
										DictionaryNode ndSelectedValue = ndItem.getChild("SelectedValue");
										if (ndSelectedValue != null) {
											cbo.setSelectedValue(ndSelectedValue.getValue());
										}
										else {
											int iSelectedIndex = getIntegerValue(ndItem, "SelectedIndex", 0);
											if (cbo.getPopupTable().getRowCount() > iSelectedIndex) {
												cbo.getPopupTable().changeSelectedRow(iSelectedIndex);
											}
										}
									}
								}
							}
						}
					}
				}
				else if (cmp instanceof VectorTable) {
					VectorTable tbl = (VectorTable) cmp;
					DictionaryNode nd = (DictionaryNode) mapDefinition.get(strName);
					if (nd != null) {
						for (int iColumnIndex = 0; iColumnIndex < tbl.getColumnCount(); iColumnIndex++) {
							VectorTableColumn col = tbl.getColumn(iColumnIndex);
							// Headers are keyed by the column name that constructTableColumn
							// copied from the column node.
							col.setHeaderValue(dic.getString(col.getName()));
						}
						// Header values changed without a model event, so the header is repainted
						// explicitly.
						tbl.getTableHeader().repaint();

						DictionaryNode ndItem = nd.getChild("Item");
						if (ndItem != null) {
							String strType = ndItem.getValue();
							if (strType.equalsIgnoreCase("Dictionary")) {
								DictionaryNode ndValue = dic.getNode(ndItem.getString("Value"));
								if (ndValue != null) {
									// The selected row survives the reload only if its index still
									// exists: with row 2 selected and new data of 2 rows, the
									// table falls back to SelectedIndex, defaulting to 0 and
									// applied only when in range.
									int iSelected = tbl.getSelectedRow();
									tbl.setData(ndValue.getVector());
									if (iSelected < 0 || iSelected >= tbl.getRowCount()) {
										int iSelectedIndex = getIntegerValue(ndItem, "SelectedIndex", 0);
										if (iSelectedIndex >= 0 && iSelectedIndex < tbl.getRowCount()) {
											tbl.changeSelectedRow(iSelectedIndex);
										}
									}
									else {
										tbl.changeSelectedRow(iSelected);
									}
								}
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Translates a whole form: a dialog or frame takes its title from the Title key, a tabbed
	 * content pane gets its tab titles, and then the control list and the layout list are updated,
	 * each with its own definition map.
	 */
	public void updateLanguage(Component wnd, JRootPane rootPane, FormData data, Dictionary config, Dictionary dic) {
		if (wnd instanceof JDialog) {
			((JDialog) wnd).setTitle(dic.getString("Title"));
		}
		else if (wnd instanceof JFrame) {
			((JFrame) wnd).setTitle(dic.getString("Title"));
		}

		if (rootPane.getContentPane() instanceof JTabbedPane) {
			updateTabbedPaneTitle((JTabbedPane) rootPane.getContentPane(), dic);
		}

		// Controls are translated before layout elements; each list is paired with the definition
		// map that holds its nodes, so panel and table definitions are found where they were
		// recorded.
		updateLanguage(data.mvtControlList, data.mmapControlList, data.mmapControlDefinition, dic);
		updateLanguage(data.mvtLayoutList, data.mmapLayoutList, data.mmapLayoutDefinition, dic);
	}

	/**
	 * Finishes the form once its components exist. For named controls with a definition it binds
	 * table and combo column editors, builds menu items for popup buttons, menu bars and popup
	 * menus, and attaches the popup menu named by PopupMenu. It then puts each command panel in
	 * the layout list into its normal state and notifies its listener.
	 */
	public void audit(Component wnd, FormData data) throws Exception {
		for (int iIndex = 0; iIndex < data.mvtControlList.size(); iIndex++) {
			JComponent cmp = (JComponent) data.mvtControlList.elementAt(iIndex);
			String strName = cmp.getName();
			if (!strName.equals("")) {
				DictionaryNode nd = (DictionaryNode) data.mmapControlDefinition.get(strName);

				if (nd != null) {
					if (cmp instanceof VectorTable) {
						DictionaryNode ndColumn = nd.getChild("Column");
						if (ndColumn != null) {
							auditTableColumn(data, (VectorTable) cmp, ndColumn);
						}
					}
					else if (cmp instanceof JXCombo) {
						DictionaryNode ndColumn = nd.getChild("Column");
						if (ndColumn != null) {
							auditTableColumn(data, ((JXCombo) cmp).getPopupTable(), ndColumn);
						}
					}
					else if (cmp instanceof JXPopupButton || cmp instanceof JMenuBar || cmp instanceof JPopupMenu) {
						DictionaryNode ndItem = nd.getChild("Item");
						if (ndItem != null) {
							buildMenu(wnd, cmp, data, ndItem);
						}
					}

					// PopupMenu names another control, which must exist and be a JPopupMenu,
					// otherwise the build fails.
					String strPopupMenu = nd.getString("PopupMenu");
					if (!strPopupMenu.equals("")) {
						JComponent item = (JComponent) data.mmapControlList.get(strPopupMenu);
						if (item == null) {
							throw new Exception("No component with name = '" + strName + "' found");
						}

						if (!(item instanceof JPopupMenu)) {
							throw new Exception("Component '" + strName + "' must be an PopupMenu to be set as popupmenu");
						}

						// The java.version property is compared with 1.5 as text, character by
						// character, not as a number.
						if ((System.getProperty("java.version").compareTo("1.5")) >= 0) {
							cmp.setComponentPopupMenu((JPopupMenu) item);
						}
					}
				}
			}
		}

		// Only the layout list is scanned because layoutControlButton's panels are registered
		// through buildLayout; onChangeAction(0, 0) is sent once per panel after setNormalState.
		for (int iIndex = 0; iIndex < data.mvtLayoutList.size(); iIndex++) {
			JComponent cmp = (JComponent) data.mvtLayoutList.elementAt(iIndex);
			if (cmp instanceof PanelControlButton) {
				((PanelControlButton) cmp).setNormalState();
				((PanelControlButton) cmp).getControlButtonListener().onChangeAction(0, 0);
			}
		}
	}

	/**
	 * Binds column editors: each column node with an Editor key names a control that becomes the
	 * editor of the column whose model index is the node's value. Editors must already exist as
	 * controls; a missing one throws.
	 */
	public void auditTableColumn(FormData data, VectorTable tbl, DictionaryNode nd) throws Exception {
		Vector vt = nd.getChildList();
		for (int iIndex = 0; iIndex < vt.size(); iIndex++) {
			nd = (DictionaryNode) vt.elementAt(iIndex);
			String strEditor = nd.getString("Editor");
			if (!strEditor.equals("")) {
				JComponent cmp = data.getControl(strEditor);
				if (cmp == null) {
					throw new Exception("No component with name = '" + strEditor + "' found");
				}
				int iModelIndex = getIntegerValue(nd.getValue(), 0);
				tbl.setColumnEditorEx(cmp, iModelIndex);
			}
		}
	}

	// ==============================
	// validate
	// ==============================
	public boolean validate(Component parent, FormData data, Dictionary config, Dictionary dic, Dictionary dicError) throws Exception {
		// Validates the Field definitions in configuration order with one shared interpreter and
		// stops at the first failure, returning false after the failing check has shown its
		// message. Without a Field node it returns true.
		DictionaryNode ndField = config.getNode("Field");
		if (ndField != null) {
			Interpreter interpreter = createValidationInterpreter(parent, data, config, dic, dicError);

			Vector vtField = ndField.getChildList();
			for (int iIndex = 0; iIndex < vtField.size(); iIndex++) {
				if (!validateField(parent, (DictionaryNode) vtField.elementAt(iIndex), data, dic, dicError, interpreter)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Validates only the named fields, in array order rather than configuration order, so B then A
	 * for an array holding B and A. Each name is matched against the values of the Field children,
	 * and an unknown name throws instead of returning false.
	 */
	public boolean validate(Component parent, FormData data, Dictionary config, Dictionary dic, Dictionary dicError, String[] strFieldList) throws Exception {
		DictionaryNode ndField = config.getNode("Field");
		if (ndField != null) {
			Interpreter interpreter = createValidationInterpreter(parent, data, config, dic, dicError);

			for (int iIndex = 0; iIndex < strFieldList.length; iIndex++) {
				Vector vt = ndField.getChildList();
				int iChildIndex = 0;
				for (iChildIndex = 0; iChildIndex < vt.size(); iChildIndex++) {
					DictionaryNode ndChild = (DictionaryNode) vt.elementAt(iChildIndex);
					if (ndChild.getValue().equals(strFieldList[iIndex])) {
						break;
					}
				}
				// The inner loop ends with the index equal to the list size only when no child
				// matched.
				if (iChildIndex >= vt.size()) {
					throw new Exception("Field '" + strFieldList[iIndex] + "' not found in field list");
				}

				DictionaryNode nd = (DictionaryNode) vt.elementAt(iChildIndex);
				if (!validateField(parent, nd, data, dic, dicError, interpreter)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Creates a BeanShell interpreter for Custom rules. Typed variables are declared first and
	 * then bound, so scripts can use data, parent, config, dic and dicError; strValue is declared
	 * here but set by each Custom rule just before its script runs.
	 */
	public Interpreter createValidationInterpreter(Component parent, FormData data, Dictionary config, Dictionary dic, Dictionary dicError) throws Exception {
		Interpreter interpreter = new Interpreter();
		interpreter.eval("com.vellanix.swing.FormData data;\r\n");
		interpreter.eval("java.awt.Component parent;\r\n");
		interpreter.eval("com.vellanix.dictionary.Dictionary config;\r\n");
		interpreter.eval("com.vellanix.dictionary.Dictionary dic;\r\n");
		interpreter.eval("com.vellanix.dictionary.Dictionary dicError;\r\n");
		interpreter.eval("String strValue;\r\n");

		interpreter.getNameSpace().setVariable("data", data, true);
		interpreter.getNameSpace().setVariable("parent", parent, true);
		interpreter.getNameSpace().setVariable("config", config, true);
		interpreter.getNameSpace().setVariable("dic", dic, true);
		interpreter.getNameSpace().setVariable("dicError", dicError, true);

		return interpreter;
	}

	/**
	 * Validates one cell of a table row against a column node's Validation child. The column is
	 * found by the node's model index, the cell value is read from the row vector at that index,
	 * and the column's editor decides whether strict date parsing applies. Rules run in order, and
	 * the first failing rule shows a message naming the column header and returns false.
	 */
	private boolean validateTableColumn(Component parent, VectorTable tbl, int iRowIndex, DictionaryNode ndColumn, FormData data, Dictionary dic, Dictionary dicError, Interpreter interpreter) throws Exception {
		DictionaryNode ndValidation = ndColumn.getChild("Validation");
		if (ndValidation == null) {
			return true;
		}

		VectorTableColumn col = tbl.getColumnEx(Integer.parseInt(ndColumn.getValue()));
		JComponent cmp = col.getEditorComponent();

		Vector vtRow = tbl.getRow(iRowIndex);
		Object objValue = vtRow.elementAt(col.getModelIndex());

		// A null or empty cell fails only when Mandatory is present; otherwise empty cells skip
		// the other rules.
		if (objValue == null || objValue.equals("")) {
			if (ndValidation.getChild("Mandatory") != null) {
				MessageBox.showMessageDialog(parent, dicError.getString("FSS-00002", (String) col.getHeaderValue()), Global.APP_NAME, 0);
				return false;
			}
		}
		else {
			// For a date editor the cell must parse strictly with the editor's pattern;
			// setLenient(false) rejects a month of 13 instead of rolling it over.
			if (cmp != null && cmp instanceof JXDatePlus) {
				SimpleDateFormat fmt = new SimpleDateFormat(((JXDatePlus) cmp).getFormat());
				fmt.setLenient(false);
				try {
					fmt.parse(StringUtil.nvl(objValue, ""));
				}
				catch (Exception e) {
					MessageBox.showMessageDialog(parent, dicError.getString("FSS-00004", (String) col.getHeaderValue()), Global.APP_NAME, 0);
					return false;
				}
			}

			Vector vtValidation = ndValidation.getChildList();
			for (int iIndex = 0; iIndex < vtValidation.size(); iIndex++) {
				DictionaryNode ndValidationDetail = (DictionaryNode) vtValidation.elementAt(iIndex);
				// Mandatory was handled above and is skipped here; unknown rule names are ignored.
				if (!ndValidationDetail.mstrName.equalsIgnoreCase("Mandatory")) {
					if (ndValidationDetail.mstrName.equalsIgnoreCase("RegEx")) {
						// Pattern.matches requires the whole value to match, so the pattern [0-9]+
						// rejects 12a.
						if (!Pattern.matches(ndValidationDetail.getValue(), StringUtil.nvl(objValue, ""))) {
							MessageBox.showMessageDialog(parent, dicError.getString("FSS-00004", (String) col.getHeaderValue()), Global.APP_NAME, 0);
							return false;
						}
					}
					else if (ndValidationDetail.mstrName.equalsIgnoreCase("DateFormat")) {
						String strFormat = ndValidationDetail.getValue();
						SimpleDateFormat fmt = null;
						// An empty DateFormat value uses the shared global date format as it is;
						// only a custom pattern is made strict here.
						if (strFormat.equals("")) {
							fmt = Global.FORMAT_DATE;
						}
						else {
							fmt = new SimpleDateFormat(strFormat);
							fmt.setLenient(false);
						}

						try {
							fmt.parse(StringUtil.nvl(objValue, ""));
						}
						catch (Exception e) {
							MessageBox.showMessageDialog(parent, dicError.getString("FSS-00004", (String) col.getHeaderValue()), Global.APP_NAME, 0);
							return false;
						}
					}
					else if (ndValidationDetail.mstrName.equalsIgnoreCase("NumberFormat")) {
						String strFormat = ndValidationDetail.getValue();
						DecimalFormat fmt = null;
						// DecimalFormat.parse reads a leading number and accepts trailing text, so
						// 12abc passes while abc fails.
						if (strFormat.equals("")) {
							fmt = Global.FORMAT_NUMBER;
						}
						else {
							fmt = new DecimalFormat(strFormat);
						}

						try {
							fmt.parse(StringUtil.nvl(objValue, ""));
						}
						catch (Exception e) {
							MessageBox.showMessageDialog(parent, dicError.getString("FSS-00004", (String) col.getHeaderValue()), Global.APP_NAME, 0);
							return false;
						}
					}
					else if (ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")) {
						// The comparison value is a quoted literal, Column. followed by a column
						// name in the same row, or otherwise a form field name. Example:
						// Column.Qty drops the 7-character prefix, labels the comparison with the
						// dictionary text for Qty and compares with that row's Qty cell.
						String strCompareValue = ndValidationDetail.getValue();
						String strField = null;
						if (strCompareValue.startsWith("'") && strCompareValue.endsWith("'") && strCompareValue.length() > 1) {
							strCompareValue = strCompareValue.substring(1, strCompareValue.length() - 1);
							strField = strCompareValue;
						}
						else {
							if (strCompareValue.length() > 7 && strCompareValue.startsWith("Column.")) {
								strCompareValue = strCompareValue.substring(7, strCompareValue.length());
								strField = dic.getString(strCompareValue);
								VectorTableColumn colCompare = tbl.getColumn(strCompareValue);
								strCompareValue = StringUtil.nvl(vtRow.elementAt(colCompare.getModelIndex()), "");
							}
							else {
								strField = dic.getString(strCompareValue);
								strCompareValue = data.getFieldString(strCompareValue);
							}
						}

						// An empty comparison value skips the check. Date editors compare as dates
						// and number editors as numbers; for other editors the DateFormat or
						// NumberFormat key of the Validation node chooses, and with neither the
						// values are compared as strings.
						if (!strCompareValue.equals("")) {
							if (cmp instanceof JXDatePlus) {
								String strFormat = ((JXDatePlus) cmp).getFormat();
								if (!DateUtil.isDate(strCompareValue, strFormat)) {
									// A comparison value of the wrong type counts as a
									// configuration error and is thrown, not shown as a validation
									// message.
									throw new Exception("Compare value (" + strCompareValue + ") must be a date value");
								}

								if (DateUtil.toDate(StringUtil.nvl(objValue, ""), strFormat).compareTo(DateUtil.toDate(strCompareValue, strFormat)) < 0) {
									MessageBox.showMessageDialog(parent, ErrorDictionary.getString("FSS-00003", (String) col.getHeaderValue(), strField), Global.APP_NAME, 0);
									return false;
								}
							}
							else if (cmp instanceof JXNumber) {
								String strFormat = ((JXNumber) cmp).getNumberFormat();
								if (!NumberUtil.isNumber(strCompareValue, strFormat)) {
									throw new Exception("Compare value (" + strCompareValue + ") must be a number value");
								}

								// Example: a number editor with cell 80 and literal '100' gives 80
								// below 100, so the rule fails and the message names the column
								// and the literal.
								if (NumberUtil.toNumber(StringUtil.nvl(objValue, ""), strFormat) < NumberUtil.toNumber(strCompareValue, strFormat)) {
									MessageBox.showMessageDialog(parent, ErrorDictionary.getString("FSS-00003", (String) col.getHeaderValue(), strField), Global.APP_NAME, 0);
									return false;
								}
							}
							else {
								String strFormat = ndValidation.getString("DateFormat");
								if (!strFormat.equals("")) {
									if (!DateUtil.isDate(strCompareValue, strFormat)) {
										throw new Exception("Compare value (" + strCompareValue + ") must be a date value");
									}

									if (DateUtil.toDate(StringUtil.nvl(objValue, ""), strFormat).compareTo(DateUtil.toDate(strCompareValue, strFormat)) < 0) {
										MessageBox.showMessageDialog(parent, ErrorDictionary.getString("FSS-00003", (String) col.getHeaderValue(), strField), Global.APP_NAME, 0);
										return false;
									}
								}
								else {
									strFormat = ndValidation.getString("NumberFormat");
									if (!strFormat.equals("")) {
										if (!NumberUtil.isNumber(strCompareValue, strFormat)) {
											throw new Exception("Compare value (" + strCompareValue + ") must be a number value");
										}

										if (NumberUtil.toNumber(StringUtil.nvl(objValue, ""), strFormat) < NumberUtil.toNumber(strCompareValue, strFormat)) {
											MessageBox.showMessageDialog(parent, ErrorDictionary.getString("FSS-00003", (String) col.getHeaderValue(), strField), Global.APP_NAME, 0);
											return false;
										}
									}
									else {
										// String comparison is lexicographic: 9 counts as greater
										// than 10, because the character 9 sorts after 1.
										if (StringUtil.nvl(objValue, "").compareTo(strCompareValue) < 0) {
											MessageBox.showMessageDialog(parent, ErrorDictionary.getString("FSS-00003", (String) col.getHeaderValue(), strField), Global.APP_NAME, 0);
											return false;
										}
									}
								}
							}
						}
					}
					else if (ndValidationDetail.mstrName.equalsIgnoreCase("Custom")) {
						// The cell text is bound to strValue before the script runs; the
						// interpreter is shared, so the variable keeps the last bound value
						// between rules.
						interpreter.getNameSpace().setVariable("strValue", StringUtil.nvl(objValue, ""), true);
						Object obj = null;
						try {
							// Any script failure, even an Error, is printed and wrapped in an
							// AppException carrying the script text and message, aborting
							// validation.
							obj = interpreter.eval(ndValidationDetail.getValue());
						}
						catch (Throwable e) {
							e.printStackTrace();
							throw new AppException("FSS-10017", "", ndValidationDetail.getValue() + "," + e.getMessage());
						}

						// A Boolean result becomes this cell's result at once; a null or
						// non-Boolean result throws.
						if (obj != null && obj instanceof Boolean) {
							return ((Boolean) obj).booleanValue();
						}
						else {
							throw new AppException("FSS-10017", "", ndValidationDetail.getValue());
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * Validates one field definition. A node named exactly Table, compared with case, takes the
	 * table path: an empty mandatory table fails, then each row is checked against each column
	 * that carries a Validation child, rows outer and columns inner, stopping at the first failing
	 * cell. Other fields are checked on their text.
	 */
	private boolean validateField(Component parent, DictionaryNode ndField, FormData data, Dictionary dic, Dictionary dicError, Interpreter interpreter) throws Exception {
		if (ndField.mstrName != null && ndField.mstrName.equals("Table")) {
			DictionaryNode ndValidation = ndField.getChild("Validation");
			if (ndValidation != null) {
				String strName = ndField.getValue();
				VectorTable tbl = (VectorTable) data.mmapFieldList.get(strName);

				// Mandatory for a table means at least one data row; on failure the table is
				// focused and the message uses the dictionary text of the table's name.
				if (tbl != null && tbl.getData().size() <= 0 && ndValidation.getChild("Mandatory") != null) {
					if (tbl != null) {
						tbl.requestFocus();
					}
					MessageBox.showMessageDialog(parent, dicError.getString("FSS-00002", dic.getString(strName)), Global.APP_NAME, 0);
					return false;
				}
			}

			// Only columns with a Validation child are collected, so a table without column rules
			// skips the row loop.
			Vector vtNeedToValidateColumn = new Vector<Object>();
			DictionaryNode ndColumn = ndField.getChild("Column");
			if (ndColumn != null) {
				Vector vt = ndColumn.getChildList();
				for (int iIndex = 0; iIndex < vt.size(); iIndex++) {
					ndColumn = (DictionaryNode) vt.elementAt(iIndex);
					ndValidation = ndColumn.getChild("Validation");
					if (ndValidation != null) {
						vtNeedToValidateColumn.addElement(ndColumn);
					}
				}
			}

			if (vtNeedToValidateColumn.size() > 0) {
				String strName = ndField.getValue();
				VectorTable tbl = (VectorTable) data.mmapFieldList.get(strName);
				tbl.showAll();

				int iCount = tbl.getRowCount();
				for (int iIndex = 0; iIndex < iCount; iIndex++) {
					for (int iColumnIndex = 0; iColumnIndex < vtNeedToValidateColumn.size(); iColumnIndex++) {
						ndColumn = (DictionaryNode) vtNeedToValidateColumn.elementAt(iColumnIndex);
						if (!validateTableColumn(parent, tbl, iIndex, ndColumn, data, dic, dicError, interpreter)) {
							// On failure editing starts on the failing cell, addressed by the
							// column node's model index, so the user lands on the offending value.
							tbl.editCellAtEx(iIndex, Integer.parseInt(ndColumn.getValue()));
							return false;
						}
					}
				}
			}
		}
		else {
			DictionaryNode ndValidation = ndField.getChild("Validation");
			// A field without a Validation child passes at once.
			if (ndValidation == null) {
				return true;
			}

			String strName = ndField.getValue();
			JComponent cmp = (JComponent) data.mmapFieldList.get(strName);

			// The field's text comes from data.getFieldString by name; empty text fails only when
			// Mandatory is present, after focusing the component and showing a message with the
			// field's dictionary label.
			String strValue = data.getFieldString(strName);
			if (strValue.equals("")) {
				if (ndValidation.getChild("Mandatory") != null) {
					if (cmp != null) {
						cmp.requestFocus();
					}
					MessageBox.showMessageDialog(parent, dicError.getString("FSS-00002", dic.getString(strName)), Global.APP_NAME, 0);
					return false;
				}
			}
			else {
				// As with table cells, a date control's text must parse strictly with its own
				// pattern before the listed rules run.
				if (cmp != null && cmp instanceof JXDatePlus) {
					SimpleDateFormat fmt = new SimpleDateFormat(((JXDatePlus) cmp).getFormat());
					fmt.setLenient(false);
					try {
						fmt.parse(strValue);
					}
					catch (Exception e) {
						if (cmp != null) {
							cmp.requestFocus();
						}
						MessageBox.showMessageDialog(parent, dicError.getString("FSS-00004", dic.getString(strName)), Global.APP_NAME, 0);
						return false;
					}
				}

				Vector vtValidation = ndValidation.getChildList();
				for (int iIndex = 0; iIndex < vtValidation.size(); iIndex++) {
					DictionaryNode ndValidationDetail = (DictionaryNode) vtValidation.elementAt(iIndex);
					if (!ndValidationDetail.mstrName.equalsIgnoreCase("Mandatory")) {
						if (ndValidationDetail.mstrName.equalsIgnoreCase("RegEx")) {
							if (!Pattern.matches(ndValidationDetail.getValue(), strValue)) {
								if (cmp != null) {
									cmp.requestFocus();
								}
								MessageBox.showMessageDialog(parent, dicError.getString("FSS-00004", dic.getString(strName)), Global.APP_NAME, 0);
								return false;
							}
						}
						else if (ndValidationDetail.mstrName.equalsIgnoreCase("DateFormat")) {
							String strFormat = ndValidationDetail.getValue();
							SimpleDateFormat fmt = null;
							if (strFormat.equals("")) {
								fmt = Global.FORMAT_DATE;
							}
							else {
								fmt = new SimpleDateFormat(strFormat);
								fmt.setLenient(false);
							}

							try {
								fmt.parse(strValue);
							}
							catch (Exception e) {
								if (cmp != null) {
									cmp.requestFocus();
								}
								MessageBox.showMessageDialog(parent, dicError.getString("FSS-00004", dic.getString(strName)), Global.APP_NAME, 0);
								return false;
							}
						}
						else if (ndValidationDetail.mstrName.equalsIgnoreCase("NumberFormat")) {
							String strFormat = ndValidationDetail.getValue();
							DecimalFormat fmt = null;
							if (strFormat.equals("")) {
								fmt = Global.FORMAT_NUMBER;
							}
							else {
								fmt = new DecimalFormat(strFormat);
							}

							try {
								fmt.parse(strValue);
							}
							catch (Exception e) {
								if (cmp != null) {
									cmp.requestFocus();
								}
								MessageBox.showMessageDialog(parent, dicError.getString("FSS-00004", dic.getString(strName)), Global.APP_NAME, 0);
								return false;
							}
						}
						else if (ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")) {
							// Without the Column. form, which only table cells use, the comparison
							// value is a quoted literal or another field's name, whose current
							// text and dictionary label are used; a value of MinAmount compares
							// with the text of the MinAmount field.
							String strCompareValue = ndValidationDetail.getValue();
							String strField = null;
							if (strCompareValue.startsWith("'") && strCompareValue.endsWith("'") && strCompareValue.length() > 1) {
								strCompareValue = strCompareValue.substring(1, strCompareValue.length() - 1);
								strField = strCompareValue;
							}
							else {
								strField = dic.getString(strCompareValue);
								strCompareValue = data.getFieldString(strCompareValue);
							}

							if (!strCompareValue.equals("")) {
								if (cmp instanceof JXDatePlus) {
									String strFormat = ((JXDatePlus) cmp).getFormat();
									if (!DateUtil.isDate(strCompareValue, strFormat)) {
										throw new Exception("Compare value (" + strCompareValue + ") must be a date value");
									}

									if (DateUtil.toDate(strValue, strFormat).compareTo(DateUtil.toDate(strCompareValue, strFormat)) < 0) {
										cmp.requestFocus();
										MessageBox.showMessageDialog(parent, ErrorDictionary.getString("FSS-00003", dic.getString(strName), strField), Global.APP_NAME, 0);
										return false;
									}
								}
								else if (cmp instanceof JXNumber) {
									String strFormat = ((JXNumber) cmp).getNumberFormat();
									if (!NumberUtil.isNumber(strCompareValue, strFormat)) {
										throw new Exception("Compare value (" + strCompareValue + ") must be a number value");
									}

									if (NumberUtil.toNumber(strValue, strFormat) < NumberUtil.toNumber(strCompareValue, strFormat)) {
										cmp.requestFocus();
										MessageBox.showMessageDialog(parent, ErrorDictionary.getString("FSS-00003", dic.getString(strName), strField), Global.APP_NAME, 0);
										return false;
									}
								}
								else {
									String strFormat = ndValidation.getString("DateFormat");
									if (!strFormat.equals("")) {
										if (!DateUtil.isDate(strCompareValue, strFormat)) {
											throw new Exception("Compare value (" + strCompareValue + ") must be a date value");
										}

										if (DateUtil.toDate(strValue, strFormat).compareTo(DateUtil.toDate(strCompareValue, strFormat)) < 0) {
											cmp.requestFocus();
											MessageBox.showMessageDialog(parent, ErrorDictionary.getString("FSS-00003", dic.getString(strName), strField), Global.APP_NAME, 0);
											return false;
										}
									}
									else {
										strFormat = ndValidation.getString("NumberFormat");
										if (!strFormat.equals("")) {
											if (!NumberUtil.isNumber(strCompareValue, strFormat)) {
												throw new Exception("Compare value (" + strCompareValue + ") must be a number value");
											}

											if (NumberUtil.toNumber(strValue, strFormat) < NumberUtil.toNumber(strCompareValue, strFormat)) {
												cmp.requestFocus();
												MessageBox.showMessageDialog(parent, ErrorDictionary.getString("FSS-00003", dic.getString(strName), strField), Global.APP_NAME, 0);
												return false;
											}
										}
										else {
											// Without a date or number format the values are
											// compared lexicographically as strings.
											if (strValue.compareTo(strCompareValue) < 0) {
												cmp.requestFocus();
												MessageBox.showMessageDialog(parent, ErrorDictionary.getString("FSS-00003", dic.getString(strName), strField), Global.APP_NAME, 0);
												return false;
											}
										}
									}
								}
							}
						}
						else if (ndValidationDetail.mstrName.equalsIgnoreCase("Custom")) {
							// The field's text is bound to strValue so the script can read it.
							interpreter.getNameSpace().setVariable("strValue", strValue, true);
							Object obj = null;
							try {
								obj = interpreter.eval(ndValidationDetail.getValue());
							}
							catch (Throwable e) {
								e.printStackTrace();
								throw new AppException("FSS-10017", "", ndValidationDetail.getValue() + "," + e.getMessage());
							}

							// Only a false result stops validation, after focusing the component;
							// true lets the remaining rules run, and a null or non-Boolean result
							// throws.
							if (obj != null && obj instanceof Boolean) {
								if (!((Boolean) obj).booleanValue()) {
									cmp.requestFocus();
									return false;
								}
							}
							else {
								throw new AppException("FSS-10017", "", ndValidationDetail.getValue());
							}
						}
					}
				}
			}
		}

		return true;
	}
}
