package com.zalvafen.video.beans;

/**
 * The reply to the temporary order through the payment gateway; only its code and message are
 * read.
 */
public class PgwTempBean extends Response {
    private static final long serialVersionUID = 1L;
}
