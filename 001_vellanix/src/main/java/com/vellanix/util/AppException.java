package com.vellanix.util;

/**
 * Application error. The reason is an error-dictionary code (e.g. "FSS-10003") or plain text;
 * the context names where it was raised and the params are the comma-joined values for the text.
 */
public class AppException extends Exception {
    private String reason;
    private String context;
    private String params;

    public AppException(String reason) {
        this(reason, "", "");
    }

    public AppException(String reason, String context, String params) {
        super(reason);
        this.reason = reason;
        this.context = context;
        this.params = params;
    }

    public AppException(Throwable cause, String context) {
        this(cause.getMessage() == null ? cause.toString() : cause.getMessage(), context, "");
        initCause(cause);
    }

    public String getReason() {
        return reason;
    }

    /**
     * The reason as a code, "" when there is none.
     */
    public String getCode() {
        return StringUtil.nvl(reason, "");
    }

    public String getContext() {
        return context;
    }

    public String getParams() {
        return params;
    }

    public String getMessage() {
        return StringUtil.nvl(params, "").length() > 0 ? reason + ": " + params : reason;
    }
}
