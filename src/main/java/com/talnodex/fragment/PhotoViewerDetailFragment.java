/*
 * Shows one full-size image from a URL in a zoomable PhotoView inside a pager-style host.
 * newInstance stores the URL and a flag in the fragment arguments, and onCreate reads them back.
 * onCreateView swaps the layout's ImageView for a PhotoView whose taps are forwarded to
 * PhotoViewerActivity when that is the host. onActivityCreated then loads the image into it and
 * shows the progress bar while loading.
 */
package com.talnodex.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.talnodex.StringResources;
import com.talnodex.activity.PhotoViewerActivity;
import com.talnodex.lib.image.ImageCallback;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;

public class PhotoViewerDetailFragment extends Fragment {

    /**
     * 大图URL
     */
    private String url;
    private PhotoView photoView;
    private ProgressBar loadingBar;
    private PhotoViewerActivity activity;
    private boolean oneClickCanDismiss;

    /**
     * Values go into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static PhotoViewerDetailFragment newInstance(String imageUrl, boolean oneClickCanDismiss) {
        Logger.debug("PhotoViewerDetailFragment", "dev---> newInstance()");
        final PhotoViewerDetailFragment f = new PhotoViewerDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("one_click_can_dismiss", oneClickCanDismiss);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("PhotoViewerDetailFragment", "dev---> onCreate()");
        // Missing arguments give an empty URL and a false flag.
        url = getArguments() != null ? getArguments().getString("url") : "";
        oneClickCanDismiss = getArguments() != null && getArguments().getBoolean("one_click_can_dismiss");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set only when the host is PhotoViewerActivity; otherwise it stays null and photo taps do
        // nothing.
        if (context instanceof PhotoViewerActivity) {
            activity = (PhotoViewerActivity)context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug("PhotoViewerDetailFragment", "dev---> onCreateView()");

        View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        ImageView imageView = (ImageView) v.findViewById(com.talnodex.R.id.image);
        ((ViewGroup)v).removeView(imageView);
        photoView = new PhotoView(getActivity());
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (activity != null) {
                    activity.onPhotoClick();
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout)((ViewGroup) v).getChildAt(0)).addView(photoView, 0, params);
        loadingBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.debug("PhotoViewerDetailFragment", "dev---> onCreateView()");
        // Runs after onCreateView, so photoView and loadingBar exist; the callback hides the
        // progress bar on success and on failure.
        ImageLoader.with(this).load(url, false).into(photoView, new ImageCallback<Drawable>() {
            @Override
            public void onStart() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Drawable drawable) {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Exception e) {
                FragmentActivity activity = getActivity();
                // The load can fail after the fragment is detached, when getActivity returns null;
                // then no toast is shown and the progress bar is left as it is.
                if (activity != null) {
                    Toast.makeText(activity, StringResources.getString(R.string.weizhidecuowu), Toast.LENGTH_SHORT).show();
                    loadingBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
