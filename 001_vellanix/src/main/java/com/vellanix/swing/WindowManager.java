/*
 * Static registry of application windows, plus helpers that place windows and popups. Callers
 * register windows with addWindow. The lookup, dispose, refresh and language update methods then
 * walk that shared Vector in registration order, and several of them drop entries as they go.
 * createWindow builds windows by class name and can fall back to a configured class whose
 * constructor takes the missing name. getComponentPath turns a component's place in its container
 * tree into a string path.
 */
package com.vellanix.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Constructor;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.vellanix.util.AppSettings;

public class WindowManager {

    /** Tracks all open windows */
    private static java.util.Vector windows = new java.util.Vector();

    public static int windowCount() {
        return windows.size();
    }

    public static Window getWindow(int index) {
        // Indices at or past the end give null; a negative index is not checked here and makes
        // elementAt throw.
        if (index >= windows.size()) {
            return null;
        } else {
            return (Window) windows.elementAt(index);
        }
    }

    /**
     * Finds an open window by window class
     */
    public static Window findWindow(java.lang.Class clazz) {
        //Check each registered window
        for (int i = 0; i < windows.size(); i++) {
            Object w = windows.elementAt(i);

            // Exact class match only: a subclass instance is not found, and the first registered
            // match wins.
            if (w.getClass().equals(clazz)) {
                return (Window) w;
            }
        }

        return null;
    }

    /**
     * Adds a window to the list of tracked windows
     */
    public static void addWindow(Window w) {
        windows.addElement(w);
    }

    /**
     * Removes a window from tracked windows
     */
    public static void removeWindow(Window w) {
        windows.removeElement(w);
    }

    public static void removeHiddenWindows() {
        // Iterate backwards so that removals do not skip elements
        for (int i = windows.size() - 1; i >= 0; i--) {
            Window w = (Window) windows.elementAt(i);
            if (!w.isShowing()) {
                removeWindow(w);
            }
        }
    }

    /**
     * Disposes of an open window by its index in the tracked windows
     * @param windowIndex
     */
    public static void disposeWindow(int windowIndex) {
        Window w = getWindow(windowIndex);
        if (w != null) {
            // Windows that are not showing are neither disposed nor removed from the registry.
            if (w.isShowing()) {
                w.dispose();
                removeWindow(w);
            }
        }
    }

    /**
     * Disposes of an open window by window class
     * @param windowClass
     */
    public static void disposeWindowOfClass(java.lang.Class windowClass) {
        Window w = findWindow(windowClass);
        if (w != null) {
            if (w.isShowing()) {
                w.dispose();
                removeWindow(w);
            }
        }
    }

    /**
     * Disposes of all tracked windows
     */
    public static void disposeAll() {
        //Check each registered window
        for (int i = 0; i < windows.size(); i++) {
            Window w = (Window) windows.elementAt(i);
            // Invisible windows are not disposed, but clear below still drops every entry.
            if (w.isVisible()) {
                w.dispose();
            }
        }

        //Zap unused references
        windows.clear();
    }

    /**
     * Returns the focused component from all tracked windows
     */
    public static java.awt.Component getFocusedComponent() {
        //Check each registered window
        for (int i = 0; i < windows.size(); i++) {
            // The first registered window that reports a focus owner decides the result.
            java.awt.Component c = ((java.awt.Window) windows.elementAt(i)).getFocusOwner();

            if (c != null) {
                return c;
            }
        }

        return null;
    }

    public static void refreshWindows() {
        //Check each registered window
        for (int i = 0; i < windows.size();) {
            Window w = (Window) windows.elementAt(i);

            if (!w.isVisible()) {
                windows.removeElementAt(i);
            } else {
                javax.swing.SwingUtilities.updateComponentTreeUI(w);
                UiStyles.applyFonts(w);
                i++;
            }
        }
        // The tooltip font goes into the UIManager defaults, in addition to the per-window font
        // update above.
        UIManager.put("ToolTip.font", UiStyles.tooltipFont);
    }

    public static Object activeItem;

    public static void updateAllLanguages() {
        for (int i = 0; i < windows.size(); i++) {
            Window w = (Window) windows.elementAt(i);
            // A failure in one window is reported and that window is disposed, but it stays
            // registered and the loop goes on with the next window.
            try {
                if (w instanceof Localizable) {
                    ((Localizable) w).updateLanguage();
                }
                updateLanguages((Container) w);
            } catch (Exception exUpdate) {
                exUpdate.printStackTrace();
                MessageDialogs.showErrorWithTitleAndType(getFocusedComponent(), exUpdate, AppSettings.appTitle, JOptionPane.ERROR_MESSAGE);
                w.dispose();
            }
        }
    }

    public static void updateLanguages(java.awt.Container parentComponent) throws Exception {
        java.awt.Component c = null;
        for (int i = 0; i < parentComponent.getComponentCount(); i++) {
            c = parentComponent.getComponent(i);
            // Depth first: each Localizable updates before its own children are visited.
            if (c instanceof Localizable) {
                ((Localizable) c).updateLanguage();
            }
            if (c instanceof java.awt.Container) {
                updateLanguages((java.awt.Container) c);
            }
        }
    }

    /**
     * Creates an instance of a class. Will attempt to create a fallback instance if class not found
     */
    public static Window createWindow(String className) throws Exception {
        try {
            // The class must be a Window with an accessible no-argument constructor; other
            // reflection errors propagate unchanged.
            Class.forName(className);
            return (Window) (Class.forName(className)).newInstance();
        } catch (ClassNotFoundException err) {
            // Only a missing class triggers the fallback, whose constructor taking one String is
            // called with the missing class name; without a fallback class the
            // ClassNotFoundException is rethrown.
            if (getFallbackWindowClass() != null) {
                Constructor constr;
                Object[] initArgs = new Object[1];
                initArgs[0] = className;
                Class[] constrArgs = new Class[1];
                constrArgs[0] = String.class;
                constr = getFallbackWindowClass().getConstructor(constrArgs);

                if (constr != null) {
                    Window instance = (Window) constr.newInstance(initArgs);
                    return instance;
                }
            }
            throw err;
        }
    }

