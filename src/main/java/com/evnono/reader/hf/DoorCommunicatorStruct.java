/*
 * Holds one door-communicator frame as eight String fields, each with a plain getter and setter
 * that do no parsing or checking; RfidTickStruct keeps one of these beside its tick values.
 */
package com.evnono.reader.hf;

public class DoorCommunicatorStruct {
	
	/**
	 * Every field starts null until its setter is called, so callers reading a partly filled frame
	 * must expect nulls.
	 */
	private String header;
	private String length;
	private String rfPositon;
	private String cmd;
	private String doorState;
	private String alarmState;
	private String data;
	/**
	 * crcData is text, not the two-byte array Crc16New returns; nothing here converts between the
	 * two.
	 */
	private String crcData;
	
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getRfPositon() {
		return rfPositon;
	}
	public void setRfPositon(String rfPositon) {
		this.rfPositon = rfPositon;
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public String getDoorState() {
		return doorState;
	}
	public void setDoorState(String doorState) {
		this.doorState = doorState;
	}
	public String getAlarmState() {
		return alarmState;
	}
	public void setAlarmState(String alarmState) {
		this.alarmState = alarmState;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getCrcData() {
		return crcData;
	}
	public void setCrcData(String crcData) {
		this.crcData = crcData;
	}
	
	
	
}
