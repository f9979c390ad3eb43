package com.zalvafen.service.auth.event;

/**
 * Handles the auth events of a screen; the live screen declares one for its auth flow.
 */
public class AuthEventHandler {
}
