/*
 * A plain data holder filled through setters; only audioUrl and description can be read back from
 * this class.
 */
package com.garvorio.base.audioplayer;

/**
 * A track for AudioPlayer: where to stream it from and what the player bar shows.
 */
public class Audio {
    /**
     * All fields start null, and nothing checks the values passed to the setters.
     */
    private String audioUrl;
    private String name;
    private String description;
    /** Caller's own data, e.g. the id of the post the audio belongs to. */
    private String extra;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
