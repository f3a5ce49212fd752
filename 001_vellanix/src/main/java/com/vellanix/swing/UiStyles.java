/*
 * Holds the application's shared Swing styling as static state. This includes fonts loaded from
 * bundled TrueType resources, with system fonts as fallbacks, shared borders, and two key
 * listeners. The static initializer builds every font before any of them is used, and publishes
 * the tooltip font to UIManager. applyFonts walks a component tree depth first, setting fonts by
 * component type and attaching the alt-W keyboard toggle to combos, lists, text components,
 * buttons and labels, plus the shared text key listener to text components. It also gives combos
 * and text components a height of 22 and binds Enter to Space's action on buttons.
 * installLookAndFeels registers extra look and feels only when their classes load.
 */
package com.vellanix.swing;

import com.vellanix.input.BasicKeyListener;
import com.vellanix.util.FileUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.InputStream;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

public class UiStyles
{
	/**
	 * Null until assigned by other code; while it is null, alt-W does nothing.
	 */
	public static DictionarySwitcher keyboardSwitcher = null;
	
	// Allow switching keyboards with alt-w 
	public static KeyListener keyboardToggleListener = new KeyAdapter() {

		public void keyPressed(KeyEvent e)
		{
			// Exact equality means alt alone, not alt together with ctrl or shift; upper-casing
			// the key character accepts both w and W.
			if( e.getModifiers() == InputEvent.ALT_MASK
					&& keyboardSwitcher != null
					&& String.valueOf(e.getKeyChar()).toUpperCase().equals("W") )
			{
				keyboardSwitcher.switchKeyboard();
			}
		}
    };
	
	/**
	 * One shared instance is attached to every text component that applyFonts visits.
	 */
	public static BasicKeyListener textKeyListener = new BasicKeyListener();

	public static Font courierFont;

	public static Font tooltipFont;

	public static Font buttonFont;

	public static Font labelFont;

	public static Font textFieldFont;

	public static Font editorFont;

	public static Font comboFont;

	public static Font listFont;

	public static Font tableFont;

	public static Font tableHeaderFont;

	public static Font menuFont;

	public static Dimension defaultButtonSize = new Dimension ( 80, 25 );

	/**
	 * Applied as the margin of every JButton that applyFonts visits.
	 */
	public static Insets buttonMargin = new Insets ( 1, 8, 1, 8 );

	static {

        Font tahoma = null;
        Font courier = null;
        InputStream stream = null;
        
        try {
        		
        	// Any exception while opening the resource or parsing the font falls back to the
        	// system Tahoma at 12pt, so tahoma is never null below.
        	stream = FileUtil.getResource( "resource/tahoma.ttf" ).openStream();
        	
        	tahoma = Font.createFont( Font.TRUETYPE_FONT, stream );
        	
        } catch ( Exception e ) {
        	
        	tahoma = new Font( "Tahoma", Font.PLAIN, 12 );
        	
        } finally {
        	
        	FileUtil.safeClose( stream );
        }

        
        try {
        	
        	// The same stream variable is reused for the second font; it was closed in the finally
        	// block above.
        	stream = FileUtil.getResource( "resource/cour.ttf" ).openStream();
        	
        	courier = Font.createFont( Font.TRUETYPE_FONT, stream );
        	
        } catch ( Exception e ) {
        	
        	courier = new Font( "Courier New", Font.PLAIN, 12 );
        	
        } finally {
        	
        	FileUtil.safeClose( stream );
        }

        // Font.createFont returns a 1pt font, so each style derives its own plain 12pt copy.
        tooltipFont = tahoma.deriveFont ( Font.PLAIN, 12f );

        buttonFont = tahoma.deriveFont ( Font.PLAIN, 12f );

        labelFont = tahoma.deriveFont ( Font.PLAIN, 12f );

        textFieldFont = tahoma.deriveFont ( Font.PLAIN, 12f );

        comboFont = tahoma.deriveFont ( Font.PLAIN, 12f );

        listFont = tahoma.deriveFont ( Font.PLAIN, 12f );

        tableFont = tahoma.deriveFont ( Font.PLAIN, 12f );

        tableHeaderFont = tahoma.deriveFont ( Font.PLAIN, 12f );

        menuFont = tahoma.deriveFont ( Font.PLAIN, 12f );
        
        courierFont = courier.deriveFont ( Font.PLAIN, 12f );

        editorFont = courier.deriveFont ( Font.PLAIN, 12f );
        
        // Sets the tooltip font for every component through the look and feel defaults.
        UIManager.put ( "ToolTip.font", tooltipFont );
    }

