/*
 * Abstract host activity that keeps one fragment container, a navigation drawer, a toolbar and a
 * search overlay in step. Screens are addressed by string keys: showFragment turns a key into a
 * fragment that replaces the container, and the two static maps turn the same key into a toolbar
 * title and a checked drawer item when the ScreenViewModel's title value hands that key to
 * updateForScreen. onCreate wires the views and preference values, then picks the first screen
 * from the launching intent, but only when there is no saved state. Search text goes from
 * afterTextChanged into the onSearchQuery and onSearchCleared hooks, and results come back through
 * handleSearchResult into the suggestion list. Subclasses supply QR scanning and the two
 * intent-extras handlers.
 */
package com.dalritix.android.base.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalritix.android.R;
import com.dalritix.android.api.response.TaskListResponse;
import com.dalritix.android.api.response.Task;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.adapter.SuggestionAdapter;
import com.dalritix.android.api.ButtonHolder;
import com.dalritix.android.api.ScreenNavigator;
import com.dalritix.android.dialog.GpsBlockDialogFragment;
import com.dalritix.android.viewmodel.ScreenViewModel;
import com.dalritix.android.mng.application.fragment.AppCreate;
import com.dalritix.android.mng.application.fragment.AppEdit;
import com.dalritix.android.mng.application.fragment.AppFilter;
import com.dalritix.android.mng.application.fragment.AppItemHolder;
import com.dalritix.android.mng.application.fragment.AppList;
import com.dalritix.android.mng.building.fragment.BuildingItem;
import com.dalritix.android.mng.building.fragment.NavBuilding;
import com.dalritix.android.mng.mix.fragments.Equipment;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.fragments.AppBuildingInfo;
import com.dalritix.android.tech.fragments.AppBuildingsList;
import com.dalritix.android.tech.fragments.AppInfo;
import com.dalritix.android.tech.fragments.EqBuildingInfo;
import com.dalritix.android.tech.fragments.EqBuildingList;
import com.dalritix.android.tech.fragments.EquipmentInfoFragment;
import com.uxcam.UXCam;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the drawer item listener, the ButtonHolder and ScreenNavigator contracts and a
 * TextWatcher on the search field, so drawer taps, screen requests and search keystrokes all
 * arrive at this activity.
 */
public abstract class BaseMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ButtonHolder, ScreenNavigator, TextWatcher
{
    private TextInputLayout searchInputLayout;
    private TextInputEditText searchInputText;
    /**
     * Keyed by the same screen names that showFragment accepts; built once in the static block and
     * wrapped unmodifiable, so every instance shares one read-only table.
     */
    protected static final Map<String, Integer> titleIds;
    /**
     * Holds the same fourteen keys as titleIds, so any screen with a title also has a drawer item
     * to check.
     */
    protected static final Map<String, Integer> menuIds;
    private RecyclerView suggestionList;
    private SuggestionAdapter suggestionAdapter;
    private InputMethodManager inputMethodManager;
    private View searchProgress;
    private View searchContainer;
    /**
     * Read once from preferences in onCreate and exposed through getAccountUserId.
     */
    private long userId;
    static
    {
        // toolbar title per screen
        Map<String, Integer> titles = new HashMap<>();

        titles.put("AppBuildingsList", R.string.title_app_building_list);
        titles.put("AppBuildingInfo", R.string.title_app_building_info);
        titles.put("EqBuildingsList", R.string.title_eq_building_list);
        titles.put("EqBuildingInfo", R.string.title_eq_building_info);
        titles.put("EquipmentTabInfo", R.string.title_equipment);
        titles.put("AppItemHolderTabInfo", R.string.title_application);

        titles.put("AppList", R.string.title_mng_app_list);
        titles.put("AppItemHolder", R.string.title_application);
        titles.put("AppEdit", R.string.title_application_edit);
        titles.put("AppCreate", R.string.title_application_create);
        titles.put("AppFilter", R.string.title_filter);

        titles.put("Equipment", R.string.title_equipment);
        titles.put("NavBuilding", R.string.title_building);
        titles.put("BuildingItem", R.string.title_building_item);

        titleIds = Collections.unmodifiableMap(titles);

        // checked drawer item per screen
        Map<String, Integer> menus = new HashMap<>();

        menus.put("AppBuildingsList", R.id.nav_application_list);
        menus.put("EqBuildingsList", R.id.nav_building_list);
        // EqBuildingInfo and EquipmentTabInfo both map to nav_equipment_info, so either screen
        // checks the same drawer entry.
        menus.put("EqBuildingInfo", R.id.nav_equipment_info);
        menus.put("AppBuildingInfo", R.id.nav_building_info);
        menus.put("EquipmentTabInfo", R.id.nav_equipment_info);

        menus.put("AppItemHolderTabInfo", R.id.nav_application_info);

        menus.put("AppList", R.id.nav_mng_app_list);
        menus.put("AppItemHolder", R.id.nav_mng_app_info);
        menus.put("AppEdit", R.id.nav_mng_app_edit);
        menus.put("AppCreate", R.id.nav_mng_app_create);
        menus.put("AppFilter", R.id.nav_mng_filter);

        menus.put("Equipment", R.id.nav_mng_eq_info);
        menus.put("NavBuilding", R.id.nav_mng_building_list);
        menus.put("BuildingItem", R.id.nav_mng_building_item);

        menuIds = Collections.unmodifiableMap(menus);
    }

