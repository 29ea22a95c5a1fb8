/*
 * Hosts the four main tabs (nearby, collection, card, setting) as fragments stacked in one
 * container and switches between them by hiding and showing, driven by the bottom navigation bar.
 * currentTabIndex is the shared state: onCreate restores it before initView, initView shows only
 * that tab, switchFragment changes it, and onSaveInstanceState stores it. initView must run before
 * switchFragment because it fills fragmentList. onCreate also badges the card tab from a shared
 * alert count, requests location permission, wires the toolbar menu to the search and subway
 * screens, and may open the collection tab from a saved preference.
 */
package com.rentavex.gzbus.section.mainTab.controller;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.helper.LogHelper;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.general.permission.PermissionChecker;
import com.rentavex.gzbus.general.permission.PermissionUtil;
import com.rentavex.gzbus.general.safeInserts.InsetsUtil;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.section.card.controller.CardFragment;
import com.rentavex.gzbus.section.collection.controller.CollectionFragment;
import com.rentavex.gzbus.section.nearby.controller.NearByFragment;
import com.rentavex.gzbus.section.search.controller.QuickSearchActivity;
import com.rentavex.gzbus.section.setting.controller.SettingFragment;
import com.rentavex.gzbus.section.subway.controller.WebSubwayActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SuperActivity {

    /**
     * Index in this list is the tab index: 0 nearby, 1 collection, 2 card, 3 setting, matching the
     * tags "fragment_0" to "fragment_3". It stays empty until initView fills it.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Index of the visible tab. Only switchFragment changes it after startup, and
     * updateToolbarVisibility reads it.
     */
    private int currentTabIndex = 0;
    private BottomNavigationView bottomNavigationView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // This must happen before initView, which shows only fragmentList.get(currentTabIndex)
            // and hides the other three.
            currentTabIndex = savedInstanceState.getInt("currentTabIndex", 0);
        }

        // A null or zero count hides the card tab badge. For example, a count of 3 makes the badge
        // visible with the number 3. The null check on the bar covers a value that arrives before
        // initView has found the view.
        Singleton.getInstance().getAlertCount().observe(this, alertCount -> {
            if (bottomNavigationView != null) {
                BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(R.id.nav_card);
                if (badge != null) {
                    if (alertCount == null || alertCount == 0) {
                        badge.setVisible(false);
                    } else {
                        badge.setVisible(true);
                        badge.setNumber(alertCount);
                    }
                }
            }
        });

        //判断定位权限
        boolean locationPermission = PermissionUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        // locationPermission is read before the request, so the callback can tell a permission
        // granted only now from one held at launch.
        PermissionChecker.checkLocationPermissionAndRequest(this, null, isGranted -> {

            // When permission is granted, the location is fetched one second later on the main
            // looper. The nearby tab at index 0 is refreshed only if permission was missing at
            // launch, and only when fragmentList is already filled.
            if (isGranted) {
                //权限已获取，请求位置信息
                new android.os.Handler(Looper.getMainLooper()).postDelayed(() -> LocationServer.getInstance().getUserLocation((latitude, longitude) -> {
                    if (!locationPermission) {//启动时未授权，授权后刷新附近页面
                        if (fragmentList.size() > 0) {
                            Fragment fragment = fragmentList.get(0);//位于第一个标签页
                            if (fragment instanceof com.rentavex.gzbus.section.nearby.controller.NearByFragment) {
                                ((com.rentavex.gzbus.section.nearby.controller.NearByFragment) fragment).onRefresh();
                            }
                        }
                    }
                }, false), 1000);

            } else {
                // When permission is denied, a message tells the user to enable location in
                // settings and no location is fetched.
                CommonHelper.showMessage("请在设置中开启定位权限");
            }
        });

        // The display metrics are only logged. Nothing else in this class uses them.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LogHelper.log("手机屏幕分辨率为：" + dm.widthPixels + "x" + dm.heightPixels);

        // 设置Toolbar
        setContentView(R.layout.main_tab_layout);
        // findViewById finds the toolbar only because setContentView has already run.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("广州公交");
        toolbar.inflateMenu(R.menu.menu_home);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any menu item click returns true as handled, including ids other than search and
                // subway, which do nothing.
                if (item.getItemId() == R.id.home_menu_search) {
                    Intent intent = new Intent(MainActivity.this, QuickSearchActivity.class);
                    startActivity(intent);
                } else if (item.getItemId() == R.id.home_menu_subway) {
                    Intent intent = new Intent(MainActivity.this, WebSubwayActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });

        // 初始化页面
        initView();

        //独立标签
        SharedPreferences sharedPref = getSharedPreferences("preferences", MODE_PRIVATE);
        // When this preference is true, the app opens on the collection tab even if a different
        // tab was restored. setSelectedItemId fires the listener, which calls switchFragment(1)
        // again. That second call returns early because the index is already 1.
        boolean showCollection = sharedPref.getBoolean("showcollection", false);
        if (showCollection) {
            switchFragment(1);
            if (bottomNavigationView != null) {
                bottomNavigationView.setSelectedItemId(R.id.nav_collection);
            }
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        // Insets push the toolbar below the status bar with a top margin and keep bottom
        // navigation content clear of the system bar with bottom padding.
        InsetsUtil.applyMargin(findViewById(R.id.toolbar), InsetsUtil.TOP);
        InsetsUtil.applyPadding(findViewById(R.id.bottom_navigation), InsetsUtil.BOTTOM);
    }

    /**
     * After recreation the fragment manager still holds the tagged fragments, so they are looked
     * up by tag and reused instead of being added twice. Only the nearby fragment's presence is
     * checked, on the rule that all four are added together.
     */
    private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // 查找已存在的fragments
        NearByFragment nearByFragment = (NearByFragment) fragmentManager.findFragmentByTag("fragment_0");
        CollectionFragment collectionFragment = (CollectionFragment) fragmentManager.findFragmentByTag("fragment_1");
        CardFragment cardFragment = (CardFragment) fragmentManager.findFragmentByTag("fragment_2");
        SettingFragment settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("fragment_3");

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 如果Fragments不存在，则创建并添加，同时手动生成一个TAG用于区分
        if (nearByFragment == null) {
            nearByFragment = new NearByFragment();
            collectionFragment = new CollectionFragment();
            cardFragment = new CardFragment();
            settingFragment = new SettingFragment();

            transaction.add(R.id.realcontent, nearByFragment, "fragment_0");
            transaction.add(R.id.realcontent, collectionFragment, "fragment_1");
            transaction.add(R.id.realcontent, cardFragment, "fragment_2");
            transaction.add(R.id.realcontent, settingFragment, "fragment_3");
        }

        // 清空并重新添加到fragmentList
        fragmentList.clear();
        fragmentList.add(nearByFragment);
        fragmentList.add(collectionFragment);
        fragmentList.add(cardFragment);
        fragmentList.add(settingFragment);

        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == currentTabIndex) {
                transaction.show(fragmentList.get(i));
            } else {
                transaction.hide(fragmentList.get(i));
            }
        }

        // commitNow applies the show and hide steps at once, so the fragments are attached before
        // switchFragment or the permission callback uses fragmentList.
        transaction.commitNow();
        updateToolbarVisibility(currentTabIndex);

        // 初始化底部导航栏
        bottomNavigationView = findViewById(R.id.bottom_navigation);

        // Each menu id maps to a tab index. Returning false for an unknown id leaves the selection
        // unchanged.
        if (bottomNavigationView != null) {
            bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    int tabIndex = 0;
                    if (item.getItemId() == R.id.nav_nearby) {
                        tabIndex = 0;
                    } else if (item.getItemId() == R.id.nav_collection) {
                        tabIndex = 1;
                    } else if (item.getItemId() == R.id.nav_card) {
                        tabIndex = 2;
                    } else if (item.getItemId() == R.id.nav_setting) {
                        tabIndex = 3;
                    } else {
                        return false;
                    }

                    switchFragment(tabIndex);
                    return true;
                }
            });

            //禁用底部栏长按Tips
            for (int i = 0; i < bottomNavigationView.getMenu().size(); i++) {
                // Each item view is found by its menu id. Consuming the long click with true keeps
                // the tooltip from appearing.
                View itemView = bottomNavigationView.findViewById(bottomNavigationView.getMenu().getItem(i).getItemId());
                if (itemView != null) {
                    itemView.setOnLongClickListener(view -> true);
                }
            }
        }

        LogHelper.log("main tab finish");

        //刷新卡片
        CommonHelper.refreshCard();
    }

    /**
     * Expects tabIndex in 0 to 3 and a filled fragmentList. Choosing the tab already shown does
     * nothing, so no transaction is made and the card is not refreshed.
     */
    private void switchFragment(int tabIndex) {
        // 如果当前标签页已经显示，则无需切换
        if (currentTabIndex == tabIndex) {
            return;
        }

        // 使用事务隐藏当前Fragment，显示目标Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragmentList.get(currentTabIndex));  // 隐藏当前Fragment
        transaction.show(fragmentList.get(tabIndex));         // 显示目标Fragment
        // commitNow makes the switch visible before currentTabIndex and the toolbar are updated.
        transaction.commitNow();

        // 更新标签页状态
        currentTabIndex = tabIndex;
        updateToolbarVisibility(tabIndex);

        //刷新卡片
        CommonHelper.refreshCard();
    }

    /**
     * Tab 3 (setting) sets the toolbar wrapper to GONE. Any other index, for example 0, makes it
     * VISIBLE.
     */
    private void updateToolbarVisibility(int tabIndex) {
        View toolbarWrap = findViewById(R.id.toolbarwrap);
        if (toolbarWrap != null) {
            // 仅在设置页面隐藏工具栏
            toolbarWrap.setVisibility(tabIndex == 3 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The saved key matches the one read in onCreate, so the same tab reappears after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存当前标签页状态
        outState.putInt("currentTabIndex", currentTabIndex);
    }
}
