/*
 * Shows four ways to make a form POST. Two are asynchronous enqueue calls with a typed callback or
 * a WholeResult callback. Two are synchronous execute calls whose Response is passed, with a sync
 * callback, to SyncResponseParser.handleResponse. Each builds the form value with pageNum set to 1
 * and hands it to addHQTParams before build.
 */
package com.talnodex.lib.okhttp.example;

import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.okhttp.callback.TCallback;
import com.talnodex.lib.okhttp.callback.WholeResult;
import com.talnodex.lib.okhttp.callback.WholeResultCallback;
import com.talnodex.lib.okhttp.callback.sync.TCallback4Sync;
import com.talnodex.lib.okhttp.callback.sync.WholeResultCallback4Sync;
import com.talnodex.lib.okhttp.utils.FormRequestValueBuilder;
import com.talnodex.lib.okhttp.utils.SyncResponseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class OkHttpUtilsExample {


    /*异步请求I */
    public void enqueueI(){
        String value= FormRequestValueBuilder.create().add("pageNum",1).build();
        OkHttpUtils.post().url("http://...")
                .addHQTParams(value)
                .build()
                .enqueue(new TCallback<Entity>() {
                    @Override
                    public void onError(Call call, Throwable e, int id) {

                    }

                    @Override
                    public void onResponse(Entity response, int id) {

                    }
                });
    }

    /*异步请求II */
    public void enqueueII(){
        String value= FormRequestValueBuilder.create().add("pageNum",1).build();
        OkHttpUtils.post().url("http://...")
                .addHQTParams(value)
                .build()
                .enqueue(new WholeResultCallback<Entity>() {
                    @Override
                    public void onError(Call call, Throwable e, int id) {

                    }

                    @Override
                    public void onResponse(WholeResult<Entity> response, int id) {

                    }
                });
    }

    /*同步请求I */
    public  void executeI(){
        String value= FormRequestValueBuilder.create().add("pageNum",1).build();
        try {
            Response response = OkHttpUtils.post().url("http://...")
                    .addHQTParams(value)
                    .build()
                    .execute();
            // As an anonymous subclass, its generic superclass is TCallback4Sync<Entity>, so
            // parseNetworkResponse reads Entity as the type for "data" instead of falling back to
            // Object.
            SyncResponseParser.handleResponse(response, new TCallback4Sync<Entity>() {
                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onResponse(Entity data) {

                }
            });
        } catch (IOException e) {
            // An IOException raised in the try block, such as from execute, is only printed here
            // and reaches no callback.
            e.printStackTrace();
        }
    }

    /*同步请求II */
    public  void executeII(){
        String value= FormRequestValueBuilder.create().add("pageNum",1).build();
        try {
            Response response = OkHttpUtils.post().url("http://...")
                    .addHQTParams(value)
                    .build()
                    .execute();
            // The type argument Entity sets the type of the parsed "data" handed to the
            // WholeResult, while the full body fills the WholeResult itself.
            SyncResponseParser.handleResponse(response, new WholeResultCallback4Sync<Entity>() {
                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onResponse(WholeResult<Entity> data) {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