    /**
     * Only rows tagged with a Task open a screen. The task is kept as currentItem for
     * getCurrentItem, and its id goes to AppItemHolder with a back-stack entry. The overlay is
     * cleared whether or not the tag matched.
     */
    private void onSuggestionClick(View view)
    {
        Object tag = view.getTag();
        if (tag instanceof Task)
        {
            currentItem = (Task) tag;
            showFragment("AppItemHolder",
                    false, AppItemHolder.createArguments(currentItem.getTaskId()));
        }

        clearSearch();
    }

    /**
     * setText(null) fires afterTextChanged with empty text, which also calls onSearchCleared and
     * removes the end icon. The keyboard is hidden through the decor view's window token, so this
     * works whichever view held focus.
     */
    private void clearSearch()
    {
        searchContainer.setVisibility(View.GONE);
        suggestionAdapter.setSuggestions(new ArrayList<>());
        searchInputText.setText(null);
        searchInputText.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private SharedPreferences prefs;
    private HpDatabase database;
    private ScreenViewModel viewModel;
    private String applicationId;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navView;
    private ActionBarDrawerToggle drawerToggle;
    private View preloader;
    private Task currentItem;

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Tapping the item that is already checked returns early, without navigating and without
        // closing the drawer. This keeps a second copy of the same screen off the back stack.
        MenuItem currentItem = navView.getCheckedItem();
        if (currentItem != null && currentItem.getItemId() == item.getItemId())
        {
            return true;
        }

        // Every navigation here adds a back-stack entry. Ids with an empty case only close the
        // drawer. Any id not listed, such as nav_application_list, falls to the default and opens
        // AppBuildingsList.
        switch (item.getItemId())
        {
            case R.id.nav_scan_qr:
            case R.id.nav_mng_scan_qr:
                openQrScanner();
                break;
            case R.id.nav_history:
                break;
            case R.id.nav_building_list:
                showFragment("EqBuildingsList", false, null);
                break;
            case R.id.nav_mng_eq_info:
                break;
            case R.id.nav_settings:
                break;
            // Both drawer variants share one logout path, which clears the stored session and
            // finishes this activity.
            case R.id.nav_logout:
            case R.id.nav_mng_logout:
                logout2();
                break;
            case R.id.nav_mng_app_list:
                showFragment("AppList", false, null);
                break;
            case R.id.nav_mng_building_list:
                showFragment("NavBuilding", false, null);
                break;
            case R.id.nav_mng_filter:
                showFragment("AppFilter", false, null);
                break;
            default:
                showFragment("AppBuildingsList", false, null);
        }

        // Reached for every handled item, so the drawer closes even when a case does nothing.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        if (editable.length() > 0)
        {
            // Sets up the clear icon only on the first non-empty edit instead of on every
            // keystroke. Tapping the icon empties the field, which comes back here through the
            // else branch.
            if (searchInputLayout.getEndIconMode() != TextInputLayout.END_ICON_CUSTOM)
            {
                searchInputLayout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
                searchInputLayout.setEndIconDrawable(R.drawable.ic_search_close);
                searchInputLayout.setEndIconOnClickListener(view -> searchInputText.setText(null));
            }

            // Gets the whole current text each time: typing "ab" calls onSearchQuery with "a" and
            // then with "ab".
            onSearchQuery(editable.toString());
        }
        else
        {
            // Runs onSearchCleared, drops the old suggestions and removes the icon once the field
            // becomes empty.
            onSearchCleared();
            suggestionAdapter.setSuggestions(new ArrayList<>());
            searchInputLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        }
    }

