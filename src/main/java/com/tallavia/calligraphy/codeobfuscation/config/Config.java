/*
 * basePath is a mutable static string that stays null until something assigns it.
 */
package com.tallavia.calligraphy.codeobfuscation.config;

/**
 * Folder under which MessageManager keeps the stored push messages; MyApplication sets it to the
 * app's files dir at start.
 */
public class Config {

	public static String basePath;
}
