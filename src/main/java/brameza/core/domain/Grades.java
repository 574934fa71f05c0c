/*
 * A bean for one grade row, with every field kept as a string and never parsed or checked.
 */
package brameza.core.domain;

/**
 * One course result: school year, term, student number, course, credit and score.
 */
public class Grades {
    private String xn;
    private String xq;
    private String xh;
    private String kcmc;
    /**
     * xf and cj stay strings, so whatever text the source sends is kept unchanged. Convert them
     * before doing arithmetic; for example, StringUtil.ToInt gives 0 for text that is not a whole
     * number.
     */
    private String xf;
    private String cj;

    public String getXn() {
        return xn;
    }

    public void setXn(String xn) {
        this.xn = xn;
    }

    public String getXq() {
        return xq;
    }

    public void setXq(String xq) {
        this.xq = xq;
    }

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getKcmc() {
        return kcmc;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public String getXf() {
        return xf;
    }

    public void setXf(String xf) {
        this.xf = xf;
    }

    public String getCj() {
        return cj;
    }

    public void setCj(String cj) {
        this.cj = cj;
    }
}
