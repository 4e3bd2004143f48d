/*
 * Batches named API actions into one signed, encrypted POST and routes the per-action results back
 * to the app. Callers build action objects with createAction or createDefaultAction, queue them
 * with addAction, then call request. request signs the batch with MD5, encrypts it with API_KEY,
 * posts it, decrypts the reply and passes each entry of results to dispatchResult. Known commands
 * update ApiCache or ApiStorage and are stored for getResult, while others go to the
 * ApiTranslateListener registered for them through the Handler made in init. The singleton shares
 * its queue, status code, message and listeners across calls, so init must run first and the queue
 * persists until clear.
 */
package vip.ddmao.soft.webapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vip.adspace.libs.common.SCrypto;
import vip.adspace.libs.common.SDefer;
import vip.adspace.libs.common.SHttp;
import vip.adspace.libs.common.SKeyValue;
import vip.adspace.libs.common.SLogger;
import vip.adspace.libs.common.STime;
import vip.ddmao.soft.webapi.core.ApiBase;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.core.ApiDeviceManager;
import vip.ddmao.soft.webapi.core.ApiStorage;
import vip.ddmao.soft.webapi.models.api_user_binding_device_info;
import vip.ddmao.soft.webapi.models.api_user_binding_info;
import vip.ddmao.soft.webapi.models.api_user_info;
import vip.ddmao.soft.webapi.models.api_user_vip_info;
import vip.ddmao.soft.webapi.models.api_user_vip_order_info;
import vip.ddmao.soft.webapi.models.api_version_info;
import vip.ddmao.soft.webapi.models.api_vip_goods_info;

public class Api {

    /**
     * Lazily created singleton returned by getInstance; every caller shares its queue, status and
     * listeners.
     */
    private static Api api;
    private Context context = null;
    /**
     * Used by dispatchResult to parse cached models; the static translate builds its own instance
     * instead.
     */
    private Gson gson = new Gson();
    private ApiConstants apiConstants;
    /**
     * Queued action objects in insertion order. request serializes the whole list but does not
     * empty it; only clear(), also called by init, does.
     */
    private List<JSONObject> jsonActions = new ArrayList<>();
    /**
     * Status of the last request: the server's top-level code, or 301 for an empty queue, 302 for
     * an exception while sending or parsing, and 303 for an empty decrypted reply. It starts at
     * 300, but init sets it to 200 through clear().
     */
    private int code = 300;
    private String message = "";
    /**
     * Last ApiResult per action name, kept across requests and not reset by clear(). The
     * synchronizedMap wrapper synchronizes each put from dispatchResult and each read in getResult
     * on the map.
     */
    private Map<String, ApiResult> lastResultMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Per action name, the class to deserialize into and the listener to call. A later addAction
     * for the same name replaces the pair, and clear() keeps them.
     */
    private Map<String,SKeyValue<Class,ApiTranslateListener>> translateListeners = new HashMap<>();
    /**
     * Only one listener is held and each request call overwrites it, so still-pending outcome
     * messages of an earlier request go to the newest listener.
     */
    private ResponseListener responseListener = null;
    /**
     * Created in init; request posts its outcome messages here and they are handled on the
     * handler's thread.
     */
    private Handler handler = null;

    /**
     * Values used as Message.what for messages sent to the handler.
     */
    public static class Code{
        public static final int REQUEST_ERROR = 501;
        public static final int REQUEST_SUCCESS = 200;
        public static final int ACTION_RESPONSE = 201;
        public static final int ACTION_TRANSLATE = 202;
    }

    /**
     * Action names sent in the "action" field. dispatchResult has its own case for each of these
     * except user_edit_info, user_vip_buy and user_vip_order, which fall to its default branch.
     */
    public static class ApiCommands{
        public static final String  login_token = "login_token";
        public static final String  login_phone = "login_phone";
        public static final String  login_wechat = "login_wechat";
        public static final String  user_info = "user_info";
        public static final String  user_edit_info = "user_edit_info";
        public static final String  user_vip_buy = "user_vip_buy";
        public static final String  user_vip_order = "user_vip_order";
        public static final String  user_vip_info = "user_vip_info";
        public static final String  user_vip_orders = "user_vip_orders";
        public static final String  vip_goods_infos = "vip_goods_infos";
        public static final String  get_media_info = "get_media_info";
        public static final String  get_device_id = "get_device_id";
        public static final String  send_sms = "send_sms";
        public static final String  update = "update";
        public static final String  user_binding_info = "user_binding_info";
        public static final String  user_binding_device_info = "user_binding_device_info";
        public static final String  user_close = "user_close";
    }

