/*
 * Wraps the main screen's inflated layout so its views can be reached as typed fields. Both
 * inflate overloads end in bind, which looks up each required child by id and builds the holder
 * only when all five are found. The first missing view stops the lookup with a
 * NullPointerException that names its resource.
 */
package com.example.lebvouchers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lebvouchers.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityMainBinding implements ViewBinding {
    public final BottomNavigationView bottomNavigation;
    public final Button btnRetry;
    public final FrameLayout offlineContainer;
    public final ProgressBar progressBar;
    private final ConstraintLayout rootView;
    public final WebView webView;

    private ActivityMainBinding(ConstraintLayout rootView, BottomNavigationView bottomNavigation, Button btnRetry, FrameLayout offlineContainer, ProgressBar progressBar, WebView webView) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.btnRetry = btnRetry;
        this.offlineContainer = offlineContainer;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root is left detached and the caller adds it, for example
        // through setContentView.
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false makes inflate return the layout root rather than the
        // parent, so it can be bound. Attaching is then done by hand, which needs a non-null
        // parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // id is reassigned just before each lookup, so when one fails it still holds the failing
        // id. For example, if btnRetry is absent, the code falls through with id equal to
        // R.id.btnRetry.
        int id = R.id.bottomNavigation;
        BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
        if (bottomNavigation != null) {
            id = R.id.btnRetry;
            Button btnRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnRetry != null) {
                id = R.id.offlineContainer;
                FrameLayout offlineContainer = ViewBindings.findChildViewById(rootView, id);
                if (offlineContainer != null) {
                    id = R.id.progressBar;
                    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                    if (progressBar != null) {
                        id = R.id.webView;
                        WebView webView = ViewBindings.findChildViewById(rootView, id);
                        if (webView != null) {
                            // The cast requires the layout root to be a ConstraintLayout; any
                            // other root type throws ClassCastException here.
                            return new ActivityMainBinding((ConstraintLayout) rootView, bottomNavigation, btnRetry, offlineContainer, progressBar, webView);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