	public static Border raisedBorder =  BorderFactory.createBevelBorder (BevelBorder.RAISED, SystemColor.controlLtHighlight, SystemColor.control,
			SystemColor.controlDkShadow, SystemColor.control);

	public static Border loweredBorder = BorderFactory.createBevelBorder (BevelBorder.LOWERED, SystemColor.controlLtHighlight, SystemColor.controlShadow,
			SystemColor.controlDkShadow, SystemColor.control);

	public static Border etchedBorder = BorderFactory.createEtchedBorder ( SystemColor.white, SystemColor.controlDkShadow);





	/**
	 * Puts the centred title on an etched border and wraps it around a second etched border.
	 */
	public static Border titledBorder ( String title )
	{
		return BorderFactory.createCompoundBorder (BorderFactory.createTitledBorder
		(
				etchedBorder, title, TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION
		),
		etchedBorder );
	}
	
	
	
	
	
	
	/**
	 * Recurses through both sides of nested compound borders, so a titled border at any depth gets
	 * labelFont. Other border types and null are left unchanged.
	 */
	public static void applyBorderFont ( Border border )
	{
        if (border instanceof CompoundBorder)
        {
            CompoundBorder cb = (CompoundBorder) border;

            applyBorderFont ( cb.getInsideBorder  () );
            applyBorderFont ( cb.getOutsideBorder () );
        }
        else if ( border instanceof TitledBorder )
        {
        	((TitledBorder) border).setTitleFont ( labelFont );
        }
	}


	
	
	
	

	/**
	 * Every listener is removed before it is added, so running this again on the same component
	 * does not attach duplicates.
	 */
	public static void applyFonts ( Component component )
	{
		if ( component instanceof JComponent )
		{
			applyBorderFont ( ( ( JComponent ) component ).getBorder() );
		}

		if ( component instanceof JTable )
		{
			component.setFont( tableFont );
			
			( ( JTable ) component ).getTableHeader().setFont( tableHeaderFont );
			
			// Editors returned by getColumnEditor also get tableFont; null entries are skipped.
			if ( component instanceof VectorTable )
			{
				VectorTable vectorTable = ( VectorTable ) component;
				
				for ( int i = 0; i < vectorTable.getColumnCount(); i++ )
				{
					JComponent editor = vectorTable.getColumnEditor( i );
					
					if ( editor != null ) editor.setFont( tableFont );
				}
			}
		}
		else if ( component instanceof JComboBox )
		{
			component.removeKeyListener(keyboardToggleListener);
			component.addKeyListener(keyboardToggleListener);
			
			component.setFont( comboFont );
			
			((JComponent) component).setMinimumSize(new Dimension(component.getWidth(),22));
			((JComponent) component).setPreferredSize(new Dimension(component.getWidth(),22));
		}
		else if ( component instanceof JList )
		{
			component.removeKeyListener(keyboardToggleListener);
			component.addKeyListener(keyboardToggleListener);
			
			component.setFont( listFont );
		}
		else if(component instanceof JTextPane
				|| component instanceof JTextArea
				|| component instanceof JEditorPane)
		{
			component.removeKeyListener(textKeyListener);
			component.addKeyListener(textKeyListener);
			component.removeKeyListener(keyboardToggleListener);
			component.addKeyListener(keyboardToggleListener);
			component.setFont( editorFont );
		}
		else if ( component instanceof JTextComponent )
		{
			component.removeKeyListener(textKeyListener);
			component.addKeyListener(textKeyListener);
			component.removeKeyListener(keyboardToggleListener);
			component.addKeyListener(keyboardToggleListener);

			component.setFont( textFieldFont );

			((JComponent) component).setPreferredSize(new Dimension(component.getWidth(),22));
			((JComponent) component).setMinimumSize(new Dimension(component.getWidth(),22));
		}
		else if ( component instanceof JMenuItem )
		{
			component.setFont ( menuFont );
		}
		else if ( component instanceof AbstractButton )
		{
			component.setFont(	buttonFont );
			
			if ( component instanceof JButton ) ((AbstractButton) component).setMargin(buttonMargin );
			
			component.removeKeyListener(keyboardToggleListener);
			component.addKeyListener(keyboardToggleListener);
			
			mapSpaceToEnter( (AbstractButton) component );
		}
		else if ( component instanceof JLabel )
		{
			component.setFont ( labelFont );
			component.removeKeyListener(keyboardToggleListener);
			component.addKeyListener(keyboardToggleListener);
		}
		else
		{
			// Any other component type gets labelFont.
			component.setFont ( labelFont );
		}
		
		// A JMenu's items are reached through getMenuComponent rather than as ordinary container
		// children.
		if ( component instanceof JMenu )
		{
			JMenu m = (JMenu) component;
			
			int c = m.getMenuComponentCount();
			
			for ( int i = 0; i < c; i++ )
			{
				applyFonts ( m.getMenuComponent( i ) );
			}
		}
		else if ( component instanceof Container && !( component instanceof JComboBox ) )
		{
			Container container = (Container) component;
			
			int c = container.getComponentCount();
			
			for ( int i = 0; i < c; i++ )
			{
				applyFonts ( container.getComponent( i ) );
			}
		}
	}
	
	
	
	
	
