/*
 * Base for API clients that build a GET, form POST or JSON POST request for a command, send it and
 * return the response body as a string. The doGet, doPost and doPostJson overloads go through
 * doRequest, which creates a client with the configured timeouts and lets the prepare and header
 * listeners adjust the request; sendRequest then adds fixed headers, executes, reads the body,
 * passes it to the entity listener and shuts the client's connection manager down. Subclasses
 * supply getApiUrl and may register listeners. The static session id is shared by all instances
 * and carries the cookie from an image request over to later cls requests.
 */
package com.base.commons.connect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.base.commons.App;
import com.base.commons.connect.req.FormPostReqWrapper;
import com.base.commons.connect.req.GetReqWrapper;
import com.base.commons.connect.req.JsonPostReqWrapper;
import com.base.commons.connect.req.ReqWrapper;
import com.base.commons.exception.BizException;
import com.base.commons.exception.NetworkException;
import com.base.commons.exception.NullAccessTokenException;
import com.base.commons.helper.APKHelper;
import com.base.commons.helper.Base64Helper;
import com.base.commons.helper.BitmapUtil;
import com.base.commons.helper.L;

import java.io.IOException;
import java.net.SocketTimeoutException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public abstract class HttpClientHelper {
    /**
     * Session id taken from the JSESSIONID cookie after an image request; being static, it is
     * shared across all helpers and threads, and it is sent as a cookie on cls requests.
     */
    public static String sSessionId;
    /**
     * Defaults in milliseconds; initHttpClient reads the instance copies, which the setters below
     * replace.
     */
    private static final int DEFAULT_READ_TIMEOUT = 10 * 1000; // milliseconds
    private static final int DEFAULT_CONN_TIMEOUT = 5 * 1000; // milliseconds

    protected final String TAG = getClass().getSimpleName();
    private int mDefaultReadTimeout = DEFAULT_READ_TIMEOUT;
    private int mDefaultConnTimeout = DEFAULT_CONN_TIMEOUT;
    /**
     * When true, any status other than 200 makes sendRequest throw NetworkException before the
     * body is read.
     */
    private boolean mCheckStatusCodeOrNot = true;

    private OnPrepareRequestListener mOnPrepareRequestListener;
    private OnResponseEntityObtainedListener mOnResponseEntityObtainedListener;
    private OnResponseCookiesListener mOnResponseCookiesListener;
    private OnHandleHeaderParamsListener mOnHandleHeaderParamsListener;
    private BeforeRequest mBeforeRequestListener;
    private AfterRequest mAfterRequestListener;

    /**
     * Read once in the constructor and sent as a version header by sendRequest.
     */
    private String mVersionName;

    public HttpClientHelper() {
        super();
        L.d(TAG, "build over");
        mVersionName = APKHelper.getVersionName(App.getApplication());
    }

    /**
     * Only clients created after this call use the new value, because initHttpClient reads the
     * field each time it builds a client.
     */
    protected void setDefaultConnTimeout(int defaultConnTimeout) {
        mDefaultConnTimeout = defaultConnTimeout;
    }

    protected void setDefaultReadTimeout(int defaultReadTimeout) {
        mDefaultReadTimeout = defaultReadTimeout;
    }

    /**
     * Each listener kind holds a single instance; setting one replaces the previous one, and null
     * turns that step off.
     */
    protected void setOnPrepareRequestListener(OnPrepareRequestListener onPrepareRequestListener) {
        mOnPrepareRequestListener = onPrepareRequestListener;
    }

    protected void setOnResponseEntityObtainedListener(OnResponseEntityObtainedListener onResponseEntityObtainedListener) {
        mOnResponseEntityObtainedListener = onResponseEntityObtainedListener;
    }

    protected void setOnResponseCookiesListener(OnResponseCookiesListener onResponseCookiesListener) {
        this.mOnResponseCookiesListener = onResponseCookiesListener;
    }

    protected void setOnHandleHeaderParamsListener(OnHandleHeaderParamsListener onHandleHeaderParamsListener) {
        this.mOnHandleHeaderParamsListener = onHandleHeaderParamsListener;
    }

    public void setBeforeRequestListener(BeforeRequest beforeRequestListener){
        mBeforeRequestListener = beforeRequestListener;
    }

    public void setAfterRequestListener(AfterRequest afterRequestListener){
        mAfterRequestListener = afterRequestListener;
    }

    /**
     * Called from a finally block in sendRequest, so it runs whether execution succeeds or throws;
     * isTimeOut is true only for the IO exception types listed in isTimeOutException.
     */
    private void notifyAfterRequest(ReqWrapper reqWraper, boolean isTimeOut){
        if(mAfterRequestListener != null){
            mAfterRequestListener.afterRequest(reqWraper, isTimeOut);
        }
    }

    private void notifyBeforeRequest(ReqWrapper reqWraper){
        if(mBeforeRequestListener != null){
            mBeforeRequestListener.beforeRequest(reqWraper);
        }
    }

    public OnPrepareRequestListener getOnPrepareRequestListener() {
        return mOnPrepareRequestListener;
    }

    public OnResponseEntityObtainedListener getOnResponseEntityObtainedListener() {
        return mOnResponseEntityObtainedListener;
    }

    public OnHandleHeaderParamsListener getOnHandleHeaderParamsListener() {
        return mOnHandleHeaderParamsListener;
    }

    /**
     * Turning this off lets non-200 responses be read and returned like normal bodies.
     */
    public void checkStatusCodeOrNot(boolean checkOrNot) {
        mCheckStatusCodeOrNot = checkOrNot;
    }

    public boolean isCheckStatusCodeOrNot() {
        return mCheckStatusCodeOrNot;
    }

    /**
     * the interface that it gives the chance to change httpRequest before request,
     * such as add header, etc.
     */
    public interface OnPrepareRequestListener {
        void onPrepareRequest(HttpClient httpClient, ReqWrapper req);
    }

    /**
     * the interface that it gives the response entity, the HttpClient and the request
     * when request completed to let you handle it, returning the processed entity.
     */
    public interface OnResponseEntityObtainedListener {
        /**
         * Its return value replaces the body that sendRequest returns; getMultResults calls it
         * once per array element with a null client.
         */
        String onResponseEntityObtained(String entity, HttpClientHelper httpClientHelper,
                HttpClient httpClient, ReqWrapper reqWraper);
    }

    /**
     * Get Cookies from the request
     */
    public interface OnResponseCookiesListener {
        /**
         * Runs after a response was read, and for cls requests after the session cookie fallback
         * has been installed.
         */
        void onResponseCookies(HttpClient httpClient);
    }

    /**
     * the interface that it gives the chance to handle the header params before request.
     */
    public interface OnHandleHeaderParamsListener {
        /**
         * Only called when the request carries non-null header params.
         */
        void onHandleHeaderParams(ReqWrapper req, Params headerParams);
    }

    /**
     * Hooks around execution: beforeRequest runs just ahead of sending, afterRequest runs after
     * the attempt ends.
     */
    public interface BeforeRequest{
        void beforeRequest(ReqWrapper reqWrapper);
    }

    public interface AfterRequest{
        void afterRequest(ReqWrapper reqWrapper, boolean isTimeOut);
    }

    /**
     * Uses the command itself as the command name; the doPost and doPostJson two-argument
     * overloads do the same.
     */
    public String doGet(String command, Params params){
        return doGet(command, params, command);
    }

    public String doGet(String command, Params params, String cmdName) {
        return doRequest(new GetReqWrapper.Builder()
            .url(getApiUrl(command))
            .cmdName(cmdName)
            .params(params)
            .build());
    }

    /**
     * This overload sets no command name on the request.
     */
    public String doGet(String command, Params params, Params headerParams) {
        return doRequest(new GetReqWrapper.Builder()
            .url(getApiUrl(command))
            .params(params)
            .header(headerParams)
            .build());
    }

    public String doGet(String command, Params params, String cmdName, Params headerParams) {
        return doRequest(new GetReqWrapper.Builder()
            .url(getApiUrl(command))
            .cmdName(cmdName)
            .params(params)
            .header(headerParams)
            .build());
    }

    public String doPost(String command, Params params){
        return doPost(command, params, command);
    }

    /**
     * @param command the method you wanna called
     * @param params the arguments that you want to pass to server
     */
    public String doPost(String command, Params params, String cmdName) {
        return doRequest(new FormPostReqWrapper.Builder()
            .url(getApiUrl(command))
            .cmdName(cmdName)
            .params(params)
            .build());
    }

    public String doPost(String command, Params params, Params headerParams) {
        return doRequest(new FormPostReqWrapper.Builder()
            .url(getApiUrl(command))
            .params(params)
            .header(headerParams)
            .build());
    }

    public String doPost(String command, Params params, String cmdName, Params headerParams) {
        return doRequest(new FormPostReqWrapper.Builder()
            .url(getApiUrl(command))
            .cmdName(cmdName)
            .params(params)
            .header(headerParams)
            .build());
    }

    public String doPostJson(String command, String json) {
        return doPostJson(command, json, command);
    }

    public String doPostJson(String command, String json, String cmdName) {
        return doRequest(new JsonPostReqWrapper.Builder()
            .jsonEntity(json)
            .url(getApiUrl(command))
            .cmdName(cmdName)
            .build());
    }

    public String doPostJson(String command, String json, Params headerParams) {
        return doRequest(new JsonPostReqWrapper.Builder()
            .jsonEntity(json)
            .url(getApiUrl(command))
            .header(headerParams)
            .build());
    }

    public String doPostJson(String command, String json, String cmdName, Params headerParams) {
        return doRequest(new JsonPostReqWrapper.Builder()
            .jsonEntity(json)
            .url(getApiUrl(command))
            .cmdName(cmdName)
            .header(headerParams)
            .build());
    }

    /**
     * Each call builds a new client, and sendRequest shuts its connection manager down afterwards,
     * so a client is not reused between calls.
     */
    public String doRequest(ReqWrapper req) {
        HttpClient httpClient = initHttpClient();
        return doRequest(httpClient, req);
    }

    /**
     * A client passed in here is also shut down by sendRequest when the request finishes.
     */
    public String doRequest(HttpClient httpClient, ReqWrapper req) {
        ReqWrapper newReq = prepareRequest(httpClient, req);
        return sendRequest(httpClient, newReq);
    }

    /**
     * The connection timeout bounds establishing the connection; the socket timeout bounds each
     * wait for data.
     */
    protected HttpClient initHttpClient() {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, mDefaultConnTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, mDefaultReadTimeout);
        return getNewHttpClient(httpParams);
    }

    /**
     * Listeners change the given wrapper in place, and that same object is returned; the header
     * listener runs after the prepare listener, so it sees any headers the prepare step set.
     */
    protected ReqWrapper prepareRequest(HttpClient httpClient, ReqWrapper req) {
        ReqWrapper newReq = req;
        if (mOnPrepareRequestListener != null) {
            mOnPrepareRequestListener.onPrepareRequest(httpClient, newReq);
        }

        Params headerParams = newReq.getHeaderParams();
        if (headerParams != null && mOnHandleHeaderParamsListener != null) {
            mOnHandleHeaderParamsListener.onHandleHeaderParams(newReq, headerParams);
        }
        return newReq;
    }

    public String sendRequest(HttpClient httpClient, ReqWrapper reqWrapper) {
        return sendRequest(httpClient, reqWrapper, true);
    }

    /**
     * Passing false skips the entity listener, which sendMultRequest uses so it can apply the
     * listener to each array element instead of the whole body.
     */
    protected String sendRequest(HttpClient httpClient, ReqWrapper reqWraper, boolean handleResponseEntityOptionally) {
        String rlt = null;
        boolean isTimeOut = false;
        HttpUriRequest request = reqWraper.genRequest();
        // Caller headers are added before the fixed ones; addHeader appends, so a caller header
        // with the same name as a fixed one is sent alongside it, not replaced.
        if (reqWraper.getHeaderParams() != null) {
            Params headerParams = reqWraper.getHeaderParams();
            for (ParamsPair<String, ?> headerParam : headerParams) {
                request.addHeader(headerParam.getName(), headerParam.getValue());
            }
        }
        request.addHeader("safedog-client", "android");
        request.addHeader("safedog-version", mVersionName);
        request.addHeader("Accept-Charset", "UTF-8");
        request.addHeader("Accept", "application/json");
        request.addHeader("Connection", "Keep-Alive");
        request.addHeader("Accept-Language", "zh-CN,en,*");
        // This also strips any Cookie header a caller passed in header params.
        if (request.getURI().getPath().equals("/image.html")) {
            // the image request is sent without cookies
            request.removeHeaders("Cookie");
        }

        // Attaches the session id captured by an earlier image request; while none has been
        // captured, cls requests get no Cookie header here.
        if (!TextUtils.isEmpty(sSessionId) && request.getURI().getPath().equals("/cls.html")) {
            request.addHeader("Cookie", "JSESSIONID=" + sSessionId);
        }
        notifyBeforeRequest(reqWraper);
        try {
            L.i("Request", reqWraper.dump());
            try {
                HttpResponse response = httpClient.execute(request);
                int statusCode = response.getStatusLine().getStatusCode();
                // This NetworkException is unchecked, so it is caught by the RuntimeException
                // handler below, which aborts the request before rethrowing.
                if (mCheckStatusCodeOrNot) {
                    if (HttpStatus.SC_OK != statusCode) {
                        throw new NetworkException();
                    }
                }
                // Non-image responses are read as UTF-8 text; image responses are decoded to a
                // Bitmap and re-encoded as a Base64 string, leaving the result null if the bytes
                // are missing or do not decode.
                if (!request.getURI().getPath().equals("/image.html")) {
                    rlt = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                } else {
                    byte[] data = BitmapUtil.readInputStream(response.getEntity().getContent());
                    if (data != null) {
                        Bitmap img = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (img != null) {
                            rlt = Base64Helper.bitmapToString(img);
                        }
                    }
                    // store the cookies in session id
                    CookieStore cookieStore = ((AbstractHttpClient) httpClient).getCookieStore();
                    // If the store holds several JSESSIONID cookies, the last one in iteration
                    // order wins.
                    if (cookieStore != null && cookieStore.getCookies() != null) {
                        for (Cookie cookie : cookieStore.getCookies()) {
                            if ("JSESSIONID".equals(cookie.getName())) {
                                sSessionId = cookie.getValue();
                            }
                        }
                    }
                }

                if (mOnResponseCookiesListener != null) {
                    // A cls request whose client store is empty gets a fresh store holding a
                    // JSESSIONID cookie built from the saved session id, so the listener sees it;
                    // this only happens when a cookies listener is set.
                    if (request.getURI().getPath().equals("/cls.html") && ((AbstractHttpClient) httpClient).getCookieStore().getCookies().size() == 0) {
                        BasicCookieStore cookieStore = new BasicCookieStore();
                        BasicClientCookie cookie = new BasicClientCookie("JSESSIONID", sSessionId);
                        cookieStore.addCookie(cookie);
                        ((AbstractHttpClient) httpClient).setCookieStore(cookieStore);
                    }
                    mOnResponseCookiesListener.onResponseCookies(httpClient);
                }
            } catch (IOException e) {
                // IO failures are wrapped in NetworkException, and isTimeOut records for the after
                // hook whether the cause was a timeout-type exception.
                isTimeOut = isTimeOutException(e);
                e.printStackTrace();
                throw new NetworkException(e);
            } catch (RuntimeException e) {
                e.printStackTrace();
                // Aborting releases the connection before the runtime exception, including the
                // status-code NetworkException, propagates.
                request.abort();
                throw e;
            } finally {
                notifyAfterRequest(reqWraper, isTimeOut);
            }

            L.i("Response", rlt);
            // The listener may transform or check the body; its result is what the caller
            // receives.
            if (handleResponseEntityOptionally & mOnResponseEntityObtainedListener != null) {
                rlt = mOnResponseEntityObtainedListener.onResponseEntityObtained(rlt, this,
                        httpClient, reqWraper);
            }
        } catch (BizException e){
            e.printStackTrace();
            throw e;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return rlt;
    }

    /** check if the exception is timeoutException */
    private static boolean isTimeOutException(IOException ioException){
        // ClientProtocolException is counted here as well, so the after hook reports protocol
        // errors as timeouts.
        return ioException instanceof ConnectionPoolTimeoutException
                || ioException instanceof ConnectTimeoutException
                || ioException instanceof SocketTimeoutException
                || ioException instanceof ClientProtocolException;
    }

    /**
     * Expects the body to be a JSON array; the entity listener is skipped for the whole body and
     * applied to each element separately.
     */
    protected List<String> sendMultRequest(HttpClient httpClient, ReqWrapper req) {
        String rlt = sendRequest(httpClient, req, false);
        return getMultResults(rlt, httpClient, req);
    }

    /**
     * Returns null when the body is not a JSON array of objects or when the listener throws
     * NullAccessTokenException for an element; elements after the failing one are not processed.
     */
    private List<String> getMultResults(String jsonArr, HttpClient httpClient, ReqWrapper req) {
        boolean hasResponseEntityHandle = mOnResponseEntityObtainedListener != null;
        try {
            JSONArray array = new JSONArray(jsonArr);
            int len = array.length();
            List<String> list = new ArrayList<String>(len);
            for (int i = 0; i < len; i++) {
                // Each element must be a JSON object; a primitive or nested array raises
                // JSONException and the whole call returns null.
                String rlt = array.getJSONObject(i).toString();
                if(hasResponseEntityHandle){
                    rlt = mOnResponseEntityObtainedListener.onResponseEntityObtained(rlt, this, null, req);
                }
                list.add(rlt);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullAccessTokenException e) {
            // nothing to do
        }
        return null;
    }

    /** get api url according to the command */
    protected abstract String getApiUrl(String command);

    /**
     * build a client for http and https servers, using the platform's default certificate and host name checks
     */
    private HttpClient getNewHttpClient(HttpParams params) {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            // Version and charset go into the same params the client uses, so they apply to each
            // request it sends.
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            // Registers plain sockets for http on port 80 and the SSL factory for https on port
            // 443 when the URL gives no port.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // The connection manager built here is the one sendRequest shuts down after each
            // request.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // On any setup failure, falls back to a client with the default scheme registry and
            // the same params, so the timeouts still apply.
            return new DefaultHttpClient(params);
        }
    }
}
