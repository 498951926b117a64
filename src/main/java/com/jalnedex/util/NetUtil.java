/*
 * Network helpers: a blocking form POST through Apache HttpClient that turns the reply into its
 * body text or an IOException, and checks of the active network through ConnectivityManager. The
 * POST holds its thread for as long as the timeouts allow.
 */
package com.jalnedex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;

public class NetUtil {
    /**
     * Milliseconds, used both for connecting and for each wait for data, so a server that stays
     * silent fails after about 3 seconds per wait.
     */
    private static final int SOCKET_CONNECTION_TIMEOUT = 3000;

    /**
     * Posts params as a form to addr and answers the body of a 2xx reply; any other status throws.
     */
    public static String getHttpRespByPost(String addr, List<BasicNameValuePair> params) throws IOException {
        // A new client is made per call and shut down in finally, so its connections are released
        // after success, an error status or an exception alike.
        DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, SOCKET_CONNECTION_TIMEOUT);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_CONNECTION_TIMEOUT);
        HttpPost post = new HttpPost(addr);
        // Form values are encoded as UTF-8, so Chinese text arrives percent-escaped.
        post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        try {
            HttpResponse response = client.execute(post);
            int code = response.getStatusLine().getStatusCode();
            // Example: 200 and 299 return the body; 199, 302 and 404 throw, with the status and
            // address in the message.
            if (code < 200 || code >= 300) {
                throw new IOException("http status " + code + " from " + addr);
            }
            return EntityUtils.toString(response.getEntity());
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
