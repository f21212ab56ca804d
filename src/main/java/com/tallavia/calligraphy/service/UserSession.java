/*
 * Holds the logged-in user and the API token for the whole app as a singleton. Construction reads
 * a token saved in the app's files directory and immediately asks the API for the current user. A
 * successful answer goes through login2, which also signs in to instant messaging and sets the
 * push alias. login2 called with updateLoginTime true writes the token file and reports the login
 * time, while logout clears memory, broadcasts action_logout and deletes the file.
 */
package com.tallavia.calligraphy.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import observer.ApiObserver;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.User;
import com.garvorio.base.im.jpush.service.JpushImService;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.FileUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Set;

public class UserSession {

    public interface UserFetchListener {

        public void onUserFetched();
    }
    /**
     * Null means logged out; isLogin checks only this field, never token.
     */
    private User user;
    private String token;

    private Context context;

    private UserSession(Context context){
        this.context=context;
        try {
            // Only the first line is read; a missing file or a read error is swallowed and leaves
            // token null.
            BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(context.getFilesDir()+"/token")));
            setToken(reader.readLine());
            reader.close();

        }catch (Exception e){

        }

        // Runs with no listener; if the fetch fails, user stays null and the session counts as
        // logged out.
        fetchCurrentUser(null);
    }

    /**
     * Repeats the constructor's file read to resync the in-memory token; it does not refetch the
     * user.
     */
    public void loadTokenFromFile(){
        try {
            BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(context.getFilesDir()+"/token")));
            setToken(reader.readLine());
            reader.close();

        }catch (Exception e){

        }

    }

    private static UserSession instance;

    public synchronized static UserSession getInstance(Context context) {

        // 对类的静态成员加锁,是全局性的.防止多线程导致UserSession对象被多次实例化.
        if (instance == null) {
            instance =new UserSession(context);
        }
        return instance;
    }

    /**
     * The broadcast lets other components react, and deleting the file means the next construction
     * starts without a token.
     */
    public void logout(Context context) {
        token=null;
        user=null;
        Intent intent = new Intent("action_logout");
        context.sendBroadcast(intent);
        FileUtils.delFile(context.getFilesDir()+"/token");

    }



    public synchronized void fetchCurrentUser(final UserFetchListener listener) {

        ApiManager.getInstance(context).getCurrentUser(new ApiObserver<User>() {


            @Override
            public void onNext(User bean) {
                setUser(bean);
                // Passes false, so this automatic re-login neither rewrites the token file nor
                // reports a login time.
                login2(UserSession.this.token, bean,false);
                // The listener hears only success; on error it is never called.
                if (listener != null) {
                    listener.onUserFetched();
                }

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

        });





    }

    /**
     * Returns false after starting the login screen, so callers should stop the action they were
     * about to take.
     */
    public boolean checkLoginOrRedirect() {
        if(!isLogin()){
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        }
        return true;

    }



    public void saveCredentials(String userName,String password){
        com.garvorio.base.util.FileUtils.mkdirIfnotExists(context.getFilesDir().getPath());

        try {
            // If the first write throws, the second is skipped and the exception is printed.
            com.garvorio.base.util.FileUtils.writeFile(userName,context.getFilesDir()+"/user_n");
            com.garvorio.base.util.FileUtils.writeFile(password, context.getFilesDir()+"/user_p");
        } catch (IOException e) {
            e.printStackTrace();
        }





    }

    public void clearCredentials(){
        com.garvorio.base.util.FileUtils.mkdirIfnotExists(context.getFilesDir().getPath());

        try {
            com.garvorio.base.util.FileUtils.delFile(context.getFilesDir() + "/user_n");

            com.garvorio.base.util.FileUtils.delFile(context.getFilesDir()+"/user_p");


        }catch (Exception e){
            e.printStackTrace();
        }


    }
    public String readUserName() {
        try {
            // Falls back to an empty string when reading throws an IOException.
            return com.garvorio.base.util.FileUtils.readFile(context.getFilesDir()+"/user_n");
        } catch (IOException e) {
        }
        return "";
    }

    public String readUserPassword() {
        try {
            return com.garvorio.base.util.FileUtils.readFile(context.getFilesDir()+"/user_p");
        } catch (IOException e) {
        }
        return "";
    }






    public boolean login2(String token,User user,boolean updateLoginTime) {
        setToken(token);
        setUser(user);
        // user must be non-null and have a user detail; the IM id is the configured prefix
        // followed by the user id.
        JpushImService.getInstance(context).login(ConstantManager.getInstance().getImUserIdprefix()+user.getId(),user.getUserDetail().getNickname(),user.getUserDetail().getHeaderUrl());

        // The push alias is the user id as text, and the callback only logs the result code.
        JPushInterface.setAlias(context,user.getId()+"",new TagAliasCallback(){

            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                Log.e("peace","TagAliasCallback>>>"+responseCode+"  "+alias);
            }
        });

        // 持久化token并更新登录时间
        if(updateLoginTime){
            try {
                com.garvorio.base.util.FileUtils.mkdirIfnotExists(context.getFilesDir().getPath());
                // Overwrites the file with the raw token bytes, which the constructor later reads
                // back as one line.
                FileOutputStream fos = new FileOutputStream(context.getFilesDir()+"/token");
                fos.write(token.getBytes());
                fos.close();

                // Runs after the token is saved; setUser above has already made isLogin true, so
                // the request goes out.
                updateLoginTime();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return false;
    }

    public User getUser() {
        return user;
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    private void setUser(User user) {
        this.user = user;
    }



    public String getToken() {
        return token;
    }

    private void setToken(String token) {
        this.token = token;
   }

    public void updateLoginTime(){
        Log.e("peace","updateLoginTime");
        if(!isLogin()){
            return;
        }
        Log.e("peace","updateLoginTime-----------------");

        // Fire-and-forget request whose result and error are both ignored.
        ApiManager.getInstance(context).updateUserLoginTime(new ApiObserver<String>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String token) {

            }


        });
    }
}
