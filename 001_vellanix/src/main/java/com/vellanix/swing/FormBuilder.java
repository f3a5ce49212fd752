/*
 * Builds Swing forms from dictionary definitions and checks the values entered into them.
 * buildFormInternal first creates every entry of the Field and Control sections through
 * buildControl, registering each under its name in the FormData lists and maps. It then walks the
 * Layout section, whose labels, panels, scroll panes, table containers and control references
 * place those named controls into containers. Column editors, menu items and popup menus are wired
 * next, bean-backed combos and tables are filled, and dictionary texts and window size are
 * applied. The validate methods re-read the Field definitions and stop at the first failing rule
 * with an error dialog.
 */
package com.vellanix.swing;

import bsh.Interpreter;

import com.vellanix.dictionary.ComponentTranslator;
import com.vellanix.dictionary.Dictionary;
import com.vellanix.dictionary.DictionaryConstants;
import com.vellanix.dictionary.DictionaryEntry;
import com.vellanix.server.Message;
import com.vellanix.server.Transport;
import com.vellanix.util.AppException;
import com.vellanix.util.AppSettings;
import com.vellanix.util.DateUtil;
import com.vellanix.util.NumberUtil;
import com.vellanix.util.StringUtil;
import com.vellanix.util.UrlUtil;
import com.vellanix.util.VectorUtil;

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
import java.net.URL;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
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
import javax.swing.JOptionPane;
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
 * Instances keep two pieces of state: the owner, which the immediate-validation listeners and
 * getTransmitter read, and comboParams, the bean reply that loadComboBean fetches once and every
 * later bean-backed combo or table fill on the same instance reuses.
 */
public class FormBuilder {
	/**
	 * Owner context; may be null, in which case both validation listeners do nothing, but
	 * getTransmitter dereferences it without a check, so bean-backed data needs a non-null owner.
	 */
	private ApplicationContext owner;
	/**
	 * Null until loadComboBean succeeds; nothing in this class resets it, so a builder reused for
	 * another form keeps serving the first reply.
	 */
	private Message comboParams;
	
	/**
	 * The owner is only stored here; no form is built until buildForm is called.
	 */
	public FormBuilder(ApplicationContext owner){
		this.owner=owner;
	}
	
	/**
	 * Shared action listener that buildControl attaches to controls whose Validation entry has an
	 * Immediately child. It finds the control's definition by component name in the owner's form
	 * data, builds a fresh BeanShell interpreter and validates that single field against the
	 * control's parent container, using the error dictionary of the current language.
	 */
	private ActionListener validateOnAction=new ActionListener(){
		public void actionPerformed(ActionEvent e){
			if(owner!=null){
				JComponent aSource = (JComponent)e.getSource();
				try {
					// The lookup key is the name buildControl gave the component, so a source
					// whose name has no definition in the map is silently ignored.
					DictionaryEntry deField=(DictionaryEntry)owner.getFormData().mmapControlDefinition.get(aSource.getName());
					if(deField!=null){
						// A new interpreter per event binds the form data as it is at the moment
						// of the event; the parent container becomes what Custom scripts see as
						// parent and the owner of any error dialog.
						Interpreter i=createInterpreter(aSource.getParent(), 
													owner.getFormData(), owner.getConfig(), owner.getDictionary(), 
													DictionaryConstants.getDictionary(DictionaryConstants.getLanguage()));
						// The boolean result is discarded because a failed check has already shown
						// its dialog and requested focus inside validateField.
						validateField(aSource.getParent(), deField, owner.getFormData(), 
										owner.getDictionary(), DictionaryConstants.getDictionary(DictionaryConstants.getLanguage()), 
										i);
					}
				} catch (Exception ex) {
					// Listener methods cannot throw checked exceptions, so script or lookup errors
					// are only printed and the event is otherwise dropped.
					ex.printStackTrace();
				}
			}
		}
	};	
	
