package com.baidu.idl.exception;

/**
 * 系统未知异常
 */
public class IdlUnknownException extends RuntimeException {

    /**
     * 默认构造函数
     */
    public IdlUnknownException() {}
}
