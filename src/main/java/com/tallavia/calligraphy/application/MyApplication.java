/*
 * Sets up app-wide storage paths at startup. It also restores the default font from a bundled
 * asset, through an intermediate file, when that font is missing or its length is under 1000.
 */
package com.tallavia.calligraphy.application;

import com.tallavia.calligraphy.codeobfuscation.config.Config;
import com.tallavia.calligraphy.util.UrlConstants;
import com.garvorio.base.application.SltzBaseApplication;
import com.garvorio.base.util.FileUtils;

import java.io.IOException;

public class MyApplication extends SltzBaseApplication {
	
	public static  String fontDir;// 资源文件放在该目录

	
	@Override
	public void onCreate() {
		super.onCreate();
		// fontDir is static so other classes, such as Blog when it builds font paths, can read it.
		// It stays null until onCreate has run.
		fontDir = getCacheDir().getAbsolutePath()+"/fontdownload";
		Config.basePath = getFilesDir().getAbsolutePath();
		FileUtils.mkdirIfnotExists(fontDir);
		String fontPath = fontDir+"/default_wuyushengxingkai.ttf";
		String encriptFontPath = fontDir+"/default_wuyushengxingkai_encrypt.ttf";
		
		//copy default font from assets, if doesn't exists
		if(!FileUtils.isFileExists(fontPath)||FileUtils.getFileLength(fontPath)<1000){//字库文件丢失
			
			// A failed copy or conversion is only logged, and startup continues without the font.
			try {
				FileUtils.copyAssetsFilePath(this.getApplicationContext(), "df.jpg", encriptFontPath);
				FileUtils.encriptAndDecryptFile(encriptFontPath,fontPath, UrlConstants.bufferSize);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
}
