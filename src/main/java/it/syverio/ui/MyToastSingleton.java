/*
 * Lazily created single instance that shows a long toast for a string resource id. It holds no
 * state, so any context can use the same instance.
 */
package it.syverio.ui;

import android.content.Context;
import android.widget.Toast;

public final class MyToastSingleton {
	private static MyToastSingleton singleton;

	private MyToastSingleton() {
		
	}
	
	public static MyToastSingleton getInstance(){
		if(singleton == null){
			singleton = new MyToastSingleton();
		}
		return singleton;
	}

	public void sendMessage (final Context context, final int message) { 
		Toast.makeText(context, message, Toast.LENGTH_LONG).show(); 
	}
}
