/*
 * Steps through one drawing's instruction images with back and forward buttons, and also offers a
 * grid-background toggle and a banner ad. Each step is the asset "<name with
 * underscores>/<n>.png", where n runs from 1 to the drawing's count; currentInstructionNumber is
 * the zero-based index of the step shown. Every move adds one to a counter, and a video ad is
 * requested each time that counter is a multiple of VIDEO_AD_INTERVAL. When a move lands on the
 * second-to-last step, a one-time rate dialog is offered instead. The Drawing arrives through
 * newInstance arguments and is read in onViewCreated, which must run before either switch method.
 */
package com.rentavio.howtodraw_ninjaturtles.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.rentavio.admanager.AdsManager;
import com.rentavio.admanager.EndListener;
import com.rentavio.howtodraw_ninjaturtles.Model.Drawing;
import com.rentavio.howtodraw_ninjaturtles.R;
import com.rentavio.howtodraw_ninjaturtles.common.TouchImageView;
import com.rentavio.howtodraw_ninjaturtles.ui.activity.ShopActivity;
import com.rentavio.howtodraw_ninjaturtles.utils.AppData;

public class DrawingFragment extends Fragment {
    private static final String TAG = DrawingFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the Parcelable Drawing.
     */
    private static final String ARG_DRAWING = "DrawingFragment.Drawing";
    private static final String PREF_NAME = "DrawingFragment.Prefs";
    /**
     * Stored as true once the user picks the rate or the email option; after that,
     * showRateUsDialog returns without showing anything.
     */
    private static final String PREF_USER_RATED = "DrawingFragment.UserRated";
    public static final int VIDEO_AD_INTERVAL = 5;
    public static final int RATE_US_INTERVAL = 4;
    MoPubView moPubView;
    private Drawing drawing;
    private ImageButton backImageButton;
    private ImageButton forwardImageButton;
    private TouchImageView instructionImageView;
    /**
     * Flipped by the background switch button; updateBackground renders it.
     */
    private boolean cellsInBackground = false;
    private ImageView backgroundImg;
    private ImageView backgroundSwitchImg;
    /**
     * Zero-based; the asset file number is this value plus one.
     */
    private int currentInstructionNumber = 0;
    /**
     * Moves since the last ad request; it is reset only inside checkForAd.
     */
    private int screensCounterForAds = 0;

    public static DrawingFragment newInstance(Drawing drawing) {
        DrawingFragment drawingFragment = new DrawingFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_DRAWING, drawing);
        drawingFragment.setArguments(args);
        return drawingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps this instance across configuration changes, so the current step and ad counter
        // survive rotation; the views are rebuilt, and onViewCreated shows the retained step
        // again.
        setRetainInstance(true);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here rather than in onCreate; updateInstruction and both switch methods depend on
        // it.
        drawing = getArguments().getParcelable(ARG_DRAWING);
        TextView heroName = (TextView) view.findViewById(R.id.hero_name_tv);
        heroName.setText(AppData.getName(getActivity(), drawing.getId()));

