package com.mivorio.dev554305.app802986;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of a gallery screen: the photo, loaded from the assets with Glide, its title and its
 * caption. A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
	private CaptionHelper captionHelper;
	private View captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, CaptionHelper helper) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString("assetPath", assetPath);
		args.putString("title", title);
		args.putString("caption", caption);
		args.putBoolean("captionVisible", captionVisible);
		fragment.setArguments(args);
		fragment.captionHelper = helper;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer, container, false);
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		Glide.with(this).load("file:///android_asset/" + getArguments().getString("assetPath")).into(photo);
		((TextView) view.findViewById(R.id.photo_title)).setText(getArguments().getString("title"));
		captionView = view.findViewById(R.id.photo_caption);
		((TextView) captionView).setText(getArguments().getString("caption"));
		getActivity().registerForContextMenu(photo);
		// A page that the pager restores after recreation was not given the screen's helper.
		if (captionHelper == null) {
			captionHelper = CaptionHelper.create(getActivity());
		}
		setCaptionVisible(getArguments().getBoolean("captionVisible"), false);
		return view;
	}

	/**
	 * The state is kept in the arguments, so a view created later, or a page restored from saved
	 * state, shows it too.
	 */
	public void setCaptionVisible(boolean visible, boolean animate) {
		getArguments().putBoolean("captionVisible", visible);
		if (captionView != null) {
			captionHelper.showCaption(captionView, visible, animate);
		}
	}
}
