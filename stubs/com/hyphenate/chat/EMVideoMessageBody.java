// Stand-in for the Hyphenate (Easemob) IM SDK 3.x (com.hyphenate, served by no registry): a video message's content: the video file, its thumbnail, length in seconds and size.
package com.hyphenate.chat;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private String localThumb;
    private int length;
    private long fileLength;

    public EMVideoMessageBody(String videoFilePath, String thumbPath, int duration, long filelength) {
        super(new File(videoFilePath));
        this.localThumb = thumbPath;
        this.length = duration;
        this.fileLength = filelength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getDuration() {
        return length;
    }

    public long getVideoFileLength() {
        return fileLength;
    }

    @Override
    public String toString() {
        return "video:" + fileName + ",localUrl:" + localUrl + ",remoteUrl:" + remoteUrl + ",length:" + length;
    }
}
