/*
 * Shows a user's avatar in an ImageView, using a bundled default image when no header URL is set.
 */
package com.tallavia.calligraphy.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.UserDetail;
import com.garvorio.base.util.ImageHelper;

public class UserHeaderLoader {

    private static UserHeaderLoader instance;
    private Context context;
    private UserHeaderLoader(Context context){
        this.context = context;
    }

    /**
     * The first caller's context is kept for the life of the process; the contexts passed in later
     * calls are ignored.
     */
    public static UserHeaderLoader getInstance(Context context){
        if (instance == null){
            instance = new UserHeaderLoader(context);
        }
        return instance;
    }


    public void showHeader(UserDetail userDetail,ImageView headerIv){
        // A null or empty URL selects the default drawable; userDetail itself must be non-null.
        if (TextUtils.isEmpty(userDetail.getHeaderUrl())){
            headerIv.setImageResource(R.drawable.header_default);
        }else {
            ImageHelper.getInstance(context).disPlayQiniuImage(userDetail.getHeaderUrl(),headerIv);
        }
    }

}
