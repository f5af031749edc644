/*
 * Tracks server time as an offset from the monotonic elapsed-realtime clock, so device clock
 * changes after a sync don't move it; getServerTime falls back to the wall clock until
 * syncServerTime has run.
 */
package com.peldaza.sbk.util;

import android.os.SystemClock;

public class ServerClock {
    private long offsetMillis;
    private boolean synced;

    public static ServerClock getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder{
        static ServerClock instance = new ServerClock();
    }

    public synchronized long getServerTime(){
        if(!synced){
            return System.currentTimeMillis();
        }
        return SystemClock.elapsedRealtime() + offsetMillis;
    }

    private ServerClock(){
    }

    public synchronized long syncServerTime(String timestampStr){
        long timestamp=0;
        try{
            timestamp = Long.parseLong(timestampStr) * 1000;
        }catch(Exception e){
            e.printStackTrace();
        }
        // A bad or empty string leaves timestamp at 0, so the device time is stored and the clock
        // still counts as synced.
        if(timestamp==0){
            timestamp=System.currentTimeMillis();
        }
        offsetMillis = timestamp - SystemClock.elapsedRealtime();
        synced = true;
        return timestamp;
    }
}
