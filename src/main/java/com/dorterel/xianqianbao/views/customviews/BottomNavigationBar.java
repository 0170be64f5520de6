/*
 * Three-tab bottom bar (home, invest, mine) that marks one tab selected, greys out the others and
 * reports taps to a NavigationListener. Home is selected at construction, before any listener
 * exists, so no callback fires then. Taps on home and invest switch the selection and call the
 * listener. A tap on mine asks canSelectMine() and changes the selection only on true, with no
 * selection callback. Taps are ignored until setClickListener has been called.
 */
package com.dorterel.xianqianbao.views.customviews;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;

public class BottomNavigationBar extends LinearLayout implements View.OnClickListener {

    private TextView homeTab, investTab, mineTab;
    private NavigationListener clickListener;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is true, so the layout's children are added directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_bottomnav, this, true);

        homeTab = (TextView) findViewById(R.id.tv_home);
        investTab = (TextView) findViewById(R.id.tv_invest);
        mineTab = (TextView) findViewById(R.id.tv_mine);

        homeTab.setOnClickListener(this);
        investTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        updateTabSelection(homeTab, investTab, mineTab);
    }

    @Override
    public void onClick(View v) {
        // With no listener, a tap changes neither the selection nor the colors.
        if (clickListener == null) return;

        switch (v.getId()) {
            case R.id.tv_home:
                selectHome();
                break;

            case R.id.tv_invest:
                selectInvest();
                break;

            case R.id.tv_mine:
                // The listener decides; on false the bar keeps its current tab.
                if (clickListener.canSelectMine()) {
                    updateTabSelection(mineTab, homeTab, investTab);
                }
                break;
        }
    }

    public void selectHome() {
        updateTabSelection(homeTab, investTab, mineTab);
        // Calls the listener without a null check, so a direct call needs setClickListener to have
        // run first.
        clickListener.onHomeSelected();
    }

    public void selectInvest() {
        updateTabSelection(investTab, homeTab, mineTab);
        clickListener.onInvestSelected();
    }

    public void setClickListener(NavigationListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface NavigationListener {
        void onHomeSelected();

        void onInvestSelected();

        boolean canSelectMine();
    }

    private void updateTabSelection(TextView selectedTab, TextView... otherTabs) {
        // Tapping the selected tab again leaves the colors unchanged, but selectHome and
        // selectInvest still notify the listener: tapping home twice calls onHomeSelected twice.
        if (selectedTab.isSelected()) {
            return;
        }

        // Update selected item and color
        selectedTab.setSelected(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            selectedTab.setTextColor(getResources().getColor(R.color.color_F75224, null));
        } else {
            selectedTab.setTextColor(getResources().getColor(R.color.color_F75224));
        }

        // Update other tabs' color
        for (TextView otherTab : otherTabs) {
            otherTab.setSelected(false);
            // Every other tab is deselected and grey, whatever its previous state.
            otherTab.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }
}
