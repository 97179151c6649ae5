/*
 * Pairs the integer status and value string from server replies.
 */
package com.ralvetec.bean;

public class TStatusRes {
	public int status;
	public String value;
}
