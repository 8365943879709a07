/*
 * Keeps the signed-in user's profile in the private SharedPreferences file named by spName, one
 * string per key constant, and answers login questions from it. A user counts as logged in only
 * while the uid entry is non-empty, so every read and single-key write first goes through isLogin.
 * After a login, setUserInfo(Context, LoginResult) fills the file and notifyLogined broadcasts the
 * event; exitLogin wipes the whole file, which turns isLogin false, then broadcasts the logout.
 */
package com.zaltavel.mf.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaltavel.mf.R;
import com.zaltavel.mf.activity.LoginActivity;
import com.zaltavel.mf.domain.LoginResult;

public class LoginUtil {
    private LoginUtil(){

    }

    /**
     * Keys in the user_info preferences file; uid also serves as the login marker that isLogin
     * checks.
     */
    public static final String uid="uid";
    public static final String nickName="nick_name";
    public static final String head="head";
    public static final String email="email";
    public static final String mobile="mobile";
    public static final String realName="real_name";
    public static final String address="address";
    public static final String imei="imei";
    public static final String spName="user_info";


    /**
     * True only when a non-empty uid is stored; a missing key reads as "" and so counts as logged
     * out.
     */
    public static boolean isLogin(Context context){
        SharedPreferences sp= context.getSharedPreferences(LoginUtil.spName,context.MODE_PRIVATE);

        String userId=sp.getString(LoginUtil.uid,"");
        if(TextUtils.isEmpty(userId)){
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Same test as isLogin, but on the stored imei, which only the setUserInfo overloads write.
     */
    public static boolean isBindDevice(Context context){
        SharedPreferences sp= context.getSharedPreferences(LoginUtil.spName,context.MODE_PRIVATE);

        String device=sp.getString(LoginUtil.imei,"");
        if(TextUtils.isEmpty(device)){
            return false;
        }
        else {
            return true;
        }
    }

    public static void exitLogin(Context context){
        SharedPreferences sp=context.getSharedPreferences(spName,context.MODE_PRIVATE);

        //清空用户信息
        sp.edit().clear().commit();

        // The clear has already removed uid, so from here isLogin, getUserInfo and setUserInfo all
        // treat the user as logged out; commit writes synchronously, before the broadcast goes
        // out.
        Intent intent=new Intent("com.zaltavel.mf.intent.action.EXIT_LOGIN");
        context.sendBroadcast(intent);
        AppUtils.showShortToast(context, R.string.exit_login_success);
    }

    /**
     * Returns true when already logged in. Otherwise it starts LoginActivity and returns false at
     * once, without waiting for the login to finish, so callers should drop their action on false.
     */
    public static boolean toLoginIfNotLogin(Context context){
        boolean isLogin=true;
        if(!isLogin(context)){
            Intent gotoLogin=new Intent(context,LoginActivity.class);
            context.startActivity(gotoLogin);

            isLogin=false;
        }

        return isLogin;
    }

    /**
     * Returns null when logged out and "" when logged in but the key holds nothing, so callers
     * must handle both cases.
     */
    public static String getUserInfo(Context context,String key){
        if(!isLogin(context)){
            return null;
        }

        SharedPreferences sp=context.getSharedPreferences(LoginUtil.spName,context.MODE_PRIVATE);
        return sp.getString(key,"");
    }

    /**
     * Writes nothing while no uid is stored, so it cannot be used to log a user in. It returns
     * false in that case and true after the write; commit's own result is not checked.
     */
    public static boolean setUserInfo(Context context,String key,String value){
        boolean isValid=false;
        if(!isLogin(context)){
            return false;
        }
        else {
            SharedPreferences sp=context.getSharedPreferences(LoginUtil.spName,context.MODE_PRIVATE);
            sp.edit().putString(key,value).commit();

            isValid=true;
        }

        return isValid;
    }

    /**
     * Writes all eight fields of user.getResult() through one editor and returns commit's result.
     * This is the only method that stores uid without a login check first, so it is what turns
     * isLogin true.
     */
    public static boolean setUserInfo(Context context, LoginResult user){
        SharedPreferences sp=context.getSharedPreferences(LoginUtil.spName,context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(LoginUtil.uid,user.getResult().getUid());
        editor.putString(LoginUtil.nickName,user.getResult().getNick_name());
        editor.putString(LoginUtil.head,user.getResult().getHead());
        editor.putString(LoginUtil.email,user.getResult().getEmail());
        editor.putString(LoginUtil.mobile,user.getResult().getMobile());
        editor.putString(LoginUtil.realName,user.getResult().getReal_name());
        editor.putString(LoginUtil.address,user.getResult().getAddress());
        editor.putString(LoginUtil.imei,user.getResult().getImei());

        return editor.commit();
    }

    /**
     * Only sends the login broadcast; call it after setUserInfo has stored the user, so that
     * receivers calling isLogin get true.
     */
    public static void notifyLogined(Context context){
        Intent intent=new Intent("com.zaltavel.mf.intent.action.LOGIN");
        context.sendBroadcast(intent);
    }
}
