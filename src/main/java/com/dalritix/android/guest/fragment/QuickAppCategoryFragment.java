/*
 * Shows the category list and opens the description screen for the category the user taps. The
 * shared view model's categories feed a CategoryAdapter in a vertical list. A tap goes through
 * onCategoryClick to the hosting activity's FragmentNavigator, with the category id as the
 * argument. Views are bound in onCreateView and released in onDestroyView, so the list has to be
 * set up between those two calls, as onActivityCreated does.
 */
package com.dalritix.android.guest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalritix.android.R;
import com.dalritix.android.quickapp.adapter.CategoryAdapter;
import com.dalritix.android.quickapp.navigation.FragmentNavigator;

public class QuickAppCategoryFragment extends GuestBaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mRecyclerView through the binding, so the field stays null until onCreateView
        // binds it again.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_app_category, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Expects the tapped view's tag to hold the category id. With a tag of 3, it navigates to the
     * description screen with the arguments from createArguments(3). If the host is not a
     * FragmentNavigator, or the tag is not an Integer, the tap does nothing.
     */
    private void onCategoryClick(View view) {
        if (getActivity() instanceof FragmentNavigator) {
            if (view.getTag() instanceof Integer) {
                ((FragmentNavigator) getActivity()).navigateTo(
                        QuickAppDescriptionFragment.class.getSimpleName(),
                        QuickAppDescriptionFragment.createArguments((int) view.getTag())
                );
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built again each time the view is, and it passes the clicked item view to
        // onCategoryClick.
        final CategoryAdapter adapter = new CategoryAdapter(this::onCategoryClick);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRecyclerView.setAdapter(adapter);

        // The result comes from the activity-scoped view model and is observed with the view
        // as owner. The list is filled and made visible only on success. A failed result changes
        // nothing.
        getViewModel().getCategories().observe(getViewLifecycleOwner(), result -> {
            if (result.isSuccess()) {
                adapter.setItems(result.getPayload());
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected String getScreenName() {
        // GuestBaseFragment.onResume reports this name to the view model.
        return QuickAppCategoryFragment.class.getSimpleName();
    }
}
