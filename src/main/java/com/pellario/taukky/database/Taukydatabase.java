/*
 * Wraps the SQLite database taukyDB with three tables: tauky rows holding media paths and upload
 * fields, blauky rows, and blaukytauky rows linking a tauky ID to a blauky _id. MYDBHelper creates
 * the tables on first open. Almost every method first calls openToRead or openToWrite to point the
 * shared sdb field at the helper's database, and many call close() afterwards. Methods returning a
 * Cursor leave the database open for the caller. Insertdata and ISTaukky_Released_frmBlaukky use
 * sdb as an earlier call left it, so a caller must open the database before calling them.
 */
package com.pellario.taukky.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class Taukydatabase {

    public static final String KEY_ROWID = "ID";
    public static final String KEY_IMAGE_PATH = "image_path";
    public static final String KEY_AUDIO_PATH = "audio_path";
    public static final String KEY_CAPTION = "caption";
    public static final String KEY_REFBLAUKY = "ref_blauky";
    public static final String KEY_DELE_STATUS = "del_status";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_DURATION_SECOND = "duration_insecond";
    public static final String KEY_TAUKKY_SERVER_ID = "tkyserverid";
    public static final String KEY_TAUKKY_UNIQUE_URL = "t_uniqueurl";
    /**
     * Holds the same column name as KEY_TAUKKY_UPLOAD_STATUS and KEY_BLAUKKY_UPLOAD_STATUS, so all
     * three address the upload_status column of whichever table is queried.
     */
    public static final String KEY_UPLOAD_STATUS = "upload_status";
    public static final String KEY_TAUKKY_UPLOAD_STATUS = "upload_status";
    public static final String KEY_TAUKKY_UPLOAD_WHO = "up_who";
    public static final String KEY_SERVER_IMG_URL = "server_img_url";

    // For Blauky
    public static final String KEY_BLAUKY_CAPTION = "caption";
    public static final String KEY_BLAUKY_DURATION = "blauky_duration";
    public static final String KEY_BLAUKY_DURATION_SECOND = "blauky_dur_second";
    public static final String KEY_BLAUKY_TUMBNAIL = "tumbnails";
    public static final String KEY_BLAUKKY_SERVER_ID = "blkyserverid";
    public static final String KEY_BLAUKKY_UNIQUE_URL = "b_uniqueurl";
    public static final String KEY_BLAUKKY_UPLOAD_STATUS = "upload_status";
    public static final String KEY_BLAUKY_TAUKY_BLAUKY_SERVER_TUMB_URL = "Server_blaukky_tumb_url";

    // For Blauky_taukyID
    public static final String KEY_BLAUKY_TAUKY_BLAUKY_ID = "_id";
    public static final String KEY_BLAUKY_TAUKY_TAUKY_ID = "tauky_id";

    // database information
    private static final String DATABASE_NAME = "taukyDB";
    private static final String DATABASE_TABLE_TAUKY = "tauky";
    private static final String DATABASE_TABLE_BLAUKY = "blauky";
    private static final String DATABASE_TABLE_BLAUKY_TAUKY = "blaukytauky";
    public static final String KEY_TAUKKY_IMAGE_URL = "tauky_image_url";


    // database version

    private static final int DATABASE_VERSION = 1;
    /**
     * ID INTEGER PRIMARY KEY aliases SQLite's rowid, so inserts that leave ID out get the next id
     * automatically, and insert returns it.
     */
    private static final String DATABASE_CREATE_TAUKY = "create table tauky(ID INTEGER PRIMARY KEY,image_path text,audio_path text,caption text,ref_blauky integer,del_status integer,duration TEXT,duration_insecond integer,tkyserverid integer,t_uniqueurl TEXT,upload_status integer,server_img_url TEXT,up_who integer)";

    private static final String DATABASE_CREATE_BLAUKY = "create table blauky( _id integer primary key,caption text,tumbnails text,blauky_duration text,blauky_dur_second integer,blkyserverid integer,upload_status integer,b_uniqueurl TEXT,Server_blaukky_tumb_url TEXT)";
    /**
     * Carries no uniqueness constraint beyond _id, so the same tauky can be linked to one blauky
     * more than once.
     */
    private static final String DATABASE_CREATE_BLAUKY_TAUKY = "create table blaukytauky( _id integer primary key,tauky_id integer,blauky_id integer)";
    private final Context context;
    private MYDBHelper helper;
    /**
     * Shared by all methods and re-pointed by every open call.
     */
    private SQLiteDatabase sdb;

    /**
     * Only builds the helper; nothing is opened until a method calls openToRead or openToWrite.
     */
    public Taukydatabase(Context ctx) {
        this.context = ctx;
        helper = new MYDBHelper(context);
    }

    /**
     * Each call points sdb at the one helper's database, which stays open until close() and is
     * opened again by the next call.
     */
    public Taukydatabase openToWrite() throws SQLiteException {
        sdb = helper.getWritableDatabase();
        return this;

    }

    /**
     * getReadableDatabase normally returns the same writable connection as openToWrite and only
     * falls back to read-only when writing is not possible.
     */
    public Taukydatabase openToRead() throws SQLiteException {
        sdb = helper.getReadableDatabase();
        return this;

    }

    /**
     * sdb keeps pointing at the closed database, so each later use has to reopen it first.
     */
    public void close() {
        if (helper != null) {
            helper.close();
        }
    }

    public static class MYDBHelper extends SQLiteOpenHelper {

        public MYDBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            try {
                // If one statement throws, the later ones are skipped. Because onCreate still
                // returns normally, the helper records the version and will not run these
                // statements again.
                db.execSQL(DATABASE_CREATE_TAUKY);
                db.execSQL(DATABASE_CREATE_BLAUKY);
                db.execSQL(DATABASE_CREATE_BLAUKY_TAUKY);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Writes upload_status and up_who as 0 whatever is passed. Returns the new ID, or -1 if the
     * insert fails.
     */
    public long Insertdata(String imgpath, String audiopath, String caption,
                           int ref_blauky, int del_taukky, int upload_sta, String duration,
                           int dur_sec, int server_id) {

        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE_PATH, imgpath);
        values.put(KEY_AUDIO_PATH, audiopath);
        values.put(KEY_CAPTION, caption);
        values.put(KEY_REFBLAUKY, ref_blauky);
        values.put(KEY_DELE_STATUS, del_taukky);
        values.put(KEY_UPLOAD_STATUS, 0);
        values.put(KEY_TAUKKY_SERVER_ID, 0);
        values.put(KEY_TAUKKY_UPLOAD_WHO, 0);
        values.put(KEY_DURATION, duration);
        values.put(KEY_DURATION_SECOND, dur_sec);
        // ContentValues.put replaces the earlier 0 for the same key, so server_id is what gets
        // stored.
        values.put(KEY_TAUKKY_SERVER_ID, server_id);
        return sdb.insert(DATABASE_TABLE_TAUKY, null, values);

    }


    /**
     * Returns every ID, including rows whose del_status is 1.
     */
    public Cursor getTAukyID() {

        openToWrite();

        String query = "select ID from tauky";
        return sdb.rawQuery(query, null);

    }

    /**
     * Removes the tauky row outright and leaves any blaukytauky rows that point at it;
     * UpdateTauky_Delete only flags a row instead.
     */
    public void delete_Tauky(int Rowid) {
        openToWrite();
        String query = "select ID from tauky";
        openToRead();
        Cursor c = sdb.rawQuery(query, null);
        c.moveToFirst();
        while (c.isAfterLast() == false) {

            c.moveToNext();

        }
        sdb.delete(DATABASE_TABLE_TAUKY, KEY_ROWID + "=" + Rowid, null);
        close();


    }

    public Cursor getTaukyData() {

        openToRead();
        // Returns only image_path and audio_path. A row with a NULL del_status is also left out,
        // because NULL != 1 evaluates to NULL, not true.
        return sdb.rawQuery("select" + " " + KEY_IMAGE_PATH + "," + KEY_AUDIO_PATH + " from " + " " + DATABASE_TABLE_TAUKY + " where " + KEY_DELE_STATUS + "!=1", null);
    }

    public void GetAlltaukydetails() {
        openToRead();

    }


    /**
     * Returns the listed columns for rows whose del_status equals 0. The bound text "0" is
     * compared numerically because the column has integer affinity.
     */
    public Cursor getAllrecord() {

        openToRead();
        String id = "0";

        // columns returned by the query
        String[] asColumnReturn = new String[]{KEY_ROWID, KEY_IMAGE_PATH,
                KEY_AUDIO_PATH, KEY_CAPTION, KEY_DURATION, KEY_DURATION_SECOND, KEY_TAUKKY_SERVER_ID, KEY_TAUKKY_UPLOAD_STATUS, KEY_TAUKKY_UNIQUE_URL, KEY_SERVER_IMG_URL, KEY_DELE_STATUS, KEY_TAUKKY_UPLOAD_WHO};

        return sdb.query(DATABASE_TABLE_TAUKY, asColumnReturn,
                KEY_DELE_STATUS + "=?", new String[]{id}, null, null,
                null);

    }

    /**
     * Leaves the server id, unique url, upload_status and server thumbnail url NULL until
     * UpdateBlauky_server_info fills them. Returns the new _id or -1, and closes the database
     * before returning.
     */
    public long Insertblauky(String caption, String tumnails,
                             String blauky_duration, int blauky_duration_se) {

        openToWrite();
        ContentValues cv = new ContentValues();
        cv.put(KEY_BLAUKY_CAPTION, caption);
        cv.put(KEY_BLAUKY_TUMBNAIL, tumnails);
        cv.put(KEY_BLAUKY_DURATION, blauky_duration);
        cv.put(KEY_BLAUKY_DURATION_SECOND, blauky_duration_se);

        long result = sdb.insert(DATABASE_TABLE_BLAUKY, null, cv);
        close();

        return result;

    }



    /**
     * Counts every row, including rows flagged as deleted.
     */
    public int taukycount() {
        String query = "SELECT * FROM tauky";
        openToWrite();
        Cursor c = sdb.rawQuery(query, null);
        return c.getCount();


    }

    public int getcountblauky() {
        openToWrite();
        // count(*) always yields exactly one row, so getInt(0) is safe and returns 0 for an empty
        // table.
        Cursor cursor = sdb.rawQuery("SELECT count(*) FROM blauky", null);
        cursor.moveToFirst();
        int icount = cursor.getInt(0);
        close();
        return icount;
    }

    public Cursor getblaukydata() {
        openToRead();
        // Returns the same rows as GetBlauky.
        return sdb.rawQuery("SELECT * FROM  blauky", null);
    }

    public int getcountblaukytauky() {
        openToRead();
        Cursor cursor = sdb.rawQuery("SELECT count(*) FROM blaukytauky", null);
        cursor.moveToFirst();
        int icount = cursor.getInt(0);
        close();
        return icount;
    }

    public Cursor GetBlauky() {
        openToRead();
        return sdb.rawQuery("SELECT * FROM blauky", null);


    }

    /**
     * Inserts one link row per id, in list order; an empty list inserts nothing. Each insert's
     * result, -1 on failure, is only logged, and the method returns 1 whenever it does not throw.
     */
    public long InsertBalukyTauky(ArrayList<Integer> tauky, int blauky_id) {

        openToWrite();

        for (int i = 0; i < tauky.size(); i++) {

            ContentValues values = new ContentValues();
            values.put(KEY_BLAUKY_TAUKY_TAUKY_ID, tauky.get(i));
            // blauky_id has no constant, so this literal must match DATABASE_CREATE_BLAUKY_TAUKY.
            values.put("blauky_id", blauky_id);
            Log.i("TAukky id insert", "" + String.valueOf(tauky.get(i)));
            long l = sdb.insert(DATABASE_TABLE_BLAUKY_TAUKY, null, values);
            Log.i("Insertd: blaukky taukky", "" + l);

        }
        close();
        return 1;

    }

    public void check() {
        String query = "select * from blaukytauky ";
        openToWrite();
        Cursor cursor = sdb.rawQuery(query, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            cursor.getInt(cursor.getColumnIndex(KEY_BLAUKY_TAUKY_BLAUKY_ID));
            cursor.moveToNext();
        }


    }

    /**
     * Returns every column of the matching row: zero or one row, since ID is the primary key, and
     * flagged rows included. The caller closes the cursor, as GetSelectedTaukies does.
     */
    public Cursor GetTauky(int id) {

        String query = "select * from tauky where ID =" + id;
        openToRead();

        return sdb.rawQuery(query, null);
    }

    /**
     * The id must exist. On an empty cursor, moveToFirst fails and getString throws.
     */
    public String taukyimagepath(Integer id) {
        openToRead();

        String query = "select image_path from tauky where ID =" + id;

        Cursor c = sdb.rawQuery(query, null);
        c.moveToFirst();
        return c.getString(c.getColumnIndex("image_path"));
    }

    /**
     * Needs an existing id, the same as taukyimagepath.
     */
    public String taukyaudiopath(Integer id) {
        openToRead();
        String query = "select audio_path from tauky where ID =" + id;

        Cursor c = sdb.rawQuery(query, null);
        c.moveToFirst();
        return c.getString(c.getColumnIndex("audio_path"));
    }

    /**
     * Collects every ID, flagged rows included. An empty table gives an empty list, since the loop
     * runs getCount times.
     */
    public ArrayList<Integer> getTauky_ids() {
        openToRead();
        ArrayList<Integer> tauky_id = new ArrayList<Integer>();

        String query = "select * from tauky";
        Cursor cursor = sdb.rawQuery(query, null);
        cursor.moveToFirst();
        int tauky_id_int = 0;
        for (int i = 0; i < cursor.getCount(); i++) {
            tauky_id_int = cursor.getInt(cursor.getColumnIndex("ID"));
            tauky_id.add(tauky_id_int);
            cursor.moveToNext();
        }
        close();

        return tauky_id;
    }

    /**
     * Same pattern as getTauky_ids, reading the blauky _id column.
     */
    public ArrayList<Integer> getBlauky_ids() {
        openToRead();
        ArrayList<Integer> blauky_id = new ArrayList<Integer>();
        String query = "select * from blauky";

        Cursor cursor = sdb.rawQuery(query, null);
        cursor.moveToFirst();
        int blauky_id_int = 0;
        for (int i = 0; i < cursor.getCount(); i++) {
            blauky_id_int = cursor.getInt(cursor.getColumnIndex("_id"));
            blauky_id.add(blauky_id_int);
            cursor.moveToNext();
        }
        close();
        return blauky_id;
    }

    public Cursor Getblaukies(int key) {
        openToRead();
        String query1 = "select * from blaukytauky where blauky_id =" + key;

        Cursor c = sdb.rawQuery(query1, null);
        c.moveToFirst();
        Log.i("Conut of taukky in blaukky", "" + c.getCount());

        for (int i = 0; i < c.getCount(); i++) {

            c.moveToNext();
        }

        // Joins a blauky to its tauky rows through the link table. There is no del_status filter
        // and no ORDER BY, so flagged rows appear and row order is not guaranteed.
        String query = "select t.image_path,t.ID,t.audio_path,t.caption,t.duration,t.ref_blauky,t.del_status,t.duration_insecond,t.tkyserverid,t.t_uniqueurl,t.upload_status,t.server_img_url,t.del_status,t.up_who from blauky b,blaukytauky bt,tauky t WHERE "
                + " " + "bt.blauky_id=b._id AND  bt.tauky_id=t.ID AND b._id=" + key;

        return sdb.rawQuery(query, null);
    }

    /**
     * Removes the blauky row and all its link rows. The linked tauky rows, and their ref_blauky
     * values, are left as they are; UpdateTauky_BREF(int) resets those separately.
     */
    public void DeleteBlauky(int key) {

        openToWrite();
        String delete_blauky = "DELETE  from blauky where _id=" + key;

        String delete_blaukytauky = "DELETE  from blaukytauky where blauky_id=" + key;
        sdb.execSQL(delete_blauky);
        sdb.execSQL(delete_blaukytauky);

        close();

    }

    /**
     * Returns null when no row matches. At most one row can match, since _id is the primary key.
     */
    public String getblauky_tumbails(int blauky_id) {
        openToRead();

        String thumbnail = null;
        String query = "select tumbnails from blauky where _id="
                + blauky_id;
        Cursor cursor = sdb.rawQuery(query, null);
        cursor.moveToFirst();


        for (int i = 0; i < cursor.getCount(); i++) {

            thumbnail = cursor.getString(cursor.getColumnIndexOrThrow("tumbnails"));
            cursor.moveToNext();

        }
        close();


        return thumbnail;


    }


    /**
     * A result of 0 means no blauky links to this tauky. This method does not open the database
     * itself.
     */
    public int ISTaukky_Released_frmBlaukky(int taukky_id) {

        // count the blauky links that reference this tauky
        String query = "SELECT * FROM blaukytauky where tauky_id=" + taukky_id;
        Cursor c = sdb.rawQuery(query, null);
        Log.i("Reference Count", "Ref count"+c.getCount());

        return c.getCount();

    }

    /**
     * Returns 0 when no row matches: moveToFirst fails, getInt throws, and the catch leaves
     * del_flag at 0.
     */
    public int IsBlaukyRefered(int taukkyID)
    {
        int del_flag = 0;
        try {
            openToRead();

            // The quoted id is text, but the comparison still matches because ID is an INTEGER
            // PRIMARY KEY and takes numeric affinity.
            String query = "SELECT * FROM tauky where  ID='" + taukkyID + "'";
            Cursor c = sdb.rawQuery(query, null);
            c.moveToFirst();
            if (c != null) {
                del_flag = c.getInt(c.getColumnIndex("ref_blauky"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return del_flag;
    }


    /**
     * Soft delete. After del_status becomes 1, getAllrecord, getTaukyData, getTaukyImagePath and
     * getTaukyAudioPath no longer return the row.
     */
    public void UpdateTauky_Delete(int taukkyID) {
        try {
            openToWrite();
            ContentValues args = new ContentValues();
            args.put("del_status", 1);

            this.sdb.update("tauky", args, "ID=?",
                    new String[]{String.valueOf(taukkyID)});

            Log.i("Delete Ster", 1+"");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches only rows with del_status 0. If there is no such row, getString throws, the catch
     * runs, and null is returned.
     */
    public String getTaukyImagePath(String taukkyID)
    {
        String image_path=null;
        try {
            openToRead();

            String query = "SELECT * FROM tauky where  ID=? AND del_status=?";
            Cursor c = sdb.rawQuery(query, new String[]{taukkyID, "0"});
            c.moveToFirst();
            if (c != null) {
                image_path = c.getString(c.getColumnIndex("image_path"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image_path;
    }

    /**
     * Same lookup and null-on-missing behaviour as getTaukyImagePath, reading audio_path.
     */
    public String getTaukyAudioPath(String taukkyID)
    {
        String audio_path=null;
        try {
            openToRead();

            String query = "SELECT * FROM tauky where  ID=? AND del_status=?";
            Cursor c = sdb.rawQuery(query, new String[]{taukkyID, "0"});
            c.moveToFirst();
            if (c != null) {
                audio_path = c.getString(c.getColumnIndex("audio_path"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audio_path;
    }


    /**
     * Marks the row uploaded (upload_status 1) and stores the server id, unique url, image url and
     * up_who in one update.
     */
    public void UpdateTauky_server_info(String localTaukyID, String taukky_Server_id, String taukky_server_unique_id, String taukky_img_url, int who)
    {
        try {

            openToWrite();
            ContentValues args = new ContentValues();

            args.put("tkyserverid", taukky_Server_id);
            args.put("t_uniqueurl", taukky_server_unique_id);
            args.put("upload_status", 1);
            args.put("server_img_url", taukky_img_url);
            args.put("up_who", who);

            this.sdb.update("tauky", args, "ID=?",
                    new String[]{String.valueOf(localTaukyID)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Marks the blauky uploaded and stores its server id, unique url and thumbnail url, matched on
     * _id.
     */
    public void UpdateBlauky_server_info(String  blaukyID, String server_blauky_id, String unique_url, String blauky_thumb_url ) {


        try {

            this.openToWrite();
            ContentValues args = new ContentValues();
            args.put(KEY_BLAUKKY_SERVER_ID, server_blauky_id);
            args.put(KEY_BLAUKKY_UNIQUE_URL, unique_url);
            args.put(KEY_BLAUKKY_UPLOAD_STATUS, 1);
            args.put(KEY_BLAUKY_TAUKY_BLAUKY_SERVER_TUMB_URL, blauky_thumb_url);

            this.sdb.update(DATABASE_TABLE_BLAUKY, args, KEY_BLAUKY_TAUKY_BLAUKY_ID + "=?",
                    new String[]{String.valueOf(blaukyID)});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears ref_blauky to 0 for one tauky; the list overload below sets it to 1.
     */
    public void UpdateTauky_BREF(int taukkyid)
    {


        try {

            openToWrite();
            ContentValues args = new ContentValues();
            args.put(KEY_REFBLAUKY, 0);
            this.sdb.update("tauky", args, KEY_ROWID + "=?",
                    new String[]{String.valueOf(taukkyid)});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only up_who; upload_status and the server fields stay as they were.
     */
    public void UpdateTauky_server_info(String localTaukyID, int who)
    {
        try {

            openToWrite();
            ContentValues args = new ContentValues();

            args.put("up_who", who);

            this.sdb.update("tauky", args, "ID=?",
                    new String[]{String.valueOf(localTaukyID)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs one update per id with no transaction. If an update throws, earlier ids keep ref_blauky
     * 1 and later ones are skipped; an empty list changes nothing.
     */
    public void UpdateTauky_BREF(ArrayList<Integer> tauky_id) {

        try {

            this.openToWrite();
            ContentValues args;
            Integer taukky_id;
            for (int m = 0; m < tauky_id.size(); m++) {

                args = new ContentValues();
                taukky_id = tauky_id.get(m);
                args.put(KEY_REFBLAUKY, 1);

                this.sdb.update("tauky", args, KEY_ROWID + "=?",
                        new String[]{String.valueOf(taukky_id)});

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
