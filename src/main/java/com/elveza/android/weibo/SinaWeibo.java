/*
 * Binds a Weibo account through the SDK's single-sign-on flow and keeps the result both in static
 * fields and, through the nested AccessTokenKeeper, in SharedPreferences. authorize starts the
 * flow only when no valid token is stored. The host activity must pass its onActivityResult to
 * this class so that the SsoHandler gets the login result. On success the token and uid are saved
 * and the caller's Handler is notified. Callers then send the requests built by getUidRequest and
 * getUserInfoRequest and pass the replies to onGetUidResponse and onGetInfoResponse, which fill
 * the cached uid, nickname and image address. getImageByte can only download once that address is
 * set. All state is static and shared by every caller.
 */
package com.elveza.android.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.cynono.android.util.log.Logger;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeibo {

    /**
     * This is the default key used by initWeibo; the key-taking authorize overload passes its own
     * key instead.
     */
    public static final String APP_KEY = "YOUR_SINA_WEIBO_APP_KEY";

    private static final String REDIRECT_URL = "http://www.wealthapp.example";
    /**
     * The permissions are joined into one comma-separated string for Weibo.getInstance.
     */
    public static final String SCOPE = "email," + "direct_messages_read,"
            + "direct_messages_write," + "friendships_groups_read,"
            + "friendships_groups_write," + "statuses_to_me_read,"
            + "follow_app_official_microblog";

    /**
     * It is created once and then reused, so a later authorize call with a different key still
     * gets the first instance.
     */
    private static Weibo mWeibo;
    /**
     * It is kept static so onActivityResult reaches the handler of the most recent authorize call;
     * it stays null until the first one.
     */
    private static SsoHandler mSsoHandler;
    /**
     * hasBind overwrites this on every call, while getUserInfoRequest reads it without loading it,
     * so one of hasBind, getAccessToken or authorize must run first.
     */
    private static Oauth2AccessToken mToken;
    private static String mUid;
    private static String mNickName;
    /**
     * This is set only by onGetInfoResponse and is never persisted, so it is lost when the process
     * ends.
     */
    private static String mImageUrl;

    public static String getUid(Context context) {
        // An empty value means nothing is cached yet, so preferences are read again on each call
        // until a uid exists.
        if (mUid == null || mUid.equals("")) {
            mUid = AccessTokenKeeper.readUid(context);
        }
        return mUid;
    }

    public static boolean hasBind(Context context) {
        // It always re-reads preferences, so mToken reflects the stored token; a missing entry
        // yields an empty token with expiry 0.
        mToken = AccessTokenKeeper.readAccessToken(context);
        return mToken.isSessionValid();
    }

    public static void clearToken(Context context) {
        // This wipes the whole preference file, including uid and nickname, but mToken, mUid and
        // mNickName keep their values until they are replaced.
        AccessTokenKeeper.clear(context);
    }

    public static String getAccessToken(Context context) {
        // Unlike hasBind, this loads only when nothing is cached and does not refresh.
        if(mToken == null){
            mToken = AccessTokenKeeper.readAccessToken(context);
        }
        return mToken.getToken();
    }

    public static String getNickName(Context context) {
        if (mNickName == null || mNickName.equals("")) {
            mNickName = AccessTokenKeeper.readNickname(context);
        }
        return mNickName;
    }

    /**
     * 初始化，使用默认的APP_KEY、REDIRECT_URL和SCOPE
     */
    private static void initWeibo() {
        if(mWeibo == null){
            mWeibo = Weibo.getInstance(APP_KEY, REDIRECT_URL, SCOPE);
        }
    }

    /**
     * The context must be a FragmentActivity because of the cast below; the key is used only if
     * mWeibo does not exist yet.
     */
    public static void authorize(String APPKEY, final Context context, final Handler getInfoHandler) {
        // hasBind also refreshes mToken, and the else branch sends that token.
        if (!hasBind(context)) {
            if (mWeibo == null) {
                mWeibo = Weibo.getInstance(APPKEY, REDIRECT_URL, SCOPE);
            }
			/*
             * authorizeWeb()方法是弹网页授权 
			 * authorize()方法是弹客户端授权，或者引导用户安装微博,以及专门的授权页面
			 */
            mSsoHandler = new SsoHandler((FragmentActivity) context, mWeibo);
            // When the Weibo client handles the login, the result reaches onComplete only after
            // onActivityResult below forwards it.
            mSsoHandler.authorize(new WeiboAuthListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Bundle values) {
                    mUid = values.getString("uid");
                    Logger.d("uid:" + mUid);
                    String token = values.getString("access_token");
                    String expires_in = values.getString("expires_in");
                    try {
                        // If construction throws, mToken still holds the token that hasBind judged
                        // not valid, so the check below takes the failure branch as well.
                        mToken = new Oauth2AccessToken(token, expires_in);
                    } catch (Exception e) {
                        Toast.makeText(context, "绑定失败", Toast.LENGTH_LONG).show();
                    }
                    if (mToken.isSessionValid()) {
                        // 绑定成功, 保存相关Token信息
                        AccessTokenKeeper.keepAccessToken(context, mToken);
                        // The uid goes into the same preference file but under its own key.
                        AccessTokenKeeper.keepInfo(context, mUid);
                        if (getInfoHandler != null) {
                            // A message with what 0 and no obj signals a new binding; the
                            // already-bound branch instead sends the token string in obj.
                            getInfoHandler.sendEmptyMessage(0);
                        }
                    } else {
                        Toast.makeText(context, "绑定失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(WeiboDialogError e) {
                }

                @Override
                public void onWeiboException(WeiboException e) {
                }

            });
        } else {
            if (getInfoHandler != null) {
                Message msg = getInfoHandler.obtainMessage();
                // This is the valid token that hasBind just read from preferences.
                msg.obj = mToken.getToken();
                getInfoHandler.sendMessage(msg);
            }
        }
    }

    /**
     * It follows the same flow as the key-taking overload, but uses the default key through
     * initWeibo and accepts any Activity.
     */
    public static void authorize(final Context context, final Handler getInfoHandler) {
        if (!hasBind(context)) {
			/*
             * authorizeWeb()方法是弹网页授权 
			 * authorize()方法是弹客户端授权，或者引导用户安装微博,以及专门的授权页面
			 */
            initWeibo();
            mSsoHandler = new SsoHandler((Activity) context, mWeibo);
            mSsoHandler.authorize(new WeiboAuthListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Bundle values) {
                    mUid = values.getString("uid");
                    Logger.d("uid:" + mUid);
                    String token = values.getString("access_token");
                    String expires_in = values.getString("expires_in");
                    try {
                        mToken = new Oauth2AccessToken(token, expires_in);
                    } catch (Exception e) {
                        Toast.makeText(context, "绑定失败", Toast.LENGTH_LONG).show();
                    }
                    // If construction failed, this checks the not-valid token left by hasBind.
                    if (mToken.isSessionValid()) {
                        // 绑定成功, 保存相关Token信息
                        AccessTokenKeeper.keepAccessToken(context, mToken);
                        AccessTokenKeeper.keepInfo(context, mUid);
                        if (getInfoHandler != null) {
                            getInfoHandler.sendEmptyMessage(0);
                        }
                    } else {
                        Toast.makeText(context, "绑定失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(WeiboDialogError e) {
                }

                @Override
                public void onWeiboException(WeiboException e) {
                }

            });
        } else {
            if (getInfoHandler != null) {
                Message msg = getInfoHandler.obtainMessage();
                msg.obj = mToken.getToken();
                getInfoHandler.sendMessage(msg);
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        // Nothing happens if no authorize call has created a handler yet.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    // UID
    public static final short MSG_ID_UID = 9641;

    // 用户信息
    public static final short MSG_ID_INFO = 8530;

    public static RequestInterface getUidRequest(String access_token) {
        // The token is added to the query string as it is, without URL encoding.
        SpecialRequest request = new SpecialRequest(
                "https://api.weibo.com/2/account/get_uid.json?access_token="
                        + access_token);
        // The id lets the response dispatcher route the reply to onGetUidResponse.
        request.msg_id = MSG_ID_UID;
        return request;
    }

    /**
     * 获取用户的uid
     */
    public static String onGetUidResponse(String content) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
            // A missing uid or malformed JSON returns "" and leaves mUid unchanged.
            if (jsonObject.has("uid")) {
                mUid = jsonObject.getString("uid");
                return mUid;
            }
        } catch (JSONException e) {
        }
        return "";
    }

    public static RequestInterface getUserInfoRequest(String uid) {
        // The token comes from the static mToken, not from a parameter, so it must already be
        // loaded.
        SpecialRequest request = new SpecialRequest(
                "https://api.weibo.com/2/users/show.json?access_token="
                        + mToken.getToken() + "&uid=" + uid);
        // The id lets the reply be routed to onGetInfoResponse.
        request.msg_id = MSG_ID_INFO;
        return request;
    }

    /**
     * 获取用户的用户信息
     */
    public static void onGetInfoResponse(Context context, String content) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
            // Each field is handled on its own: the nickname is persisted, and the image address
            // is kept only in memory.
            if (jsonObject.has("screen_name")) {
                mNickName = jsonObject.getString("screen_name");
                AccessTokenKeeper.keepNickname(context, mNickName);
            }
            if (jsonObject.has("profile_image_url")) {
                mImageUrl = jsonObject.getString("profile_image_url");
                Logger.d("image url:" + mImageUrl);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * This blocks on the network, so on Android it must run off the main thread. It returns null
     * when mImageUrl is unset, when the status is not 200, or when any I/O error occurs.
     */
    public static byte[] getImageByte() {
        HttpURLConnection conn = null;
        InputStream inStream = null;
        try {
            URL url = new URL(mImageUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set; reads have no time limit.
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                inStream = conn.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // It reads in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                outStream.close();
                inStream.close();
                return outStream.toByteArray();
            }
        } catch (Exception e) {
            Logger.d("image download failed:" + e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * 将获得的Token信息储存到SharedPreferences
     */
    static class AccessTokenKeeper {
        /**
         * Token, expiry, uid and nickname all live in this one preference file under separate
         * keys.
         */
        private static final String PREFERENCES_NAME = "eastmoney_sina_weibo";

        /**
         * 保存AccessToken到SharedPreferences
         *
         * @param context 上下文
         * @param token   Token信息
         */
        public static void keepAccessToken(Context context,
                                           Oauth2AccessToken token) {
            SharedPreferences pref = context.getSharedPreferences(
                    PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("token", token.getToken());
            editor.putLong("expiresTime", token.getExpiresTime());
            // commit writes synchronously; its boolean result is ignored.
            editor.commit();
        }

        public static void keepInfo(Context context, String uid) {
            SharedPreferences pref = context.getSharedPreferences(
                    PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("uid", uid);
            editor.commit();
        }

        public static void keepNickname(Context context, String nickName) {
            SharedPreferences pref = context.getSharedPreferences(
                    PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("nickName", nickName);
            editor.commit();
        }

        /**
         * 清空SharedPreferences中AccessToken信息。
         *
         * @param context 应用程序上下文环境
         */
        public static void clear(Context context) {
            SharedPreferences pref = context.getSharedPreferences(
                    PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            // This removes every key in the file, not just the token.
            editor.clear();
            editor.commit();
        }

        /**
         * 从SharedPreferences读取AccessToken信息。
         *
         * @param context 应用程序上下文环境
         */
        public static Oauth2AccessToken readAccessToken(Context context) {
            // Absent keys yield an empty token string and an expiry of 0.
            Oauth2AccessToken token = new Oauth2AccessToken();
            SharedPreferences pref = context.getSharedPreferences(
                    PREFERENCES_NAME, Context.MODE_APPEND);
            token.setToken(pref.getString("token", ""));
            token.setExpiresTime(pref.getLong("expiresTime", 0));
            return token;
        }

        /**
         * 获得保存在SharedPreferences里的uId
         */
        public static String readUid(Context context) {
            SharedPreferences pref = context.getSharedPreferences(
                    PREFERENCES_NAME, Context.MODE_APPEND);
            // It returns "" when no uid was ever stored, which getUid treats as not cached.
            return pref.getString("uid", "");
        }

        /**
         * 获得保存在SharedPreferences里的nickName
         */
        public static String readNickname(Context context) {
            SharedPreferences pref = context.getSharedPreferences(
                    PREFERENCES_NAME, Context.MODE_APPEND);
            return pref.getString("nickName", "");
        }
    }
}
