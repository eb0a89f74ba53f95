package com.lannoren.appmakerstorenative.data.entity;

/**
 * The back end's error body, e.g. {"error": {"code": "app_blocked", "message": "..."}}.
 */
public class ErrorResponse {

    public Error error;

    public static class Error {
        public String code;
        public String message;
    }
}
