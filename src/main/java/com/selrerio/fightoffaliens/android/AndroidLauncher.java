/*
 * Android activity that hosts the libGDX game and provides its platform services: game-service
 * leaderboards through a GpgsClient, interstitial and rewarded video ads, a consent check that
 * picks personalized or non-personalized ads, toasts and a rating dialog. onCreate builds the
 * client, hands it and this activity to the game and attaches the game view, then starts the
 * consent check and ad loading. Calls from the game that touch Android views are posted to the UI
 * thread. Ad state is shared through adRequest, which the consent code replaces and later loads
 * read, and through rewardGiving, which showRewardedVideo sets and the close of a rewarded video
 * runs.
 */
package com.selrerio.fightoffaliens.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selrerio.fightoffaliens.GameServiceHandler;
import com.selrerio.fightoffaliens.GpgsMappers;
import com.selrerio.fightoffaliens.INativeHandler;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.RateThisApp;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import de.golfgl.gdxgamesvcs.GameServiceException;
import de.golfgl.gdxgamesvcs.GpgsClient;
import de.golfgl.gdxgamesvcs.IGameServiceIdMapper;

import java.net.MalformedURLException;
import java.net.URL;

public class AndroidLauncher extends AndroidApplication implements INativeHandler,RewardedVideoAdListener, GameServiceHandler,RateThisApp {
	private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private static final String ORB_VIDEO_AD_UNIT_ID = "YOUR_REWARDED_VIDEO_AD_UNIT_ID";
	private static final String LIVES_VIDEO_AD_UNIT_ID = "YOUR_REWARDED_VIDEO_AD_UNIT_ID";
	private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
	private static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	
	private GpgsClient gpgsClient;
	private Context context;
	private ConsentForm consentForm;
	private MyGdxGame game;
	private InterstitialAd mInterstitialAd;
	private RewardedVideoAd rewardedVideoAd;
	/**
	 * Callback from the most recent showRewardedVideo call; it runs when a rewarded video closes.
	 */
	private Runnable rewardGiving;
	// Every ad load uses this request; it carries the "npa" extra once a consent is known.
	private AdRequest adRequest = new AdRequest.Builder().build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The subclass maps the game's event ids to game-service ids before submitting;
		// achievement and leaderboard ids are mapped the same way through the two id mappers.
		gpgsClient = new GpgsClient() {
			@Override
			public boolean submitEvent(String eventId, int increment) {
				return super.submitEvent(GpgsMappers.mapToGpgsEvent(eventId), increment);
			}
		}
		.setGpgsAchievementIdMapper(new IGameServiceIdMapper<String>() {
			@Override
			public String mapToGsId(String rawId) {
				return GpgsMappers.mapToGpgsAchievement(rawId);
			}
		})
		.setGpgsLeaderboardIdMapper(new IGameServiceIdMapper<String>() {
			@Override
			public String mapToGsId(String rawId) {
				return GpgsMappers.mapToGpgsLeaderboard(rawId);
			}		
		})
		.initialize(this, false);
		
		
		// The client, the game-service handler and the rating provider are all set on the game
		// before initializeForView passes the game to the backend.
		game = new MyGdxGame(this);
		game.gsClient = gpgsClient;
		game.setGameServiceHandler(this);
        game.setRateThisApp(this);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(initializeForView(game, config));
                
        setContentView(layout);
        
        // The consent check finishes asynchronously, so the first ad loads in initAdmob use the
        // plain adRequest. Only loads made after a consent update carry the npa extra.
        initGDPRConsent();
        initAdmob();
        
