/*
 * Adds nothing to AccountInfo; a separate type with identical fields.
 */
package com.talnodex.account.entity;

public class AccountDetail extends AccountInfo{
}
