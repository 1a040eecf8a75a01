/*
 * Holds one process-wide Retrofit service for Api. getInstance creates the singleton lazily with
 * double-checked locking. initRetrofit must run before getService is used, because getService
 * returns null until then, and unInstalled reports exactly that case. Responses are converted by
 * Gson and delivered on the main executor of the given context.
 */
package cn.peldedor.bianlixing.net;

import android.content.Context;

import androidx.core.content.ContextCompat;

import cn.peldedor.bianlixing.Constants;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    private static final String BASE_URL_PROPERTY = "blx.base.url";

    /**
     * volatile, so a thread that sees a non-null instance also sees a fully constructed object.
     * Without it the double-checked locking in getInstance could hand out a half-built manager.
     */
    private static volatile RetrofitManager instance;
    /**
     * Null until initRetrofit runs; every later initRetrofit call replaces it with a newly built
     * service.
     */
    private Api service;

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    public void initRetrofit(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(GsonConverterFactory.create())
                // answers on the main thread, as Retrofit does on a device
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build();
        service = retrofit.create(Api.class);
    }

    /** The gateway the app talks to: the setting blx.base.url, else Constants.BLX_URL. */
    public static String baseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, Constants.BLX_URL);
    }

    public boolean unInstalled() {
        return service == null;
    }

    public Api getService() {
        return service;
    }
}
