/*
 * Keeps one shared ad configuration in the static advConfig. The constructor parses the copy
 * cached in preferences and starts GDTADManager with its app id, then fetches the current value
 * under ConstantManager's key. It caches that raw text, replaces advConfig, and starts the ad
 * manager only if the cached copy did not. getAdvPositionByName reads advConfig and gates each
 * position by its rate.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.text.TextUtils;

import observer.ApiObserver;

import com.google.gson.Gson;
import com.qq.e.comm.managers.GDTADManager;
import com.garvorio.base.api.ApiManager;
import com.garvorio.base.bean.AdvConfig;
import com.garvorio.base.bean.AdvPosition;
import com.garvorio.base.bean.SystemConfig;

import java.util.Random;

public class AdvConfigManager {
	private static AdvConfigManager instance;
	public static AdvConfig advConfig;
	private AdvConfigManager(Context context){
		this.context=context;
		boolean isInit=false;
		try {
			String advConfigString=SharePreferrencUtils.getInstance(context).getAdvConfig();
			if(!TextUtils.isEmpty(advConfigString)){
				advConfig=new Gson().fromJson(advConfigString, AdvConfig.class);
				GDTADManager.getInstance().initWith(context,advConfig.getGdt().getAppId());
				isInit=true;
			}
		} catch (Exception e) {
		}
		// Captured for the callback so that when the cached copy already started the ad manager,
		// the fresh config does not start it a second time.
		final boolean finalInited=isInit;
		ApiManager.getInstance(context).getSystemConfigByNmae(ConstantManager.getInstance().getAdvConfigKey(), new ApiObserver<SystemConfig>() {
			
			@Override
			public void onNext(SystemConfig sc) {
				// The raw value is stored before parsing, so the next construction reads exactly
				// what the server returned.
				SharePreferrencUtils.getInstance(context).saveAdvConfig(sc.getValue());
				try {
					advConfig=new Gson().fromJson(sc.getValue(),AdvConfig.class);
					if(advConfig!=null&&!finalInited){
						GDTADManager.getInstance().initWith(context,advConfig.getGdt().getAppId());
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onError(Throwable e) {
			}
			
			@Override
			public void onCompleted() {
			}
		});
	}
	
	public static AdvConfigManager getInstance(Context context){
		if(instance==null){
			instance=new AdvConfigManager(context);
		}
		return instance;
	}
	
	private Context context;
	
	public AdvPosition getAdvPositionByName(String name){
		if(advConfig!=null&&advConfig.getGdt()!=null){
			AdvPosition ap=advConfig.getGdt().getAds().get(name);
			if(ap!=null&&ap.getRate()!=null){
				// x is uniform in 1..10000, so a rate of 2500 returns the position when x is at
				// most 2500, about a quarter of calls; a rate of 0 never returns it.
				int x=new Random().nextInt(10000)+1;
				if(x<=ap.getRate()){
					return ap;
				}else{
					return null;
				}
			}else{
				return ap;
			}
		}
		return null;
	}
}
