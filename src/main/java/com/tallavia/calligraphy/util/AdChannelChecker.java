package com.tallavia.calligraphy.util;

import android.content.Context;

import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ParamsHolder;

/**
 * 广告渠道检查器
 * 例如腾讯渠道不展示广告
 */

public class AdChannelChecker {

    public static boolean isAdvCloseForChannel(Context context){
        // True only when ParamsHolder.isAdvClose is set and the channel from getUmengChanel
        // matches one of the two listed names; the channel is read only when the flag is set.
        return ParamsHolder.isAdvClose && ("tencent".equals(CommonUtil.getUmengChanel(context)) || "ali".equals(CommonUtil.getUmengChanel(context)));
    }

}
