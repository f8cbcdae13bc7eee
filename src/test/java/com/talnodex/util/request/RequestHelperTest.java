/*
 * Checks how RequestHelper turns a ResultHolder into DataCallback or Refreshable calls. An HTTP
 * 200 with result 0 is a success. A non-zero result, such as -1 or 1, is a refusal that carries
 * that number and the desc. A holder without a RemoteResult is an HTTP failure that carries the
 * holder's own code and message.
 */
package com.talnodex.util.request;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    /**
     * Keeps the last success or failure it received. code stays null when onFailure never ran,
     * which is how the tests tell a success from a failure.
     */
    static class Recorder<T> implements DataCallback<T> {
        T data;
        Integer code;
        String message;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * The holder's message is always http plus the code. A null result leaves holder.data null,
     * which the HTTP-failure case needs. Otherwise setConvertedData supplies the payload as
     * already parsed.
     */
    private static <T> ResultHolder<T> holder(int httpCode, String result, String desc, T data) {
        ResultHolder<T> holder = new ResultHolder<>();
        holder.code = httpCode;
        holder.message = "http " + httpCode;
        if (result != null) {
            RemoteResult<T> remote = new RemoteResult<>();
            remote.result = result;
            remote.desc = desc;
            remote.setConvertedData(data);
            holder.data = remote;
        }
        return holder;
    }

    @Test
    public void successDeliversMappedData() {
        Recorder<Integer> recorder = new Recorder<>();
        // The mapper receives the converted two-item list, and its result, 2, is what onSuccess
        // gets.
        RequestHelper.handle(holder(200, "0", null, Arrays.asList("a", "b")), recorder,
                new ResultMapper<List<String>, Integer>() {
                    @Override
                    public Integer map(List<String> from) {
                        return from.size();
                    }
                });
        assertEquals(Integer.valueOf(2), recorder.data);
        assertNull(recorder.code);
    }

    @Test
    public void httpFailureAndServerRefusalReportTheirCodes() {
        Recorder<String> http = new Recorder<>();
        // Without a RemoteResult, the failure carries the HTTP code 500 and the holder's message.
        RequestHelper.handleResult(holder(500, null, null, (String) null), http);
        assertEquals(Integer.valueOf(500), http.code);
        assertEquals("http 500", http.message);

        Recorder<String> refused = new Recorder<>();
        // The result text -1 becomes the failure code and the desc becomes the message. The data x
        // is never delivered.
        RequestHelper.handleResult(holder(200, "-1", "无权限", "x"), refused);
        assertEquals(Integer.valueOf(-1), refused.code);
        assertEquals("无权限", refused.message);
        assertNull(refused.data);
    }

    @Test
    public void statusRefreshesOrReportsFailure() {
        final int[] refreshed = {0};
        final String[] failure = {null};
        Refreshable refreshable = new Refreshable() {
            @Override
            public void refresh() {
                refreshed[0]++;
            }

            @Override
            public void onError(int code, String message) {
                failure[0] = message;
            }
        };
        // Result 0 calls refresh. Result 1 calls onError with its desc instead, so refresh runs
        // once in total.
        RequestHelper.handleStatus(holder(200, "0", null, "ok"), refreshable);
        RequestHelper.handleStatus(holder(200, "1", "已存在", "x"), refreshable);
        assertEquals(1, refreshed[0]);
        assertEquals("已存在", failure[0]);
    }
}
