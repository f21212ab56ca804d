// Stand-in for the QQ open SDK's sign-in (com.tencent.tauth.Tencent): no QQ here, so login answers "not signed in" (onCancel) unless a test has set a signed-in answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The access token that login answers with; null answers "not signed in". */
    private static String signedInAccessToken;

    /** Set by a test only: the QQ access token that later logins hand out, or null. */
    public static void setSignedInAccessToken(String accessToken) {
        signedInAccessToken = accessToken;
    }

    /**
     * appId and context are ignored here, while the QQ SDK binds the instance it creates to them.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Answers at once: onComplete with {"access_token": ...} when signed in, else onCancel. */
    public void login(Activity activity, String scope, IUiListener listener) {
        if (signedInAccessToken == null) {
            listener.onCancel();
            return;
        }
        // Only access_token is filled in here, while the QQ SDK's login response also carries
        // fields such as openid and expires_in.
        JSONObject response = new JSONObject();
        try {
            response.put("access_token", signedInAccessToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
    }

    /** login never answers through an activity result, so no result is QQ's to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
