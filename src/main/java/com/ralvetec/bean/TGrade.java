/*
 * Holds a resource ID, a name and mNameZang, all set by the constructor.
 */
package com.ralvetec.bean;

public class TGrade {

	public int mResID;// 资源ID
	public String mName;// 名称
	public String mNameZang;// 藏文名称
	public TGrade(int id, String name, String name_zang) {
		this.mResID = id;
		this.mName = name;
		this.mNameZang = name_zang;
	}
}