	/**
	 * Each look and feel is tried on its own, so one that can't be loaded doesn't stop the others.
	 */
	public static void installLookAndFeels ()
	{
		installSafely( new LookAndFeelInfo ( "Synthetica",  "de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel" ) );
		installSafely( new LookAndFeelInfo ( "Metouia",     "net.sourceforge.mlf.metouia.MetouiaLookAndFeel" ) );
		installSafely( new LookAndFeelInfo ( "FH",     "com.shfarr.ui.plaf.fh.FhLookAndFeel" ) );
		installSafely( new LookAndFeelInfo ( "Kunststoff",     "com.incors.plaf.kunststoff.KunststoffLookAndFeel" ) );
		installSafely( new LookAndFeelInfo ( "Squareness",     "net.beeger.squareness.SquarenessLookAndFeel" ) );
		installSafely( new LookAndFeelInfo ( "Tonic",     "com.digitprop.tonic.TonicLookAndFeel" ) );
		installSafely( new LookAndFeelInfo ( "Liquid",     "com.birosoft.liquid.LiquidLookAndFeel" ) );
		installSafely( new LookAndFeelInfo ( "Hippo",     "se.diod.hippo.plaf.HippoLookAndFeel" ) );
	}
	
	
	
	
	
	
	// Installs the look and feel, ignoring it when its classes are not available
	public static void installSafely ( LookAndFeelInfo info )
	{
		// Any exception is ignored, not just a missing class.
		try {
			installLookAndFeel( info );
		} catch ( Exception e )
		{
		}		
	}
	
	
	
	
	
	
	public static void installLookAndFeel ( LookAndFeelInfo info ) throws Exception
	{
		// Throws before anything is registered if the class can't be loaded.
		Class.forName( info.getClassName() );

		LookAndFeelInfo[] installedInfos = UIManager.getInstalledLookAndFeels ();
		
		int x;
		
		for ( x = 0; x < installedInfos.length; x++ )
		{
			if ( installedInfos[ x ].getName().equals( info.getName() ) ) break;
		}
		
		// Registers only when no installed look and feel has the same display name; the class name
		// is not compared.
		if ( x >= installedInfos.length )
		{
			UIManager.installLookAndFeel( info );
		}
	}




	/**
	 * Copies the button's Space pressed and released actions onto Enter pressed and released when
	 * the button has focus, so Enter activates it the same way Space does.
	 */
	public static void mapSpaceToEnter ( AbstractButton component )
	{
		component.registerKeyboardAction( component.getActionForKeyStroke( KeyStroke.getKeyStroke( KeyEvent.VK_SPACE, 0, false ) ), KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0, false ), JComponent.WHEN_FOCUSED );
		component.registerKeyboardAction( component.getActionForKeyStroke( KeyStroke.getKeyStroke( KeyEvent.VK_SPACE, 0, true  ) ), KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0, true  ), JComponent.WHEN_FOCUSED );
		
	}
	
}
