/*
 * The shared base for domain types stored in local tables. Its fields are protected so that
 * subclasses such as LookUp reach them directly.
 */
package brameza.core.domain;

/**
 * Columns every local table has: ID, Name and CreateTime.
 */
public class BaseModel {
    /**
     * The capitalised field names match the column names the tables declare.
     */
    protected int ID;
    protected String Name;
    protected String CreateTime;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
