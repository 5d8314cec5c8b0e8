/*
 * Starts MainActivity with no extras as soon as it is created, and does not finish itself
 * afterwards.
 */
package com.gartevia.wallpaper;

import android.content.Intent;
import android.os.Bundle;

import com.base.BaseActivity;

public class Papuh extends BaseActivity {

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
    }

}
