/*
 * Builds Swing forms from a Dictionary configuration tree and checks the values the user enters in
 * them. buildForm first creates every Field and Control node through addControl. Each per-type
 * factory takes its component from a named class, from a no-argument method of the window, or from
 * a default constructor, and addControl records it by name in the shared FormData lists and maps.
 * buildLayout and the layout methods then place those components, recursing through panels and
 * menus; audit wires menus, popup menus and column editors; updateLanguage fills in texts; and the
 * window is packed and sized. The validate methods and two listeners run configured rules through
 * validateField, stopping at the first failure.
 */
package com.vellanix.swing;

import bsh.Interpreter;

import com.vellanix.dictionary.DefaultDictionary;
import com.vellanix.dictionary.Dictionary;
import com.vellanix.dictionary.DictionaryNode;
import com.vellanix.dictionary.ErrorDictionary;
import com.vellanix.util.AppException;
import com.vellanix.util.CollectionUtil;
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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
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
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Apart from the form reference and the two listeners built on it, every method works only on the
 * FormData, window and dictionaries passed in. Building and validating therefore do not depend on
 * the form; only immediate validation reads it.
 */
public class FormAssistant
{
	/**
	 * Supplies the form data, configuration and dictionaries that the two listeners read when a
	 * field changes. When it is null the listeners do nothing.
	 */
	private UIConfigurable form;

	public FormAssistant(UIConfigurable form)
	{
		this.form = form;
	}
	/**
	 * Runs immediate validation of one field when a button, text field or combo box fires an
	 * action. A new interpreter is built for each event, and the component's parent owns any
	 * message box. Exceptions are printed, not thrown, because actionPerformed cannot declare
	 * checked exceptions.
	 */
	private ActionListener mlsnAction = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			if (form != null)
			{
				JComponent cmp = (JComponent)e.getSource();
				try
				{
					// The lookup key is the name set by addControl or buildMenu, so only
					// components registered with a definition are validated; others are ignored.
					DictionaryNode ndDefinition = (DictionaryNode)form.getFormData().mmapControlDefinition.get(cmp.getName());
					if (ndDefinition != null)
					{
						Interpreter interpreter = createValidationInterpreter(cmp.getParent(),
																	form.getFormData(),
																	form.getConfig(),
																	form.getDictionary(),
																	ErrorDictionary.getDictionary(ErrorDictionary.getCurrentLanguage()));
						// validateField shows its own message and returns false on failure. The
						// result is not used here, so the user can keep editing the field.
						validateField(cmp.getParent(),
											ndDefinition,
											form.getFormData(),
											form.getDictionary(),
											ErrorDictionary.getDictionary(ErrorDictionary.getCurrentLanguage()),
											interpreter);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	};
	/**
	 * Performs the same single-field validation as mlsnAction, but when the field loses focus;
	 * focusGained does nothing.
	 */
	private FocusListener mlsnFocus = new FocusListener()
	{
		public void focusGained(FocusEvent e)
		{
		}

		public void focusLost(FocusEvent e)
		{
			if ((form != null)&&(!e.isTemporary())) // to avoid calling validation when this control lost focus to other form
			{
				JComponent cmp = (JComponent)e.getSource();
				try
				{
					DictionaryNode ndDefinition = (DictionaryNode)form.getFormData().mmapControlDefinition.get(cmp.getName());
					if (ndDefinition != null)
					{
						Interpreter interpreter = createValidationInterpreter(cmp.getParent(),
																	form.getFormData(),
																	form.getConfig(),
																	form.getDictionary(),
																	ErrorDictionary.getDictionary(ErrorDictionary.getCurrentLanguage()));
						validateField(cmp.getParent(),
											ndDefinition,
											form.getFormData(),
											form.getDictionary(),
											ErrorDictionary.getDictionary(ErrorDictionary.getCurrentLanguage()),
											interpreter);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	};

	/**
	 * Applies attributes that any built component may carry, reading each one from a child of the
	 * node and leaving the component untouched when that child is absent. addControl, buildMenu,
	 * buildLayout and buildForm call it after the component has been created, and except for
	 * addControl after it has been added to its container.
	 */
	private void applyCommonAttribute(JComponent cmp, DictionaryNode ndLayoutElement) throws Exception
	{
		String strBorder = ndLayoutElement.getString("Border");
		// An unsupported border name throws, so a typo in the configuration stops the build
		// instead of being ignored. NULL clears whatever border the component already had.
		if (!strBorder.equals(""))
		{
			Border bdrInner = null;
			if (strBorder.equalsIgnoreCase("RAISED"))
				bdrInner = Skin.BORDER_RAISED;
			else if (strBorder.equalsIgnoreCase("LOWRED"))
				bdrInner = Skin.BORDER_LOWRED;
			else if (strBorder.equalsIgnoreCase("ETCHED"))
				bdrInner = Skin.BORDER_ETCHED;
			else if (strBorder.equalsIgnoreCase("NULL"))
				bdrInner = null;
			else
				throw new Exception("Border with type " + strBorder + " is not supported");

			// A real border is wrapped in a TitledBorder with an empty title, and updateLanguage
			// later puts the dictionary text for the component's name there. An unrecognised
			// TitleAlign falls back to CENTER and an unrecognised TitlePosition to TOP.
			if (bdrInner != null)
			{
				String strTitleAlign = ndLayoutElement.getString("TitleAlign");
				int iAlign;
				if (strTitleAlign.equalsIgnoreCase("LEFT"))
					iAlign = TitledBorder.LEFT;
				else if (strTitleAlign.equalsIgnoreCase("RIGHT"))
					iAlign = TitledBorder.RIGHT;
				else
					iAlign = TitledBorder.CENTER;

				String strTitlePosition = ndLayoutElement.getString("TitlePosition");
				int iPosition;
				if (strTitlePosition.equalsIgnoreCase("ABOVE_TOP"))
					iPosition = TitledBorder.ABOVE_TOP;
				else if (strTitlePosition.equalsIgnoreCase("ABOVE_BOTTOM"))
					iPosition = TitledBorder.ABOVE_BOTTOM;
				else if (strTitlePosition.equalsIgnoreCase("BELOW_TOP"))
					iPosition = TitledBorder.BELOW_TOP;
				else if (strTitlePosition.equalsIgnoreCase("BELOW_BOTTOM"))
					iPosition = TitledBorder.BELOW_BOTTOM;
				else if (strTitlePosition.equalsIgnoreCase("BOTTOM"))
					iPosition = TitledBorder.BOTTOM;
				else
					iPosition = TitledBorder.TOP;

				TitledBorder bdr = new TitledBorder(bdrInner, "", iAlign, iPosition);
				Skin.applyBorderSkin(bdr);
				cmp.setBorder(bdr);
			}
			else
				cmp.setBorder(bdrInner);
		}

		// Each size child reads w and h, and each defaults to 0 when it is absent or not numeric,
		// so a MaximumSize with only w=200 yields 200 by 0.
		DictionaryNode nd = ndLayoutElement.getChild("MaximumSize");
		if (nd != null)
		{
			Dimension dm = new Dimension(getIntegerValue(nd,"w",0),
								getIntegerValue(nd, "h", 0));
			cmp.setMaximumSize(dm);
		}
		nd = ndLayoutElement.getChild("MinimumSize");
		if (nd != null)
		{
			Dimension dm = new Dimension(getIntegerValue(nd,"w",0),
								getIntegerValue(nd, "h", 0));
			cmp.setMinimumSize(dm);
		}
		nd = ndLayoutElement.getChild("PreferredSize");
		if (nd != null)
		{
			Dimension dm = new Dimension(getIntegerValue(nd,"w",0),
								getIntegerValue(nd, "h", 0));
			cmp.setPreferredSize(dm);
		}
		// Bound defaults to x=10, y=10, w=100, h=100. The bounds only persist inside a container
		// with a null layout, because a layout manager recomputes child bounds.
		nd = ndLayoutElement.getChild("Bound");
		if (nd != null)
			cmp.setBounds(getIntegerValue(nd,"x",10),
								getIntegerValue(nd,"y",10),
								getIntegerValue(nd, "w", 100),
								getIntegerValue(nd, "h", 100));
		// These flags are applied only when their child is present. Any number other than 0 means
		// true, and a non-numeric value falls back to 1, so Enable=no still enables the component.
		if (ndLayoutElement.getChild("Enable") != null)
			cmp.setEnabled(getIntegerValue(ndLayoutElement,"Enable",1) != 0);
		if (ndLayoutElement.getChild("Focusable") != null)
			cmp.setFocusable(getIntegerValue(ndLayoutElement,"Focusable",1) != 0);
		if (ndLayoutElement.getChild("Opaque") != null)
			cmp.setOpaque(getIntegerValue(ndLayoutElement,"Opaque",1) != 0);
		if (ndLayoutElement.getChild("Autoscroll") != null)
			cmp.setAutoscrolls(getIntegerValue(ndLayoutElement,"Autoscroll",1) != 0);
		// Each colour channel defaults to 0, so a Background node with only r=255 gives pure red.
		// java.awt.Color throws IllegalArgumentException for a channel outside 0 to 255.
		nd = ndLayoutElement.getChild("Background");
		if (nd != null)
		{
			Color c = new Color(getIntegerValue(nd,"r",0),getIntegerValue(nd,"g",0),getIntegerValue(nd,"b",0));
			cmp.setBackground(c);
		}
		nd = ndLayoutElement.getChild("Foreground");
		if (nd != null)
		{
			Color c = new Color(getIntegerValue(nd,"r",0),getIntegerValue(nd,"g",0),getIntegerValue(nd,"b",0));
			cmp.setForeground(c);
		}
	}
	
	/**
	 * Creates an editor pane using the lookup shared by every create and layout factory in this
	 * class. A non-empty Class names a class built with its no-argument constructor. Otherwise a
	 * non-empty Method names a no-argument method declared on the window's own runtime class
	 * (inherited methods are not found); its result must be non-null and of the expected type.
	 * Failing both, a plain instance is made. Any failure, including a failed cast, reaches the
	 * catch below.
	 */
	public JComponent createEditorPaneControl(Component wnd, DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JEditorPane cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JEditorPane)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JEditorPane))
							throw new Exception("Method '" + strMethod + "' does not return a JEditorPane");
						cmp = (JEditorPane)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JEditorPane();
			}
		}
		catch (Exception e)
		{
			// With the replace flag set, a failed customisation quietly yields a default instance
			// so the form still opens. Without it, the original exception reaches the caller of
			// buildForm.
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JEditorPane();
			}
			else
				throw e;
		}

		// Editable defaults to 1, so the pane can be edited unless the node sets Editable to 0.
		// ContentType, such as text/html, is applied only when given.
		cmp.setEditable(getIntegerValue(ndControl,"Editable",1) != 0);
		String strContentType = ndControl.getString("ContentType");
		if (!strContentType.equals(""))
			cmp.setContentType(strContentType);
		return cmp;
	}
	
