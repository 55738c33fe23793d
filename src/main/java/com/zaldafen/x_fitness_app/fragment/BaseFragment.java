/*
 * Base for fragments that inflate their layout once and keep it. The first onCreateView inflates
 * layoutId() and runs initView. Later calls return that same view. Each onViewCreated then runs
 * initData. The attached activity is stored so showToast can use it.
 */
package com.zaldafen.x_fitness_app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    private View mView;
    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls return the cached view, so initView runs only once per fragment instance.
        if (mView != null) {
            return mView;
        }
        mView = inflater.inflate(layoutId(), container, false);
        initView(mView);
        return mView;
    }

    protected abstract int layoutId();

    protected abstract void initView(View view);

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needs onAttach to have run first. Posting to the UI thread lets background callbacks call
     * this.
     */
    protected void showToast(String hint) {
        activity.runOnUiThread(() -> Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
