/*
 * Lists Menu items as text rows of three kinds chosen by type. Ad and extra rows are inflated but
 * hidden, header rows show a styled section title, and all other rows show a title with an
 * optional lock label. The header font, header color, header capitalisation and primary font are
 * read once in the constructor and applied at bind time. Article rows set their clickability from
 * offline availability at each bind. A click looks the Menu up by adapter position and forwards it
 * to the owning RecyclerFragment.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.customviews.LetterSpacingTextView;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class TextAdapter extends RecyclerView.Adapter<TextAdapter.MainViewHolder> {


    /**
     * View type codes returned by getItemViewType; any code other than ARTICLE or CUSTOM_FEED gets
     * the ad layout.
     */
    private final int CUSTOM_FEED = 3;
    private final int ARTICLE = 1;
    private final int AD = 2;
    Context context;
    Fragment fragment;
    int sectionIdentifier;
    ArrayList<Menu> menus;
    private boolean isHeaderCaps;
    private String headerColorName;
    private Typeface typeface;
    private Typeface headerTypeFace;

    public TextAdapter(Context context, ArrayList<Menu> menus, int sectionLevel, Fragment fragment) {
        this.context = context;
        this.menus = menus;
        this.sectionIdentifier = sectionLevel;
        this.fragment = fragment;
        // If a lookup throws, the remaining lookups are skipped and keep their defaults: a null
        // color, no caps, or null typefaces.
        if (!AppUtils.isEmpty(context)) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder viewHolder;
        if (viewType == ARTICLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_view_items, parent, false);
            viewHolder = new ArticleViewHolder(view);
        } else if (viewType == CUSTOM_FEED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            viewHolder = new CustomViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            viewHolder = new AdViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        Menu menu = menus.get(position);
        if (holder instanceof ArticleViewHolder) {
            String identifier = menu.getType();
            final ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            checkOfflinestatus(identifier, articleViewHolder, menu.getIdentifier());
            articleViewHolder.textViewFeedTitle.setText(menu.getTitle());
            // The lock label shows only for menu-type rows that PurchaseHelper reports as locked.
            // The else branch hides it again for reused holders.
            if ("menu".equalsIgnoreCase(menu.getType()) && PurchaseHelper.getInstance().isLocked((menu))) {
                articleViewHolder.tvLocked.setVisibility(View.VISIBLE);
            } else {
                articleViewHolder.tvLocked.setVisibility(View.GONE);
            }
        } else if (holder instanceof CustomViewHolder) {
            final CustomViewHolder customViewHolder = (CustomViewHolder) holder;
            if (!AppUtils.isEmpty(headerTypeFace))
                customViewHolder.textViewHeader.setTypeface(headerTypeFace);
            if (!AppUtils.isEmpty(headerColorName))
                customViewHolder.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            if (isHeaderCaps) {
                // With caps on, a title such as Top Stories is shown as TOP STORIES, using the
                // default locale.
                customViewHolder.textViewHeader.setText(menu.getTitle().toUpperCase());
            } else {
                customViewHolder.textViewHeader.setText(menu.getTitle());
            }
        } else {

            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // Ad and extra rows still occupy their positions in menus, so indexes stay aligned,
            // but their view is hidden.
            adViewHolder.itemView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows.
        if (AppUtils.isEmpty(menus) || menus.size() <= 0) {
            return 0;
        } else {
            return menus.size();
        }
    }

    public void setUpdatedMazIdItems(ArrayList<Menu> newlyAddedItems) {
        if (menus != null && newlyAddedItems != null) {
            menus.clear();
            menus.addAll(newlyAddedItems);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getType is called without a null check, so every Menu here needs a type. "ad" and
        // "extra" match in any case, but "header" must match exactly in lowercase.
        if ((menus.get(position).getType().equalsIgnoreCase("ad") || (menus.get(position).getType().equalsIgnoreCase("extra")))) {
            return AD;
        } else if ("header".equals(menus.get(position).getType())) {
            return CUSTOM_FEED;
        } else {
            return ARTICLE;
        }
    }

    /**
     * Sets clickability from whether the content can be opened. PDFs offline are clickable only if
     * a saved copy exists. Hpub rows offline with no local copy are not clickable. Other types are
     * clickable.
     */
    private void checkOfflinestatus(String identifier, ArticleViewHolder articleViewHolder, String menuIdentifier) {
        // Starts clickable so a reused holder does not keep an earlier row's setting. Only the
        // offline branches below can turn it off.
        articleViewHolder.itemView.setClickable(true);

        if ("pdf".equalsIgnoreCase(identifier) || ("apdf".equalsIgnoreCase(identifier))) {
            if (!AppUtils.isInternetAvailableOnDevice()) {
                File pdfFolder = FileManager.getFolderOnExternalDirectory("Pdfs");
                String pdfFolderPath = pdfFolder.getAbsolutePath();
                // Offline, a pdf or apdf row is clickable only if a file named after the
                // identifier exists in the Pdfs folder. For example, identifier 123 checks
                // Pdfs/123.pdf.
                File pdfFile = new File(pdfFolderPath, "/" + menuIdentifier + ".pdf");
                if (pdfFile.exists())
                    articleViewHolder.itemView.setClickable(true);
                else
                    articleViewHolder.itemView.setClickable(false);
            } else {
                articleViewHolder.itemView.setClickable(true);
            }
        } else if ("menu".equalsIgnoreCase(identifier)) {
            // Menus stay clickable
        } else if ("hpub".equalsIgnoreCase(identifier)) {
            // A local hpub copy keeps the row clickable. Without one the row becomes unclickable
            // only when offline; online it stays clickable from the reset above.
            if (AppUtils.isHpubAvailLocally(menuIdentifier)) {
                articleViewHolder.itemView.setClickable(true);
            } else if (!AppUtils.isInternetAvailableOnDevice()) {
                articleViewHolder.itemView.setClickable(false);
            }
        }
    }

    class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {
        public TextView textViewFeedTitle, tvLocked;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            textViewFeedTitle = (TextView) itemView.findViewById(R.id.textViewFeedTitle);
            tvLocked = (TextView) itemView.findViewById(R.id.tvLocked);
            // In a light color theme the row gets a white background and a tinted title; otherwise
            // the layout's colors remain.
            if (ColorUtils.isLightColorTheme()) {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                textViewFeedTitle.setTextColor(ColorUtils.getTintColor());
                tvLocked.setTextColor(context.getResources().getColor((R.color.color_text_shadow_image)));
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position < menus.size() && position >= 0) {
                Menu menu = menus.get(position);

                // Trailer catalog items open the trailer player and skip the fragment's row
                // handling.
                if ("trailer".equalsIgnoreCase(menu.getCatalog())) {
                    GenericUtilsKt.navigateToPlayTrailer(menu, position, context, "");
                    return;
                }
                ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, null, false, null,false);
            }
        }
    }

    public class AdViewHolder extends MainViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);

        }
    }

    public class CustomViewHolder extends MainViewHolder {
        public LetterSpacingTextView textViewHeader;

        public CustomViewHolder(View itemView) {
            super(itemView);
            textViewHeader = (LetterSpacingTextView) itemView.findViewById(R.id.textViewHeader);
            // Header titles are drawn with a letter spacing of 3.0 through the custom text view.
            textViewHeader.setSpacing(3.0f);
        }
    }
}
