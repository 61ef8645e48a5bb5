/*
 * Checked exception with no members of its own; its type alone is the signal.
 */
package com.mm.social.app.exception;

public class SDCardNotFoundException extends Exception
{

}
