package com.dorterel.xianqianbao.common.Exceptions;

/**
 * Unchecked error for app-wide state that is not ready, such as the application context being
 * read before MyApplication.onCreate.
 */
public class GlobalException extends RuntimeException {

    public GlobalException(String message) {
        super(message);
    }
}
