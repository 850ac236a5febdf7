/*
 * Click listener that forwards every click on its view to createNew on the HomeActivity passed in.
 */
package com.teltavel.curvedtab;

import android.view.View;

import com.lanvedor.HomeActivity;

public class NewChatListener implements View.OnClickListener {
    HomeActivity mHome;
    public NewChatListener(HomeActivity homeActivity) {
        mHome = homeActivity;
    }
    @Override
    public void onClick(View view) {
        mHome.createNew();
    }
}
