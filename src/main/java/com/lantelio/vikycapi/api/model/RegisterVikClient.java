/*
 * Wraps a single email value as a request body whose only JSON key is the field name email.
 */
package com.lantelio.vikycapi.api.model;

public interface RegisterVikClient {

    class Req {

        private String email;

        public Req(String email) {
            this.email = email;
        }
    }
}