    @Override
    public AppCompatButton getButton()
    {
        // Looks the button up on every call instead of caching it.
        return findViewById(R.id.btnAppBar);
    }

    @Override
    public void onBackPressed()
    {
        // When the drawer is open, back only closes it. Otherwise the default handling pops the
        // fragment back stack or finishes the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The keyboard service is fetched before the views, because clearSearch,
        // onOptionsItemSelected and showFragment all rely on it.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        database = HpDatabase.getInstance(this);
        viewModel = new ViewModelProvider(this).get(ScreenViewModel.class);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        applicationId = AppHelper.getAuthToken(prefs);
        AppHelper.isInGroup5(prefs);
        userId = AppHelper.getApplicationId(prefs);

        searchProgress = findViewById(R.id.searchProgress);
        searchContainer = findViewById(R.id.searchContainer);

        suggestionList = findViewById(R.id.suggestionList);
        // The suggestion adapter's click callback is onSuggestionClick, so a tapped row opens its
        // task.
        suggestionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        suggestionAdapter = new SuggestionAdapter(this::onSuggestionClick);
        suggestionList.setAdapter(suggestionAdapter);

        searchInputLayout = findViewById(R.id.searchInputLayout);
        searchInputText = findViewById(R.id.searchInputText);
        // Registered here and removed in onDestroy. The start icon closes the whole search
        // overlay, not just the text.
        searchInputText.addTextChangedListener(this);
        searchInputLayout.setStartIconOnClickListener(view -> clearSearch());

        new GpsBlockDialogFragment();
        preloader = findViewById(R.id.preloader);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setPopupTheme(R.style.AppTheme_PopupOverlay_Light);

        // The toolbar must be the support action bar before the drawer toggle is built on it and
        // before updateForScreen calls getSupportActionBar.
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // the toolbar navigation icon acts as back when the drawer indicator is hidden
        drawerToggle.setToolbarNavigationClickListener(view -> onBackPressed());

        drawerLayout.addDrawerListener(drawerToggle);
        // Sync the hamburger icon with the drawer's current open or closed state.
        drawerToggle.syncState();

        navView = findViewById(R.id.nav_view);
        // Any menu from the layout is cleared, then the technician or manager drawer menu is
        // inflated depending on AppHelper.isInGroup5.
        navView.getMenu().clear();
        navView.inflateMenu(AppHelper.isInGroup5(prefs) ?
                R.menu.activity_tech_drawer : R.menu.activity_mng_drawer);
        navView.setNavigationItemSelectedListener(this);

        View headerView = navView.getHeaderView(0);
        ImageView userAva = headerView.findViewById(R.id.userAva);
        TextView userName = headerView.findViewById(R.id.userName);
        TextView version = headerView.findViewById(R.id.version);

        version.setText(String.format("v%s", "1.20.0"));

        // The stored display name fills the drawer header and is also set as the UXCam user
        // identity. Nothing is set when the key is absent.
        String nameFromPrefs = prefs.getString("authhelper.pref.auth.name", null);
        if (nameFromPrefs != null)
        {
            userName.setText(nameFromPrefs);
            UXCam.setUserIdentity(nameFromPrefs);
        }

        // The logo is kept as a Base64 string. It is decoded to bytes for Glide, and the
        // placeholder shows until the image loads.
        String avaFromPrefs = prefs.getString("authhelper.pref.auth.logo", null);
        if (avaFromPrefs != null)
        {
            ((RequestBuilder) Glide.with(this).load(Base64.decode(avaFromPrefs, Base64.DEFAULT)).
                    placeholder(R.drawable.ava_placeholder)).into(userAva);
        }

        if (viewModel != null)
        {
            // The view model drives the screen's chrome: title values call updateForScreen,
            // subtitle values set the action bar subtitle, and the "key.preloader.global" loading
            // state toggles the preloader.
            viewModel.title.observe(this, this::updateForScreen);
            viewModel.subtitle.observe(this, this::setActionBarSubtitle);
            viewModel.getLoadingState("key.preloader.global").observe(this, this::setPreloaderVisible);
        }

        // Only on a fresh start. After recreation the fragment manager restores the shown fragment
        // itself, so choosing a screen again would stack a duplicate.
        if (savedInstanceState == null)
        {
            String action = getIntent().getAction();
            Bundle extras = getIntent().getExtras();

            if (action != null && extras != null)
            {
                switch (action)
                {
                    case "action.application.view":
                        onInitContent(extras);
                        break;
                    case "action.building.view":{
                        // A missing building id defaults to -1, and only ids above -1 open the
                        // detail screen, so an id of 0 still counts as present. The popup type
                        // defaults to 0.
                        long buildingId = extras.getLong("extra.building.id", -1);
                        int popupType = extras.getInt("extra.popup", 0);
                        if (buildingId > -1)
                        {
                            // Initial screens pass skipBackStack true, so back from them does not
                            // return to an empty container.
                            showFragment("AppBuildingInfo",
                                    true, AppBuildingInfo.newArgumentsWithPopup(buildingId, popupType));
                        }
                        else
                        {
                            showFragment("AppBuildingsList", true, null);
                        }
                        break;
                    }
                    case "action.dialog.view":
                        onInitExtras(extras);
                        break;
                    // An unknown action and an intent without action or extras both pick the start
                    // screen by group: AppBuildingsList for technicians, AppList otherwise.
                    default:
                        String screen = AppHelper.isInGroup5(prefs)
                                ? "AppBuildingsList"
                                : "AppList";
                        showFragment(screen, true, null);
                }
            } else {
                String screen = AppHelper.isInGroup5(prefs)
                        ? "AppBuildingsList"
                        : "AppList";
                showFragment(screen, true, null);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        searchInputText.removeTextChangedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Opens the search overlay, focuses the field and asks for the keyboard. Returns false
        // here, while every other item goes to the default handling.
        if (item.getItemId() == R.id.mng_option_search)
        {
            searchContainer.setVisibility(View.VISIBLE);
            searchInputText.requestFocus();
            inputMethodManager.showSoftInput(searchInputText, InputMethodManager.SHOW_IMPLICIT);
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Nothing is inflated here. Returning true still lets the options menu be displayed.
        return true;
    }

    protected String getApplicationId()
    {
        return applicationId;
    }

    public HpDatabase getDatabase()
    {
        return database;
    }

    public ScreenViewModel getViewModel()
    {
        return viewModel;
    }

    protected Task getCurrentItem()
    {
        return currentItem;
    }

    public SharedPreferences getPrefs()
    {
        return prefs;
    }

    public long getAccountUserId()
    {
        return userId;
    }

    /**
     * Called for both the technician and the manager scan-QR drawer items.
     */
    protected abstract void openQrScanner();

    /**
     * Handles the dialog view action with the intent extras.
     */
    protected abstract void onInitExtras(Bundle extras);

    /**
     * Handles the application view action with the intent extras.
     */
    protected abstract void onInitContent(Bundle extras);

    /**
     * Counterpart to showLoading for the search spinner. handleSearchResult does not hide the
     * spinner itself.
     */
    protected void hideSearchProgress()
    {
        searchProgress.setVisibility(View.GONE);
    }

    protected void logout2()
    {
        // Removes the five session keys. commit writes synchronously, so the keys are gone before
        // AuthActivity starts. finish then keeps back from returning to this activity.
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove("authhelper.pref.user.applicationId");
        editor.remove("authhelper.pref.auth.token");
        editor.remove("authhelper.pref.auth.name");
        editor.remove("authhelper.pref.auth.logo");
        editor.remove("authhelper.pref.user.permissions");

        editor.commit();

        Intent intent = new Intent(this, AuthActivity.class);
        startActivity(intent);
        finish();
    }

    protected void setActionBarSubtitle(String subtitle)
    {
        // The action bar can be absent, so every update is null-guarded.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    protected void updateForScreen(String screen)
    {
        // Returns early until both the action bar and the drawer toggle exist, since observers can
        // deliver before setup finishes.
        if(getSupportActionBar() == null || drawerToggle == null)return;

        getSupportActionBar().setTitle(titleIds.get(screen));
        navView.setCheckedItem(menuIds.get(screen));

        boolean isNeedToBackButton;

        // Detail and form screens get an up arrow instead of the hamburger. For example, "AppEdit"
        // turns the indicator off and shows up, while "AppList" falls to the default and shows the
        // drawer indicator.
        switch (screen)
        {
            case "EquipmentTabInfo":
            case "AppBuildingInfo":
            case "AppItemHolderTabInfo":
            case "EqBuildingInfo":
            case "AppItemHolder":
            case "AppEdit":
            case "AppCreate":
            case "AppFilter":
            case "Equipment":
            case "BuildingItem":
                isNeedToBackButton = true;
                break;
            default:
                isNeedToBackButton = false;
        }

        if (isNeedToBackButton)
        {
            drawerToggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        else
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            drawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

    @Override
    public void openScreen(String screenName)
    {
        // Fragments navigate by key through ScreenNavigator, and those screens always get a
        // back-stack entry.
        showFragment(screenName, false, null);
    }

    @Override
    public void openScreen(String screenName, Bundle args)
    {
        showFragment(screenName, false, args);
    }

    /**
     * Passes skipBackStack straight through: true means the transition is not recorded.
     */
    protected void navigateWithBackStack(String screenName, boolean skipBackStack)
    {
        showFragment(screenName, skipBackStack, null);
    }

    protected void showFragment(String screenName, boolean skipBackStack, Bundle args)
    {
        // Hides the keyboard on every transition except to AppList.
        if(!screenName.equals("AppList"))
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment;

        // List screens are created without arguments even if args are passed. Detail and form
        // screens receive args as given, possibly null. An unrecognised key falls back to
        // AppBuildingsList.
        switch (screenName)
        {
            case "EqBuildingsList":
                fragment = new EqBuildingList();
                break;
            case "EqBuildingInfo":
                fragment = new EqBuildingInfo();
                fragment.setArguments(args);
                break;
            case "AppBuildingsList":
                fragment = new AppBuildingsList();
                break;
            case "AppBuildingInfo":
                fragment = new AppBuildingInfo();
                fragment.setArguments(args);
                break;
            case "AppList":
                fragment = new AppList();
                break;
            case "AppItemHolder":
                fragment = new AppItemHolder();
                fragment.setArguments(args);
                break;
            case "AppEdit":
                fragment = new AppEdit();
                fragment.setArguments(args);
                break;
            case "AppCreate":
                fragment = new AppCreate();
                fragment.setArguments(args);
                break;
            case "AppFilter":
                fragment = new AppFilter();
                break;
            case "Equipment": {
                fragment = new Equipment();
                fragment.setArguments(args);
                break;
            }
            case "NavBuilding": {
                fragment = new NavBuilding();
                break;
            }
            case "BuildingItem": {
                fragment = new BuildingItem();
                fragment.setArguments(args);
                break;
            }
            case "EquipmentTabInfo":
                fragment = new EquipmentInfoFragment();
                fragment.setArguments(args);
                break;
            case "AppItemHolderTabInfo":
                fragment = new AppInfo();
                fragment.setArguments(args);
                break;
            default:
                fragment = new AppBuildingsList();
                break;
        }

        // replace drops the current fragment from the single container before the new one is
        // added.
        ft.replace(R.id.container, fragment);

        if (!skipBackStack)
        {
            ft.addToBackStack(null);
        }

        // commit schedules the transaction on the main thread instead of running it at once.
        ft.commit();
    }

    protected void setPreloaderVisible(boolean visible)
    {
        // Driven by the view model's global loading state observed in onCreate.
        preloader.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
    }

    /**
     * Empty by default. Subclasses override it to start a search for the full field text.
     */
    protected void onSearchQuery(String query)
    {

    }

    /**
     * Empty by default. Called whenever the search field becomes empty.
     */
    protected void onSearchCleared()
    {

    }

    protected void handleSearchResult(TaskListResponse response)
    {
        // Only successful responses replace the suggestions. A failed one leaves the previous list
        // shown.
        if (response.isOk())
        {
            suggestionAdapter.setSuggestions(response.getPayload());
        }
    }

    /**
     * Its Disposable parameter lets it fit RxJava's doOnSubscribe as a method reference.
     */
    protected void showLoading(Disposable disposable)
    {
        searchProgress.setVisibility(View.VISIBLE);
    }
}
