package com.talnodex.usercenter.model;

/**
 * One choice of the start or end item picker on the message notification settings page; no field
 * is read in the checkout.
 */
public class UserEvent {
}
