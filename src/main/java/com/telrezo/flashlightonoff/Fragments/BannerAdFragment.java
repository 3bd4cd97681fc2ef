package com.telrezo.flashlightonoff.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telrezo.flashlightonoff.R;

public class BannerAdFragment extends Fragment {

    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banner_ad, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The AdView exists only after the layout is inflated, so adView is null before this
        // point; the lifecycle callbacks below check for that.
        adView = view.findViewById(R.id.adview);
        adView.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // adView is not cleared after destroy, so it must not be used again once this has run.
        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }
}
