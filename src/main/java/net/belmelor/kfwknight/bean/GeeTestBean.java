/*
 * Holds the values GeeTest verification uses: challenge, gt and a success int for starting a
 * check. GeeTestResultBean holds the three strings produced when a check completes.
 */
package net.belmelor.kfwknight.bean;

public class GeeTestBean {
    private String challenge;
    private String gt;
    /**
     * An int flag, 0 when the key is missing from the response.
     */
    private int success;

    public String getChallenge() {
        return challenge;
    }

    public String getGt() {
        return gt;
    }

    public int getSuccess() {
        return success;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setGt(String gt) {
        this.gt = gt;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    /**
     * Result holder. Its field names carry the geetest_ prefix, so any mapping by field name
     * expects keys with that prefix.
     */
    public static class GeeTestResultBean{
        private String geetest_challenge;//验证id
        private String geetest_seccode;//验证码串
        private String geetest_validate;//验证码串串联

        public String getGeetest_challenge() {
            return geetest_challenge;
        }

        public String getGeetest_seccode() {
            return geetest_seccode;
        }

        public String getGeetest_validate() {
            return geetest_validate;
        }

        public void setGeetest_challenge(String geetest_challenge) {
            this.geetest_challenge = geetest_challenge;
        }

        public void setGeetest_seccode(String geetest_seccode) {
            this.geetest_seccode = geetest_seccode;
        }

        public void setGeetest_validate(String geetest_validate) {
            this.geetest_validate = geetest_validate;
        }
    }
}
