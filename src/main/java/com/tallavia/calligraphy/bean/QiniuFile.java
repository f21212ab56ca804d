package com.tallavia.calligraphy.bean;

import android.view.View;
import android.widget.TextView;

import com.tallavia.calligraphy.service.QiniuUploader;

/**
 * @brief 上传到七牛的文件
 */
public class QiniuFile {

	private String path;

	private String qiniuFileName;

	private TextView hoverTv;

	private View layout;

	private View imageView;

	private int fileType;

	/**
	 * False until setFinish(true) is called.
	 */
	private boolean isFinish;

	public QiniuFile(String path, int fileType, View imageView, TextView hoverTv, View layout) {
		super();
		this.imageView = imageView;
		this.path = path;
		this.fileType = fileType;
		// Computed once from the constructor's path and fileType.
		this.qiniuFileName = QiniuUploader.generateFileName(path, fileType);
		this.hoverTv = hoverTv;
		this.layout = layout;
		
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
		// Changes path only. The qiniuFileName made in the constructor stays as it was.
		this.path = path;
	}

	/**
	 * @return the layout
	 */
	public View getLayout() {
		return layout;
	}

	/**
	 * @return the imageView
	 */
	public View getImageView() {
		return imageView;
	}

	/**
	 * @return the fileType
	 */
	public int getFileType() {
		return fileType;
	}

	/**
	 * @return the hoverTv
	 */
	public TextView getHoverTv() {
		return hoverTv;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @return the qiniuFileName
	 */
	public String getQiniuFileName() {
		return qiniuFileName;
	}

	/**
	 * @return the isFinish
	 */
	public boolean isFinish() {
		return isFinish;
	}

	/**
	 * @param isFinish
	 *            the isFinish to set
	 */
	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

}
