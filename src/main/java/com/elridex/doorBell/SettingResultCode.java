package com.elridex.doorBell;

/**
 * Ack results use 9996–9999, and the SRCID results are kept apart at 15000 and 15002.
 */
public class SettingResultCode {

    // ack命令
    public static final int ACK_RESULT_SUCCESS = 9997;      // 设置成功或操作成功
    public static final int ACK_RESULT_NET_ERROR = 9998;    // 网络异常 或 设置失败
    public final static int ACK_RESULT_PWD_ERROR = 9999;    // 密码错误
    public final static int ACK_SRCID_SUCCESS = 15000;      // SRCID 成功
    public final static int ACK_RESULT_INSUFFICIENT_PERMISSIONS = 9996; // 权限不足
    public final static int ACK_SRCID_NET_ERROR = 15002;    // 配置 SRCID 网络问题导致失败
}
