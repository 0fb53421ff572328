package com.selnotro.atwork.modules.main.activity;

import android.os.Bundle;

import com.selnotro.atwork.R;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * The main screen: the current tab above the tab bar. The tabs come with their screens.
 */
public class MainActivity extends AtworkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
