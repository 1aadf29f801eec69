/*
 * Shows an about screen whose buttons and images each open a web or store link in whichever app
 * handles it. The fragment is its own click listener. onCreateView attaches it to eight views, and
 * onClick maps the clicked view's id to a string resource holding a URL.
 */
package com.elrivio.nepalijokes.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivio.nepalijokes.R;

public class AboutUsFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listeners go on views of this newly inflated layout, so each new view hierarchy gets
        // them again.
        View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);

        rootView.findViewById(R.id.btn_facebook).setOnClickListener(this);
        rootView.findViewById(R.id.btn_twitter).setOnClickListener(this);
        rootView.findViewById(R.id.btn_googleplus_gurkha).setOnClickListener(this);
        rootView.findViewById(R.id.btn_gurkhatech).setOnClickListener(this);
        rootView.findViewById(R.id.btn_googleplay_gurkha).setOnClickListener(this);
        rootView.findViewById(R.id.btn_googleplay_jokes).setOnClickListener(this);
        rootView.findViewById(R.id.img_gurkhatech).setOnClickListener(this);
        rootView.findViewById(R.id.img_imbesharam).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Each case builds an ACTION_VIEW intent from its URL string resource and leaves the
        // system to pick the app. btn_gurkhatech and img_gurkhatech open the same URL. Any id not
        // listed falls to the default and does nothing.
        switch (v.getId()) {
            case R.id.btn_facebook:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_fb))));
                break;

            case R.id.btn_twitter:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_twitter))));
                break;

            case R.id.btn_googleplus_gurkha:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_google_plus))));
                break;

            case R.id.btn_gurkhatech:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_gurkhatech))));
                break;

            case R.id.btn_googleplay_gurkha:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_gurkhatech_playstore))));
                break;

            case R.id.btn_googleplay_jokes:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_market_nepali_jokes))));
                break;

            case R.id.img_gurkhatech:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_gurkhatech))));
                break;

            case R.id.img_imbesharam:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_imbesharam_np))));
                break;

            default:
                break;
        }
    }
}
