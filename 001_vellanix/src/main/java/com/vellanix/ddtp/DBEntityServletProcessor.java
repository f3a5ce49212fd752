package com.vellanix.ddtp;

import bsh.Interpreter;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.dictionary.DictionaryNode;
import com.vellanix.sql.Database;
import com.vellanix.util.AppException;
import com.vellanix.util.Cache;
import com.vellanix.util.CachedObject;
import com.vellanix.util.DateUtil;
import com.vellanix.util.Global;
import com.vellanix.util.LogInterface;
import com.vellanix.util.NumberUtil;
import com.vellanix.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * <p>Description: DBEntityServletProcessor is a class which will provide all basic maintenance procedure.<br><br>
 * It support this methods :<br>
 *  onFetch : Fetch data from maintenance table<br>
 *  onInsert : Insert new data into maintenance table<br>
 *  onUpdate : Update existing data from maintenance table<br>
 *  onDelete : Delete data from maintenance table<br>
 *  onQuery : Query data by using configured statement<br>
 *
 * <br>It support this validations :<br>
 *  MANDATORY : To give basic checking on <B>mandatory</B> data<br>
 *  REGEX : To give pattern checking on parameter<br>
 *  DATEFORMAT : To give Date format checking on parameter<br>
 *  NUMBERFORMAT : To give Number format checking on parameter<br>
 *  GREATERTHAN : To give greater checking against compare value<br>
 *  GREATEROREQUALS : To give greater or equals checking against compare value<br>
 *  SMALLERTHAN : To give smaller checking against compare value<br>
 *  SMALLEROREQUALS : To give smaller or equals checking against compare value<br>
 *  EQUALS, HARDEQUALS, NOTEQUALS : To give equality checking against compare value<br>
 *  UNIQUE : To give unique validation on table<br>
 *
 * <br>Self defined validation can be applied using Custom tag.<br>
 *
 * <br>Node list for this module is :
 * <br>- resource/[Entity classname with directory separator].properties
 *   <br>- ModuleName
 *   <br>- Insert
 *     <br>- [Maintenance table name]
 *       <br>- TableName
 *       <br>- SequenceInitiation
 *         <br>- [Parameter name for sequence value]
 *       <br>- Validation
 *         <br>- Unique
 *           <br>- [Name]
 *         <br>- Parameter
 *           <br>- [Name]
 *             <br>- Mandatory
 *             <br>- RegEx
 *             <br>- DateFormat
 *             <br>- NumberFormat
 *             <br>- GreaterThan
 *             <br>- GreaterOrEquals
 *             <br>- SmallerThan
 *             <br>- SmallerOrEquals
 *             <br>- Custom
 *       <br>- Column
 *         <br>- [Name]
 *       <br>- PrimaryKey
 *         <br>- [Name]
 *       <br>- Nolog
 *       <br>- Reference
 *         <br>- [Detail table name]
 *           <br>- Column
 *             <br>- [Name]
 *           <br>- ForeignKey
 *             <br>- [Name]
 *       <br>- Modification
 *   <br>- Update
 *     <br>- [Maintenance table name]
 *       <br>- TableName
 *       <br>- SequenceInitiation
 *         <br>- [Parameter name for sequence value]
 *       <br>- Column
 *         <br>- [Name]
 *       <br>- PrimaryKey
 *         <br>- [Name]
 *       <br>- Validation
 *         <br>- Unique
 *           <br>- [Name]
 *         <br>- Parameter
 *           <br>- [Name]
 *             <br>- Mandatory
 *             <br>- RegEx
 *             <br>- DateFormat
 *             <br>- NumberFormat
 *             <br>- GreaterThan
 *             <br>- GreaterOrEquals
 *             <br>- SmallerThan
 *             <br>- SmallerOrEquals
 *         <br>- CurrentData
 *           <br>- [Name]
 *             <br>- Mandatory
 *             <br>- RegEx
 *             <br>- DateFormat
 *             <br>- NumberFormat
 *             <br>- GreaterThan
 *             <br>- GreaterOrEquals
 *             <br>- SmallerThan
 *             <br>- SmallerOrEquals
 *       <br>- Nolog
 *       <br>- Reference
 *         <br>- [Detail table name]
 *           <br>- Column
 *             <br>- [Name]
 *           <br>- ForeignKey
 *             <br>- [Name]
 *       <br>- Modification
 *   <br>- Delete
 *     <br>- [Maintenance table name]
 *       <br>- TableName
 *       <br>- PrimaryKey
 *         <br>- [Name]
 *       <br>- Validation
 *         <br>- Parameter
 *           <br>- [Name]
 *             <br>- Mandatory
 *             <br>- RegEx
 *             <br>- DateFormat
 *             <br>- NumberFormat
 *             <br>- GreaterThan
 *             <br>- GreaterOrEquals
 *             <br>- SmallerThan
 *             <br>- SmallerOrEquals
 *         <br>- CurrentData
 *           <br>- [Name]
 *             <br>- Mandatory
 *             <br>- RegEx
 *             <br>- DateFormat
 *             <br>- NumberFormat
 *             <br>- GreaterThan
 *             <br>- GreaterOrEquals
 *             <br>- SmallerThan
 *             <br>- SmallerOrEquals
 *       <br>- Nolog
 *       <br>- Reference
 *         <br>- [Detail table name]
 *           <br>- Column
 *             <br>- [Name]
 *           <br>- ForeignKey
 *             <br>- [Name]
 *       <br>- Modification
 *   <br>- Fetch
 *     <br>- [Maintenance table name]
 *       <br>- TableName
 *       <br>- Column
 *         <br>- [Name]
 *       <br>- PrimaryKey
 *         <br>- [Name]
 *       <br>- Validation
 *         <br>- Parameter
 *           <br>- [Name]
 *             <br>- Mandatory
 *             <br>- RegEx
 *             <br>- DateFormat
 *             <br>- NumberFormat
 *             <br>- GreaterThan
 *             <br>- GreaterOrEquals
 *             <br>- SmallerThan
 *             <br>- SmallerOrEquals
 *       <br>- Reference
 *         <br>- [Detail table name]
 *           <br>- Column
 *             <br>- [Name]
 *           <br>- ForeignKey
 *             <br>- [Name]
 *       <br>- Modification
 *   <br>- ComboData
 *     <br>- [Query Name]
 *   <br>- Query
 *     <br>- Condition
 *     <br>- Correction
 *     <br>- ReferenceCondition
 *     <br>- Cache
 *     <br>- PostStatement
 *     <br>- DetailData
 *     <br>- Validation
 *     <br>- Modification
 * </p>
 */
public abstract class DBEntityServletProcessor extends DBServletProcessor {
    private static LinkedHashMap mapCache = new LinkedHashMap();

    /** Primary key sequence parameter for insert */
    protected String mstrPrimaryKey = null;

    /** Log id to for this transaction */
    protected String mstrLogID = null;

    public DBEntityServletProcessor() {
    }

    /**
     * To get base location of configuration file. Default is resource/
     */
    public String getConfigBase() {
        return "resource/";
    }

    /**
     * To get key for this module.
     *
     * @return Enity class name with package name, replace dot by slash.
     */
    public String getKey() {
        return StringUtil.replaceAll(this.getClass().getName(), ".", "/");
    }

    /**
     * To get configuration file. Default is resource/[Entity class name with slash replacing dot].properties
     */
    public Dictionary getConfig() {
        return Dictionary.getCachedDictionary(getConfigBase() + getKey() + ".properties", DBEntityServletProcessor.mapCache);
    }

    /**
     * To fill in sequence parameter to request field.
     *
     * @param ndSequenceInitiation it is the sequence initiation parameter retrieved from configuration file.
     * @param strTableName It is the table name correct of the entity update which the sequence belongs to.
     * @param strFieldName It is the sequence field name which the sequence belongs to.
     * @exception Exception
     */
    public void initializeSequenceParameter(DictionaryNode ndSequenceInitiation, String strTableName, String strFieldName) throws Exception {
        Vector vtParameterList = ndSequenceInitiation.getChildList();

        for (int iIndex = 0; iIndex < vtParameterList.size(); iIndex++) {
            DictionaryNode ndParameter = (DictionaryNode) vtParameterList.elementAt(iIndex);

            if (ndParameter != null) {
                String strSequenceValue = Database.getSequenceValue(this.mcnMain, ndParameter.getValue(), strTableName, strFieldName);
                this.request.setString(ndParameter.mstrName, strSequenceValue);

                if (!ndParameter.getStringIgnoreCase("Output").equals("0")) {
                    this.response.setString(ndParameter.mstrName, strSequenceValue);
                }

                if (ndParameter.mstrName.equals("mstrPrimaryKey")) {
                    this.mstrPrimaryKey = StringUtil.nvl(this.request.getString("mstrPrimaryKey"), "");
                }
            }
        }
    }

