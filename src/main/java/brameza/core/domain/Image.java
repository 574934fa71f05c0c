/*
 * Two string fields, path and picType, each null until its setter runs; nothing checks the path.
 */
package brameza.core.domain;

/**
 * A school picture: its path and its type.
 */
public class Image {
    private String path;
    private String picType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }
}
