/*
 * Carries a single path string that the constructor sets once, and nothing in this class can
 * change it afterwards.
 */
package com.selnelor.tv.event;

/**
 * Otto event: a gift animation file finished downloading to savePath.
 */
public class DownFile {

    private String savePath;

    public DownFile(String savePath) {
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }
}
