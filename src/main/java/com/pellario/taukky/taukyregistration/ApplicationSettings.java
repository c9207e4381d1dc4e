/*
 * Stores the signed-in user's details and small UI state in the private preference file
 * "tauky_app_settings". Both constructors open the same file and keep a single editor that every
 * setter reuses. Each setter commits synchronously. Getters return null for missing strings and 0
 * for missing ints.
 */
package com.pellario.taukky.taukyregistration;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ApplicationSettings {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context mcontext;

    public ApplicationSettings(Activity mainActivity) {
        mcontext = mainActivity;
        pref = mcontext.getSharedPreferences("tauky_app_settings", Context.MODE_PRIVATE);
        // The editor is shared across calls, so writes from different setters go through the same
        // object.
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
        // All three keys are written in one commit, so a reader sees either all of them or none.
        editor.commit();


    }

    public void logoutsetting() {
        // Removes every key in the file, including the nickname, notification count and navigation
        // values, not just the login fields.
        editor.clear();
        editor.commit();
    }

    public String GetUserType() {
        return pref.getString("user_type", null);
    }

    public String getuserId() {
        return pref.getString("user_id", null);
    }

    public String getEmail() {
        return pref.getString("email", null);
    }

    public void LoginNavigationSetting(int from) {

        editor.putInt("fromtologin", from);
        editor.commit();

    }

    public int GetLoginNavigation() {


        // 0 is returned both when nothing was stored and when 0 was stored.
        return pref.getInt("fromtologin", 0);

    }

    public void MygallerypressItem(int pressitem) {
        editor.putInt("gallery_click", pressitem);
        editor.commit();

    }

    public int GetGalleryPress() {
        return pref.getInt("gallery_click", 0);

    }

    public void insertNickname(String nickname) {

        editor.putString("nickname", nickname);

        editor.commit();


    }

    public String getNickName() {
        return pref.getString("nickname", null);

    }

    public void InsertNotification(int no) {
        editor.putInt("notification_number", no);
        editor.commit();
    }

    public void ClearNotification() {
        // Writes 0, which getters cannot tell apart from a key that is absent.
        editor.putInt("notification_number", 0);
        editor.commit();
    }

    public int GetNotification() {
        return pref.getInt("notification_number", 0);
    }


}
