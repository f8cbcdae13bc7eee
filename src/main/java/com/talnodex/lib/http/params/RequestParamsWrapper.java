/*
 * Reaches into a loopj RequestParams to read its private URL and file maps by reflection, and
 * appends file parts without overwriting existing ones.
 */
package com.talnodex.lib.http.params;

import android.util.Log;

import com.talnodex.lib.common.utils.ObjectFieldUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RequestParamsWrapper {

    private final RequestParams params;

    public RequestParamsWrapper(RequestParams params) {
        this.params = params;
    }

    /**
     * Reads the field named urlParams by reflection; the cast holds only while RequestParams keeps
     * that field as a ConcurrentHashMap of strings.
     */
    public ConcurrentHashMap<String, String> getUrlParams() {
        return (ConcurrentHashMap<String, String>) ObjectFieldUtils.getFieldValue(params, "urlParams");
    }

    public ConcurrentHashMap<String, RequestParams.FileWrapper> getFileParams() {
        return (ConcurrentHashMap<String, RequestParams.FileWrapper>) ObjectFieldUtils.getFieldValue(params, "fileParams");
    }

    public void addFiles(String []files){
        addFiles(Arrays.asList(files));
    }

     public void addFiles(List<String> files) {
        if (files == null) {
            return;
        }
        // Numbering continues after the existing file parts. With 2 present and 3 new paths the
        // keys are file2 to file4. A key that is already taken is skipped, so no entry is overwritten.
        int startOfId = 0;
        ConcurrentHashMap<String, RequestParams.FileWrapper> fileParams = getFileParams();
        // Without a readable file map, numbering starts at 0 and the taken-key check below is
        // skipped.
        if(null != fileParams){
            startOfId = fileParams.size();
        }
        int id = startOfId;
        for (String file : files) {
            while (null != fileParams && fileParams.containsKey("file" + id)) {
                id++;
            }
            try {
                params.put("file" + id, new File(file));
            } catch (FileNotFoundException e) {
                // A missing file is logged and skipped, yet id still advances, which leaves a gap
                // in the keys.
                Log.i("Test", "file not found: " + file);
            }
            id++;
        }
     }

}
