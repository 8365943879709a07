package com.zaltavel.mf.domain;

/**
 * 获取手机验证码（user/capta）的返回：status 是否已发送
 */
public class ResetPwdGetValidateResult extends BasePhpResult {
    /**
     * status : true
     * error_msg :
     */
}
