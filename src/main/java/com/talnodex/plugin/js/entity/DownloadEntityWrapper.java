/*
 * Wraps a DownloadEntity under params; it isn't a ParamBase, so there's no validation, and
 * toString embeds the toString of params.
 */
package com.talnodex.plugin.js.entity;

public class DownloadEntityWrapper {

    private DownloadEntity params;

    public DownloadEntity getParams() {
        return params;
    }

    public void setParams(DownloadEntity params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "DownLoadEntityWrapper{" +
                "params=" + params +
                '}';
    }


}
