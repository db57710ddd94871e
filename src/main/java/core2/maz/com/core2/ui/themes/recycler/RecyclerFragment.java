/*
 * Shows one feed section's child items in a RecyclerView, picking the adapter and layout manager
 * from the parent item's layout string. onCreateView reads the arguments, resolves the parent menu
 * through AppFeedManager, and either builds the adapter at once or starts a pull-to-refresh whose
 * RefreshFeed callback reloads the menus and calls setAdapter again. The fields menus, itemNAds,
 * parent and adapter are shared state: setAdapter rebuilds itemNAds from menus and parent, and the
 * later paths (onResume through refreshMazIdFeeds, configuration changes, becoming visible) reread
 * menus and either push them into the current adapter or rebuild it. Clicks reported by the
 * adapters go through onRowClickedEvent to ThemeClickUtils. Lifecycle hooks also drive the host
 * MainActivity's toolbar scroll flags, CTA, banner and analytics.
 */
package core2.maz.com.core2.ui.themes.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.themes.recycler.adapters.BigCardsFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CardFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CoverListFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.EdgeViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.FullTileFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.HeroSliderGridFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.ListViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.MosaicFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.SimpleGridAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.TextAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.VideoGridFragmentAdapter;
import core2.maz.com.core2.ui.themes.series.adapter.SeriesItemAdapter;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.ui.themes.videogrid.ChildClickedInterface;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.customviews.CardViewCenterLayoutManager;
import core2.maz.com.core2.utills.customviews.EdgeViewCenterLayoutManager;

import java.util.ArrayList;

/**
 * Acts as the swipe listener (onRefresh), as the click callback handed to every adapter
 * (ChildClickedInterface), and as the receiver of the default-section request raised from
 * onResume.
 */
public class RecyclerFragment extends ParentBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, ChildClickedInterface, DefaultSectionCallback {


    private TextView textNoItem;
    /**
     * Taken from the parent fragment in onCreate, not from this fragment's own host; click, CTA
     * and several adapter paths do nothing while it is null, and it is cast to Activity or
     * MainActivity where used.
     */
    private Context mContext;
    /**
     * Copied from the parent BaseFragment; it is compared with the ViewPager2 page index in
     * setScrollableFlags, so it must equal this section's page position.
     */
    private int sectionIdentifier;
    private RecyclerView recyclerView;
    /**
     * Child menus of the parent; once parent is known it is replaced by AppFeedManager.getMenus
     * for the parent identifier, overriding the "list" argument.
     */
    private ArrayList<Menu> menus;
    /**
     * Built from menus and parent by setAdapter; it stays null until the first setAdapter call,
     * and click handlers fall back to it as the nested list.
     */
    ArrayList<ItemNAd> itemNAds = null;
    /**
     * Assigned only inside the layout switch of setAdapter; when no case matches or a guard fails,
     * the previous adapter is kept.
     */
    private RecyclerView.Adapter adapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Read by onProgressUpdate to find the visible range for every layout except fullTile, so each
     * case that uses a LinearLayoutManager subclass also stores it here.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * When true, setAdapter uses the "series" layout whatever the feed or staging preference says.
     */
    private boolean isParentSeriesType = false;
    /**
     * Resolved from the "parentId" argument; onRefresh may fill it from the first menu's parent
     * when it is still null.
     */
    private Menu parent = null;
    private int seriesSeasonPosition;
    public Menu ctaMenu;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts as the "parentId" argument and is overwritten by onRowClickedEvent whenever a parent
     * menu is passed in, so later clicks and adapters see the last value.
     */
    private String mazIdIdentifier = "";
    /**
     * Created at the end of onCreateView; the refresh started from onCreateView is posted, so it
     * runs after this assignment and never sees a null callback.
     */
    private RefreshFeed refreshFeed;
    private ArrayList<MosaicArticleModel> mosaicArticles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is borrowed from the parent fragment; without a parent fragment mContext
        // stays null.
        if (getParentFragment() != null) {
            this.mContext = getParentFragment().getContext();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        textNoItem = view.findViewById(R.id.textNoItem);
        if (getArguments() != null) {
            // The serialized list is only a fallback; it is replaced below when the parent
            // identifier resolves to a feed item.
            menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        }
        mazIdIdentifier = getArguments().getString("parentId");
        isParentSeriesType = getArguments().getBoolean("isParentSeriesType", false);
        seriesSeasonPosition = getArguments().getInt("season_position", 0);

        // A resolved parent makes the feed's stored children the source of truth for menus.
        Menu item = AppFeedManager.getItem(getArguments().getString("parentId"));
        parent = item;
        if (null != item) {
            menus = AppFeedManager.getMenus(item.getIdentifier());
        }

        // The parent fragment must be a BaseFragment, or this cast throws ClassCastException.
        if (getParentFragment() != null)
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Three outcomes: with items the adapter is built now; with no items but a known parent
        // the spinner is shown and a refresh starts; with neither nothing is built and the empty
        // label keeps its layout default.
        if ((menus != null && !menus.isEmpty())) {
            setAdapter();
        }else if (parent != null) {
            // Posting defers the refresh until after onCreateView returns, by which time
            // refreshFeed below is assigned and the swipe layout is attached.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });
        }

        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }

