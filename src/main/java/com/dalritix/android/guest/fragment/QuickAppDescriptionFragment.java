/*
 * Collects the description for one category. The category id comes from the arguments and is
 * handed to the view model as the work type. The screen shows that category's name and icon, a
 * horizontal strip of photos, and a text field. Text and photos live in the shared view model:
 * each edit calls setDescription, each camera result calls addPhoto, and the strip is drawn from
 * getImages. Taking a photo starts from the add-photo button and comes back through
 * onRequestPermissionsResult and onActivityResult.
 */
package com.dalritix.android.guest.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.dalritix.android.R;
import com.dalritix.android.base.activity.NewCameraActivity;
import com.dalritix.android.quickapp.adapter.ImageAdapter;
import com.dalritix.android.quickapp.model.CategoryItem;

public class QuickAppDescriptionFragment extends GuestBaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.cat_icon)
    AppCompatImageView mCatIcon;
    @BindView(R.id.cat_text)
    AppCompatTextView mCatText;
    @BindView(R.id.input_description)
    AppCompatEditText mInputDescription;

    /**
     * Key shared by createArguments and onCreate.
     */
    private static final String ARG_CATEGORY_ID = "arg.category.id";

    /**
     * Stays -1 when there are no arguments or no ARG_CATEGORY_ID. It is still passed to
     * setWorkType.
     */
    private int categoryId = -1;
    /**
     * Side length of each photo cell, computed once in onCreate from the display.
     */
    private int itemSize;

    private Unbinder unbinder;

    /**
     * The category list uses this to build the arguments for this screen.
     */
    public static Bundle createArguments(int categoryId) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_CATEGORY_ID, categoryId);
        return arguments;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_app_description, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getInt(ARG_CATEGORY_ID, -1);
        }
        // Runs on every onCreate, including re-creation, so the view model's work type follows the
        // arguments each time.
        getViewModel().setWorkType(categoryId);

        /*
         * Item size
         * Half of the smaller screen dimension
         */
        Display display = ((WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        display.getMetrics(displaysMetrics);
        // On a 1080 by 2340 display this gives 540, in either orientation.
        itemSize = Math.min(displaysMetrics.widthPixels, displaysMetrics.heightPixels) / 2;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Removing a photo goes straight to the view model, and the strip then redraws through the
        // getImages observer.
        ImageAdapter adapter = new ImageAdapter(
                getViewModel()::removePhoto,
                itemSize
        );
        mRecyclerView.setAdapter(adapter);
        // Hides the strip while the list has no photos.
        getViewModel().getImages().observe(getViewLifecycleOwner(), items -> {
            // The observer's owner is the view, so it cannot fire after onDestroyView has nulled
            // the bound views.
            if (mRecyclerView != null)
                mRecyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
            adapter.setItems(items);
        });

        // Applies every category whose id equals categoryId, so with duplicate ids the last one
        // wins. With no match, the name and icon stay as the layout set them.
        getViewModel().getCategories().observe(getViewLifecycleOwner(), result -> {
            if (result.isSuccess()) {
                for (CategoryItem item : result.getPayload()) {
                    if (item.getId() == categoryId) {
                        mCatText.setText(item.getName());
                        // The Glide request is tied to the image view and shows the system
                        // progress drawable until the PNG loads.
                        Glide.with(mCatIcon)
                                .load(item.getSrcPng())
                                .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                                .into(mCatIcon);
                    }
                }
            }
        });

        mInputDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the whole text on each change, so the view model holds the field's current
                // content.
                getViewModel().setDescription(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // not used
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 8273 is the request code the add-photo button uses. When the permission is granted, the
        // camera opens just as it does when the permission was already held.
        if (requestCode == 8273 && grantResults.length > 0 && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(
                    new Intent(getActivity(), NewCameraActivity.class),
                    1287
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1287 matches the camera start here and in the add-photo button. A capture that does not
        // end in RESULT_OK adds nothing.
        if (requestCode == 1287 && resultCode == Activity.RESULT_OK) {
            // The photo is passed on as the data URI string of the result Intent.
            String imagePath = data.getDataString();
            getViewModel().addPhoto(imagePath);
        }
    }

    @Override
    protected String getScreenName() {
        return QuickAppDescriptionFragment.class.getSimpleName();
    }
}
