package com.selnotro.atwork.support;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities.
 */
public abstract class AtworkBaseActivity extends AppCompatActivity {
}
