/*
 * Shows a list of Menu items as image grid cells in a RecyclerView, sizing each image to the cell
 * width and height given at construction. onCreateViewHolder inflates a cell and wraps it in a
 * SimpleGridView, and onBindViewHolder hands the Menu at that position to setData. setData fills
 * the image, play icon, lock icon, title, progress bar and badges. A click looks the Menu up again
 * by adapter position and routes it through the owning fragment. The menus list is held by
 * reference and refilled in place by setUpdatedMazIdItems.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.Mode;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class SimpleGridAdapter extends RecyclerView.Adapter<SimpleGridAdapter.MainViewHolder> {

    private final LayoutInflater inflater;
    private int sectionIdentifier;
    private Context context;
    /**
     * Recomputed for every bound row in setData, so the value passed to the constructor is
     * overwritten before it is ever read.
     */
    private Boolean isParentLocked;
    private ArrayList<Menu> menus;
    /**
     * Pixel size used for every cell image. It is also compared with each Menu's own size to
     * decide on cropping and, for SaveFragment, whether the cell is landscape.
     */
    private int width;
    private int height;
    private Fragment fragment;
    private Typeface typeface;

    public SimpleGridAdapter(Context context, ArrayList<Menu> menus, Fragment fragment, int width, int height, int sectionIdentifier, Boolean isParentLocked) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.menus = menus;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        inflater = LayoutInflater.from(context);
        this.isParentLocked = isParentLocked;

        // The primary font is loaded once here. A failure is only logged and leaves typeface null,
        // so titles keep the layout's font.
        if (!AppUtils.isEmpty(context)) {
            try {
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View simpleGridItem = inflater.inflate(R.layout.simple_grid_layout_item, parent, false);
        // viewType is ignored, so every row uses the same layout; the cast holds because
        // SimpleGridView extends MainViewHolder.
        RecyclerView.ViewHolder simpleGridView = new SimpleGridView(simpleGridItem);
        return (MainViewHolder) simpleGridView;
    }


    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final Menu menu = menus.get(position);

        if (holder instanceof SimpleGridView) {
            ((SimpleGridView) holder).setData(menu);
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both report zero rows, so onBindViewHolder is never reached with a
        // null list.
        if (menus == null || menus.size() <= 0) {
            return 0;
        } else {
            return menus.size();
        }
    }

    /**
     * Replaces the contents in place rather than swapping the reference, so a list shared with the
     * caller stays the same object. Nothing changes if either list is null, and this method sends
     * no change notification.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> newlyAddedItems) {
        if (menus != null && newlyAddedItems != null) {
            menus.clear();
            menus.addAll(newlyAddedItems);
        }
    }

    public static class MainViewHolder extends RecyclerView.ViewHolder {

        private MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an item's id shifts when rows are inserted or
        // removed before it.
        return position;
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only recycled back
     * into the same position and each new position inflates a fresh cell.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class SimpleGridView extends MainViewHolder implements View.OnClickListener {
        @BindView(R.id.cvRootContainer)
        ConstraintLayout cvRootContainer;

        @BindView(R.id.ivCoverPlayVideo)
        @Nullable
        ImageView ivCoverPlayVideo;

        @BindView(R.id.ivLock)
        @Nullable
        ImageView ivLock;

        @BindView(R.id.simpleGridTitle)
        @Nullable
        TextView simpleGridTitle;

        @BindView(R.id.simpleGridImage)
        @Nullable
        MazImageView simpleGridImage;

        @BindView(R.id.rememberSpot)
        ProgressBar rememberSpot;

        private SimpleGridView(View itemView) {
            super(itemView);
            // Binding must run first so that the view fields are set before the image size and
            // progress tint below use them.
            ButterKnife.bind(this, itemView);
            // Every cell image gets the adapter-wide width and height, whatever the size of its
            // source image.
            ViewGroup.LayoutParams layoutParams = simpleGridImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            simpleGridImage.setLayoutParams(layoutParams);
            if (CachingManager.getAppFeed().getSecondaryColor() != null) {
                rememberSpot.setProgressTintList(ColorStateList.valueOf(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor())));
            }
            // Runs after the feed-color tint, so when this app check is true the fixed color
            // replaces it.
            if (AppConstants.isBloomberg())
                rememberSpot.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
            itemView.setOnClickListener(this);
        }

        private void setData(Menu menu) {
            // An empty menu returns early and leaves the cell as it was.
            if (AppUtils.isEmpty(menu)) return;

            ThemeUtils.checkForOffline(menu.getIdentifier() , menu.getType(), cvRootContainer, itemView, null, null,
                    null, null);
            if (simpleGridImage != null) {

                // Cropping is only considered when the Menu has a positive size and both of its
                // dimensions differ from the cell's. Example: a 300x200 cell (ratio 1.5) with a
                // 1000x1000 image (ratio 1.0) gives 1.5 > 1.1, so CENTER_CROP is set. A 1200x800
                // image gives 1.0, which is inside 0.9–1.1, so the scale type is left alone.
                if (!AppUtils.isEmpty(menu) && menu.getWidth() > 0 && menu.getHeight() > 0 && width != menu.getWidth() && height != menu.getHeight()) {
                    // Crop when the cell's aspect ratio differs from the image's by more than 10%
                    if ((width / (double) height) / (menu.getWidth() / (float) menu.getHeight()) > 1.1 || (width / (double) height) / (menu.getWidth() / (float) menu.getHeight()) < 0.9) {
                        simpleGridImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
                // Saved items in a landscape cell use the preview image and its size list when the
                // preview is a non-empty String. All other cases use the main image, its sizes and
                // its alt text.
                if (fragment instanceof SaveFragment && width > height && !AppUtils.isEmpty(menu.getPreviewImage()) && menu.getPreviewImage() instanceof String) {
                    final String bestImageUrl = ImageCoverHandler.getBestImageUrl(menu.getPreviewSizes(), width, ((String) menu.getPreviewImage()));
                    simpleGridImage.clear();
                    ImageCoverHandler.loadImage((String) menu.getPreviewImage(), bestImageUrl, simpleGridImage, width, height);
                    simpleGridImage.setContentDescription(menu.getPreviewAltTag());
                } else {
                    final String bestImageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), width, menu.getImage());
                    simpleGridImage.clear();
                    ImageCoverHandler.loadImage(menu.getImage(), bestImageUrl, simpleGridImage, width, height);
                    simpleGridImage.setContentDescription(menu.getImageAltTag());
                }
                if (ivCoverPlayVideo != null) {
                    // The play icon shows only for vid or audio types, and only when
                    // isShowPlayIcon allows it. Every other case hides it, so a reused cell does
                    // not keep a stale icon.
                    if (GenericUtilsKt.isShowPlayIcon() && (("vid".equalsIgnoreCase(menu.getType()) || ("audio".equalsIgnoreCase(menu.getType()))))) {
                        ivCoverPlayVideo.setVisibility(View.VISIBLE);
                    } else {
                        ivCoverPlayVideo.setVisibility(View.GONE);
                    }
                }
            }

            // In TVOD apps an item is locked when it is neither free to watch nor purchased.
            // Otherwise the lock comes from PurchaseHelper checking the item's parent, which is
            // cast to Menu.
            if(AppConstants.isTvodApp()){
                isParentLocked = !(GenericUtilsKt.isItemFreeToWatch(menu)) && !(GenericUtilsKt.isTvodItemPurchased((menu.getMenuAccess().getMenuAccessBundleModel())));
            } else{
                isParentLocked = PurchaseHelper.getInstance().isLocked((Menu) menu.getParent());
            }
            if (isParentLocked) {
                // The secondary feed color is applied in SRC_IN mode, so the lock icon keeps its
                // shape and alpha and takes that color.
                int theme_Color = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
                GenericUtilsKt.setColorFilterForImageView(ivLock, theme_Color, Mode.SRC_IN);
                ivLock.setVisibility(View.VISIBLE);
            } else {
                ivLock.setVisibility(View.GONE);
            }

            if (simpleGridTitle != null) {
                if (typeface != null) {
                    simpleGridTitle.setTypeface(typeface);
                }
                simpleGridTitle.setText(menu.getTitle());
            }

            // Only non-menu items show a progress bar; menu rows hide it.
            if (!"menu".equalsIgnoreCase(menu.getType())) {
                setRememberSpot(menu);
            } else {
                rememberSpot.setVisibility(View.GONE);
            }
            // requireActivity throws if the fragment is not attached, so rows must be bound while
            // the fragment is attached.
            GenericUtilsKt.setBadges(menu.getBadgeIds(), cvRootContainer, simpleGridImage, fragment.requireActivity());
        }

        private void setRememberSpot(Menu menu) {
            // The stored fraction is scaled by 100 and truncated. For example, 0.425 becomes 42.5
            // and is set as 42.
            float percentage = RememberSpot.getInstance(context).getPercentage(menu);
            rememberSpot.setVisibility(View.VISIBLE);
            rememberSpot.setProgress((int) (percentage * 100));

        }

        @Override
        public void onClick(View v) {
            // The position is read at click time and bounds-checked because it can be NO_POSITION
            // (-1) or out of range after the list changed.
            int position = getAdapterPosition();
            if (position < menus.size() && position >= 0) {
                final Menu menu = menus.get(position);

                // Trailer catalog items open the trailer player and skip the fragment's row
                // handling.
                if ("trailer".equalsIgnoreCase(menu.getCatalog())) {
                    GenericUtilsKt.navigateToPlayTrailer(menu, position, context, "");
                    return;
                }

                // RecyclerFragment handles the row itself. SaveFragment goes through
                // ThemeClickUtils with the whole menus list and context cast to Activity. Clicks
                // from any other fragment type do nothing.
                if (fragment instanceof RecyclerFragment) {
                    ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, null, false, null,false);
                } else if (fragment instanceof SaveFragment) {
                    ThemeClickUtils.onRowClickedEvent((Activity) context, menu, position, menus, null,
                            true, false, false, "",
                            0, null, false, false, false);
                }
            }
        }

    }
}
