/*
 * Extends BaseModel with Code and Value, so a row has ID, Name, CreateTime, Code and Value;
 * LoginInfo inherits all five.
 */
package brameza.core.domain;

/**
 * A coded value (table Lookup): fee types, campuses, buildings.
 */
public class LookUp extends BaseModel {
    private String Code;
    private String Value;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
