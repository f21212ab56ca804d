/*
 * Gathers helpers for local files and streams that share no state. Each method works only on the
 * paths or streams passed in. Some build on others: getExtension uses the separator and dot
 * searches, copyDirectory recurses and calls copyFile, and delFolder and delAllFile call each
 * other to clear nested folders. DeleteFolder dispatches to deleteFile or deleteDirectory. The
 * MediaStore lookup and the DeleteFolder family need an instance; the rest are static.
 */
package com.garvorio.base.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

public class FileUtils {
	/**
	 * 获取文件uri
	 * 
	 * @param context
	 * @param file
	 * @return
	 */
	public Uri getImageContentUri(Context context, File file) {
		String filePath = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID },
				Media.DATA + "=? ", new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(Media.DATA, filePath);
				return context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	public static String getExtension(String filename) {
		if (filename == null) {
			return null;
		}
		// "a.b.txt" gives index 3 and returns "txt"; "README" returns an empty string, not null,
		// and so does a trailing dot as in "a.".
		int index = indexOfExtension(filename);
		if (index == -1) {
			return "";
		} else {
			return filename.substring(index + 1);
		}
	}

	public static int indexOfLastSeparator(String filename) {
		if (filename == null) {
			return -1;
		}
		int lastUnixPos = filename.lastIndexOf('/');
		int lastWindowsPos = filename.lastIndexOf('\\');
		// Whichever separator style appears last wins, so "a/b\c" gives 3 and mixed paths still
		// work.
		return Math.max(lastUnixPos, lastWindowsPos);
	}

	/**
	 * Returns the index of the last extension separator character, which is a dot.
	 * <p>
	 * This method also checks that there is no directory separator after the last dot. To do this it uses
	 * {@link #indexOfLastSeparator(String)} which will handle a file in either Unix or Windows format.
	 * <p>
	 * The output will be the same irrespective of the machine that the code is running on.
	 * <p>
	 * Examples:
	 * 
	 * <pre>
	 * indexOfExtension(null) = -1
	 * indexOfExtension("") = -1
	 * indexOfExtension("README") = -1
	 * indexOfExtension("README.txt") = 6
	 * indexOfExtension("a.b.txt") = 3
	 * indexOfExtension("a/b/c") = -1
	 * indexOfExtension("a.b/c") = -1
	 * </pre>
	 * 
	 * @param filename the filename to find the last extension separator in, null returns -1
	 * @return the index of the last extension separator character, or -1 if there is no such character
	 */
	public static int indexOfExtension(String filename) {
		if (filename == null) {
			return -1;
		}
		int extensionPos = filename.lastIndexOf('.');
		int lastSeparator = indexOfLastSeparator(filename);
		return lastSeparator > extensionPos ? -1 : extensionPos;
	}

