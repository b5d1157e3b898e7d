package com.example.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class UnzipAssets {

	/**
	 * Writes the named asset into the app's files folder under the same name, unless that file is
	 * already there. A failed copy leaves no file behind, so the next call tries again.
	 */
	public static void releaseData(Context context, String name) {
		File target = new File(context.getFilesDir(), name);
		if (target.exists())
			return;
		try (InputStream in = context.getAssets().open(name);
				OutputStream out = new FileOutputStream(target)) {
			copy(in, out);
		} catch (IOException e) {
			Log.e("UnzipAssets", "releaseData " + name, e);
			target.delete();
		}
	}

	/**
	 * Unpacks the named asset, a zip archive, under outputDirectory. An existing file is kept
	 * unless isReWrite is true. A missing asset, or one that is not a zip archive, throws.
	 */
	public static void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite) throws IOException {
		try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetName))) {
			ZipEntry entry = zip.getNextEntry();
			if (entry == null)
				throw new ZipException(assetName + " holds no zip entry");
			for (; entry != null; entry = zip.getNextEntry()) {
				File file = new File(outputDirectory, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else if (isReWrite || !file.exists()) {
					file.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(file)) {
						copy(zip, out);
					}
				}
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0)
			out.write(buffer, 0, count);
	}
}
