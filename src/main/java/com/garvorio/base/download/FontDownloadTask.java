/*
 * A download task that also carries a one-byte password, which DownloadHelper passes on to write a
 * decrypted copy of each downloaded file.
 */
package com.garvorio.base.download;

import java.util.List;

public class FontDownloadTask extends DownLoadTask {

	private byte encryptPassword;

	public FontDownloadTask(String id, String type, String saveDir,
			List<String> urlStrList, String shareInfo,byte encryptPassword){
		super(id,type,saveDir,urlStrList,shareInfo);
		this.encryptPassword = encryptPassword;
	}

	public byte getEncryptPassword() {
		return encryptPassword;
	}

}
