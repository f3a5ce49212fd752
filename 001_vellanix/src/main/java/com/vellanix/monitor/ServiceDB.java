/*
 * Reads a server list from the MonitorConfig.txt resource into a Dictionary and turns each child
 * node of its root into a ServiceDB record holding an ID, service name, host and port. A loaded
 * Dictionary must be handed in with setDictionary before loadServer builds the record list.
 * getServer, getServices and hasNode then query that list, as main shows.
 */
package com.vellanix.monitor;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.dictionary.DictionaryNode;
import com.vellanix.util.FileUtil;

import java.io.InputStream;
import java.util.Vector;

public class ServiceDB implements Cloneable {

    private Dictionary mdic = new Dictionary();

    public static final String FILE_CONFIG_PATH = "MonitorConfig.txt";

    private String mstrId = "";

    private String mstrServiceName = "";

    private String mstrHost = "";

    private String mstrPort = "";

    private Vector mvtArrDB = new Vector();

    // Lazily resolved class used to load the config resource
    static Class serviceDbClass;

    // Returns a shallow copy of this service
    public Object close() throws CloneNotSupportedException {
	return super.clone();
    }

    public static synchronized Dictionary loadServerConfig() throws Exception {
	return loadServerConfig(FILE_CONFIG_PATH);
    }

    /**
     * Class.getResourceAsStream resolves the resource name relative to this class's package, and
     * the Class is looked up once and cached in serviceDbClass. The stream is closed in finally
     * even when parsing throws.
     */
    public static synchronized Dictionary loadServerConfig(String strFileName)
	    throws Exception {
	InputStream is = null;
	Dictionary dic = null;
	try {
	    Class cls = (serviceDbClass == null)
		    ? (serviceDbClass = classForName("com.vellanix.monitor.ServiceDB"))
		    : serviceDbClass;
	    is = cls.getResourceAsStream(strFileName);
	    dic = new Dictionary(is);
	} finally {
	    FileUtil.safeClose(is);
	}
	return dic;
    }

    /**
     * Each root child is one server: its node name becomes the ID, and its ServerName, ServerHost
     * and ServerPort entries fill the other fields. Calling this twice appends the servers again,
     * since mvtArrDB is not cleared here.
     */
    public void loadServer() throws CloneNotSupportedException {
	Vector vtServerList = mdic.mndRoot.mvtChild;
	for (int iIndex = 0; iIndex < vtServerList.size(); iIndex++) {
	    DictionaryNode nd = (DictionaryNode) vtServerList
		    .elementAt(iIndex);
	    Dictionary dicServerInfo = new Dictionary(nd);
	    String strServerID = nd.mstrName;
	    String strServerName = dicServerInfo.getString("ServerName");
	    String strServerHost = dicServerInfo.getString("ServerHost");
	    String strServerPort = dicServerInfo.getString("ServerPort");

	    ServiceDB srv = new ServiceDB();
	    srv.mstrId = strServerID;
	    srv.mstrServiceName = strServerName;
	    srv.mstrHost = strServerHost;
	    srv.mstrPort = strServerPort;
	    mvtArrDB.addElement(srv.clone());
	    srv = null;
	}
    }

    public void setMstrHost(String mstrHost) {
	this.mstrHost = mstrHost;
    }

    public void setId(String mstrId) {
	this.mstrId = mstrId;
    }

    public void setDictionary(Dictionary dic) {
	this.mdic = dic;
    }

    public void setPort(String mstrPort) {
	this.mstrPort = mstrPort;
    }

    public void setServiceName(String mstrServiceName) {
	this.mstrServiceName = mstrServiceName;
    }

    public String getHost() {
	return mstrHost;
    }

    public String getId() {
	return mstrId;
    }

    public String getPort() {
	return mstrPort;
    }

    public String getServiceName() {
	return mstrServiceName;
    }

    /**
     * Returns the first record whose ID matches strID ignoring case, so "ABC" finds "abc".
     * Resetting srv after each miss makes the result null when nothing matches.
     */
    public ServiceDB getServer(String strID) {
	if ( mvtArrDB == null || mvtArrDB.size() == 0 ) {
	    return null;
	}
	
	ServiceDB srv = null;
	for (int i = 0; i < mvtArrDB.size(); i++) {
	    srv = (ServiceDB) mvtArrDB.elementAt(i);
	    if ( srv.mstrId.equalsIgnoreCase(strID) )
		break;
	    srv = null;
	}
	return srv ;
    }

    /**
     * Each row is a two-element Vector of ID then service name, in load order. An empty Vector
     * comes back when no servers were loaded.
     */
    public Vector getServices() {
	Vector vtReturn = new Vector();
	if ( mvtArrDB == null || mvtArrDB.size() == 0 ) {
	    return vtReturn;
	}
	ServiceDB srv = null;
	for (int i = 0; i < mvtArrDB.size(); i++) {
	    srv = (ServiceDB) mvtArrDB.elementAt(i);
	    Vector vtRow = new Vector();
	    vtRow.addElement(srv.mstrId);
	    vtRow.addElement(srv.mstrServiceName);
	    vtReturn.addElement(vtRow.clone());
	    vtRow = null;
	}
	return vtReturn;
    }
 
    public boolean hasNode() {
	if ( mvtArrDB== null || mvtArrDB.size() == 0 ) {
	    return false;
	}
	return true;
    }
 
    public static void main(String[] param) {

	ServiceDB srv = new ServiceDB();
	try {

	    srv.setDictionary(ServiceDB.loadServerConfig());
	    srv.loadServer();
	    srv.getServer("001");
	    srv.getServices();
	    System.out.println("");
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError with the original exception as its
     * cause.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
    }
}
