/*
 * Saves session groups to an XML file and reads them back. loadSessions parses the file and turns
 * each session element into an ItemGroup whose items come from readService, which fills a
 * ClientSettings and hands each section's ConfigEntry list to setSectionValues. Writing takes two
 * calls in order: buildSessionDocument builds the DOM, then saveDocument writes it to disk. attr
 * and setAttr keep null values consistent across a save and a load: a null is not written, and a
 * missing attribute reads back as null.
 */
package com.vellanix.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the session file: sessions (ItemGroup), their services (ClientSettings) and
 * each service's sections (Column of ConfigEntry).
 * <pre>
 * &lt;sessions&gt;
 *   &lt;session name code&gt;
 *     &lt;service userName serverHost serverPort threadName sessionToken algorithm clientName
 *              retryCount compressed autoConnect loggedIn&gt;
 *       &lt;section id type&gt;&lt;entry level count label path description/&gt;&lt;/section&gt;
 * </pre>
 * A null value is left out and read back as null. The connected flag (debug) is not kept: a
 * service read from the file starts disconnected.
 */
public final class SessionXml {

    private SessionXml() {
    }

    public static List loadSessions(String file) throws Exception {
        // No session file yet (first start) is no sessions.
        if (!new File(file).exists()) {
            return new ArrayList();
        }
        // A parse failure is thrown to the caller, so a damaged file yields no list at all rather
        // than part of one.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
        List sessions = new ArrayList();
        // getElementsByTagName searches every descendant in document order, so session elements
        // are found at any depth under the root.
        NodeList groups = doc.getDocumentElement().getElementsByTagName("session");
        for (int i = 0; i < groups.getLength(); i++) {
            Element eGroup = (Element)groups.item(i);
            ItemGroup group = new ItemGroup(attr(eGroup, "name"), attr(eGroup, "code"));
            // Services are collected from this session element's subtree only, so each service
            // goes to the session that encloses it.
            NodeList services = eGroup.getElementsByTagName("service");
            for (int j = 0; j < services.getLength(); j++) {
                group.addItem(readService((Element)services.item(j)));
            }
            sessions.add(group);
        }
        return sessions;
    }

    private static ClientSettings readService(Element e) {
        ClientSettings cs = new ClientSettings();
        cs.setUserName(attr(e, "userName"));
        cs.setServerHost(attr(e, "serverHost"));
        // Numeric attributes bypass attr: a missing one gives "", and Integer.parseInt then throws
        // NumberFormatException. buildService always writes serverPort and retryCount, because
        // String.valueOf of an int is never null.
        cs.setServerPort(Integer.parseInt(e.getAttribute("serverPort")));
        cs.setThreadName(attr(e, "threadName"));
        cs.setSessionToken(attr(e, "sessionToken"));
        cs.setAlgorithm(attr(e, "algorithm"));
        cs.setClientName(attr(e, "clientName"));
        cs.setRetryCount(Integer.parseInt(e.getAttribute("retryCount")));
        // Boolean.valueOf is true only for "true" in any letter case. A missing attribute gives ""
        // and so reads as false.
        cs.setCompressed(Boolean.valueOf(e.getAttribute("compressed")).booleanValue());
        cs.setAutoConnect(Boolean.valueOf(e.getAttribute("autoConnect")).booleanValue());
        cs.setLoggedIn(Boolean.valueOf(e.getAttribute("loggedIn")).booleanValue());
        NodeList sections = e.getElementsByTagName("section");
        for (int i = 0; i < sections.getLength(); i++) {
            Element eSection = (Element)sections.item(i);
            List items = new ArrayList();
            NodeList entries = eSection.getElementsByTagName("entry");
            for (int j = 0; j < entries.getLength(); j++) {
                Element en = (Element)entries.item(j);
                // Like serverPort, level and count must be present, or loading fails with
                // NumberFormatException.
                items.add(new ConfigEntry(Integer.parseInt(en.getAttribute("level")),
                        Integer.parseInt(en.getAttribute("count")), attr(en, "label"), attr(en, "path"),
                        attr(en, "description")));
            }
            // id is read with getAttribute rather than attr, so a missing id becomes "" instead of
            // null. type must parse as an int.
            cs.setSectionValues(eSection.getAttribute("id"), Integer.parseInt(eSection.getAttribute("type")), items);
        }
        return cs;
    }

    /**
     * Keeps an absent attribute apart from an empty one: attribute="" gives "", while no attribute
     * gives null.
     */
    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    /**
     * Skipping null is what makes null values read back as null through attr. Numbers and booleans
     * arrive here already turned into text.
     */
    private static void setAttr(Element e, String name, Object value) {
        if (value != null) {
            e.setAttribute(name, value.toString());
        }
    }

    /**
     * Each group must be an ItemGroup whose items are ClientSettings, or the casts throw
     * ClassCastException. The document is only built here; saveDocument writes it.
     */
    public static Document buildSessionDocument(List groups) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("sessions");
        doc.appendChild(root);
        for (Iterator it = groups.iterator(); it.hasNext();) {
            ItemGroup group = (ItemGroup)it.next();
            Element eGroup = doc.createElement("session");
            setAttr(eGroup, "name", group.getName());
            setAttr(eGroup, "code", group.getCode());
            root.appendChild(eGroup);
            for (Iterator items = group.getItems().iterator(); items.hasNext();) {
                eGroup.appendChild(buildService(doc, (ClientSettings)items.next()));
            }
        }
        return doc;
    }

    private static Element buildService(Document doc, ClientSettings cs) {
        Element e = doc.createElement("service");
        setAttr(e, "userName", cs.getUserName());
        setAttr(e, "serverHost", cs.getServerHost());
        setAttr(e, "serverPort", String.valueOf(cs.getServerPort()));
        setAttr(e, "threadName", cs.getThreadName());
        setAttr(e, "sessionToken", cs.getSessionToken());
        setAttr(e, "algorithm", cs.getAlgorithm());
        setAttr(e, "clientName", cs.getClientName());
        setAttr(e, "retryCount", String.valueOf(cs.getRetryCount()));
        setAttr(e, "compressed", String.valueOf(cs.isCompressed()));
        setAttr(e, "autoConnect", String.valueOf(cs.isAutoConnect()));
        setAttr(e, "loggedIn", String.valueOf(cs.isLoggedIn()));
        // Each key of the sections table becomes the section id, and its value is cast to Column,
        // whose items are written as entry elements.
        for (Enumeration keys = cs.getSections().keys(); keys.hasMoreElements();) {
            String id = (String)keys.nextElement();
            Column column = (Column)cs.getSections().get(id);
            Element eSection = doc.createElement("section");
            setAttr(eSection, "id", id);
            // type is written as a decimal number, the form that readService parses back.
            setAttr(eSection, "type", String.valueOf(column.getType()));
            for (Iterator items = column.getItems().iterator(); items.hasNext();) {
                ConfigEntry entry = (ConfigEntry)items.next();
                Element en = doc.createElement("entry");
                setAttr(en, "level", String.valueOf(entry.getLevel()));
                setAttr(en, "count", String.valueOf(entry.getCount()));
                setAttr(en, "label", entry.getLabel());
                setAttr(en, "path", entry.getPath());
                setAttr(en, "description", entry.getDescription());
                eSection.appendChild(en);
            }
            e.appendChild(eSection);
        }
        return e;
    }

    /**
     * The output uses AppSettings.encoding, which FileUtil also uses to read and write text. The
     * target file is replaced, and the XML is indented for reading.
     */
    public static void saveDocument(Document doc, String file) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, AppSettings.encoding);
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(new File(file)));
    }
}
