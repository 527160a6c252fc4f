/*
 * Holds values read for one tag: afi and dsfid as ints, a uid string, a tag type, and two lists
 * for per-block security statuses and block data, all set and read through plain accessors.
 */
package com.evnono.reader.hf;

import com.evnono.reader.hf.rfidenum.EnumSecStatus;
import com.evnono.reader.hf.rfidenum.EnumTagType;

import java.util.List;

public class HfTagInfo {

	/**
	 * afi and dsfid default to 0 and the object fields to null until set.
	 */
	private int afi;
	private int dsfid;
	private String uid;
	private EnumTagType tagType;
	/**
	 * Both lists are stored by reference, so changes the caller makes later show through the
	 * getters.
	 */
	private List<EnumSecStatus> secStatuses;
	private List<String> blockData;

	
	
	/**
	 * 获取块的访问安全状态
	 */
	public List<EnumSecStatus> getSecStatuses() {
		return secStatuses;
	}
	public void setSecStatuses(List<EnumSecStatus> secStatuses) {
		this.secStatuses = secStatuses;
	}
	public List<String> getBlockData() {
		return blockData;
	}
	public void setBlockData(List<String> blockData) {
		this.blockData = blockData;
	}
	public int getAfi() {
		return afi;
	}
	public void setAfi(int afi) {
		this.afi = afi;
	}
	public int getDsfid() {
		return dsfid;
	}
	public void setDsfid(int dsfid) {
		this.dsfid = dsfid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public EnumTagType getTagType() {
		return tagType;
	}
	public void setTagType(EnumTagType tagType) {
		this.tagType = tagType;
	}
	
	
}
