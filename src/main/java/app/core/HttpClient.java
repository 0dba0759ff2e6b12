/*
 * Sends form-encoded POST requests through one shared OkHttp client and returns the response body
 * as text. getInstance creates the single instance on first use through a holder class, and its
 * private constructor configures the static OkHttp client. postForm hands off to
 * postFormWithHeaders with no headers. That method builds the form body and the headers, runs the
 * call synchronously and always closes the response. Any exception yields null instead of being
 * thrown.
 */
package app.core;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

    private static OkHttpClient httpClient;
    final static private Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * Returns a new builder that holds each map entry as a header; a null map gives a builder with
     * no headers.
     */
    private Request.Builder buildHeaders(Map<String, String> headers){
        Request.Builder builder = new Request.Builder();
        if(headers != null)
            for(Map.Entry<String,String> headerItem : headers.entrySet()){
                if(headerItem != null)
                    builder.addHeader(headerItem.getKey(), headerItem.getValue());
            }
        return builder;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates exactly
     * one instance and the static client is set before any request uses it.
     */
    private static class InstanceHolder {
        private static final HttpClient instance = new HttpClient();
    }

    public static HttpClient getInstance() {
        return HttpClient.InstanceHolder.instance;
    }

    public String postForm(String url, Map<String, ?> formItemList) {
        return postFormWithHeaders(url, formItemList, null);
    }

    public String postFormWithHeaders(String url, Map<String, ?> formItemList, Map<String, String> headers) {

        new StringBuilder().append("请求地址：").append(url);
        new StringBuilder().append("请求头：").append(new Gson().toJson(headers));
        new StringBuilder().append("请求参数：").append(new Gson().toJson(formItemList));
        String ret = null;
        Response response = null;
        try {
            FormBody.Builder builder = new FormBody.Builder();
            if (formItemList != null) {
                for (Map.Entry<String, ?> formItem : formItemList.entrySet()) {
                    if (formItem != null) {
                        // A null value fails at toString, and the catch below turns that into a
                        // null result before anything is sent.
                        builder.add(formItem.getKey(), formItem.getValue().toString());
                    }
                }
            }
            RequestBody requestBody = builder.build();
            Request.Builder header = buildHeaders(headers);
            Request request = header.url(url).post(requestBody).build();
            // execute blocks the calling thread, for up to the connect and read timeouts set in
            // the constructor.
            response = httpClient.newCall(request).execute();
            if (response != null && response.body() != null) {
                // The whole body is read into a string here, before the finally block closes the
                // response.
                ret = response.body().string();
            }
        } catch (Exception e) {
            // 忽略异常，返回 null
        } finally {
            if (response != null) {
                response.close(); // 确保关闭response
            }
        }
        return ret;
    }

    private HttpClient() {
        // The pool scales with the CPU count; with 8 processors it keeps up to 32 idle
        // connections, each for up to 5 minutes.
        httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(Runtime.getRuntime().availableProcessors() * 4, 5, TimeUnit.MINUTES))
                .build();
    }


}
