package com.pellario.taukky.taukyregistration;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the private "tauky_app_settings" preferences. Every setter commits synchronously before
 * returning.
 */
public class ApplicationSettings {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context mcontext;

    public ApplicationSettings(Activity mainActivity) {
        mcontext = mainActivity;
        pref = mcontext.getSharedPreferences("tauky_app_settings", Context.MODE_PRIVATE);
        // A single editor is reused by all setters.
        editor = pref.edit();
    }

    public ApplicationSettings(Context applicationContext) {
        mcontext = applicationContext;
        pref = mcontext.getSharedPreferences("tauky_app_settings", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void InsertSettings(String user_id, String email, String user_type) {
        editor.putString("user_id", user_id);
        editor.putString("email", email);
        editor.putString("user_type", user_type);
        editor.commit();


    }

    /**
     * Removes every key in this file, including the nickname, navigation and notification values.
     */
    public void logoutsetting() {
        editor.clear();
        editor.commit();
    }

    public String GetUserType() {
        // String getters return null when the key was never stored.
        String user_type = pref.getString("user_type", null);
        return user_type;
    }

    public String getuserId() {
        String user_id = pref.getString("user_id", null);
        return user_id;
    }

    public String getEmail() {
        String email = pref.getString("email", null);
        return email;
    }

    public void LoginNavigationSetting(int from) {

        editor.putInt("fromtologin", from);
        editor.commit();

    }

    public int GetLoginNavigation() {


        // Int getters return 0 when the key was never stored.
        int where = pref.getInt("fromtologin", 0);
        return where;

    }

    public void MygallerypressItem(int pressitem) {
        editor.putInt("gallery_click", pressitem);
        editor.commit();

    }

    public int GetGalleryPress() {
        int where = pref.getInt("gallery_click", 0);
        return where;

    }

    public void insertNickname(String nickname) {

        editor.putString("nickname", nickname);

        editor.commit();


    }

    public String getNickName() {
        String nickname = pref.getString("nickname", null);
        return nickname;

    }

    public void InsertNotification(int no) {
        editor.putInt("notification_number", no);
        editor.commit();
    }

    /**
     * Stores 0, which reads the same as a count that was never set.
     */
    public void ClearNotification() {
        editor.putInt("notification_number", 0);
        editor.commit();
    }

    public int GetNotification() {
        int notification_no = pref.getInt("notification_number", 0);
        return notification_no;
    }


}
