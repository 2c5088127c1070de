/*
 * Lazily created single instance that holds one ProgressDialog. pbShow builds and shows a new
 * dialog each time and keeps only the latest one, and pbDismiss closes that one. Calls must come
 * in pairs, with pbShow first.
 */
package it.syverio.ui;

import android.app.ProgressDialog;
import android.content.Context;

public final class MyProgrBarSingleton {
	private static MyProgrBarSingleton singleton;
	private ProgressDialog pDialog;
	
	private MyProgrBarSingleton() {
		
	}
	
	public static MyProgrBarSingleton getInstance(){
		if(singleton == null){
			singleton = new MyProgrBarSingleton();
		}
		return singleton;
	}
	
	/*
	 * Create a progressBar
	 */
	
	public void pbShow(Context context, int message){
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(context.getString(message));
		// Touches outside the dialog are ignored, so it stays visible until pbDismiss is called.
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
	}
	/*
	 * Dismiss the progressBar
	 */
	public void pbDismiss(){
		pDialog.dismiss();
	}
}
