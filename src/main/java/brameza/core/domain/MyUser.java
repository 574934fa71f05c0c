/*
 * Holds a login account with its password, a type code and a checked marker, all as strings, on
 * top of BaseModel.
 */
package brameza.core.domain;

public class MyUser  extends BaseModel {
    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    private String Account;
    private String Pwd;
    private String Type;//英文系统编号 如NET ADMIN等
    /**
     * IsChecked is a string, not a boolean, so whatever text the caller passes is kept as is.
     */
    private String IsChecked;


    public MyUser(String account, String pwd, String type,String isChecked) {
        this.Account = account;
        this.Pwd = pwd;
        this.Type = type;
        // Goes through the setter, which only assigns, so the result matches the direct
        // assignments above.
        this.setIsChecked(isChecked);
    }

    public MyUser() {
    }


    public String getIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(String isChecked) {
        IsChecked = isChecked;
    }
}
