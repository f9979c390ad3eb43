package com.zalvafen.video.beans;

/**
 * The charge-policy reply, which has the shape of the play authorisation reply (AuthBean_1), so
 * its charge policies and pay types are the same classes.
 */
public class AuthPolicyBean extends AuthBean_1 {

}