        // Receives the end of a pull-to-refresh: the spinner always stops, and only an item with a
        // non-empty identifier reloads menus and rebuilds.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu item) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    }
                if (item != null && !TextUtils.isEmpty(item.getIdentifier())) {
                    menus = AppFeedManager.getMenus(item.getIdentifier());
                    // setAdapter uses the activity and fragment resources, so the rebuild is
                    // skipped once the fragment is no longer attached; the reloaded menus are
                    // still kept for the next rebuild.
                    if (isAdded()) {
                        // The big-cards count for this section is reset to 0 before the rebuild so
                        // the big-cards layout starts from a clean count.
                        ThemeUtils.setBigCardsCount(sectionIdentifier,0);
                        setAdapter();
                    }

                }
            }
        };
        return view;
    }

    /**
     * Only the fragment whose section matches the pager's current page changes the shared toolbar,
     * so off-screen fragments that are being created do not override the visible one.
     */
    public void setScrollableFlags() {

        if (getActivity() != null
                && getActivity() instanceof MainActivity) {

            AppBarLayout appBar = getActivity().findViewById(R.id.appBar);
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);

            ViewPager2 viewPager = getActivity().findViewById(R.id.viewpager);
            int position = viewPager.getCurrentItem();


            if (position == sectionIdentifier) {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                // SCROLL together with ENTER_ALWAYS lets the toolbar scroll away with the list and
                // return on any downward scroll; requestLayout on the app bar applies the new
                // flags.
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                toolbar.setLayoutParams(params);
                appBar.requestLayout();
            }
        }
    }

    /**
     * Installs a fresh AppBarLayout.Behavior on the activity's app bar and gives it a drag
     * callback that always allows dragging, so the app bar can be dragged directly as well as
     * moved by list scrolling.
     */
    public void fixedCoordinatorLayout() {
        if (getActivity() instanceof MainActivity) {
            AppBarLayout bar = getActivity().findViewById(R.id.appBar);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bar.getLayoutParams();
            params.setBehavior(new AppBarLayout.Behavior());
            bar.requestLayout();
            // The params are read back after setBehavior, so the behavior obtained here is the one
            // just installed.
            CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) bar.getLayoutParams();
            AppBarLayout.Behavior barLayoutBehaviour = (AppBarLayout.Behavior) params1.getBehavior();
            if (barLayoutBehaviour != null)
                barLayoutBehaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return true;
                    }
                });
        }
    }

    /**
     * Forwards an item click to ThemeClickUtils; the nested list is the caller's list if given,
     * else itemNAds, else null, and nothing happens while mContext is null.
     */
    public void onRowClickedEvent(Menu contentMenu, int position, ArrayList<ItemNAd> alNestedList, boolean isNested, Menu parentMenuObj, boolean isContentItem) {

        ArrayList<ItemNAd> nestedList = null;
        // A non-null parent menu replaces mazIdIdentifier for this and every later click until
        // another parent is passed.
        if (parentMenuObj != null)
            mazIdIdentifier = parentMenuObj.getIdentifier();

        if (alNestedList != null) {
            nestedList = alNestedList;
        } else if (itemNAds != null) {
            nestedList = itemNAds;
        }
        if (mContext != null)
            ThemeClickUtils.onRowClickedEvent((Activity) mContext, contentMenu, position, null,
                    nestedList, false, false, false,
                    mazIdIdentifier, sectionIdentifier, getParentFragment(), isNested, isContentItem, false);
    }

    /**
     * Delegates the save action with the whole itemNAds list and the item's tag; the position
     * argument is not forwarded.
     */
    @Override
    public void onSaveMenuItemClick(int position, String longTag, boolean isArticleOpen) {
        if (mContext != null)
            SaveUtils.onSaveMenuItemClick(mContext, this, itemNAds, longTag, isArticleOpen);
    }

    /**
     * Finds the clicked item by identifier, first among the top-level entries and, for archive
     * clicks under a videoGrid or hero parent, inside each top-level entry's children.
     */
    @Override
    public void onClickMenuItem(int position, String menuName, boolean isArchieve) {
        int itemposition = -1;
        boolean isHeroOrBigCardItem = false;
        Menu menu = null;
        ArrayList<Menu> menuArrayList = null;
        try {
            if (itemNAds != null && itemNAds.size() > 0) {
                itemposition = AppUtils.getPositionByIdentifierForItemNAd(itemNAds, menuName);
                // The first entry is cast to Menu; if it is not one, the ClassCastException is
                // caught at the end of this method and the click is dropped.
                Menu itemMenu = AppFeedManager.getParent(((Menu) itemNAds.get(0)).getIdentifier());
                String parentLayout = ((Menu) itemNAds.get(0)).getLayout();
                // Reads as: not found at top level, and (first entry's layout is videoGrid or
                // hero, or its parent's layout is), and the click comes from the archive; only
                // then are children searched.
                if (itemposition == -1 && (parentLayout != null && (parentLayout.equals("videoGrid")
                        || parentLayout.equals("hero")) || (!AppUtils.isEmpty(itemMenu) && !AppUtils.isEmpty(itemMenu.getLayout()) &&
                        (itemMenu.getLayout().equals("videoGrid")
                                || itemMenu.getLayout().equals("hero")))) && isArchieve) {
                    // The first top-level entry whose children contain the identifier wins; its
                    // children list and the entry itself are kept for the nested open below.
                    for (ItemNAd item : itemNAds) {
                        menuArrayList = AppFeedManager.getMenus(((Menu) item).getIdentifier());
                        itemposition = AppUtils.getPositionByIdentifierForMenus(menuArrayList, menuName);
                        if (itemposition != -1) {
                            isHeroOrBigCardItem = true;
                            menu = (Menu) item;
                            break;
                        }
                    }
                }

                // A top-level hit opens that entry with no list, so onRowClickedEvent falls back
                // to itemNAds. A nested hit, e.g. the item at index 2 inside entry A, opens the
                // item looked up by identifier with a list built from A's children and A as
                // parent, then scrolls A's carousel to position 2.
                if (itemposition > -1) {
                    // Story item opened from a nested Hero or Video Grid layout
                    Menu parentMenu = isHeroOrBigCardItem ? (AppFeedManager.getItem(menuName)) : ((Menu) itemNAds.get(itemposition));
                    onRowClickedEvent(parentMenu, itemposition,
                            isHeroOrBigCardItem ? (Utils.prepareListForAdapter(menuArrayList, menu)) : null, isHeroOrBigCardItem, isHeroOrBigCardItem ? menu : null, isArchieve);
                    if (isHeroOrBigCardItem)
                        childPosition(menu, itemposition);
                }

            }

        } catch (Exception e) {
            // Any failure in the lookup, such as a failed cast, is printed and the click is
            // ignored.
            e.printStackTrace();
        }
    }

    @Override
    public RefreshModel getDisplayedItems() {
        return new RefreshModel(itemNAds, menus, parent, refreshFeed);
    }

    private void setAdapter() {

        // The empty label is updated before the parent check, so it reflects menus even when no
        // adapter can be chosen.
        if (menus == null || menus.isEmpty()) {
            textNoItem.setVisibility(View.VISIBLE);
        } else {
            textNoItem.setVisibility(View.GONE);
        }

        if (getActivity() != null) {
            if (ColorUtils.isLightColorTheme()) {
                textNoItem.setTextColor(getActivity().getResources().getColor(R.color.text_color_black));
            } else {
                textNoItem.setTextColor(getActivity().getResources().getColor(R.color.white));
            }
        }
        // itemNAds is rebuilt on every call, including when the method returns early for lack of a
        // parent.
        itemNAds = Utils.prepareListForAdapter(menus, parent);

        // Without a parent there is no layout to switch on; the current adapter and layout manager
        // are left untouched.
        if (AppUtils.isEmpty(parent)) {
            return;
        }
        String layout = parent.getLayout();
        // On staging, a stored theme replaces the feed layout unless the preference is empty,
        // equals the default theme name, or the feed layout is "module"; a null feed layout always
        // takes the preference. For example preference "cards" turns "list" into "cards" but
        // leaves "module" as it is.
        if (AppConfig.IS_STAGING) {
            String layoutThemePrefs = PersistentManager.getLayoutThemeOnStaging();
            if (!TextUtils.isEmpty(layoutThemePrefs) && !layoutThemePrefs.equalsIgnoreCase(getString(R.string.default_layout_theme)) && !"module".equalsIgnoreCase(layout)) {
                layout = layoutThemePrefs;
            }
            if (layout == null) {
                layout = layoutThemePrefs;
            }
        }
        // Computed once for the parent and passed to the adapters that show locked content.
        boolean isLocked = PurchaseHelper.getInstance().isLocked(parent);

        if (isParentSeriesType)
            layout = "series";

        // A null layout is switched as an empty string, because switching on a null String throws
        // NullPointerException. Any other unmatched value assigns no adapter in this pass.
        switch (layout == null ? "" : layout) {
            // The edge layout manager supplies the item width and image height; when the parent's
            // orientation code is 3 the row height is set to the item width, otherwise to the
            // image height.
            case "edge":
                // Set the adapter
                EdgeViewCenterLayoutManager edgeViewCenterLayoutManager = new EdgeViewCenterLayoutManager(getActivity());
                // Stored as the linear manager too so onProgressUpdate can read the visible range.
                linearLayoutManager = edgeViewCenterLayoutManager;
                recyclerView.setLayoutManager(edgeViewCenterLayoutManager);
                int width = edgeViewCenterLayoutManager.getWidthOfItemView();
                int height = edgeViewCenterLayoutManager.getHeightOfImageView();
                int parentThumbOrientation = GenericUtilsKt.getParentThumbnailOrientationCode(parent);
                int listItemviewheight = (parentThumbOrientation == 3) ? width : height;
                if (getParentFragment() != null && getParentFragment().getContext() != null) {
                    adapter = new EdgeViewAdapter(getParentFragment().getContext(), itemNAds, width, listItemviewheight, this, sectionIdentifier, false, mazIdIdentifier, isLocked);
                }
                break;
            case "series":
                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                    adapter = new SeriesItemAdapter(getParentFragment().getActivity(), itemNAds, this, sectionIdentifier, false, mazIdIdentifier, seriesSeasonPosition, parent);
                    linearLayoutManager = new LinearLayoutManager(getParentFragment().getActivity(), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    // Posted so the full refresh runs after setAdapter has attached this adapter
                    // at the end of this method.
                    recyclerView.post(() -> adapter.notifyDataSetChanged());

                }
                break;

            case "list":
                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                    adapter = new ListViewAdapter(itemNAds, getParentFragment().getActivity(), this, sectionIdentifier, false, mazIdIdentifier, isLocked);
                    linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    // Fixed size tells RecyclerView that adapter changes do not alter its own
                    // dimensions, so it can skip relayout of itself on item updates.
                    recyclerView.setHasFixedSize(true);
                }
                break;
            case "text":
                // The text layout gets a light grey background on light themes only, and its
                // adapter takes menus directly rather than itemNAds.
                if (ColorUtils.isLightColorTheme()) {
                    recyclerView.setBackgroundColor(Color.parseColor("#e9e9e9"));
                }
                if (mContext != null) {
                    adapter = new TextAdapter(getActivity(), menus, sectionIdentifier, this);
                    linearLayoutManager = new LinearLayoutManager(mContext);
                    recyclerView.setLayoutManager(linearLayoutManager);
                }
                break;

            case "simpleGrid":
                // Uses the parent fragment's regular view width; the height follows the parent's
                // thumbnail orientation, or is derived from the menus when none is set.
                recyclerView.setBackgroundColor(Color.parseColor(ColorUtils.getPrimaryColor()));
                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                    DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
                    int width1 = displayMetrics.widthPixels;
                    int mWidthPixel = ThemeUtils.getRegularViewWidth(getParentFragment(), width1);
                    int mHeightPixel;
                    if (!AppUtils.isEmpty(parent)
                            && !AppUtils.isEmpty(parent.getThumbOrientation())) {
                        String orientationCode = parent.getThumbOrientation();
                        if (orientationCode.equals("landscape")) {
                            // Landscape gives 16:9, e.g. width 320 gives 9 * 320 / 16 = 180;
                            // integer division truncates, so width 333 gives 187.
                            mHeightPixel = 9 * mWidthPixel / 16;
                        } else {
                            // Portrait orientation
                            mHeightPixel = (3 * mWidthPixel) / 2;
                        }
                    } else {
                        mHeightPixel = ThemeUtils.getRegularViewHeight(menus, mWidthPixel);
                    }

                    adapter = new SimpleGridAdapter(getParentFragment().getActivity(), menus, this, mWidthPixel, mHeightPixel, sectionIdentifier, isLocked);
                    // This is the only case using gridLayoutManager; linearLayoutManager is not
                    // updated here and keeps any earlier value.
                    gridLayoutManager = new GridLayoutManager(getContext(), ThemeUtils.getSimpleGridSpanCount(getParentFragment()), GridLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setHasFixedSize(true);
                }
                break;

            case "mosaic":
                // The mosaic model is derived from itemNAds and passed to the adapter alongside
                // it.
                mosaicArticles = AppUtils.prepareModel(itemNAds);
                int screenHeight = AppUtils.getHeightOfDevice(getActivity());
                adapter = new MosaicFragmentAdapter(getActivity(), itemNAds, mosaicArticles, sectionIdentifier, screenHeight, this, false, mazIdIdentifier, isLocked);
                int mosaicViewMargin = (int) getActivity().getResources().getDimension(R.dimen.mosaic_view_margin);
                // The margin dimension becomes the layout manager's bottom padding.
                MoasicViewLayoutManager moasicViewLayoutManager = new MoasicViewLayoutManager(getActivity(), mosaicViewMargin);
                linearLayoutManager = moasicViewLayoutManager;
                recyclerView.setLayoutManager(moasicViewLayoutManager);
                break;
            // Hero and videoGrid share one pattern: when the list is non-empty and holds no
            // "menu"-type entries, the adapter gets a single-entry list with the parent itself and
            // the flag true; otherwise it gets the child menus and false.
            case "hero":
                if (getActivity() != null) {
                    textNoItem.setTextColor(getActivity().getResources().getColor(R.color.text_color_black));
                }
                recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                if (getParentFragment() != null && getParentFragment().getActivity() != null && mContext != null) {
                    if (!AppUtils.isEmpty(itemNAds) && isContentMenu()) {
                        ArrayList<Menu> arrayList = new ArrayList<>();
                        arrayList.add(parent);
                        adapter = new HeroSliderGridFragmentAdapter(getParentFragment().getActivity(), arrayList, this, sectionIdentifier, parent, true);
                        // The CTA is handled only if it was visible when the previous section
                        // paused; the content-only case always requests it, the other case follows
                        // the global CTA setting for the parent.
                        if (MainActivity.wasCtaVisibleInLastSection) {
                            ((MainActivity) mContext).handleCta(parent, sectionIdentifier, false, true);
                        }
                    } else {
                        adapter = new HeroSliderGridFragmentAdapter(getParentFragment().getActivity(), menus, this, sectionIdentifier, parent, false);
                        if (menus != null && !menus.isEmpty()) {
                            if (MainActivity.wasCtaVisibleInLastSection)
                                ((MainActivity) mContext).handleCta(parent, sectionIdentifier, false, CachingManager.showGlobalCta(parent));
                        }
                    }
                    linearLayoutManager = new LinearLayoutManager(mContext);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    // The white background set above is replaced by the feed's videoGrid colour
                    // when one is configured; this hero case reads the same colour setting.
                    String bgColorStr = CachingManager.getAppFeed().getVideoGridBgColor();
                    if (AppUtils.isEmpty(bgColorStr)) {
                        recyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        recyclerView.setBackgroundColor(Color.parseColor(bgColorStr));
                    }
                }
                break;
            case "cards":
                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                    adapter = new CardFragmentAdapter(getParentFragment().getActivity(), itemNAds, this, sectionIdentifier, false, mazIdIdentifier, isLocked, parent);
                    CardViewCenterLayoutManager cardViewCenterLayoutManager = new CardViewCenterLayoutManager(getParentFragment().getActivity());
                    linearLayoutManager = cardViewCenterLayoutManager;
                    recyclerView.setLayoutManager(cardViewCenterLayoutManager);

                    // Posted for the same reason as the series case: the notify must run after the
                    // adapter is attached below.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
            // Mirrors the hero case, using VideoGridFragmentAdapter and the same CTA and
            // background rules.
            case "videoGrid":
                if (getActivity() != null) {
                    textNoItem.setTextColor(getActivity().getResources().getColor(R.color.text_color_black));
                }
                recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                if (getParentFragment() != null && getParentFragment().getActivity() != null && mContext != null) {
                    if (!AppUtils.isEmpty(itemNAds) && isContentMenu()) {
                        ArrayList<Menu> arrayList = new ArrayList<>();
                        arrayList.add(parent);
                        adapter = new VideoGridFragmentAdapter(getParentFragment().getActivity(), arrayList, this, sectionIdentifier, parent, true);
                        if (MainActivity.wasCtaVisibleInLastSection) {
                            ((MainActivity) mContext).handleCta(parent, sectionIdentifier, false, true);
                        }
                    } else {
                        adapter = new VideoGridFragmentAdapter(getParentFragment().getActivity(), menus, this, sectionIdentifier, parent, false);
                        if (menus != null && !menus.isEmpty()) {
                            if (MainActivity.wasCtaVisibleInLastSection)
                                ((MainActivity) mContext).handleCta(parent, sectionIdentifier, false, CachingManager.showGlobalCta(parent));

                        }
                    }
                    linearLayoutManager = new LinearLayoutManager(mContext);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    Feed feed = CachingManager.getAppFeed();
                    String bgColorStr = feed.getVideoGridBgColor();
                    if (AppUtils.isEmpty(bgColorStr)) {
                        recyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        recyclerView.setBackgroundColor(Color.parseColor(bgColorStr));
                    }
                }
                break;
            case "bigcards":
                recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                if (getParentFragment() != null && getParentFragment().getActivity() != null && mContext != null) {
                    // The big-cards pattern is computed from itemNAds and the card width from the
                    // parent fragment before the adapter is created.
                    adapter = new BigCardsFragmentAdapter(getParentFragment().getActivity(), itemNAds, this, ThemeUtils.getLayoutPattern(itemNAds), ThemeUtils.getBigCardsWidth(getParentFragment()), sectionIdentifier);
                    linearLayoutManager = new LinearLayoutManager(mContext);
                    recyclerView.setLayoutManager(linearLayoutManager);
                }
                break;
            case "fullTile":
                recyclerView.setBackgroundColor(Color.parseColor("#e9e9e9"));
                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                    adapter = new FullTileFragmentAdapter(getParentFragment().getActivity(), itemNAds, this, sectionIdentifier, 1, false, mazIdIdentifier, isLocked);
                    // A one-span staggered grid; onProgressUpdate reads visible positions from
                    // this manager when the layout is fullTile.
                    staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(staggeredGridLayoutManager);
                }
                break;
            case "coverList":
                if (getParentFragment() != null && getParentFragment().getContext() != null && mContext != null) {
                // The content type is derived from menus, and the cover width is 70 percent of the
                // shorter screen side from getNewWidth.
                int contentType = AppUtils.getContentType(menus);
                linearLayoutManager = new LinearLayoutManager(mContext);
                CoverListFragmentAdapter coverListFragmentAdapter = new CoverListFragmentAdapter(getParentFragment().getContext(),menus,sectionIdentifier,this,contentType,
                        getNewWidth(),false,mazIdIdentifier,isLocked);
                    adapter = coverListFragmentAdapter;
                recyclerView.setAdapter(coverListFragmentAdapter);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setBackgroundColor(Color.WHITE);}
                break;
        }
        // Runs after every switch; when no case assigned a new adapter, this reattaches whatever
        // the field still holds, which is null on the first pass.
        recyclerView.setAdapter(adapter);
    }

    /**
     * True when no entry is a Menu of type "menu"; an empty list also gives true, which is why
     * both callers check that itemNAds is non-empty first.
     */
    private boolean isContentMenu() {
        for (ItemNAd itemNAd : itemNAds) {
            if (itemNAd instanceof Menu) {
                if (((Menu) itemNAd).getType().equals("menu")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A vertical LinearLayoutManager that reports a fixed bottom padding, so the mosaic list lays
     * out as if the RecyclerView's bottom padding were the margin dimension.
     */
    private class MoasicViewLayoutManager extends LinearLayoutManager {

        Context context;
        private int padding = 0;

        public MoasicViewLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public MoasicViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        /**
         * The only constructor used here; the other two leave the padding at 0.
         */
        public MoasicViewLayoutManager(Context context, int paddingInPx) {
            super(context);
            this.padding = paddingInPx;
        }

        @Override
        public int getPaddingBottom() {
            return padding;
        }
    }

    // When the tab becomes visible, rebuild and notify the adapter
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        // Nothing runs for an empty or null menus list; the notify below still runs when the
        // activity is gone but an adapter exists.
        super.setUserVisibleHint(isVisible);

        if (isVisible) {
            if ((menus != null && !menus.isEmpty())) {
                if (getActivity() != null) {
                    setScrollableFlags();
                    setAdapter();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void onPause() {
        // Stores whether the CTA is visible as this section leaves, so the next section's hero or
        // videoGrid setup knows whether to show it.
        super.onPause();
        if (mContext != null && getActivity() instanceof MainActivity) {
            MainActivity.wasCtaVisibleInLastSection = ((MainActivity) mContext).isCtaVisible();
        }
    }


    @Override
    public void onResume() {

        // Toolbar flags and app bar behavior are applied before super.onResume, each time this
        // fragment resumes.
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        super.onResume();

        if (parent != null && getParentFragment() != null && getParentFragment().getActivity() != null && (getActivity() instanceof MainActivity))
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        // Back-button handling is skipped for MazId and dynamic-list feeds.
        if (!(MazIdUtils.isMazIdFeedType(parent, false) || DynamicListUtils.isDynamicListFeed(parent, false))) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null && (getActivity() instanceof MainActivity)) {
                ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);
            }
        }

        if (DynamicListUtils.isDynamicListFeed(parent, true)) {
            if (getParentFragment() != null
                    && getParentFragment().getActivity() != null && (getActivity() instanceof MainActivity) && !AppUtils.isEmpty(parent.getTitle())) {
                // Dynamic list tab: show its title in the toolbar
                ((MainActivity) getParentFragment().getActivity()).toolbar.setTitle(parent.getTitle());

            }
        }


        if (menus != null && !menus.isEmpty()) {
            // The feed-opened event is logged only when no metering category info is stored.
            if (isFeedOpen(menus) && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
                if (getParentFragment() != null && getParentFragment().getActivity() != null && (getActivity() instanceof MainActivity)) {
                    ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
                }
            }

            hideBannerForHeroAndSeriesLayout();

            // Handling of CTA item
            if (parent != null && parent.getLayout() != null) {
                // Only videoGrid passes the global CTA setting; all other layouts pass false.
                if (!AppUtils.isEmpty(parent) && parent.getLayout().equals("videoGrid")) {
                    if (getActivity() instanceof MainActivity)
                        displayCtaHandling(menus, parent, sectionIdentifier, true, CachingManager.showGlobalCta(parent));
                } else {
                    if (getActivity() instanceof MainActivity)
                        displayCtaHandling(menus, parent, sectionIdentifier, true, false);
                }
            }
        }
        // Runs even when menus is empty, so a feed that gained items since the last visit is
        // rebuilt here.
        refreshMazIdFeeds();

        if (adapter != null) {
            // The default-section check runs only once an adapter exists, and may come back
            // through openDefaultSection.
            DefaultSectionUtils.openDefaultSectionHandling(getContext(), itemNAds, this);
        }
    }

    private void hideBannerForHeroAndSeriesLayout() {
        // Hides the banner for hero and series tabs and shows it elsewhere
        if (isHeroOrSeriesLayout()) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            }
        } else {
            if (getActivity() instanceof MainActivity)
                displayBannerHandling(parent, sectionIdentifier);
        }
    }

    // Condition checks for hero,series Layout menus
    private boolean isHeroOrSeriesLayout() {

        // The series flag counts only when the parent has a non-null layout, and the host must be
        // a MainActivity.
        return parent != null && parent.getLayout() != null && (parent.getLayout().equalsIgnoreCase("hero") || isParentSeriesType) &&
                getParentFragment() != null && getParentFragment().getActivity() != null && (getParentFragment().getActivity() instanceof MainActivity);
    }

    private void refreshMazIdFeeds() {

        // The count is taken before updateMazIdFeedItems replaces menus, so the comparison below
        // is old size against stored size.
        int pastItemsCount = 0;
        if (!AppUtils.isEmpty(menus)) {
            pastItemsCount = menus.size();
        }
        // This call may itself rebuild the adapter through setAdapter.
        updateMazIdFeedItems();
        if (adapter != null) {
            // parent is dereferenced here; an adapter exists only after setAdapter ran with a
            // parent.
            ArrayList<Menu> currentSavedMenus = AppFeedManager.getMenus(parent.getIdentifier());
            // The adapter is rebuilt when the stored count has changed. For example, 10 items
            // becoming 12 (or an empty list its first item) triggers a rebuild, while 10 staying 10
            // only notifies.
            boolean isRefreshed = !AppUtils.isEmpty(parent) && !AppUtils.isEmpty(menus) && !AppUtils.isEmpty(currentSavedMenus) && pastItemsCount != currentSavedMenus.size();
            if (isRefreshed)
                setAdapter();
            else
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * For MazId feeds, reloads the menus and pushes them into the current adapter when its class
     * matches the layout, or rebuilds when the reload is empty; if the adapter class does not
     * match (series, hero, a staging override) nothing changes.
     */
    private void updateMazIdFeedItems() {

        if (AppUtils.isEmpty(parent)) {
            return;
        }
        // Other feeds only reload the menus, rebuilding only when the list is now empty so the
        // empty label shows.
        if (MazIdUtils.isMazIdFeedType(parent, true)) {
            String layout = parent.getLayout();
            menus = AppFeedManager.getMenus(parent.getIdentifier());
            switch (layout == null ? "" : layout) {
                case "edge":
                    if (adapter instanceof EdgeViewAdapter) {
                        if (menus != null && menus.size() > 0)
                            ((EdgeViewAdapter) adapter).setUpdatedMazIdItems(menus);
                        else
                            setAdapter();
                    }

                    break;
                case "list":
                    if (adapter instanceof ListViewAdapter) {
                        if (menus != null && menus.size() > 0)
                            ((ListViewAdapter) adapter).setUpdatedMazIdItems(menus);
                        else
                            setAdapter();
                    }

                    break;
                case "text":
                    if (adapter instanceof TextAdapter) {
                        if (menus != null && menus.size() > 0)
                            ((TextAdapter) adapter).setUpdatedMazIdItems(menus);
                        else
                            setAdapter();
                    }
                    break;

                case "simpleGrid":
                    if (adapter instanceof SimpleGridAdapter) {
                        if (menus != null && menus.size() > 0)
                            ((SimpleGridAdapter) adapter).setUpdatedMazIdItems(menus);
                        else
                            setAdapter();
                    }
                    break;

                case "mosaic":
                    if (adapter instanceof MosaicFragmentAdapter) {
                        // Mosaic also recomputes itemNAds and its model; the other cases leave
                        // itemNAds as built by the last setAdapter.
                        itemNAds = Utils.prepareListForAdapter(menus, parent);
                        mosaicArticles = AppUtils.prepareModel(itemNAds);
                        if (mosaicArticles != null && mosaicArticles.size() > 0)
                            ((MosaicFragmentAdapter) adapter).setUpdatedMazIdItems(menus, mosaicArticles);
                        else
                            setAdapter();
                    }
                    break;
                case "cards":
                    if (adapter instanceof CardFragmentAdapter) {
                        if (menus != null && menus.size() > 0)
                            ((CardFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        else
                            setAdapter();
                    }
                    break;
                case "videoGrid":
                    if (adapter instanceof VideoGridFragmentAdapter) {
                        if (menus != null && menus.size() > 0)
                            ((VideoGridFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        else
                            setAdapter();
                    }
                    break;
                case "bigcards":
                    if (adapter instanceof BigCardsFragmentAdapter) {
                        if (menus != null && menus.size() > 0)
                            ((BigCardsFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        else
                            setAdapter();
                    }
                    break;
                case "fullTile":
                    if (adapter instanceof FullTileFragmentAdapter) {
                        if (menus != null && menus.size() > 0)
                            ((FullTileFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        else
                            setAdapter();
                    }
                    break;
                case "coverList":
                    if(adapter instanceof CoverListFragmentAdapter) {
                        if (menus != null && menus.size() > 0)
                            ((CoverListFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        else
                            setAdapter();
                    }
            }
        } else {
            menus = AppFeedManager.getMenus(parent.getIdentifier());
            if (menus == null || menus.isEmpty()) {
                setAdapter();
            }
        }
    }

    /**
     * Only the videoGrid and hero adapters hold nested carousels that can scroll to a child; other
     * adapters ignore the request.
     */
    @Override
    public void childPosition(Menu adpMenu, int pos) {

        if (adapter instanceof VideoGridFragmentAdapter) {
            ((VideoGridFragmentAdapter) adapter).scrollToPosition(adpMenu, pos);
        } else if (adapter instanceof HeroSliderGridFragmentAdapter) {
            ((HeroSliderGridFragmentAdapter) adapter).scrollToPosition(adpMenu, pos);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilt because several layouts size their items from the screen dimensions.
        setAdapter();
        if (menus != null && menus.size() > 0) {
            // CTA handling here uses the global CTA setting for every layout.
            displayCtaHandling(menus, parent, sectionIdentifier, true, CachingManager.showGlobalCta(parent));
        }

        // The banner is shown again unless this is a hero or series section.
        if (parent != null && !isHeroOrSeriesLayout())
            displayBannerHandling(parent, sectionIdentifier);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDeepLinkForHPub(String deeplink) {
        if (!TextUtils.isEmpty(deeplink)) {
            // The context is cast to MainActivity, so this path assumes that host.
            DeepLinkUtils.handleDeeplink((MainActivity) getContext(), deeplink);
        }
    }

    @Override
    public void onDestroy() {
        // Ends the time-in-feed analytics event only when isFeedOpen reports the list as an open
        // feed.
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onDestroy();
    }

    /**
     * Returns 70 percent of the shorter screen side, e.g. 1080 x 2340 gives 70 * 1080 / 100 = 756,
     * and 0 without a parent activity.
     */
    private int getNewWidth() {
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            int heightPixel = displayMetrics.heightPixels;
            int widthPixel = displayMetrics.widthPixels;
            return heightPixel > widthPixel ? (70 * widthPixel) / 100 : (70 * heightPixel) / 100;
        }
        return 0;
    }

    /**
     * Refreshes visible rows for download progress, only while the list is idle so updates do not
     * disturb a scroll.
     */
    public void onProgressUpdate() {
        try {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int first = 0;
                int last = 0;
                // fullTile reads its one-span staggered manager; every other layout uses
                // linearLayoutManager.
                if (parent.getLayout().equalsIgnoreCase("fullTile")) {
                    first = staggeredGridLayoutManager.findFirstVisibleItemPositions(new int[1])[0];
                    last = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[1])[0];
                } else {
                    first = linearLayoutManager.findFirstVisibleItemPosition();
                    last = linearLayoutManager.findLastVisibleItemPosition();
                }
                // Positions index menus directly; each row whose download ID is in the progress
                // map and whose view type is 4 makes the loop notify the next position instead,
                // e.g. a match at 3 in the range 2..5 notifies 4 and then continues at 5.
                for (int i = first; i <= last; i++) {
                    Menu temp = menus.get(i);
                    if (AppFeedManager.progressMap != null) {
                        String tempdata = GenericUtilsKt.getDownloadedID(temp);
                        if (AppFeedManager.progressMap.containsKey(tempdata) && adapter.getItemViewType(i) == 4) {
                            i++;
                        }
                        if (recyclerView != null && recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyItemChanged(i, temp);
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing manager or an index outside menus, is logged and the
            // update is skipped.
            Log.d("Exception: ", e.toString());
        }
    }

    @Override
    public void onRefresh() {
        // With a parent the refresh starts at once; otherwise the parent is taken from the first
        // menu and kept in the field for later setAdapter calls. With neither, no refresh starts.
        if(parent != null){
            PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
            pullToRefreshFeed.startPullToRefresh(parent);
        }else{
            if(menus != null && !menus.isEmpty()){
                parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
                PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
                pullToRefreshFeed.startPullToRefresh(parent);
            }
        }
    }

    @Override
    public void onDeepLinkTypeForOther(String id, int position) {
        // The position indexes menus, and the id argument is not used; nothing happens before an
        // adapter exists.
        if (position > -1 && adapter != null) {
            if (menus != null && menus.size() > 0) {
                if (mContext != null)
                    ThemeClickUtils.finalEndCaseHandling((Activity) mContext, menus.get(position), null, itemNAds, false, false, false, false, mazIdIdentifier, sectionIdentifier, getParentFragment(), false);
            }
        }
    }

    /**
     * Public entry so outside code can run the same reload-or-rebuild step as onResume.
     */
    public void updateMazIdFeeds() {
        refreshMazIdFeeds();
    }

    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentURL, String contentName) {
        // Opens the content URL in the in-app web activity when hosted by MainActivity.
        if (getActivity() != null && !TextUtils.isEmpty(contentURL) && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            MainActivity.callInternalWebActivity(contentURL, (MainActivity) getActivity(), contentName);
        }
    }

    @Override
    public void openDefaultSection(Menu defaultSectionMenu, int defaultSectionPosition) {
        // Handled as a plain row click with no nested list, so the list falls back to itemNAds and
        // mazIdIdentifier is left as it is.
        onRowClickedEvent(defaultSectionMenu, defaultSectionPosition, null, false, null, false);
    }
}