	public static String getFileMD5(File file) {
		// A directory or missing path returns null, as does any read error; otherwise the file is
		// fed to the digest 1024 bytes at a time.
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
			// Signum 1 keeps a high first byte from making the number negative; toString(16)
			// writes no leading zeros.
			BigInteger bigInt = new BigInteger(1, digest.digest());
			return bigInt.toString(16);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isSdcardAlready() {
		// Ready only when /sdcard exists and creating the probe file does not throw; createNewFile
		// returns false without throwing for an existing file, which still counts as ready.
		File file = new File("/sdcard");
		if (file.exists()) {
			File iFile = new File("/sdcard/path_check.txt");
			try {
				iFile.createNewFile();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static boolean isFileExists(String filepath) {
		File file = new File(filepath);
		return file.exists();
	}

	public static void waitforSdcardReady() {
		// Blocks the calling thread, printing on each pass, until the check succeeds; there is no
		// timeout.
		while (!isSdcardAlready()) {
			System.out.println("sdcard can not read!!!!");
		}
	}

	public static long getFileLength(String filepath) {
		File file = new File(filepath);
		// File.length returns 0 for a missing path, so 0 does not tell an empty file from an
		// absent one.
		return file.length();
	}

	public static boolean isDirContainsFile(String dirpath, String filename) {
		File file = new File(dirpath);
		String[] filestring = file.list();
		boolean flag = false;
		// Compares exact names in the directory's direct listing only; subdirectories are not
		// searched.
		for (String string : filestring) {
			if (string.equals(filename)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public static void downLoadFile(String url, String fpath) throws IOException {
		URL urll = new URL(url);
		URLConnection conn = urll.openConnection();
		conn.connect();
		InputStream inputstream = conn.getInputStream();

		File destinationFile = new File(fpath);
		// Any existing file at fpath is removed first. The body is then copied in 80 KB chunks and
		// flushed after each; IOExceptions reach the caller.
		if (destinationFile.exists()) {
			destinationFile.delete();
		}
		FileOutputStream fs = new FileOutputStream(destinationFile);
		byte[] buffer = new byte[1024 * 80];
		int length;
		while ((length = inputstream.read(buffer)) != -1) {
			fs.write(buffer, 0, length);
			fs.flush();
		}

		inputstream.close();
		fs.close();
	}

	public static void mkdirIfnotExists(String filepath) {
		File file = new File(filepath);
		if (!file.exists()) {
			// mkdir creates only the last path level, and its result is not checked.
			file.mkdir();
		}
	}

	/**
	 * Decoded using the platform default charset; the reader keeps a character split between two
	 * chunks whole.
	 */
	public static String readFile(File file) throws IOException {
		String ret = "";
		InputStreamReader is = new InputStreamReader(new FileInputStream(file));
		int length = 0;
		char[] buffer = new char[10240];
		while ((length = is.read(buffer)) != -1) {
			String part = new String(buffer, 0, length);

			// Each chunk of up to 10240 chars is appended; an empty file yields an empty string.
			ret += part;
		}
		is.close();

		return ret;
	}

	public static String readFile(String filePath) throws IOException {
		File file = new File(filePath);
		String ret = "";
		InputStreamReader is = new InputStreamReader(new FileInputStream(file));
		int length = 0;
		// Same loop as readFile(File); the larger buffer only changes how many chunks are joined,
		// not the result.
		char[] buffer = new char[15 * 1024];
		while ((length = is.read(buffer)) != -1) {
			String part = new String(buffer, 0, length);

			ret += part;
		}
		is.close();

		return ret;
	}

	public static void writeFile(String str, String filepath) throws IOException {
		// A null string writes nothing and leaves any existing file untouched. Otherwise the file
		// is replaced with str's bytes in the platform default charset.
		if (str == null) {
			return;
		}
		File file = new File(filepath);
		FileOutputStream os = new FileOutputStream(file);
		os.write(str.getBytes());
		os.close();
	}

	/**
	 * 根据url返回mimeType.
	 * 
	 * @param url
	 * @return
	 */
	public static String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if (type == null) {
			url = url.toLowerCase();
			if (url.endsWith("mp3") || url.endsWith("wav") || url.endsWith("wma")) {
				type = "audio/*";
			} else if (url.endsWith("apk")) {
				type = "application/vnd.android.package-archive";
			}
		}
		return type;
	}

	/**
	 * 根据@param sourcepath将文件copy到@param targetpath
	 * 
	 * @param sourcepath
	 * @param targetpath
	 * @return
	 */
	public static boolean copyFile(String sourcepath, String targetpath) {
		boolean copyFlag = false;
		try {
			int byteread = 0; // 读取的字节数
			InputStream in = new FileInputStream(sourcepath);
			// An existing target is overwritten. Any exception, such as a missing source, returns
			// false; true means every byte was written and both streams closed.
			FileOutputStream out = new FileOutputStream(targetpath);

			byte[] buffer = new byte[1024];
			while ((byteread = in.read(buffer)) != -1) {
				out.write(buffer, 0, byteread);
			}
			in.close();
			out.close();
			copyFlag = true;
			return copyFlag;
		} catch (Exception e) {
			return copyFlag;
		}
	}

	/**
	 * 根据@param sourceDir将目录copy到@param targetDir
	 * 
	 * @param sourceDir
	 * @param targetDir
	 * @return
	 */
	public static boolean copyDirectory(String sourceDir, String targetDir) {
		boolean flag = false;
		try {
			// 新建目标目录
			File targetDirFile = new File(targetDir);
			// Only one directory level is created. After that, a failed subdirectory copy stops
			// the whole copy with false, while plain-file copy results do not affect the return
			// value.
			if (!targetDirFile.exists()) {
				if (!targetDirFile.mkdir()) {
					System.out.println("目標文件夾不存，創建失敗!");
					return flag;
				}
			}
			// 获取源文件夹当前下的文件或目录
			File sFile = new File(sourceDir);
			File[] file = sFile.listFiles();
			for (File item : file) {
				if (item.isDirectory()) {
					// 源文件
					String sourceFile = item.getPath().toString();
					// 目标文件
					String targetFile = targetDir + "/" + item.getName().toString();
					if (!copyDirectory(sourceFile, targetFile)) {
						System.out.println("SubDirectory Copy Error!");
						return flag;
					}
				} else {
					// 源文件
					String sFile1 = item.toString();
					// 目标文件
					String tFile = targetDir + "/" + item.getName();
					copyFile(sFile1, tFile);
				}
			}
			flag = true;
			return flag;
		} catch (Exception e) {
			e.printStackTrace();
			return flag;
		}
	}

	/**
	 * 删除@param savepath文件夹
	 * 
	 * @param savepath
	 */
	public static void delFolder(String savepath) {
		try {
			// Empties the folder through delAllFile, then removes the folder itself; exceptions
			// are printed and swallowed.
			delAllFile(savepath); // 删除完里面所有内容
			String filePath = savepath.toString();
			File myFilePath = new File(filePath);
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 * @return
	 */
	public static boolean delFile(String path) {
		File filePath = new File(path);
		if (filePath.delete()) {
			return true;
		}
		return false;
	}

	/**
	 * 删除文件夹里的所有文件
	 * 
	 * @param path
	 */
	public static boolean delAllFile(String path) {
		boolean filesDelete = false; // 是否删除过子文件夹
		File file = new File(path);
		// A missing path or a plain file returns false. Otherwise plain files are deleted directly
		// and each subdirectory is emptied and removed. The result is true only if at least one
		// subdirectory was met.
		if (!file.exists()) {
			return filesDelete;
		}
		if (!file.isDirectory()) {
			return filesDelete;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Avoids a doubled separator: "/d/" plus "x" gives "/d/x".
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
				filesDelete = true;
			}
		}
		return filesDelete;
	}

	/**
	 * 根据抽象路径名删除文件夹内所有文件或文件夹
	 * 
	 * @param strPath 抽象路径名
	 * @return
	 */
	public boolean DeleteFolder(String strPath) {
		boolean flag=false;
		File file = new File(strPath);
		// A missing path returns false; otherwise the deleteFile or deleteDirectory result is
		// passed back.
		if (!file.exists()) { // 判断是否存在
			return false;
		}
		if (file.isFile()) { // 判断是否为文件 是文件直接删除
			flag=deleteFile(strPath);
		} else { // 为目录时调用删除目录方法
			flag= deleteDirectory(strPath);
		}
		return flag;
	}

	/**
	 * 删除单个文件
	 * 
	 * @param strPath 文件路径
	 * @return 删除成功为true
	 */
	public boolean deleteFile(String strPath) {
		File file = new File(strPath);
		// Returns true once delete has been called on an existing plain file, whatever delete
		// itself reports; a directory or missing path returns false.
		if (file.isFile() && file.exists()) {
			file.delete();
			return true;
		}
		return false;
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param strPath 需要删除的目录路径
	 * @return 删除成功为true
	 */
	public boolean deleteDirectory(String strPath) {
		// Appending the separator lets the check below work whether or not the caller ended the
		// path with one.
		if (!strPath.endsWith(File.separator)) { // 判断是否以斜杠结束，不是则添加一个斜杠
			strPath = strPath + File.separator;
		}

		File dirFile = new File(strPath);

		if (!dirFile.exists() || !dirFile.isDirectory()) { // 判断是否为目录
			return false;
		}
		boolean bFlag = true;

		File[] files = dirFile.listFiles();// 得到目录下所有文件和目录

		// The first failing entry stops the loop, leaving later entries and this directory in
		// place, and false is returned.
		for (int iii = 0; iii < files.length; iii++) { // 循环删除所有文件
			if (files[iii].isFile()) { // 只删除文件
				bFlag = deleteFile(files[iii].getAbsolutePath()); // 删除单个文件

				if (!bFlag) {
					break; // 删除失败跳出循环
				}
			} else { // 如果是目录则递归调用删除目录方法本身
				bFlag = deleteDirectory(files[iii].getAbsolutePath());

				if (!bFlag) {
					break; // 删除失败跳出循环
				}
			}
		}

		if (!bFlag) {
			return false;
		}

		if (dirFile.delete()) { // 删除当前目录
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 对@param filepath文件按@param key逐字节异或进行加密或解密，结果存储到@param targetpath
	 * 
	 * @param filepath
	 * @param targetpath
	 * @param key
	 * @return
	 */
	public static boolean encriptAndDecryptFile(String filepath, String targetpath, byte key) {
		boolean copyFlag = false;
		try {
			int byteread = 0; // 读取的字节数
			InputStream in = new FileInputStream(filepath);
			FileOutputStream out = new FileOutputStream(targetpath);

			byte[] buffer = new byte[1024];
			while ((byteread = in.read(buffer)) != -1) {
				for (int i = 0; i < byteread; i++) {
					// XOR with the same key undoes itself, so running the method twice restores
					// the original: 0x41 ^ 0x20 = 0x61, and 0x61 ^ 0x20 = 0x41. An existing target
					// is overwritten, and any exception returns false.
					buffer[i] = (byte) (buffer[i] ^ key);
				}
				out.write(buffer, 0, byteread);
			}
			in.close();
			out.close();
			copyFlag = true;
			return copyFlag;
		} catch (Exception e) {
			return copyFlag;
		}
	}

	/**
	 * 拷贝assets下的文件到指定路径
	 * 
	 * @param context
	 * @param AssetsFileName
	 * @param TargetDirectory
	 */
	public static void copyAssetsFilePath(Context context, String AssetsFileName, String TargetDirectory)
			throws IOException {
		// TargetDirectory is opened as the full output file path. The asset is copied in
		// 10240-byte chunks until read returns 0 or less.
		String filename = TargetDirectory;

		InputStream is;
		OutputStream os;
		os = new FileOutputStream(filename);
		is = context.getAssets().open(AssetsFileName);
		byte[] buffer = new byte[10240];
		int length = is.read(buffer);

		while (length > 0) {
			os.write(buffer, 0, length);
			length = is.read(buffer);
		}
		os.flush();
		is.close();
		os.close();
	}

}
