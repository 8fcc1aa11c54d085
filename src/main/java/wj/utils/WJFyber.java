/*
 * Keeps Fyber's entry points callable but inert: startFyber only passes an error message to
 * WJUtils.showMsgDialog, the other methods are empty, and nothing here sets the flags.
 */
package wj.utils;

import android.content.Intent;

public abstract class WJFyber {

    public static boolean isFyberStarted = false;
    public static boolean isFyberCached  = false;
    
    
    public static void startFyber(){
    	WJUtils.showMsgDialog("ERROR|Fyber is disabled.");
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data){}
    public static void fyberPlay(){}
    public static void fyberShowInterstitial(){}
    public static void onResume(){}
    
}
