/*
 * Builds one Retrofit client for the app's HTTP API and runs calls through it. The first
 * getInstance call creates the manager with that call's context. Every request then passes through
 * CommonInterceptor, which adds device and app headers read through that context, and the scalars
 * or Gson converter turns the response body into the bean types. getFunctionSwitch and
 * getSystemConfigByNmae subscribe the caller's Subscriber, with the request on an I/O thread and
 * results delivered on the Android main thread.
 */
package com.garvorio.base.api;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.garvorio.base.bean.FunctionSwitch;
import com.garvorio.base.bean.SystemConfig;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.IdEncryptUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiManager {

    /**
     * Retrofit-generated implementation of ApiManagerService, created once in the constructor and
     * reused for every request made through this manager.
     */
    private ApiManagerService apiManagerService;

    /**
     * Created by the first getInstance call and never reset here.
     */
    private static ApiManager instance;

    /**
     * Context from the first getInstance call; CommonInterceptor reads it on every request for the
     * version, channel and package name headers.
     */
    public Context context;


    private ApiManager(Context context) {
        this.context = context;

        new GsonBuilder()
                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {

                    @Override
                    public Date deserialize(final JsonElement json, final Type type,
                                            final JsonDeserializationContext context) {
                        return new Date(json.getAsJsonPrimitive().getAsLong());
                    }
                });


        // Date fields in JSON are parsed from strings in the pattern yyyy-MM-dd HH:mm:ss; a value
        // in another form fails conversion of that response, and the error reaches the
        // subscriber's onError.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Connecting and sending give up after 30 s and reading a response after 40 s; a timeout
        // surfaces as an IOException through the interceptor.
        clientBuilder
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);

        // Added as an application interceptor, so it runs once per call, outside OkHttp's own
        // retries and redirects.
        clientBuilder.interceptors().add(new CommonInterceptor());

        // The base always ends in /api/, so a relative path such as v1/front/functionswitch
        // resolves to the base URL followed by /api/v1/front/functionswitch. Converters are tried
        // in the order added: scalars handles String and primitive bodies, and every other type
        // falls through to Gson.
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(ConstantManager.getInstance().getBaseWebUrl() + "/api/")
                .client(clientBuilder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        apiManagerService = adapter.create(ApiManagerService.class);

    }

    public ApiManagerService getApiManagerService() {
        return apiManagerService;
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiManager(context);
        }
        return instance;
    }


    /**
     * The subscriber receives results on the main thread while the request runs on an I/O thread.
     * The returned observable lacks these schedulers, and Retrofit observables are cold, so
     * subscribing to it again sends a second request on the subscriber's own thread.
     */
    public Observable<List<FunctionSwitch>> getFunctionSwitch(String platform, Long version, Subscriber<List<FunctionSwitch>> subscriber) {
        Observable<List<FunctionSwitch>> observable = getApiManagerService().getFunctionSwitch(platform, version);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        return observable;
    }

    /**
     * Same threading and return value as getFunctionSwitch, for the single config entry looked up
     * by name.
     */
    public Observable<SystemConfig> getSystemConfigByNmae(String name, Subscriber<SystemConfig> subscriber) {
        Observable<SystemConfig> observable = getApiManagerService().getSystemConfigByNmae(name);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        return observable;
    }


    /**
     * Runs on OkHttp's calling thread for each request, so the CommonUtil lookups are repeated per
     * call rather than cached.
     */
    private class CommonInterceptor implements Interceptor {


        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            Request original = chain.request();

            // header() replaces any same-named header already on the request, so these values win
            // over ones set elsewhere; the method and body are carried over unchanged.
            Request.Builder requestBuilder = original.newBuilder()
                    .header("version", "" + CommonUtil.getVersion(context))
                    .header("channel", CommonUtil.getUmengChanel(context))
                    .header("validate", IdEncryptUtil.encrypt(CommonUtil.getVersion(context)))
                    .header("brand", CommonUtil.getDeviceBrand())
                    .header("phone", CommonUtil.getSystemModel())
                    .header("sysversion", CommonUtil.getSystemVersion())
                    .header("packageName", context.getPackageName())
                    .method(original.method(), original.body());

            Request request = requestBuilder.build();
            Response response = null;
            try {
                response = chain.proceed(request);
            } catch (Exception e) {
                e.printStackTrace();
                // The failure itself, a timeout or an unreachable host, goes on to the caller.
                throw e;
            }
            return response;
        }
    }

}
