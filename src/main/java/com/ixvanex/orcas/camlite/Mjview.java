/*
 * Wraps a native camera-viewing library behind static methods and shared static state. Callers set
 * the device ID, local IP and target camera ID, then call initMjview, which creates a native
 * handle (mMjviewProfile), stores the Handler and starts broadcast listening. startThread then
 * starts native reading, and finishThread stops it and clears the handle. Every configuration
 * setter passes the current handle and a config-type code to mjviewMainConfig. Status updates and
 * discovered cameras come back through javaStatusUpdate and javaBroadcastCallback, which post
 * messages to the stored Handler.
 */
package com.ixvanex.orcas.camlite;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Mjview {

    private static final String TAG = "Mjview";

    // Native status type
    public static final int MJVIEW_NATIVE_STATUS_CONNECT  =1;
    public static final int MJVIEW_NATIVE_STATUS_DATA =2;
    public static final int MJVIEW_NATIVE_CALLBACK_DATA =3;

    /**
     * Config-type codes tell mjviewMainConfig which of its two string and two int arguments to
     * read; the setters below pass null or 0 in the slots they leave unset.
     */
    public static final int MJVIEW_CONFIG_MAIN_SERVER	=1;
    public static final int MJVIEW_CONFIG_BACKUP_SERVER =2;
    public static final int MJVIEW_CONFIG_CAMERA_ID 	=4;
    public static final int MJVIEW_CONFIG_CAMERA_ID_SWITCH	=3;
    public static final int MJVIEW_CONFIG_RECONNECT		=5;
    public static final int MJVIEW_CONFIG_RELAY_TYPE	=6;
    public static final int MJVIEW_CONFIG_CONN_TYPE =7;

    public static final int MJVIEW_CONFIG_CAMERA_SWITCH = 16;
    public static final int MJVIEW_CONFIG_SETTING_SWITCH = 17;

    /**
     * Receives status and discovery messages; while it is null, both callbacks drop their events.
     */
    private static Handler mHandler = null;
    /**
     * Native handle, where 0 means not initialised; initMjview, startThread, finishThread and
     * startListenToBroadcast all test it against 0.
     */
    private static long mMjviewProfile =0;
    private static String mMyDeviceID  = null;
    private static String mLocalIP = null;
    private static String mCameraID = null;

    /**
     * A null ID is ignored, so an earlier ID is kept; the value only reaches native code if it is
     * set before initMjview.
     */
    public static void setMyDeviceID( String deviceID ){
        if( deviceID != null ) {
            mMyDeviceID = deviceID;
        }
    }

    public static void setLocalIP( String localIP ){
        if( localIP != null ) {
            mLocalIP = localIP;
        }
    }

    /**
     * A null ID keeps the stored mCameraID but is still passed to setCameraID, which configures
     * the current handle (0 before initMjview).
     */
    public static void setTargetCameraID( String camID ){
        if(camID !=null) {
            mCameraID = camID;
        }

        setCameraID( camID );
    }

    //tells jni lib to start reading thread
    public static void startThread() {
        _Debug( "mMjviewProfile=========================" + mMjviewProfile);
        // Without a prior initMjview the handle is 0 and nothing starts.
        if( mMjviewProfile != 0) {
            mjviewMainThreadStart( mMjviewProfile );
            _Debug("mjviewMainThreadStart!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }
    }
    /**
     * Runs once per handle: later calls only log until finishThread resets the handle to 0. A
     * local IP set earlier is kept; otherwise the first non-loopback address found is used, and
     * this may still be null.
     */
    public static void initMjview(Handler h) {
        if( mLocalIP == null){
            mLocalIP = getMyIP();
        }
        if( mMjviewProfile == 0){
            _Debug( "startThread: myDeviceID: " + mMyDeviceID+ " myIP: " + mLocalIP + " camID: "+ mCameraID);
            setHandler( h );
            mMjviewProfile = mjviewMainInitDefault( mMyDeviceID, mLocalIP, mCameraID );
            startListenToBroadcast();
        } else{
            _Debug( "startThread: mMjviewProfile is not null!!");
        }
    }

    //tells jni to stop reading thread
    public static void finishThread() {
        if( mMjviewProfile != 0){
            mjviewMainThreadFinish( mMjviewProfile );
            _Debug( "mjviewMainThreadFinish!" );
            // Clearing the handle lets a later initMjview create a fresh one.
            mMjviewProfile = 0;
        }
    }

    public static void startListenToBroadcast(){
        if( mMjviewProfile != 0){
            mjviewMainListenToBroadcast( mMjviewProfile );
        }
    }

    public static void setHandler( Handler newHandler ) {
        mHandler = newHandler;
    }

    /**
     * The host goes in the first string slot and the port in the first int slot; the call uses
     * whatever handle is current, even 0.
     */
    public static void setMainServer( String mainServerName, int iMainShortPort  ) {
        mjviewMainConfig( mMjviewProfile, MJVIEW_CONFIG_MAIN_SERVER, mainServerName, null, iMainShortPort, 0  );
    }

    public static void setAlternateServer( String alternateServerName, int iAlternateShortPort ) {
        mjviewMainConfig( mMjviewProfile, MJVIEW_CONFIG_BACKUP_SERVER, alternateServerName, null, iAlternateShortPort, 0  );
    }

    public static void setReconnect( int enable ) {
        mjviewMainConfig( mMjviewProfile, MJVIEW_CONFIG_RECONNECT, null, null, enable, 0  );
    }

    public static void setRelayType(int conn, int stream){
        mjviewMainConfig( mMjviewProfile, MJVIEW_CONFIG_RELAY_TYPE, null, null, conn, stream );
    }

    public static void setConnType(int conn, int broadcast){
        mjviewMainConfig( mMjviewProfile, MJVIEW_CONFIG_CONN_TYPE, null, null, conn, broadcast );
    }

    public static void setCameraID( String id ) {
        mjviewMainConfig( mMjviewProfile, MJVIEW_CONFIG_CAMERA_ID, id, null, 0, 0  );
    }

    public static void switchCameraID( String id ) {
        mjviewMainConfig( mMjviewProfile, MJVIEW_CONFIG_CAMERA_ID_SWITCH, id, null, 0, 0  );
    }

    public static void switchCamera( int idx ) {
        _Debug("*********************************** switchCamera " + idx + "*******************************!");
        mjviewMainConfig( mMjviewProfile, MJVIEW_CONFIG_CAMERA_SWITCH, null, null, idx, 0  );
    }

    /**
     * res_idx and quality_idx fill the first and second int slots.
     */
    public static void switchVideoSetting( int res_idx, int quality_idx ) {
        _Debug("*********************************** switchVideoSetting " + res_idx + " " + quality_idx + "*******************************!");
        mjviewMainConfig( mMjviewProfile, MJVIEW_CONFIG_SETTING_SWITCH, null, null, res_idx, quality_idx  );
    }

    public static native long mjviewMainInitDefault(String myDeviceID, String myLocalIP, String targetCameraID);
    public static native int mjviewMainConfig(long mpptr, int iConfigType, String sValue1, String sValue2, int iValue1, int iValue2);
    public static native int mjviewMainThreadStart( long mpptr );
    public static native int mjviewMainThreadFinish( long mpptr );
    public static native int mjviewMainListenToBroadcast( long mpptr );


    // returns the first non-loopback address of any network interface
    private static String getMyIP() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            _Debug(ex.toString());
        }
        return null;
    }

    public static int javaStatusUpdate( long mpptr, int iStatusType, String sValue1, String sValue2, int iValue1, int iValue2 ){
        if (mHandler != null) {
            // Only iStatusType (arg1), iValue1 (arg2) and sValue1 (obj) reach the Handler; mpptr,
            // sValue2 and iValue2 are not forwarded. Returns 0 whether or not a Handler is set.
            mHandler.sendMessage(mHandler.obtainMessage(101, iStatusType, iValue1, sValue1));
        }

        return 0;
    }

    public static int javaBroadcastCallback( long mpptr, String camKey, String camIP, int camPort, String camType ) {
        if (mHandler != null) {
            // Packs the camera key, IP, port and type into a Bundle under fixed keys, which
            // receivers must read by the same names. The method returns 1 even when no Handler is
            // set.
            Bundle b = new Bundle();
            b.putString( "camId", camKey );
            b.putInt( "port", camPort );
            b.putString( "ip", camIP );
            b.putString( "protocol", camType );
            mHandler.sendMessage( mHandler.obtainMessage( 102, 0, 0, b ) );
        }
        return 1;
    }

    public static void _Debug( String logStr ){
        Log.v(TAG, logStr);
    }
}
