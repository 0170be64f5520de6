package com.dorterel.xianqianbao.utils.retrofit.exception;

/**
 * A reply the server answered with a failure code. code is the reply's "r" and msg its text for
 * the user; ApiSubscriber decides by code what to do with it.
 */
public class ApiException extends RuntimeException {
    public int code;
    public String msg;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }
}
