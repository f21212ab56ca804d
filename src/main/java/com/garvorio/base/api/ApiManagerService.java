/*
 * Declares two GET endpoints, relative to ApiManager's base URL; each argument becomes a query
 * parameter, and Retrofit leaves out a parameter whose argument is null.
 */
package com.garvorio.base.api;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

import com.garvorio.base.bean.FunctionSwitch;
import com.garvorio.base.bean.SystemConfig;

import java.util.List;

public interface ApiManagerService {

    /**
     * 功能开关
     */
    @GET("v1/front/functionswitch")
    Observable<List<FunctionSwitch>> getFunctionSwitch(@Query("platform") String platform, @Query("version") Long version);


    /**
     * 根据系统配置名称获取系统配置
     */
    @GET("v1/system-config/find-name")
    Observable<SystemConfig> getSystemConfigByNmae(@Query("name") String name);

}
