/*
 * Groups a tag uid with three long tick values and a DoorCommunicatorStruct, as plain fields with
 * getters and setters. subtractTick is stored as given and is not derived here from beginTick or
 * currentTick.
 */
package com.evnono.reader.hf;

public class RfidTickStruct {
	private String uid;
	private long beginTick;
	private long currentTick;
	private long subtractTick;
	/**
	 * Stored by reference and null until set.
	 */
	private DoorCommunicatorStruct doorComm;
	
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public long getBeginTick() {
		return beginTick;
	}
	public void setBeginTick(long beginTick) {
		this.beginTick = beginTick;
	}
	public long getCurrentTick() {
		return currentTick;
	}
	public void setCurrentTick(long currentTick) {
		this.currentTick = currentTick;
	}
	public long getSubtractTick() {
		return subtractTick;
	}
	public void setSubtractTick(long subtractTick) {
		this.subtractTick = subtractTick;
	}
	public DoorCommunicatorStruct getDoorComm() {
		return doorComm;
	}
	public void setDoorComm(DoorCommunicatorStruct doorComm) {
		this.doorComm = doorComm;
	}
	
	
}
