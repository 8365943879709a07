package com.zaltavel.mf.domain;

/**
 * 上传文件（api/upload）的返回：result 是文件的访问地址
 */
public class UploadResult extends BasePhpResult {
    /**
     * status : true
     * result : http://app.service.example/upload/head_1.jpg
     */

    private String result;

    public String getResult() {
        return result;
    }
}