    public static void centerWindow(Window win) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = win.getWidth();
        int height = win.getHeight();
        // Example: a 520 by 390 window on a 1920 by 1080 screen goes to x 700, y 345; the window
        // is shown as the last step.
        win.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
        win.setVisible(true);
    }

    public static void showMaximized(Window win) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = win.getWidth();
        int height = win.getHeight();
        // Frames get centered normal bounds and are then maximized; other windows are stretched to
        // cover the screen from its top-left corner.
        if (win instanceof javax.swing.JFrame) {
            win.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
            ((javax.swing.JFrame) win).setExtendedState(javax.swing.JFrame.MAXIMIZED_BOTH);
        } else {
            win.setBounds(0, 0, screenSize.width, screenSize.height);
        }
        win.setVisible(true);
    }

    public static String getComponentPath(Component c) {
        Container parent = c.getParent();
        String compName = c.getName();
        // A missing or empty name is replaced by the component's index in its parent; a root
        // without a parent gets an empty segment.
        if (!((compName != null) && (compName.length() > 0))) {
            if (parent != null) {
                compName = String.valueOf(WindowManager.indexOfComponent(parent, c));
            } else {
                compName = "";
            }
        }
        // Names starting with null. are dropped from the path.
        if (compName.startsWith("null.")) {
            compName = "";
        }
        if (parent != null) {
            if (compName.length() > 0) {
                compName = "|" + compName;
            }
            // Example: an unnamed button at index 2 in a panel named main, whose parent is a frame
            // of class a.Foo, yields a.Foo|main|2.
            if ((parent instanceof javax.swing.JDialog) || (parent instanceof javax.swing.JFrame)) {
                // The topmost component is identified by the classname of the parent container.
                compName = parent.getClass().getName() + compName;
            } else {
                compName = WindowManager.getComponentPath((java.awt.Component) parent) + compName;
            }
        }
        return compName;
    }

    public static int indexOfComponent(Container parent, Component comp) {
        for (int i = 0; i < parent.getComponentCount(); i++) {
            if (comp == parent.getComponent(i)) {
                return i;
            }
        }
        // Comparison is by identity; -1 means comp is not a direct child, and getComponentPath
        // would then use -1 as the segment.
        return -1;
    }

    public static void showPopup(javax.swing.JPopupMenu popup, java.awt.Component source, int x, int y) {
        showPopupAt(popup, source, x, y, true);
    }

    public static void showPopupAt(javax.swing.JPopupMenu popup, java.awt.Component source, int x, int y, boolean outsideOnly) {
        // Berechne Source-Abs-location:
        int sx = 0;
        int sy = 0;
        // With outsideOnly the popup is shifted by one pixel, so its edge sits just off the
        // requested point.
        int mod = (outsideOnly) ? 1 : 0;
        Component ic = source;
        // Summing each ancestor's x and y up to the enclosing Window gives the source's position
        // inside that window.
        while (!((ic instanceof Window)) && (ic != null)) {
            sx += ic.getX();
            sy += ic.getY();
            ic = ic.getParent();
        }
        if (ic != null) {
            Dimension psize = popup.getPreferredSize();
            Rectangle bounds = ic.getGraphicsConfiguration().getBounds();
            int px, py;
            // Example: window at x 0, source at 1800, click x 50, popup width 200 and screen width
            // 1920 give 2050, which overflows; since 1850 is at least 200, outsideOnly sets px to
            // 50 minus 201, opening the popup to the left of the click.
            if (sx + x + psize.width + ic.getX() > bounds.width) {
                if (sx + x + ic.getX() >= psize.width) {
                    if (outsideOnly) {
                        px = x - (psize.width + mod);
                    } else {
                        px = ic.getWidth() - psize.width - sx + mod;
                    }
                } else {
                    // There is too little room on the left as well, so the popup stays right of
                    // the point and may run off screen.
                    px = x + mod;
                }
            } else {
                px = x + mod;
            }
            // The same rule applies vertically: flip above the point, or with outsideOnly false
            // align the popup's bottom with the window's bottom edge.
            if (sy + y + psize.height + ic.getY() > bounds.height) {
                if (sy + y + ic.getY() >= psize.height) {
                    if (outsideOnly) {
                        py = y - (psize.height + mod);
                    } else {
                        py = ic.getHeight() - psize.height - sy + mod;
                    }
                } else {
                    py = y + mod;
                }
            } else {
                py = y + mod;
            }
            popup.show(source, px, py);
        } else {
            // No enclosing Window was found, so no overflow checks are made.
            popup.show(source, x + mod, y + mod);
        }
    }

    /**
     * Read by createWindow; the class must have a public constructor taking one String, or
     * getConstructor throws.
     */
    private static Class fallbackWindowClass = null;

    /**
     * Returns reference to a fallback window.
     * @return the fallbackWindowClass
     */
    public static Class getFallbackWindowClass() {
        return fallbackWindowClass;
    }

    /**
     * Sets reference to a fallback window.
     * @param aFallbackWindowClass the fallbackWindowClass to set
     */
    public static void setFallbackWindowClass(Class aFallbackWindowClass) {
        fallbackWindowClass = aFallbackWindowClass;
    }

}