        backImageButton = (ImageButton) view.findViewById(R.id.back_image_button);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToPreviousImage();
            }
        });
        forwardImageButton = (ImageButton) view.findViewById(R.id.forward_image_button);
        forwardImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToNextImage();
            }
        });

        instructionImageView = (TouchImageView) view.findViewById(R.id.instruction_image_view);

        backgroundImg = (ImageView) view.findViewById(R.id.background_image_view);
        backgroundSwitchImg = (ImageView) view.findViewById(R.id.background_switch_btn);

        backgroundSwitchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cellsInBackground = !cellsInBackground;
                updateBackground();
            }
        });

        // Both calls need the buttons and image views found above, so they must come after the
        // lookups.
        updateInstruction();
        updateBackground();

        moPubView = (MoPubView) view.findViewById(R.id.mopub_view);
        // Created in onViewCreated on the UI thread, so the hide-ads dialog below is built on that
        // thread whatever thread calls onAdEnded.
        final Handler handler = new Handler();
        AdsManager.showBanner(moPubView);
        AdsManager.setEndListener(new EndListener() {
            @Override
            public void onAdEnded() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener can fire after the fragment is detached, when there is no
                        // activity to build a dialog with.
                        if (getActivity() != null) {
                            new MaterialDialog.Builder(getActivity())
                                    .content(R.string.hide_ads_dialog)
                                    .negativeText(R.string.leave_ads)
                                    .positiveText(R.string.act_shop_hide_ads_btn)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            super.onPositive(dialog);
                                            Intent i = new Intent(getActivity(), ShopActivity.class);
                                            startActivity(i);
                                        }
                                    })
                                    .show();
                        }

                    }
                });
            }
        });
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                // The banner is shown only while AdsManager still reports ads enabled; otherwise
                // its visibility stays as it was.
                if (moPubView != null && AdsManager.adsEnabled())
                    moPubView.setVisibility(View.VISIBLE);
                Log.d(TAG, "onBannerLoaded");
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                Log.d(TAG, "onBannerFailed");
                if (moPubView != null) moPubView.setVisibility(View.GONE);
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {
                Log.d(TAG, "onBannerClicked");
            }

            @Override
            public void onBannerExpanded(MoPubView moPubView) {
                Log.d(TAG, "onBannerExpanded");
            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {
                Log.d(TAG, "onBannerCollapsed");
            }
        });
    }


    /**
     * Swaps both the switch button's icon and the background between the tiled cell drawable and a
     * transparent colour.
     */
    private void updateBackground() {
        if (cellsInBackground) {
            backgroundSwitchImg.setImageResource(R.drawable.action_btn_white);
            backgroundImg.setBackgroundResource(R.drawable.cell_repeat);
        } else {
            backgroundSwitchImg.setImageResource(R.drawable.cell_squared);
            backgroundImg.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void updateInstruction() {
        // For example, name "Big Hero" at index 0 loads "Big_Hero/1.png"; with a count of 6,
        // forward hides at index 5 and back hides at index 0.
        String name = drawing.getName().replace(' ', '_') + "/" + (currentInstructionNumber + 1) + ".png";
        Drawable d = AppData.getImageDrawableFromAssets(getActivity(), name);
        instructionImageView.setImageDrawable(d);
        forwardImageButton.setVisibility(currentInstructionNumber < drawing.getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        backImageButton.setVisibility(currentInstructionNumber > 0 ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * step is the move counter; for example, the fifth move gives 5 % 5 == 0, so an ad is
     * requested and counting restarts from 0.
     */
    private void checkForAd(int step) {
        if (step % VIDEO_AD_INTERVAL == 0) {
            AdsManager.showAvailableAd();
            screensCounterForAds = 0;
        }
    }

    /**
     * Not cancelable, so the user must pick an item. Picking a position other than 0 or 1
     * dismisses without storing the flag, so the dialog returns the next time the second-to-last
     * step is reached.
     */
    private void showRateUsDialog() {
        final SharedPreferences preferences = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        boolean userRated = preferences.getBoolean(PREF_USER_RATED, false);
        if (userRated) return;

        new MaterialDialog.Builder(getActivity())
                .cancelable(false)
                .title(R.string.rate_dialog_title)
                .items(getResources().getStringArray(R.array.rating_options))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                        if (position == 0) {
                            // Marks the user as rated after opening the store, so the dialog is
                            // not offered again.
                            sendToMarket(getActivity().getApplicationInfo().packageName);
                            materialDialog.dismiss();
                            preferences.edit()
                                    .putBoolean(PREF_USER_RATED, true)
                                    .apply();
                        } else if (position == 1) {
                            // Opens an email chooser addressed to the support address from
                            // resources, with a preset subject.
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto", getResources().getString(R.string.rentavio_support_email), null));
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rate_dont_lite_subject));
                            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.rate_send_email_promo)));
                            materialDialog.dismiss();
                            preferences.edit()
                                    .putBoolean(PREF_USER_RATED, true)
                                    .apply();

                        } else {
                            materialDialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Tries the market scheme first and falls back to the web store page when no app handles it;
     * the fallback call is outside the try.
     */
    private void sendToMarket(String appPackageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * A move onto the second-to-last step shows the rate dialog and skips the ad check without
     * resetting the counter. For example, if that move makes the counter 5, no ad is requested
     * until the counter reaches 10. With a count of 2, going back from step 1 to step 0 lands on
     * the second-to-last step.
     */
    public void switchToPreviousImage() {
        if (currentInstructionNumber > 0) {
            currentInstructionNumber--;
            screensCounterForAds++;
            updateInstruction();
            if (currentInstructionNumber != drawing.getCount() - 2) checkForAd(screensCounterForAds);
            else showRateUsDialog();
        }
    }

    public void switchToNextImage() {
        // Only moves while a later step exists. With a count of 1, count - 2 is -1, so neither
        // switch method ever reaches the rate branch.
        if (currentInstructionNumber < drawing.getCount() - 1) {
            currentInstructionNumber++;
            screensCounterForAds++;
            updateInstruction();
            if (currentInstructionNumber != drawing.getCount() - 2) checkForAd(screensCounterForAds);
            else showRateUsDialog();
        }
    }

    /**
     * Destroys the banner with the view; the next onViewCreated finds and sets up a new one.
     */
    @Override
    public void onDestroyView() {
        if (moPubView != null) {
            moPubView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_drawing_layout, container, false);
    }
}