	/**
	 * Menu bars are only created here. audit builds their items later through buildMenu, and
	 * layoutControl attaches a bar to the window when the layout refers to it.
	 */
	public JComponent createMenuBarControl(Component wnd, DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JMenuBar cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JMenuBar)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JMenuBar))
							throw new Exception("Method '" + strMethod + "' does not return a JMenuBar");
						cmp = (JMenuBar)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JMenuBar();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JMenuBar();
			}
			else
				throw e;
		}
		return cmp;
	}
	
	/**
	 * audit later builds this popup menu's Item children and attaches the menu to any control
	 * whose definition names it under PopupMenu.
	 */
	public JComponent createPopupMenuControl(Component wnd, DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JPopupMenu cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JPopupMenu)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JPopupMenu))
							throw new Exception("Method '" + strMethod + "' does not return a JPopupMenu");
						cmp = (JPopupMenu)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JPopupMenu();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JPopupMenu();
			}
			else
				throw e;
		}
		return cmp;
	}
	
	/**
	 * Builds a JXText and applies the text-entry settings: editability, Mask, MaxLength, allowed
	 * and filtered character ranges, and automatic case correction. MaxLength must be an integer:
	 * a value such as 10a throws NumberFormatException, and that exception is outside the try and
	 * reaches the caller.
	 */
	public JComponent createTextControl(Component wnd, DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JXText cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JXText)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JXText))
							throw new Exception("Method '" + strMethod + "' does not return a JXText");
						cmp = (JXText)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JXText();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JXText();
			}
			else
				throw e;
		}
		cmp.setEditable(getIntegerValue(ndControl,"Editable",1) != 0);
		String strMask = ndControl.getString("Mask");
		if (!strMask.equals(""))
			cmp.setMask(strMask);
		String strMaxLength = ndControl.getString("MaxLength");
		if (!strMaxLength.equals(""))
			cmp.setMaxLength(Integer.parseInt(strMaxLength));
		// The Allow node's own value goes whole to setAllowance. Each child then adds a character
		// range named by one code or by two codes joined with a hyphen, so 48-57 adds codes 48
		// through 57 and 32 adds the single code 32.
		DictionaryNode ndAllow = ndControl.getChild("Allow");
		if (ndAllow != null)
		{
			String strAllow = ndAllow.getValue();
			if ((strAllow != null)&&(!strAllow.equals("")))
				cmp.setAllowance(strAllow);
			Vector vtAllow = ndAllow.getChildList();
			for (int iIndex = 0; iIndex < vtAllow.size(); iIndex++)
			{
				ndAllow = (DictionaryNode)vtAllow.elementAt(iIndex);
				String str[] = StringUtil.toStringArray(ndAllow.mstrName, "-");
				if (str.length> 1)
				{
					int iLower = Integer.parseInt(str[0]);
					int iUpper = Integer.parseInt(str[1]);
					// Reversed bounds are swapped, so 57-48 gives the same range as 48-57. Equal
					// bounds take the else branch, which has the same effect.
					if (iUpper > iLower)
						cmp.addAllowanceBoundary((char)iLower,(char)iUpper);
					else
						cmp.addAllowanceBoundary((char)iUpper,(char)iLower);
				}
				else
				{
					int iValue = Integer.parseInt(str[0]);
					cmp.addAllowanceBoundary((char)iValue,(char)iValue);
				}
			}
		}
		// Filter ranges are read exactly like Allow ranges, but are passed to setFilter and
		// addFilterBoundary instead.
		DictionaryNode ndFilter = ndControl.getChild("Filter");
		if (ndFilter != null)
		{
			String strFilter = ndFilter.getValue();
			if ((strFilter != null)&&(!strFilter.equals("")))
				cmp.setFilter(strFilter);
			Vector vtFilter = ndFilter.getChildList();
			for (int iIndex = 0; iIndex < vtFilter.size(); iIndex++)
			{
				ndFilter = (DictionaryNode)vtFilter.elementAt(iIndex);
				String str[] = StringUtil.toStringArray(ndFilter.mstrName, "-");
				if (str.length> 1)
				{
					int iLower = Integer.parseInt(str[0]);
					int iUpper = Integer.parseInt(str[1]);
					if (iUpper > iLower)
						cmp.addFilterBoundary((char)iLower,(char)iUpper);
					else
						cmp.addFilterBoundary((char)iUpper,(char)iLower);
				}
				else
				{
					int iValue = Integer.parseInt(str[0]);
					cmp.addFilterBoundary((char)iValue,(char)iValue);
				}
			}
		}
		// UPPER, LOWER and CAPITAL map to modes 1, 2 and 3. Any other value, including NONE,
		// leaves the control's current mode.
		DictionaryNode ndAutoCorrectMode = ndControl.getChild("AutoCorrectMode");
		if (ndAutoCorrectMode != null)
		{
			String strAutoCorrectMode = ndAutoCorrectMode.getValue();
			if (strAutoCorrectMode.equalsIgnoreCase("UPPER"))
				cmp.setAutoCorrectMode(1);
			else if (strAutoCorrectMode.equalsIgnoreCase("LOWER"))
				cmp.setAutoCorrectMode(2);
			else if (strAutoCorrectMode.equalsIgnoreCase("CAPITAL"))
				cmp.setAutoCorrectMode(3);
		}
		return cmp;
	}

	/**
	 * Builds a JXNumber. Negative values and the thousands separator are both enabled unless
	 * AllowNegative or ShowSeparator is set to 0.
	 */
	public JComponent createNumberControl(Component wnd, DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JXNumber cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JXNumber)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JXNumber))
							throw new Exception("Method '" + strMethod + "' does not return a JXNumber");
						cmp = (JXNumber)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JXNumber();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JXNumber();
			}
			else
				throw e;
		}
		cmp.setEditable(getIntegerValue(ndControl,"Editable",1) != 0);
		cmp.setNegative(getIntegerValue(ndControl,"AllowNegative",1) != 0);
		cmp.show1000Separator(getIntegerValue(ndControl,"ShowSeparator",1) != 0);
		
		// Length defaults to 10 and Scale to 0, so a DataLength node holding only Scale=2 results
		// in setDataLength(10, 2).
		DictionaryNode ndDataLength = ndControl.getChild("DataLength");
		if (ndDataLength != null)
		{
			cmp.setDataLength(getIntegerValue(ndDataLength, "Length", 10),getIntegerValue(ndDataLength, "Scale", 0));
		}
		
		return cmp;
	}
	
	/**
	 * Builds a JXTextArea with the same character rules as createTextControl. It adds TabSize,
	 * which defaults to 4, and LineWrap, which is on unless set to 0.
	 */
	public JComponent createTextAreaControl(Component wnd, DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JXTextArea cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JXTextArea)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JXTextArea))
							throw new Exception("Method '" + strMethod + "' does not return a JXTextArea");
						cmp = (JXTextArea)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JXTextArea();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JXTextArea();
			}
			else
				throw e;
		}

		cmp.setTabSize(getIntegerValue(ndControl, "TabSize", 4));
		cmp.setLineWrap(getIntegerValue(ndControl, "LineWrap", 1) != 0);
		cmp.setEditable(getIntegerValue(ndControl,"Editable",1) != 0);
		String strMask = ndControl.getString("Mask");
		if (!strMask.equals(""))
			cmp.setMask(strMask);
		String strMaxLength = ndControl.getString("MaxLength");
		if (!strMaxLength.equals(""))
			cmp.setMaxLength(Integer.parseInt(strMaxLength));
		DictionaryNode ndAllow = ndControl.getChild("Allow");
		if (ndAllow != null)
		{
			String strAllow = ndAllow.getValue();
			if ((strAllow != null)&&(!strAllow.equals("")))
				cmp.setAllowance(strAllow);
			Vector vtAllow = ndAllow.getChildList();
			for (int iIndex = 0; iIndex < vtAllow.size(); iIndex++)
			{
				ndAllow = (DictionaryNode)vtAllow.elementAt(iIndex);
				String str[] = StringUtil.toStringArray(ndAllow.mstrName, "-");
				if (str.length > 1)
				{
					int iLower = Integer.parseInt(str[0]);
					int iUpper = Integer.parseInt(str[1]);
					if (iUpper > iLower)
						cmp.addAllowanceBoundary((char)iLower,(char)iUpper);
					else
						cmp.addAllowanceBoundary((char)iUpper,(char)iLower);
				}
				else
				{
					int iValue = Integer.parseInt(str[0]);
					cmp.addAllowanceBoundary((char)iValue, (char)iValue);
				}
			}
		}
		DictionaryNode ndFilter = ndControl.getChild("Filter");
		if (ndFilter != null)
		{
			String strFilter = ndFilter.getValue();
			if ((strFilter != null)&&(!strFilter.equals("")))
				cmp.setFilter(strFilter);
			Vector vtFilter = ndFilter.getChildList();
			for (int iIndex = 0; iIndex < vtFilter.size(); iIndex++)
			{
				ndFilter = (DictionaryNode)vtFilter.elementAt(iIndex);
				String str[] = StringUtil.toStringArray(ndFilter.mstrName, "-");
				if (str.length> 1)
				{
					int iLower = Integer.parseInt(str[0]);
					int iUpper = Integer.parseInt(str[1]);
					if (iUpper > iLower)
						cmp.addFilterBoundary((char)iLower,(char)iUpper);
					else
						cmp.addFilterBoundary((char)iUpper,(char)iLower);
				}
				else
				{
					int iValue = Integer.parseInt(str[0]);
					cmp.addFilterBoundary((char)iValue,(char)iValue);
				}
			}
		}
		// Here NONE sets mode 0, alongside the three case modes.
		DictionaryNode ndAutoCorrectMode = ndControl.getChild("AutoCorrectMode");
		if (ndAutoCorrectMode != null)
		{
			String strAutoCorrectMode = ndAutoCorrectMode.getValue();
			if (strAutoCorrectMode.equalsIgnoreCase("UPPER"))
				cmp.setAutoCorrectMode(1);
			else if (strAutoCorrectMode.equalsIgnoreCase("LOWER"))
				cmp.setAutoCorrectMode(2);
			else if (strAutoCorrectMode.equalsIgnoreCase("CAPITAL"))
				cmp.setAutoCorrectMode(3);
			else if (strAutoCorrectMode.equalsIgnoreCase("NONE"))
				cmp.setAutoCorrectMode(0);
		}
		return cmp;
	}

	/**
	 * For passwords only editability is read; Mask, MaxLength and the character ranges are not
	 * applied.
	 */
	public JComponent createPasswordControl(Component wnd, DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JXPassword cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JXPassword)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JXPassword))
							throw new Exception("Method '" + strMethod + "' does not return a JXPassword");
						cmp = (JXPassword)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JXPassword();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JXPassword();
			}
			else
				throw e;
		}
		cmp.setEditable(getIntegerValue(ndControl,"Editable",1) != 0);
		return cmp;
	}
	
	/**
	 * Unlike the other factories, this one has no default type. With neither Class nor Method the
	 * exception below is thrown; with the replace flag set, any failure yields a plain JButton in
	 * place of the intended component.
	 */
	public JComponent createUserDefinedControl(Component wnd, DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JComponent cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (strClass.equals(""))
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JComponent))
							throw new Exception("Method '" + strMethod + "' does not return a JComponent");
						cmp = (JComponent)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					throw new Exception("Class or method have to be supplied to user defined control");
			}
			else
			{
				cmp = (JComponent)Class.forName(strClass).newInstance();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JButton();
			}
			else
				throw e;
		}
		return cmp;
	}
	
	/**
	 * A tree gets no settings of its own beyond the common attributes that addControl applies
	 * afterwards.
	 */
	public JComponent createTreeControl(Component wnd, DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JTree cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JTree)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JTree))
							throw new Exception("Method '" + strMethod + "' does not return a JTree");
						cmp = (JTree)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JTree();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JTree();
			}
			else
				throw e;
		}
		return cmp;
	}
	
	/**
	 * The Format is stored on the date control. Validation reads it back through getFormat to
	 * parse and compare that field's dates strictly.
	 */
	public JComponent createDateControl(Component wnd,DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JXDatePlus cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JXDatePlus)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JXDatePlus))
							throw new Exception("Method '" + strMethod + "' does not return a JXDatePlus");
						cmp = (JXDatePlus)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JXDatePlus();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JXDatePlus();
			}
			else
				throw e;
		}

		String strFormat = ndControl.getString("Format");
		if (!strFormat.equals(""))
			cmp.setFormat(strFormat);
		return cmp;
	}
	
	/**
	 * Builds a JXCombo whose popup table is given columns exactly like a table control.
	 * DisplayIndex and ValueIndex default to 0 and are set after the columns exist.
	 */
	public JComponent createComboControl(Component wnd, DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JXCombo cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JXCombo)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JXCombo))
							throw new Exception("Method '" + strMethod + "' does not return a JXCombo");
						cmp = (JXCombo)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JXCombo();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JXCombo();
			}
			else
				throw e;
		}

		DictionaryNode ndColumn = ndControl.getChild("Column");
		if (ndColumn != null)
			constructTableColumn(cmp.getPopupTable(),ndColumn);
		cmp.getPopupTable().setDisplayIndex(getIntegerValue(ndControl, "DisplayIndex", 0));
		cmp.getPopupTable().setValueIndex(getIntegerValue(ndControl, "ValueIndex", 0));
		return cmp;
	}
	
	/**
	 * Builds a VectorTable. RowSize defaults to 1. An unrecognised SelectionMode or AutoResizeMode
	 * keeps the table's current setting, and each Allow flag is changed only when its child is
	 * present.
	 */
	public JComponent createTableControl(Component wnd, DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		VectorTable cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (VectorTable)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof VectorTable))
							throw new Exception("Method '" + strMethod + "' does not return a VectorTable");
						cmp = (VectorTable)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new VectorTable();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new VectorTable();
			}
			else
				throw e;
		}

		cmp.setRowSize(getIntegerValue(ndControl, "RowSize", 1));
		DictionaryNode ndSelectionMode = ndControl.getChild("SelectionMode");
		if (ndSelectionMode != null)
		{
			String strSelectionMode = ndSelectionMode.getValue();
			if (strSelectionMode.equalsIgnoreCase("MULTIPLE_INTERVAL"))
				cmp.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			else if (strSelectionMode.equalsIgnoreCase("SINGLE_INTERVAL"))
				cmp.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			else if (strSelectionMode.equalsIgnoreCase("SINGLE"))
				cmp.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		DictionaryNode ndAutoResizeMode = ndControl.getChild("AutoResizeMode");
		if (ndAutoResizeMode != null)
		{
			String strAutoResizeMode = ndAutoResizeMode.getValue();
			if (strAutoResizeMode.equalsIgnoreCase("ALL_COLUMNS"))
				cmp.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			else if (strAutoResizeMode.equalsIgnoreCase("LAST_COLUMN"))
				cmp.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
			else if (strAutoResizeMode.equalsIgnoreCase("NEXT_COLUMN"))
				cmp.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
			else if (strAutoResizeMode.equalsIgnoreCase("SUBSEQUENT_COLUMNS"))
				cmp.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			else if (strAutoResizeMode.equalsIgnoreCase("OFF"))
				cmp.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}

		if (ndControl.getChild("AllowSelectRow") != null)
			cmp.setRowSelectionAllowed(getIntegerValue(ndControl,"AllowSelectRow",1) != 0);
		if (ndControl.getChild("AllowSelectColumn") != null)
			cmp.setColumnSelectionAllowed(getIntegerValue(ndControl,"AllowSelectColumn",1) != 0);
		if (ndControl.getChild("AllowDelete") != null)
			cmp.setAllowDelete(getIntegerValue(ndControl,"AllowDelete",1) != 0);
		if (ndControl.getChild("AllowExport") != null)
			cmp.setAllowExport(getIntegerValue(ndControl,"AllowExport",1) != 0);
		if (ndControl.getChild("AllowFilter") != null)
			cmp.setAllowFilter(getIntegerValue(ndControl,"AllowFilter",1) != 0);
		if (ndControl.getChild("AllowHideColumn") != null)
			cmp.setAllowHideColumn(getIntegerValue(ndControl,"AllowHideColumn",1) != 0);
		if (ndControl.getChild("AllowInsert") != null)
			cmp.setAllowInsert(getIntegerValue(ndControl,"AllowInsert",1) != 0);
		// Columns are built last because constructTableColumn may raise the row size above the
		// configured RowSize, and it removes existing columns first.
		DictionaryNode ndColumn = ndControl.getChild("Column");
		if (ndColumn != null)
			constructTableColumn(cmp,ndColumn);
		return cmp;
	}

	/**
	 * Rebuilds a table's columns from the children of a Column node. Each child's name becomes the
	 * column name, which updateLanguage later uses as the dictionary key for the header; its value
	 * is the model index. The row size is raised to the column count when it is smaller, so
	 * RowSize 1 with three columns becomes 3. Existing columns are removed first, so a second call
	 * does not duplicate them.
	 */
	public void constructTableColumn(VectorTable tbl,DictionaryNode nd) throws Exception
	{
		Vector vt = nd.getChildList();
		if (vt.size() > tbl.getRowSize())
			tbl.setRowSize(vt.size());
		tbl.removeAllColumn();
		for (int iIndex = 0; iIndex < vt.size(); iIndex++)
		{
			nd = (DictionaryNode)vt.elementAt(iIndex);

			Format fmt = null;
			String strFormatType = nd.getString("FormatType");
			// A FormatType of Date or Number selects a display format. It uses the pattern in
			// Format, or the shared Global default when Format is empty; any other type throws.
			if (!strFormatType.equals(""))
			{
				if (strFormatType.equalsIgnoreCase("Date"))
				{
					String strFormat = nd.getString("Format");
					if (strFormat.equals(""))
						fmt = Global.FORMAT_DATE;
					else
						fmt = new SimpleDateFormat(strFormat);
				}
				else if (strFormatType.equalsIgnoreCase("Number"))
				{
					String strFormat = nd.getString("Format");
					if (strFormat.equals(""))
						fmt = Global.FORMAT_NUMBER;
					else
						fmt = new DecimalFormat(strFormat);
				}
				else
					throw new Exception("Format type '" + strFormatType + "' has not been supported");
			}
			// header title is filled in later by updateLanguage
			int iModelIndex = getIntegerValue(nd.getValue(), 0);
			// The presence of an Editable child alone makes the column editable, whatever its
			// value.
			tbl.addColumn("",iModelIndex,nd.getChild("Editable") != null,fmt);
			VectorTableColumn col = tbl.getColumnEx(iModelIndex);
			// Width falls back to the column's current preferred width. An unrecognised Align
			// keeps the default alignment, and HeaderSort stays on unless set to 0.
			col.setPreferredWidth(getIntegerValue(nd, "Width", col.getPreferredWidth()));
			String strAlign = nd.getString("Align");
			if (strAlign.equalsIgnoreCase("Left"))
				col.setAlignment(VectorTable.ALIGN_LEFT);
			else if (strAlign.equalsIgnoreCase("Right"))
				col.setAlignment(VectorTable.ALIGN_RIGHT);
			else if (strAlign.equalsIgnoreCase("Center"))
				col.setAlignment(VectorTable.ALIGN_CENTER);
			col.setHeaderSort(getIntegerValue(nd,"HeaderSort",1) != 0);
			col.setName(nd.mstrName);
		}
	}
	/**
	 * A check box gets only the common attributes; updateLanguage later supplies its text as an
	 * AbstractButton.
	 */
	public JComponent createCheckControl(Component wnd, DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JXCheckBox cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JXCheckBox)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JXCheckBox))
							throw new Exception("Method '" + strMethod + "' does not return a JXCheckBox");
						cmp = (JXCheckBox)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JXCheckBox();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JXCheckBox();
			}
			else
				throw e;
		}
		return cmp;
	}
	
	/**
	 * Builds a button. A Default child, with any value, makes it the root pane's default button,
	 * which Swing triggers on Enter; this happens only when a root pane was supplied.
	 */
	public JComponent createButtonControl(Component wnd, JRootPane rootPane, DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JButton cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JButton)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JButton))
							throw new Exception("Method '" + strMethod + "' does not return a JButton");
						cmp = (JButton)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JButton();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JButton();
			}
			else
				throw e;
		}
		
		if ((ndControl.getChild("Default") != null) && (rootPane != null))
		{
			rootPane.setDefaultButton(cmp);
		}
		return cmp;
	}

	/**
	 * Works like createButtonControl but for a JXPopupButton. audit adds its menu items later from
	 * its Item child.
	 */
	public JComponent createPopupButtonControl(Component wnd, JRootPane rootPane, DictionaryNode ndControl, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JXPopupButton cmp = null;
		try
		{
			String strClass = ndControl.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JXPopupButton)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndControl.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JXPopupButton))
							throw new Exception("Method '" + strMethod + "' does not return a JXPopupButton");
						cmp = (JXPopupButton)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JXPopupButton();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JXPopupButton();
			}
			else
				throw e;
		}
		
		if ((ndControl.getChild("Default") != null) && (rootPane != null))
		{
			rootPane.setDefaultButton(cmp);
		}
		return cmp;
	}

	/**
	 * Creates one control from a Field or Control node, whose name is the control type and whose
	 * value is the control name, and registers it in the given list and maps. buildForm passes the
	 * field collections as the addition arguments for Field nodes, so validation can find them,
	 * and passes null for plain controls.
	 */
	public void addControl(Component wnd, JRootPane rootPane, DictionaryNode ndControl, Vector vtList, Map mapList, Map mapDefinition, Vector vtAditionList, Map mapAditionList, Map mapAditionDefinition, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		String strName = ndControl.getValue();
		if (!strName.equals("")) // if control has name, can not duplicate
		{
			if (mapList.get(strName) != null) // if control already exist, can not build
			{
				throw new Exception("Control '" + strName + "' already defined");
			}
		}
		// Type names are matched ignoring case, so text and TEXT both select createTextControl.
		JComponent cmp = null;
		String strType = ndControl.mstrName;
		if (strType.equalsIgnoreCase("Text"))
		{
			cmp = createTextControl(wnd, ndControl, bReplaceCustomizedComponentIfError);
		}
		else if (strType.equalsIgnoreCase("Number"))
		{
			cmp = createNumberControl(wnd, ndControl, bReplaceCustomizedComponentIfError);
		}
		else if (strType.equalsIgnoreCase("MenuBar"))
		{
			cmp = createMenuBarControl(wnd, ndControl, bReplaceCustomizedComponentIfError);
		}
		else if (strType.equalsIgnoreCase("PopupMenu"))
		{
			cmp = createPopupMenuControl(wnd, ndControl, bReplaceCustomizedComponentIfError);
		}
		else if (strType.equalsIgnoreCase("EditorPane"))
		{
			cmp = createEditorPaneControl(wnd, ndControl, bReplaceCustomizedComponentIfError);
		}
		else if (strType.equalsIgnoreCase("TextArea"))
		{
			cmp = createTextAreaControl(wnd, ndControl, bReplaceCustomizedComponentIfError);
		}
		else if (strType.equalsIgnoreCase("Password"))
		{
			cmp = createPasswordControl(wnd, ndControl, bReplaceCustomizedComponentIfError);
		}
		else if (strType.equalsIgnoreCase("Tree"))
		{
			cmp = createTreeControl(wnd, ndControl, bReplaceCustomizedComponentIfError);
		}
		else if (strType.equalsIgnoreCase("Date"))
		{
			cmp = createDateControl(wnd, ndControl, bReplaceCustomizedComponentIfError);
		}
		else if (strType.equalsIgnoreCase("Combo"))
		{
			cmp = createComboControl(wnd, ndControl, bReplaceCustomizedComponentIfError);
		}
		else if (strType.equalsIgnoreCase("Table"))
		{
			cmp = createTableControl(wnd, ndControl, bReplaceCustomizedComponentIfError);
		}
		else if (strType.equalsIgnoreCase("Check"))
		{
			cmp = createCheckControl(wnd, ndControl, bReplaceCustomizedComponentIfError);
		}
		else if (strType.equalsIgnoreCase("Button"))
		{
			cmp = createButtonControl(wnd, rootPane, ndControl, bReplaceCustomizedComponentIfError);
		}
		else if (strType.equalsIgnoreCase("PopupButton"))
		{
			cmp = createPopupButtonControl(wnd, rootPane, ndControl, bReplaceCustomizedComponentIfError);
		}
		else if (strType.equalsIgnoreCase("UserDefined"))
		{
			cmp = createUserDefinedControl(wnd, ndControl, bReplaceCustomizedComponentIfError);
		}
		else
			throw new Exception("Control '" + strName + "' with type '" + strType + "' has not been supported");
		// The common attributes and the name are set before registration, and the listeners and
		// updateLanguage later find the component under this name. An empty name is not checked
		// for duplicates: each such control stays in the list but overwrites the previous entry
		// under the empty key in the maps.
		applyCommonAttribute(cmp,ndControl);
		cmp.setName(strName);
		vtList.addElement(cmp);
		mapList.put(strName,cmp);
		mapDefinition.put(strName,ndControl);
		// The three addition arguments must be all null or all non-null, because only the list is
		// tested.
		if (vtAditionList != null)
		{
			vtAditionList.addElement(cmp);
			mapAditionList.put(strName,cmp);
			mapAditionDefinition.put(strName,ndControl);
		}
		// Immediate validation requires a Validation node with an Immediately child. Each listener
		// is removed before it is added, so a component instance that a Method returns again does
		// not receive a second copy. Buttons, text fields and combo boxes also validate on their
		// action event, such as Enter in a text field.
		DictionaryNode ndValidation = ndControl.getChild("Validation");
		if ((ndValidation != null)&&(ndValidation.getChild("Immediately") != null))
		{
			cmp.removeFocusListener(mlsnFocus);
			cmp.addFocusListener(mlsnFocus);
			if (cmp instanceof AbstractButton)
			{
				((AbstractButton)cmp).removeActionListener(mlsnAction);
				((AbstractButton)cmp).addActionListener(mlsnAction);
			}
			else if (cmp instanceof JTextField)
			{
				((JTextField)cmp).removeActionListener(mlsnAction);
				((JTextField)cmp).addActionListener(mlsnAction);
			}
			else if (cmp instanceof JPasswordField)
			{
				((JPasswordField)cmp).removeActionListener(mlsnAction);
				((JPasswordField)cmp).addActionListener(mlsnAction);
			}
			else if (cmp instanceof JComboBox)
			{
				((JComboBox)cmp).removeActionListener(mlsnAction);
				((JComboBox)cmp).addActionListener(mlsnAction);
			}
		}
		
		Skin.applySkin(cmp);
	}

	/**
	 * Builds GridBag constraints in which every argument is a default that the node can override
	 * with a short key. x, y, w and h set cell and span; wx and wy set weights; px and py set
	 * internal padding; mt, ml, mb and mr set the top, left, bottom and right margins. For
	 * example, the layoutControl defaults with node keys x=1 and w=2 give gridx 1, gridy 0,
	 * gridwidth 2, weightx 1.0 and margins of 2.
	 */
	private GridBagConstraints createGridBagConstraints(DictionaryNode ndLayoutElement, int x, int y, int w, int h, double wx, double wy, int px, int py, int mt, int ml, int mb, int mr, int iAnchor, int iFill) throws Exception
	{
		mt = getIntegerValue(ndLayoutElement, "mt", mt);
		ml = getIntegerValue(ndLayoutElement, "ml", ml);
		mb = getIntegerValue(ndLayoutElement, "mb", mb);
		mr = getIntegerValue(ndLayoutElement, "mr", mr);
		Insets ins = new Insets(mt,ml,mb,mr);
		GridBagConstraints constraints =  new GridBagConstraints();
		constraints.gridx = getIntegerValue(ndLayoutElement, "x", x);
		constraints.gridy = getIntegerValue(ndLayoutElement, "y", y);
		constraints.gridwidth = getIntegerValue(ndLayoutElement, "w", w);
		constraints.gridheight = getIntegerValue(ndLayoutElement, "h", h);
		constraints.weightx = getDoubleValue(ndLayoutElement, "wx", wx);
		constraints.weighty = getDoubleValue(ndLayoutElement, "wy", wy);
		constraints.ipadx = getIntegerValue(ndLayoutElement, "px", px);
		constraints.ipady = getIntegerValue(ndLayoutElement, "py", py);
		constraints.insets = ins;
		// Anchor and Fill names are matched ignoring case. Any other value, including an absent
		// key, uses the caller's iAnchor or iFill.
		String strAnchor = ndLayoutElement.getString("Anchor");
		if (strAnchor.equalsIgnoreCase("CENTER"))
			constraints.anchor = GridBagConstraints.CENTER;
		else if (strAnchor.equalsIgnoreCase("EAST"))
			constraints.anchor = GridBagConstraints.EAST;
		else if (strAnchor.equalsIgnoreCase("WEST"))
			constraints.anchor = GridBagConstraints.WEST;
		else if (strAnchor.equalsIgnoreCase("NORTH"))
			constraints.anchor = GridBagConstraints.NORTH;
		else if (strAnchor.equalsIgnoreCase("SOUTH"))
			constraints.anchor = GridBagConstraints.SOUTH;
		else if (strAnchor.equalsIgnoreCase("NORTHEAST"))
			constraints.anchor = GridBagConstraints.NORTHEAST;
		else if (strAnchor.equalsIgnoreCase("NORTHWEST"))
			constraints.anchor = GridBagConstraints.NORTHWEST;
		else if (strAnchor.equalsIgnoreCase("SOUTHEAST"))
			constraints.anchor = GridBagConstraints.SOUTHEAST;
		else if (strAnchor.equalsIgnoreCase("SOUTHWEST"))
			constraints.anchor = GridBagConstraints.SOUTHWEST;
		else
			constraints.anchor = iAnchor;

		String strFill = ndLayoutElement.getString("Fill");
		if (strFill.equalsIgnoreCase("BOTH"))
			constraints.fill = GridBagConstraints.BOTH;
		else if (strFill.equalsIgnoreCase("HORIZONTAL"))
			constraints.fill = GridBagConstraints.HORIZONTAL;
		else if (strFill.equalsIgnoreCase("VERTICAL"))
			constraints.fill = GridBagConstraints.VERTICAL;
		else if (strFill.equalsIgnoreCase("NONE"))
			constraints.fill = GridBagConstraints.NONE;
			else
			constraints.fill = iFill;
		return constraints;
	}

	/**
	 * Adds a component to a container according to the container's layout. A JRootPane is replaced
	 * by its content pane, and a GridBagLayout container receives constraints built from the node.
	 * A JSplitPane is filled slot by slot, and any other container (GridLayout, null layout,
	 * tabbed pane) gets a plain add in call order.
	 */
	private void addComponentToPane(Container contentPane, JComponent cmp, DictionaryNode ndLayoutElement, int x, int y, int w, int h, double wx, double wy, int px, int py, int mt, int ml, int mb, int mr, int iAnchor, int iFill) throws Exception
	{
		if (contentPane instanceof JRootPane)
			contentPane = (JComponent)((JRootPane)contentPane).getContentPane();

		if (contentPane.getLayout() instanceof GridBagLayout)
		{
			GridBagConstraints constraints = createGridBagConstraints(ndLayoutElement, x, y, w, h, wx, wy, px, py, mt, ml, mb, mr, iAnchor, iFill);
			contentPane.add(cmp, constraints);
		}
		else if (contentPane instanceof JSplitPane)
		{
			// Zero preferred and minimum sizes let the divider move to any position, because a
			// split pane otherwise respects its children's minimum sizes.
			cmp.setPreferredSize(new Dimension(0,0));
			cmp.setMinimumSize(new Dimension(0,0));
			// The first child fills the top or left slot and the second fills the bottom or right
			// slot. layoutPanel and buildForm empty both slots beforehand, and a third child
			// throws.
			if (((JSplitPane)contentPane).getOrientation() == JSplitPane.VERTICAL_SPLIT)
			{
				if (((JSplitPane)contentPane).getTopComponent() == null)
					((JSplitPane)contentPane).setTopComponent(cmp);
				else if (((JSplitPane)contentPane).getBottomComponent() == null)
					((JSplitPane)contentPane).setBottomComponent(cmp);
				else
					throw new Exception("Can not add more than 2 component into split layout");
			}
			else
			{
				if (((JSplitPane)contentPane).getLeftComponent() == null)
					((JSplitPane)contentPane).setLeftComponent(cmp);
				else if (((JSplitPane)contentPane).getRightComponent() == null)
					((JSplitPane)contentPane).setRightComponent(cmp);
				else
					throw new Exception("Can not add more than 2 component into split layout");
			}
		}
		else
			contentPane.add(cmp);
	}

	/**
	 * Creates a label for a layout element and places it with the label defaults: cell 0,0, no
	 * weight, margins of 2, anchored WEST without fill. The label has no text yet; updateLanguage
	 * sets it from the dictionary entry for the name that buildLayout assigns afterwards.
	 */
	public JComponent layoutLabel(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JLabel cmp = null;
		try
		{
			String strClass = ndLayoutElement.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JLabel)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndLayoutElement.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JLabel))
							throw new Exception("Method '" + strMethod + "' does not return a JLabel");
						cmp = (JLabel)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JLabel();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JLabel();
			}
			else
				throw e;
		}
		addComponentToPane(contentPane, cmp, ndLayoutElement, 0, 0, 1, 1, 0.0, 0.0, 0, 0, 2, 2, 2, 2, GridBagConstraints.WEST, GridBagConstraints.NONE);
		Skin.applySkin(cmp);
		return cmp;
	}

	/**
	 * Places a control that addControl has already created, looked up by the node value. Every
	 * Control reference in a layout must therefore match a Field or Control name, or the build
	 * fails. The control is not configured or registered again here.
	 */
	public JComponent layoutControl(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement) throws Exception
	{
		String strName = ndLayoutElement.getValue();
		JComponent cmp = (JComponent)data.mmapControlList.get(strName);
		if (cmp == null)
			throw new Exception("No component with name = '" + strName + "' found");
		// A menu bar goes into the menu bar slot when the window is a frame, dialog, applet or
		// root pane, and into the content pane only otherwise. Other controls get weightx 1.0 and
		// horizontal fill, so input fields take up spare width.
		if (cmp instanceof JMenuBar)
		{
			if (wnd instanceof JFrame)
				((JFrame)wnd).setJMenuBar((JMenuBar)cmp);
			else if (wnd instanceof JDialog)
				((JDialog)wnd).setJMenuBar((JMenuBar)cmp);
			else if (wnd instanceof JApplet)
				((JApplet)wnd).setJMenuBar((JMenuBar)cmp);
			else if (wnd instanceof JRootPane)
				((JRootPane)wnd).setJMenuBar((JMenuBar)cmp);
			else
				addComponentToPane(contentPane, cmp, ndLayoutElement , 0, 0, 1, 1, 0.0, 0.0, 0, 0, 2, 2, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE);
		}
		else
			addComponentToPane(contentPane, cmp, ndLayoutElement , 0, 0, 1, 1, 1.0, 0.0, 0, 0, 2, 2, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
		return cmp;
	}

	/**
	 * Creates a container for a Panel element and adds it to the parent. It then builds the
	 * container's children recursively through buildLayout, with the panel as their parent. The
	 * container comes from Class or Method when given; otherwise the Layout value chooses a split
	 * or tabbed pane, and anything else becomes a JPanel.
	 */
	public JComponent layoutPanel(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JComponent pnl = null;
		try
		{
			String strClass = ndLayoutElement.getString("Class");
			if (!strClass.equals(""))
			{
				pnl = (JComponent)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndLayoutElement.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JComponent))
							throw new Exception("Method '" + strMethod + "' does not return a JComponent");
						pnl = (JComponent)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
			}
		}
		catch (Exception e)
		{
			// After a failure the fallback is a JPanel, even when the Layout node would have asked
			// for a split or tabbed pane.
			if (bReplaceCustomizedComponentIfError)
			{
				pnl = new JPanel();
			}
			else
				throw e;
		}

		DictionaryNode ndLayout = ndLayoutElement.getChild("Layout");
		if (ndLayout != null)
		{
			// Split and Tab only create a container when no custom one was supplied. A supplied
			// JSplitPane or JTabbedPane is still configured below.
			if (pnl == null)
			{
				if (ndLayout.getValue().equalsIgnoreCase("Split"))
					pnl = new JSplitPane();
				else if (ndLayout.getValue().equalsIgnoreCase("Tab"))
					pnl = new JTabbedPane();
			}
			if (pnl instanceof JSplitPane)
			{
				String strOrientation = ndLayoutElement.getString("Orientation");
				if (strOrientation.equalsIgnoreCase("HORIZONTAL_SPLIT"))
					((JSplitPane)pnl).setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				else if(strOrientation.equalsIgnoreCase("VERTICAL_SPLIT"))
					((JSplitPane)pnl).setOrientation(JSplitPane.VERTICAL_SPLIT);
				// A DividerLocation up to 1.0 is a proportion, so 0.3 puts the divider at 30
				// percent once the pane has a size. Larger values are pixels, so 250 puts it at
				// 250, and the default 0.5 centres it. Both slots are then emptied, because a new
				// JSplitPane starts with two placeholder buttons in the slots that
				// addComponentToPane fills.
				double dbl = getDoubleValue(ndLayoutElement, "DividerLocation", 0.5);
				if (dbl <= 1.0d)
					applyProportionalDividerLocation((JSplitPane)pnl, dbl);
				else
					((JSplitPane)pnl).setDividerLocation((int)Math.round(dbl));
				((JSplitPane)pnl).setResizeWeight(getDoubleValue(ndLayoutElement, "ResizeWeight", 0.5));
				((JSplitPane)pnl).setOneTouchExpandable(true);
				((JSplitPane)pnl).setLeftComponent(null);
				((JSplitPane)pnl).setRightComponent(null);
			}
			else if (pnl instanceof JTabbedPane)
			{
				// An unrecognised Placement or LayoutPolicy leaves the tabbed pane's defaults in
				// place.
				String strPlacement = ndLayoutElement.getString("Placement");
				if (strPlacement.equalsIgnoreCase("TOP"))
					((JTabbedPane)pnl).setTabPlacement(JTabbedPane.TOP);
				else if (strPlacement.equalsIgnoreCase("LEFT"))
					((JTabbedPane)pnl).setTabPlacement(JTabbedPane.LEFT);
				else if (strPlacement.equalsIgnoreCase("BOTTOM"))
					((JTabbedPane)pnl).setTabPlacement(JTabbedPane.BOTTOM);
				else if (strPlacement.equalsIgnoreCase("RIGHT"))
					((JTabbedPane)pnl).setTabPlacement(JTabbedPane.RIGHT);
				
				String strLayoutPolicy = ndLayoutElement.getString("LayoutPolicy");
				if (strLayoutPolicy.equalsIgnoreCase("SCROLL"))
					((JTabbedPane)pnl).setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
				else if(strLayoutPolicy.equalsIgnoreCase("WRAP"))
					((JTabbedPane)pnl).setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
			}
		}
		// The panel is added and skinned before its children exist, so its children are built into
		// a container that is already in the hierarchy.
		if (pnl == null)
			pnl = new JPanel();
		addComponentToPane(contentPane,pnl, ndLayoutElement, 0, 0, 1, 1, 0.0, 0.0, 0, 0, 2, 2, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE);
		Skin.applySkin(pnl);
		if (ndLayout != null)
		{
			JComponent childPane = pnl;
			if (pnl instanceof JRootPane)
				childPane = (JComponent)((JRootPane)pnl).getContentPane();
			// Only a JPanel, or a root pane whose content pane is a JPanel, gets a layout manager
			// here; split and tabbed panes place their own children. Grid takes Row and Col, both
			// defaulting to 0, with gaps of 4. GridLayout rejects Row and Col both 0, so at least
			// one of them must be set.
			if (childPane instanceof JPanel)
			{
				if (ndLayout.getValue().equalsIgnoreCase("Null"))
				{
					childPane.setLayout(null);
				}
				else if (ndLayout.getValue().equalsIgnoreCase("Grid"))
				{
					childPane.setLayout(new GridLayout(getIntegerValue(ndLayoutElement, "Row", 0),
																getIntegerValue(ndLayoutElement, "Col", 0),
																getIntegerValue(ndLayoutElement, "HGap", 4),
																getIntegerValue(ndLayoutElement, "VGap", 4)));
				}
				else
				{
					childPane.setLayout(new GridBagLayout());
				}
			}
			// Children are built into pnl itself, and addComponentToPane redirects a root pane to
			// its content pane.
			buildLayout(wnd, pnl, data, ndLayout, bReplaceCustomizedComponentIfError);
		}
		return pnl;
	}

	/**
	 * Creates the standard action button panel. The window must implement ControlButtonListener,
	 * because the panel is initialised with the window as its listener. init runs only when the
	 * panel is not yet initialised, so an instance that a Method supplies already set up is not
	 * bound twice.
	 */
	public JComponent layoutControlButton(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		if (!(wnd instanceof ControlButtonListener))
			throw new Exception("To add ControlButton, this form must be an instance of ControlButtonListener");

		PanelControlButton cmp = null;
		try
		{
			String strClass = ndLayoutElement.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (PanelControlButton)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndLayoutElement.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof PanelControlButton))
							throw new Exception("Method '" + strMethod + "' does not return a PanelControlButton");
						cmp = (PanelControlButton)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new PanelControlButton();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new PanelControlButton();
			}
			else
				throw e;
		}
		
		if (!cmp.isInitialized())
		{
			cmp.init((ControlButtonListener)wnd);
		}
		addComponentToPane(contentPane,cmp,ndLayoutElement,0,0,1,1,0.0,0.0,0,0,2,2,2,2,GridBagConstraints.CENTER, GridBagConstraints.NONE);
		Skin.applySkin(cmp);
		// Add, AddCopy, Modify, Remove and Search are allowed unless set to 0. Print is the
		// exception: it stays off unless set to a non-zero value.
		cmp.setAllowAdd(getIntegerValue(ndLayoutElement,"AllowAdd",1) != 0);
		cmp.setAllowAddCopy(getIntegerValue(ndLayoutElement,"AllowAddCopy",1) != 0);
		cmp.setAllowModify(getIntegerValue(ndLayoutElement,"AllowModify",1) != 0);
		cmp.setAllowRemove(getIntegerValue(ndLayoutElement,"AllowRemove",1) != 0);
		cmp.setAllowSearch(getIntegerValue(ndLayoutElement,"AllowSearch",1) != 0);
		cmp.setAllowPrint(getIntegerValue(ndLayoutElement,"AllowPrint",0) != 0);
		// Each process type accepts the four PanelControlButton constant names, ignoring case. Any
		// other value keeps the panel's own setting for that action.
		String strAddProcessType = ndLayoutElement.getString("AddProcessType");
		if (strAddProcessType.equalsIgnoreCase("PROCESS_DIRECT"))
			cmp.setAddProcessType(PanelControlButton.PROCESS_DIRECT);
		else if (strAddProcessType.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING"))
			cmp.setAddProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
		else if (strAddProcessType.equalsIgnoreCase("PROCESS_INDIRECT"))
			cmp.setAddProcessType(PanelControlButton.PROCESS_INDIRECT);
		else if (strAddProcessType.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING"))
			cmp.setAddProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
		String strAddCopyProcessType = ndLayoutElement.getString("AddCopyProcessType");
		if (strAddCopyProcessType.equalsIgnoreCase("PROCESS_DIRECT"))
			cmp.setAddCopyProcessType(PanelControlButton.PROCESS_DIRECT);
		else if (strAddCopyProcessType.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING"))
			cmp.setAddCopyProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
		else if (strAddCopyProcessType.equalsIgnoreCase("PROCESS_INDIRECT"))
			cmp.setAddCopyProcessType(PanelControlButton.PROCESS_INDIRECT);
		else if (strAddCopyProcessType.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING"))
			cmp.setAddCopyProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
		String strModifyProcessType = ndLayoutElement.getString("ModifyProcessType");
		if (strModifyProcessType.equalsIgnoreCase("PROCESS_DIRECT"))
			cmp.setModifyProcessType(PanelControlButton.PROCESS_DIRECT);
		else if (strModifyProcessType.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING"))
			cmp.setModifyProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
		else if (strModifyProcessType.equalsIgnoreCase("PROCESS_INDIRECT"))
			cmp.setModifyProcessType(PanelControlButton.PROCESS_INDIRECT);
		else if (strModifyProcessType.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING"))
			cmp.setModifyProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
		String strRemoveProcessType = ndLayoutElement.getString("RemoveProcessType");
		if (strRemoveProcessType.equalsIgnoreCase("PROCESS_DIRECT"))
			cmp.setRemoveProcessType(PanelControlButton.PROCESS_DIRECT);
		else if (strRemoveProcessType.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING"))
			cmp.setRemoveProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
		else if (strRemoveProcessType.equalsIgnoreCase("PROCESS_INDIRECT"))
			cmp.setRemoveProcessType(PanelControlButton.PROCESS_INDIRECT);
		else if (strRemoveProcessType.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING"))
			cmp.setRemoveProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
		String strSearchProcessType = ndLayoutElement.getString("SearchProcessType");
		if (strSearchProcessType.equalsIgnoreCase("PROCESS_DIRECT"))
			cmp.setSearchProcessType(PanelControlButton.PROCESS_DIRECT);
		else if (strSearchProcessType.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING"))
			cmp.setSearchProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
		else if (strSearchProcessType.equalsIgnoreCase("PROCESS_INDIRECT"))
			cmp.setSearchProcessType(PanelControlButton.PROCESS_INDIRECT);
		else if (strSearchProcessType.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING"))
			cmp.setSearchProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
		String strPrintProcessType = ndLayoutElement.getString("PrintProcessType");
		if (strPrintProcessType.equalsIgnoreCase("PROCESS_DIRECT"))
			cmp.setPrintProcessType(PanelControlButton.PROCESS_DIRECT);
		else if (strPrintProcessType.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING"))
			cmp.setPrintProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
		else if (strPrintProcessType.equalsIgnoreCase("PROCESS_INDIRECT"))
			cmp.setPrintProcessType(PanelControlButton.PROCESS_INDIRECT);
		else if (strPrintProcessType.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING"))
			cmp.setPrintProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
		// The CountinuousAdding keys are read with exactly this spelling, so the configuration
		// must use the same spelling; both default to on.
		cmp.setCountinuousAdding(getIntegerValue(ndLayoutElement, "CountinuousAdding", 1) != 0);
		cmp.setCountinuousAddingCopy(getIntegerValue(ndLayoutElement, "CountinuousAddingCopy", 1) != 0);
		return cmp;
	}

	/**
	 * Creates a menu and attaches it to the container it appears in: a menu bar, another menu, a
	 * popup button, or a normal pane as a last resort. Its Item child, if present, is built with
	 * this menu as the container, so submenus can nest to any depth.
	 */
	private JComponent layoutMenu(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JMenu cmp = null;
		try
		{
			String strClass = ndLayoutElement.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JMenu)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndLayoutElement.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JMenu))
							throw new Exception("Method '" + strMethod + "' does not return a JMenu");
						cmp = (JMenu)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JMenu();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JMenu();
			}
			else
				throw e;
		}

		if (contentPane instanceof JMenuBar)
			((JMenuBar)contentPane).add(cmp);
		else if (contentPane instanceof JMenu)
			((JMenu)contentPane).add(cmp);
		else if (contentPane instanceof JXPopupButton)
			((JXPopupButton)contentPane).addMenuItem(cmp);
		else
			addComponentToPane(contentPane, cmp, ndLayoutElement, 0, 0, 1, 1, 0.0, 0.0, 0, 0, 2, 2, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE);
		Skin.applySkin(cmp);

		DictionaryNode nd = ndLayoutElement.getChild("Item");
		if (nd != null)
		{
			buildMenu(wnd, cmp, data, nd, bReplaceCustomizedComponentIfError);
		}
		return cmp;
	}

	/**
	 * Creates a menu item and attaches it to a menu, popup menu or popup button, otherwise placing
	 * it like a normal component. Its text and mnemonic come later from updateLanguage, because
	 * buildMenu registers the item by name as a control.
	 */
	public JComponent layoutMenuItem(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		JMenuItem cmp = null;
		try
		{
			String strClass = ndLayoutElement.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JMenuItem)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndLayoutElement.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JMenuItem))
							throw new Exception("Method '" + strMethod + "' does not return a JMenuItem");
						cmp = (JMenuItem)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JMenuItem();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JMenuItem();
			}
			else
				throw e;
		}

		if (contentPane instanceof JMenu)
			((JMenu)contentPane).add(cmp);
		else if (contentPane instanceof JPopupMenu)
			((JPopupMenu)contentPane).add(cmp);
		else if (contentPane instanceof JXPopupButton)
			((JXPopupButton)contentPane).addMenuItem(cmp);
		else
			addComponentToPane(contentPane, cmp, ndLayoutElement, 0, 0, 1, 1, 0.0, 0.0, 0, 0, 2, 2, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE);
		Skin.applySkin(cmp);
		return cmp;
	}

	/**
	 * Separators are only possible in menus and popup menus. A Separator item inside a menu bar or
	 * popup button throws.
	 */
	public void layoutSeparator(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement) throws Exception
	{
		if (contentPane instanceof JMenu)
			((JMenu)contentPane).addSeparator();
		else if (contentPane instanceof JPopupMenu)
			((JPopupMenu)contentPane).addSeparator();
		else
			throw new Exception("Separator can only be added to menu");
	}

	/**
	 * Builds each child of an Item node into the given container. The child's name selects its
	 * kind, and an empty name means a menu item. Layout kinds such as Label, Panel, Control,
	 * ScrollPane and TableContainer are accepted too, so ordinary components can appear in menus.
	 * A separator yields no component.
	 */
	public void buildMenu(Component wnd, Container contentPane, FormData data, DictionaryNode ndItem, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		Vector vtItem = ndItem.getChildList();
		for (int iIndex = 0; iIndex < vtItem.size(); iIndex++)
		{
			ndItem = (DictionaryNode)vtItem.elementAt(iIndex);
			JComponent cmp = null;

			if ((ndItem.mstrName.equals(""))||(ndItem.mstrName.equalsIgnoreCase("MenuItem")))
			{
				cmp = layoutMenuItem(wnd, contentPane, data, ndItem, bReplaceCustomizedComponentIfError);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("Menu"))
			{
				cmp = layoutMenu(wnd, contentPane, data, ndItem, bReplaceCustomizedComponentIfError);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("Label"))
			{
				cmp = layoutLabel(wnd, contentPane, data, ndItem, bReplaceCustomizedComponentIfError);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("Control"))
			{
				cmp = layoutControl(wnd, contentPane, data, ndItem);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("Panel"))
			{
				cmp = layoutPanel(wnd, contentPane, data, ndItem, bReplaceCustomizedComponentIfError);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("TableContainer"))
			{
				cmp = layoutTableContainer(wnd, contentPane, data, ndItem, bReplaceCustomizedComponentIfError);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("ScrollPane"))
			{
				cmp = layoutScrollPane(wnd, contentPane, data, ndItem, bReplaceCustomizedComponentIfError);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("ControlButton"))
			{
				cmp = layoutControlButton(wnd, contentPane, data, ndItem, bReplaceCustomizedComponentIfError);
			}
			else if (ndItem.mstrName.equalsIgnoreCase("Separator"))
			{
				layoutSeparator(wnd, contentPane, data, ndItem);
			}
			else
				throw new Exception("Item with type '" + ndItem.mstrName + "' has not been supported");

			// Created items receive the common attributes. Unless they are existing controls, they
			// are registered as controls rather than as layout elements, so updateLanguage sets
			// their text and the listeners can find their definitions.
			if (cmp != null)
			{
				applyCommonAttribute(cmp, ndItem);
				String strName = ndItem.getValue();
				if (!ndItem.mstrName.equalsIgnoreCase("Control")) // No need to hold control, it already added inside addControl
				{
					if (!strName.equals("")) // if control has name, can not duplicate
					{
						if (data.mmapControlList.get(strName) != null) // if control already exist, can not build
						{
							throw new Exception("Control '" + strName + "' already defined");
						}
					}
					cmp.setName(strName);
					data.mvtControlList.addElement(cmp);
					data.mmapControlList.put(strName,cmp);
					data.mmapControlDefinition.put(strName,ndItem);
				}
			}
		}
	}

	/**
	 * Wraps an existing table control, named by the node value, in a JTableContainer. The named
	 * control must be a VectorTable: another type fails on the cast and an unknown name throws the
	 * exception below. ShowStatus is off unless set, and the container stretches in both
	 * directions with weights 1.0.
	 */
	public JComponent layoutTableContainer(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		String strName = ndLayoutElement.getValue();
		VectorTable inner = (VectorTable)data.mmapControlList.get(strName);
		if (inner == null)
		{
			inner = (VectorTable)data.mmapControlList.get(strName);
			if (inner == null)
				throw new Exception("Table '" + strName + "' not found in control list");
		}

		JTableContainer cmp = null;
		try
		{
			String strClass = ndLayoutElement.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JTableContainer)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndLayoutElement.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JTableContainer))
							throw new Exception("Method '" + strMethod + "' does not return a JTableContainer");
						cmp = (JTableContainer)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JTableContainer();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JTableContainer();
			}
			else
				throw e;
		}
		
		cmp.init(inner);
		cmp.setShowStatus(getIntegerValue(ndLayoutElement,"ShowStatus",0) != 0);
		addComponentToPane(contentPane,cmp,ndLayoutElement,0,0,1,1,1.0,1.0,0,0,2,2,2,2,GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		Skin.applySkin(cmp);
		return cmp;
	}
	
	/**
	 * Wraps an existing control, named by the node value, in a scroll pane. Scroll bar policies
	 * accept Always, Never and AsNeeded, ignoring case; any other value keeps the scroll pane's
	 * default.
	 */
	public JComponent layoutScrollPane(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayoutElement, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		String strName = ndLayoutElement.getValue();
		JComponent inner = (JComponent)data.mmapControlList.get(strName);
		if (inner == null)
		{
			inner = (JComponent)data.mmapControlList.get(strName);
			if (inner == null)
				throw new Exception("Component '" + strName + "' not found in control list");
		}

		JScrollPane cmp = null;
		try
		{
			String strClass = ndLayoutElement.getString("Class");
			if (!strClass.equals(""))
			{
				cmp = (JScrollPane)Class.forName(strClass).newInstance();
			}
			else
			{
				String strMethod = ndLayoutElement.getString("Method");
				if (!strMethod.equals(""))
				{
					try
					{
						Method method = wnd.getClass().getDeclaredMethod(strMethod);
						Object obj = method.invoke(wnd);
						if (obj == null)
							throw new Exception("Method '" + strMethod + "' return null value");
						if (!(obj instanceof JScrollPane))
							throw new Exception("Method '" + strMethod + "' does not return a JScrollPane");
						cmp = (JScrollPane)obj;
					}
					catch (NoSuchMethodException ex)
					{
						throw new Exception("Method '" + strMethod + "' is not defined in this form");
					}
				}
				else
					cmp = new JScrollPane();
			}
		}
		catch (Exception e)
		{
			if (bReplaceCustomizedComponentIfError)
			{
				cmp = new JScrollPane();
			}
			else
				throw e;
		}
		
		// A Swing component has only one parent, so a control that was already placed elsewhere
		// moves into this viewport.
		cmp.setViewportView(inner);
		String strPolicy = ndLayoutElement.getString("HScrollBarPolicy");
		if (strPolicy.equalsIgnoreCase("Always"))
			cmp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		else if(strPolicy.equalsIgnoreCase("Never"))
			cmp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		else if(strPolicy.equalsIgnoreCase("AsNeeded"))
			cmp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		strPolicy = ndLayoutElement.getString("VScrollBarPolicy");
		if (strPolicy.equalsIgnoreCase("Always"))
			cmp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		else if(strPolicy.equalsIgnoreCase("Never"))
			cmp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		else if(strPolicy.equalsIgnoreCase("AsNeeded"))
			cmp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		addComponentToPane(contentPane,cmp,ndLayoutElement,0,0,1,1,1.0,1.0,0,0,2,2,2,2,GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		Skin.applySkin(cmp);
		return cmp;
	}
	
	/**
	 * Reads an integer child value and returns the default for anything that does not parse.
	 * Width=640 gives 640, while Width=640px or no Width gives iDefaultValue. Every exception is
	 * swallowed, so an absent child behaves like malformed text.
	 */
	public static int getIntegerValue(DictionaryNode nd, String strKey, int iDefaultValue)
	{
		try
		{
			return Integer.parseInt(nd.getString(strKey));
		}
		catch (Exception e)
		{
			return iDefaultValue;
		}
	}

	/**
	 * Applies a proportional divider location once the split pane has a size.
	 */
	private void applyProportionalDividerLocation(final JSplitPane pnl, final double dbl)
	{
		// setDividerLocation with a proportion is computed from the pane's current size, so before
		// the pane has a size the divider would land at 0. An unsized pane instead waits for its
		// first resize.
		if ((pnl.getWidth() > 0)&&(pnl.getHeight() > 0))
			pnl.setDividerLocation(dbl);
		else
			pnl.addComponentListener(new ComponentAdapter()
			{
				public void componentResized(ComponentEvent e)
				{
					// The listener removes itself first, so later resizes by the user or the
					// window do not reset the divider.
					pnl.removeComponentListener(this);
					pnl.setDividerLocation(dbl);
				}
			});
	}

	/**
	 * Parses a plain string, such as a column node value used as a model index. "3" gives 3, while
	 * null, an empty string or "3a" give the default.
	 */
	public static int getIntegerValue(String strValue, int iDefaultValue)
	{
		try
		{
			return Integer.parseInt(strValue);
		}
		catch (Exception e)
		{
			return iDefaultValue;
		}
	}

	/**
	 * Uses the same fallback rule for decimals: wx=0.5 gives 0.5, and an absent or malformed value
	 * gives the default.
	 */
	public static double getDoubleValue(DictionaryNode nd, String strKey, double dblDefaultValue)
	{
		try
		{
			return Double.parseDouble(nd.getString(strKey));
		}
		catch (Exception e)
		{
			return dblDefaultValue;
		}
	}

	/**
	 * Lays out each child of a Layout node into the container in order, so for GridLayout and
	 * plain containers the child order is the visual order. Menu, MenuItem and Separator are
	 * rejected here; they belong in Item nodes, which buildMenu reads.
	 */
	public void buildLayout(Component wnd, Container contentPane, FormData data, DictionaryNode ndLayout, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		Vector vtLayoutElement = ndLayout.getChildList();
		for (int iIndex = 0; iIndex < vtLayoutElement.size(); iIndex++)
		{
			DictionaryNode ndLayoutElement = (DictionaryNode)vtLayoutElement.elementAt(iIndex);
			JComponent cmp = null;
			String strType = ndLayoutElement.mstrName;
			if (strType.equalsIgnoreCase("Label"))
				cmp = layoutLabel(wnd, contentPane, data, ndLayoutElement, bReplaceCustomizedComponentIfError);
			else if (strType.equalsIgnoreCase("Control"))
				cmp = layoutControl(wnd, contentPane, data, ndLayoutElement);
			else if (strType.equalsIgnoreCase("Panel"))
				cmp = layoutPanel(wnd, contentPane, data, ndLayoutElement, bReplaceCustomizedComponentIfError);
			else if (strType.equalsIgnoreCase("TableContainer"))
				cmp = layoutTableContainer(wnd, contentPane, data, ndLayoutElement, bReplaceCustomizedComponentIfError);
			else if (strType.equalsIgnoreCase("ScrollPane"))
				cmp = layoutScrollPane(wnd, contentPane, data, ndLayoutElement, bReplaceCustomizedComponentIfError);
			else if (strType.equalsIgnoreCase("ControlButton"))
				cmp = layoutControlButton(wnd, contentPane, data, ndLayoutElement, bReplaceCustomizedComponentIfError);
			else
				throw new Exception("Layout with type '" + strType + "' has not been supported");
			if (!strType.equalsIgnoreCase("Control")) // No needs to hold control, it already added inside addControl
			{
				// Layout elements go into the separate layout list and maps, which updateLanguage
				// walks after the controls. Their names are not checked for duplicates, so a later
				// element with the same name replaces the earlier map entries.
				applyCommonAttribute(cmp, ndLayoutElement);
				String strName = ndLayoutElement.getValue();
				cmp.setName(strName);
				data.mvtLayoutList.addElement(cmp);
				data.mmapLayoutList.put(strName,cmp);
				data.mmapLayoutDefinition.put(strName,ndLayoutElement);
			}
		}
	}

	/**
	 * Builds with the replace flag off, so any failing Class or Method customisation aborts the
	 * build.
	 */
	public void buildForm(FormData data, Component wnd, JRootPane rootPane, Dictionary config, Dictionary dic) throws Exception
	{
		buildForm(data, wnd, rootPane, config, dic, false);
	}

	/**
	 * Builds the whole form in a fixed order. Every component is created before any layout refers
	 * to it by name. audit resolves menus and column editors only after all controls exist. Texts
	 * are filled once names are set, and sizing comes last. rootPane must not be null, because its
	 * content pane is used even when there is no Layout node.
	 */
	public void buildForm(FormData data, Component wnd, JRootPane rootPane, Dictionary config, Dictionary dic, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		Skin.applySkin(wnd);
		// Field nodes are recorded in both the control and field collections, and validate reads
		// this same Field node again later.
		DictionaryNode ndField = config.getNode("Field");
		if (ndField != null)
		{
			Vector vtField = ndField.getChildList();
			for (int iIndex = 0; iIndex < vtField.size(); iIndex++)
			{
				addControl(wnd,
							rootPane,
							(DictionaryNode)vtField.elementAt(iIndex),
							data.mvtControlList,
							data.mmapControlList,
							data.mmapControlDefinition,
							data.mvtFieldList,
							data.mmapFieldList,
							data.mmapFieldDefinition,
							bReplaceCustomizedComponentIfError);
			}
		}

		// Control nodes are registered only as controls. They are placed and translated, but
		// validate does not check them because it walks only the Field node.
		DictionaryNode ndControl = config.getNode("Control");
		if (ndControl != null)
		{
			Vector vtControl = ndControl.getChildList();
			for (int iIndex = 0; iIndex < vtControl.size(); iIndex++)
			{
				addControl(wnd,rootPane,(DictionaryNode)vtControl.elementAt(iIndex),data.mvtControlList,data.mmapControlList,data.mmapControlDefinition,null,null,null,bReplaceCustomizedComponentIfError);
			}
		}

		DictionaryNode ndLayout = config.getNode("Layout");

		if (ndLayout != null)
		{
			// The root Layout value decides the content pane. Grid sets a GridLayout from the root
			// node's Row, Col, HGap and VGap, all defaulting to 0, so Row or Col must be given.
			// Split and Tab replace the content pane, Null removes the layout manager, and
			// anything else uses GridBagLayout.
			if (ndLayout.getValue().equalsIgnoreCase("Grid"))
			{
				rootPane.getContentPane().setLayout(new GridLayout(getIntegerValue(config.mndRoot, "Row", 0), getIntegerValue(config.mndRoot, "Col", 0), getIntegerValue(config.mndRoot, "HGap", 0), getIntegerValue(config.mndRoot, "VGap", 0)));
			}
			else if (ndLayout.getValue().equalsIgnoreCase("Split"))
			{
				JSplitPane pnl = new JSplitPane();
				String strOrientation = config.getString("Orientation");
				if (strOrientation.equalsIgnoreCase("HORIZONTAL_SPLIT"))
					pnl.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				else if(strOrientation.equalsIgnoreCase("VERTICAL_SPLIT"))
					pnl.setOrientation(JSplitPane.VERTICAL_SPLIT);
				double dbl = getDoubleValue(config.mndRoot, "DividerLocation", 0.5);
				// Values up to 1.0 are proportions and larger values are pixels, as for split
				// panels inside the layout.
				if (dbl <= 1.0d)
					pnl.setDividerLocation(dbl);
				else
					pnl.setDividerLocation((int)Math.round(dbl));
				pnl.setResizeWeight(getDoubleValue(config.mndRoot, "ResizeWeight", 0.5));
				pnl.setOneTouchExpandable(true);
				// The placeholder buttons of a new JSplitPane are removed, so the first two layout
				// children fill the two slots.
				pnl.setLeftComponent(null);
				pnl.setRightComponent(null);
				rootPane.setContentPane(pnl);
			}
			else if (ndLayout.getValue().equalsIgnoreCase("Tab"))
			{
				JTabbedPane pnl = new JTabbedPane();
				String strPlacement = config.getString("Placement");
				if (strPlacement.equalsIgnoreCase("TOP"))
					pnl.setTabPlacement(JTabbedPane.TOP);
				else if (strPlacement.equalsIgnoreCase("LEFT"))
					pnl.setTabPlacement(JTabbedPane.LEFT);
				else if (strPlacement.equalsIgnoreCase("BOTTOM"))
					pnl.setTabPlacement(JTabbedPane.BOTTOM);
				else if (strPlacement.equalsIgnoreCase("RIGHT"))
					pnl.setTabPlacement(JTabbedPane.RIGHT);

				String strLayoutPolicy = config.getString("LayoutPolicy");
				if (strLayoutPolicy.equalsIgnoreCase("SCROLL"))
					pnl.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
				else if(strLayoutPolicy.equalsIgnoreCase("WRAP"))
					pnl.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
				rootPane.setContentPane(pnl);
			}
			else if (ndLayout.getValue().equalsIgnoreCase("Null"))
			{
				rootPane.getContentPane().setLayout(null);
			}
			else
			{
				rootPane.getContentPane().setLayout(new GridBagLayout());
			}
			// Children are laid out into the content pane as it stands after any replacement
			// above.
			buildLayout(wnd, rootPane.getContentPane(), data, ndLayout, bReplaceCustomizedComponentIfError);
		}

		// Common attributes on the configuration root, such as Border or Background, are applied
		// to the content pane after its children are in place.
		if (rootPane.getContentPane() instanceof JComponent)
			applyCommonAttribute((JComponent)rootPane.getContentPane(), config.mndRoot);

		// audit must follow layout, because menu items and popup menus may refer to any control by
		// name.
		audit(wnd,data,bReplaceCustomizedComponentIfError);
		// A window that implements LanguageUpdatable supplies its own text update, and the default
		// updateLanguage is then not called.
		if (wnd instanceof LanguageUpdatable)
		{
			((LanguageUpdatable)wnd).updateLanguage();
		}
		else
		{
			updateLanguage(wnd, rootPane, data, config, dic);
		}

		// Only dialogs and frames are packed. Other windows keep their current size unless Width
		// or Height is configured.
		if (wnd instanceof JDialog)
			((JDialog)wnd).pack();
		else if (wnd instanceof JFrame)
			((JFrame)wnd).pack();

		// size is set after packing so that pack() does not override it
		wnd.setSize(getIntegerValue(config.mndRoot, "Width", wnd.getWidth()),
				getIntegerValue(config.mndRoot, "Height", wnd.getHeight()));
	}

	/**
	 * Sets each tab title to the dictionary text for its component's name. A tab whose component
	 * has no name keeps its title.
	 */
	public void updateTabbedPaneTitle(JTabbedPane tab, Dictionary dic)
	{
		int iCount = tab.getTabCount();
		for (int iIndex = 0; iIndex < iCount; iIndex++)
		{
			Component cmp = tab.getComponentAt(iIndex);
			if (cmp.getName() != null)
			{
				String strName = cmp.getName();
				tab.setTitleAt(iIndex,dic.getString(strName));
			}
		}
	}

	/**
	 * Refreshes the visible text of every named component in one collection from the dictionary,
	 * using the component name as the key. It can run again after a language change: combo and
	 * table contents taken from the dictionary are reloaded, and the current selection is kept
	 * where possible.
	 */
	public void updateLanguage(Vector vtList, Map mapList, Map mapDefinition, Dictionary dic)
	{
		for (int iIndex = 0; iIndex < vtList.size(); iIndex++)
		{
			JComponent cmp = (JComponent)vtList.elementAt(iIndex);
			if (cmp.getName() != null)
			{
				String strName = cmp.getName();
				Border bdr = cmp.getBorder();
				// A titled border gets the same text as the component, so a panel named Customer
				// shows the dictionary entry for Customer as its frame title.
				if ((bdr != null)&&(bdr instanceof TitledBorder))
					((TitledBorder)bdr).setTitle(dic.getString(strName));

				if (cmp instanceof JLabel)
				{
					((JLabel)cmp).setText(dic.getString(strName));
				}
				else if (cmp instanceof JTabbedPane)
				{
					updateTabbedPaneTitle((JTabbedPane)cmp, dic);
				}
				else if (cmp instanceof PanelControlButton)
				{
					// Each warning message child holds a dictionary key, and its translated text
					// is passed to the panel. Absent children leave those messages unchanged.
					DictionaryNode nd = (DictionaryNode)mapDefinition.get(strName);
					if (nd != null)
					{
						DictionaryNode ndMessage = nd.getChild("AddWarningMessage");
						if (ndMessage != null)
						{
							((PanelControlButton)cmp).setAddWarningMessage(dic.getString(ndMessage.getValue()));
						}
						ndMessage = nd.getChild("AddCopyWarningMessage");
						if (ndMessage != null)
						{
							((PanelControlButton)cmp).setAddCopyWarningMessage(dic.getString(ndMessage.getValue()));
						}
						ndMessage = nd.getChild("ModifyWarningMessage");
						if (ndMessage != null)
						{
							((PanelControlButton)cmp).setModifyWarningMessage(dic.getString(ndMessage.getValue()));
						}
						ndMessage = nd.getChild("RemoveWarningMessage");
						if (ndMessage != null)
						{
							((PanelControlButton)cmp).setRemoveWarningMessage(dic.getString(ndMessage.getValue()));
						}
						ndMessage = nd.getChild("SearchWarningMessage");
						if (ndMessage != null)
						{
							((PanelControlButton)cmp).setSearchWarningMessage(dic.getString(ndMessage.getValue()));
						}
						ndMessage = nd.getChild("PrintWarningMessage");
						if (ndMessage != null)
						{
							((PanelControlButton)cmp).setPrintWarningMessage(dic.getString(ndMessage.getValue()));
						}
					}
				}
				else if (cmp instanceof AbstractButton)
				{
					((AbstractButton)cmp).setText(dic.getString(strName));
					// The mnemonic key is the component name plus .Mnemonic, so a button named
					// Save reads Save.Mnemonic and uses its first character. An empty entry leaves
					// the mnemonic as it was.
					String str = dic.getString(cmp.getName() + ".Mnemonic");
					if ((str != null)&&(str.length() > 0))
						((AbstractButton)cmp).setMnemonic(str.charAt(0));
				}
				else if (cmp instanceof JXCombo)
				{
					JXCombo cbo = (JXCombo)cmp;
					DictionaryNode nd = (DictionaryNode)mapDefinition.get(strName);
					if (nd != null)
					{
						DictionaryNode ndColumn = nd.getChild("Column");
						if (ndColumn != null)
						{
							Vector vt = ndColumn.getChildList();
							for (int iColumnIndex = 0; iColumnIndex < vt.size(); iColumnIndex++)
							{
								ndColumn = (DictionaryNode)vt.elementAt(iColumnIndex);
								// Popup table headers take the dictionary text for each column
								// node's name and are placed at the model index given by the
								// node's value, which defaults to 0.
								cbo.getPopupTable().setColumnNameEx(dic.getString(ndColumn.mstrName), getIntegerValue(ndColumn.getValue(), 0));
							}
						}

						DictionaryNode ndItem = nd.getChild("Item");
						if (ndItem != null)
						{
							// Item Dictionary fills the combo from the dictionary node named by
							// its Value key, so the list follows the current language.
							String strType = ndItem.getValue();
							if (strType.equalsIgnoreCase("Dictionary"))
							{
								DictionaryNode ndValue = dic.getNode(ndItem.getString("Value"));
								if (ndValue != null)
								{
									// The selected value is read before the refill and restored
									// afterwards by value. Only when nothing was selected does
									// SelectedValue, or else SelectedIndex with a default of 0,
									// choose the initial row; an index past the last row is
									// ignored.
									Object objSelected = cbo.getSelectedValue();
									cbo.fillValue(ndValue.getVector(),
												getIntegerValue(nd, "DisplayIndex", 0),
												getIntegerValue(nd, "ValueIndex", 0),
												(ndItem.getChild("AddNullValue") != null));

									// Can not set from selectedIndex because selectedIndex can be different because of addNullValue
									if (objSelected != null)
									{
										cbo.setSelectedValue(objSelected);
									}
									else
									{
										DictionaryNode ndSelectedValue = ndItem.getChild("SelectedValue");
										if (ndSelectedValue != null)
											cbo.setSelectedValue(ndSelectedValue.getValue());
										else
										{
											int iSelectedIndex = getIntegerValue(ndItem, "SelectedIndex", 0);
											if (cbo.getPopupTable().getRowCount() > iSelectedIndex)
												cbo.getPopupTable().changeSelectedRow(iSelectedIndex);
										}
									}
								}
							}
						}
					}
				}
				else if (cmp instanceof VectorTable)
				{
					VectorTable tbl = (VectorTable)cmp;
					DictionaryNode nd = (DictionaryNode)mapDefinition.get(strName);
					if (nd != null)
					{
						// Headers are re-read from the dictionary using each column's name from
						// constructTableColumn. The header is then repainted so the new texts
						// appear.
						for (int iColumnIndex = 0; iColumnIndex < tbl.getColumnCount(); iColumnIndex++)
						{
							VectorTableColumn col = tbl.getColumn(iColumnIndex);
							col.setHeaderValue(dic.getString(col.getName()));
						}
						tbl.getTableHeader().repaint();
						DictionaryNode ndItem = nd.getChild("Item");
						if (ndItem != null)
						{
							String strType = ndItem.getValue();
							if (strType.equalsIgnoreCase("Dictionary"))
							{
								DictionaryNode ndValue = dic.getNode(ndItem.getString("Value"));
								if (ndValue != null)
								{
									// The selected row index survives the reload when that row
									// still exists. Otherwise SelectedIndex, defaulting to 0, is
									// used if it is in range, so an empty table ends with no
									// selection.
									int iSelected = tbl.getSelectedRow();
									tbl.setData(ndValue.getVector());
									if ((iSelected >= 0)&&(iSelected < tbl.getRowCount()))
										tbl.changeSelectedRow(iSelected);
									else
									{
										int iSelectedIndex = getIntegerValue(ndItem, "SelectedIndex", 0);
										if ((iSelectedIndex >= 0)&&(iSelectedIndex < tbl.getRowCount()))
											tbl.changeSelectedRow(iSelectedIndex);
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
	 * Sets the window title from the Title key for dialogs and frames, and the tab titles when the
	 * content pane is tabbed. It then updates the texts of controls first and layout elements
	 * second.
	 */
	public void updateLanguage(Component wnd, JRootPane rootPane, FormData data, Dictionary config, Dictionary dic)
	{
		if (wnd instanceof JDialog)
			((JDialog)wnd).setTitle(dic.getString("Title"));
		else if (wnd instanceof JFrame)
			((JFrame)wnd).setTitle(dic.getString("Title"));

		if (rootPane.getContentPane() instanceof JTabbedPane)
		{
			updateTabbedPaneTitle((JTabbedPane)rootPane.getContentPane(), dic);
		}

		updateLanguage(data.mvtControlList, data.mmapControlList, data.mmapControlDefinition, dic);
		updateLanguage(data.mvtLayoutList, data.mmapLayoutList, data.mmapLayoutDefinition, dic);
	}
	
	/**
	 * Finishes the wiring that needs every control to exist: column editors for tables and combo
	 * popups, menu items for popup buttons, menu bars and popup menus, and popup menus attached
	 * through a PopupMenu key. The loop re-reads the list size on each pass, so menu items that
	 * buildMenu registers during the loop are visited too.
	 */
	public void audit(Component wnd, FormData data, boolean bReplaceCustomizedComponentIfError) throws Exception
	{
		for (int iIndex = 0; iIndex < data.mvtControlList.size(); iIndex++)
		{
			JComponent cmp = (JComponent)data.mvtControlList.elementAt(iIndex);
			String strName = cmp.getName();
			// Components registered under an empty name are skipped here.
			if (!strName.equals(""))
			{
				DictionaryNode nd = (DictionaryNode)data.mmapControlDefinition.get(strName);
				if (nd != null)
				{
					if (cmp instanceof VectorTable)
					{
						DictionaryNode ndColumn = nd.getChild("Column");
						if (ndColumn != null)
							auditTableColumn(data,(VectorTable)cmp,ndColumn);
					}
					else if (cmp instanceof JXCombo)
					{
						DictionaryNode ndColumn = nd.getChild("Column");
						if (ndColumn != null)
							auditTableColumn(data,((JXCombo)cmp).getPopupTable(),ndColumn);
					}
					else if ((cmp instanceof JXPopupButton)||(cmp instanceof JMenuBar)||(cmp instanceof JPopupMenu))
					{
						DictionaryNode ndItem = nd.getChild("Item");
						if (ndItem != null)
						{
							buildMenu(wnd,cmp,data,ndItem,bReplaceCustomizedComponentIfError);
						}
					}
					String strPopupMenu = nd.getString("PopupMenu");
					if (!strPopupMenu.equals(""))
					{
						JComponent item = (JComponent)data.mmapControlList.get(strPopupMenu);
						if (item == null)
							throw new Exception("No component with name = '" + strPopupMenu + "' found");
						if (!(item instanceof JPopupMenu))
							throw new Exception("Component '" + strPopupMenu + "' must be an PopupMenu to be set as popupmenu");
						// setComponentPopupMenu is called only when the Java version passes this
						// test. A version string not starting with 1. passes; otherwise its first
						// three characters are compared as text, so a version beginning 1.4 is
						// skipped and one beginning 1.5 passes.
						if ((!System.getProperty("java.version").startsWith("1."))||(System.getProperty("java.version").substring(0,3).compareTo("1.5") >= 0)) // to check compatibility with 1.4
							cmp.setComponentPopupMenu((JPopupMenu)item);
					}
				}
			}
		}
	}
	
	/**
	 * For each column node with an Editor key, installs the named control as the editor of the
	 * column at the model index given by the node value. An editor name that matches no registered
	 * control throws.
	 */
	public void auditTableColumn(FormData data,VectorTable tbl,DictionaryNode nd) throws Exception
	{
		Vector vt = nd.getChildList();
		for (int iIndex = 0; iIndex < vt.size(); iIndex++)
		{
			nd = (DictionaryNode)vt.elementAt(iIndex);
			String strEditor = nd.getString("Editor");
			if (!strEditor.equals(""))
			{
				JComponent cmp = data.getControl(strEditor);
				if (cmp == null)
					throw new Exception("No component with name = '" + strEditor + "' found");
				int iModelIndex = getIntegerValue(nd.getValue(), 0);
				tbl.setColumnEditorEx(cmp, iModelIndex);
			}
		}
	}

	/**
	 * Checks every Field node in configuration order with one shared interpreter. It returns false
	 * at the first failing field, after that field's message has been shown. A form without a
	 * Field node is valid.
	 */
	public boolean validate(Component parent, FormData data, Dictionary config, Dictionary dic, Dictionary dicError) throws Exception
	{
		DictionaryNode ndField = config.getNode("Field");
		if (ndField != null)
		{
			Interpreter interpreter = createValidationInterpreter(parent,data,config,dic,dicError);
			Vector vtField = ndField.getChildList();
			for (int iIndex = 0; iIndex < vtField.size(); iIndex++)
			{
				if (!validateField(parent,(DictionaryNode)vtField.elementAt(iIndex),data,dic,dicError,interpreter))
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Checks only the named fields, in the order of strFieldList rather than configuration order,
	 * matching each name against the Field nodes' values. A name with no matching Field node
	 * throws instead of being skipped.
	 */
	public boolean validate(Component parent, FormData data, Dictionary config, Dictionary dic, Dictionary dicError, String[] strFieldList) throws Exception
	{
		DictionaryNode ndField = config.getNode("Field");
		if (ndField != null)
		{
			Interpreter interpreter = createValidationInterpreter(parent,data,config,dic,dicError);
			for(int iIndex = 0; iIndex < strFieldList.length; iIndex++)
			{
				Vector vt = ndField.getChildList();
				int iChildIndex;
				for (iChildIndex = 0; iChildIndex < vt.size(); iChildIndex++)
				{
					DictionaryNode ndChild = (DictionaryNode)vt.elementAt(iChildIndex);
					if (ndChild.getValue().equals(strFieldList[iIndex]))
						break;
				}
				if (iChildIndex >= vt.size())
					throw new Exception("Field '" + strFieldList[iIndex] + "' not found in field list");
				DictionaryNode nd = (DictionaryNode)vt.elementAt(iChildIndex);
				if (!validateField(parent,nd,data,dic,dicError,interpreter))
					return false;
			}
		}
		return true;
	}

	/**
	 * Checks every Field node except those whose name appears in strFieldList, in configuration
	 * order. Names in the list that match no field have no effect.
	 */
	public boolean validateExclude(Component parent, FormData data, Dictionary config, Dictionary dic, Dictionary dicError, String[] strFieldList) throws Exception
	{
		DictionaryNode ndField = config.getNode("Field");
		if (ndField != null)
		{
			Interpreter interpreter = createValidationInterpreter(parent,data,config,dic,dicError);
			Vector vtField = ndField.getChildList();
			for (int iIndex = 0; iIndex < vtField.size(); iIndex++)
			{
				DictionaryNode ndChild = (DictionaryNode)vtField.elementAt(iIndex);
				if (CollectionUtil.indexOf(strFieldList, ndChild.getValue()) < 0)
				{
					if (!validateField(parent,ndChild,data,dic,dicError,interpreter))
						return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Prepares a BeanShell interpreter for Custom rules. It imports the packages scripts may use,
	 * declares the script variables with their types, and binds formData, parent, config, dic and
	 * dicError. strValue and objParameter are assigned by each rule just before its script runs.
	 * Callers reuse one interpreter across fields, so anything a script defines stays visible to
	 * later scripts.
	 */
	public Interpreter createValidationInterpreter(Component parent, FormData data, Dictionary config, Dictionary dic, Dictionary dicError) throws Exception
	{
		Interpreter interpreter = new Interpreter();
		interpreter.eval("import java.awt.*");
		interpreter.eval("import com.vellanix.ddtp.*;");
		interpreter.eval("import com.vellanix.util.*;");
		interpreter.eval("import com.vellanix.swing.*;");
		interpreter.eval("import com.vellanix.dictionary.*;");
		// Dictionary is imported by its full name after the wildcard imports, so the plain name
		// Dictionary in a script resolves to this class.
		interpreter.eval("import com.vellanix.dictionary.Dictionary;");

		interpreter.eval("FormData formData;\r\n");
		interpreter.eval("Component parent;\r\n");
		interpreter.eval("com.vellanix.dictionary.Dictionary config;\r\n");
		interpreter.eval("com.vellanix.dictionary.Dictionary dic;\r\n");
		interpreter.eval("com.vellanix.dictionary.Dictionary dicError;\r\n");
		interpreter.eval("String strValue;\r\n");
		interpreter.eval("Object objParameter;\r\n");

		interpreter.getNameSpace().setVariable("formData",data,true);
		interpreter.getNameSpace().setVariable("parent",parent,true);
		interpreter.getNameSpace().setVariable("config",config,true);
		interpreter.getNameSpace().setVariable("dic",dic,true);
		interpreter.getNameSpace().setVariable("dicError",dicError,true);
		return interpreter;
	}

	/**
	 * Validates one cell, row iRowIndex of the column that ndColumn describes, with the same rules
	 * as a form field. The column's editor component chooses how comparisons are made, and
	 * messages name the column header. A failure shows a message and returns false, so
	 * validateField can open that cell for editing.
	 */
	private boolean validateTableColumn(Component parent, VectorTable tbl, int iRowIndex, DictionaryNode ndColumn, FormData data, Dictionary dic, Dictionary dicError, Interpreter interpreter) throws Exception
	{
		DictionaryNode ndValidation = ndColumn.getChild("Validation");
		if (ndValidation == null)
			return true;

		// The model index is parsed with Integer.parseInt, so a column node without a numeric
		// value throws NumberFormatException here.
		int iModelIndex = Integer.parseInt(ndColumn.getValue());
		VectorTableColumn col = tbl.getColumnEx(iModelIndex);
		JComponent cmp = col.getEditorComponent();

		Vector vtRow = tbl.getRow(iRowIndex);
		// A null cell and an empty string both count as empty.
		Object objValue = vtRow.elementAt(col.getModelIndex());
		boolean bNull = false;
		if ((objValue == null)||(objValue.equals("")))
		{
			bNull = true;
			if (ndValidation.getChild("Mandatory") != null)
			{
				MessageBox.showMessageDialog(parent,
														getValidationMessage("FSS-00002",
																				(String)col.getHeaderValue(),
																				dicError,
																				dic,
																				ndValidation.getChild("Mandatory")) ,
														Global.APP_NAME,
														0);
				return false;
			}
		}

		// A cell with a date editor is parsed strictly with that editor's format even without a
		// DateFormat rule, so day 31 in a 30-day month fails.
		if ((cmp != null)&&(cmp instanceof JXDatePlus)&&(!bNull))
		{
			SimpleDateFormat fmt = new SimpleDateFormat(((JXDatePlus)cmp).getFormat());
			fmt.setLenient(false);
			try
			{
				fmt.parse(StringUtil.nvl(objValue, ""));
			}
			catch (Exception e)
			{
				MessageBox.showMessageDialog(parent,
											dicError.getString("FSS-00004",(String)col.getHeaderValue()),
											Global.APP_NAME,
											0);
				return false;
			}
		}

		Vector vtValidation = ndValidation.getChildList();
		for (int iIndex = 0; iIndex < vtValidation.size(); iIndex++)
		{
			DictionaryNode ndValidationDetail = (DictionaryNode)vtValidation.elementAt(iIndex);

			// Empty cells skip every rule here except HardEquals, so a blank optional value passes
			// RegEx and the comparisons. A Custom script is tested outside this block and runs
			// regardless.
			if ((!bNull)||(ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")))
			{
				// Mandatory was already handled before the loop.
				if (ndValidationDetail.mstrName.equalsIgnoreCase("Mandatory"))
				{
				}
				else if (ndValidationDetail.mstrName.equalsIgnoreCase("RegEx"))
				{
					// Pattern.matches requires the whole value to match, so [0-9]+ rejects 12a
					// instead of finding 12 inside it.
					if (!Pattern.matches(ndValidationDetail.getValue(), StringUtil.nvl(objValue, "")))
					{
						MessageBox.showMessageDialog(parent,
												getValidationMessage("FSS-00004",
																		(String)col.getHeaderValue(),
																		dicError,
																		dic,
																		ndValidationDetail),
												Global.APP_NAME,
												0);
						return false;
					}
				}
				else if (ndValidationDetail.mstrName.equalsIgnoreCase("DateFormat"))
				{
					String strFormat = ndValidationDetail.getValue();
					SimpleDateFormat fmt = null;
					// An empty DateFormat value uses the shared Global format without changing its
					// leniency. A given pattern is parsed strictly.
					if (strFormat.equals(""))
						fmt = Global.FORMAT_DATE;
					else
					{
						fmt = new SimpleDateFormat(strFormat);
						fmt.setLenient(false);
					}
					try
					{
						fmt.parse(StringUtil.nvl(objValue, ""));
					}
					catch (Exception e)
					{
						MessageBox.showMessageDialog(parent,
																getValidationMessage("FSS-00004",
																					(String)col.getHeaderValue(),
																					dicError,
																					dic,
																					ndValidationDetail),
																	Global.APP_NAME,
																	0);
						return false;
					}
				}
				else if (ndValidationDetail.mstrName.equalsIgnoreCase("NumberFormat"))
				{
					String strFormat = ndValidationDetail.getValue();
					DecimalFormat fmt = null;
					if (strFormat.equals(""))
						fmt = Global.FORMAT_NUMBER;
					else
						fmt = new DecimalFormat(strFormat);
					try
					{
						// DecimalFormat.parse only needs a number at the start of the text, so
						// 12abc passes while abc fails.
						fmt.parse(StringUtil.nvl(objValue, ""));
					}
					catch (Exception e)
					{
						MessageBox.showMessageDialog(parent,
																getValidationMessage("FSS-00004",
																						(String)col.getHeaderValue(),
																						dicError,
																						dic,
																						ndValidationDetail),
																	Global.APP_NAME,
																	0);
						return false;
					}
				}
				else if ((ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals"))
					||(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan"))
					||(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals"))
					||(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan"))
					||(ndValidationDetail.mstrName.equalsIgnoreCase("Equals"))
					||(ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals"))
					||(ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals")))
				{
					// The compare value has three forms. Text in single quotes is a literal and is
					// shown as-is in the message. Column.Name reads this row's value in the column
					// named Name. Anything else names a form field whose current value is used.
					// Labels for the first two non-literal forms come from the dictionary.
					String strCompareValue = ndValidationDetail.getValue();
					String strField = null;
					if ((strCompareValue.startsWith("'"))&&(strCompareValue.endsWith("'"))&&(strCompareValue.length() > 1))
					{
						// '100' becomes the literal 100. A lone ' fails the length test and is
						// treated as a field name.
						strCompareValue = strCompareValue.substring(1, strCompareValue.length() - 1);
						strField = strCompareValue;
					}
					else
					{
						if ((strCompareValue.length() > 7)&&(strCompareValue.startsWith("Column.")))
						{
							// Column.Price becomes Price: its dictionary entry labels the message,
							// and its cell in this same row supplies the value.
							strCompareValue = strCompareValue.substring(7, strCompareValue.length());
							strField = dic.getString(strCompareValue);
							VectorTableColumn colCompare = tbl.getColumn(strCompareValue);
							strCompareValue = StringUtil.nvl(vtRow.elementAt(colCompare.getModelIndex()),"");
						}
						else
						{
							strField = dic.getString(strCompareValue);
							strCompareValue = data.getFieldString(strCompareValue);
						}
					}
					// An empty compare value, such as a blank referenced field, skips the rule
					// instead of failing it.
					if (!strCompareValue.equals(""))
					{
						// The comparison kind follows the column editor: a date control compares
						// as dates in its format and a number control compares as numbers.
						// Otherwise the Validation node's DateFormat or NumberFormat entry
						// decides, and with neither the values are compared as strings.
						if (cmp instanceof JXDatePlus)
						{
							String strFormat = ((JXDatePlus)cmp).getFormat();
							// sysdate becomes today's date formatted with the editor's format and
							// is labelled with the CurrentDate text. A compare value that is not a
							// date in that format is a configuration error and throws instead of
							// showing a message.
							if (strCompareValue.equalsIgnoreCase("sysdate"))
							{
								strCompareValue = StringUtil.format(new Date(), strFormat);
								strField = DefaultDictionary.getString("CurrentDate");
							}
							if (!DateUtil.isDate(strCompareValue, strFormat))
							{
								throw new Exception("Compare value (" + strCompareValue + ") must be a date value");
							}
							int iResult = DateUtil.toDate(StringUtil.nvl(objValue, ""), strFormat).compareTo(DateUtil.toDate(strCompareValue, strFormat));
							// Exactly one clause matches the rule name, so bAllow is that rule's
							// test. For example, GreaterThan with equal dates gives iResult 0 and
							// fails, while GreaterOrEquals passes.
							boolean bAllow = (((iResult >= 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")))
										||((iResult > 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan")))
										||((iResult <= 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals")))
										||((iResult < 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan")))
										||((iResult == 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("Equals")))
										||((iResult == 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")))
										||((iResult != 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals"))));
							if (!bAllow)
							{
								// FSS-00023 receives three parameters: the column header, the
								// rule's display name from DefaultDictionary, and the compare
								// label.
								MessageBox.showMessageDialog(parent,
															getValidationMessage("FSS-00023",
																					new String[]{(String)col.getHeaderValue(),DefaultDictionary.getString(ndValidationDetail.mstrName),strField},
																					dicError,
																					dic,
																					ndValidationDetail),
														Global.APP_NAME,
														0);
								return false;
							}
						}
						else if (cmp instanceof JXNumber)
						{
							// Both values are converted with the number editor's format. A compare
							// value that is not a number in that format throws instead of showing
							// a message.
							String strFormat = ((JXNumber)cmp).getNumberFormat();
							if (!NumberUtil.isNumber(strCompareValue,strFormat))
							{
								throw new Exception("Compare value (" + strCompareValue + ") must be a number value");
							}
							double dbl1 = NumberUtil.toNumber(StringUtil.nvl(objValue, ""), strFormat);
							double dbl2 = NumberUtil.toNumber(strCompareValue, strFormat);
							boolean bAllow = (((dbl1 >= dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")))
										||((dbl1 > dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan")))
										||((dbl1 <= dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals")))
										||((dbl1 < dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan")))
										||((dbl1 == dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("Equals")))
										||((dbl1 == dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")))
										||((dbl1 != dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals"))));
							if (!bAllow)
							{
								MessageBox.showMessageDialog(parent,
															getValidationMessage("FSS-00023",
																			new String[]{(String)col.getHeaderValue(),DefaultDictionary.getString(ndValidationDetail.mstrName),strField},
																			dicError,
																			dic,
																			ndValidationDetail),
													Global.APP_NAME,
													0);
								return false;
							}
						}
						else
						{
							// The Validation node's DateFormat child does two jobs: it is a format
							// rule in this loop, and it selects date comparison for cells that
							// have neither a date nor a number editor.
							String strFormat = ndValidation.getString("DateFormat");
							if (!strFormat.equals(""))
							{
								if (strCompareValue.equalsIgnoreCase("sysdate"))
								{
									strCompareValue = StringUtil.format(new Date(), strFormat);
									strField = DefaultDictionary.getString("CurrentDate");
								}
								if (!DateUtil.isDate(strCompareValue, strFormat))
								{
									throw new Exception("Compare value (" + strCompareValue + ") must be a date value");
								}
								int iResult = DateUtil.toDate(StringUtil.nvl(objValue, ""), strFormat).compareTo(DateUtil.toDate(strCompareValue, strFormat));
								boolean bAllow = (((iResult >= 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")))
											||((iResult > 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan")))
											||((iResult <= 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals")))
											||((iResult < 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan")))
											||((iResult == 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("Equals")))
											||((iResult == 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")))
											||((iResult != 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals"))));
								if (!bAllow)
								{
									MessageBox.showMessageDialog(parent,
			   														getValidationMessage("FSS-00023",
			   																				new String[]{(String)col.getHeaderValue(),DefaultDictionary.getString(ndValidationDetail.mstrName),strField},
			   																				dicError,
			   																				dic,
			   																				ndValidationDetail),
			   														Global.APP_NAME,
			   														0);
									return false;
								}
							}
							else
							{
								strFormat = ndValidation.getString("NumberFormat");
								if (!strFormat.equals(""))
								{
									if (!NumberUtil.isNumber(strCompareValue,strFormat))
									{
										throw new Exception("Compare value (" + strCompareValue + ") must be a number value");
									}
									double dbl1 = NumberUtil.toNumber(StringUtil.nvl(objValue, ""), strFormat);
									double dbl2 = NumberUtil.toNumber(strCompareValue, strFormat);
									boolean bAllow = (((dbl1 >= dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")))
												||((dbl1 > dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan")))
												||((dbl1 <= dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals")))
												||((dbl1 < dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan")))
												||((dbl1 == dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("Equals")))
												||((dbl1 == dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")))
												||((dbl1 != dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals"))));
									if (!bAllow)
									{
		   								MessageBox.showMessageDialog(parent,
																getValidationMessage("FSS-00023",
																							new String[]{(String)col.getHeaderValue(),DefaultDictionary.getString(ndValidationDetail.mstrName),strField},
																							dicError,
																							dic,
																							ndValidationDetail),
																Global.APP_NAME,
																0);
										return false;
									}
								}
								else
								{
									// String comparison is lexicographic, so 9 counts as greater
									// than 10. A NumberFormat entry on the Validation node makes
									// the comparison numeric instead.
									int iResult = StringUtil.nvl(objValue, "").compareTo(strCompareValue);
									boolean bAllow = (((iResult >= 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")))
												||((iResult > 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan")))
												||((iResult <= 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals")))
												||((iResult < 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan")))
												||((iResult == 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("Equals")))
												||((iResult == 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")))
												||((iResult != 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals"))));
									if (!bAllow)
									{
		   								MessageBox.showMessageDialog(parent,
																getValidationMessage("FSS-00023",
																							new String[]{(String)col.getHeaderValue(),DefaultDictionary.getString(ndValidationDetail.mstrName),strField},
																							dicError,
																							dic,
																							ndValidationDetail),
																Global.APP_NAME,
																0);
										return false;
									}
								}
							}
						}
					}
				}
			}

			// Custom runs even for empty cells. The script sees strValue as the cell text and
			// objParameter as an int array holding the row index and model index, and it must
			// return a Boolean. Any other result, or an error in the script, raises AppException
			// FSS-10017 carrying the script text.
			if (ndValidationDetail.mstrName.equalsIgnoreCase("Custom"))
			{
				interpreter.getNameSpace().setVariable("strValue",StringUtil.nvl(objValue, ""),true);
				interpreter.getNameSpace().setVariable("objParameter",new int[]{iRowIndex, iModelIndex}, true);
				Object obj = null;
				try
				{
					obj = interpreter.eval(ndValidationDetail.getValue());
				}
				catch (Throwable e)
				{
            		e.printStackTrace();
					throw new AppException("FSS-10017","", ndValidationDetail.getValue() + "," + e.getMessage());
				}
				if ((obj != null)&&(obj instanceof Boolean))
				{
					boolean bResult = ((Boolean)obj).booleanValue();
					// The first Custom rule's result is returned at once, so rules listed after it
					// for this column are not checked. A false result shows no message here.
					return bResult;
				}
				else
					throw new AppException("FSS-10017","", ndValidationDetail.getValue());
			}
		}

		return true;
	}
	
	/**
	 * Validates one Field node. A Table field first checks that rows exist when Mandatory is set
	 * and runs its own Custom script, then checks every row of each column that has validation.
	 * Any other field reads its text through data.getFieldString and applies its rules in order.
	 * At the first failure the field gets focus where possible, a message is shown, and false is
	 * returned.
	 */
	private boolean validateField(Component parent, DictionaryNode ndField, FormData data, Dictionary dic, Dictionary dicError, Interpreter interpreter) throws Exception
	{
		// Only a node named exactly Table takes the table path; any other spelling takes the plain
		// field path below.
		if ((ndField.mstrName != null)&&(ndField.mstrName.equals("Table")))
		{
			DictionaryNode ndValidation = ndField.getChild("Validation");
			if (ndValidation != null)
			{
				String strName = ndField.getValue();
				VectorTable tbl = (VectorTable)data.mmapFieldList.get(strName);
				// Mandatory on a table means at least one row in getData.
				if ((tbl != null)&&(tbl.getData().size() <= 0)&&(ndValidation.getChild("Mandatory") != null))
				{
					if (tbl != null)
						tbl.requestFocus();
					MessageBox.showMessageDialog(parent,
														getValidationMessage("FSS-00002",
																				dic.getString(strName),
																				dicError,
																				dic,
																				ndValidation.getChild("Mandatory")),
														Global.APP_NAME,
														0);
					return false;
				}
				DictionaryNode ndCustom = ndValidation.getChild("Custom");
				if (ndCustom != null)
				{
					// A table's Custom script gets an empty strValue and must return a Boolean. On
					// false the table receives focus and false is returned without a message.
					interpreter.getNameSpace().setVariable("strValue", "", true);
					Object obj = null;
					try
					{
						obj = interpreter.eval(ndCustom.getValue());
					}
					catch (Throwable e)
					{
	            		e.printStackTrace();
						throw new AppException("FSS-10017","", ndCustom.getValue() + "," + e.getMessage());
					}
					if ((obj != null)&&(obj instanceof Boolean))
					{
						boolean bResult = ((Boolean)obj).booleanValue();
						if (!bResult)
						{
							tbl.requestFocus();
							return false;
						}
					}
					else
						throw new AppException("FSS-10017","", ndCustom.getValue());
				}
			}

			// Columns are collected first, so each row is visited once with only the columns that
			// carry a Validation node.
			Vector vtNeedToValidateColumn = new Vector();
			DictionaryNode ndColumn = ndField.getChild("Column");
			if (ndColumn != null)
			{
				Vector vt = ndColumn.getChildList();
				for (int iIndex = 0; iIndex < vt.size(); iIndex++)
				{
					ndColumn = (DictionaryNode)vt.elementAt(iIndex);
					ndValidation = ndColumn.getChild("Validation");
					if (ndValidation != null)
						vtNeedToValidateColumn.addElement(ndColumn);
				}
			}
//Kl detail tidak ada ynag perlu divalidasi, tak perlu validasi detail
			if (vtNeedToValidateColumn.size() > 0)
			{
				String strName = ndField.getValue();
				VectorTable tbl = (VectorTable)data.mmapFieldList.get(strName);
				tbl.showAll();
				int iCount = tbl.getRowCount();
				// Rows are scanned in order and columns in configuration order within each row, so
				// the reported error is the first failing cell in row order. That cell is then
				// opened for editing by its model index.
				for (int iIndex = 0; iIndex < iCount; iIndex++)
				{
					for (int iColumnIndex = 0; iColumnIndex < vtNeedToValidateColumn.size(); iColumnIndex++)
					{
						ndColumn = (DictionaryNode)vtNeedToValidateColumn.elementAt(iColumnIndex);
						if (!validateTableColumn(parent,tbl,iIndex,ndColumn,data,dic,dicError,interpreter))
						{
				        	tbl.editCellAtEx(iIndex, Integer.parseInt(ndColumn.getValue())); 
							return false;
						}
					}
				}
			}
		}
		else
		{
			DictionaryNode ndValidation = ndField.getChild("Validation");
			if (ndValidation == null)
				return true;

			// Values come from data.getFieldString by field name, so the rules see text regardless
			// of control type. The component is used only for focus and for choosing the
			// comparison kind.
			String strName = ndField.getValue();
			JComponent cmp = (JComponent)data.mmapFieldList.get(strName);
			String strValue = data.getFieldString(strName);
			boolean bNull = false;
			// An empty value fails only when Mandatory is present. Otherwise it marks the field as
			// empty, so most rules below are skipped.
			if (strValue.equals(""))
			{
				bNull = true;
				if (ndValidation.getChild("Mandatory") != null)
				{
					if (cmp != null)
						cmp.requestFocus();

					MessageBox.showMessageDialog(parent,
														getValidationMessage("FSS-00002",
																				dic.getString(strName),
																				dicError,
																				dic,
																				ndValidation.getChild("Mandatory")) ,
														Global.APP_NAME,
														0);
					return false;
				}
			}

			// A date control's value is parsed strictly with its own format before any rule runs,
			// so month 13 fails even without a DateFormat rule.
			if ((cmp != null)&&(cmp instanceof JXDatePlus)&&(!bNull))
			{
				SimpleDateFormat fmt = new SimpleDateFormat(((JXDatePlus)cmp).getFormat());
				fmt.setLenient(false);
				try
				{
					fmt.parse(strValue);
				}
				catch (Exception e)
				{
					if (cmp != null)
						cmp.requestFocus();

					MessageBox.showMessageDialog(parent,
											dicError.getString("FSS-00004",dic.getString(strName)),
											Global.APP_NAME,
											0);
					return false;
				}
			}

			Vector vtValidation = ndValidation.getChildList();
			for (int iIndex = 0; iIndex < vtValidation.size(); iIndex++)
			{
				DictionaryNode ndValidationDetail = (DictionaryNode)vtValidation.elementAt(iIndex);

				// The rules are handled as in validateTableColumn, except that focus returns to
				// the field before each message and compare values cannot use the Column. prefix.
				if ((!bNull)||(ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")))
				{
					if (ndValidationDetail.mstrName.equalsIgnoreCase("Mandatory"))
					{
					}
					else if (ndValidationDetail.mstrName.equalsIgnoreCase("RegEx"))
					{
						if (!Pattern.matches(ndValidationDetail.getValue(), strValue))
						{
							if (cmp != null)
								cmp.requestFocus();
							MessageBox.showMessageDialog(parent,
																	getValidationMessage("FSS-00004",
																							dic.getString(strName),
																							dicError,
																							dic,
																							ndValidationDetail),
																	Global.APP_NAME,
																	0);
							return false;
						}
					}
					else if (ndValidationDetail.mstrName.equalsIgnoreCase("DateFormat"))
					{
						String strFormat = ndValidationDetail.getValue();
						SimpleDateFormat fmt = null;
						if (strFormat.equals(""))
							fmt = Global.FORMAT_DATE;
						else
						{
							fmt = new SimpleDateFormat(strFormat);
							fmt.setLenient(false);
						}
						try
						{
							fmt.parse(strValue);
						}
						catch (Exception e)
						{
							if (cmp != null)
								cmp.requestFocus();
							MessageBox.showMessageDialog(parent,
																	getValidationMessage("FSS-00004",
																								dic.getString(strName),
																								dicError,
																								dic,
																								ndValidationDetail),
																		Global.APP_NAME,
																		0);
							return false;
						}
					}
					else if (ndValidationDetail.mstrName.equalsIgnoreCase("NumberFormat"))
					{
						String strFormat = ndValidationDetail.getValue();
						DecimalFormat fmt = null;
						if (strFormat.equals(""))
							fmt = Global.FORMAT_NUMBER;
						else
							fmt = new DecimalFormat(strFormat);
						try
						{
							fmt.parse(strValue);
						}
						catch (Exception e)
						{
							if (cmp != null)
								cmp.requestFocus();
							MessageBox.showMessageDialog(parent,
																	getValidationMessage("FSS-00004",
																								dic.getString(strName),
																								dicError,
																								dic,
																								ndValidationDetail),
																		Global.APP_NAME,
																		0);
							return false;
						}
					}
					else if ((ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals"))
						||(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan"))
						||(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals"))
						||(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan"))
						||(ndValidationDetail.mstrName.equalsIgnoreCase("Equals"))
						||(ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals"))
						||(ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals")))
					{
						String strCompareValue = ndValidationDetail.getValue();
						String strField = null;
						// A quoted compare value is a literal. Anything else names another field
						// whose value and dictionary label are used, so SmallerOrEquals with the
						// value EndDate compares against the EndDate field.
						if ((strCompareValue.startsWith("'"))&&(strCompareValue.endsWith("'"))&&(strCompareValue.length() > 1))
						{
							strCompareValue = strCompareValue.substring(1, strCompareValue.length() - 1);
							strField = strCompareValue;
						}
						else
						{
							strField = dic.getString(strCompareValue);
							strCompareValue = data.getFieldString(strCompareValue);
						}
						if (!strCompareValue.equals(""))
						{
							if (cmp instanceof JXDatePlus)
							{
								String strFormat = ((JXDatePlus)cmp).getFormat();
								if (strCompareValue.equalsIgnoreCase("sysdate"))
								{
									strCompareValue = StringUtil.format(new Date(), strFormat);
									strField = DefaultDictionary.getString("CurrentDate");
								}
								if (!DateUtil.isDate(strCompareValue, strFormat))
								{
									throw new Exception("Compare value (" + strCompareValue + ") must be a date value");
								}
								int iResult = DateUtil.toDate(strValue, strFormat).compareTo(DateUtil.toDate(strCompareValue, strFormat));
								boolean bAllow = (((iResult >= 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")))
											||((iResult > 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan")))
											||((iResult <= 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals")))
											||((iResult < 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan")))
											||((iResult == 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("Equals")))
											||((iResult == 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")))
											||((iResult != 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals"))));
								if (!bAllow)
								{
									cmp.requestFocus();
									MessageBox.showMessageDialog(parent,
																getValidationMessage("FSS-00023",
																						new String[]{dic.getString(strName),DefaultDictionary.getString(ndValidationDetail.mstrName),strField},
																						dicError,
																						dic,
																						ndValidationDetail),
																Global.APP_NAME,
																0);
									return false;
								}
							}
							else if (cmp instanceof JXNumber)
							{
								String strFormat = ((JXNumber)cmp).getNumberFormat();
								if (!NumberUtil.isNumber(strCompareValue,strFormat))
								{
									throw new Exception("Compare value (" + strCompareValue + ") must be a number value");
								}
								double dbl1 = NumberUtil.toNumber(strValue, strFormat);
								double dbl2 = NumberUtil.toNumber(strCompareValue, strFormat);
								boolean bAllow = (((dbl1 >= dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")))
											||((dbl1 > dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan")))
											||((dbl1 <= dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals")))
											||((dbl1 < dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan")))
											||((dbl1 == dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("Equals")))
											||((dbl1 == dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")))
											||((dbl1 != dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals"))));
								if (!bAllow)
								{
									cmp.requestFocus();
									MessageBox.showMessageDialog(parent,
																getValidationMessage("FSS-00023",
																						new String[]{dic.getString(strName),DefaultDictionary.getString(ndValidationDetail.mstrName),strField},
																						dicError,
																						dic,
																						ndValidationDetail),
																Global.APP_NAME,
																0);
									return false;
								}
							}
							else
							{
								String strFormat = ndValidation.getString("DateFormat");
								if (!strFormat.equals(""))
								{
									if (strCompareValue.equalsIgnoreCase("sysdate"))
									{
										strCompareValue = StringUtil.format(new Date(), strFormat);
										strField = DefaultDictionary.getString("CurrentDate");
									}
									if (!DateUtil.isDate(strCompareValue, strFormat))
									{
										throw new Exception("Compare value (" + strCompareValue + ") must be a date value");
									}
									int iResult = DateUtil.toDate(strValue, strFormat).compareTo(DateUtil.toDate(strCompareValue, strFormat));
									boolean bAllow = (((iResult >= 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")))
												||((iResult > 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan")))
												||((iResult <= 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals")))
												||((iResult < 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan")))
												||((iResult == 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("Equals")))
												||((iResult == 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")))
												||((iResult != 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals"))));
									if (!bAllow)
									{
										cmp.requestFocus();
										MessageBox.showMessageDialog(parent,
			   														getValidationMessage("FSS-00023",
			   																				new String[]{dic.getString(strName),DefaultDictionary.getString(ndValidationDetail.mstrName),strField},
			   																				dicError,
			   																				dic,
			   																				ndValidationDetail),
			   														Global.APP_NAME,
			   														0);
										return false;
									}
								}
								else
								{
									strFormat = ndValidation.getString("NumberFormat");
									if (!strFormat.equals(""))
									{
										if (!NumberUtil.isNumber(strCompareValue,strFormat))
										{
											throw new Exception("Compare value (" + strCompareValue + ") must be a number value");
										}
										double dbl1 = NumberUtil.toNumber(strValue, strFormat);
										double dbl2 = NumberUtil.toNumber(strCompareValue, strFormat);
										boolean bAllow = (((dbl1 >= dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")))
													||((dbl1 > dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan")))
													||((dbl1 <= dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals")))
													||((dbl1 < dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan")))
													||((dbl1 == dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("Equals")))
													||((dbl1 == dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")))
													||((dbl1 != dbl2)&&(ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals"))));
										if (!bAllow)
										{
											cmp.requestFocus();
			   								MessageBox.showMessageDialog(parent,
																	getValidationMessage("FSS-00023",
																									new String[]{dic.getString(strName),DefaultDictionary.getString(ndValidationDetail.mstrName),strField},
																									dicError,
																									dic,
																									ndValidationDetail),
																	Global.APP_NAME,
																	0);
											return false;
										}
									}
									else
									{
										// Without a date or number control or a format entry, the
										// rules compare strings exactly and case-sensitively.
										int iResult = strValue.compareTo(strCompareValue);
										boolean bAllow = (((iResult >= 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")))
													||((iResult > 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan")))
													||((iResult <= 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals")))
													||((iResult < 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan")))
													||((iResult == 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("Equals")))
													||((iResult == 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")))
													||((iResult != 0)&&(ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals"))));
										if (!bAllow)
										{
											cmp.requestFocus();
			   								MessageBox.showMessageDialog(parent,
																	getValidationMessage("FSS-00023",
																									new String[]{dic.getString(strName),DefaultDictionary.getString(ndValidationDetail.mstrName),strField},
																									dicError,
																									dic,
																									ndValidationDetail),
																	Global.APP_NAME,
																	0);
											return false;
										}
									}
								}
							}
						}
					}
				}

				// A field's Custom script gets only strValue; objParameter keeps whatever a
				// previous table rule set. A true result continues with the remaining rules, and a
				// false one focuses the field and returns without a message.
				if (ndValidationDetail.mstrName.equalsIgnoreCase("Custom"))
				{
					interpreter.getNameSpace().setVariable("strValue",strValue,true);
					Object obj = null;
					try
					{
						obj = interpreter.eval(ndValidationDetail.getValue());
					}
					catch (Throwable e)
					{
	            		e.printStackTrace();
						throw new AppException("FSS-10017","", ndValidationDetail.getValue() + "," + e.getMessage());
					}
					if ((obj != null)&&(obj instanceof Boolean))
					{
						boolean bResult = ((Boolean)obj).booleanValue();
						if (!bResult)
						{
							cmp.requestFocus();
							return false;
						}
					}
					else
						throw new AppException("FSS-10017","", ndValidationDetail.getValue());
				}
			}
		}

		return true;
	}
	
	/**
	 * Chooses the message for a failed rule. When the rule node has a non-empty Message entry,
	 * read with the parameter, that text is used as a key into the form dictionary. Otherwise the
	 * standard text for strKey is taken from the error dictionary with the parameter.
	 */
	public String getValidationMessage(String strKey, String strPar, Dictionary dicError, Dictionary dic, DictionaryNode ndValidation)
	{
		String strReturn = ndValidation.getString("Message",strPar);
		if ((strReturn != null)&&(!strReturn.equals("")))
			return dic.getString(strReturn);
		else
			return dicError.getString(strKey,strPar);
	}
	
	/**
	 * Makes the same choice for messages with several parameters, such as FSS-00023, which takes
	 * the field label, the rule name and the compare label.
	 */
	public String getValidationMessage(String strKey, String[] strPar, Dictionary dicError, Dictionary dic, DictionaryNode ndValidation)
	{
		String strReturn = ndValidation.getString("Message",strPar);
		if ((strReturn != null)&&(!strReturn.equals("")))
			return dic.getString(strReturn);
		else
			return dicError.getString(strKey,strPar);
	}
}
