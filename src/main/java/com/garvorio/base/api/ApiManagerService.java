package com.garvorio.base.api;

import b.c.f;
import b.c.s;

import c.b_2;

import com.garvorio.base.bean.FunctionSwitch;
import com.garvorio.base.bean.SystemConfig;

import java.util.List;

/**
 * Paths are relative to the base URL set in ApiManager, which ends in "/api/".
 */
public interface ApiManagerService {

    /**
     * 功能开关
     */
    @f("v1/front/functionswitch")
    b_2<List<FunctionSwitch>> getFunctionSwitch(@s("platform") String platform, @s("version") Long version);


    /**
     * 根据系统配置名称获取系统配置
     */
    @f("v1/system-config/find-name")
    b_2<SystemConfig> getSystemConfigByNmae(@s("name") String name);

}
