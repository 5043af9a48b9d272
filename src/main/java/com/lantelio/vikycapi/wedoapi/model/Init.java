/*
 * The request carries only a stan value. The reply yields a captcha and the uuid that the later
 * calls in the same flow send back.
 */
package com.lantelio.vikycapi.wedoapi.model;

public interface Init {
    public static class Req {
        private String stan;

        public Req(String stan) {
            this.stan = stan;
        }
    }

    public static class Res extends WedoApiRes {
        private String captcha;
        private String uuid;

        public String getCaptcha() {
            return captcha;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
