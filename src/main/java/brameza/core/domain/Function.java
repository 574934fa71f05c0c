/*
 * Describes a local function module as a tree node with code, icon, order, parameters and display,
 * enable, login and permission flags. Every value is stored as a String, and the numeric getters
 * and most flag getters convert on read through StringUtil, so the text form is the single source
 * for both constructors. getIsNeedPermission is the exception and returns the raw string.
 */
package brameza.core.domain;

import brameza.common.extension.StringUtil;

/**
 * 本地功能模块
 */
public class Function extends BaseModel {
    public Function() {
        super();
    }

    /**
     * Stores each argument as given; the argument order differs from the field order, with
     * isEnable before IsDisplay and order after IconName.
     */
    public Function(String funcID, String parentid, String code, String isEnable, String IsDisplay,String IsNeedLogin,String IconName, String order, String Paras, String Name,String isneedpermission) {
        super();

        this.FuncID = funcID;
        this.Orders = order;
        this.Code = code;
        this.IsDisplay = IsDisplay;
        this.IsEnable = isEnable;
        this.IsNeedLogin = IsNeedLogin;
        this.IconName = IconName;
        this.ParentID = parentid;
        this.Name = Name;
        this.Paras = Paras;
        this.IsNeedPermission = isneedpermission;
    }

    /**
     * Turns every int and boolean into text with String.valueOf, e.g. order 3 becomes "3" and true
     * becomes "true", which getOrders and getIsEnable then convert back through StringUtil.
     */
    public Function(int funcID, int parentid, String code, boolean isEnable, boolean IsDisplay,boolean IsNeedLogin,String IconName, int order, String Paras, String Name,boolean isneedpermission) {
        super();

        this.FuncID = String.valueOf(funcID);
        this.Orders = String.valueOf(order);
        this.Code = code;
        this.IsDisplay = String.valueOf(IsDisplay);
        this.IsEnable = String.valueOf(isEnable);
        this.IsNeedLogin = String.valueOf(IsNeedLogin);
        this.IconName = IconName;
        this.ParentID = String.valueOf(parentid);
        this.Name = Name;
        this.Paras = Paras;
        this.IsNeedPermission = String.valueOf(isneedpermission);
    }

    private String FuncID;
    /**
     * The getter returns int while the setter takes a String, so a non-numeric id is only handled,
     * by StringUtil.ToInt, when it is read.
     */
    public int getFuncID() {
        return StringUtil.ToInt(FuncID);
    }

    public void setFuncID(String id) {
        FuncID = id;
    }

    private String Code;
    public String getParas() {
        return Paras;
    }
    public void setParas(String paras) {
        Paras = paras;
    }
    private String Paras;
    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    private String IsDisplay;
    public Boolean getIsDisplay() {
        return StringUtil.IsTrue(IsDisplay);
    }

    public void setIsDisplay(String isDisplay) {
        IsDisplay = isDisplay;
    }

    private String IsEnable;
    public Boolean getIsEnable() {
        return StringUtil.IsTrue(IsEnable);
    }

    public void setIsEnable(String isEnable) {
        IsEnable = isEnable;
    }

    private String IconName;
    public String getIconName() {
        return IconName;
    }

    public void setIconName(String iconName) {
        IconName = iconName;
    }

    private String Orders;
    public int getOrders() {
        return  StringUtil.ToInt(Orders);
    }

    public void setOrders(String order) {
        this.Orders = order;
    }

    private String ParentID;

    public int getParentID() {
        return  StringUtil.ToInt(ParentID);
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    private String IsNeedLogin;

    public boolean getIsNeedLogin() {
        return  StringUtil.IsTrue(IsNeedLogin);
    }

    public void setIsNeedLogin(String isNeedLogin) {
        IsNeedLogin = isNeedLogin;
    }

    private String IsNeedPermission;

    /**
     * Unlike the other flags, this returns the stored text unconverted, e.g. "true" when the typed
     * constructor filled it.
     */
    public String getIsNeedPermission() {
        return IsNeedPermission;
    }

    public void setIsNeedPermission(String isNeedPermission) {
        IsNeedPermission = isNeedPermission;
    }

    @Override
    public String toString() {
        return getFuncID()+","+getCode()+"  "+getIconName()+"  "+getIsNeedPermission();
    }
}
