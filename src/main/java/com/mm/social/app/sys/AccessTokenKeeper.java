/*
 * Empty public class with no fields or methods.
 */
package com.mm.social.app.sys;

public class AccessTokenKeeper {
}
