/*
 * Base screen that lets a player share links to Facebook, VK and Twitter, send email or open the
 * store listing, and grants hints when a share marked as rewarded completes. Facebook and VK check
 * for a login first, start one when needed and retry the same share once a token arrives; VK does
 * this by parking its arguments in pending fields that onActivityResult reads back. Twitter saves
 * the downloaded picture to external storage and launches a send intent with request code 941,
 * keeping the reward in two fields until the result returns. Results flow through
 * onActivityResult, which gives VK the first chance, then the Facebook callback manager, then the
 * Twitter check. onCreate must run before any share because it creates the callback manager and
 * the Facebook dialog.
 */
package zalravik.wordmaster;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import zalravik.wordmaster.manager.GameState;
import zalravik.wordmaster.manager.IndicationManager;
import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.model.Locale;
import zalravik.wordmaster.util.BaseDialogFragment;
import zalravik.wordmaster.util.Logger;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SocialShareActivity extends BaseDialogFragment {

	/**
	 * Created in onCreate and fed every activity result by onActivityResult, so Facebook login and
	 * share callbacks only fire if that creation succeeded.
	 */
	private CallbackManager callbackManager;
	private ShareDialog facebookShareDialog;

	/**
	 * Permissions requested at VK login: posting to the wall and uploading photos, which the image
	 * attachment of the share dialog needs.
	 */
	private static final String[] vkScopes = new String[]{"wall", "photos"};

	// if twitter share completed
	private boolean twitterRewardPending;
	/**
	 * Set just before the tweet intent starts and cleared by onTwitterShareDone or by a non-OK
	 * result, so the reward survives the round trip to the other app.
	 */
	private int twitterRewardAmount;

	/**
	 * Replaces the configuration language with the selected locale's ISO code while keeping the
	 * current country; for example ISO ru on a US device gives ru_US. Does nothing when no locale
	 * is selected.
	 */
	public void applyLocale(){
		if(LocaleManager.getSelectedLocale() != null){
			Locale selectedLocale = LocaleManager.getSelectedLocale();
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = new java.util.Locale(selectedLocale.getIso() , conf.locale.getCountry());
			res.updateConfiguration(conf, dm);
		}
	}

	/**
	 * Tries the store app's market scheme first and falls back to the web page when no app handles
	 * it; both use request code 4, which onActivityResult does not act on.
	 */
	protected void openStoreListing(String appPackageName){
		try{
			startActivityForResult(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + appPackageName)), 4);
		}catch(ActivityNotFoundException anfe){
			startActivityForResult(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)), 4);
		}
	}

	/**
	 * A null recipient becomes an empty string so the mailto URI can still be built; subject, body
	 * and attachment are added only when present and non-empty, and the body is parsed from HTML
	 * into styled text. If no mail app exists the exception is printed and nothing else happens.
	 */
	public void shareByEmail(String emailTo, String subject, String message, Uri attachment){
		emailTo = emailTo == null ? "": emailTo;
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts( "mailto",emailTo, null));
		if (subject != null && !"".equalsIgnoreCase(subject)) emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (message != null && !"".equalsIgnoreCase(message)){
			Spanned spanned = Html.fromHtml(message);
			emailIntent.putExtra(Intent.EXTRA_TEXT, spanned);
		}
		if (attachment != null)  emailIntent.putExtra(Intent.EXTRA_STREAM, attachment);
		try {
			startActivity(emailIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void shareFacebookLink(final String link, final String imageUrl, final String name, final String description, final String ref, final boolean rewarded, final int rewardAmount){
		// Without a Facebook token it registers a login callback that calls this method again with
		// the same arguments, so the share resumes once the login result arrives through
		// callbackManager; cancel and error end the flow silently.
		if(AccessToken.getCurrentAccessToken() == null){
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					if(loginResult.getAccessToken() != null){
						shareFacebookLink(link, imageUrl, name, description, ref, rewarded, rewardAmount);
					}
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onError(FacebookException exception) {
				}
			});
			LoginManager.getInstance().logInWithReadPermissions(this, null);
		}else{
			{
				// Only ref is sent. The name and description parameters are not used
				// here.
				ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(link))
						.setRef(ref);
				// The image is optional; without it only the link and ref are set.
				if(imageUrl != null){
					builder.setImageUrl(Uri.parse(imageUrl));
				}
				ShareLinkContent linkContent = builder.build();
				// If the dialog cannot show this content nothing happens and no reward is given.
				if (facebookShareDialog.canShow(linkContent)) {
					facebookShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

						@Override
						public void onCancel() {
							Logger.logDebug("onCancel");
						}

						@Override
						public void onError(FacebookException arg0) {
						}

						@Override
						public void onSuccess(Sharer.Result arg0) {
							// Only a completed share reaches the reward; cancel just logs and
							// error does nothing.
							rewardFacebookShare(rewarded , rewardAmount);
						}

					});
					facebookShareDialog.show(linkContent);
				}
			}
		}
	}

	/**
	 * Share arguments held while the VK login screen is open; onActivityResult replays them into
	 * shareToVk after authorization.
	 */
	private String pendingVkTitle;
	private String pendingVkText;
	private String pendingVkLink;
	private String pendingVkImageUrl;
	private boolean pendingVkRewardFlag;
	private int pendingVkRewardAmount;

	/**
	 * When not logged in it stores the arguments and starts VK login, whose result is handled in
	 * onActivityResult. When logged in it builds a VK share dialog with the text and a titled link
	 * attachment and, on completion, grants the reward through rewardFacebookShare.
	 */
	public void shareToVk(final String link, final String imageUrl, final String text, final String title, final boolean rewardFlag, final int rewardAmount){
		if(!VKSdk.isLoggedIn()){
			pendingVkLink = link;
			pendingVkText = text;
			pendingVkTitle = title;
			pendingVkImageUrl = imageUrl;
			pendingVkRewardFlag = rewardFlag;
			pendingVkRewardAmount = rewardAmount;

			VKSdk.login(this, vkScopes);
		}else{
			{
				// With an image URL the picture is downloaded first behind a progress dialog; on
				// success it is attached as a PNG upload, and on failure the dialog opens without
				// an image so the share still goes ahead.
				if(imageUrl != null){
					RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
					ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							dismissProgress();
							VKShareDialog dialog = new VKShareDialog();
							dialog.setText(text);
							dialog.setAttachmentLink(title, link);
							dialog.setAttachmentImages(new VKUploadImage[]{
									new VKUploadImage(bitmap, VKImageParameters.pngImage())
							});
							dialog.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
								@Override
								public void onVkShareCancel() {
									Logger.logDebug("onVkShareCancel");
								}
								@Override
								public void onVkShareComplete(int postId) {
									Logger.logDebug("onVkShareComplete: " + postId);
									rewardFacebookShare(rewardFlag, rewardAmount);
								}
								@Override
								public void onVkShareError(VKError error) {
									Logger.logDebug("onVkShareError");
								}
							});
							dialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
						}
					}, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissProgress();
							VKShareDialog dialog = new VKShareDialog();
							dialog.setText(text);
							dialog.setAttachmentLink(title, link);
							dialog.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
								@Override
								public void onVkShareCancel() {
									Logger.logDebug("onVkShareCancel");
								}
								@Override
								public void onVkShareComplete(int postId) {
									Logger.logDebug("onVkShareComplete: " + postId);
									rewardFacebookShare(rewardFlag, rewardAmount);
								}
								@Override
								public void onVkShareError(VKError error) {
									Logger.logDebug("onVkShareError");
								}
							});
							dialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
						}
					});
					// Progress is shown before queuing; both listeners dismiss it before opening
					// the dialog.
					showDefaultProgress(true);
					requestQueue.add( imageRequest);
				}else{
					VKShareDialog dialog = new VKShareDialog();
					dialog.setText(text);
					dialog.setAttachmentLink(title, link);
					dialog.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
						@Override
						public void onVkShareCancel() {
							Logger.logDebug("onVkShareCancel");
						}
						@Override
						public void onVkShareComplete(int postId) {
							Logger.logDebug("onVkShareComplete: " + postId);
							rewardFacebookShare(rewardFlag, rewardAmount);
						}
						@Override
						public void onVkShareError(VKError error) {
							Logger.logDebug("onVkShareError");
						}
					});
					dialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
				}
			}
		}
	}
	/**
	 * Downloads the image, writes it to twitter_img.jpg at the external storage root and sends
	 * text and url together with the file through a generic send intent; request code 941 ties the
	 * result back to onActivityResult. If the download fails only the progress dialog is dismissed
	 * and no intent is sent.
	 */
	public void shareToTwitter(final String text, final String imageUrl, final String url, final boolean rewarded, final int reward){
		RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
		ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				dismissProgress();
				File sdCard = Environment.getExternalStorageDirectory();
				File dir = new File(sdCard.getPath());
				File file = new File(dir, "/twitter_img.jpg");
				try {
					file.createNewFile();
					OutputStream fOut = new FileOutputStream(file);
					// The quality argument 75 has no effect for PNG, which is lossless.
					bitmap.compress(Bitmap.CompressFormat.PNG, 75, fOut);
					fOut.close();
					twitterRewardPending = rewarded;
					twitterRewardAmount = reward;
				} catch (Exception e) {
					e.printStackTrace();
					// The reward is recorded even when writing fails, and the intent is sent
					// either way.
					twitterRewardPending = rewarded;
					twitterRewardAmount = reward;
				}
				Intent tweetIntent = new Intent(Intent.ACTION_SEND);
				tweetIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
				tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				tweetIntent.setType("image/*");
				startActivityForResult(tweetIntent, 941);
			}
		}, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
			}
		});
		showDefaultProgress(true);
		requestQueue.add( imageRequest);
	}

	private boolean backPressBlocked = false;

	/**
	 * One dialog is reused for the screen's life: cancellable is applied only when the dialog is
	 * first created, and later calls change just the message. A null message falls back to the
	 * waiting string.
	 */
	protected void showProgress(String message, boolean cancellable){
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(cancellable);
		}

		if(message != null){
			progressDialog.setMessage(message);
		}else{
			progressDialog.setMessage(getString(R.string.ntf_waiting));
		}
		progressDialog.show();
	}
	protected void showDefaultProgress(boolean cancellable){
		showProgress(null, cancellable);
	}

	/**
	 * A rewarded share adds rewardAmount hints, counts the share, calls the onRewardGranted hook
	 * and shows the formatted toast; otherwise only a plain success toast appears. Both the
	 * Facebook and VK completion callbacks end here.
	 */
	public void rewardFacebookShare(boolean rewarded , int rewardAmount) {
		if(rewarded){
			IndicationManager.addIndications(rewardAmount);
			GameState.incrementCountRewardedShare();
			onRewardGranted();
			Toast.makeText(this, getString(R.string.ntf_facebook_succeed_reward_format, rewardAmount), Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, getString(R.string.ntf_facebook_succeed), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Called after each granted reward; subclasses override it to react once the hint balance has
	 * changed.
	 */
	public void onRewardGranted(){
		// override to handle
	}

	/**
	 * Runs the same steps as rewardFacebookShare and is reachable from subclasses.
	 */
	protected void handleFacebookShareReward(boolean rewarded , int rewardAmount) {
		if(rewarded){
			IndicationManager.addIndications(rewardAmount);
			GameState.incrementCountRewardedShare();
			onRewardGranted();
			Toast.makeText(this, getString(R.string.ntf_facebook_succeed_reward_format, rewardAmount), Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, getString(R.string.ntf_facebook_succeed), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses the reward stored when the tweet intent was started, then clears both fields so a later
	 * result cannot pay out twice.
	 */
	public void onTwitterShareDone(){
		if(twitterRewardPending){
			IndicationManager.addIndications(twitterRewardAmount);
			GameState.incrementCountRewardedShare();
			onRewardGranted();
			Toast.makeText(this, getString(R.string.ntf_twitter_succeed_reward_format, twitterRewardAmount), Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, getString(R.string.ntf_twitter_succeed), Toast.LENGTH_LONG).show();
		}
		twitterRewardPending = false;
		twitterRewardAmount = 0;
	}

	protected ProgressDialog progressDialog;

	/**
	 * Does nothing when no dialog was ever created; exceptions from dismiss are printed rather
	 * than thrown.
	 */
	protected void dismissProgress(){
		try{
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void rateApp() {
		openStoreListing(getPackageName());
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the same transition animations on exit that onCreate applies on entry.
		overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // VKSdk.onActivityResult returns true when it consumed the result as a VK login; only
	    // otherwise does the result go on to the superclass, the Facebook callback manager and the
	    // Twitter check.
	    if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
	        @Override
	        public void onResult(VKAccessToken res) {
	            // User passed Authorization
				if(pendingVkLink != null && pendingVkText != null && pendingVkTitle != null){
					// Replays the parked share only if link, text and title were saved; the image
					// URL may be null.
					shareToVk(pendingVkLink, pendingVkImageUrl, pendingVkText, pendingVkTitle, pendingVkRewardFlag, pendingVkRewardAmount);
				}
	        }
	        // A failed or refused login shows the VK error text in an alert and the pending share
	        // is not retried.
	        @Override
	        public void onError(VKError error) {
	            // User didn't pass Authorization
				new AlertDialog.Builder(SocialShareActivity.this).setMessage(error.toString()).show();
	        }
	    })){
			super.onActivityResult(requestCode, resultCode, data);
			callbackManager.onActivityResult(requestCode, resultCode, data);
			// result of the Twitter share
			if(requestCode == 941){
				// RESULT_OK pays out the stored reward; any other result clears it.
				if(resultCode == RESULT_OK){
					onTwitterShareDone();
				}else{
					twitterRewardPending = false;
					twitterRewardAmount = 0;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		try{
			// backPressBlocked starts false, so the back key works normally; exceptions from the
			// default handling are printed.
			if (!backPressBlocked) {
				super.onBackPressed();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The locale is applied before the Facebook objects are created; an exception here is only
		// logged, leaving callbackManager and facebookShareDialog null for later share calls.
		try{
			overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim);
			applyLocale();
			callbackManager = CallbackManager.Factory.create();
			facebookShareDialog = new ShareDialog(this);
		}catch(Exception e){
			Log.d("BaseActivity", "onCreate " + e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A fixed key and value are added before the superclass saves state, so the saved bundle
		// always holds at least this entry.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

}
