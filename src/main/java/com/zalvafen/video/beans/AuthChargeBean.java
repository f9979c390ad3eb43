package com.zalvafen.video.beans;

/**
 * The charge reply, which has the shape of the play authorisation reply (AuthBean_1), so its
 * charge policies and pay types are the same classes.
 */
public class AuthChargeBean extends AuthBean_1 {

}
