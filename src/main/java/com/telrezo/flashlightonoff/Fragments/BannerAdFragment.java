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

    private AdView Ad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banner_ad, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The AdView exists only after the layout is inflated, so Ad is null before this point;
        // the lifecycle callbacks below check for that.
        Ad = view.findViewById(R.id.adview);
        Ad.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onPause() {
        if (Ad != null)
            Ad.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (Ad != null)
            Ad.resume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Ad is not cleared after destroy, so it must not be used again once this has run.
        if (Ad != null)
            Ad.destroy();

        super.onDestroy();
    }
}
