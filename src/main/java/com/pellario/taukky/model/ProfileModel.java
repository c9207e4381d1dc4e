/*
 * Holds a user's name, image, nickname, user id, follow flag and a position. An inner AsyncTask
 * posts a follow request for that user. Because the task is an inner class, it reads the outer
 * object's user_id, and among the methods only SetFollowing assigns it; the six-argument
 * constructor puts the user id in follower_id instead. Call SetFollowing before executing
 * FollowUnfollowUser, or following_user_id is sent as null.
 */
package com.pellario.taukky.model;

import android.os.AsyncTask;

import com.pellario.taukky.BuildConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ProfileModel {

    private String profile_name;
    private String profile_nickname;
    private String profile_imgurl;
    private int item_position;
    private String follower_id;
    private String comments;
    /**
     * me_following is the string flag that isFollowing returns. user_id is the id the follow task
     * sends.
     */
    String me_following, user_id;


    public ProfileModel(String name, String profile_image, String nickname, String userid, String mefollowing, int position) {

        profile_name = name;
        profile_imgurl = profile_image;
        profile_nickname = nickname;
        item_position = position;
        follower_id = userid;
        me_following = mefollowing;

    }

    /**
     * Leaves every object field null and item_position at 0. Setters exist only for the follow
     * fields and comments.
     */
    public ProfileModel() {


    }

    /**
     * Sets both the follow flag and the user_id that the follow task posts as following_user_id.
     */
    public void SetFollowing(String following, String user_id) {
        me_following = following;
        this.user_id = user_id;
    }

    public void setComments(String comment) {

        comments = comment;

    }

    public String isFollowing() {
        return me_following;
    }

    public String GetProfile_image() {

        return profile_imgurl;
    }

    public String GetProfileName() {

        return profile_name;
    }

    public String GetProfile_Nickname() {

        return profile_nickname;
    }

    public int Getitemposition() {

        return item_position;
    }

    public String Getfollower_id() {

        return follower_id;
    }

    // Posts me_user_id's follow request for user_id to the server
    public class FollowUnfollowUser extends AsyncTask<Integer, Integer, String> {

        String response, me_user_id;

        public FollowUnfollowUser(String me_user_id) {
            this.me_user_id = me_user_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {

            // Each execution creates its own client.
            DefaultHttpClient hc = new DefaultHttpClient();

            HttpPost postMethod = new HttpPost(
                    BuildConfig.SERVER + "/index.php/api/followClass/setFollower/format/json");

            // The form body has two fields, the acting user and the user to follow, which
            // UrlEncodedFormEntity URL-encodes.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

            nameValuePairs.add(new BasicNameValuePair("user_id", me_user_id));

            nameValuePairs.add(new BasicNameValuePair("following_user_id",
                    user_id));

            try {
                postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }

            HttpResponse httpResponse;
            // Protocol and I/O failures are printed and swallowed, leaving response null, so the
            // task returns null rather than throwing.
            try {
                httpResponse = hc.execute(postMethod);

                HttpEntity httpEntity = httpResponse.getEntity();

                response = EntityUtils.toString(httpEntity);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        /**
         * Does nothing beyond the superclass, so the server reply is not used here.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