    /**
     * To validate unique key check.
     *
     * @param strTableName It is the table name to select from.
     * @param ndUniqueKey It is the node for unique key checking with unique key name as node name and its corresponsing unique key parameter column name as child node.
     * @param strPrimaryCondition It is the primary exclude condition to exclude current record.
     * @exception Exception It will raise exception when the unique key constraint is violated.
     */
    protected void checkUniqueKey(String strTableName, DictionaryNode ndUniqueKey, String strPrimaryCondition) throws Exception {
        Vector vtUniqueKey = ndUniqueKey.getChildList();

        for (int iIndex = 0; iIndex < vtUniqueKey.size(); iIndex++) {
            ndUniqueKey = (DictionaryNode) vtUniqueKey.elementAt(iIndex);
            SubSQLData datUniqueKey = SubSQLData.createConditionSubSQLData(ndUniqueKey, this.request, SubSQLData.AND_OPERATOR, false, false);
            DBEntityServletProcessor.checkUniqueKey(this.mcnMain, strTableName, datUniqueKey, strPrimaryCondition, ndUniqueKey.getValue());
        }
    }

    /**
     * To validate unique key check.
     *
     * @param cn It is the connection to select from.
     * @param strTableName It is the table name to select from.
     * @param datUniqueKey It is the unique key data by using SubSQLData.
     * @param strPrimaryCondition It is the primary exclude condition to exclude current record.
     * @param strKeyName It is the unique key name reported when the constraint is violated.
     * @exception Exception It will raise exception when the unique key constraint is violated.
     */
    private static void checkUniqueKey(Connection cn, String strTableName, SubSQLData datUniqueKey, String strPrimaryCondition, String strKeyName) throws Exception {
        StringBuffer strCondition = new StringBuffer();

        if ((datUniqueKey.strPreSQL != null) && (!datUniqueKey.strPreSQL.equals(""))) {
            strCondition.append(datUniqueKey.strPreSQL);
        }

        if ((strPrimaryCondition != null) && (!strPrimaryCondition.equals(""))) {
            if (strCondition.length() > 0) {
                strCondition.append(" AND NOT ");
            } else {
                strCondition.append("NOT ");
            }

            strCondition.append('(');
            strCondition.append(strPrimaryCondition);
            strCondition.append(')');
        }

        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT 1 FROM ");
        strSQL.append(strTableName);

        if (strCondition.length() > 0) {
            strSQL.append(SubSQLData.WHERE_KEYWORD);
            strSQL.append(strCondition);
        }

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = cn.prepareStatement(strSQL.toString());

            for (int iIndex = 0; iIndex < datUniqueKey.vtValue.size(); iIndex++) {
                stmt.setString(iIndex + 1, (String) datUniqueKey.vtValue.elementAt(iIndex));
            }

            rs = stmt.executeQuery();

            if (rs.next()) {
                throw new AppException("FSS-00011", "", strKeyName);
            }
        } catch (SQLException e) {
            System.out.println(strSQL);
            throw e;
        } finally {
            Database.closeObject(rs);
            Database.closeObject(stmt);
        }
    }

    /**
     * To insert detail data to user defined table.
     *
     * @param cn It is the connection to insert using.
     * @param log It is the log interface for logging.
     * @param strLogID It is the log id to differentiated from other transaction.
     * @param ndDetailData It is the detail data parameter retrieved from configuration file.
     * @param mapInput It is the request for input.
     * @exception Exception
     */
    public static void insertDetailData(Connection cn, LogInterface log, String strLogID, DictionaryNode ndDetailData, Map mapInput) throws Exception {
        Vector vt = ndDetailData.getChildList();

        for (int iIndex = 0; iIndex < vt.size(); iIndex++) {
            DictionaryNode ndReference = (DictionaryNode) vt.elementAt(iIndex);

            if (!ndReference.mstrName.equalsIgnoreCase("Nolog")) {
                Object objData = mapInput.get(ndReference.getValue());

                if ((objData == null) || (objData.equals(""))) {
                    continue;
                }

                if (ndReference.getChildIgnoreCase("Nolog") == null) {
                    insertReference(cn, log, strLogID, ndReference, mapInput, objData);
                } else {
                    insertReference(cn, null, strLogID, ndReference, mapInput, objData);
                }
            }
        }
    }

    /**
     * To insert reference data to user defined table.
     *
     * @param cn It is the connection to insert using.
     * @param log It is the log interface for logging.
     * @param strLogID It is the log id to differentiated from other transaction.
     * @param ndReference It is the reference parameter retrieved from configuration file.
     * @param mapInput It is the request for input.
     * @param objData It is the rows of reference data to insert.
     * @exception Exception
     */
    public static void insertReference(Connection cn, LogInterface log, String strLogID, DictionaryNode ndReference, Map mapInput, Object objData) throws Exception {
        if (!(objData instanceof Vector)) {
            throw new Exception("Parameter to insert reference should be a vector, at " + ndReference.getTrace());
        }

        Vector vtData = (Vector) objData;
        DictionaryNode ndForeignKey = ndReference.getChildIgnoreCase("ForeignKey");

        if (ndForeignKey == null) {
            throw new Exception("Node 'Reference." + ndReference.mstrName + ".ForeignKey' should be present under node Reference to insert reference, at " + ndReference.getTrace());
        }

        String strLogCondition = SubSQLData.createConditionClause(ndForeignKey, mapInput, SubSQLData.AND_OPERATOR);

        if ((strLogCondition == null) || (strLogCondition.equals(""))) {
            throw new Exception("Parameter value for 'Reference." + ndReference.mstrName + ".ForeignKey' is not present, can not do insert, at " + ndForeignKey.getTrace());
        }

        DictionaryNode ndColumn = ndReference.getChildIgnoreCase("Column");

        if (ndColumn == null) {
            throw new Exception("Node 'Reference." + ndReference.mstrName + ".Column' should be present under node Reference to insert reference, at " + ndReference.getTrace());
        }

        Vector vtNumericName = new Vector();
        SubSQLData datForeignKey = SubSQLData.createInsertSubSQLData(ndForeignKey, mapInput, vtNumericName);
        datForeignKey.strPstSQL = SubSQLData.replaceAll(datForeignKey.strPstSQL, "?", datForeignKey.vtValue);
        datForeignKey.strPstSQL = StringUtil.replaceAll(datForeignKey.strPstSQL, "'?'", "?");
        SubSQLData datColumn = SubSQLData.createInsertSubSQLData(ndColumn, mapInput, vtNumericName);
        datColumn.strPstSQL = SubSQLData.replaceAll(datColumn.strPstSQL, "?", datColumn.vtValue);
        datColumn.strPstSQL = StringUtil.replaceAll(datColumn.strPstSQL, "'?'", "?");

        // --- build column map for parameter binding
        int[] iColumnMap = new int[vtNumericName.size()];

        for (int iIndex = 0; iIndex < iColumnMap.length; iIndex++) {
            iColumnMap[iIndex] = Integer.parseInt((String) vtNumericName.elementAt(iIndex));
        }

        PreparedStatement stmt = null;
        String strSQL = null;

        try {
            strSQL = "INSERT INTO " + ndReference.mstrName + " (" + datColumn.strPreSQL + "," + datForeignKey.strPreSQL + ") VALUES (" + datColumn.strPstSQL + "," + datForeignKey.strPstSQL +
                ")";
            stmt = cn.prepareStatement(strSQL);

            for (int iIndex = 0; iIndex < vtData.size(); iIndex++) {
                Vector vtRow = (Vector) vtData.elementAt(iIndex); // Get row data

                for (int iParameterIndex = 0; iParameterIndex < iColumnMap.length; iParameterIndex++) // Put data
                {
                    stmt.setString(iParameterIndex + 1, StringUtil.nvl(vtRow.elementAt(iColumnMap[iParameterIndex]), ""));
                }

                stmt.executeUpdate();
            }

            stmt.close();

            if (log != null) {
                log.logAfterInsert(strLogID, ndReference.mstrName, strLogCondition);
            }
        } catch (SQLException e) {
            System.out.println(strSQL);
            throw e;
        } finally {
            Database.closeObject(stmt);
        }
    }

    /**
     * To delete detail data to user defined table.
     *
     * @param cn It is the connection to delete using.
     * @param log It is the log interface for logging.
     * @param strLogID It is the log id to differentiated from other transaction.
     * @param ndDetailData It is the detail data parameter retrieved from configuration file.
     * @param mapInput It is the request for input.
     * @exception Exception
     */
    public static void deleteDetailData(Connection cn, LogInterface log, String strLogID, DictionaryNode ndDetailData, Map mapInput) throws Exception {
        Vector vt = ndDetailData.getChildList();

        for (int iIndex = 0; iIndex < vt.size(); iIndex++) {
            DictionaryNode ndReference = (DictionaryNode) vt.elementAt(iIndex);

            if (!ndReference.mstrName.equalsIgnoreCase("Nolog")) {
                if (ndReference.getChildIgnoreCase("Nolog") == null) {
                    deleteReference(cn, log, strLogID, ndReference, mapInput);
                } else {
                    deleteReference(cn, null, strLogID, ndReference, mapInput);
                }
            }
        }
    }

    /**
     * To delete reference data to user defined table.
     *
     * @param cn It is the connection to delete using.
     * @param log It is the log interface for logging.
     * @param strLogID It is the log id to differentiated from other transaction.
     * @param ndReference It is the reference parameter retrieved from configuration file.
     * @param mapInput It is the request for input.
     * @exception Exception
     */
    public static void deleteReference(Connection cn, LogInterface log, String strLogID, DictionaryNode ndReference, Map mapInput) throws Exception {
        DictionaryNode ndForeignKey = ndReference.getChildIgnoreCase("ForeignKey");

        if (ndForeignKey == null) {
            throw new Exception("Node 'Reference." + ndReference.mstrName + ".ForeignKey' should be present under node Reference to delete reference, at " + ndReference.getTrace());
        }

        String strLogCondition = SubSQLData.createConditionClause(ndForeignKey, mapInput, SubSQLData.AND_OPERATOR);

        if ((strLogCondition == null) || (strLogCondition.equals(""))) {
            throw new Exception("Parameter value for 'Reference." + ndReference.mstrName + ".ForeignKey' is not present, can not do delete, at " + ndForeignKey.getTrace());
        }

        Statement stmt = null;
        String strSQL = null;

        try {
            if (log != null) {
                log.logBeforeDelete(strLogID, ndReference.mstrName, strLogCondition);
            }

            strSQL = "DELETE " + ndReference.mstrName + SubSQLData.WHERE_KEYWORD + strLogCondition;
            stmt = cn.createStatement();
            stmt.executeUpdate(strSQL);
            stmt.close();
        } catch (SQLException e) {
            System.out.println(strSQL);
            throw e;
        } finally {
            Database.closeObject(stmt);
        }
    }

    /**
     * To fetch detail data from user defined table.
     *
     * @param cn It is the connection to fetch using.
     * @param ndDetailData It is the detail data parameter retrieved from configuration file.
     * @param mapInput It is the request for input.
     * @param mapOutput It is the output to put fetched data into.
     * @exception Exception
     */
    public static void fetchDetailData(Connection cn, DictionaryNode ndDetailData, Map mapInput, Map mapOutput) throws Exception {
        Vector vt = ndDetailData.getChildList();

        for (int iIndex = 0; iIndex < vt.size(); iIndex++) {
            DictionaryNode ndReference = (DictionaryNode) vt.elementAt(iIndex);

            if (!ndReference.mstrName.equalsIgnoreCase("Nolog")) {
                mapOutput.put(ndReference.getValue(), DBEntityServletProcessor.fetchReference(cn, ndReference, mapInput));
            }
        }
    }

    /**
     * To fetch reference data from user defined table.
     *
     * @param cn It is the connection to fetch using.
     * @param ndReference It is the reference parameter retrieved from configuration file.
     * @param mapInput It is the request for input.
     * @exception Exception
     */
    public static Vector fetchReference(Connection cn, DictionaryNode ndReference, Map mapInput) throws Exception {
        DictionaryNode ndForeignKey = ndReference.getChildIgnoreCase("ForeignKey");

        if (ndForeignKey == null) {
            throw new Exception("Node 'Reference." + ndReference.mstrName + ".ForeignKey' should be present under node Reference to fetch reference, at " + ndReference.getTrace());
        }

        DictionaryNode ndColumn = ndReference.getChildIgnoreCase("Column");

        if (ndColumn == null) {
            throw new Exception("Node 'Reference." + ndReference.mstrName + ".Column' should be present under node Reference to fetch reference, at " + ndReference.getTrace());
        }

        SubSQLData datForeignKey = SubSQLData.createConditionSubSQLData(ndForeignKey, mapInput, SubSQLData.AND_OPERATOR);

        Vector vtColumn = ndColumn.getChildList();

        int[] iMap = new int[vtColumn.size()];
        int iRowSize = 0;

        for (int iIndex = 0; iIndex < vtColumn.size(); iIndex++) {
            DictionaryNode nd = (DictionaryNode) vtColumn.elementAt(iIndex);

            if (!NumberUtil.isNumber(nd.getValue())) {
                throw new Exception("Value for 'Reference." + ndReference.mstrName + ".Column.xx' should be a number, at " + nd.getTrace());
            }

            iMap[iIndex] = Integer.parseInt(nd.getValue());

            if (iRowSize <= iMap[iIndex]) {
                iRowSize = iMap[iIndex] + 1;
            }
        }

        PreparedStatement stmt = null;
        ResultSet rs = null;
        String strSQL = null;

        try {
            strSQL = "SELECT " + StringUtil.join(ndColumn.getChildNameList(), ",") + " FROM " + ndReference.mstrName + SubSQLData.WHERE_KEYWORD + datForeignKey.strPreSQL;
            stmt = cn.prepareStatement(strSQL);

            for (int iIndex = 0; iIndex < datForeignKey.vtValue.size(); iIndex++) {
                stmt.setString(iIndex + 1, StringUtil.nvl(datForeignKey.vtValue.elementAt(iIndex), ""));
            }

            rs = stmt.executeQuery();

            Vector vtData = Database.convertToVector(rs);

            stmt.close();

            for (int iIndex = 0; iIndex < vtData.size(); iIndex++) {
                Vector vtRow = (Vector) vtData.elementAt(iIndex);
                Vector vtMap = new Vector();
                vtMap.setSize(iRowSize);

                for (int iMapIndex = 0; iMapIndex < iMap.length; iMapIndex++) {
                    vtMap.setElementAt(vtRow.elementAt(iMapIndex), iMap[iMapIndex]);
                }

                vtData.setElementAt(vtMap, iIndex);
            }

            return vtData;
        } catch (SQLException e) {
            System.out.println(strSQL);
            throw e;
        } finally {
            Database.closeObject(stmt);
        }
    }

    /**
     * To update detail data to user defined table.
     *
     * @param cn It is the connection to update using.
     * @param log It is the log interface for logging.
     * @param strLogID It is the log id to differentiated from other transaction.
     * @param ndDetailData It is the detail data parameter retrieved from configuration file.
     * @param mapInput It is the request for input.
     * @exception Exception
     */
    public static void updateDetailData(Connection cn, LogInterface log, String strLogID, DictionaryNode ndDetailData, Map mapInput) throws Exception {
        Vector vt = ndDetailData.getChildList();

        for (int iIndex = 0; iIndex < vt.size(); iIndex++) {
            DictionaryNode ndReference = (DictionaryNode) vt.elementAt(iIndex);

            if (!ndReference.mstrName.equalsIgnoreCase("Nolog")) {
                Object objData = mapInput.get(ndReference.getValue());

                if ((objData != null) && (!objData.equals(""))) {
                    if (ndReference.getChildIgnoreCase("Nolog") == null) {
                        deleteReference(cn, log, strLogID, ndReference, mapInput);
                        insertReference(cn, log, strLogID, ndReference, mapInput, objData);
                    } else {
                        deleteReference(cn, null, strLogID, ndReference, mapInput);
                        insertReference(cn, null, strLogID, ndReference, mapInput, objData);
                    }
                }
            }
        }
    }

    /**
     * To process data insert from request to configured table.
     */
    protected void onInsert() throws Exception {
        DictionaryNode nd = getConfig().getChildIgnoreCase("Insert");

        if (nd == null) {
            throw new Exception("Node 'Insert' not specified in configuration file, can not do insert");
        }

        Vector vt = nd.getChildList();

        if ((vt == null) || (vt.size() == 0)) {
            throw new Exception("Node 'Insert' does not has any child, can not do insert, at " + nd.getTrace());
        }

        for (int iIndex = 0; iIndex < vt.size(); iIndex++) {
            nd = (DictionaryNode) vt.elementAt(iIndex);

            DictionaryNode ndColumn = nd.getChildIgnoreCase("Column");

            if (ndColumn == null) {
                throw new Exception("Node 'Insert." + nd.mstrName + ".Column' not specified in configuration file, can not do insert, at " + nd.getTrace());
            }

            String strTableName = nd.getStringIgnoreCase("TableName");

            if ((strTableName == null) || (strTableName.equals(""))) {
                throw new Exception("Node 'Insert." + nd.mstrName + ".TableName' not specified in configuration file, can not do insert, at " + nd.getTrace());
            }

            strTableName = correct(strTableName, nd.getChild("TableName.Correction"), this.request);

            DictionaryNode ndValidation = nd.getChildIgnoreCase("Validation.Parameter");

            if (ndValidation != null) // Detail validation required
            {
                validateParameterList(ndValidation, this.request);
            }

            DictionaryNode ndUniqueKey = nd.getChildIgnoreCase("Validation.Unique");

            if (ndUniqueKey != null) {
                checkUniqueKey(strTableName, ndUniqueKey, null);
            }

            DictionaryNode ndSequenceList = nd.getChildIgnoreCase("SequenceInitiation");

            if (ndSequenceList != null) {
                DictionaryNode ndPrimaryKey = nd.getChildIgnoreCase("PrimaryKey");
                String strFieldName = null;

                if (ndPrimaryKey != null) {
                    Vector vtPrimaryKey = ndPrimaryKey.getChildList();

                    if (vtPrimaryKey.size() == 1) {
                        strFieldName = ((DictionaryNode) vtPrimaryKey.elementAt(0)).mstrName;
                    }
                }

                initializeSequenceParameter(ndSequenceList, strTableName, strFieldName);
            }

            DictionaryNode ndPrimaryKey = nd.getChildIgnoreCase("PrimaryKey");
            String strLogCondition = null;

            if (ndPrimaryKey != null) {
                strLogCondition = SubSQLData.createConditionClause(ndPrimaryKey, this.request, SubSQLData.AND_OPERATOR);

                if ((strLogCondition == null) || (strLogCondition.equals(""))) {
                    throw new Exception("Parameter value for 'PrimaryKey' is not present, can not do insert, at " + ndPrimaryKey.getTrace());
                }
            }

            SubSQLData datColumn = SubSQLData.createInsertSubSQLData(ndColumn, this.request, null);

            if (datColumn.strPreSQL.equals("")) {
                throw new Exception("Nothing to insert, at " + ndColumn.getTrace());
            }

            SubSQLData datPrimaryColumn = SubSQLData.createInsertSubSQLData(ndPrimaryKey, this.request, null);

            if (!datPrimaryColumn.strPreSQL.equals("")) {
                datColumn.strPreSQL = datColumn.strPreSQL + "," + datPrimaryColumn.strPreSQL;
                datColumn.strPstSQL = datColumn.strPstSQL + "," + datPrimaryColumn.strPstSQL;
                datColumn.vtValue.addAll(datPrimaryColumn.vtValue);
            }

            boolean bLogging = (nd.getChildIgnoreCase("Nolog") == null);

            if (bLogging) {
                insertData(this.mcnMain, this.log, this.mstrLogID, strTableName, strLogCondition, datColumn);
            } else {
                insertData(this.mcnMain, null, this.mstrLogID, strTableName, strLogCondition, datColumn);
            }

            DictionaryNode ndDetailData = nd.getChildIgnoreCase("Reference");

            if (ndDetailData != null) {
                if (bLogging && ndDetailData.getChildIgnoreCase("Nolog") == null) {
                    insertDetailData(this.mcnMain, this.log, this.mstrLogID, ndDetailData, this.request);
                } else {
                    insertDetailData(this.mcnMain, null, this.mstrLogID, ndDetailData, this.request);
                }
            }

            DictionaryNode ndModification = nd.getChildIgnoreCase("Modification");

            if (ndModification != null) {
                Interpreter interpreter = createModificationInterpreter(this.request, this.response, getConfig(), nd, this.mcnMain);
                interpreter.eval(ndModification.getValue());
            }
        }
    }

    /**
     * To insert data to table.
     *
     * @param cn It is the connection to insert using.
     * @param log It is the log interface for logging.
     * @param strLogID It is the log id to differentiated from other transaction.
     * @param strTableName It is the table name corrected.
     * @param strLogCondition It is the condition for log only, to uniquely identify this row.
     * @param datColumn It is the column data to insert using.
     * @exception Exception
     */
    public static void insertData(Connection cn, LogInterface log, String strLogID, String strTableName, String strLogCondition, SubSQLData datColumn) throws Exception {
        PreparedStatement stmt = null;
        String strSQL = null;

        try {
            strSQL = "INSERT INTO " + strTableName + " (" + datColumn.strPreSQL + ") VALUES (" + datColumn.strPstSQL + ")";
            stmt = cn.prepareStatement(strSQL);

            for (int iIndex = 0; iIndex < datColumn.vtValue.size(); iIndex++) {
                stmt.setString(iIndex + 1, StringUtil.nvl(datColumn.vtValue.elementAt(iIndex), ""));
            }

            stmt.executeUpdate();
            stmt.close();

            if (log != null) {
                log.logAfterInsert(strLogID, strTableName, strLogCondition);
            }
        } catch (SQLException e) {
            System.out.println(strSQL);
            throw e;
        } finally {
            Database.closeObject(stmt);
        }
    }

    /**
     * To process data update from request to configured table.
     */
    protected void onUpdate() throws Exception {
        DictionaryNode nd = getConfig().getChildIgnoreCase("Update");

        if (nd == null) {
            throw new Exception("Node 'Update' not specified in configuration file, can not do update");
        }

        Vector vt = nd.getChildList();

        if ((vt == null) || (vt.size() == 0)) {
            throw new Exception("Node 'Update' does not has any child, can not do update, at " + nd.getTrace());
        }

        for (int iIndex = 0; iIndex < vt.size(); iIndex++) {
            nd = (DictionaryNode) vt.elementAt(iIndex);

            DictionaryNode ndColumn = nd.getChildIgnoreCase("Column");

            if (ndColumn == null) {
                throw new Exception("Node 'Update." + nd.mstrName + ".Column' not specified in configuration file, can not do update, at " + nd.getTrace());
            }

            DictionaryNode ndPrimaryKey = nd.getChildIgnoreCase("PrimaryKey");

            if (ndPrimaryKey == null) {
                throw new Exception("Node 'Update." + nd.mstrName + ".PrimaryKey' not specified in configuration file, can not do update, at " + nd.getTrace());
            }

            String strTableName = nd.getStringIgnoreCase("TableName");

            if ((strTableName == null) || (strTableName.equals(""))) {
                throw new Exception("Node 'Update." + nd.mstrName + ".TableName' not specified in configuration file, can not do update, at " + nd.getTrace());
            }

            strTableName = correct(strTableName, nd.getChild("TableName.Correction"), this.request);

            String strLogCondition = SubSQLData.createConditionClause(ndPrimaryKey, this.request, SubSQLData.AND_OPERATOR);

            if ((strLogCondition == null) || (strLogCondition.equals(""))) {
                throw new Exception("Parameter value for 'Update." + nd.mstrName + ".PrimaryKey' is not present, can not do update, at " + ndPrimaryKey.getTrace());
            }

            DictionaryNode ndValidation = nd.getChildIgnoreCase("Validation.Parameter");

            if (ndValidation != null) {
                validateParameterList(ndValidation, this.request);
            }

            ndValidation = nd.getChildIgnoreCase("Validation.CurrentData");

            if (ndValidation != null) {
                validateCurrentDataList(ndValidation, this.request, strTableName, strLogCondition);
            }

            DictionaryNode ndUniqueKey = nd.getChildIgnoreCase("Validation.Unique");

            if (ndUniqueKey != null) {
                checkUniqueKey(strTableName, ndUniqueKey, strLogCondition);
            }

            DictionaryNode ndSequenceList = nd.getChildIgnoreCase("SequenceInitiation");

            if (ndSequenceList != null) {
                String strFieldName = null;

                if (ndPrimaryKey != null) {
                    Vector vtPrimaryKey = ndPrimaryKey.getChildList();

                    if (vtPrimaryKey.size() == 1) {
                        strFieldName = ((DictionaryNode) vtPrimaryKey.elementAt(0)).mstrName;
                    }
                }

                initializeSequenceParameter(ndSequenceList, strTableName, strFieldName);
            }

            boolean bLogging = (nd.getChildIgnoreCase("Nolog") == null);
            SubSQLData datColumn = SubSQLData.createUpdateSubSQLData(ndColumn, this.request, null);

            if (!datColumn.strPreSQL.equals("")) {
                if (bLogging) {
                    updateData(this.mcnMain, this.log, this.mstrLogID, strTableName, strLogCondition, datColumn);
                } else {
                    updateData(this.mcnMain, null, this.mstrLogID, strTableName, strLogCondition, datColumn);
                }
            }

            DictionaryNode ndDetailData = nd.getChildIgnoreCase("Reference");

            if (ndDetailData != null) {
                if (bLogging && ndDetailData.getChildIgnoreCase("Nolog") == null) {
                    updateDetailData(this.mcnMain, this.log, this.mstrLogID, ndDetailData, this.request);
                } else {
                    updateDetailData(this.mcnMain, null, this.mstrLogID, ndDetailData, this.request);
                }
            }

            DictionaryNode ndModification = nd.getChildIgnoreCase("Modification");

            if (ndModification != null) {
                Interpreter interpreter = createModificationInterpreter(this.request, this.response, getConfig(), nd, this.mcnMain);
                interpreter.eval(ndModification.getValue());
            }
        }
    }

    /**
     * To update data to table.
     *
     * @param cn It is the connection to update using.
     * @param log It is the log interface for logging.
     * @param strLogID It is the log id to differentiated from other transaction.
     * @param strTableName It is the table name corrected.
     * @param strLogCondition It is the condition for log only, to uniquely identify this row.
     * @param datColumn It is the column data to update using.
     * @exception Exception
     */
    public static void updateData(Connection cn, LogInterface log, String strLogID, String strTableName, String strLogCondition, SubSQLData datColumn) throws Exception {
        PreparedStatement stmt = null;
        String strSQL = null;

        try {
            strSQL = "UPDATE " + strTableName + " SET " + datColumn.strPreSQL + SubSQLData.WHERE_KEYWORD + strLogCondition;

            final Vector vtChangeID;

            if (log != null) {
                vtChangeID = log.logBeforeUpdate(strLogID, strTableName, strLogCondition);
            } else {
                vtChangeID = null;
            }

            stmt = cn.prepareStatement(strSQL);

            for (int iIndex = 0; iIndex < datColumn.vtValue.size(); iIndex++) {
                stmt.setString(iIndex + 1, StringUtil.nvl(datColumn.vtValue.elementAt(iIndex), ""));
            }

            stmt.executeUpdate();
            stmt.close();

            if (log != null) {
                log.logAfterUpdate(vtChangeID);
            }
        } catch (SQLException e) {
            System.out.println(strSQL);
            throw e;
        } finally {
            Database.closeObject(stmt);
        }
    }

    /**
     * To process data delete from request to configured table.
     */
    protected void onDelete() throws Exception {
        DictionaryNode nd = getConfig().getChildIgnoreCase("Delete");

        if (nd == null) {
            throw new Exception("Node 'Delete' not specified in configuration file, can not do delete");
        }

        Vector vt = nd.getChildList();

        if ((vt == null) || (vt.size() == 0)) {
            throw new Exception("Node 'Delete' does not has any child, can not do delete, at " + nd.getTrace());
        }

        for (int iIndex = 0; iIndex < vt.size(); iIndex++) {
            nd = (DictionaryNode) vt.elementAt(iIndex);

            DictionaryNode ndPrimaryKey = nd.getChildIgnoreCase("PrimaryKey");

            if (ndPrimaryKey == null) {
                throw new Exception("Node 'Delete." + nd.mstrName + ".PrimaryKey' not specified in configuration file, can not do delete, at " + nd.getTrace());
            }

            String strTableName = nd.getStringIgnoreCase("TableName");

            if ((strTableName == null) || (strTableName.equals(""))) {
                throw new Exception("Node 'Delete." + nd.mstrName + ".TableName' not specified in configuration file, can not do delete, at " + nd.getTrace());
            }

            strTableName = correct(strTableName, nd.getChild("TableName.Correction"), this.request);

            String strLogCondition = SubSQLData.createConditionClause(ndPrimaryKey, this.request, SubSQLData.AND_OPERATOR);

            if ((strLogCondition == null) || (strLogCondition.equals(""))) {
                throw new Exception("Parameter value for 'Delete." + nd.mstrName + ".PrimaryKey' is not present, can not do delete, at " + ndPrimaryKey.getTrace());
            }

            DictionaryNode ndValidation = nd.getChildIgnoreCase("Validation.Parameter");

            if (ndValidation != null) {
                validateParameterList(ndValidation, this.request);
            }

            ndValidation = nd.getChildIgnoreCase("Validation.CurrentData");

            if (ndValidation != null) {
                validateCurrentDataList(ndValidation, this.request, strTableName, strLogCondition);
            }

            boolean bLogging = (nd.getChildIgnoreCase("Nolog") == null);

            DictionaryNode ndDetailData = nd.getChildIgnoreCase("Reference");

            if (ndDetailData != null) {
                if (bLogging && ndDetailData.getChildIgnoreCase("Nolog") == null) {
                    deleteDetailData(this.mcnMain, this.log, this.mstrLogID, ndDetailData, this.request);
                } else {
                    deleteDetailData(this.mcnMain, null, this.mstrLogID, ndDetailData, this.request);
                }
            }

            if (bLogging) {
                deleteData(this.mcnMain, this.log, this.mstrLogID, strTableName, strLogCondition);
            } else {
                deleteData(this.mcnMain, null, this.mstrLogID, strTableName, strLogCondition);
            }

            DictionaryNode ndModification = nd.getChildIgnoreCase("Modification");

            if (ndModification != null) {
                Interpreter interpreter = createModificationInterpreter(this.request, this.response, getConfig(), nd, this.mcnMain);
                interpreter.eval(ndModification.getValue());
            }
        }
    }

    /**
     * To delete data to table.
     *
     * @param cn It is the connection to delete using.
     * @param log It is the log interface for logging.
     * @param strLogID It is the log id to differentiated from other transaction.
     * @param strTableName It is the table name corrected.
     * @param strLogCondition It is the condition for log only, to uniquely identify this row.
     * @exception Exception
     */
    public static void deleteData(Connection cn, LogInterface log, String strLogID, String strTableName, String strLogCondition) throws Exception {
        PreparedStatement stmt = null;
        String strSQL = null;

        try {
            if (log != null) {
                log.logBeforeDelete(strLogID, strTableName, strLogCondition);
            }

            strSQL = "DELETE " + strTableName + SubSQLData.WHERE_KEYWORD + strLogCondition;
            stmt = cn.prepareStatement(strSQL);
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(strSQL);
            throw e;
        } finally {
            Database.closeObject(stmt);
        }
    }

    /**
     * To process data fetch from request to configured table.
     */
    protected void onFetch() throws Exception {
        DictionaryNode nd = getConfig().getChildIgnoreCase("Fetch");

        if (nd == null) {
            throw new Exception("Node 'Fetch' not specified in configuration file, can not do fetch");
        }

        Vector vt = nd.getChildList();

        if ((vt == null) || (vt.size() == 0)) {
            throw new Exception("Node 'Fetch' does not has any child, can not do fetch, at " + nd.getTrace());
        }

        for (int iIndex = 0; iIndex < vt.size(); iIndex++) {
            nd = (DictionaryNode) vt.elementAt(iIndex);

            DictionaryNode ndColumn = nd.getChildIgnoreCase("Column");

            if (ndColumn == null) {
                throw new Exception("Node 'Fetch." + nd.mstrName + ".Column' not specified in configuration file, can not do fetch, at " + nd.getTrace());
            }

            DictionaryNode ndPrimaryKey = nd.getChildIgnoreCase("PrimaryKey");

            if (ndPrimaryKey == null) {
                throw new Exception("Node 'Fetch." + nd.mstrName + ".PrimaryKey' not specified in configuration file, can not do fetch, at " + nd.getTrace());
            }

            String strTableName = nd.getStringIgnoreCase("TableName");

            if ((strTableName == null) || (strTableName.equals(""))) {
                throw new Exception("Node 'Fetch." + nd.mstrName + ".TableName' not specified in configuration file, can not do fetch, at " + nd.getTrace());
            }

            strTableName = correct(strTableName, nd.getChild("TableName.Correction"), this.request);

            String strLogCondition = SubSQLData.createConditionClause(ndPrimaryKey, this.request, SubSQLData.AND_OPERATOR);

            if ((strLogCondition == null) || (strLogCondition.equals(""))) {
                throw new Exception("Parameter value for 'Fetch." + nd.mstrName + ".PrimaryKey' is not present, can not do fetch, at " + ndPrimaryKey.getTrace());
            }

            DictionaryNode ndValidation = nd.getChildIgnoreCase("Validation.Parameter");

            if (ndValidation != null) {
                validateParameterList(ndValidation, this.request);
            }

            fetchData(this.mcnMain, strTableName, strLogCondition, ndColumn, this.response);

            DictionaryNode ndDetailData = nd.getChildIgnoreCase("Reference");

            if (ndDetailData != null) {
                fetchDetailData(this.mcnMain, ndDetailData, this.request, this.response);
            }

            DictionaryNode ndModification = nd.getChildIgnoreCase("Modification");

            if (ndModification != null) {
                Interpreter interpreter = createModificationInterpreter(this.request, this.response, getConfig(), nd, this.mcnMain);
                interpreter.eval(ndModification.getValue());
            }
        }
    }

    /**
     * To fetch data from table.
     *
     * @param cn It is the connection to fetch using.
     * @param strTableName It is the table name corrected.
     * @param strLogCondition It is the condition for query.
     * @param ndColumn It is the column data to fetch using.
     * @param mapOutput It is the data fetched.
     * @exception Exception It will raise exception if there is no row or more than one row fetched.
     */
    public static void fetchData(Connection cn, String strTableName, String strLogCondition, DictionaryNode ndColumn, Map mapOutput) throws Exception {
        PreparedStatement stmt = null;
        String strSQL = null;

        try {
            Vector vtColumnName = ndColumn.getChildNameList();
            Vector vtColumnMap = ndColumn.getChildValueList();
            strSQL = "SELECT " + StringUtil.join(vtColumnName, ",") + " FROM " + strTableName + SubSQLData.WHERE_KEYWORD + strLogCondition;

            Vector vt = Database.executeQuery(cn, strSQL);

            if (vt.size() > 0) // Data found
            {
                if (vt.size() > 1) {
                    throw new Exception("More than one row data found, can not fetch, at " + ndColumn.getTrace());
                }

                vt = (Vector) vt.elementAt(0);

                for (int iIndex = 0; iIndex < vtColumnName.size(); iIndex++) {
                    mapOutput.put((String) vtColumnMap.elementAt(iIndex), (String) vt.elementAt(iIndex));
                }
            } else {
                throw new Exception("No data found for fetch, at " + ndColumn.getTrace());
            }
        } catch (SQLException e) {
            System.out.println(strSQL);
            throw e;
        } finally {
            Database.closeObject(stmt);
        }
    }

    protected static String buildReferenceCondition(DictionaryNode ndReferenceCondition, Map mapInput) throws Exception {
        DictionaryNode ndCondition = ndReferenceCondition.getChildIgnoreCase("Condition");

        if (ndCondition == null) {
            throw new Exception("Node 'ReferenceCondition." + ndReferenceCondition.mstrName + ".Condition' not specified, at " + ndReferenceCondition.getTrace());
        }

        String strControlName = ndReferenceCondition.getValue();

        if ((strControlName == null) || (strControlName.equals(""))) {
            throw new Exception("Value of node 'ReferenceCondition." + ndReferenceCondition.mstrName + ".Condition' is empty, at " + ndReferenceCondition.getTrace());
        }

        Vector vtNumericName = new Vector();
        String strCondition2 = SubSQLData.createConditionClause(ndCondition, mapInput, SubSQLData.AND_OPERATOR, vtNumericName);

        if (strCondition2.length() > 0) {
            String strCondition1 = ndCondition.getValue();
            StringBuffer strCondition = new StringBuffer(SubSQLData.WHERE_KEYWORD);

            if ((strCondition1 != null) && (!strCondition1.equals(""))) {
                if ((strCondition2 != null) && (!strCondition2.equals(""))) {
                    strCondition.append(strCondition1);
                    strCondition.append(SubSQLData.AND_OPERATOR);
                    strCondition.append(strCondition2);
                } else {
                    strCondition.append(strCondition1);
                }
            } else {
                strCondition.append(strCondition2);
            }

            String strOpen = " AND EXISTS (SELECT * FROM " + ndReferenceCondition.mstrName;
            String strClose = ")";

            // --- build column map for parameter binding
            int[] iColumnMap = new int[vtNumericName.size()];

            for (int iIndex = 0; iIndex < iColumnMap.length; iIndex++) {
                iColumnMap[iIndex] = Integer.parseInt((String) vtNumericName.elementAt(iIndex));
            }

            StringBuffer strReturn = new StringBuffer();
            Object objValue = mapInput.get(strControlName);

            if ((objValue != null) && (objValue instanceof Vector)) {
                Vector vtValue = (Vector) objValue;

                for (int iIndex = 0; iIndex < vtValue.size(); iIndex++) {
                    Vector vtValueRow = (Vector) vtValue.elementAt(iIndex);
                    Vector vtRow = new Vector(); // Row to ease in replace parameter

                    for (int iColumnIndex = 0; iColumnIndex < iColumnMap.length; iColumnIndex++) {
                        vtRow.addElement(vtValueRow.elementAt(iColumnMap[iColumnIndex]));
                    }

                    String strBody = SubSQLData.replaceAll(strCondition.toString(), "?", vtRow);
                    strReturn.append(strOpen);
                    strReturn.append(strBody);
                    strReturn.append(strClose);
                }
            }

            return strReturn.toString();
        } else {
            throw new Exception("Can not build where clause from node 'ReferenceCondition." + ndReferenceCondition.mstrName + ".Condition', at " + ndCondition.getTrace());
        }
    }

    /**
     * To process query from configured table.
     */
    protected Vector onQuery() throws Exception {
        DictionaryNode nd = getConfig().getChildIgnoreCase("Query");

        if (nd == null) {
            throw new Exception("Node 'Query' not specified in configuration file, can not do query");
        }

        String strTableName = nd.getValue();

        if ((strTableName == null) || (strTableName.equals(""))) {
            throw new Exception("Value of node 'Query' is empty, can not do query, at " + nd.getTrace());
        }

        DictionaryNode ndValidation = nd.getChildIgnoreCase("Validation.Parameter");

        if (ndValidation != null) {
            validateParameterList(ndValidation, this.request);
        }

        return queryData(this.mcnMain, getConfig(), nd, this.request, this.response);
    }

    /**
     * To correct query generator from configured table.
     *
     * @param strSource It is the source for correction.
     * @param ndCorrection It is the correction parameter retrieved from configuration file.
     * @param mapInput It is the parameter for correction.
     * @exception Exception
     */
    public String correct(String strSource, DictionaryNode ndCorrection, Map mapInput) throws Exception {
        if (ndCorrection != null) {
            Vector vtCorrection = ndCorrection.getChildList();

            for (int iIndex = 0; iIndex < vtCorrection.size(); iIndex++) {
                ndCorrection = (DictionaryNode) vtCorrection.elementAt(iIndex);

                String strName = ndCorrection.mstrName;
                String strValue = ndCorrection.getValue();

                if ((strName == null) || (strName.equals(""))) {
                    throw new Exception("Invalid correction declaration, name not defined, at " + ndCorrection.getTrace());
                }

                if ((strValue == null) || (strValue.equals(""))) {
                    throw new Exception("Invalid correction declaration, value not defined, at " + ndCorrection.getTrace());
                }

                strSource = StringUtil.replaceAll(strSource, strName, StringUtil.nvl(mapInput.get(ndCorrection.getValue()), ""));
            }
        }

        return strSource;
    }

    /**
     * To process query for combo box configuration data.
     */
    public void queryComboData() throws Exception {
        try {
            open();

            // Maintenance configuration file privilege should be 'S'
            // ---------------------------------------------------------------------
            if (this.authenticator != null) {
                this.authenticator.checkPrivilege(this.server.sessionUserID, getModuleName(), "S");
            }

            onQueryComboData();
        } finally {
            close();
        }
    }

    /**
     * To process query for combo box configuration data.
     */
    protected void onQueryComboData() throws Exception {
        // ---------------------------------------------------------------------
        // Run through all combo data config and get the data from
        // database by using configured query.
        // ---------------------------------------------------------------------
        DictionaryNode ndComboData = getConfig().getChildIgnoreCase("ComboData");

        if (ndComboData == null) {
            throw new Exception("Node 'ComboData' not specified in configuration file, can not do query");
        }

        String strData = this.request.getString("Data");

        Vector vtInclude = null;

        if (strData != null) {
            vtInclude = StringUtil.toStringVector(strData);
        }

        Vector vtComboData = ndComboData.getChildList();

        for (int iIndex = 0; iIndex < vtComboData.size(); iIndex++) {
            DictionaryNode nd = (DictionaryNode) vtComboData.elementAt(iIndex);

            if ((vtInclude == null) || (vtInclude.indexOf(nd.mstrName) >= 0)) {
                this.response.setVector(nd.mstrName, queryData(this.mcnMain, getConfig(), nd, this.request, this.response));
            }
        }
    }

    /**
     * To query data from configured table.
     *
     * @return Vector It is the vector containing requested records from database.
     */
    protected Vector queryData(Connection cn, Dictionary config, DictionaryNode nd, DDTP request, DDTP response) throws Exception {
        String strSQL = nd.getValue();

        if ((strSQL == null) || (strSQL.equals(""))) {
            throw new Exception("Value for '" + nd.getPath() + "' is empty, can not query data, at " + nd.getTrace());
        }

        strSQL = correct(strSQL, nd.getChild("Correction"), request);

        DictionaryNode ndCondition = nd.getChildIgnoreCase("Condition");
        StringBuffer strCondition = new StringBuffer();

        if (ndCondition != null) {
            String strCondition1 = ndCondition.getValue();
            String strCondition2 = SubSQLData.createConditionClause(ndCondition, request, SubSQLData.AND_OPERATOR);

            if ((strCondition1 != null) && (!strCondition1.equals(""))) {
                if ((strCondition2 != null) && (!strCondition2.equals(""))) {
                    strCondition.append(strCondition1);
                    strCondition.append(SubSQLData.AND_OPERATOR);
                    strCondition.append(strCondition2);
                } else {
                    strCondition.append(strCondition1);
                }
            } else {
                strCondition.append(strCondition2);
            }
        }

        if (strCondition.length() > 0) {
            strCondition.insert(0, SubSQLData.WHERE_KEYWORD);
        }

        DictionaryNode ndReferenceCondition = nd.getChildIgnoreCase("ReferenceCondition");
        StringBuffer strReferenceCondition = new StringBuffer();

        if (ndReferenceCondition != null) {
            Vector vtReferenceCondition = ndReferenceCondition.getChildList();

            for (int iIndex = 0; iIndex < vtReferenceCondition.size(); iIndex++) {
                ndReferenceCondition = (DictionaryNode) vtReferenceCondition.elementAt(iIndex);
                strReferenceCondition.append(buildReferenceCondition(ndReferenceCondition, request));
            }
        }

        if (strReferenceCondition.length() > 0) {
            if (strCondition.length() > 0) // Prefix already added
            {
                strCondition.append(strReferenceCondition);
            } else {
                strReferenceCondition.delete(0, SubSQLData.AND_OPERATOR.length());
                strCondition.append(SubSQLData.WHERE_KEYWORD);
                strCondition.append(strReferenceCondition);
            }
        }

        // ---- Cache check starts -----
        DictionaryNode ndCache = nd.getChildIgnoreCase("Cache");

        CachedObject cache = null;

        if (ndCache != null) {
            String strKey = ndCache.getStringIgnoreCase("Key");

            if (strKey.equals("")) // use node path as key
            {
                strKey = nd.getPath();
            }

            DDTPCacheKey key = new DDTPCacheKey(strKey, strCondition.toString());

            if (Cache.shouldCheckCacheNow()) {
                checkConfigurationChange();
            }

            cache = Cache.getCache(key);

            if ((cache != null) && (cache.mobjData != null)) {
                return (Vector) cache.mobjData;
            } else {
                // Temporary insert place holder for cached record, the data is
                // filled in after the query completes.
                // ---------------------------------------------------------------------
                cache = new CachedObject(null, System.currentTimeMillis() + Cache.CACHE_DURATION);
                Cache.putCache(key, cache);
            }
        }

        // ---- Cache check ends -----
        Statement stmt = null;
        ResultSet rs = null;
        Vector vtReturn = null;

        QueryReferenceSubSQLData[] datDetailData = null;

        try {
            strSQL = strSQL + strCondition.toString();

            String strPostSQL = nd.getString("PostStatement");

            if ((strPostSQL != null) && (!strPostSQL.equals(""))) {
                strSQL += " " + strPostSQL;
            }

            DictionaryNode ndDetailData = nd.getChildIgnoreCase("DetailData");

            if (ndDetailData != null) {
                datDetailData = QueryReferenceSubSQLData.prepareQueryReferenceStatementList(cn, ndDetailData, request);
            }

            stmt = cn.createStatement();
            rs = stmt.executeQuery(strSQL);
            vtReturn = Database.convertToVector(rs);

            if (datDetailData != null) {
                // --- build value index
                for (int iIndex = 0; iIndex < datDetailData.length; iIndex++) {
                    if (datDetailData[iIndex].iValueIndex == null) {
                        datDetailData[iIndex].buildValueIndex(rs.getMetaData());
                    }
                }
            }

            Database.closeObject(rs);
            Database.closeObject(stmt);

            if (datDetailData != null) {
                // Build detail data
                for (int iRowIndex = 0; iRowIndex < vtReturn.size(); iRowIndex++) {
                    Vector vtRow = (Vector) vtReturn.elementAt(iRowIndex);

                    for (int iIndex = 0; iIndex < datDetailData.length; iIndex++) {
                        vtRow.addElement(datDetailData[iIndex].queryReference(vtRow));
                    }
                }
            }
        } catch (SQLException e) {
            System.out.println(strSQL);
            throw e;
        } finally {
            if (datDetailData != null) {
                for (int iIndex = 0; iIndex < datDetailData.length; iIndex++) {
                    Database.closeObject(datDetailData[iIndex].stmt);
                }
            }

            Database.closeObject(rs);
            Database.closeObject(stmt);
        }

        DictionaryNode ndModification = nd.getChildIgnoreCase("Modification");

        if (ndModification != null) {
            Interpreter interpreter = createModificationInterpreter(request, response, config, nd, this.mcnMain);
            interpreter.eval("Object value;\r\n");
            interpreter.getNameSpace().setVariable("value", vtReturn, true);

            Object obj = interpreter.eval(ndModification.getValue());

            if (obj instanceof Vector) {
                vtReturn = (Vector) obj;
            } else {
                throw new Exception("Modification should return a vector, at " + ndModification.getTrace());
            }
        }

        if (cache != null) // Update cached record
        {
            cache.mobjData = vtReturn;
        }

        return vtReturn;
    }

    /**
     * To validate parameter list from maintenance table data by using given parameter validation rule.
     *
     * @param ndValidation It is the validation parameter retrieved from configuration file.
     * @param mapInput It is the input data to validate.
     * @exception Exception
     */
    public void validateParameterList(DictionaryNode ndValidation, Map mapInput) throws Exception {
        Vector vt = ndValidation.getChildList();

        for (int iIndex = 0; iIndex < vt.size(); iIndex++) {
            ndValidation = (DictionaryNode) vt.elementAt(iIndex);

            Object obj = mapInput.get(ndValidation.mstrName);

            validateData(ndValidation, mapInput, obj);
        }
    }

    /**
     * To validate current data list from maintenance table data by using given current data validation rule.
     *
     * @param ndValidation It is the validation parameter retrieved from configuration file.
     * @param mapInput It is the input data to validate.
     * @param strTableName It is the table name where it presides.
     * @param strLogCondition It is the condition for log only, to uniquely identify this row.
     * @exception Exception
     */
    public void validateCurrentDataList(DictionaryNode ndValidation, Map mapInput, String strTableName, String strLogCondition) throws Exception {
        String strSQL = null;

        try {
            strSQL = "SELECT " + StringUtil.join(ndValidation.getChildNameList(), ",") + " FROM " + strTableName + SubSQLData.WHERE_KEYWORD + strLogCondition + " AND ROWNUM <= 2";

            Vector vtField = Database.executeQuery(this.mcnMain, strSQL);

            if (vtField.size() == 0) {
                throw new Exception("Current data not available for validating, at " + ndValidation.getTrace());
            }

            if (vtField.size() > 1) {
                throw new Exception("Expect one row for validating, get too many row, at " + ndValidation.getTrace());
            }

            vtField = (Vector) vtField.elementAt(0);

            Vector vt = ndValidation.getChildList();

            for (int iIndex = 0; iIndex < vt.size(); iIndex++) {
                ndValidation = (DictionaryNode) vt.elementAt(iIndex);

                validateData(ndValidation, mapInput, (String) vtField.elementAt(iIndex));
            }
        } catch (SQLException e) {
            System.out.println(strSQL);
            throw e;
        }
    }

    /**
     * To validate data by using given validation rule.
     *
     * @param ndValidation It is the validation parameter retrieved from configuration file.
     * @param mapInput It is the input data to validate.
     * @param objValue It is the value to validate.
     * @exception Exception
     */
    public void validateData(DictionaryNode ndValidation, Map mapInput, Object objValue) throws Exception {
        String strName = ndValidation.mstrName;

        // ---- check for mandatory
        boolean bNull = false;

        if ((objValue == null) || (objValue.equals(""))) // Attribute value empty
        {
            bNull = true; // Only HardEquals and Custom validation apply to empty value

            DictionaryNode ndMandatory = ndValidation.getChildIgnoreCase("Mandatory");

            if (ndMandatory != null) // Mandatory found
            {
                throw getValidationException("FSS-00002", strName, strName, ndMandatory);
            }
        }

        Vector vtValidation = ndValidation.getChildList();

        for (int iIndex = 0; iIndex < vtValidation.size(); iIndex++) {
            DictionaryNode ndValidationDetail = (DictionaryNode) vtValidation.elementAt(iIndex);

            if (!bNull || ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")) // Right time to do validation
            {
                if (ndValidationDetail.mstrName.equalsIgnoreCase("Mandatory")) {
                    continue;
                } else if (ndValidationDetail.mstrName.equalsIgnoreCase("RegEx")) {
                    if (!Pattern.matches(ndValidationDetail.getValue(), StringUtil.nvl(objValue, ""))) {
                        throw getValidationException("FSS-00004", strName, strName, ndValidationDetail);
                    }
                } else if (ndValidationDetail.mstrName.equalsIgnoreCase("DateFormat")) {
                    String strFormat = ndValidationDetail.getValue();
                    SimpleDateFormat fmt = null;

                    if (strFormat.equals("")) {
                        fmt = Global.FORMAT_DATE;
                    } else {
                        fmt = new SimpleDateFormat(strFormat);
                        fmt.setLenient(false);
                    }

                    try {
                        fmt.parse(StringUtil.nvl(objValue, ""));
                    } catch (Exception e) {
                        throw getValidationException("FSS-00004", strName, strName, ndValidationDetail);
                    }
                } else if (ndValidationDetail.mstrName.equalsIgnoreCase("NumberFormat")) {
                    String strFormat = ndValidationDetail.getValue();
                    DecimalFormat fmt = null;

                    if (strFormat.equals("")) {
                        fmt = Global.FORMAT_NUMBER;
                    } else {
                        fmt = new DecimalFormat(strFormat);
                    }

                    try {
                        fmt.parse(StringUtil.nvl(objValue, ""));
                    } catch (Exception e) {
                        throw getValidationException("FSS-00004", strName, strName, ndValidationDetail);
                    }
                } else if (ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals") || ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan") ||
                           ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals") || ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan") ||
                           ndValidationDetail.mstrName.equalsIgnoreCase("Equals") || ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals") || ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals"))
                {
                    String strCompareValue = ndValidationDetail.getValue();

                    if (strCompareValue.startsWith("'") && strCompareValue.endsWith("'") && (strCompareValue.length() > 1)) {
                        strCompareValue = strCompareValue.substring(1, strCompareValue.length() - 1);
                    }

                    if (!strCompareValue.equals("")) {
                        String strFormat = ndValidation.getStringIgnoreCase("DateFormat");

                        if (!strFormat.equals("")) // Should check date
                        {
                            if (strCompareValue.equalsIgnoreCase("sysdate")) {
                                strCompareValue = StringUtil.format(new Date(), strFormat);
                            }

                            if (!DateUtil.isDate(strCompareValue, strFormat)) {
                                throw new Exception("Compare value (" + strCompareValue + ") must be a date value, at " + ndValidationDetail.getTrace());
                            }

                            int iResult = DateUtil.toDate(StringUtil.nvl(objValue, ""), strFormat).compareTo(DateUtil.toDate(strCompareValue, strFormat));

                            boolean bAllow = ((iResult >= 0) && ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")) ||
                                             ((iResult > 0) && ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan")) ||
                                             ((iResult <= 0) && ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals")) ||
                                             ((iResult < 0) && ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan")) ||
                                             ((iResult == 0) && ndValidationDetail.mstrName.equalsIgnoreCase("Equals")) ||
                                             ((iResult == 0) && ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")) ||
                                             ((iResult != 0) && ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals"));

                            if (!bAllow) {
                                throw getValidationException("FSS-00023", new String[]{strName, ndValidationDetail.mstrName, strCompareValue},
                                                             strName, ndValidationDetail);
                            }
                        } else {
                            strFormat = ndValidation.getStringIgnoreCase("NumberFormat");

                            if (!strFormat.equals("")) // Should check number
                            {
                                if (!NumberUtil.isNumber(strCompareValue, strFormat)) {
                                    throw new Exception("Compare value (" + strCompareValue + ") must be a number value, at " + ndValidationDetail.getTrace());
                                }

                                double dbl1 = NumberUtil.toNumber(StringUtil.nvl(objValue, ""), strFormat);
                                double dbl2 = NumberUtil.toNumber(strCompareValue, strFormat);
                                boolean bAllow = ((dbl1 >= dbl2) && ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")) || ((dbl1 > dbl2) && ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan")) ||
                                                 ((dbl1 <= dbl2) && ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals")) ||
                                                 ((dbl1 < dbl2) && ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan")) ||
                                                 ((dbl1 == dbl2) && ndValidationDetail.mstrName.equalsIgnoreCase("Equals")) ||
                                                 ((dbl1 == dbl2) && ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")) ||
                                                 ((dbl1 != dbl2) && ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals"));

                                if (!bAllow) {
                                    throw getValidationException("FSS-00023", new String[]{strName, ndValidationDetail.mstrName, strCompareValue},
                                                                 strName, ndValidationDetail);
                                }
                            } else {
                                int iResult = StringUtil.nvl(objValue, "").compareTo(strCompareValue);

                                boolean bAllow = ((iResult >= 0) && ndValidationDetail.mstrName.equalsIgnoreCase("GreaterOrEquals")) || ((iResult > 0) && ndValidationDetail.mstrName.equalsIgnoreCase("GreaterThan")) ||
                                                 ((iResult <= 0) && ndValidationDetail.mstrName.equalsIgnoreCase("SmallerOrEquals")) ||
                                                 ((iResult < 0) && ndValidationDetail.mstrName.equalsIgnoreCase("SmallerThan")) ||
                                                 ((iResult == 0) && ndValidationDetail.mstrName.equalsIgnoreCase("Equals")) ||
                                                 ((iResult == 0) && ndValidationDetail.mstrName.equalsIgnoreCase("HardEquals")) ||
                                                 ((iResult != 0) && ndValidationDetail.mstrName.equalsIgnoreCase("NotEquals"));

                                if (!bAllow) {
                                    throw getValidationException("FSS-00023", new String[]{strName, ndValidationDetail.mstrName, strCompareValue},
                                                                 strName, ndValidationDetail);
                                }
                            }
                        }
                    }
                }
            }

            if (ndValidationDetail.mstrName.equalsIgnoreCase("Custom")) {
                Interpreter interpreter = createValidationInterpreter(getConfig());
                interpreter.getNameSpace().setVariable("objValue", objValue, true);
                interpreter.getNameSpace().setVariable("mapInput", mapInput, true);
                interpreter.getNameSpace().setVariable("ndValidation", ndValidation, true);
                interpreter.getNameSpace().setVariable("ndValidationDetail", ndValidationDetail, true);
                interpreter.eval(ndValidationDetail.getValue());
            }
        }
    }

    /**
     * To get validation exception.
     * @param strKey It is the application message key.
     * @param strPar It is the application message parameter to replace from.
     * @param strContext It is the application message context.
     * @param ndValidation It is the configuration parameter where the validation occured.
     * @return Exception The expception which is AppException.
     */
    public Exception getValidationException(String strKey, String strPar, String strContext, DictionaryNode ndValidation) {
        String strReturn = ndValidation.getStringIgnoreCase("Message");

        if ((strReturn == null) || (strReturn.equals(""))) {
            return new AppException(strKey, strContext, strPar);
        } else {
            return new AppException(strReturn, strContext, strPar);
        }
    }

    /**
     * To get validation exception.
     * @param strKey It is the application message key.
     * @param strPar It is the application message parameter to replace from.
     * @param strContext It is the application message context.
     * @param ndValidation It is the configuration parameter where the validation occured.
     * @return Exception The expception which is AppException.
     */
    public Exception getValidationException(String strKey, String[] strPar, String strContext, DictionaryNode ndValidation) {
        String strReturn = ndValidation.getStringIgnoreCase("Message");

        if ((strReturn == null) || (strReturn.equals(""))) {
            return new AppException(strKey, strContext, StringUtil.join(strPar, ","));
        } else {
            return new AppException(strReturn, strContext, StringUtil.join(strPar, ","));
        }
    }

    /**
     * To create interpreter for validation.
     * @param config It is dictionary for validation.
     * @exception Exception
     */
    public Interpreter createValidationInterpreter(Dictionary config) throws Exception {
        Interpreter interpreter = new Interpreter();
        interpreter.eval("import java.util.*");
        interpreter.eval("import com.vellanix.util.*;");
        interpreter.eval("import com.vellanix.dictionary.*;");
        interpreter.eval("import com.vellanix.dictionary.Dictionary;");

        interpreter.eval("Map mapInput;\r\n");
        interpreter.eval("Object objValue;\r\n");
        interpreter.eval("Dictionary config;\r\n");
        interpreter.eval("DictionaryNode ndValidation;\r\n");
        interpreter.eval("DictionaryNode ndValidationDetail;\r\n");
        interpreter.getNameSpace().setVariable("config", config, true);

        return interpreter;
    }

    /**
     * To create interpreter for modification.
     * @param config It is dictionary for modification.
     * @exception Exception
     */
    public static Interpreter createModificationInterpreter(DDTP request, DDTP response, Dictionary config, DictionaryNode source, Connection cn) throws Exception {
        Interpreter interpreter = new Interpreter();
        interpreter.eval("import java.sql.*");
        interpreter.eval("import java.util.*");
        interpreter.eval("import com.vellanix.util.*;");
        interpreter.eval("import com.vellanix.ddtp.*;");
        interpreter.eval("import com.vellanix.dictionary.*;");
        interpreter.eval("import com.vellanix.dictionary.Dictionary;");

        interpreter.eval("Connection cn;\r\n");
        interpreter.eval("DDTP request;\r\n");
        interpreter.eval("DDTP response;\r\n");
        interpreter.eval("Dictionary config;\r\n");
        interpreter.eval("DictionaryNode source;\r\n");
        interpreter.getNameSpace().setVariable("request", request, true);
        interpreter.getNameSpace().setVariable("response", response, true);
        interpreter.getNameSpace().setVariable("config", config, true);
        interpreter.getNameSpace().setVariable("source", source, true);
        interpreter.getNameSpace().setVariable("cn", cn, true);

        return interpreter;
    }

    protected void loadParameter() {
        this.mstrPrimaryKey = StringUtil.nvl(this.request.getString("mstrPrimaryKey"), "");
    }

    protected void storeParameter() {
        this.response.setString("mstrPrimaryKey", this.mstrPrimaryKey);
    }

    /**
     * To do insert.
     */
    public void insert() throws Exception {
        try {
            open(false);

            // Maintenance configuration file privilege should be 'I'
            // ---------------------------------------------------------------------
            if (this.authenticator != null) {
                this.authenticator.checkPrivilege(this.server.sessionUserID, getModuleName(), "I");
            }

            // Prepare log header and assign header key for later use
            // ---------------------------------------------------------------------
            if (this.log != null) {
                this.mstrLogID = this.log.logHeader(getModuleName(), this.server.sessionUserName, "I");
            }

            onInsert();

            this.mcnMain.commit();
            this.mcnMain.setAutoCommit(true);
        } finally {
            close();
        }
    }

    /**
     * To do update.
     */
    public void update() throws Exception {
        try {
            open(false);

            if (this.authenticator != null) {
                this.authenticator.checkPrivilege(this.server.sessionUserID, getModuleName(), "U");
            }

            // Prepare log header and assign header key for later use
            // ---------------------------------------------------------------------
            if (this.log != null) {
                this.mstrLogID = this.log.logHeader(getModuleName(), this.server.sessionUserName, "U");
            }

            onUpdate();

            this.mcnMain.commit();
            this.mcnMain.setAutoCommit(true);
        } finally {
            close();
        }
    }

    /**
     * To do delete.
     */
    public void delete() throws Exception {
        try {
            open(false);

            // Maintenance configuration file privilege should be 'D'
            // ---------------------------------------------------------------------
            if (this.authenticator != null) {
                this.authenticator.checkPrivilege(this.server.sessionUserID, getModuleName(), "D");
            }

            // Prepare log header and assign header key for later use
            // ---------------------------------------------------------------------
            if (this.log != null) {
                this.mstrLogID = this.log.logHeader(getModuleName(), this.server.sessionUserName, "D");
            }

            onDelete();

            this.mcnMain.commit();
            this.mcnMain.setAutoCommit(true);
        } finally {
            close();
        }
    }

    /**
     * To do fetch.
     */
    public void fetch() throws Exception {
        try {
            open(true);

            // Maintenance configuration file privilege should be 'S'
            // ---------------------------------------------------------------------
            if (this.authenticator != null) {
                this.authenticator.checkPrivilege(this.server.sessionUserID, getModuleName(), "S");
            }

            onFetch();
        } finally {
            close();
        }
    }

    /**
     * To do query.
     */
    public Vector query() throws Exception {
        try {
            open(true);

            // Maintenance configuration file privilege should be 'S'
            // ---------------------------------------------------------------------
            if (this.authenticator != null) {
                this.authenticator.checkPrivilege(this.server.sessionUserID, getModuleName(), "S");
            }

            return onQuery();
        } finally {
            close();
        }
    }

    public void setRequest(DDTP request) {
        super.setRequest(request);
        loadParameter();
    }

    public DDTP getResponse() {
        storeParameter();
        return super.getResponse();
    }

    protected String getModuleName() {
        Dictionary dic = getConfig();

        if (dic != null) {
            String strModuleName = getConfig().getStringIgnoreCase("ModuleName");

            if ((strModuleName != null) && (!strModuleName.equals(""))) {
                return strModuleName;
            }
        }

        return super.getModuleName();
    }

    // Called when cached query data should be checked; does nothing by default
    public void checkConfigurationChange() throws Exception
    {
    }
}
