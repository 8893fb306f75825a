/*
 * Hosts a step-by-step flow, swapping step fragments in one container and identifying each step by
 * its fragment's simple class name. The activity-scoped QuickAppViewModel is the shared state: the
 * current fragment name it publishes sets the toolbar title, and its progress flag shows or hides
 * the progress overlay. FragmentNavigator's navigateTo pushes the next step onto the back stack
 * with slide animations. resetFlow clears the ViewModel, pops every pushed step and shows the
 * category step again.
 */
package com.dalritix.android.guest.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.dalritix.android.R;
import com.dalritix.android.quickapp.navigation.FragmentNavigator;
import com.dalritix.android.quickapp.viewmodel.QuickAppViewModel;
import com.dalritix.android.guest.fragment.QuickAppCategoryFragment;
import com.dalritix.android.guest.fragment.QuickAppContactFragment;
import com.dalritix.android.guest.fragment.QuickAppDescriptionFragment;
import com.dalritix.android.guest.fragment.QuickAppFinishFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class QuickAppActivity extends AppCompatActivity implements FragmentNavigator {

    /**
     * Maps a fragment's simple class name to its toolbar title string resource; it is built once
     * and then wrapped as unmodifiable.
     */
    protected static final Map<String, Integer> fragmentTitles;

    static {
        Map<String, Integer> fragmentTitles1 = new HashMap<>();
        fragmentTitles1.put(QuickAppCategoryFragment.class.getSimpleName(), R.string.quick_app_category);
        fragmentTitles1.put(QuickAppDescriptionFragment.class.getSimpleName(), R.string.quick_app_description);
        fragmentTitles1.put(QuickAppContactFragment.class.getSimpleName(), R.string.quick_app_contact);
        fragmentTitles1.put(QuickAppFinishFragment.class.getSimpleName(), R.string.quick_app_finish);
        fragmentTitles = Collections.unmodifiableMap(fragmentTitles1);
    }

    private QuickAppViewModel viewModel;

    private void showProgress(Boolean visible) {
        // A null progress value counts as hidden, so the overlay is visible only when the flag is
        // exactly true.
        findViewById(R.id.progress_layout).setVisibility(visible != null && visible ? View.VISIBLE : View.GONE);
    }

    private void setTitleForFragment(String fragmentName) {
        // The title is looked up by the name the ViewModel publishes, so every published name
        // needs a key in fragmentTitles.
        getSupportActionBar().setTitle(fragmentTitles.get(fragmentName));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_app);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Initial title, replaced once the ViewModel publishes a current fragment name.
        getSupportActionBar().setTitle("Быстрая заявка");

        final QuickAppActivity activity = this;

        // The ViewModel is scoped to this activity and survives its recreation; both observers
        // below are bound to the activity's lifecycle.
        viewModel = new ViewModelProvider(this).get(QuickAppViewModel.class);
        viewModel.getCurrentFragment().observe(this, fragmentName -> activity.setTitleForFragment(fragmentName));
        viewModel.getProgress().observe(this, progress -> activity.showProgress(progress));

        // Only on first creation: after recreation the fragment manager restores the shown
        // fragment and back stack itself, and adding the first step again would put a second copy
        // in the container.
        if (savedInstanceState == null) {
            showFragment(QuickAppCategoryFragment.class.getSimpleName(), true, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes back the same way as the back button;
        // super.onOptionsItemSelected still runs afterwards.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void navigateTo(String name, Bundle data) {
        showFragment(name, false, data);
    }

    @Override
    public void resetFlow() {

        viewModel.reset();

        // Every pushed step shares this back-stack name, so popping it inclusively removes all of
        // them at once.
        getSupportFragmentManager().popBackStack(QuickAppActivity.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The first category screen was on no back stack; the replace below takes its place.
        showFragment(QuickAppCategoryFragment.class.getSimpleName(), true, null);

    }

    @Override
    public void navigateTo(String name) {
        showFragment(name, false, null);
    }

    // When clear is set the fragment is shown without animation and is not added to the back stack
    private void showFragment(String name, boolean clear, Bundle data) {

        Fragment f;

        FragmentTransaction txn = getSupportFragmentManager().beginTransaction();

        if (!clear) {
            // Slide animations for going forward, plus the pop-enter and pop-exit pair played when
            // the entry is popped; each forward step gets the shared back-stack name that
            // resetFlow pops.
            txn.setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            txn.addToBackStack(QuickAppActivity.class.getSimpleName());
        }

        // Names match each fragment's getSimpleName; an unknown name falls back to the category
        // screen. Only the description step receives the bundle, so
        // navigateTo("QuickAppDescriptionFragment", data) sets its arguments, while data passed
        // with any other name is dropped.
        switch (name) {
            case "QuickAppCategoryFragment":
                f = new QuickAppCategoryFragment();
                break;
            case "QuickAppDescriptionFragment":
                f = new QuickAppDescriptionFragment();
                f.setArguments(data);
                break;
            case "QuickAppContactFragment":
                f = new QuickAppContactFragment();
                break;
            case "QuickAppFinishFragment":
                f = new QuickAppFinishFragment();
                break;
            default:
                f = new QuickAppCategoryFragment();
        }

        // replace removes whatever fragment is in the container, so one step shows at a time;
        // commit schedules the change instead of running it at once.
        txn.replace(R.id.container, f);
        txn.commit();


    }


}
