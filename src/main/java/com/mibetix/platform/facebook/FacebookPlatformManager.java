/*
 * Connects the game's native layer to the Facebook SDK for login, profile lookup, link and photo
 * sharing, app invites, friend lists, app-event logging and opening a page or group. Results go
 * back through DeviceManager.nativeCall as an action name plus a JSON string or "TRUE"/"FALSE".
 * One lazily created instance is used, and onCreate must run before anything else because it sets
 * the shared activity, the callback manager, the dialogs and the profile tracker. The host
 * activity has to forward onActivityResult, onResume, onPause and onDestroy. Two fields steer the
 * asynchronous callbacks: _dialogType records which dialog awaits a result, and
 * _loginResultFromType decides what a login outcome triggers.
 */
package com.mibetix.platform.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.platform.CrashManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPlatformManager {
    private static final String TAG = "FacebookPlatformManager";

    /**
     * Created in onCreate and shared by the login callback, the share dialog and the invite
     * dialog, so that onActivityResult can route each result to whichever of them owns the request
     * code.
     */
    private CallbackManager _callbackManager;
    /**
     * Share content stored by shareContent and read again by showFBDialog and postGraphRequest, so
     * both share paths post the same link, picture, caption and description.
     */
    private Bundle _params;

    /**
     * Host activity set in onCreate; static, so every call uses the activity passed most recently
     * to onCreate. It supplies preferences, dialogs, intents and the UI thread.
     */
    private static Activity _activity = null;
    private static FacebookPlatformManager _instance = null;
    /**
     * Read permissions requested by login() when there is no cached profile; the list is filled by
     * an instance initializer in an anonymous subclass.
     */
    private static final List<String> LOGINPERMISSIONS = new ArrayList<String>() {
        {
            add("user_friends");
            add("public_profile");
            add("email");
        }
    };

    private String _platform = "fb";
    /**
     * Result codes written into the "result" field of the login and user JSON sent to the native
     * side.
     */
    public final static String LOGIN_SUCCESS = "1";
    public final static String LOGIN_FAIL = "0";
    /**
     * Marks which flow the next login outcome belongs to: read permissions report the login to the
     * native side, public permissions go to isDeclinedPublicPermission, and any other value makes
     * the login callback do nothing.
     */
    enum LoginResultType{
        READ_PERMISSIONS,
        PUBLIC_PERMISSIONS,
        OTHER_TYPE,
    }

    /**
     * Preference key under which the number of declined publish requests is stored as a decimal
     * string.
     */
    private static final String PERMISSION = "permission.publish_actions";

    private LoginResultType _loginResultFromType = LoginResultType.OTHER_TYPE;

    /**
     * Set by login(); the profile tracker reports a profile only after a login has been started.
     */
    private boolean _isStartLogin = false;
    private ProfileTracker _profileTracker;

    /**
     * Counts authorization errors during read-permission login, so that only the first one forces
     * a logout.
     */
    private int _loginErrorTimes = 0;

    private ShareDialog _shareDialog;
    private AppInviteDialog _appInviteDialog;

    /**
     * Which dialog is waiting for a result. It is set before a dialog is shown and reset to NONE
     * by handlerDialogMsg, so an activity result the callback manager does not consume can still
     * be reported as a failure, and only once.
     */
    private ShowDialogType _dialogType = ShowDialogType.NONE;
    enum ShowDialogType {INVITEBLE, SHAREINFO, NONE}

    /**
     * Becomes true once the current login has been answered, so the login callback and the profile
     * tracker do not both report the same user.
     */
    private boolean _isLoginBack = false;

    private static final String PREFS = "com.jellyblast.cmcm.facebook.premission.PREFS";
    private static final String PUBLISH_ACTIONS = "publish_actions";
    /**
     * Threshold for getUserRejectPublishAction: with a stored count of 2 it returns false, and
     * with 3 or more it returns true.
     */
    private static final int REJECT_PERMISSION_TIMES = 3;

    private FacebookPlatformManager() {
    }

    /**
     * Reads the advertising ID on a new thread because the Play services lookup blocks and may not
     * run on the main thread. Any failure is only logged, and the stored value is left unchanged.
     */
    public static void callAdvertisingID(){
        Thread thread = new Thread() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppActivity.getInstance());
                } catch (IOException e) {
// Unrecoverable error connecting to Google Play services (e.g., the old version of the service doesn't support getting AdvertisingId).
                    Log.i(TAG, "Unrecoverable error connecting to Google Play services (e.g., " + "the old version of the service doesn't support getting AdvertisingId).");
                } catch (GooglePlayServicesNotAvailableException e) {
// Google Play services is not available entirely.
                    Log.i(TAG, "Google Play services is not available entirely.");
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }

                if (adInfo != null) {
                    // Stored through Cocos2dxHelper so the native game code can read it by this
                    // key.
                    Cocos2dxHelper.setStringForKey("google_advertising_id", adInfo.getId());
                }
            }
        };
        thread.start();
    }

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object.
     */
    public static FacebookPlatformManager getInstance() {
        if (_instance == null) {
            _instance = new FacebookPlatformManager();
        }
        return _instance;
    }

    /**
     * Compares the stored decline count with REJECT_PERMISSION_TIMES. Without an activity it
     * answers false, and a stored value that is not a number makes Integer.valueOf throw
     * NumberFormatException.
     */
    private Boolean getUserRejectPublishAction(){
        if(_activity == null)
            return false;

        SharedPreferences sharedPreferences = _activity.getSharedPreferences( PREFS,0);

        int iRejectTimes = Integer.valueOf(sharedPreferences.getString(PERMISSION, "0"));
        if(iRejectTimes < REJECT_PERMISSION_TIMES) {
            return false;
        }

        return true;
    }


    /**
     * Sends "getUserAction" with JSON of the form {"platformName":"fb","result":"1","data":{...}}.
     * A profile fills id, a 200x200 picture URI, name and an empty email. A null profile still
     * reports success, but with an empty id and icon.
     */
    private void nativeGetUserCall(Profile profile) {
        String ret = null;
        try {

            JSONObject retObj = new JSONObject();
            retObj.put("platformName", _platform);
            retObj.put("result",   LOGIN_SUCCESS );

            if (profile != null) {
                Log.d(TAG,"Profile: ! " + profile.getName()+", "+ profile.getId()
                        + ", "+profile.getProfilePictureUri(200,200).toString() + ", "+profile.getLinkUri().toString());
                String openID = profile.getId();
                String iconURL = profile.getProfilePictureUri(200,200).toString();


                JSONObject dataObj = new JSONObject();
                dataObj.put("id", openID);
                dataObj.put("icon",iconURL);
                dataObj.put("name",profile.getName());
                dataObj.put("email","");
                retObj.put("data",dataObj);
            }else{
                JSONObject dataObj = new JSONObject();
                dataObj.put("id", "");
                dataObj.put("icon","");
                retObj.put("data",dataObj);
            }


            ret = retObj.toString();
        } catch(Exception e) {
            ret = "{\"platformName\":\"" + _platform+ "\",\"result\":\"" +  LOGIN_FAIL + "\"}";
            Log.e(TAG, "build json error:" + e.getMessage());
            e.printStackTrace();
        }

        Log.d(TAG, "Get User Info: "  + ret);

        DeviceManager.nativeCall("getUserAction", ret);
    }

    /**
     * Reports a login outcome as "loginAction" with the platform and the result code; on success,
     * the user details are sent separately by nativeGetUserCall.
     */
    private void nativeLoginCall(String result) {

        String ret = null;
        try {
            JSONObject retObj = new JSONObject();
            retObj.put("platform", _platform);
            retObj.put("result", result);
            ret = retObj.toString();
        } catch(JSONException e) {
            ret = "{\"platformName\":\"" + _platform+ "\",\"result\":\"" +  LOGIN_FAIL + "\"}";
            Log.e(TAG, "build json error:" + e.getMessage());
            e.printStackTrace();
        }
        DeviceManager.nativeCall("loginAction", ret);
    }

    /**
     * _dialogType is set before showing, so an unconsumed activity result still reports failure.
     * When the invite dialog cannot be shown, "invitebleState" FALSE is sent at once.
     */
    public void inviteFriend(String appLinkUrl) {
        _dialogType = ShowDialogType.INVITEBLE;
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .build();
            _appInviteDialog.show(_activity, content);
        } else {
            handlerDialogMsg(ShowDialogType.INVITEBLE, false, null);
        }
    }

    /**
     * Requires _params to be filled by shareContent first; the outcome arrives in _shareCallback
     * through the callback manager.
     */
    private void showFBDialog() {

        ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(_params.getString("caption"))
                .setImageUrl(Uri.parse(_params.getString("picture")))
                .setContentUrl(Uri.parse(_params.getString("link")))
                .setContentDescription(_params.getString("description"))
                .build();

        _shareDialog.show(content);
    }

    /**
     * Resetting _dialogType first means a later unconsumed activity result is not reported again.
     * Share results go out as "shareState" and invite results as "invitebleState"; type NONE sends
     * nothing.
     */
    private void handlerDialogMsg(ShowDialogType type, boolean result, FacebookException e) {
        _dialogType = ShowDialogType.NONE;

        if(e != null)
            Log.d(TAG,"FacebookException: " + e.getMessage());

        if (type == ShowDialogType.SHAREINFO) {
            DeviceManager.nativeCall("shareState", result ? "TRUE" : "FALSE");
        } else if (type == ShowDialogType.INVITEBLE) {
            DeviceManager.nativeCall("invitebleState", result ? "TRUE" : "FALSE");
        }
    }

    /**
     * Result of the share dialog: cancel and error both report FALSE to the native side, and
     * success reports TRUE.
     */
    private FacebookCallback<Sharer.Result> _shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d(TAG, "Dialog Share.Result: Canceled");
            handlerDialogMsg(ShowDialogType.SHAREINFO, false, null);
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, "Dialog Share.Result: onError");
            handlerDialogMsg(ShowDialogType.SHAREINFO, false, error);
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(TAG, "Dialog Share.Result: Success!");
            if (result != null && result.getPostId()!= null) {
                Log.d(TAG, "Dialog Share.postId:" + result.getPostId());
            }
            handlerDialogMsg(ShowDialogType.SHAREINFO, true, null);
        }
    };

    /**
     * Result of a direct post through ShareApi. Cancel or error fall back to the share dialog with
     * the same _params instead of reporting failure, so only the dialog's callback decides the
     * final state.
     */
    private FacebookCallback<Sharer.Result> _shareApiCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d(TAG, "ShareApi onCancel");
            showFBDialog();
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, "ShareApi onError: " + error.getMessage());
            showFBDialog();

        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(TAG, "ShareApi onSuccess");
            if (result != null && result.getPostId()!= null) {
                Log.d(TAG, "ShareApi postId:" + result.getPostId());

            }
            handlerDialogMsg(ShowDialogType.SHAREINFO, true, null);
        }
    };

    /**
     * Result of the invite dialog, mapped onto "invitebleState" TRUE or FALSE.
     */
    private FacebookCallback<AppInviteDialog.Result> _appInviteCallback = new FacebookCallback<AppInviteDialog.Result>() {
        @Override
        public void onCancel() {
            Log.d(TAG, "Invite Canceled");
            handlerDialogMsg(ShowDialogType.INVITEBLE, false, null);
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, "Invite onError");
            handlerDialogMsg(ShowDialogType.INVITEBLE, false, error);
        }

        @Override
        public void onSuccess(AppInviteDialog.Result result) {
            Log.d(TAG, "Invite Success!");
            if(result != null && result.getData()!= null)
                Log.d(TAG, "Dialog Invite data: " + result.getData().toString());
            handlerDialogMsg(ShowDialogType.INVITEBLE, true, null);
        }

    };

    /**
     * Decodes the image file into a bitmap and shares it as a one-photo post. decodeFile returns
     * null for a missing or unreadable file, and that case reports FALSE at once.
     */
    public void shareImage(String picture) {
        _dialogType = ShowDialogType.SHAREINFO;
        try {
            Bitmap bm = BitmapFactory.decodeFile(picture);
            if(bm != null) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bm).build();
                SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
                _shareDialog.show(photoContent);
            } else {
                // The log text says the upload path does not exist.
                Log.d(TAG,"FacebookPlatformManager上传路径"+picture+"不存在");
                handlerDialogMsg(ShowDialogType.SHAREINFO, false, null);
                return;
            }

        } catch(Exception e) {
            Log.e(TAG, "FacebookPlatformManager" +  e.getMessage());
        }
    }

    /**
     * Packs the share fields into _params and shows the share dialog right away. Setting
     * OTHER_TYPE makes a login result that arrives later do nothing in the login callback.
     */
    public void shareContent(String link, String appName, String caption, String description, String picture) {
        _dialogType = ShowDialogType.SHAREINFO;
        Bundle params = new Bundle();
        params.putString("link", link);
        params.putString("name", appName);
        params.putString("caption",caption);
        params.putString("description",description);
        params.putString("picture",picture);
        _params = params;
        _loginResultFromType = LoginResultType.OTHER_TYPE;

        showFBDialog();
    }

    public void switchAcount() {
        // Logging out clears the SDK's current token and profile, so the next login() starts the
        // read-permission flow instead of reusing the cached profile.
        LoginManager.getInstance().logOut();
    }

    public void delFacebookMessage(final String postId) {
        // Sends a DELETE for the given post ID with the current token; the callback only logs, and
        // nothing is reported to the native side.
        new GraphRequest(AccessToken.getCurrentAccessToken(),
                postId,
                null,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        /* handle the result */
                        Log.d(TAG, "delete fb msg post id :" + postId);
                    }
                }
        ).executeAsync();

    }

    /**
     * The callback manager returns false when no registered callback owns the request code. In
     * that case a dialog still marked as pending is reported as failed, so the native side is not
     * left waiting. Needs onCreate to have created _callbackManager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(!_callbackManager.onActivityResult(requestCode, resultCode, data)){
            if(_dialogType != ShowDialogType.NONE){
                if(ShowDialogType.INVITEBLE.equals(_dialogType)) {
                    handlerDialogMsg(ShowDialogType.INVITEBLE, false, null);
                }
                else if(ShowDialogType.SHAREINFO.equals(_dialogType)) {
                    handlerDialogMsg(ShowDialogType.SHAREINFO, false, null);
                }
            }

        }
    }

    /**
     * Must run before the other methods: it initializes the SDK and then wires the login, share
     * and invite callbacks to one callback manager. It also starts the profile tracker.
     */
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        _activity = activity;

        FacebookSdk.sdkInitialize(_activity);

        _callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(_callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                Log.d(TAG, "LoginResult onCancel");

                // For the public-permission flow all three outcomes go to
                // isDeclinedPublicPermission, which checks the token to decide between the share
                // dialog and a direct post.
                if (LoginResultType.PUBLIC_PERMISSIONS == _loginResultFromType) {
                    isDeclinedPublicPermission();
                } else if (LoginResultType.READ_PERMISSIONS == _loginResultFromType) {
                    _isLoginBack = true;
                    nativeLoginCall(LOGIN_FAIL);
                }
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(TAG, "LoginResult onError:" + exception.getMessage());
                if (LoginResultType.PUBLIC_PERMISSIONS == _loginResultFromType) {
                    isDeclinedPublicPermission();
                } else if (LoginResultType.READ_PERMISSIONS == _loginResultFromType) {
                    _isLoginBack = true;
                    // On the first authorization error the counter becomes 1 and the session is
                    // logged out, so a retry starts without the old token. From the second error
                    // on the counter exceeds 1 and only the failure is reported.
                    if (exception instanceof FacebookAuthorizationException) {
                        Log.d(TAG, "FacebookAuthorizationException");
                        _loginErrorTimes++;
                        // The trailing note means the logout is tried once.
                        if (_loginErrorTimes <= 1) { // 尝试调用1次
                            LoginManager.getInstance().logOut();
                        }

                        nativeLoginCall(LOGIN_FAIL);
                    } else {
                        nativeLoginCall(LOGIN_FAIL);
                    }

                }
            }

            @Override
            public void onSuccess(LoginResult result) {
                Log.d(TAG, "LoginResult: success! " + result.toString());
                if (LoginResultType.PUBLIC_PERMISSIONS == _loginResultFromType) {
                    isDeclinedPublicPermission();
                } else if (LoginResultType.READ_PERMISSIONS == _loginResultFromType) {
                    // The profile is fetched on the UI thread. If no current profile is available
                    // here, nothing is sent, and the ProfileTracker reports the user once the
                    // profile changes.
                    _activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Profile.fetchProfileForCurrentAccessToken();
                            if (Profile.getCurrentProfile() != null) {
                                _isLoginBack = true;
                                nativeGetUserCall(Profile.getCurrentProfile());
                            }
                        }
                    });
                }
            }
        });

        _shareDialog = new ShareDialog(activity);

        _shareDialog.registerCallback(_callbackManager, _shareCallback);

        _appInviteDialog = new AppInviteDialog(_activity);
        _appInviteDialog.registerCallback(_callbackManager, _appInviteCallback);

        // Catches a profile that arrives after login, for example when login went through the
        // Facebook app. It reports only when a login has been started and not yet answered.
        _profileTracker = new ProfileTracker() {

            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                Log.d(TAG, "onCurrentProfileChanged");
                if (currentProfile != null) {
                    Profile.setCurrentProfile(currentProfile);
                    if (!_isLoginBack && _isStartLogin) {
                        //选择打开facebook登陆成功后，再获取一次用户信息
                        _isLoginBack = true;
                        nativeGetUserCall(currentProfile);
                    }
                }
            }
        };

        _profileTracker.startTracking();

        Log.d(TAG, "FacebookPlatformManager初始化成功");
    }

    /**
     * Resets the per-login flags and works on the UI thread. A cached profile is reported after a
     * 500 ms delay. With no cached profile, a read-permission login starts, and its result comes
     * back through the login callback or the profile tracker.
     */
    public void login() {
        _dialogType = ShowDialogType.NONE;
        _isLoginBack = false;
        _isStartLogin = true; // 允许回调

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Profile.fetchProfileForCurrentAccessToken();
                final Profile currentProfile = Profile.getCurrentProfile();
                if (currentProfile != null) {
                    Log.d(TAG, "login has currentProfile");
                    // 有用户数据是才能，否则无法触发回调。
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {

                            nativeGetUserCall(currentProfile);
                        }
                    }, 500);
                } else {
                    _loginResultFromType = LoginResultType.READ_PERMISSIONS;

                    LoginManager.getInstance().logInWithReadPermissions(_activity, LOGINPERMISSIONS);
                }

            }
        });
    }

    /**
     * True only when a current token exists and its granted permissions include publish_actions.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains(PUBLISH_ACTIONS);
    }

    /**
     * Used after a public-permission login. If publish_actions was declined, the decline count
     * goes up and sharing falls back to the dialog. If it was granted, the link is posted
     * directly. If neither applies, nothing happens. The return value is not used by the callers
     * in this class.
     */
    private boolean isDeclinedPublicPermission(){
        boolean bRet = false;

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && accessToken.getDeclinedPermissions().contains(PUBLISH_ACTIONS))
            bRet = true;

        if (bRet) {
            setUserRejectPublishAction(true);

            showFBDialog();

        } else {

            if(hasPublishPermission())
              postGraphRequest();
        }

        return bRet;
    }

    /**
     * Posts the same link content as showFBDialog without showing UI, through ShareApi; it needs
     * _params from shareContent, and its outcome goes to _shareApiCallback.
     */
    private void postGraphRequest() {
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentTitle(_params.getString("caption"))
                .setImageUrl(Uri.parse(_params.getString("picture")))
                .setContentUrl(Uri.parse(_params.getString("link")))
                .setContentDescription(_params.getString("description"))
                .build();

        ShareApi.share(shareLinkContent, _shareApiCallback);
    }

    /**
     * A decline adds one to the stored count and anything else resets it, for example "2" becomes
     * "3" or "0". commit writes synchronously before returning.
     */
    private void setUserRejectPublishAction(Boolean isReject){
        if(_activity == null)
            return;

        SharedPreferences sharedPreferences = _activity.getSharedPreferences(PREFS, 0);

        int iRejectTimes = Integer.valueOf(sharedPreferences.getString(PERMISSION, "0"));
        if (isReject) {
            iRejectTimes += 1;
        } else {
            iRejectTimes = 0;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PERMISSION, String.valueOf(iRejectTimes));
        editor.commit();
    }

    public void openFacebookFansPage(final String pageId){
        Log.d(TAG,"FacebookPlatformManagerfacebook open fans page:" + pageId);
        Intent intent;
        try
        {
            // Throws if the Facebook app is not installed
            _activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
        }catch (Exception e){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pageId));
        }
        _activity.startActivity(intent);
    }

    /**
     * Works like openFacebookFansPage, but builds group links, with a groups path segment for the
     * web fallback.
     */
    public void openFacebookGroupPage(final String groupId){
        Log.d(TAG,"FacebookPlatformManagerfacebook open group page:" + groupId);
        Intent intent;
        try
        {
            // Throws if the Facebook app is not installed
            _activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/" + groupId));
        }catch (Exception e){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/" + groupId));
        }
        _activity.startActivity(intent);
    }


    /**
     * Stops the tracker so it stops receiving profile changes after the activity is destroyed.
     */
    public void onDestroy() {
        _profileTracker.stopTracking();

    }

    /**
     * Paired with onResume so the SDK's app-event logging can track when the app is in the
     * foreground.
     */
    public void onPause() {
        AppEventsLogger.deactivateApp(_activity);
    }

    public void onResume() {
        AppEventsLogger.activateApp(_activity);
    }

    public void onStop(){}

    public void onSaveInstanceState(Bundle outState){}

    /**
     * @param friendIds
     * @param invitable;    获取可以邀请好友:true; 普通权限好友:false.
     */
    private void nativeGetFriendsCall(JSONArray friendIds, boolean invitable) {

        // Sends "getFriendsAction" or "getInvitableFriendsAction" depending on invitable. Because
        // JSONObject.put with a null value removes the key, a null friendIds array produces JSON
        // with only platformName.
        String json = null;
        try {
            JSONObject retObj = new JSONObject();
            retObj.put("platformName", _platform);
            retObj.put("friendIds", friendIds);
            json = retObj.toString();

        } catch (JSONException e) {
            json = "{\"platformName\":\"" + _platform+ "\",\"friendIds\":\"[]\"}";
            Log.e(TAG, "FacebookPlatformManagerbuild json error:" + e.getMessage());
            e.printStackTrace();
        }

        if (!invitable) {
            DeviceManager.nativeCall("getFriendsAction", json);
        } else {
            DeviceManager.nativeCall("getInvitableFriendsAction", json);
        }
    }

    /**
     * Without a current token, an empty result is reported at once. Otherwise the friends request
     * runs asynchronously, and a null array or a parse failure reports null instead of a partial
     * list.
     */
    public void getFriends() {

        if (AccessToken.getCurrentAccessToken() != null) {

            GraphRequest.GraphJSONArrayCallback callBack = new GraphRequest.GraphJSONArrayCallback() {
                @Override
                public void onCompleted(JSONArray array, GraphResponse response) {
                    if (array == null) {
                        Log.d(TAG, "get friends data is null");
                        nativeGetFriendsCall(null, false);
                    } else {
                        try {
                            JSONArray friendArray = parseFriendsData(array);
                            Log.d(TAG, "get friends data count is " + array.length());
                            nativeGetFriendsCall(friendArray, false);
                        } catch (Exception e) {
                            Log.d(TAG, "FacebookPlatformManager" +  e.getMessage());
                            nativeGetFriendsCall(null, false);
                        }
                    }
                }
            };
            GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), callBack).executeAsync();
        } else {
            nativeGetFriendsCall(null, false);
        }

    }

    /**
     * 返回接口：
     [{"id":"<id>","name":"<name>","icon":"https://graph.facebook.com/<id>/picture?"}]
     * @param datas
     * @return
     * @throws JSONException
     */
    private JSONArray parseFriendsData(final JSONArray datas) throws JSONException {
        JSONArray array = new JSONArray();

        for(int i = 0; i < datas.length(); i++) {
            JSONObject data = datas.getJSONObject(i);
            JSONObject item = new JSONObject();
            String id = data.getString("id");
            item.put("id", id);
            item.put("name", data.getString("name"));
            String iconUrl =  "https://graph.facebook.com/" + id + "/picture?";
            Log.d(TAG, "friends: " + item.toString());
            item.put("icon", iconUrl);

            array.put(item);
        }

        return array;
    }

    /**
     * 返回接口：
     [{"id":"<id>","name":"<name>","icon":"<picture.data.url>"}]
     * @param datas
     * @return
     * @throws JSONException
     */
    private JSONArray parseInvitableFriendsData(final JSONArray datas) throws JSONException {
        JSONArray array = new JSONArray();

        for(int i = 0; i < datas.length(); i++) {
            JSONObject data = datas.getJSONObject(i);
            JSONObject item = new JSONObject();
            item.put("id", data.getString("id"));
            item.put("name", data.getString("name"));
            String iconUrl = "";
            try {
                JSONObject picture = data.getJSONObject("picture");
                iconUrl = picture.getJSONObject("data").getString("url");

            } catch (Exception e) {
                Log.e(TAG,"FacebookPlatformManager" + e.getMessage());
            }
            item.put("icon", iconUrl);


            array.put(item);
        }

        return array;
    }

    /**
     * Needs a current token. The friends come from the "data" array of the response object; a null
     * object, a missing "data" key or a parse error reports null with invitable set to true.
     */
    public void getInvitableFriends() {
        if (AccessToken.getCurrentAccessToken() != null) {
            GraphRequest.Callback callBack = new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    JSONObject obj = response.getJSONObject();
                    if (null == obj) {
                        Log.d(TAG, "get invitable friends data is null");
                        nativeGetFriendsCall(null, true);
                    } else {
                        try {
                            JSONArray data = obj.getJSONArray("data");
                            JSONArray friendArray = parseInvitableFriendsData(data);
                            Log.d(TAG, "get invitable friends data count is " + data.length());
                            nativeGetFriendsCall(friendArray, true);
                        } catch (Exception e) {
                            Log.d(TAG, "FacebookPlatformManager" +  e.getMessage());
                            nativeGetFriendsCall(null, true);
                        }
                    }

                }
            };

            new GraphRequest(AccessToken.getCurrentAccessToken(),
                    "/me/invitable_friends",
                    null,
                    HttpMethod.POST,
                    callBack).executeAsync();
        } else {
            nativeGetFriendsCall(null, true);
        }


    }

    /**
     * Expects JSON such as {"type":"name","valueNum":1.5,"data":{"k":"v"}}. Malformed JSON is
     * reported to CrashManager and the event is dropped.
     */
    public void logFBEvent(final String json){
        final String eventName;
        double valueNum = 0;
        final JSONObject paramJ;

        try {
            JSONObject obj = new JSONObject(json);
            eventName = obj.optString("type");
            // optDouble yields NaN when valueNum is missing or not numeric, and it parses numeric
            // strings, for example "4.99" becomes 4.99.
            valueNum = obj.optDouble("valueNum");
            paramJ = obj.optJSONObject("data");
        }catch (Exception e){
            CrashManager.catchException(e, "");
            return;
        }


        final Bundle params = new Bundle();
        try {
            // Each data value is copied as a string. If "data" is absent, paramJ is null and the
            // event is dropped after CrashManager is notified.
            Iterator<String> it = paramJ.keys();
            while(it.hasNext()){
                String key = it.next();
                params.putString(key, paramJ.optString(key));
            }
        } catch (Exception e) {
            CrashManager.catchException(e, "");
            return;
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(_activity);
        // NaN selects the overload without a value, so an event without a number is logged without
        // a value.
        if(Double.isNaN(valueNum)) {
            logger.logEvent(eventName, params);
        }
        else {
            logger.logEvent(eventName, valueNum, params);
        }
    }



    /**
     * Packs the purchase fields under the SDK's fb_ parameter names and passes them to logFBEvent.
     * valueNum stays a string, and logFBEvent parses it: a non-numeric string becomes NaN and the
     * event is logged without a value.
     */
    public void logPurchaseFBEvent(final String eventType, final String searchString, final String contentType, final String contentId, final String valueNum, final String currency) {
        try {
            JSONObject paramJ = new JSONObject();
            paramJ.put("fb_content_type",contentType);
            paramJ.put("fb_content_id",contentId);
            paramJ.put("fb_currency",currency);
            paramJ.put("fb_search_string",searchString);

            JSONObject eventJson = new JSONObject();
            eventJson.put("type",eventType);
            eventJson.put("valueNum",valueNum);
            eventJson.put("data",paramJ);

            logFBEvent(eventJson.toString());
        } catch (Exception e) {
            CrashManager.catchException(e, "");
        }
    }

}
