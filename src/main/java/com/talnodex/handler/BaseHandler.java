package com.talnodex.handler;

import android.content.Context;

import com.talnodex.util.database.DbOperator;

/**
 * Base of the background data handlers: keeps the context they work in, the main database and
 * the sink that is told of their results.
 */
public class BaseHandler {

    /**
     * Receives the handlers' result messages. A screen that shows nothing of them keeps the
     * default.
     */
    public interface MainMessageSink {
        default <T> void onMessage(T message) {
        }
    }

    protected Context mContext;

    protected MainMessageSink mHandlerListener;

    protected DbOperator mDbOperator;

    public BaseHandler(Context context) {
        mContext = context;
        mDbOperator = DbOperator.getInstance(context);
    }

    public void setHandlerListener(MainMessageSink listener) {
        mHandlerListener = listener;
    }
}
