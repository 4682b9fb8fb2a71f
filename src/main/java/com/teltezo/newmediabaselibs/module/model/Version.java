/*
 * Plain data holder for version information: a build number, a path, release notes, a release time
 * and a version string. Every field has a getter, and all fields except version also have a
 * setter.
 */
package com.teltezo.newmediabaselibs.module.model;

/**
 * <li>file:  Version.java</li>
 * <li>Description: 版本信息</li>
 */
public class Version {
    private int build_number;
    private String path;
    private String release_note;
    private String release_time;
    private String version;

    public int getBuild_number() {
        return build_number;
    }

    public void setBuild_number(int build_number) {
        this.build_number = build_number;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRelease_note() {
        return release_note;
    }

    public void setRelease_note(String release_note) {
        this.release_note = release_note;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getVersion() {
        return version;
    }
}
