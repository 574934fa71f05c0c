/*
 * Interface contract whose methods return a ComResult, apart from GetMyPhoto, which returns an
 * Android Bitmap; most of them take the account string as their first argument.
 */
package brameza.core.IService;

import android.graphics.Bitmap;

import brameza.core.domain.ComResult;

public interface IAccountService {


    public ComResult SignIn(String account, String password, String deviceid);

    /**
     * Overload that adds school code and type strings to the three-argument SignIn.
     */
    public ComResult SignIn(String account, String password, String deviceid,String schoolcode,String type);

    public ComResult SignOut(String account);

    public ComResult IsSignIn(String account);

    public ComResult GetUser(String account);

    public ComResult GetLoginInfo();

    public ComResult VerifyAccount(String account, String userPwd);

    public Bitmap GetMyPhoto(String account, String cardNo);

    public ComResult setCanSendSms(String account,boolean CanSendSms);

}
