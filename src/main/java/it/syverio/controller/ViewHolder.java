/*
 * Holds references to five widgets (one image, three text views and one image button) as plain
 * fields, each with its own getter and setter and no other logic.
 */
package it.syverio.controller;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

	/**
	 * Each field stays null until its setter is called, so its getter returns null before then.
	 */
	private ImageView imageEmitt;
	private TextView txtName;
	private TextView txtEmitt;
	private TextView txtDataFeed;
	private ImageButton btnFav;
	
	public ImageView getImageEmitt() {
		return imageEmitt;
	}
	public void setImageEmitt(ImageView imageEmitt) {
		this.imageEmitt = imageEmitt;
	}
	public TextView getTxtName() {
		return txtName;
	}
	public void setTxtName(TextView txtName) {
		this.txtName = txtName;
	}
	public TextView getTxtEmitt() {
		return txtEmitt;
	}
	public void setTxtEmitt(TextView txtEmitt) {
		this.txtEmitt = txtEmitt;
	}
	public TextView getTxtDataFeed() {
		return txtDataFeed;
	}
	public void setTxtDataFeed(TextView txtDataFeed) {
		this.txtDataFeed = txtDataFeed;
	}
	public ImageButton getBtnFav() {
		return btnFav;
	}
	public void setBtnFav(ImageButton btnFav) {
		this.btnFav = btnFav;
	}
	
}
