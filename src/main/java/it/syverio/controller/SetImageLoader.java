package it.syverio.controller;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import it.syverio.giunchi.R;

/**
 * Display options for Universal Image Loader, shared by every list and screen showing a logo.
 */
public class SetImageLoader {

	public DisplayImageOptions setOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