        System.out.println("onAndroidCreate");
	}
	
	private void initGDPRConsent() {
		ConsentInformation consentInformation = ConsentInformation.getInstance(context);
		ConsentInfoUpdateListener  listener = new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				System.out.println("------------> onConsentInfoUpdated: " + consentStatus);
				// When the location is known to be outside the EEA, nothing happens and adRequest
				// keeps no npa extra.
				if (consentInformation.isRequestLocationInEeaOrUnknown()) {
					switch (consentStatus) {
					     case PERSONALIZED:
					     case NON_PERSONALIZED:
					    	 // A known choice is saved and applied to later ad requests.
					    	 consentInformation.setConsentStatus(consentStatus);
					    	 forwardConsentToGoogleMobileAdsSDK(consentStatus);
					         break;
					     case UNKNOWN:
					    	 // With no choice yet, the form is built and loaded. Its loaded
					    	 // callback shows it through consentForm, which is assigned here
					    	 // before load is called.
					    	 consentForm = buildConsentForm();
					    	 consentForm.load();
					         break;
					}
				}
			}
			
			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				System.out.println("------------> onFailedToUpdateConsentInfo: " + errorDescription);
			}
		};
		consentInformation.requestConsentInfoUpdate(new String[]{ADMOB_PUBLISHER_ID}, listener);	
	}
	
	private void initAdmob() {
		MobileAds.initialize(this, ADMOB_APP_ID);
		
		// A single rewarded video instance, with this activity as its listener.
		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		rewardedVideoAd.setRewardedVideoAdListener(this);
		loadRewardedVideoAd();
		
		mInterstitialAd  = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
		// The first interstitial is loaded at once with whatever adRequest holds at this moment.
		mInterstitialAd.loadAd(adRequest);
		
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				System.out.println("InterstitialAd loaded");
			}
			@Override
			public void onAdOpened() {
				// Pauses the game while the full-screen ad covers it.
				game.pause();
			}
			@Override
			public void onAdClosed() {
				// Resumes the game and preloads the next interstitial with the current adRequest,
				// so showAdvertise has one ready once that load finishes.
				game.resume();
				mInterstitialAd.loadAd(adRequest);
			}
		});
	}
	@Override
	public void submitLeaderBoardScore(String leaderboardId, int score) {
		// Nothing is sent when there is no client.
		if(gpgsClient != null) {
			gpgsClient.submitToLeaderboard(leaderboardId, score, null);
		}
	}
	@Override
	public void showLeaderBoard(String leaderboardId) {
		try {
			if(gpgsClient != null) {
				gpgsClient.showLeaderboards(leaderboardId);
			}
		} catch (GameServiceException e) {
			e.printStackTrace();
		}
	}
	
	private void forwardConsentToGoogleMobileAdsSDK(ConsentStatus consentStatus) {
		// npa is "1" only for NON_PERSONALIZED; any other status gives "0".
		String npa = (consentStatus == ConsentStatus.NON_PERSONALIZED) ? "1" : "0";
		Bundle extras = new Bundle();
		extras.putString("npa", npa);
		// Replaces the shared request. Ads that are already loaded keep the request they were
		// loaded with, and only later loads see the extra.
		adRequest = new AdRequest.Builder()
			    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
			    .build();
}
	private ConsentForm buildConsentForm() {
		// The URL constructor throws a checked exception, so it has to be caught; if it fails, the
		// form receives a null URL.
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("https://policies.google.com/privacy?hl=en");
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		// The form offers both personalized and non-personalized choices. Closing it saves the
		// chosen status and applies it to later ad requests.
		ConsentForm form = new ConsentForm.Builder(context, privacyUrl)
			    .withListener(new ConsentFormListener() {
			        @Override
			        public void onConsentFormLoaded() {
			            // Consent form loaded successfully.
			        	System.out.println("==============onConsentFormLoaded");
			            // The form is shown only after it has loaded; consentForm was already set
			            // by the caller before load.
			            showConsentForm();
			        }
			        @Override
			        public void onConsentFormOpened() {
			            // Consent form was displayed.
			        	System.out.println("===============onConsentFormOpened");
			        }
			        @Override
			        public void onConsentFormClosed(
			                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
			            // Consent form was closed.
			        	System.out.println("===============onConsentFormClosed: " + consentStatus);
			        	ConsentInformation consentInformation = ConsentInformation.getInstance(context);
			        	consentInformation.setConsentStatus(consentStatus);
			        	forwardConsentToGoogleMobileAdsSDK(consentStatus);
			        }
			        @Override
			        public void onConsentFormError(String errorDescription) {
			            // Consent form error.
			        	System.out.println("===============onConsentFormError: " + errorDescription);
			        }
			    })
			    .withPersonalizedAdsOption()
			    .withNonPersonalizedAdsOption()
			    .build();
		return form;
	}
	
	private void showConsentForm() {
		consentForm.show();
	}
	
	@Override
	public void alert(final String message) {
		// Toasts must be created on the UI thread, so the message is posted there.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	public void showRewardedVideo(Runnable callback) {
		// The callback is stored before the post and runs from onRewardedVideoAdClosed, not from
		// onRewarded. If no video is loaded, nothing is shown and the stored callback waits for a
		// later close.
		this.rewardGiving = callback;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (rewardedVideoAd.isLoaded()) {
					rewardedVideoAd.show();
				}
			}
		});
	}

	@Override
	public void runOnMainThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
	
	@Override
	public boolean isRewardVideoLoaded() {
		return rewardedVideoAd.isLoaded();
	}
	@Override
	public void showAdvertise() {
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		      // Shows only an ad that has already loaded; otherwise it just logs and the game
		      // carries on.
		      if (mInterstitialAd.isLoaded()) {
		        mInterstitialAd.show();
		      } else {
		        Log.d("TAG", "The interstitial wasn't loaded yet.");
		      }
		    }
		  });
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards activity results to the game-service client.
		gpgsClient.onGpgsActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onPause() {
	   super.onPause();
	   // The rewarded ad instance is paused, resumed and destroyed along with the activity.
	   rewardedVideoAd.pause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {			
			rewardedVideoAd.resume(this);
		}catch(Exception e) {}
	}

	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  rewardedVideoAd.destroy(this);
	}
	
	private void loadRewardedVideoAd() {
		// Skips loading while a video is ready, so a loaded video is never replaced; otherwise it
		// loads with the orb unit id and the current adRequest.
		if (!rewardedVideoAd.isLoaded()) {
			rewardedVideoAd.loadAd(ORB_VIDEO_AD_UNIT_ID, adRequest);
		}
	}

	@Override
	public void onRewarded(RewardItem reward) {
		// Only logs here; the reward itself comes from the rewardGiving callback when the video
		// closes.
		System.out.println("onRewarded: " + reward.getType() + ": " + reward.getAmount());
	}
	@Override
	public void onRewardedVideoAdLeftApplication() {
		
	}
	
	@Override
	public void onRewardedVideoAdClosed() {
		// Starts loading the next video before running the callback.
		loadRewardedVideoAd();
		if (rewardGiving != null) {
			rewardGiving.run();
		}
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		
	}

	@Override
	public void onRewardedVideoAdOpened() {
		
	}

	@Override
	public void onRewardedVideoStarted() {
		
	}

	@Override
	public void onRewardedVideoCompleted() {
		System.out.println("onRewardVideoComplete");
	}
	@Override
	public void showRatingDialog() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The threshold is 4. A rating that fails it calls onThresholdFailed, which only
				// dismisses the dialog, and any feedback sent through the form is ignored.
				final RatingDialog ratingDialog = new RatingDialog.Builder(AndroidLauncher.this)
				        .threshold(4)
			            .onThresholdFailed(new RatingDialog.Builder.RatingThresholdFailedListener() {
			                @Override
			                public void onThresholdFailed(RatingDialog ratingDialog, float rating, boolean comment) {
			                	ratingDialog.dismiss();
			                }
			            })
				        .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
				            @Override
				            public void onRatingSelected(float rating, boolean thresholdCleared) {
				            	System.out.println("rating changed: " + rating + "(" + thresholdCleared + ")");
				            }
				        })
				        .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
				            @Override
				            public void onFormSubmitted(String feedback) {
				            }
				        }).build();
				ratingDialog.show();
			}
		});
	}
}
