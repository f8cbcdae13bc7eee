/*
 * Sets the activity_image_viewer layout and does nothing else. Its nested fragment inflates
 * fragment_imageviewer without attaching it to a parent.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;

public class ImageViewerActivity extends UserTrackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer);
	}

	public static class ImageViewerFragment extends BaseFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// With a null root, the layout_ attributes on the inflated root are not resolved
			// against the container.
			return inflater.inflate(R.layout.fragment_imageviewer, null);
		}
	}
}
