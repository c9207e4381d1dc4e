package com.pellario.taukky.explore;

import com.pellario.taukky.BuildConfig;

import java.io.File;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/** Uploads taukies and blaukies to the replacement server as the app's multipart uploads do. */
public final class Seed {

	static final File PICTURE = new File("src/main/res/drawable/default_taukky.png");

	/** Uploads a tauky of the user and returns its id. */
	public static String tauky(String userId) throws Exception {
		JSONObject answer = new JSONObject(upload("uploadTauky", userId, "image"));
		return answer.getString("tauky_id");
	}

	/** Uploads a blauky of the user made of the given tauky and returns its id. */
	public static String blauky(String userId, String taukyId) throws Exception {
		JSONArray answer = new JSONArray(upload("uploadBlauky", userId, "thumbnail_blauky", "server_id1", taukyId));
		return answer.getJSONObject(answer.length() - 1).getString("blauky_id");
	}

	static String upload(String api, String userId, String filePart, String... fields) throws Exception {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("user_id", new StringBody(userId));
		entity.addPart(filePart, new FileBody(PICTURE));
		for (int i = 0; i < fields.length; i += 2) {
			entity.addPart(fields[i], new StringBody(fields[i + 1]));
		}
		HttpPost post = new HttpPost(BuildConfig.SERVER + "/index.php/api/uploadClass/" + api + "/format/json");
		post.setEntity(entity);
		return new DefaultHttpClient().execute(post, new BasicResponseHandler());
	}
}
