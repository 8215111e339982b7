/*
 * Hosts three list pages in a ViewPager (CharityFragment at 0, ChrityingFragment at 1,
 * CharityFinishFragment at 2) and keeps three radio buttons in step with it. A button tap moves
 * the pager, and a page change checks the matching button. For pages 1 and 2, both paths also call
 * setTitleAdapterNotify so that child's category strip highlights its first entry.
 */
package com.welriren.yiqi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：装载进行中， 已经结束, 精选的fragment
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View homeView;

    private RadioButton chicenessBtn;
    private RadioButton underwayBtn;
    private RadioButton completedBtn;

    private ViewPager viewPager;
    /**
     * Kept as fields so the click and page callbacks can reach the child pages directly.
     */
    private ChrityingFragment underwayFragment;
    private CharityFragment choicenessFragment;
    private CharityFinishFragment completedFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        homeView = inflater.inflate(R.layout.fragment_home, null);
        return homeView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
    }

    private void initView() {
        viewPager = (ViewPager) homeView.findViewById(R.id.home_page);

        chicenessBtn = (RadioButton) homeView.findViewById(R.id.home_choiceness);
        underwayBtn = (RadioButton) homeView.findViewById(R.id.home_underway);
        completedBtn = (RadioButton) homeView.findViewById(R.id.home_completed);

        List<Fragment> fragments = new ArrayList<>();
        choicenessFragment = new CharityFragment();
        underwayFragment = new ChrityingFragment();
        completedFragment = new CharityFinishFragment();

        fragments.add(choicenessFragment);
        fragments.add(underwayFragment);
        fragments.add(completedFragment);
        // Uses the child fragment manager because the pages are nested inside this fragment. The
        // list order fixes the indexes 0 to 2 used below.
        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));

    }

    private void initListener() {
        chicenessBtn.setOnClickListener(this);
        underwayBtn.setOnClickListener(this);
        completedBtn.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_choiceness:
                // True animates the scroll. When the page actually changes, onPageSelected also
                // runs and checks the button.
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.home_underway:
                viewPager.setCurrentItem(1, true);
                // If the pager moves, onPageSelected repeats this call; if page 1 was already
                // showing, only this call runs.
                underwayFragment.setTitleAdapterNotify();
                break;
            case R.id.home_completed:
                viewPager.setCurrentItem(2, true);
                completedFragment.setTitleAdapterNotify();
                break;
        }
    }

    /**
     * Required by the listener interface; scrolling needs no handling here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the buttons in step when the user swipes rather than taps.
        switch (position) {
            case 0:
                chicenessBtn.setChecked(true);
                break;
            case 1:
                underwayBtn.setChecked(true);
                underwayFragment.setTitleAdapterNotify();
                break;
            case 2:
                completedBtn.setChecked(true);
                completedFragment.setTitleAdapterNotify();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
