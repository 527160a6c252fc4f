/*
 * Manages one TCP connection to a reader and reports traffic through an OnBaseSocketListener. open
 * connects and starts a ReceiveThread that keeps polling for available bytes and passes each chunk
 * to onReceivedHandler unless moduleState is PAUSE or IDLE. readBytes and readBytes2 read on the
 * caller's thread instead. moduleState is volatile so the receive loop sees changes from open,
 * updateReadState and stopThread. A listener has to be set before writing or receiving, because
 * those paths call it without a null check.
 */
package com.evnono.reader.hf.myhf;

import android.util.Log;

import com.evnono.reader.hf.rfidenum.EnumModuleState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class HfBaseSocket {
	private Socket clientSocket = null;
	private OutputStream outStream = null;
	private InputStream inputStream = null;
	private ReceiveThread mReceiveThread = null;
	private Thread clientThread = null;
    private String _ip;
    private int _port;
    private OnBaseSocketListener baseSocketListener = null;
	
	public void setOnBaseSocketListener(OnBaseSocketListener _baseSocketListener) {
		this.baseSocketListener = _baseSocketListener;
	}
	public interface OnBaseSocketListener {
		/**
		 * 当套接字发送数据
		 * @param newSocket
		 * @param sendData
		 */
		public void onSendedHandler(Socket newSocket,byte[] sendData);
		/**
		 * 当套接字接收到数据
		 * @param newSocket
		 * @param recData
		 */
		public void onReceivedHandler(Socket newSocket, byte[] recData);
		/**
		 * 发生错误
		 * @param newSocket
		 * @param errorCode
		 * @param errorMessge
		 */
		public void onErrorHandler(Socket newSocket, int errorCode, String errorMessge);
	}
	/**
	 * Connects with a 5000 ms timeout; on IOException it prints the trace, starts no receive
	 * thread and returns false.
	 */
	public boolean open(String ip,int port){
		try {
			this._ip=ip;
			this._port=port;
			clientSocket = new Socket();
			clientSocket.connect(new InetSocketAddress(ip, port), 5000);
			// WORK is set before the thread starts so its loop reads at once instead of idling.
			moduleState=EnumModuleState.WORK;
			// The ReceiveThread only serves as a Runnable; clientThread is the thread that runs it
			// and the one close interrupts.
			clientThread = new Thread(new  ReceiveThread(clientSocket));
			clientThread.start();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
	}
	 public boolean reopen()
     {
         // Closes the last connection, then opens the address of the last open() again.
         close();
         return open(_ip,_port);
     }
	public void close(){
		try {
			if(clientThread!=null)
			{
				clientThread.interrupt();
			}
			
			// Requires an earlier open, the only place clientSocket is assigned.
			clientSocket.close();	
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	private void startThread(){
		// A thread is started only when none exists; close does not clear clientThread.
		if(clientThread==null)
        {
			moduleState=EnumModuleState.WORK;
            clientThread = new Thread( new ReceiveThread(clientSocket));
            clientThread.start();
        } 
    }
    private void stopThread(){
    	moduleState=EnumModuleState.IDLE;
    	if(clientThread!=null){
    		clientThread.interrupt();
    	}
    }
	
    /**
     * Returns false when the write fails.
     */
    public boolean writeBytes(byte[] buffer)
    {
        try {
			//启动发送
        	OutputStream outStream=clientSocket.getOutputStream();
        	outStream.write(buffer);
        	// The listener is told only after the write returned without an exception.
        	this.baseSocketListener.onSendedHandler(clientSocket, buffer);
        	return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
    }
	public byte[] readBytes(){
		byte[] buffer = null;
		byte[] buf = new byte[512]; 
		int ilen = 0;
		InputStream instream=null;
		try {
			// The pause gives the reader 200 ms to answer; a reply arriving later is not seen and
			// null is returned.
			Thread.sleep(200);
			instream=clientSocket.getInputStream();
			int size = instream.available();
            if (size > 0)
            {
                // At most 512 bytes are taken per call, and in WORK state the receive thread may
                // consume the bytes first.
                ilen = instream.read(buf);
                buffer = HfCommon.readBytes(buf,0,ilen);
                
                //接收数据
                this.baseSocketListener.onReceivedHandler(clientSocket, buffer);
                return buffer;
            }
         
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// null means nothing was available, the read failed or the sleep was interrupted.
		return null;

	}
	
	public int readBytes2(byte[] buffer)
    {
        InputStream is=null;
		try {
			is = clientSocket.getInputStream();
	        // Waits for at least one byte, reads into buffer and returns the count, or -1 at end
	        // of stream; the stream stays open.
	        return is.read(buffer, 0, buffer.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // 0 stands for an IOException, distinct from the -1 end-of-stream result.
        return 0;
    }
	
	/**
	 * 更新模式
	 * @param value
	 */
	public void updateReadState(EnumModuleState value)
    {
        // PAUSE makes the receive loop sleep 10 ms per pass, IDLE makes it spin without reading,
        // and any other value makes it read.
        this.moduleState = value;
    }
	private volatile EnumModuleState moduleState = EnumModuleState.IDLE;
	private class ReceiveThread extends Thread  {
		private InputStream inStream = null;
		private byte[] buf = new byte[512];  
		private String str = null;
		private Socket clientSocket;
		
		ReceiveThread(Socket s){
			try {
				clientSocket=s;
				inStream = s.getInputStream();
				// Also keeps the stream in the outer inputStream field.
				inputStream = inStream;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	 
		@Override
		public void run() {
			super.run();
			try{
				// 运行在外层Thread中，需检查当前线程的中断状态
				while (!Thread.currentThread().isInterrupted()) {
					if (moduleState==EnumModuleState.PAUSE) {
						Thread.sleep(10);//暂停
					}else if(moduleState==EnumModuleState.IDLE){
						// 空闲时不读取
					}
					else{
						// Checking available first keeps read from blocking, so the interrupt
						// check runs on each pass.
						int size = inStream.available();
			            if (size > 0)
			            {
			                int ilen = inStream.read(buf);
			                byte[] buffer = HfCommon.readBytes(buf,0,ilen);
			                
			                //接收数据
			                baseSocketListener.onReceivedHandler(clientSocket, buffer);
			            }
					}
				}
			}catch (Exception e) {
				// Any exception, including an interrupted pause sleep or a closed socket, ends the
				// thread after logging.
				Log.i("HfReader Error", e.getMessage());
			}
		   
		}
	}
}
