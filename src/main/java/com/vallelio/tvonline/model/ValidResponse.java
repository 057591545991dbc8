package com.vallelio.tvonline.model;

/**
 * The api/is_valid reply: {"is_valid": true|false}.
 */
public class ValidResponse {
    private boolean is_valid;

    public boolean isIs_valid() {
        return is_valid;
    }
}
