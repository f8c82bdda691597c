/*
 * Reports whether external storage is mounted and returns its root directory, or null whenever the
 * state is anything other than mounted.
 */
package app.ads;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

	//外部存储目录路径
	public static File getExternalStorageDir() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory() : null;
	}
	//外部存储是否已挂载
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

}
