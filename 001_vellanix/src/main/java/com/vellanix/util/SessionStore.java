/*
 * Keeps the list of saved session groups and tracks which one is current, loading the list from
 * session.xml under the application home directory when constructed. Selecting a session either
 * points at the matching stored entry or puts the new one in place of the current entry. save
 * writes the whole list back to the same file, while saveSession and saveAll write a single group
 * to a chosen file.
 */
package com.vellanix.util;

import java.util.ArrayList;
import java.util.List;

public class SessionStore {
    public static final String SESSION_FILE = AppSettings.appHomeDir + "session.xml";
    private ItemGroup current;
    private List items;

    public SessionStore() {
        this.load();
    }

    /**
     * indexOf compares with equals, so on a match the stored instance becomes current, not the
     * argument.
     */
    public void selectSession(final ItemGroup session) {
        final int index = this.items.indexOf(session);
        if (index >= 0) {
            this.current = (ItemGroup) this.items.get(index);
        } else {
            this.replaceCurrent(session);
        }
    }

    public ItemGroup getCurrent() {
        return this.current;
    }

    public void setItems(final List v) {
        this.items = v;
    }

    public List getItems() {
        return this.items;
    }

    /**
     * A missing or unreadable file leaves an empty list, so the constructor never leaves items
     * null.
     */
    public void load() {
        try {
            this.items = SessionXml.loadSessions(SessionStore.SESSION_FILE);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.items = new ArrayList();
        }
    }

    /**
     * Errors are printed and dropped, so callers get no signal that the write failed.
     */
    public void save() {
        try {
            this.writeSessions(this.items, SessionStore.SESSION_FILE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void writeSessions(final List v, final String file) throws Exception {
        SessionXml.saveDocument(SessionXml.buildSessionDocument(v), file);
    }

    public void saveSession(final ItemGroup session, final String file) throws Exception {
        final List v = new ArrayList();
        v.add(session);
        this.writeSessions(v, file);
    }

    /**
     * Writes only the current group, wrapped in a one-element list.
     */
    public void saveAll(final String file) throws Exception {
        this.saveSession(this.getCurrent(), file);
    }

    /**
     * Returns null both for a file with no sessions and for any read error.
     */
    public ItemGroup readFirstSession(final String file) {
        try {
            final List v = SessionXml.loadSessions(file);
            if (v.size() <= 0) {
                return null;
            }
            return (ItemGroup) v.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public int indexOfCurrent() {
        return this.items.indexOf(this.current);
    }

    public boolean addSession(final ItemGroup session) {
        return this.items.add(session);
    }

    public boolean hasSession(final String name) {
        for (final Object item : this.items) {
            final ItemGroup tmp = (ItemGroup) item;
            if (tmp.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public void selectAt(final int index) {
        this.current = (ItemGroup) this.items.get(index);
    }

    public void removeAt(final int index) {
        this.items.remove(index);
    }

    /**
     * The new session takes over the current one's items and then occupies the current's slot.
     * When there is no current, indexOfCurrent gives -1 and the session is appended instead.
     */
    private void replaceCurrent(final ItemGroup session) {
        if (this.current != null) {
            session.setItems(this.current.getItems());
        }
        final int index = this.indexOfCurrent();
        if (index >= 0) {
            this.items.set(index, session);
        } else {
            this.items.add(session);
        }
        this.current = session;
    }

    public int size() {
        return this.items.size();
    }
}
