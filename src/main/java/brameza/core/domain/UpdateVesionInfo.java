/*
 * Describes an available update: version strings, a numeric function version, name, remark, size,
 * download address and a must-upgrade flag, on top of BaseModel.
 */
package brameza.core.domain;

public class UpdateVesionInfo extends BaseModel {

    private String Vesion;

    public String getVesion() {
        return Vesion;
    }

    public void setVesion(String vesion) {
        Vesion = vesion;
    }

    public String getVesionName() {
        return VesionName;
    }

    public void setVesionName(String vesionName) {
        // A null name is replaced with "1", so after any call to this setter getVesionName is
        // never null; before the first call it is.
        if(vesionName==null){
            VesionName ="1";
        }else {
            VesionName = vesionName;
        }
    }

    private String VesionName;

    private int FunVesion;

    public int getFunVesion() {
        return FunVesion;
    }

    public void setFunVesion(int funVesion) {
        FunVesion = funVesion;
    }

    private String Name;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Size and IsMustUpgrade are wrappers that start null, and unboxing an unset one throws
     * NullPointerException.
     */
    public Long getSize() {
        return Size;
    }

    public void setSize(Long size) {
        Size = size;
    }

    private String Remark;
    private Long Size;

    public Boolean getIsMustUpgrade() {
        return IsMustUpgrade;
    }

    public void setIsMustUpgrade(Boolean isMustUpgrade) {
        IsMustUpgrade = isMustUpgrade;
    }

    private Boolean IsMustUpgrade;
    private String ServerUrl;

    public String getServerUrl() {
        return ServerUrl;
    }

    public void setServerUrl(String serverUrl) {
        ServerUrl = serverUrl;
    }

    @Override
    public String getName() {
        return Name;
    }

    @Override
    public void setName(String name) {
        this.Name = name;
    }
}
