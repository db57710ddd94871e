/*
 * Connects an InterstitialFragment to the views of an inflated layout and later releases them. The
 * constructor looks up each view by resource id under the given root view, casts it to the
 * declared type and stores it in a matching field of the fragment. unbind clears the fragment
 * reference and then nulls each of those same fields, so the fragment stops holding views once
 * unbind has run. Construct the binding once for a given root view, and call unbind at most once
 * afterwards, since a second call throws.
 */
package core2.maz.com.core2.ui.themes.interstitial;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.tabs.TabLayout;
import com.torritra.customLayouts.image.MazImageView;
import com.valsafen.android.api.ValsaFenView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;

/**
 * Implements the Unbinder interface so the owner can release every bound view with a single unbind
 * call, without knowing which fields were set.
 */
public class InterstitialFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields were filled in. It stays non-null from construction until the
   * first unbind, and unbind uses a null value here to detect a repeated call.
   */
  private InterstitialFragment target;

  /**
   * Each lookup is required. If the layout under source lacks one of these ids, or the found view
   * cannot be cast to the requested class, Butter Knife throws IllegalStateException with the
   * quoted field description. In that case construction stops part way, and the fields before the
   * failing line are already assigned.
   */
  public InterstitialFragment_ViewBinding(InterstitialFragment target, View source) {
    this.target = target;

    // The field description string is used only to build the error message when a lookup fails. It
    // has no effect on which view is found.
    target.ivInterstitialHeader = Utils.findRequiredViewAsType(source, R.id.ivInterstitialHeader, "field 'ivInterstitialHeader'", MazImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.linLayInfo = Utils.findRequiredViewAsType(source, R.id.linLayInfo, "field 'linLayInfo'", LinearLayout.class);
    target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tvCopyright, "field 'tvCopyright'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.tvRating = Utils.findRequiredViewAsType(source, R.id.tvRating, "field 'tvRating'", TextView.class);
    target.relLayPlay = Utils.findRequiredViewAsType(source, R.id.relLayPlay, "field 'relLayPlay'", RelativeLayout.class);
    // The class requested here is ConstraintLayout, not LinearLayout. The element with this id
    // must therefore be a ConstraintLayout or a subclass of it, or the cast fails at bind time.
    target.linLayPlay = Utils.findRequiredViewAsType(source, R.id.linLayPlay, "field 'linLayPlay'", ConstraintLayout.class);
    target.tvDetailSummary = Utils.findRequiredViewAsType(source, R.id.tvDetailSummary, "field 'tvDetailSummary'", TextView.class);
    target.linLayRoles = Utils.findRequiredViewAsType(source, R.id.linLayRoles, "field 'linLayRoles'", LinearLayout.class);
    target.linLayCast = Utils.findRequiredViewAsType(source, R.id.linLayCast, "field 'linLayCast'", LinearLayout.class);
    target.tvCastActors = Utils.findRequiredViewAsType(source, R.id.tvCastActors, "field 'tvCastActors'", TextView.class);
    target.linLayDirector = Utils.findRequiredViewAsType(source, R.id.linLayDirector, "field 'linLayDirector'", LinearLayout.class);
    target.tvDirector = Utils.findRequiredViewAsType(source, R.id.tvDirector, "field 'tvDirector'", TextView.class);
    target.tvDirectorName = Utils.findRequiredViewAsType(source, R.id.tvDirectorName, "field 'tvDirectorName'", TextView.class);
    target.linLayGenre = Utils.findRequiredViewAsType(source, R.id.linLayGenre, "field 'linLayGenre'", LinearLayout.class);
    target.tvGenre = Utils.findRequiredViewAsType(source, R.id.tvGenre, "field 'tvGenre'", TextView.class);
    target.tvGenreName = Utils.findRequiredViewAsType(source, R.id.tvGenreName, "field 'tvGenreName'", TextView.class);
    target.linLaySave = Utils.findRequiredViewAsType(source, R.id.linLaySave, "field 'linLaySave'", LinearLayout.class);
    target.tvPlay = Utils.findRequiredViewAsType(source, R.id.tvPlay, "field 'tvPlay'", TextView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.ivSave, "field 'ivSave'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
    // The regular save and share row is bound here and the TVOD row further down. Both are
    // required, so the layout must contain both rows even if only one is visible at a time.
    target.regularLLSaveAndShare = Utils.findRequiredViewAsType(source, R.id.regularLLSaveAndShare, "field 'regularLLSaveAndShare'", LinearLayout.class);
    target.badgesLayout = Utils.findRequiredViewAsType(source, R.id.badgesLayout, "field 'badgesLayout'", LinearLayout.class);
    // The tvod-prefixed views that follow are all required as well. Any layout variant used with
    // this fragment must declare every one of these ids.
    target.tvodSubTitleText = Utils.findRequiredViewAsType(source, R.id.tvodSubTitleText, "field 'tvodSubTitleText'", TextView.class);
    target.tvodIncludedSubscriptionText = Utils.findRequiredViewAsType(source, R.id.tvodIncludedSubscriptionText, "field 'tvodIncludedSubscriptionText'", TextView.class);
    target.tvodLLBundleTierSingleView = Utils.findRequiredViewAsType(source, R.id.tvodLLBundleTierSingleView, "field 'tvodLLBundleTierSingleView'", LinearLayout.class);
    target.tvodBundleTierSingleViewText = Utils.findRequiredViewAsType(source, R.id.tvodBundleTierSingleViewText, "field 'tvodBundleTierSingleViewText'", TextView.class);
    target.tvodLLBundleTierMultipleView = Utils.findRequiredViewAsType(source, R.id.tvodLLBundleTierMultipleView, "field 'tvodLLBundleTierMultipleView'", LinearLayout.class);
    target.tvodBundleTierMultipleViewText = Utils.findRequiredViewAsType(source, R.id.tvodBundleTierMultipleViewText, "field 'tvodBundleTierMultipleViewText'", TextView.class);
    target.tvodBundleTierMultipleViewExpireText = Utils.findRequiredViewAsType(source, R.id.tvodBundleTierMultipleViewExpireText, "field 'tvodBundleTierMultipleViewExpireText'", TextView.class);
    target.tvodLLEventStartText = Utils.findRequiredViewAsType(source, R.id.tvodLLEventStartText, "field 'tvodLLEventStartText'", LinearLayout.class);
    target.tvodLLExtraLocked = Utils.findRequiredViewAsType(source, R.id.tvodLLExtraLocked, "field 'tvodLLExtraLocked'", LinearLayout.class);
    target.tvodEventStartDateTimeText = Utils.findRequiredViewAsType(source, R.id.tvodEventStartDateTimeText, "field 'tvodEventStartDateTimeText'", TextView.class);
    target.tvodLLSaveAndShare = Utils.findRequiredViewAsType(source, R.id.tvodLLSaveAndShare, "field 'tvodLLSaveAndShare'", LinearLayout.class);
    target.ivTvodSave = Utils.findRequiredViewAsType(source, R.id.ivTvodSave, "field 'ivTvodSave'", ImageView.class);
    target.ivTvodDownload = Utils.findRequiredViewAsType(source, R.id.ivTvodDownload, "field 'ivTvodDownload'", ImageView.class);
    target.ivTvodShare = Utils.findRequiredViewAsType(source, R.id.ivTvodShare, "field 'ivTvodShare'", ImageView.class);
    target.ivTvodTrailer = Utils.findRequiredViewAsType(source, R.id.ivTvodTrailer, "field 'ivTvodTrailer'", ImageView.class);
    // tvodLLDetailAndBottomViews is requested as a ConstraintLayout, so its layout element has to
    // be one.
    target.tvodLLDetailAndBottomViews = Utils.findRequiredViewAsType(source, R.id.tvodLLDetailAndBottomViews, "field 'tvodLLDetailAndBottomViews'", ConstraintLayout.class);
    target.tvodDetailSummary = Utils.findRequiredViewAsType(source, R.id.tvodDetailSummary, "field 'tvodDetailSummary'", TextView.class);
    target.tvodExtraLockedTitle = Utils.findRequiredViewAsType(source, R.id.tvodExtraLockedTitle, "field 'tvodExtraLockedTitle'", TextView.class);
    target.tvodSubDetailDateText = Utils.findRequiredViewAsType(source, R.id.tvodSubDetailDateText, "field 'tvodSubDetailDateText'", TextView.class);
    target.tvodSubDetailDateTimeTop = Utils.findRequiredViewAsType(source, R.id.tvodSubDetailDateTimeTop, "field 'tvodSubDetailDateTimeTop'", TextView.class);
    target.tvodSubDetailDirectorText = Utils.findRequiredViewAsType(source, R.id.tvodSubDetailDirectorText, "field 'tvodSubDetailDirectorText'", TextView.class);
    target.tvodSubDetailStarringText = Utils.findRequiredViewAsType(source, R.id.tvodSubDetailStarringText, "field 'tvodSubDetailStarringText'", TextView.class);
    target.tvodLLMorePurchaseOptions = Utils.findRequiredViewAsType(source, R.id.tvodLLMorePurchaseOptions, "field 'tvodLLMorePurchaseOptions'", LinearLayout.class);
    target.tvodMorePurchaseText = Utils.findRequiredViewAsType(source, R.id.tvodMorePurchaseText, "field 'tvodMorePurchaseText'", TextView.class);
    target.tvodLLHowToWatch = Utils.findRequiredViewAsType(source, R.id.tvodLLHowToWatch, "field 'tvodLLHowToWatch'", LinearLayout.class);
    target.tvodHowToWatchText = Utils.findRequiredViewAsType(source, R.id.tvodHowToWatchText, "field 'tvodHowToWatchText'", TextView.class);
    target.noImageTV = Utils.findRequiredViewAsType(source, R.id.noImageTV, "field 'noImageTV'", TextView.class);
    target.tvTrailer = Utils.findRequiredViewAsType(source, R.id.tvTrailer, "field 'tvTrailer'", TextView.class);
    target.tvFavourite = Utils.findRequiredViewAsType(source, R.id.tvFavourite, "field 'tvFavourite'", TextView.class);
    target.tvTvodDonwload = Utils.findRequiredViewAsType(source, R.id.tvTvodDonwload, "field 'tvTvodDonwload'", TextView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tvShare, "field 'tvShare'", TextView.class);
    // The scroll container is bound as a NestedScrollView. A plain ScrollView with this id would
    // fail the cast.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.ivCountryRatingBottom = Utils.findRequiredViewAsType(source, R.id.ivCountryRatingBottom, "field 'ivCountryRatingBottom'", ImageView.class);
    // The top and bottom country rating containers and their image views are bound together in
    // this block. The assignments are interleaved, but the order does not matter because each
    // lookup is independent of the others.
    target.countryRatingTop = Utils.findRequiredViewAsType(source, R.id.countryRatingTop, "field 'countryRatingTop'", LinearLayout.class);
    target.ivCountryRatingTop = Utils.findRequiredViewAsType(source, R.id.ivCountryRatingTop, "field 'ivCountryRatingTop'", ImageView.class);
    target.countryRatingBottom = Utils.findRequiredViewAsType(source, R.id.countryRatingBottom, "field 'countryRatingBottom'", LinearLayout.class);
    target.extrasViewLinearLayout = Utils.findRequiredViewAsType(source, R.id.extrasViewLinearLayout, "field 'extrasViewLinearLayout'", LinearLayout.class);
    // The tab strip and the ViewPager2 below are looked up separately here and are not linked in
    // this step. Any syncing between the two has to happen after binding.
    target.extrasTabLayout = Utils.findRequiredViewAsType(source, R.id.extrasTabLayout, "field 'extrasTabLayout'", TabLayout.class);
    target.extrasViewPager = Utils.findRequiredViewAsType(source, R.id.extrasViewPager, "field 'extrasViewPager'", ViewPager2.class);
    target.linearLayoutTrailer = Utils.findRequiredViewAsType(source, R.id.linearLayoutTrailer, "field 'linearLayoutTrailer'", LinearLayout.class);
    target.linearLayoutViewFavourite = Utils.findRequiredViewAsType(source, R.id.linearLayoutViewFavourite, "field 'linearLayoutViewFavourite'", LinearLayout.class);
    target.linearLayoutDownload = Utils.findRequiredViewAsType(source, R.id.linearLayoutDownload, "field 'linearLayoutDownload'", LinearLayout.class);
    target.linearLayoutShare = Utils.findRequiredViewAsType(source, R.id.linearLayoutShare, "field 'linearLayoutShare'", LinearLayout.class);
    // findRequiredView returns a plain View without a cast, so any kind of view can carry this id.
    // The view must still be present, or binding throws.
    target.extraBorder = Utils.findRequiredView(source, R.id.extraBorder, "field 'extraBorder'");
    // Both player views are required here, so the layout must always contain the preview player
    // and the ValsaFen view even when only one of them is shown.
    target.previewPlayerView = Utils.findRequiredViewAsType(source, R.id.previewPlayerView, "field 'previewPlayerView'", StyledPlayerView.class);
    target.valsaFenView = Utils.findRequiredViewAsType(source, R.id.valsaFenView, "field 'valsaFenView'", ValsaFenView.class);
    // The refresh container must be the app's MazSwipeRefreshLayout type. A stock
    // SwipeRefreshLayout with this id would fail the cast.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", MazSwipeRefreshLayout.class);
  }

  /**
   * Releases the fragment's view references so they are not kept after the views are gone. Calling
   * it a second time throws, because the first call set target to null.
   */
  @Override
  public void unbind() {
    // The field is copied to a local first so that this.target can be cleared before the fields
    // are nulled. The remaining assignments then go through the local reference.
    InterstitialFragment target = this.target;
    // A null here means unbind already ran. It throws IllegalStateException instead of returning
    // quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled. If anything below threw, a retry
    // would still be rejected instead of partly repeating the work.
    this.target = null;

    // Every field assigned in the constructor is nulled here. If a binding is added or removed
    // above, this list must change to match, or the fragment keeps a stale view reference.
    target.ivInterstitialHeader = null;
    target.tvTitle = null;
    target.linLayInfo = null;
    target.tvCopyright = null;
    target.tvDuration = null;
    target.tvRating = null;
    target.relLayPlay = null;
    target.linLayPlay = null;
    target.tvDetailSummary = null;
    target.linLayRoles = null;
    target.linLayCast = null;
    target.tvCastActors = null;
    target.linLayDirector = null;
    target.tvDirector = null;
    target.tvDirectorName = null;
    target.linLayGenre = null;
    target.tvGenre = null;
    target.tvGenreName = null;
    target.linLaySave = null;
    target.tvPlay = null;
    target.ivPlay = null;
    target.ivSave = null;
    target.ivShare = null;
    target.regularLLSaveAndShare = null;
    target.badgesLayout = null;
    target.tvodSubTitleText = null;
    target.tvodIncludedSubscriptionText = null;
    target.tvodLLBundleTierSingleView = null;
    target.tvodBundleTierSingleViewText = null;
    target.tvodLLBundleTierMultipleView = null;
    target.tvodBundleTierMultipleViewText = null;
    target.tvodBundleTierMultipleViewExpireText = null;
    target.tvodLLEventStartText = null;
    target.tvodLLExtraLocked = null;
    target.tvodEventStartDateTimeText = null;
    target.tvodLLSaveAndShare = null;
    target.ivTvodSave = null;
    target.ivTvodDownload = null;
    target.ivTvodShare = null;
    target.ivTvodTrailer = null;
    target.tvodLLDetailAndBottomViews = null;
    target.tvodDetailSummary = null;
    target.tvodExtraLockedTitle = null;
    target.tvodSubDetailDateText = null;
    target.tvodSubDetailDateTimeTop = null;
    target.tvodSubDetailDirectorText = null;
    target.tvodSubDetailStarringText = null;
    target.tvodLLMorePurchaseOptions = null;
    target.tvodMorePurchaseText = null;
    target.tvodLLHowToWatch = null;
    target.tvodHowToWatchText = null;
    target.noImageTV = null;
    target.tvTrailer = null;
    target.tvFavourite = null;
    target.tvTvodDonwload = null;
    target.tvShare = null;
    target.scrollView = null;
    target.ivCountryRatingBottom = null;
    target.countryRatingTop = null;
    target.ivCountryRatingTop = null;
    target.countryRatingBottom = null;
    target.extrasViewLinearLayout = null;
    target.extrasTabLayout = null;
    target.extrasViewPager = null;
    target.linearLayoutTrailer = null;
    target.linearLayoutViewFavourite = null;
    target.linearLayoutDownload = null;
    target.linearLayoutShare = null;
    // extraBorder is cleared like the typed views, even though it was bound without a cast.
    target.extraBorder = null;
    // Both player views are released here along with the other fields. Any playback cleanup has to
    // happen elsewhere, because nulling the reference does not stop a player.
    target.previewPlayerView = null;
    target.valsaFenView = null;
    // swipeRefreshLayout is the last field cleared. After this line the fragment holds no view
    // found by the constructor.
    target.swipeRefreshLayout = null;
  }
}