	/**
	 * Focus counterpart of validateOnAction, doing the same single-field check when a control with
	 * an Immediately rule loses focus; gaining focus does nothing.
	 */
	private FocusListener validateOnFocus=new FocusListener(){
		public void focusGained(FocusEvent event){
		}
		public void focusLost(FocusEvent event){
			// Temporary focus losses, such as the whole window losing focus, are skipped so the
			// check runs only when focus moves to another component.
			if(owner!=null && !event.isTemporary()){
				JComponent aSource = (JComponent)event.getSource();
				try {
					DictionaryEntry deField=(DictionaryEntry)owner.getFormData().mmapControlDefinition.get(aSource.getName());
					if(deField!=null){
						Interpreter i=createInterpreter(aSource.getParent(),
													owner.getFormData(), owner.getConfig(), owner.getDictionary(), 
													DictionaryConstants.getDictionary(DictionaryConstants.getLanguage()));
						validateField(aSource.getParent(), deField, owner.getFormData(), 
										owner.getDictionary(), DictionaryConstants.getDictionary(DictionaryConstants.getLanguage()), 
										i);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};	
	
	
	/**
	 * Applies the optional appearance children of a definition entry to a component; a child that
	 * is absent leaves the component's current value alone. It serves built controls, layout
	 * items, menu items and the root content pane, and for layout items runs after the component
	 * has been placed.
	 */
	private void applyProperties(JComponent control, DictionaryEntry de) throws Exception{
		DictionaryEntry child=de.getChild("Border");
		if(child!=null){
			String sBorder=child.getValue();
			// An empty Border value is ignored; RAISED, LOWRED, ETCHED and NULL are matched
			// without regard to case and anything else stops the build with the entry's location.
			if(!sBorder.equals("")){
				Border border=null;
				if(sBorder.equalsIgnoreCase("RAISED")){
					border=UiStyles.raisedBorder;
				}else if(sBorder.equalsIgnoreCase("LOWRED")){
					border=UiStyles.loweredBorder;
				}else if(sBorder.equalsIgnoreCase("ETCHED")){
					border=UiStyles.etchedBorder;
				}else if(sBorder.equalsIgnoreCase("NULL")){
					// The explicit null sends the else branch below to setBorder(null), which
					// removes any border the component already had.
					border=null;
				}else{
					throw new Exception("Border with type "+sBorder+" is not supported, at "+child.getLocation());
				}
				
				// A real border is wrapped in a TitledBorder with an empty title so
				// applyControlTexts can later fill the title from the dictionary using the
				// control's name.
				if(border!=null){
					int titleJustification=TitledBorder.DEFAULT_JUSTIFICATION;
					// Missing or unknown TitleAlign yields CENTER, so the DEFAULT_JUSTIFICATION
					// start value is always replaced; only LEFT and RIGHT select other sides.
					String sVal=de.getAttribute("TitleAlign");
					if(sVal.equalsIgnoreCase("LEFT")){
						titleJustification=TitledBorder.LEFT;
					}else if(sVal.equalsIgnoreCase("RIGHT")){
						titleJustification=TitledBorder.RIGHT;
					}else{
						titleJustification=TitledBorder.CENTER;
					}
					
					int titlePosition=TitledBorder.DEFAULT_POSITION;
					// Missing or unknown TitlePosition falls to TitledBorder.CENTER, whose value 2
					// equals TitledBorder.TOP, so the title is drawn on the top edge; the five
					// listed names pick the other positions.
					sVal=de.getAttribute("TitlePosition");
					if(sVal.equalsIgnoreCase("ABOVE_TOP")){
						titlePosition=TitledBorder.ABOVE_TOP;
					}else if(sVal.equalsIgnoreCase("ABOVE_BOTTOM")){
						titlePosition=TitledBorder.ABOVE_BOTTOM;
					}else if(sVal.equalsIgnoreCase("BELOW_TOP")){
						titlePosition=TitledBorder.BELOW_TOP;
					}else if(sVal.equalsIgnoreCase("BELOW_BOTTOM")){
						titlePosition=TitledBorder.BELOW_BOTTOM;
					}else if(sVal.equalsIgnoreCase("BOTTOM")){
						titlePosition=TitledBorder.BOTTOM;
					}else{
						titlePosition=TitledBorder.CENTER;
					}					
					
					TitledBorder tBorder=new TitledBorder(border, "", titleJustification, titlePosition);
					UiStyles.applyBorderFont(tBorder);					
					
					control.setBorder(tBorder);
				}else{
					control.setBorder(border);
				}
			}
		}
		
		// Size children read w and h, each defaulting to 0, so a MaximumSize child with only
		// w="200" sets 200 by 0.
		child=de.getChild("MaximumSize");
		if(child!=null){
			int w=getIntAttribute(child, "w", 0);
			int h=getIntAttribute(child, "h", 0);
			control.setMaximumSize(new Dimension(w, h));
		}
		
		child=de.getChild("MinimumSize");
		if(child!=null){
			int w=getIntAttribute(child, "w", 0);
			int h=getIntAttribute(child, "h", 0);
			control.setMinimumSize(new Dimension(w, h));
		}
		
		child=de.getChild("PreferredSize");
		if(child!=null){
			int w=getIntAttribute(child, "w", 0);
			int h=getIntAttribute(child, "h", 0);
			control.setPreferredSize(new Dimension(w, h));
		}
		
		// Bound defaults to x=10, y=10, w=100, h=100 for missing attributes; layout managers
		// recompute bounds, so it takes effect mainly in containers whose layout is Null.
		child=de.getChild("Bound");
		if(child!=null){
			int x=getIntAttribute(child, "x", 10);
			int y=getIntAttribute(child, "y", 10);
			int w=getIntAttribute(child, "w", 100);
			int h=getIntAttribute(child, "h", 100);
			control.setBounds(x, y, w, h);
		}
		
		// Each flag runs only when a child of that name exists; its value is then read as an
		// attribute of the same name, where 0 turns the property off and any other integer, a
		// missing value or an unparseable one gives the default 1. Example: Enable with value 0
		// disables the control, value "no" leaves it enabled.
		if(de.getChild("Enable")!=null){
			boolean bEnable=getIntAttribute(de, "Enable", 1)!=0;
			control.setEnabled(bEnable);
		}
		
		if(de.getChild("Focusable")!=null){
			boolean bFocusable=getIntAttribute(de, "Focusable", 1)!=0;
			control.setFocusable(bFocusable);
		}
		
		if(de.getChild("Opaque")!=null){
			boolean bOpaque=getIntAttribute(de, "Opaque", 1)!=0;
			control.setOpaque(bOpaque);
		}
		
		if(de.getChild("Autoscroll")!=null){
			boolean bAutoscroll=getIntAttribute(de, "Autoscroll", 1)!=0;
			control.setAutoscrolls(bAutoscroll);
		}
		
		// Colour parts default to 0, so a Background child with only r="255" gives pure red;
		// values outside 0 to 255 make the Color constructor throw, which aborts the build.
		child=de.getChild("Background");
		if(child!=null){
			int r=getIntAttribute(child, "r", 0);
			int g=getIntAttribute(child, "g", 0);
			int b=getIntAttribute(child, "b", 0);
			control.setBackground(new Color(r, g, b));
		}
		
		child=de.getChild("Foreground");
		if(child!=null){
			int r=getIntAttribute(child, "r", 0);
			int g=getIntAttribute(child, "g", 0);
			int b=getIntAttribute(child, "b", 0);
			control.setForeground(new Color(r, g, b));
		}
	}
	
	/**
	 * Entry used by every typed creator; it never returns null, because when neither Method nor
	 * Class is given a default instance of classControl is made.
	 */
	public Object createControl(Class classControl, Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		return createControlInternal(classControl, component, de, bIgnoreError, false, false);
	}

	/**
	 * Resolves a control in priority order: a public no-argument method on the form component
	 * named by the Method child, then a class named by the Class child, then a default instance,
	 * or with bAllowNull either null or, if bRequired is also set, an exception. With bIgnoreError
	 * each failure is printed and replaced by a default instance, or by a JButton if that cannot
	 * be made.
	 */
	private Object createControlInternal(Class classControl, Component component, DictionaryEntry de, boolean bIgnoreError, boolean bAllowNull, boolean bRequired) throws Exception{
		try{
			DictionaryEntry child=de.getChild("Method");
			if(child!=null){
				String sMethod=child.getValue();
				if(!sMethod.equals("")){
					try{
						// getMethod finds only public methods, inherited ones included, so the
						// form can hand out a component it built itself; a method with parameters
						// or a non-public one is reported as not defined.
						Object control=component.getClass().getMethod(sMethod).invoke(component);
						if(control!=null){
							// The returned object must be an instance of the requested class or a
							// subclass; for example a method returning a JLabel where a JXText is
							// asked for fails here.
							if(classControl.isAssignableFrom(control.getClass())){
								return control;
							}else{
								throw new Exception("Can not create control "+de.type+", Method '"+sMethod+"' does not return a "+classControl.getName()+", at "+child.getLocation());
							}
						}else{
							throw new Exception("Can not create control "+de.type+", Method '"+sMethod+"' return null value, at "+child.getLocation());
						}
					}catch(NoSuchMethodException ex){
						// Only a missing method is turned into this message; other reflection
						// failures, such as an exception thrown inside the method, reach the outer
						// catch unchanged.
						throw new Exception("Can not create control "+de.type+", Method '"+sMethod+"' is not defined in this form, at "+child.getLocation());
					}
				}
			}
			
			child=de.getChild("Class");
			if(child!=null){
				String sClass=child.getValue();
				if(!sClass.equals("")){
					// The class needs a public no-argument constructor; it is instantiated before
					// the type check, so its constructor runs even when the check then fails.
					Object control=Class.forName(sClass).newInstance();
					if(classControl.isAssignableFrom(control.getClass())){
						return control;
					}else{
						throw new Exception("Can not create control "+de.type+", class '"+sClass+"' is not a "+classControl.getName()+", at "+child.getLocation());
					}
				}
			}
			
			// Reached only when neither Method nor Class gave a non-empty value. createPanel
			// passes bAllowNull without bRequired to get null and choose a container itself;
			// createUserDefined passes both, making a class or method compulsory.
			if(bAllowNull){
				if(bRequired){
					throw new Exception("Class or method have to be supplied to create this control, at "+de.getLocation());
				}else{
					return null;
				}
			}else{
				return classControl.newInstance();
			}
		}catch(Exception ex){
			// With bIgnoreError the build keeps going: the error is printed and a plain instance
			// of the requested class is tried instead.
			if(bIgnoreError){
				ex.printStackTrace();
				try{
					return classControl.newInstance();
				}catch(Exception ex2){
					//do nothing
				}
				
				// Last resort when even the plain instance fails, for example for an abstract
				// class; the placeholder button shows the requested class name.
				return new JButton(classControl.getName());
			}else{
				throw ex;
			}
		}
	}
	
	/**
	 * Editable defaults to on; an empty ContentType leaves the pane's own content type. Like every
	 * creator here, the Class object is resolved on first use and cached in a static field.
	 */
	public JComponent createEditorPane(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JEditorPane editor=(JEditorPane)createControl(jEditorPaneClass==null ? (jEditorPaneClass=classForName("javax.swing.JEditorPane")) : jEditorPaneClass,
													  component, de, bIgnoreError);
		// Read with getIntAttribute, so Editable="0" makes the pane read-only and any other or
		// missing value keeps it editable.
		editor.setEditable(getIntAttribute(de, "Editable", 1)!=0);
		String sVal=de.getAttribute("ContentType");
		if(!sVal.equals("")){
			editor.setContentType(sVal);
		}		
		
		return editor;
	}
	
	/**
	 * The bar is created empty; its Item children are built later by applyPopupMenus through
	 * createItems, once every named control exists.
	 */
	public JComponent createMenuBar(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		return (JMenuBar)createControl(jMenuBarClass==null ? (jMenuBarClass=classForName("javax.swing.JMenuBar")) : jMenuBarClass,
									   component, de, bIgnoreError);
	}
	
	/**
	 * Like the menu bar, the popup starts empty and gets its items in applyPopupMenus; other
	 * controls name it in their PopupMenu child to have it attached.
	 */
	public JComponent createPopupMenu(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		return (JPopupMenu)createControl(jPopupMenuClass==null ? (jPopupMenuClass=classForName("javax.swing.JPopupMenu")) : jPopupMenuClass,
									   component, de, bIgnoreError);
	}
	
	/**
	 * Shared by the text-like creators through the MaskedEditable interface: Editable defaults to
	 * on, Mask and MaxLength apply only when non-empty, and Allow and Filter children describe
	 * permitted and filtered character sets.
	 */
	public void applyTextProperties(MaskedEditable text, DictionaryEntry de) throws Exception{
		boolean bEditable=getIntAttribute(de, "Editable", 1)!=0;
		text.setEditable(bEditable);
		
		String sVal=de.getAttribute("Mask");
		if(!sVal.equals("")){
			text.setMask(sVal);
		}
		
		// MaxLength must be a plain integer; Integer.parseInt throws on anything else, which
		// aborts the build, unlike the defaulting getIntAttribute.
		sVal=de.getAttribute("MaxLength");
		if(!sVal.equals("")){
			text.setMaxLength(Integer.parseInt(sVal));
		}
		
		// The Allow child's own value goes to setAllowance unchanged, and each of its children
		// adds a character range whose bounds are written in the child's type name.
		DictionaryEntry child=de.getChild("Allow");
		if(child!=null){
			sVal=child.getValue();
			if(sVal!=null && !sVal.equals("")){
				text.setAllowance(sVal);
			}
			
			// Each bound is either a decimal code or a single character in quotes, joined by a
			// hyphen for a range: "'a'-'z'", "48-57" and "'a'-99" are ranges, "'x'" or "65" a
			// single character. Example: "'0'-'9'" gives codes 48 and 57 and adds the range 48 to
			// 57.
			Vector chs=child.getChildren();
			for(int i=0; i<chs.size(); i++){
				DictionaryEntry deChild=(DictionaryEntry)chs.elementAt(i);
				String[] sToks=StringUtil.split(deChild.type, "-");
				// Only the first two tokens are read, so anything after a second hyphen is
				// ignored.
				if(sToks.length>1){
					int iVal1=0;
					if(NumberUtil.isNumber(sToks[0])){
						iVal1=Integer.parseInt(sToks[0]);
					}else{
						if(sToks[0].length()==3 &&  sToks[0].startsWith("'") && sToks[0].endsWith("'")){
							// A quoted bound of exactly three characters takes the middle
							// character's code, so "'a'" becomes 97; any other non-numeric form
							// throws with the child's location.
							iVal1=sToks[0].charAt(1);
						}else{
							throw new Exception("Format of char range boundary should be |[char]-[char]| or |[char]|. For example: 'a'-'z', 49-99, 'a'-99, 'a' ..., at "+deChild.getLocation());
						}
					}
					
					int iVal2=0;
					if(NumberUtil.isNumber(sToks[1])){
						iVal2=Integer.parseInt(sToks[1]);
					}else{
						if(sToks[1].length()==3 &&  sToks[1].startsWith("'") && sToks[1].endsWith("'")){
							iVal2=sToks[1].charAt(1);
						}else{
							throw new Exception("Format of char range boundary should be |[char]-[char]| or |[char]|. For example: 'a'-'z', 49-99, 'a'-99, 'a' ..., at "+deChild.getLocation());
						}
					}
					
					// Bounds are stored low first whatever order they were written in: "'z'-'a'"
					// adds 97 to 122, and equal bounds give a one-character range.
					if(iVal2>iVal1){
						// The cast keeps the low 16 bits, so a numeric bound above 65535 wraps
						// around, e.g. 65601 becomes 65.
						text.addAllowanceBoundary((char)iVal1, (char)iVal2);
					}else{
						text.addAllowanceBoundary((char)iVal2, (char)iVal1);
					}
				}else{
					int iVal1=0;
					if(NumberUtil.isNumber(sToks[0])){
						iVal1=Integer.parseInt(sToks[0]);
					}else{
						if(sToks[0].length()==3 &&  sToks[0].startsWith("'") && sToks[0].endsWith("'")){
							iVal1=sToks[0].charAt(1);
						}else{
							throw new Exception("Format of char range boundary should be |[char]-[char]| or |[char]|. For example: 'a'-'z', 49-99, 'a'-99, 'a' ..., at "+deChild.getLocation());
						}
					}
					// A single bound is stored as a range from the character to itself.
					text.addAllowanceBoundary((char)iVal1, (char)iVal1);
				}
			}			
		}
		
		// Filter uses the same grammar as Allow but feeds setFilter and the filter boundaries;
		// both blocks parse identically, so a format change must be made in both.
		child=de.getChild("Filter");
		if(child!=null){
			sVal=child.getValue();
			if(sVal!=null && !sVal.equals("")){
				text.setFilter(sVal);
			}
			
			Vector chs=child.getChildren();
			for(int i=0; i<chs.size(); i++){
				DictionaryEntry deChild=(DictionaryEntry)chs.elementAt(i);
				String[] sToks=StringUtil.split(deChild.type, "-");
				if(sToks.length>1){
					int iVal1=0;
					if(NumberUtil.isNumber(sToks[0])){
						iVal1=Integer.parseInt(sToks[0]);
					}else{
						if(sToks[0].length()==3 &&  sToks[0].startsWith("'") && sToks[0].endsWith("'")){
							iVal1=sToks[0].charAt(1);
						}else{
							throw new Exception("Format of char range boundary should be |[char]-[char]| or |[char]|. For example: 'a'-'z', 49-99, 'a'-99, 'a' ..., at "+deChild.getLocation());
						}
					}
					
					int iVal2=0;
					if(NumberUtil.isNumber(sToks[1])){
						iVal2=Integer.parseInt(sToks[1]);
					}else{
						if(sToks[1].length()==3 &&  sToks[1].startsWith("'") && sToks[1].endsWith("'")){
							iVal2=sToks[1].charAt(1);
						}else{
							throw new Exception("Format of char range boundary should be |[char]-[char]| or |[char]|. For example: 'a'-'z', 49-99, 'a'-99, 'a' ..., at "+deChild.getLocation());
						}
					}
					
					if(iVal2>iVal1){
						text.addFilterBoundary((char)iVal1, (char)iVal2);
					}else{
						text.addFilterBoundary((char)iVal2, (char)iVal1);
					}
				}else{
					int iVal1=0;
					if(NumberUtil.isNumber(sToks[0])){
						iVal1=Integer.parseInt(sToks[0]);
					}else{
						if(sToks[0].length()==3 &&  sToks[0].startsWith("'") && sToks[0].endsWith("'")){
							iVal1=sToks[0].charAt(1);
						}else{
							throw new Exception("Format of char range boundary should be |[char]-[char]| or |[char]|. For example: 'a'-'z', 49-99, 'a'-99, 'a' ..., at "+deChild.getLocation());
						}
					}
					text.addFilterBoundary((char)iVal1, (char)iVal1);
				}
			}			
		}
		
		//1: upper case, 2: lower case, 3: capitalize
		child=de.getChild("AutoCorrectMode");
		// Values other than UPPER, LOWER and CAPITAL, including an empty one, leave the control's
		// current mode unchanged.
		if(child!=null){
			sVal=child.getValue();
			if(sVal.equalsIgnoreCase("UPPER")){
				text.setAutoCorrectMode(1);
			}else if(sVal.equalsIgnoreCase("LOWER")){
				text.setAutoCorrectMode(2);
			}else if(sVal.equalsIgnoreCase("CAPITAL")){
				text.setAutoCorrectMode(3);
			}
		}
	}
	
	/**
	 * Plain text field: creates the control and applies the shared text settings; the class must
	 * implement MaskedEditable or the cast fails.
	 */
	public JComponent createText(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JXText text=(JXText)createControl(jxTextClass==null ? (jxTextClass=classForName("com.vellanix.swing.JXText")) : jxTextClass,
										  component, de, bIgnoreError);
		applyTextProperties((MaskedEditable)text, de);
		return text;
	}

	/**
	 * Same as createText but for the selectable text control.
	 */
	public JComponent createSelectableText(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JXSelectableText text=(JXSelectableText)createControl(jxSelectableTextClass==null ? (jxSelectableTextClass=classForName("com.vellanix.swing.JXSelectableText")) : jxSelectableTextClass,
										  component, de, bIgnoreError);

		applyTextProperties((MaskedEditable)text, de);
		
		return text;
	}
	
	/**
	 * Applies the text settings and then SelectionMode, where OPEN or SAVE picks the mode and any
	 * other value keeps the control's default.
	 */
	public JComponent createFileChooser(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JXFile file=(JXFile)createControl(jxFileClass==null ? (jxFileClass=classForName("com.vellanix.swing.JXFile")) : jxFileClass,
										  component, de, bIgnoreError);

		applyTextProperties((MaskedEditable)file, de);
		
		DictionaryEntry child=de.getChild("SelectionMode");
		if(child!=null){
			String sVal=child.getValue();
			if(sVal.equalsIgnoreCase("OPEN")){
				file.setSelectionMode(JXFile.MODE_OPEN);
			}else if(sVal.equalsIgnoreCase("SAVE")){
				file.setSelectionMode(JXFile.MODE_SAVE);
			}
		}	
		
		return file;
	}
	
	/**
	 * Numeric field: Editable, AllowNegative and ShowSeparator all default to on and are read as 0
	 * or non-zero; it does not receive the MaskedEditable text settings.
	 */
	public JComponent createNumber(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JXNumber number=(JXNumber)createControl(jxNumberClass==null ? (jxNumberClass=classForName("com.vellanix.swing.JXNumber")) : jxNumberClass,
											    component, de, bIgnoreError);
		boolean bEditable=getIntAttribute(de, "Editable", 1)!=0;
		number.setEditable(bEditable);
		
		boolean bNegative=getIntAttribute(de, "AllowNegative", 1)!=0;
		number.setNegative(bNegative);
		
		boolean bShow1000Separator=getIntAttribute(de, "ShowSeparator", 1)!=0;
		number.show1000Separator(bShow1000Separator);
		
		// Length and Scale are attributes of the DataLength child, not of the field entry,
		// defaulting to 10 and 0; Length="12" Scale="2" passes 12 and 2, and without the child
		// setDataLength is not called at all.
		DictionaryEntry child=de.getChild("DataLength");
		if(child!=null){
			int iLength=getIntAttribute(child, "Length", 10);
			int iScale=getIntAttribute(child, "Scale", 0);
			number.setDataLength(iLength, iScale);
		}		
		
		return number;
	}
	
	/**
	 * Tab size defaults to 4 and line wrapping to on; Editable is then set again by
	 * applyTextProperties, which reads the same attribute.
	 */
	public JComponent createTextArea(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JXTextArea text=(JXTextArea)createControl(jxTextAreaClass==null ? (jxTextAreaClass=classForName("com.vellanix.swing.JXTextArea")) : jxTextAreaClass,
												  component, de, bIgnoreError);
		int iTabSize=getIntAttribute(de, "TabSize", 4);
		text.setTabSize(iTabSize);
		boolean bLineWrap=getIntAttribute(de, "LineWrap", 1)!=0;
		text.setLineWrap(bLineWrap);
		
		applyTextProperties((MaskedEditable)text, de);
		
		return text;
	}
	
	/**
	 * Only Editable is applied; the masks, filters and length limits of the text settings are not
	 * read for passwords.
	 */
	public JComponent createPassword(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JXPassword password=(JXPassword)createControl(jxPasswordClass==null ? (jxPasswordClass=classForName("com.vellanix.swing.JXPassword")) : jxPasswordClass,
												  component, de, bIgnoreError);
		boolean bEditable=getIntAttribute(de, "Editable", 1)!=0;
		password.setEditable(bEditable);

		return password;
	}
	
	/**
	 * An empty Format keeps the date control's own format; the format set here is also what
	 * validateField uses when checking and comparing this field.
	 */
	public JComponent createDatePlus(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JXDatePlus date=(JXDatePlus)createControl(jxDatePlusClass==null ? (jxDatePlusClass=classForName("com.vellanix.swing.JXDatePlus")) : jxDatePlusClass,
												  component, de, bIgnoreError);
		String sVal=de.getAttribute("Format");
		if(!sVal.equals("")){
			date.setFormat(sVal);
		}		
		
		return date;
	}
	
	/**
	 * Checkboxes get only an optional icon here; their label text is filled later from the
	 * dictionary by applyControlTexts under the control's name.
	 */
	public JComponent createCheckBox(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JXCheckBox checkBox=(JXCheckBox)createControl(jxCheckBoxClass==null ? (jxCheckBoxClass=classForName("com.vellanix.swing.JXCheckBox")) : jxCheckBoxClass,
												component, de, bIgnoreError);
		applyButtonIcon(de, checkBox);
		return checkBox;
	}
	
	/**
	 * A Default child makes this the root pane's default button, triggered by Enter;
	 * setDefaultButton replaces any earlier one, so with several Default buttons the last one
	 * built wins. Without a root pane the child is ignored.
	 */
	public JComponent createButton(Component component, JRootPane rootPane, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JButton button=(JButton)createControl(jButtonClass==null ? (jButtonClass=classForName("javax.swing.JButton")) : jButtonClass,
												component, de, bIgnoreError);
		
		// Only the presence of the Default child counts; its value is not read.
		DictionaryEntry child=de.getChild("Default");
		if(child!=null && rootPane!=null){
			rootPane.setDefaultButton(button);
		}
		
		applyButtonIcon(de, button);
		return button;
	}
	
	/**
	 * Same as createButton for the popup button; its menu items come later from its Item child in
	 * applyPopupMenus.
	 */
	public JComponent createPopupButton(Component component, JRootPane rootPane, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JXPopupButton button=(JXPopupButton)createControl(jxPopupButtonClass==null ? (jxPopupButtonClass=classForName("com.vellanix.swing.JXPopupButton")) : jxPopupButtonClass,
												component, de, bIgnoreError);
		
		DictionaryEntry child=de.getChild("Default");
		if(child!=null && rootPane!=null){
			rootPane.setDefaultButton(button);
		}
		
		applyButtonIcon(de, button);
		return button;
	}
	
	/**
	 * Configures the popup table that lists the choices: the Column child defines its columns, and
	 * DisplayIndex and ValueIndex, both 0 by default, are stored on it. Rows are supplied later by
	 * applyControlTexts or fillBeanData, which read the same two indexes again.
	 */
	public JComponent createCombo(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JXCombo combo=(JXCombo)createControl(jxComboClass==null ? (jxComboClass=classForName("com.vellanix.swing.JXCombo")) : jxComboClass,
											 component, de, bIgnoreError);
		DictionaryEntry child=de.getChild("Column");
		if(child!=null){
			applyTableColumns(combo.getPopupTable(), child);
		}		
		
		combo.getPopupTable().setDisplayIndex(getIntAttribute(de, "DisplayIndex", 0));
		combo.getPopupTable().setValueIndex(getIntAttribute(de, "ValueIndex", 0));
		
		return combo;
	}
	
	/**
	 * Shared by tables and check lists. RowSize defaults to 1 and applyTableColumns may raise it
	 * to the number of columns; unrecognized SelectionMode or AutoResizeMode values leave the
	 * table's defaults.
	 */
	public void applyTableProperties(VectorTable table, DictionaryEntry de) throws Exception{
		int iRowSize=getIntAttribute(de, "RowSize", 1);
		table.setRowSize(iRowSize);
		
		DictionaryEntry child=de.getChild("Column");
		if(child!=null){
			applyTableColumns(table, child);
		}		
		
		// The accepted names are the ListSelectionModel constants without their _SELECTION suffix:
		// MULTIPLE_INTERVAL, SINGLE_INTERVAL and SINGLE.
		child=de.getChild("SelectionMode");
		if(child!=null){
			String sVal=child.getValue();
			if(sVal.equalsIgnoreCase("MULTIPLE_INTERVAL")){
				table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}else if(sVal.equalsIgnoreCase("SINGLE_INTERVAL")){
				table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			}else if(sVal.equalsIgnoreCase("SINGLE")){
				table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			}
		}
		
		// The accepted names are the JTable constants without their AUTO_RESIZE_ prefix; OFF keeps
		// column widths fixed so a horizontal scroll bar can appear inside a scroll pane.
		child=de.getChild("AutoResizeMode");
		if(child!=null){
			String sVal=child.getValue();
			if(sVal.equalsIgnoreCase("ALL_COLUMNS")){
				table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			}else if(sVal.equalsIgnoreCase("LAST_COLUMN")){
				table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
			}else if(sVal.equalsIgnoreCase("NEXT_COLUMN")){
				table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
			}else if(sVal.equalsIgnoreCase("SUBSEQUENT_COLUMNS")){
				table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			}else if(sVal.equalsIgnoreCase("OFF")){
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
		}
		
		// Each Allow flag is applied only when its child exists, using the same 0 or non-zero
		// attribute reading as applyProperties.
		if(de.getChild("AllowSelectRow")!=null){
			table.setRowSelectionAllowed(getIntAttribute(de, "AllowSelectRow", 1)!=0);
		}
		
		if(de.getChild("AllowSelectColumn")!=null){
			table.setColumnSelectionAllowed(getIntAttribute(de, "AllowSelectColumn", 1)!=0);
		}
		
		if(de.getChild("AllowDelete")!=null){
			table.setAllowDelete(getIntAttribute(de, "AllowDelete", 1)!=0);
		}	
		
		if(de.getChild("AllowExport")!=null){
			table.setAllowExport(getIntAttribute(de, "AllowExport", 1)!=0);
		}
		
		if(de.getChild("AllowFilter")!=null){
			table.setAllowFilter(getIntAttribute(de, "AllowFilter", 1)!=0);
		}
		
		if(de.getChild("AllowHideColumn")!=null){
			table.setAllowHideColumn(getIntAttribute(de, "AllowHideColumn", 1)!=0);
		}
		
		if(de.getChild("AllowInsert")!=null){
			table.setAllowInsert(getIntAttribute(de, "AllowInsert", 1)!=0);
		}	
	}
	
	/**
	 * All configuration lives in applyTableProperties; data rows arrive later from dictionary or
	 * bean items.
	 */
	public JComponent createTable(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		VectorTable table=(VectorTable)createControl(vectorTableClass==null ? (vectorTableClass=classForName("com.vellanix.swing.VectorTable")) : vectorTableClass,
											         component, de, bIgnoreError);
		applyTableProperties(table, de);
		
		return table;
	}
	
	/**
	 * Check list: the table settings plus CheckColumn and the KeyColumn and ValueColumn lists of
	 * column numbers.
	 */
	public JComponent createCheckList(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JXCheckList table=(JXCheckList)createControl(jxCheckListClass==null ? (jxCheckListClass=classForName("com.vellanix.swing.JXCheckList")) : jxCheckListClass,
											         component, de, bIgnoreError);
		applyTableProperties(table, de);

		// CheckColumn is read only when its child exists and defaults to column 0.
		if(de.getChild("CheckColumn")!=null){
			table.setCheckColumn(getIntAttribute(de, "CheckColumn", 0));
		}
		
		if(de.getChild("KeyColumn")!=null){
			// The text is split by StringUtil.tokenize and every token must be an integer,
			// otherwise parseIntArray throws and the build stops.
			table.setKeyColumn(parseIntArray(de.getAttribute("KeyColumn")));
		}	
		
		if(de.getChild("ValueColumn")!=null){
			table.setValueColumn(parseIntArray(de.getAttribute("ValueColumn")));
		}	
		
		return table;
	}
	
	/**
	 * Rebuilds a table's columns from a Column entry: each child is one column whose value is the
	 * column number and whose type name is stored as the tooltip, later used as the dictionary key
	 * of the header. Format, width, alignment and HeaderSort come from the child's own attributes
	 * and children.
	 */
	public void applyTableColumns(VectorTable table, DictionaryEntry de) throws Exception{
		Vector chs=de.getChildren();
		// The row size is only raised, never lowered: a table declared with RowSize 1 and three
		// column children ends with 3, one with RowSize 5 keeps 5.
		if(chs.size()>table.getRowSize()){
			table.setRowSize(chs.size());
		}
		
		// Existing columns are dropped first so the Column entry alone defines the visible
		// columns, also when the table came from a form Method.
		table.removeAllColumn();
		
		for(int i=0; i<chs.size(); i++){
			DictionaryEntry deChild=(DictionaryEntry)chs.elementAt(i);
			Format cf=null;
			// FormatType Date or Number attaches a display format; an empty Format attribute
			// reuses the application-wide shared format object instead of a new one, and any other
			// type stops the build.
			DictionaryEntry deEx=deChild.getChild("FormatType");
			if(deEx!=null){
				String sFormatType=deEx.getValue();
				if(!sFormatType.equals("")){
					if(sFormatType.equalsIgnoreCase("Date")){
						String sFormat=deChild.getAttribute("Format");
						if(sFormat.equals("")){
							cf=AppSettings.dateFormat;
						}else{
							cf=new SimpleDateFormat(sFormat);
						}
					}else if(sFormatType.equalsIgnoreCase("Number")){
						String sFormat=deChild.getAttribute("Format");
						if(sFormat.equals("")){
							cf=AppSettings.shortNumberFormat;
						}else{
							cf=new DecimalFormat(sFormat);
						}					
					}else{
						throw new Exception("Format type '"+sFormatType+"' has not been supported, at "+deEx.getLocation());
					}
				}
			}
			
			// A non-numeric or empty value places the column at number 0, so several such children
			// all target column 0.
			int col=parseIntOrDefault(deChild.getValue(), 0);
			table.addColumn("", col, deChild.getChild("Editable")!=null, cf);
			
			VectorTableColumn tc=table.getColumnEx(col);
			// A Width attribute overrides the preferred width; without it the width the column was
			// created with is kept.
			tc.setPreferredWidth(getIntAttribute(deChild, "Width", tc.getPreferredWidth()));
			
			String sVal=deChild.getAttribute("Align");
			if(sVal.equalsIgnoreCase("Left")){
				tc.setDisplayMode(VectorTable.ALIGN_LEFT);
			}else if(sVal.equalsIgnoreCase("Right")){
				tc.setDisplayMode(VectorTable.ALIGN_RIGHT);
			}else if(sVal.equalsIgnoreCase("Center")){
				tc.setDisplayMode(VectorTable.ALIGN_CENTER);
			}	
			
			// When present, the HeaderSort value (0 or non-zero, default on) is passed to the
			// column's setVisible.
			if(deChild.getChild("HeaderSort")!=null){
				tc.setVisible(getIntAttribute(deChild, "HeaderSort", 1)!=0);
			}	
			
			// The type name is kept as tooltip because applyControlTexts reads it back as the key
			// for the translated header text.
			tc.setTooltip(deChild.type);
		}
		
	}
	
	public JComponent createTree(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		return (JTree)createControl(jTreeClass==null ? (jTreeClass=classForName("javax.swing.JTree")) : jTreeClass,
									component, de, bIgnoreError);
	}
	
	/**
	 * Arbitrary component supplied by the form: a Method or Class child is required, and without
	 * one the build stops unless bIgnoreError turns the failure into a placeholder.
	 */
	public JComponent createUserDefined(Component component, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		return (JComponent)createControlInternal(jComponentClass==null ? (jComponentClass=classForName("javax.swing.JComponent")) : jComponentClass,
											 	 component, de, bIgnoreError, true, true);
	}
	
	/**
	 * The Icon value is resolved as a resource through UrlUtil; a missing resource stops the build
	 * instead of leaving the button without an icon.
	 */
	public void applyButtonIcon(DictionaryEntry de, AbstractButton button) throws Exception{
		DictionaryEntry child=de.getChild("Icon");
		if(child!=null){
			URL iconURL=UrlUtil.findResource(child.getValue());
			if(iconURL==null){
				throw new Exception("Resource "+child.getValue()+" not found");
			}
			button.setIcon(new ImageIcon(iconURL));
		}
	}
	
	/**
	 * Creates one named control from a Field or Control entry, applies its appearance, registers
	 * it in the control lists and, for fields, also in the field lists used by validation. The
	 * entry's value is the control name and its type selects the creator.
	 */
	public void buildControl(Component component, JRootPane rootPane, DictionaryEntry de, 
						Vector vtControlList, Map mmapControlList, Map mmapControlDefinition,
						Vector vtFieldList, Map mmapFieldList, Map mmapFieldDefinition, 
						boolean bIgnoreError) throws Exception{
		//validate control name
		String sName=de.getValue();
		// Only non-empty names must be unique; unnamed controls may repeat, each replacing the
		// previous map entry under the empty key while all of them stay in the vector.
		if(!sName.equals("") && mmapControlList.get(sName)!=null){
			throw new Exception("Control '"+sName+"' already defined, at "+de.getLocation());
		}
		
		// Types are compared without regard to case below, so "text" and "TEXT" both create a text
		// field.
		String sType=de.type;
		JComponent control=null;
		// The loop runs at most once and acts as a switch on strings: each match creates the
		// control and breaks, and falling past every test throws for an unknown type.
		while(true){
			if(sType.equalsIgnoreCase("Text")){
				control=createText(component, de, bIgnoreError);
				break;
			}
			if(sType.equalsIgnoreCase("SelectableText")){
				control=createSelectableText(component, de, bIgnoreError);
				break;
			}
			if(sType.equalsIgnoreCase("File")){
				control=createFileChooser(component, de, bIgnoreError);
				break;
			}			
			if(sType.equalsIgnoreCase("Number")){
				control=createNumber(component, de, bIgnoreError);
				break;
			}
			if(sType.equalsIgnoreCase("MenuBar")){
				control=createMenuBar(component, de, bIgnoreError);
				break;
			}
			if(sType.equalsIgnoreCase("PopupMenu")){
				control=createPopupMenu(component, de, bIgnoreError);
				break;
			}
			if(sType.equalsIgnoreCase("EditorPane")){
				control=createEditorPane(component, de, bIgnoreError);
				break;
			}	
			if(sType.equalsIgnoreCase("TextArea")){
				control=createTextArea(component, de, bIgnoreError);
				break;
			}
			if(sType.equalsIgnoreCase("Password")){
				control=createPassword(component, de, bIgnoreError);
				break;
			}
			if(sType.equalsIgnoreCase("Tree")){
				control=createTree(component, de, bIgnoreError);
				break;
			}			
			if(sType.equalsIgnoreCase("Date")){
				control=createDatePlus(component, de, bIgnoreError);
				break;
			}
			if(sType.equalsIgnoreCase("Combo")){
				control=createCombo(component, de, bIgnoreError);
				break;
			}
			
			if(sType.equalsIgnoreCase("Table")){
				control=createTable(component, de, bIgnoreError);
				break;
			}
			if(sType.equalsIgnoreCase("CheckList")){
				control=createCheckList(component, de, bIgnoreError);
				break;
			}			
			if(sType.equalsIgnoreCase("Check")){
				control=createCheckBox(component, de, bIgnoreError);
				break;
			}		
			if(sType.equalsIgnoreCase("Button")){
				control=createButton(component, rootPane, de, bIgnoreError);
				break;
			}				
			
			if(sType.equalsIgnoreCase("PopupButton")){
				control=createPopupButton(component, rootPane, de, bIgnoreError);
				break;
			}
			
			if(sType.equalsIgnoreCase("UserDefined")){
				control=createUserDefined(component, de, bIgnoreError);
				break;
			}			
			// The message names both the control and its type together with the entry location.
			throw new Exception("Control '"+sName+"' with type '"+sType+"' has not been supported, at "+de.getLocation());
		}

		// Appearance comes after creation and before registration, so Border, size and colour
		// settings also apply to components obtained through a form Method.
		applyProperties(control, de);
		
		// The name is the key for the immediate-validation listeners, dictionary texts, popup menu
		// and column editor lookups, so it must be set before the control is used anywhere else.
		control.setName(sName);
		
		//add control into list
		vtControlList.addElement(control);
		// The vector keeps creation order, which later passes such as applyPopupMenus and
		// applyControlTexts follow; the maps give lookup by name.
		mmapControlList.put(sName, control);
		mmapControlDefinition.put(sName, de);

		//add it into field list also, if a field list is given
		if(vtFieldList!=null){
			// Only entries of the Field section pass field lists, so only they can be found
			// through mmapFieldList during validation.
			vtFieldList.addElement(control);
			mmapFieldList.put(sName, control);
			mmapFieldDefinition.put(sName, de);
		}
		
		//validation rules of this control
		DictionaryEntry child=de.getChild("Validation");
		if(child!=null){
			//check validation immediately option
			if(child.getChild("Immediately")!=null){
				// Removing before adding keeps the shared listener attached once, even when a form
				// Method hands back the same component for a second build.
				control.removeFocusListener(validateOnFocus);
				control.addFocusListener(validateOnFocus);
				
				// Action events fire on Enter in text fields, on clicks for buttons and on
				// selection in combo boxes, so those controls are also checked without losing
				// focus.
				if(control instanceof AbstractButton){
					((AbstractButton)control).removeActionListener(validateOnAction);
					((AbstractButton)control).addActionListener(validateOnAction);
				}else if(control instanceof JTextField){
					((JTextField)control).removeActionListener(validateOnAction);
					((JTextField)control).addActionListener(validateOnAction);
				}else if(control instanceof JPasswordField){
					((JPasswordField)control).removeActionListener(validateOnAction);
					((JPasswordField)control).addActionListener(validateOnAction);
				}else if(control instanceof JComboBox){
					((JComboBox)control).removeActionListener(validateOnAction);
					((JComboBox)control).addActionListener(validateOnAction);
				}
			}
		}
		
		//apply font to control
		UiStyles.applyFonts(control);
	}

	/**
	 * Builds GridBag constraints where every parameter is the caller's default and is overridden
	 * by the entry attribute of the same short name: x, y, w, h, wx, wy, px, py and the margins.
	 * Example: defaults x=0, y=0 with attributes x="2" wx="0.5" yield gridx 2, gridy 0 and weightx
	 * 0.5.
	 */
	private GridBagConstraints createConstraints(DictionaryEntry de, 
											int x, int y, int w, int h, 
											double wx, double wy, 
											int px, int py, int mt, int ml, int mb, int mr, int Anchor, int Fill) throws Exception{
		//Margins
		mt=getIntAttribute(de, "mt", mt);
		ml=getIntAttribute(de, "ml", ml);
		mb=getIntAttribute(de, "mb", mb);
		mr=getIntAttribute(de, "mr", mr);
		// Insets take top, left, bottom, right, so mt, ml, mb and mr set those sides; the callers'
		// default of 2 each leaves a two-pixel gap around every item.
		Insets insets=new Insets(mt, ml, mb, mr);
		
		GridBagConstraints gbcCons=new GridBagConstraints();
		// Example with the label defaults and attributes y="3" w="2": gridx 0, gridy 3, gridwidth
		// 2, gridheight 1.
		gbcCons.gridx=getIntAttribute(de, "x", x);
		gbcCons.gridy=getIntAttribute(de, "y", y);
		gbcCons.gridwidth=getIntAttribute(de, "w", w);
		gbcCons.gridheight=getIntAttribute(de, "h", h);
		gbcCons.weightx=getDoubleAttribute(de, "wx", wx);
		gbcCons.weighty=getDoubleAttribute(de, "wy", wy);
		gbcCons.ipadx=getIntAttribute(de, "px", px);
		gbcCons.ipady=getIntAttribute(de, "py", py);
		gbcCons.insets=insets;
		
		//Anchor
		String s=de.getAttribute("Anchor");
		// Anchor accepts the nine GridBagConstraints compass names in any case; an unknown or
		// missing value keeps the caller's default.
		if(s.equalsIgnoreCase("CENTER")){
			gbcCons.anchor=GridBagConstraints.CENTER;
		}else if(s.equalsIgnoreCase("EAST")){
			gbcCons.anchor=GridBagConstraints.EAST;
		}else if(s.equalsIgnoreCase("WEST")){
			gbcCons.anchor=GridBagConstraints.WEST;
		}else if(s.equalsIgnoreCase("NORTH")){
			gbcCons.anchor=GridBagConstraints.NORTH;
		}else if(s.equalsIgnoreCase("SOUTH")){
			gbcCons.anchor=GridBagConstraints.SOUTH;
		}else if(s.equalsIgnoreCase("NORTHEAST")){
			gbcCons.anchor=GridBagConstraints.NORTHEAST;
		}else if(s.equalsIgnoreCase("NORTHWEST")){
			gbcCons.anchor=GridBagConstraints.NORTHWEST;
		}else if(s.equalsIgnoreCase("SOUTHEAST")){
			gbcCons.anchor=GridBagConstraints.SOUTHEAST;
		}else if(s.equalsIgnoreCase("SOUTHWEST")){
			gbcCons.anchor=GridBagConstraints.SOUTHWEST;
		}else{
			gbcCons.anchor=Anchor;
		}
		
		//Fill
		s=de.getAttribute("Fill");
		// Fill accepts BOTH, HORIZONTAL, VERTICAL and NONE; anything else keeps the caller's
		// default, which differs by item kind.
		if(s.equalsIgnoreCase("BOTH")){
			gbcCons.fill=GridBagConstraints.BOTH;
		}else if(s.equalsIgnoreCase("HORIZONTAL")){
			gbcCons.fill=GridBagConstraints.HORIZONTAL;
		}else if(s.equalsIgnoreCase("VERTICAL")){
			gbcCons.fill=GridBagConstraints.VERTICAL;
		}else if(s.equalsIgnoreCase("NONE")){
			gbcCons.fill=GridBagConstraints.NONE;
		}else{
			gbcCons.fill=Fill;
		}
		
		return gbcCons;
	}
	
	private void addToContainer(Container container, JComponent control, DictionaryEntry de,
								int x, int y, int w, int h, double wx, double wy, 
								int px, int py, int mt, int ml, int mb, int mr, 
								int Anchor, int Fill) throws Exception{
		// Items aimed at a root pane go into its content pane, which is where the layout managers
		// are set.
		if(container instanceof JRootPane){
			container=(JComponent)((JRootPane)container).getContentPane();
		}
		
		// Only GridBagLayout containers use the position attributes; in Grid, Null or other
		// layouts the item is appended, so definition order decides grid cells and Null layouts
		// rely on a Bound child applied afterwards.
		if(container.getLayout() instanceof GridBagLayout){
			container.add(control, createConstraints(de, x, y, w, h, wx, wy, px, py, mt, ml, mb, mr, Anchor, Fill));
		}else{
			// Split panes have a fixed pair of slots instead of a layout, so items are assigned to
			// them in order.
			if(container instanceof JSplitPane){
				//remove minsize and prefsize
				control.setPreferredSize(new Dimension(0, 0));
				// Zero preferred and minimum sizes let the divider move freely in both directions;
				// a PreferredSize or MinimumSize child, applied after placement, overrides them.
				control.setMinimumSize(new Dimension(0, 0));
				// The first item fills the top or left slot and the second the bottom or right
				// one; a third has no free slot and stops the build.
				if(((JSplitPane)container).getOrientation()==JSplitPane.VERTICAL_SPLIT){
					if(((JSplitPane)container).getTopComponent()==null){
						((JSplitPane)container).setTopComponent(control);
					}else if(((JSplitPane)container).getBottomComponent()==null){
						((JSplitPane)container).setBottomComponent(control);
					}else{
						throw new Exception("Can not add more than 2 component into split layout, at "+de.getLocation());
					}
				}else{
					if(((JSplitPane)container).getLeftComponent()==null){
						((JSplitPane)container).setLeftComponent(control);
					}else if(((JSplitPane)container).getRightComponent()==null){
						((JSplitPane)container).setRightComponent(control);
					}else{
						throw new Exception("Can not add more than 2 component into split layout, at "+de.getLocation());
					}
				}
			}else{
				container.add(control);
			}
		}
	}
	
	/**
	 * Labels are layout items whose text is set later from the dictionary by their name; an
	 * optional Icon child adds an image now. The label is placed before the icon is loaded.
	 */
	public JComponent createLabel(Component component, Container container, FormData formData,  DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JLabel label=(JLabel)createControl(jLabelClass==null ? (jLabelClass=classForName("javax.swing.JLabel")) : jLabelClass,
										   component, de, bIgnoreError);
		// Default label cell: one grid cell anchored west with no fill; attributes of the same
		// short names override these in createConstraints.
		int x=0, y=0, w=1, h=1;
		double wx=0, wy=0;
		int px=0, py=0, mt=2, ml=2, mb=2, mr=2;
		int Anchor=GridBagConstraints.WEST;
		int Fill=GridBagConstraints.NONE;
		addToContainer(container, label, de, x, y, w, h, wx, wy, px, py, mt, ml, mb, mr, Anchor, Fill);
		
		UiStyles.applyFonts(label);
		
		//apply some properties
		DictionaryEntry child=de.getChild("Icon");
		// An icon missing from the resources stops the build with the label's location.
		if(child!=null){
			URL iconURL=UrlUtil.findResource(child.getValue());
			if(iconURL==null){
				throw new Exception("Resource "+child.getValue()+" not found, at "+de.getLocation());
			}
			label.setIcon(new ImageIcon(iconURL));
		}
		
		return label;
	}
	
	/**
	 * Places a control already built from the Field or Control sections, found by the entry's
	 * value; it is not registered again, so reusing that name here is not a duplicate.
	 */
	public JComponent createControlReference(Component component, Container container, FormData formData, DictionaryEntry de) throws Exception{
		String sName=de.getValue();
		JComponent control=(JComponent)formData.mmapControlList.get(sName);
		if(control==null){
			throw new Exception("No component with name = '"+sName+"' found, at "+de.getLocation());
		}
		
		// A referenced menu bar is installed as the window's menu bar when the form is a frame,
		// dialog, applet or root pane, and only otherwise placed inside the container.
		if(control instanceof JMenuBar){
			if(component instanceof JFrame){
				((JFrame)component).setJMenuBar((JMenuBar)control);
			}else if(component instanceof JDialog){
				((JDialog)component).setJMenuBar((JMenuBar)control);
			}else if(component instanceof JApplet){
				((JApplet)component).setJMenuBar((JMenuBar)control);
			}else if(component instanceof JRootPane){
				((JRootPane)component).setJMenuBar((JMenuBar)control);
			}else{
				// For any other form type the menu bar is placed like an item, centered with no
				// fill.
				int x=0, y=0, w=1, h=1;
				double wx=0, wy=0;
				int px=0, py=0, mt=2, ml=2, mb=2, mr=2;
				int Anchor=GridBagConstraints.CENTER;
				int Fill=GridBagConstraints.NONE;
				addToContainer(container, control, de, x, y, w, h, wx, wy, px, py, mt, ml, mb, mr, Anchor, Fill);
			}
		}else{
			// Referenced controls default to horizontal fill with weight 1, so input fields
			// stretch across their cell unless the entry says otherwise.
			int x=0, y=0, w=1, h=1;
			double wx=1, wy=0;
			int px=0, py=0, mt=2, ml=2, mb=2, mr=2;
			int Anchor=GridBagConstraints.CENTER;
			int Fill=GridBagConstraints.HORIZONTAL;
			addToContainer(container, control, de, x, y, w, h, wx, wy, px, py, mt, ml, mb, mr, Anchor, Fill);
		}
		
		return control;
	}
	
	/**
	 * Creates a container item: a form-supplied component, or for Layout Split or Tab a split or
	 * tabbed pane, otherwise a JPanel. It is placed in the parent first and then, if a Layout
	 * child exists, given its layout and filled recursively with that child's items.
	 */
	public JComponent createPanel(Component component, Container container, FormData formData, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JComponent control=(JComponent)createControlInternal(jComponentClass==null ? (jComponentClass=classForName("javax.swing.JComponent")) : jComponentClass,
                                                    component, de, bIgnoreError, true, false);
		//panel
		DictionaryEntry child=de.getChild("Layout");
		if(child!=null){
			//create container from layout type
			if(control==null){
				// Only when no Method or Class produced a component does the Layout value pick the
				// container type; Split and Tab match without regard to case.
				if(child.getValue().equalsIgnoreCase("Split")){
					control=new JSplitPane();
				}else if(child.getValue().equalsIgnoreCase("Tab")){
					control=new JTabbedPane();
				}
			}
			
			// The split and tab settings also apply when the pane came from a form Method or
			// Class, as long as its type matches.
			if(control instanceof JSplitPane){
				String s=de.getAttribute("Orientation");
				if(s.equalsIgnoreCase("HORIZONTAL_SPLIT")){
					((JSplitPane)control).setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				}else if(s.equalsIgnoreCase("VERTICAL_SPLIT")){
					((JSplitPane)control).setOrientation(JSplitPane.VERTICAL_SPLIT);
				}			
				
				// DividerLocation up to 1 is read as a proportion and above 1 as pixels, rounded:
				// 0.3 places the divider at 30 percent and 250.6 at 251 pixels; the default is
				// 0.5.
				double db=getDoubleAttribute(de, "DividerLocation", 0.5);
				if(db<=1){
					((JSplitPane)control).setDividerLocation(db);
				}else{
					((JSplitPane)control).setDividerLocation((int)Math.round(db));
				}
				
				// ResizeWeight defaults to 0.5, sharing extra space evenly. Both slots are then
				// cleared because a JSplitPane from its no-argument constructor starts with two
				// placeholder buttons, which would otherwise fill the slots and make
				// addToContainer reject the real children.
				db=getDoubleAttribute(de, "ResizeWeight", 0.5);
				((JSplitPane)control).setResizeWeight(db);
				((JSplitPane)control).setOneTouchExpandable(true);
				((JSplitPane)control).setLeftComponent(null);
				((JSplitPane)control).setRightComponent(null);
			}else if(control instanceof JTabbedPane){
				// Placement and LayoutPolicy names match the JTabbedPane constants; unknown values
				// keep the pane's defaults.
				String s=de.getAttribute("Placement");
				if(s.equalsIgnoreCase("TOP")){
					((JTabbedPane)control).setTabPlacement(JTabbedPane.TOP);
				}else if(s.equalsIgnoreCase("LEFT")){
					((JTabbedPane)control).setTabPlacement(JTabbedPane.LEFT);
				}else if(s.equalsIgnoreCase("BOTTOM")){
					((JTabbedPane)control).setTabPlacement(JTabbedPane.BOTTOM);
				}else if(s.equalsIgnoreCase("RIGHT")){
					((JTabbedPane)control).setTabPlacement(JTabbedPane.RIGHT);
				}
				
				s=de.getAttribute("LayoutPolicy");
				if(s.equalsIgnoreCase("SCROLL")){
					((JTabbedPane)control).setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
				}else if(s.equalsIgnoreCase("WRAP")){
					((JTabbedPane)control).setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
				}
			}
		}
		// A panel without a Layout child, or with a Layout value other than Split or Tab and no
		// form component, becomes a plain JPanel.
		if(control==null){
			control=new JPanel();
		}
		
		int x=0, y=0, w=1, h=1;
		double wx=0, wy=0;
		int px=0, py=0, mt=2, ml=2, mb=2, mr=2;
		int Anchor=GridBagConstraints.CENTER;
		int Fill=GridBagConstraints.NONE;
		addToContainer(container, (JComponent)control, de, x, y, w, h, wx, wy, px, py, mt, ml, mb, mr, Anchor, Fill);
		UiStyles.applyFonts(control);
		
		// Only JPanels or a root pane's content pane get a layout manager; split and tabbed panes
		// keep their own arrangement. Null means absolute positions, Grid uses Row and Col, and
		// any other value GridBagLayout.
		if(child!=null){
			JComponent layoutControl=control;
			if(layoutControl instanceof JRootPane){
				layoutControl=(JComponent)((JRootPane)layoutControl).getContentPane();
			}
			if(layoutControl instanceof JPanel){
				if(child.getValue().equalsIgnoreCase("Null")){
					layoutControl.setLayout(null);
				}else if(child.getValue().equalsIgnoreCase("Grid")){
					// GridLayout treats 0 rows or columns as "as many as needed", so Row="2" alone
					// gives two rows with columns computed from the item count; Row and Col both 0
					// make the GridLayout constructor throw. Gaps default to 4.
					layoutControl.setLayout(new GridLayout(getIntAttribute(de, "Row", 0), getIntAttribute(de, "Col", 0),
															getIntAttribute(de, "HGap", 4), getIntAttribute(de, "VGap", 4)));
				}else{
					layoutControl.setLayout(new GridBagLayout());
				}
			}
			
			// Children go into the new container itself; for a tabbed pane each child added
			// becomes a tab whose title applyTabTitles later sets from the child's name.
			createLayoutItems(component, (Container)control, formData, child, bIgnoreError);
		}
		
		return control;
	}
	
	/**
	 * Adds the record action bar, which works only for a form implementing FormActions; otherwise
	 * the build stops. Permissions default to on except AllowPrint, which defaults off.
	 */
	public JComponent createControlButton(Component component, Container container, FormData formData, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		if(component instanceof FormActions){
			PanelControlButton control_button=(PanelControlButton)createControl(panelControlButtonClass==null ? (panelControlButtonClass=classForName("com.vellanix.swing.PanelControlButton")) : panelControlButtonClass,
																				component, de, bIgnoreError);
			// isInitialized guards init so a component returned again by a form Method is not
			// bound to the form a second time.
			if(!control_button.isInitialized()){
				control_button.init((FormActions)component);
			}
			
			int x=0, y=0, w=1, h=1;
			double wx=0, wy=0;
			int px=0, py=0, mt=2, ml=2, mb=2, mr=2;
			int Anchor=GridBagConstraints.CENTER;
			int Fill=GridBagConstraints.NONE;
			addToContainer(container, control_button, de, x, y, w, h, wx, wy, px, py, mt, ml, mb, mr, Anchor, Fill);
			UiStyles.applyFonts(control_button);
			
			boolean bValue;
			
			bValue=getIntAttribute(de, "AllowAdd", 1)!=0;
			control_button.setAllowAdd(bValue);
			
			bValue=getIntAttribute(de, "AllowAddCopy", 1)!=0;
			control_button.setAllowAddCopy(bValue);
			
			bValue=getIntAttribute(de, "AllowModify", 1)!=0;
			control_button.setAllowModify(bValue);
			
			bValue=getIntAttribute(de, "AllowRemove", 1)!=0;
			control_button.setAllowRemove(bValue);
			
			bValue=getIntAttribute(de, "AllowSearch", 1)!=0;
			control_button.setAllowSearch(bValue);
			
			// Printing is the one action that stays off unless AllowPrint is set to a non-zero
			// value.
			bValue=getIntAttribute(de, "AllowPrint", 0)!=0;
			control_button.setAllowPrint(bValue);
			
			bValue=getIntAttribute(de, "AllowExit", 1)!=0;
			control_button.setAllowExit(bValue);
			
			// Each process type accepts one of four names in any case; a missing or unknown value
			// leaves the button's own setting.
			String s=de.getAttribute("AddProcessType");
			if(s.equalsIgnoreCase("PROCESS_DIRECT")){
				control_button.setAddProcessType(PanelControlButton.PROCESS_DIRECT);
			}else if(s.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING")){
				control_button.setAddProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
			}else if(s.equalsIgnoreCase("PROCESS_INDIRECT")){
				control_button.setAddProcessType(PanelControlButton.PROCESS_INDIRECT);
			}else if(s.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING")){
				control_button.setAddProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
			}

			s=de.getAttribute("AddCopyProcessType");
			if(s.equalsIgnoreCase("PROCESS_DIRECT")){
				control_button.setAddCopyProcessType(PanelControlButton.PROCESS_DIRECT);
			}else if(s.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING")){
				control_button.setAddCopyProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
			}else if(s.equalsIgnoreCase("PROCESS_INDIRECT")){
				control_button.setAddCopyProcessType(PanelControlButton.PROCESS_INDIRECT);
			}else if(s.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING")){
				control_button.setAddCopyProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
			}
			
			s=de.getAttribute("ModifyProcessType");
			if(s.equalsIgnoreCase("PROCESS_DIRECT")){
				control_button.setModifyProcessType(PanelControlButton.PROCESS_DIRECT);
			}else if(s.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING")){
				control_button.setModifyProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
			}else if(s.equalsIgnoreCase("PROCESS_INDIRECT")){
				control_button.setModifyProcessType(PanelControlButton.PROCESS_INDIRECT);
			}else if(s.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING")){
				control_button.setModifyProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
			}	
			
			s=de.getAttribute("RemoveProcessType");
			if(s.equalsIgnoreCase("PROCESS_DIRECT")){
				control_button.setRemoveProcessType(PanelControlButton.PROCESS_DIRECT);
			}else if(s.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING")){
				control_button.setRemoveProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
			}else if(s.equalsIgnoreCase("PROCESS_INDIRECT")){
				control_button.setRemoveProcessType(PanelControlButton.PROCESS_INDIRECT);
			}else if(s.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING")){
				control_button.setRemoveProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
			}	
			
			s=de.getAttribute("SearchProcessType");
			if(s.equalsIgnoreCase("PROCESS_DIRECT")){
				control_button.setSearchProcessType(PanelControlButton.PROCESS_DIRECT);
			}else if(s.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING")){
				control_button.setSearchProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
			}else if(s.equalsIgnoreCase("PROCESS_INDIRECT")){
				control_button.setSearchProcessType(PanelControlButton.PROCESS_INDIRECT);
			}else if(s.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING")){
				control_button.setSearchProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
			}	
			
			s=de.getAttribute("PrintProcessType");
			if(s.equalsIgnoreCase("PROCESS_DIRECT")){
				control_button.setPrintProcessType(PanelControlButton.PROCESS_DIRECT);
			}else if(s.equalsIgnoreCase("PROCESS_DIRECT_WITH_WARNING")){
				control_button.setPrintProcessType(PanelControlButton.PROCESS_DIRECT_WITH_WARNING);
			}else if(s.equalsIgnoreCase("PROCESS_INDIRECT")){
				control_button.setPrintProcessType(PanelControlButton.PROCESS_INDIRECT);
			}else if(s.equalsIgnoreCase("PROCESS_INDIRECT_WITH_WARNING")){
				control_button.setPrintProcessType(PanelControlButton.PROCESS_INDIRECT_WITH_WARNING);
			}	
			
			// Both continuous-adding flags default on and are read as 0 or non-zero like the
			// permissions.
			bValue=getIntAttribute(de, "CountinuousAdding", 1)!=0;
			control_button.setCountinuousAdding(bValue);
			
			bValue=getIntAttribute(de, "CountinuousAddingCopy", 1)!=0;
			control_button.setCountinuousAddingCopy(bValue);
			
			return control_button;
		}else{
			throw new Exception("To add ControlButton, this form must be an instance of ControlButtonListener, at "+de.getLocation());
		}
	}
	
	/**
	 * Creates a menu and attaches it according to the container: menu bar, parent menu or popup
	 * button, otherwise as a layout item. Its Item child is then built through createItems, so
	 * menus nest to any depth.
	 */
	private JComponent createMenu(Component component, Container container, FormData formData, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JMenu menu=(JMenu)createControl(jMenuClass==null ? (jMenuClass=classForName("javax.swing.JMenu")) : jMenuClass,
										component, de, bIgnoreError);
		// The instanceof chain decides attachment; a menu in an ordinary container gets the same
		// default centered cell as a panel.
		if(container instanceof JMenuBar){
			((JMenuBar)container).add(menu);
		}else if(container instanceof JMenu){
			((JMenu)container).add(menu);
		}else if(container instanceof JXPopupButton){
			((JXPopupButton)container).addMenuItem(menu);
		}else{
			int x=0, y=0, w=1, h=1;
			double wx=0, wy=0;
			int px=0, py=0, mt=2, ml=2, mb=2, mr=2;
			int Anchor=GridBagConstraints.CENTER;
			int Fill=GridBagConstraints.NONE;
			addToContainer(container, menu, de, x, y, w, h, wx, wy, px, py, mt, ml, mb, mr, Anchor, Fill);
		}
		
		UiStyles.applyFonts((Component)menu);
		applyButtonIcon(de, menu);
		
		// Submenu items go into this menu through createItems, which also registers each named one
		// in the control list.
		DictionaryEntry child=de.getChild("Item");
		if(child!=null){
			createItems(component, menu, formData, child, bIgnoreError);
		}
		
		return menu;
	}

	/**
	 * Items attach to a menu, popup menu or popup button, otherwise they are placed like a layout
	 * item; their text is set later from the dictionary by name and an optional icon is loaded
	 * now.
	 */
	public JComponent createMenuItem(Component component, Container container, FormData formData, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		JMenuItem menuItem=(JMenuItem)createControl(jMenuItemClass==null ? (jMenuItemClass=classForName("javax.swing.JMenuItem")) : jMenuItemClass,
										         	component, de, bIgnoreError);
		if(container instanceof JMenu){
			((JMenu)container).add(menuItem);
		}else if(container instanceof JPopupMenu){
			((JPopupMenu)container).add(menuItem);
		}else if(container instanceof JXPopupButton){
			((JXPopupButton)container).addMenuItem(menuItem);
		}else{
			int x=0, y=0, w=1, h=1;
			double wx=0, wy=0;
			int px=0, py=0, mt=2, ml=2, mb=2, mr=2;
			int Anchor=GridBagConstraints.CENTER;
			int Fill=GridBagConstraints.NONE;
			addToContainer(container, menuItem, de, x, y, w, h, wx, wy, px, py, mt, ml, mb, mr, Anchor, Fill);
		}
		
		UiStyles.applyFonts((Component)menuItem);
		applyButtonIcon(de, menuItem);
		
		return menuItem;
	}
	
	/**
	 * Separators can only go into a JMenu or a JPopupMenu; nothing is returned, so createItems
	 * registers nothing for them.
	 */
	public void addSeparator2(Component component, Container container, FormData formData, DictionaryEntry de) throws Exception{
		if(container instanceof JMenu){
			((JMenu)container).addSeparator();
		}else if(container instanceof JPopupMenu){
			((JPopupMenu)container).addSeparator();
		}else{
			throw new Exception("Separator can only be added to menu, at "+de.getLocation());
		}
	}
	
	/**
	 * Builds the children of an Item entry into a menu-like container, accepting the menu types
	 * plus the layout item types; an empty type means MenuItem. Named items are registered in the
	 * form's control lists, not the layout lists, so applyControlTexts gives them dictionary texts
	 * and applyPopupMenus visits them too.
	 */
	public void createItems(Component component, Container container, FormData formData, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		Vector chs=de.getChildren();
		for(int i=0; i<chs.size(); i++){
			DictionaryEntry deChild=(DictionaryEntry)chs.elementAt(i);
			
			JComponent control=null;
			// Control reuses a built control, Separator adds a menu separator, and any type not
			// listed stops the build.
			if(deChild.type.equals("") || deChild.type.equalsIgnoreCase("MenuItem")){
				control=createMenuItem(component, container, formData, deChild, bIgnoreError);
			}else if(deChild.type.equalsIgnoreCase("Menu")){
				control=createMenu(component, container, formData, deChild, bIgnoreError);
			}else if(deChild.type.equalsIgnoreCase("Label")){
				control=createLabel(component, container, formData, deChild, bIgnoreError);
			}else if(deChild.type.equalsIgnoreCase("Control")){
				control=createControlReference(component, container, formData, deChild);
			}else if(deChild.type.equalsIgnoreCase("Panel")){
				control=createPanel(component, container, formData, deChild, bIgnoreError);
			}else if(deChild.type.equalsIgnoreCase("TableContainer")){
				control=createTableContainer(component, container, formData, deChild, bIgnoreError);
			}else if(deChild.type.equalsIgnoreCase("ScrollPane")){
				control=createScrollPane(component, container, formData, deChild, bIgnoreError);
			}else if(deChild.type.equalsIgnoreCase("ControlButton")){
				control=createControlButton(component, container, formData, deChild, bIgnoreError);
			}else if(deChild.type.equalsIgnoreCase("Separator")){
				addSeparator2(component, container, formData, deChild);
			}else{
				throw new Exception("Item with type '"+deChild.type+"' has not been supported, at "+deChild.getLocation());
			}
			
			// Separators return null and are skipped here.
			if(control!=null){
				applyProperties(control, deChild);
				
				String sName=deChild.getValue();
				// References already have their registration from buildControl, so only newly
				// created items are registered.
				if(!deChild.type.equalsIgnoreCase("Control")){
					// An empty name is always registered under the empty key, each one replacing
					// the previous map entry; a non-empty name already present stops the build.
					if(sName.equals("") || formData.mmapControlList.get(sName)==null){
						control.setName(sName);
						formData.mvtControlList.addElement(control);
						formData.mmapControlList.put(sName, control);
						formData.mmapControlDefinition.put(sName, deChild);
					}else if(formData.mmapControlList.get(sName)!=null){
						throw new Exception("Control '"+sName+"' already defined, at "+deChild.getLocation());
					}
				}
			}
		}
	}
	
	/**
	 * Wraps a table built earlier, named by the entry's value, in a table container placed with
	 * weight 1 in both directions and fill BOTH so it takes the remaining space. The named control
	 * must be a VectorTable or the cast fails.
	 */
	public JComponent createTableContainer(Component component, Container container, FormData formData, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		String sName=de.getValue();
		VectorTable tbl=(VectorTable)formData.mmapControlList.get(sName);
		if(tbl==null){
			tbl=(VectorTable)formData.mmapControlList.get(sName);
			if(tbl==null){
				throw new Exception("Table '"+sName+"' not found in control list, at "+de.getLocation());
			}
		}
		
		// The container is created only after the table is found, so a bad name fails before any
		// component is made.
		JTableContainer table=(JTableContainer)createControl(tableContainerClass==null ? (tableContainerClass=classForName("com.vellanix.swing.JTableContainer")) : tableContainerClass,
													  component, de, bIgnoreError);
		table.init(tbl);
		// ShowStatus defaults to off.
		boolean bShowStatus=getIntAttribute(de, "ShowStatus", 0)!=0;
		table.setShowStatus(bShowStatus);
		
		int x=0, y=0, w=1, h=1;
		double wx=1, wy=1;
		int px=0, py=0, mt=2, ml=2, mb=2, mr=2;
		int Anchor=GridBagConstraints.CENTER;
		int Fill=GridBagConstraints.BOTH;
		addToContainer(container, table, de, x, y, w, h, wx, wy, px, py, mt, ml, mb, mr, Anchor, Fill);
		UiStyles.applyFonts(table);
		
		return table;
	}
	
	/**
	 * Wraps a named control in a scroll pane; a Swing component has one parent, so if the control
	 * was also placed directly elsewhere the viewport takes it from there.
	 */
	public JComponent createScrollPane(Component component, Container container, FormData formData, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		String sName=de.getValue();
		JComponent child=(JComponent)formData.mmapControlList.get(sName);
		if(child==null){
			child=(JComponent)formData.mmapControlList.get(sName);
			if(child==null){
				throw new Exception("Component '"+sName+"' not found in control list, at "+de.getLocation());
			}
		}
		
		// The pane itself may come from a form Method or Class like other controls.
		JScrollPane pane=(JScrollPane)createControl(jScrollPaneClass==null ? (jScrollPaneClass=classForName("javax.swing.JScrollPane")) : jScrollPaneClass,
																 component, de, bIgnoreError);
		pane.setViewportView(child);
		
		// Scroll bar policies accept Always, Never and AsNeeded in any case; other values keep
		// JScrollPane's defaults.
		String sVal=de.getAttribute("HScrollBarPolicy");
		if(sVal.equalsIgnoreCase("Always")){
			pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		}else if(sVal.equalsIgnoreCase("Never")){
			pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		}else if(sVal.equalsIgnoreCase("AsNeeded")){
			pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}
		
		sVal=de.getAttribute("VScrollBarPolicy");
		if(sVal.equalsIgnoreCase("Always")){
			pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		}else if(sVal.equalsIgnoreCase("Never")){
			pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		}else if(sVal.equalsIgnoreCase("AsNeeded")){
			pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		}		
		
		int x=0, y=0, w=1, h=1;
		double wx=1, wy=1;
		int px=0, py=0, mt=2, ml=2, mb=2, mr=2;
		int Anchor=GridBagConstraints.CENTER;
		int Fill=GridBagConstraints.BOTH;
		addToContainer(container, pane, de, x, y, w, h, wx, wy, px, py, mt, ml, mb, mr, Anchor, Fill);
		UiStyles.applyFonts(pane);
		
		return pane;
	}	
	
	/**
	 * Parses the attribute with Integer.parseInt; any failure, including a missing or empty
	 * attribute, spaces or a decimal point, gives the default: "007" gives 7, while " 5" and "1.5"
	 * give the default.
	 */
	public static int getIntAttribute(DictionaryEntry de, String sName, int iDefault){
		try{
			return Integer.parseInt(de.getAttribute(sName));
		}catch(Exception ex){
			return iDefault;
		}
	}
	
	/**
	 * Converts tokens from StringUtil.tokenize to ints; no tokens give an empty array, and a
	 * non-integer token throws NumberFormatException to the caller.
	 */
	public static int[] parseIntArray(String val) throws Exception{
		Vector vtToks=StringUtil.tokenize(val);
		int[] re=new int[vtToks.size()];
		for(int i=0; i<re.length; i++){
			re[i]=Integer.parseInt((String)vtToks.elementAt(i));
		}
		
		return re;
	}
	
	/**
	 * Like getIntAttribute for a plain string; null also yields the default, since
	 * Integer.parseInt rejects it with a NumberFormatException.
	 */
	public static int parseIntOrDefault(String s, int iDefault){
		try{
			return Integer.parseInt(s);
		}catch(Exception ex){
			return iDefault;
		}
	}
	
	/**
	 * Double.parseDouble, unlike Integer.parseInt, ignores surrounding spaces and accepts forms
	 * such as "1e2"; anything unparseable gives the default.
	 */
	public static double getDoubleAttribute(DictionaryEntry de, String sName, double dDefault){
		try{
			return Double.parseDouble(de.getAttribute(sName));
		}catch(Exception ex){
			return dDefault;
		}
	}
	
	/**
	 * Builds the items of a Layout entry into a container, recursing through createPanel for
	 * nested panels. Every non-reference item is named and registered in the layout lists after
	 * its appearance is applied; there is no duplicate check, so a repeated name replaces the
	 * earlier map entry.
	 */
	public void createLayoutItems(Component component, Container container, FormData formData, DictionaryEntry de, boolean bIgnoreError) throws Exception{
		//get group layout
		Vector chs=de.getChildren();
		for(int i=0; i<chs.size(); i++){
			DictionaryEntry deChild=(DictionaryEntry)chs.elementAt(i);
			
			JComponent control=null;
			
			// Layout items exclude menus and separators, which are accepted only inside Item
			// entries.
			String sType=deChild.type;
			if(sType.equalsIgnoreCase("Label")){
				control=createLabel(component, container, formData, deChild, bIgnoreError);
			}else if(sType.equalsIgnoreCase("Control")){
				control=createControlReference(component, container, formData, deChild);
			}else if(sType.equalsIgnoreCase("Panel")){
				control=createPanel(component, container, formData, deChild, bIgnoreError);
			}else if(sType.equalsIgnoreCase("TableContainer")){
				control=createTableContainer(component, container, formData, deChild, bIgnoreError);
			}else if(sType.equalsIgnoreCase("ScrollPane")){
				control=createScrollPane(component, container, formData, deChild, bIgnoreError);
			}else if(sType.equalsIgnoreCase("ControlButton")){
				control=createControlButton(component, container, formData, deChild, bIgnoreError);
			}else{
				throw new Exception("Layout with type '"+sType+"' has not been supported, at "+deChild.getLocation());
			}
			
			// References are skipped because they are registered as controls already; registering
			// them here would list them a second time.
			if(!sType.equalsIgnoreCase("Control")){
				applyProperties(control, deChild);
				String sName=deChild.getValue();
				control.setName(sName);
				formData.mvtLayoutList.addElement(control);
				formData.mmapLayoutList.put(sName, control);
				formData.mmapLayoutDefinition.put(sName, deChild);
			}
		}
	}
	
	/**
	 * Normal entry point; errors in control creation stop the build instead of being replaced by
	 * placeholders.
	 */
	public void buildForm(FormData formData, Component component, JRootPane root, Dictionary config, Dictionary dic) throws Exception{
		buildFormInternal(formData, component, root, config, dic, false);
	}
	
	/**
	 * Order matters: Field and Control entries are built first so layout references, scroll panes,
	 * table containers, column editors and popup menus can find them by name; texts are applied
	 * only after all items and data exist, and the window is packed and sized last.
	 */
	public void buildFormInternal(FormData formData, Component component, JRootPane root, Dictionary config, Dictionary dic, boolean bIgnoreError) throws Exception{
		UiStyles.applyFonts(component);
		
		//read field defs
		DictionaryEntry child=config.getEntry("Field");
		// Field entries are registered in both the control and the field lists, which makes them
		// subject to validation.
		if(child!=null){
			Vector chs=child.getChildren();
			for(int i=0; i<chs.size(); i++){
				buildControl(component, root, (DictionaryEntry)chs.elementAt(i), 
							 formData.mvtControlList, formData.mmapControlList, formData.mmapControlDefinition,
							 formData.mvtFieldList, formData.mmapFieldList, formData.mmapFieldDefinition, bIgnoreError);
			}
		}
		
		//read control defs
		child=config.getEntry("Control");
		if(child!=null){
			Vector chs=child.getChildren();
			for(int i=0; i<chs.size(); i++){
				// Control entries get null field lists, so validateFields ignores them.
				buildControl(component, root, (DictionaryEntry)chs.elementAt(i), 
							 formData.mvtControlList, formData.mmapControlList, formData.mmapControlDefinition, 
							 null, null, null, bIgnoreError);
			}
		}
				
		//read layout defs
		child=config.getEntry("Layout");
		if(child!=null){
			// The root Layout value chooses the content arrangement; Grid here uses gaps
			// defaulting to 0, unlike 4 for nested panels. Numeric settings are attributes of the
			// config root, while Orientation, Placement and LayoutPolicy are read with
			// config.getText.
			if(child.getValue().equalsIgnoreCase("Grid")){
				root.getContentPane().setLayout(new GridLayout(getIntAttribute(config.root, "Row", 0), getIntAttribute(config.root, "Col", 0),
																getIntAttribute(config.root, "HGap", 0), getIntAttribute(config.root, "VGap", 0)));
			}else if(child.getValue().equalsIgnoreCase("Split")){
				JSplitPane split=new JSplitPane();
				String s=config.getText("Orientation");
				if(s.equalsIgnoreCase("HORIZONTAL_SPLIT")){
					split.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				}else if(s.equalsIgnoreCase("VERTICAL_SPLIT")){
					split.setOrientation(JSplitPane.VERTICAL_SPLIT);
				}
				
				// Same rule as nested split panels: up to 1 is a proportion, above 1 pixels.
				double db=getDoubleAttribute(config.root, "DividerLocation", 0.5);
				if(db<=1){
					split.setDividerLocation(db);
				}else{
					split.setDividerLocation((int)Math.round(db));
				}
				
				db=getDoubleAttribute(config.root, "ResizeWeight", 0.5);
				split.setResizeWeight(db);
				split.setOneTouchExpandable(true);
				// The placeholder buttons of a new JSplitPane are removed so the first two layout
				// items can take the slots.
				split.setLeftComponent(null);
				split.setRightComponent(null);
				
				// Split and Tab replace the content pane itself, so the getContentPane call below
				// returns the new pane and the layout items land inside it.
				root.setContentPane(split);
			}else if(child.getValue().equalsIgnoreCase("Tab")){
				JTabbedPane tab=new JTabbedPane();
				String s=config.getText("Placement");
				if(s.equalsIgnoreCase("TOP")){
					tab.setTabPlacement(JTabbedPane.TOP);
				}else if(s.equalsIgnoreCase("LEFT")){
					tab.setTabPlacement(JTabbedPane.LEFT);
				}else if(s.equalsIgnoreCase("BOTTOM")){
					tab.setTabPlacement(JTabbedPane.BOTTOM);
				}else if(s.equalsIgnoreCase("RIGHT")){
					tab.setTabPlacement(JTabbedPane.RIGHT);
				}
			
				s=config.getText("LayoutPolicy");
				if(s.equalsIgnoreCase("SCROLL")){
					tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
				}else if(s.equalsIgnoreCase("WRAP")){
					tab.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
				}				
				
				root.setContentPane(tab);
			}else if(child.getValue().equalsIgnoreCase("Null")){
				root.getContentPane().setLayout(null);
			}else{
				root.getContentPane().setLayout(new GridBagLayout());
			}
			
			// For Grid, Null and GridBag the existing content pane stays and only its layout
			// changes.
			createLayoutItems(component, root.getContentPane(), formData, child, bIgnoreError);
		}
		
		// Root-level appearance such as Border or Background is read from the config root and
		// applied to whatever content pane is now in place.
		if(root.getContentPane() instanceof JComponent){
			applyProperties((JComponent)root.getContentPane(), config.root);
		}
		
		// Runs after every named control exists, because column editors and PopupMenu children may
		// refer to any of them.
		applyPopupMenus(component, formData, bIgnoreError);
		// Bean rows are loaded before texts are applied, with at most one server request for the
		// whole form.
		fillBeanData(config, formData.mvtControlList, formData.mmapControlList, formData.mmapControlDefinition, dic);
		
		// A Localizable form takes over all text handling through updateLanguage, so applyTitles
		// runs only for other forms.
		if(component instanceof Localizable){
			((Localizable)component).updateLanguage();
		}else{
			//apply titles for components
			applyTitles(component, root, formData, config, dic);
		}
		
		// Packing first computes natural sizes; Width and Height from the config root then
		// override them.
		if(component instanceof JDialog){
			((JDialog)component).pack();
		}else if(component instanceof JFrame){
			((JFrame)component).pack();
		}
		// A missing or invalid dimension keeps the packed one: packed 400 by 300 with Width="600"
		// and no Height gives 600 by 300.
		component.setSize(getIntAttribute(config.root, "Width", component.getWidth()), 
			  	          getIntAttribute(config.root, "Height", component.getHeight()));
	}
	
	/**
	 * Sets each tab's title from the dictionary using the name of the component in that tab;
	 * unnamed tab components keep their title.
	 */
	public void applyTabTitles(JTabbedPane tab, Dictionary dic){
		for(int j=0; j<tab.getTabCount(); j++){
			Component comp=tab.getComponentAt(j);
			if(comp.getName()!=null){
				tab.setTitleAt(j, dic.getText(comp.getName()));
			}
		}
	}
	
	/**
	 * Applies dictionary texts to every named control in one list: border titles, label and button
	 * texts, mnemonics, tab titles, action bar warning messages, combo and table headers and
	 * dictionary-backed rows. It can run again, e.g. after a language change, because it keeps
	 * combo and table selections when refilling.
	 */
	public void applyControlTexts(Vector vtControlList, Map mmapControlList, Map mmapControlDefinition, Dictionary dic){
		for(int i=0; i<vtControlList.size(); i++){
			JComponent control=(JComponent)vtControlList.elementAt(i);
			
			// Controls whose name is null are skipped; empty names still pass and are looked up
			// under the empty key.
			if(control.getName()!=null){
				String sKey=control.getName();
				
				//apply title for border
				Border b=control.getBorder();
				if(b!=null && b instanceof TitledBorder){
					((TitledBorder)b).setTitle(dic.getText(sKey));					
				}
				
				if(control instanceof JLabel){
					((JLabel)control).setText(dic.getText(sKey));
				}else if(control instanceof JTabbedPane){
					applyTabTitles((JTabbedPane)control, dic);
				}else if(control instanceof PanelControlButton){
					// Each warning message child names a dictionary key whose text goes to the
					// action bar; a missing child leaves that message unchanged.
					DictionaryEntry deControl=(DictionaryEntry)mmapControlDefinition.get(sKey);
					if(deControl!=null){
						DictionaryEntry child=deControl.getChild("AddWarningMessage");
						if(child!=null){
							((PanelControlButton)control).setAddWarningMessage(dic.getText(child.getValue()));
						}
						
						child=deControl.getChild("AddCopyWarningMessage");
						if(child!=null){
							((PanelControlButton)control).setAddCopyWarningMessage(dic.getText(child.getValue()));
						}
						
						child=deControl.getChild("ModifyWarningMessage");
						if(child!=null){
							((PanelControlButton)control).setModifyWarningMessage(dic.getText(child.getValue()));
						}
						
						child=deControl.getChild("RemoveWarningMessage");
						if(child!=null){
							((PanelControlButton)control).setRemoveWarningMessage(dic.getText(child.getValue()));
						}
						
						child=deControl.getChild("SearchWarningMessage");
						if(child!=null){
							((PanelControlButton)control).setSearchWarningMessage(dic.getText(child.getValue()));
						}
						
						child=deControl.getChild("PrintWarningMessage");
						if(child!=null){
							((PanelControlButton)control).setPrintWarningMessage(dic.getText(child.getValue()));
						}
					}
				}else if(control instanceof AbstractButton){
					((AbstractButton)control).setText(dic.getText(sKey));
					// The mnemonic is the first character of the text under the control's name
					// plus ".Mnemonic"; for a button named btnSave a text "S" under
					// btnSave.Mnemonic sets S, and an empty text sets nothing.
					String s=dic.getText(control.getName()+".Mnemonic");
					if(s!=null && s.length()>0){
						((AbstractButton)control).setMnemonic(s.charAt(0));
					}
				}else if(control instanceof JXCombo){
					JXCombo combo=(JXCombo)control;
					// A combo without a definition under its name keeps its current headers and
					// rows.
					DictionaryEntry deCombo=(DictionaryEntry)mmapControlDefinition.get(sKey);
					
					if(deCombo!=null){
						DictionaryEntry child=deCombo.getChild("Column");
						if(child!=null){
							Vector chs=child.getChildren();
							for(int j=0; j<chs.size(); j++){
								DictionaryEntry deChild=(DictionaryEntry)chs.elementAt(j);
								// Header texts come from the dictionary keyed by each column
								// child's type name and go to the column numbered by its value,
								// non-numeric meaning 0.
								combo.getPopupTable().setColumnNameEx(dic.getText(deChild.type), parseIntOrDefault(deChild.getValue(), 0));
							}
						}						
					
						child=deCombo.getChild("Item");
						// Rows come from the dictionary only when the Item value is Dictionary;
						// the Value attribute names the entry whose rows are loaded, and a missing
						// entry leaves the combo as it is.
						if(child!=null && child.getValue().equalsIgnoreCase("Dictionary")){
							DictionaryEntry deChild=dic.getEntry(child.getAttribute("Value"));
							if(deChild!=null){
								// The current selection is read before refilling and restored
								// afterwards, so re-applying texts keeps the user's choice; with
								// nothing selected a SelectedValue child wins, otherwise
								// SelectedIndex (default 0) is used if it is below the row count,
								// so index 5 with 3 rows selects nothing.
								Object objLastData=combo.getSelectedValue();
								
								combo.fillValue(deChild.getRows(), getIntAttribute(deCombo, "DisplayIndex", 0), getIntAttribute(deCombo, "ValueIndex", 0),
											    child.getChild("AddNullValue")!=null);
								if(objLastData!=null){
									combo.setSelectedValue(objLastData);
								}else{
									DictionaryEntry child2=child.getChild("SelectedValue");
									if(child2!=null){
										combo.setSelectedValue(child2.getValue());
									}else{
										// SelectedIndex is an attribute of the Item child, not of
										// the combo entry.
										int iSel=getIntAttribute(child, "SelectedIndex", 0);
										if(combo.getPopupTable().getRowCount()>iSel){
											combo.getPopupTable().changeSelectedRow(iSel);	
										}
									}
								}
							}
						}
					}
				}else if(control instanceof VectorTable){
					VectorTable table=(VectorTable)control;
					DictionaryEntry deTable=(DictionaryEntry)mmapControlDefinition.get(sKey);
					if(deTable!=null){
						// Walks the columns currently in the table, each translated from the key
						// stored for that column.
						for(int j=0; j<table.getColumnCount(); j++){
							VectorTableColumn tc=table.getColumn(j);
							
							// Header texts are the translations of the tooltips stored by
							// applyTableColumns, i.e. of each column child's type name; the header
							// is repainted afterwards to show them.
							tc.setHeaderValue(dic.getText(tc.getTooltip()));
							
						}
						table.getTableHeader().repaint();
						
						DictionaryEntry child=deTable.getChild("Item");
						if(child!=null && child.getValue().equalsIgnoreCase("Dictionary")){
							DictionaryEntry deChild=dic.getEntry(child.getAttribute("Value"));
							if(deChild!=null){
								// The selected row survives a refill if it is still within the new
								// row count; otherwise SelectedIndex is used when in range.
								// Example: row 4 selected and 3 new rows means row 4 is gone, so
								// SelectedIndex (default 0) selects row 0.
								int iSel=table.getSelectedRow();
								table.setData(deChild.getRows());
								if(iSel<0 || iSel>=table.getRowCount()){
									iSel=getIntAttribute(child, "SelectedIndex", 0);
									if(iSel>=0 && iSel<table.getRowCount()){
										table.changeSelectedRow(iSel);	
									}
								}else{
									table.changeSelectedRow(iSel);
								}
							}
						}						
					}
				}
			}
		}
	}
	
	/**
	 * Fills combos and tables whose Item value is Bean with a named vector from the server reply
	 * loaded by loadComboBean, keeping or choosing a selection as applyControlTexts does. Only
	 * controls of the given list that have a definition are considered.
	 */
	public void fillBeanData(Dictionary config, Vector vtControlList, Map mmapControlList, Map mmapControlDefinition, Dictionary dic) throws Exception{
		for(int i=0; i<vtControlList.size(); i++){
			JComponent control=(JComponent)vtControlList.elementAt(i);
			
			if(control.getName()!=null){
				String sKey=control.getName();
				
				if(control instanceof JXCombo){
					JXCombo combo=(JXCombo)control;
					DictionaryEntry deCombo=(DictionaryEntry)mmapControlDefinition.get(sKey);
					
					if(deCombo!=null){
						DictionaryEntry child=deCombo.getChild("Item");
						// Bean items need both the Item value Bean and a non-empty Value attribute
						// naming the vector in the reply.
						if(child!=null && child.getValue().equalsIgnoreCase("Bean")){
							String sParam=child.getAttribute("Value");
							if(sParam!=null && !sParam.equals("")){
								Object objLastData=combo.getSelectedValue();
								
								// Called for every matching control, but a request is sent only
								// the first time on this builder; later calls reuse comboParams.
								loadComboBean(config);
								
								// fillValue gets the display and value indexes from the combo
								// entry and the presence of AddNullValue as a flag, exactly as in
								// the dictionary path.
								combo.fillValue(getComboData(sParam), getIntAttribute(deCombo, "DisplayIndex", 0), getIntAttribute(deCombo, "ValueIndex", 0),
											    child.getChild("AddNullValue")!=null);
								if(objLastData!=null){
									combo.setSelectedValue(objLastData);
								}else{
									DictionaryEntry child2=child.getChild("SelectedValue");
									if(child2!=null){
										combo.setSelectedValue(child2.getValue());
									}else{
										int iSel=getIntAttribute(child, "SelectedIndex", 0);
										if(combo.getPopupTable().getRowCount()>iSel){
											combo.getPopupTable().changeSelectedRow(iSel);	
										}
									}
								}
							}
						}
					}
				}else if(control instanceof VectorTable){
					VectorTable table=(VectorTable)control;
					DictionaryEntry deTable=(DictionaryEntry)mmapControlDefinition.get(sKey);
					if(deTable!=null){
						DictionaryEntry child=deTable.getChild("Item");
						if(child!=null && child.getValue().equalsIgnoreCase("Bean")){
							String sParam=child.getAttribute("Value");
							if(sParam!=null && !sParam.equals("")){
								int iSel=table.getSelectedRow();
								
								loadComboBean(config);
								
								table.setData(getComboData(sParam));
								
								// Same selection rule as for dictionary-filled tables: previous
								// row if still in range, else SelectedIndex if in range.
								if(iSel<0 || iSel>=table.getRowCount()){
									iSel=getIntAttribute(child, "SelectedIndex", 0);
									if(iSel>=0 && iSel<table.getRowCount()){
										table.changeSelectedRow(iSel);	
									}
								}else{
									table.changeSelectedRow(iSel);
								}
							}
						}						
					}
				}
			}
		}
	}
	
	/**
	 * Fetches the data for all bean-backed controls in one call: queryComboData is sent with an
	 * empty Message to the bean named by the config's Bean text. Every failure throws and leaves
	 * comboParams null, so the next call tries again; a success is cached for the builder's
	 * lifetime.
	 */
	public void loadComboBean(Dictionary config) throws Exception{
		if(comboParams==null){
			String sBean=config.getText("Bean");
			if(sBean==null || sBean.equals("")){
				throw new Exception("Bean is not spcified, can not query data from bean");
			}
			
			Transport transmitter=getTransmitter();
			if(transmitter==null){
				throw new Exception("Transmitter is not set, can not query data from bean");
			}
			
			comboParams=transmitter.send(sBean, "queryComboData", new Message());
			if(comboParams==null){
				throw new Exception("Query combo data failed");
			}
		}
	}
	
	/**
	 * Requires a prior successful loadComboBean; the parameter names one vector in the reply, and
	 * a name the reply lacks throws.
	 */
	public Vector getComboData(String sParameter) throws Exception{
		Vector re=comboParams.getVector(sParameter);
		if(re==null){
			throw new Exception("Combo data '"+sParameter+"' is not defined in bean");
		}
		
		return re;
	}

	
	/**
	 * Sets the window title from the dictionary key Title for dialogs and frames, the tab titles
	 * when the content pane is a tabbed pane, then the texts of both the control lists and the
	 * layout lists.
	 */
	public void applyTitles(Component component, JRootPane root, FormData formData, Dictionary config, Dictionary dic){
		//component title
		if(component instanceof JDialog){
			((JDialog)component).setTitle(dic.getText("Title"));
		}else if(component instanceof JFrame){
			((JFrame)component).setTitle(dic.getText("Title"));
		}
		
		//tab pane, if any
		if(root.getContentPane() instanceof JTabbedPane){
			// Tabs of a root tabbed pane are layout items, so their titles come from those items'
			// names.
			applyTabTitles((JTabbedPane)root.getContentPane(), dic);
		}
		
		//labels & buttons & ...
		applyControlTexts(formData.mvtControlList, formData.mmapControlList, formData.mmapControlDefinition, dic);
		// Layout items are translated too, which gives panels their titled border captions and
		// labels their texts.
		applyControlTexts(formData.mvtLayoutList, formData.mmapLayoutList, formData.mmapLayoutDefinition, dic);
	}
	
	/**
	 * Second pass over all registered controls once every named one exists: attaches column
	 * editors to tables and combo popup tables, builds the items of popup buttons, menu bars and
	 * popup menus, and installs a named popup menu on any control with a PopupMenu child. Items
	 * created here are appended to the same list, and since its size is re-read each pass they are
	 * visited too.
	 */
	public void applyPopupMenus(Component component, FormData formData, boolean bIgnoreError) throws Exception{
		for(int i=0; i<formData.mvtControlList.size(); i++){
			JComponent control=(JComponent)formData.mvtControlList.elementAt(i);
			String sName=control.getName();
			// Unnamed controls have no definition to look up and are skipped.
			if(!sName.equals("")){
				DictionaryEntry deControl=(DictionaryEntry)formData.mmapControlDefinition.get(sName);
				if(deControl!=null){
					// Table, combo and menu holder are exclusive branches; the PopupMenu check
					// below runs for every named control with a definition.
					if(control instanceof VectorTable){
						DictionaryEntry child=deControl.getChild("Column");
						if(child!=null){
							applyColumnEditors(formData, (VectorTable)control, child);
						}
					}else if(control instanceof JXCombo){
						DictionaryEntry child=deControl.getChild("Column");
						if(child!=null){
							applyColumnEditors(formData, ((JXCombo)control).getPopupTable(), child);
						}
					}else if(control instanceof JXPopupButton || 
							 control instanceof JMenuBar ||
							 control instanceof JPopupMenu){
						DictionaryEntry child=deControl.getChild("Item");
						if(child!=null){
							createItems(component, control, formData, child, bIgnoreError);
						}
					}
					
					DictionaryEntry child=deControl.getChild("PopupMenu");
					if(child!=null){
						String sChild=child.getValue();
						if(!sChild.equals("")){
							// The popup must be a registered control of type JPopupMenu; an
							// unknown name or another type stops the build.
							JComponent popup=(JComponent)formData.mmapControlList.get(sChild);
							if(popup==null){
								throw new Exception("No component with name = '"+sName+"' found, at "+child.getLocation());
							}
							
							if(popup instanceof JPopupMenu){
								if(System.getProperty("java.version").length()<3 || System.getProperty("java.version").substring(0, 3).compareTo("1.5")>=0){
									control.setComponentPopupMenu((JPopupMenu)popup);
								}
							}else{
								throw new Exception("Component '"+sName+"' must be an PopupMenu to be set as popupmenu, at "+child.getLocation());
							}
						}
					}					
				}
			}
		}		
	}
	
	/**
	 * Each column child with a non-empty Editor child gets the named control as its cell editor,
	 * at the column number in the child's value (non-numeric means 0); the editor must be a
	 * registered control, which is why this runs after all controls are built.
	 */
	public void applyColumnEditors(FormData formData, VectorTable table, DictionaryEntry de) throws Exception{
		Vector chs=de.getChildren();
		for(int i=0; i<chs.size(); i++){
			DictionaryEntry deChild=(DictionaryEntry)chs.elementAt(i);
			DictionaryEntry child=deChild.getChild("Editor");
			if(child!=null){
				String sChild=child.getValue();
				if(!sChild.equals("")){
					JComponent editor=formData.getControl(sChild);
					if(editor==null){
						throw new Exception("No component with name = '"+sChild+"' found, at "+child.getLocation());
					}
					// The same editor control may serve several columns or tables, since nothing
					// here stops a name from being reused.
					table.setColumnEditorEx(editor, parseIntOrDefault(deChild.getValue(), 0));
				}
			}
		}		
	}
	
	/**
	 * Validates all Field entries in definition order and stops at the first failure, so the user
	 * sees only one error dialog; a config without a Field section passes.
	 */
	public boolean validateFields(Component component, FormData formData, Dictionary config, Dictionary dic, Dictionary dicError) throws Exception{
		DictionaryEntry child=config.getEntry("Field");
		if(child!=null){
			// One interpreter serves every field of the pass, so variables a Custom rule sets stay
			// visible to later rules.
			Interpreter i=createInterpreter(component, formData, config, dic, dicError);
			
			Vector chs=child.getChildren();
			for(int j=0; j<chs.size(); j++){
				if(!validateField(component, (DictionaryEntry)chs.elementAt(j), formData, dic, dicError, i)){
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Validates only the named fields, in the order given; each name is matched against the Field
	 * values by linear search, the first match is used, and a name with no definition throws.
	 */
	public boolean validateFieldNames(Component component, FormData formData, Dictionary config, Dictionary dic, Dictionary dicError, String[] asNames) throws Exception{
		DictionaryEntry child=config.getEntry("Field");
		if(child!=null){
			Interpreter i=createInterpreter(component, formData, config, dic, dicError);
			
			for(int j=0; j<asNames.length; j++){
				Vector chs=child.getChildren();
				int k=0;
				for(; k<chs.size(); k++){
					DictionaryEntry tmpChild=(DictionaryEntry)chs.elementAt(k);
					if(tmpChild.getValue().equals(asNames[j])){
						break;
					}
				}
				if(k<chs.size()){
					if(!validateField(component, (DictionaryEntry)chs.elementAt(k), formData, dic, dicError, i)){
						return false;
					}					
				}else{
					// The exception reports the location of the Field section, since the unknown
					// name has no entry of its own.
					throw new Exception("Field '"+asNames[j]+"' not found in field list, at "+child.getLocation());
				}
			}
		}
		
		return true;
	}
	
	//validates every field except those named in asNames
	public boolean validateExcept(Component component, FormData formData, Dictionary config, Dictionary dic, Dictionary dicError, String[] asNames) throws Exception{
		DictionaryEntry child=config.getEntry("Field");
		if(child!=null){
			Interpreter i=createInterpreter(component, formData, config, dic, dicError);
			
			Vector chs=child.getChildren();
			for(int j=0; j<chs.size(); j++){
				DictionaryEntry detmp=(DictionaryEntry)chs.elementAt(j);
				// Names are excluded by exact match through VectorUtil.indexOf; the remaining
				// entries are validated in definition order with the same first-failure stop.
				if(VectorUtil.indexOf(asNames, detmp.getValue())<0){	
					if(!validateField(component, detmp, formData, dic, dicError, i)){
						return false;
					}
				}
			}
		}
		
		return true;
	}	
	
	/**
	 * Prepares a BeanShell interpreter for Custom rules: imports the platform and application
	 * packages and binds formData, parent, config, dic and dicError, so a rule can read any field,
	 * open dialogs on the parent and look up texts. strValue and objParameter are declared here
	 * but set per rule by the validators.
	 */
	public Interpreter createInterpreter(Component component, FormData formData, Dictionary config, Dictionary dic, Dictionary dicError) throws Exception{
		Interpreter i=new Interpreter();
		
		//Bsh import
		i.eval("import java.awt.*");
		i.eval("import com.vellanix.ddtp.*;");
		i.eval("import com.vellanix.util.*;");
		i.eval("import com.vellanix.swing.*;");
		i.eval("import com.vellanix.dictionary.*;");
		// BeanShell imports java.util by default, which also has a Dictionary class, so the
		// application's Dictionary is imported explicitly and the declarations below use its full
		// name.
		i.eval("import com.vellanix.dictionary.Dictionary;");

		//Bsh variables
		i.eval("FormData formData;\r\n");
		// Variables are declared in the script namespace and their values bound below through the
		// name space, so scripts refer to them by these names.
		i.eval("Component parent;\r\n");
		i.eval("com.vellanix.dictionary.Dictionary config;\r\n");
		i.eval("com.vellanix.dictionary.Dictionary dic;\r\n");
		i.eval("com.vellanix.dictionary.Dictionary dicError;\r\n");
		i.eval("String strValue;\r\n");
		i.eval("Object objParameter;\r\n");
		
		//Add values into interpreter
		i.getNameSpace().setVariable("formData", formData, true);
		i.getNameSpace().setVariable("parent", component, true);
		i.getNameSpace().setVariable("config", config, true);
		i.getNameSpace().setVariable("dic", dic, true);
		i.getNameSpace().setVariable("dicError", dicError, true);		
		
		return i;
	}
	
	/**
	 * Checks one cell of row i against the Validation rules of one column definition, whose value
	 * is the column number; Integer.parseInt is used here, so a non-numeric column value throws.
	 * The flow mirrors validateField for plain fields, with messages naming the column header.
	 */
	private boolean validateColumnCell(Component component, VectorTable field, int i, DictionaryEntry deField, FormData formData, Dictionary dic, Dictionary dicError, Interpreter bshInterpreter) throws Exception{
		DictionaryEntry de=deField.getChild("Validation");
		if(de==null){
			return true;
		}
		
		int iCol=Integer.parseInt(deField.getValue());
		VectorTableColumn tc=field.getColumnEx(iCol);
		JComponent editor=tc.getEditorComponent();
		
		//get string value
		Vector vtRow=field.getRow(i);
		// The row vector is indexed by the column's model index, so columns reordered in the view
		// still read their own cell.
		Object objValue=vtRow.elementAt(tc.getModelIndex());
		
		//Mandatory
		boolean bEmptyValue=false;
		// Only null or the empty string counts as empty; a value of spaces is validated like any
		// other.
		if(objValue==null || objValue.equals("")){
			bEmptyValue=true;
			// A Mandatory child fails an empty cell at once, before any other rule runs.
			if(de.getChild("Mandatory")!=null){
				String s=buildMessage("FSS-00002", (String)tc.getHeaderValue(), dicError, dic, de.getChild("Mandatory"));
				MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		//check predefined date format
		if(editor!=null && editor instanceof JXDatePlus && !bEmptyValue){
			// A date editor's own format is checked strictly whenever the cell is not empty, even
			// without a DateFormat rule; non-lenient parsing rejects a day 32 instead of rolling
			// it into the next month.
			SimpleDateFormat df=new SimpleDateFormat(((JXDatePlus)editor).getFormat());
			df.setLenient(false);
			try{
				df.parse(StringUtil.valueOrDefault(objValue, ""));
			}catch(Exception ex){
				MessageDialogs.showMessageWithTitleAndType(component, dicError.getMessage("FSS-00004", (String)tc.getHeaderValue()), AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);	
				return false;					
			}
		}		
		
		//check other validation
		Vector vtValidation=de.getChildren();
		// Rules run in definition order and the first failing one ends the check.
		for(int j=0; j<vtValidation.size(); j++){
			DictionaryEntry deEntry=(DictionaryEntry)vtValidation.elementAt(j);
			//on empty value only HardEquals and Custom rules are processed
			if(bEmptyValue && !deEntry.type.equalsIgnoreCase("HardEquals") && !deEntry.type.equalsIgnoreCase("Custom")){
				// Skipping empty values lets optional cells pass format and range rules;
				// HardEquals and Custom still run so they can judge empty values themselves.
				continue;
			}
			
			//Mandatory
			if(deEntry.type.equalsIgnoreCase("Mandatory")){
			
			//RegEx
			}else if(deEntry.type.equalsIgnoreCase("RegEx")){
				// Pattern.matches requires the whole value to match, so "[0-9]+" rejects "12a"
				// rather than finding the digits inside it.
				if(!Pattern.matches(deEntry.getValue(), StringUtil.valueOrDefault(objValue, ""))){
					String s=buildMessage("FSS-00004", (String)tc.getHeaderValue(), dicError, dic, deEntry);
					MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
					return false;
				}
			//DateFormat
			}else if(deEntry.type.equalsIgnoreCase("DateFormat")){
				String sFormat=deEntry.getValue();
				SimpleDateFormat df=null;
				// An empty DateFormat value uses the shared application format as configured,
				// while an explicit pattern is made non-lenient here.
				if(sFormat.equals("")){
					df=AppSettings.dateFormat;
				}else{
					df=new SimpleDateFormat(sFormat);
					df.setLenient(false);
				}
				
				try{
					df.parse(StringUtil.valueOrDefault(objValue, ""));
				}catch(Exception ex){
					String s=buildMessage("FSS-00004", (String)tc.getHeaderValue(), dicError, dic, deEntry);
					MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
					return false;
				}
			//NumberFormat	
			}else if(deEntry.type.equalsIgnoreCase("NumberFormat")){
				String sFormat=deEntry.getValue();
				DecimalFormat df=null;
				if(sFormat.equals("")){
					df=AppSettings.shortNumberFormat;
				}else{
					df=new DecimalFormat(sFormat);
				}
				
				try{
					// DecimalFormat.parse reads a leading number and stops at the first character
					// it cannot use, so only values that do not start with a number fail: "12abc"
					// passes and "abc" fails.
					df.parse(StringUtil.valueOrDefault(objValue, ""));
				}catch(Exception ex){
					String s=buildMessage("FSS-00004", (String)tc.getHeaderValue(), dicError, dic, deEntry);
					MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
					return false;
				}
			//checking bigger or equals or bigger value
			//checking smaller or equals or smaller value
			}else if(deEntry.type.equalsIgnoreCase("GreaterOrEquals") ||
			         deEntry.type.equalsIgnoreCase("GreaterThan") ||
					 deEntry.type.equalsIgnoreCase("SmallerOrEquals") ||
					 deEntry.type.equalsIgnoreCase("SmallerThan") ||
					 deEntry.type.equalsIgnoreCase("Equals") || 
					 deEntry.type.equalsIgnoreCase("HardEquals") || 
					 deEntry.type.equalsIgnoreCase("NotEquals")){
				// sVal starts as the rule text and ends as the text shown in the message, while
				// sVal2 becomes the value compared against.
				String sVal=deEntry.getValue();
				String sVal2=null;
				
				//string constant
				if(sVal.startsWith("'") && sVal.endsWith("'") && sVal.length()>1){
					// A quoted rule value is a literal: '100' compares with 100 and shows 100 in
					// the message.
					sVal2=sVal.substring(1, sVal.length()-1);
					sVal=sVal2;
				//field name
				}else{
					//try to convert to value of other column
					if(sVal.length()>7 && sVal.startsWith("Column.")){
						// "Column.Name" takes the cell of the column named Name in the same row;
						// any other text is a form field name read through formData. Either way
						// the message shows the dictionary text of that name.
						sVal2=StringUtil.valueOrDefault(vtRow.elementAt(field.getColumn(sVal.substring(7, sVal.length())).getModelIndex()), "");
						sVal=sVal.substring(7, sVal.length());
					//try to get value from other field
					}else{
						sVal2=formData.getFieldString(sVal);
					}
					//display text of the compared column or field
					sVal=dic.getText(sVal);
				}
				
				//skip when the compare value is empty
				if(sVal2.equals("")){
					// An empty compare value, such as an empty field or cell, makes the rule pass,
					// so a range check applies only once both sides are filled.
					continue;
				}
				
				// The comparison kind follows the column editor: a date editor compares as dates
				// in its format, a number editor as numbers, otherwise the Validation entry's
				// DateFormat or NumberFormat attribute decides, and without either the values
				// compare as strings.
				if(editor instanceof JXDatePlus){
					String sFormat=((JXDatePlus)editor).getFormat();
					//check special local var, only sysdate is supported
					if(sVal2.equalsIgnoreCase("sysdate")){
						// The literal sysdate, in any case, becomes the current date in the
						// editor's format, and the message names it by the translated CurrentDate
						// text.
						sVal2=StringUtil.formatDate(new java.util.Date(), sFormat);
						sVal=ComponentTranslator.getString("CurrentDate");
					}	
					
					// A compare value that is not a date in the format is a definition error and
					// throws instead of showing a dialog.
					if(!DateUtil.isDate(sVal2, sFormat)){
						throw new Exception("Compare value ("+sVal2+") must be a date value, at "+deEntry.getLocation());
					}
					
					int iComp=DateUtil.parseDate(StringUtil.valueOrDefault(objValue, ""), sFormat).compareTo(DateUtil.parseDate(sVal2, sFormat));
					
					// Each rule name pairs with one test on the comparison result: a cell date
					// later than the compare date gives iComp>0, which passes GreaterThan and
					// GreaterOrEquals and fails SmallerThan, Equals and HardEquals. HardEquals
					// tests the same as Equals and differs only in also running on empty values.
					if(!(iComp>=0 && deEntry.type.equalsIgnoreCase("GreaterOrEquals") ||
					     iComp>0 && deEntry.type.equalsIgnoreCase("GreaterThan") ||
					     iComp<=0 && deEntry.type.equalsIgnoreCase("SmallerOrEquals") ||
					     iComp<0 && deEntry.type.equalsIgnoreCase("SmallerThan") ||
					     iComp==0 && deEntry.type.equalsIgnoreCase("Equals") ||
					     iComp==0 && deEntry.type.equalsIgnoreCase("HardEquals") ||
					     iComp!=0 && deEntry.type.equalsIgnoreCase("NotEquals")
					)){
						// The message receives the column header, the translated rule name and the
						// display text of the compare value.
						String s=buildMessageArgs("FSS-00023", new String[]{
								(String)tc.getHeaderValue(),
								ComponentTranslator.getString(deEntry.type),
								sVal
						}, dicError, dic, deEntry);

						MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}else if(editor instanceof JXNumber){
					String sFormat=((JXNumber)editor).getNumberFormat();			
					
					// A compare value that is not a number in the editor's format is treated as a
					// definition error and throws.
					if(!NumberUtil.isNumber(sVal2, sFormat)){
						throw new Exception("Compare value ("+sVal2+") must be a number value, at "+deEntry.getLocation());
					}
					
					double dbVal1=NumberUtil.parseNumber(StringUtil.valueOrDefault(objValue, ""), sFormat);
					double dbVal2=NumberUtil.parseNumber(sVal2, sFormat);
					
					// Numbers compare as doubles: with cell value 5 and compare value 10,
					// SmallerThan passes while GreaterOrEquals fails.
					if(!(dbVal1>=dbVal2 && deEntry.type.equalsIgnoreCase("GreaterOrEquals") ||
					     dbVal1>dbVal2 && deEntry.type.equalsIgnoreCase("GreaterThan") ||
					     dbVal1<=dbVal2 && deEntry.type.equalsIgnoreCase("SmallerOrEquals") ||
					     dbVal1<dbVal2 && deEntry.type.equalsIgnoreCase("SmallerThan") ||
					     dbVal1==dbVal2 && deEntry.type.equalsIgnoreCase("Equals") ||
					     dbVal1==dbVal2 && deEntry.type.equalsIgnoreCase("HardEquals") ||
					     dbVal1!=dbVal2 && deEntry.type.equalsIgnoreCase("NotEquals")
					)){
						String s=buildMessageArgs("FSS-00023", new String[]{
								(String)tc.getHeaderValue(),
								ComponentTranslator.getString(deEntry.type),
								sVal
						}, dicError, dic, deEntry);
						
						MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}else{
					// For other editors the formats are attributes of the Validation entry itself,
					// and DateFormat takes precedence over NumberFormat.
					String sFormat=de.getAttribute("DateFormat");
					if(!sFormat.equals("")){
						//check special local var, only sysdate is supported
						if(sVal2.equalsIgnoreCase("sysdate")){
							sVal2=StringUtil.formatDate(new java.util.Date(), sFormat);
							sVal=ComponentTranslator.getString("CurrentDate");
						}	
						
						if(!DateUtil.isDate(sVal2, sFormat)){
							throw new Exception("Compare value ("+sVal2+") must be a date value, at "+deEntry.getLocation());
						}
						
						int iComp=DateUtil.parseDate(StringUtil.valueOrDefault(objValue, ""), sFormat).compareTo(DateUtil.parseDate(sVal2, sFormat));
						
						if(!(iComp>=0 && deEntry.type.equalsIgnoreCase("GreaterOrEquals") ||
						     iComp>0 && deEntry.type.equalsIgnoreCase("GreaterThan") ||
						     iComp<=0 && deEntry.type.equalsIgnoreCase("SmallerOrEquals") ||
						     iComp<0 && deEntry.type.equalsIgnoreCase("SmallerThan") ||
						     iComp==0 && deEntry.type.equalsIgnoreCase("Equals") ||
						     iComp==0 && deEntry.type.equalsIgnoreCase("HardEquals") ||
						     iComp!=0 && deEntry.type.equalsIgnoreCase("NotEquals")
						)){
							String s=buildMessageArgs("FSS-00023", new String[]{
									(String)tc.getHeaderValue(),
									ComponentTranslator.getString(deEntry.type),
									sVal
							}, dicError, dic, deEntry);
							
							MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);	
							return false;
						}
					}else{
						String sFormat2=de.getAttribute("NumberFormat");
						
						// With neither attribute set the values fall through to a string
						// comparison.
						if(!sFormat2.equals("")){
							if(!NumberUtil.isNumber(sVal2, sFormat2)){
								throw new Exception("Compare value ("+sVal2+") must be a number value, at "+deEntry.getLocation());
							}
							
							double dbVal1=NumberUtil.parseNumber(StringUtil.valueOrDefault(objValue, ""), sFormat2);
							double dbVal2=NumberUtil.parseNumber(sVal2, sFormat2);
							
							if(!(dbVal1>=dbVal2 && deEntry.type.equalsIgnoreCase("GreaterOrEquals") ||
							     dbVal1>dbVal2 && deEntry.type.equalsIgnoreCase("GreaterThan") ||
							     dbVal1<=dbVal2 && deEntry.type.equalsIgnoreCase("SmallerOrEquals") ||
							     dbVal1<dbVal2 && deEntry.type.equalsIgnoreCase("SmallerThan") ||
							     dbVal1==dbVal2 && deEntry.type.equalsIgnoreCase("Equals") ||
							     dbVal1==dbVal2 && deEntry.type.equalsIgnoreCase("HardEquals") ||
							     dbVal1!=dbVal2 && deEntry.type.equalsIgnoreCase("NotEquals")
							)){
								String s=buildMessageArgs("FSS-00023", new String[]{
										(String)tc.getHeaderValue(),
										ComponentTranslator.getString(deEntry.type),
										sVal
								}, dicError, dic, deEntry);
								
								MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
								return false;
							}
						}else{
							// String comparison is lexicographic by character code, so "10" is
							// smaller than "9" and "B" smaller than "a"; numeric order needs the
							// NumberFormat attribute.
							int iComp=StringUtil.valueOrDefault(objValue, "").compareTo(sVal2);
							if(!(iComp>=0 && deEntry.type.equalsIgnoreCase("GreaterOrEquals") ||
							     iComp>0 && deEntry.type.equalsIgnoreCase("GreaterThan") ||
							     iComp<=0 && deEntry.type.equalsIgnoreCase("SmallerOrEquals") ||
							     iComp<0 && deEntry.type.equalsIgnoreCase("SmallerThan") ||
							     iComp==0 && deEntry.type.equalsIgnoreCase("Equals") ||
							     iComp==0 && deEntry.type.equalsIgnoreCase("HardEquals") ||
							     iComp!=0 && deEntry.type.equalsIgnoreCase("NotEquals")
							)){
								String s=buildMessageArgs("FSS-00023", new String[]{
										(String)tc.getHeaderValue(),
										ComponentTranslator.getString(deEntry.type),
										sVal
								}, dicError, dic, deEntry);
								
								MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
								return false;
							}
						}
					}
				}
			}
			
			if(deEntry.type.equalsIgnoreCase("Custom")){
				// The script sees the cell text as strValue and a two-element int array of row
				// index and column number as objParameter.
				bshInterpreter.getNameSpace().setVariable("strValue", StringUtil.valueOrDefault(objValue, ""), true);
				bshInterpreter.getNameSpace().setVariable("objParameter", new int[]{i, iCol}, true);
				Object res;
				try{
					// Any error thrown by the script, including a syntax error, is printed and
					// rethrown as an AppException carrying the script text and the error message.
					res=bshInterpreter.eval(deEntry.getValue());
				}catch(Throwable t){
					t.printStackTrace();
					throw new AppException("FSS-10017", "", deEntry.getValue()+","+t.getMessage());
				}
				// The script's final value must be a Boolean, which becomes this method's result;
				// any other value, including null, is reported as an AppException.
				if(res!=null && res instanceof Boolean){
					return (Boolean)res;
				}else{
					throw new AppException("FSS-10017", "", deEntry.getValue());
				}							
			}
		}
		
		return true;
	}
	
	/**
	 * Validates one Field definition, returning false after a dialog and a focus request on
	 * failure. A type of exactly "Table", compared case-sensitively, selects the table path: row
	 * count, a table-level Custom rule and every row of the columns that have rules; all other
	 * types are checked as a single control value.
	 */
	private boolean validateField(Component component, DictionaryEntry de, FormData formData, Dictionary dic, Dictionary dicError, Interpreter bshInterpreter) throws Exception{
		if(de.type!=null && de.type.equals("Table")){
			//check table
			DictionaryEntry deValidation=de.getChild("Validation");
			if(deValidation!=null){
				// Mandatory for a table means at least one data row; the table gets focus before
				// the message.
				String sName=de.getValue();
				VectorTable table=(VectorTable)formData.mmapFieldList.get(sName);
				
				//check row count
				if(table!=null && table.getData().size()<=0 && deValidation.getChild("Mandatory")!=null){
					if(table!=null){
						table.requestFocus();
					}
					String s=buildMessage("FSS-00002", dic.getText(sName), dicError, dic, deValidation.getChild("Mandatory"));
					MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				//check custom rule
				DictionaryEntry deCustom=deValidation.getChild("Custom");
				if(deCustom!=null){
					// A table-level Custom rule sees an empty strValue, so it must inspect the
					// table through formData itself; false focuses the table and fails.
					bshInterpreter.getNameSpace().setVariable("strValue", "", true);
					Object res=null;
					try{
						res=bshInterpreter.eval(deCustom.getValue());
					}catch(Throwable t){
						t.printStackTrace();
						throw new AppException("FSS-10017", "", deCustom.getValue()+","+t.getMessage());
					}
					// A non-Boolean result is reported as an AppException, as for cell rules.
					if(res!=null && res instanceof Boolean){
						if((Boolean)res){
						}else{
							table.requestFocus();
							return false;
						}
					}else{
						throw new AppException("FSS-10017", "", deCustom.getValue());
					}			
				}
			}
			
			//collect columns having validation rules
			Vector vtComp=new Vector();
			// Only column children with their own Validation entry are collected, so unchecked
			// columns are never read.
			DictionaryEntry deColumn=de.getChild("Column");
			if(deColumn!=null){
				Vector vtChild=deColumn.getChildren();
				for(int i=0; i<vtChild.size(); i++){
					DictionaryEntry deChild=(DictionaryEntry)vtChild.elementAt(i);
					
					//Validation
					if(deChild.getChild("Validation")!=null){
						vtComp.addElement(deChild);
					}
				}
			}
			
			if(vtComp.size()>0){
				//show all rows
				String sName=de.getValue();
				VectorTable table=(VectorTable)formData.mmapFieldList.get(sName);
				table.showAll();
				
				Vector vtData=table.getData();
				// Rows form the outer loop, so the first failure reported is in the earliest row
				// and, within it, in the first column in definition order.
				for(int i=0; i<vtData.size(); i++){
					for(int j=0; j<vtComp.size(); j++){
						DictionaryEntry deComp=(DictionaryEntry)vtComp.elementAt(j);
						// All cell checks share the same interpreter and stop at the first
						// failure.
						if(!validateColumnCell(component, table, i, deComp, formData, dic, dicError, bshInterpreter)){
							//switch to edit selected cell
							table.editCellAtEx(i, Integer.parseInt(deComp.getValue()));
							// The failing cell is opened for editing before returning, at the
							// column number from its definition.
							return false;
						}
					}
				}
			}
		}else{
			//check normal control
			String sName=de.getValue();
			// The control is looked up in the field list and may be null; a JXPanel gets its own
			// validateInput check first, even when the entry has no Validation rules.
			JComponent control=(JComponent)formData.mmapFieldList.get(sName);
			if(control instanceof JXPanel && !((JXPanel)control).validateInput()){
				return false;
			}
			// Without a Validation child the field passes once any JXPanel check has.
			DictionaryEntry deValidation=de.getChild("Validation");
			if(deValidation==null){
				return true;
			}
			
			//Mandatory
			String sVal=formData.getFieldString(sName);
			// The value is the field's string form from formData; only the empty string counts as
			// empty here.
			boolean bEmptyValue=false;
			if(sVal.equals("")){
				bEmptyValue=true;
				
				// Focus moves to the control before the dialog so the user lands on the field to
				// fix.
				if(deValidation.getChild("Mandatory")!=null){
					if(control!=null){
						control.requestFocus();
					}
					String s=buildMessage("FSS-00002", dic.getText(sName), dicError, dic, deValidation.getChild("Mandatory"));
					MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			
			//check predefined date format
			if(control!=null && control instanceof JXDatePlus && !bEmptyValue){
				// As for table cells, a non-empty value of a date control must parse strictly in
				// the control's own format.
				SimpleDateFormat df=new SimpleDateFormat(((JXDatePlus)control).getFormat());
				df.setLenient(false);
				try{
					df.parse(sVal);
				}catch(Exception ex){
					if(control!=null){
						control.requestFocus();
					}
					MessageDialogs.showMessageWithTitleAndType(component, dicError.getMessage("FSS-00004", dic.getText(sName)), AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);	
					return false;					
				}
			}
			
			//check other validation
			Vector vtValidation=deValidation.getChildren();
			// Rules run in definition order and the first failing one is reported.
			for(int j=0; j<vtValidation.size(); j++){
				DictionaryEntry deEntry=(DictionaryEntry)vtValidation.elementAt(j);
				//on empty value only HardEquals and Custom rules are processed
				if(bEmptyValue && !deEntry.type.equalsIgnoreCase("HardEquals") && !deEntry.type.equalsIgnoreCase("Custom")){
					// As for cells, empty values skip every rule except HardEquals and Custom.
					continue;
				}
				
				//Mandatory
				if(deEntry.type.equalsIgnoreCase("Mandatory")){
				
				//RegEx
				}else if(deEntry.type.equalsIgnoreCase("RegEx")){
					// Whole-value match as for cells: a field value "12a" fails "[0-9]+".
					if(!Pattern.matches(deEntry.getValue(), sVal)){
						if(control!=null){
							control.requestFocus();
						}
						String s=buildMessage("FSS-00004", dic.getText(sName), dicError, dic, deEntry);
						MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
						return false;
					}
				//DateFormat
				}else if(deEntry.type.equalsIgnoreCase("DateFormat")){
					String sFormat=deEntry.getValue();
					SimpleDateFormat df=null;
					if(sFormat.equals("")){
						df=AppSettings.dateFormat;
					}else{
						df=new SimpleDateFormat(sFormat);
						df.setLenient(false);
					}
					
					try{
						df.parse(sVal);
					}catch(Exception ex){
						if(control!=null){
							control.requestFocus();
						}
						String s=buildMessage("FSS-00004", dic.getText(sName), dicError, dic, deEntry);
						MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
						return false;
					}
				//NumberFormat	
				}else if(deEntry.type.equalsIgnoreCase("NumberFormat")){
					String sFormat=deEntry.getValue();
					DecimalFormat df=null;
					if(sFormat.equals("")){
						df=AppSettings.shortNumberFormat;
					}else{
						df=new DecimalFormat(sFormat);
					}
					
					try{
						df.parse(sVal);
					}catch(Exception ex){
						if(control!=null){
							control.requestFocus();
						}
						String s=buildMessage("FSS-00004", dic.getText(sName), dicError, dic, deEntry);
						MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
						return false;
					}
				//checking bigger or equals or bigger value
				//checking smaller or equals or smaller value
				}else if(deEntry.type.equalsIgnoreCase("GreaterOrEquals") ||
				         deEntry.type.equalsIgnoreCase("GreaterThan") ||
						 deEntry.type.equalsIgnoreCase("SmallerOrEquals") ||
						 deEntry.type.equalsIgnoreCase("SmallerThan") ||
						 deEntry.type.equalsIgnoreCase("Equals") || 
						 deEntry.type.equalsIgnoreCase("HardEquals") || 
						 deEntry.type.equalsIgnoreCase("NotEquals")){
					// sVal2 starts as the rule text and becomes the value compared against, while
					// sDisplay holds what the message shows.
					String sVal2=deEntry.getValue();
					String sDisplay;
					
					//string constant
					if(sVal2.startsWith("'") && sVal2.endsWith("'") && sVal2.length()>1){
						// Plain fields accept a quoted literal or a field name, with no Column.
						// form; for a field name the message shows its dictionary text while its
						// current value is compared.
						sVal2=sVal2.substring(1, sVal2.length()-1);
						sDisplay=sVal2;
					//field name
					}else{
						sDisplay=dic.getText(sVal2);
						sVal2=formData.getFieldString(sVal2);
					}
					
					//skip when the compare value is empty
					if(sVal2.equals("")){
						// An empty compare value passes the rule, as for cells.
						continue;
					}

					// Same order of choice as for cells: the control's type, then the Validation
					// entry's DateFormat, then NumberFormat, then string comparison.
					if(control instanceof JXDatePlus){
						String sFormat=((JXDatePlus)control).getFormat();
						
						//check special local var, only sysdate is supported
						if(sVal2.equalsIgnoreCase("sysdate")){
							sVal2=StringUtil.formatDate(new java.util.Date(), sFormat);
							sDisplay=ComponentTranslator.getString("CurrentDate");
						}
						
						if(!DateUtil.isDate(sVal2, sFormat)){
							throw new Exception("Compare value ("+sVal2+") must be a date value, at "+deEntry.getLocation());
						}
						
						// Example: for a date field with rule GreaterOrEquals sysdate, today's
						// date gives iComp 0 and passes, yesterday's gives a negative iComp and
						// fails.
						int iComp=DateUtil.parseDate(sVal, sFormat).compareTo(DateUtil.parseDate(sVal2, sFormat));
						
						if(!(iComp>=0 && deEntry.type.equalsIgnoreCase("GreaterOrEquals") ||
						     iComp>0 && deEntry.type.equalsIgnoreCase("GreaterThan") ||
						     iComp<=0 && deEntry.type.equalsIgnoreCase("SmallerOrEquals") ||
						     iComp<0 && deEntry.type.equalsIgnoreCase("SmallerThan") ||
						     iComp==0 && deEntry.type.equalsIgnoreCase("Equals") ||
						     iComp==0 && deEntry.type.equalsIgnoreCase("HardEquals") ||
						     iComp!=0 && deEntry.type.equalsIgnoreCase("NotEquals")
						)){
							control.requestFocus();
							String s=buildMessageArgs("FSS-00023", new String[]{
									dic.getText(sName),
									ComponentTranslator.getString(deEntry.type),
									sDisplay
							}, dicError, dic, deEntry);
							MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);	
							return false;
						}
					}else if(control instanceof JXNumber){
						String sFormat2=((JXNumber)control).getNumberFormat();
						
						// A compare value that is not a number in the control's format throws as a
						// definition error.
						if(!NumberUtil.isNumber(sVal2, sFormat2)){
							throw new Exception("Compare value ("+sVal2+") must be a number value, at "+deEntry.getLocation());
						}
						
						double dbVal1=NumberUtil.parseNumber(sVal, sFormat2);
						double dbVal2=NumberUtil.parseNumber(sVal2, sFormat2);
						
						if(!(dbVal1>=dbVal2 && deEntry.type.equalsIgnoreCase("GreaterOrEquals") ||
						     dbVal1>dbVal2 && deEntry.type.equalsIgnoreCase("GreaterThan") ||
						     dbVal1<=dbVal2 && deEntry.type.equalsIgnoreCase("SmallerOrEquals") ||
						     dbVal1<dbVal2 && deEntry.type.equalsIgnoreCase("SmallerThan") ||
						     dbVal1==dbVal2 && deEntry.type.equalsIgnoreCase("Equals") ||
						     dbVal1==dbVal2 && deEntry.type.equalsIgnoreCase("HardEquals") ||
						     dbVal1!=dbVal2 && deEntry.type.equalsIgnoreCase("NotEquals")
						)){
							control.requestFocus();
							String s=buildMessageArgs("FSS-00023", new String[]{
									dic.getText(sName),
									ComponentTranslator.getString(deEntry.type),
									sDisplay
							}, dicError, dic, deEntry);
							
							MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}else{
						// The fallback formats are attributes of the Validation entry, DateFormat
						// taking precedence over NumberFormat.
						String sFormat=deValidation.getAttribute("DateFormat");
						if(!sFormat.equals("")){
							//check special local var, only sysdate is supported
							if(sVal2.equalsIgnoreCase("sysdate")){
								sVal2=StringUtil.formatDate(new java.util.Date(), sFormat);
								sDisplay=ComponentTranslator.getString("CurrentDate");
							}
							
							if(!DateUtil.isDate(sVal2, sFormat)){
								throw new Exception("Compare value ("+sVal2+") must be a date value, at "+deEntry.getLocation());
							}
							
							int iComp=DateUtil.parseDate(sVal, sFormat).compareTo(DateUtil.parseDate(sVal2, sFormat));
							
							if(!(iComp>=0 && deEntry.type.equalsIgnoreCase("GreaterOrEquals") ||
							     iComp>0 && deEntry.type.equalsIgnoreCase("GreaterThan") ||
							     iComp<=0 && deEntry.type.equalsIgnoreCase("SmallerOrEquals") ||
							     iComp<0 && deEntry.type.equalsIgnoreCase("SmallerThan") ||
							     iComp==0 && deEntry.type.equalsIgnoreCase("Equals") ||
							     iComp==0 && deEntry.type.equalsIgnoreCase("HardEquals") ||
							     iComp!=0 && deEntry.type.equalsIgnoreCase("NotEquals")
							)){
								control.requestFocus();
								String s=buildMessageArgs("FSS-00023", new String[]{
										dic.getText(sName),
										ComponentTranslator.getString(deEntry.type),
										sDisplay
								}, dicError, dic, deEntry);
								
								MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);	
								return false;
							}
						}else{
							String sFormat2=deValidation.getAttribute("NumberFormat");
							
							if(!sFormat2.equals("")){
								if(!NumberUtil.isNumber(sVal2, sFormat2)){
									throw new Exception("Compare value ("+sVal2+") must be a number value, at "+deEntry.getLocation());
								}
								
								double dbVal1=NumberUtil.parseNumber(sVal, sFormat2);
								double dbVal2=NumberUtil.parseNumber(sVal2, sFormat2);
								
								if(!(dbVal1>=dbVal2 && deEntry.type.equalsIgnoreCase("GreaterOrEquals") ||
								     dbVal1>dbVal2 && deEntry.type.equalsIgnoreCase("GreaterThan") ||
								     dbVal1<=dbVal2 && deEntry.type.equalsIgnoreCase("SmallerOrEquals") ||
								     dbVal1<dbVal2 && deEntry.type.equalsIgnoreCase("SmallerThan") ||
								     dbVal1==dbVal2 && deEntry.type.equalsIgnoreCase("Equals") ||
								     dbVal1==dbVal2 && deEntry.type.equalsIgnoreCase("HardEquals") ||
								     dbVal1!=dbVal2 && deEntry.type.equalsIgnoreCase("NotEquals")
								)){
									control.requestFocus();
									String s=buildMessageArgs("FSS-00023", new String[]{
											dic.getText(sName),
											ComponentTranslator.getString(deEntry.type),
											sDisplay
									}, dicError, dic, deEntry);
									
									MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
									return false;
								}
							}else{
								// Lexicographic comparison as for cells: "10" counts as smaller
								// than "9".
								int iComp=sVal.compareTo(sVal2);
								if(!(iComp>=0 && deEntry.type.equalsIgnoreCase("GreaterOrEquals") ||
								     iComp>0 && deEntry.type.equalsIgnoreCase("GreaterThan") ||
								     iComp<=0 && deEntry.type.equalsIgnoreCase("SmallerOrEquals") ||
								     iComp<0 && deEntry.type.equalsIgnoreCase("SmallerThan") ||
								     iComp==0 && deEntry.type.equalsIgnoreCase("Equals") ||
								     iComp==0 && deEntry.type.equalsIgnoreCase("HardEquals") ||
								     iComp!=0 && deEntry.type.equalsIgnoreCase("NotEquals")
								)){
									control.requestFocus();
									String s=buildMessageArgs("FSS-00023", new String[]{
											dic.getText(sName),
											ComponentTranslator.getString(deEntry.type),
											sDisplay
									}, dicError, dic, deEntry);
									
									MessageDialogs.showMessageWithTitleAndType(component, s, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
									return false;
								}
							}
						}
					}
				}
				
				//Custom
				if(deEntry.type.equalsIgnoreCase("Custom")){
					// strValue is the field's text; objParameter is not set here, so it keeps
					// whatever value it last had in this interpreter.
					bshInterpreter.getNameSpace().setVariable("strValue", sVal, true);
					Object res;
					try{
						res=bshInterpreter.eval(deEntry.getValue());
					}catch(Throwable t){
						t.printStackTrace();
						throw new AppException("FSS-10017", "", deEntry.getValue()+","+t.getMessage());
					}
					if(res!=null && res instanceof Boolean){
						// Unlike a cell rule, a true result continues with the next rule; false
						// focuses the control and fails the field.
						if((Boolean)res){
						}else{
							control.requestFocus();
							return false;
						}
					}else{
						throw new AppException("FSS-10017", "", deEntry.getValue());
					}
					
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Chooses a validation message text: the rule's Message attribute, read through getAttributeOr
	 * with the replacement text, is a key looked up with getText in the second dictionary; when it
	 * is null or empty the default code is formatted with the replacement by the first dictionary.
	 * Callers pass the error dictionary first and the text dictionary second.
	 */
	public String buildMessage(String sDefaultMessageCode, String sReplace, Dictionary dic, Dictionary dicError, DictionaryEntry deEntry){
		String sMsg=deEntry.getAttributeOr("Message", sReplace);
		if(sMsg==null || sMsg.equals("")){
			return dic.getMessage(sDefaultMessageCode, sReplace);
		}else{
			return dicError.getText(sMsg);
		}
	}
	
	/**
	 * Same choice as buildMessage with several replacement values, used by the comparison rules.
	 */
	public String buildMessageArgs(String sDefaultMessageCode, String[] sReplaces, Dictionary dic, Dictionary dicError, DictionaryEntry deEntry){
		String sMsg=deEntry.getAttributeOr("Message", sReplaces);
		if(sMsg==null || sMsg.equals("")){
			return dic.getMessage(sDefaultMessageCode, sReplaces);
		}else{
			return dicError.getText(sMsg);
		}
	}

	/**
	 * Delegates to the owner without a null check, so bean loading needs a builder created with an
	 * owner.
	 */
	public Transport getTransmitter(){
		return owner.getTransmitter();
	}
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original
	 * cause, so the lazy class lookups can run inside expressions without try blocks.
	 */
	static Class classForName(String sClassName){
		try{
			return Class.forName(sClassName);
		}catch(ClassNotFoundException ex){
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
		}
	}
	
	//Control classes, resolved on first use
	
	static Class tableContainerClass;
	/**
	 * Each field is null until the matching creator first needs it and is then cached for the
	 * whole program, shared by every FormBuilder; Class.forName returns the same Class object on
	 * each call, so a repeated lookup stores the same value.
	 */
	static Class jxCheckBoxClass;
	static Class jxCheckListClass;
	static Class jxComboClass;
	static Class jxDatePlusClass;
	static Class jxFileClass;
	static Class jxNumberClass;
	static Class jxPasswordClass;
	static Class jxPopupButtonClass;
	static Class jxSelectableTextClass;
	static Class jxTextClass;
	static Class jxTextAreaClass;
	static Class panelControlButtonClass;
	static Class vectorTableClass;
	
	/**
	 * Platform Swing classes, resolved and cached the same way as the application classes above.
	 */
	static Class jButtonClass;
	static Class jComponentClass;
	static Class jEditorPaneClass;
	static Class jLabelClass;
	static Class jMenuClass;
	static Class jMenuBarClass;
	static Class jMenuItemClass;
	static Class jPopupMenuClass;
	static Class jScrollPaneClass;
	static Class jTreeClass;
}
