/*
 * Copies a database shipped in the app's assets into a database folder under the app's files
 * directory, opens the copy, and keeps each handle by asset name. Each openDatabase call first
 * runs migrateDatabase, which moves processwhite.db from that folder into the app's databases
 * directory. It then copies the asset again over any earlier copy. The folder path lives in a
 * static field set by the constructor, so every instance uses the path from the latest
 * construction.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetDatabase {

	// 数据库目录
	private static String databaseDir = "";
	private Map openDatabases = new HashMap();

	private Context context = null;

	public AssetDatabase(Context context) {
		super();
		this.context = context;
		File file = context.getFilesDir();
		file.getAbsolutePath();
		databaseDir = file.getAbsolutePath().toString() + "/database";
	}

	/**
	 * Returns true only when the whole asset was written. Failing to open either stream, or any
	 * read or write error, gives false, and finally closes whatever was opened.
	 */
	private boolean copyAsset(String assetName, String targetPath) {
		InputStream localInputStream = null;
		OutputStream localOutputStream = null;
		try {
			localInputStream = this.context.getAssets().open(assetName);
			try {
				localOutputStream = new FileOutputStream(targetPath);
			} catch (Exception localException) {
				localException.printStackTrace();
				return false;
			}
			byte[] arrayOfByte = new byte[1024];
			while (true) {
				int i = localInputStream.read(arrayOfByte);
				if (i <= 0) {
					break;
				}
				localOutputStream.write(arrayOfByte, 0, i);
			}
			localOutputStream.close();
			return true;
		} catch (Throwable localThrowable) {
			return false;
		} finally {
			if (localInputStream != null) {
				try {
					localInputStream.close();
				} catch (Exception localException1) {
					localException1.printStackTrace();
				}
			}
			if (localOutputStream != null) {
				try {
					localOutputStream.close();
				} catch (Exception localException2) {
				}
			}
		}
	}

	/**
	 * With no format specifier in databaseDir, the result is that path unchanged.
	 */
	private String databasePath() {
		return String.format(databaseDir, context
				.getApplicationInfo().packageName);
	}

	public final SQLiteDatabase openDatabase(String name) {
		SQLiteDatabase localObject = null;
		if (context != null) {
			migrateDatabase();

			File file1 = new File(databasePath());
			File file2 = new File(databasePath() + "/" + name);

			// The copy runs on every call, overwriting any changes made to an earlier copy. Null
			// is returned if the context is null, the folder can't be made or the copy fails.
			// Flags 16 is SQLiteDatabase.NO_LOCALIZED_COLLATORS, opened read-write.
			if ((file1.exists() || file1.mkdirs()) && copyAsset(name, file2.getAbsolutePath())) {
				localObject = SQLiteDatabase.openDatabase(
						file2.getAbsolutePath(),
						null, 16);

				if (localObject != null) {
					this.openDatabases.put(name, localObject);
				}
			}
		}
		return localObject;
	}

	public final void migrateDatabase() {

		String str = "/data/data/" + this.context.getPackageName()
				+ "/databases/" + "cougarigoredb";
		File localFile1 = new File("indbstrpatch");
		File localFile2 = new File(databaseDir + "/" + "processwhite.db");

		// Once the copy succeeds, processwhite.db is deleted, so later calls return here. The
		// marker is a relative path, resolved against the process working directory.
		if ((localFile1.exists()) || (!localFile2.exists())) {
			return;
		}
		try (FileInputStream localFileInputStream = new FileInputStream(localFile2.getAbsolutePath());
			 FileOutputStream localFileOutputStream = new FileOutputStream(str)) {
			byte[] arrayOfByte = new byte[1444];
			int i = 0;
			while ((i = localFileInputStream.read(arrayOfByte)) != -1) {
				localFileOutputStream.write(arrayOfByte, 0, i);
			}
			localFileInputStream.close();
			localFileOutputStream.close();
			localFile2.delete();
		} catch (FileNotFoundException localFileNotFoundException) {
			localFileNotFoundException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

}
