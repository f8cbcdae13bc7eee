package com.talnodex.util.json;

/**
 * A JSON text that could not be parsed or a value that is missing or of another type.
 */
public class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }

    public JsonException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
