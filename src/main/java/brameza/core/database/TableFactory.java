/*
 * Static registry from table name to fully qualified model class name, which AbstractDataService
 * passes to Class.forName to build row objects; initTable registers the built-in tables and must
 * run before those tables are read.
 */
package brameza.core.database;

import java.util.HashMap;

public class TableFactory {

    /**
     * Returns null for a name that was never registered.
     */
    public static String GetTableModel(String tablename)
    {
        return TableInit.get(tablename);
    }

    public static HashMap<String,String> TableInit = new HashMap<String,String>();

    public static void initTable()
    {
        TableInit.put("User", "brameza.core.domain.User");
        TableInit.put("Function", "brameza.core.domain.Function");
        TableInit.put("NewVesion","brameza.core.domain.UpdateVesionInfo");
        TableInit.put("Lookup", "brameza.core.domain.LookUp");
        TableInit.put("MyCardMessageInfo","brameza.core.domain.MyCardMessageInfo");
        TableInit.put("MyUser","brameza.core.domain.MyUser");
    }

    public static void setTableModel(String tablename, String packageString)
    {
        TableInit.put(tablename, packageString);

    }
    /**
     * Same effect as setTableModel; registering a name again replaces its class.
     */
    public static void put(String tablename, String packageString)
    {
        TableInit.put(tablename, packageString);
    };

}
