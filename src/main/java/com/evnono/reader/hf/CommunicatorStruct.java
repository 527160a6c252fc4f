/*
 * Plain getter and setter pairs over six String fields, with no checks or conversion, so each
 * value is exactly the hex text the splitter stored. For a 12-byte reply, HfCommonTest reads back
 * header DD11EF, length 0C, address 01, command A2, the data bytes, and the last two bytes as CRC.
 */
package com.evnono.reader.hf;

/**
 * Holds the fields of a reader frame as hex Strings, as HfCommon.getCommunicatorStruct splits it.
 */
public class CommunicatorStruct {

	private String header;
	private String length;
	private String address;
	private String cmd;
	private String data;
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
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
