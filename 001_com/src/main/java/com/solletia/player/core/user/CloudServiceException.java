/*
 * Carries a numeric error code from the cloud layer as a checked exception. Commit failures keep
 * the raw code; read failures arrive shifted by checkGetData, so -1 and -2 from a read become -101
 * and -102, matching ERR_GETDATA_FAILED and ERR_GETDATA_BUFFER_OVERFLOW. CloudServiceManager
 * catches it and returns getErrorCode as a plain int.
 */
package com.solletia.player.core.user;

/**
 *<p>
 *云空间特定异常，通过方法getErrorCode获取出错代码。
 *SDK返回的错误码，直接作为异常抛出
 *</p>
 */
public class CloudServiceException extends Exception {
    /** 无错误 */
    public static final int ERR_NONE                           = 0;
    /** 提交失败 */
    public static final int ERR_COMMIT_FAILED                  = 1;
    /** 错误的用户名或密码 */
    public static final int ERR_COMMIT_INVALID_ID_OR_PWD       = 2;
    /** 非法的SessionID */
    public static final int ERR_COMMIT_INVALID_SESSION_ID      = 3;
    /** 非法的用户名 */
    public static final int ERR_COMMIT_INVALID_EMAIL           = 4;
    /** 重定向到其他服务器 */
    public static final int ERR_COMMIT_REDIRECT_SERVER         = 5;
    /** 空间不足 */
    public static final int ERR_COMMIT_SPACE_NOT_ENOUGH        = 7;
    /** 文件夹数量达到上限 */
    public static final int ERR_COMMIT_FOLDER_OVERLOAD         = 8;
    /** 文件数量达到上限 */
    public static final int ERR_COMMIT_FILE_OVERLOAD           = 9;
    /** 资料不变无需提交 */
    public static final int ERR_COMMIT_INFO_NOT_CHANGE         = 10;
    /** 网络问题, 发送失败 */
    public static final int ERR_COMMIT_NETWORK_PROBLEM         = -1;
    /** 接收到非法数据 */
    public static final int ERR_COMMIT_RECEIVE_INVALID_DATA    = -2;
    /** 发送数据包尺寸过大 */
    public static final int ERR_COMMIT_SEND_PACKAGE_TOO_LARGE  = -3;
    /** 请求的数据已经存在 */
    public static final int ERR_COMMIT_READY_EXIST    = 3885;
    
    /**---------------------------- 获取服务器返回数据相关错误码 ----------------------------*/
    /** 获取服务器返回数据时发生错误。*/
    public static final int ERR_GETDATA_FAILED                  = -101;
    /** 获取数据时缓冲区不足。*/
    public static final int ERR_GETDATA_BUFFER_OVERFLOW         = -102;
    
    /** 远程错误, 除上述相关错误码以外的服务器返回错误 */
    public static final int RETURN_REMOTE_EXCEPTION = -1000;

    /** 错误代码 */
    private int mErrorCode;


    /**
     * CloudServiceException对象构造函数
     * @param error 错误代码
     */
    public CloudServiceException(int error) {
        // No message or cause is set, so getMessage returns null and the code is the only payload.
        super();
        // Any int is accepted, including values not among the constants above, since commitData
        // results are passed straight through.
        mErrorCode = error;
    }

    /**
     * Get错误代码
     * @return 错误代码
     */
    public int getErrorCode() {
        return mErrorCode;
    }
}
