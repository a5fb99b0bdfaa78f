/*
 * Builds fixed file paths under the device's external storage root as static string
 * concatenations, evaluated once when the class is first loaded. Each path nests inside the one
 * before it, so the common folder ends up holding the image and video temp locations, the config
 * and settings files and the log file.
 */
package com.ralvetec.t4c.constants;

import android.os.Environment;

import java.io.File;

public class Directories {

	public enum SubFolderType {
		Images, Videos, Log
	}

	/**
	 * Read once at class load, and every string below is built from this File's path, so a later
	 * change of storage location does not reach these constants.
	 */
	public static final File externalStorageDir = Environment.getExternalStorageDirectory();

	private static final String lelyDir = externalStorageDir + "/lely";
	private static final String t4cDir = lelyDir + "/t4c";
	private static final String advisorDir = t4cDir + "/advisor";

	public static final String commonDir = advisorDir + "/common";

	/**
	 * The ".nomedia" segment here is a directory in the path, and the temp image file sits inside
	 * it.
	 */
	private static final String imagesNoMediaDir = commonDir + "/images/.nomedia";
	public static final String tempImagePath = imagesNoMediaDir + "/temp.jpg";

	private static final String videosNoMediaDir = commonDir + "/videos/.nomedia";
	/**
	 * Unlike the temp image, this path has no file extension.
	 */
	public static final String tempVideoDir = videosNoMediaDir + "/temp";

	private static final String logDir = commonDir + "/log";

	public static final String configFile = commonDir + "/config.dat";

	public static final String settingsFile = commonDir + "/settings.dat";
	
	public static final String settingsPath = commonDir + "/settings.dat";

	public static final String logFile = commonDir + "/T4CAdvisor.log";

}
