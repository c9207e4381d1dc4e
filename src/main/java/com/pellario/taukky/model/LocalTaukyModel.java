/*
 * Holds a locally stored Tauky record: image and audio paths, caption, durations, server id, URLs,
 * and integer status fields that setters change in place. The full constructor fills everything
 * except server_imgurl, which only setServer_imgurl sets. The short constructor fills just the
 * media paths, caption and duration.
 */
package com.pellario.taukky.model;

public class LocalTaukyModel {

    String tauky_id, imagepath, audiopath, caption, tauky_duration, duration_second, server_id;
    int status, uploadstatus, upload_who;
    String unique_url;
    String taukky_image_url;
    String delete_status;
    String server_imgurl;


    /**
     * The order is crossed: the fifth argument (duration_s) goes to duration_second and the sixth
     * (tauky_dur) to tauky_duration. Swapping them swaps what getTauky_duration and
     * getTauky_duration_second return.
     */
    public LocalTaukyModel(String id, String imgpath, String audpath, String capt, String duration_s, String tauky_dur, int status, int updstatus, String sid, String t_unique_url, String timage_url, String delete_status, int up_who) {
        tauky_id = id;
        imagepath = imgpath;
        audiopath = audpath;
        caption = capt;
        tauky_duration = tauky_dur;
        duration_second = duration_s;
        this.status = status;
        uploadstatus = updstatus;
        server_id = sid;
        unique_url = t_unique_url;
        taukky_image_url = timage_url;
        this.delete_status = delete_status;
        upload_who = up_who;
    }

    /**
     * Leaves the id, server id, URLs and delete status null, and status, uploadstatus and
     * upload_who at 0. setTauky_id, setTaukyUnique_url and the status setters can fill some of
     * these afterwards.
     */
    public LocalTaukyModel(String image, String audio, String cap, String duration) {
        imagepath = image;
        audiopath = audio;
        caption = cap;
        tauky_duration = duration;
    }


    public String GetUnique_URL() {

        return unique_url;
    }

    public int GetStatus() {

        return status;
    }

    public String GetTaukyID() {
        return tauky_id;
    }


    public String GetImagePath() {
        return imagepath;
    }

    public String GetAudioPath() {

        return audiopath;

    }

    public String GetCaption() {
        return caption;
    }

    public void setStatus(int status) {
        this.status = status;

    }

    public void SetUpload_Who(int uploadWho) {
        this.upload_who = uploadWho;

    }

    public String getTauky_duration() {

        return tauky_duration;
    }

    public String getTauky_duration_second() {

        return duration_second;
    }

    public int GetUpload_status() {
        return uploadstatus;
    }

    public String GetServer_ID() {
        return server_id;
    }


    public void setUpload_status(int uploadStatus) {
        this.uploadstatus = uploadStatus;
    }

    public void setTaukyUnique_url(String unique_tauky_url) {
        unique_url = unique_tauky_url;
    }

    /**
     * Lets an object from the four-argument constructor receive an id later.
     */
    public void setTauky_id(String old_id) {
        this.tauky_id = old_id;
    }

    public String getServer_imgurl() {
        return server_imgurl;
    }

    public void setServer_imgurl(String server_imgurl) {
        this.server_imgurl = server_imgurl;
    }

    public String getTaukky_image_Url() {
        return taukky_image_url;
    }

    public void settaukkycaption(String caption) {
        this.caption = caption;
    }

    public String deleteStatus() {
        return delete_status;

    }

    public int GetUpload_who() {
        return upload_who;
    }

}
