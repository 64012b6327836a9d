package com.baidu.idl.exception;

/**
 * 系统异常，未检查型异常
 */
public class IdlRuntimeException extends RuntimeException {

    /**
     * 默认构造函数
     */
    public IdlRuntimeException() {
    }

    /**
     * 根据异常简短信息和上层异常构建异常实例
     * 
     * @param message 简短信息
     * @param cause 上层异常
     */
    public IdlRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 根据异常简短信息构建异常实例
     * 
     * @param message 简短信息
     */
    public IdlRuntimeException(String message) {
        super(message);
    }

    /**
     * 根据上层异常构建异常实例
     * 
     * @param cause 上层异常
     */
    public IdlRuntimeException(Throwable cause) {
        super(cause);
    }
}