    /**
     * Receives results of actions that reach the default branch of dispatchResult: onResponse for
     * an object in data, onResponseList for an array, and onResponseError when the action's code
     * is not 200.
     */
    public interface ApiTranslateListener<T> {
        void onResponse(String action, T data);
        void onResponseList(String action, List<T> data);
        void onResponseError(String action, int code, String message);
    }

    /**
     * Reports the outcome of the whole batch; onRequestError receives the code and message fields
     * as they stand when the message is handled.
     */
    public interface ResponseListener{
        void onRequestSuccess();
        void onRequestError(int errno, String error);
    }

    /**
     * API_URL is the POST target and API_KEY keys both encryption of the request and decryption of
     * the reply. API_MEDIA_ID is sent and also signed, while API_MEDIA_APP_SECRET only enters the
     * MD5 sign and is never sent.
     */
    public static class ApiConstants{
        public String API_URL;
        public String API_KEY;
        public String API_MEDIA_ID;
        public String API_MEDIA_APP_SECRET;

        public ApiConstants(String API_URL, String API_KEY, String API_MEDIA_ID, String API_MEDIA_APP_SECRET) {
            this.API_URL = API_URL;
            this.API_KEY = API_KEY;
            this.API_MEDIA_ID = API_MEDIA_ID;
            this.API_MEDIA_APP_SECRET = API_MEDIA_APP_SECRET;
        }
    }

    /**
     * Per-action outcome: code and message come from the action's own data object, and jsonData
     * holds that object whole, not the outer result entry.
     */
    public static class ApiResult{

        public String action;
        public int code;
        public String message;
        public Object data;
        public JSONObject jsonData;

        public  ApiResult(String action){
            this.action = action;
        }
    }

    /**
     * Double-checked locking on Api.class so that only the first caller builds the instance.
     */
    public static Api getInstance(){
        if(api == null){
            synchronized (Api.class){
                if(api == null){
                    api = new Api();
                }
            }
        }
        return api;
    }

    /**
     * Must run before request, which uses the context, apiConstants and handler set here. Calling
     * it again resets the queue and status through clear(), but keeps translate listeners and
     * stored results.
     */
    public void init(Context context, ApiConstants apiConstants){
        this.context = context;
        this.apiConstants = apiConstants;

        this.clear();
        // Handler(Callback) binds to the Looper of the calling thread, so init has to be called
        // from a thread that has one, such as the main thread.
        this.initHandler();
        ApiBase.init(context);
        ApiCache.getInstance().init(context);
        ApiStorage.getInstance().init(context);
        ApiDeviceManager.getInstance().init(context);
    }

