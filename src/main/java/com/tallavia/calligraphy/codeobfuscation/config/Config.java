package com.tallavia.calligraphy.codeobfuscation.config;

/**
 * Folder under which MessageManager keeps the stored push messages.
 */
public class Config {

	public static String basePath;
}
