// Stand-in for the Hyphenate (Easemob) IM SDK 3.x (com.hyphenate, served by no registry): a file message's content.
package com.hyphenate.chat;

import java.io.File;

public class EMNormalFileMessageBody extends EMFileMessageBody {
    private long fileSize;

    public EMNormalFileMessageBody() {
    }

    public EMNormalFileMessageBody(File file) {
        super(file);
        fileSize = file.length();
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileLength(long length) {
        this.fileSize = length;
    }

    @Override
    public String toString() {
        return "normal file:" + fileName + ",localUrl:" + localUrl + ",remoteUrl:" + remoteUrl;
    }
}
