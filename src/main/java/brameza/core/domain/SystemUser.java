/*
 * A bean filled from the account service's user record. AccountTest reads the name, card number
 * and id from it, and a phone number sent through submitTel shows up here on the next GetUser.
 */
package brameza.core.domain;

/**
 * The signed-in user as the account service reads it.
 */
public class SystemUser {
    private String name;
    private String account;
    private String cardNo;
    /**
     * sno is the value GetMyPhoto takes to fetch this user's photo.
     */
    private String sno;
    private String email;
    private String phone;
    /**
     * id is an int that stays 0 until it is set; AccountTest expects 1 for its first account.
     */
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
