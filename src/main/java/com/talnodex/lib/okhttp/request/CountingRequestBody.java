/*
 * Wraps a request body so every write toward the network is counted. writeTo routes the delegate's
 * output through CountingSink. CountingSink adds up each byteCount and calls the listener with the
 * running total and the delegate's length.
 */
package com.talnodex.lib.okhttp.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 写出请求体时报告已写字节数
 */
public class CountingRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final Listener listener;

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            // An unknown length is reported as -1, and the listener receives that value.
            return -1;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The buffer over CountingSink batches writes, so progress arrives once per written
        // segment rather than once per byte.
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        delegate.writeTo(bufferedSink);
        // The flush pushes the last buffered bytes through CountingSink, so they are counted
        // before writeTo returns.
        bufferedSink.flush();
    }

    private final class CountingSink extends ForwardingSink {
        /**
         * Each writeTo creates a new sink starting at 0, so writing the body again restarts the
         * count.
         */
        private long bytesWritten = 0;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            listener.onRequestProgress(bytesWritten, contentLength());
        }
    }

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }
}
