/*
 * Holds a school's identity, server connection text and logo name, all as strings, plus an enable
 * flag read back as a boolean.
 */
package brameza.core.domain;

import brameza.common.extension.StringUtil;

public class SchoolInfo {
    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getSchoolCode() {
        return SchoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        SchoolCode = schoolCode;
    }

    public String getServerIP() {
        return ServerIP;
    }

    public void setServerIP(String serverIP) {
        ServerIP = serverIP;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    private String SchoolName;
    private String SchoolCode;
    private String ServerIP;

    public String getLogoName() {
        return LogoName;
    }

    public void setLogoName(String logoName) {
        LogoName = logoName;
    }

    /**
     * The port is kept as a string, so nothing here checks that it is numeric or in range.
     */
    public void setPort(String port) {
        Port = port;
    }

    public String getPort() {
        return Port;
    }
    private String Port;
    private String Remark;
    private String LogoName;
    private String IsEnable;

    public void setIsEnable(String isEnable) {
        IsEnable = isEnable;
    }

    /**
     * The setter stores raw text and this getter converts it with StringUtil.IsTrue on every read,
     * so the stored form decides the result.
     */
    public boolean getIsEnable() {
        return StringUtil.IsTrue(IsEnable);
    }
}