    private void initHandler(){
        handler = new Handler(new Handler.Callback(){

            @Override
            public boolean handleMessage(Message message) {

                // Exceptions thrown by a listener or by the cast are caught and logged, so
                // handleMessage still returns.
                try{

                    // Messages whose what has no case here are ignored.
                    switch (message.what){
                        case Code.REQUEST_SUCCESS:
                            if(responseListener != null){
                                responseListener.onRequestSuccess();
                            }
                            break;
                        case Code.REQUEST_ERROR:
                            // code and message are read when the message is handled, not when it
                            // was posted, so they reflect the latest values written by request.
                            SLogger.e(Api.this.message);
                            if(responseListener != null){
                                responseListener.onRequestError(Api.this.code, Api.this.message);
                            }
                            break;
                        // Posted only from the default branch of dispatchResult. If no listener
                        // was registered for the action, the result is still kept in
                        // lastResultMap, but nothing is called.
                        case Code.ACTION_TRANSLATE:
                            ApiResult apiResult = (ApiResult)message.obj;
                            if(translateListeners.containsKey(apiResult.action)){
                                // Non-200 codes go to onResponseError, so translate is reached
                                // only for 200.
                                if(apiResult.code == 200){
                                    translate(apiResult.action, apiResult,
                                            Api.this.translateListeners.get(apiResult.action).getValue(),
                                            Api.this.translateListeners.get(apiResult.action).getKey());
                                }
                                else{
                                    Api.this.translateListeners.get(apiResult.action)
                                            .getValue().onResponseError(apiResult.action, apiResult.code, apiResult.message);
                                }
                            }
                            break;
                    }
                }
                catch (Exception e){
                    SLogger.e("api handler error:" + e.toString());
                }
                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });
    }

    public ApiConstants getApiConstants() {
        return apiConstants;
    }

    private void putResult(String action, ApiResult apiResult){
        this.lastResultMap.put(action, apiResult);
    }

    /**
     * Returns null for an action that has not come back in any request since the instance was
     * created. Otherwise it returns the latest result, even one from an older request.
     */
    public ApiResult getResult(String action){
        if(!lastResultMap.containsKey(action))
            return null;
        return lastResultMap.get(action);
    }

    /**
     * Resets status to 200 with the not-yet-requested message and empties the queue; lastResultMap
     * and translateListeners are left as they are.
     */
    public void clear(){
        code = 200;
        message = "未发起请求";
        jsonActions.clear();
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null is ignored, so a failed createAction, which returns null, drops out without an error.
     */
    public void addAction(JSONObject jsonAction){
        if(jsonAction != null){
            jsonActions.add(jsonAction);
        }
    }

    /**
     * The action name is read from the object to key the listener. If "action" is missing, the
     * object is still queued but no listener is registered. Only results routed through the
     * default branch of dispatchResult ever reach this listener.
     */
    public <T> void addAction(JSONObject jsonAction, ApiTranslateListener<T> listener, Class<T> aClass){

        if(jsonAction != null){
            jsonActions.add(jsonAction);

            try{
                String action = jsonAction.getString("action");
                translateListeners.put(action, new SKeyValue<>(aClass, listener));
            }
            catch (JSONException e){
                SLogger.d("add action error:" + e.toString());
            }
        }
    }

    /**
     * Expects apiResult.jsonData to hold a "data" entry. A JSONArray becomes a List<T> through
     * GsonTypeTokenList, a JSONObject becomes one T, and any other type calls neither method. A
     * missing "data" throws JSONException, which is caught and logged, and the listener is not
     * called.
     */
    public static <T> void translate(String action, ApiResult apiResult, ApiTranslateListener<T> listener, Class<T> aClass){

        try {

            Gson gson = new Gson();

            if (apiResult.code == 200) {

                Object innerData = apiResult.jsonData.get("data");
                if (innerData instanceof JSONArray) {
                    // Example: with aClass api_vip_goods_info and data holding two objects, Gson
                    // returns a two-element List<api_vip_goods_info>.
                    List<T> dataList = gson.fromJson(apiResult.jsonData.getJSONArray("data").toString(), new GsonTypeTokenList(aClass));

                    if (listener != null) {
                        listener.onResponseList(action, dataList);
                    }
                } else if (innerData instanceof JSONObject) {
                    T data = gson.fromJson(apiResult.jsonData.getJSONObject("data").toString(), aClass);
                    if (listener != null) {
                        listener.onResponse(action, data);
                    }
                }
            }
        }
        catch (Exception e){
            SLogger.e("translate error:" + e.toString());
        }
    }

    /**
     * Builds {"action": action, ...payload}. "action" is put first, so a payload key named
     * "action" overwrites it. Returns null when a put fails, for instance because JSONObject
     * rejects NaN or infinite doubles with JSONException.
     */
    public JSONObject createAction(String action, Map<String,Object> payload){

        JSONObject object = null;

        try{
            object = new JSONObject();
            object.put("action", action);

            if(payload != null && payload.size() > 0)
            {
                for (String name : payload.keySet()){
                    object.put(name, payload.get(name));
                }
            }
        }
        catch (Exception e){
            SLogger.e("createAction error:" + e.toString());
            return null;
        }

        return object;
    }

    /**
     * Adds token and device_id from ApiCache to the given map, overwriting any caller keys of
     * those names. The caller's map is changed in place, so it must be mutable; null is replaced
     * by a new HashMap.
     */
    public JSONObject createDefaultAction(String action, Map<String, Object> payload){

        if(payload == null){
            payload = new HashMap<>();
        }

        payload.put("token", ApiCache.getInstance().getToken());
        payload.put("device_id", ApiCache.getInstance().getDeviceId());

        return this.createAction(action, payload);
    }

    /**
     * Hands the work to SDefer; outcomes arrive only through handler messages and through ApiCache
     * or getResult. code and message are first reset to success, and any failure path overwrites
     * them.
     */
    public void request(ResponseListener _responseListener){

        responseListener = _responseListener;

        code = 200;
        message = "请求成功";

        new SDefer(context).when(_context -> {

            // An empty queue fails with 301 before any network call.
            if(jsonActions.size() == 0){
                code = 301;
                message = "请求列表为空";
                handler.sendEmptyMessage(Code.REQUEST_ERROR);
                return null;
            }

            try{

                JSONObject jsonData = new JSONObject();
                // media_id and channel travel inside the encrypted body next to the sign.
                jsonData.put("media_id", apiConstants.API_MEDIA_ID);
                jsonData.put("channel",ApiBase.getAppUmengChannel());

                // ArrayList.toString joins each JSONObject's text with ", ", e.g.
                // [{"action":"update"}, {"action":"user_info"}], which is still valid JSON.
                String actionsJson = jsonActions.toString();

                // The sign covers the exact text sent as actions, so both come from the same
                // actionsJson; changing one without the other breaks the match. Example: media id
                // M and actions text A give the MD5 of M + A + secret.
                String sign = SCrypto.GetStringMd5(apiConstants.API_MEDIA_ID + actionsJson + apiConstants.API_MEDIA_APP_SECRET);
                jsonData.put("sign", sign);

                // actions is stored as a JSON string, not a nested array, so the receiver gets the
                // same text that was signed.
                jsonData.put("actions", actionsJson);
                String queryData = jsonData.toString();

                // The whole body, including the sign, is encrypted with API_KEY and sent as
                // {"data":"<ciphertext>"}.
                queryData = "{\"data\":\"" + SCrypto.GetEncryptString(queryData, apiConstants.API_KEY) + "\"}";

                // only sizes are logged: request and response carry the user token
                SLogger.d("request data length:" + queryData.length());

                String response = SHttp.getInstance().post(apiConstants.API_URL, queryData);
                // The raw reply is decrypted with the same key; an empty result is treated as
                // failure 303.
                String responseData = SCrypto.GetDecryptoString(response, apiConstants.API_KEY);

                SLogger.d("response data length:" + (responseData == null ? 0 : responseData.length()));

                if(TextUtils.isEmpty(responseData)){
                    code = 303;
                    message = "接口返回出错";
                    handler.sendEmptyMessage(Code.REQUEST_ERROR);
                    return null;
                }

                JSONObject responseObject = new JSONObject(responseData);
                // getInt and getString throw if code or message is missing, which lands in the 302
                // branch.
                code = responseObject.getInt("code");
                message = responseObject.getString("message");

                // A non-200 top-level code fails the whole batch, and no per-action results are
                // dispatched.
                if(code != 200){
                    handler.sendEmptyMessage(Code.REQUEST_ERROR);
                    return null;
                }

                // Entries are dispatched in order. dispatchResult catches its own exceptions, so
                // one bad entry does not stop the rest.
                JSONArray dataList =  responseObject.getJSONArray("results");
                if(dataList.length() > 0)
                {
                    for (int i=0; i<dataList.length(); i++){
                        dispatchResult(dataList.getJSONObject(i));
                    }
                }

                // Read after dispatch, so a missing time_stamp reports 302 even though results
                // were already dispatched and cached.
                STime.SetServerTimeStamp(responseObject.getLong("time_stamp"));
            }
            catch (Exception e){
                // Any exception above, including JSON parsing and the POST, ends here with the
                // exception text appended to the message.
                code = 302;
                message = "执行出错：" + e.toString();
                handler.sendEmptyMessage(Code.REQUEST_ERROR);
                return null;
            }

            // Success is posted only when every step above has completed.
            handler.sendEmptyMessage(Code.REQUEST_SUCCESS);
            return null;
        }).start();
    }

    private void sendMessage(ApiResult apiResult) {
        Message msg = new Message();
        msg.what = Code.ACTION_RESPONSE;
        msg.obj = apiResult;
        handler.sendMessage(msg);
    }

    /**
     * Reads the entry's "action" and its "data" object, whose code and message fill an ApiResult
     * with jsonData set to that object. Known commands cache their payload in ApiCache or
     * ApiStorage, or reset it on failure, then store the result for getResult. If parsing throws
     * partway, the exception is logged and no result is stored for that entry.
     */
    private void dispatchResult(JSONObject result) {

        try {
            String action = result.getString("action");

            switch (action) {
                case ApiCommands.get_media_info: {
                    JSONObject resultObject = result.getJSONObject("data");

                    int rcode = resultObject.getInt("code");
                    String rmessage = resultObject.getString("message");

                    ApiResult apiResult = new ApiResult(action);
                    apiResult.code = rcode;
                    apiResult.message = rmessage;
                    apiResult.jsonData = resultObject;

                    if (rcode == 200) {
                        JSONObject jsonInfo = resultObject.getJSONObject("data");
                        SLogger.e("jsonInfo:" + jsonInfo.toString());
                        // On success the media info JSON is persisted under the api_media_info
                        // key.
                        ApiStorage.getInstance().setValue("api_media_info", jsonInfo.toString());
                    }

                    this.putResult(action, apiResult);
                    break;
                }
                case ApiCommands.get_device_id: {
                    JSONObject resultObject = result.getJSONObject("data");

                    int rcode = resultObject.getInt("code");
                    String rmessage = resultObject.getString("message");

                    ApiResult apiResult = new ApiResult(action);
                    apiResult.code = rcode;
                    apiResult.message = rmessage;
                    apiResult.jsonData = resultObject;

                    if (rcode == 200) {
                        String deviceId = resultObject.getString("device_id");
                        SLogger.d("device_id:" + deviceId);
                        // An empty device_id leaves the previously cached one in place.
                        if (!TextUtils.isEmpty(deviceId)) {
                            ApiCache.getInstance().setDeviceId(deviceId);
                        }
                    }

                    this.putResult(action, apiResult);
                    break;
                }
                case ApiCommands.send_sms: {
                    JSONObject resultObject = result.getJSONObject("data");

                    int rcode = resultObject.getInt("code");
                    String rmessage = resultObject.getString("message");

                    ApiResult apiResult = new ApiResult(action);
                    apiResult.code = rcode;
                    apiResult.message = rmessage;
                    apiResult.jsonData = resultObject;

                    // Runs before the code check, so it happens for failed sends too.
                    ApiCache.getInstance().add("sms_bid", "");

                    if (rcode == 200) {
                        String sms_bid = resultObject.getString("sms_bid");
                        if (!TextUtils.isEmpty(sms_bid)) {
                            ApiCache.getInstance().setSmsBid(sms_bid);
                            // The send time is recorded only when a non-empty sms_bid came back.
                            ApiCache.getInstance().setLastValidSmsSendTime(STime.getCurrentTimeMillis());
                        }
                    }

                    this.putResult(action, apiResult);
                    break;
                }
                case ApiCommands.login_token:
                case ApiCommands.login_phone:
                case ApiCommands.login_wechat: {
                    JSONObject resultObject = result.getJSONObject("data");

                    int rcode = resultObject.getInt("code");
                    String rmessage = resultObject.getString("message");

                    ApiResult apiResult = new ApiResult(action);
                    apiResult.code = rcode;
                    apiResult.message = rmessage;
                    apiResult.jsonData = resultObject;

                    // On success the user from data.data and the token from data.token are cached.
                    // Any other code clears both, and code 600 also clears the device id.
                    if (rcode == 200) {
                        JSONObject jsonInfo = resultObject.getJSONObject("data");
                        api_user_info userInfo = gson.fromJson(jsonInfo.toString(), api_user_info.class);
                        ApiCache.getInstance().setUserInfo(userInfo);
                        ApiCache.getInstance().setToken(resultObject.getString("token"));
                    } else {
                        ApiCache.getInstance().setUserInfo(null);
                        ApiCache.getInstance().setToken("");

                        if (rcode == 600) {
                            ApiCache.getInstance().setDeviceId("");
                        }
                    }

                    this.putResult(action, apiResult);
                    break;
                }
                case ApiCommands.user_info: {
                    JSONObject resultObject = result.getJSONObject("data");

                    int rcode = resultObject.getInt("code");
                    String rmessage = resultObject.getString("message");

                    ApiResult apiResult = new ApiResult(action);
                    apiResult.code = rcode;
                    apiResult.message = rmessage;
                    apiResult.jsonData = resultObject;

                    if (rcode == 200) {
                        JSONObject jsonInfo = resultObject.getJSONObject("data");
                        api_user_info userInfo = gson.fromJson(jsonInfo.toString(), api_user_info.class);
                        ApiCache.getInstance().setUserInfo(userInfo);
                    } else {
                        ApiCache.getInstance().setUserInfo(null);
                    }

                    this.putResult(action, apiResult);
                    break;
                }
                case ApiCommands.user_binding_info: {

                    JSONObject resultObject = result.getJSONObject("data");

                    int rcode = resultObject.getInt("code");
                    String rmessage = resultObject.getString("message");

                    ApiResult apiResult = new ApiResult(action);
                    apiResult.code = rcode;
                    apiResult.message = rmessage;
                    apiResult.jsonData = resultObject;

                    if (rcode == 200) {
                        JSONObject jsonInfo = resultObject.getJSONObject("data");
                        api_user_binding_info bindingInfo = gson.fromJson(jsonInfo.toString(), api_user_binding_info.class);
                        ApiCache.getInstance().setBasicBinding(bindingInfo);
                    } else {
                        ApiCache.getInstance().setBasicBinding(null);
                    }

                    this.putResult(action, apiResult);
                    break;
                }
                case ApiCommands.user_binding_device_info: {

                    JSONObject resultObject = result.getJSONObject("data");

                    int rcode = resultObject.getInt("code");
                    String rmessage = resultObject.getString("message");

                    ApiResult apiResult = new ApiResult(action);
                    apiResult.code = rcode;
                    apiResult.message = rmessage;
                    apiResult.jsonData = resultObject;

                    if (rcode == 200) {
                        // Here data is an array; the anonymous TypeToken subclass keeps the
                        // element type so Gson builds api_user_binding_device_info items.
                        JSONArray jsonDevices = resultObject.getJSONArray("data");
                        List<api_user_binding_device_info> deviceBindings = gson.fromJson(jsonDevices.toString(), new TypeToken<List<api_user_binding_device_info>>() {
                        }.getType());
                        ApiCache.getInstance().setDeviceBindings(deviceBindings);
                    } else {
                        ApiCache.getInstance().setDeviceBindings(null);
                    }

                    this.putResult(action, apiResult);
                    break;
                }
                case ApiCommands.user_close: {
                    JSONObject resultObject = result.getJSONObject("data");

                    int rcode = resultObject.getInt("code");
                    String rmessage = resultObject.getString("message");

                    ApiResult apiResult = new ApiResult(action);
                    apiResult.code = rcode;
                    apiResult.message = rmessage;
                    apiResult.jsonData = resultObject;

                    // Only success clears token, user, basic binding and device bindings; a failed
                    // close leaves them cached.
                    if (rcode == 200) {
                        ApiCache.getInstance().setToken("");
                        ApiCache.getInstance().setUserInfo(null);
                        ApiCache.getInstance().setBasicBinding(null);
                        ApiCache.getInstance().setDeviceBindings(null);
                    }

                    this.putResult(action, apiResult);
                    break;
                }
                case ApiCommands.user_vip_info: {
                    JSONObject resultObject = result.getJSONObject("data");

                    int rcode = resultObject.getInt("code");
                    String rmessage = resultObject.getString("message");

                    ApiResult apiResult = new ApiResult(action);
                    apiResult.code = rcode;
                    apiResult.message = rmessage;
                    apiResult.jsonData = resultObject;

                    if (rcode == 200) {
                        JSONObject jsonInfo = resultObject.getJSONObject("data");
                        api_user_vip_info vipInfo = gson.fromJson(jsonInfo.toString(), api_user_vip_info.class);
                        // setData and setList are keyed by model class, so a later call for the
                        // same class replaces the cached value.
                        ApiCache.getInstance().setData(vipInfo, api_user_vip_info.class);
                    } else {
                        ApiCache.getInstance().setData(null, api_user_vip_info.class);
                    }

                    this.putResult(action, apiResult);
                    break;
                }
                case ApiCommands.user_vip_orders: {
                    JSONObject resultObject = result.getJSONObject("data");

                    int rcode = resultObject.getInt("code");
                    String rmessage = resultObject.getString("message");

                    ApiResult apiResult = new ApiResult(action);
                    apiResult.code = rcode;
                    apiResult.message = rmessage;
                    apiResult.jsonData = resultObject;

                    if (rcode == 200) {
                        JSONArray jsonOrders = resultObject.getJSONArray("data");
                        List<api_user_vip_order_info> orders = gson.fromJson(jsonOrders.toString(), new TypeToken<List<api_user_vip_order_info>>() {
                        }.getType());
                        ApiCache.getInstance().setList(orders, api_user_vip_order_info.class);
                    } else {
                        ApiCache.getInstance().setList(null, api_user_vip_order_info.class);
                    }

                    this.putResult(action, apiResult);
                    break;
                }
                case ApiCommands.vip_goods_infos: {
                    JSONObject resultObject = result.getJSONObject("data");

                    int rcode = resultObject.getInt("code");
                    String rmessage = resultObject.getString("message");

                    ApiResult apiResult = new ApiResult(action);
                    apiResult.code = rcode;
                    apiResult.message = rmessage;
                    apiResult.jsonData = resultObject;

                    if (rcode == 200) {
                        JSONArray jsonGoodsList = resultObject.getJSONArray("data");
                        List<api_vip_goods_info> goodsList = gson.fromJson(jsonGoodsList.toString(), new TypeToken<List<api_vip_goods_info>>() {
                        }.getType());
                        ApiCache.getInstance().setList(goodsList, api_vip_goods_info.class);
                    } else {
                        ApiCache.getInstance().setList(null, api_vip_goods_info.class);
                    }

                    this.putResult(action, apiResult);
                    break;
                }
                case ApiCommands.update: {
                    JSONObject resultObject = result.getJSONObject("data");

                    int rcode = resultObject.getInt("code");
                    String rmessage = resultObject.getString("message");

                    ApiResult apiResult = new ApiResult(action);
                    apiResult.code = rcode;
                    apiResult.message = rmessage;
                    apiResult.jsonData = resultObject;

                    if (rcode == 200) {
                        // Unlike the other cases, the payload here is under "info", not "data".
                        JSONObject jsonInfo = resultObject.getJSONObject("info");
                        api_version_info versionInfo = gson.fromJson(jsonInfo.toString(), api_version_info.class);
                        ApiCache.getInstance().setData(versionInfo, api_version_info.class);
                    } else {
                        ApiCache.getInstance().setData(null, api_version_info.class);
                    }

                    this.putResult(action, apiResult);
                    break;
                }
                // Actions without their own case are stored like the rest, then posted as
                // ACTION_TRANSLATE whatever their code, for the listener registered in addAction.
                default: {

                    JSONObject resultObject = result.getJSONObject("data");
                    int rcode = resultObject.getInt("code");
                    String rmessage = resultObject.getString("message");

                    ApiResult apiResult = new ApiResult(action);
                    apiResult.code = rcode;
                    apiResult.message = rmessage;
                    apiResult.jsonData = resultObject;

                    this.putResult(action, apiResult);

                    Message msg = new Message();
                    msg.what = Code.ACTION_TRANSLATE;
                    msg.obj = apiResult;
                    handler.sendMessage(msg);

                    break;
                }
            }

        }
        catch (Exception e){
            SLogger.e("dispatchResult error:" + e.toString());
        }
    }

    /**
     * Describes List<aClass> as a ParameterizedType, letting Gson build lists of a class known
     * only at runtime, as translate does.
     */
    public static class GsonTypeTokenList implements ParameterizedType {

        private Class aClass;

        public GsonTypeTokenList(Class aclass) {
            this.aClass = aclass;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{aClass};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            // List is a top-level type, so it has no owner type.
            return null;
        }
    }

    /**
     * Describes raw<args...>, e.g. new GsonTypeTokenObject(Map.class, new Type[]{String.class,
     * Integer.class}) stands for Map<String, Integer>. Null args become an empty array.
     */
    public static class GsonTypeTokenObject implements ParameterizedType {

        private final Class raw;
        private final Type[] args;

        public GsonTypeTokenObject(Class raw, Type[] args){
            this.raw = raw;
            this.args = args == null ? new Type[0] : args;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args;
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
