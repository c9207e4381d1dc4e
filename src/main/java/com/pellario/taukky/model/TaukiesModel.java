/*
 * Holds one Tauky item as strings: ids, thumbnail, duration, audio, image, video, date, author
 * nickname and picture, like and comment figures, caption and unique URL. It implements
 * Serializable and has only String fields, so whole objects can be serialized. After construction,
 * only melike changes, through setMeLike.
 */
package com.pellario.taukky.model;

import java.io.Serializable;

public class TaukiesModel implements Serializable {

    String tauky_id, user_id, tumb_url, duration, audio, originalimage, video, createdate;
    String nickname, Ppic, melike, likecnt, commntcnt, caption;
    String unique_url;

    /**
     * Arguments map by position, and some are renamed on the way. Iurl becomes tumb_url, Mimage
     * becomes originalimage (read by GetMainImage), and profilepic becomes Ppic (read by
     * GetProfile_Pic).
     */
    public TaukiesModel(String tid, String uid, String Iurl, String dur, String aud, String Mimage, String mvideo, String mdate, String mnickname, String profilepic, String mmelike, String mlikecnt, String mcommentcnt, String mcaption, String U_url) {

        tauky_id = tid;
        user_id = uid;
        tumb_url = Iurl;
        duration = dur;
        audio = aud;
        originalimage = Mimage;
        video = mvideo;
        createdate = mdate;
        nickname = mnickname;
        Ppic = profilepic;
        melike = mmelike;
        likecnt = mlikecnt;
        commntcnt = mcommentcnt;
        caption = mcaption;
        unique_url = U_url;

    }


    /**
     * Sets only the two ids, the thumbnail URL and the duration. The remaining eleven fields stay
     * null.
     */
    public TaukiesModel(String tid, String uid, String Iurl, String dur) {
        tauky_id = tid;
        user_id = uid;
        tumb_url = Iurl;
        duration = dur;
    }


    public String GetTaukyID() {
        return tauky_id;
    }

    public String GetUserID() {
        return user_id;
    }

    public String GetTumbURL() {
        return tumb_url;
    }

    public String GetDuration() {
        return duration;

    }

    public String GetAudio() {
        return audio;

    }

    public String GetMainImage() {
        return originalimage;


    }

    public String GetMainVideo() {
        return video;


    }

    public String GetCreateDate() {
        return createdate;

    }

    public String GetNickname() {
        return nickname;

    }

    public String GetProfile_Pic() {
        return Ppic;

    }

    public String GetMelike() {
        return melike;

    }

    public String GetLikeCount() {
        return likecnt;

    }

    public String GetCommentCount() {
        return commntcnt;

    }

    public String GetCaption() {
        return caption;

    }

    public void setMeLike(String melike) {
        this.melike = melike;

    }

    public String GetUnique_URL() {

        return unique_url;

    }


}
