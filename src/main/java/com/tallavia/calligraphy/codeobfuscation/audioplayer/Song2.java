/*
 * Mutable play-list entry with a getter and setter for each field. It holds a string id, a name,
 * an audio URL, a description, an extra string, and a saveTime long. Every field except saveTime
 * is a String and stays null until set, while saveTime stays 0.
 */
package com.tallavia.calligraphy.codeobfuscation.audioplayer;

/**
 * One entry of the play list kept by SongStore.
 */
public class Song2 {

	private String id;

	private String name;

	private String audioUrl;

	private String description;

	private String extra;

	private long saveTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}
}
