/*
 * Same shape as FetchCaptcha, for the getNewCaptcha call: a uuid goes out and a captcha string
 * comes back alongside the common reply fields.
 */
package com.lantelio.vikycapi.wedoapi.model;

public interface GetNewCaptcha {
    public static class Req {
        private String uuid;

        public Req(String uuid) {
            this.uuid = uuid;
        }
    }

    public static class Res extends WedoApiRes {
        private String captcha;

        public String getCaptcha() {
            return captcha;
        }
    }
}
