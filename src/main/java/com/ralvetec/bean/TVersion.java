/*
 * Update information that getVersion_Android copies from the server's JSON reply.
 */
package com.ralvetec.bean;

public class TVersion {
	public String msg;
	public int must_update;
	public String url;
	public int version;
	public String version_name;
}
