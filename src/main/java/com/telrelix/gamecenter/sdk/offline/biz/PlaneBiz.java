/*
 * Sends ad click records to the game center server at Global.serverUrl as form posts, one blocking
 * HTTP request per call.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.Global;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Calls to the game center server. */
public class PlaneBiz {
	private Context context;

	public PlaneBiz(Context context) {
		this.context = context;
	}

	/** Logs a click on an ad; throws when the server answers with an error. */
	public void addGameClickLog(String token, int adId, int type) throws IOException {
		// A null token is sent as empty, and only the token needs encoding since adId and type are
		// ints. Token tok, ad 11, type 1 gives token=tok&adId=11&type=1.
		String form = "token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8") + "&adId=" + adId + "&type=" + type;
		HttpURLConnection conn = (HttpURLConnection) new URL(Global.serverUrl + "/addGameClickLog").openConnection();
		// setDoOutput makes HttpURLConnection send a POST carrying the body.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		int code = conn.getResponseCode();
		conn.disconnect();
		if (code >= 400) {
			throw new IOException("addGameClickLog: HTTP " + code);
		}
	}
}
