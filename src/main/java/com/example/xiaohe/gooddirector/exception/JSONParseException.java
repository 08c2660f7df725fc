package com.example.xiaohe.gooddirector.exception;

/**
 * Thrown by JSONUtils when a response can't be parsed.
 */
public class JSONParseException extends Exception {

    public JSONParseException(Throwable cause) {
        super(cause);
    }
}
