/*
 * Result of real-name verification. The code and message are fixed at construction, and AuthInfo
 * can be attached later with setData. isSuccess treats only code 200 as success, so any other
 * code, 0 included, counts as failure.
 */
package com.meta.android.mpg.account.model;

/**
 * 实名认证结果
 */
public class RealNameResult {

    private int code;
    private String msg;
    private AuthInfo data;

    public RealNameResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getReturnCode() {
        return code;
    }

    public String getReturnMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    /**
     * Can be null, because the constructor leaves data unset.
     */
    public AuthInfo getData() {
        return data;
    }

    public void setData(AuthInfo data) {
        this.data = data;
    }

    /**
     * 实名信息
     */
    public static class AuthInfo {
        // 1 = 已实名
        private int verifyStatus;
        private String uuid;
        private int age;
        /**
         * realName and cardNo have getters but, unlike the other fields, no setters in this class.
         */
        private String realName;
        private String cardNo;

        public int getVerifyStatus() {
            return verifyStatus;
        }

        public void setVerifyStatus(int verifyStatus) {
            this.verifyStatus = verifyStatus;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getRealName() {
            return realName;
        }

        public String getCardNo() {
            return cardNo;
        }
    }
}
