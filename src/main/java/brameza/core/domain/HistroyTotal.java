/*
 * Aggregates usage and transaction totals: new and total user counts, a download count, and
 * success and failure counts with their amounts.
 */
package brameza.core.domain;

public class HistroyTotal {
    private int newAddUser;
    private int userCount;
    private int downLoadTime;

    public int getSucceedCount() {
        return succeedCount;
    }

    public void setSucceedCount(int succeedCount) {
        this.succeedCount = succeedCount;
    }

    /**
     * The amounts are double while the matching counts are int.
     */
    public double getSucceedAmount() {
        return succeedAmount;
    }

    public void setSucceedAmount(double succeedAmount) {
        this.succeedAmount = succeedAmount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public double getFailAmount() {
        return failAmount;
    }

    public void setFailAmount(double failAmount) {
        this.failAmount = failAmount;
    }

    private int succeedCount;
    private double succeedAmount;
    private int failCount;
    private double failAmount;

    public int getNewAddUser() {
        return newAddUser;
    }

    public void setNewAddUser(int newAddUser) {
        this.newAddUser = newAddUser;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getDownLoadTime() {
        return downLoadTime;
    }

    public void setDownLoadTime(int downLoadTime) {
        this.downLoadTime = downLoadTime;
    }

    /**
     * Sets only the three user and download figures; the success and failure counts and amounts
     * stay 0 and 0.0 until their setters run.
     */
    public HistroyTotal(int newAddUser, int userCount,int downLoadTime) {
        this.newAddUser=newAddUser;
        this.userCount=userCount;
        this.downLoadTime=downLoadTime;
    }
    /**
     * The no-argument form leaves every figure at zero, for code that fills the fields one by one.
     */
    public HistroyTotal() {
    }
}
