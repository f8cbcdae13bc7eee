package com.talnodex.lib.common.config;

/**
 * How files are uploaded, as the server configures it: name "OSS" sends them to object storage
 * with the strategy (a JSON {@link OssStrategy}), any other name to the app server; snapshot is
 * posted with the file list; with fileNameFormatted the uploaded names are rewritten.
 */
public class UploadConfig {

    private String name;
    private String strategy;
    private String snapshot;
    private boolean fileNameFormatted;

    public String getName() {
        return name;
    }

    public String getStrategy() {
        return strategy;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public boolean isFileNameFormatted() {
        return fileNameFormatted;
    }
}
