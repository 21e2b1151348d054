/*
 * Binds the drawer, the drawer menu list and the top menu list to static fields, and opens the
 * drawer from its start edge when the menu icon is tapped. The statics hold the views of the most
 * recently created instance, so other classes can reach them without a reference to the activity.
 * The frame starts with a HomeFragment, which loads the content.
 */
package com.obtetix.itv.navigationaldrawer;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.fragment.HomeFragment;

/**
 * Main screen: the drawer with its menu, the top menu and the frame that the fragments fill.
 * HomeFragment fills both menus from its answer.
 */
public class MainActivity extends AppCompatActivity {
    public static DrawerLayout drawer;
    public static RecyclerView rvMenu;
    public static RecyclerView rvHome;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer);
        rvMenu = findViewById(R.id.rvMenu);
        rvHome = findViewById(R.id.rvHome);
        findViewById(R.id.ivDrawerMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });
        // Home is put in the frame only on a fresh start. After recreation the fragment manager
        // restores the fragment already there, and replacing it would throw that away and load
        // home again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.framedrawer, new HomeFragment()).commit();
        }
    }
}
