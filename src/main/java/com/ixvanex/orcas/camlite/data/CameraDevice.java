package com.ixvanex.orcas.camlite.data;

/**
 * One saved camera: its ID plus either an IP and port or a channel name.
 */
public class CameraDevice {

	//Channel Name
	private String channelName;
	
	//Camera ID
	private String cameraId;
	
	//IP to Connect
	private String ip;
	
	//Port to use
	private int port;
	
	private String password;
	
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getCameraId() {
		return cameraId;
	}
	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}
	
	@Override
	public String toString(){
		if (getCameraId()!=null){
			if (getIp()!=null&&getPort()>0){
				return getCameraId() + "\n" +
				getIp() + ":" +
				getPort();
			}else if (getChannelName()!=null){
				return getChannelName() + "\n" +
				getCameraId();
			}
		}
		return null;
	}
	
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	
	@Override
	public boolean equals(Object o){
		// Name, ID and IP match ignoring case (unset matches only unset), and ports must be equal.
		// The password is not compared.
		if (!(o instanceof CameraDevice)){
			return false;
		}
		CameraDevice cd = (CameraDevice)o;
		if (same(channelName, cd.channelName)&& 
			same(cameraId, cd.cameraId)&&
			same(ip, cd.ip)&&
			port==cd.port){
			return true;
		}
		return false;
	}
	private static boolean same(String a, String b){
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
}
