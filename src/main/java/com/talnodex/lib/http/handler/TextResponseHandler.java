/*
 * Decodes raw response bytes into text using the handler's charset and passes the text, with
 * status and headers, to onTextSuccess or onTextFailure. Both paths write to the Android log and
 * share decodeText.
 */
package com.talnodex.lib.http.handler;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public abstract class TextResponseHandler extends AsyncHttpResponseHandler {

    public TextResponseHandler() {
        this("UTF-8");
    }

    public TextResponseHandler(String encoding) {
        super();
        // The charset set here is what getCharset returns to both decode paths.
        setCharset(encoding);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        Log.i("Test", "TalnodexHttpResponseHandler onSuccess");
        String responseString = decodeText(responseBytes,getCharset());
        onTextSuccess(statusCode, headers, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
        Log.i("Test", "TalnodexHttpResponseHandler onFailure: " + statusCode + ", " + Log.getStackTraceString(error));
        String responseString = decodeText(responseBytes,getCharset());
        onTextFailure(statusCode, headers, responseString, error);
    }

    public static String decodeText(byte[] bytes, String charSet) {
        String text = null;
        try {
            text = bytes == null ? null : new String(bytes, charSet);
        } catch (UnsupportedEncodingException e) {
            Log.e("TextHttpResponseHandler", "Encoding response into string failed", e);
        }
        return text != null && text.startsWith("\uFEFF") ? text.substring(1) : text;
    }

    abstract public void onTextSuccess(int statusCode, Header[] headers, String responseString);

    abstract public void onTextFailure(int statusCode, Header[] headers, String responseString,
            Throwable error);

}
